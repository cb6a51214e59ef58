/*
 * Shows the vouchers of one party and voucher type chosen on the previous screen, and lets the
 * user search, sort, view the party's contact details and share the list as text, PDF or a print
 * job. onCreate calls bindViews to open the databases and create the lists and formats, reads the
 * intent extras into the header and query parameters, and starts VoucherLoadTask to fill the main
 * list. Expanding the bottom sheet starts InfoLoadTask, which replaces filteredVouchers with the
 * party's contact rows; the call, mail, location and share buttons then read those rows at fixed
 * positions. The PDF and text exports read the same vouchers field, and the opening and closing
 * balances come from raw SQL on the company database.
 */
package valdelix;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.transition.Fade;
import android.transition.Slide;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.adapters.DebtorsInfoAdapter2;
import valdelix.adapters.HelperListAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.data.SubCategoryDb;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

/**
 * Acts as its own search-query listener, filtering the loaded vouchers by title, and as the click
 * listener for the four contact buttons inside the bottom sheet.
 */
public class HelperSalesVoucherList extends AppCompatActivity implements SearchView.OnQueryTextListener,
        View.OnClickListener {


    private SearchManager searchManager;
    private boolean searchOpen = false;
    LinearLayout searchContainer;
    private EditText searchEditText;
    /**
     * SQL condition on vouchers.vouc_parent built by applyVoucherFilter and passed as the last
     * query value to VoucherLoadTask; it stays null when the subtitle extra names none of the
     * listed voucher types.
     */
    public String voucherFilter = null;
    private AppBarLayout appBar;
    SearchView searchView;
    public TextView titleText;
    public TextView subtitleText;
    public TextView amountText;
    public TextView validityText;
    Intent launchIntent;
    com.google.android.material.floatingactionbutton.FloatingActionButton fabShare;
    com.google.android.material.floatingactionbutton.FloatingActionButton fabMail;
    com.google.android.material.floatingactionbutton.FloatingActionButton fabCall;
    com.google.android.material.floatingactionbutton.FloatingActionButton fabLocation;
    RelativeLayout helperInfoContainer;
    SettingsDao configRepo;
    CompanyDatabaseHelper ledgerRepo;
    CompanyRepository preferenceRepo;
    CustomerDataStore contactRepo;
    DbHelper companyDbHelper;
    SQLiteDatabase readDb, voucherReadDb;
    ValdeLixDatabaseHelper dbHelper;
    /**
     * isoDateFormat reads and writes the database form "yyyy-MM-dd"; displayDateFormat and
     * dateFormat both use "dd MMM yyyy", the form of the date range shown in the header;
     * timeFormat gives a 12-hour clock with AM/PM for the share footer.
     */
    SimpleDateFormat isoDateFormat, displayDateFormat, dateFormat, timeFormat;
    String dateType, category, subType, dateRange;
    /**
     * Filled in onCreate in the order location, mail, call, share; toggleFabMenu staggers each
     * button's animation length by its index in this list.
     */
    ArrayList<com.google.android.material.floatingactionbutton.FloatingActionButton> actionFabs;
    /**
     * Full result of the last voucher query, also reordered in place by sortVouchers and read by
     * the text and PDF exports.
     */
    ArrayList<RecordItem> vouchers;
    /**
     * Despite its name, holds the contact rows returned by contactRepo.customerDetails once
     * InfoLoadTask has run; callContact, openLocation, sendMail and shareReport read it by fixed
     * index (0 name, 2 phone, 3 address, 4 mail).
     */
    ArrayList<RecordItem> filteredVouchers;
    HelperListAdapter voucherAdapter;
    DebtorsInfoAdapter2 contactAdapter;
    /**
     * whiteTextColor starts as the whiteText resource but onCreate overwrites it with the
     * "collapse_bg" extra (0 when absent), and that value then colours the toolbar scrim, the
     * chart area and both list adapters.
     */
    int blackColor, whiteTextColor, grayDarkColor, headerTextColor,
            transparentWhiteColor, collapseBgStatus;
    RecyclerView voucherRecycler, customerInfoList;
    RelativeLayout chartContainer;
    DisplayMetrics displayMetrics;
    BottomSheetBehavior sheetBehavior;
    ConstraintLayout infoSheet;
    CoordinatorLayout shadowLayout;
    Toolbar toolbar;
    View contentView;
    InfoLoadTask infoTask;
    private boolean hasNetwork;
    CollapsingToolbarLayout collapsingToolbar;
    Calendar calendar;
    IntentFilter connectivityFilter;
    /**
     * startDate and endDate receive ledgerRepo.getGuidValue and getActiveCid in bindViews and are
     * used as keys in the settings, address and receipt lookups, not as dates; the remaining
     * strings are loaded once in bindViews or onCreate and read by the share builders.
     */
    String currencySymbol = null,
            defaultSignature = null, removeFooterSetting = null,
            startDate = null,
            endDate = null,
            signerName = null, reportHeader = null, customShareJson = null, financialYear = null;
    /**
     * True only when the company rights JSON lists "custom_ledger_share"; it switches the text
     * share to the collection message and adds opening and closing balances to the PDF.
     */
    boolean hasCustomLedgerShare = false;
    /**
     * permissionRequestCode 101 is the code onRequestPermissionsResult checks to tell its own
     * storage requests apart from others.
     */
    int resumeState = 0, permissionRequestCode = 101;
    String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    SubCategoryDb salesRepo;
    ImageView openIndicator, closeSearchButton;

    ProgressBar progressBar;
    Cursor voucherCursor = null;

    /**
     * Steps run in a fixed order: bindViews must come first because it creates the repositories,
     * lists, filter, metrics and formats that every later step uses, and the intent extras must be
     * read before loadVouchers, which copies the header texts, category, sub type, date and filter
     * into the query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_helper_list_view);
        bindViews();
        setSupportActionBar(toolbar);
        launchIntent = getIntent();
        // Needs ledgerRepo and readDb, so it can only run after bindViews; the return value is not
        // used because the method also stores the flag in the field.
        loadCustomLedgerFlag();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askStoragePermissions();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Fills the DisplayMetrics object that bindViews created, with the size of the default
        // display.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Zero-duration animations collapse the info header and the four contact buttons to scale
        // 0 and alpha 0 at once, so that toggleFabMenu and InfoLoadTask can grow them back with a
        // visible animation.
        helperInfoContainer.animate().scaleX(0F).scaleY(0F).alpha(0F).setDuration(0).start();
        fabMail.animate().scaleX(0F).scaleY(0F).alpha(0F).setDuration(0).start();
        fabCall.animate().scaleX(0F).scaleY(0F).alpha(0F).setDuration(0).start();
        fabShare.animate().scaleX(0F).scaleY(0F).alpha(0F).setDuration(0).start();
        fabLocation.animate().scaleX(0F).scaleY(0F).alpha(0F).setDuration(0).start();
        actionFabs.add(fabLocation);
        actionFabs.add(fabMail);
        actionFabs.add(fabCall);
        actionFabs.add(fabShare);
        fabLocation.setOnClickListener(this);
        fabShare.setOnClickListener(this);
        fabMail.setOnClickListener(this);
        fabCall.setOnClickListener(this);
        shadowLayout.setVisibility(View.GONE);
        // The sheet must be hideable for STATE_HIDDEN to be accepted; it starts hidden and is only
        // expanded by showInfoSheet from the info menu item.
        sheetBehavior = BottomSheetBehavior.from(infoSheet);
        sheetBehavior.setHideable(true);
        sheetBehavior.setFitToContents(true);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // The receiver is registered here and unregistered in onDestroy, so the two calls have to
        // stay paired.
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, connectivityFilter);
        setupSearchView();
        // Kept INVISIBLE rather than GONE so the container keeps its measured width, which
        // revealSearchBar uses to compute the reveal centre and radius.
        searchContainer.setVisibility(View.INVISIBLE);
        voucherRecycler.setLayoutManager(new LinearLayoutManager(this));
        voucherRecycler.setHasFixedSize(true);
        customerInfoList.setLayoutManager(new LinearLayoutManager(this));
        customerInfoList.setHasFixedSize(true);
        amountText.setTextColor(blackColor);
        validityText.setTextColor(grayDarkColor);
        // A missing "sub_title" extra makes the switch on a null string inside applyVoucherFilter
        // throw NullPointerException, and this catch then skips every extra read after that point,
        // leaving category, dateType, subType and dateRange null.
        try {
            if (launchIntent != null) {
                titleText.setText(launchIntent.getStringExtra("title"));
                subtitleText.setText(launchIntent.getStringExtra("sub_title"));
                applyVoucherFilter(launchIntent.getStringExtra("sub_title"));
                // The currency symbol from bindViews is prefixed to the amount extra after
                // AppUtils.formatIntegerAmount; if the symbol lookup returned null the text starts
                // with "null ".
                amountText.setText(currencySymbol + " " + AppUtils.formatIntegerAmount(launchIntent.getStringExtra("amount")));
                category = launchIntent.getStringExtra("category");
                dateType = launchIntent.getStringExtra("date_type");
                subType = launchIntent.getStringExtra("sub_type");
                whiteTextColor = launchIntent.getIntExtra("collapse_bg", 0);
                dateRange = launchIntent.getStringExtra("date");
                // The status-bar colour from the intent is kept in collapseBgStatus because
                // revealSearchBar restores it when the search bar closes.
                collapseBgStatus = launchIntent.getIntExtra("collapse_bg_status", 0);
                AppUtils.logDebug(titleText.getText().toString() + ", " + subtitleText.getText().toString() +
                        ", " + amountText.getText().toString() + ", " + category + ", " + dateType
                        + ", " + subType + ", " + whiteTextColor + ", " + dateRange + ", " + collapseBgStatus);
                validityText.setText(dateRange);
                getWindow().setStatusBarColor(collapseBgStatus);
                subtitleText.setTextColor(headerTextColor);
                titleText.setTextColor(headerTextColor);
                amountText.setTextColor(headerTextColor);
                validityText.setTextColor(transparentWhiteColor);
                toolbar.getNavigationIcon()
                        .setColorFilter(ContextCompat.getColor(this, R.color.whiteText), PorterDuff.Mode.SRC_IN);
            }
        } catch (NullPointerException e) {
            AppUtils.logDebug("Could not able to wrap data from intent cause" + e.getMessage());
        }
        floatingMenu = findViewById(R.id.floating_head_eo);
        fabPdf = findViewById(R.id.floating_share_as_pdf_eo);
        fabText = findViewById(R.id.floating_share_as_text_eo);
        fabPrint = findViewById(R.id.floating_print_doc_eo);

        floatingMenu.setVisibility(View.VISIBLE);
        // The floating share menu is shown only when the share-right cursor has at least one row;
        // the cursor is closed straight after counting, and the parent view is given the same
        // visibility.
        voucherCursor = ledgerRepo.getShareRightCursor(readDb);
        floatingMenu.setVisibility(voucherCursor.getCount() > 0 ? View.VISIBLE : View.GONE);
        voucherCursor.close();
        ((View) floatingMenu.getParent()).setVisibility(floatingMenu.getVisibility()); // its word goes with it
        // Both settings are read once here and consulted later by the text and PDF builders: a
        // signature of null or "0" falls back to "Regards" plus signerName, and a footer setting
        // of "1" drops the footer text.
        defaultSignature = configRepo.getSettingValue("SETTINGS_DEFAULT_SIGNATURE", readDb, startDate, endDate);
        removeFooterSetting = configRepo.getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER", readDb, startDate, endDate);
        // Closing the search runs the reveal and the app-bar slide with searchOpen already false,
        // so both animate back to the collapsed search state.
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchOpen = false;
                revealSearchBar(searchOpen);
                animateAppBar(searchOpen);
            }
        });
        titleText.setSelected(true);
        collapsingToolbar.setContentScrimColor(whiteTextColor);
        chartContainer.setBackgroundColor(whiteTextColor);
        AppUtils.logDebug("Has Net " + hasNetwork);
        // Runs after the extras are read because loadVouchers takes its query values from the
        // header views and the category, subType, dateRange and voucherFilter fields.
        loadVouchers();
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View v, float slideOffset) {
            }

            @Override
            public void onStateChanged(View v, int newState) {
                // STATE_HIDDEN resets the indicator, shrinks the header and buttons and fades out
                // the shadow; STATE_EXPANDED starts a new InfoLoadTask for the party named in the
                // title, since an AsyncTask instance can execute only once.
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        openIndicator.animate().rotation(0F).setDuration(0).start();
                        helperInfoContainer.animate().scaleX(0F).scaleY(0F).alpha(0F).setDuration(200).start();
                        for (com.google.android.material.floatingactionbutton.FloatingActionButton fab : actionFabs) {
                            fab.animate().scaleX(0F).scaleY(0F).alpha(0F).setDuration(200).start();
                        }
                        hideInfoSheet();
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        infoTask = new InfoLoadTask();
                        infoTask.execute(titleText.getText().toString());
                        // The indicator was reset to 0 degrees when the sheet was last hidden, so
                        // this call takes the opening branch of toggleFabMenu and grows the
                        // contact buttons while the details load.
                        toggleFabMenu();
                        break;
                }
            }
        });
        helperInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu();
            }
        });
        // The PDF, text and print buttons all close the floating menu before exporting; only the
        // print button passes true, which makes PdfExportTask send the finished file to the print
        // service instead of the viewer.
        fabPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);
                String fileType = "pdf";
                exportReport(fileType, false);
            }
        });
        fabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);
                String fileType = "text";
                exportReport(fileType, false);
            }
        });
        fabPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);
                String fileType = "print";
                exportReport(fileType, true);
            }
        });
    }

    FloatingActionMenu floatingMenu;
    FloatingActionButton fabPdf, fabPrint, fabText;

    /**
     * Parses the company's accessible-rights string as a JSON array and sets the flag when any
     * element equals "custom_ledger_share". A null value, the text "0", an empty array or text
     * that is not valid JSON all leave the flag false; for example ["a","custom_ledger_share"]
     * gives true and [] gives false. The flag is never cleared inside the loop once set.
     */
    private boolean loadCustomLedgerFlag() {
        customShareJson = ledgerRepo.getCompanyAccessibleRights(readDb);
        try {
            if (customShareJson != null && !customShareJson.equals("0")) {
                JSONArray jsonArray = new JSONArray(customShareJson);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.get(i).equals("custom_ledger_share")) {
                            hasCustomLedgerShare = true;
                        }
                    }
                } else {
                    hasCustomLedgerShare = false;
                }
            } else {
                hasCustomLedgerShare = false;
            }
        } catch (JSONException e) {
            hasCustomLedgerShare = false;
            e.printStackTrace();
        }
        return hasCustomLedgerShare;
    }

    /**
     * Updates hasNetwork on each connectivity broadcast; within this class the value is only
     * written to the debug log in onCreate.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (Objects.equals(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE")) {
                    hasNetwork = AppUtils.isNetworkAvailable(HelperSalesVoucherList.this);
                }
            }
        }
    };

    /**
     * Order matters here: readDb must be open before ledgerRepo can name the active company
     * database that companyDbHelper opens, voucherReadDb is needed for the currency symbol, and
     * startDate and endDate must be loaded before the address lookup that uses them.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.help_sales_action_title);
        subtitleText = findViewById(R.id.help_sales_action_sub_title);
        amountText = findViewById(R.id.txt_amount_value);
        validityText = findViewById(R.id.txt_validity_data);
        chartContainer = findViewById(R.id.lLayout_chart_data_cotainer);
        collapsingToolbar = findViewById(R.id.dash_collapse_bar);
        voucherRecycler = findViewById(R.id.helper_rList);
        customerInfoList = findViewById(R.id.rList_cus_info);
        appBar = findViewById(R.id.app_bar_layout_dash);
        searchView = findViewById(R.id.search_view_common_pcl);
        searchContainer = findViewById(R.id.layout_pcl_cus_grp_search);
        infoSheet = findViewById(R.id.conLayout_cus_info);
        openIndicator = findViewById(R.id.helper_img_open_indicator);
        closeSearchButton = findViewById(R.id.close_search_btn_pcl);
        contentView = findViewById(android.R.id.content);
        shadowLayout = findViewById(R.id.corLayout_back_shadow);
        progressBar = findViewById(R.id.con_progress);
        helperInfoContainer = findViewById(R.id.rLayout_helper_info_expand);
        fabCall = findViewById(R.id.fab_helper_call);
        fabLocation = findViewById(R.id.fab_helper_location);
        fabShare = findViewById(R.id.fab_helper_share);
        fabMail = findViewById(R.id.fab_helper_mail);
        actionFabs = new ArrayList<>();
        whiteTextColor = getResources().getColor(R.color.whiteText);
        grayDarkColor = getResources().getColor(R.color.material_gray_dark);
        blackColor = getResources().getColor(R.color.black);
        transparentWhiteColor = getResources().getColor(R.color.trans_white);
        headerTextColor = getResources().getColor(R.color.whiteText);
        Slide slideTransition = new Slide();
        Fade fadeTransition = new Fade();
        connectivityFilter = new IntentFilter();
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        Handler handler = new Handler();
        displayMetrics = new DisplayMetrics();
        vouchers = new ArrayList<>();
        salesRepo = new SubCategoryDb(this);
        ledgerRepo = new CompanyDatabaseHelper(this);
        contactRepo = new CustomerDataStore(this);
        // Taken once here, when the screen opens.
        calendar = Calendar.getInstance();
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        configRepo = new SettingsDao(this);
        readDb = dbHelper.getReadableDatabase();
        // The company-specific database is opened by the file name the main database reports as
        // active, so vouchers are read from the active company only.
        companyDbHelper = DbHelper.create(this, ledgerRepo.getActiveCompanyDb(readDb));
        voucherReadDb = companyDbHelper.getReadableDatabase();
        startDate = ledgerRepo.getGuidValue(readDb);
        signerName = ledgerRepo.getActiveCompanyName(readDb);
        endDate = ledgerRepo.getActiveCid(readDb);
        preferenceRepo = new CompanyRepository(this);
        currencySymbol = preferenceRepo.getActiveCompanyCurrencySymbol(voucherReadDb);
        reportHeader = preferenceRepo.getCompanyAddress(startDate, endDate, readDb);
        // Year portion of the last_sync books_from value; getYearOpeningBalance appends "-04-01"
        // to it to form the financial-year start.
        financialYear = getLastSyncYear(readDb);
    }

    /**
     * The array order is a contract with VoucherLoadTask, which reads index 0 as title, 1 as
     * subtitle, 2 as category, 3 as sub type, 4 as date range and 5 as the voucher-type condition.
     */
    private void loadVouchers() {
        VoucherLoadTask voucherLoadTask = new VoucherLoadTask();
        String[] values = {titleText.getText().toString(), subtitleText.getText().toString(), category, subType, dateRange, voucherFilter};
        voucherLoadTask.execute(values);
    }

    /**
     * Maps a voucher-type name to a SQL condition on vouchers.vouc_parent; combined names become
     * an OR, so "Sales - Credit Note" gives a condition matching either 'Sales' or 'Credit Note'.
     * The name must match one of these cases exactly, including case and spacing.
     */
    private void applyVoucherFilter(String subLedgerName) {
        String vchTypeT;
        switch (subLedgerName) {
            case "Sales":
                vchTypeT = " (vouchers.vouc_parent='Sales')";
                break;
            case "Credit Note":
                vchTypeT = " (vouchers.vouc_parent='Credit Note' )";
                break;
            case "Sales - Credit Note":
                vchTypeT = " (vouchers.vouc_parent='Sales' or vouchers.vouc_parent='Credit Note' )";
                break;
            case "Purchase":
                vchTypeT = " (vouchers.vouc_parent='Purchase')";
                break;
            case "Debit Note":
                vchTypeT = " (vouchers.vouc_parent='Debit Note' )";
                break;
            case "Purchase - Debit Note":
                vchTypeT = " (vouchers.vouc_parent='Purchase' or vouchers.vouc_parent='Debit Note' )";
                break;
            case "Sales Order":
                vchTypeT = " (vouchers.vouc_parent='Sales Order')";
                break;
            case "Purchase Order":
                vchTypeT = " (vouchers.vouc_parent='Purchase Order')";
                break;
            case "Delivery Note":
                vchTypeT = " (vouchers.vouc_parent='Delivery Note')";
                break;
            case "Receipt Note":
                vchTypeT = " (vouchers.vouc_parent='Receipt Note')";
                break;
            default:
                // unknown voucher types keep the previous filter
                return;
        }
        voucherFilter = vchTypeT;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the receiver would outlive
        // the activity.
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Called with index 3, the address row. When more than nine contact rows exist it first looks
     * for rows titled "lat", "long" and "Name" and, if both coordinates are non-empty and not "0",
     * opens a geo query such as geo:0,0?q=12.9,77.6(Name) with the name URL-encoded. Otherwise it
     * searches the address text, and with no usable address it only plays the button shake.
     */
    private void openLocation(int clickedAction) {
        Uri mapIntentUri;
        Intent mapIntent;
        RecordItem contactActions = filteredVouchers.get(clickedAction);
        if (filteredVouchers.size() > 9) {
            String lat = null, aLong = null, city = null;
            for (int i = 0; i < filteredVouchers.size(); i++) {
                RecordItem info = filteredVouchers.get(i);
                if (info.getTitle().equals("lat")) {
                    lat = info.getSubtitle();
                }
                if (info.getTitle().equals("long")) {
                    aLong = info.getSubtitle();
                }
                if (info.getTitle().equals("Name")) {
                    city = info.getSubtitle();
                }
            }
            if (!(lat == null || lat.equals("") || lat.equals("0") || aLong == null || aLong.equals("") || aLong.equals("0"))) {
                mapIntentUri = Uri.parse("geo:0,0?q=" + lat + "," + aLong + "(" + Uri.encode(city) + ")");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapIntentUri);
                // Restricting the intent to one maps package means resolveActivity returns null
                // when that app is not installed, which leads to the toast instead of a chooser.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                } else {
                    AppUtils.showToast(this, "Cannot locate at this moment");
                }
            } else if (contactActions.getSubtitle() != null && !(contactActions.getSubtitle().equals("-") || contactActions.getSubtitle().equals(""))) {
                AppUtils.logDebug("Moving place " + contactActions.getSubtitle());
                mapIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(contactActions.getSubtitle()));
                mapIntent = new Intent(Intent.ACTION_VIEW, mapIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                } else {
                    AppUtils.showToast(this, "Cannot locate at this moment");
                }
            } else {
                animateButton(fabLocation);
            }
        } else if (contactActions.getSubtitle() != null && !(contactActions.getSubtitle().equals("-") || contactActions.getSubtitle().equals(""))) {
            AppUtils.logDebug("Moving place " + contactActions.getSubtitle());
            mapIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(contactActions.getSubtitle()));
            mapIntent = new Intent(Intent.ACTION_VIEW, mapIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            } else {
                AppUtils.showToast(this, "Cannot locate at this moment");
            }
        } else {
            animateButton(fabLocation);
        }
    }

    /**
     * Index 4 is the mail row; a null value or the placeholder "-" means no address, and the
     * button only shakes.
     */
    private void sendMail(int clickedAction) {
        RecordItem contactActions = filteredVouchers.get(clickedAction);
        if (contactActions.getSubtitle() != null && !contactActions.getSubtitle().equals("-")) {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse("mailto:" + contactActions.getSubtitle()));
            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(sendIntent);
            } else {
                AppUtils.showToast(this, "You may not have proper mail sender");

            }
        } else {
            animateButton(fabMail);
        }
    }

    /**
     * Slides the whole app bar up by its height minus the toolbar height, so only a toolbar-high
     * strip stays on screen under the search bar; for example a 600 px app bar with a 168 px
     * toolbar moves to -432 px and back to 0 when closing.
     */
    private void animateAppBar(boolean searchOpen) {
        int height = appBar.getHeight() - toolbar.getHeight();
        ObjectAnimator objectAnimator;
        if (searchOpen) {
            objectAnimator = ObjectAnimator.ofFloat(appBar, "translationY", 0, -height);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(appBar, "translationY", -height, 0);
        }
        objectAnimator.setDuration(750);
        objectAnimator.start();
    }

    /**
     * Circular reveal centred horizontally on the search container; with a 1080 px wide container
     * and a 12 px padding dimension, cx is 540, cy is 12 and the radius is hypot(540, 12), about
     * 540.1 px. Opening grows from 0 to that radius and closing shrinks it back.
     */
    private void revealSearchBar(final boolean searchOpen) {
        int cx = searchContainer.getWidth() / 2;
        int cy = 0 + (searchContainer.getResources()
                .getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material));
        float finalRadius = (float) Math.hypot(cx, cy);
        Animator animator;
        if (searchOpen) {
            animator = ViewAnimationUtils
                    .createCircularReveal(searchContainer, cx, cy, 0, finalRadius);
        } else {
            animator = ViewAnimationUtils
                    .createCircularReveal(searchContainer, cx, cy, finalRadius, 0);
        }
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // At the start of opening the query field takes focus and the status bar turns
                // black to match the search bar; closing restores the colour saved from the
                // intent.
                if (searchOpen) {
                    searchEditText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(HelperSalesVoucherList.this, R.color.black));
                } else {
                    getWindow().setStatusBarColor(collapseBgStatus);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The container is hidden only after the shrinking reveal ends; hiding it earlier
                // would cut the closing animation off.
                if (!searchOpen) {
                    appBar.setElevation(5);
                    searchContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The view must be visible before an opening reveal starts, otherwise the animation draws
        // nothing.
        if (searchOpen) {
            searchContainer.setVisibility(View.VISIBLE);
        }
        animator.start();
    }

    /**
     * Uses the indicator's rotation as the open state: 0 degrees opens the buttons, 225 degrees
     * closes them, and any angle between (while the indicator is still turning) does nothing.
     * Opening gives index i a duration of 500 + 100 × i ms (500 to 800 ms); closing gives index i
     * 500 + 100 × (3 − i) ms, so with four buttons the share button closes fastest and the
     * location button slowest.
     */
    private void toggleFabMenu() {
        if (openIndicator.getRotation() == 0F) {
            openIndicator.animate().rotation(225F).setDuration(500).start();
            for (int i = 0; i < actionFabs.size(); i++) {
                int startDelay = 100;
                actionFabs.get(i).animate().alpha(1F).scaleX(1F).scaleY(1F).setInterpolator(new OvershootInterpolator()).setDuration(500 + startDelay * i).start();
            }
        } else if (openIndicator.getRotation() == 225F) {
            openIndicator.animate().rotation(0F).setDuration(500).start();
            for (int i = (actionFabs.size() - 1); i > -1; i--) {
                int startDelay = 100;
                actionFabs.get(i).animate().alpha(0F).scaleX(0F).scaleY(0F).setDuration(500 + (((actionFabs.size()) - (i + 1)) * startDelay)).start();
            }
        }
    }

    /**
     * Reuses the dashboard menu, removing the date item and hiding two sort options so only amount
     * and date sorting stay available here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dash_board_main, menu);
        menu.removeItem(R.id.dash_menu_date);
        menu.findItem(R.id.dash_sort_vch_no).setVisible(false);
        menu.findItem(R.id.dash_sort_date_asc).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Expanding the SearchView and setting the hint happen before the slide and reveal run
            // with searchOpen true; the elevation is dropped to 0 and restored to 5 in
            // revealSearchBar once the bar closes.
            case R.id.dash_menu_search:
                appBar.setElevation(0f);
                searchView.setIconifiedByDefault(false);
                searchView.setIconified(false);
                searchEditText.setHint("Search Bill no");
                searchOpen = true;
                animateAppBar(searchOpen);
                revealSearchBar(searchOpen);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.dash_sort_amount:
                item.setChecked(true);
                sortVouchers(1);
                break;
            case R.id.dash_sort_date:
                item.setChecked(true);
                sortVouchers(2);
                break;
            // Stale contact rows are cleared before the sheet opens, so the previous party's
            // details are not shown while InfoLoadTask loads the new ones.
            case R.id.dash_menu_info:
                if (filteredVouchers != null) {
                    if (filteredVouchers.size() > 0) {
                        if (contactAdapter != null) {
                            filteredVouchers.clear();
                            contactAdapter.notifyDataSetChanged();
                        }
                    }
                }
                showInfoSheet();
                break;
        }
        return true;
    }

    // sortBy: 1 sorts by amount, 2 by date
    private void sortVouchers(int sortBy) {
        // Sorting rewrites vouchers in place, so later text and PDF exports follow the chosen
        // order; any search filter on screen is dropped because showVouchers builds a new adapter
        // from the full list.
        switch (sortBy) {
            case 1:
                if (vouchers != null && vouchers.size() > 0) {
                    Collections.sort(vouchers, new Comparator<RecordItem>() {
                        @Override
                        public int compare(RecordItem recordItem, RecordItem recordItem2) {
                            // Every "-" is stripped before parsing, so amounts are ordered by size
                            // regardless of sign, smallest first: "-250", "100" and "75" sort as
                            // 75, 100, -250. An amount text that Float.parseFloat cannot read
                            // makes the sort throw.
                            boolean recordItem1Added = recordItem.getAddress().startsWith("-");
                            boolean recordItem2Added = recordItem2.getAddress().startsWith("-");
                            String recordItem1Amount = recordItem.getAddress();
                            String recordItem2Amount = recordItem2.getAddress();
                            if (recordItem1Added) {
                                recordItem1Amount = recordItem1Amount.replace("-", "");
                            }
                            if (recordItem2Added) {
                                recordItem2Amount = recordItem2Amount.replace("-", "");
                            }
                            float currentRecordAmount = Float.parseFloat(recordItem1Amount);
                            float nextRecordAmount = Float.parseFloat(recordItem2Amount);
                            return Float.compare(currentRecordAmount, nextRecordAmount);
                        }
                    });
                    showVouchers(vouchers);
                }
                break;
            case 2:
                if (vouchers != null && vouchers.size() > 0) {
                    Collections.sort(vouchers, new Comparator<RecordItem>() {
                        @Override
                        public int compare(RecordItem recordItem, RecordItem recordItem2) {
                            // Plain string comparison of the subtitle, which holds the voucher
                            // date; for "yyyy-MM-dd" text this orders oldest first, e.g.
                            // "2024-01-31" before "2024-02-01".
                            return recordItem.getSubtitle().compareTo(recordItem2.getSubtitle());
                        }
                    });
                    showVouchers(vouchers);
                }
                break;
        }
    }

    /**
     * The adapter is created just before the check, so only its item count can fail the test; an
     * empty list leaves the previous adapter showing and explains this in a snackbar.
     */
    private void showVouchers(ArrayList<RecordItem> vouchers) {
        voucherAdapter = new HelperListAdapter(HelperSalesVoucherList.this, vouchers, whiteTextColor, currencySymbol);
        if (voucherAdapter != null && voucherAdapter.getItemCount() > 0) {
            voucherRecycler.setAdapter(voucherAdapter);
        } else {
            Snackbar.make(contentView, "Could not sort list while no data", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Case-insensitive substring match on each voucher's title against the query; an empty query
     * matches every voucher and so restores the full list. With no vouchers loaded the adapter is
     * left untouched, and the method always reports the event as handled.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        ArrayList<RecordItem> filteredValues = new ArrayList<>();
        if (query != null && vouchers != null && vouchers.size() > 0) {
            for (RecordItem item : vouchers) {
                if (item.getTitle().toLowerCase().contains(query.toLowerCase())) {
                    filteredValues.add(item);
                }
            }
            AppUtils.logDebug(String.valueOf(filteredValues.size()));
            voucherAdapter.replaceItems(filteredValues);
        }
        return true;
    }

    /**
     * Adjusts the appcompat SearchView's inner views by their library ids: the magnifier icon is
     * removed from its parent, the close icon and text are recoloured and the underline plate is
     * made transparent.
     */
    private void setupSearchView() {
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        ImageView searchIco = searchView.findViewById(R.id.search_mag_icon);
        ViewGroup vg = (ViewGroup) searchIco.getParent();
        vg.removeView(searchIco);
        ImageView searchClose = searchView.findViewById(R.id.search_close_btn);
        searchClose.setColorFilter(ContextCompat.getColor(HelperSalesVoucherList.this, R.color.colorPrimaryDark));
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(HelperSalesVoucherList.this, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeState != 1) {
            resumeState = 1;
        }
    }

    /**
     * Returns the April start of the financial year containing a "yyyy-MM-dd" date. Months 1 and 2
     * count toward the previous year, every other month toward the date's own year: "2024-02-15"
     * gives "2023-04-01" and "2024-06-10" gives "2024-04-01". A ParseException leaves the result
     * "", while a non-numeric year part throws NumberFormatException before parsing.
     */
    private String financialYearStartDate(String date) {
        String[] arr = date.split("-");
        String startDate = "";
        try {
            int year = Integer.parseInt(arr[0]);
            Date d = isoDateFormat.parse(date);
            SimpleDateFormat m = new SimpleDateFormat("MM", Locale.getDefault());
            int month = Integer.parseInt(m.format(d));
            if (month < 3) {
                startDate = (year - 1) + "-04-01";
            } else {
                startDate = (year + "-04-01");
            }
        } catch (ParseException e) {
            AppUtils.logDebug("unable to parse date causing : " + e.getMessage());
        }
        return startDate;
    }

    /**
     * Fades the shadow in over 250 ms and only then expands the sheet; that expansion fires the
     * STATE_EXPANDED callback in onCreate, which starts InfoLoadTask.
     */
    private void showInfoSheet() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(shadowLayout, "alpha", 0.0F, 1F);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setDuration(250);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                getWindow().setStatusBarColor(ContextCompat.getColor(HelperSalesVoucherList.this, R.color.black));
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        shadowLayout.setVisibility(View.VISIBLE);
        alpha.start();
    }

    /**
     * Run from the STATE_HIDDEN callback; it fades the shadow out over 250 ms, removes it and
     * resets the status bar. If no contact adapter was ever built, the snackbar reports that there
     * was nothing to show.
     */
    private void hideInfoSheet() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(shadowLayout, "alpha", 1F, 0F);
        objectAnimator.setDuration(250);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                getWindow().setStatusBarColor(ContextCompat.getColor(HelperSalesVoucherList.this, R.color.colorPrimaryDark));
                shadowLayout.setVisibility(View.GONE);
                if (contactAdapter == null) {
                    Snackbar.make(contentView, "There is no content to be show", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimator.start();
    }

    /**
     * The indices passed to the helpers must match the row layout from
     * contactRepo.customerDetails: 3 is the address, 2 the phone and 4 the mail address.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(fabLocation)) {
            openLocation(3);
        } else if (v.equals(fabCall)) {
            callContact(2);
        } else if (v.equals(fabShare)) {
            // Sharing needs at least one share-customer right row and the storage write
            // permission; if the permission is denied it is requested, but
            // onRequestPermissionsResult only logs the outcome, so the user taps share again after
            // granting.
            Cursor cursor = ledgerRepo.getShareCustomerRightCursor(readDb);
            boolean canShare = cursor.getCount() > 0;
            cursor.close();
            if (canShare) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                    shareReport();
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(HelperSalesVoucherList.this, storagePermissions, permissionRequestCode);
                }
            } else {
                AppUtils.showToast(this, "You don't have permission to share Details");
            }

        } else if (v.equals(fabMail)) {
            sendMail(4);
        }
    }

    /**
     * Loads the contact details of the party whose name is passed as the only argument and hands
     * back an adapter for the sheet's list.
     */
    public class InfoLoadTask extends AsyncTask<String, Void, DebtorsInfoAdapter2> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            if (filteredVouchers != null) {
                if (filteredVouchers.size() > 0) {
                    if (contactAdapter != null) {
                        filteredVouchers.clear();
                        contactAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        protected DebtorsInfoAdapter2 doInBackground(String... strings) {
            final JSONObject jsonObject = new JSONObject();
            final JSONObject resultObj = new JSONObject();
            final JSONArray jsonArray = new JSONArray();
            try {
                filteredVouchers = new ArrayList<>();
                // The result replaces filteredVouchers from the worker thread; if customerDetails
                // throws, contactAdapter keeps whatever adapter it held from an earlier run.
                filteredVouchers = contactRepo.customerDetails(strings[0]);
                contactAdapter = new DebtorsInfoAdapter2(filteredVouchers, HelperSalesVoucherList.this);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("Could not fetch the value cause " + e.getMessage());
            }
            return contactAdapter;
        }

        @Override
        protected void onPostExecute(DebtorsInfoAdapter2 debtorsInfoAdapter) {
            progressBar.setVisibility(View.GONE);
            // An empty or missing result hides the sheet again, which fires the STATE_HIDDEN
            // callback; a non-empty one sets the indicator straight to 225 degrees so the next
            // header tap takes the closing branch of toggleFabMenu.
            if (debtorsInfoAdapter != null && debtorsInfoAdapter.getItemCount() > 0) {
                customerInfoList.setAdapter(debtorsInfoAdapter);
                openIndicator.animate().rotation(225F).setDuration(0).start();
                helperInfoContainer.animate().scaleX(1F).scaleY(1F).alpha(1F).setInterpolator(new OvershootInterpolator()).setDuration(500).start();
            } else {
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }
    }

    /**
     * Turns the header date text into an ISO range and queries the sales repository on a worker
     * thread. "01 Apr 2024 - 31 Mar 2025" gives from 2024-04-01 and to 2025-03-31; a single date
     * such as "15 Jan 2024" has no hyphen and fills both ends with 2024-01-15; a null date leaves
     * both null.
     */
    public class VoucherLoadTask extends AsyncTask<String, Void, HelperListAdapter> {
        String from = null, to = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HelperListAdapter doInBackground(String[] projections) {
            try {
                String dateStr = projections[4];
                if (dateStr != null && dateStr.contains("-")) {
                    String[] date = dateStr.split(" - ");
                    from = isoDateFormat.format(displayDateFormat.parse(date[0]));
                    to = isoDateFormat.format(displayDateFormat.parse(date[1]));
                } else if (dateStr != null && !dateStr.contains("-")) {
                    from = isoDateFormat.format(displayDateFormat.parse(dateStr));
                    to = isoDateFormat.format(displayDateFormat.parse(dateStr));
                }
                // Argument order taken from the loadVouchers array: subtitle, category, title,
                // then the date range, sub type, voucher-type condition and "all".
                vouchers = salesRepo.getSubCategoriesValues(projections[1], projections[2], projections[0], null, from, to, projections[3], projections[5], "all");
                voucherAdapter = new HelperListAdapter(HelperSalesVoucherList.this, vouchers, whiteTextColor, currencySymbol);
            } catch (ParseException e) {
                AppUtils.logDebug("Could not parse cause " + e.getMessage());
            }
            return voucherAdapter;
        }

        @Override
        protected void onPostExecute(HelperListAdapter helperListAdapter) {
            voucherRecycler.setAdapter(helperListAdapter);
        }

    }

    /**
     * Builds a plain-text share of the listed vouchers on a worker thread; the header texts are
     * read in onPreExecute because views may only be touched on the main thread.
     */
    public class TextShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {
        String reportTitle = null, reportSubtitle = null;

        Snackbar waitSnackbar;
        StringBuilder shareText = new StringBuilder();
        Intent shareIntent;

        @Override
        protected void onPreExecute() {
            reportTitle = titleText.getText().toString();
            reportSubtitle = subtitleText.getText().toString();
            waitSnackbar = Snackbar.make(floatingMenu, "Please wait!", Snackbar.LENGTH_INDEFINITE);
            waitSnackbar.show();
        }

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>[] objects) {
            // calendar was taken in bindViews, so this hour is the hour the screen opened, not the
            // time of sharing.
            int hour24hrs = calendar.get(Calendar.HOUR_OF_DAY);
            ArrayList<RecordItem> items = objects[0];
            shareIntent = new Intent(Intent.ACTION_SEND);
            if (hasCustomLedgerShare) {

                shareText.append(" " + reportTitle).append("\n");
                shareText.append(" Ledger Account of " + reportSubtitle + " Report").append("\n");
                shareText.append(" " + dateRange).append("\n\n");
                // Expects at least three "/"-separated parts: part 0 is the total given to
                // buildMessage, part 1 its date, which buildMessage parses as yyyy-MM-dd, and part
                // 2 the date used to sum that day's receipts. Fewer parts make this line throw.
                String[] shareStrArray = contactRepo.balanceUpToDate("Receipt", reportTitle).split("/");
                shareText.append(buildMessage(reportTitle, shareStrArray[0], shareStrArray[1], getReceiptAmount(readDb, reportTitle, shareStrArray[2], startDate, endDate)));
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
            } else {
                if (items != null && items.size() > 0) {
                    shareText.append(" " + reportTitle).append("\n");
                    shareText.append(" Ledger Account of " + reportSubtitle + " Report").append("\n");
                    shareText.append(" " + dateRange).append("\n\n");
                    // The ledger_share preference picks the amount layout: "0" writes the amount
                    // without its sign, "1" writes "Dr" for negative amounts and "Cr" for the
                    // rest, and any other value omits the amount line.
                    SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.ledger_share), MODE_PRIVATE);
                    String checkPref = sharedPreferences.getString(getResources().getString(R.string.ledger_share), "0");
                    for (int i = 0; i < items.size(); i++) {
                        RecordItem itemData = items.get(i);
                        String itemAmount = itemData.getAddress();
                        shareText.append("Date : ").append(formatDate(itemData.getSubtitle())).append("\n");
                        shareText.append("vchType : ").append(itemData.getCity()).append("\n");
                        shareText.append("vch No : ").append(itemData.getTitle()).append("\n");
                        if (checkPref != null && checkPref.equals("0")) {
                            shareText.append("Amount : ").append(formatSignedAmount(itemAmount));
                            shareText.append("\n\n");
                        } else if (checkPref != null && checkPref.equals("1")) {
                            if (itemAmount != null && itemAmount.startsWith("-")) {
                                shareText.append("Amount : ").append(("Dr ")).append(formatSignedAmount(itemAmount));
                                shareText.append("\n\n");
                            } else if (itemAmount != null && !itemAmount.startsWith("-")) {
                                shareText.append("Amount : ").append(("Cr ")).append(formatAmount(itemAmount));
                                shareText.append("\n\n");
                            }
                        }
                    }
                    shareText.append("\n\n\n");
                    // A configured signature takes precedence; only when it is null or "0" does
                    // the text end with "Regards," and the company name, and with no name neither
                    // is written.
                    if (defaultSignature != null && !defaultSignature.equals("0")) {
                        shareText.append(defaultSignature).append("\n\n\n");
                    } else {
                        if (signerName != null) {
                            shareText.append("\n");
                            shareText.append("Regards,").append("\n").append(signerName).append("\n\n");
                        }
                    }
                    Date sharedAt = new Date();
                    shareText.append("Date : ").append(dateFormat.format(sharedAt)).append(" - ").append(timeFormat.format(sharedAt)).append("\n\n");
                    try {
                        // A null footer setting behaves like any value other than "1", so the
                        // footer is added unless the setting is exactly "1".
                        if (removeFooterSetting != null) {
                            if (!removeFooterSetting.equals("1")) {
                                shareText.append(" For any queries please contact office.");
                                shareText.append("\n\n");
                                shareText.append("Sent through Tally inspec App\n+91 9000 000 000");
                            }
                        } else {
                            shareText.append(" For any queries please contact office.");
                            shareText.append("\n\n");
                            shareText.append("Sent through Tally inspec App\n+91 9000 000 000");
                        }
                    } catch (Exception e) {
                        AppUtils.logDebug("why cant set footer value.bcz ?" + e.getMessage());
                    }
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
                }
            }
            // With no vouchers and no custom share, the intent is still returned but carries no
            // type or text.
            return shareIntent;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            waitSnackbar.dismiss();
            if (intent != null) {
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(shareIntent, "Share details through"));
                } else {
                    waitSnackbar = Snackbar.make(floatingMenu, "You may not have correct provider", Snackbar.LENGTH_LONG);
                    waitSnackbar.show();
                }
            } else {
                waitSnackbar = Snackbar.make(floatingMenu, "You may not have correct provider", Snackbar.LENGTH_LONG);
                waitSnackbar.show();
            }
        }
    }

    /**
     * Converts a database date to the display form, e.g. "2024-01-05" to "05 Jan 2024"; any
     * failure, including a null input, returns null.
     */
    private String formatDate(String inputDate) {
        String outputDate = null;
        try {
            Date date = isoDateFormat.parse(inputDate);
            outputDate = displayDateFormat.format(date);
        } catch (Exception e) {
            AppUtils.logDebug("setUpDate error? " + e.getMessage());
        }
        return outputDate;
    }

    /**
     * Left-aligned, vertically centred PDF cell with 5 points of padding on the text side;
     * addRightCell mirrors it for amounts.
     */
    private void addLeftCell(PdfPTable t, String words) {
        PdfPCell leftCell = new PdfPCell(new Phrase(words));
        leftCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        leftCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        leftCell.setPaddingLeft(5);
        t.addCell(leftCell);
    }

    private void addRightCell(PdfPTable t, String amount) {
        PdfPCell rightCell = new PdfPCell(new Phrase(amount));
        rightCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        rightCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        rightCell.setPaddingRight(5);
        t.addCell(rightCell);
    }

    /**
     * Formats a non-negative amount with two decimals, then the integer formatter, behind the
     * currency symbol; null counts as 0. A negative amount passes null on to
     * AppUtils.formatIntegerAmount, which is why both callers use this only for amounts without a
     * leading "-".
     */
    private String formatAmount(String amount) {
        float flAmount;
        String strAmount = null;
        if (amount != null) {
            if (!amount.startsWith("-")) {
                flAmount = Float.parseFloat(amount);
                strAmount = AppUtils.formatTwoDecimals(flAmount);
            } else {
                strAmount = null;
            }
        } else {
            flAmount = 0;
            strAmount = AppUtils.formatTwoDecimals(flAmount);
        }
        return currencySymbol + " " + AppUtils.formatIntegerAmount(strAmount);
    }

    /**
     * Drops every "-" and formats the rest, so "-1250" and "1250" both become the symbol plus
     * formatIntegerAmount("1250"). Any text starting with "0", such as "0" or "0.50", and null are
     * shown as formatTwoDecimals(0F).
     */
    private String formatSignedAmount(String amount) {
        String strAmount = null;
        if (amount != null) {
            if (!amount.startsWith("0")) {
                if (amount.startsWith("-")) {
                    amount = amount.replace("-", "");
                    strAmount = AppUtils.formatIntegerAmount(amount);
                } else if (!amount.startsWith("-")) {
                    strAmount = AppUtils.formatIntegerAmount(amount);
                }
            } else {
                strAmount = AppUtils.formatTwoDecimals(0F);
            }
        } else {
            strAmount = AppUtils.formatTwoDecimals(0F);
        }
        return currencySymbol + " " + strAmount;
    }

    /**
     * Needs at least five contact rows; it shares a contact card when any of the phone (2),
     * address (3) or mail (4) row holds something other than null or "-", taking the name from row
     * 0.
     */
    private void shareReport() {
        if (filteredVouchers != null && ((filteredVouchers.get(2).getSubtitle() != null && !filteredVouchers.get(2).getSubtitle().equals("-")) ||
                (filteredVouchers.get(3).getSubtitle() != null && !filteredVouchers.get(3).getSubtitle().equals("-")) ||
                (filteredVouchers.get(4).getSubtitle() != null && !filteredVouchers.get(4).getSubtitle().equals("-")))) {
            shareContact(filteredVouchers.get(0).getSubtitle(), filteredVouchers.get(2).getSubtitle(), filteredVouchers.get(4).getSubtitle(), filteredVouchers.get(3).getSubtitle());
        } else {
            animateButton(fabShare);
        }

    }

    private void shareContact(String name, String mobNo, String mail, String address) {
        VcfShareTask vcfShareTask = new VcfShareTask();
        String[] params = {name, mobNo, mail, address};
        vcfShareTask.execute(params);

    }

    /**
     * Writes a vCard for the selected party and returns a send intent for it; a null file path
     * yields a null intent, which onPostExecute only logs.
     */
    class VcfShareTask extends AsyncTask<String, Void, Intent> {
        String vcfPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Intent doInBackground(String[] params) {
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            vcfPath = createVcfFile(params[0], params[1], params[2], params[3]);
            if (vcfPath == null) {
                return null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sendIntent.setType("text/x-vcard");
                // From Android N a content URI from the app's FileProvider is required, so the
                // path is re-expressed relative to the external "Git" folder before asking for the
                // URI; older versions send a plain file URI.
                File file = new File(Environment.getExternalStorageDirectory(), "Git");
                File newFile = new File(file, vcfPath.replace(file.getPath() + "/", ""));
                Uri data = FileProvider.getUriForFile(HelperSalesVoucherList.this, "com.valdelix.fileprovider", newFile);
                sendIntent.putExtra(Intent.EXTRA_STREAM, data);
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                AppUtils.logDebug("Data " + data);
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else if (vcfPath != null) {
                File pdfFile = new File(vcfPath);
                sendIntent.setType("text/x-vcard");
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
            }
            return sendIntent;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            if (intent != null) {
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(intent, "Share this contact by "));
                }
            } else {
                AppUtils.logDebug("Cannot share data at this moment");
            }
        }

        /**
         * vCard lines end with CRLF. The N field lists the name's space-separated parts in reverse
         * order, separated by ";", then ";;": "Alpha Beta" becomes "Beta;Alpha;;;". Phone, mail
         * and address lines are written only when non-empty.
         */
        private String createVcfFile(String name, String mobNo, String email, String address) {
            //create VCF File with given data
            final String LF = "\r\n";
            File exportDir = null;
            File vcfFile = null;
            File[] vcfFileList = new File[0];
            FileWriter fw = null;
            String spName = null;
            String vcfPath = null;
            StringBuilder vcfText = new StringBuilder();
            StringBuilder nNameBuilder = new StringBuilder();
            String nName = "";
            String[] namePartArr = null;
            if (name.contains(" ")) {
                namePartArr = name.split(" ");
            } else {
                namePartArr = new String[]{name};
            }
            AppUtils.logDebug("Count of splited name is " + namePartArr.length);
            for (int i = (namePartArr.length - 1); i > (-1); i--) {
                AppUtils.logDebug(i + " is " + namePartArr[i]);
                nNameBuilder.append(namePartArr[i]).append(" ");
            }
            AppUtils.logDebug("N Name " + nNameBuilder.toString());
            nName = nNameBuilder.toString().replace(" ", ";") + ";;";
            String phoneNo = cleanPhone(mobNo);
            vcfText.append("BEGIN:VCARD").append(LF)
                    .append("VERSION:3.0").append(LF)
                    .append("N:").append(nName)
                    .append(LF)
                    .append("FN:").append(name).append(LF);
            if (phoneNo != null && !phoneNo.equals("")) {
                vcfText.append("TEL;TYPE=CELL:").append(phoneNo).append(LF);
            }
            if (email != null && !email.equals("")) {
                vcfText.append("EMAIL;TYPE=WORK:").append(email).append(LF);
            }
            if (address != null && !address.equals("")) {
                vcfText.append("ADR;TYPE=WORK:;;").append(address).append(";;").append(LF);
            }
            vcfText.append("END:VCARD");
            AppUtils.logDebug("Created VCF File is \n" + vcfText.toString());
            try {
                exportDir = new File(Environment.getExternalStorageDirectory() + "/Git/vcf/");
                if (!exportDir.exists()) {
                    exportDir.mkdirs();
                }
                spName = name.replace(" ", "_");
                vcfFile = new File(exportDir, spName + ".vcf");
                // When the plain name is taken, files whose names contain the underscored name are
                // counted and that count becomes a suffix: if "Alpha_Beta.vcf" and
                // "Alpha_Beta(1).vcf" exist, the new file is "Alpha_Beta(2).vcf".
                if (vcfFile.exists()) {
                    vcfFileList = exportDir.listFiles();
                }
                AppUtils.logDebug("List of files inside of " + exportDir + " is " + vcfFileList.length);
                int count = 0;
                if (vcfFileList.length > 0) {
                    for (int i = 0; i < vcfFileList.length; i++) {
                        AppUtils.logDebug("File name is " + vcfFileList[i].getName());
                        if (vcfFileList[i].getName().contains(name.replace(" ", "_"))) {
                            count++;
                        }
                    }
                    vcfFile = new File(exportDir, spName + "(" + count + ").vcf");
                }
                AppUtils.logDebug("Exported File name is " + vcfFile.getName());
                AppUtils.logDebug("Path " + vcfFile.getPath());
                fw = new FileWriter(vcfFile);
                fw.write(vcfText.toString());
                fw.close();
                vcfPath = vcfFile.getPath();
                AppUtils.logDebug("File Created");
            } catch (IOException e) {
                e.printStackTrace();
                AppUtils.logDebug("Cannot create VCF File cause " + e.getMessage());
            }
            return vcfPath;
        }

        /**
         * Removes letters, spaces and "-,.;" and keeps the rest. For example,
         * "+91 98765-43210" gives "+919876543210". Other characters such as '+' are kept.
         */
        private String cleanPhone(String phone) {
            if (phone == null) {
                return null;
            }
            StringBuilder phoneBuilder = new StringBuilder();
            String srcChar = phone;
            char[] account_numbers = srcChar.toCharArray();
            String removeSplChar = "abcdefghijklmnopqrstuvwxyz -,.;";
            for (int i = 0; i < account_numbers.length; i++) {
                // Both sides are lower-cased, so upper-case letters are removed as well as
                // lower-case ones.
                if (!removeSplChar.toLowerCase().contains(String.valueOf(account_numbers[i]).toLowerCase())) {
                    String strWithOutSplChar = String.valueOf(account_numbers[i]);
                    phoneBuilder.append(strWithOutSplChar);
                }

            }
            AppUtils.logDebug("Mobile No " + phoneBuilder.toString());
            return phoneBuilder.toString();
        }
    }

    /**
     * The text path shares the vouchers directly; print and pdf both build the same PDF, and only
     * the boolean decides whether it goes to the print service or the viewer.
     */
    private void exportReport(String fileType, boolean print) {
        switch (fileType) {
            case "text":
                new TextShareTask().execute(vouchers);
                break;
            case "print":
                exportPdf(print);
                break;
            case "pdf":
                exportPdf(print);
                break;
        }
    }

    private void exportPdf(boolean print) {
        new PdfExportTask(print).execute(vouchers);
    }

    /**
     * Computes header data on the main thread, writes the PDF on a worker thread, then prints it
     * or opens it in PdfViewer. The send intent it builds serves only as a check that some app can
     * take a PDF before either action runs.
     */
    public class PdfExportTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {
        boolean printMode = false;
        String companyName = null;
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String startingDate = null;
        String endingDate = null;
        String pdfPath = null;
        String pdfName = null;
        String ledgerName = null;
        String openingText = null;
        String closingText = null;
        FilePrintAdapter printAdapter;

        public PdfExportTask(boolean printMode) {
            this.printMode = printMode;
        }

        @Override
        protected void onPreExecute() {
            try {
                companyName = titleText.getText().toString();
                ledgerName = subtitleText.getText().toString();
                amountText.getText().toString();
                // Same date-range parsing as VoucherLoadTask; the ISO start and end dates feed the
                // balance queries below.
                if (dateRange != null && dateRange.contains("-")) {
                    String[] date = dateRange.split(" - ");
                    startingDate = dateFormatter.format(displayDateFormat.parse(date[0]));
                    endingDate = dateFormatter.format(displayDateFormat.parse(date[1]));
                } else if (dateRange != null && !dateRange.contains("-")) {
                    startingDate = dateFormatter.format(displayDateFormat.parse(dateRange));
                    endingDate = dateFormatter.format(displayDateFormat.parse(dateRange));
                }

                // Both balance queries run here on the main thread. Their results are reduced with
                // AppUtils.dotsToSlashes and getFirstSlashPart when they contain a decimal, then
                // formatted without sign; any failure is only logged, leaving the texts null.
                openingText = getYearOpeningBalance(voucherReadDb, companyName, startingDate).toString();
                closingText = getClosingBalance(voucherReadDb, companyName, startingDate, endingDate).toString();
                if (AppUtils.containsDecimal(openingText)) {
                    openingText = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(openingText));
                    openingText = formatSignedAmount(openingText);
                } else {
                    openingText = formatSignedAmount(openingText);
                }
                if (AppUtils.containsDecimal(closingText)) {
                    closingText = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(closingText));
                    closingText = formatSignedAmount(closingText);
                } else {
                    closingText = formatSignedAmount(closingText);
                }
            } catch (Exception e) {
                AppUtils.logDebug("on pre execute error? " + e.getMessage());
            }
        }

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>[] objects) {
            final String pdfPath = createPdf(objects);
            if (pdfPath == null) {
                return null;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            // With an empty list no stream is attached and pdfPath stays null, so onPostExecute
            // normally ends in the toast.
            if (objects[0] != null && objects[0].size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setType("application/pdf");
                    File file = new File(Environment.getExternalStorageDirectory(), "tishare");
                    File pdfFile = new File(file, new File(pdfPath).getName());
                    Uri data = FileProvider.getUriForFile(HelperSalesVoucherList.this, "com.valdelix.fileprovider", pdfFile);
                    intent.putExtra(Intent.EXTRA_STREAM, data);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else if (pdfPath != null) {
                    File pdfFile = new File(pdfPath);
                    intent.setType("application/pdf");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                }
                this.pdfPath = pdfPath;
            }
            return intent;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                if (printMode) {
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    try {
                        printAdapter = new FilePrintAdapter(HelperSalesVoucherList.this, pdfPath);
                        printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
                    } catch (Exception e) {
                        AppUtils.logDebug("why error?? " + e.getMessage());
                    }
                } else {
                    startActivity(new Intent(HelperSalesVoucherList.this, PdfViewer.class).putExtra("my_path", pdfPath).putExtra("vch_no", pdfName));
                }
            } else {
                AppUtils.showToast(HelperSalesVoucherList.this, "You may not have proper details !!!");
            }
        }

        String createPdf(ArrayList<RecordItem>[] objects) {
            File pdfFile = null;
            OutputStream output = null;
            ArrayList<RecordItem> items = objects[0];
            try {
                // The PDF is written to the external "tishare" folder under a fixed name,
                // overwriting any earlier export for the same party.
                File file = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!file.exists()) {
                    file.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }
                Date date = new Date();
                String timeStamp = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault()).format(date);
                pdfName = titleText.getText().toString() + " Ledger Account";
                // "/" and "." are replaced so the title cannot add a directory level or a false
                // extension: "A/B Traders." becomes "A-B Traders- Ledger Account.pdf".
                if (pdfName.contains("/")) {
                    pdfName = pdfName.replace("/", "-");
                }
                if (pdfName.contains(".")) {
                    pdfName = pdfName.replace(".", "-");
                }
                pdfFile = new File(file, pdfName + ".pdf");
                output = new FileOutputStream(pdfFile);
                Document document = new Document(PageSize.A4);
                PdfWriter writer = PdfWriter.getInstance(document, output);
                document.open();
                Date Ddate = new Date();
                SimpleDateFormat datetext = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat dateTime = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                Paragraph mHeadingPara = new Paragraph(reportHeader + "\n\n");
                mHeadingPara.setAlignment(Element.ALIGN_CENTER);
                Font mHeadingFontStyle = new Font();
                mHeadingFontStyle.setSize(10);
                mHeadingPara.setFont(mHeadingFontStyle);

                Paragraph mInformPara = new Paragraph(companyName + "\nLedger Account of " + ledgerName + "\n" + dateRange + "\n\n");
                mInformPara.setAlignment(Element.ALIGN_CENTER);
                Font mInformFontStyle = new Font();
                mInformFontStyle.setSize(10);
                mInformPara.setFont(mInformFontStyle);

                document.add(mHeadingPara);
                document.add(mInformPara);
                //Opening Balance if custom ledger share
                if (hasCustomLedgerShare) {
                    Paragraph openingBalance = new Paragraph("Opening Balance: " + openingText + "\n\n");
                    openingBalance.setAlignment(Element.ALIGN_LEFT);
                    document.add(openingBalance);
                }

                // A4 is 595 × 842 points, so the rectangle from (36,36) to (559,806) draws a frame
                // with a 36-point margin on every side.
                PdfContentByte cb = writer.getDirectContent();
                cb.setColorStroke(new CMYKColor(0.0f, 0.0f, 0.0f, 1.0f));
                cb.moveTo(36, 806);
                cb.lineTo(36, 36);
                cb.lineTo(559, 36);
                cb.lineTo(559, 806);
                cb.closePathStroke();
                PdfPTable table = null;

                SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.ledger_share), MODE_PRIVATE);
                String checkPref = sharedPreferences.getString(getResources().getString(R.string.ledger_share), "0");
                // The ledger_share preference chooses the layout: "0" gives five columns with one
                // signed amount column, "1" gives six with separate Dr and Cr columns; any other
                // value leaves table null.
                if (checkPref != null && checkPref.equals("0")) {
                    table = new PdfPTable(5);
                    table.setWidthPercentage(100.0f);
                    PdfPCell leftCell = table.getDefaultCell();
                    leftCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    leftCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    table.setWidths(new int[]{300, 800, 800, 800, 800});
                    table.setPaddingTop(10);
                    table.addCell("sno");
                    table.addCell("Date");
                    table.addCell("Vch Type");
                    table.addCell("Vch No");
                    table.addCell("Amount");
                } else if (checkPref != null && checkPref.equals("1")) {
                    table = new PdfPTable(6);
                    table.setWidthPercentage(100.0f);
                    PdfPCell leftCell = table.getDefaultCell();
                    leftCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    leftCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    table.setWidths(new int[]{200, 800, 600, 800, 800, 800});
                    table.setPaddingTop(10);
                    table.addCell("sno");
                    table.addCell("Date");
                    table.addCell("Vch Type");
                    table.addCell("Vch No");
                    table.addCell("Dr");
                    table.addCell("Cr");
                }

                for (int j = 0; j < items.size(); j++) {
                    RecordItem report = items.get(j);
                    String vchDate = formatDate(report.getSubtitle());
                    String voucherType = report.getCity();
                    String voucherNo = report.getTitle();
                    String amount = report.getAddress();

                    if (checkPref != null && checkPref.equals("0")) {
                        table.addCell(String.valueOf(j + 1));
                        addLeftCell(table, vchDate);
                        addLeftCell(table, voucherType);
                        addLeftCell(table, voucherNo);
                        addRightCell(table, formatSignedAmount(amount));
                    } else if (checkPref != null && checkPref.equals("1")) {
                        table.addCell(String.valueOf(j + 1));
                        addLeftCell(table, vchDate);
                        addLeftCell(table, voucherType);
                        addLeftCell(table, voucherNo);
                        // A negative amount fills the Dr cell and leaves Cr empty, anything else
                        // the reverse; a null amount leaves both cells empty, keeping six cells
                        // per row so the table stays aligned.
                        if (amount != null && amount.startsWith("-")) {
                            addRightCell(table, formatSignedAmount(amount));
                        } else {
                            table.addCell("");
                        }
                        if (amount != null && !amount.startsWith("-")) {
                            addRightCell(table, formatAmount(amount));
                        } else {
                            table.addCell("");
                        }

                    }
                }
                PdfPTable totalTable = new PdfPTable(2);
                totalTable.setWidthPercentage(100.0f);
                PdfPCell totalDefaultCell = totalTable.getDefaultCell();
                totalDefaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalDefaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                // The width ratio 2700 : 800 matches the five-column table, whose columns sum to
                // 3500 with the amount column at 800, so the total lines up under the amount
                // column; the total is the header amount text, not a sum of the rows.
                totalTable.setWidths(new int[]{2700, 800});
                totalTable.setPaddingTop(10);
                totalTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
                totalTable.addCell("Total");
                addRightCell(totalTable, amountText.getText().toString());
                Paragraph endLine = new Paragraph("\n");
                endLine.setAlignment(Element.ALIGN_LEFT);
                document.add(table);
                document.add(endLine);
                document.add(totalTable);
                document.add(endLine);
                if (hasCustomLedgerShare) {
                    Paragraph closingBalance = new Paragraph("Closing Balance: " + closingText + "\n\n");
                    closingBalance.setAlignment(Element.ALIGN_LEFT);
                    document.add(closingBalance);
                    document.add(endLine);
                }

                // Same signature and footer rules as the text share: a configured signature wins,
                // otherwise "Regards" with the company name, and the footer is left out only when
                // the setting is exactly "1".
                if (defaultSignature != null && !defaultSignature.equals("0")) {
                    Paragraph signaturePara = new Paragraph("\n\n" + defaultSignature + "\n");
                    signaturePara.setAlignment(Element.ALIGN_LEFT);
                    document.add(signaturePara);
                } else {
                    if (signerName != null) {

                        Paragraph signaturePara = new Paragraph("\n\nRegards,\n" + signerName + "\n");
                        signaturePara.setAlignment(Element.ALIGN_LEFT);
                        document.add(signaturePara);
                    }
                }
                Paragraph mLastLine = new Paragraph("Date: " + datetext.format(Ddate) + " - " + dateTime.format(Ddate) + "\n\n");
                mLastLine.setAlignment(Element.ALIGN_LEFT);
                document.add(mLastLine);
                try {
                    if (removeFooterSetting != null) {
                        if (!removeFooterSetting.equals("1")) {
                            Paragraph footer = new Paragraph("\nFor any queries please contact office.\n\nSent through Tally inspec App\n +91 9000 000 000");
                            footer.setAlignment(Element.ALIGN_LEFT);
                            document.add(footer);
                        }
                    } else {
                        Paragraph footer = new Paragraph("\nFor any queries please contact office.\n\nSent through Tally inspec App\n +91 9000 000 000");
                        footer.setAlignment(Element.ALIGN_LEFT);
                        document.add(footer);
                    }
                } catch (Exception e) {
                    AppUtils.logDebug("why cant set footer value.bcz ?" + e.getMessage());
                }
                document.close();
                AppUtils.logDebug("file created");
            } catch (Exception e) {
                // Any failure closes the output stream and returns null, which doInBackground
                // turns into a null intent and onPostExecute into a toast.
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                }
                return null;
            }
            return pdfFile.getPath();
        }
    }

    /**
     * Builds the collection message: date must be "yyyy-MM-dd" and is shown as "dd/MM/yy", so
     * "2024-05-01" appears as "01/05/24". Each amount goes through the decimal or the integer
     * formatter depending on AppUtils.containsDecimal. A null today value is written as "Rs 0",
     * and any exception returns whatever text was built before it.
     */
    public String buildMessage(String customerName, String totalAmount, String date, String todayAmount) {
        SimpleDateFormat returnFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat originalFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        StringBuilder messageContent = new StringBuilder();
        try {
            String todayVal;
            if (AppUtils.containsDecimal(todayAmount)) {
                todayVal = AppUtils.formatDecimalAmount(todayAmount);
            } else {
                todayVal = AppUtils.formatIntegerAmount(todayAmount);
            }
            String totalVal = AppUtils.containsDecimal(totalAmount)
                    ? AppUtils.formatDecimalAmount(totalAmount) : AppUtils.formatIntegerAmount(totalAmount);
            messageContent.append("Dear " + customerName + ",\n");
            messageContent.append("Total Collection upto ");
            messageContent.append(originalFormat.format(returnFormat.parse(date)) + " :Rs " + totalVal + "\n");
            if (todayVal != null) {
                messageContent.append("Today's Collection: Rs " + todayVal + "\n");
            } else {
                messageContent.append("Today's Collection: ").append("Rs").append(" 0\n");
            }
            messageContent.append("Helpline No:+91 9000000001\n");
            messageContent.append("Balance Subject to Clearing.\n");
            messageContent.append("Example Finance");
        } catch (Exception e) {
            AppUtils.logDebug("why can't send message on messagecontentType1? " + e.getMessage());
        }
        AppUtils.logDebug(messageContent.toString());
        return messageContent.toString();
    }

    /**
     * Adds the opening balance at fromDate to the sum of l_amt for the party's uncancelled Receipt
     * vouchers dated fromDate through endDate inclusive; an opening of 1000 and a sum of 250 give
     * 1250. The dates are written into the SQL text, so they must be "yyyy-MM-dd" for the BETWEEN
     * comparison to work, and the endDate parameter hides the field of that name.
     */
    public BigDecimal getClosingBalance(SQLiteDatabase db, String customerName,
                                        String fromDate, String endDate) {
        BigDecimal closingBalance = new BigDecimal("0");
        BigDecimal openingBalance = getYearOpeningBalance(db, customerName, fromDate);
        BigDecimal cbOpeningBalance = new BigDecimal(String.valueOf(openingBalance));
        String[] yearArr = fromDate.split("-");
        String year = yearArr[0];
        String query = "SELECT cast(sum(sl.l_amt) as varchar ) as sum "
                + "FROM vouchers AS s "
                + "INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n "
                + " AND sl.master_id  = s.master_id "
                + " AND sl.guid  = s.guid "
                + " INNER JOIN ledger  AS ag ON sl.l_name  = ag.cus_name "
                + " AND sl. guid = ag.guid\n        "
                + " WHERE  " + " (" + vouchersDependsUponReceiptQuery() + ") and  "
                + "s.vch_date BETWEEN '" + fromDate + "' AND '" + endDate + "' " +
                " " + " " + " AND s.is_cancelled ='0'";
        query = query + " AND ag.cus_name = ? ";

        Cursor cursor = db.rawQuery(query, new String[]{customerName});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            BigDecimal totalOpening = new BigDecimal(String.valueOf(closingBalance.add(cbOpeningBalance)));
            String sum = cursor.getString(0);
            cursor.close();
            // An aggregate with no matching rows returns a single row whose sum is null; in that
            // case the result is the opening balance alone.
            if (sum == null) {
                return totalOpening.add(closingBalance);
            }
            return totalOpening.add(new BigDecimal(sum));
        }
        cursor.close();
        return closingBalance;
    }

    /**
     * Sums opening_balance over every ledger row with that name, reading a null sum as 0. The
     * value passes through Double into new BigDecimal(double), so a sum such as 0.1 carries its
     * full binary expansion into the caller's arithmetic.
     */
    public BigDecimal getCustomerOpeningBalance(SQLiteDatabase db, String customerName) {
        BigDecimal cbBalance = null;
        String query = "SELECT cast( sum(opening_balance) as varchar ) as sum FROM ledger WHERE "
                + " " + "  cus_name = ? ";

        Cursor cursor = db.rawQuery(query, new String[]{customerName});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            Double cbb = Double.parseDouble(cursor.getString(0) != null ? cursor.getString(0) : "0.00");
            cbBalance = new BigDecimal(cbb);
            cursor.close();
            return cbBalance;
        }
        cursor.close();

        return null;
    }

    /**
     * Returns the total received on one day for the party as text, or null when the database is
     * closed or locked by this thread. SQLite's substr(x,0,11) returns the first ten characters,
     * so "2024-05-01 10:30:00" is compared as "2024-05-01"; ifnull turns an empty sum into "0",
     * and entry_type is bound to "0".
     */
    public String getReceiptAmount(SQLiteDatabase db, String customerNme, String vch_date, String companyId, String activeCompanyDBNme) {

        String query = "";
        String receiptAmt = null;
        if (db.isDbLockedByCurrentThread() || !db.isOpen()) {
            return null;
        }
        query = "SELECT cast(ifnull(sum(received_amt),0) as varchar) as amt from receipt where cus_name=? and substr(receipt_date,0,11) =? "
                + " and entry_type= ? and guid=? and active_cid=? ";
        String ref_guid = "0";
        Cursor cursor = db.rawQuery(query, new String[]{customerNme, vch_date, ref_guid, companyId, activeCompanyDBNme});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    receiptAmt = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        return receiptAmt;
    }


    /**
     * Shared WHERE fragment; it refers to the alias s, so every query that uses it must alias
     * vouchers as s.
     */
    public String vouchersDependsUponReceiptQuery() {
        String q = "s.vouc_parent = 'Receipt'";
        return q;
    }

    /**
     * The financial year starts on April 1 of the books_from year. The balance at fromDate is the
     * ledger's opening balance adjusted by Receipt voucher amounts between the year start and
     * fromDate, in the direction the comments below give. An unparsable date, including a null
     * financialYear that yields "null-04-01", returns 0.
     */
    public BigDecimal getYearOpeningBalance(SQLiteDatabase db, String customerName,
                                            String fromDate) {
        BigDecimal preOpeningBalance = new BigDecimal("0");
        String query, allowFromDate, allowEndDate;
        String start_date = financialYear;
        String yearStartText = start_date + "-04-01";
        String currentDate = fromDate;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            AppUtils.logDebug(yearStartText + " " + currentDate);
            Date yearStart = sdf.parse(yearStartText);
            Date periodStart = sdf.parse(currentDate);
            AppUtils.logDebug(yearStartText + " " + currentDate);
            if (periodStart.compareTo(yearStart) >= 0) {
                // Within the books: add receipts from the financial year start up to the day before fromDate
                BigDecimal customerOpening_bal = new BigDecimal(String.valueOf(getCustomerOpeningBalance(db, customerName)));
                // financialYearStartDate returns an April date unchanged, so the range begins at
                // the year start: with books from 2023 and fromDate 2024-06-01, receipts from
                // 2023-04-01 up to 2024-05-31 are added.
                allowFromDate = financialYearStartDate(start_date + "-04-01");
                query = "SELECT cast(sum(sl.l_amt) as varchar ) as sumt "
                        + "FROM vouchers AS s "
                        + "INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n "
                        + " AND sl.master_id  = s.master_id "
                        + " AND sl.guid  = s.guid "
                        + "INNER JOIN ledger  AS ag ON sl.l_name  = ag.cus_name "
                        + " AND sl.guid = ag.guid\n        "
                        + " WHERE  " + " (" + vouchersDependsUponReceiptQuery() + ")"
                        + "  AND  ( s.vch_date between '" + allowFromDate
                        + "' and  '" + fromDate + "' ) and s.vch_date < '" + fromDate + "' " +
                        " AND s.is_cancelled ='0' ";
                query = query + " AND ag.cus_name = ?  ";
                AppUtils.logDebug("getCBOpeningBalance: " + query);
                AppUtils.logDebug("year: " + allowFromDate);
                AppUtils.logDebug("YEAR OPENING : " + customerOpening_bal);
                Cursor cursor = db.rawQuery(query, new String[]{customerName});
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String cbb = String.valueOf(preOpeningBalance.add(customerOpening_bal));
                    String sumt = cursor.getString(0);
                    cursor.close();
                    if (sumt == null) {
                        return new BigDecimal(cbb);
                    }
                    // The addition runs in double and is turned back into a BigDecimal through its
                    // string form, so fractional amounts can pick up binary rounding digits.
                    double billValue = (Double.parseDouble(cbb) + Double.parseDouble(sumt));
                    return new BigDecimal(String.valueOf(billValue));
                }
                cursor.close();
            } else {
                // Before the books start: subtract receipts from fromDate up to the day before the financial year start
                BigDecimal customerOpening_bal = new BigDecimal(String.valueOf(getCustomerOpeningBalance(db, customerName)));
                financialYearStartDate(start_date + "-04-01");
                Calendar cal = Calendar.getInstance();
                cal.setTime(yearStart);
                cal.add(Calendar.DATE, -1);
                // One day before the year start: with a 2023-04-01 start and fromDate 2023-01-01,
                // receipts dated 2023-01-01 through 2023-03-31 are subtracted from the opening
                // balance.
                allowEndDate = sdf.format(cal.getTime());
                query = "SELECT cast(sum(sl.l_amt) as varchar) as sumt "
                        + "FROM vouchers AS s "
                        + "INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n "
                        + " AND sl.master_id  = s.master_id "
                        + " AND sl.guid  = s.guid "
                        + "INNER JOIN ledger  AS ag ON sl.l_name  = ag.cus_name "
                        + " AND sl.guid = ag.guid\n        "
                        + " WHERE  " + " (" + vouchersDependsUponReceiptQuery() + ")"
                        + " AND  ( s.vch_date between '" + fromDate
                        + "' and  '" + allowEndDate + "' ) " + " AND s.is_cancelled ='0' ";

                query = query + " AND ag.cus_name = ?  ";
                Cursor cursor = db.rawQuery(query, new String[]{customerName});
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String cbb = String.valueOf(preOpeningBalance.add(customerOpening_bal));
                    String sumt = cursor.getString(0);
                    cursor.close();
                    if (sumt == null) {
                        return new BigDecimal(cbb);
                    }
                    double billValue = (Double.parseDouble(cbb)) - Double.parseDouble(sumt);
                    return new BigDecimal(String.valueOf(billValue));
                }
                cursor.close();
            }
        } catch (ParseException exception) {
            AppUtils.logDebug("Could not parse the date causing " + exception.getMessage());
        }
        return preOpeningBalance;
    }

    /**
     * Reads books_from from every last_sync row and keeps the value from the last row, cut at the
     * first "-", so "2023-04-01" gives "2023". An empty table gives "2017", and a closed or locked
     * database gives null.
     */
    public String getLastSyncYear(SQLiteDatabase db) {
        String[] projection_last_sync_month_year = {"books_from"};

        String serverDate;
        String lastSyncMonth = null;

        if (db.isDbLockedByCurrentThread() || !db.isOpen()) {
            return null;
        }
        Cursor cranks = db.query(
                "last_sync",
                projection_last_sync_month_year,
                null,
                null,
                null,
                null,
                null
        );
        if (cranks.getCount() > 0) {
            if (cranks.moveToFirst()) {
                do {
                    if (cranks.getString(0).contains("-")) {
                        lastSyncMonth = cranks.getString(0).split("-")[0];
                    } else {
                        serverDate = cranks.getString(0);
                        lastSyncMonth = serverDate;
                    }
                }
                while (cranks.moveToNext());
            }
        } else {
            lastSyncMonth = "2017";
        }
        cranks.close();
        return lastSyncMonth;
    }

    /**
     * Back unwinds one layer per press: typed search text is cleared first, then the search bar
     * closes, then the sheet hides, then a scrolled list returns to the top, and only after that
     * does the activity close. With "12" in the search box, the first press clears it and the
     * second closes the bar.
     */
    @Override
    public void onBackPressed() {
        if (searchOpen) {
            if (searchEditText.getText().toString().isEmpty()) {
                searchOpen = false;
                revealSearchBar(searchOpen);
                animateAppBar(searchOpen);
            } else {
                searchEditText.setText("");
            }
        } else if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (voucherRecycler.getAdapter() != null && voucherRecycler.getAdapter().getItemCount() > 0 && ((LinearLayoutManager) voucherRecycler.getLayoutManager()).findFirstVisibleItemPosition() != 0) {
            voucherRecycler.smoothScrollToPosition(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called with index 2, the phone row. Whitespace is removed, then letters and "-,.;" are
     * dropped, so "12345-67890" becomes "1234567890" and is dialled, while "+1 234 567 8901"
     * becomes "+12345678901", 12 characters, and is rejected. A value made only of letters leaves
     * "", which passes the length check.
     */
    private void callContact(int clickedAction) {
        String call_numbers_without_spl_char = "";
        RecordItem contactActions = filteredVouchers.get(clickedAction);
        String srcChar = contactActions.getSubtitle() != null
                ? contactActions.getSubtitle().replaceAll("\\s+", "") : null;
        if (srcChar != null && !srcChar.equals("-")) {
            char[] account_numbers = srcChar.toLowerCase().toCharArray();
            String removeSplChar = "abcdefghijklmnopqrstuvwxyz -,.;";
            for (int i = 0; i < account_numbers.length; i++) {
                if (!removeSplChar.toLowerCase().contains(String.valueOf(account_numbers[i]).toLowerCase())) {
                    String strWithOutSplChar = String.valueOf(account_numbers[i]);
                    call_numbers_without_spl_char += strWithOutSplChar;
                }
            }
            if (call_numbers_without_spl_char.length() <= 10) {
                Intent dIntent = new Intent(Intent.ACTION_DIAL);
                dIntent.setData(Uri.parse("tel:" + call_numbers_without_spl_char));
                if (dIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(dIntent);
                } else {
                    AppUtils.showToast(HelperSalesVoucherList.this, "Sorry, Cannot make call");
                }
            } else {
                AppUtils.showToast(HelperSalesVoucherList.this, "Mobile number is not correct");
            }
        } else {
            animateButton(fabCall);
        }

    }

    /**
     * Requests the whole permission array once for each permission that is denied, so with both
     * storage permissions denied the request is issued twice.
     */
    private void askStoragePermissions() {
        for (String permission : storagePermissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
            if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(HelperSalesVoucherList.this, storagePermissions, permissionRequestCode);
            }
        }
    }

    /**
     * Pairs each requested permission with its result and logs it; nothing is retried, so an
     * action that needed the permission has to be started again by the user.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            Map<String, Integer> perms = new HashMap<>();
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            for (int i = 0; i < perms.size(); i++) {
                if (perms.get(permissions[i]) == PackageManager.PERMISSION_DENIED) {
                    AppUtils.logDebug(permissions[i] + " DENIED");
                } else if (perms.get(permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                    AppUtils.logDebug(permissions[i] + " GRANTED");
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Plays the short fab_animation on a contact button; the contact helpers use it when the
     * matching detail is missing or "-".
     */
    private void animateButton(com.google.android.material.floatingactionbutton.FloatingActionButton fabButton) {
        Animation fabAnimation = AnimationUtils.loadAnimation(HelperSalesVoucherList.this, R.anim.fab_animation);
        fabAnimation.setDuration(100);
        fabButton.startAnimation(fabAnimation);
    }
}
