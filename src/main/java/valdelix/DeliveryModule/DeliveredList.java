/*
 * Runs the delivered-list screen. A chosen period is written as display text, read back as
 * "yyyy-MM-dd/yyyy-MM-dd" and handed to a background task, which queries the deliveries, builds
 * the adapter and sums the total. The loaded list in deliveries then feeds both the search filter,
 * which matches on getNumber, and the PDF export, which can also check rows against sales
 * vouchers. The date formats and database handles are set in initViews, so onCreate must run it
 * before the first setDateFilter call. Package-level listener classes write fromDate, toDate and
 * the custom range fields directly.
 */
package valdelix.DeliveryModule;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ReceiptStore;
import valdelix.ReminderRow;
import valdelix.SalesOrderRepository;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.WorkingActivity;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.DeliveryDao;
import valdelix.data.SalesRepository;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

/**
 * Lists delivered entries for the active company over a chosen period. Supports search by number,
 * a period filter sheet and export of a delivery register PDF for viewing or printing. The GoogleApiClient
 * callback methods below have empty bodies.
 */
public class DeliveredList extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * dbHelper is the shared main database helper. readableDb from it holds the settings and is
     * queried for deliveries, while receiptDb holds the active company's data.
     */
    ValdeLixDatabaseHelper dbHelper;
    DbHelper reportHelper;
    SQLiteDatabase readableDb, receiptDb;
    Toolbar toolbar;
    /**
     * Static, so it points at the list view of the instance that most recently ran initViews. The
     * load task passes it to each new adapter.
     */
    public static RecyclerView recyclerView;
    DeliveryAdapter adapter = null;
    /**
     * Replaced by each finished load with the adapter's own item list. Search filtering hands the
     * adapter a copy, so this keeps the full result for later searches and for the PDF export.
     */
    ArrayList<ReminderRow> deliveries;
    LinearLayout searchLayout;
    ImageView closeSearchButton;
    AppBarLayout appBarLayout;
    SearchView searchView;
    EditText searchEditText;
    SearchManager searchManager;
    /**
     * True while the search bar is open. onBackPressed uses it to clear or close the bar before
     * leaving the screen.
     */
    boolean searchMode = false;
    /**
     * Only compared in onActivityResult, which logs a successful result for this code.
     */
    private int gpsRequestCode = 100;
    /**
     * The share options dialog, recreated by each showShareDialog call and handed to
     * ShareOptionsAdapter so a choice can close it.
     */
    AlertDialog optionsDialog = null;
    /**
     * buildCustomDateRange reads customRange as "yyyy-MM-dd/yyyy-MM-dd". ApplyDateClickListener
     * writes customFromDate and customToDate as "dd MMM yyyy" text and customRangeKey as a
     * "yyyy-MM-dd/yyyy-MM-dd" key. companyHeader heads the PDF, and headerLine1 to headerLine3
     * feed its footer.
     */
    String userId = null, userName = null, currencySymbol = null, customRange = null,
            customFromDate = null, customToDate = null, customRangeKey = null, companyHeader = null,
            headerLine1 = null, headerLine2 = null, headerLine3 = null;
    CompanyRepository companyInfo;
    CompanyDatabaseHelper settings;
    public static String filterCode;
    /**
     * Static, so the chosen period outlives this instance and onCreate applies it again.
     * setDateFilter writes it, and the sort sheet highlights it.
     */
    public static String dateFilterKey = "date";
    /**
     * totalAmount is reset to zero before every load and then summed from getTime() of each loaded
     * row.
     */
    BigDecimal totalAmount, totalBalance;
    SwipeRefreshLayout swipeRefresh;
    DeliveryDao deliveryRepo;
    Context context;
    public static String reportType;
    /**
     * isoDateFormat and dbDateFormat share the "yyyy-MM-dd" pattern, while dayMonthYearFormat and
     * displayDateFormat share "dd MMM yyyy". Month names follow the default locale, so text
     * written with one of these parses back only with the same pattern and locale.
     */
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
    /**
     * Assigned in initViews, so both are null until it runs.
     */
    public SimpleDateFormat displayDateFormat, dbDateFormat;
    ConstraintLayout loadingOverlay;
    TextView totalAmountText, dateRangeText;
    /**
     * fromDate and toDate hold the "dd MMM yyyy" picks from the custom dialog, and an empty string
     * means nothing was picked. formattedStart and formattedEnd hold the last result of
     * formatDateRange.
     */
    String fromDate, toDate, formattedStart;
    int primaryColor;
    FloatingActionButton addFab;
    LinearLayout noDataLayout;
    Button makeNewOrderButton;
    /**
     * Built once in initViews from the user's name, email and mobile lines and reused by every PDF
     * footer.
     */
    StringBuilder footerBuilder;

    /**
     * ApplyDateClickListener sets customRangeValid. It decides whether the custom dialog closes
     * and whether the list reloads for the picked range.
     */
    boolean customRangeValid = false, includeDetails = false;
    /**
     * Holds the adapter handed to PrintManager for the latest print request.
     */
    FilePrintAdapter printAdapter;
    String formattedEnd;

    /**
     * The view is made visible before the 200 ms slide starts, so the animation plays on a shown
     * view.
     */
    private void slideInView(View view){
        Animation slideLeft = AnimationUtils.loadAnimation(this.context, R.anim.slide_left_in);
        slideLeft.setDuration(200);
        slideLeft.setAnimationListener(new Animation.AnimationListener() {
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
        view.startAnimation(slideLeft);
    }

    /**
     * An explicit PdfPCell does not take the table's centered default cell settings. This cell is
     * left-aligned, vertically centered and padded 5 points on the left.
     */
    private void addLeftCell(PdfPTable table, String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value));

        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPaddingLeft(5);


        table.addCell(cell);
    }

    /**
     * Same as addLeftCell, but right-aligned with 5 points of right padding.
     */
    private void addRightCell(PdfPTable table, String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value));

        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPaddingRight(5);


        table.addCell(cell);
    }

    /**
     * dateRange must be "start/end" in "yyyy-MM-dd" form. Earlier tasks are not cancelled.
     * AsyncTask.execute runs them one after another, and the last one to finish sets the list.
     */
    final void loadDeliveriesAsync(String reportType, String dateRange) {
        new LoadDeliveriesTask().execute(reportType, dateRange);
    }

    // Converts the displayed date or "from - to" range into "yyyy-MM-dd/yyyy-MM-dd"
    final String formatDateRange(String dateRange) throws ParseException {
        // Example: "dd MMM yyyy - dd MMM yyyy" becomes "yyyy-MM-dd/yyyy-MM-dd", and a single day
        // gives the same date on both sides. It also stores formattedStart/formattedEnd; it touches
        // no view, as buildPdf runs it off the UI thread. Text that does not match "dd MMM yyyy"
        // throws ParseException.
        String fromAll, toAll;
        // Dates in "dd MMM yyyy" contain spaces but never " - ", so the split gives exactly the
        // two ends.
        if(dateRange.contains(" - ")) {
            String[] dates = dateRange.split(" - ");
            fromAll = dates[0];
            toAll = dates[1];
            formattedStart = dbDateFormat.format(displayDateFormat.parse(fromAll));
            formattedEnd = dbDateFormat.format(displayDateFormat.parse(toAll));
        } else {
            // A single date becomes both ends, giving "yyyy-MM-dd/yyyy-MM-dd" with equal halves.
            formattedStart = dbDateFormat.format(displayDateFormat.parse(dateRange));
            formattedEnd = dbDateFormat.format(displayDateFormat.parse(dateRange));
        }
        return formattedStart + "/" + formattedEnd;
    }

    /**
     * Sets up the date formats, the main and company databases, the views and the footer text.
     * setDateFilter depends on all of these, so this must run first in onCreate.
     */
    private void initViews() {
        footerBuilder = new StringBuilder();
        this.context = this;
        deliveryRepo = new DeliveryDao(this);
        loadingOverlay = findViewById(R.id.back_elevation);
        // primaryColor marks the current period in the sort sheet.
        primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        //============DATABASE INITIALIZATION START  ===============//
        new ApiConfig(context);
        dbHelper = ValdeLixDatabaseHelper.getInstance(this.context);
        dbHelper.getWritableDatabase();
        readableDb = dbHelper.getReadableDatabase();
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        dbDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        findViewById(android.R.id.content);
        //ACTIONBAR
        toolbar = findViewById(R.id.toolbar);
        //RECYCLER VIEW
        recyclerView = findViewById(R.id.recycle_sale_list_dl);
        searchLayout = findViewById(R.id.layout_cus_grp_search_dl);
        closeSearchButton = findViewById(R.id.close_search_btn_dl);
        searchView = findViewById(R.id.search_view_common_dl);
        appBarLayout = findViewById(R.id.app_bar_layout_group_dl);
        ConstraintLayout mainConstraint = findViewById(R.id.constraint_dl);
        addFab = findViewById(R.id.receipt_fab_add_with_receipt_dl);
        //layouts
        noDataLayout = findViewById(R.id.layout_no_data_found_container_dl);
        makeNewOrderButton = findViewById(R.id.btn_saleslist_make_new_salesorder_dl);
        swipeRefresh = findViewById(R.id.swipe_sales_sync_dl);
        totalAmountText = findViewById(R.id.txt_order_total_amt);
        ConstraintLayout totalAmountContainer = findViewById(R.id.conLayout_order_total_amt_container);
        dateRangeText = findViewById(R.id.txt_order_days_denoter);
        deliveries = new ArrayList<>();
        new ArrayList<>();
        new SalesOrderRepository(context);
        // settings reads the user and active-company values from the main database below.
        settings = new CompanyDatabaseHelper(context);
        new ReceiptStore(context);
        new IntentFilter();
        // ================= COMPANY INFO ======================//
        userId = settings.getGuidValue(readableDb); // user guid
        userName = settings.getActiveCid(readableDb);  // company id
        // reportHelper opens the database named for the active company. receiptDb from it supplies
        // the currency symbol and the sales vouchers used by the PDF.
        reportHelper = DbHelper.create(context, settings.getActiveCompanyDb(readableDb));
        receiptDb = reportHelper.getReadableDatabase();
        companyInfo = new CompanyRepository(context);
        // currencySymbol prefixes every amount shown through formatAmount.
        currencySymbol = companyInfo.getActiveCompanyCurrencySymbol(receiptDb);
        settings.getActiveCompanyName(readableDb);
        // companyHeader is built from the two ids read above, using the main database.
        companyHeader = companyInfo.getCompanyAddress(userId, userName, readableDb);
        headerLine1 = settings.getUserName(readableDb);
        headerLine2 = settings.getUserEmailValue(readableDb);
        headerLine3 = settings.getUserMobile(readableDb);
        // Each non-null line is appended with its own newline, so a missing email or mobile leaves
        // no gap or null text in the PDF footer.
        if (headerLine1 !=null) footerBuilder.append(headerLine1).append("\n");
        if (headerLine2 !=null) footerBuilder.append(headerLine2).append("\n");
        if (headerLine3 !=null) footerBuilder.append(headerLine3).append("\n");
    }

    /**
     * Opens or closes the search bar with a circular reveal from a point centered across the bar
     * and one dimension's height below its top. The radius is hypot(cx, cy). For a 1000-pixel-wide
     * bar and a 16-pixel offset, that is hypot(500, 16), about 500.3.
     */
    private void revealSearchBar(final boolean show) {
        final LinearLayout frame = searchLayout;
        int cx = frame.getWidth() / 2;
        int cy = 0 + getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);
        float finalRadius = (float) Math.hypot(cx, cy);
        Animator anim;
        if (show) {
            anim = ViewAnimationUtils.createCircularReveal(frame, cx, cy, 0, finalRadius);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(frame, cx, cy, finalRadius, 0);
        }
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // The status bar turns black while searching and goes back to the dark primary
                // color when closing, each at the start of the animation.
                if (show) {
                    searchEditText.requestFocus();
                    getWindow().setStatusBarColor(
                            ContextCompat.getColor(context, R.color.black));
                } else {
                    getWindow().setStatusBarColor(
                            ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Hiding waits for the shrink to end before making the bar invisible. It then
                // restores the app bar elevation that was dropped to 0 when search opened.
                if (!show) {
                    appBarLayout.setElevation(5);
                    searchLayout.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
        // Showing needs the bar visible before the reveal starts, or the growing circle would not
        // be seen.
        if (show)
            frame.setVisibility(View.VISIBLE);
        anim.start();
    }

    public void onConnectionSuspended(int i) {

    }

    public void onConnected(Bundle connectionHint) {


    }

    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Removes every "-", so a negative sum shows its magnitude. It then formats by whether the
     * text has a decimal part: "-120.50" becomes the symbol, a space and the decimal-formatted
     * "120.50". Null gives the symbol with a formatted zero.
     */
    private String formatAmount(String amount) {
        if (amount != null) {
            if (amount.startsWith("-")) {
                amount = amount.replace("-", "");
            }
            String formattedAmount = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
            return currencySymbol + " " + formattedAmount;
        } else {
            return currencySymbol + " " + AppUtils.formatIntegerAmount("0");
        }
    }

    /**
     * Turns customRange "yyyy-MM-dd/yyyy-MM-dd" into "dd MMM yyyy - dd MMM yyyy". A parse failure
     * is logged and gives null. A null customRange, or one without "/", throws before the try, and
     * the exception leaves setDateFilter.
     */
    private String buildCustomDateRange(){
        String customDate = null;
        String[] finalDate = customRange.split("/");
        String from = finalDate[0];
        String to = finalDate[1];
        try {
            customDate = dayMonthYearFormat.format(isoDateFormat.parse(from)) + " - "
                    + dayMonthYearFormat.format(isoDateFormat.parse(to));
        }catch (Exception ex) {
            AppUtils.logDebug("setCustomDate error?? "+ ex.getMessage());
        }
        AppUtils.logDebug("setCustomDate:: "+customDate);

        return customDate;
    }

    /**
     * A key not listed in the switch leaves the current text unchanged.
     * Reload failures are only logged, and the list keeps its previous contents.
     */
    private void setDateFilter(String current) {
        // Stored before the switch, so even a key with no case becomes the remembered filter.
        dateFilterKey = current;
        // Each case writes the period into dateRangeText. The reload below parses that text back
        // with displayDateFormat, so it must be one "dd MMM yyyy" date or a "from - to" pair of
        // them.
        switch (current) {
            case "date":
                dateRangeText.setText(AppUtils.getTodayFormatted());
                break;
            case "week":
                dateRangeText.setText(AppUtils.getWeekRange());
                break;
            case "month":
                dateRangeText.setText(AppUtils.getMonthToDateRange());
                break;
            case "quarter":
                dateRangeText.setText(AppUtils.getQuarterRange());
                break;
            case "half":
                dateRangeText.setText(AppUtils.getOprPeriod());
                break;
            case "year":
                dateRangeText.setText(AppUtils.getHalfYearRange());
                break;
            case "Lyear":
                dateRangeText.setText(AppUtils.getFinancialYearRange());
                break;
            case "custom":
                // A null from buildCustomDateRange leaves the label empty, which then fails to
                // parse below. That failure is only logged.
                dateRangeText.setText(buildCustomDateRange());
                break;

        } // End Switch

        try {
            // The range is read back from the label, so the loaded list always matches the period
            // the user sees.
            loadDeliveriesAsync(reportType, formatDateRange(dateRangeText.getText().toString()));
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.logDebug("could not continue the task cause " +ex.getMessage());
        }

    }

    /**
     * Shows the period choices in a bottom sheet. Each choice except custom applies its filter and
     * closes the sheet, and custom opens the picker dialog instead.
     */
    private void showSortDialog(final String current) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.alert_date_sort, null);
        dialog.setContentView(view);
        final TextView today = view.findViewById(R.id.dash_alert_txt_today);
        final LinearLayout todayCont = view.findViewById(R.id.dash_alert_lLayout_today);
        final TextView lastWeek = view.findViewById(R.id.dash_alert_txt_week);
        final LinearLayout lWeekCont = view.findViewById(R.id.dash_alert_lLayout_week);
        final TextView month = view.findViewById(R.id.dash_alert_txt_month);
        final LinearLayout mnthCont = view.findViewById(R.id.dash_alert_lLayout_month);
        final TextView quarter = view.findViewById(R.id.dash_alert_txt_quarter);
        final LinearLayout qrterCont = view.findViewById(R.id.dash_alert_lLayout_quarter);
        final TextView half = view.findViewById(R.id.dash_alert_txt_half);
        final LinearLayout hlfCont = view.findViewById(R.id.dash_alert_lLayout_half);
        final TextView year = view.findViewById(R.id.dash_alert_txt_year);
        final LinearLayout yearCont = view.findViewById(R.id.dash_alert_lLayout_year);
        final TextView lastYear = view.findViewById(R.id.dash_alert_txt_lst_year);
        final LinearLayout lstYearCont = view.findViewById(R.id.dash_alert_lLayout_lst_year);
        final TextView custom = view.findViewById(R.id.dash_alert_txt_custom);
        final LinearLayout custCont = view.findViewById(R.id.dash_alert_lLayout_custom);

        // Highlighting and click listeners are set once the sheet is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Highlights the row of the current key in the primary color. A key with no case
                // highlights nothing.
                switch (current) {
                    case "date":
                        today.setTextColor(primaryColor);
                        break;
                    case "week":
                        lastWeek.setTextColor(primaryColor);
                        break;
                    case "month":
                        month.setTextColor(primaryColor);
                        break;
                    case "quarter":
                        quarter.setTextColor(primaryColor);
                        break;
                    case "half":
                        half.setTextColor(primaryColor);
                        break;
                    case "year":
                        year.setTextColor(primaryColor);
                        break;
                    case "Lyear":
                        lastYear.setTextColor(primaryColor);
                        break;
                    case "custom_actionbar":
                        custom.setTextColor(primaryColor);
                        break;

                }
                // Each row applies its key through setDateFilter, which updates the label and
                // starts an asynchronous reload, and then cancels the sheet.
                todayCont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("date");
                        dialog.cancel();
                    }
                });
                lWeekCont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("week");
                        dialog.cancel();
                    }
                });
                mnthCont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("month");
                        dialog.cancel();
                    }
                });

                qrterCont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("quarter");
                        dialog.cancel();
                    }
                });
                hlfCont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("half");
                        dialog.cancel();
                    }
                });
                yearCont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("year");
                        dialog.cancel();
                    }
                });
                lstYearCont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("Lyear");
                        dialog.cancel();
                    }
                });
                custCont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker is a separate AlertDialog, so the sheet is cancelled after
                        // opening it.
                        showCustomDatePicker();
                        dialog.cancel();
                    }
                });
            }
        });

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    public void showCustomDatePicker() {

        // Cleared on each opening so picks from an earlier dialog do not carry over. The tab and
        // done listeners treat the empty string as not picked, and they call equals on it, so it
        // must not be null.
        fromDate = "";
        toDate = "";

        final View dialogLayout = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(DeliveredList.this.context);
        builderSingle.setView(dialogLayout);

        // This local format is "yyyy-MM-dd" and shadows the field. The constructor below receives
        // it as isoDateFormat, while fromDf ("dd MMM yyyy") is passed as displayDateFormat.
        SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat fromDf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        final LinearLayout dateAllCont = dialogLayout.findViewById(R.id.llo_date_all_container);
        final LinearLayout dateContainer = dialogLayout.findViewById(R.id.llo_date_container);

        final TextView assignTxtFrom = dialogLayout.findViewById(R.id.txt_assign_date);
        final TextView assignTxtTo = dialogLayout.findViewById(R.id.txt_assign_date1);

        final Button btnFrom = dialogLayout.findViewById(R.id.btn_alt_from);
        final Button btnTo = dialogLayout.findViewById(R.id.btn_alt_to);

        final FloatingActionButton btnDone = dialogLayout.findViewById(R.id.btn_all_okay);
        final DatePicker datePickerFrom = dialogLayout.findViewById(R.id.date_Picker_from);
        final DatePicker datePickerTo = dialogLayout.findViewById(R.id.date_picker_to);
        final ConstraintLayout dateFromCont = dialogLayout.findViewById(R.id.date_from);
        final ConstraintLayout dateToCont = dialogLayout.findViewById(R.id.date_to);
        // The dialog opens on the From panel. ToTabClickListener swaps to To only after a From
        // date is picked.
        dateFromCont.setVisibility(View.VISIBLE);
        dateToCont.setVisibility(View.GONE);
        final AlertDialog dialog = builderSingle.create();


        CustomDateDialogListener listener = new CustomDateDialogListener(DeliveredList.this,
                datePickerFrom, fromDf, displayDateFormat, dateAllCont, dateContainer, assignTxtFrom,
                datePickerTo, assignTxtTo, btnDone, dialog, btnFrom, btnTo, dateFromCont, dateToCont);
        // CustomDateDialogListener attaches the listeners in onShow. Outside touches are ignored,
        // and a done press with a valid range cancels the dialog.
        dialog.setOnShowListener(listener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }

    /**
     * Matches the query as a case-insensitive substring of getNumber over the full loaded list,
     * lowercased with the default locale. An empty query keeps every row with a non-null number,
     * and rows with a null number never match. adapter is null until the first load finishes, so
     * this needs a completed load.
     */
    public void filterBySearch(String convertedText) {
        convertedText = convertedText.toLowerCase();
        final ArrayList<ReminderRow> finalList = new ArrayList<>();

        for (ReminderRow item : deliveries) {
            // checking if the entered string matched with any item of our recycler view.
            if (item.getNumber() != null)
                if (item.getNumber().toLowerCase().contains(convertedText)) {

                    finalList.add(item);
                }
        }

        // updateList copies the matches, so deliveries stays complete and clearing the query
        // brings every row back.
        adapter.updateList(finalList);
    }

    /**
     * Loads one period. onPreExecute shows the overlay and zeroes the totals on the UI thread, and
     * doInBackground queries and builds the adapter off it. onPostExecute then installs the
     * adapter, toggles the empty state and sums the total.
     */
    class LoadDeliveriesTask extends AsyncTask<String, Void, DeliveryAdapter> {
        String startDate = null, endDate = null;

        @Override
        protected void onPreExecute() {
            loadingOverlay.setVisibility(View.VISIBLE);
            totalAmount = new BigDecimal("0");
            totalBalance = new BigDecimal("0");
        }

        @Override
        protected DeliveryAdapter doInBackground(String... values) {
            // values[1] must hold "start/end", and text without "/" throws here, on the background
            // thread.
            String dateRange = values[1];
            String[] dates = dateRange.split("/");
            startDate = dates[0];
            endDate = dates[1];
            ArrayList<ReminderRow> loaded = deliveryRepo.getDeliveryItems(readableDb, userId, userName,
                    startDate, endDate);
            // The adapter is built off the UI thread, which includes loading its font asset.
            return new DeliveryAdapter(loaded, context, recyclerView, readableDb, userId, userName, filterCode);
        }

        /**
         * With no rows, the no-data layout is shown above the emptied list.
         */
        @Override
        protected void onPostExecute(DeliveryAdapter adapter) {
            // The new adapter replaces the previous one. Rows narrowed by a search are replaced by
            // the full new result, even if query text is still in the search box.
            loadingOverlay.setVisibility(View.GONE);
            DeliveredList.this.adapter = adapter;
            // deliveries and the new adapter share one list object until a search gives the
            // adapter a copy.
            deliveries = adapter.items;
            recyclerView.setAdapter(adapter);
            if (deliveries.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }

            if (deliveries != null && deliveries.size() > 0) {
                for (int i = 0; i < deliveries.size(); i++) {
                    ReminderRow item = deliveries.get(i);
                    // getTime() must be numeric text. Rows of "100" and "25.50" give 125.50, which
                    // formatAmount then shows with the currency symbol.
                    totalAmount = totalAmount.add(new BigDecimal(item.getTime()));
                }
            }


            totalAmountText.setText(formatAmount(String.valueOf(totalAmount)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check if the request is for GPS and if the result is OK
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == gpsRequestCode) {
                // GPS TURNED ON
                Log.e("TI", "GPS TURNED ON");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In search mode, the first back press clears the query, which refilters to the full list.
        // The next one closes the bar.
        if (searchMode) {
            if (!searchEditText.getText().toString().equals("")) {
                searchEditText.setText("");
            } else {
                searchMode = false;
                revealSearchBar(false);
            }
        } else {
            // Outside search, it opens WorkingActivity with fragmentCategory "1" and does not call
            // super, so this activity is not finished here.
            startActivity(new Intent(context, WorkingActivity.class)
                    .putExtra( "fragmentCategory", "1"));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_delivered_list);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // initViews needs the layout set above. It must come before setDateFilter, which uses its
        // formats and databases.
        initViews();

        loadingOverlay.setVisibility(View.GONE);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Delivered List");
        // Applies the remembered period and starts the first load.
        setDateFilter(dateFilterKey);
        // Starts invisible so that revealSearchBar can show it.
        searchLayout.setVisibility(View.INVISIBLE);
        searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The search icon is removed from its parent layout, leaving the text field and close
        // button.
        ImageView searchMagIcon = searchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup) searchMagIcon.getParent()).removeView(searchMagIcon);
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        // Set Hint and TextColor for the SearchView EdiText
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(context, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        searchView.findViewById(R.id.search_plate)
                .setBackgroundColor(getResources().getColor(android.R.color.transparent));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener
                () {
            @Override
            public boolean onQueryTextChange(String query) {
                // Every text change refilters at once. Submitting returns false and leaves the
                // handling to SearchView.
                if (query != null) {
                    filterBySearch(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        // Clearing the text goes through the query listener, so the full list is restored before
        // the bar hides.
        closeSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchMode = false;
                searchEditText.setText("");
                revealSearchBar(false);
            }
        });
        // The list's own size does not depend on its adapter contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Every row gets a 15px margin at bottom, left and right. A top margin is added only when
        // parent.getChildAdapterPosition(view) returns 0.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration
                () {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = 15;
                outRect.left = 15;
                outRect.right = 15;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 15;
                }
            }
        });


        // Both the empty-state button and the add button open ListOfCustomersToDelivery with a
        // fade.
        makeNewOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ListOfCustomersToDelivery.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ListOfCustomersToDelivery.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Only stops the refresh indicator. Pulling down does not reload the list.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }

            }
        });

    }

    /**
     * Shows each ReminderRow. getNumber() is the name line, and getDescription() (vch_no) and getDetails() form
     * the "No : ... | date" line. The font asset is loaded on every construction, and
     * Typeface.createFromAsset throws if the asset is missing.
     */
    public class DeliveryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        public Typeface typeface;
        /**
         * dateTimeFormat and displayFormat convert each row's getDetails() from a full timestamp
         * to a short day.
         */
        SimpleDateFormat dateTimeFormat, displayFormat;
        ArrayList<ReminderRow> items;

        public DeliveryAdapter(ArrayList<ReminderRow> items, Context context, RecyclerView recycler,
                               SQLiteDatabase database, String userId, String userName, String filterCode) {
            this.items = items;
            this.context = context;
            new ApiConfig(context);
            new SalesRepository(context);
            new SalesOrderRepository(context);
            dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            displayFormat = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
            typeface = Typeface.createFromAsset(context.getAssets(), "Quicksand Bold-use.otf");

        }

        /**
         * Converts "yyyy-MM-dd HH:mm:ss" to "dd MMM yy". On a ParseException it returns null,
         * which the row text then shows as null.
         */
        private String formatDate(String date) {
            String formattedDate = null;
            try {
                formattedDate = displayFormat.format(dateTimeFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
                return formattedDate;
            }
            return formattedDate;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ReminderRow customerAdapter = items.get(position);
            if (holder instanceof DeliveryViewHolder) {
                DeliveryViewHolder customerRow = (DeliveryViewHolder) holder;
                customerRow.nameText.setText(customerAdapter.getNumber());
                customerRow.nameText.setTypeface(typeface);
                // The row text is "No : " plus the description, a separator and the short date.
                // The status icon is the checked image for every row.
                customerRow.dcNoText.setText("No : " + customerAdapter.getDescription() + " | " + formatDate(customerAdapter.getDetails()));
                customerRow.syncStatus.setImageResource(R.drawable.qual_checked);


            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without attaching to the parent, as RecyclerView attaches them
            // itself.
            View saleListView = LayoutInflater.from(context).inflate(R.layout.item_delivered_cus_list_adapter, parent, false);
            return new DeliveryViewHolder(saleListView);
        }

        /**
         * Copies the given rows into a new list, so later changes to the caller's list do not
         * reach the adapter, and then redraws every row.
         */
        public void updateList(ArrayList<ReminderRow> listItems) {
            this.items = new ArrayList<>();
            this.items.addAll(listItems);
            notifyDataSetChanged();
        }

        public class DeliveryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView nameText, dcNoText;
            ImageView syncStatus;

            public DeliveryViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.txt_dl_cus_name);
                dcNoText = itemView.findViewById(R.id.txt_dl_cus_dcno);
                syncStatus = itemView.findViewById(R.id.img_sync_status_dl);
            }

            @Override
            public void onClick(View v) {

            }
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.search, menu);
        getMenuInflater().inflate(R.menu.filter, menu);
        menuInflater.inflate(R.menu.share_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home goes through onBackPressed, so an open search bar is cleared or closed first.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_search) {
            // Expands the SearchView and sets the app bar elevation to 0 while the bar is open.
            // revealSearchBar restores 5 when the bar closes.
            searchView.setIconified(false);
            searchView.setIconifiedByDefault(false);
            searchEditText.setHint("Search Name...");
            appBarLayout.setElevation(0);
            searchMode = true;
            revealSearchBar(true);
            return true;
        } else if (item.getItemId() == R.id.menu_sort) {
            String current;
            current = dateFilterKey;
            showSortDialog(current);
        } else if (item.getItemId() == R.id.menu_share) {
            showShareDialog();
        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }

    /**
     * Builds the share options dialog from AppUtils.getBillReportOptions. The header starts
     * invisible and slides in once the dialog shows.
     */
    public void showShareDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        final View dialogView = LayoutInflater.from(context).inflate(R.layout.show_options_layout, null);
        RecyclerView list = dialogView.findViewById(R.id.rcv_list_options);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(context));
        ArrayList<RecordItem> optionsList = new ArrayList<>();
        optionsList = AppUtils.getBillReportOptions();
        final ConstraintLayout container = dialogView.findViewById(R.id.cnst_options_container_head);
        container.setVisibility(View.INVISIBLE);
        TextView title = dialogView.findViewById(R.id.txt_head_title);

        dialogBuilder.setView(dialogView);
        optionsDialog = dialogBuilder.create();
        title.setTextSize(15);
        title.setText("Share Details With");

        final ArrayList<RecordItem> optionsListFinal = optionsList;
        // The adapter gets the dialog and header so a choice can slide the header out and then
        // close the dialog.
        ShareOptionsAdapter optionsListAdapter = new ShareOptionsAdapter(context, optionsListFinal, optionsDialog, container);
        list.setAdapter(optionsListAdapter);

        optionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                slideInView(container);
            }
        });
        // The window background is transparent and outside touches do not cancel, so the dialog
        // closes through hideWithAnimation.
        optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        optionsDialog.setCanceledOnTouchOutside(false);
        optionsDialog.show();

    }

    public class ShareOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        ArrayList<RecordItem> options;
        AlertDialog optionDialog;
        ConstraintLayout header;

        public ShareOptionsAdapter(Context context, ArrayList<RecordItem> items, AlertDialog optionDialog, ConstraintLayout header) {
            this.context = context;
            this.options = items;
            this.optionDialog = optionDialog;
            this.header = header;
        }

        /**
         * Hides the header at once and plays the 200 ms slide-out. When it ends, it cancels the
         * dialog if that is still showing.
         */
        private void hideWithAnimation(View view, Context context, final AlertDialog dialog) {
            Animation slideLeftOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
            slideLeftOut.setDuration(200);
            slideLeftOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.setVisibility(View.GONE);
            view.startAnimation(slideLeftOut);
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RecordItem info = options.get(position);
            if (holder instanceof OptionViewHolder) {
                OptionViewHolder viewHolder = (OptionViewHolder) holder;
                viewHolder.captionText.setText(info.getTitle());
                viewHolder.optionContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getCount() picks the action: 3 only closes, 2 exports the summary PDF
                        // and 1 the detailed one. Both exports pass print as false, so the result
                        // opens in PdfViewer. The export starts while the close animation runs.
                        if (info.getCount() == 3) {
                            hideWithAnimation(header, context, optionDialog);
                        } else if (info.getCount() == 2) {
                            hideWithAnimation(header, context, optionDialog);
                            new PdfShareTask(false, false).execute();

                        } else if (info.getCount() == 1) {
                            hideWithAnimation(header, context, optionDialog);
                            new PdfShareTask(false, true).execute();
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.show_options_layout_adapter, parent, false);
            return new OptionViewHolder(view);
        }

        private class OptionViewHolder extends RecyclerView.ViewHolder {
            LinearLayout optionContainer;
            TextView captionText;

            public OptionViewHolder(View itemView) {
                super(itemView);
                captionText = itemView.findViewById(R.id.txt_options_caption);
                optionContainer = itemView.findViewById(R.id.llo_crm_options_container);
            }
        }
    }

    /**
     * Builds the delivery register PDF off the UI thread and opens it for viewing or printing.
     * print selects the print path in onPostExecute, and detailed selects whether rows are checked
     * against sales vouchers in buildPdf.
     */
    public class PdfShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {
        String filePath = null, voucherNo = null, dateRangeLabel = null;
        boolean printRequested = false, detailed = false;

        public PdfShareTask(boolean print, boolean detailed) {
            new ArrayList<>();
            this.printRequested = print;
            this.detailed = detailed;
        }

        @Override
        protected void onPreExecute() {
            totalAmountText.getText().toString();   //Get Total amount
            // The label is read here on the UI thread because buildPdf runs in the background and
            // only uses this copy.
            dateRangeLabel = dateRangeText.getText().toString(); // get date segment
        }

        /**
         * Turns a "yyyy-MM-dd" prefix into "dd MMM yy". parse(String) ignores trailing text, so a
         * "yyyy-MM-dd HH:mm:ss" value works too. Null or unparsable input yields "-- | --".
         */
        private String formatDateCell(String isoDate) {
            String formatted = "-- | --";
            if (isoDate != null) {
                try {
                    Date parsedDate = isoDateFormat.parse(isoDate);
                    formatted = shortDateFormat.format(parsedDate);
                } catch (ParseException e) {
                    AppUtils.logDebug("could not parse the date cause " + e.getMessage());
                }
            }
            return formatted;
        }

        private String buildPdf(ArrayList<ReminderRow> deliveries) {
            String[] dateSegment = null;
            String initialDate = null, finalDate = null;

            try {
                // A ParseException is only printed, leaving initialDate and finalDate null for the
                // queries below.
                dateSegment = formatDateRange(dateRangeLabel).split("/");

                initialDate = dateSegment[0];
                finalDate = dateSegment[1];
            } catch (ParseException e) {
                e.printStackTrace();
            }

            File file = null;
            try {
                // Reports go into a "tishare" directory at the external storage root, which is
                // created one level deep if missing.
                File path = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!path.exists()) {
                    path.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault());
                String timeStamp = dateFormat.format(date);
                String reportName = "Delivery Register";
                if (reportName.contains(".")) {
                    reportName = reportName.replace(".", "-");
                }
                // The name is fixed, so each export overwrites the previous report file.
                file = new File(path, reportName + ".pdf");
                voucherNo = "Delivery Register";
                // try-with-resources closes the stream whether or not writing succeeds.
                try (FileOutputStream fOut = new FileOutputStream(file)) {

                    Document document = new Document(PageSize.A4);
                    PdfWriter writer = PdfWriter.getInstance(document, fOut);

                    document.open();


                    Date currentDate = new Date();
                    SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                    SimpleDateFormat dft = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                    // The company address is set centered at 10 points, followed by the title and
                    // the period shown on screen.
                    Paragraph companyEx = new Paragraph(companyHeader + "\n\n");
                    companyEx.setAlignment(Element.ALIGN_CENTER);
                    Font fontCompanyName = new Font();
                    fontCompanyName.setSize(10);
                    companyEx.setFont(fontCompanyName);
                    document.add(companyEx);

                    Paragraph headerP = new Paragraph("Delivery Register" + "\n" + dateRangeLabel);
                    headerP.setAlignment(Element.ALIGN_CENTER);
                    Font header = new Font();
                    header.setSize(10);
                    headerP.setFont(header);
                    document.add(headerP);

                    PdfContentByte cb = writer.getDirectContent();
                    CMYKColor cmykColored = new CMYKColor(0.0f, 0.0f, 0.0f, 1.0f);

                    cb.setColorStroke(cmykColored);
                    // Draws a border 36 points in from each edge of the A4 page, which is 595 by
                    // 842 points: x runs from 36 to 559 and y from 36 to 806. It goes on the
                    // current page at this point, which is the first one.
                    cb.moveTo(36, 806);
                    cb.lineTo(36, 36);
                    cb.lineTo(559, 36);
                    cb.lineTo(559, 806);
                    cb.closePathStroke();
                    PdfPTable table = null;
                    // Sales vouchers for the same range, used only in detailed mode to mark each
                    // bill as delivered or not.
                    ArrayList<ReminderRow> bills = deliveryRepo.getSalesVouchers(settings, receiptDb, readableDb,
                            "all", initialDate, finalDate);

                    // True only for a non-null, non-empty voucher list. In detailed mode it
                    // chooses between voucher rows and delivery rows.
                    boolean isBillsAVAILABLES = bills != null && bills.size() > 0;
                    if (includeDetails) {
                        table = new PdfPTable(5);
                        table.setWidthPercentage(100);
                        PdfPCell cell = table.getDefaultCell();
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        // Relative widths sum to 665, so Particulars gets 235/665 of the table,
                        // about 35%.
                        table.setWidths(new int[]{80, 110, 235, 135, 105});
                        table.setPaddingTop(10);

                        // The header cells use the default cell and are centered.
                        table.addCell("Sno");
                        table.addCell("Date");
                        table.addCell("Particulars");
                        table.addCell("Ref.No");
                        table.addCell("Delivered");
                    } else {

                        table = new PdfPTable(5);
                        table.setWidthPercentage(100);
                        PdfPCell cell = table.getDefaultCell();
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        table.setWidths(new int[]{80, 110, 235, 135, 105});
                        table.setPaddingTop(10);

                        table.addCell("Sno");
                        table.addCell("Date");
                        table.addCell("Particulars");
                        table.addCell("Ref.No");
                        table.addCell("Delivered");
                    }
                    AppUtils.logDebug("isBillsAVAILABLES:: " + isBillsAVAILABLES);
                    //generate receipts lines
                    if (detailed) {
                        // Each bill counts as delivered if any delivery has the same reference
                        // (bill getUser vs delivery getDescription) and the same getNumber. The first
                        // match wins. A date match is only logged and does not change "Yes". A
                        // null getUser or getNumber on a bill throws, and the outer catch then
                        // abandons the PDF.
                        if (isBillsAVAILABLES) {
                            for (int i = 0; i < bills.size(); i++) {
                            int count = i + 1;
                                ReminderRow bill = bills.get(i);
                                // The serial number goes through the default cell, so it is
                                // centered while the other cells are left-aligned.
                                table.addCell(String.valueOf(count));
                                boolean isSameDate = false;
                                boolean found = false;
                                for (int j = 0; j < deliveries.size(); j++) {
                                    ReminderRow delivery = deliveries.get(j);
                                    if (bill.getUser().equals(delivery.getDescription()) && bill.getNumber().equals(delivery.getNumber())
                                            && bill.getDescription().equals(delivery.getDetails())) {
                                        isSameDate = true;
                                        found = true;
                                        break;
                                    } else if(bill.getUser().equals(delivery.getDescription()) && bill.getNumber().equals(delivery.getNumber())
                                            ){
                                        isSameDate = false;
                                        found = true;
                                        break;
                                    }
                                }
                                AppUtils.logDebug("isSameDate:: " + isSameDate);
                                //DATE
                                addLeftCell(table, formatDateCell(bill.getDescription()));
                                //NAME
                                addLeftCell(table, bill.getNumber());
                                //REF NO
                                addLeftCell(table, bill.getUser());
                                //DELIVERED
                                addLeftCell(table, found ? "Yes": "No" );
                            }
                        } else {
                            // With no vouchers in range, detailed mode lists the loaded deliveries
                            // the same way summary mode does.
                            for (int i = 0; i < deliveries.size(); i++) {
                                int count = i + 1;
                                ReminderRow delivery = deliveries.get(i);
                                table.addCell(String.valueOf(count));
                                //DATE
                                addLeftCell(table, formatDateCell(delivery.getDetails()));
                                //NAME
                                addLeftCell(table, delivery.getNumber());
                                //REF NO
                                addLeftCell(table, delivery.getDescription());
                                //DELIVERED
                                addRightCell(table, "yes");
                            }
                        }
                    } else {

                        // Summary mode: one row per loaded delivery, using getDetails as the date
                        // and getDescription as the reference.
                        for (int i = 0; i < deliveries.size(); i++) {
                            int count = i + 1;
                            ReminderRow delivery = deliveries.get(i);
                            table.addCell(String.valueOf(count));
                            //DATE
                            addLeftCell(table, formatDateCell(delivery.getDetails()));
                            //NAME
                            addLeftCell(table, delivery.getNumber());
                            //REF NO
                            addLeftCell(table, delivery.getDescription());
                            //DELIVERED
                            addRightCell(table, "yes");
                        }
                    }
                    // A blank paragraph goes before and after the table to space it from the
                    // heading and the totals.
                    Paragraph spacerP = new Paragraph("\n");
                    spacerP.setAlignment(Element.ALIGN_LEFT);
                    document.add(spacerP);

                    document.add(table);
                    document.add(spacerP);

                    // The totals come from fresh count queries for the range, not from the table
                    // rows: deliveries first, then sales vouchers.
                    Paragraph totalDCP = new Paragraph("Total Delivery : " +
                            deliveryRepo.countDeliveries(readableDb, "all", initialDate, finalDate) +
                            " / " + deliveryRepo.countSalesVouchers(settings, receiptDb, readableDb, "all", initialDate, finalDate) + "\n");
                    totalDCP.setAlignment(Element.ALIGN_LEFT);
                    document.add(totalDCP);

                    // footerBuilder is created in initViews, so the Regards block is added with
                    // whatever user lines were found.
                    if (footerBuilder != null) {
                        Paragraph footerLines = new Paragraph("Regards,\n" + footerBuilder + "\n");
                        footerLines.setAlignment(Element.ALIGN_LEFT);
                        document.add(footerLines);
                    }
                    // Stamped with the current time on a 12-hour clock with an AM/PM marker.
                    Paragraph footerBreak = new Paragraph("Date: " + df.format(currentDate) + " - " + dft.format(currentDate) + "\n\n");
                    footerBreak.setAlignment(Element.ALIGN_LEFT);
                    document.add(footerBreak);

                    // Closing the document writes out the PDF, and the try-with-resources then
                    // closes the stream.
                    document.close();
                    AppUtils.logDebug("file created");


                } catch (Exception ex) {
                    // Write errors are logged and no path is returned.
                    AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + ex.getMessage());
                    file = null;
                }
            } catch (Exception ex) {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + ex.getMessage());
            }
            // A null here makes doInBackground return null, which onPostExecute reports with a
            // toast.
            return file != null ? file.getPath() : null;
        }

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... arrayLists) {
            // Exports the full loaded list, not the rows left after a search filter.
            String pdfpath = buildPdf(deliveries);
            if (pdfpath == null) return null;
            Intent sendIntent = new Intent(Intent.ACTION_SEND);

            // On Android N and later, the file is shared as a FileProvider content URI with read
            // and write grants, and earlier versions use a file URI. With no loaded rows, the
            // intent carries no type or stream.
            if (deliveries != null && deliveries.size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sendIntent.setType("application/pdf");
                    File imageFile = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // Takes the file name from the path, then re-roots it under "tishare". The
                    // authority string must match the FileProvider declared for the app.
                    File finalFile = new File(imageFile, new File(pdfpath).getName());
                    sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                            "com.valdelix.fileprovider", finalFile));
                    sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    if (pdfpath != null) {
                        File file = new File(pdfpath);
                        sendIntent.setType("application/pdf");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                }
            }
            // filePath is kept for onPostExecute, which prints or displays this file.
            filePath = pdfpath;
            return sendIntent;
        }

        @Override
        protected void onPostExecute(Intent sendIntent) {


            // The send intent is only checked: it must be non-null and resolvable, and it is never
            // started. The PDF is then printed through FilePrintAdapter or opened in PdfViewer
            // with its path and a dot-free vch_no.
            if (null != sendIntent && sendIntent.resolveActivity(getPackageManager()) != null) {
                if (printRequested) {
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    try {
                        printAdapter = new FilePrintAdapter(context, filePath);
                        printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
                    } catch (Exception ex) {
                        // Print failures are only logged.
                        AppUtils.logDebug("why error?? " + ex.getMessage());
                    }
                } else {
                    startActivity(new Intent(context, PdfViewer.class)
                            .putExtra("my_path", filePath)
                            .putExtra("vch_no", (voucherNo.contains(".")) ? voucherNo.replace(".", "") : voucherNo));
                }
            } else {
                // Reached when the PDF could not be written or no app handles the share intent.
                AppUtils.showToast(context, "You may not have proper data to share !!!");
            }
        }
    }

}
