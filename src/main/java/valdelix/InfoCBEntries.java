/*
 * Shows one party ledger's vouchers over a chosen date range, with opening and closing balances, a
 * text filter, a bottom sheet of the party's details, and sharing as plain text, PDF, print job or
 * vCard. onCreate reads the intent extras and stored settings, picks a starting range, and calls
 * setPeriod, which writes the range label into subTitle, converts it with updateDateRange and
 * passes it to fetchLedger. EntriesLoadTask then rebuilds the shared entries list together with
 * creditTotal and debitTotal, and on completion fills the balance texts and the list adapter.
 * TextShareTask and PdfShareTask later read those same fields and on-screen texts, so every export
 * reflects the latest completed load. Opening the details sheet runs showOverlay, then sheet
 * expansion, then DataLoadTask, whose rows feed the call, mail, map and vCard buttons by fixed
 * list positions.
 */
package valdelix;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.DatePicker;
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

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.itextpdf.text.Chunk;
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
import valdelix.adapters.CashBankEntriesAdapter;
import valdelix.adapters.DebtorsInfoAdapter2;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity is its own click listener for the helper buttons and the close-search button, and
 * its own query listener for the search view.
 */
public class InfoCBEntries extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener {

    /*** ---------- UI Components ---------- ***/
    Toolbar toolbar;
    /**
     * Holds the PDF, text and print actions; it is shown only while rightsCursor has rows, and it
     * is hidden for the length of each EntriesLoadTask run until that load completes.
     */
    FloatingActionMenu fabMenu;
    /**
     * Each calls shareAs with its own type, going through showBankDialog first whenever
     * showBankPrompt is set.
     */
    com.github.clans.fab.FloatingActionButton pdfFab, textFab, printFab;
    /**
     * Helper buttons in the details sheet; each reads fixed positions of outstandingItems (call 2,
     * mail 4, location 3, share 0, 2, 3 and 4), so they work only after DataLoadTask has filled
     * that list.
     */
    FloatingActionButton shareFab, mailFab, callFab, locationFab;
    /**
     * Set only by setupSearchView, from the search view's inner text field, when a SearchManager
     * is available; onBackPressed, toggleSearch and animateSearch read it.
     */
    EditText searchEdit;
    SearchView searchView;
    RecyclerView customerList;
    RecyclerView entriesList;
    TextView title, subTitle,
            openAmount, closeAmount,
            errorText;
    ImageView openIndicator, errorImage, closeSearchButton;
    RelativeLayout helperInfoLayout;
    ProgressBar progressBar;
    LinearLayout searchLayout, errorLayout;
    ConstraintLayout contentContainer,
            openContainer, closeContainer,
            bottomSheet;

    CoordinatorLayout shadowLayout;
    /**
     * Controls the details sheet; the state callback registered in onCreate starts DataLoadTask on
     * expansion and resets the helper buttons when the sheet is hidden.
     */
    BottomSheetBehavior sheetBehavior;
    View rootView;

    /*** ---------- DB Handlers ---------- ***/
    ValdeLixDatabaseHelper dbHelper;
    /**
     * Application database from the ValdeLixDatabaseHelper singleton, used for settings, rights,
     * company identity and last_sync; the ledger data itself is read from database.
     */
    SQLiteDatabase readableDb, writableDb;
    SettingsDao settingsStore;
    CompanyDatabaseHelper queryHelper;
    CustomerDataStore ledgerHelper;
    DbHelper ledgerDbHelper;
    /**
     * Active company's database, opened through ledgerDbHelper; every voucher and ledger query in
     * this activity runs on it, and it stays null if opening it threw SQLiteException.
     */
    SQLiteDatabase database;
    CompanyRepository reportQueries;

    /*** ---------- Adapters ---------- ***/
    CashBankEntriesAdapter entriesAdapter;
    /**
     * Adapter from the latest DataLoadTask; hideOverlay treats null here as the sign that no
     * details were ever loaded.
     */
    DebtorsInfoAdapter2 outstandingAdapter;
    FilePrintAdapter printAdapter;

    /*** ---------- Models ---------- ***/
    ArrayList<FloatingActionButton> fabList;
    /**
     * Entries of the latest load; buildEntries replaces it with a new list each time, and the list
     * adapter, the search filter and both share tasks read it.
     */
    ArrayList<RecordItem> entries;
    /**
     * Party detail rows from ledgerHelper.customerDetails, replaced by each DataLoadTask and read
     * by fixed index in the helper button handlers and shareDetails.
     */
    ArrayList<RecordItem> outstandingItems;
    /**
     * Sum of the absolute values of negative voucher amounts from the latest load; reset to zero
     * in EntriesLoadTask.onPreExecute and printed in the PDF totals row.
     */
    BigDecimal creditTotal;
    /**
     * Sum of the non-negative voucher amounts from the latest load, reset alongside creditTotal.
     */
    BigDecimal debitTotal;
    BigDecimal zeroAmount;

    /*** ---------- Utilities ---------- ***/
    SimpleDateFormat
            displayDateTimeFormat,
            isoDateFormatAlt,
            timeFormat;
    /**
     * Parses and formats the yyyy-MM-dd strings stored in the database; updateDateRange and both
     * share tasks depend on it.
     */
    public SimpleDateFormat isoDateFormat;
    /**
     * Must match the range labels written into subTitle, because updateDateRange parses those
     * labels back with this format.
     */
    public SimpleDateFormat displayDateFormat;
    /**
     * Date form shown in each shared text line and PDF row, for example 05-Apr-2023 in an English
     * locale.
     */
    public SimpleDateFormat dashDateFormat;
    Calendar calendar;
    Context context;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;

    /*** ---------- Async Tasks ---------- ***/
    DataLoadTask dataTask;

    /*** ---------- Primitive Data ---------- ***/
    int headerHeight, footerHeight, accentColor;
    Intent intent;
    /**
     * Created in initViews after readableDb is assigned, since getBookFrom reads through that
     * field.
     */
    BookFromReader bookFromReader;

    /*** ---------- Date Values ---------- ***/
    String
            pickedFromDate,
            pickedToDate,
            fromDate,
            toDate;

    /*** ---------- Category & Filter Values ---------- ***/
    String
            category,
            ledgerType,
            subType,
            period = "month",
            ledgerMode = "ledger",
            profitLossValue = null;

    /**
     * True when the intent carried profit_loss "1"; the opening balance is then taken as zero both
     * for display and inside fetchClosingBalance.
     */
    boolean isProfitLoss = false;

    /*** ---------- Permission ---------- ***/
    private int storagePermissionRequest = 105;
    /**
     * Both are requested together when contact sharing finds the write permission denied;
     * storagePermissionRequest is the request code passed with them.
     */
    String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /*** ---------- Intent Values ---------- ***/
    String fromParam = null;
    String toParam = null;
    /**
     * Party master id from the masterID extra; it is bound as the parameter of every ledger and
     * voucher query, so the group and customer names handed to those methods appear only in logs,
     * except in queryOutstanding.
     */
    String ledgerMasterId = null;

    /*** ---------- Branding / Session Values ---------- ***/
    String companyAddress = null;
    String guid = null;
    /**
     * Together with guid, scopes the settings reads in onCreate, the company address and the
     * receipt totals of queryReceipt.
     */
    String activeCid = null;
    String activeCompanyName = null;
    /**
     * Currency symbol of the active company, prefixed to every shown or shared amount;
     * currencySymbol is a copy used for the zero placeholders.
     */
    String currencyPrefix = null;
    String currencySymbol;
    /**
     * Year from last_sync through BookFromReader; fetchOpeningBalance uses it only when
     * getBooksFrom returns null.
     */
    String bookFrom = null;
    String accessRights = null;
    /**
     * Only its row count is read: more than zero rows shows the share menu, none hides it.
     */
    Cursor rightsCursor = null;

    /*** ---------- Signature / Footer Values ---------- ***/
    String signatureText = null;   // key: SETTINGS_DEFAULT_SIGNATURE
    /**
     * "0" or null means no signature, and the shared text and PDF then close with "Regards," and
     * the company name, if one is known.
     */
    String removeFooterFlag = null; // key: SETTINGS_REMOVE_DEFAULT_FOOTER
    /**
     * "1" drops the contact footer from the shared text and the PDF; null or any other value keeps
     * it.
     */
    String noteA = null;
    String noteB = null;
    String noteC = null;

    /*** ---------- Date Format Validators ---------- ***/
    SimpleDateFormat parseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Label format for custom ranges; formatCustomDate writes with it, and updateDateRange later
     * parses the result with displayDateFormat, which has the same pattern.
     */
    SimpleDateFormat rangeDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    /*** ---------- Flags / UI State ---------- ***/
    boolean isEdit = false;
    /**
     * Set by hasCustomShare; when true, TextShareTask sends a collection summary instead of the
     * entry list.
     */
    boolean customLedgerShare = false;
    int lastState = 0;

    /*** ---------- Financial Values ---------- ***/
    String openingValue = null;
    /**
     * Sign-flipped balance strings from formatAmount; openingDisplay and closingDisplay hold the
     * text shown, carrying a Dr or Cr suffix when ledger sharing is set to "1".
     */
    String closingValue = null;
    String openingDisplay = null;
    String closingDisplay = null;

    /**
     * CUSTOMIZE PDF CONTENT
     **/
    String bankDetailsSetting = null;   // key: SETTINGS_BANK_ACCOUNT_DETAILS
    /**
     * Expected to split on "-" into a start year and an end year once onCreate has reduced " - "
     * to "-", for example "2023-2024".
     */
    String financialYearLabel = null;
    /**
     * Latest voucher date, read as yyyy-MM-dd: onCreate compares it as text against the financial
     * year bounds and splits it on "-".
     */
    String maxVoucherDate = null;
    /**
     * Latest voucher date for this party; when present it becomes a one-day starting range.
     */
    String partyMaxDate = null;

    /*** ---------- Bank Details ---------- ***/
    List<String> bankDetailLines = new ArrayList<>();

    /*** ---------- Runtime Guard Flags ---------- ***/
    boolean showBankPrompt = false;
    /**
     * True when the bank-details setting is present and not "0"; it is passed straight to shareAs
     * whenever no prompt is shown.
     */
    boolean hasBankDetails = false;


