/*
 * Builds a stock summary for one item and shows it as a list of header and detail rows in a
 * RecyclerView. The item name is taken from the title of the host activity's action bar.
 * onCreateView first calls initData, which opens the app database, finds the active company
 * database, loads its currency symbol and looks up the views. It then works out the financial-year
 * date range and starts SummaryLoadTask. The task builds rows from the item table and the voucher
 * tables into the shared summaryRows list, in the background, and attaches the adapter back on the
 * main thread. The helpers read the shared fields database, readableDatabase, currencySymbol,
 * yearStart and yearEnd.
 */
package valdelix.fragments;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.ItemReportAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

/**
 * The hosting activity must implement ItemSummaryListener, or attaching throws. It must also be an
 * AppCompatActivity with a support action bar whose title is the item name.
 */
public class ItemSummaryFragment extends Fragment {

    /**
     * Used once in initData to read the currency symbol from the company database.
     */
    CompanyRepository currencySymbolLoader;
    View rootView;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    ArrayList<RecordItem> summaryRows;//store groups and group data (mixed type rows)
    CompanyDatabaseHelper itemStore;
    DbHelper dbHelper; // for company databases
    SQLiteDatabase readableDatabase; //valdelix database
    SQLiteDatabase database;//company database
    ItemReportAdapter adapter;
    /**
     * Stays null until initData runs, and is prepended to every amount and rate shown in the rows.
     */
    String currencySymbol = null;
    ValdeLixDatabaseHelper dbManager;
    /**
     * An empty availableReports list means no restriction, so both the Sales and Purchase sections
     * are built. parentNames is overwritten by each sum query with the current allocated groups.
     */
    List<String> availableReports, parentNames;
    /**
     * Holds the action-bar-independent year label with its spaces removed. It is split on '-' to
     * get yearStart and yearEnd.
     */
    public String financialYear = null;

    public String yearStart = null;
    public String yearEnd = null;

    /**
     * Fragments are recreated by the framework through this public no-argument constructor, so it
     * must stay.
     */
    public ItemSummaryFragment() {
    }

    /**
     * A marker interface with no methods; onAttach only checks that the host implements it.
     */
    public interface ItemSummaryListener {
    }

    /**
     * Fails fast with a RuntimeException when the host context does not implement
     * ItemSummaryListener. The cast listener is kept only in a local variable.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ItemSummaryListener) {
            ItemSummaryListener mListener = (ItemSummaryListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
            String cat = getArguments().getString("cat");
        }
    }

    /**
     * The order matters. initData must come first, because every later step uses the views, the
     * databases and the lists it sets up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_summary, container, false);
        //GET THE DATABASE HELPER INSTANCE
        initData();
        // Replaces the empty list set in initData with the report names granted in the app
        // database. This decides which sections buildSummaryRows adds.
        availableReports = itemStore.getStockQueryRights(readableDatabase);
        //prepare the financial years_reports date range sql parameters
        financialYear = AppUtils.getFinancialYearLabel();
        financialYear = financialYear.replace(" ", "");
        String[] splitted = financialYear.split("-");
        String startYear = splitted[0];
        String endYear = splitted[1];
        // The range runs from A plus "-04-01" to B plus "-03-31". Both are in yyyy-MM-dd form, so
        // SQL BETWEEN compares them as text in date order.
        yearStart = startYear + "-04-01";
        yearEnd = endYear + "-03-31";
        // Hidden here because SummaryLoadTask.onPreExecute shows it again while rows load.
        progressBar.setVisibility(View.GONE);
        setupRecyclerView();
        // Casts the host to AppCompatActivity and reads its action bar title. A host without a
        // support action bar, or without a title, throws here.
        loadSummary(((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().getTitle().toString());
        return rootView;
    }

    /**
     * The steps depend on one another. readableDatabase is needed to resolve the active company
     * database name. The company database must be open before the currency symbol can be read from
     * it.
     */
    private void initData() {
        dbManager = ValdeLixDatabaseHelper.getInstance(getActivity());
        readableDatabase = dbManager.getReadableDatabase();
        recyclerView = rootView.findViewById(R.id.rcv_is_item_summary);
        summaryRows = new ArrayList<>();
        itemStore = new CompanyDatabaseHelper(getActivity());
        final String active_company_database = itemStore.getActiveCompanyDb(readableDatabase);
        dbHelper = DbHelper.create(getActivity(), active_company_database);

        // A failure to open the company database is only logged, so database can stay null for the
        // later queries.
        try {
            database = dbHelper.getReadableDatabase();
        } catch (SQLiteException ex) {
            AppUtils.logDebug("SQLiteException ?:: " + ex.getMessage());
        }
        currencySymbolLoader = new CompanyRepository(getActivity());
        currencySymbol = currencySymbolLoader.getActiveCompanyCurrencySymbol(database);

        progressBar = rootView.findViewById(R.id.con_progress);
        // Starts both lists empty. onCreateView replaces availableReports right after this
        // returns.
        availableReports = new ArrayList<String>();
        parentNames = new ArrayList<String>();
    }

