/*
 * Lists the deletion and cancellation records stored for one voucher master id. onCreate reads the
 * id. onCreateView opens the company database, asks CompanyDatabaseHelper for the active company's
 * database, and opens that database through DbHelper. It then runs an AsyncTask that queries
 * deleted_info, copies the rows into RecordItem objects and wraps them in an ExceptionAdapter.
 * Back on the main thread the adapter is attached when it has rows; otherwise the sheet dismisses
 * itself with a toast. The shared fields are filled in that order, so setupDatabases must finish
 * before loadExceptions runs.
 */
package valdelix.invoice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

public class ExceptionReportsSheet extends BottomSheetDialogFragment {

    View rootView;
    RecyclerView recyclerView;
    ExceptionAdapter adapter;
    /**
     * Reassigned on the background thread by queryExceptions; the adapter holds the same list.
     */
    ArrayList<RecordItem> deletedInfoModels;

    ValdeLixDatabaseHelper companyDatabase;
    SQLiteDatabase companyDb;
    DbHelper reportDatabase;
    SQLiteDatabase reportDb;
    CompanyDatabaseHelper schemaHelper;

    /**
     * Replaced in onCreate with the "mMasterId" argument, or "0" when that key is missing.
     */
    String masterId=null;

    private void loadExceptions(){
        new ExceptionLoadTask().execute();
    }

    class ExceptionLoadTask extends AsyncTask<String,Void,ExceptionAdapter>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * queryDeletedInfo returns at most one item, so only the cursor at index 0 is read; each
         * row becomes a RecordItem whose four values are taken by position in the select's column
         * order.
         */
        private ArrayList<RecordItem> queryExceptions(String masterId) {
            deletedInfoModels=new ArrayList<>();
            ArrayList<RecordItem> deletedModels = new ArrayList<>();
            ArrayList<RecordItem> reportModels = queryDeletedInfo(masterId);
            AppUtils.logDebug("mModels.size():: " + reportModels.size());
            if (reportModels.size() > 0) {
                for (int i = 0; i < reportModels.size(); i++) {
                    Cursor cursor = reportModels.get(i).getCursor();
                    if (i == 0) {
                        // An empty cursor, or one that cannot move to its first row, adds nothing
                        // and yields an empty list.
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            do {
                                deletedInfoModels.add(new RecordItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
                            } while (cursor.moveToNext());
                        }
                        // Closed once copied, so the adapter works only on plain strings and no
                        // cursor outlives the task.
                        cursor.close();
                    }
                }
            }
            return deletedInfoModels;
        }

        @Override
        protected ExceptionAdapter doInBackground(String... strings) {
            // Built off the main thread; only attaching it to the RecyclerView waits for
            // onPostExecute.
            adapter = new ExceptionAdapter(rootView.getContext(), queryExceptions(masterId));
            return adapter;
        }

