/*
 * Lists companies in a RecyclerView and, on tap, lets the user switch the active company through a
 * confirmation dialog. Each row binds a ReminderRow: its record id is shown as the name, its
 * status holds the company guid and its number holds the company id. A tap first requires
 * CompanyList.isConnected. It then either takes the demo-company shortcut or checks the guid and
 * id against the shared CompanyList.rights array before opening the dialog. Confirming cancels the
 * dialog and stores the guid and id through CompanyDatabaseHelper; when no active company row
 * exists yet, it also inserts one and starts a SyncManager for it.
 */
package valdelix.adapters;

import android.app.AlertDialog;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.CompanyList;
import com.valdelix.R;

import java.util.ArrayList;

import org.json.JSONObject;

import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.SyncManager;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.Verify;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;

public class CompanySwitchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<ReminderRow> companies;
    View itemView;
    /**
     * Helper that performs the active-company reads and writes; every switch goes through it with
     * the two database handles below.
     */
    CompanyDatabaseHelper companyRepository;
    ValdeLixDatabaseHelper databaseHelper;
    /**
     * Both handles come from the shared ValdeLixDatabaseHelper instance, are opened once here and
     * are then reused by every dialog confirmation.
     */
    SQLiteDatabase readDb, writeDb;

    /**
     * Holds the SyncManager created by the latest switch that also inserted an active company row;
     * it stays unchanged when an active row already existed.
     */
    SyncManager activeCompany;

    public CompanySwitchAdapter(Context context, ArrayList<ReminderRow> companies) {
        this.context = context;
        this.companies = companies;
        companyRepository = new CompanyDatabaseHelper(context);
        new CompanyRepository(context);
        new ComponentName(context, Verify.class);
        databaseHelper = ValdeLixDatabaseHelper.getInstance(context);
        readDb = databaseHelper.getReadableDatabase();
        writeDb = databaseHelper.getWritableDatabase();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

    }

    /**
     * Builds and shows the confirm-switch dialog for one company; mode "1" marks the demo company
     * and mode "0" any other. Only the cancel and not-now rows are visible, and the not-now row's
     * listener carries the switch action.
     */
    private void showSwitchDialog(final String companyName, String guid, String cid, String mode) {
        // custom dialog
        View view = LayoutInflater.from(context).inflate(R.layout.responce_message_alertdialog_layout_screen, null);

        ImageView topIcon;
        TextView headerText;
        TextView txtSubhead;
        LinearLayout lloSaveProcess;
        LinearLayout llo_not_now_process;
        LinearLayout lloCancelProcess;
        LinearLayout soContainer;
        CheckBox removeAppLock;
        AppCompatTextView btnDone, btnSwitchNow, btnCancel;

        topIcon = view.findViewById(R.id.img_view_action);
        headerText = view.findViewById(R.id.txt_header_top);
        txtSubhead = view.findViewById(R.id.txt_sub_header);
        lloSaveProcess = view.findViewById(R.id.llo_save_process);
        lloCancelProcess = view.findViewById(R.id.llo_cancel_process);
        llo_not_now_process = view.findViewById(R.id.llo_not_now_process);
        soContainer = view.findViewById(R.id.so_cb_container);
        removeAppLock = view.findViewById(R.id.so_remove_app_lock);
        btnDone = view.findViewById(R.id.btn1);
        btnSwitchNow = view.findViewById(R.id.btn2);
        btnCancel = view.findViewById(R.id.btn3);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        //setting views
        headerText.setText(companyName);
        txtSubhead.setText("Are you sure to Switch Company ?");
        topIcon.setImageResource(R.drawable.ic_office);
        //set view to alertdialog builder
        alertDialog.setView(view);

        // The first button gets no text because its row is hidden below; the shared layout is
        // reused with labels set per dialog.
        btnDone.setText("");
        btnSwitchNow.setText("Switch now");
        btnCancel.setText("Cancel");
        final AlertDialog dialog = alertDialog.create();

        lloSaveProcess.setVisibility(View.GONE);
        llo_not_now_process.setVisibility(View.VISIBLE);
        lloCancelProcess.setVisibility(View.VISIBLE);
        soContainer.setVisibility(View.GONE);

        // Returning true consumes every key event, so the back key never dismisses the dialog and
        // the user must pick one of the visible rows.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.setCancelable(false);
                }
                return true;
            }
        });

        //button click listener
        lloSaveProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        llo_not_now_process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before any database work, so a failed save just ends the
                // flow with nothing further shown.
                dialog.cancel();

                // Both branches save the same guid and id and differ only in the name put into a
                // new active company row: the fixed "Demo Company" for mode "1", the tapped
                // company's name otherwise.
                if (mode.equals("1")) {
                    // A failed save of the guid and id stops here, so no active row is inserted
                    // and no sync is started.
                    if (!companyRepository.saveActiveGuid(writeDb, guid, cid, AppConstants.clientDbName)) {
                        return;
                    }
                    // An active row is inserted and a SyncManager started only when none exists;
                    // an existing active row is left as it is.
                    if (!companyRepository.hasActiveCompany(readDb)) {
                        ContentValues activeValues = new ContentValues();
                        activeValues.put("name", "Demo Company");
                        if (!companyRepository.insertActiveCompany(writeDb, activeValues)) {
                            return;
                        }
                        activeCompany = new SyncManager(context, companyName, "0", guid, cid, true);
                    }

                } else {
                    if (!companyRepository.saveActiveGuid(writeDb, guid, cid, AppConstants.clientDbName)) {
                        return;
                    }
                    if (!companyRepository.hasActiveCompany(readDb)) {
                        ContentValues activeValues = new ContentValues();
                        activeValues.put("name", companyName);
                        if (!companyRepository.insertActiveCompany(writeDb, activeValues)) {
                            return;
                        }
                        activeCompany = new SyncManager(context, companyName, "0", guid, cid, true);
                    }

                }

            }
        });
        lloCancelProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel acts only while the dialog is still showing, so a repeated tap after
                // dismissal does nothing.
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });

        dialog.show();
        // Window styling is applied after show(); the transparent background leaves only the
        // inflated layout visible, and touches outside the dialog do not close it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Scans CompanyList.rights for an entry whose "guid" and "cid" strings both equal the given
     * pair and returns true on the first match. An empty array gives false. Any JSON error, such
     * as an entry lacking one of the keys, is logged and ends the scan with false.
     */
    private boolean hasCompanyAccess(String guid, String activeCID) {
        AppUtils.logDebug("guid? " + guid);
        AppUtils.logDebug("activeCID? " + activeCID);

        boolean isExist = false;
        try {
            for (int ii = 0; ii < CompanyList.rights.length(); ii++) {
                JSONObject jsonObject = CompanyList.rights.getJSONObject(ii);

                String guidCustomer = jsonObject.getString("guid");
                AppUtils.logDebug("guid value ? " + guidCustomer);

                String mId = jsonObject.getString("cid");
                AppUtils.logDebug("activeCID value? " + mId);

                if (guidCustomer.equals(guid) && mId.equals(activeCID)) {
                    return true;
                }

            }
        } catch (Exception e) {
            AppUtils.logDebug("why stopped at isAllocated? " + e.getMessage());
        }

        return isExist;
    }

    /**
     * Replaces the list with a fresh copy of the given rows, so later changes to the caller's list
     * do not reach the adapter until the next call; the whole list is then redrawn.
     */
    public void updateCompanies(ArrayList<ReminderRow> updated) {
        companies = new ArrayList<>();
        companies.addAll(updated);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CompanyViewHolder) {
            CompanyViewHolder nHolder = (CompanyViewHolder) holder;
            ReminderRow company = companies.get(position);
            nHolder.nameView.setText(company.getRecordId());
            nHolder.guidView.setText(company.getStatus());

            nHolder.statusIcon.setVisibility(View.GONE);

            nHolder.detailsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline taps only show the no-internet toast; rights are not checked in that
                    // case.
                    if (CompanyList.isConnected) {
                        // The demo company skips the rights check
                        if (company.getStatus().equals("294765a1-0de5-414b-b3f3-8badaaf17e66")
                                && company.getRecordId().equals("Demo Company")
                                && company.getNumber().equals(AppConstants.appCode)
                        ) {
                            // The shortcut needs all three fields to match: the fixed guid, the
                            // name "Demo Company" and the app code as company id. A row matching
                            // only some of them goes through the normal rights check.
                            showSwitchDialog(company.getRecordId(), company.getStatus(), company.getNumber(), "1");
                            return;
                        }

                        // A null or empty rights array skips the check, so the dialog then opens
                        // for any company.
                        if (CompanyList.rights != null && CompanyList.rights.length() > 0) {

                            if (!hasCompanyAccess(company.getStatus(), company.getNumber())) {
                                AppUtils.showToast(context, "You don't have rights to view " + company.getRecordId() + "'s details");
                                return;
                            }

                        }

                        // Mode "0" makes the dialog store the tapped company's own name in a new
                        // active row.
                        showSwitchDialog(company.getRecordId(), company.getStatus(), company.getNumber(), "0");
                    } else {
                        AppUtils.showNoInternetToast(context);
                    }
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.my_companies_list, parent, false);
        return new CompanyViewHolder(itemView);
    }

    /**
     * Holds the views of one my_companies_list row; lookups happen once per holder, so binding
     * only sets text and visibility.
     */
    class CompanyViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView guidView;
        ImageView statusIcon;
        LinearLayout detailsContainer;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_my_company_name);
            guidView = itemView.findViewById(R.id.txt_my_company_guid);
            detailsContainer = itemView.findViewById(R.id.llo_company_details);
            statusIcon = itemView.findViewById(R.id.img_mcl_active_status);

        }
    }

}
