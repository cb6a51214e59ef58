/*
 * Shows the voucher lines behind one outstanding bill of one party, read from the active company's
 * database. onCreate reads the bill number, customer name and bill date from the launching Intent.
 * initData opens the main database to learn which company database is active, then opens that one.
 * The party's master id is then looked up by name and LoadOutstandingsTask runs. The task calls
 * loadBills off the UI thread, copies the cursor rows into outstandingItems and wraps them in an
 * adapter with the company currency symbol; on the UI thread it either attaches that adapter or
 * shows the empty-data layout.
 */
package com.valdelix;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.OutstandingAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

public class SubOutstandings extends AppCompatActivity {
    CustomerDataStore partyLookup;
    /**
     * Bill identity taken from the Intent extras in onCreate; partyId is filled afterwards from
     * cusName, so all four are set before the task is started.
     */
    String billNo = null;
    String cusName = null;
    String partyId = null;
    String billDate = null;
    /**
     * Set to 1 on the first onResume and not reset anywhere in this class.
     */
    int resumeState = 0;
    DbHelper dbSelector;
    ValdeLixDatabaseHelper dbHelper;
    CompanyDatabaseHelper dbNameResolver;
    SQLiteDatabase db, readableDb;
    RecyclerView outstandingsList;
    OutstandingAdapter adapter;
    ArrayList<RecordItem> outstandingItems;
    ProgressBar progressBar;
    LinearLayout noDataLayout;
    CompanyRepository keyGenerator;
    String subKey = null;


    private void initData() {
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        db = dbHelper.getReadableDatabase();
        progressBar = findViewById(R.id.con_progress);
        noDataLayout = findViewById(R.id.llo_common_no_data);
        partyLookup = new CustomerDataStore(this);
        outstandingsList = findViewById(R.id.rcv_sub_outstanding);
        outstandingItems = new ArrayList<>();

        dbNameResolver = new CompanyDatabaseHelper(SubOutstandings.this);

        // The helper over the main database names the active company's database, and a second
        // helper is created for that name; every bill query goes through readableDb, not db.
        dbSelector = DbHelper.create(this, dbNameResolver.getActiveCompanyDb(db));
        try {
            readableDb = dbSelector.getReadableDatabase();
        }catch (SQLiteException s){
            AppUtils.logDebug("SQLiteException ?:: " + s.getMessage());
        }


        keyGenerator = new CompanyRepository(this);
        // Currency symbol of the active company, passed to the adapter the task builds.
        subKey = keyGenerator.getActiveCompanyCurrencySymbol(readableDb);

        setupRecycler();


    }

    private void setupRecycler() {
        outstandingsList.setHasFixedSize(true);
        outstandingsList.setLayoutManager(new LinearLayoutManager(this));
    }

    class LoadOutstandingsTask extends AsyncTask<String, Void, OutstandingAdapter> {
        /**
         * Rebuilds outstandingItems from scratch. loadBills returns at most one RecordItem, whose
         * cursor holds the joined rows, and only the entry at index 0 is read. Each row maps
         * columns 0, 1, 2, 4, 5, 6 and 7 (ref_no, name, vch_no, vch_date, vch_type, vouc_parent,
         * amt), so master_id at index 3 is not carried into RecordItem.
         */
        private ArrayList<RecordItem> collectItems() {
            outstandingItems = new ArrayList<>();
            ArrayList<RecordItem> cursors = new ArrayList<>();
            cursors = loadBills(cusName, billNo, partyId, billDate);
            if (cursors.size() > 0) {
                for (int i = 0; i < cursors.size(); i++) {
                    Cursor myCursor = cursors.get(i).getCursor();
                    if (i == 0) {
                        if (myCursor.getCount() > 0) {
                            if (myCursor.moveToFirst()) {
                                do {
                                    outstandingItems.add(new RecordItem(
                                            myCursor.getString(0),
                                            myCursor.getString(1),
                                            myCursor.getString(2),
                                            myCursor.getString(4),
                                            myCursor.getString(5),
                                            myCursor.getString(6),
                                            myCursor.getString(7)
                                    ));
                                } while (myCursor.moveToNext());
                            }
                        }
                    }
                    // Each cursor in the list is closed here after reading, because loadBills
                    // hands over open cursors wrapped in RecordItem.
                    myCursor.close();
                }
            }
            return outstandingItems;
        }

