/*
 * Shows month-by-month totals of one item's quantity across an April-to-March financial year, as a
 * chart row followed by one list row per month. onCreate loads the allocated group names, derives
 * the range from AppUtils.getFinancialYearLabel, reads the item and voucher type from the intent,
 * then starts SummaryGraphLoader. On a worker thread, queryGraphRows runs a chart query and a list
 * query, and buildGraphItems turns their cursors into RecordItems for a SummaryAdapter. The
 * cursors stay open for the adapter and are tracked in openCursors, which onDestroy closes.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.SummaryAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

public class ItemSummaryGraph extends AppCompatActivity {

    ValdeLixDatabaseHelper dbHelper;
    CompanyDatabaseHelper companyInfo;
    SQLiteDatabase appDb, companyDb;
    DbHelper companyHelper;
    List<String> parentNames;
    /**
     * fromDate, toDate and dateRange are set in onCreate from the financial year label and read by
     * the loader; itemName and voucherType come from the intent.
     */
    public String itemName = null, dateRange = null, yearRange = null, voucherType = null, fromDate = null, toDate = null;
    TextView itemNameText, periodText;
    RecyclerView recyclerView;
    ArrayList<RecordItem> graphItems;
    /**
     * yyyyMMddFormat holds the display pattern "yyyy MMM dd", and MMMyyyyddFormat holds
     * "yyyy-MM-dd", used to parse the stored range bounds.
     */
    SimpleDateFormat yyyyMMddFormat, MMMyyyyddFormat;
    LinearLayout emptyView;
    SummaryAdapter adapter;
    /**
     * Holds cursors that the adapter keeps reading after loading, so they are closed only in
     * onDestroy.
     */
    private final List<Cursor> openCursors = new ArrayList<>();

    /**
     * appDb must be open before getActiveCompanyDb can name the company database; if opening that
     * database throws, the exception is logged and companyDb stays null.
     */
    private void initViews() {
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        appDb = dbHelper.getReadableDatabase();
        parentNames = new ArrayList<>();
        itemNameText = findViewById(R.id.txt_action_head_item_name);
        periodText = findViewById(R.id.txt_action_head_item_name_period);
        companyInfo = new CompanyDatabaseHelper(this);
        companyHelper = DbHelper.create(this, companyInfo.getActiveCompanyDb(appDb));
        try {
            companyDb = companyHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());
        }
        recyclerView = findViewById(R.id.rcv_itms_details);
        graphItems = new ArrayList<RecordItem>();
        yyyyMMddFormat = new SimpleDateFormat("yyyy MMM dd", Locale.getDefault());
        MMMyyyyddFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        emptyView = findViewById(R.id.llo_common_no_data);
        emptyView.setVisibility(View.GONE);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Returns two RecordItems, "chart" at index 0 and "list" at index 1, each wrapping an open
     * cursor; buildGraphItems relies on that order. Both queries sum the item quantity of
     * non-cancelled vouchers of type vchType for the item within the date range, grouped by month.
     */
    public ArrayList<RecordItem> queryGraphRows(String itemName, String fromDate, String toDate, String vchType) {
        ArrayList<RecordItem> cursorData = new ArrayList<>();

        String query = " SELECT cast(SUM(voucher_items." + AppConstants.itemQtyColumn + ") as varchar ) as vaalue , strftime('%m', vouchers.vch_date) as mdate \n"
                + " FROM vouchers inner join voucher_items on voucher_items.master_id = vouchers.master_id\n"
                + " WHERE vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "' and voucher_items.item_name=? \n"
                + " AND vouchers.vouc_parent = ? \n"
                + " AND vouchers.is_cancelled ='0'  ";

        // When groups are allocated, only rows whose parent matches one of them count. Example:
        // groups A and B append " AND ( parent = 'A'  OR parent = 'B'  )"; with no groups, no
        // group filter is added.
        if (parentNames.size() > 0) {

            query += " AND ( ";

            for (int j = 0; j < parentNames.size(); j++) {
                query += "parent = '" + AppUtils.escapeQuotes(parentNames.get(j)) + "' ";
                if (j + 1 < parentNames.size()) {
                    query += " OR ";
                }
            }

            query += " )";
        }

        query += " GROUP BY mdate ORDER BY vouchers.vch_date ";

        // The list query also returns the raw quantity column and turns strftime's two-digit month
        // into its English name; an unmatched month gives an empty string.
        String listQuery = "SELECT cast(SUM(voucher_items." + AppConstants.itemQtyColumn + ") as varchar ) as vaalue ,"
                + "voucher_items." + AppConstants.itemQtyColumn + ","
                + "case strftime('%m', vouchers.vch_date) "
                + " when '01' then 'January'"
                + " when '02' then 'February'"
                + " when '03' then 'March'"
                + " when '04' then 'April'"
                + " when '05' then 'May'"
                + " when '06' then 'June'"
                + " when '07' then 'July'"
                + " when '08' then 'August'"
                + " when '09' then 'September'"
                + " when '10' then 'October'"
                + " when '11' then 'November'"
                + " when '12' then 'December'"
                + " else '' "
                + "end\n"
                + " as amonth \n"
                + " FROM vouchers inner join voucher_items on voucher_items.master_id = vouchers.master_id\n"
                + " WHERE vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "' and voucher_items.item_name=? \n"
                + " AND vouchers.vouc_parent = ? \n"
                + " AND vouchers.is_cancelled ='0' ";

        if (parentNames.size() > 0) {

            listQuery += " AND ( ";

            for (int j = 0; j < parentNames.size(); j++) {
                listQuery += "parent = '" + AppUtils.escapeQuotes(parentNames.get(j)) + "' ";
                if (j + 1 < parentNames.size()) {
                    listQuery += " OR ";
                }
            }

            listQuery += " )";
        }

        listQuery += " GROUP BY strftime('%m', vouchers.vch_date) ORDER BY vouchers.vch_date  ";

        // String.valueOf turns a null voucher type into the text "null", which is bound as that
        // string rather than as SQL NULL.
        Cursor cursorGraph = companyDb.rawQuery(query, new String[]{itemName, String.valueOf(vchType)});
        cursorData.add(new RecordItem("chart", cursorGraph));
        openCursors.add(cursorGraph);

        Cursor cursorList = companyDb.rawQuery(listQuery, new String[]{itemName, String.valueOf(vchType)});
        cursorData.add(new RecordItem("list", cursorList));
        openCursors.add(cursorList);

        return cursorData;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closes every cursor the queries opened and skips any already closed, before the activity
        // is torn down.
        for (Cursor c : openCursors) {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        openCursors.clear();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_item_summary_graph);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();

        parentNames = companyInfo.getAllocatedGroups(appDb);
        setupRecyclerView();
        // Spaces are removed and the label is split at "-", so year[0] gives the April 1 start and
        // year[1] gives the March 31 end. Example: label "X - Y" gives fromDate "X-04-01", toDate
        // "Y-03-31" and dateRange "X-04-01 /Y-03-31".
        this.yearRange = AppUtils.getFinancialYearLabel().replace(" ", "");
        String year[] = yearRange.split("-");
        this.fromDate = year[0] + "-04-01";
        this.toDate = year[1] + "-03-31";
        this.dateRange = year[0] + "-04-01" + " /" + year[1] + "-03-31";
        itemName = getIntent().getExtras().getString("itemname");

        this.voucherType = getIntent().getExtras().getString("vch_type");

        try {
            itemNameText.setText(itemName);
            itemNameText.setSelected(true);
            // Parses each bound with "yyyy-MM-dd" and formats it as "yyyy MMM dd"; if parsing
            // fails, the period label is left unset and only a log line is written.
            String fromDateLabel = yyyyMMddFormat.format(MMMyyyyddFormat.parse(fromDate));
            String toDateLabel = yyyyMMddFormat.format(MMMyyyyddFormat.parse(toDate));
            periodText.setText(fromDateLabel + " - " + toDateLabel);
        } catch (ParseException e) {
            AppUtils.logDebug("why stopped? " + e.getMessage());
        }

        loadGraph(itemName, dateRange, voucherType);
    }

    /**
     * Starts the loader, which reads itemName, dateRange and voucherType from the activity fields.
     */
    private void loadGraph(String itemName, String dateRange, String vType) {
        // start calculations
        new SummaryGraphLoader().execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
        }
        return true;
    }

    class SummaryGraphLoader extends AsyncTask<Void, Void, SummaryAdapter> {
        ArrayList<RecordItem> cursorData;
        String startYear=null, endYear=null;

        SummaryGraphLoader() {
            this.cursorData = new ArrayList<RecordItem>();
        }

        /**
         * Splits dateRange at "/" and trims the parts, so "X-04-01 /Y-03-31" yields the BETWEEN
         * bounds "X-04-01" and "Y-03-31". The chart cursor becomes one "chart" item only if it has
         * rows. Each list row becomes a "list" item with the month name, the summed quantity and
         * the second space-separated token of the raw quantity column, so that column must contain
         * a space. Without "/", graphItems is returned unchanged.
         */
        private ArrayList<RecordItem> buildGraphItems(String itemName, String dateRange, String vchType) {

            if (dateRange.contains("/")) {
                String splitname[] = dateRange.split("/");
                startYear = splitname[0].trim();
                endYear = splitname[1].trim();
                graphItems.clear();
                cursorData = new ArrayList<RecordItem>();
                cursorData = queryGraphRows(itemName, startYear, endYear, vchType);

                Cursor cursor;

                for (int i = 0; i < cursorData.size(); i++) {
                    cursor = cursorData.get(i).getCursor();
                    if (i == 0) {
                        if (cursor.getCount() > 0) {
                            graphItems.add(new RecordItem("chart", cursor.toString(), null, null, "chart", null, cursor));
                        }
                    } else if (i == 1) {
                        if (cursor.getCount() > 0) {

                            if (cursor.moveToFirst()) {
                                do {
                                    String selYear[] = cursor.getString(1).split(" ");
                                    graphItems.add(new RecordItem("list", cursor.getString(2), cursor.getString(0), selYear[1], "list", null, cursor));
                                } while (cursor.moveToNext());
                            }

                        }
                    }
                }
            }

            return graphItems;
        }

        @Override
        protected SummaryAdapter doInBackground(Void... params) {

            // Builds the adapter on the worker thread and passes it the primary color resource.
            adapter = new SummaryAdapter(ItemSummaryGraph.this, buildGraphItems(itemName, dateRange, voucherType), getResources().getColor(R.color.colorPrimary));
            return adapter;
        }

        @Override
        protected void onPostExecute(SummaryAdapter result) {
            AppUtils.logDebug("ITEM COUNT: " + result.getItemCount());
            // With zero rows, the empty view is shown instead of the list.
            if (adapter.getItemCount() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setAdapter(result);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
