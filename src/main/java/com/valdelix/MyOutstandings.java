/*
 * Shows one customer's outstanding bills, read from the active company's bill database, with a sub
 * total, on-account amount and closing balance. The list can be filtered by date range, sorted,
 * searched by bill number and shared as a PDF, as plain text or as a print job. onCreate reads the
 * intent extras and preferences, and initViews opens the databases and helpers. LoadBillsTask then
 * runs queryBills and collectBills off the main thread and fills the list and the summary views on
 * the main thread. Menu items change dateRange and customDateFlag and call loadBills again. The
 * share tasks snapshot the summary TextViews, so they show whatever the last finished load
 * produced.
 */
package com.valdelix;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.OutstandingAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.DbReceiptDetails;
import valdelix.data.OutstandingDataSource;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

/**
 * Implements SearchView.OnQueryTextListener so that typing in the search bar filters the loaded
 * bills by their title. setupSearchView registers the activity itself as the listener.
 */
public class MyOutstandings extends AppCompatActivity implements SearchView.OnQueryTextListener {

    OutstandingDataSource outstandingDataSource;
    /**
     * Only this cursor's row count is used. A count of zero hides the floating share menu and
     * makes the share menu item show a toast instead of the share dialog.
     */
    Cursor billsCursor;
    /**
     * Holds the list currently shown. Each LoadBillsTask replaces it in onPostExecute, sortBills
     * reorders it in place, and the share tasks receive it as their input.
     */
    ArrayList<RecordItem> bills;
    /**
     * Set from getActiveCidForDb and passed, together with todayRange, to the settings lookups and
     * the company address lookup.
     */
    String companyInfoText = null;
    TextView headerView;
    /**
     * Default signature setting. Null or "0" makes both share formats fall back to "Regards,"
     * followed by signatureName.
     */
    String footerSignature = null;
    /**
     * When this is "1", the PDF and text shares leave out the contact footer. When it is null or
     * any other value, the footer is added.
     */
    String removeFooterFlag = null;
    SimpleDateFormat timeFormat;
    /**
     * Preference file and key come from the same resource string. ledgerShareMode "0" shows
     * negatives with a leading minus and one Amount column; "1" adds a Dr/Cr suffix and splits the
     * PDF into Dr and Cr columns.
     */
    SharedPreferences ledgerPrefs;
    CustomerDataStore customerStore;
    /**
     * Scratch values set by setOverdueRange and setUpcomingRange and cleared right after loadBills
     * is called. The load itself reads dateRange, not these fields.
     */
    String rangeFrom;
    String rangeTo;
    Calendar calendar;
    Date today;
    ProgressBar progressBar;
    LinearLayout noDataLayout;
    TextView subTotalLabel;
    TextView onAccountLabel;
    Typeface fontTypeface;
    TextView onAccountAmountView;
    TextView onAccountTotalView;
    TextView headerAmountView;

    /**
     * Static fields, so a later instance of this activity overwrites the values that an earlier
     * instance reads. All three are set from the launching intent in onCreate.
     */
    public static String customerName;
    public static String intentType;
    public static String voucherType;

    LinearLayout detailsContainer;

    FloatingActionButton pdfShareButton;
    FloatingActionButton textShareButton;
    FloatingActionButton printButton;
    String currencySymbol = null;
    String ledgerShareMode = null;
    HashMap<String,Boolean> sortStates;
    /**
     * "0" makes queryBills filter on due_date and "1" on bill_date. With any other value the range
     * is ignored and no date clause is added.
     */
    String outViewMode = null;
    SharedPreferences outViewPrefs;
    /**
     * 1 only after the custom date picker is chosen. queryBills then keeps just the upper end of a
     * "from/to" range instead of using BETWEEN.
     */
    int customDateFlag = 0;
    /**
     * Reset to "" in LoadBillsTask.onPreExecute and filled by collectBills from the SUM cursor. A
     * SUM without GROUP BY returns exactly one row, so it is always set, and a NULL sum becomes
     * "0" before onPostExecute parses it as a BigDecimal.
     */
    String subTotalSum = null;

    TextView closingBalanceView;
    TextView subTotalView;
    TextView onAccountView;
    RecyclerView billsRecyclerView;
    SQLiteDatabase readableDb;
    SQLiteDatabase writableDb;

    String bankDetailsText = null;
    String companyName = null;
    ValdeLixDatabaseHelper dbHelper;
    String signatureName = null;

    AppBarLayout appBar;
    SearchView searchView;
    SearchManager searchManager;
    DbHelper billDatabase;
    SQLiteDatabase billReadDb;
    EditText searchEditText;
    ImageView closeSearchButton;
    LinearLayout searchContainer;

    TextView voucherDateView;
    String maxDate = null;

    LinearLayout moreInfoSheet;

    String todayRange = null;
    /**
     * Books-from date from getBooksFrom. queryOpeningBalance uses it as the upper bound when
     * dateRange holds no "/".
     */
    String openingOnAccount = null;

    FloatingActionMenu floatingMenu;

    SettingsDao settingsReader;
    /**
     * Empty unless the bank-account setting exists and is not "0". The share tasks label its
     * entries by position, so entry 0 is the bank name, entry 1 the holder name, and so on.
     */
    List<String> bankDetails = new ArrayList<>();
    /**
     * Takes one of the forms queryBills understands: "all", "overall" (due up to now), "comeall"
     * (after now), a single ISO date, or an ISO "from/to" pair. The default is replaced by the
     * intent extra in onCreate.
     */
    String dateRange = "all";
    OutstandingAdapter billsAdapter;
    String selectedFrom = null, selectedTo = null, selectedMode = null;
    /**
     * Last sort column chosen: "d" for date, "n" for name, "a" for amount. sortStates maps each
     * column to true for ascending and false for the reverse order.
     */
    String sortKey = "d";

    /**
     * 0 shows the detail rows, the closing balance in the header and the "more" menu. Any other
     * value shows only the sub total in the header.
     */
    int displayValueType = 0;
    AlertDialog dateDialog = null;
    boolean searchActive = false;
    AlertDialog shareDialog = null;
    int resumeCount = 0;

    String pickedFromDate, pickedToDate;
    // Set by ConfirmRangeClickListener: whether the picked range is usable, its ends (display format) and
    // the "from/to" range in ISO form that loadBills reads through dateRange.
    boolean rangeValid = false;
    String finalFrom = null, finalTo = null, finalDateRange = null;

    SimpleDateFormat isoFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat displayFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    boolean loaded = false;
    CompanyRepository companyInfo;
    CompanyDatabaseHelper ledgerQueries;
    DbReceiptDetails outstandingCalculator;

    int statusBarColor;

    SimpleDateFormat displayDateFormat;
    SimpleDateFormat isoDateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_my_outstandings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        // getString returns null for a missing key, and getInt returns 0.
        customerName = getIntent().getExtras().getString("cusname");
        intentType = getIntent().getExtras().getString("intentType");
        voucherType = getIntent().getExtras().getString("mVchType");
        customDateFlag = getIntent().getExtras().getInt("amICustomDate");
        // Replaces the "all" default with the caller's range. The value must be in one of the
        // forms listed at the dateRange field, because the query helpers split it on "/".
        dateRange = getIntent().getExtras().getString("_range");
        displayValueType = getIntent().getExtras().getInt("displayValueType");
        getSupportActionBar().setTitle(customerName);

        // Mode 0 is the default, so without a stored preference amounts are shown with a minus
        // sign rather than Dr/Cr.
        ledgerPrefs = getSharedPreferences(getResources().getString(R.string.ledger_share),0);
        ledgerShareMode = ledgerPrefs.getString(getResources().getString(R.string.ledger_share),"0");

        outViewPrefs = getSharedPreferences(getResources().getString(R.string.out_view_by),0);
        outViewMode = outViewPrefs.getString(getResources().getString(R.string.out_view_by),"0");

        // Must run before the settings reads below. It creates settingsReader, readableDb and
        // ledgerQueries and sets todayRange and companyInfoText, all of which the next lines use.
        initViews();

        footerSignature = settingsReader.getSettingValue("SETTINGS_DEFAULT_SIGNATURE", readableDb,todayRange,companyInfoText);
        removeFooterFlag = settingsReader.getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER", readableDb,todayRange,companyInfoText);

        // The row count of this cursor works as the share gate both here and in the menu_share
        // handler.
        billsCursor = ledgerQueries.getShareRightCursor(readableDb);
        bankDetailsText = ledgerQueries.getSettingsValue(readableDb,writableDb,"SETTINGS_BANK_ACCOUNT_DETAILS");
        // The bank-account setting is read once for this check and then read again to build the
        // parsed list.
        if (bankDetailsText != null && !bankDetailsText.equals("0")){
            bankDetails = customerStore.bankDetails(
                    ledgerQueries.getSettingsValue(readableDb,writableDb,"SETTINGS_BANK_ACCOUNT_DETAILS"));
                    }
            setupSearchView();
       if (billsCursor.getCount() > 0){
           floatingMenu.setVisibility(View.VISIBLE);
       }
       else {
           floatingMenu.setVisibility(View.GONE);
       }
       ((View) floatingMenu.getParent()).setVisibility(floatingMenu.getVisibility()); // its word goes with it

        // sortStates is created empty in initViews, so this always seeds date as the active
        // ascending column. The first rp_date tap therefore flips the list to descending.
        if (!sortStates.containsKey("date")){
            sortKey = "d";
            sortStates.put("date", true);
        }