        @Override
        protected OutstandingAdapter doInBackground(String... strings) {
            // Runs on the background thread so the query stays off the UI thread; the adapter is
            // also kept in the field so onPreExecute of a later run can clear it.
            adapter = new OutstandingAdapter(SubOutstandings.this, collectItems(), "subinfo",subKey);
            return adapter;
        }

        @Override
        protected void onPostExecute(OutstandingAdapter myOutstandingsAdapter) {
            AppUtils.logDebug("myOutstandingsAdapter count:: " + myOutstandingsAdapter.getItemCount());
            progressBar.setVisibility(View.GONE);
            // An empty result leaves any earlier adapter in place and only shows the no-data
            // layout.
            if (myOutstandingsAdapter.getItemCount() > 0) {
                noDataLayout.setVisibility(View.GONE);
                outstandingsList.setAdapter(myOutstandingsAdapter);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Clears the shown list only when an earlier run has filled both the list and the
            // adapter; on the first run adapter is null and nothing is cleared.
            if (outstandingItems != null) {
                if (outstandingItems.size() > 0) {
                    if (adapter != null) {
                        if (adapter.getItemCount() > 0) {
                            outstandingItems.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins each voucher to its bill lines by master_id and to the balance table by bill number,
     * keeping rows whose balance name is cusName, whose bill line party is mid and whose bill
     * number is billNo. billDate is accepted but is not one of the bound filters.
     */
    public ArrayList<RecordItem> loadBills(String cusName, String billNo, String mid, String billDate) {
        String query = null;
        query = "select vouchers.ref_no" +
                ", vouchers.name" +
                ", vouchers.vch_no" +
                ", vouchers.master_id" +
                ", vouchers.vch_date " +
                ", vouchers.vch_type" +
                ", vouchers.vouc_parent" +
                ", voucher_bills.amt  \n" +
                "from vouchers \n" +
                "inner join voucher_bills on\n" +
                "vouchers.master_id = voucher_bills.master_id \n" +
                "inner join voucher_bal  on \n" +
                "voucher_bal.bill_no = voucher_bills.bill_no  \n" +
                "where voucher_bal.name = ? \n" +
                "and voucher_bills.party_id = ? \n" +
                "and voucher_bal.bill_no = ?  ";
        AppUtils.logDebug("getValues:: " + query + " \nname:" + cusName + " master id:" + mid + " bill no:" + billNo);
        Cursor cursor = null;
        ArrayList<RecordItem> itemArrayList = new ArrayList<>();
        cursor = readableDb.rawQuery(query, new String[]{cusName, mid, billNo});
        // A non-empty cursor is returned open inside a RecordItem tagged "list" and the caller
        // must close it; an empty one is closed here and the returned list is empty.
        if (cursor.getCount() > 0) {
            itemArrayList.add(new RecordItem("list", cursor));
        } else {
            cursor.close();
        }
        return itemArrayList;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_sub_outstandings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The Intent must carry extras; with none, getExtras() returns null and these calls throw.
        billNo = getIntent().getExtras().getString("billNo");
        cusName = getIntent().getExtras().getString("cusName");
        billDate = getIntent().getExtras().getString("billDate");
        AppUtils.logDebug("bill date:: " + billDate);
        // initData must run before the lines below, because it binds noDataLayout, progressBar and
        // partyLookup.
        initData();
        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        getSupportActionBar().setTitle(billNo);
        // partyId has to be resolved before the task starts, since loadBills binds it as the party
        // filter.
        partyId = partyLookup.masterIdForName(cusName);
        new LoadOutstandingsTask().execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow behaves like Back; every item is reported as handled by returning true.
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeState != 1) {
            resumeState = 1;
        }
    }

}
