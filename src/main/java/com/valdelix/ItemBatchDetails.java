/*
 * Shows, for one voucher item, its batches grouped under each godown in a single list. onCreate
 * reads the item keys from the launching intent, opens the active company database through
 * initViews, then starts BatchDetailsLoader. The loader runs queryGodowns once and queryBatches
 * once per godown off the UI thread. It flattens the results into the shared items list as a
 * godown row followed by that godown's batch rows, and hands the list to a StickyBatchAdapter that
 * is attached on the UI thread.
 */
package com.valdelix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.StickyBatchAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

public class ItemBatchDetails extends AppCompatActivity {

    Context context;
    CompanyDatabaseHelper companyInfo;
    ValdeLixDatabaseHelper dbHelper;
    StickyBatchAdapter adapter;
    SQLiteDatabase readDb, companyDb;
    DbHelper companyHelper;
    String masterId = null;
    String stockId = null;
    String currencySymbol = null;
    String itemName = null, autoId = null;
    TextView headerText;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    ArrayList<RecordItem> items;

    /**
     * Order matters: the app-level readDb must be open before getActiveCompanyDb can name the
     * company database, and companyDb must be open before the currency symbol is read from its
     * company table.
     */
    private void initViews() {
        context = this;
        items = new ArrayList<>();
        companyInfo = new CompanyDatabaseHelper(context);
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        readDb = dbHelper.getReadableDatabase();
        companyHelper = DbHelper.create(context, companyInfo.getActiveCompanyDb(readDb));
        companyDb = companyHelper.getReadableDatabase();
        recyclerView =  findViewById(R.id.rcv_ibd_values);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        progressBar = findViewById(R.id.con_progress);
        headerText = findViewById(R.id.txt_header_ibd);
        currencySymbol = AppUtils.queryJoinedRows(companyDb, "company", new String[]{"cur_symbol"}, null, null);
    }

    /**
     * Returns one RecordItem per distinct godown name among the batch rows for this voucher, stock
     * and item, or an empty list when none match; the cursor is closed before returning.
     */
    private ArrayList<RecordItem> queryGodowns() {
        ArrayList<RecordItem> games = new ArrayList<>();
        String sql =  " SELECT DISTINCT gn_name from voucher_item_batch where master_id=? and stock_id=? and item_id=?  ";

        String[] params = new String[]{masterId,stockId,autoId};
        Cursor cs = companyDb.rawQuery( sql, params);

        if (cs.getCount() > 0) {
            if (cs.moveToFirst()) {
                do {
                    RecordItem taskControlModel = new RecordItem(cs.getString(0), 0);
                    games.add(taskControlModel);
                } while (cs.moveToNext());
            }
        }
        cs.close();
        return games;
    }

    /**
     * Returns the batch name, batch quantity and amount of every row for one godown, tagged
     * "batch", using the same voucher, stock and item keys as queryGodowns.
     */
    private ArrayList<RecordItem> queryBatches(String godownName) {
        ArrayList<RecordItem> games = new ArrayList<>();
        String sql =  " SELECT batch_name,bb_qty,amt from voucher_item_batch where master_id=? and stock_id=? and gn_name=? and item_id=? ";

        String[] params = new String[]{masterId,stockId,godownName,autoId};

        Cursor cs = companyDb.rawQuery( sql, params);

        if (cs.getCount() > 0) {
            if (cs.moveToFirst()) {
                do {
                    RecordItem taskControlModel = new RecordItem(cs.getString(0), cs.getString(1) ,cs.getString(2),"","","batch");
                    games.add(taskControlModel);
                } while (cs.moveToNext());
            }
        }
        cs.close();
        return games;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_batch_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // getExtras() must be non-null; auto_id is later bound to item_id in both queries.
        masterId = getIntent().getExtras().getString("master_id");
        stockId  = getIntent().getExtras().getString("stock_id");
        itemName = getIntent().getExtras().getString("item_name");
        autoId   = getIntent().getExtras().getString("auto_id");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        headerText.setText(itemName);
        headerText.setSelected(true);

        // The loader's onPreExecute makes the bar visible again, and its onPostExecute hides it
        // once the list is built.
        progressBar.setVisibility(View.GONE);
        new BatchDetailsLoader().execute();
    }

    /**
     * doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the UI
     * thread, so the database reads stay off the UI thread and the view updates stay on it.
     */
    class BatchDetailsLoader extends AsyncTask<String, Void, StickyBatchAdapter> {

        @Override
        protected StickyBatchAdapter doInBackground(String... params) {
            adapter = new StickyBatchAdapter(context, loadItems(), currencySymbol);
            return adapter;
        }

        /**
         * Builds the flat list the sticky adapter shows. Example: godown G1 with batches B1 and
         * B2, then G2 with B3, yields G1 (godown), B1, B2, G2 (godown), B3. Rows are appended to
         * the activity's items field, so that list object backs the adapter.
         */
        private ArrayList<RecordItem> loadItems() {
            ArrayList<RecordItem> godowns = queryGodowns();

            for (RecordItem godownItem : godowns) {
                items.add(new RecordItem(godownItem.getTitle(),"","","","","godown"));
                ArrayList<RecordItem> batches = queryBatches(godownItem.getTitle());

                for (RecordItem batchItem : batches) {
                    items.add(new RecordItem(batchItem.getTitle(), batchItem.getSubtitle(),batchItem.getAddress(),"","","batch"));
                }
            }
            return items;
        }

        @Override
        protected void onPostExecute(StickyBatchAdapter adapter) {
            progressBar.setVisibility(View.GONE);
            // With no godown rows the RecyclerView is left without an adapter, and this screen has
            // no empty view to show instead.
            if (ItemBatchDetails.this.adapter.getItemCount() > 0) {
                recyclerView.setAdapter(adapter);
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Clears rows from an earlier run so a repeated execute does not append duplicates; on
            // the first run adapter is null and nothing is cleared.
            if (items != null && items.size() > 0 && ItemBatchDetails.this.adapter != null && ItemBatchDetails.this.adapter.getItemCount() > 0) {
                items.clear();
                ItemBatchDetails.this.adapter.clear();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item returns true; only the toolbar Up arrow acts, by going back.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
        }
        return true;
    }
}
