/*
 * Shows the receipt or payment totals of one company for a date range, one row per payment type,
 * read from the local SQLite receipt table. onCreate takes the date, entry type, company, guid and
 * currency from the Intent extras, fills fromDate and toDate, then runs LoadReceiptsTask, which
 * queries in the background, binds CollectionAdapter and shows the summed total and the range in
 * the header. The sort menu opens a bottom sheet: preset periods go through applyPeriod and
 * parseDateRange, while "custom" opens a two-panel date picker whose OK handler writes fromDate
 * and toDate back here. Every reload depends on fromDate and toDate already holding yyyy-MM-dd
 * strings. Tapping a row opens SubRecPayCollectionDetails for that payment type.
 */
package com.valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.model.RecordItem;

public class RecPayCollectionDetails extends AppCompatActivity {

    Context context;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase database;
    /**
     * Shared by LoadReceiptsTask and the adapter; each load replaces it with the list the new
     * adapter shows.
     */
    ArrayList<RecordItem> receipts;
    CollectionAdapter collectionAdapter;

    RecyclerView recyclerView;
    TextView totalAmountText, voucherDateText;
    SimpleDateFormat parseDateFormat, shortDateFormat;
    /**
     * totalAmount is reset to zero before each load and summed from the loaded rows afterwards.
     */
    BigDecimal zeroAmount, totalAmount;
    /**
     * Colour for the currently selected entry in the sort sheet.
     */
    int headerColor;
    public SimpleDateFormat isoDateFormat, displayDateFormat;
    /**
     * Used by the custom range OK handler to turn "05 Mar 2021" into "2021-03-05".
     */
    SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat displayDateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    String rawDateParam = null; //This is a parameter which could have the period or a date
    String guid = null;
    String companyId = null;
    // "0" = Receipt, anything else = Payment
    String paymentType = null;

    /**
     * fromDate and toDate hold yyyy-MM-dd strings bound into the query and shown in the header.
     */
    String fromDate = null, toDate = null, currencySymbol = null;
    /**
     * The starting value highlights the custom entry in the sort sheet; applyPeriod replaces it
     * with a preset key.
     */
    String sortPeriod = "custom_actionbar", periodRange = null;
    String pickedFromDate = null, pickedToDate = null, dateRangeText = null;
    /**
     * Raw texts from the custom picker; an empty string means that side was not picked.
     */
    String pickedFromText, pickedToText;
    /**
     * Set by the custom range OK handler; a reload and dialog close happen only when it is true.
     */
    boolean dateRangeValid = false;

    LinearLayout noDataLayout;

    final void runReceiptTask() {
        new LoadReceiptsTask().execute();
    }

    /**
     * Fills fromDate and toDate from a period string and returns them joined as "from/to";
     * applyPeriod uses only the fields it sets. For any key except "date", "01 Jan 2020 - 31 Mar
     * 2020" gives fromDate "2020-01-01" and toDate "2020-03-31".
     */
    private String parseDateRange(String dateRange) throws ParseException {
        String val;
        if (!sortPeriod.equals("date")) {
            /*
             The period strings from AppUtils hold two dates separated by " - ",
             so split the value and convert each part back to what it really is.*/
            String[] periods = dateRange.split(" - ");

            /*
            Converting date format from 01 Jan 2020 to 2020-01-01,
            this value is passed to run the query on to get the specific data */
            fromDate = isoDateFormat.format(displayDateFormat.parse(periods[0]));
            toDate = isoDateFormat.format(displayDateFormat.parse(periods[1]));
            val = fromDate + "/" + toDate;

        } else {
            /*
               This will handle the date part,
               because its a Today picker section, Am expecting fromDate and toDate to be the same*/

            fromDate = isoDateFormat.format(displayDateFormat.parse(dateRange));
            // A single day, such as today's date, makes both ends the same day.
            toDate = isoDateFormat.format(displayDateFormat.parse(dateRange));
            val = fromDate + "/" + toDate;
        }
        return val;
    }

    /**
     * Must run before the first load, since the task and the header use the database, views and
     * formats set up here.
     */
    private void initViews() {
        context = this;
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        database = dbHelper.getReadableDatabase();
        receipts = new ArrayList<>();
        recyclerView = findViewById(com.valdelix.R.id.rcv_rpcdet_list_details);
        totalAmountText = findViewById(com.valdelix.R.id.txt_rpd_tot_header_amt);
        voucherDateText = findViewById(com.valdelix.R.id.txt_rpd_vch_date);

        parseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        shortDateFormat = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Colour resolved once here and reused for every sort sheet highlight.
        headerColor = ContextCompat.getColor(context, com.valdelix.R.color.colorPrimary);

        noDataLayout = findViewById(com.valdelix.R.id.llo_common_no_data);
        // Stays hidden until a load returns no rows.
        noDataLayout.setVisibility(View.GONE);
        setupRecyclerView();

    }