        @Override
        protected void onPostExecute(ExceptionAdapter updateModelAdapter) {
            // The sheet may have been closed while the rows were read.
            if (!isAdded()) {
                return;
            }
            // Zero rows, including the case where the query was skipped, closes the sheet instead
            // of showing an empty list.
            if (updateModelAdapter.getItemCount() > 0) {
                recyclerView.setAdapter(updateModelAdapter);
            } else {
                dismiss();
                AppUtils.showToast(requireActivity(), "No details found !!!");
            }
        }
    }

    private ArrayList<RecordItem> queryDeletedInfo(String masterId) {
        ArrayList<RecordItem> models = new ArrayList<>();
        // The query runs only when the database is open and not locked by this thread; otherwise
        // an empty list comes back.
        if (!reportDb.isDbLockedByCurrentThread() && reportDb.isOpen()) {
            String selectQuery = "select deleted_by ,deleted_date,type,is_active from deleted_info where master_id=?  ";
            // The master id is bound to the ? placeholder rather than joined into the SQL text.
            Cursor cursor = reportDb.rawQuery(selectQuery, new String[]{masterId});
            AppUtils.logDebug("sql:" + selectQuery);
            AppUtils.logDebug("masterId::" + masterId);
            if (cursor.getCount() > 0) {
                // The open cursor is carried to queryExceptions inside the item, which reads it
                // and closes it.
                models.add(new RecordItem("entries", cursor));
            }
        }
        return models;
    }

    private void setupDatabases() {
        companyDatabase=ValdeLixDatabaseHelper.getInstance(requireActivity());
        companyDb=companyDatabase.getReadableDatabase();
        schemaHelper=new CompanyDatabaseHelper(requireActivity());
        // Picks the report database from the active company recorded in the company database.
        reportDatabase=DbHelper.create(requireActivity(),schemaHelper.getActiveCompanyDb(companyDb));
        try {
            reportDb = reportDatabase.getReadableDatabase();
        }catch (SQLiteException e){
            AppUtils.logDebug("SQLiteException ?:: "+ e.getMessage());
        }
        recyclerView=rootView.findViewById(R.id.rcv_btm_exception);
        deletedInfoModels =new ArrayList<>();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Row content never changes the RecyclerView's own size, so layout passes can skip
        // re-measuring it.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
    }

    //--------------------------------------------------------------------------------------------------------------
    // EXCEPTION ADAPTER
    //--------------------------------------------------------------------------------------------------------------

    class ExceptionAdapter extends RecyclerView.Adapter<ExceptionAdapter.ExceptionViewHolder> {
        Context context;
        ArrayList<RecordItem> models;

        public ExceptionAdapter(Context context, ArrayList<RecordItem> models) {
            this.context = context;
            this.models = models;
        }

        public class ExceptionViewHolder extends RecyclerView.ViewHolder {

            TextView nameView, dateView, typeView;
            LinearLayout statusLayout;

            public ExceptionViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.txt_exception_user_name);
                dateView = itemView.findViewById(R.id.txt_exception_date);
                typeView = itemView.findViewById(R.id.txt_exception_type);
                statusLayout = itemView.findViewById(R.id.lLayout_exception_status);
            }
        }


        @Override
        public ExceptionAdapter.ExceptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.child_bottom_exception, parent, false);
            return new ExceptionAdapter.ExceptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ExceptionAdapter.ExceptionViewHolder holder, final int position) {
            RecordItem model = models.get(position);
            String vchUserName = model.getTitle();
            // Null or empty names are shown as " --- ".
            holder.nameView.setText(vchUserName==null || vchUserName.equals("") || vchUserName.isEmpty() ? " --- " : vchUserName);
            // Re-renders the stored timestamp between the two patterns shown; what appears for an
            // unparsable value is decided by AppUtils.
            holder.dateView.setText(AppUtils.reformatDateOrDash("dd MMM yyyy hh:mm a", "yyyy-MM-dd HH:mm:ss",model.getSubtitle()));
            // Codes "0" to "3" map to status labels; any other code sets no text on the row.
            switch (model.getAddress()){
                case "0":
                    holder.typeView.setText("In Running");
                    break;
                case "1":
                    holder.typeView.setText("Deleted");
                    break;
                case "2":
                    holder.typeView.setText("Cancelled");
                    break;
                case "3":
                    holder.typeView.setText("Optional");
                    break;
            }
            // "0" tints the status background red and "1" green. SRC_IN keeps the drawable's shape
            // and replaces its colour.
            switch (model.getCity()){
                case "0":
                    holder.statusLayout.getBackground().setColorFilter(ContextCompat.getColor(requireActivity(),R.color.red), PorterDuff.Mode.SRC_IN);
                    break;
                case "1":
                    holder.statusLayout.getBackground().setColorFilter(ContextCompat.getColor(requireActivity(),R.color.green), PorterDuff.Mode.SRC_IN);
                    break;
            }

        }

        @Override
        public int getItemCount() {
            return models.size();
        }
    }

    //--------------------------------------------------------------------------------------------------------------
    // BOTTOM SHEET LIFECYCLE OVERRIDE IMPLEMENTATIONS
    //--------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        masterId=getArguments().getString("mMasterId","0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(requireActivity())
                .inflate(R.layout.botttom_exception_reports, container, false);
        // Must run before loadExceptions, because the task needs reportDb, recyclerView and
        // rootView.
        setupDatabases();
        loadExceptions();
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
