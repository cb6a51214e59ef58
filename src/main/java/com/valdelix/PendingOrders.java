package com.valdelix;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.PendingOrdersAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

/**
 * Pending orders of one kind ("intent_cat": Sales Order, Purchase Order, Delivery Note or Receipt
 * Note) from the company's pending_order table. The first level lists the parties with their
 * ordered and pending quantities and pending value; tapping a party (applyFilter) lists its pending
 * items, and tapping an item opens SubInfoPendingOrders with its vouchers. The date filter
 * (DateRangeListener) limits the due dates.
 */
public class PendingOrders extends AppCompatActivity {

    /**
     * Due-date range of the list: "all" or "from/to" in yyyy-MM-dd. SubInfoPendingOrders gets it too.
     */
    public static String dateRange = "all";

    /**
     * "Ledger Group": parties first, then the chosen party's items.
     */
    public String category = "Ledger Group";
    /**
     * "0" while the parties are listed, "1" while the items of customerName are listed.
     */
    public String groupByLevel = "0";
    /**
     * The party chosen at the first level, null before.
     */
    public String customerName = null;
    /**
     * The order kind, the pending_order type.
     */
    public String customerFilter;

    // Date filter dialog state, written by the DateRangeListener family.
    String fromDate = "", endDateText = "";
    String lastStartDate = null, lastEndDate = null, lastSearch = null;
    boolean isFiltered = false;
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    TextView headerText, rangeText;
    LinearLayout noDataLayout;
    RecyclerView ordersList;
    PendingOrdersAdapter adapter;
    SQLiteDatabase companyDb;
    String currencySymbol = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_orders);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        customerFilter = getIntent().getStringExtra("intent_cat");
        if (customerFilter == null) customerFilter = "Sales Order";
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pending " + customerFilter);

        headerText = findViewById(R.id.txt_po_header);
        rangeText = findViewById(R.id.txt_po_range);
        noDataLayout = findViewById(R.id.llo_common_no_data);
        ((TextView) findViewById(R.id.txt_po_no_data)).setText("No pending " + customerFilter.toLowerCase());
        ordersList = findViewById(R.id.rcv_pending_orders);
        findViewById(R.id.con_progress).setVisibility(View.GONE);
        findViewById(R.id.btn_po_date_range).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateRangeDialog();
            }
        });
        findViewById(R.id.btn_po_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateRange = "all";
                isFiltered = false;
                reloadOrders();
            }
        });

        CompanyDatabaseHelper companyHelper = new CompanyDatabaseHelper(this);
        SQLiteDatabase appDb = ValdeLixDatabaseHelper.getInstance(this).getReadableDatabase();
        companyDb = DbHelper.create(this, companyHelper.getActiveCompanyDb(appDb)).getReadableDatabase();
        currencySymbol = new CompanyRepository(this).getActiveCompanyCurrencySymbol(companyDb);

        dateRange = "all";
        adapter = new PendingOrdersAdapter(this, new ArrayList<RecordItem>(), currencySymbol);
        ordersList.setLayoutManager(new LinearLayoutManager(this));
        ordersList.setAdapter(adapter);
        reloadOrders();
    }

    /**
     * Drills from a party to its pending items.
     */
    public void applyFilter(String name) {
        customerName = name;
        groupByLevel = "1";
        reloadOrders();
    }

    /**
     * Runs the query of the current level and range and shows its rows.
     */
    void reloadOrders() {
        ArrayList<RecordItem> rows = queryOrders(customerFilter, customerName, dateRange);
        adapter.updateList(rows);
        noDataLayout.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        headerText.setText(customerName == null ? "All parties" : customerName);
        rangeText.setText(dateRange.equals("all") ? "All dates" : dateRange.replace("/", " to "));
    }

    /**
     * One row per party (customer null) or per item of the party: title, ordered qty (subtitle),
     * pending qty (address), pending value (city) and one raw pending_qty text whose second word
     * is the unit (state).
     */
    ArrayList<RecordItem> queryOrders(String type, String customer, String range) {
        String key = customer == null ? "name" : "item_name";
        String sql = "select " + key + ", cast(sum(order_qty) as varchar), cast(sum(pending_qty) as varchar),"
                + " cast(sum(amt) as varchar), max(pending_qty) from pending_order where type=? ";
        List<String> args = new ArrayList<>();
        args.add(type);
        if (customer != null) {
            sql += " and name=? ";
            args.add(customer);
        }
        if (range != null && range.contains("/")) {
            String[] ends = range.split("/");
            sql += " and due_date between ? and ? ";
            args.add(ends[0]);
            args.add(ends[1]);
        }
        sql += " group by " + key + " order by " + key;
        ArrayList<RecordItem> rows = new ArrayList<>();
        Cursor cursor = companyDb.rawQuery(sql, args.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            do {
                rows.add(new RecordItem(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4) == null ? "" : cursor.getString(4), null));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rows;
    }

    /**
     * The two-page from/to picker; DateRangeListener wires its listeners when it shows.
     */
    void showDateRangeDialog() {
        fromDate = "";
        endDateText = "";
        View dialogView = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        LinearLayout allDateContainer = dialogView.findViewById(R.id.llo_date_all_container);
        LinearLayout dateContainer = dialogView.findViewById(R.id.llo_date_container);
        TextView fromText = dialogView.findViewById(R.id.txt_assign_date);
        TextView toText = dialogView.findViewById(R.id.txt_assign_date1);
        Button fromTab = dialogView.findViewById(R.id.btn_alt_from);
        Button toTab = dialogView.findViewById(R.id.btn_alt_to);
        FloatingActionButton okButton = dialogView.findViewById(R.id.btn_all_okay);
        DatePicker fromPicker = dialogView.findViewById(R.id.date_Picker_from);
        DatePicker toPicker = dialogView.findViewById(R.id.date_picker_to);
        ConstraintLayout fromPanel = dialogView.findViewById(R.id.date_from);
        ConstraintLayout toPanel = dialogView.findViewById(R.id.date_to);
        fromPanel.setVisibility(View.VISIBLE);
        toPanel.setVisibility(View.GONE);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DateRangeListener(this, fromPicker, displayDateFormat, isoDateFormat,
                allDateContainer, dateContainer, fromText, toPicker, toText, okButton, dialog, fromTab, toTab,
                fromPanel, toPanel));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // From a party's items back to the parties.
        if (groupByLevel.equals("1")) {
            groupByLevel = "0";
            customerName = null;
            reloadOrders();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
