/*
 * Lists, for one stock item named in the launching intent, the quantity and value held in each
 * godown. initViews opens the app database, finds the active company database through it and reads
 * the currency symbol, and onCreate then starts GodownStockLoader. On a worker thread,
 * queryGodownStock runs one query and wraps the open cursor in a RecordItem, and loadStock copies
 * the rows into stockItems and closes the cursor. onPostExecute then shows the GodownStockAdapter,
 * or the empty view when there are no rows.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.GodownStockAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

public class ItemGodownStock extends AppCompatActivity {

    ValdeLixDatabaseHelper dbHelper;
    CompanyDatabaseHelper companyInfo;
    DbHelper companyHelper;
    /**
     * Here companyDb holds the app-level database used to look up the active company, and readDb
     * holds the company database that the stock query reads.
     */
    SQLiteDatabase readDb, companyDb;
    String currencySymbol = null;
    CompanyRepository itemHelper;
    RecyclerView recyclerView;
    TextView headerText;
    String itemName;
    GodownStockAdapter adapter;
    LinearLayout emptyView;
    ArrayList<RecordItem> stockItems;

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initViews() {
        itemHelper = new CompanyRepository(this);
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        companyDb = dbHelper.getReadableDatabase();
        companyInfo = new CompanyDatabaseHelper(this);
        companyHelper = DbHelper.create(this, companyInfo.getActiveCompanyDb(companyDb));
        // If the company database cannot be opened, the exception is only logged and readDb stays
        // null.
        try {
            readDb = companyHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());
        }
        headerText = findViewById(R.id.txt_head_name);
        recyclerView = findViewById(R.id.rcv_item_godown_wise_stock);
        emptyView = findViewById(R.id.llo_common_no_data);
        currencySymbol = itemHelper.getActiveCompanyCurrencySymbol(readDb);
    }

    /**
     * Returns a list holding at most one RecordItem tagged "values", which wraps the still-open
     * cursor over gn_name, gn_qty and gn_value for the item; the caller must close it. With no
     * matching rows the cursor is closed here and the list is empty.
     */
    public ArrayList<RecordItem> queryGodownStock(String itemName) {
        ArrayList<RecordItem> cursorData = new ArrayList<>();
        String query = "select gn_name,gn_qty,gn_value" +
                " from godown where item_name=?  ";

        String[] args = {itemName};

        Cursor cursor = readDb.rawQuery(query, args);

        AppUtils.logDebug("query:: " + query);
        AppUtils.logDebug("itemname:: " + itemName);
        AppUtils.logDebug("cursor.getCount():: " + cursor.getCount());

        if (cursor.getCount() > 0) {
            cursorData.add(new RecordItem("values", cursor));
        } else {
            cursor.close();
        }

        return cursorData;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lock the screen orientation to portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_item_godown_stock);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.itemName = getIntent().getExtras().getString("item_name");
        initViews();
        setupRecyclerView();
        // Stays hidden until the loader knows whether any rows came back.
        emptyView.setVisibility(View.GONE);
        headerText.setText(this.itemName);
        headerText.setSelected(true);
        new GodownStockLoader().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
        }
        return true;
    }

    class GodownStockLoader extends AsyncTask<Void, Void, GodownStockAdapter> {

        @Override
        protected GodownStockAdapter doInBackground(Void... params) {

            adapter = new GodownStockAdapter(
                    ItemGodownStock.this,
                    loadStock(),
                    currencySymbol
            );
            return adapter;
        }

        @Override
        protected void onPostExecute(GodownStockAdapter result) {
            // Tests the adapter field, which doInBackground set to the same object as result; with
            // zero rows the empty view replaces the list.
            if (ItemGodownStock.this.adapter.getItemCount() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setAdapter(result);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Only index 0 is read, the only entry queryGodownStock adds. Each row becomes a
         * RecordItem of name, quantity and value with a null fourth field, and every cursor in the
         * list is closed after the loop body. Example: two godowns holding 5 and 3 units yield two
         * items in cursor order.
         */
        public ArrayList<RecordItem> loadStock() {
            stockItems = new ArrayList<>();
            ArrayList<RecordItem> cursorData;
            cursorData = new ArrayList<>();
            cursorData = queryGodownStock(itemName);
            Cursor cursor;
            for (int i = 0; i < cursorData.size(); i++) {
                cursor = cursorData.get(i).getCursor();
                if (i == 0) {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            do {
                                stockItems.add(new RecordItem(
                                        cursor.getString(0),
                                        cursor.getString(1),
                                        cursor.getString(2),
                                        null
                                ));
                            } while (cursor.moveToNext());
                        }
                    }
                }
                cursor.close();
            }

            return stockItems;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