        // The getColor overload that takes a Theme exists from API 23. Older versions use the
        // single-argument form. The saved color is restored when the search bar closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            statusBarColor =getResources().getColor(R.color.colorPrimaryDark,getTheme());
        } else {

            statusBarColor =getResources().getColor(R.color.colorPrimaryDark);
        }

        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        moreInfoSheet.setVisibility(View.GONE);

        headerView.setText(customerName);
        headerView.setSelected(true);

        // The first load. Every later reload goes through loadBills, because an AsyncTask instance
        // can run only once.
        new LoadBillsTask().execute();

        // Closing the search sets searchActive to false, runs the shrinking reveal and expands the
        // app bar again; setAppBarExpanded inverts its argument.
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchActive = false;
                animateSearchBar(searchActive);
                setAppBarExpanded(searchActive);
            }
        });

        // Each floating button first closes the menu with animation, then routes through shareAs.
        // "print" builds the same PDF as "pdf" but sends it to the print framework.
        pdfShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);
                shareAs("pdf");
            }
        });

        textShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);
                shareAs("text");
            }
        });

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);
                shareAs("print");
            }
        });
    }
    /**
     * The custom picker opens on the "from" page only. It cannot be dismissed by an outside touch,
     * and DateRangeDialogListener2 handles the rest.
     */
    public void showCustomDatePicker() {
        // Clears any dates left from an earlier picker session before the new dialog and its
        // listener are built.
        pickedFromDate = "";
        pickedToDate = "";

        View layoutView = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(layoutView);

        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        LinearLayout alternateLayout = layoutView.findViewById(R.id.llo_date_all_container);
        LinearLayout allLayout = layoutView.findViewById(R.id.llo_date_container);
        TextView fromDateView = layoutView.findViewById(R.id.txt_assign_date);
        TextView toDateView = layoutView.findViewById(R.id.txt_assign_date1);
        Button altFromButton = layoutView.findViewById(R.id.btn_alt_from);
        Button altToButton = layoutView.findViewById(R.id.btn_alt_to);
        com.google.android.material.floatingactionbutton.FloatingActionButton okayBtn = layoutView.findViewById(R.id.btn_all_okay);
        DatePicker fromDatePicker = layoutView.findViewById(R.id.date_Picker_from);
        DatePicker toDatePicker = layoutView.findViewById(R.id.date_picker_to);
        ConstraintLayout from = layoutView.findViewById(R.id.date_from);
        ConstraintLayout to = layoutView.findViewById(R.id.date_to);

        from.setVisibility(View.VISIBLE);
        to.setVisibility(View.GONE);

        final AlertDialog alertDialog = alertDialogBuilder.create();

        DateRangeDialogListener2 dialogListener = new DateRangeDialogListener2(this, fromDatePicker, dateFormatter, mDateFormat, alternateLayout, allLayout, fromDateView, toDatePicker, toDateView, okayBtn, alertDialog, altFromButton, altToButton, from, to);

        alertDialog.setOnShowListener(dialogListener);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Sums voucher_bills.amt for the customer's rows with bill_id '0' across the listed voucher
     * kinds. With a "from/to" range, only vouchers dated on or before the "to" end count;
     * otherwise every date counts. ifnull turns an empty match into 0, so the result is the text
     * of one number.
     */
    private String queryOnAccountTotal() {

        String mQuery = dateRange.contains("/") ? "select  cast(ifnull(sum(voucher_bills.amt),0) as varchar) from voucher_ledger inner join voucher_bills on\n" +
                "voucher_bills.bill_ledger_id = voucher_ledger.id and\n" +
                "voucher_ledger.master_id = voucher_bills.master_id\n" +
                "inner join vouchers on vouchers.master_id = voucher_ledger.master_id\n" +
                "where voucher_ledger.l_name = ? and voucher_bills.bill_id = '0' and\n" +
                "(vouchers.exp_view = 'Sales' OR vouchers.exp_view = 'Purchase'\n" +
                "OR vouchers.exp_view = 'Receipt' OR vouchers.exp_view = 'Payment' OR\n" +
                "vouchers.exp_view = 'Contra' OR vouchers.exp_view = 'Journal' OR\n" +
                "vouchers.exp_view = 'Debit Note' OR vouchers.exp_view = 'Credit Note') AND  vouchers.vch_date <= ? " :
                "select  cast(ifnull(sum(voucher_bills.amt),0) as varchar) from voucher_ledger inner join voucher_bills on\n" +
                        "voucher_bills.bill_ledger_id = voucher_ledger.id and\n" +
                        "voucher_ledger.master_id = voucher_bills.master_id\n" +
                        "inner join vouchers on vouchers.master_id = voucher_ledger.master_id\n" +
                        "where voucher_ledger.l_name = ? and voucher_bills.bill_id = '0' and\n" +
                        "(vouchers.exp_view = 'Sales' OR vouchers.exp_view = 'Purchase'\n" +
                        "OR vouchers.exp_view = 'Receipt' OR vouchers.exp_view = 'Payment' OR\n" +
                        "vouchers.exp_view = 'Contra' OR vouchers.exp_view = 'Journal' OR\n" +
                        "vouchers.exp_view = 'Debit Note' OR vouchers.exp_view = 'Credit Note')";

        // Appended to both query variants. The aggregate without GROUP BY still yields a single
        // row, so the loop below reads exactly one value.
        mQuery += " ORDER by vouchers.vch_date asc ";

        // The argument count must match the placeholders. For example, "A/B" binds the customer
        // name and B, while "all" binds only the name, because that query has no date placeholder.
        String[] mQueryArgs = dateRange.contains("/") ? new String[]{customerName, dateRange.split("/")[1]} : new String[]{customerName};
        Cursor mCursor =  billReadDb.rawQuery(mQuery, mQueryArgs);

        String mOnAccountValue = null;

        if (mCursor != null && mCursor.getCount() > 0 && mCursor.moveToFirst()){
            do {
               mOnAccountValue = mCursor.getString(0);
            }while (mCursor.moveToNext());
        }
        if (mCursor != null) {
            mCursor.close();
        }

        return mOnAccountValue;

    }

    /**
     * Same on-account sum as queryOnAccountTotal, but restricted to vouchers strictly before a
     * bound. The bound is the "from" end of a "from/to" range, or otherwise the books-from date
     * held in openingOnAccount.
     */
    private String queryOpeningBalance() {

        String mQuery = "select cast( ifnull(sum(voucher_bills.amt),0) as varchar ) from voucher_ledger inner join voucher_bills on\n" +
                "voucher_bills.bill_ledger_id = voucher_ledger.id and\n" +
                "voucher_ledger.master_id = voucher_bills.master_id\n" +
                "inner join vouchers on vouchers.master_id = voucher_ledger.master_id\n" +
                "where voucher_ledger.l_name = ? and voucher_bills.bill_id = '0' and\n" +
                "(vouchers.exp_view = 'Sales' OR vouchers.exp_view = 'Purchase'\n" +
                "OR vouchers.exp_view = 'Receipt' OR vouchers.exp_view = 'Payment' OR\n" +
                "vouchers.exp_view = 'Contra' OR vouchers.exp_view = 'Journal' OR\n" +
                "vouchers.exp_view = 'Debit Note' OR vouchers.exp_view = 'Credit Note')";
        AppUtils.logDebug("mOpeningValue _range:: " + dateRange);

        // The strict "<" keeps vouchers on the bound date itself out of this total.
        mQuery += " AND  vouchers.vch_date < ? ";
        String mOpeningFrom = dateRange.contains("/") ? dateRange.split("/")[0] : String.valueOf(openingOnAccount);

        mQuery +=" ORDER by vouchers.vch_date asc";
        Cursor mCursor =  billReadDb.rawQuery(mQuery, new String[]{customerName, mOpeningFrom});

        String mOnAccountValue = null;

        if (mCursor != null && mCursor.getCount() > 0 && mCursor.moveToFirst()){
            do {
                mOnAccountValue = mCursor.getString(0);
            }while (mCursor.moveToNext());
        }
        if (mCursor != null) {
            mCursor.close();
        }

        return mOnAccountValue;
    }

    private void initViews(){
        closeSearchButton = findViewById(R.id.close_search_btn_mo);
        appBar = findViewById(R.id.app_bar_mo);
        searchView = findViewById(R.id.search_view_common_mo);
        searchContainer = findViewById(R.id.layout_search_container_mo);
        today = new Date();
        customerStore = new CustomerDataStore(this);
        companyInfo = new CompanyRepository(this);
        outstandingDataSource = new OutstandingDataSource(this);
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        calendar = Calendar.getInstance();
        fontTypeface = Typeface.createFromAsset(getAssets(),"fontastique.ttf");
        sortStates = new HashMap<>();
        progressBar = findViewById(R.id.con_progress);
        floatingMenu = findViewById(R.id.floating_head_eo);
        pdfShareButton = findViewById(R.id.floating_share_as_pdf_eo);
        textShareButton = findViewById(R.id.floating_share_as_text_eo);
        printButton = findViewById(R.id.floating_print_doc_eo);
        noDataLayout =findViewById(R.id.llo_common_no_data);
        headerView = findViewById(R.id.txt_out_header);
        ImageView bottomIndicator = findViewById(R.id.img_bottom_indicator);
        CoordinatorLayout onAccountLayout = findViewById(R.id.coor_on_acc_details);
        moreInfoSheet = findViewById(R.id.layout_bottomsheet_more_info);
        // A single helper instance serves both the readable and the writable handles used by the
        // settings and company lookups.
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        readableDb = dbHelper.getReadableDatabase();
        writableDb = dbHelper.getWritableDatabase();
        ledgerQueries = new CompanyDatabaseHelper(this);
        outstandingCalculator = new DbReceiptDetails(this);
        // Bill data lives in a separate per-company database named by getActiveCompanyDb. If
        // opening it throws SQLiteException, the error is only logged and billReadDb stays null.
        billDatabase = valdelix.data.DbHelper.create(this, ledgerQueries.getActiveCompanyDb(readableDb));
        try {
            billReadDb = billDatabase.getReadableDatabase();
        }catch (SQLiteException e){
            AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());
        }

        // Every formatted amount in the summary and the shares is prefixed with this symbol and a
        // space.
        currencySymbol = companyInfo.getActiveCompanyCurrencySymbol(billReadDb);
        bills = new ArrayList<>();
        billsRecyclerView = findViewById(R.id.rcv_outstandings);
        closingBalanceView = findViewById(R.id.txt_out_closing_bal);
        subTotalView = findViewById(R.id.txt_out_sub_total);
        onAccountView = findViewById(R.id.txt_out_onaccount);
        TextView infoCaption = findViewById(R.id.txt_info_caption);
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy",Locale.getDefault());
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        settingsReader = new SettingsDao(this);
        // Order matters: todayRange and companyInfoText must be set before getCompanyAddress reads
        // them on the next lines.
        todayRange = ledgerQueries.getGuidValue(readableDb);
        signatureName = ledgerQueries.getActiveCompanyName(readableDb);
        companyInfoText = ledgerQueries.getActiveCidForDb(readableDb,writableDb);
        companyName = companyInfo.getCompanyAddress(todayRange, companyInfoText, readableDb);
        setupRecyclerView();

        subTotalLabel = findViewById(R.id.txt_lst_tot_amt);
        onAccountLabel = findViewById(R.id.txt_lst_tot_qty);
        subTotalLabel.setText("Sub Total");
        onAccountLabel.setText("On Account");

        onAccountAmountView = findViewById(R.id.txt_so_total_amount);
        onAccountTotalView = findViewById(R.id.txt_so_total_qty);
        headerAmountView = findViewById(R.id.txt_mos_tot_header_amt);
        voucherDateView = findViewById(R.id.txt_mos_vch_date);

        // maxDate is the latest voucher date in yyyy-MM-dd form. It is reformatted to dd MMM yyyy
        // for the "as of" caption, and "as of All Records" is used when it is null. The PDF header
        // reuses this caption.
        maxDate = outstandingDataSource.getVoucherDateBoundary("max");
        detailsContainer = findViewById(R.id.llo_mos_details_container);

        detailsContainer.setVisibility(View.GONE);
        try {
            voucherDateView.setText(maxDate != null ? "as of " + displayDateFormat.format(isoDateFormat.parse(maxDate)) : "as of All Records");
        }catch (Exception e){
            // leave the caption unchanged when the date can't be parsed
        }

        openingOnAccount = queryCompanyInfo();
    }

    /**
     * Inverted on purpose: true, meaning search is active, collapses the app bar, and false
     * expands it.
     */
    private void setAppBarExpanded(boolean expanded){
        appBar.setExpanded(!expanded,true);
    }

    /**
     * Builds a circular reveal or hide on the search container. The centre is horizontally in the
     * middle and vertically a small dimension offset from the top; the radius is the distance from
     * that centre to a top corner. For example, a width of 1080 gives cx 540, and with cy 16 the
     * radius is hypot(540, 16), about 540.2.
     */
    private void animateSearchBar(final boolean show){

        View myView = searchContainer;
        int cx = myView.getWidth() / 2;
        int cy = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);

        float finalRadius = (float) Math.hypot(cx,cy);

        Animator anim;
        if (show){

            anim = ViewAnimationUtils.createCircularReveal(myView,cx,cy,0,finalRadius);
        }else {

            anim = ViewAnimationUtils.createCircularReveal(myView,cx,cy,finalRadius,0);
        }

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // On show, focus moves to the search text and the status bar turns black. On hide,
                // the saved statusBarColor comes back at animation start.
                if (show){

                    searchEditText.requestFocus();
                    moreInfoSheet.setVisibility(View.GONE);
                    getWindow().setStatusBarColor(ContextCompat.getColor(MyOutstandings.this, R.color.black));
                }else {

                    moreInfoSheet.setVisibility(View.GONE);
                    getWindow().setStatusBarColor(statusBarColor);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The container is made INVISIBLE only when the hide animation ends, so the
                // shrinking circle stays visible while it runs. Elevation 5 is restored because
                // rp_search set it to 0.
                if (!show){

                   appBar.setElevation(5f);
                   moreInfoSheet.setVisibility(View.GONE);
                   searchContainer.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The container must be visible before a reveal starts, or the growing circle would draw
        // nothing.
        if (show){
            searchContainer.setVisibility(View.VISIBLE);
        }

        anim.start();

    }

    /**
     * Converts a yyyy-MM-dd string to dd MMM yyyy. On a ParseException the stack trace is printed
     * and null is returned.
     */
    private String formatDate(String mDate){

        String dateString = null;

        try {
            dateString = displayDateFormat.format(isoDateFormat.parse(mDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateString;
    }

    /**
     * Returns "<due date as dd MMM yyyy>/<day difference>", and callers split it on "/". The
     * display pattern contains no slash, so the split always gives two parts. today goes through
     * format and parse to drop its time of day, so both dates sit at midnight.
     */
    private String formatDateWithDueDays(String mDate){

        String mWithDueDays = null;

        try {
            // The result follows daysBetween's rules. A due date 3 days in the past gives " 3",
            // one 3 days ahead gives "-3", and today gives "0".
            String dateDiff =  daysBetween(isoDateFormat.parse(isoDateFormat.format(today)), isoDateFormat.parse(mDate));
            mWithDueDays = displayDateFormat.format(isoDateFormat.parse(mDate)) + "/"+dateDiff ;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return mWithDueDays;
    }
    /**
     * Formats a non-negative amount with the decimal or integer helper; a null amount becomes "0".
     * The result is always "<symbol> <value>". createPdf calls this only for amounts that don't
     * start with "-", for the Cr column.
     */
    private String formatAmount(String mAmount) {
        String mValue = null;
        if (mAmount != null) {
            if (!mAmount.startsWith("-")) {
                if (AppUtils.containsDecimal(mAmount)) {

                    mValue = AppUtils.formatDecimalAmount(mAmount);

                }
                else {
                    mValue = AppUtils.formatIntegerAmount(mAmount);

                }
            } else if (mAmount.startsWith("-")) {

                mValue = null;

            }
        }
        else {

            mValue = "0";

        }

        mValue = currencySymbol+ " "+mValue;

        return mValue;
    }

    /**
     * Passes the current bills list, so the PDF keeps whatever sort order the screen shows.
     * printAction true sends the file to the print framework instead of the viewer.
     */
    private void sharePdf(boolean printAction) {

        PdfShareTask sharePdfTask = new PdfShareTask(printAction);
        sharePdfTask.execute(bills);

    }

    private void shareText(){

        TextShareTask task = new TextShareTask();
        task.execute(bills);

    }

    /**
     * Asks for a number of days and applies it as an overdue or upcoming range, depending on
     * rangeType ("over_due" or "upcoming"). negativeBtn is bound to txt_okay and applies the
     * value; positiveBtn is bound to txt_cancel and only closes the dialog.
     */
    private void showCustomDaysDialog(final String rangeType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(this).inflate(R.layout.custom_days, null);
        TextView positiveBtn = view.findViewById(R.id.txt_cancel);
        TextView negativeBtn = view.findViewById(R.id.txt_okay);
        final EditText daysEditText = view.findViewById(R.id.edt_my_custom_bank_name);
        final LinearLayout dialogLayout = view.findViewById(R.id.l_layout_other_bank_Details);

        builder.setView(view);
        dateDialog = builder.create();

        negativeBtn.setTypeface(fontTypeface);
        positiveBtn.setTypeface(fontTypeface);

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // slideOutView cancels dateDialog when its animation ends, so the dialog closes
                // after the slide instead of at once.
                if (dateDialog.isShowing()){

                    slideOutView(dialogLayout);
                }

                // apply the entered number of days as the range
                try {
                // An empty or non-numeric entry throws NumberFormatException before any range
                // setter runs, so the list is left unchanged and only a log line is written.
                if (rangeType.equals("upcoming")){

                    setUpcomingRange(Integer.parseInt(daysEditText.getText().toString()));
                }
                else if (rangeType.equals("over_due")){

                    setOverdueRange(Integer.parseInt(daysEditText.getText().toString()));
                }
                } catch (NumberFormatException e) {
                    AppUtils.logDebug("invalid days value: " + e.getMessage());
                }

            }
        });

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dateDialog.isShowing()){
                    slideOutView(dialogLayout);
                }
            }
        });

        dateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                slideInView(dialogLayout);

            }
        });
        // A transparent window background lets only the sliding inner layout show.
        dateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dateDialog.show();
    }


    /**
     * Sets dateRange to a single ISO date `days` days before today. queryBills then keeps bills
     * whose due or bill date is on or before it. For example, days 10 keeps everything due at
     * least ten days ago. The shared calendar is reset to today first because add() mutates it;
     * today is fixed when the activity is created.
     */
    private void setOverdueRange(int days) {

        calendar.setTime(today);
        rangeFrom = isoDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DATE, -(days));
        rangeTo = isoDateFormat.format(calendar.getTime());
        dateRange = rangeTo;
        loadBills();
        rangeFrom = null;
        rangeTo = null;

    }

    /**
     * Sets dateRange to "today/today+days", which queryBills turns into an inclusive BETWEEN,
     * because the menu sets customDateFlag to 0 first. For example, days 20 keeps bills dated from
     * today through twenty days ahead.
     */
    private void setUpcomingRange(int days) {

        calendar.setTime(today);
        rangeFrom = isoDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DATE,days);
        rangeTo = isoDateFormat.format(calendar.getTime());
        dateRange = rangeFrom+"/"+rangeTo;
        loadBills();
        rangeFrom = null;
        rangeTo = null;
    }

    /**
     * The content starts INVISIBLE and is slid in from onShow, so the slide runs only once the
     * dialog is on screen. Each choice cancels the dialog before starting its share task.
     */
    private void showShareDialog() {
        Typeface myFontTypeFace = Typeface.createFromAsset(getAssets(), "Quicksand Bold-use.otf");
        AlertDialog.Builder builder = new AlertDialog.Builder(MyOutstandings.this);
        final View viewInflated = LayoutInflater.from(MyOutstandings.this).inflate(R.layout.share_details_alert, null);
        final ConstraintLayout overAllView =  viewInflated.findViewById(R.id.over_all_container);
        overAllView.setVisibility(View.INVISIBLE);
        ImageView shareAsPdf = viewInflated.findViewById(R.id.share_as_pdf);
        ImageView shareAsText = viewInflated.findViewById(R.id.share_as_text);
        builder.setView(viewInflated);
        shareDialog = builder.create();
        shareAsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog.isShowing()){
                    shareDialog.cancel();
                }
                shareText();
            }
        });

        shareAsPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (shareDialog.isShowing()){
                    shareDialog.cancel();
                }

                sharePdf(false);

            }
        });

        shareDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                revealSlideIn(overAllView);

            }
        });

        shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         shareDialog.show();

    }

    /**
     * The fixed 200 ms duration replaces whatever the animation resource declares. The view is
     * made visible before the animation starts so the slide is seen.
     */
    private void slideInView(View view){
        Animation slide = AnimationUtils.loadAnimation(this,
                R.anim.slide_left_in);

        slide.setDuration(200);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide);

    }

    /**
     * Reorders bills in place, builds a new OutstandingAdapter and sets it on the list; a null or
     * empty list returns without touching the adapter. For "amt" and "name", a false state
     * reverses the current order rather than sorting descending, so it yields descending only when
     * the list was just sorted ascending. "date" sorts explicitly both ways.
     */
    private void sortBills(String key,boolean state) {

         switch (key){
             case "amt":
                 if (state) {
                     if (bills != null && bills.size() > 0) {
                         Collections.sort(bills, new Comparator<RecordItem>() {
                             @Override
                             public int compare(RecordItem recordItem, RecordItem t1) {

                                 // Compares absolute values parsed as Float from getCity, the same
                                 // value the shares print as Amount. For example, "-500" and "300"
                                 // compare as 500 and 300, so 300 comes first. A non-numeric value
                                 // throws NumberFormatException.
                                 Float a = recordItem.getCity().startsWith("-") ? Float.parseFloat(recordItem.getCity()) * -1 : Float.valueOf(recordItem.getCity());
                                 Float b = t1.getCity().startsWith("-") ? Float.parseFloat(t1.getCity()) * -1 : Float.valueOf(t1.getCity());
                                 return a.compareTo(b);

                             }
                         });
                         billsAdapter = new OutstandingAdapter(MyOutstandings.this, bills, "mainoutstanding", currencySymbol);
                     }
                     else {
                         return;
                     }
                 }
                 else {
                     if (bills != null && bills.size() > 0) {
                         Collections.reverse(bills);
                         billsAdapter = new OutstandingAdapter(MyOutstandings.this, bills, "mainoutstanding", currencySymbol);
                     }
                     else {
                         return;
                     }
                 }
             break;
             case "name":
                 if(state){
                     if (bills != null && bills.size() > 0) {
                         Collections.sort(bills, new Comparator<RecordItem>() {
                             @Override
                             public int compare(RecordItem recordItem, RecordItem t1) {

                                 return recordItem.getTitle().compareTo(t1.getTitle());

                             }
                         });
                         billsAdapter = new OutstandingAdapter(MyOutstandings.this, bills, "mainoutstanding", currencySymbol);
                     }
                     else {
                         return;
                     }
                 }
                 else {
                     if (bills != null && bills.size() > 0) {
                         Collections.reverse(bills);
                         billsAdapter = new OutstandingAdapter(MyOutstandings.this, bills, "mainoutstanding", currencySymbol);
                     }
                     else {
                         return;
                     }
                 }
             break;
             case "date":
                 if (state){
                     if (bills != null && bills.size() > 0) {
                         Collections.sort(bills, new Comparator<RecordItem>() {
                             @Override
                             public int compare(RecordItem recordItem, RecordItem t1) {

                                 // Plain string comparison of getSubtitle. Dates in yyyy-MM-dd
                                 // form sort lexicographically in the same order as
                                 // chronologically.
                                 return recordItem.getSubtitle().compareTo(t1.getSubtitle());

                             }
                         });
                         billsAdapter = new OutstandingAdapter(MyOutstandings.this, bills, "mainoutstanding", currencySymbol);
                     }
                     else {
                         return;
                     }
                 }
                 else {
                     if (bills != null && bills.size() > 0) {
                         Collections.sort(bills, new Comparator<RecordItem>() {
                             @Override
                             public int compare(RecordItem recordItem, RecordItem t1) {

                                 return t1.getSubtitle().compareTo(recordItem.getSubtitle());

                             }
                         });
                         billsAdapter = new OutstandingAdapter(MyOutstandings.this, bills, "mainoutstanding", currencySymbol);
                     }
                     else {
                         return;
                     }
                 }
             break;
             default:
                 return;
         }

        // Replacing billsAdapter here also means later search filtering runs against the sorted
        // adapter.
        billsRecyclerView.setAdapter(billsAdapter);
    }

    private void setupRecyclerView() {
        // The layout's size is declared independent of the adapter contents, which skips relayout
        // when items change.
        billsRecyclerView.setHasFixedSize(true);
        billsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
    /**
     * Gets the searchable configuration for this activity and restyles the embedded SearchView.
     * The magnifier icon is removed from its parent, the close button is tinted, and the text
     * colors and transparent plate are set before the listener is attached.
     */
    private void setupSearchView() {
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        ImageView searchMagIcon =  searchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup)searchMagIcon.getParent()).removeView(searchMagIcon);

        ImageView closeBtn = searchView.findViewById(R.id.search_close_btn);
        closeBtn.setColorFilter(ContextCompat.getColor(this,R.color.colorPrimaryDark));

        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(this,R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        searchView.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Returning false leaves submit handling to the SearchView's default behaviour, since
        // filtering already happens on every change.
        return false;
    }

    /**
     * Case-insensitive substring match on each bill's title, the bill number. Matches go to the
     * adapter while bills stays whole, so an empty query, which every title contains, restores the
     * full list. Nothing happens when no bills are loaded.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        if (bills != null && bills.size() > 0) {
            final ArrayList<RecordItem> filteredItems = new ArrayList<>();
            if (newText != null) {

                for (RecordItem item : bills) {

                    if (item.getTitle().toLowerCase().contains(newText.toLowerCase())){

                        filteredItems.add(item);
                    }
                }
                billsAdapter.setItems(filteredItems);
            }
        }
        return true;
    }

    /**
     * Formats an amount without the currency symbol. A null value or one starting with "0" shows
     * as zero. Negatives lose every "-" and, in mode "0", get a leading "-"; in mode "1" they get
     * " Dr" and positives get " Cr". For example, "-1250.5" in mode "1" becomes
     * formatDecimalAmount("1250.5") + " Dr". With any other mode, a non-zero amount leaves the
     * value null.
     */
    private String formatSignedAmount(String mAmount) {
        String mValue = null;
        if (mAmount != null && !mAmount.startsWith("0")) {
            if (mAmount.startsWith("-")) {

                mAmount = mAmount.replace("-", "");
                    if (ledgerShareMode.equals("0")) {
                        mValue = AppUtils.containsDecimal(mAmount) ? "-" + AppUtils.formatDecimalAmount(mAmount)
                                : "-" + AppUtils.formatIntegerAmount(mAmount);
                    } else if (ledgerShareMode.equals("1")) {

                        mValue = AppUtils.containsDecimal(mAmount) ? AppUtils.formatDecimalAmount(mAmount) + " Dr"
                                : AppUtils.formatIntegerAmount(mAmount) + " Dr";
                    }
            } else if (mAmount.startsWith("-")) {
                mValue = null;
            } else {
                if (ledgerShareMode.equals("0")) {
                    mValue = AppUtils.containsDecimal(mAmount) ? AppUtils.formatDecimalAmount(mAmount)
                            : AppUtils.formatIntegerAmount(mAmount);
                } else if (ledgerShareMode.equals("1")) {

                    mValue = AppUtils.containsDecimal(mAmount) ? AppUtils.formatDecimalAmount(mAmount) + " Cr"
                            : AppUtils.formatIntegerAmount(mAmount) + " Cr";
                }
            }
        }
            else {
            mValue = AppUtils.formatIntegerAmount("0");
            }

        AppUtils.logDebug("reArrange:: " + mValue);

        return mValue;
    }


    /**
     * Produces the Dr column text for the PDF in mode "1". The sign is always dropped, a null
     * value or one starting with "0" gives "0", and the currency symbol plus a space is prefixed.
     */
    private String formatDebitAmount(String mAmount) {

        String mValue = "0";

        if (mAmount != null && !mAmount.startsWith("0")) {
            if (mAmount.startsWith("-")) {
                boolean adcFlag = AppUtils.containsDecimal(mAmount);
                mAmount = mAmount.replace("-", "");
                mValue = !adcFlag ? AppUtils.formatIntegerAmount(mAmount)
                        : AppUtils.formatDecimalAmount(mAmount);
            } else if (mAmount.startsWith("-")) {
                mValue = null;
            } else {
                mValue = !AppUtils.containsDecimal(mAmount) ? AppUtils.formatIntegerAmount(mAmount)
                        : AppUtils.formatDecimalAmount(mAmount);
            }
        }
        mValue = currencySymbol+ " "+mValue;

        return mValue;

    }
    /**
     * While searching, the first back press clears the query and the next one, with the text
     * empty, closes the search bar. Only when search is inactive does back leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (searchActive) {

            if (searchEditText.getText().toString().isEmpty()) {
                searchActive = false;
                animateSearchBar(searchActive);
                setAppBarExpanded(searchActive);
            }
            else {
                searchEditText.setText("");
            }
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Shared by both buttons of the custom-days dialog. When the slide ends it hides the view and
     * cancels dateDialog, and any exception there is only logged.
     */
    private void slideOutView(final View view){

        Animation slide = AnimationUtils.loadAnimation(this,
                R.anim.slide_right_out);

        slide.setDuration(200);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    view.setVisibility(View.INVISIBLE);
                    dateDialog.cancel();
                }
                catch (Exception e){
                    AppUtils.logDebug("error on history closing alert window: " + e.getMessage());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(slide);
    }

    /**
     * Same slide-in as slideInView, but with the activity as an explicit context because it is
     * called from inside the share dialog's listener.
     */
    private void revealSlideIn(View view){
        Animation slide = AnimationUtils.loadAnimation(MyOutstandings.this,
                R.anim.slide_left_in);

        slide.setDuration(200);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide);

    }

    /**
     * Returns the whole-day gap with a sign prefix: " " when date2 is before date1, "-" when it is
     * after, and nothing when they are equal. java.util.Date.compareTo returns exactly -1, 0 or 1.
     * Rounding the millisecond gap divided by 86,400,000 absorbs 23- or 25-hour days around clock
     * changes.
     */
    private String daysBetween(Date date1, Date date2) {

        String sign = date2.compareTo(date1) == -1 ? " " : date2.compareTo(date1) == 1 ? "-" : "";

        return sign + Long.toString(Math.round(Math.abs(date1.getTime() - date2.getTime()) / (24.0 * 60 * 60 * 1000)));
    }


    /**
     * doInBackground runs the bill queries off the main thread. onPostExecute, on the main thread,
     * swaps in the new list and adapter and computes the on-account figure as closing balance
     * minus sub total. For example, a closing balance of 1500 and a sub total of 1200 give an
     * on-account of 300.
     */
    class LoadBillsTask extends AsyncTask<String, Void, OutstandingAdapter> {

        BigDecimal outstandingAmount;
        BigDecimal subTotalAmount;
        BigDecimal onAccountAmount;
        ArrayList<RecordItem> loadedBills;

        @Override
        protected OutstandingAdapter doInBackground(String... voids) {
            loadedBills = collectBills();
            return new OutstandingAdapter(MyOutstandings.this, loadedBills,"mainoutstanding",currencySymbol);
        }

        @Override
        protected void onPostExecute(OutstandingAdapter outstandingAdapter) {

            // The list and adapter are swapped only here, after the background work ends, so
            // sorting, search and sharing see the new data only once the load finishes.
            bills = loadedBills;
            billsAdapter = outstandingAdapter;

            AppUtils.logDebug("myOutstandingsAdapter itemcount:: " + outstandingAdapter.getItemCount());
            AppUtils.logDebug("outstanding:: " +outstandingCalculator.getClosingBalance(customerName));
            AppUtils.logDebug("sum:: " + subTotalSum);

            // Both the closing balance string and subTotalSum must be numeric text for these
            // BigDecimal constructors. collectBills guarantees subTotalSum is at least "0".
            outstandingAmount = new BigDecimal(outstandingCalculator.getClosingBalance(customerName));
            subTotalAmount = new BigDecimal(subTotalSum);

            AppUtils.logDebug("myOutstandingsAdapter bg1:: " + outstandingAmount);
            AppUtils.logDebug("myOutstandingsAdapter bg2:: " + subTotalAmount);
            onAccountAmount = outstandingAmount.subtract(subTotalAmount);

            AppUtils.logDebug("myOutstandingsAdapter bg3:: " + onAccountAmount);

            progressBar.setVisibility(View.GONE);
            // The adapter is attached only when it has rows. Otherwise the no-data layout is
            // shown, and the old adapter, whose list onPreExecute cleared, stays attached and
            // empty.
            if (outstandingAdapter.getItemCount() > 0){
                noDataLayout.setVisibility(View.GONE);
                billsRecyclerView.setAdapter(outstandingAdapter);

            }else {
                noDataLayout.setVisibility(View.VISIBLE);
            }

            String mOnAccountTotal =  queryOnAccountTotal();
            String mOpeningValue =   queryOpeningBalance();

            // On account amounts fetch
            BigDecimal _mOnAcc = new BigDecimal("0");
            BigDecimal _mSubTot = new BigDecimal("0");
            BigDecimal mOnAccOpening = new BigDecimal("0");

            _mOnAcc = _mOnAcc.add(new BigDecimal(mOnAccountTotal));
            AppUtils.logDebug("_mOnAcc :: " + _mOnAcc);
            mOnAccOpening = mOnAccOpening.add(new BigDecimal(mOpeningValue));
            AppUtils.logDebug("mOnAccOpening :: " + mOnAccOpening);

            _mOnAcc = _mOnAcc.add(mOnAccOpening);
            AppUtils.logDebug("_mOnAccFinal :: " + _mOnAcc);

            // Outstanding Value

            subTotalView.setText(currencySymbol+" "+formatSignedAmount(String.valueOf(subTotalSum)));
            // All three summary views use "<symbol> " plus formatSignedAmount. The share tasks
            // later read these exact texts back, so any change to this format also changes the
            // shared output.
            closingBalanceView.setText(currencySymbol+" "+formatSignedAmount(outstandingCalculator.getClosingBalance(customerName)));

            onAccountView.setText(currencySymbol+" "+formatSignedAmount(String.valueOf(onAccountAmount)));


            _mSubTot = _mSubTot.add(new BigDecimal(String.valueOf(subTotalSum)));
            AppUtils.logDebug("_mSubTot :: " + _mSubTot);

            BigDecimal _mFinalValue  = new BigDecimal("0");
            _mFinalValue = _mOnAcc.add(_mSubTot);
            AppUtils.logDebug("_mFinalValue :: " + _mFinalValue);

            // Type 0 fills the detail rows and shows the closing balance in the header. Any other
            // type hides them and shows the sub total. In both cases every "-" is removed from the
            // header text, so a value like "<symbol> -1,200" appears as "<symbol> 1,200".
            if (displayValueType == 0){
                String mdata = closingBalanceView.getText().toString();
                detailsContainer.setVisibility(View.VISIBLE);
                onAccountAmountView.setText(subTotalView.getText().toString());
                onAccountTotalView.setText(onAccountView.getText().toString());
                headerAmountView.setText(mdata.toString().contains("-") ? mdata.toString().replace("-","") : mdata.toString());
            }else {
                String subTotal = subTotalView.getText().toString();
                detailsContainer.setVisibility(View.GONE);
                headerAmountView.setText(subTotal.contains("-") ? subTotal.replace("-","") : subTotal);

            }

        }

        @Override
        protected void onPreExecute() {
            noDataLayout.setVisibility(View.GONE);
            // Reset so a stale sum from the previous range can't survive if this load's sum cursor
            // were not read.
            subTotalSum = "";
            AppUtils.logDebug("before sum:: "+subTotalSum);
            progressBar.setVisibility(View.VISIBLE);
            // Emptying the old list and notifying the adapter removes stale rows while the new
            // query runs. This is only done when an adapter is attached.
            if (bills != null && bills.size() > 0) {
                if (billsAdapter != null) {
                    bills.clear();
                    billsAdapter.notifyDataSetChanged();
                }
            }

        }

        /**
         * A fresh list is built on each load and replaces bills in onPostExecute. onPreExecute
         * cleared the old list, so the previous adapter empties while the query runs.
         */
        public ArrayList<RecordItem> collectBills(){
            ArrayList<RecordItem> mBills = new ArrayList<>();
            ArrayList<RecordItem> bals = new ArrayList<>();
            // queryBills returns two wrapped cursors: index 0 holds the bill rows and index 1 the
            // single SUM row.
            bals = queryBills(customerName,dateRange,intentType,voucherType,customDateFlag);

            // checking if any results are present
            if (bals.size() > 0) {

                for (int k= 0 ; k < bals.size() ; k++){
                    Cursor mListCursor = bals.get(k).getCursor();
                          if ( k == 0){
                              if (mListCursor.getCount() > 0 && mListCursor.moveToFirst()) {
                                  do {
                                      // Columns 0 to 3 are bill_no, bill_date, due_date and
                                      // pending_balance, in the order queryBills selects them.
                                      mBills.add(new RecordItem(mListCursor.getString(0),mListCursor.getString(1),mListCursor.getString(2),mListCursor.getString(3)));
                                  } while (mListCursor.moveToNext());
                              }

                          } else if (k == 1){
                              if (mListCursor.getCount() > 0 && mListCursor.moveToFirst()) {
                                  do {

                                      AppUtils.logDebug("cursor value:: " + mListCursor.getString(0));

                                      // A SUM over no rows gives NULL, which becomes "0" here so
                                      // that onPostExecute can build a BigDecimal from it.
                                      subTotalSum = mListCursor.getString(0);
                                      subTotalSum = subTotalSum != null ? subTotalSum  : "0";

                                  } while (mListCursor.moveToNext());
                              }
                          }
                    // Both cursors are opened by queryBills and closed only here, once each has
                    // been read.
                    mListCursor.close();

                }
            }

            return mBills;
        }
    }

    /**
     * Builds a new task on every call, because an AsyncTask instance may be executed only once.
     * The task reads dateRange and customDateFlag when it runs, so callers set those first.
     */
    final void loadBills(){

        LoadBillsTask task = new LoadBillsTask();
        task.execute();
    }
    /**
     * Builds two queries with identical WHERE clauses, one for the bill rows and one for their
     * pending-balance SUM. vch_type is filtered unless the type is null or "all", compared without
     * case. The date column is due_date for view mode "0" and bill_date for mode "1". A null range
     * or "all" adds no date clause.
     */
    public ArrayList<RecordItem> queryBills(String mCustomer, String _range, String mIntentType, String mVchType,int amICustomDate) {

        AppUtils.logDebug("getValues range:: " +_range);
        AppUtils.logDebug("getValues mVchType:: " +mVchType);
        AppUtils.logDebug("getValues amICustomDate:: " +amICustomDate);

        ArrayList<RecordItem> _bals = new ArrayList<>();
        String sql = " SELECT bill_no,bill_date,due_date,pending_balance  FROM voucher_bal WHERE name=?  ";
        String[] queryArgs = new String[]{mCustomer};
        List<String> rangeArgs = new ArrayList<>();

        if (mVchType != null && !mVchType.toLowerCase().equals("all")) {

            sql = " SELECT bill_no,bill_date,due_date,pending_balance  FROM voucher_bal WHERE name=?   AND  vch_type = ? ";
            queryArgs = new String[]{mCustomer, mVchType};

        }

        // "overall" and "comeall" compare against SQLite's date(), the current date in UTC. A
        // "from/to" pair uses an inclusive BETWEEN, unless amICustomDate is non-zero, in which
        // case only "<= to" applies. A single date means "on or before". For example, mode "0"
        // with "A/B" and flag 0 appends "due_date BETWEEN ? AND ?" and binds A and B.
        if (_range != null && !_range.equals("all")) {

            if (outViewMode != null && outViewMode.equals("0")) {

                if (_range.equals("overall")) {

                    sql += " AND  due_date <= date() ";

                } else if (_range.equals("comeall")) {

                    sql += " AND  due_date > date() ";
                } else {

                    if (_range.contains("/")) {
                        if (amICustomDate == 0) {
                            sql += " AND  due_date BETWEEN ? AND ? ";
                            rangeArgs.add(_range.split("/")[0]);
                            rangeArgs.add(_range.split("/")[1]);
                        } else {
                            sql += " AND  due_date <= ? ";
                            rangeArgs.add(_range.split("/")[1]);
                        }

                    } else {
                        sql += " AND  due_date <= ? ";
                        rangeArgs.add(_range);

                    }
                }
            } else if (outViewMode != null && outViewMode.equals("1")) {

                if (_range.equals("overall")) {

                    sql += " AND  bill_date <= date() ";

                } else if (_range.equals("comeall")) {

                    sql += " AND  bill_date > date() ";
                } else {

                    if (_range.contains("/")) {

                        if (amICustomDate == 0) {
                            sql += " AND  bill_date BETWEEN ? AND ? ";
                            rangeArgs.add(_range.split("/")[0]);
                            rangeArgs.add(_range.split("/")[1]);
                        } else {
                            sql += " AND  bill_date <= ? ";
                            rangeArgs.add(_range.split("/")[1]);
                        }

                    } else {
                        sql += " AND  bill_date <= ? ";
                        rangeArgs.add(_range);

                    }

                }

            }
        }


                // This chain must append the same placeholders in the same order as sql above,
                // because a single boundArgs array is bound to both queries. A filter added to one
                // query must also be added to the other.
                String totalSql = "SELECT CAST(SUM(pending_balance) AS VARCHAR )as amt FROM voucher_bal WHERE name =? ";
        if (mVchType != null && !mVchType.toLowerCase().equals("all")) {

            totalSql = "SELECT CAST(SUM(pending_balance) AS VARCHAR )as amt FROM voucher_bal WHERE name =?  AND  vch_type = ? ";

        }

                if (_range != null && !_range.equals("all")) {

                    if (outViewMode != null && outViewMode.equals("0")) {

                        if (_range.equals("overall")) {

                            totalSql += " AND  due_date <= date() ";

                        } else if (_range.equals("comeall")) {

                            totalSql += " AND  due_date > date() ";

                        } else {

                            if (_range.contains("/")) {

                                totalSql = amICustomDate == 0 ?  totalSql + " AND  due_date BETWEEN ? AND ? " :
                                        totalSql + " AND  due_date <= ? ";

                            } else {
                                totalSql += " AND  due_date <= ? ";

                            }
                        }
                    } else if (outViewMode != null && outViewMode.equals("1")) {

                        if (_range.equals("overall")) {

                            totalSql += " AND  bill_date <= date() ";

                        } else if (_range.equals("comeall")) {

                            totalSql += " AND  bill_date > date() ";

                        } else {

                            if (_range.contains("/")) {
                                totalSql = amICustomDate == 0 ? totalSql + " AND  bill_date BETWEEN ? AND ? " :
                                        totalSql + " AND  bill_date <= ? ";

                            } else {
                                totalSql += " AND  bill_date <= ? ";

                            }

                        }

                    }

                }


        // The argument order matches the placeholder order: customer name, then the optional
        // vch_type, then the range ends.
        List<String> allArgs = new ArrayList<>(Arrays.asList(queryArgs));
        allArgs.addAll(rangeArgs);
        String[] boundArgs = allArgs.toArray(new String[0]);

        // Both cursors are returned open. collectBills iterates and closes them.
        Cursor _bills = billReadDb.rawQuery(sql, boundArgs);
        Cursor _onAccount = billReadDb.rawQuery(totalSql, boundArgs);

        AppUtils.logDebug("sql " + sql);
        AppUtils.logDebug("sql1 " + totalSql);
        AppUtils.logDebug("customername " + mCustomer);
        AppUtils.logDebug("range " + _range);
        _bals.add(new RecordItem("List",_bills));
        _bals.add(new RecordItem("Sum",_onAccount));

        return _bals;
    }

    private String queryCompanyInfo(){

        String mBooksFrom = "";

        mBooksFrom = companyInfo.getBooksFrom(billReadDb);

        return mBooksFrom;
    }

    /**
     * Returns "today/today", which queryBills turns into a BETWEEN that matches only that one
     * date. today is the activity's creation date, not the moment of the tap.
     */
    private String todayRangeString() {
        String mFrom = isoDateFormat.format(today);
        String mTo = isoDateFormat.format(today);
        mFrom = mFrom + "/" + mTo;
        return mFrom;
    }

    /**
     * An action other than "text", "pdf" or "print" does nothing.
     */
    private void shareAs(String action) {
        switch (action) {


            case "text":
                shareText();
                break;
            case "pdf":
                sharePdf(false);
                break;
            case "print":
                sharePdf(true);
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCount != 1) {
            resumeCount = 1;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rp_category, menu);

        // Items are found by position inside their submenus, so reordering the menu resource
        // changes which items get hidden and checked here.
        MenuItem menuBalanceByDate = menu.findItem(R.id.more_more).getSubMenu().getItem(2);
        MenuItem groupName = menu.findItem(R.id.more_sort_by).getSubMenu().getItem(1);
        //for hide
        groupName.setVisible(false);
        menuBalanceByDate.setVisible(false);
        //for hide
        MenuItem groupObject = menu.findItem(R.id.rp_group_by);
        groupObject.setVisible(false);
        MenuItem nameOdSort = menu.findItem(R.id.more_sort_by).getSubMenu().getItem(1);
        nameOdSort.setChecked(true);

        MenuItem noOfDays = menu.findItem(R.id.rp_no);
        noOfDays.setVisible(false);

        MenuItem setting = menu.findItem(R.id.rp_setting);
        setting.setVisible(false);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every selected item is marked checked before dispatch, including non-checkable ones such
        // as home and search.
        item.setChecked(true);
        switch (item.getItemId()) {

            case R.id.rp_all:
                // Every range item resets customDateFlag to 0 before changing dateRange, so a
                // later list reload uses BETWEEN again. Only rp_custom sets it to 1.
                customDateFlag = 0;
                dateRange = "all";
                loadBills();

                return true;


            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.rp_today:
                customDateFlag = 0;
                dateRange = todayRangeString();
                loadBills();

                return true;


            case R.id.rp_date:

                // Tapping the active column toggles its direction; switching columns starts the
                // new column ascending. For example, date ascending, then date again, gives
                // descending. Name next gives name ascending with sortKey "n", and date again
                // gives date ascending.
                if (sortKey.equals("d")){
                    if(sortStates.containsKey("date")){
                        sortStates.put("date",!(sortStates.get("date")));
                    }
                    else {
                       sortStates.put("date",true);
                    }
                }
                else{

                    sortStates.put("date",true);
                    sortKey = "d";
                }
                sortBills("date",sortStates.get("date"));
                return true;

            case R.id.rp_name:

                if (sortKey.equals("n")){
                    if(sortStates.containsKey("name")){
                        sortStates.put("name",!(sortStates.get("name")));
                    }
                    else {
                        sortStates.put("name",true);
                    }
                }
                else{

                    sortStates.put("name",true);
                    sortKey = "n";
                }
                sortBills("name",sortStates.get("name"));
                return true;

            case R.id.rp_amt:
                if (sortKey.equals("a")){
                    if(sortStates.containsKey("amt")){
                        sortStates.put("amt",!(sortStates.get("amt")));
                    }
                    else {
                        sortStates.put("amt",true);
                    }
                }
                else{

                    sortStates.put("amt",true);
                    sortKey = "a";
                }
                sortBills("amt",sortStates.get("amt"));
                return true;

            // Elevation is dropped to 0 while searching; the hide animation puts it back to 5.
            case R.id.rp_search:
                appBar.setElevation(0);
                searchView.setIconifiedByDefault(false);
                searchView.setIconified(false);
                searchEditText.setHint("Search Bill no ...");
                searchActive = true;
                setAppBarExpanded(searchActive);
                animateSearchBar(searchActive);

                return true;

            case R.id.rp_cross_10:
                customDateFlag = 0;
                setOverdueRange(10);
                return true;
            case R.id.rp_cross_100:
                customDateFlag = 0;
                setOverdueRange(100);
               return true;
            case R.id.rp_cross_20:
                customDateFlag = 0;
                setOverdueRange(20);
                return true;
            case R.id.rp_cross_50:
                customDateFlag = 0;
                setOverdueRange(50);
                return true;
            case R.id.rp_cross_all:
                customDateFlag = 0;
                dateRange =  "overall";
                loadBills();
                return true;
            case R.id.rp_cross_custom:
                customDateFlag = 0;
                showCustomDaysDialog("over_due");

                return true;
            case R.id.rp_come_10:
                customDateFlag = 0;
                setUpcomingRange(10);
                return true;
            case R.id.rp_come_100:
                customDateFlag = 0;
                setUpcomingRange(100);
                return true;
            case R.id.rp_come_20:
                customDateFlag = 0;
                setUpcomingRange(20);
                return true;
            case R.id.rp_come_50:
                customDateFlag = 0;
                setUpcomingRange(50);
                return true;
            case R.id.rp_come_all:
                customDateFlag = 0;
                dateRange =  "comeall";
                loadBills();
                return true;
            case R.id.rp_come_custom:
                customDateFlag = 0;
                showCustomDaysDialog("upcoming");
                return true;
            case R.id.rp_custom:
                customDateFlag = 1;
                showCustomDatePicker();

                return true;

            case R.id.menu_share:

                   // The share dialog opens only when the share-right cursor has rows. Otherwise a
                   // toast appears.
                   if (billsCursor.getCount() > 0){

                       showShareDialog();
                   }
                   else {

                       AppUtils.showToast(this,"You don't have permission to share details !!! ");

                   }

                   return true;

        }

        // Unhandled items also return true, so they are reported as consumed.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {

        // The "more" submenu is offered only in display type 0, the same type that shows the
        // detail rows.
        int mState = displayValueType;
        MenuItem moreItem = menu.findItem(R.id.more_more);

        if (mState == 0){
            moreItem.setVisible(true);
        }else {
            moreItem.setVisible(false);
        }

        return true;
    }

    /**
     * onPreExecute snapshots the summary texts and shows a progress dialog. doInBackground writes
     * the PDF to a "tishare" folder in external storage and builds an ACTION_SEND intent for it.
     * onPostExecute either prints the file or opens PdfViewer with its path. The intent is never
     * started; it only has to resolve, which gates both outcomes.
     */
    public class PdfShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        ArrayList<RecordItem> requestItems = new ArrayList<>();
        AlertDialog progressDialog;
        boolean printMode = false;
        String subTotalText = null;
       String onAccountText = null;
       String closingText = null;
       String pdfPath = null;
       FilePrintAdapter printAdapter;
        SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        public PdfShareTask(boolean printFlag) {
            printMode = printFlag;
        }

        /**
         * Writes an A4 PDF with a company header, a bill table, a summary table, optional bank
         * details, a signature, a timestamp and an optional footer. It returns the file's path, or
         * null if any step throws.
         */
        private String createPdf(ArrayList<RecordItem>[] arrayLists) {

            File directory;
            File file = null;
            Document myPdfDocument;
            FileOutputStream fileOut = null;
            ArrayList<RecordItem> mItems = arrayLists[0];
            try {

                final File dir = Environment.getExternalStorageDirectory();
                directory = new File(dir, "tishare");
                if (!directory.exists()) {
                    directory.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                Date date = new Date();

                String timeStamp = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault()).format(date);

                // The file name is the customer name plus " - <voucher type>" unless the type is
                // "all", with every "/" and "." replaced by "-". For example, customer "A.B/C"
                // with type "Sales" gives "A-B-C - Sales.pdf". The same inputs always give the
                // same name, so a later share overwrites the earlier file.
                String myFilePath = joinTitle(customerName,voucherType);
                pdfPath = myFilePath;

                if (pdfPath.contains("/")){
                    pdfPath = pdfPath.replace("/","-");
                }
               if (pdfPath.contains(".")){
                   pdfPath = pdfPath.replace(".","-");
               }
                AppUtils.logDebug("FILE PATH:: " + pdfPath);
               myFilePath =  pdfPath+".pdf";

                file = new File(directory, myFilePath);

                fileOut = new FileOutputStream(file);

                myPdfDocument = new Document(PageSize.A4);
                PdfWriter pdfWriter = PdfWriter.getInstance(myPdfDocument, fileOut);

                myPdfDocument.open();


                Date receiptIssueDate = new Date();
                //as "dd MMM yyyy"
                SimpleDateFormat issueDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                //as hh:mm aa
                SimpleDateFormat receiptTimeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                String usedCompany = companyName+"\n";
                //set cmp name
                Paragraph usedCompanyName = new Paragraph(usedCompany);
                usedCompanyName.setAlignment(Paragraph.ALIGN_CENTER);
                Font companyNameFont = new Font();
                companyNameFont.setSize(10f);
                usedCompanyName.setFont(companyNameFont);
                myPdfDocument.add(usedCompanyName);

                String usedCustomer = customerName+"\n Bill Wise Details \n ";
                // The date line reuses the on-screen "as of" caption. The voucher type is appended
                // only when it is not "all".
                String usedDate = voucherDateView.getText().toString()+ (voucherType != null && !voucherType.toLowerCase().equals("all") ? " | Voucher Type - " +voucherType+"\n\n" : "\n\n");
                //set voucher details
                Paragraph setHeader = new Paragraph(usedCustomer + usedDate);
                setHeader.setAlignment(Paragraph.ALIGN_CENTER);
                myPdfDocument.add(setHeader);
                PdfContentByte content = pdfWriter.getDirectContent();
                content.setColorStroke(new CMYKColor(0.f, 0.f, 0.f, 1.f));

                // Draws a border box between (36,36) and (559,806) in PDF points. A4 is 595 by 842
                // points, so this leaves a 36-point margin on every side.
                content.moveTo(36, 806);
                content.lineTo(36, 36);

                content.lineTo(559, 36);
                content.lineTo(559, 806);

                content.closePathStroke();

                // Three-column summary table with width ratio 5:8:8. Its header cells go in now,
                // and the value cells are added after the bill rows.
                final PdfPTable dataTable = new PdfPTable(3);
                dataTable.setWidthPercentage(80);
                PdfPCell tableCell;

                tableCell = dataTable.getDefaultCell();

                tableCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                tableCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                dataTable.setWidths(new int[]{500, 800, 800});
                dataTable.setPaddingTop(10);

                dataTable.addCell("Sub Total");
                dataTable.addCell("On Account");
                dataTable.addCell("Closing Balance");

                PdfPTable orderDetailsTable  = null;

                // Mode "0" uses six columns with one signed Amount column. Mode "1" uses seven,
                // with separate Dr and Cr columns. Every row must add exactly as many cells as its
                // header.
                if (ledgerShareMode  != null && ledgerShareMode.equals("0")){

                    orderDetailsTable = new PdfPTable(6);
                    orderDetailsTable.setWidthPercentage(100);
                    PdfPCell defaultCell = orderDetailsTable.getDefaultCell();
                    defaultCell = orderDetailsTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                    orderDetailsTable.setWidths(new int[]{200, 800, 500, 500 , 500 , 500});
                    orderDetailsTable.setPaddingTop(10);

                    orderDetailsTable.addCell("sno");
                    orderDetailsTable.addCell("Ref.No");
                    orderDetailsTable.addCell("Date");
                    orderDetailsTable.addCell("Amount");
                    orderDetailsTable.addCell("Due Date");
                    orderDetailsTable.addCell("Over Due Days");

                }
                else if (ledgerShareMode  != null && ledgerShareMode.equals("1")){

                    orderDetailsTable = new PdfPTable(7);
                    orderDetailsTable.setWidthPercentage(100);
                    PdfPCell defaultCell = orderDetailsTable.getDefaultCell();
                    defaultCell = orderDetailsTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                    orderDetailsTable.setWidths(new int[]{200, 800, 500, 500 , 500 , 500, 500});
                    orderDetailsTable.setPaddingTop(10);

                    orderDetailsTable.addCell("sno");
                    orderDetailsTable.addCell("Ref.No");
                    orderDetailsTable.addCell("Date");
                    orderDetailsTable.addCell("Dr");
                    orderDetailsTable.addCell("Cr");
                    orderDetailsTable.addCell("Due Date");
                    orderDetailsTable.addCell("Over Due Days");

                }

                for (int i = 0; i < mItems.size(); i++){

                    RecordItem mItem = mItems.get(i);
                    // The serial number is 1-based.
                    orderDetailsTable.addCell(String.valueOf(i+1));

                    if (ledgerShareMode  != null && ledgerShareMode.equals("0")){

                        String dataAbt =  formatDateWithDueDays(mItem.getAddress());

                        // Index 0 is the due date in dd MMM yyyy form and index 1 the signed day
                        // gap from formatDateWithDueDays.
                        String[] dueAbout = dataAbt.split("/");

                        orderDetailsTable.addCell(mItem.getTitle());
                        orderDetailsTable.addCell(formatDate(mItem.getSubtitle()));

                        String formatSignedAmount = formatSignedAmount(mItem.getCity());

                        Phrase amountPhrase = new Phrase(formatSignedAmount);
                        PdfPCell amountCell = new PdfPCell(amountPhrase);
                        amountCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        amountCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        amountCell.setPaddingRight(5.0f);
                        orderDetailsTable.addCell(amountCell);

                        orderDetailsTable.addCell(dueAbout[0]);
                        orderDetailsTable.addCell(dueAbout[1]);

                    }
                    else if (ledgerShareMode  != null && ledgerShareMode.equals("1")){

                        String dataAbt =  formatDateWithDueDays(mItem.getAddress());

                            String[] dueAbout = dataAbt.split("/");

                            orderDetailsTable.addCell(mItem.getTitle());
                            orderDetailsTable.addCell(formatDate(mItem.getSubtitle()));

                            String formatSignedAmount = "";

                            // A negative amount goes to the Dr column without its sign, and any
                            // other amount goes to Cr with the currency symbol. The opposite
                            // column gets an empty cell, so each row still has seven cells.
                            if (mItem.getCity() != null && mItem.getCity().startsWith("-")){

                               formatSignedAmount = formatDebitAmount(mItem.getCity());

                                Phrase amountPhrase = new Phrase(formatSignedAmount);
                                PdfPCell amountCell = new PdfPCell(amountPhrase);
                                amountCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                amountCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                amountCell.setPaddingRight(5.0f);
                                orderDetailsTable.addCell(amountCell);
                            }else {

                                orderDetailsTable.addCell("");
                            }

                        if (mItem.getCity()  != null && !mItem.getCity().startsWith("-")){

                            formatSignedAmount = formatAmount(mItem.getCity());

                            Phrase amountPhrase = new Phrase(formatSignedAmount);
                            PdfPCell amountCell = new PdfPCell(amountPhrase);
                            amountCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            amountCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            amountCell.setPaddingRight(5.0f);
                            orderDetailsTable.addCell(amountCell);

                        }else{

                            orderDetailsTable.addCell("");
                        }

                                orderDetailsTable.addCell(dueAbout[0]);
                                orderDetailsTable.addCell(dueAbout[1]);

                        }

                    }

                PdfPTable bankTable = null;
                // Bank rows are labelled by position from a fixed list of five labels, so
                // bankDetails entries must follow that order.
                if (bankDetails != null && bankDetails.size() > 0){

                    bankHeading = new Paragraph("\n Company's Bank details:\n\n");
                    bankHeading.setAlignment(0);

                    bankTable = new PdfPTable(2);
                    bankTable.setWidthPercentage(80);
                    PdfPCell defaultCell = bankTable.getDefaultCell();
                    defaultCell = bankTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                    bankTable.setWidths(new int[]{800, 800 });
                    bankTable.setPaddingTop(10);

                    String[] cardIndex = {"Bank Name","A/c holder name","A/c no.","IFS Code","Branch"};

                    for (int mListIndex = 0; mListIndex < bankDetails.size(); mListIndex++){

                        bankTable.addCell(cardIndex[mListIndex]);

                        String bankDetail = bankDetails.get(mListIndex);

                        Phrase detailPhrase = new Phrase(bankDetail);
                        PdfPCell detailCell = new PdfPCell(detailPhrase);
                        detailCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        detailCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        detailCell.setPaddingRight(5.0f);
                        bankTable.addCell(detailCell);

                    }

                }

                ////ADD CELL VALUES
                String mTotalAmt = subTotalText;
                // These values are the summary texts snapshotted in onPreExecute, so they match
                // the screen exactly, currency symbol and Dr/Cr suffix included.
                Phrase subTotalPhrase = new Phrase(mTotalAmt);
                PdfPCell subTotalCell =new PdfPCell(subTotalPhrase);
                subTotalCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                subTotalCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                subTotalCell.setPaddingRight(5.0f);
                dataTable.addCell(subTotalCell);

                String mTotalQty = onAccountText;
                Phrase onAccountPhrase = new Phrase(mTotalQty);
                PdfPCell onAccountCell =new PdfPCell(onAccountPhrase);
                onAccountCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                onAccountCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                onAccountCell.setPaddingRight(5.0f);
                dataTable.addCell(onAccountCell);

                String mTotal = closingText;
                Phrase phrase = new Phrase(mTotal);
                PdfPCell closingCell =new PdfPCell(phrase);
                closingCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                closingCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                closingCell.setPaddingRight(5.0f);
                dataTable.addCell(closingCell);

                Paragraph enter = new Paragraph("\n");
                enter.setAlignment(Paragraph.ALIGN_LEFT);

                // The details table goes in before the summary table, and the bank block is added
                // only when bankTable was built.
                myPdfDocument.add(orderDetailsTable);
                myPdfDocument.add(enter);
                myPdfDocument.add(dataTable);

                if (bankTable != null){

                    myPdfDocument.add(bankHeading);
                    myPdfDocument.add(bankTable);
                }

                Paragraph signatureParagraph;
                // A configured signature other than "0" wins. Otherwise "Regards," plus the active
                // company name is used, and nothing is added when that name is null.
                if( footerSignature != null && !footerSignature.equals("0")){
                    signatureParagraph = new Paragraph("\n\n"+footerSignature+"\n");
                    signatureParagraph.setAlignment(Paragraph.ALIGN_LEFT);
                    myPdfDocument.add(signatureParagraph);
                }else {
                        if (signatureName != null) {
                            signatureParagraph = new Paragraph("\n\n" + "Regards," + "\n" + signatureName + "\n");
                            signatureParagraph.setAlignment(Paragraph.ALIGN_LEFT);
                            myPdfDocument.add(signatureParagraph);
                        }
                }

                String resultTime = "Date: " + issueDateFormat.format(receiptIssueDate) + " - " + receiptTimeFormat.format(receiptIssueDate) + "\n\n";

                Paragraph timeParagraph = new Paragraph(resultTime);
                timeParagraph.setAlignment(Paragraph.ALIGN_LEFT);

                myPdfDocument.add(timeParagraph);

                try {
                    Paragraph contactFooter;
                    // The footer is skipped only when removeFooterFlag is exactly "1". A null flag
                    // also adds it.
                    if( removeFooterFlag  != null ) {

                        if (!removeFooterFlag.equals("1")){

                            contactFooter = new Paragraph("\nFor any queries please contact office.\n\nSent through Ledger Viewer App\n +91 90000 00000");
                            contactFooter.setAlignment(Paragraph.ALIGN_LEFT);

                            myPdfDocument.add(contactFooter);

                        }

                    }else {

                        contactFooter = new Paragraph("\nFor any queries please contact office.\n\nSent through Ledger Viewer App\n +91 90000 00000");
                        contactFooter.setAlignment(Paragraph.ALIGN_LEFT);

                        myPdfDocument.add(contactFooter);
                    }

                } catch (Exception e) {
                    AppUtils.logDebug("why cant set footer value.bcz ?" + e.getMessage());
                }

                myPdfDocument.close();
                AppUtils.logDebug("file created");

            }
            catch (Exception e){

                // Any failure while building the file is logged and nulls the file, so the caller
                // receives a null path. The finally block still closes the stream.
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                file = null;

            }
            finally {
                if (fileOut != null) {
                    try {
                        fileOut.close();
                    } catch (IOException e) {
                        AppUtils.logDebug("stream close failed: " + e.getMessage());
                    }
                }
            }

            return file != null ? file.getPath() : null;
        }

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>[] arrayLists) {

            // A null path makes this return a null intent, which onPostExecute turns into a toast.
            String path = createPdf(arrayLists);
            if (path == null) {
                return null;
            }
          Intent shareIntent = new Intent(Intent.ACTION_SEND);

            // The stream extra and type are set only when there are items. From Android N onward a
            // FileProvider content URI with read and write grants is used, and older versions use
            // a file URI.
            if (arrayLists[0] != null && arrayLists[0].size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntent.setType("application/pdf");

                    File pdfPath = new File(Environment.getExternalStorageDirectory(),"tishare");

                    // Stripping the folder path leaves "/name.pdf", and File(parent, child) joins
                    // that back under the same folder.
                    File pdfFile = new File(pdfPath,path.replace(pdfPath.getPath(),""));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(MyOutstandings.this, "com.valdelix.fileprovider", pdfFile));
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    if (path != null) {
                        File pdf = new File(path);
                        shareIntent.setType("application/pdf");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf));
                    }
                }
            }
            // pdfPath switches here from the sanitized base name to the full file path, which the
            // printer and viewer both need.
            pdfPath = path;
            return shareIntent;
        }

        @Override
        protected void onPostExecute(Intent shareIntent) {

            // The progress dialog is closed first on every path, whether the share succeeds or
            // not.
            progressDialog.cancel();

            if (shareIntent != null && shareIntent.resolveActivity(getPackageManager()) != null) {

                if (printMode){

                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

                    try {
                        // FilePrintAdapter receives the full path, and the default PrintAttributes
                        // let the print dialog choose the settings. A failure is only logged.
                        printManager.print("Document",  printAdapter = new FilePrintAdapter(MyOutstandings.this, pdfPath), new PrintAttributes.Builder().build());
                    } catch (Exception e) {
                        AppUtils.logDebug("why error?? " + e.getMessage());
                    }
                }
                else {

                    // The viewer receives the file path and the customer name under the extras
                    // "my_path" and "vch_no".
                    startActivity(new Intent(MyOutstandings.this,PdfViewer.class).putExtra("my_path",pdfPath).putExtra("vch_no",customerName));

                }

            }
            else {
                AppUtils.showToast(MyOutstandings.this, "You may not have proper details !!!");
            }
        }

        /**
         * Drops the second part when it equals "all" (compared without case), giving "first -
         * second" otherwise.
         */
        private String joinTitle(String first, String second) {
            return !second.toLowerCase().equals("all") ? first +" - " +second : first;
        }

        Paragraph bankHeading;
        @Override
        protected void onPreExecute() {
            // The summary texts are read on the main thread before the background work starts,
            // because views must not be touched from doInBackground.
            subTotalText = subTotalView.getText().toString();
            onAccountText = onAccountView.getText().toString();
            closingText = closingBalanceView.getText().toString();
            String mCompany = ledgerQueries.getActiveCompanyName(readableDb);
            @SuppressLint("InflateParams") View mProgressView = LayoutInflater.from(MyOutstandings.this).inflate(R.layout.updating_progress, null);
            TextView progressHead = mProgressView.findViewById(R.id.txt_progress_head);

            AlertDialog.Builder mBuilder = new AlertDialog.Builder(MyOutstandings.this);
            progressHead.setText("Please Wait...");
            mBuilder.setView(mProgressView);
            progressDialog  = mBuilder.create();
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Returning true consumes every key event, so the back key cannot dismiss the
                    // progress dialog while the file is being built.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                progressDialog.setCancelable(false);
                                break;
                            default:
                                break;
                        }
                    }
                    return true;
                }
            });
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Builds a plain-text message in the background and opens a share chooser. It has the same
     * progress-dialog handling as PdfShareTask, and it also reads the summary texts in
     * onPreExecute.
     */
    public class TextShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        ArrayList<RecordItem> requestItems = new ArrayList<>();
        AlertDialog progressDialog;
        StringBuilder mResultText = new StringBuilder();
        String subTotalText = null;
        String onAccountText = null;
        String closingText = null;
        Intent shareIntent;

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>[] arrayLists) {

            Calendar now = Calendar.getInstance();
            int mHour = now.get(Calendar.HOUR_OF_DAY);
            ArrayList<RecordItem> mItems = arrayLists[0];
            shareIntent = new Intent(Intent.ACTION_SEND);

            if (mItems != null && mItems.size() > 0) {

                // Greeting by hour: 0–4 and 19–23 say "Hello Sir/Madam", 5–11 "Good Morning",
                // 12–15 "Good Afternoon" and 16–18 "Good Evening". The hour comes from the current
                // time.
                if ((mHour >= 0 && 5 > mHour) || (19 <= mHour)) {
                    mResultText.append("Hello Sir/Madam,").append("\n\n");
                } else if (5 <= mHour && 12 > mHour) {
                    mResultText.append("Good Morning,").append("\n\n");
                } else if (12 <= mHour && 16 > mHour) {
                    mResultText.append("Good Afternoon,").append("\n\n");

                } else if (16 <= mHour && 19 > mHour) {
                    mResultText.append("Good Evening,").append("\n\n");

                }

                String usedCustomer = customerName+"\n Bill Wise Details ";
                // The range is shown in raw form, for example "( A/B )" or "( overall )". Only
                // "all" is shown as "All".
                String usedRange = "( "+(dateRange.equals("all") ? "All" : dateRange)+" )";
                mResultText.append(usedCustomer+usedRange).append("\n\n");
                for (int i = 0; i < mItems.size(); i++) {

                    RecordItem mItem = mItems.get(i);

                    String dataAbt =  formatDateWithDueDays(mItem.getAddress());
                    // Split into the due date and the signed day gap, the same way as in the PDF
                    // rows.
                    String[] dueAbout = dataAbt.split("/");

                    mResultText.append("Ref No : ").append(mItem.getTitle()).append("\n");
                    mResultText.append("Date : ").append(formatDate(mItem.getSubtitle())).append("\n");
                    // Bill amounts here carry no currency symbol. The summary lines below reuse
                    // the on-screen texts, which do include it.
                    mResultText.append("Amount : ").append(formatSignedAmount(mItem.getCity())).append("\n");
                    mResultText.append("Due on : ").append(dueAbout[0]).append("\n");
                    mResultText.append("Over Due Days : ").append(dueAbout[1]).append("\n\n");
                }

                mResultText.append("Sub Total : ").append(subTotalText).append("\n");
                mResultText.append("On Account : ").append(onAccountText).append("\n");
                mResultText.append("Closing Balance : ").append(closingText).append("\n");
                mResultText.append("\n\n");

                if (bankDetails != null && bankDetails.size() > 0){

                    mResultText.append("Company's Bank details:: \n\n");

                    String[] cardIndex = {"Bank Name","A/c holder name","A/c no.","IFS Code","Branch"};

                    for (int mListIndex = 0; mListIndex < bankDetails.size(); mListIndex++){

                        // The same positional labels as the PDF bank table.
                        mResultText.append(cardIndex[mListIndex] + " : ").append(bankDetails.get(mListIndex) + "\n");


                    }

                }

                mResultText.append("\n\n\n");
                // Same signature rule as the PDF: a configured value other than "0", otherwise
                // "Regards," and the company name when present.
                if( footerSignature != null && !footerSignature.equals("0")){
                    mResultText.append(footerSignature).append("\n\n\n");
                }
                else {
                    if (signatureName != null) {
                        mResultText.append("\n");
                        mResultText.append("Regards,").append("\n").append(signatureName).append("\n\n");
                    }
                }

                // The timestamp is taken from the current time, formatted as "dd MMM
                // yyyy" and "hh:mm a".
                mResultText.append("Date : ").append(displayDateFormat.format(now.getTime())).append(" - ").append(timeFormat.format(now.getTime())).append("\n\n");

                try {
                    // Same footer rule as the PDF: only an exact "1" leaves it out.
                    if( removeFooterFlag  != null ) {

                        if (!removeFooterFlag.equals("1")){

                            mResultText.append(" For any queries please contact office.");
                            mResultText.append("\n\n").append("Sent through Ledger Viewer App\n+91 90000 00000");

                        }

                    }else {

                        mResultText.append(" For any queries please contact office.");
                        mResultText.append("\n\n").append("Sent through Ledger Viewer App\n+91 90000 00000");
                    }

                } catch (Exception e) {
                    AppUtils.logDebug("why cant set footer value.bcz ?" + e.getMessage());
                }

                // The type and text are set only when there are items. With an empty list the
                // intent is returned with neither.
                shareIntent.setType("text/plain");

                shareIntent.putExtra(Intent.EXTRA_TEXT, mResultText.toString());
            }

            return shareIntent;
        }


        @Override
        protected void onPostExecute(Intent shareIntent) {

            progressDialog.cancel();

            if (shareIntent != null && shareIntent.resolveActivity(getPackageManager()) != null) {

                // Uses the field rather than the parameter; both refer to the same intent built in
                // doInBackground.
                startActivity(Intent.createChooser(this.shareIntent, "Share details through"));
            } else {
                AppUtils.logDebug("You may not have correct provider");

            }
        }

        @Override
        protected void onPreExecute() {
            subTotalText = subTotalView.getText().toString();
            onAccountText = onAccountView.getText().toString();
            closingText = closingBalanceView.getText().toString();

            @SuppressLint("InflateParams") View mProgressView = LayoutInflater.from(MyOutstandings.this).inflate(R.layout.updating_progress, null);
            TextView progressHead = mProgressView.findViewById(R.id.txt_progress_head);
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(MyOutstandings.this);
            progressHead.setText("Please Wait...");
            mBuilder.setView(mProgressView);
            progressDialog  = mBuilder.create();

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                progressDialog.setCancelable(false);
                                break;
                            default:
                                break;
                        }
                    }
                    return true;
                }
            });
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

}