    /**
     * Sets up a vertical list. setHasFixedSize tells RecyclerView that adapter changes do not
     * resize the view itself.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * The item name becomes params[0] of the task, and the task is started on AsyncTask's default
     * executor.
     */
    private void loadSummary(final String item_name) {
        new SummaryLoadTask().execute(item_name);
    }

    /**
     * Returns four RecordItems, each wrapping an open cursor on the item row(s) matching the name.
     * They come in the fixed order closings, sales, purchase, hsn_tax. buildSummaryRows picks
     * positions 0 to 2 by index, so this order must not change.
     */
    public ArrayList<RecordItem> queryItemRows(String item_name) {
        ArrayList<RecordItem> detailsCursors = new ArrayList<>();
        // The column order sets the indexes read later: 0 closing, 1 uom, 2 closing_value, 3
        // item_rate.
        Cursor cursor = database.rawQuery("select closing,uom,closing_value,item_rate from item  where item_name=?",
                new String[]{item_name});
        detailsCursors.add(new RecordItem("closings", cursor));
        // Indexes used later: 2 party, 3 price, 4 quantity, 5 date, 6 uom. Columns 0 and 1 are not
        // read, because totals come from the voucher tables instead.
        cursor = database.rawQuery("select sale_value,sale_qty,ls_party,ls_price,ls_qty,ls_date,uom from item where item_name=?",
                new String[]{item_name});
        detailsCursors.add(new RecordItem("sales_details", cursor));
        // Uses the same column layout as the sales query, so the purchase section reads the same
        // indexes 2 to 6.
        cursor = database.rawQuery("select purc_value,purc_qty,lp_party,lp_price,lp_qty,lp_date,uom from item  where item_name=? ",
                new String[]{item_name});
        detailsCursors.add(new RecordItem("purchase_details", cursor));
        cursor = database.rawQuery("select item_hsn,item_tax from item where item_name=?", new String[]{item_name});
        detailsCursors.add(new RecordItem("hsn_tax", cursor));
        return detailsCursors;
    }


    /**
     * onPreExecute runs on the main thread and shows the progress bar. doInBackground builds the
     * rows and adapter on a worker thread. onPostExecute hides the bar and attaches the adapter on
     * the main thread.
     */
    class SummaryLoadTask extends AsyncTask<String, Void, ItemReportAdapter> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Builds the rows for params[0] and wraps them in an adapter, which also gets the company
         * database. The adapter is stored in the fragment's adapter field as well as returned.
         */
        @Override
        protected ItemReportAdapter doInBackground(String... params) {
            adapter = new ItemReportAdapter(getActivity(),
                    buildSummaryRows(params[0]), params[0], database);
            return adapter;
        }

        /**
         * The adapter is attached only when it exists and has at least one row. Otherwise the
         * RecyclerView keeps no adapter and shows nothing.
         */
        @Override
        protected void onPostExecute(ItemReportAdapter result) {
            progressBar.setVisibility(View.GONE);
            if (result != null && result.getItemCount() > 0) {
                recyclerView.setAdapter(result);
            }
        }