    /**
     * Shows the currency and formatted total, plus the range shortened to "dd MMM yy", e.g.
     * "2020-01-01" becomes "01 Jan 20". Any failure is only logged, so the amount may already be
     * shown while the date line is left unchanged.
     */
    private void showHeader(String totalAmount) {
        try {
            String amt = AppUtils.containsDecimal(totalAmount) ? AppUtils.formatDecimalAmount(totalAmount) : AppUtils.formatIntegerAmount(totalAmount);

            totalAmountText.setText(currencySymbol + " " + amt);
            String vchDate = shortDateFormat.format(parseDateFormat.parse(fromDate)) + " - " + shortDateFormat.format(parseDateFormat.parse(toDate));

            voucherDateText.setText(vchDate);
        } catch (Exception ex) {
            AppUtils.logDebug("setHeaderValues error in Rc /pa collection details.java" + ex.getMessage());
        }
    }

    /**
     * Maps a sort key to a period string from AppUtils, converts it into fromDate and toDate, then
     * reloads. A key not in the switch leaves periodRange as it was, so the last range is queried
     * again.
     */
    private void applyPeriod(String period) {
        sortPeriod = period;
        switch (sortPeriod) {
            case "date":
                periodRange = AppUtils.getTodayFormatted();
                break;
            case "week":
                periodRange = AppUtils.getWeekRange();
                break;
            case "month":
                periodRange = AppUtils.getMonthToDateRange();
                break;
            case "quarter":
                periodRange = AppUtils.getQuarterRange();
                break;
            case "half":
                periodRange = AppUtils.getOprPeriod();
                break;
            case "year":
                periodRange = AppUtils.getHalfYearRange();
                break;
            case "Lyear":
                periodRange = AppUtils.getFinancialYearRange();
                break;
        }
        // The reload runs only if both dates parsed; a ParseException is logged and the previous
        // data stays on screen.
        try {
            parseDateRange(periodRange);
            runReceiptTask();
        } catch (ParseException e) {
            e.printStackTrace();
            AppUtils.logDebug("could not continue the task cause " + e.getMessage());
        }
    }

    /**
     * Shows the period sheet with the current selection coloured; each preset row applies its
     * period and closes the sheet, while the custom row opens the range picker instead.
     */
    private void showSortDialog(final String period) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View bottomSheetView = LayoutInflater.from(context).inflate(com.valdelix.R.layout.alert_date_sort, null);
        dialog.setContentView(bottomSheetView);

        final TextView today = bottomSheetView.findViewById(com.valdelix.R.id.dash_alert_txt_today);
        final LinearLayout todayLayout = bottomSheetView.findViewById(com.valdelix.R.id.dash_alert_lLayout_today);
        final TextView week = bottomSheetView.findViewById(com.valdelix.R.id.dash_alert_txt_week);
        final LinearLayout weekLayout = bottomSheetView.findViewById(com.valdelix.R.id.dash_alert_lLayout_week);
        final TextView month = bottomSheetView.findViewById(com.valdelix.R.id.dash_alert_txt_month);
        final LinearLayout monthLayout = bottomSheetView.findViewById(com.valdelix.R.id.dash_alert_lLayout_month);
        final TextView quarter = bottomSheetView.findViewById(com.valdelix.R.id.dash_alert_txt_quarter);
        final LinearLayout quarterLayout = bottomSheetView.findViewById(com.valdelix.R.id.dash_alert_lLayout_quarter);
        final TextView half = bottomSheetView.findViewById(com.valdelix.R.id.dash_alert_txt_half);
        final LinearLayout halfLayout = bottomSheetView.findViewById(com.valdelix.R.id.dash_alert_lLayout_half);
        final TextView year = bottomSheetView.findViewById(com.valdelix.R.id.dash_alert_txt_year);
        final LinearLayout yearLayout = bottomSheetView.findViewById(com.valdelix.R.id.dash_alert_lLayout_year);
        final TextView lstYear = bottomSheetView.findViewById(com.valdelix.R.id.dash_alert_txt_lst_year);
        final LinearLayout lstYearLayout = bottomSheetView.findViewById(com.valdelix.R.id.dash_alert_lLayout_lst_year);
        final TextView custom = bottomSheetView.findViewById(com.valdelix.R.id.dash_alert_txt_custom);
        final LinearLayout customLayout = bottomSheetView.findViewById(com.valdelix.R.id.dash_alert_lLayout_custom);

