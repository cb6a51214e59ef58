/*
 * Shows one party's outstanding bills for a voucher type and shares them as a text message, as a
 * PDF opened in PdfViewer, or as a printed PDF; a bottom sheet lists the party's details with map,
 * call, mail and contact-card buttons. onCreate reads settings and launch extras, and
 * BillsLoadTask fills the bills list that the share tasks later read. A share starts at the
 * overdue dialog, whose listeners may open the bank dialog, and ends in TextShareTask or
 * PdfShareTask. Those tasks share fields: each reloads closingBalance before closingBalanceSuffix
 * rewrites it and sets the on-account amount they print.
 */
package valdelix;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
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
import com.valdelix.MyOutstandings;
import com.valdelix.PdfViewer;
import com.valdelix.R;

import valdelix.adapters.BillOutstandingAdapter;
import valdelix.adapters.DebtorsInfoAdapter2;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.DbReceiptDetails;
import valdelix.data.SettingsDao;
import valdelix.data.SubCategoryDb;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The View.OnClickListener implemented here serves only the four detail-sheet buttons; the share
 * menu buttons and the dialogs use their own listeners.
 */
public class SubInfoRPBills extends AppCompatActivity implements View.OnClickListener {

    /**
     * Launch extras fill customerName, voucherType, amount, vchType, amountValue and dateRange.
     * Settings strings treat null or "0" as unset (bankDetails, defaultSignature), and
     * removeDefaultFooter hides the footer only when it is "1". closingBalance is reloaded by each
     * share task and then rewritten in place as formatted text by closingBalanceSuffix.
     */
    String customerName, voucherType, dateRange, guid, amount, vchType = null, amountValue = null, activeCid, companyName, bankDetails = null, defaultSignature = null, removeDefaultFooter = null, companyAddress, currencySymbol, closingBalance = null;
    /**
     * Recomputed by every closingBalanceSuffix call; the share tasks read onAccountAmount only
     * after their message or paragraph has made that call.
     */
    BigDecimal totalBalance, pendingAmount, onAccountAmount;
    /**
     * readDb and writeDb come from the app database helper; companyReadDb is opened on the active
     * company's own database and here only supplies the currency symbol.
     */
    SQLiteDatabase writeDb, readDb, companyReadDb;
    /**
     * bills is replaced by BillsLoadTask and read by both share tasks; infoRows is replaced by
     * CustomerInfoLoadTask and read by position, rows 0 and 2 to 4, by the detail buttons.
     */
    ArrayList<RecordItem> bills, infoRows;
    /**
     * Created once in initViews and only read afterwards, so each "today" and hour of day computed
     * from it is the moment the activity was created.
     */
    Calendar calendar;
    ValdeLixDatabaseHelper dbHelper;
    DbHelper companyDb;
    DbReceiptDetails dbReceiptDetails;
    SubCategoryDb subCategoryDb;
    /**
     * isoDateFormat parses the bills' stored yyyy-MM-dd dates; displayDateFormat and timeFormat
     * render dates and times in the share text and PDF.
     */
    SimpleDateFormat displayDateFormat, timeFormat, isoDateFormat;
    Paint rightTextPaint, leftTextPaint, titlePaint, centerTextPaint, underlinePaint, linePaint, fillTextPaint;
    DisplayMetrics metrics;
    RecyclerView billsRecycler, customerList;
    Toolbar toolbar;
    Intent launchIntent;
    /**
     * Hold the dialog currently on screen; the show and click listeners reach each dialog through
     * these fields, so they are assigned before show().
     */
    AlertDialog overdueDialog, bankDialog;
    BillOutstandingAdapter billsAdapter;
    FloatingActionMenu actionMenu;
    FloatingActionButton pdfButton, textButton, printButton;
    CompanyRepository companyRepo;
    CompanyDatabaseHelper companyDbHelper;
    SettingsDao settingsDao;
    AlertDialog.Builder overdueBuilder, bankBuilder;
    ProgressBar progressBar;
    ConstraintLayout infoSheet;
    CoordinatorLayout backShadow;
    BottomSheetBehavior sheetBehavior;
    CustomerInfoLoadTask infoLoadTask;
    DebtorsInfoAdapter2 infoAdapter;
    RelativeLayout infoExpandLayout;
    ImageView openIndicator;
    com.google.android.material.floatingactionbutton.FloatingActionButton callButton, locationButton, shareButton, mailButton;
    ArrayList<com.google.android.material.floatingactionbutton.FloatingActionButton> fabList;
    CustomerDataStore customerDataStore;
    /**
     * One entry per bank field, matched by index to five labels in the share tasks; it stays empty
     * when no bank setting exists.
     */
    List<String> bankDetailsList = new ArrayList<>();
    View contentView;
    /**
     * A non-empty cursor allows the share menu; it stays open for the activity's life and is
     * closed in onDestroy.
     */
    Cursor shareRightCursor = null;
    /**
     * Set in onCreate only when a launch intent exists; payableWithBank needs both a payable
     * voucher type and bank details.
     */
    boolean hasBankDetails, payableWithBank;
    String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * resumeState becomes 1 on the first resume; 101 is the request code used for storage
     * permission requests.
     */
    int resumeState = 0, permissionRequestCode = 101;
    private boolean online = false;
    IntentFilter connectivityFilter;
    /**
     * Refreshes online on each connectivity broadcast; registered in onCreate and unregistered in
     * onDestroy.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Objects.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION))
                online = AppUtils.isNetworkAvailable(SubInfoRPBills.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_sub_info_rpbills);

        // initViews must run first: it opens readDb and creates settingsDao, guid and activeCid,
        // all of which the next lines use.
        initViews();
        initPaints();

        defaultSignature = settingsDao.getSettingValue("SETTINGS_DEFAULT_SIGNATURE", readDb, guid, activeCid);
        removeDefaultFooter = settingsDao.getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER", readDb, guid, activeCid);
        setSupportActionBar(toolbar);

        // A null or "0" value means no bank details; otherwise CustomerDataStore.bankDetails turns
        // the string into bankDetailsList.
        bankDetails = companyDbHelper.getSettingsValue(readDb, writeDb, "SETTINGS_BANK_ACCOUNT_DETAILS");

        if (bankDetails != null && !bankDetails.equals("0")) {
            bankDetailsList = customerDataStore.bankDetails(bankDetails);
        }

        // These extras feed the toolbar title, the bill query and all share text.
        if (launchIntent != null) {
            customerName = launchIntent.getStringExtra("header");
            voucherType = launchIntent.getStringExtra("voucher_type");
            amount = launchIntent.getStringExtra("amt");
            vchType = launchIntent.getStringExtra("mVchType");
            amountValue = launchIntent.getStringExtra("mAmountValue");

            AppUtils.logDebug("VALUE OF _amt::: " + amount);
            AppUtils.logDebug("VALUE OF mAmountValue::: " + amountValue);

            // Case is ignored: "Payable" with bank details gives true and routes the overdue
            // dialog into the bank dialog; "Receivable" gives false even when details exist.
            if (voucherType.toLowerCase().equals("payable") && bankDetails != null && !bankDetails.equals("0")) {
                payableWithBank = true;
            } else {
                payableWithBank = false;
            }

            // hasBankDetails alone decides whether bank details are added when the bank dialog is
            // skipped.
            if (bankDetails != null && !bankDetails.equals("0")) {
                hasBankDetails = true;
            } else {
                hasBankDetails = false;
            }

            dateRange = launchIntent.getStringExtra("range");
        }

        // The receiver is registered here and unregistered in onDestroy, so the two calls must
        // stay paired.
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectivityFilter);

        // Runtime permission requests exist only from API 23; earlier versions grant storage at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        }

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //handling fab list
        infoExpandLayout.animate().scaleX(0).scaleY(0).alpha(0).setDuration(0).start();
        // Duration 0 collapses the detail buttons, like the info header above, instantly to zero
        // scale and alpha, the closed state toggleFabMenu starts from.
        mailButton.animate().scaleX(0).scaleY(0).alpha(0).setDuration(0).start();
        callButton.animate().scaleX(0).scaleY(0).alpha(0).setDuration(0).start();
        shareButton.animate().scaleX(0).scaleY(0).alpha(0).setDuration(0).start();
        locationButton.animate().scaleX(0).scaleY(0).alpha(0).setDuration(0).start();

        // The adding order sets the stagger in toggleFabMenu: location appears first and share
        // last.
        fabList.add(locationButton);
        fabList.add(mailButton);
        fabList.add(callButton);
        fabList.add(shareButton);

        locationButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        callButton.setOnClickListener(this);

        // The floating share menu, and through the next line its parent, is shown only when the
        // share-right cursor has rows.
        actionMenu.setVisibility(View.VISIBLE);
        if (shareRightCursor.getCount() > 0) {
            actionMenu.setVisibility(View.VISIBLE);
        } else {
            actionMenu.setVisibility(View.GONE);
        }
        ((View) actionMenu.getParent()).setVisibility(actionMenu.getVisibility()); // its word goes with it

        // The dimming overlay starts gone; fadeInOverlay makes it visible and fadeOutOverlay
        // removes it again.
        backShadow.setVisibility(View.GONE);

        companyAddress = companyRepo.getCompanyAddress(guid, activeCid, readDb);

        customerList.setLayoutManager(new LinearLayoutManager(this));
        customerList.setHasFixedSize(true);

        // Hideable with collapse skipped, the sheet moves only between hidden and expanded, the
        // two states the callback below handles.
        sheetBehavior = BottomSheetBehavior.from(infoSheet);
        sheetBehavior.setHideable(true);
        sheetBehavior.setSkipCollapsed(true);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // The title is the party name from the "header" extra.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(customerName);
        }

        billsRecycler.setHasFixedSize(true);
        billsRecycler.setLayoutManager(new LinearLayoutManager(this));

        // Loads in the background; BillsLoadTask hides the share menu until the adapter is set.
        loadBills();

        // Adds 10 px on the left, right and bottom of every row but a top margin only for the
        // first, so rows end up 10 px apart rather than 20.
        billsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 10;
                }
                outRect.bottom = 10;
                outRect.right = 10;
                outRect.left = 10;
            }
        });

        //listening sheet cb
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // EXPANDED starts a fresh info load for the party and opens the detail buttons;
                // HIDDEN restores the share menu by the cursor, resets the indicator, shrinks the
                // header and buttons over 200 ms and fades the overlay out.
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        // An AsyncTask instance runs only once, so each expansion needs a new
                        // task.
                        infoLoadTask = new CustomerInfoLoadTask();
                        infoLoadTask.execute(customerName);
                        toggleFabMenu();
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        // Share menu visibility is restored here because the info menu action hid
                        // it.
                        if (shareRightCursor.getCount() > 0) {
                            actionMenu.setVisibility(View.VISIBLE);
                        } else {
                            actionMenu.setVisibility(View.GONE);
                        }
                        // Rotation returns to 0 with no animation, so the next expansion's
                        // toggleFabMenu opens the buttons.
                        openIndicator.animate().rotation(0).setDuration(0).start();
                        infoExpandLayout.animate().scaleX(0).scaleY(0).alpha(0).setDuration(200).start();
                        for (com.google.android.material.floatingactionbutton.FloatingActionButton fab : fabList) {
                            fab.animate().scaleX(0).scaleY(0).alpha(0).setDuration(200).start();
                        }
                        fadeOutOverlay();
                        break;
                }
            }
        });

        // Each menu button closes the menu and starts at the overdue dialog; PDF and print both
        // use type "pdf" and are told apart by the second argument, which becomes the print flag.
        pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.close(true);
                showOverdueDialog("pdf", false);
            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.close(true);
                showOverdueDialog("text", false);
            }
        });

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.close(true);
                showOverdueDialog("pdf", true);
            }
        });

        // Tapping the info header opens or closes the detail buttons.
        infoExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu();
            }
        });
    }

    private void initViews() {
        // Both database handles come from the helper returned by getInstance.
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        settingsDao = new SettingsDao(this);

        toolbar = findViewById(R.id.toolbar);
        billsRecycler = findViewById(R.id.rList_si_rp);
        dbReceiptDetails = new DbReceiptDetails(this);
        launchIntent = getIntent();
        calendar = Calendar.getInstance();
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        companyDbHelper = new CompanyDatabaseHelper(this);
        // Order matters: guid, active company id and name come from readDb, then the active
        // company's database is opened and the currency symbol read from it.
        guid = companyDbHelper.getGuidValue(readDb);
        activeCid = companyDbHelper.getActiveCidForDb(readDb, writeDb);
        companyName = companyDbHelper.getActiveCompanyName(readDb);
        companyRepo = new CompanyRepository(this);
        companyDb = DbHelper.create(this, companyDbHelper.getActiveCompanyDb(readDb));
        companyReadDb = companyDb.getReadableDatabase();
        currencySymbol = companyRepo.getActiveCompanyCurrencySymbol(companyReadDb);

        backShadow = findViewById(R.id.corLayout_back_shadow);
        progressBar = findViewById(R.id.con_progress);
        customerList = findViewById(R.id.rList_cus_info);

        contentView = findViewById(android.R.id.content);
        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        infoSheet = findViewById(R.id.conLayout_cus_info);

        openIndicator = findViewById(R.id.helper_img_open_indicator);

        metrics = new DisplayMetrics();

        callButton = findViewById(R.id.fab_helper_call);
        locationButton = findViewById(R.id.fab_helper_location);
        shareButton = findViewById(R.id.fab_helper_share);
        mailButton = findViewById(R.id.fab_helper_mail);
        infoExpandLayout = findViewById(R.id.rLayout_helper_info_expand);
        fabList = new ArrayList<>();

        // Filled with the connectivity action in onCreate, just before registration.
        connectivityFilter = new IntentFilter();
        bills = new ArrayList<>();
        subCategoryDb = new SubCategoryDb(this);
        customerDataStore = new CustomerDataStore(this);
        // Opened once here and reused by onCreate, the sheet callback and BillsLoadTask; closed in
        // onDestroy.
        shareRightCursor = companyDbHelper.getShareRightCursor(readDb);

        actionMenu = findViewById(R.id.floating_head_eo);
        pdfButton = findViewById(R.id.floating_share_as_pdf_eo);
        textButton = findViewById(R.id.floating_share_as_text_eo);
        printButton = findViewById(R.id.floating_print_doc_eo);
    }

    /**
     * Arguments go in as name, voucher type and range; the task reorders them for the query.
     */
    private void loadBills() {
        BillsLoadTask loadTask = new BillsLoadTask();
        loadTask.execute(customerName, voucherType, dateRange);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menus inflate into one, then the search, date and sort items from the dashboard
        // menu are removed.
        getMenuInflater().inflate(R.menu.menu_dash_board_main, menu);
        getMenuInflater().inflate(R.menu.rec_pay_on_ledger, menu);

        menu.removeItem(R.id.dash_menu_search);
        menu.removeItem(R.id.dash_menu_date);
        menu.removeItem(R.id.dash_menu_sort);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the share-right cursor opened in initViews is
        // released here too.
        unregisterReceiver(connectivityReceiver);
        shareRightCursor.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeState only records that a resume has happened; it goes from 0 to 1 and stays
        // there.
        if (resumeState != 1) {
            resumeState = 1;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Info hides the share menu, empties rows from any earlier load so stale details do
            // not show, and fades the overlay in; the sheet expands when that fade ends, which
            // starts the load.
            case R.id.dash_menu_info:
                actionMenu.setVisibility(View.GONE);
                if (infoRows != null && infoRows.size() > 0 && infoAdapter != null) {
                    infoRows.clear();
                    infoAdapter.notifyDataSetChanged();
                }
                fadeInOverlay();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.more_view_by:
                // Opens MyOutstandings for this party with range "all", type "All", and
                // amICustomDate and displayValueType set to 0.
                startActivity(new Intent(SubInfoRPBills.this, MyOutstandings.class)
                        .putExtra("cusname", customerName)
                        .putExtra("_range", "all")
                        .putExtra("intentType", "All")
                        .putExtra("mVchType", "All")
                        .putExtra("amICustomDate", 0)
                        .putExtra("displayValueType", 0));
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an expanded detail sheet; only otherwise does it leave the activity.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Handlers read rows up to index 4, so with fewer than five rows, including before any
        // load, taps do nothing.
        if (infoRows == null || infoRows.size() < 5) {
            return;
        }
        // Row 3 feeds the location button, row 2 the call button and row 4 the mail button.
        if (v.equals(locationButton)) {
            openLocation(3);
        } else if (v.equals(callButton)) {
            callCustomer(2);
        } else if (v.equals(shareButton)) {
            // Share right is checked on every tap with a fresh cursor, closed as soon as its count
            // is read.
            Cursor cursor = companyDbHelper.getShareCustomerRightCursor(readDb);
            boolean canShare = cursor.getCount() > 0;
            cursor.close();
            if (canShare) {
                // With storage permission not denied the card is written and shared; when denied,
                // the request is made and nothing is shared on this tap.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_DENIED) {
                    shareContact();
                } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission
                        .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
                }
            } else {
                AppUtils.showToast(this, "You don't have permission to share Details");
            }

        } else if (v.equals(mailButton)) {
            composeMail(4);
        }
    }

    /**
     * Called from the dialog listeners; each call runs a new TextShareTask with dueMode as its
     * execute parameter.
     */
    final void shareTextMessage(boolean dueMode, boolean includeBank) {
        new TextShareTask(includeBank).execute(dueMode);
    }

    /**
     * Same for PDFs: printMode and includeBank go to the constructor, dueMode to execute.
     */
    final void sharePdf(boolean dueMode, boolean printMode, boolean includeBank) {
        new PdfShareTask(printMode, includeBank).execute(dueMode);
    }

    private void composeMail(int i) {
        RecordItem row = infoRows.get(i);

        // A "-" subtitle marks an absent value, like null; without an address the button shakes
        // instead.
        if (row.getSubtitle() != null && !row.getSubtitle().equals("-")) {
            // ACTION_SENDTO with a mailto URI resolves only to apps that send mail; if none
            // exists, a toast is shown.
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
            mailIntent.setData(Uri.parse("mailto:" + row.getSubtitle()));

            if (mailIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mailIntent);
            } else {
                AppUtils.showToast(this, "You may not have proper mail sender");
            }
        } else {
            playButtonAnimation(mailButton);
        }
    }

    private void playButtonAnimation(com.google.android.material.floatingactionbutton.FloatingActionButton button) {
        // Plays fab_animation at 100 ms as feedback that the button's data is missing.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fab_animation);
        animation.setDuration(100);
        button.startAnimation(animation);
    }

    private void toggleFabMenu() {
        // Rotation 0 means closed and 225 open; at any other angle, mid-turn, the call does
        // nothing.
        if (openIndicator.getRotation() == 0) {
            openIndicator.animate().rotation(225).setDuration(500).start();

            for (int i = 0; i < fabList.size(); i++) {
                // Opening grows the buttons with an overshoot and durations of 500 + 100·i ms:
                // 500, 600, 700 and 800 ms for four buttons.
                fabList.get(i).animate().alpha(1).scaleX(1f).scaleY(1f)
                        .setInterpolator(new OvershootInterpolator())
                        .setDuration((i * 100) + 500).start();
            }
        } else if (openIndicator.getRotation() == 225) {
            openIndicator.animate().rotation(0).setDuration(500).start();

            // Closing walks backwards with 500 + (size − i − 1)·100 ms, so the last button shrinks
            // in 500 ms and the first in 800 ms.
            for (int i = fabList.size() - 1; i > -1; i--) {
                fabList.get(i).animate().alpha(0).scaleX(0f).scaleY(0f)
                        .setDuration((500) + ((fabList.size() - (i + 1)) * 100)).start();
            }
        }
    }

    private void openLocation(int i) {
        RecordItem row = infoRows.get(i);

        // With more than nine rows the coordinates and name are looked up by title; a later row
        // with the same title overrides an earlier one.
        if (infoRows.size()>9)   {
            String lat = null, lon = null,name = null;
            for (int j = 0; j < infoRows.size(); j++)   {
                RecordItem item = infoRows.get(j);
                if (item.getTitle().equals("lat"))  {
                    lat = item.getSubtitle();
                }
                if (item.getTitle().equals("long")) {
                    lon = item.getSubtitle();
                }
                if (item.getTitle().equals("Name")) {
                    name = item.getSubtitle();
                }
            }
            // Coordinates are used when both are non-empty and not "0". For lat "12.9", lon "77.6"
            // and name "A B" the URI is geo:0,0?q=12.9,77.6(A%20B).
            if (lat!= null && !lat.equals("")
                    && !lat.equals("0") && lon != null && !lon.equals("")
                    && !lon.equals("0"))    {
                Uri uri = Uri.parse("geo:0,0?q=" + lat + "," + lon + "(" + Uri.encode(name) + ")");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                // The intent is pinned to the maps package; if that app is missing,
                // resolveActivity returns null and a toast is shown.
                mapIntent.setPackage("com.google.android.apps.maps");

                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                } else {
                    AppUtils.showToast(this, "Cannot locate at this moment");
                }
            } else if (row.getSubtitle() != null && !row.getSubtitle().equals("-")
                    && !row.getSubtitle().equals("")) {
                // Without usable coordinates, row i's text is searched as an address.
                AppUtils.logDebug("Moving place " + row.getSubtitle());
                Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(row.getSubtitle()));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                mapIntent.setPackage("com.google.android.apps.maps");

                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                } else {
                    AppUtils.showToast(this, "Cannot locate at this moment");
                }
            } else {
                playButtonAnimation(locationButton);
            }
        } else if (row.getSubtitle() != null && !row.getSubtitle().equals("-")
                && !row.getSubtitle().equals("")) {
            // With nine rows or fewer only the address text is tried; an empty or "-" value shakes
            // the button.
            AppUtils.logDebug("Moving place " + row.getSubtitle());
            Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(row.getSubtitle()));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
            mapIntent.setPackage("com.google.android.apps.maps");

            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            } else {
                AppUtils.showToast(this, "Cannot locate at this moment");
            }
        } else {
            playButtonAnimation(locationButton);
        }
    }

    private void callCustomer(int i) {
        RecordItem row = infoRows.get(i);
        StringBuilder customerNumber = new StringBuilder();
        String intMobile = row.getSubtitle();

        // All whitespace is removed before the "-" check, so " - " also counts as absent.
        intMobile = intMobile.replaceAll("\\s+", "");

        if (intMobile != null && !intMobile.equals("-")) {
            // Letters and " -,.;" are dropped; digits and other characters such as "+" remain.
            char[] cArr = intMobile.toLowerCase().toCharArray();
            String notOkay = "abcdefghijklmnopqrstuvwxyz -,.;";

            for (int k = 0; k < cArr.length; k++) {
                if (!notOkay.toLowerCase().contains(String.valueOf(cArr[k]).toLowerCase())) {
                    customerNumber.append(String.valueOf(cArr[k]));
                }
            }

            // The cleaned number may have at most 10 characters: "98765 43210" gives "9876543210"
            // and dials, while "+91 98765 43210" gives 13 characters and is rejected.
            if (customerNumber.toString().length() <= 10) {
                // ACTION_DIAL only opens the dialer with the number filled in; it places no call
                // itself.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + customerNumber.toString()));

                if (callIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(callIntent);
                } else {
                    AppUtils.showToast(this, "Sorry, Cannot make call");
                }
            } else {
                AppUtils.showToast(this, "Mobile number is not correct");
            }
        } else {
            playButtonAnimation(callButton);
        }
    }

    private void shareContact() {
        // Sharing needs at least one of rows 2 to 4 set to something other than null or "-"; row 0
        // supplies the name.
        if (infoRows != null
                && (infoRows.get(2).getSubtitle() != null && !infoRows.get(2).getSubtitle().equals("-")
                || infoRows.get(3).getSubtitle() != null && !infoRows.get(3).getSubtitle().equals("-") ||
                infoRows.get(4).getSubtitle() != null && !infoRows.get(4).getSubtitle().equals("-"))) {
            shareVcard(infoRows.get(0).getSubtitle(), infoRows.get(2).getSubtitle(),
                    infoRows.get(3).getSubtitle(), infoRows.get(4).getSubtitle());
        } else {
            playButtonAnimation(shareButton);
        }
    }

    private void shareVcard(String label, String label1, String label2, String label3) {
        // Arguments go in as name, phone, email and address.
        VcardShareTask task = new VcardShareTask();
        task.execute(label, label1, label2, label3);
    }

    private void requestStoragePermissions() {
        // The whole array is requested whenever any one permission is denied, so with both denied
        // the request is issued twice.
        for (String i : permissions) {
            if (ContextCompat.checkSelfPermission(this, i) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
            }
        }
    }

    private void initPaints() {
        // Text sizes are in pixels; only linePaint, underlinePaint and centerTextPaint set a
        // color.
        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(this, R.color.black));
        linePaint.setStrokeWidth(0.5f);

        rightTextPaint = new Paint();
        rightTextPaint.setTextAlign(Paint.Align.RIGHT);
        rightTextPaint.setTextSize(12f);

        leftTextPaint = new Paint();
        leftTextPaint.setTextSize(12f);
        leftTextPaint.setTextAlign(Paint.Align.LEFT);

        fillTextPaint = new Paint();
        fillTextPaint.setTextSize(12f);
        fillTextPaint.setStyle(Paint.Style.FILL);

        titlePaint = new Paint();
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(16f);

        underlinePaint = new Paint();
        underlinePaint.setColor(ContextCompat.getColor(this, R.color.black));
        underlinePaint.setTextAlign(Paint.Align.CENTER);
        underlinePaint.setUnderlineText(true);
        underlinePaint.setTextSize(14f);

        centerTextPaint = new Paint();
        centerTextPaint.setTextSize(12f);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Returns the currency symbol, a space and the formatted amount; AppUtils picks decimal or
     * integer formatting by whether the value has a decimal part.
     */
    private String formatCurrency(String value) {
        String valueToReturn = null;

        // Null and anything starting with "0", such as "0" or "0.50", give the zero amount from
        // formatTwoDecimals.
        if (value != null && !value.startsWith("0")) {
            // A negative value loses every minus sign and is formatted like a positive one:
            // "-1500" gives the same text as "1500".
            if (value.startsWith("-")) {
                value = value.replace("-", "");
                if (AppUtils.containsDecimal(value)) {
                    valueToReturn = AppUtils.formatDecimalAmount(value);
                } else {
                    valueToReturn = AppUtils.formatIntegerAmount(value);
                }
                valueToReturn = currencySymbol + " " + valueToReturn;
                return valueToReturn;
            }

            if (value.startsWith("-")) {
                return null;
            }

            if (AppUtils.containsDecimal(value)) {
                valueToReturn = AppUtils.formatDecimalAmount(value);
            } else {
                valueToReturn = AppUtils.formatIntegerAmount(value);
            }
            valueToReturn = currencySymbol + " " + valueToReturn;
        } else {
            valueToReturn = currencySymbol + " " + AppUtils.formatTwoDecimals(0f);
        }

        return valueToReturn;
    }

    // Due dates in the future give a negative day count, past ones a positive count
    private String formatDaysDiff(String address, int comp) {
        String toReturn = null;

        try {
            // Formatting today to yyyy-MM-dd and parsing it back drops the time of day, so both
            // dates sit at midnight.
            Date today = isoDateFormat.parse(isoDateFormat.format(calendar.getTime()));
            // The absolute gap in ms is divided by 86,400,000 and rounded, which absorbs a
            // one-hour daylight-saving shift, then multiplied by comp. Due in 5 days: comp 1 gives
            // "5", shown as "-5 Days"; 3 days overdue: comp -1 gives "-3", shown as "3 Days"; due
            // today gives "-0 Days".
            String days = String.valueOf((comp * Math.round(Math.abs(isoDateFormat.parse(address).getTime()
                    - today.getTime()) / (24 * 60 * 60 * 1000.0))));
            if (days.contains("-")) {
                days = days.replace("-", "");
            } else {
                days = "-" + days;
            }

            toReturn = days + " Days";
        } catch (ParseException e) {
            e.printStackTrace();
            AppUtils.logDebug("Could not parse date cause " + e.getMessage());
            toReturn = "0 Days";
            return toReturn;
        }
        return toReturn;
    }

    /**
     * Sets pendingAmount, totalBalance and onAccountAmount and returns the closing balance text
     * appended to the share message. The task's onPreExecute must reload closingBalance first,
     * because this call overwrites that field with formatted text.
     */
    private String closingBalanceSuffix(ArrayList<RecordItem> bills, boolean b, String mPendingAmount) {
        String mCusOutStanding = "0";
        String[] pending = null;
        BigDecimal mPendingAmountDecimal;
        totalBalance = new BigDecimal("0");
        pendingAmount = new BigDecimal("0");
        onAccountAmount = new BigDecimal("0");
        new BigDecimal("0");

        AppUtils.logDebug("mPendingAmount VALUE:: " + mPendingAmount);
        // mPendingAmount is split on a space and stripped of commas only locally; the pending
        // figure itself is parsed from amountValue, the mAmountValue extra.
        if (mPendingAmount.contains(" ")) {
            pending = mPendingAmount.split(" ");
        }
        if (pending != null) {
            if (pending[1].contains(",")) {
                pending[1] = pending[1].replace(",", "");
            }
            mPendingAmountDecimal = new BigDecimal(amountValue);
        } else {
            if (mPendingAmount.contains(",")) {
                mPendingAmount = mPendingAmount.replace(",", "");
            }
            mPendingAmountDecimal = new BigDecimal(amountValue);
        }
        pendingAmount = mPendingAmountDecimal;
        // mCusOutStanding keeps the raw signed balance for the arithmetic, while closingBalance
        // becomes unsigned formatted text for display.
        if (closingBalance != null) {
            mCusOutStanding = closingBalance;
            if (closingBalance.startsWith("-")) {
                closingBalance = closingBalance.replace("-", "");
            }

            if (AppUtils.containsDecimal(closingBalance)) {
                closingBalance = AppUtils.formatDecimalAmount(closingBalance);
            } else {
                closingBalance = AppUtils.formatIntegerAmount(closingBalance);
            }
        } else {
            // Without a stored balance the text shows "0" and the total stays 0, making the
            // on-account value the negative of the pending amount.
            closingBalance = "0";
        }
        AppUtils.logDebug("mCusOutStanding VALUE:: " + mCusOutStanding);
        totalBalance = new BigDecimal(mCusOutStanding);
        // On account is the closing balance minus the pending amount: closing "12000.50" with
        // amountValue "10000" gives 2000.50.
        onAccountAmount = totalBalance.subtract(pendingAmount);
        AppUtils.logDebug("FINAL ON ACCOUNT VALUE:: " + onAccountAmount);
        return " ( Closing Balance: " + closingBalance + " )";
    }

    /**
     * Callers pass "pdf" or "text" as type and the print flag as b; YES will include bills not yet
     * due, NO leaves them out.
     */
    private void showOverdueDialog(String type, boolean b) {
        // Buttons get null listeners because the real ones are attached by
        // OverdueDialogShowListener after show().
        overdueBuilder = new AlertDialog.Builder(this);
        overdueBuilder.setMessage("Do you want to attach non-overdue bills?").
                setPositiveButton("YES", null).
                setNegativeButton("NO", null).
                setNeutralButton("CANCEL", null);

        // The field is assigned before show() because the show listener reads overdueDialog.
        overdueDialog = overdueBuilder.create();
        overdueDialog.setOnShowListener(new OverdueDialogShowListener(this, type, b));
        // Touching outside cancels without starting any share.
        overdueDialog.setCanceledOnTouchOutside(true);
        overdueDialog.show();
    }

    /**
     * The listener's constructor takes due mode before the attach flag, so overdueFlag lands in
     * dueMode and attachFlag stays the print flag.
     */
    final void showBankDialog(String shareType, boolean attachFlag, boolean overdueFlag) {
        bankBuilder = new AlertDialog.Builder(this);
        bankBuilder.setMessage("Do you want to attach Bank details?").
                setPositiveButton("YES", null).
                setNegativeButton("NO", null).
                setNeutralButton("CANCEL", null);

        bankDialog = bankBuilder.create();
        bankDialog.setOnShowListener(new BankDialogShowListener(SubInfoRPBills.this, shareType, overdueFlag, attachFlag));
        bankDialog.setCanceledOnTouchOutside(true);
        bankDialog.show();
    }

    private void fadeInOverlay() {
        // Fades the overlay in over 250 ms, turning the status bar black as it starts.
        ObjectAnimator overlayAnimator = ObjectAnimator.ofFloat(backShadow,
                "alpha", 0.0f, 1.0f);
        overlayAnimator.setInterpolator(new LinearInterpolator());
        overlayAnimator.setDuration(250);
        overlayAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(SubInfoRPBills.this, R.color.black));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Expanding here fires the sheet callback's EXPANDED case, which starts
                // CustomerInfoLoadTask.
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Made visible before starting so the fade can be seen from alpha 0.
        backShadow.setVisibility(View.VISIBLE);
        overlayAnimator.start();
    }

    private void fadeOutOverlay() {
        // Runs when the sheet hides: at the end it restores the primary dark status bar color and
        // removes the overlay.
        ObjectAnimator overlayAnimator = ObjectAnimator.ofFloat(backShadow,
                "alpha", 1.0f, 0.0f);
        overlayAnimator.setDuration(250);
        overlayAnimator.setInterpolator(new LinearInterpolator());
        overlayAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(SubInfoRPBills.this,
                        R.color.colorPrimaryDark));
                backShadow.setVisibility(View.GONE);
                // infoAdapter stays null until a CustomerInfoLoadTask succeeds, so the snackbar
                // appears after a hide with no details ever loaded.
                if (infoAdapter == null) {
                    Snackbar.make(contentView, "There is no content to be show", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        overlayAnimator.start();
    }

    /**
     * Loads the party's bills and builds their adapter off the main thread; the share menu is
     * hidden while it runs.
     */
    class BillsLoadTask extends AsyncTask<String, Void, BillOutstandingAdapter> {
        @Override
        protected BillOutstandingAdapter doInBackground(String... strings) {
            try {
                // The query takes voucher type, then party name and range, plus the vchType extra;
                // bills is replaced here, on the background thread.
                bills = subCategoryDb.getSubCategoriesValues(strings[1], null, strings[0], strings[2]
                        , null, null, null, null, vchType);
                billsAdapter = new BillOutstandingAdapter(SubInfoRPBills.this, bills,
                        companyDbHelper, readDb, currencySymbol);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("Background task could not performed cause " + e.getMessage());
            }

            return billsAdapter;
        }

        @Override
        protected void onPreExecute() {
            // Hidden while loading, so no share can start on the list being replaced.
            actionMenu.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(BillOutstandingAdapter adapter) {
            // Share menu visibility again follows the share-right cursor.
            actionMenu.setVisibility(shareRightCursor.getCount() > 0 ? View.VISIBLE : View.GONE);
            billsRecycler.setAdapter(adapter);
        }
    }

    /**
     * Builds the outstanding-bills PDF in the background, then prints it or opens it in PdfViewer.
     * The boolean passed to execute is the due mode: true also lists bills not yet due.
     */
    public class PdfShareTask extends AsyncTask<Boolean, Void, Intent> {
        /**
         * companyName here hides the activity field of the same name and is used in the greeting;
         * pdfName is set by buildPdf and read again for the viewer.
         */
        String pdfPath, companyName, pdfName = null;
        boolean printMode = false, includeBank = false;
        Paragraph bankPara;
        FilePrintAdapter fpa;

        /**
         * printMode picks printing over the viewer; b decides whether bank details are added.
         */
        public PdfShareTask(boolean printMode, boolean b) {
            this.printMode = printMode;
            this.includeBank = b;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before buildPdf, so closingBalance holds a fresh raw value
            // when closingBalanceSuffix reads it.
            companyName = companyDbHelper.getActiveCompanyName(readDb);
            closingBalance = dbReceiptDetails.getClosingBalance(customerName);
        }

        @Override
        protected Intent doInBackground(Boolean... booleans) {
            pdfPath = buildPdf(booleans[0]);
            // A null path means the PDF failed; onPostExecute then gets null and shows a toast.
            if (pdfPath == null) {
                return null;
            }
            AppUtils.logDebug("Current file path : " + pdfPath);
            Intent pdfIntent = new Intent(Intent.ACTION_SEND);

            // Type and stream are set only when bills were loaded; from API 24 the file goes out
            // as a FileProvider URI, before that as a file URI.
            if (bills != null && bills.size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pdfIntent.setType("application/pdf");
                    File pdf = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // Only the file name is reused, under the tishare directory where buildPdf
                    // writes.
                    File fileWithinMyDir = new File(pdf, new File(pdfPath).getName());
                    Uri uri = FileProvider.getUriForFile(SubInfoRPBills.this,
                            "com.valdelix.fileprovider", fileWithinMyDir);
                    pdfIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The grant flags let the receiving app open the content URI.
                    pdfIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    AppUtils.logDebug("Data " + uri);
                } else {
                    if (pdfPath != null) {
                        File pdf = new File(pdfPath);
                        pdfIntent.setType("application/pdf");
                        pdfIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf));
                    }
                }
            }
            return pdfIntent;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            // The intent is not started; it only has to resolve to some app before the file is
            // printed or opened in PdfViewer.
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                if (printMode) {
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    String jobName = "Document";
                    try {
                        // FilePrintAdapter gets the file at pdfPath; the job uses default print
                        // attributes and any error is only logged.
                        printManager.print(jobName, fpa = new FilePrintAdapter(SubInfoRPBills.this, pdfPath), new PrintAttributes.Builder().build());
                    } catch (Exception ex) {
                        AppUtils.logDebug("why error?? " + ex.getMessage());
                    }
                } else {
                    // vch_no gets pdfName with any dots replaced; buildPdf has already replaced
                    // them.
                    startActivity(new Intent(SubInfoRPBills.this, PdfViewer.class)
                            .putExtra("my_path", pdfPath).putExtra("vch_no",
                                    (pdfName.contains(".") ? pdfName.replace(".", "-") : pdfName)));
                }
            } else {
                AppUtils.showToast(SubInfoRPBills.this, "You may not have proper details !!!");
            }
        }

        /**
         * Writes the PDF and returns its path, or null on any failure. mode is the due mode; the
         * address, bills, signature, footer setting and bank list all come from the activity's
         * fields.
         */
        private String buildPdf(boolean mode) {
            String fPath = null;

            File paymentPdf = null;
            FileOutputStream output = null;

            try {
                // Files go to the tishare directory on external storage, created if missing; mkdir
                // makes only that last level.
                File myDirectory = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!myDirectory.exists()) {
                    myDirectory.mkdir();
                    AppUtils.logDebug("Pdf " + "Directory created");
                }

                Date dNow = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault());
                String mFileName = ft.format(dNow);

                // The name depends only on voucher type and party, so a later share overwrites the
                // earlier file. "/" and "." become "-": "Outstanding Receivable for A.B/C" gives
                // "Outstanding Receivable for A-B-C.pdf".
                pdfName = "Outstanding " + voucherType + " for "
                        + customerName;

                if (pdfName.contains("/")) {
                    pdfName = pdfName.replace("/", "-");
                }

                if (pdfName.contains(".")) {
                    pdfName = pdfName.replace(".", "-");
                }

                paymentPdf = new File(myDirectory, pdfName + ".pdf");
                output = new FileOutputStream(paymentPdf);
                PdfPTable datatable;
                Document document = new Document(PageSize.A4);

                // The writer must be attached before document.open(); content added afterwards
                // goes into the file through output.
                PdfWriter documentWriter = PdfWriter.getInstance(document, output);

                document.open();
                Date printDate = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat tmormatter = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                // The company address heads the page, centered.
                Paragraph cname = new Paragraph(companyAddress + "\n\n");
                cname.setAlignment(Element.ALIGN_CENTER);
                Font smallFont = new Font();
                smallFont.setSize(10);
                cname.setFont(smallFont);
                document.add(cname);
                // Draws the page border straight onto the canvas: A4 is 595 by 842 points, and a
                // 36-point inset gives the box from (36, 36) to (559, 806).
                PdfContentByte canvas = documentWriter.getDirectContent();
                canvas.setColorStroke(new CMYKColor(0f, 0f, 0f, 1f));
                canvas.moveTo(36, 806);
                canvas.lineTo(36, 36);
                canvas.lineTo(559, 36);
                canvas.lineTo(559, 806);
                canvas.closePathStroke();
                // Six columns with relative widths of 50 and five of 135, so the serial column is
                // narrow; the six header cells fill the first row.
                datatable = new PdfPTable(6);

                datatable.setWidthPercentage(100);
                PdfPCell cell;
                cell = datatable.getDefaultCell();
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                datatable.setWidths(new int[]{50, 135, 135,
                        135, 135, 135});
                datatable.setPaddingTop(10f);
                datatable.addCell("sno");
                datatable.addCell("Bill No");
                datatable.addCell("Bill Date");
                datatable.addCell("Due Date");
                datatable.addCell("Due Amount");
                datatable.addCell("Over Due Days");
                Paragraph content;
                // mode false words the letter as an overdue notice, true as a due notice;
                // receivable and other voucher types get different text. Each branch calls
                // closingBalanceSuffix, which sets onAccountAmount for use further down.
                if (!mode) {
                    if (voucherType != null && voucherType.toLowerCase().equals("receivable")) {
                        content = new Paragraph("Hello " + customerName + ", \n" +
                                "Overdue Alert from  " + companyName + " !! \n\n" +
                                "Pending " + voucherType + " amount of " +
                                amount + " " +
                                closingBalanceSuffix(bills, mode, amount) +
                                " is outstanding in due list. Please make payment Immediately." +
                                "Ignore if already paid." + "\n\n");
                    } else {
                        content = new Paragraph("Hello " + customerName + ", \n" +
                                "Overdue List from  " + companyName + ", \n\n" +
                                "Outstanding " + voucherType + " amount of " + amount
                                + " " + closingBalanceSuffix(bills, mode, amount) +
                                " is outstanding from our side." +
                                "If you have any queries regarding this statement please contact office as soon as possible." + "\n\n");
                    }
                } else {
                    if (voucherType != null && voucherType.toLowerCase().equals("receivable")) {
                        content = new Paragraph("Hello " + customerName + ", \n" +
                                "Due Alert from  " + companyName + " !! \n\n" +
                                "Pending " + voucherType + " amount of " +
                                amount + " " +
                                closingBalanceSuffix(bills, mode, amount) +
                                "  is outstanding in due list, " +
                                "Please make payment as soon as possible." +
                                "Ignore if already paid." + "\n\n");
                    } else {
                        content = new Paragraph("Hello " + customerName + ", \n" +
                                "Due List from  " + companyName + ", \n\n " +
                                "Outstanding " + voucherType + " amount of " +
                                amount + " " + closingBalanceSuffix(bills, mode, amount) +
                                " is outstanding from our side." + "If you have any queries regarding this statement please contact office as soon as possible. \n\n");
                    }
                }

                content.setAlignment(Element.ALIGN_LEFT);
                document.add(content);
                Paragraph content2 = new Paragraph("Outstanding Bill Details:\n\n");
                content2.setAlignment(Element.ALIGN_LEFT);
                document.add(content2);
                // Bills with a due date after today are listed only in due mode; those due today
                // or earlier are always listed. The serial is i + 1 over the full list, so skipped
                // bills leave gaps, e.g. 1, 3.
                for (int i = 0; i < bills.size(); i++) {
                    RecordItem item = bills.get(i);

                    // The address holds the due date and the city the bill date, both as
                    // yyyy-MM-dd. The subtitle is the bill number and the title the amount.
                    Date address = isoDateFormat.parse(item.getAddress());
                    Date curDate = isoDateFormat.parse(isoDateFormat.format(calendar.getTime()));

                    // Date.compareTo gives -1, 0 or 1, which formatDaysDiff uses as the sign.
                    int comp = address.compareTo(curDate);
                    String t = String.valueOf(i+1);

                    if (comp > 0) {
                        if (mode) {
                            datatable.addCell(t);
                            datatable.addCell(item.getSubtitle());
                            datatable.addCell(displayDateFormat.format(isoDateFormat.parse(item.getCity())));
                            datatable.addCell(displayDateFormat.format(isoDateFormat.parse(item.getAddress())));
                            PdfPCell amtCell;
                            // Amounts are right-aligned in their own cell; the other cells use the
                            // table's centered default.
                            amtCell = new PdfPCell(new Phrase(formatAmount(item.getTitle())));
                            amtCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            amtCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            amtCell.setPaddingRight(5f);
                            datatable.addCell(amtCell);
                            datatable.addCell(formatDaysDiff(item.getAddress(), comp));
                        }
                    } else {
                        datatable.addCell(t);
                        datatable.addCell(item.getSubtitle());
                        datatable.addCell(displayDateFormat.format(isoDateFormat.parse(item.getCity())));
                        datatable.addCell(displayDateFormat.format(isoDateFormat.parse(item.getAddress())));
                        PdfPCell amtCell;
                        amtCell = new PdfPCell(new Phrase(formatAmount(item.getTitle())));
                        amtCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        amtCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        amtCell.setPaddingRight(5f);
                        datatable.addCell(amtCell);
                        datatable.addCell(formatDaysDiff(item.getAddress(), comp));
                    }
                }

                Paragraph content3 = null;

                // The on-account line is added only when the value does not print as "0";
                // formatAmount drops its sign.
                if (onAccountAmount != null && !String.valueOf(onAccountAmount).equals("0")) {
                    content3 = new Paragraph("\n\nOn Account Value: " + formatAmount(String.valueOf(onAccountAmount)) + "\n\n");
                }

                PdfPTable mbankDataTable = null;
                // The bank table needs both loaded details and includeBank. Entry f is labeled
                // labels[f], so a sixth entry would index past the labels and the outer catch
                // would return null for the whole PDF.
                if (bankDetailsList != null && bankDetailsList.size() > 0 && includeBank) {
                    bankPara = new Paragraph("\n Company's Bank details:\n\n");
                    bankPara.setAlignment(Element.ALIGN_LEFT);
                    // Two columns, label and value, at 80% of the page width with equal relative
                    // widths.
                    mbankDataTable = new PdfPTable(2);
                    mbankDataTable.setWidthPercentage(80);
                    PdfPCell bankDataCell;
                    bankDataCell = mbankDataTable.getDefaultCell();
                    bankDataCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    bankDataCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    mbankDataTable.setWidths(new int[]{800, 800});
                    mbankDataTable.setPaddingTop(10f);

                    String[] labels = {"Bank Name", "A/c holder name", "A/c no.", "IFS Code", "Branch"};

                    for (int f = 0; f < bankDetailsList.size(); f++) {
                        mbankDataTable.addCell(labels[f]);
                        PdfPCell pCell = new PdfPCell(new Phrase(bankDetailsList.get(f)));
                        pCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        pCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        pCell.setPaddingRight(5f);
                        mbankDataTable.addCell(pCell);
                    }
                }

                // Document order: blank line, bill table, bank details, on-account line,
                // signature, date and footer.
                Paragraph blankDataPara = new Paragraph("\n");
                blankDataPara.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(blankDataPara);
                document.add(datatable);

                if (mbankDataTable != null) {
                    document.add(bankPara);
                    document.add(mbankDataTable);
                }

                if (content3 != null) {
                    content3.setAlignment(Element.ALIGN_LEFT);
                    document.add(content3);
                }

                Paragraph signaturePara = null;
                // A set signature replaces the default; otherwise "Regards" with the activity's
                // company name is added only when a company address exists.
                if (defaultSignature != null && !defaultSignature.equals("0")) {
                    signaturePara = new Paragraph("\n\n" + defaultSignature + "\n");
                    signaturePara.setAlignment(Element.ALIGN_LEFT);
                    document.add(signaturePara);
                } else if (companyAddress != null) {
                    signaturePara = new Paragraph("\n\nRegards,\n" + SubInfoRPBills.this.companyName + "\n");
                    signaturePara.setAlignment(Element.ALIGN_LEFT);
                    document.add(signaturePara);
                }

                // The date line is always added, stamped with the moment the PDF is built.
                Paragraph dateParagraph = new Paragraph("Date: " + sdf.format(printDate) + " - " + tmormatter.format(printDate) + "\n\n");
                dateParagraph.setAlignment(Element.ALIGN_LEFT);
                document.add(dateParagraph);

                try {
                    // The footer is left out only when the setting equals "1"; a missing setting
                    // keeps it.
                    if (removeDefaultFooter != null) {
                        if (!removeDefaultFooter.equals("1")) {
                            Paragraph footerPara = new Paragraph("\nFor any queries please contact office.\n\nSent through Tally inspec App\n +91 0000 000 000");
                            footerPara.setAlignment(Element.ALIGN_LEFT);
                            document.add(footerPara);
                        }
                    } else    {
                        Paragraph footerPara = new Paragraph("\nFor any queries please contact office.\n\nSent through Tally inspec App\n +91 0000 000 000");
                        footerPara.setAlignment(Element.ALIGN_LEFT);
                        document.add(footerPara);
                    }
                } catch (Exception e) {
                    AppUtils.logDebug("why cant set footer value.bcz ?" + e.getMessage());
                }
                // document.close() finishes the file; the finally block closes the stream on every
                // path, so after an exception it is still released and null is returned.
                document.close();
                AppUtils.logDebug("file created");
            } catch (Exception ex) {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + ex.getMessage());
                return null;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        AppUtils.logDebug("Could not close pdf stream cause " + e.getMessage());
                    }
                }
            }
            fPath = paymentPdf.getPath();
            return fPath;
        }

        /**
         * Same rules as the activity's formatCurrency: null or a leading "0" gives zero, and minus
         * signs are dropped.
         */
        private String formatAmount(String value) {
            String valueToReturn = null;

            if (value != null && !value.startsWith("0")) {
                if (value.startsWith("-")) {
                    value = value.replace("-", "");
                    if (AppUtils.containsDecimal(value)) {
                        valueToReturn = AppUtils.formatDecimalAmount(value);
                    } else {
                        valueToReturn = AppUtils.formatIntegerAmount(value);
                    }
                    valueToReturn = currencySymbol + " " + valueToReturn;
                    return valueToReturn;
                }

                if (value.startsWith("-")) {
                    return null;
                }

                if (AppUtils.containsDecimal(value)) {
                    valueToReturn = AppUtils.formatDecimalAmount(value);
                } else {
                    valueToReturn = AppUtils.formatIntegerAmount(value);
                }
                valueToReturn = currencySymbol + " " + valueToReturn;
            } else {
                valueToReturn = currencySymbol + " " + AppUtils.formatTwoDecimals(0f);
            }

            return valueToReturn;
        }
    }

    /**
     * Builds the outstanding-bills message in the background and starts ACTION_SEND with it as
     * plain text. As in the PDF task, the boolean passed to execute decides whether bills not yet
     * due are included.
     */
    public class TextShareTask extends AsyncTask<Boolean, Void, Intent> {
        /**
         * Each task owns its builder, so a repeated share starts from empty text.
         */
        StringBuilder message = new StringBuilder();
        String companyName;
        Intent intent;
        /**
         * Holds AppUtils.compareDates for the bill being written; a value of 1 switches the labels
         * to "Over Due".
         */
        public int overdueFlag = 0;
        boolean includeBank = false;

        /**
         * b decides whether bank details are appended.
         */
        public TextShareTask(boolean b) {
            this.includeBank = b;
        }

        @Override
        protected void onPreExecute() {
            // Reloaded on the main thread before closingBalanceSuffix rewrites it.
            closingBalance = dbReceiptDetails.getClosingBalance(customerName);
            companyName = companyDbHelper.getActiveCompanyName(readDb);
        }

        @Override
        protected Intent doInBackground(Boolean... booleans) {
            try {
                // a_val is the due mode passed to execute.
                boolean a_val = booleans[0];
                // The hour of day comes from the calendar made in initViews.
                int dayInt = calendar.get(Calendar.HOUR_OF_DAY);

                intent = new Intent(Intent.ACTION_SEND);

                // Everything, including type and text, is added only when bills exist; with none
                // the intent carries no text.
                if (bills != null && bills.size() > 0) {
                    // Greeting by hour: 0–4 and 19–23 give "Hello Sir/Madam", 5–11 morning, 12–15
                    // afternoon and 16–18 evening; at 14 the party is wished good afternoon.
                    if (dayInt >= 0 && (dayInt < 5) || (dayInt >= 19)) {
                        message.append("Hello Sir/Madam,").append("\n\n\n");
                    } else if (dayInt >= 5 && dayInt < 12) {
                        message.append("Good Morning " + customerName + " ,").append("\n\n\n");
                    } else if (dayInt >= 12 && dayInt < 16) {
                        message.append("Good Afternoon " + customerName + " ,").append("\n\n\n");
                    } else if (dayInt >= 16 && dayInt < 19) {
                        message.append("Good Evening " + customerName + " ,").append("\n\n\n");
                    }

                    // false gives the overdue wording, true the due wording; closingBalanceSuffix
                    // runs in every branch and sets onAccountAmount for later.
                    if (!a_val) {
                        if (voucherType != null && voucherType.toLowerCase().equals("receivable")) {
                            message.append("Overdue Alert from ").append(companyName).append("!!").append("\n\n");
                            message.append("Pending ").append(voucherType).append(" amount of ").append(amount)
                                    .append(closingBalanceSuffix(bills, a_val, amount))
                                    .append(" is outstanding in due list. ");
                        } else {
                            message.append("Overdue List from ").append(companyName).append(" ,").append("\n\n");
                            message.append("Pending ").append(voucherType).append(" amount of ").append(amount)
                                    .append(closingBalanceSuffix(bills, a_val, amount))
                                    .append(" is outstanding from our side.")
                                    .append("If you have any queries regarding this statement " +
                                            "please contact office as soon as possible. ");
                        }
                    } else {
                        if (voucherType != null && voucherType.toLowerCase().equals("receivable")) {
                            message.append("Due Alert from ").append(companyName).append("!!").append("\n\n");
                            message.append("Pending ").append(voucherType).append(" amount of ").append(amount)
                                    .append(closingBalanceSuffix(bills, a_val, amount))
                                    .append(" is outstanding in due list. ");
                        } else {
                            message.append("Due List from ").append(companyName).append(" ,").append("\n\n");
                            message.append("Pending ").append(voucherType).append(" amount of ").append(amount)
                                    .append(closingBalanceSuffix(bills, a_val, amount))
                                    .append(" is outstanding from our side.")
                                    .append("If you have any queries regarding this statement " +
                                            "please contact office as soon as possible. ");
                        }
                    }

                    String format1, format2;
                    for (int i = 0; i < bills.size(); i++) {
                        RecordItem item = bills.get(i);
                        format1 = AppUtils.getTodayIsoDate();
                        format2 = item.getAddress();
                        AppUtils.compareDates(format1, format2);
                    }

                    // Only receivable messages get the payment request line.
                    if (!a_val) {
                        if (voucherType != null && voucherType.toLowerCase().equals("receivable")) {
                            message.append("Please make payment Immediately. ").append("Ignore if already paid.").append("\n\n");
                        }
                    } else {
                        if (voucherType != null && voucherType.toLowerCase().equals("receivable")) {
                            message.append("Please make payment as soon as possible. ").append("Ignore if already paid.").append("\n\n");
                        }
                    }

                    message.append(" Outstanding Bill Details: ").append("\n\n\n");

                    // Same filter as the PDF: a due date after today is skipped unless a_val is
                    // true; today or earlier is always written.
                    for (int i = 0; i < bills.size(); i++) {
                        RecordItem item = bills.get(i);

                        Date address = isoDateFormat.parse(item.getAddress());
                        Date curDate = isoDateFormat.parse(isoDateFormat.format(calendar.getTime()));

                        int comp = address.compareTo(curDate);

                        format1 = AppUtils.getTodayIsoDate();
                        format2 = item.getAddress();

                        // overdueFlag, not comp, picks "Over Due" or plain "Due" for the amount
                        // and days labels.
                        overdueFlag = AppUtils.compareDates(format1, format2);

                        if (comp > 0) {
                            AppUtils.logDebug("Need " + a_val);
                            if (!a_val) {
                                // continue also skips the blank-line separator, so skipped bills
                                // leave no trace in the text.
                                continue;
                            }
                            message.append("Bill No : ").append(item.getSubtitle()).append("\n")
                                    .append("Bill Date : ").append(displayDateFormat.format(isoDateFormat.parse(item.getCity()))).append("\n");
                            if (overdueFlag == 1) {
                                message.append("Over Due Amount : ").append(formatCurrency(item.getTitle())).append("\n");
                            } else {
                                message.append("Due Amount : ").append(formatCurrency(item.getTitle())).append("\n");
                            }
                            message.append("Due Date : ").append(displayDateFormat.format(isoDateFormat.parse(item.getAddress()))).append("\n");
                            if (overdueFlag == 1) {
                                message.append("Over Due Days : ").append(formatDaysDiff(item.getAddress(), comp));
                            } else {
                                message.append("Due Days : ").append(formatDaysDiff(item.getAddress(), comp));
                            }
                        } else {
                            // Due today or earlier: written whatever a_val is.
                            message.append("Bill No : ").append(item.getSubtitle()).append("\n")
                                    .append("Bill Date : ").append(displayDateFormat.format(isoDateFormat.parse(item.getCity()))).append("\n");
                            if (overdueFlag == 1) {
                                message.append("Over Due Amount : ").append(formatCurrency(item.getTitle())).append("\n");
                            } else {
                                message.append("Due Amount : ").append(formatCurrency(item.getTitle())).append("\n");
                            }
                            message.append("Due Date : ").append(displayDateFormat.format(isoDateFormat.parse(item.getAddress()))).append("\n");
                            if (overdueFlag == 1) {
                                message.append("Over Due Days : ").append(formatDaysDiff(item.getAddress(), comp));
                            } else {
                                message.append("Due Days : ").append(formatDaysDiff(item.getAddress(), comp));
                            }
                        }

                        message.append("\n\n");
                    }

                    // Added only when the on-account value does not print as "0".
                    if (onAccountAmount != null && !String.valueOf(onAccountAmount).equals("0")) {
                        message.append("On Account Value: " + formatCurrency(String.valueOf(onAccountAmount))).append("\n\n");
                    }

                    // Labels pair with entries by index as in the PDF; a sixth entry would index
                    // past the five labels, and only ParseException is caught here.
                    if (bankDetailsList != null && bankDetailsList.size() > 0 && includeBank) {
                        String[] bankLabels = {"Bank Name", "A/c holder name", "A/c no.", "IFS Code", "Branch"};

                        message.append("Company's Bank details:: \n\n");

                        for (int i = 0; i < bankDetailsList.size(); i++) {
                            message.append(bankLabels[i] + " : ").append((bankDetailsList.get(i) + "\n"));
                        }
                    }

                    message.append("\n\n\n");
                    // A signature replaces the "Regards" block, which otherwise needs a company
                    // address.
                    if (defaultSignature != null && !defaultSignature.equals("0")) {
                        message.append(defaultSignature).append("\n\n\n");
                    } else if (companyAddress != null) {
                        message.append("\n");
                        message.append("Regards,").append("\n").append(SubInfoRPBills.this.companyName).append("\n\n");
                    }

                    // Date and time come from the calendar created in initViews.
                    message.append("Date : ").append(displayDateFormat.format(calendar.getTime()))
                            .append(" - ").append(timeFormat.format(calendar.getTime())).append("\n\n");

                    try {
                        // The footer is left out only when the setting equals "1".
                        if (removeDefaultFooter != null) {
                            if (!removeDefaultFooter.equals("1")) {
                                message.append(" For any queries please contact office.").append("\n\n")
                                        .append("Sent through Tally inspec App").append("\n")
                                        .append("+91 0000 000 000");
                            }
                        } else {
                            message.append(" For any queries please contact office.").append("\n\n")
                                    .append("Sent through Tally inspec App").append("\n")
                                    .append("+91 0000 000 000");
                        }
                    } catch (Exception ex) {
                        AppUtils.logDebug("why cant set footer value.bcz ?" + ex.getMessage());
                    }

                    AppUtils.logDebug(message.toString());
                    // Type and text go in last, so a date parse failure above returns an intent
                    // without them.
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, message.toString());
                }
            } catch (ParseException e) {
                e.printStackTrace();
                AppUtils.logDebug("Could not parse the date cause " + e.getMessage());
            }

            return intent;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            // Started directly, with no chooser, when some app can take plain text; otherwise a
            // toast is shown.
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                AppUtils.showToast(SubInfoRPBills.this, "Sorry, You may not have proper content !!!");
            }
        }
    }

    /**
     * Writes the party's details to a vCard file and offers it through a share chooser.
     */
    class VcardShareTask extends AsyncTask<String, Void, Intent> {
        String vcfPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Intent doInBackground(String... strings) {
            Intent vcardIntent = new Intent(Intent.ACTION_SEND);
            vcfPath = buildVcard(strings[0], strings[1], strings[2], strings[3]);
            // A null path means the file could not be written; onPostExecute then only logs.
            if (vcfPath == null) {
                return null;
            }

            // From API 24 the file goes through the FileProvider.
            // ".../Git/vcf/A.vcf" becomes "vcf/A.vcf" under "Git".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                vcardIntent.setType("text/x-vcard");
                File pdf = new File(Environment.getExternalStorageDirectory(), "Git");
                File fileWithinMyDir = new File(pdf, vcfPath.replace(pdf.getPath() + "/", ""));
                Uri uri = FileProvider.getUriForFile(SubInfoRPBills.this,
                        "com.valdelix.fileprovider", fileWithinMyDir);
                vcardIntent.putExtra(Intent.EXTRA_STREAM, uri);
                vcardIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                AppUtils.logDebug("Data " + uri);
            } else {
                if (vcfPath != null) {
                    File pdf = new File(vcfPath);
                    vcardIntent.setType("text/x-vcard");
                    vcardIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf));
                }
            }
            return vcardIntent;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            if (intent != null) {
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // Shown through a chooser; if no app resolves, nothing happens.
                    startActivity(Intent.createChooser(intent, "Share this contact by "));
                }
            } else {
                AppUtils.logDebug("Cannot share data at this moment");
            }
        }

        /**
         * Returns the written file's path, or null when writing fails. The four arguments are
         * name, phone, email and address in that order, as shareContact passes them.
         */
        private String buildVcard(String label, String label1, String label2, String label3) {
            File[] allFiles = new File[0];
            String exportedPath = null;
            StringBuilder contactToShare = new StringBuilder();
            String n = null, fn, tel, email, address;
            StringBuilder nName = new StringBuilder();
            String[] splitedName;

            // The name is split on single spaces and its parts reversed for the N field: "Alpha
            // Beta" gives "Beta;Alpha;;;" once spaces become ";" and ";;" is appended.
            if (label.contains(" ")) {
                splitedName = label.split(" ");
            } else {
                splitedName = new String[]{label};
            }

            AppUtils.logDebug("Count of splited name is " + splitedName.length);

            for (int j = splitedName.length - 1; j > -1; j--) {
                AppUtils.logDebug(j + " is " + splitedName[j]);
                nName.append(splitedName[j]);
                nName.append(" ");
            }

            AppUtils.logDebug("N Name " + nName.toString());
            n = nName.toString().replace(" ", ";") + ";;";
            fn = label;
            // The phone passes through cleanPhone; email and address go in as given.
            tel = cleanPhone(label1);
            email = label2;
            address = label3;

            // Lines end in CRLF, the vCard line break; BEGIN, VERSION, N and FN are always
            // written.
            contactToShare.append("BEGIN:VCARD\r\n");
            contactToShare.append("VERSION:3.0\r\n");
            contactToShare.append("N:");
            contactToShare.append(n);
            contactToShare.append("\r\n");
            contactToShare.append("FN:");
            contactToShare.append(fn);
            contactToShare.append("\r\n");
            // Phone, email and address lines appear only when non-null and non-empty.
            if (tel != null && !tel.equals("")) {
                contactToShare.append("TEL;TYPE=CELL:");
                contactToShare.append(tel);
                contactToShare.append("\r\n");
            }
            if (email != null && !email.equals("")) {
                contactToShare.append("EMAIL;TYPE=WORK:");
                contactToShare.append(email);
                contactToShare.append("\r\n");
            }
            if (address != null && !address.equals("")) {
                // The address follows two empty components of the ADR value.
                contactToShare.append("ADR;TYPE=WORK:;;");
                contactToShare.append(address);
                contactToShare.append(";;");
                contactToShare.append("\r\n");
            }
            contactToShare.append("END:VCARD");

            AppUtils.logDebug("Created VCF File is \n" + contactToShare.toString());

            try {
                File vcfFile;
                // Cards go to Git/vcf on external storage; mkdirs creates both levels.
                File myDirectory = new File(Environment.getExternalStorageDirectory()
                        + "/Git/vcf/");
                if (!myDirectory.exists()) {
                    myDirectory.mkdirs();
                }
                // Spaces in the name become underscores.
                vcfFile = new File(myDirectory, label.replace(" ", "_") + ".vcf");

                // If that file exists, the files whose names contain the base are counted and the
                // count becomes a suffix: with only Alpha_Beta.vcf present the new file is
                // Alpha_Beta(1).vcf, with (1) also present it is (2). Names that merely contain
                // the base count too.
                if (vcfFile.exists()) {
                    allFiles = myDirectory.listFiles();
                }

                AppUtils.logDebug("List of files inside of " + myDirectory + " is " + allFiles.length);

                if (allFiles.length > 0) {
                    int count = 0;
                    for (int i = 0; i < allFiles.length; i++) {
                        AppUtils.logDebug("File name is " + allFiles[i].getName());
                        if (allFiles[i].getName().contains(label.replace(" ", "_"))) {
                            count++;
                        }
                    }
                    vcfFile = new File(myDirectory, label.replace(" ", "_") + "(" + count + ")" + ".vcf");
                }

                AppUtils.logDebug("Exported File name is " + vcfFile.getName());
                AppUtils.logDebug("Path " + vcfFile.getPath());
                // Writes the card; on an IOException the path stays null.
                FileWriter fw = new FileWriter(vcfFile);
                fw.write(contactToShare.toString());
                fw.close();
                exportedPath = vcfFile.getPath();
                AppUtils.logDebug("File Created");
            } catch (IOException ex) {
                ex.printStackTrace();
                AppUtils.logDebug("Cannot create VCF File cause " + ex.getMessage());
            }

            return exportedPath;
        }

        /**
         * Removes letters (either case), spaces and any of " -,.;" and keeps the rest.
         * "+91 98765 43210" gives "+919876543210".
         */
        private String cleanPhone(String label1) {
            StringBuilder customerNumber = new StringBuilder();

            char[] cArr = label1.toCharArray();
            String notOkay = "abcdefghijklmnopqrstuvwxyz -,.;";

            for (int k = 0; k < cArr.length; k++) {
                if (!notOkay.toLowerCase().contains(String.valueOf(cArr[k]).toLowerCase())) {
                    customerNumber.append(String.valueOf(cArr[k]));
                }
            }

            AppUtils.logDebug("Mobile No " + customerNumber.toString());

            return customerNumber.toString();
        }
    }

    /**
     * Loads the party's detail rows for the bottom sheet; it runs on each expansion of the sheet.
     */
    public class CustomerInfoLoadTask extends AsyncTask<String, Void, DebtorsInfoAdapter2> {

        @Override
        protected void onPreExecute() {
            // Shows progress and empties rows from the previous load before fetching.
            progressBar.setVisibility(View.VISIBLE);
            if (infoRows != null && infoRows.size() > 0 && infoAdapter != null) {
                infoRows.clear();
                infoAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected DebtorsInfoAdapter2 doInBackground(String... strings) {
            try {
                infoRows = new ArrayList<>();
                // infoRows and infoAdapter are replaced on the background thread; on failure the
                // previous adapter, or null, is returned.
                infoRows = customerDataStore.customerDetails(strings[0]);
                infoAdapter = new DebtorsInfoAdapter2(infoRows, SubInfoRPBills.this);
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.logDebug("Could not fetch the value cause " + ex.getMessage());
            }

            return infoAdapter;
        }

        @Override
        protected void onPostExecute(DebtorsInfoAdapter2 debtorsInfoAdapter2) {
            progressBar.setVisibility(View.GONE);
            // With rows the list is shown, the indicator jumps to 225 (open) and the info header
            // grows in; with none the sheet is hidden, which fades the overlay out through the
            // callback.
            if (debtorsInfoAdapter2 != null && debtorsInfoAdapter2.getItemCount() > 0) {
                customerList.setAdapter(debtorsInfoAdapter2);
                openIndicator.animate().rotation(225).setDuration(0).start();
                infoExpandLayout.animate().scaleX(1).scaleY(1).alpha(1).setInterpolator(new OvershootInterpolator()).setDuration(500).start();
            } else {
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }
    }

}