    /**
     * Binds views and opens databases; the order matters because ledgerDbHelper needs queryHelper
     * and readableDb to name the company database, and currencyPrefix needs database. It also
     * stores getIntent in intent, which onCreate reads right after this call.
     */
    private void initViews() {
        context = this;
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        settingsStore = new SettingsDao(this);
        readableDb = dbHelper.getReadableDatabase();
        writableDb = dbHelper.getWritableDatabase();
        bookFromReader = new BookFromReader(this);
        toolbar = findViewById(R.id.toolbar);
        calendar = Calendar.getInstance();
        customerList = findViewById(R.id.rList_cus_info);
        openIndicator = findViewById(R.id.helper_img_open_indicator);
        entriesList = findViewById(R.id.cb_list_entries);
        subTitle = findViewById(R.id.cb_txt_sub_title);
        title = findViewById(R.id.cb_txt_title);
        openAmount = findViewById(R.id.cb_open_txt_amt);
        closeAmount = findViewById(R.id.cb_close_txt_amt);
        openContainer = findViewById(R.id.cb_open_container);
        closeContainer = findViewById(R.id.cb_close_container);
        contentContainer = findViewById(R.id.cb_content_container);
        searchLayout = findViewById(R.id.layout_pcl_cus_grp_search);
        searchView = findViewById(R.id.search_view_common_pcl);
        closeSearchButton = findViewById(R.id.close_search_btn_pcl);
        errorLayout = findViewById(R.id.cb_error_layout);
        errorImage = findViewById(R.id.cb_error_src);
        errorText = findViewById(R.id.cb_error_txt);
        TextView debitAmountText = findViewById(R.id.txt_cbe_dr_amt);
        TextView creditAmountText = findViewById(R.id.txt_cbe_cr_amt);
        bottomSheet = findViewById(R.id.conLayout_cus_info);
        rootView = findViewById(android.R.id.content);
        shadowLayout = findViewById(R.id.corLayout_back_shadow);
        progressBar = findViewById(R.id.con_progress);
        helperInfoLayout = findViewById(R.id.rLayout_helper_info_expand);
        callFab = findViewById(R.id.fab_helper_call);
        locationFab = findViewById(R.id.fab_helper_location);
        shareFab = findViewById(R.id.fab_helper_share);
        mailFab = findViewById(R.id.fab_helper_mail);
        fabList = new ArrayList<>();
        accentColor = ContextCompat.getColor(this, R.color.colorPrimary);
        getWindow().getDecorView();
        intent = getIntent();
        queryHelper = new CompanyDatabaseHelper(this);
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        dashDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        ledgerHelper = new CustomerDataStore(this);
        // Opens the database of whichever company the application database marks as active.
        ledgerDbHelper = DbHelper.create(this, queryHelper.getActiveCompanyDb(readableDb));
        // A failure is only logged, leaving database null for the queries that follow.
        try {
            database = ledgerDbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());
        }
        reportQueries = new CompanyRepository(this);
        displayDateTimeFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        isoDateFormatAlt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        currencyPrefix = reportQueries.getActiveCompanyCurrencySymbol(database);
        currencySymbol = currencyPrefix;
        fabMenu = findViewById(R.id.floating_head);
        pdfFab = findViewById(R.id.floating_share_as_pdf);
        textFab = findViewById(R.id.floating_share_as_text);
        printFab = findViewById(R.id.floating_print_doc);

    }

    /**
     * Arguments reach EntriesLoadTask.doInBackground in this order: group, ledger name, a
     * "from/to" yyyy-MM-dd range, and mode; mode "outstanding" reads voucher_bal, anything else,
     * such as the default "ledger", reads vouchers.
     */
    final void fetchLedger(String group, String ledger, String ranges, String mode) {
        new EntriesLoadTask().execute(group, ledger, ranges, mode);
    }

    /**
     * An unknown type matches no case and does nothing; withBank has an effect only when
     * bankDetailLines is non-empty.
     */
    final void shareAs(String type, boolean withBank) {
        switch (type) {
            case "text":
                shareAsText(withBank);
                break;
            case "pdf":
                runPdfShare(false, withBank);
                break;
            case "print":
                runPdfShare(true, withBank);
                break;
        }
    }

    /**
     * Back first clears a non-empty search, then closes the search bar on the next press, then
     * hides an expanded details sheet, and only after all of these leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            if (!searchEdit.getText().toString().equals("")) {
                searchEdit.setText("");
            } else {
                toggleSearch(false);
            }

        } else if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Helper buttons read fixed positions of outstandingItems. The share button also needs a row
     * from getShareCustomerRightCursor, then the write permission (-1 is PERMISSION_DENIED); when
     * it is denied both storage permissions are requested instead of sharing.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(closeSearchButton)) {
            toggleSearch(false);

        } else if (view.equals(locationFab)) {
            openMap(3);
        } else if (view.equals(callFab)) {
            dialPhone(2);
        } else if (view.equals(shareFab)) {
            if (queryHelper.getShareCustomerRightCursor(readableDb).getCount() > 0) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != -1) {
                    /** SHARE CUSTOMER DETAILS AS A VCARD **/
                    shareDetails();
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1) {
                    ActivityCompat.requestPermissions(this, storagePermissions, storagePermissionRequest);
                }
            } else {
                AppUtils.showToast(this, "You don't have permission to share Details");
            }
        } else if (view.equals(mailFab)) {
            /** SEND MAIL TO THE ADDRESS FROM 5TH OBJECT  **/
            sendMail(4);
        }
    }

    /**
     * With more than nine detail rows it looks for rows titled lat, long and Name and searches by
     * coordinates, e.g. lat 12.9 and long 77.6 with Name "Main Store" give
     * geo:0,0?q=12.9,77.6(Main%20Store). A missing, empty or "0" coordinate, or nine or fewer
     * rows, falls back to searching the text at index; a null, empty or "-" text shakes the button
     * instead.
     */
    private void openMap(int index) {
        RecordItem info = outstandingItems.get(index);
        RecordItem item;
        Intent intent;
        if (outstandingItems.size() > 9) {
            String latitude = null;
            String longitude = null;
            String name = null;
            for (int i = 0; i < outstandingItems.size(); i++) {
                item = outstandingItems.get(i);
                if (item.getTitle().equals("lat")) {
                    latitude = item.getSubtitle();
                }
                if (item.getTitle().equals("long")) {
                    longitude = item.getSubtitle();
                }
                if (item.getTitle().equals("Name")) {
                    name = item.getSubtitle();
                }
            }
            if (latitude != null && !latitude.equals("") && !latitude.equals("0") && longitude != null && !longitude.equals("") && !longitude.equals("0")) {
                Uri uri = Uri.parse("geo:0,0?q=" + latitude + "," + longitude + "(" + Uri.encode(name) + ")");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                // setPackage limits the intent to one maps app, so if it is not installed
                // resolveActivity returns null and a toast is shown rather than opening another
                // app.
                intent.setPackage("com.google.android.apps.maps");
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    AppUtils.showToast(this, "Cannot locate at this moment");
                }

            } else {
                if (info.getSubtitle() != null && !info.getSubtitle().equals("-") && !info.getSubtitle().equals("")) {

                    AppUtils.logDebug("Moving place " + info.getSubtitle());
                    Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(info.getSubtitle()));
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.google.android.apps.maps");
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        AppUtils.showToast(this, "Cannot locate at this moment");
                    }
                } else {
                    shakeButton(locationFab);
                }
            }
        } else {
            if (info.getSubtitle() != null && !info.getSubtitle().equals("-") && !info.getSubtitle().equals("")) {
                AppUtils.logDebug("Moving place " + info.getSubtitle());
                Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(info.getSubtitle()));
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.google.android.apps.maps");
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    AppUtils.showToast(this, "Cannot locate at this moment");
                }
            } else {
                shakeButton(locationFab);
            }

        }
    }

    /**
     * A null or "-" address shakes the button; anything else, including an empty string, is sent
     * as a mailto: URI to whatever mail app resolves it.
     */
    private void sendMail(int index) {
        RecordItem info = outstandingItems.get(index);
        Intent intent;
        if (info.getSubtitle() != null && !info.getSubtitle().equals("-")) {
            intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + info.getSubtitle()));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                AppUtils.showToast(this, "You may not have proper mail sender");
            }
        } else {
            shakeButton(mailFab);
        }
    }

    /**
     * Circular reveal centred one action-button width in from the right edge and at half the
     * layout height, with a radius reaching the left corners; e.g. a 1000 by 160 px layout and a
     * 48 px button width give centre (952, 80) and radius about 955.
     */
    private void animateSearch(final boolean show) {
        View v = searchLayout;
        int width = v.getWidth();
        int height = v.getHeight() / 2;

        int offset = width - getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material);
        float finalRadius = (float) Math.hypot(offset, height);

        Animator animator;
        if (show) {
            animator = ViewAnimationUtils.createCircularReveal(v, offset, height, 0f, finalRadius);
        } else {
            animator = ViewAnimationUtils.createCircularReveal(v, offset, height, finalRadius, 0f);
        }

        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    searchEdit.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(InfoCBEntries.this, R.color.black));
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(InfoCBEntries.this, R.color.colorPrimaryDark));
                }
            }

            @Override
            public void onAnimationRepeat(Animator a) {
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (!show) {
                    v.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator a) {
            }

        });
        // The view must be visible before a reveal starts; on hiding it becomes INVISIBLE only
        // when the animation ends, so the shrinking circle can be seen.
        if (show) {
            v.setVisibility(View.VISIBLE);
        }
        animator.start();

    }

    /**
     * The indicator's rotation serves as the open flag: 0 opens, 225 closes, and any value in
     * between, mid-animation, makes the call do nothing. With the four buttons from onCreate,
     * opening gives them 500, 600, 700 and 800 ms in list order; closing gives the last button 500
     * ms and the first 800 ms.
     */
    private void toggleFabMenu() {
        if (openIndicator.getRotation() == 0f) {
            openIndicator.animate().rotation(225f).setDuration(500).start();
            int i = 0;
            while (i < fabList.size()) {
                fabList.get(i).animate().alpha(1f).scaleX(1.0f).scaleY(1.0f).setInterpolator(new OvershootInterpolator()).setDuration(500 + (i * 100)).start();
                i++;
            }
        } else if (openIndicator.getRotation() == 225f) {
            openIndicator.animate().rotation(0f).setDuration(500).start();
            int i = fabList.size() - 1;
            while (i > -1) {
                fabList.get(i).animate().alpha(0.0f).scaleX(0.0f).scaleY(0.0f).setDuration(500 + ((fabList.size() - (i + 1)) * 100)).start();
                i--;
            }
        }
    }

    /**
     * Loads fab_animation but overrides its duration to 100 ms; it is the feedback used whenever
     * the helper field a button needs is empty.
     */
    private void shakeButton(FloatingActionButton button) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.fab_animation);
        shake.setDuration(100);
        button.startAnimation(shake);
    }

    /**
     * Turns customDateRange "2023-04-01/2024-03-31" into "01 Apr 2023 - 31 Mar 2024" in an English
     * locale, the label form updateDateRange parses back. A parse failure is logged and null is
     * returned.
     */
    private String formatCustomDate() {
        String[] actualRange = customDateRange.split("/");
        String fDate;
        String tDate;
        String formatted = null;
        fDate = actualRange[0];
        tDate = actualRange[1];

        try {
            Date dFrom = parseDateFormat.parse(fDate);
            Date dTo = parseDateFormat.parse(tDate);
            formatted = rangeDateFormat.format(dFrom) + " - " + rangeDateFormat.format(dTo);
        } catch (Exception e) {
            AppUtils.logDebug("setCustomDate error?? " + e.getMessage());
        }
        AppUtils.logDebug("setCustomDate:: " + formatted);
        return formatted;
    }

    /**
     * Range as two yyyy-MM-dd dates joined by "/"; setPeriod("custom") reads it through
     * formatCustomDate, so it has to be set before that call.
     */
    String customDateRange;
    // The custom range dialog's result: rangeValid once its dates are in order, and the picked
    // ends as "dd MMM yyyy".
    boolean rangeValid = false;
    String finalFrom, finalTo;

    /**
     * Measures the header and footer containers so the list's padding lets its first and last rows
     * scroll clear of them; the footer padding is then set to a fixed 450 px. toggleSearch and
     * onResume reuse both stored values, which stay 0 until the first focus change.
     */
    private void updatePadding() {
        headerHeight = findViewById(R.id.cb_open_container).getHeight() + findViewById(R.id.cb_view_top).getHeight();
        footerHeight = findViewById(R.id.cb_close_container).getHeight() + findViewById(R.id.cb_view_bottom).getHeight();
        footerHeight = 450;
        entriesList.setPadding(0, headerHeight, 0, footerHeight);
        ChangeBounds bounds = new ChangeBounds();
        bounds.setResizeClip(true);
        bounds.addTarget(entriesList);
        // Animates the padding change on the list instead of letting it jump.
        TransitionManager.beginDelayedTransition(entriesList, bounds);
    }

    /**
     * Stores the period, writes its label into subTitle, then reads that label back through
     * updateDateRange to get the yyyy-MM-dd range passed to fetchLedger. Each helper therefore has
     * to produce "dd MMM yyyy" text, a single date for "date" and "A - B" otherwise. An unknown
     * period keeps the old label and reloads that range.
     */
    private void setPeriod(String period) {
        this.period = period;
        switch (period) {
            case "date":
                subTitle.setText(AppUtils.getTodayFormatted());
                break;
            case "week":
                subTitle.setText(AppUtils.getWeekRange());
                break;
            case "month":
                subTitle.setText(AppUtils.getMonthToDateRange());
                break;
            case "quarter":
                subTitle.setText(AppUtils.getQuarterRange());
                break;
            case "half":
                subTitle.setText(AppUtils.getOprPeriod());
                break;
            case "year":
                subTitle.setText(AppUtils.getHalfYearRange());
                break;
            case "Lyear":
                subTitle.setText(AppUtils.getFinancialYearRange());
                break;
            case "custom":
                subTitle.setText(formatCustomDate());
                break;
        }
        try {
            // A label that does not parse is logged and no load starts, so the previous entries
            // stay on screen.
            fetchLedger(ledgerType, subType, updateDateRange(subTitle.getText().toString()), ledgerMode);
        } catch (ParseException e) {
            e.printStackTrace();
            AppUtils.logDebug("could not continue the task cause " + e.getMessage());
        }
    }

    /**
     * The list handed to execute is not read; PdfShareTask.doInBackground uses the entries field
     * directly.
     */
    private void runPdfShare(boolean print, boolean shareAs) {
        new PdfShareTask(print, shareAs).execute(entries);
    }

    /**
     * Needs a phone (index 2), address (index 3) or email (index 4) that is non-null and not "-";
     * index 0 supplies the name. shareContact takes name, phone, email, address, which is why
     * index 4 is passed before index 3.
     */
    private void shareDetails() {

        RecordItem item1, item2, item3;
        if (outstandingItems != null
                && ((item1 = outstandingItems.get(2)).getSubtitle() != null && !item1.getSubtitle().equals("-")
                || (item2 = outstandingItems.get(3)).getSubtitle() != null && !item2.getSubtitle().equals("-")
                || (item3 = outstandingItems.get(4)).getSubtitle() != null && !item3.getSubtitle().equals("-"))) {
            RecordItem item = outstandingItems.get(0);
            shareContact(item.getSubtitle(), outstandingItems.get(2).getSubtitle(), outstandingItems.get(4).getSubtitle(), outstandingItems.get(3).getSubtitle());

        } else {
            shakeButton(shareFab);
        }
    }

    private void shareAsText(boolean withBank) {
        new TextShareTask(withBank).execute();
    }

    /**
     * Highlights the current period's label once the sheet shows; each period row calls setPeriod
     * and cancels the sheet, while the custom row opens showCustomDateDialog, and a period value
     * not listed here highlights no row.
     */
    private void showSortSheet(final String period) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.alert_date_sort, null);
        dialog.setContentView(view);
        final TextView todayTxt = view.findViewById(R.id.dash_alert_txt_today);
        LinearLayout todayLayout = view.findViewById(R.id.dash_alert_lLayout_today);
        final TextView weekTxt = view.findViewById(R.id.dash_alert_txt_week);
        LinearLayout weekLayout = view.findViewById(R.id.dash_alert_lLayout_week);
        final TextView monthTxt = view.findViewById(R.id.dash_alert_txt_month);
        LinearLayout monthLayout = view.findViewById(R.id.dash_alert_lLayout_month);
        final TextView quarterTxt = view.findViewById(R.id.dash_alert_txt_quarter);
        LinearLayout quarterLayout = view.findViewById(R.id.dash_alert_lLayout_quarter);
        final TextView halfYearTxt = view.findViewById(R.id.dash_alert_txt_half);
        LinearLayout halfYearLayout = view.findViewById(R.id.dash_alert_lLayout_half);
        final TextView currentYearTxt = view.findViewById(R.id.dash_alert_txt_year);
        LinearLayout currentYearLayout = view.findViewById(R.id.dash_alert_lLayout_year);
        final TextView lastYearTxt = view.findViewById(R.id.dash_alert_txt_lst_year);
        LinearLayout lastYearLayout = view.findViewById(R.id.dash_alert_lLayout_lst_year);
        final TextView customTxt = view.findViewById(R.id.dash_alert_txt_custom);
        LinearLayout customLayout = view.findViewById(R.id.dash_alert_lLayout_custom);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                switch (period) {
                    case "date":
                        todayTxt.setTextColor(accentColor);
                        break;
                    case "week":
                        weekTxt.setTextColor(accentColor);
                        break;
                    case "month":
                        monthTxt.setTextColor(accentColor);
                        break;
                    case "quarter":
                        quarterTxt.setTextColor(accentColor);
                        break;
                    case "half":
                        halfYearTxt.setTextColor(accentColor);
                        break;
                    case "year":
                        currentYearTxt.setTextColor(accentColor);
                        break;
                    case "Lyear":
                        lastYearTxt.setTextColor(accentColor);
                        break;
                    case "custom":
                        customTxt.setTextColor(accentColor);
                        break;
                }
                todayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriod("date");
                        dialog.cancel();
                    }
                });
                weekLayout.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setPeriod("week");
                                dialog.cancel();
                            }
                        });
                monthLayout.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setPeriod("month");
                                dialog.cancel();
                            }
                        });
                quarterLayout.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setPeriod("quarter");
                                dialog.cancel();
                            }
                        });
                halfYearLayout.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setPeriod("half");
                                dialog.cancel();
                            }
                        });
                currentYearLayout.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setPeriod("year");
                                dialog.cancel();
                            }
                        });
                lastYearLayout.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setPeriod("Lyear");
                                dialog.cancel();
                            }
                        });
                customLayout.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showCustomDateDialog();
                                dialog.cancel();
                            }
                        });
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Searching hides the balance containers and removes the list's padding; closing clears the
     * text, which makes onQueryTextChange match every entry again, then restores the header and
     * footer padding measured by updatePadding.
     */
    private void toggleSearch(boolean reveal) {
        TransitionManager.beginDelayedTransition(contentContainer);
        if (reveal) {
            closeContainer.setVisibility(View.GONE);
            openContainer.setVisibility(View.GONE);
            entriesList.setPadding(0, 0, 0, 0);
            searchView.setIconified(false);
            searchView.setIconifiedByDefault(false);
            searchEdit.setHint("Search Entries");
        } else if (!reveal) {
            searchEdit.setText("");
            closeContainer.setVisibility(View.VISIBLE);
            openContainer.setVisibility(View.VISIBLE);
            entriesList.setPadding(0, headerHeight, 0, footerHeight);
        }
        animateSearch(reveal);
    }

    /**
     * Both lists use vertical linear layouts; setHasFixedSize tells RecyclerView that item changes
     * do not resize the list view itself.
     */
    private void setupLists() {
        entriesList.setHasFixedSize(true);
        entriesList.setLayoutManager(new LinearLayoutManager(this));
        customerList.setHasFixedSize(true);
        customerList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Removes the magnifier icon from its parent, recolours the close icon and the text, and takes
     * the inner EditText as searchEdit; without a SearchManager none of this runs and searchEdit
     * stays unset.
     */
    private void setupSearchView() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            ImageView magnifyingGlass = searchView.findViewById(R.id.search_mag_icon);
            ((ViewGroup) magnifyingGlass.getParent()).removeView(magnifyingGlass);
            ImageView closeBtn =
                    (ImageView) searchView.findViewById(R.id.search_close_btn);
            closeBtn.setColorFilter(ContextCompat.getColor(this, R.color.black));
            searchEdit =
                    (EditText) searchView.findViewById(R.id.search_src_text);
            searchEdit.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
            searchEdit.setTextColor(getResources().getColor(R.color.black));
            View searchPlate = searchView.findViewById(R.id.search_plate);
            searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            searchView.setOnQueryTextListener(this);
        }
    }

    /**
     * Order matters: initViews runs first since it sets intent and the databases; the masterID
     * extra is read from getExtras without a null check; and setPeriod inside the date-range block
     * starts the first load before the FAB listeners and the sheet callback are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_info_cbentries);
        initViews();
        setSupportActionBar(toolbar);
        ledgerMasterId = intent.getExtras().getString("masterID");
        fromParam = intent.getExtras().getString("from", "0");
        toParam = intent.getExtras().getString("to", "0");
        AppUtils.logDebug("INFO CBENTRIES INTENT FROM:: " + fromParam);
        AppUtils.logDebug("INFO CBENTRIES INTENT TO:: " + toParam);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Sets customLedgerShare from the company's rights before any share can run.
        hasCustomShare();
        rightsCursor = queryHelper.getShareRightCursor(readableDb);
        guid = queryHelper.getGuidValue(readableDb);
        activeCid = queryHelper.getActiveCidForDb(readableDb, writableDb);
        activeCompanyName = queryHelper.getActiveCompanyName(readableDb);
        bookFrom = bookFromReader.getBookFrom();
        signatureText = settingsStore.getSettingValue("SETTINGS_DEFAULT_SIGNATURE", readableDb, guid, activeCid);
        removeFooterFlag = settingsStore.getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER", readableDb, guid, activeCid);
        /**
         * CUSTOMIZE PDF CONTENT
         **/
        bankDetailsSetting = queryHelper.getSettingsValue(readableDb, writableDb, "SETTINGS_BANK_ACCOUNT_DETAILS");

        // A null or "0" setting means no bank details; otherwise ledgerHelper.bankDetails turns it
        // into bankDetailLines, which both share tasks label by position with five fixed headings.
        if (bankDetailsSetting == null || bankDetailsSetting.equals("0")) {
            hasBankDetails = false;
        } else {
            hasBankDetails = true;
            bankDetailLines = ledgerHelper.bankDetails(bankDetailsSetting);
        }


        fabMenu.setVisibility(View.VISIBLE);
        // Only the row count of rightsCursor decides; the menu's parent view then copies the final
        // visibility.
        if (rightsCursor.getCount() > 0) {
            fabMenu.setVisibility(View.VISIBLE);
        } else {
            fabMenu.setVisibility(View.GONE);
        }
        ((View) fabMenu.getParent()).setVisibility(fabMenu.getVisibility()); // its word goes with it
        companyAddress = reportQueries.getCompanyAddress(guid, activeCid, readableDb);
        shadowLayout.setVisibility(View.GONE);
        // The sheet starts hidden and hideable; it opens only through the Info menu item, which
        // goes through showOverlay.
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        sheetBehavior.setFitToContents(true);
        sheetBehavior.setHideable(true);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        setupLists();
        setupSearchView();
        searchLayout.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.GONE);
        if (intent != null) {
            category = intent.getStringExtra("cat");
            ledgerType = intent.getStringExtra("type");
            subType = intent.getStringExtra("sub_type");
            intent.getStringExtra("f_year");
            // profit_loss defaults to "0"; only "1" sets isProfitLoss.
            profitLossValue = getIntent().getExtras().getString("profit_loss", "0");
            isProfitLoss = profitLossValue != null && profitLossValue.equals("1");
        }
        AppUtils.logDebug("INTENT MASTER ID:: " + ledgerMasterId);
        /**
         * CUSTOMIZE PDF CONTENT
         **/
        if (bankDetailsSetting != null && !bankDetailsSetting.equals("0") && category.equals("cus_entries") && ledgerHelper.isCreditorGroup(database, ledgerType)) {
            showBankPrompt = true;
        } else {
            showBankPrompt = false;
        }
        // Chooses the starting range. Explicit from and to extras, neither "0", win. Otherwise,
        // when the latest voucher lies inside the current financial year, the party's latest
        // voucher date becomes a one-day range, or "month" if there is none. When it lies outside,
        // that voucher's own April-to-March year is used. Any exception is only logged.
        try {
            maxVoucherDate = ledgerHelper.maxVoucherDate();
            financialYearLabel = AppUtils.getFinancialYearLabel();
            partyMaxDate = ledgerHelper.maxVoucherDateForParty(ledgerMasterId);
            financialYearLabel = financialYearLabel.replace(" - ", "-");
            if (fromParam == null || fromParam.equals("0") || toParam == null || toParam.equals("0")) {
                if (maxVoucherDate != null) {
                    String[] actualFinancialYear = financialYearLabel.split("-");
                    String maxDate = maxVoucherDate;
                    String[] actualDate = maxDate.split("-");
                    DateFormat dateFormat = DateFormat.getInstance();
                    // Text comparison of yyyy-MM-dd strings orders them by date, so compareTo acts
                    // as a range check here; e.g. label "2023-2024" gives the window 2023-04-01 to
                    // 2024-03-31.
                    String financialStartDate = actualFinancialYear[0].concat("-04-01");
                    String financialEndDate = actualFinancialYear[1].concat("-03-31");
                    if (financialStartDate.compareTo(maxDate) <= 0 && financialEndDate.compareTo(maxDate) >= 0) {
                        if (partyMaxDate != null && !partyMaxDate.equals("") && partyMaxDate.length() > 0) {
                            customDateRange = partyMaxDate + "/" + partyMaxDate;
                            period = "custom";
                            setPeriod(period);
                        } else {
                            period = "month";
                            setPeriod("month");
                        }

                    } else {
                        // actualDate[1] is the month: April onward belongs to the year starting
                        // that April, January to March to the year starting the previous April;
                        // "2021-07-15" and "2022-02-10" both give "2021-04-01/2022-03-31".
                        if (Integer.parseInt(actualDate[1]) >= 4) {
                            customDateRange = actualDate[0].concat("-04-01") + "/" + (Integer.parseInt(actualDate[0]) + 1) + "-03-31";
                            period = "custom";
                            setPeriod(period);
                        } else if (Integer.parseInt(actualDate[1]) < 4) {
                            customDateRange = (Integer.parseInt(actualDate[0]) - 1) + "-04-01" + "/" + actualDate[0].concat("-03-31");
                            period = "custom";
                            setPeriod(period);
                        }
                    }
                } else {
                    // Without any voucher date in the company, the party's date is used if
                    // present, else the month range.
                    if (partyMaxDate != null && !partyMaxDate.equals("") && partyMaxDate.length() > 0) {
                        customDateRange = partyMaxDate + "/" + partyMaxDate;
                        period = "custom";
                        setPeriod(period);
                    } else {
                        setPeriod("month");
                    }
                }
            } else {
                customDateRange = fromParam + "/" + toParam;
                period = "custom";
                setPeriod(period);
            }
        } catch (Exception e) {
            AppUtils.logDebug("why cant show value:: " + e.getMessage());
        }
        // The title text is also the key DataLoadTask uses to look up the party and the base of
        // the PDF file name, so it has to stay the ledger name.
        title.setSelected(true);
        title.setText(subType);
        openAmount.setText(currencySymbol + " 0.00");
        closeAmount.setText(currencySymbol + " 0.00");
        closeSearchButton.setOnClickListener(this);
        // The helper layout and buttons start at zero scale and alpha so toggleFabMenu and
        // DataLoadTask can grow them into view.
        helperInfoLayout.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(0).start();
        mailFab.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(0).start();
        callFab.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(0).start();
        shareFab.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(0).start();
        locationFab.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(0).start();
        // This order sets the stagger in toggleFabMenu: location first, share last.
        fabList.add(locationFab);
        fabList.add(mailFab);
        fabList.add(callFab);
        fabList.add(shareFab);
        locationFab.setOnClickListener(this);
        shareFab.setOnClickListener(this);
        mailFab.setOnClickListener(this);
        callFab.setOnClickListener(this);
        // Each menu action closes the menu, then asks about bank details only when showBankPrompt
        // is set.
        pdfFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                if (showBankPrompt) {
                    showBankDialog("pdf");
                } else {
                    shareAs("pdf", hasBankDetails);
                }
            }
        });
        textFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                if (showBankPrompt) {
                    showBankDialog("text");
                } else {
                    shareAs("text", hasBankDetails);
                }
            }
        });
        printFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                if (showBankPrompt) {
                    showBankDialog("print");
                } else {
                    shareAs("print", hasBankDetails);
                }
            }
        });
        // Expansion loads the party details keyed by the title and toggles the helper buttons
        // open; hiding restores the share menu by rights, resets the indicator, shrinks the helper
        // views and fades the overlay out.
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    dataTask = new DataLoadTask();
                    dataTask.execute(title.getText().toString());
                    toggleFabMenu();
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if (rightsCursor.getCount() > 0) {
                        fabMenu.setVisibility(View.VISIBLE);
                    } else {
                        fabMenu.setVisibility(View.GONE);
                    }
                    openIndicator.animate().rotation(0f).setDuration(0).start();
                    helperInfoLayout.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(200).start();
                    for (FloatingActionButton button : fabList) {
                        button.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(200).start();
                    }
                    hideOverlay();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
        helperInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu();
            }
        });
    }

    /**
     * The three buttons are created without click handlers; the dialog's show listener is a
     * ChoiceDialogButtonsListener given this activity and the share type.
     */
    private void showBankDialog(String shareType) {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage("Do you want to attach Bank details?")
                .setPositiveButton("YES", null)
                .setNegativeButton("NO", null)
                .setNeutralButton("CANCEL", null);

        dialog = dialogBuilder.create();
        dialog.setOnShowListener(new ChoiceDialogButtonsListener(this, shareType));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The extra receipt and payment menu and the Info item (id 1054, handled in
     * onOptionsItemSelected) are added only for cus_entries ledgers that isSundryLedger accepts.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search_more, menu);
        boolean sundryLedger = ledgerHelper.isSundryLedger(database, ledgerMasterId);
        if (category.equals("cus_entries") && sundryLedger) {
            getMenuInflater().inflate(R.menu.rec_pay_on_ledger, menu);
            MenuItem infoMenuItem = menu.add(0, 1054, 99, "Info");
            infoMenuItem.setIcon(getResources().getDrawable(R.drawable.cus_details_info));
            infoMenuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Restores the balance containers and the stored list padding each time the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TransitionManager.beginDelayedTransition(contentContainer);
        closeContainer.setVisibility(View.VISIBLE);
        openContainer.setVisibility(View.VISIBLE);
        entriesList.setPadding(0, headerHeight, 0, footerHeight);
        if (lastState != 1) {
            lastState = 1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on each focus change, re-measuring the header and footer once the layout has real
        // sizes.
        updatePadding();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Info: clears any earlier details so the sheet does not show stale rows, then
            // showOverlay expands the sheet, whose callback loads them again.
            case 1054:
                if (outstandingItems != null && outstandingItems.size() > 0 && outstandingAdapter != null) {
                    outstandingItems.clear();
                    outstandingAdapter.notifyDataSetChanged();
                }
                showOverlay();
                break;
            case R.id.dash_menu_sort:
                showSortSheet(period);
                break;
            case R.id.dash_menu_search:
                toggleSearch(true);
                break;
            // Opens MyOutstandings for this party name over all ranges and voucher types.
            case R.id.more_view_by:
                startActivity(new Intent(this, MyOutstandings.class)
                        .putExtra("cusname", subType)
                        .putExtra("_range", "all")
                        .putExtra("intentType", "All")
                        .putExtra("mVchType", "All")
                        .putExtra("amICustomDate", 0)
                        .putExtra("displayValueType", 0));
                break;
        }
        return true;
    }

    /**
     * Returning true with the submit button disabled keeps the search view from running its
     * default search action; filtering happens per keystroke in onQueryTextChange.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.setSubmitButtonEnabled(false);
        return true;
    }

    /**
     * Filters case-insensitively on getCity, always starting from the full entries list, so
     * deleting characters widens the result again and an empty query shows everything. Nothing
     * changes when no entries are loaded.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText != null) {
            if (entries != null && entries.size() > 0) {
                ArrayList<RecordItem> filtered = new ArrayList<>();
                for (RecordItem item : entries) {
                    newText = newText.toLowerCase();
                    if (item.getCity().toLowerCase().contains(newText)) {
                        filtered.add(item);
                    }
                }
                entriesAdapter.replaceEntries(filtered);
            }
        }
        return true;
    }

    private void shareContact(String name, String mobNo, String email, String address) {
        new VcardShareTask().execute(name, mobNo, email, address);
    }

    /**
     * Year in which the books start, from the company database; fetchOpeningBalance calls this up
     * to three times per balance.
     */
    private String fetchOpeningRef() {
        String val = reportQueries.getBooksFrom(database);

        return val;
    }

    // Flips the sign of an amount; null values or values starting with "0" become "0".
    private String formatAmount(String amount) {
        // For example "-250.50" becomes "250.50", "1200" becomes "-1200", and "0.75" becomes "0".
        return amount != null && !amount.startsWith("0")
                ? amount.startsWith("-") ? amount.replace("-", "") : "-" + amount
                : "0";
    }

    /**
     * Returns April 1 of date's year, or of the year before when the month is 1 or 2. A parse
     * failure is logged and gives an empty string.
     */
    private String financialYearStart(String date) {
        String[] dateStr = date.split("-");
        String resultDate = "";
        try {
            int year = Integer.parseInt(dateStr[0]);
            Date myDate = isoDateFormatAlt.parse(date);
            int month = Integer.parseInt(new SimpleDateFormat("MM", Locale.getDefault()).format(myDate));
            if (month < 3) {
                resultDate = (year - 1) + "-04-01";
            } else {
                resultDate = year + "-04-01";
            }
        } catch (ParseException pe) {
            AppUtils.logDebug("unable to parse date causing : " + pe.getMessage());
        }
        return resultDate;
    }

    /**
     * For "date" the label is a single day, used as both ends; otherwise it is split on " - ".
     * E.g. "01 Apr 2023 - 30 Apr 2023" gives "2023-04-01/2023-04-30", also stored in fromDate and
     * toDate. A label in another form throws ParseException to the caller.
     */
    final String updateDateRange(String range) throws ParseException {
        String to;
        if (!period.equals("date")) {
            String[] parts = range.split(" - ");
            subTitle.setText(range);
            fromDate = isoDateFormat.format(displayDateFormat.parse(parts[0]));
            to = isoDateFormat.format(displayDateFormat.parse(parts[1]));
        } else {
            fromDate = isoDateFormat.format(displayDateFormat.parse(range));
            to = isoDateFormat.format(displayDateFormat.parse(range));
        }
        toDate = to;
        return fromDate + "/" + toDate;
    }


    /**
     * Closing balance is the opening balance (zero for profit and loss) plus the summed amounts of
     * this party's non-cancelled vouchers dated fromDate to toDate inclusive, counting only the
     * voucher types from buildVoucherFilter. E.g. opening -500 and a sum of 1200 give 700. The sum
     * is cast to text so BigDecimal gets its exact digits; with no matching vouchers it is null
     * and the opening alone is returned.
     */
    public BigDecimal fetchClosingBalance(String groupName, String customerName, String fromDate, String toDate) {
        BigDecimal closingAmount = new BigDecimal("0");
        BigDecimal closingBalance = new BigDecimal(!isProfitLoss ? String.valueOf(fetchOpeningBalance(groupName, customerName, fromDate)) : "0");
        // Dates are placed into the SQL text; only the party master id is bound as a parameter.
        String sql_string = "SELECT cast(sum(sl.l_amt) as varchar ) as sum FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n" +
                "         AND sl.master_id  = s.master_id  AND sl.guid  = s.guid  INNER JOIN ledger  AS ag ON sl.party_id  = ag.master_id  AND sl. guid = ag.guid\n" +
                "         WHERE  (" + buildVoucherFilter() + ")" +
                " and   s.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "'  AND s.is_cancelled ='0'";
        sql_string = sql_string + " AND ag.master_id = ? ";
        AppUtils.logDebug("getCBClosingBalance: " + sql_string + " cus_name: " + customerName);
        Cursor closingCursor = database.rawQuery(sql_string, new String[]{ledgerMasterId});
        if (closingCursor.getCount() > 0 && closingCursor.moveToFirst()) {
            BigDecimal openingPart = new BigDecimal(String.valueOf(closingAmount.add(closingBalance)));
            String closingSum = closingCursor.getString(0);
            closingCursor.close();
            if (closingSum != null) {
                return openingPart.add(new BigDecimal(closingSum));
            }
            return openingPart.add(closingAmount);
        }
        closingCursor.close();

        return closingAmount;
    }

    /**
     * Opening balance at fromDate, counted from the books start B = openRef-04-01. From B onward
     * it is the ledger's stored opening plus vouchers dated from B up to the day before fromDate;
     * e.g. stored 1000 and vouchers -300 give 700. Before B it is the stored opening minus
     * vouchers dated fromDate through the day before B; e.g. stored 1000 and vouchers 200 give
     * 800. A parse failure returns zero.
     */
    public BigDecimal fetchOpeningBalance(String groupName, String customerName, String fromDate) {
        String openRef;
        // getBooksFrom has priority; bookFrom from last_sync is only the fallback.
        if (fetchOpeningRef() != null) {
            openRef = fetchOpeningRef();
        } else {
            openRef = bookFrom;
        }
        AppUtils.logDebug("getCBOpeningBalance::BK " + fetchOpeningRef());
        BigDecimal openAmount = new BigDecimal("0");
        String year = fromDate.split("-")[0];
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String d = openRef + "-04-01";
            AppUtils.logDebug(d + " " + fromDate);
            Date today = simpleDateFormat.parse(d);
            Date mfrom_date = simpleDateFormat.parse(fromDate);
            AppUtils.logDebug(d + " " + fromDate);
            Cursor cursor;
            if (mfrom_date.compareTo(today) >= 0) {
                BigDecimal year_ledger_bal = new BigDecimal(String.valueOf(fetchOpeningLedgerBalance(groupName, customerName, ledgerMasterId)));
                // year here is B itself, since financialYearStart of an April date returns that
                // same date.
                year = financialYearStart(openRef + "-04-01");
                // BETWEEN is inclusive, so the extra vch_date < fromDate keeps fromDate's own
                // vouchers out of the opening balance.
                String sqlString = "SELECT cast(sum(sl.l_amt) as varchar ) as sumt FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n" +
                        "         AND sl.master_id  = s.master_id  AND sl.guid  = s.guid INNER JOIN ledger  AS ag ON sl.party_id  = ag.master_id  AND sl.guid = ag.guid\n" +
                        "         WHERE   (" + buildVoucherFilter() + ")" +
                        " AND  ( s.vch_date between '" + year + "' and  '" + fromDate + "' ) and s.vch_date < '" + fromDate + "'  AND s.is_cancelled ='0' ";

                sqlString = sqlString + " AND ag.master_id = ?  ";
                AppUtils.logDebug("getCBOpeningBalance: " + sqlString);
                AppUtils.logDebug("year: " + year);
                AppUtils.logDebug("YEAR OPENING : " + year_ledger_bal);
                cursor = database.rawQuery(sqlString, new String[]{ledgerMasterId});
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String openValue = String.valueOf(openAmount.add(year_ledger_bal));
                    AppUtils.logDebug("getCBOpeningBalance before value//opening value: " + openValue);
                    AppUtils.logDebug("getCBOpeningBalance cursor  value: " + cursor.getString(0));
                    // The addition is done in double and converted back to BigDecimal through its
                    // string form.
                    BigDecimal opening = new BigDecimal(cursor.getString(0) != null
                            ? String.valueOf(Double.parseDouble(openValue) + Double.parseDouble(cursor.getString(0))) : openValue);
                    cursor.close();
                    return opening;
                }
            } else {
                BigDecimal year_ledger_bal = new BigDecimal(String.valueOf(fetchOpeningLedgerBalance(groupName, customerName, ledgerMasterId)));
                year = financialYearStart(openRef + "-04-01");
                // d becomes the day before B, e.g. 2020-03-31 for B 2020-04-01, and ends the
                // summed window.
                Calendar cal = Calendar.getInstance();
                cal.setTime(today);
                cal.add(Calendar.DATE, -1);
                Date todayMinusOneDay = cal.getTime();
                d = simpleDateFormat.format(todayMinusOneDay);
                AppUtils.logDebug("Current B From : " + d);
                String sqlString = "SELECT cast(sum(sl.l_amt) as varchar) as sumt FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n" +
                        "         AND sl.master_id  = s.master_id  AND sl.guid  = s.guid INNER JOIN ledger  AS ag ON sl.party_id  = ag.master_id  AND sl.guid = ag.guid\n" +
                        "         WHERE   (" + buildVoucherFilter() + ")" +
                        " AND  ( s.vch_date between '" + fromDate + "' and  '" + d + "' ) AND s.is_cancelled ='0' ";
                sqlString = sqlString + " AND ag.master_id = ?  ";
                AppUtils.logDebug("getCBOpeningBalance: " + sqlString);
                AppUtils.logDebug("year: " + year);
                cursor = database.rawQuery(sqlString, new String[]{ledgerMasterId});
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String openValue = String.valueOf(openAmount.add(year_ledger_bal));
                    AppUtils.logDebug("getCBOpeningBalance before value//opening value: " + openValue);
                    AppUtils.logDebug("getCBOpeningBalance cursor  value: " + cursor.getString(0));
                    BigDecimal opening = new BigDecimal(cursor.getString(0) != null
                            ? String.valueOf(Double.parseDouble(openValue) - Double.parseDouble(cursor.getString(0))) : openValue);
                    cursor.close();
                    return opening;
                }
            }
            cursor.close();

        } catch (ParseException e) {
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }
        return openAmount;
    }

    /**
     * Sums opening_balance over ledger rows with this master id; a null sum counts as 0.00. The
     * value passes through double, so the BigDecimal holds the double's exact binary value rather
     * than the stored text. Null is returned only when the query yields no row.
     */
    public BigDecimal fetchOpeningLedgerBalance(String groupName, String customerName, String masterId) {
        Cursor cursor = database.rawQuery("SELECT cast( sum(opening_balance) as varchar ) as sum FROM ledger WHERE  master_id = ? ", new String[]{masterId});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            BigDecimal opening = new BigDecimal(Double.parseDouble(cursor.getString(0) != null ? cursor.getString(0) : "0.00"));
            cursor.close();
            return opening;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns at most one RecordItem wrapping the open cursor; buildEntries walks and closes it.
     * There is one row per voucher, grouped by voucher master_id and name, with this party's line
     * amounts summed, oldest first. buildEntries reads columns by position: 0 number, 1 date, 2
     * parent type, 3 ledger name, 4 amount, 5 type, 6 voucher master id, 7 line master id.
     */
    public ArrayList<RecordItem> queryEntries(final String groupName, String fromDate, String toDate, final String customerName) {
        ArrayList<RecordItem> contentList = new ArrayList<>();
        String openRef = fetchOpeningRef();
        String year = fromDate.split("-")[0];
        AppUtils.logDebug("groupname:: " + groupName);
        AppUtils.logDebug("from:: " + fromDate);
        AppUtils.logDebug("to:: " + toDate);
        AppUtils.logDebug("cusname:: " + customerName);
        AppUtils.logDebug("mLedgerMasterID:: " + ledgerMasterId);
        String sqlString = null;

        sqlString = "SELECT s.vch_no, s.vch_date, s.vouc_parent, sl.l_name, cast(sum(sl.l_amt) as varchar) as amt, s.vch_type, s.master_id,sl.master_id FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n" +
                "      AND sl.master_id = s.master_id AND sl.guid = s.guid INNER JOIN ledger AS ag ON sl.party_id = ag.master_id AND sl.guid = ag.guid\n" +
                "      WHERE s.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "'  AND s.is_cancelled ='0'";
        sqlString = sqlString + " AND sl.party_id = ? ";
        sqlString = sqlString + " Group by s.master_id,s.name ORDER BY s.vch_date ASC ";
        AppUtils.logDebug("entries: " + sqlString);
        Cursor cursor = database.rawQuery(sqlString, new String[]{ledgerMasterId});
        if (cursor.getCount() > 0) {
            // The cursor is not closed here; it passes to buildEntries inside the RecordItem.
            contentList.add(new RecordItem("entries", cursor));
        }

        return contentList;
    }

    /**
     * Bills of this party name from voucher_bal with bill_date in range, oldest first, wrapped the
     * same way as queryEntries; positions 0 to 5 carry bill number, date, parent type, name,
     * pending balance and type, read where buildEntries expects the voucher columns.
     */
    public ArrayList<RecordItem> queryOutstanding(String fromDate, String toDate, String customerName) {
        ArrayList<RecordItem> contentList = new ArrayList<>();
        String openRef = fetchOpeningRef();
        String year = fromDate.split("-")[0];
        String sqlString = "select bill_no,bill_date,vouc_parent,name,pending_balance,vch_type,name \n" +
                "from  voucher_bal \n" +
                "where name=? and bill_date between '" + fromDate + "' and '" + toDate + "' \n" +
                "order by bill_date asc";
        AppUtils.logDebug("entries: " + sqlString);
        Cursor cursor = database.rawQuery(sqlString, new String[]{customerName});
        if (cursor.getCount() > 0) {
            contentList.add(new RecordItem("entries", cursor));
        }

        return contentList;
    }

    /**
     * Builds an OR chain for the voucher types from AppUtils, e.g. [Sales, Receipt] gives
     * "s.vouc_parent = 'Sales'  OR s.vouc_parent = 'Receipt' "; callers wrap it in parentheses so
     * the ORs do not mix with the ANDs that follow.
     */
    public String buildVoucherFilter() {
        String orFilter = "";
        List<String> temp = new ArrayList<String>();
        temp = AppUtils.getVoucherTypeNames();
        for (int i = 0; i < temp.size(); i++) {
            orFilter += "s.vouc_parent = " + "'" + temp.get(i) + "'" + " ";
            if (i + 1 < temp.size()) {
                orFilter += " OR ";
            }
        }
        return orFilter;
    }

    /**
     * Builds a plain-text share: onPreExecute copies the title, range label and balance texts,
     * doInBackground assembles the message, and onPostExecute starts the share if an app can take
     * it.
     */
    public class TextShareTask extends AsyncTask<Boolean, Void, Intent> {

        StringBuilder message = new StringBuilder();
        String name = null;
        String subTitle = null;
        String openBal = null;
        String clsBal = null;
        boolean shareBank = false;

        public TextShareTask(boolean shareBank) {
            this.shareBank = shareBank;
        }

        /**
         * Turns a yyyy-MM-dd date and a reference into "dd-MMM-yyyy | ref"; an unparsable date
         * gives "-- | --" and drops the reference too.
         */
        private String formatEntry(String date, String bill) {
            String entry = "";
            try {
                String mDate = dashDateFormat.format(isoDateFormat.parse(date));
                entry = mDate + " | " + bill;
            } catch (ParseException e) {
                AppUtils.logDebug("could not parse the date cause " + e.getMessage());
                entry = "-- | --";
            }
            return entry;
        }

        /**
         * Flips the display sign like formatAmount: a positive amount gets a leading "- ", a
         * negative one loses its minus, and null shows zero; the result carries currencyPrefix.
         */
        private String formatDebit(String debit) {
            String fAmt = "0";
            if (debit != null) {
                if (!debit.startsWith("-")) {
                    fAmt = '-' + " " + AppUtils.formatTwoDecimals(Float.parseFloat(debit));
                } else {
                    fAmt = AppUtils.formatTwoDecimals(Float.parseFloat(debit.replace("-", "")));
                }
            } else {
                fAmt = AppUtils.formatTwoDecimals(0);
            }

            return currencyPrefix + " " + fAmt;
        }

        /**
         * Reached only when the amount is null or non-negative, as the Cr branches check first;
         * null shows zero.
         */
        private String formatCredit(String credit) {
            String fAmt = null;
            if (credit != null) {
                if (!credit.startsWith("-")) {
                    fAmt = AppUtils.formatTwoDecimals(Float.parseFloat(credit));
                }
            } else {
                fAmt = AppUtils.formatTwoDecimals(0);
            }
            return currencyPrefix + " " + fAmt;
        }

        /**
         * View texts are copied here on the main thread because doInBackground runs on a worker
         * thread and must not touch views.
         */
        @Override
        protected void onPreExecute() {
            name = title.getText().toString();
            subTitle = InfoCBEntries.this.subTitle.getText().toString();
            openBal = openAmount.getText().toString();
            clsBal = closeAmount.getText().toString();
        }


        /**
         * With customLedgerShare, balanceUpToDate yields "total/uptoDate/day" split on "/": total
         * and date go into the summary and day selects queryReceipt's total. Otherwise each entry
         * becomes one line; ledger sharing "1" marks it Dr or Cr by sign, "0" shows it through
         * formatDebit alone, and any other value skips it. Any exception is logged and the intent
         * built so far is still returned.
         */
        @Override
        protected Intent doInBackground(Boolean... voids) {
            Intent intent = null;

            try {
                intent = new Intent(Intent.ACTION_SEND);
                if (customLedgerShare) {
                    String balamt = ledgerHelper.balanceUpToDate("Receipt", name);
                    String[] todAmt = balamt.split("/");
                    message.append("Ledger Account").append("\n\n");
                    message.append(buildMessage(name, todAmt[0], todAmt[1], queryReceipt(readableDb, name, todAmt[2], guid, activeCid)));
                    if (bankDetailLines != null && bankDetailLines.size() > 0 && shareBank) {
                        message.append("Company's Bank details:: ").append("\n\n");
                        // Headings are matched to bank lines by position, so the lines have to
                        // come in the order bank, holder, account, IFS code, branch, with at most
                        // five.
                        String[] heading = new String[]{"Bank Name", "A/c holder name", "A/c no.", "IFS Code", "Branch"};
                        for (int i = 0; i < bankDetailLines.size(); i++) {
                            message.append(heading[i] + " : ").append(bankDetailLines.get(i) + "\n");
                        }
                        message.append("\n\n");
                    }
                } else {
                    if (entries != null && entries.size() > 0) {
                        message.append("Ledger Account").append("\n\n");
                        // A single-day range reads "Name for date"; longer ranges put the range
                        // label on its own line.
                        if (period.equals("date")) {
                            message.append(name + " for " + subTitle);
                        } else {
                            message.append(name + ",");
                            message.append("\n");
                            message.append(subTitle);
                        }
                        message.append("\n\n");
                        message.append("Opening Balance : " + openBal).append("\n\n");

                        for (int i = 0; i < entries.size(); i++) {
                            RecordItem item = entries.get(i);
                            // cus_entries lines leave out the getCountry column that lines of
                            // other categories start with.
                            if (category.equals("cus_entries")) {

                                // The ledger_share string names both the preferences file and the
                                // key; "0" is the default when nothing is stored.
                                SharedPreferences sf = getSharedPreferences(getResources().getString(R.string.ledger_share), 0);
                                String shareRights = sf.getString(getResources().getString(R.string.ledger_share), "0");
                                if (shareRights != null && shareRights.equals("1")) {

                                    if (item.getState() != null && item.getState().startsWith("-")) {
                                        message.append(formatEntry(item.getSubtitle(), item.getTitle())).append(" | ").append(item.getCity()).append(" | ").append(formatDebit(item.getState())).append(" Dr");
                                    } else {
                                        message.append(formatEntry(item.getSubtitle(), item.getTitle())).append(" | ").append(item.getCity()).append(" | ").append(formatCredit(item.getState())).append(" Cr");
                                    }
                                } else if (shareRights != null && shareRights.equals("0")) {
                                    message.append(formatEntry(item.getSubtitle(), item.getTitle())).append(" | ").append(item.getCity()).append(" | ").append(formatDebit(item.getState()));
                                } else {
                                    continue;
                                }
                            } else {
                                SharedPreferences sf = getSharedPreferences(getResources().getString(R.string.ledger_share), 0);
                                String shareRights = sf.getString(getResources().getString(R.string.ledger_share), "0");
                                if (shareRights != null && shareRights.equals("1")) {

                                    if (item.getState() != null && item.getState().startsWith("-")) {
                                        message.append(item.getCountry()).append(" | ").append(formatEntry(item.getSubtitle(), item.getTitle())).append(" | ").append(item.getCity()).append(" | ").append(formatDebit(item.getState())).append(" Dr");
                                    } else {
                                        message.append(item.getCountry()).append(" | ").append(formatEntry(item.getSubtitle(), item.getTitle())).append(" | ").append(item.getCity()).append(" | ").append(formatCredit(item.getState())).append(" Cr");
                                    }
                                } else if (shareRights != null && shareRights.equals("0")) {
                                    message.append(item.getCountry()).append(" | ").append(formatEntry(item.getSubtitle(), item.getTitle())).append(" | ").append(item.getCity()).append(" | ").append(formatDebit(item.getState()));
                                } else {
                                    continue;
                                }

                            }
                            message.append("\n\n");
                        }
                        if (bankDetailLines != null && bankDetailLines.size() > 0 && shareBank) {
                            message.append("Company's Bank details:: ").append("\n\n");
                            String[] heading = new String[]{"Bank Name", "A/c holder name", "A/c no.", "IFS Code", "Branch"};
                            for (int i = 0; i < bankDetailLines.size(); i++) {
                                message.append(heading[i] + " : ").append(bankDetailLines.get(i) + "\n");
                            }
                            message.append("\n\n");
                        }
                        message.append("Closing Balance : " + clsBal).append("\n");

                        message.append("\n\n\n");


                        // A signature other than "0" replaces the "Regards" sign-off; with neither
                        // a signature nor a company name no sign-off is added.
                        if (signatureText != null && !signatureText.equals("0")) {
                            message.append(signatureText);
                            message.append("\n\n\n");
                        } else {

                            if (activeCompanyName != null) {
                                message.append("Regards,").append("\n");
                                message.append(activeCompanyName);
                                message.append("\n\n\n");
                            }
                        }


                        // calendar was captured in initViews and never updated, so this stamp is
                        // the activity's start time rather than the moment of sharing.
                        message.append("Date")
                                .append(" : ")
                                .append(displayDateTimeFormat.format(calendar.getTime()))
                                .append(" - ")
                                .append(timeFormat.format(calendar.getTime()))
                                .append("\n\n");

                        try {
                            if (removeFooterFlag != null) {
                                if (!removeFooterFlag.equals("1")) {
                                    message.append(" For any queries please contact office.");
                                    message.append("\n\n");
                                    message.append("Sent through Tally inspec App\n+00 0000 000 000");
                                }
                            } else {
                                message.append(" For any queries please contact office.");
                                message.append("\n\n");
                                message.append("Sent through Tally inspec App\n+00 0000 000 000");
                            }
                        } catch (Exception err) {
                            AppUtils.logDebug("why cant set footer value.bcz ?" + err.getMessage());
                        }

                    }
                }
                // Type and text are set even when the message is empty, so a load with no entries
                // shares blank text.
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, message.toString());
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("Could not parse the date cause " + e.getMessage());
            }

            return intent;
        }

        /**
         * Total received_amt of entry_type "0" receipts for this customer on one day in the
         * current company; SQLite's substr(receipt_date,0,11) yields the first ten characters, the
         * yyyy-MM-dd part. Returns null without querying while this thread holds the database lock
         * or the database is closed; ifnull makes the result "0" when nothing matches.
         */
        public String queryReceipt(SQLiteDatabase db, String name, String date, String guid, String cid) {
            String sqlString;
            String totalReceipt = null;
            if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
                sqlString = "SELECT cast(ifnull(sum(received_amt),0) as varchar) as amt from receipt" +
                        " where cus_name=? and substr(receipt_date,0,11) =?" +
                        "  and entry_type= ? and guid=? and active_cid=? ";
                Cursor cursor = db.rawQuery(sqlString, new String[]{name, date, "0", guid, cid});
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            totalReceipt = cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
            return totalReceipt;
        }

        /**
         * Collection summary: todamt and gstamt are formatted as decimal or integer amounts
         * depending on containsDecimal, and upto, a yyyy-MM-dd date, is shown as dd/MM/yy. A
         * failure part-way is logged and the text built so far is returned.
         */
        public String buildMessage(String name, String todamt, String upto, String gstamt) {
            StringBuilder builder;
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat dformat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
            builder = new StringBuilder();
            try {
                String tAmt;
                if (AppUtils.containsDecimal(gstamt)) {
                    tAmt = AppUtils.formatDecimalAmount(gstamt);
                } else {
                    tAmt = AppUtils.formatIntegerAmount(gstamt);
                }

                String bAmt;

                if (AppUtils.containsDecimal(todamt)) {
                    bAmt = AppUtils.formatDecimalAmount(todamt);
                } else {
                    bAmt = AppUtils.formatIntegerAmount(todamt);
                }

                builder.append("Dear " + name + ",\n");
                builder.append("Total Collection upto ");
                builder.append(dformat.format(isoFormat.parse(upto)) + " :Rs " + bAmt + "\n");

                if (tAmt != null) {
                    builder.append("Today's Collection: Rs " + tAmt + "\n");
                } else {
                    builder.append("Today's Collection: Rs 0\n");
                }

                builder.append("Helpline No:+00 0000000000\n");
                builder.append("Balance Subject to Clearing.\n");

                builder.append("Example Finance");


            } catch (Exception e) {
                AppUtils.logDebug("why can't send message on messagecontentType1? " + e.getMessage());
            }
            AppUtils.logDebug(builder.toString());
            return builder.toString();
        }

        /**
         * A null intent or one no app can handle both give the same toast.
         */
        @Override
        protected void onPostExecute(Intent intent) {
            if (intent != null) {
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    AppUtils.showToast(InfoCBEntries.this, "You may not have proper content to share !!!");
                }
            } else {
                AppUtils.showToast(InfoCBEntries.this, "You may not have proper content to share !!!");
            }
        }
    }

    /**
     * Writes the ledger as an A4 PDF named after the title in the tishare directory, then prints
     * it or opens it in PdfViewer. The intent from doInBackground only serves as a check: it has
     * to be non-null and resolvable before either happens.
     */
    public class PdfShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        String filePath = null;
        String fileTitle = null;
        boolean print = false;
        Paragraph bankInfo;
        boolean shareAs = false;

        public PdfShareTask(boolean print, boolean shareAs) {
            this.print = print;
            this.shareAs = shareAs;
        }

        /**
         * Converts a stored yyyy-MM-dd date to dd-MMM-yyyy; an unparsable one prints as "-- | --".
         */
        private String formatDate(String date) {
            String entry = "";
            try {
                entry = dashDateFormat.format(isoDateFormat.parse(date));
            } catch (ParseException e) {
                AppUtils.logDebug("could not parse the date cause " + e.getMessage());
                entry = "-- | --";
            }
            return entry;
        }

        /**
         * Left-aligned cells carry text columns and right-aligned ones from addRightCell carry
         * amounts, each with 5 pt of padding on its aligned side.
         */
        private void addLeftCell(PdfPTable table, String text) {
            PdfPCell cell = new PdfPCell(new Phrase(text));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingLeft(5);
            table.addCell(cell);
        }

        private void addRightCell(PdfPTable table, String text) {
            PdfPCell cell = new PdfPCell(new Phrase(text));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingRight(5);
            table.addCell(cell);
        }

        /**
         * Same sign flip as TextShareTask.formatDebit; the two copies have to change together to
         * keep the text and the PDF showing the same figures.
         */
        private String formatDebit(String debit) {
            String fAmt = "0";
            if (debit != null) {
                if (!debit.startsWith("-")) {
                    fAmt = '-' + " " + AppUtils.formatTwoDecimals(Float.parseFloat(debit));
                } else {
                    fAmt = AppUtils.formatTwoDecimals(Float.parseFloat(debit.replace("-", "")));
                }
            } else {
                fAmt = AppUtils.formatTwoDecimals(0);
            }

            return currencyPrefix + " " + fAmt;
        }

        /**
         * Like TextShareTask.formatCredit, reached only for null or non-negative amounts, with
         * null shown as zero.
         */
        private String formatCredit(String credit) {
            String fAmt = null;
            if (credit != null) {
                if (!credit.startsWith("-")) {
                    fAmt = AppUtils.formatTwoDecimals(Float.parseFloat(credit));
                }
            } else {
                fAmt = AppUtils.formatTwoDecimals(0);
            }
            return currencyPrefix + " " + fAmt;
        }


        /**
         * Reads the entries field, not the argument. On API 24 and above the file is exposed
         * through FileProvider under the app's provider authority with read and write grants,
         * rebuilt from the same tishare directory createPdf uses; older versions share a file URI.
         * A failed PDF returns null.
         */
        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... arraylists) {
            Intent intent = null;
            final String filePath = createPdf(entries);
            if (filePath == null) return null;
            intent = new Intent(Intent.ACTION_SEND);
            if (entries != null && entries.size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setType("application/pdf");
                    final File dir = new File(Environment.getExternalStorageDirectory(), "tishare");
                    final File newFile = new File(dir, new File(filePath).getName());
                    Uri uri = FileProvider.getUriForFile(InfoCBEntries.this, "com.valdelix.fileprovider", newFile);
                    intent.putExtra(Intent.EXTRA_STREAM,
                            uri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    if (filePath != null) {
                        File file = new File(filePath);
                        intent.setType("application/pdf");
                        intent.putExtra(
                                Intent.EXTRA_STREAM,
                                Uri.fromFile(file));
                    }
                }
            }
            // Saved on the task so onPostExecute can hand the path to the print adapter or to the
            // viewer.
            PdfShareTask.this.filePath = filePath;
            return intent;
        }


        @Override
        protected void onPreExecute() {
        }

        /**
         * The viewer gets fileTitle with its dots removed as vch_no, and the print job reads the
         * same file through FilePrintAdapter.
         */
        @Override
        protected void onPostExecute(Intent intent) {
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                if (print) {
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    try {
                        printAdapter = new FilePrintAdapter(InfoCBEntries.this, filePath);
                        printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
                    } catch (Exception e) {
                        AppUtils.logDebug("why error?? " + e.getMessage());
                    }
                } else {
                    startActivity(new Intent(InfoCBEntries.this, PdfViewer.class)
                            .putExtra("my_path", filePath)
                            .putExtra("vch_no", fileTitle.contains(".") ? fileTitle.replace(".", "") : fileTitle));
                }
            } else {
                AppUtils.showToast(InfoCBEntries.this, "You may not have proper data to share !!!");
            }
        }

        /**
         * The file is named after the screen title, so a later export of the same ledger
         * overwrites the earlier file. Exceptions inside are logged, and the result is then null.
         */
        private String createPdf(ArrayList<RecordItem> entries) {
            File file = null;
            FileOutputStream fos = null;
            try {
                final String FILE_PATH = "tishare";
                final File dir = new File(Environment.getExternalStorageDirectory(), FILE_PATH);
                if (!dir.exists()) {
                    dir.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }
                final Date date = new Date();
                new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault()).format(date);
                String vchTitle = title.getText().toString();
                String vchNo = vchTitle;
                // Slashes and dots become hyphens so the title is a single valid file name, e.g.
                // "Cash/Bank A.C" gives "Cash-Bank A-C.pdf".
                if (vchNo.contains("/")) {
                    vchNo = vchNo.replace("/", "-");
                }
                if (vchNo.contains(".")) {
                    vchNo = vchNo.replace(".", "-");
                }

                file = new File(dir, vchNo + ".pdf");
                fileTitle = vchTitle;

                fos = new FileOutputStream(file);
                // PdfWriter writes into fos as content is added, and document.close finishes the
                // file.
                final Document document = new Document(PageSize.A4);
                PdfWriter writer = PdfWriter.getInstance(document, fos);
                document.open();
                final Date d = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                // The company address is centred at the top, followed by an underlined heading
                // with the ledger name and the range label.
                Paragraph head = new Paragraph(companyAddress + "\n\n");
                head.setAlignment(Element.ALIGN_CENTER);
                Font font = new Font();
                font.setSize(10);
                head.setFont(font);
                document.add(head);
                Chunk chunk = new Chunk("Ledger Account Details of " + title.getText().toString() + "\n");
                chunk.setUnderline(0.1f, -2f);
                document.add(chunk);
                if (!period.equals("date")) {
                    Paragraph period = new Paragraph(subTitle.getText().toString() + "\n\n");
                    period.setAlignment(Element.ALIGN_JUSTIFIED);
                    document.add(period);
                } else {
                    Paragraph tTxt = new Paragraph(" for " + subTitle.getText().toString() + "\n\n");
                    tTxt.setAlignment(Element.ALIGN_JUSTIFIED);
                    document.add(tTxt);

                }

                Paragraph opening = new Paragraph("Opening Balance: " + openAmount.getText().toString() + "\n\n");
                opening.setAlignment(Element.ALIGN_LEFT);
                // Draws a frame 36 pt inside each edge of A4 (595 by 842 pt): x from 36 to 559, y
                // from 36 to 806. It goes onto the page that is open now, so only the first page
                // gets it.
                final PdfContentByte canvas = writer.getDirectContent();
                CMYKColor color = new CMYKColor(0.f, 0.f, 0.f, 1.f);
                canvas.setColorStroke(color);
                canvas.moveTo(36, 806);
                canvas.lineTo(36, 36);
                canvas.lineTo(559, 36);
                canvas.lineTo(559, 806);
                canvas.closePathStroke();


                PdfPTable entriesTable = null;
                PdfPTable totalsTable = null;
                // Table layout depends on category and ledger sharing: "0" uses one Amount column,
                // "1" splits Dr and Cr and adds a three-column totals table, and categories other
                // than cus_entries add a Name column. Totals widths match the entry columns: 455 =
                // 50 + 3 × 135 lets "Total" span the columns before Dr, and 590 = 50 + 4 × 135
                // does the same with Name.
                if (category.equals("cus_entries")) {

                    SharedPreferences sf = getSharedPreferences(getResources().getString(R.string.ledger_share), 0);
                    String shareRights = sf.getString(getResources().getString(R.string.ledger_share), "0");
                    if (shareRights != null && shareRights.equals("0")) {
                        entriesTable = new PdfPTable(5);
                        entriesTable.setWidthPercentage(100);
                        PdfPCell cell = entriesTable.getDefaultCell();
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        entriesTable.setWidths(new int[]{50, 135, 135, 135, 135});
                        entriesTable.setPaddingTop(10);
                        entriesTable.addCell("sno");
                        entriesTable.addCell("Date");
                        entriesTable.addCell("Vch Type");
                        entriesTable.addCell("Ref.No");
                        entriesTable.addCell("Amount");
                    } else if (shareRights != null && shareRights.equals("1")) {
                        totalsTable = new PdfPTable(3);
                        totalsTable.setWidthPercentage(100);
                        PdfPCell cell = totalsTable.getDefaultCell();
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        totalsTable.setWidths(new int[]{455, 135, 135});
                        totalsTable.setPaddingTop(10);
                        entriesTable = new PdfPTable(6);
                        entriesTable.setWidthPercentage(100);
                        PdfPCell cell2 = entriesTable.getDefaultCell();
                        cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        entriesTable.setWidths(new int[]{50, 135, 135, 135, 135, 135});
                        entriesTable.setPaddingTop(10);
                        entriesTable.addCell("sno");
                        entriesTable.addCell("Date");
                        entriesTable.addCell("Vch Type");
                        entriesTable.addCell("Ref.No");
                        entriesTable.addCell("Dr");
                        entriesTable.addCell("Cr");

                    }
                } else {
                    SharedPreferences sf = getSharedPreferences(getResources().getString(R.string.ledger_share), 0);
                    String shareRights = sf.getString(getResources().getString(R.string.ledger_share), "0");
                    if (shareRights != null && shareRights.equals("0")) {
                        entriesTable = new PdfPTable(6);
                        entriesTable.setWidthPercentage(100);
                        PdfPCell cell = entriesTable.getDefaultCell();
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        entriesTable.setWidths(new int[]{50, 135, 135, 135, 135, 135});
                        entriesTable.setPaddingTop(10);
                        entriesTable.addCell("sno");
                        entriesTable.addCell("Name");
                        entriesTable.addCell("Date");
                        entriesTable.addCell("Vch Type");
                        entriesTable.addCell("Ref.No");
                        entriesTable.addCell("Amount");
                    } else if (shareRights != null && shareRights.equals("1")) {
                        totalsTable = new PdfPTable(3);
                        totalsTable.setWidthPercentage(100);
                        PdfPCell cell = totalsTable.getDefaultCell();
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        totalsTable.setWidths(new int[]{590, 135, 135});
                        totalsTable.setPaddingTop(10);
                        entriesTable = new PdfPTable(7);
                        entriesTable.setWidthPercentage(100);
                        PdfPCell cell2 = entriesTable.getDefaultCell();
                        cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        entriesTable.setWidths(new int[]{50, 135, 135, 135, 135, 135, 135});
                        entriesTable.setPaddingTop(10);
                        entriesTable.addCell("sno");
                        entriesTable.addCell("Name");
                        entriesTable.addCell("Date");
                        entriesTable.addCell("Vch Type");
                        entriesTable.addCell("Ref.No");
                        entriesTable.addCell("Dr");
                        entriesTable.addCell("Cr");

                    }

                }
                // Rows follow the same layout rules as the header row; negative amounts fill Dr
                // and others Cr, an empty cell keeps each row's column count, and a null amount
                // leaves both blank.
                for (int i = 0; i < entries.size(); i++) {
                    RecordItem item = entries.get(i);
                    if (category.equals("cus_entries")) {
                        SharedPreferences sf = getSharedPreferences(getResources().getString(R.string.ledger_share), 0);
                        String shareRights = sf.getString(getResources().getString(R.string.ledger_share), "0");
                        if (shareRights != null && shareRights.equals("1")) {
                            entriesTable.addCell(String.valueOf(i + 1));
                            entriesTable.addCell(formatDate(item.getSubtitle()));
                            addLeftCell(entriesTable, item.getZipCode());
                            addLeftCell(entriesTable, item.getTitle());

                            if (item.getState() != null && item.getState().startsWith("-")) {
                                addRightCell(entriesTable, formatDebit(item.getState()));
                            } else {
                                entriesTable.addCell("");
                            }
                            if (item.getState() != null && !item.getState().startsWith("-")) {
                                addRightCell(entriesTable, formatCredit(item.getState()));
                            } else {
                                entriesTable.addCell("");
                            }
                        } else if (shareRights != null && shareRights.equals("0")) {
                            entriesTable.addCell(String.valueOf(i + 1));
                            entriesTable.addCell(formatDate(item.getSubtitle()));
                            addLeftCell(entriesTable, item.getZipCode());
                            addLeftCell(entriesTable, item.getTitle());
                            addRightCell(entriesTable, formatDebit(item.getState()));
                        }
                    } else {
                        SharedPreferences sf = getSharedPreferences(getResources().getString(R.string.ledger_share), 0);
                        String shareRights = sf.getString(getResources().getString(R.string.ledger_share), "0");
                        if (shareRights != null && shareRights.equals("1")) {
                            entriesTable.addCell(String.valueOf(i + 1));
                            addLeftCell(entriesTable, item.getCity());
                            entriesTable.addCell(formatDate(item.getSubtitle()));
                            addLeftCell(entriesTable, item.getZipCode());
                            addLeftCell(entriesTable, item.getTitle());
                            if (item.getState() != null && item.getState().startsWith("-")) {
                                addRightCell(entriesTable, formatDebit(item.getState()));
                            } else {
                                entriesTable.addCell("");
                            }
                            if (item.getState() != null && !item.getState().startsWith("-")) {
                                addRightCell(entriesTable, formatCredit(item.getState()));
                            } else {
                                entriesTable.addCell("");
                            }
                        } else if (shareRights != null && shareRights.equals("0")) {
                            entriesTable.addCell(String.valueOf(i + 1));
                            addLeftCell(entriesTable, item.getCity());
                            entriesTable.addCell(formatDate(item.getSubtitle()));
                            addLeftCell(entriesTable, item.getZipCode());
                            addLeftCell(entriesTable, item.getTitle());
                            addRightCell(entriesTable, formatDebit(item.getState()));
                        }
                    }
                }

                PdfPTable bankTable = null;
                // Bank details are added only when the caller asked for them and lines exist; each
                // row pairs a fixed heading with the value at the same position, in two equal
                // columns at 80 percent width.
                if (bankDetailLines != null && bankDetailLines.size() > 0 && shareAs) {
                    bankInfo = new Paragraph("\n Company's Bank details:" + "\n\n");
                    bankInfo.setAlignment(Element.ALIGN_LEFT);
                    bankTable = new PdfPTable(2);
                    bankTable.setWidthPercentage(80);
                    PdfPCell bankDefaultCell = bankTable.getDefaultCell();
                    bankDefaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    bankDefaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    bankTable.setWidths(new int[]{800, 800});
                    bankTable.setPaddingTop(10);
                    String[] heading = new String[]{"Bank Name", "A/c holder name", "A/c no.", "IFS Code", "Branch"};
                    for (int i = 0; i < bankDetailLines.size(); i++) {
                        bankTable.addCell(heading[i]);
                        PdfPCell cell2 = new PdfPCell(new Phrase(bankDetailLines.get(i)));
                        cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell2.setPaddingRight(5);
                        bankTable.addCell(cell2);
                    }
                }
                Paragraph paragraph = new Paragraph("\n");
                paragraph.setAlignment(Element.ALIGN_LEFT);
                Paragraph closingParagraph = new Paragraph("Closing Balance: " + closeAmount.getText().toString() + "\n");
                closingParagraph.setAlignment(Element.ALIGN_LEFT);
                // creditTotal, the sum of negative amounts, goes under Dr because the rows above
                // place negative amounts in Dr; debitTotal goes under Cr.
                if (category.equals("cus_entries")) {
                    SharedPreferences sf = getSharedPreferences(getResources().getString(R.string.ledger_share), 0);
                    String shareRights = sf.getString(getResources().getString(R.string.ledger_share), "0");
                    if (shareRights != null && shareRights.equals("1")) {
                        totalsTable.addCell("Total");
                        addRightCell(totalsTable, AppUtils.formatAmount(String.valueOf(creditTotal), false, false));
                        addRightCell(totalsTable, AppUtils.formatAmount(String.valueOf(debitTotal), false, false));
                    }
                } else {
                    SharedPreferences sf = getSharedPreferences(getResources().getString(R.string.ledger_share), 0);
                    String shareRights = sf.getString(getResources().getString(R.string.ledger_share), "0");
                    if (shareRights != null && shareRights.equals("1")) {
                        totalsTable.addCell("Total");
                        addRightCell(totalsTable, AppUtils.formatAmount(String.valueOf(creditTotal), false, false));
                        addRightCell(totalsTable, AppUtils.formatAmount(String.valueOf(debitTotal), false, false));
                    }
                }
                // Order on the page: opening balance, entries, optional totals, closing balance,
                // optional bank details, sign-off, timestamp, footer.
                document.add(opening);
                document.add(paragraph);
                document.add(entriesTable);
                if (totalsTable != null) {
                    document.add(totalsTable);
                }
                document.add(paragraph);
                document.add(closingParagraph);
                document.add(paragraph);
                if (bankTable != null) {
                    document.add(bankInfo);
                    document.add(bankTable);
                }

                if (signatureText != null && !signatureText.equals("0")) {
                    Paragraph footTxt = new Paragraph("\n\n" + signatureText + "\n");
                    footTxt.setAlignment(Element.ALIGN_LEFT);
                    document.add(footTxt);
                } else {
                    if (activeCompanyName != null) {
                        Paragraph footTxt = new Paragraph("\n\nRegards,\n" + activeCompanyName + "\n");
                        footTxt.setAlignment(Element.ALIGN_LEFT);
                        document.add(footTxt);
                    }
                }
                // Unlike the text share, this time is taken when the PDF is created.
                Paragraph footTxt = new Paragraph("Date: " + dateFormat.format(d) + " - " + timeFormat.format(d) + "\n\n");
                footTxt.setAlignment(Element.ALIGN_LEFT);
                document.add(footTxt);

                try {
                    if (removeFooterFlag != null) {
                        if (!removeFooterFlag.equals("1")) {
                            footTxt = new Paragraph("\nFor any queries please contact office.\n\nSent through Tally inspec App\n +00 0000 000 000");
                            footTxt.setAlignment(Element.ALIGN_LEFT);
                            document.add(footTxt);

                        }
                    } else {
                        footTxt = new Paragraph("\nFor any queries please contact office.\n\nSent through Tally inspec App\n +00 0000 000 000");
                        footTxt.setAlignment(Element.ALIGN_LEFT);
                        document.add(footTxt);

                    }
                } catch (Exception err) {
                    AppUtils.logDebug("why cant set footer value.bcz ?" + err.getMessage());
                }

                document.close();
                AppUtils.logDebug("file created");
            } catch (Exception e) {
                // Any failure closes the stream and returns null, which doInBackground turns into
                // a null intent and onPostExecute into a toast.
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                if (fos != null) {
                    try { fos.close(); } catch (Exception ignored) { }
                }
                return null;
            }
            return file.getPath();
        }

    }


    /**
     * Writes a vCard 3.0 file for the party under Git/vcf on external storage and offers it
     * through a chooser.
     */
    public class VcardShareTask extends AsyncTask<String, Void, Intent> {

        private String vcardPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * N lists the name's words in reverse, each followed by ";", plus ";;": "First Last" gives
         * "Last;First;;;". Phone, email and address lines are added only when non-empty, the phone
         * after cleanMobile. Returns the written path, or null if writing failed.
         */
        private String createVcard(String name, String mobileNo, String email, String address) {
            StringBuilder vcard = new StringBuilder();
            String[] words;
            String path = null;
            File[] files = {};
            StringBuilder a = new StringBuilder();
            if (name.contains(" ")) {
                words = name.split(" ");
            } else {
                words = new String[]{name};
            }

            for (int i = words.length - 1; i > -1; i--) {
                a.append(words[i]);
                a.append(" ");
            }
            String newString = a.toString().replace(" ", ";") + ";;";
            final String objName = newString;
            final String sStartVCard = "BEGIN:VCARD\r\n";
            final String sVersion = "VERSION:3.0\r\n";
            final String sName = "N:" + objName + "\r\n";
            final String sFullName = "FN:" + name + "\r\n";
            final String sCellPhone = "TEL;TYPE=CELL:";
            String sOfficeEmail = "EMAIL;TYPE=WORK:";
            String sAddress = "ADR;TYPE=WORK:;;";
            if (mobileNo != null) {
                mobileNo = cleanMobile(mobileNo);
            }
            final String sEndVCard = "END:VCARD";

            vcard.append(sStartVCard);
            vcard.append(sVersion);
            vcard.append(sName);
            vcard.append(sFullName);
            if (mobileNo != null && !mobileNo.equals("")) {
                vcard.append(sCellPhone).append(mobileNo).append("\r\n");
            }

            if (email != null && !email.equals("")) {
                vcard.append(sOfficeEmail).append(email).append("\r\n");
            }
            if (address != null && !address.equals("")) {
                vcard.append(sAddress).append(address).append(';').append(';').append("\r\n");
            }
            vcard.append(sEndVCard);

            try {
                File dir = new File(Environment.getExternalStorageDirectory() + "/Git/vcf/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // An existing Name.vcf is kept: the count of files whose names contain the name
                // picks a suffix, so with First_Last.vcf alone the next is First_Last(1).vcf, then
                // First_Last(2).vcf.
                File vCard = new File(dir, name.replace(" ", "_") + ".vcf");
                if (vCard.exists()) {
                    files = dir.listFiles();
                }
                if (files.length > 0) {
                    String nameS = name.replace(" ", "_");
                    int count = 0;
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].getName().contains(nameS)) {
                            count++;
                        }
                    }
                    vCard = new File(dir, nameS + "(" + count + ").vcf");
                }
                FileWriter writer = new FileWriter(vCard);
                writer.write(vcard.toString());
                writer.close();
                path = vCard.getPath();
            } catch (IOException e) {
                e.printStackTrace();
                AppUtils.logDebug("Cannot create VCF File cause " + e.getMessage());
            }
            return path;
        }

        /**
         * Drops letters, spaces and "-,.;" and keeps the rest. Other characters such as "+" or
         * parentheses stay, so "+91 98765 43210" gives "+919876543210".
         */
        private String cleanMobile(String mobileNo) {
            StringBuilder filteredMobile = new StringBuilder();
            final String ignoreCharset = "abcdefghijklmnopqrstuvwxyz -,.;".toLowerCase();
            char[] mobile;
            String resultMobileNo = null;
            mobile = mobileNo.toCharArray();
            for (int i = 0; i < mobile.length; i++) {
                if (!(ignoreCharset.contains(String.valueOf(mobile[i]).toLowerCase()))) {
                    filteredMobile.append(String.valueOf(mobile[i]));
                }
            }
            AppUtils.logDebug("Mobile No " + filteredMobile.toString());
            resultMobileNo = filteredMobile.toString();
            return resultMobileNo;
        }

        /**
         * strings arrive as name, phone, email and address, the order shareContact passes them.
         */
        @Override
        protected Intent doInBackground(String... strings) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            vcardPath = createVcard(strings[0], strings[1], strings[2], strings[3]);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setType("text/x-vcard");
                // Without a written file there is nothing to share.
                if (vcardPath == null) {
                    return null;
                }
                final File dir = new File(Environment.getExternalStorageDirectory(), "Git");
                // The Git directory's own path is stripped: the relative "vcf/Name.vcf" is
                // joined to the Git directory for FileProvider.
                final File newFile = new File(dir, vcardPath.replace(dir.getPath() + "/", ""));

                Uri uri = FileProvider.getUriForFile(InfoCBEntries.this, "com.valdelix.fileprovider", newFile);
                intent.putExtra(Intent.EXTRA_STREAM,
                        uri);

                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                if (vcardPath != null) {
                    File file = new File(vcardPath);
                    intent.setType("text/x-vcard");
                    intent.putExtra(
                            Intent.EXTRA_STREAM,
                            Uri.fromFile(file));

                }
            }
            return intent;
        }

        /**
         * The chooser opens only if some app accepts the vCard intent; otherwise nothing visible
         * happens.
         */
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
    }

    /**
     * Loads the party's detail rows, keyed by the title text, into outstandingItems, whose fixed
     * positions the helper buttons read. onPreExecute shows progress and empties old rows;
     * onPostExecute binds the new rows and grows the helper views, or hides the sheet when there
     * is nothing.
     */
    public class DataLoadTask extends AsyncTask<String, Void, DebtorsInfoAdapter2> {

        @Override
        protected DebtorsInfoAdapter2 doInBackground(String... strings) {

            try {
                outstandingItems = new ArrayList<>();
                outstandingItems = ledgerHelper.customerDetails(strings[0]);
                outstandingAdapter = new DebtorsInfoAdapter2(outstandingItems, InfoCBEntries.this);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("Could not fetch the value cause " + e.getMessage());
            }
            // After an exception this is whatever adapter an earlier run left, or null.
            return outstandingAdapter;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            if (outstandingItems != null && outstandingItems.size() > 0 && outstandingAdapter != null) {
                outstandingItems.clear();
                outstandingAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPostExecute(DebtorsInfoAdapter2 infoAdapter) {
            progressBar.setVisibility(View.GONE);
            if (infoAdapter != null && infoAdapter.getItemCount() > 0) {
                customerList.setAdapter(infoAdapter);
                openIndicator.animate().rotation(225f).setDuration(0).start();
                helperInfoLayout.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setInterpolator(new OvershootInterpolator()).setDuration(500).start();

            } else {
                // Hiding triggers the sheet callback, which fades the overlay out and, when no
                // adapter was ever built, shows a snackbar.
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }

        }
    }

    /**
     * Fades the shadow in over 250 ms and expands the sheet only when the fade ends, which in turn
     * starts DataLoadTask through the sheet callback.
     */
    private void showOverlay() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(shadowLayout, "alpha", 0f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(250);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(InfoCBEntries.this, R.color.black));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        shadowLayout.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * Strips whitespace, letters and "-,.;", then dials only results of at most ten characters:
     * "98765-43210" becomes "9876543210" and dials, while "+91 98765 43210" becomes 13 characters
     * and gets the error toast. ACTION_DIAL only fills in the dialer, so no call permission is
     * needed.
     */
    private void dialPhone(int index) {
        RecordItem info = outstandingItems.get(index);
        StringBuilder phone = new StringBuilder();
        Intent dialer;
        char[] mobile;
        String result = info.getSubtitle();
        result = result == null ? null : result.replaceAll("\\s+", "");
        if (result != null && !result.equals("-")) {
            mobile = result.toLowerCase().toCharArray();
            for (int i = 0; i < mobile.length; i++) {
                if (!("abcdefghijklmnopqrstuvwxyz -,.;".toLowerCase().contains(String.valueOf(mobile[i]).toLowerCase()))) {
                    phone.append(String.valueOf(mobile[i]));
                }
            }
            if (phone.toString().length() <= 10) {
                dialer = new Intent(Intent.ACTION_DIAL);
                dialer.setData(Uri.parse("tel:" + phone.toString()));
                if (dialer.resolveActivity(getPackageManager()) != null) {
                    startActivity(dialer);
                } else {
                    AppUtils.showToast(this, "Sorry, Cannot make call");
                }
            } else {
                AppUtils.showToast(this, "Mobile number is not correct");
            }
        } else {
            shakeButton(callFab);
        }
    }


    /**
     * Fades the shadow out over 250 ms; at the end it restores the status bar colour, removes the
     * shadow from layout, and reports when no details adapter exists.
     */
    private void hideOverlay() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(shadowLayout, "alpha", 1f, 0f);
        animator.setDuration(250);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(InfoCBEntries.this, R.color.colorPrimaryDark));
                shadowLayout.setVisibility(View.GONE);
                if (outstandingAdapter == null) {
                    Snackbar.make(rootView, "There is no content to be show", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Loads the ledger off the main thread: onPreExecute resets the totals and clears the shown
     * list, doInBackground builds the adapter, and onPostExecute computes both balances, fills the
     * header and footer, and shows the empty-state view when needed.
     */
    private class EntriesLoadTask extends AsyncTask<String, Void, CashBankEntriesAdapter> {

        String groupName = null;
        String rangeFrom = null;
        String rangeTo = null;
        String customerName = null;

        @Override
        protected void onPreExecute() {
            errorLayout.setVisibility(View.GONE);
            fabMenu.setVisibility(View.GONE);
            creditTotal = new BigDecimal("0");
            debitTotal = new BigDecimal("0");
            zeroAmount = new BigDecimal("0");
            // Only an already populated list is cleared, with a transition, before the progress
            // dialog appears.
            if (entries != null && entriesAdapter != null && entriesAdapter.getItemCount() > 0) {
                TransitionManager.beginDelayedTransition(contentContainer);
                entries.clear();
                entriesAdapter.notifyDataSetChanged();
            }
            AppUtils.showProgressDialog(InfoCBEntries.this, "Please Wait...");
        }

        /**
         * Replaces the entries field with a fresh list, keeping only rows whose parent type
         * (column 2) is among AppUtils.getVoucherTypeNames. Negative amounts add their absolute
         * value to creditTotal, others to debitTotal: -200, 500 and -50 give 250 and 500. Each
         * cursor is closed after its rows; an exception is logged and the rows gathered so far are
         * kept.
         */
        private ArrayList<RecordItem> buildEntries(String type) {
            entries = new ArrayList<>();
            ArrayList<RecordItem> itemList;
            if (type.equals("outstanding")) {
                itemList = queryOutstanding(rangeFrom, rangeTo, customerName);
            } else {
                itemList = queryEntries(groupName, rangeFrom, rangeTo, customerName);
            }
            try {
                if (itemList.size() > 0) {
                    for (int i = 0; i < itemList.size(); i++) {
                        RecordItem item = itemList.get(i);
                        Cursor cursor = item.getCursor();
                        List<String> list = AppUtils.getVoucherTypeNames();
                        if (cursor.getCount() > 0) {
                            if (cursor.moveToFirst()) {
                                do {
                                    if (list.contains(cursor.getString(2))) {
                                        entries.add(new RecordItem(cursor.getString(0),
                                                cursor.getString(1), cursor.getString(2),
                                                resolveVoucherName(cursor.getString(2), cursor.getString(3), customerName, cursor.getString(0),
                                                        cursor.getString(1), cursor.getString(5), cursor.getString(6), cursor.getString(7)),
                                                cursor.getString(4), cursor.getString(5), cursor.getString(3), cursor.getString(6), null
                                                , null, null
                                        ));
                                        if (cursor.getString(4) != null && cursor.getString(4).startsWith("-")) {
                                            creditTotal = zeroAmount.add(creditTotal);
                                            creditTotal = creditTotal.add(new BigDecimal(cursor.getString(4).replace("-", "")));
                                            creditTotal = creditTotal;
                                        } else {
                                            debitTotal = zeroAmount.add(debitTotal);
                                            debitTotal = debitTotal.add(new BigDecimal(cursor.getString(4)));
                                            debitTotal = debitTotal;
                                        }
                                    }
                                } while (cursor.moveToNext());
                            }
                        }
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                AppUtils.logDebug("could not wrap objects from response cause " + e.getMessage());
            }
            return entries;
        }

        /**
         * Name on the voucher's last line by id, or the given fallback when the voucher has no
         * lines.
         */
        private String queryLedgerName(SQLiteDatabase readableDb, String vchId, String toLedgerName) {
            String ledgerName = null;
            Cursor cursor = readableDb.rawQuery("SELECT l_name from voucher_ledger " +
                    "where master_id=? order by id desc limit 1  ", new String[]{vchId});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        ledgerName = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            return ledgerName != null ? ledgerName : toLedgerName;
        }

        /**
         * Picks the counter-ledger label for a row. Types other than Receipt, Payment, Sales and
         * Purchase show defaultName, which the caller fills with the voucher type. Sales and
         * Purchase vouchers with one or two lines show the last line's name, else defLedger.
         * Receipt and Payment show, for a Sundry Debtors or Creditors party, the cash or bank line
         * the query returns last, falling back to defLedger; otherwise the first line's name for
         * ledger_vchID.
         */
        private String resolveVoucherName(String vchType, String defLedger, String cusName, String vchNo, String vchDate,
                                          String defaultName, String vch_id, String ledger_vchID
        ) {
            AppUtils.logDebug("Voucher Type " + vchType);
            AppUtils.logDebug("get  REc pay defaultname::  " + defLedger);
            if (!vchType.equals("Receipt") && !vchType.equals("Payment")) {
                if (!vchType.equals("Sales") && !vchType.equals("Purchase")) {
                    return defaultName;
                }
                // Only the line count is used here; the name itself comes from queryLedgerName.
                Cursor cursor = database.rawQuery("SELECT l_name from voucher_ledger where master_id=? ", new String[]{vch_id});
                String ledgerName = cursor.getCount() > 0 && cursor.getCount() <= 2
                        ? queryLedgerName(database, vch_id, defLedger) : defLedger;
                cursor.close();
                return ledgerName;
            }
            boolean isThisDebCreLedger = hasDebCreGroup(database, ledgerMasterId);
            AppUtils.logDebug("mIsThisDebCreLedger::: " + isThisDebCreLedger);
            if (isThisDebCreLedger) {
                String query = "select voucher_ledger.l_name from voucher_ledger \n" +
                        "inner join vouchers on vouchers.master_id = voucher_ledger.master_id\n" +
                        "inner join ledger on ledger.master_id = voucher_ledger.party_id \n" +
                        "where \n" +
                        "(ledger.primary_group like '%Cash-in-Hand%' or \n" +
                        "ledger.primary_group like '%Bank Accounts%' or \n" +
                        "ledger.primary_group like '%Bank OD A/c%')\n" +
                        "and vouchers.master_id = ? ";
                Cursor bankRefCursor = database.rawQuery(query, new String[]{vch_id});
                if (bankRefCursor.getCount() > 0) {
                    if (bankRefCursor.moveToFirst()) {
                        do {
                            defLedger = bankRefCursor.getString(0);
                        } while (bankRefCursor.moveToNext());
                    }
                }
                bankRefCursor.close();
            } else if (!isThisDebCreLedger) {

                defLedger = firstLedgerName(ledger_vchID);
            }
            return defLedger;
        }

        /**
         * True when the ledger row for this master id has primary group Sundry Debtors or Sundry
         * Creditors; it is queried once per Receipt or Payment row.
         */
        private boolean hasDebCreGroup(SQLiteDatabase readableDb, String vch_id) {
            Cursor pGroupCursor = readableDb.rawQuery("SELECT * FROM ledger where master_id=? and (primary_group='Sundry Debtors' or primary_group='Sundry Creditors')", new String[]{vch_id});
            AppUtils.logDebug("isThisDebCreGroup count::: " + pGroupCursor.getCount());
            AppUtils.logDebug("isThisDebCreGroup count masterID::: " + vch_id);
            AppUtils.logDebug("isThisDebCreGroup count sql::: " + "SELECT * FROM ledger where master_id=? and (primary_group='Sundry Debtors' or primary_group='Sundry Creditors')");
            if (pGroupCursor != null && pGroupCursor.getCount() > 0) {
                pGroupCursor.close();
                return true;
            } else {
                pGroupCursor.close();
                return false;
            }
        }

        /**
         * Name on the voucher's first line by id; null when the voucher has none.
         */
        private String firstLedgerName(String vchId) {
            String sql_string = "SELECT l_name, l_amt,party_id FROM voucher_ledger WHERE  master_id = ? ORDER BY id  ASC  LIMIT 1 ";
            Cursor cursor = database.rawQuery(sql_string, new String[]{vchId});
            AppUtils.logDebug("retledgervalue sql:: " + sql_string);
            AppUtils.logDebug("retledgervalue vch_id:: " + vchId);
            String ledgerName = null;
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                ledgerName = cursor.getString(0);
            }
            cursor.close();
            return ledgerName;
        }

        /**
         * strings come from fetchLedger as group, ledger name, "from/to" range and mode. A failure
         * is logged and the adapter from an earlier load, or null, is returned.
         */
        @Override
        protected CashBankEntriesAdapter doInBackground(String... strings) {
            try {
                groupName = strings[0];
                String array[] = strings[2].split("/");
                rangeFrom = array[0];
                rangeTo = array[1];
                customerName = strings[1];
                // The adapter is built on the new entries list, and onPostExecute binds it.
                entriesAdapter = new CashBankEntriesAdapter(InfoCBEntries.this, buildEntries(strings[3]), currencyPrefix);
            } catch (Exception e) {
                AppUtils.logDebug("could not set params cause " + e.getMessage());
            }

            return entriesAdapter;
        }

        @Override
        protected void onPostExecute(CashBankEntriesAdapter adapter) {
            // The share menu hidden in onPreExecute comes back according to rights.
            if (rightsCursor.getCount() > 0) {
                fabMenu.setVisibility(View.VISIBLE);
            } else {
                fabMenu.setVisibility(View.GONE);
            }
            if (adapter != null) {
                TransitionManager.beginDelayedTransition(contentContainer);
                try {
                    // formatAmount flips the sign of both balances, so a computed 1500.00 is
                    // handled as "-1500.00" below; profit and loss ledgers open at "0".
                    openingValue = formatAmount(isProfitLoss ? "0" : String.valueOf(fetchOpeningBalance(groupName, customerName, rangeFrom)));
                    closingValue = formatAmount(String.valueOf(fetchClosingBalance(groupName, customerName, rangeFrom, rangeTo)));
                    if (AppUtils.containsDecimal(openingValue)) {
                        openingValue = AppUtils.dotsToSlashes(openingValue);
                        openingValue = AppUtils.getFirstSlashPart(openingValue);
                    }
                    if (AppUtils.containsDecimal(closingValue)) {
                        closingValue = AppUtils.dotsToSlashes(closingValue);
                        closingValue = AppUtils.getFirstSlashPart(closingValue);
                    }
                    // With ledger sharing "1", a formatted value starting with "-" loses it and
                    // gets " Cr", any other gets " Dr"; with "0" the formatted value is shown as
                    // it is.
                    SharedPreferences sf = getSharedPreferences(getResources().getString(R.string.ledger_share), 0);
                    String shareRights = sf.getString(getResources().getString(R.string.ledger_share), "0");
                    if (shareRights != null && shareRights.equals("0")) {
                        openingDisplay = openingValue;
                        closingDisplay = closingValue;
                        openAmount.setText(currencyPrefix + " " + AppUtils.formatIntegerAmount(openingDisplay));
                        closeAmount.setText(currencyPrefix + " " + AppUtils.formatIntegerAmount(closingDisplay));
                    } else if (shareRights != null && shareRights.equals("1")) {
                        openingDisplay = AppUtils.formatIntegerAmount(openingValue).startsWith("-") ? AppUtils.formatIntegerAmount(openingValue).replace("-", "") + " Cr" : AppUtils.formatIntegerAmount(openingValue) + " Dr";
                        closingDisplay = AppUtils.formatIntegerAmount(closingValue).startsWith("-") ? AppUtils.formatIntegerAmount(closingValue).replace("-", "") + " Cr" : AppUtils.formatIntegerAmount(closingValue) + " Dr";
                        openAmount.setText(currencyPrefix + " " + openingDisplay);
                        closeAmount.setText(currencyPrefix + " " + closingDisplay);
                    }


                } catch (Exception e) {
                    // If either balance fails, both texts fall back to zero and the list is still
                    // bound below.
                    AppUtils.logDebug("could not set values cause " + e.getMessage());
                    openAmount.setText(currencySymbol + " 0.00");
                    closeAmount.setText(currencySymbol + " 0.00");
                }
                entriesList.setAdapter(adapter);
                // An empty load still binds its empty adapter but shows the no-entries view.
                if (entries.size() <= 0) {
                    if (errorLayout.getVisibility() != View.VISIBLE) {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    errorImage.setImageResource(R.drawable.no_cb_data);
                    errorText.setText("No Entries found");
                }
            } else {
                // A null adapter means doInBackground failed before any adapter existed in this
                // activity.
                if (errorLayout.getVisibility() != View.VISIBLE) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
                errorImage.setImageResource(R.drawable.no_cb_data);
                errorText.setText("There is no entries found");
            }
            AppUtils.dismissProgressDialog();
            AppUtils.logDebug("_mTxt_sub_title:: " + subTitle.getText().toString());

        }
    }


    /**
     * Opens ViewBill for one entry, passing its date, number, master id, type and name getters as
     * extras.
     */
    public void onEntrySelected(RecordItem item) {
        String.valueOf(((LinearLayoutManager) entriesList.getLayoutManager()).findFirstVisibleItemPosition());
        startActivity(new Intent(InfoCBEntries.this, ViewBill.class)
                .putExtra("vch_date", item.getSubtitle())
                .putExtra("vch_date", item.getSubtitle())
                .putExtra("vch_no", item.getTitle())
                .putExtra("master_id", item.getMobile())
                .putExtra("vch_type", item.getZipCode())
                .putExtra("cus_name", item.getCountry()));
    }


    /**
     * Resets the picked dates, then lets DateRangeDialogListener drive the from and to pickers,
     * starting with only the from picker visible; touches outside the dialog do not dismiss it.
     */
    public void showCustomDateDialog() {
        pickedFromDate = "";
        pickedToDate = "";
        View dialogView = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);

        final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final SimpleDateFormat formatAlt = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        final LinearLayout llo_date_container = dialogView.findViewById(R.id.llo_date_all_container);
        final LinearLayout llo_sub_container = dialogView.findViewById(R.id.llo_date_container);
        final TextView txt_assign_date = dialogView.findViewById(R.id.txt_assign_date);
        final TextView txt_assign_date1 = dialogView.findViewById(R.id.txt_assign_date1);
        final Button btn_all_from = dialogView.findViewById(R.id.btn_alt_from);
        final Button btn_all_to = dialogView.findViewById(R.id.btn_alt_to);
        final FloatingActionButton btn_all_okay = dialogView.findViewById(R.id.btn_all_okay);
        final DatePicker datePickerFrom = dialogView.findViewById(R.id.date_Picker_from);
        final DatePicker datePickerTo = dialogView.findViewById(R.id.date_picker_to);
        final ConstraintLayout date_from = dialogView.findViewById(R.id.date_from);
        final ConstraintLayout date_to = dialogView.findViewById(R.id.date_to);
        date_from.setVisibility(View.VISIBLE);
        date_to.setVisibility(View.GONE);

        AlertDialog dialog = dialogBuilder.create();
        dialog.setOnShowListener(new DateRangeDialogListener(InfoCBEntries.this, datePickerFrom, formatAlt, isoFormat, llo_date_container, llo_sub_container,
                txt_assign_date, datePickerTo, txt_assign_date1, btn_all_okay, dialog, btn_all_from, btn_all_to, date_from, date_to));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }


    /**
     * Holds no state of its own; it reads through the activity's readableDb, so initViews creates
     * it only after that field is set.
     */
    class BookFromReader {

        public BookFromReader(Context context) {
        }

        /**
         * Reads books_from from last_sync and keeps the part before the first "-", so "2020-04-01"
         * becomes "2020". With several rows the last one wins; with no rows "2017" is used. The
         * result is null while this thread holds the lock or the database is closed. The value
         * also stays in AppConstants.bookFrom.
         */
        public String getBookFrom() {
            // Cleared first so that a skipped read yields null instead of an earlier value.
            AppConstants.bookFrom = null;
            if (!readableDb.isDbLockedByCurrentThread() && readableDb.isOpen()) {
                Cursor cursor = readableDb.query("last_sync", new String[]{"books_from"}, null, null, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            AppUtils.logDebug("getBookFrom:: cursor value:: " + cursor.getString(0));
                            AppConstants.bookFrom = cursor.getString(0).contains("-") ? cursor.getString(0).split("-")[0] : cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                } else {
                    AppConstants.bookFrom = "2017";
                }
                cursor.close();
            }
            AppUtils.logDebug("final Variables.value1:: " + AppConstants.bookFrom);
            return AppConstants.bookFrom;
        }
    }


    /**
     * accessRights is a JSON array of right names; containing "custom_ledger_share" sets the flag.
     * Null or "0" clears it, malformed JSON clears it, and an array without that name leaves its
     * earlier value, false on the first call.
     */
    private boolean hasCustomShare() {
        accessRights = queryHelper.getCompanyAccessibleRights(readableDb);
        JSONArray jsonArray;
        try {
            if (accessRights != null && !accessRights.equals("0")) {
                jsonArray = new JSONArray(accessRights);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.get(i).equals("custom_ledger_share")) {
                            customLedgerShare = true;
                        }
                    }
                }
            } else {
                customLedgerShare = false;
            }
        } catch (JSONException e) {
            customLedgerShare = false;
            e.printStackTrace();
        }
        return customLedgerShare;
    }
}