        //set the textview colors for the default selections
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            // Colours only the row that matches the current key; the other rows keep their layout
            // colours.
            private void highlight(String text) {
                switch (text) {
                    case "date":
                        today.setTextColor(headerColor);
                        break;
                    case "week":
                        week.setTextColor(headerColor);
                        break;
                    case "month":
                        month.setTextColor(headerColor);
                        break;
                    case "quarter":
                        quarter.setTextColor(headerColor);
                        break;
                    case "half":
                        half.setTextColor(headerColor);
                        break;
                    case "year":
                        year.setTextColor(headerColor);
                        break;
                    case "Lyear":
                        lstYear.setTextColor(headerColor);
                        break;
                    case "custom_actionbar":
                        custom.setTextColor(headerColor);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Click listeners are attached when the sheet is shown, after its views exist.
                highlight(period);
                todayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyPeriod("date");
                        dialog.cancel();
                    }
                });

                weekLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyPeriod("week");
                        dialog.cancel();
                    }
                });

                monthLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyPeriod("month");
                        dialog.cancel();
                    }
                });

                quarterLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyPeriod("quarter");
                        dialog.cancel();
                    }
                });

                halfLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyPeriod("half");
                        dialog.cancel();
                    }
                });

                yearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyPeriod("year");
                        dialog.cancel();
                    }
                });

                lstYearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyPeriod("Lyear");
                        dialog.cancel();
                    }
                });

                customLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No reload happens here; the range picker's OK handler starts it once a
                        // valid range is confirmed.
                        showCustomDatePicker();
                        dialog.cancel();
                    }
                });
            }
        });

        dialog.show();
        // Tapping outside the sheet closes it without changing the period.
        dialog.setCanceledOnTouchOutside(true);
    }

    private void setupRecyclerView() {
        // Fixed size lets the list skip relayout of the RecyclerView itself when the adapter
        // contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * The from panel is shown first and the to panel is hidden. DateRangeDialogListener3 wires the
     * pickers, tabs and OK button once the dialog is shown.
     */
    public void showCustomDatePicker() {
        // Empty texts mark both sides as not yet picked, so the OK handler can tell what the user
        // chose.
        pickedFromText = "";
        pickedToText = "";
        LayoutInflater inflater = getLayoutInflater();
        View contentBuilder = inflater.inflate(com.valdelix.R.layout.m_parent_datepicker, null);

        //create an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(contentBuilder);

        //now create the dateFormats which will be used to format the date
        final SimpleDateFormat dateFormatInput = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final SimpleDateFormat dateFormatString = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());


        // define all the controls of the date picker layout
        LinearLayout allBackground = contentBuilder.findViewById(com.valdelix.R.id.llo_date_all_container);
        LinearLayout dateBackground = contentBuilder.findViewById(com.valdelix.R.id.llo_date_container);
        final TextView pickFromDate = contentBuilder.findViewById(com.valdelix.R.id.txt_assign_date);
        final TextView pickToDate = contentBuilder.findViewById(com.valdelix.R.id.txt_assign_date1);
        final Button fromTab = contentBuilder.findViewById(com.valdelix.R.id.btn_alt_from);
        final Button toTab = contentBuilder.findViewById(com.valdelix.R.id.btn_alt_to);
        final FloatingActionButton okayBtn = contentBuilder.findViewById(com.valdelix.R.id.btn_all_okay);

        final DatePicker fromDatePicker = contentBuilder.findViewById(com.valdelix.R.id.date_Picker_from);
        final DatePicker toDatePicker = contentBuilder.findViewById(com.valdelix.R.id.date_picker_to);
        final ConstraintLayout llFromDate = contentBuilder.findViewById(com.valdelix.R.id.date_from);
        final ConstraintLayout llToDate = contentBuilder.findViewById(com.valdelix.R.id.date_to);

        // The from panel is shown first; the listener switches panels with the tabs.
        llFromDate.setVisibility(View.VISIBLE);
        llToDate.setVisibility(View.GONE);

        //define the dialog value
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DateRangeDialogListener3(
                this,
                fromDatePicker,
                dateFormatString,
                dateFormatInput,
                allBackground,
                dateBackground,
                pickFromDate,
                toDatePicker,
                pickToDate,
                okayBtn,
                dialog,
                fromTab,
                toTab,
                llFromDate,
                llToDate));
        // The dialog does not close on outside touches, so the user must finish picking.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Returns one RecordItem per payment_type: the title is the type and the subtitle is the
     * summed received_amt as text. The sum is cast to text so BigDecimal later reads the exact
     * value. Rows are filtered by date range, entry type, company and guid; BETWEEN on the leading
     * date part of receipt_date includes both end days. No match gives an empty list.
     */
    public ArrayList<RecordItem> queryReceipts() {
        ArrayList<RecordItem> receipts = new ArrayList<>();
        String sql = " SELECT payment_type,cast(sum(received_amt) as varchar) as ramt FROM receipt WHERE " +
                " substr(receipt_date,0,11) BETWEEN ? " + " and ? and entry_type=? and active_cid=? " +
                " and guid=? " +
                "GROUP by payment_type ";
        // Order must match the five placeholders: two dates, entry type, company, guid.
        String[] selectionArgs = new String[]{fromDate, toDate, paymentType, companyId, guid};
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    receipts.add(new RecordItem(cursor.getString(0), cursor.getString(1)));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return receipts;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.valdelix.R.layout.activity_rec_pay_collection_details);

        Toolbar toolbar = findViewById(com.valdelix.R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // mDate is either one date or "from/to", e.g. "2020-01-01/2020-03-31"; if it is missing,
        // fromDate and toDate stay null.
        rawDateParam = getIntent().getStringExtra("mDate");
        paymentType = getIntent().getStringExtra("mType");
        companyId = getIntent().getStringExtra("companyId");
        guid = getIntent().getStringExtra("guid");
        //Currency Symbol BELOW
        currencySymbol = getIntent().getStringExtra("currency_symbol");

        //This is to support the two formats of the date parameter which could be a date or period
        if (rawDateParam != null) {
            if (rawDateParam.contains("/")) {
                String[] dates = rawDateParam.split("/");
                fromDate = dates[0];
                toDate = dates[1];
            } else {
                // A single date is used as both ends, giving a one-day range.
                fromDate = rawDateParam; // from and to date are the same date
                toDate = rawDateParam;
            }
        }

        //setting the title
        actionBar.setTitle(paymentType != null && paymentType.equals("0") ? "Receipt" : "Payment");

        initViews();
        // First load with the range from the Intent, before any sort choice.
        runReceiptTask();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.valdelix.R.menu.menu_search_more, menu);
        // Only sorting is offered on this screen; the search item stays hidden.
        menu.findItem(R.id.dash_menu_search).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.dash_menu_sort:
                // Passes the current key so the sheet can highlight it.
                showSortDialog(sortPeriod);
                break;
        }
        return true;
    }

    /**
     * Runs one load: onPreExecute clears the old rows and resets the total, doInBackground queries
     * and builds a new adapter, and onPostExecute binds it and updates the header.
     */
    class LoadReceiptsTask extends AsyncTask<String, Void, CollectionAdapter> {

        private ArrayList<RecordItem> fetchReceipts() {
            // Stores the list in the activity field as well, so onPostExecute sums exactly the
            // rows the adapter shows.
            receipts = queryReceipts();
            return receipts;
        }

        @Override
        protected CollectionAdapter doInBackground(String... strings) {

            // Runs off the main thread; only the query and adapter construction happen here, and
            // views are touched later in onPostExecute.
            collectionAdapter = new CollectionAdapter(context, fetchReceipts(), currencySymbol);
            return collectionAdapter;
        }

        @Override
        protected void onPostExecute(CollectionAdapter collectionAdapter) {
            // Stays "0" when there are no rows, so the header still shows a zero total and the
            // range.
            String totalAmountString = "0";
            if (collectionAdapter != null && collectionAdapter.getItemCount() > 0) {
                noDataLayout.setVisibility(View.GONE);
                recyclerView.setAdapter(collectionAdapter);

                if (receipts != null && receipts.size() > 0) {
                    for (int i = 0; i < receipts.size(); i++) {
                        RecordItem item = receipts.get(i);

                        totalAmount = totalAmount.add(zeroAmount);
                        // Adds each group's summed text, e.g. "1500" and "250.50" give 1750.50.
                        totalAmount = totalAmount.add(new BigDecimal(item.getSubtitle()));
                        totalAmount = totalAmount;
                    }
                    totalAmountString = String.valueOf(totalAmount);
                }
            } else {
                // No rows: the empty state is shown and the previous adapter is left on the list.
                noDataLayout.setVisibility(View.VISIBLE);
            }

            showHeader(totalAmountString);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            noDataLayout.setVisibility(View.GONE);
            // A fresh zero total each load, so sums never carry over from a previous range.
            totalAmount = new BigDecimal("0");
            zeroAmount = new BigDecimal("0");
            if (receipts != null && receipts.size() > 0) {
                if (collectionAdapter != null && collectionAdapter.getItemCount() > 0) {
                    // Clearing the shared list and notifying the current adapter removes stale
                    // rows while the new query runs.
                    receipts.clear();
                    collectionAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Binds one row per payment type: the name, the currency-formatted sum and an icon chosen from
     * the lowercased name.
     */
    class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        ArrayList<RecordItem> receipts;
        /**
         * Indexed by the switch in onBindViewHolder: cash, cheque, others, e-fund transfer.
         */
        int[] iconResIds = {
                com.valdelix.R.drawable.cash_list,
                com.valdelix.R.drawable.cheque_svg,
                com.valdelix.R.drawable.others_payment_svg,
                com.valdelix.R.drawable.e_transfer_svg
        };
        String currencySymbol = null;

        public CollectionAdapter(Context context, ArrayList<RecordItem> receipts, String currencySymbol) {
            this.context = context;
            this.receipts = receipts;
            this.currencySymbol = currencySymbol;
        }

        /**
         * Picks the decimal or integer format by whether the text has a decimal part; if
         * formatting throws, the raw text is shown with the symbol.
         */
        private String formatAmount(String amount) {
            try {
                if (AppUtils.containsDecimal(amount)) {
                    amount = AppUtils.formatDecimalAmount(amount);
                } else {
                    amount = AppUtils.formatIntegerAmount(amount);
                }
            } catch (Exception ex) {
                AppUtils.logDebug("setAmountFormat error in Rc /pa collection details.java" + ex.getMessage());
            }
            return currencySymbol + " " + amount;
        }

        @Override
        public int getItemCount() {
            return receipts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RecordItem item = receipts.get(position);

            if (holder instanceof CollectionViewHolder) {
                CollectionViewHolder h = (CollectionViewHolder) holder;
                h.descriptionView.setText(item.getTitle());
                h.amountView.setText(formatAmount(item.getSubtitle()));

                // Names outside these four leave the image view unchanged.
                switch (item.getTitle().toLowerCase()) {
                    case "cash":
                        h.iconView.setImageResource(iconResIds[0]);
                        break;
                    case "cheque":
                        h.iconView.setImageResource(iconResIds[1]);
                        break;
                    case "others":
                        h.iconView.setImageResource(iconResIds[2]);
                        break;
                    case "e-fund transfer":
                        h.iconView.setImageResource(iconResIds[3]);
                        break;
                }

                h.containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the header's displayed range text, e.g. "01 Jan 20 - 31 Mar 20",
                        // as mDate together with the row's payment type name.
                        context.startActivity(new Intent(context, SubRecPayCollectionDetails.class)
                                .putExtra("mDate", voucherDateText.getText().toString())
                                .putExtra("mType", paymentType)
                                .putExtra("companyId", companyId)
                                .putExtra("currency_symbol", RecPayCollectionDetails.this.currencySymbol)
                                .putExtra("mPaymentType", item.getTitle())
                                .putExtra("guid", guid));
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is only one row layout, so viewType is not used.
            View v = LayoutInflater.from(context).inflate(com.valdelix.R.layout.rec_pay_collection_details_adapter_view, parent, false);
            RecyclerView.ViewHolder holder = new CollectionViewHolder(v);
            return holder;
        }

        class CollectionViewHolder extends RecyclerView.ViewHolder {
            TextView descriptionView, amountView;
            ImageView iconView;
            LinearLayout containerView;

            /**
             * Looks up the row's views once so binding can reuse them.
             */
            public CollectionViewHolder(View itemView) {
                super(itemView);
                descriptionView = itemView.findViewById(com.valdelix.R.id.dash_view_txt_desc_recpay);
                amountView = itemView.findViewById(com.valdelix.R.id.dash_view_txt_amount_recpay);
                iconView = itemView.findViewById(com.valdelix.R.id.imv_recpay_images);
                containerView = itemView.findViewById(com.valdelix.R.id.dash_layout_card_container);
            }
        }
    }
}
