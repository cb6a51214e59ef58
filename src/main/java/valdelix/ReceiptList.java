/*
 * Lists either collected receipts or payments, chosen by the "intentType" extra, for a selectable
 * date range, and shows their summed total. The daysDenoterText label is both what the user sees
 * and the source of the query range: setDateFilter or the custom date dialog writes it, and
 * formatDateRange parses it back into a "yyyy-MM-dd/yyyy-MM-dd" string for loadReceipts.
 * LoadReceiptsTask queries receiptRepository off the UI thread, replaces receiptList and the
 * adapter, then totals amounts on the UI thread. Searching filters the last loaded list in memory
 * by party name. The share menu runs PdfShareTask, which renders the list and total into a PDF and
 * opens it in a viewer.
 */
package valdelix;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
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
import com.valdelix.PdfViewer;
import com.valdelix.R;
import com.valdelix.RecPayCollectionDetails;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;
import valdelix.sync.DataSyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class ReceiptList extends AppCompatActivity
{
    /**
     * Set to this in initViews. The background tasks and ApplyDateRangeClickListener use it for
     * toasts, adapters and file URIs.
     */
    Context context;

    Toolbar toolbar;
    EditText searchEditText;
    SearchView searchView;
    SearchManager searchManager;
    Button newReceiptButton;
    LinearLayout searchContainer,noDataContainer;
    ImageView closeSearchBtn;
    TextView totalAmountText, daysDenoterText;
    ConstraintLayout totalAmountContainer;
    AppBarLayout appBarLayout;
    ConstraintLayout backElevationLayout;

    int accentColor;
    /**
     * Static, so it holds the view of the most recently created instance. initViews assigns it and
     * each load passes it to the new adapter.
     */
    public static RecyclerView recyclerView;
    FloatingActionButton addReceiptFab;
    /**
     * Reset to "" whenever the custom date dialog opens. ApplyDateRangeClickListener treats "" as
     * not picked and expects the "dd MMM yyyy" form otherwise.
     */
    String pickedToDate,pickedFromDate;

    SwipeRefreshLayout swipeRefresh;
    /**
     * isOnline changes only through connectivityReceiver and stays false until that receiver has
     * run. Pull-to-refresh reads it to decide whether to sync.
     */
    boolean  searchMode = false, isOnline = false;

    IntentFilter intentFilter;

    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase writableDb;
    SQLiteDatabase readableDb;

    /**
     * Key of the current range. formatDateRange treats "date" as a single-day label and every
     * other key as a "from - to" label, so it must be set before that method runs.
     */
    String dateFilter = "date";

    public String intentType =null;
    /**
     * Expected as "yyyy-MM-dd/yyyy-MM-dd". customDateRangeText splits it on "/" when the "custom"
     * filter is applied.
     */
    public String customDateSelection=null;
    public String intentWork=null;
    int resumeState =0;
    public static String recyclePosition;

    /**
     * Storage form is "yyyy-MM-dd" and display form is "dd MMM yyyy". Both are created in
     * initViews, so they are null until onCreate has called it.
     */
    public SimpleDateFormat storageDateFormat;
    public SimpleDateFormat displayDateFormat;

    /**
     * Reset to zero by each LoadReceiptsTask before it runs and summed after it finishes.
     */
    BigDecimal totalAmount;
    BigDecimal zeroAmount;

    String currencySymbol = null;
    String fromDate;
    String toDate;
    String companyId = null, guid = null;

    /**
     * Static and rebuilt in initViews. LoadReceiptsTask reads it on a background thread.
     */
    public static ReceiptStore receiptRepository;
    CompanyRepository companyHelper;
    SQLiteDatabase summaryDb;
    DbHelper settingsHelper;
    CompanyDatabaseHelper sessionHelper;


    /**
     * The same patterns as storageDateFormat and displayDateFormat, but ready at construction. The
     * range click listener, the custom label and PDF row dates use them.
     */
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    /**
     * Replaced with the full result of each load. filterReceipts always filters this full list, so
     * narrowing a search never compounds an earlier filter.
     */
    ArrayList<ReminderRow> receiptList;
    ReceiptListAdapter receiptAdapter;

    /**
     * Written by ApplyDateRangeClickListener in "dd MMM yyyy" form once a range is accepted.
     * customDateRange holds the same range as "yyyy-MM-dd/yyyy-MM-dd".
     */
    String validFromDate = null;
    String validToDate = null;
    String customDateRange = null;
    String companyName = null;

    String userNameText = null;
    String userEmailText = null;
    String userMobileText = null;
    /**
     * Built in initViews from the user's name, email and mobile, each followed by a newline. It
     * becomes the signature block of the PDF.
     */
    StringBuilder footerText;
    /**
     * Set by ApplyDateRangeClickListener. It decides whether the custom dialog closes and a reload
     * starts.
     */
    boolean dateRangeValid = false;

    @Override public void onBackPressed()
    {
        // Back first clears the search text. A second back closes the search bar. During a refresh
        // it is blocked with a toast.
        if(searchMode)
        {
            if(!searchEditText.getText().toString().equals(""))
                searchEditText.setText("");
            else
            {
                searchMode = false;
                revealSearchBar(false);
            }
        }
        else if(swipeRefresh.isRefreshing())
            AppUtils.showToast(ReceiptList.this, "Please wait !!!");
        else
        {
            // Opens WorkingActivity with fragmentCategory "1" instead of calling super, so this
            // activity is not finished here.
            startActivity(new Intent(ReceiptList.this, WorkingActivity.class).putExtra("fragmentCategory", "1"));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.r_view_list);

        // The launching intent must carry extras with "intentType", because that value is later
        // compared with equals() without a null check. "intentWork" may be absent.
        intentType = getIntent().getExtras().getString("intentType");
        intentWork = getIntent().getExtras().getString("intentWork");

        // Must run before anything below, since it finds the views and creates the formats,
        // helpers and intentFilter used afterwards.
        initViews();

        // This layout serves as the loading overlay, shown by LoadReceiptsTask.onPreExecute and
        // hidden when the task finishes.
        backElevationLayout.setVisibility(View.GONE);

        if(intentWork != null)
        {
            // Report mode hides every way to add an entry. LoadReceiptsTask repeats the FAB and
            // button hiding after each load.
            if(intentWork.equals("report"))
            {
                addReceiptFab.hide();
                ((View) addReceiptFab.getParent()).setVisibility(View.GONE); // its word goes with it
                newReceiptButton.setVisibility(View.GONE);
            }
        }

        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy, which keeps isOnline in step with
        // connectivity broadcasts for this activity's lifetime.
        registerReceiver(connectivityReceiver, intentFilter);

        // Starts the first load for today. This needs daysDenoterText and the date formats from
        // initViews.
        setDateFilter("date");

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
        {
            if(intentType.equals("Receipt"))
                getSupportActionBar().setTitle("Collected Receipts");
            else
                getSupportActionBar().setTitle("Payment");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Removes the magnifier from the SearchView's plate, since the bar is opened from the menu
        // instead.
        ImageView searchMagIcon = searchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup) searchMagIcon.getParent()).removeView(searchMagIcon);

        ImageView searchCloseIcon = searchView.findViewById(R.id.search_close_btn);
        searchCloseIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));

        View vwSearchPlate = searchView.findViewById(R.id.search_plate);
        vwSearchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Filtering happens on every keystroke. Returning false on submit leaves submission to the
        // SearchView's default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                if (newText != null)
                {
                    filterReceipts(newText);
                }
                return true;
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Each item gets 20px on the sides and 15px below. Only the first item also gets 15px on
        // top, so the gap between items is 15px, not 30px.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = 20;
                outRect.left = 20;
                outRect.bottom = 15;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 15;
                }
            }
        });

        closeSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchMode = false;
                revealSearchBar(false);
            }
        });

        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the spinner that the swipe started is stopped right away, because no
                // sync will end it.
                if (isOnline) {
                    syncReceipts();
                } else {
                    if (swipeRefresh.isRefreshing())
                        swipeRefresh.setRefreshing(false);
                    Snackbar.make(addReceiptFab, "Sorry, You are running mobile in offline", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        addReceiptFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(ReceiptList.this, Receipt.class).putExtra("intentType", intentType));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Opens the collection details with mType "0" for receipts and "1" for payments, passing
        // the range as "yyyy-MM-dd/yyyy-MM-dd". An empty list shows a toast, and a range parse
        // error is only logged.
        totalAmountContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                String currentDateText = daysDenoterText.getText().toString();

                try
                {
                    if(intentType.equals("Receipt"))
                    {
                        if(receiptList != null && receiptList.size() > 0)
                            startActivity(new Intent(ReceiptList.this, RecPayCollectionDetails.class).putExtra("mDate",formatDateRange(daysDenoterText.getText().toString())).putExtra("mType", "0").putExtra("currency_symbol", currencySymbol).putExtra("companyId", companyId).putExtra("guid", guid));
                        else
                            AppUtils.showToast(ReceiptList.this, "No entries found !!!");
                    }
                    else
                    {
                        if(receiptList != null && receiptList.size() > 0)
                            startActivity(new Intent(ReceiptList.this, RecPayCollectionDetails.class).putExtra("mDate", formatDateRange(daysDenoterText.getText().toString())).putExtra("mType", "1").putExtra("currency_symbol", currencySymbol).putExtra("companyId", companyId).putExtra("guid", guid));
                        else
                            AppUtils.showToast(ReceiptList.this, "No entries found !!!");
                    }
                }
                catch (Exception e)
                {
                    AppUtils.logDebug("mTotalAmountContainers click error in ReceiptList.java :: " + e.getMessage());
                }

            }
        });

        newReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(ReceiptList.this, Receipt.class).putExtra("intentType", intentType));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

    }

    /**
     * Order matters here. The shared readable database gives the active company database path.
     * That path opens the settings database, which supplies the currency symbol. The company id,
     * guid and user details also come from the shared database.
     */
    private void initViews()
    {
        context = this;
        footerText = new StringBuilder();

        ApiConfig mConfig = new ApiConfig(this);

        backElevationLayout = findViewById(R.id.back_elevation);

        accentColor = ContextCompat.getColor(context, R.color.colorPrimary);
        totalAmountContainer = findViewById(R.id.conLayout_total_amt_container);

        dbHelper = ValdeLixDatabaseHelper.getInstance(ReceiptList.this);
        writableDb = dbHelper.getWritableDatabase();
        readableDb = dbHelper.getReadableDatabase();

        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        storageDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Date currentDate = new Date();

        recyclerView = findViewById(R.id.recycle_rva_list);
        toolbar = findViewById(R.id.toolbar_finish);
        totalAmountText = findViewById(R.id.txt_cash_received_total_amt);
        daysDenoterText = findViewById(R.id.txt_days_denoter);
        searchContainer = findViewById(R.id.layout_cus_grp_search);
        closeSearchBtn = findViewById(R.id.close_search_btn);
        searchView = findViewById(R.id.search_view_common);
        appBarLayout = findViewById(R.id.app_bar_layout_group);
        newReceiptButton = findViewById(R.id.btn_saleslist_make_new_receipt);
        noDataContainer = findViewById(R.id.layout_no_data_found_container_receipted_cus_list);
        swipeRefresh = findViewById(R.id.swipe_receipt_sync);
        intentFilter = new IntentFilter();

        receiptList = new ArrayList<>();
        ArrayList<RecordItem> recyclerList = new ArrayList<>();

        receiptRepository = new ReceiptStore(this);
        SalesOrderRepository orderRepository = new SalesOrderRepository(this);

        sessionHelper = new CompanyDatabaseHelper(this);
        // The path this returns picks which company database DbHelper.create opens on the next
        // line.
        String companyDbPath = sessionHelper.getActiveCompanyDb(readableDb);
        settingsHelper = DbHelper.create(this, companyDbPath);
        summaryDb = settingsHelper.getReadableDatabase();

        companyId = sessionHelper.getActiveCid(readableDb);
        guid = sessionHelper.getGuidValue(readableDb);

        companyHelper = new CompanyRepository(this);
        currencySymbol = companyHelper.getActiveCompanyCurrencySymbol(summaryDb);


        CustomerDataStore customerStore = new CustomerDataStore(this);

        addReceiptFab = findViewById(R.id.receipt_fab_add_with_receipt);

        userNameText = sessionHelper.getUserName(readableDb);
        userEmailText = sessionHelper.getUserEmailValue(readableDb);
        userMobileText = sessionHelper.getUserMobile(readableDb);
        companyName = companyHelper.getCompanyAddress(guid, companyId, readableDb);

        // Each user detail is added only when present, so missing values leave no blank lines in
        // the PDF signature.
        if(userNameText != null)
            footerText.append(userNameText).append("\n");

        if(userEmailText != null)
            footerText.append(userEmailText).append("\n");

        if(userMobileText != null)
            footerText.append(userMobileText).append("\n");
    }

    /**
     * Runs a circular reveal, or its reverse, on the search bar. The centre is at mid-width and a
     * dimension-sized offset from the top. The radius is the distance from that centre to a top
     * corner: for a width of 1080 and an offset of 30, hypot(540, 30) ≈ 540.8.
     */
    private void revealSearchBar(final  boolean show)
    {
        int centerX = searchContainer.getWidth() / 2;
        int centerY = 0 + getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);

        Animator anim;

        float radius = (float) Math.hypot(centerX, centerY);
        if (show)
        {
            anim = ViewAnimationUtils.createCircularReveal(searchContainer, centerX, centerY, 0, radius);
        }
        else
        {
            anim = ViewAnimationUtils.createCircularReveal(searchContainer, centerX, centerY, radius, 0);
        }

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator)
            {
                if(show)
                {
                    searchEditText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(ReceiptList.this, R.color.black));
                }
                else
                {
                    getWindow().setStatusBarColor(ContextCompat.getColor(ReceiptList.this, R.color.colorPrimaryDark));
                }


            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                // On close, the bar is hidden and the app bar elevation restored only when the
                // shrink ends, so the animation stays visible. onOptionsItemSelected sets that
                // elevation to 0.
                if(!show)
                {
                    appBarLayout.setElevation(5);
                    searchContainer.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onAnimationCancel(Animator animator)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {

            }
        });

        // The bar must be visible before a reveal starts, or the growing circle would not be
        // drawn.
        if(show)
            searchContainer.setVisibility(View.VISIBLE);

        anim.start();
    }

    @Override protected void onResume()
    {
        super.onResume();
        // resumeState only moves from 0 to 1 on the first resume and is not read elsewhere in this
        // class.
        if(resumeState != 1)
        {
            resumeState = 1;
        }
    }

    @Override protected void onPause()
    {
        super.onPause();
        AppUtils.logDebug("recyclePosition on onPause: " + recyclePosition);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        // Search, filter and share menus are inflated in that order, which sets the order of their
        // items.
        getMenuInflater().inflate(R.menu.search, menu);
        getMenuInflater().inflate(R.menu.filter, menu);
        getMenuInflater().inflate(R.menu.share_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(connectivityReceiver);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        else if(item.getItemId() == R.id.action_search)
        {
            // Elevation is dropped while the search bar covers the toolbar. revealSearchBar
            // restores it when the bar closes.
            appBarLayout.setElevation(0);

            searchView.setIconified(false);
            searchView.setIconifiedByDefault(false);
            searchEditText.setHint("Search Collected Receipts");
            searchMode = true;

            revealSearchBar(true);
        }
        else if(item.getItemId() == R.id.menu_sort)
        {
            // The current filter key is passed so the sheet can highlight the active range.
            showSortSheet(dateFilter);
        }
        else if(item.getItemId() == R.id.menu_share)
        {
            // false means the PDF viewer opens after creation. The empty array is ignored, because
            // the task reads receiptList directly.
            PdfShareTask pdfTask = new PdfShareTask(false);
            pdfTask.execute(new ArrayList[0]);
        }
        // Every item, including unknown ids, is reported as handled.
        return true;
    }

    private void syncReceipts()
    {
        DataSyncTask dataSync = new DataSyncTask(context, true, readableDb, writableDb, null, guid);
        dataSync.execute();
    }

    private void setDateFilter(String dateType)
    {
        // Stored before the label is set because formatDateRange, called below, reads dateFilter
        // to decide how to split the label.
        dateFilter = dateType;

        switch (dateType)
        {
            case "date":
                // Each key writes a label from AppUtils, or from customDateRangeText for "custom".
                // An unknown key leaves the label unchanged and still reloads with it.
                daysDenoterText.setText(AppUtils.getTodayFormatted());
                break;

            case "week":
                daysDenoterText.setText(AppUtils.getWeekRange());
                break;

            case "month":
                daysDenoterText.setText(AppUtils.getMonthToDateRange());
                break;

            case "quarter":
                daysDenoterText.setText(AppUtils.getQuarterRange());
                break;

            case "half":
                daysDenoterText.setText(AppUtils.getOprPeriod());
                break;

            case "year":
                daysDenoterText.setText(AppUtils.getHalfYearRange());
                break;

            case "Lyear":
                daysDenoterText.setText(AppUtils.getFinancialYearRange());
                break;

            case "custom":
                daysDenoterText.setText(customDateRangeText());
                break;
        }

        try
        {
            // The label just set is parsed back into "yyyy-MM-dd/yyyy-MM-dd" for the query. A
            // parse failure is only logged and leaves the current list on screen.
            loadReceipts(intentType, formatDateRange(daysDenoterText.getText().toString()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppUtils.logDebug("could not continue the task cause " + e.getMessage());
        }
    }

    /**
     * The parameter shadows the field and is used only to highlight the current range. Each row
     * applies its range through setDateFilter and closes the sheet.
     */
    @SuppressLint("InflateParams") private void showSortSheet(final String dateFilter)
    {
        final BottomSheetDialog sheet;
        sheet = new BottomSheetDialog(context);
        View sheetView = LayoutInflater.from(context).inflate(R.layout.alert_date_sort, null);
        sheet.setContentView(sheetView);

        final TextView todayText = sheetView.findViewById(R.id.dash_alert_txt_today);
        LinearLayout todayLayout = sheetView.findViewById(R.id.dash_alert_lLayout_today);

        final TextView weekText = sheetView.findViewById(R.id.dash_alert_txt_week);
        LinearLayout weekLayout = sheetView.findViewById(R.id.dash_alert_lLayout_week);

        final TextView monthText = sheetView.findViewById(R.id.dash_alert_txt_month);
        LinearLayout monthLayout = sheetView.findViewById(R.id.dash_alert_lLayout_month);

        final TextView quarterText = sheetView.findViewById(R.id.dash_alert_txt_quarter);
        LinearLayout quarterLayout = sheetView.findViewById(R.id.dash_alert_lLayout_quarter);

        final TextView halfText = sheetView.findViewById(R.id.dash_alert_txt_half);
        LinearLayout halfYearLayout = sheetView.findViewById(R.id.dash_alert_lLayout_half);

        final TextView yearText = sheetView.findViewById(R.id.dash_alert_txt_year);
        LinearLayout yearLayout = sheetView.findViewById(R.id.dash_alert_lLayout_year);

        final TextView lastYearText = sheetView.findViewById(R.id.dash_alert_txt_lst_year);
        LinearLayout lastYearLayout = sheetView.findViewById(R.id.dash_alert_lLayout_lst_year);

        final TextView customText = sheetView.findViewById(R.id.dash_alert_txt_custom);
        LinearLayout customLayout = sheetView.findViewById(R.id.dash_alert_lLayout_custom);

        sheet.setOnShowListener(new DialogInterface.OnShowListener() {
            // Colours the label matching sortKey with the accent colour. A key with no case, such
            // as "custom", returns with nothing highlighted.
            private void highlight(String sortKey)
            {
                TextView highlightedText;

                switch (sortKey)
                {
                    case "date":
                        highlightedText = todayText;
                        break;

                    case "week":
                        highlightedText = weekText;
                        break;

                    case "month":
                        highlightedText = monthText;
                        break;

                    case "quarter":
                        highlightedText = quarterText;
                        break;

                    case "half":
                        highlightedText = halfText;
                        break;

                    case "year":
                        highlightedText = yearText;
                        break;

                    case "Lyear":
                        highlightedText = lastYearText;
                        break;

                    case "custom_actionbar":
                        highlightedText = customText;
                        break;

                    default:
                        return;
                }

                highlightedText.setTextColor(accentColor);
            }

            @Override public void onShow(DialogInterface counter)
            {
                // Listeners are attached when the sheet shows, after its views exist on screen.
                highlight(dateFilter);

                todayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setDateFilter("date");
                        sheet.cancel();
                    }
                });

                weekLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setDateFilter("week");
                        sheet.cancel();
                    }
                });

                monthLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setDateFilter("month");
                        sheet.cancel();
                    }
                });

                quarterLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        setDateFilter("quarter");
                        sheet.cancel();
                    }
                });

                halfYearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        setDateFilter("half");
                        sheet.cancel();
                    }
                });

                yearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        setDateFilter("year");
                        sheet.cancel();
                    }
                });

                lastYearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        setDateFilter("Lyear");
                        sheet.cancel();
                    }
                });

                customLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // The custom row opens the date dialog instead of setting a filter. The
                        // range is applied later by the dialog's apply button.
                        showDatePicker();
                        sheet.cancel();
                    }
                });
            }
        });

        sheet.show();
        // Set after show(), so tapping outside dismisses the sheet without picking a range.
        sheet.setCanceledOnTouchOutside(true);
    }

    @SuppressLint("InflateParams") public void showDatePicker()
    {
        // Cleared on every opening so that ApplyDateRangeClickListener sees "" for any date the
        // user does not pick this time.
        pickedFromDate = "";
        pickedToDate = "";

        LayoutInflater layoutInflater = getLayoutInflater();
        final View dialogView = layoutInflater.inflate(R.layout.m_parent_datepicker,null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);

        final SimpleDateFormat pickerIsoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final SimpleDateFormat pickerDisplayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        LinearLayout datesContainer = dialogView.findViewById(R.id.llo_date_all_container);
        LinearLayout dateContainer = dialogView.findViewById(R.id.llo_date_container);

        final TextView fromText = dialogView.findViewById(R.id.txt_assign_date);
        final TextView toText = dialogView.findViewById(R.id.txt_assign_date1);

        final Button fromTabButton = dialogView.findViewById(R.id.btn_alt_from);
        final Button toTabButton = dialogView.findViewById(R.id.btn_alt_to);

        FloatingActionButton doneButton = dialogView.findViewById(R.id.btn_all_okay);

        final DatePicker fromPicker = dialogView.findViewById(R.id.date_Picker_from);
        final DatePicker toPicker = dialogView.findViewById(R.id.date_picker_to);

        final ConstraintLayout fromLayout = dialogView.findViewById(R.id.date_from);
        final ConstraintLayout toLayout = dialogView.findViewById(R.id.date_to);

        // The dialog opens on the from tab with the to tab hidden.
        fromLayout.setVisibility(View.VISIBLE);
        toLayout.setVisibility(View.GONE);

        final AlertDialog dialog = dialogBuilder.create();

        // DateRangeDialogListener2 runs as the show listener and receives both pickers, both
        // formats, the tabs and the dialog itself, so it can close the dialog later.
        DialogInterface.OnShowListener onShowListener = new DateRangeDialogListener2(this, fromPicker, pickerDisplayFormat, pickerIsoFormat, datesContainer, dateContainer, fromText, toPicker, toText, doneButton, dialog, fromTabButton, toTabButton, fromLayout, toLayout);

        dialog.setOnShowListener(onShowListener);

        // Outside taps cannot dismiss the dialog. It is cancelled by the apply click once the
        // range is valid.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Takes two parameters: the entry type, then a "from/to" range in "yyyy-MM-dd" form. It
     * queries on a background thread, builds the adapter there and attaches it on the UI thread.
     */
    class LoadReceiptsTask extends AsyncTask<String, Void, ReceiptListAdapter>
    {
        String fromDateValue, toDateValue, filterValue;

        LoadReceiptsTask()
        {
            fromDateValue = null;
            toDateValue = null;
            filterValue = null;
        }

        @Override
        protected ReceiptListAdapter doInBackground(String... strings)
        {
            // The range must contain "/", otherwise index 1 throws and the task fails.
            String[] timeRangePicked = strings[1].split("/");

            fromDateValue = timeRangePicked[0];
            toDateValue = timeRangePicked[1];

            filterValue = strings[0];

            // receiptList and receiptAdapter are replaced from the worker thread. filterReceipts
            // reads both, so a search run during a load may still see the previous list.
            receiptList = receiptRepository.getReceiptsBetween(filterValue, fromDateValue, toDateValue);

            receiptAdapter = new ReceiptListAdapter(context, receiptList, recyclerView, currencySymbol);

            return receiptAdapter;
        }

        @Override
        protected void onPostExecute(ReceiptListAdapter receiptListAdapter)
        {
            backElevationLayout.setVisibility(View.GONE);

            // Report mode keeps the add actions hidden after each load. Every other mode shows the
            // FAB again, which onPreExecute hid.
            if(intentWork != null)
            {
                if(intentWork.equals("report"))
                {
                    addReceiptFab.hide();
                    newReceiptButton.setVisibility(View.GONE);
                }
                else
                    addReceiptFab.show();
            }
            else
                addReceiptFab.show();

            // The adapter is attached for every result; an empty result also shows the no-data
            // layout.
            if(receiptList.size() > 0)
            {
                recyclerView.setAdapter(receiptListAdapter);
                noDataContainer.setVisibility(View.GONE);
            }
            else
            {
                recyclerView.setAdapter(receiptListAdapter);
                noDataContainer.setVisibility(View.VISIBLE);
            }

            // Sums row amounts with BigDecimal. Adding zeroAmount leaves the value unchanged. Each
            // amount must be a string BigDecimal accepts, or its constructor throws
            // NumberFormatException here. Amounts "100" and "25.50" give 125.50.
            if (receiptList != null && receiptList.size() > 0)
            {
                for (int w = 0; w < receiptList.size(); w++)
                {
                    ReminderRow line = receiptList.get(w);

                    totalAmount = zeroAmount.add(totalAmount);
                    totalAmount = totalAmount.add(new BigDecimal(line.getAmount()));
                    totalAmount = totalAmount;
                }
            }

            // Yields the currency symbol, a space and the formatted sum, which is "0" for an empty
            // list since the total was reset beforehand.
            totalAmountText.setText(formatAmount(String.valueOf(totalAmount)));
        }

        @Override
        protected void onPreExecute()
        {
            // Resets the total before each load, so it never accumulates across loads, and shows
            // the overlay while the query runs.
            totalAmount = new BigDecimal("0");
            addReceiptFab.hide();
            zeroAmount = new BigDecimal("0");
            backElevationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the currency symbol, a space and the formatted amount. Strings with a decimal part
     * use AppUtils' decimal format and the rest use its integer format. A null amount is formatted
     * as "0".
     */
    private String formatAmount(String amount)
    {
        String formattedAmount;

        if (amount != null)
        {
            if (AppUtils.containsDecimal(amount))
            {
                formattedAmount = AppUtils.formatDecimalAmount(amount);
            }
            else
            {
                formattedAmount = AppUtils.formatIntegerAmount(amount);
            }
            return currencySymbol + " " + formattedAmount;
        }
        else
        {
            return currencySymbol + " " + AppUtils.formatIntegerAmount("0");
        }
    }

    /**
     * AsyncTask.execute runs tasks one at a time, so after several quick calls the last one's
     * result is what remains on screen.
     */
    final void loadReceipts(String type, String dates)
    {
        LoadReceiptsTask task = new LoadReceiptsTask();
        task.execute(type, dates);
    }

    /**
     * Turns a label back into "yyyy-MM-dd/yyyy-MM-dd" and stores both ends in fromDate and toDate.
     * Under "date" the whole label is one "dd MMM yyyy" date used for both ends. Otherwise it must
     * read "dd MMM yyyy - dd MMM yyyy". A label without " - " fails on index 1, and a mismatched
     * date throws ParseException.
     */
    @SuppressLint("SetTextI18n") final String formatDateRange(String dateRange) throws ParseException
    {
        if(!dateFilter.equals("date"))
        {
            String[] dateText = dateRange.split(" - ");

            // Writes the label it was given back to daysDenoterText. Callers therefore must run on
            // the UI thread.
            daysDenoterText.setText(dateRange);

            fromDate = storageDateFormat.format(displayDateFormat.parse(dateText[0]));
            toDate = storageDateFormat.format(displayDateFormat.parse(dateText[1]));
        }
        else
        {
            fromDate = storageDateFormat.format(displayDateFormat.parse(dateRange));
            toDate = storageDateFormat.format(displayDateFormat.parse(dateRange));
        }

        return fromDate + "/" + toDate;
    }

    /**
     * Converts customDateSelection from "yyyy-MM-dd/yyyy-MM-dd" into "dd MMM yyyy - dd MMM yyyy".
     * A parse failure is logged and null is returned.
     */
    private String customDateRangeText()
    {
        String [] values = customDateSelection.split("/");

        String fromDate = values[0];
        String toDate = values[1];
        String resultRange = null;

        try
        {
            String fromDateNew = shortDateFormat.format(isoDateFormat.parse(fromDate))+" - "+shortDateFormat.format(isoDateFormat.parse(toDate));
            resultRange = fromDateNew;
        }
        catch (Exception e)
        {
            AppUtils.logDebug("setCustomDate error?? "+e.getMessage());
        }

        AppUtils.logDebug("setCustomDate:: "+resultRange);

        return resultRange;
    }

    /**
     * Keeps rows whose party name contains the text, ignoring case with the default locale. Rows
     * with a null name are always dropped. Empty text keeps all other rows. receiptAdapter is
     * assigned by the first completed load and is null before that.
     */
    public void filterReceipts(String text)
    {
        text = text.toLowerCase();
        ArrayList<ReminderRow> filteredList = new ArrayList<>();
        for (ReminderRow list : receiptList)
        {
            String cusName = list.getPartyName();

            if (cusName != null && cusName.toLowerCase().contains(text))
            {
                filteredList.add(list);
            }
        }

        receiptAdapter.replaceReceipts(filteredList);
    }

    // Tracks network connectivity changes
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        // Other actions are ignored, so isOnline changes only on connectivity broadcasts.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && Objects.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                isOnline = AppUtils.isNetworkAvailable(ReceiptList.this);
            }
        }
    };

    /**
     * Writes receiptList to a PDF in the background and builds an ACTION_SEND intent for it.
     * previewOnly true skips opening the viewer afterwards. totalText and dateRangeText are read
     * from the views in onPreExecute on the UI thread, before the worker reads them.
     */
    public class PdfShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent>
    {
        String sharePath = null, reportTitle = null, dateRangeText = null, totalText = null;

        ArrayList<RecordItem> dataHolder = new ArrayList<>();
        boolean previewOnly = false;

        public PdfShareTask(boolean preview)
        {
            previewOnly = preview;
        }

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... arrayLists)
        {
            String mPath = createPdf(receiptList);
            // A failed PDF returns null, which onPostExecute reports with a toast.
            if(mPath == null)
                return null;
            Intent pdfShareIntent = new Intent(Intent.ACTION_SEND);

            if(receiptList != null && receiptList.size() > 0)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    pdfShareIntent.setType("application/pdf");

                    File mFilesPath = new File(Environment.getExternalStorageDirectory(), "tishare");
                    String actualPath = new File(mPath).getName();
                    File files = new File(mFilesPath, actualPath);

                    pdfShareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.valdelix.fileprovider", files));

                    pdfShareIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                else
                {
                    if(mPath != null)
                    {
                        File files = new File(mPath);
                        pdfShareIntent.setType("application/pdf");
                        pdfShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files));
                    }
                }
            }
            // The viewer receives this raw path, not the share intent.
            sharePath = mPath;
            return pdfShareIntent;
        }

        @Override
        protected void onPostExecute(Intent intent)
        {
            // The share intent is never started. It only checks that some app can handle it, and
            // then the PDF opens in PdfViewer with the title minus any dots.
            if(intent != null && intent.resolveActivity(getPackageManager()) != null)
            {

                if(!previewOnly)
                    startActivity(new Intent (context, PdfViewer.class).putExtra("my_path", sharePath).putExtra("vch_no", (reportTitle.contains(".")) ? reportTitle.replace(".", "") : reportTitle));
            }
            else
                AppUtils.showToast(context, "You may not have proper data to share !!!");

        }

        @Override
        protected void onPreExecute()
        {
            totalText = totalAmountText.getText().toString();
            dateRangeText = daysDenoterText.getText().toString();
        }

        /**
         * Writes an A4 PDF with the company details, title and range, a six-column table with a
         * total row, the signature block and a print timestamp. Returns the file path, or null on
         * any exception.
         */
        private String createPdf(ArrayList<ReminderRow> receipts)
        {
            File myFile = null;
            FileOutputStream output = null;

            try
            {
                File pdfFolder = new File(Environment.getExternalStorageDirectory(), "tishare");

                if (!pdfFolder.exists())
                {
                    pdfFolder.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                Date date = new Date() ;
                SimpleDateFormat dateFormatter = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault());
                String fileDate = dateFormatter.format(date);

                // The title is the entry type plus " Register", so each type always writes the
                // same file and replaces its previous PDF.
                String receiptText = intentType + " Register";
                String fileName = receiptText;

                // "/" and "." in the name are replaced with "-" so the name stays a single file
                // with one ".pdf" extension.
                if(fileName.contains("/")) {
                    fileName = fileName.replace("/", "-");
                }
                if(fileName.contains(".")) {
                    fileName = fileName.replace(".", "-");
                }

                myFile = new File(pdfFolder, fileName + ".pdf");
                // Kept for onPostExecute, which passes it to the viewer as the voucher title.
                reportTitle = receiptText;

                output = new FileOutputStream(myFile);

                Document document = new Document(PageSize.A4);

                PdfWriter writer = PdfWriter.getInstance(document, output);

                document.open();

                Date printDate = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                Paragraph company = new Paragraph(companyName + "\n\n");
                company.setAlignment(Element.ALIGN_CENTER);

                Font font = new Font();
                font.setSize(10);
                company.setFont(font);

                document.add(company);

                Paragraph cusName = new Paragraph(receiptText + "\n" + dateRangeText);
                cusName.setAlignment(Element.ALIGN_CENTER);

                Font smallFont = new Font();
                smallFont.setSize(10);
                cusName.setFont(smallFont);

                document.add(cusName);

                PdfContentByte directcontent = writer.getDirectContent();

                directcontent.setColorStroke(new CMYKColor(0.0f, 0.0f, 0.0f, 1.0f));
                // A4 is 595 by 842 points, so these coordinates draw a border 36 points inside
                // each edge: 595 - 36 = 559 and 842 - 36 = 806.
                directcontent.moveTo(36f, 806f);
                directcontent.lineTo(36f, 36f);
                directcontent.lineTo(559f, 36f);
                directcontent.lineTo(559f, 806f);
                directcontent.closePathStroke();

                PdfPTable one_row = new PdfPTable(6);

                one_row.setWidthPercentage(100);
                PdfPCell temp = one_row.getDefaultCell();
                temp.setHorizontalAlignment(Element.ALIGN_CENTER);
                temp.setVerticalAlignment(Element.ALIGN_MIDDLE);

                // Relative widths that total 865. The Date column gets 150/865, about 17 percent,
                // of the full page width.
                one_row.setWidths(new int[]{150, 175, 135, 135, 120, 150});
                one_row.setPaddingTop(10f);

                one_row.addCell("Date");
                one_row.addCell("Particulars");
                one_row.addCell("Vch Type");
                one_row.addCell("Trans. Type");
                one_row.addCell("Ref.No");
                one_row.addCell("Amount");

                // Each row adds exactly six cells, in header order, so the table stays aligned.
                // The amount cell is right-aligned and formatted like the on-screen total.
                for (int x = 0; x < receipts.size(); ++x)
                {
                    ReminderRow recLine = receipts.get(x);

                    String rowDate = recLine.getDate();
                    rowDate = formatRowDate(rowDate);

                    one_row.addCell(rowDate);
                    one_row.addCell(recLine.getPartyName());
                    one_row.addCell(intentType);
                    one_row.addCell(recLine.getTransactionType());
                    one_row.addCell(recLine.getReferenceNo());

                    String amount = recLine.getAmount();
                    amount = formatAmount(amount);

                    PdfPCell cell = new PdfPCell(new Phrase(amount));
                    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setPaddingRight(5);
                    one_row.addCell(cell);
                }

                // Four blanks, the "Total" label and the total captured in onPreExecute make a
                // six-cell final row.
                one_row.addCell("");
                one_row.addCell("");
                one_row.addCell("");
                one_row.addCell("");
                one_row.addCell("Total");

                PdfPCell cell = new PdfPCell(new Phrase(totalText));
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setPaddingRight(5);
                one_row.addCell(cell);

                // The same one-line paragraph is added three times to make blank space around the
                // table.
                Paragraph footer = new Paragraph("\n");
                footer.setAlignment(Element.ALIGN_LEFT);
                document.add(footer);
                document.add(one_row);
                document.add(footer);
                document.add(footer);

                // footerText is created in initViews, so the signature block is always added, with
                // "Regards," alone when no user details are stored.
                if (footerText != null)
                {
                    Paragraph regardsParagraph = new Paragraph("\n\nRegards,\n" + footerText + "\n");
                    regardsParagraph.setAlignment(Element.ALIGN_LEFT);
                    document.add(regardsParagraph);
                }

                Paragraph headers = new Paragraph("Date: " + dateFormat.format(printDate) + " - " + timeFormat.format(printDate) + "\n\n");
                headers.setAlignment(Element.ALIGN_LEFT);
                document.add(headers);

                // Closing the document finishes the PDF. The stream it wrote to is closed
                // afterwards in finally.
                document.close();
                AppUtils.logDebug("file created");
            }
            catch (Exception e)
            {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                // Any failure, including one after the file was opened, makes the method return
                // null.
                myFile = null;
            }
            finally
            {
                // The stream is closed whether or not the document succeeded. A close error is
                // ignored.
                if (output != null)
                {
                    try { output.close(); } catch (IOException ignored) { }
                }
            }

            return myFile != null ? myFile.getPath() : null;
        }

        /**
         * Converts a stored "yyyy-MM-dd" date to "dd MMM yyyy" for the table. Text that cannot be
         * parsed is shown as "-- | --" instead of failing the whole PDF.
         */
        private String formatRowDate(String dateText)
        {
            String final_date= null;

            try
            {
                final_date = shortDateFormat.format(isoDateFormat.parse(dateText));
            }
            catch (ParseException pe)
            {
                AppUtils.logDebug("could not parse the date cause "+pe.getMessage());
                final_date = "-- | --";
            }

            return final_date;
        }
    }
}
