/*
 * Lists the on-account bill entries of one party. onCreate reads a customer name and a date range
 * from the intent extras, opens the local database and the active company database, and resolves
 * the name to a party id. It then starts a background task. That task runs queryBills against the
 * company database, wraps the rows in an OutstandingAdapter and attaches it to the RecyclerView
 * back on the main thread. initDatabases must run before the id lookup and the load, because it
 * creates the query helpers, the company database handle and the recycler that those steps use.
 */
package com.valdelix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.OutstandingAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

public class OnAccountBills extends AppCompatActivity {

    Context context;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase localDb, companyDb;
    DbHelper companyDbHelper;

    /**
     * companyName is filled from getCurrencySymbol, not from a company name, and is handed to the
     * adapter as its last argument.
     */
    String companyName = null,partyId = null, customerName = null, dateRange = null;

    CompanyDatabaseHelper companyQueries;
    CustomerDataStore partyQueries;

    OutstandingAdapter billsAdapter;
    ArrayList<RecordItem> bills;

    RecyclerView billsRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_on_account_bills);

        // The "range" extra decides the query shape in queryBills: text containing a slash is a
        // from/to pair, anything else is one upper date.
        customerName = getIntent().getExtras().getString("cusname");
        dateRange = getIntent().getExtras().getString("range");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initDatabases();

        // The resolved id becomes the first bound argument of both queries in queryBills.
        partyId = partyQueries.masterIdForName(customerName);

        loadBills();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like back, and true is returned for every item, so all menu
        // selections count as handled.
        if (id == android.R.id.home){
            onBackPressed();
        }
        return true;
    }


    private void initDatabases()
    {
        context = this;
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        localDb = dbHelper.getReadableDatabase();
        companyQueries = new CompanyDatabaseHelper(context);
        partyQueries = new CustomerDataStore(context);

        bills  = new ArrayList<>();

        // The local database names which company database is active, and that database is the one
        // every bill query reads.
        companyDbHelper = DbHelper.create(context, companyQueries.getActiveCompanyDb(localDb));
        companyDb = companyDbHelper.getReadableDatabase();
        companyName = companyQueries.getCurrencySymbol(context, companyDb);
        billsRecycler = findViewById(R.id.rcv_on_acc_bills);

        setupRecyclerView();
    }

    private void setupRecyclerView()
    {
        billsRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        billsRecycler.setLayoutManager(layoutManager);
    }

    private void loadBills()
    {
        new LoadBillsTask().execute();
    }

    private class LoadBillsTask extends AsyncTask<String, Void, OutstandingAdapter> {

        @Override
        protected void onPreExecute() {
            // A repeat load clears the old list and adapter items first, but only when both are
            // non-empty. On the first load both are still empty or null, so nothing runs.
            if (bills != null && bills.size() > 0) {
                if (billsAdapter != null && billsAdapter.getItemCount() > 0) {
                    bills.clear();
                    billsAdapter.clearItems();
                }
            }
        }

        @Override
        protected OutstandingAdapter doInBackground(String... nothing)
        {
            // Runs off the main thread and replaces both fields with a fresh list and adapter each
            // time. The "subinfo" string is passed as it stands.
            bills = queryBills(partyId);
            billsAdapter = new OutstandingAdapter(context, bills, "subinfo", companyName);

            return billsAdapter;
        }

        @Override
        protected void onPostExecute(OutstandingAdapter adapter)
        {

            // When the query returns no rows, no adapter is attached, so the recycler keeps
            // whatever it showed before, which is nothing on the first load.
            if (adapter != null && adapter.getItemCount() > 0)
            {
                billsRecycler.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }

    // Unadjusted (on-account) bill entries of the party, either within "from/to" or up to a single date
    private ArrayList<RecordItem> queryBills(String partyId)
    {
        ArrayList<RecordItem> items = new ArrayList<>();

        String query;
        String[] args;

        // For example, "A/B" splits into range[0] "A" and range[1] "B", which BETWEEN includes at
        // both ends.
        if (dateRange.contains("/")) {
            String range[] = this.dateRange.split("/");

            // Bill rows are matched to their ledger line by bill_ledger_id within the same
            // master_id, then to the voucher. Only rows whose bill_id is '0' and whose exp_view is
            // one of the eight listed types are kept.
            query = "select vouchers.ref_no,voucher_ledger.l_name,vouchers.vch_no, vouchers.vch_date,vouchers.vch_type," +
                    "vouchers.vouc_parent, voucher_bills.amt, voucher_bills.bill_no,voucher_bills.bill_id," +
                    "vouchers.master_id,  voucher_bills.due_date\n" +
                    "from voucher_ledger inner join voucher_bills on\n" +
                    "voucher_bills.bill_ledger_id = voucher_ledger.id and\n" +
                    "voucher_ledger.master_id = voucher_bills.master_id\n" +
                    "inner join vouchers on vouchers.master_id = voucher_ledger.master_id\n" +
                    "where voucher_ledger.party_id = ? and voucher_bills.bill_id = '0' and\n" +
                    "(vouchers.exp_view = 'Sales' OR vouchers.exp_view = 'Purchase'\n" +
                    "OR vouchers.exp_view = 'Receipt' OR vouchers.exp_view = 'Payment' OR\n" +
                    "vouchers.exp_view = 'Contra' OR vouchers.exp_view = 'Journal' OR\n" +
                    "vouchers.exp_view = 'Debit Note' OR vouchers.exp_view = 'Credit Note') AND " +
                    " vouchers.vch_date BETWEEN ? AND ? ";
            // The argument order must follow the placeholders: party, then from, then to. vch_date
            // is compared as stored, so the range strings must use the same format.
            args = new String[] {partyId, range[0], range[1]};

        } else {
            query = "select vouchers.ref_no,voucher_ledger.l_name,vouchers.vch_no, vouchers.vch_date,vouchers.vch_type," +
                    "vouchers.vouc_parent, voucher_bills.amt, voucher_bills.bill_no,voucher_bills.bill_id," +
                    "vouchers.master_id,  voucher_bills.due_date\n" +
                    "from voucher_ledger inner join voucher_bills on\n" +
                    "voucher_bills.bill_ledger_id = voucher_ledger.id and\n" +
                    "voucher_ledger.master_id = voucher_bills.master_id\n" +
                    "inner join vouchers on vouchers.master_id = voucher_ledger.master_id\n" +
                    "where voucher_ledger.party_id = ? and voucher_bills.bill_id = '0' and\n(vouchers.exp_view = 'Sales' OR vouchers.exp_view = 'Purchase'\n" +
                    "OR vouchers.exp_view = 'Receipt' OR vouchers.exp_view = 'Payment' OR\n" +
                    "vouchers.exp_view = 'Contra' OR vouchers.exp_view = 'Journal' OR\n" +
                    "vouchers.exp_view = 'Debit Note' OR vouchers.exp_view = 'Credit Note') AND " +
                    " vouchers.vch_date <= ? ";
            // The single-date form returns every matching entry on or before that date.
            args = new String[] {partyId, this.dateRange};
        }
        // This clause is appended after either branch, so both query forms return rows oldest
        // first.
        query += "  ORDER by vouchers.vch_date asc";


        Cursor cursor = companyDb.rawQuery(query, args);

        // An empty or missing result leaves items empty, and the caller still receives a list
        // rather than null.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    // Only the first seven selected columns reach RecordItem, in select order from
                    // ref_no through amt. Columns 7 to 10 are not read.
                    RecordItem item = new RecordItem(
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6)
                    );

                    items.add(item);
                }   while(cursor.moveToNext());
            }
        }

        // The cursor is closed whether or not it held rows.
        if (cursor != null) {
            cursor.close();
        }

        return items;
    }


}