        /**
         * Walks the cursors by position. Position 0 adds three closing rows per matching item row.
         * Positions 1 and 2 add a header plus eight detail rows per item row, for sales and for
         * purchase. A non-empty availableReports list gates each of those two sections on an
         * exact, case-sensitive match of "Sales Details" or "Purchase Details".
         */
        private ArrayList<RecordItem> buildSummaryRows(String item_name) {
            ArrayList<RecordItem> multipleCursors = queryItemRows(item_name);
            for (int index = 0; index < multipleCursors.size(); index++) {
                Cursor cursor = multipleCursors.get(index).getCursor();
                if (index == 0) {
                    // An item name matching no row adds nothing. Each matching row adds the same
                    // three closing rows.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            // closing_value goes through formatAmount, with symbol plus " 0" when
                            // it is null or empty. For example, with symbol "$", an empty value
                            // shows "$ 0".
                            summaryRows.add(new RecordItem("closing", "Inventory Closing value",
                                    cursor.getString(2) != null
                                            && cursor.getString(2).length() > 0 ? formatAmount(
                                            cursor.getString(2)) : currencySymbol + " 0", null, null,
                                    null, ""));
                            // The rate is shown as stored, with only the symbol prepended, and "0"
                            // replaces a null or empty value.
                            summaryRows.add(new RecordItem("closing", "Item Rate", currencySymbol + " " +
                                    (cursor.getString(3) != null &&
                                            cursor.getString(3).length() > 0 ? cursor.getString(3) : "0"), null, null, null, ""));
                            // Quantity and unit are joined by formatRateUnit, so "5 Nos" with uom
                            // "Nos" shows "5 / Nos". The row is tagged "qty".
                            summaryRows.add(new RecordItem("closing", "Inventory Closing Qty", formatRateUnit(cursor.getString(0),
                                    cursor.getString(1)), null, null, "qty",""));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                if (index == 1) {
                    if (availableReports.size() > 0) {
                        for (int a = 0; a < availableReports.size(); a++) {
                            if (availableReports.get(a).equals("Sales Details")) {
                                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                                    // The header is added once, before the per-row loop, and only
                                    // when the sales cursor has at least one row.
                                    summaryRows.add(new RecordItem("header", "Sales", null, null,
                                            "header", null, ""));
                                    do {
                                        // Total value and quantity are summed from vouchers dated
                                        // between yearStart and yearEnd. The last-sale fields come
                                        // from the item row itself.
                                        summaryRows.add(new RecordItem("details", formatAmount(sumInvoicePrice(item_name, "Sales",
                                                yearStart, yearEnd)), "Total Sales Value", null,
                                                "child", null, ""));
                                        summaryRows.add(new RecordItem("details", formatQuantityUnit(sumVoucherQuantity(item_name, "Sales", yearStart, yearEnd), cursor.getString(6)),
                                                "Total Sales Qty", null, "child", null, ""));
                                        // formatDate expects yyyy-MM-dd. A null or unparseable
                                        // date shows "---".
                                        summaryRows.add(new RecordItem("details", formatDate(cursor.getString(5)),
                                                "Last Sale Date", null, "child", null, ""));
                                        summaryRows.add(new RecordItem("details",
                                                cursor.getString(2) != null && cursor.getString(2).length() > 0 ? cursor.getString(2) : "---",
                                                "Last Sale To", null, "child", null, ""));
                                        summaryRows.add(new RecordItem("details", cursor.getString(3) != null && cursor.getString(3).length() > 0
                                                ? currencySymbol + " " + cursor.getString(3) : currencySymbol + " " + 0,
                                                "Last Sale Price", null, "child", null, ""));
                                        summaryRows.add(new RecordItem("details", formatQuantityUnit(cursor.getString(4), cursor.getString(6)),
                                                "Last Sale Qty", null, "child", null, ""));
                                        // Each rate row runs two queries. findRateValue gives the
                                        // displayed number, and findRateCursor gives a cursor on
                                        // the matching voucher's date, number, name and type. That
                                        // cursor is stored in the row under the tag "sale_cursor".
                                        summaryRows.add(new RecordItem("details", currencySymbol + " " +
                                                findRateValue("Sales", item_name, "min"), "Min Rate",
                                                null, "child", "sale_cursor",findRateCursor("Sales", item_name, "min")));
                                        summaryRows.add(new RecordItem("details", currencySymbol + " " +
                                                findRateValue("Sales", item_name, "max"), "Max Rate",
                                                null, "child", "sale_cursor", findRateCursor("Sales", item_name, "max")));

                                    } while (cursor.moveToNext());

                                }
                                // Closed inside the rights loop, once the matching report name has
                                // been handled.
                                cursor.close();
                            }
                        }

                    } else {
                        // With no rights list, the sales section is built unconditionally, with
                        // the same rows as the gated branch.
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            summaryRows.add(new RecordItem("header", "Sales", null, null,
                                    "header", null, ""));
                            do {
                                summaryRows.add(new RecordItem("details", formatAmount(sumInvoicePrice(item_name, "Sales",
                                        yearStart, yearEnd)), "Total Sales Value", null,
                                        "child", null, ""));
                                summaryRows.add(new RecordItem("details", formatQuantityUnit(sumVoucherQuantity(item_name, "Sales", yearStart, yearEnd), cursor.getString(6)),
                                        "Total Sales Qty", null, "child", null, ""));
                                summaryRows.add(new RecordItem("details", formatDate(cursor.getString(5)),
                                        "Last Sale Date", null, "child", null, ""));
                                summaryRows.add(new RecordItem("details",
                                        cursor.getString(2) != null && cursor.getString(2).length() > 0 ? cursor.getString(2) : "---",
                                        "Last Sale To", null, "child", null, ""));

                                summaryRows.add(new RecordItem("details", cursor.getString(3) != null && cursor.getString(3).length() > 0
                                        ? currencySymbol + " " + cursor.getString(3) : currencySymbol + " " + 0,
                                        "Last Sale Price", null, "child", null, ""));
                                summaryRows.add(new RecordItem("details", formatQuantityUnit(cursor.getString(4), cursor.getString(6)),
                                        "Last Sale Qty", null, "child", null, ""));
                                summaryRows.add(new RecordItem("details", currencySymbol + " " +
                                        findRateValue("Sales", item_name, "min"), "Min Rate",
                                        null, "child", "sale_cursor",findRateCursor("Sales", item_name, "min")));
                                summaryRows.add(new RecordItem("details", currencySymbol + " " +
                                        findRateValue("Sales", item_name, "max"), "Max Rate",
                                        null, "child", "sale_cursor",findRateCursor("Sales", item_name, "max")));

                            } while (cursor.moveToNext());

                        }
                        cursor.close();
                    }
                }
                // This mirrors the sales section, with voucher parent "Purchase". Its rate rows
                // carry the tag "purcahse_cursor" exactly as spelled, so any code reading the tag
                // must use that spelling.
                if (index == 2) {
                    if (availableReports.size() > 0) {
                        for (int a = 0; a < availableReports.size(); a++) {
                            if (availableReports.get(a).equals("Purchase Details")) {
                                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                                    summaryRows.add(new RecordItem("header", "Purchase",
                                            null, null, "header", null, ""));
                                    do {
                                        summaryRows.add(new RecordItem("details", formatAmount(
                                                sumInvoicePrice(item_name, "Purchase", yearStart, yearEnd)),
                                                "Total Purchase Value", null, "child",
                                                null, ""));
                                        summaryRows.add(new RecordItem("details",
                                                formatQuantityUnit(sumVoucherQuantity(item_name, "Purchase", yearStart, yearEnd),
                                                        cursor.getString(6)),
                                                "Total Purchase Qty", null, "child", null, ""));
                                        summaryRows.add(new RecordItem("details", formatDate(cursor.getString(5)),
                                                "Last Purchase Date", null, "child", null, ""));
                                        summaryRows.add(new RecordItem("details",
                                                cursor.getString(2) != null && cursor.getString(2).length() > 0 ? cursor.getString(2) : "---",
                                                "Last Purchase from", null, "child", null, ""));


                                        summaryRows.add(new RecordItem("details", cursor.getString(3) != null && cursor.getString(3).length() > 0
                                                ? currencySymbol + " " + cursor.getString(3) : currencySymbol + " " + 0,
                                                "Last Purchase Price", null, "child", null, ""));
                                        summaryRows.add(new RecordItem("details", formatQuantityUnit(cursor.getString(4),
                                                cursor.getString(6)),
                                                "Last Purchase Qty", null, "child", null, ""));
                                        summaryRows.add(new RecordItem("details", currencySymbol + " " +
                                                findRateValue("Purchase", item_name, "min"), "Min Rate",
                                                null, "child", "purcahse_cursor",findRateCursor("Purchase", item_name, "min")));
                                        summaryRows.add(new RecordItem("details", currencySymbol + " " +
                                                findRateValue("Purchase", item_name, "max"), "Max Rate",
                                                null, "child", "purcahse_cursor",findRateCursor("Purchase", item_name, "max")));

                                    } while (cursor.moveToNext());

                                }
                                cursor.close();
                            }
                        }

                    } else {
                        // With no rights list, the purchase section is built unconditionally.
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            summaryRows.add(new RecordItem("header", "Purchase", null, null, "header", null, ""));
                            do {
                                summaryRows.add(new RecordItem("details", formatAmount(sumInvoicePrice(item_name, "Purchase", yearStart, yearEnd)),
                                        "Total Purchase Value", null, "child", null, ""));
                                summaryRows.add(new RecordItem("details", formatQuantityUnit(sumVoucherQuantity(item_name, "Purchase", yearStart, yearEnd),
                                        cursor.getString(6)),
                                        "Total Purchase Qty", null, "child", null, ""));
                                summaryRows.add(new RecordItem("details", formatDate(cursor.getString(5)),
                                        "Last Purchase Date", null, "child", null, ""));
                                summaryRows.add(new RecordItem("details", cursor.getString(2) != null && cursor.getString(2).length() > 0 ? cursor.getString(2) : "---",
                                        "Last Purchase from", null, "child", null, ""));

                                summaryRows.add(new RecordItem("details", cursor.getString(3) != null && cursor.getString(3).length() > 0
                                        ? currencySymbol + " " + cursor.getString(3) : currencySymbol + " " + 0,
                                        "Last Purchase Price", null, "child", null, ""));
                                summaryRows.add(new RecordItem("details", formatQuantityUnit(cursor.getString(4),
                                        cursor.getString(6)),
                                        "Last Purchase Qty", null, "child", null, ""));
                                summaryRows.add(new RecordItem("details", currencySymbol + " " +
                                        findRateValue("Purchase", item_name, "min"), "Min Rate",
                                        null, "child", "purcahse_cursor", findRateCursor("Purchase", item_name, "min")));
                                summaryRows.add(new RecordItem("details", currencySymbol + " " +
                                        findRateValue("Purchase", item_name, "max"), "Max Rate",
                                        null, "child", "purcahse_cursor", findRateCursor("Purchase", item_name, "max")));
                            } while (cursor.moveToNext());

                        }
                        cursor.close();
                    }

                }

            }
            // Returns the fragment's own summaryRows field, so the adapter and the fragment share
            // one list.
            return summaryRows;
        }

        /**
         * Keeps only the text before the first space and appends the unit after two spaces. For
         * example, "12 Nos" with "Nos" gives "12  Nos". A null or empty qty gives "0 Nos" with one
         * space.
         */
        private String formatQuantityUnit(String qty, String uom) {
            String new_qty = "0" + " " + uom;
            String value = "";
            String splits[];
            if (qty != null && qty.length() > 0) {
                splits = qty.split(" ");
                value = splits[0];
                new_qty = value + "  " + uom;
            }
            return new_qty;
        }

        /**
         * Sums the quantity column named in AppConstants over voucher lines for the item. The
         * voucher's vouc_parent must equal the second argument, "Sales" or "Purchase", and the
         * date must fall in the inclusive range. It returns the sum as text, or "0" when the sum
         * is null or empty.
         */
        private String sumVoucherQuantity(String item_name, String purchase, String yearStart, String yearEnd) {
            parentNames = itemStore.getAllocatedGroups(readableDatabase);
            String query = "select sum(voucher_items." + AppConstants.itemQtyColumn +
                    ") from vouchers inner join voucher_items on vouchers.master_id=voucher_items.master_id \n\t " +
                    "where voucher_items.item_name=? and vouchers.vouc_parent=? and \n\t " +
                    "vouchers.vch_date BETWEEN ? AND ? ";
            // When groups are allocated, an OR filter on parent is appended. For example, groups A
            // and B add " AND ( parent = 'A'  OR parent = 'B' )". With no groups, no parent filter
            // is applied.
            if (parentNames.size() > 0) {
                query += " AND ( ";
                for (int b = 0; b < parentNames.size(); b++) {
                    // Group names are written into the SQL text rather than bound. The four ?
                    // placeholders stay in their fixed order.
                    query += "parent = '" + AppUtils.escapeQuotes(parentNames.get(b)) + "' ";
                    if (b + 1 < parentNames.size()) query += " OR ";
                }
                query += " )";
            }
            // The bound values line up with the placeholders: item name, voucher parent, start
            // date, end date.
            Cursor cursor = database.rawQuery(query, new String[]{item_name, purchase, yearStart, yearEnd});
            // A SUM with no GROUP BY always yields one row, so the null return below is reached
            // only when the cursor is empty.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                if (cursor.getString(0) != null && !cursor.getString(0).equals("")) {
                    return cursor.getString(0);
                } else {
                    return "0";
                }
            }
            cursor.close();
            return null;
        }

        /**
         * Has the same shape as sumVoucherQuantity, but sums item_invoice_price cast to text as
         * mvalue. It uses the same optional OR filter on allocated groups.
         */
        private String sumInvoicePrice(String item_name, String purchase, String yearStart, String yearEnd) {
            parentNames = itemStore.getAllocatedGroups(readableDatabase);
            int numParentGroups = parentNames.size();
            String query = "select cast(sum(voucher_items.item_invoice_price) as varchar)as mvalue from vouchers inner join voucher_items on vouchers.master_id=voucher_items.master_id \n\t " +
                    "where voucher_items.item_name=? and vouchers.vouc_parent=? and \n\t " +
                    "vouchers.vch_date BETWEEN ? AND ? ";
            if (numParentGroups > 0) {
                query = "select cast(sum(voucher_items.item_invoice_price) as varchar)as mvalue from vouchers inner join voucher_items on vouchers.master_id=voucher_items.master_id \n\t " +
                        "where voucher_items.item_name=? and vouchers.vouc_parent=? and \n\t " +
                        "vouchers.vch_date BETWEEN ? AND ? ";
                query += " AND ( ";
                for (int b = 0; b < parentNames.size(); b++) {
                    query += "parent = '" + AppUtils.escapeQuotes(parentNames.get(b)) + "' ";
                    if (b + 1 < parentNames.size()) query += " OR ";
                }
                query += " )";
            }
            // Logs the full SQL, including any inlined group names, for debugging.
            AppUtils.logDebug("showSalePurValue:: " + query);
            Cursor cursor = database.rawQuery(query, new String[]{item_name, purchase, yearStart, yearEnd});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                if (cursor.getString(0) != null && !cursor.getString(0).equals("")) {
                    return cursor.getString(0);
                } else {
                    return "0";
                }
            }
            cursor.close();
            return null;
        }

        /**
         * Keeps the text before the first space and joins it to the unit with " / ". For example,
         * "25 Kg" with "Kg" gives "25 / Kg". A null or empty rate gives "0 / Kg".
         */
        private String formatRateUnit(String rate, String uom) {
            String new_rate = "0" + " / " + uom;
            String value = "";
            String splits[];
            if (rate != null && rate.length() > 0) {
                splits = rate.split(" ");
                value = splits[0];
                new_rate = value + " / " + uom;
            }
            return new_rate;
        }

        /**
         * Prefixes the currency symbol to the output of AppUtils.formatIntegerAmount. Text that
         * passes containsDecimal first goes through dotsToSlashes and getFirstSlashPart. All minus
         * signs are removed before formatting, so a negative total shows without its sign. A null
         * value formats "0".
         */
        private String formatAmount(String value) {
            String new_value = "0";
            try{
                if (value != null) {
                    value = AppUtils.containsDecimal(value) ? AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(value)) : value;
                    new_value = value != null ? currencySymbol + " " + AppUtils.formatIntegerAmount(value.startsWith("-") ? value.replace("-", "") : value)
                            : currencySymbol + " " + AppUtils.formatIntegerAmount("0");
                } else {
                    new_value = currencySymbol + " " + AppUtils.formatIntegerAmount("0");
                }
                return new_value;
            }catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                AppUtils.logDebug("Could not parse the value cause "+nfe.getMessage());
                return currencySymbol+" "+AppUtils.formatTwoDecimals(0.0f);
            }

        }

        /**
         * Converts a yyyy-MM-dd date to day, short month name and year. The month name follows the
         * device's default locale. Null or unparseable input returns "---".
         */
        private String formatDate(String date) {
            String date_value = "---";
            if (date != null) {
                try {
                    SimpleDateFormat dbDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    SimpleDateFormat parsedDate = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                    Date match_date = dbDate.parse(date);
                    date_value = parsedDate.format(match_date);
                } catch (ParseException e) {
                    date_value = "---";
                    e.printStackTrace();
                }
            }
            return date_value;

        }

        /**
         * Picks the min or max query from scope, and returns the first non-empty value in the
         * first column, or "0" when there is none. Callers pass only "min" or "max". Any other
         * scope leaves query null.
         */
        public String findRateValue(String purchase, String item_name, String scope) {
            String value = "0";
            List<String> columns = new ArrayList<>();
            // The column list decides whether rates are net of dis_amt. Companies whose
            // voucher_items table has no dis_amt column fall back to the plain item_rate.
            columns = getTableColumns("voucher_items");
            // In SQLite, a single MIN or MAX aggregate fills the bare columns vch_date, vch_no,
            // name and vch_type from the row holding that extreme. This lets the voucher details
            // describe the same line as the rate.
            String sqlMax = "select  max(cast(vi.item_rate as float) - cast(vi.dis_amt as float)),v.vch_date,v.vch_no,v.name,v.vch_type from vouchers as v inner join voucher_items as vi on " +
                    "vi.master_id = v.master_id \n where vi.item_name=? and v.vouc_parent=?  ";
            String sqlMin = "select  min(cast(vi.item_rate as float) - cast(vi.dis_amt as float)),v.vch_date,v.vch_no,v.name,v.vch_type from vouchers as v inner join voucher_items as vi on " +
                    "vi.master_id = v.master_id \n where vi.item_name=? and v.vouc_parent=? ";
            String sqlNoDiscMax = "select  max(cast(vi.item_rate as float)),v.vch_date,v.vch_no,v.name,v.vch_type from vouchers as v inner join voucher_items as vi on " +
                    "vi.master_id = v.master_id \n where vi.item_name=? and v.vouc_parent=?  ";
            String sqlNoDiscMin = "select  min(cast(vi.item_rate as float)),v.vch_date,v.vch_no,v.name,v.vch_type from vouchers as v inner join voucher_items as vi on " +
                    "vi.master_id = v.master_id \n where vi.item_name=? and v.vouc_parent=? ";
            String query = null;
            if (scope.equals("max")) {
                query = columns.contains("dis_amt") ? sqlMax : sqlNoDiscMax;
            } else if (scope.equals("min")) {
                query = columns.contains("dis_amt") ? sqlMin : sqlNoDiscMin;
            }
            Cursor cursor = database.rawQuery(query, new String[]{item_name, purchase});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    if (cursor.getString(0) != null && cursor.getString(0).length() > 0) {
                        return cursor.getString(0);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            return value;
        }

        /**
         * Runs the same query as findRateValue and returns the cursor still open, positioned on
         * its first row, for the row that stores it. An empty result is closed before being
         * returned.
         */
        public Cursor findRateCursor(String purchase, String item_name, String scope) {
            List<String> columns = new ArrayList<>();
            columns = getTableColumns("voucher_items");
            String sqlMax="select  max(cast(vi.item_rate as float) - cast(vi.dis_amt as float)),v.vch_date,v.vch_no,v.name,v.vch_type from vouchers as v inner join voucher_items as vi on " +
                    "vi.master_id = v.master_id \n where vi.item_name=? and v.vouc_parent=? ";
            String sqlMin ="select  min(cast(vi.item_rate as float) - cast(vi.dis_amt as float)),v.vch_date,v.vch_no,v.name,v.vch_type from vouchers as v inner join voucher_items as vi on " +
                    "vi.master_id = v.master_id \n where vi.item_name=? and v.vouc_parent=?  ";
            String sqlNoDiscMax="select  max(cast(vi.item_rate as float)),v.vch_date,v.vch_no,v.name,v.vch_type from vouchers as v inner join voucher_items as vi on " +
                    "vi.master_id = v.master_id \n where vi.item_name=? and v.vouc_parent=? ";
            String sqlNoDiscMin="select  min(cast(vi.item_rate as float)),v.vch_date,v.vch_no,v.name,v.vch_type from vouchers as v inner join voucher_items as vi on " +
                    "vi.master_id = v.master_id \n where vi.item_name=? and v.vouc_parent=?  ";
            String query = null;
            if (scope.equals("max")) {
                query = columns.contains("dis_amt") ? sqlMax : sqlNoDiscMax;
            } else if (scope.equals("min")) {
                query = columns.contains("dis_amt") ? sqlMin : sqlNoDiscMin;
            }
            Cursor cursor = database.rawQuery(query, new String[]{item_name, purchase});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor;
            }
            cursor.close();
            return cursor;
        }

        public List<String> getTableColumns(String table_name) {
            List<String> columns = new ArrayList<>();
            String query = "PRAGMA table_info(" + table_name + ") ";
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    String[] name = new String[]{"name", "type"};
                    String name_value = cursor.getString(cursor.getColumnIndex(name[0]));
                    columns.add(name_value);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return columns;
        }
    }

}
