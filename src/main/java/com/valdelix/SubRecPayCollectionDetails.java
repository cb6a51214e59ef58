/*
 * Lists the receipts or payments of one payment type entered for a date range, company and guid.
 * onCreate reads the filters from the Intent, turns the "from - to" subtitle text into two
 * yyyy-MM-dd bounds, and starts LoadReceiptsTask. That task runs loadReceipts off the UI thread
 * and builds a ReceiptListAdapter with the currency symbol. The adapter is attached only when it
 * has rows; otherwise a toast reports no data.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ReceiptListAdapter;
import valdelix.ReminderRow;
import valdelix.ValdeLixDatabaseHelper;

public class SubRecPayCollectionDetails extends AppCompatActivity {
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase db;
    RecyclerView recyclerView;
    ReceiptListAdapter adapter;
    public ArrayList<ReminderRow> receipts;
    Context context;
    /**
     * Filters copied from the Intent in onCreate; fromDate and toDate are derived from
     * dateRangeText and are set only when both ends parse.
     */
    String dateRangeText= null,companyId= null,type= null,fromDate= null,toDate= null,currencySymbol = null,paymentType= null,guid= null;
    /*
    * SimpleDateFormat instances for parsing and formatting dates
    *  */
    SimpleDateFormat parseFormat, isoFormat;
    /**
     * The two halves of dateRangeText split on " - "; index 0 is the start and index 1 the end.
     */
    String[] dateParts;

    private void initViews() {
        context = this;
        recyclerView = findViewById(R.id.rcv_sub_rec_pay_list);
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        db = dbHelper.getReadableDatabase();
        receipts = new ArrayList<>();
        // These must exist before onCreate parses the range, which is why initViews runs before
        // the extras are read.
        parseFormat = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
        isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        setupRecycler();
    }

    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Reads one row per matching receipt into ReminderRow, with columns cus_name, receipt_no,
     * received_amt and payment_type in that order. The six placeholders bind guid, fromDate,
     * toDate, companyId, type and paymentType in order, so a new filter means changing both lists
     * together. substr(receipt_date,0,11) keeps the first ten characters, the yyyy-MM-dd part, and
     * BETWEEN compares that as text with both bounds included, which follows calendar order for
     * this format.
     */
    public ArrayList<ReminderRow> loadReceipts() {
        ArrayList<ReminderRow> rows = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT cus_name,receipt_no,received_amt,payment_type FROM receipt " +
                " WHERE guid=? and substr(receipt_date,0,11) BETWEEN ? AND ? and active_cid=? " +
                " and entry_type=?  and payment_type=?   ", new String[]{guid,fromDate,toDate,companyId,type,paymentType});
        if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
            do {
                ReminderRow rec = new ReminderRow(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3)
                );
                rows.add(rec);
            } while (cursor.moveToNext());
        }
        // Reached on both the empty and non-empty paths, so the cursor is always released.
        cursor.close();
        return rows;
    }

    class LoadReceiptsTask extends AsyncTask<String, Void, ReceiptListAdapter> {
        @Override
        protected ReceiptListAdapter doInBackground(String... strings) {
            // receipts is replaced rather than appended to, so a rerun shows only the latest
            // result.
            receipts = loadReceipts();
            adapter = new ReceiptListAdapter(context, receipts,recyclerView,currencySymbol);
            return adapter;
        }

        @Override
        protected void onPostExecute(ReceiptListAdapter myAdapter) {
            if (myAdapter != null && myAdapter.getItemCount() > 0) {
                recyclerView.setAdapter(myAdapter);
            } else {
                AppUtils.showToast(context, "No data found to show !!! ");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_rec_pay_collection_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        dateRangeText = getIntent().getStringExtra("mDate");
        type = getIntent().getStringExtra("mType");
        companyId = getIntent().getStringExtra("companyId");
        currencySymbol = getIntent().getStringExtra("currency_symbol");
        paymentType = getIntent().getStringExtra("mPaymentType");
        guid = getIntent().getStringExtra("guid");

        String mainTitle = "";
        // mType "0" titles the screen as Receipt and any other value as Payment; a missing mType
        // extra leaves type null and this call throws.
        if (type.equals("0")) {
            mainTitle = "Receipt";
        } else {
            mainTitle = "Payment";
        }

        String subTitle = mainTitle + " | " + paymentType;
        getSupportActionBar().setTitle(subTitle);
        getSupportActionBar().setSubtitle(dateRangeText);
        // A text of the form "dd MMM yy - dd MMM yy" gives two parts, and each is reparsed and
        // reformatted into a yyyy-MM-dd string with a four-digit year, matching the stored receipt
        // dates.
        dateParts = dateRangeText.split(" - ");
        try {
            // A part that does not parse, or a range without " - " (which leaves no index 1),
            // lands in the catch: a toast is shown and the task is never started.
            fromDate = isoFormat.format(parseFormat.parse(dateParts[0]));
            toDate = isoFormat.format(parseFormat.parse(dateParts[1]));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(context, "No data found to show !!! ");
            return;
        }
        new LoadReceiptsTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
