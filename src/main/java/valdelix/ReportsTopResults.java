/*
 * Shows a ranked report for one category over one period, with name filtering, in-place sorting, a
 * row-count menu and PDF sharing. The category is the spinner's text, lowercased. Rows are loaded
 * through TopReports.getReport on a background AsyncTask and listed in a RecyclerView. onCreate
 * runs initViews and picks a first period from the latest voucher date; loadByPeriod then writes
 * that period as text into dateRangeText and calls executeLoad. LoadReportTask turns the label, or
 * a "yyyy-MM-dd/yyyy-MM-dd" custom range, back into yyyy-MM-dd bounds, so a period's label must be
 * written before its load starts.
 */
package valdelix;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.valdelix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import valdelix.adapters.TopReportsAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.data.TopReports;

public class ReportsTopResults extends AppCompatActivity implements NetworkReceiver.ConnectionListener {
    /**
     * Row limit sent as the second argument of getReport and shown in the header: "5", "10", "20",
     * "30" or "all".
     */
    public static String topCount = "5";
    /**
     * Key of the active period: "date", "week", "month", "quarter", "half", "year", "Lyear" or
     * "custom". It picks the label method in loadByPeriod and decides how getFromDate and
     * getToDate read the label. The spinner and row-count handlers pass it as the period, and it
     * chooses the highlighted row in the sort sheet.
     */
    public static String periodType = "year";
    /**
     * Display-format start date ("dd MMM yyyy") written by setYearRange and setLastYearRange
     * before they build the label.
     */
    public static String periodStart;
    /**
     * yyyy-MM-dd lower bound of the latest load, written by LoadReportTask just before it calls
     * getReport; toDate below is the matching upper bound.
     */
    public static String fromDate;
    public static String toDate;
    /**
     * Rows returned by the latest getReport call. The sort handlers reorder this list in place,
     * filterReports searches it, shareReport writes it to the PDF, and LoadReportTask.onPreExecute
     * clears it before the next load.
     */
    public static ArrayList<ReminderRow> reportItems;
    /**
     * Bundle passed to the most recent onCreate, kept in a static field.
     */
    public static Bundle savedInstanceState;
    /**
     * Set true by the loads started from onCreate and cleared when a LoadReportTask finishes.
     * While it is true, the spinner's selection listener starts no load, so a selection callback
     * that arrives during the first load does not request the same report a second time.
     */
    public static boolean firstHit;
    /**
     * The selected entry, lowercased, is the report type sent to getReport. Its exact text also
     * chooses the PDF table layout and whether the item sort option is visible.
     */
    public static AppCompatSpinner categorySpinner;
    /**
     * dateRangeText holds the period as "dd MMM yyyy" or "dd MMM yyyy - dd MMM yyyy". getFromDate
     * and getToDate parse that text back into bounds, so any other format written here breaks
     * range loading. categoryDenoter names the kind of period.
     */
    public static TextView headerText, dateRangeText, categoryDenoter;
    public static TextView headerDenoteTopReport;
    View sheetView;
    /**
     * Replaced by every LoadReportTask and null until the first doInBackground has run;
     * filterReports and the sort handlers check it before use.
     */
    public TopReportsAdapter reportAdapter = null;
    /**
     * True while the revealed search bar is shown; a back press then closes the bar instead of
     * leaving the screen.
     */
    boolean searchOpen = false;
    String fromDateStr = null;
    String toDateStr = null;
    CompanyRepository reportHelper;
    CompanyDatabaseHelper reportQueries;
    TopReports serverApi;
    ValdeLixDatabaseHelper dbHelper;
    SettingsDao settingsStore;
    /**
     * Latest voucher date from serverApi.getMaxVchDate, expected as yyyy-MM-dd, because onCreate
     * splits it on "-" and reads the month from the second part.
     */
    String voucherDate;
    /**
     * Financial year label from AppUtils.getFinancialYearLabel; onCreate narrows " - " to "-" so
     * split("-") yields the start and end years.
     */
    String financialYear;
    String customFromDate;
    String customToDate;
    String customRange = null;
    /**
     * Assigned only in initViews, to the moment the screen is built. Quarter and half-year labels
     * are chosen by it, and getToDate formats it for the "date" and "custom" periods.
     */
    Date selectedDate;
    /**
     * Created in initViews; setYearRange and setLastYearRange read today's month from it.
     */
    Calendar calendar;
    /**
     * The default locale's short date-time format; applyHalfYear formats and re-parses the
     * half-year bounds with it.
     */
    DateFormat dateFormat;
    ConstraintLayout reportLayout;
    LinearLayout noDataLayout;
    RecyclerView reportsList;
    ProgressBar progressBar;
    LoadReportTask loadTask;
    /**
     * readDb and writeDb belong to the main app database; companyReadDb belongs to the active
     * company's own database, opened in initViews.
     */
    SQLiteDatabase readDb, writeDb, companyReadDb;
    DbHelper companyDbHelper;
    LinearLayout noNetworkLayout, searchLayout;
    ImageView closeSearchButton;
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    boolean rangeValid = false;
    /**
     * Custom range as "yyyy-MM-dd/yyyy-MM-dd". onCreate sets it when the first load falls outside
     * the current year, and setCustomDateText and LoadReportTask split it on "/".
     */
    String customRangeText = null;
    String companyCode;
    String companyName;
    /**
     * Company setting printed as the PDF signature; null or "0" makes the PDF print a regards line
     * with the company name instead.
     */
    String defaultSignature = null;
    /**
     * Company setting: "1" leaves the footer paragraph out of the PDF, while null or any other
     * value keeps it.
     */
    String removeDefaultFooter = null;
    /**
     * Currency symbol of the active company, handed to each new TopReportsAdapter.
     */
    String reportTitle = null;
    /**
     * Company address text from getCompanyAddress, centred at the top of the PDF.
     */
    String reportHeading = null;
    NetworkReceiver networkReceiver;
    /**
     * itemSortMenu is the second entry of the sort submenu and defaultSortMenu the first. The
     * spinner listener shows itemSortMenu only for ItemSold and ItemPurchase.
     */
    MenuItem itemSortMenu, defaultSortMenu;
    /**
     * displayDateFormat ("dd MMM yyyy") is used for labels, and storageDateFormat ("yyyy-MM-dd")
     * for the bounds sent to getReport.
     */
    public SimpleDateFormat displayDateFormat;
    public SimpleDateFormat storageDateFormat;

    EditText etSearch;
    SearchView search;
    AppBarLayout actionbar;
    SearchManager searchManager;
    /**
     * Active company name, printed after "Regards," when no signature setting applies.
     */
    String regards;

    /**
     * Finds the views and opens the data sources, so setContentView must have run first. The steps
     * are ordered by dependency. companyCode and companyName come from the main database and feed
     * the address lookup and the later settings reads. getActiveCompanyDb names the database that
     * DbHelper opens, and the currency symbol is read from that company database.
     */
    private void initViews() {
        reportHelper = new CompanyRepository(this);
        reportQueries = new CompanyDatabaseHelper(this);

        categorySpinner = findViewById(R.id.spinner_show_reports_category);
        headerText = findViewById(R.id.txt_header);

        progressBar = findViewById(R.id.con_progress);
        // The progress bar stays hidden until a LoadReportTask shows it.
        progressBar.setVisibility(View.GONE);

        headerDenoteTopReport = findViewById(R.id.txt_header_denote_topreport);
        dateRangeText = findViewById(R.id.txt_sort_denoter);
        categoryDenoter = findViewById(R.id.txt_cate_denoter);
        reportsList = findViewById(R.id.recycler_reports_top_customers);
        searchLayout = findViewById(R.id.layout_reports_search);
        closeSearchButton = findViewById(R.id.close_search_btn_reports);
        search = findViewById(R.id.search_view_common_reports);
        actionbar = findViewById(R.id.actionbar_reports);
        noNetworkLayout = findViewById(R.id.llo_net_connection);
        reportLayout = findViewById(R.id.cons_layout_report);
        /*Null layout*/
        noDataLayout = findViewById(R.id.layout_no_data_found_container_top_report);
        // Starts as an empty list, so filterReports and shareReport have a list to work on before
        // the first load finishes.
        reportItems = new ArrayList<ReminderRow>();
        selectedDate = new Date();
        calendar = Calendar.getInstance();
        dateFormat = DateFormat.getInstance();
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        storageDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        /*get db instance*/
        serverApi = new TopReports(this);
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        settingsStore = new SettingsDao(this);

        //getting guid value
        companyCode = reportQueries.getGuidValue(readDb);
        regards = reportQueries.getActiveCompanyName(readDb);
        companyName = reportQueries.getActiveCidForDb(readDb, writeDb);

        reportHeading = reportHelper.getCompanyAddress(companyCode, companyName, readDb);
        companyDbHelper = DbHelper.create(this, reportQueries.getActiveCompanyDb(readDb));
        companyReadDb = companyDbHelper.getReadableDatabase();

        reportTitle = reportHelper.getActiveCompanyCurrencySymbol(companyReadDb);
    }

    /**
     * Reveals the search bar (show true) or hides it with a circular animation. The circle is
     * centred at half the bar's width, at a height taken from a dimension resource. The radius is
     * the distance from that centre to a top corner: for a 1000 px bar and a 16 px height it is
     * hypot(500, 16), about 500.3 px. etSearch must already be found, because the start callback
     * focuses it.
     */
    private void animateSearchBar(final boolean show) {
        int w = searchLayout.getWidth() / 2;
        int h = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);

        float fw = w;
        float finalRadius = (float) Math.hypot(fw, h);

        Animator anim = null;
        if (show) {
            anim = ViewAnimationUtils.createCircularReveal(searchLayout, w, h, 0, finalRadius);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(searchLayout, w, h, finalRadius, 0);
        }

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // At the start, showing focuses the text field and turns the status bar black;
                // hiding restores the primary dark colour.
                if (show) {
                    etSearch.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(ReportsTopResults.this, R.color.black));
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(ReportsTopResults.this, R.color.colorPrimaryDark));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When hiding, the bar stays drawn until the animation ends. It is then made
                // invisible, and the app bar gets back the elevation of 5 that opening search
                // removed.
                if (!show) {
                    actionbar.setElevation(5f);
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
        // The bar must be visible before the reveal starts, otherwise the growing circle has
        // nothing to draw.
        if (show) {
            searchLayout.setVisibility(View.VISIBLE);
        }
        anim.start();
    }

    /**
     * Shows customRangeText as a display range: "2023-04-01/2023-09-30" becomes "01 Apr 2023 - 30
     * Sep 2023", with month names in the default locale. customRangeText must not be null, because
     * the split runs before the try. A missing "/" or an unparsable part is only logged and leaves
     * both labels as they were.
     */
    private void setCustomDateText() {
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        String custom_date = customRangeText;
        String[] split = custom_date.split("/");

        try {
            String fromDate = split[0];
            String toDate = split[1];
            dateRangeText.setText(displayDateFormat.format(storageDateFormat.parse(fromDate)) + " - " + displayDateFormat.format(storageDateFormat.parse(toDate)));

            categoryDenoter.setText("( Custom )");

        } catch (Exception e) {
            AppUtils.logDebug("setCustomDate error?? " + e.getMessage());
        }
    }

    /**
     * Labels today's date alone. getFromDate parses this single date and getToDate formats
     * selectedDate, so the range covers one day.
     */
    private void setDayRange() {
        Date date = new Date();
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        dateRangeText.setText(displayDateFormat.format(date));
        categoryDenoter.setText("( Day wise )");
    }

    /*setting date to sort type -> common*/
    private void setAllRangeText(String from, String to) {

        // The " - " separator and the 11-character "dd MMM yyyy" parts are what getFromDate and
        // getToDate split and cut. This holds for this label and for the half-year and quarter
        // labels alike.
        dateRangeText.setText(from + " - " + to);
        categoryDenoter.setText("( Collection Of All )");
    }

    private void setHalfYearText(String from, String to) {

        // Half-year label in the same "from - to" form.
        dateRangeText.setText(from + " - " + to);
        categoryDenoter.setText("( Period of Half-Yearly )");
    }

    /*setting quarterly showing*/
    private void setQuarterText(String from, String to) {

        // Quarter label in the same "from - to" form.
        dateRangeText.setText(from + " - " + to);
        categoryDenoter.setText("( Period of Quarterly )");
    }

    /**
     * Labels the April–September or October–March half that contains selectedDate. Both halves are
     * built from today's month, not from selectedDate. Months 3 to 11 use the financial year that
     * starts this April, and months 0 to 2 use the one that started last April. With today 15 Nov
     * 2023 the halves are 1 Apr–30 Sep 2023 and 1 Oct 2023–31 Mar 2024. If selectedDate is in
     * neither half, the label stays as it was.
     */
    private void applyHalfYear() {
        SimpleDateFormat comparingDate_dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Calendar calendarForCompare = Calendar.getInstance();

        AppUtils.logDebug("Actionable Date -> " + comparingDate_dateFormat.format(selectedDate));

        int currentMonth = calendarForCompare.get(Calendar.MONTH);
        String aStart = null, aEnd = null, bStart = null, bEnd = null;
        // Each bound sets MONTH and then DATE before the calendar is read, so the two fields
        // resolve together. The October start is then moved to March, and one year is added to
        // reach the closing 31 March.
        if (currentMonth >= 3 && currentMonth <= 8) {

            calendarForCompare.set(Calendar.MONTH, 3);  //apr
            calendarForCompare.set(Calendar.DATE, 1);
            aStart = dateFormat.format(calendarForCompare.getTime());

            calendarForCompare.set(Calendar.MONTH, 8);  //sep
            calendarForCompare.set(Calendar.DATE, calendarForCompare.getActualMaximum(Calendar.DATE));
            aEnd = dateFormat.format(calendarForCompare.getTime());

            calendarForCompare.set(Calendar.MONTH, 9);  //oct
            calendarForCompare.set(Calendar.DATE, 1);
            bStart = dateFormat.format(calendarForCompare.getTime());

            calendarForCompare.set(Calendar.MONTH, 2);  //mar
            calendarForCompare.add(Calendar.YEAR, 1); //adding to next year

            calendarForCompare.set(Calendar.DATE, calendarForCompare.getActualMaximum(Calendar.DATE));
            bEnd = dateFormat.format(calendarForCompare.getTime());
        } else if (currentMonth > 8) {
            calendarForCompare.set(Calendar.MONTH, 3);  //apr
            calendarForCompare.set(Calendar.DATE, 1);
            aStart = dateFormat.format(calendarForCompare.getTime());

            calendarForCompare.set(Calendar.MONTH, 8);  //sep
            calendarForCompare.set(Calendar.DATE, calendarForCompare.getActualMaximum(Calendar.DATE));
            aEnd = dateFormat.format(calendarForCompare.getTime());

            calendarForCompare.set(Calendar.MONTH, 9);  //oct
            calendarForCompare.set(Calendar.DATE, 1);
            bStart = dateFormat.format(calendarForCompare.getTime());

            calendarForCompare.set(Calendar.MONTH, 2);  //mar
            calendarForCompare.set(Calendar.DATE, calendarForCompare.getActualMaximum(Calendar.DATE));
            calendarForCompare.add(Calendar.YEAR, 1);
            bEnd = dateFormat.format(calendarForCompare.getTime());

            AppUtils.logDebug("OPR IN Dates (month < 3 || month > 8): " + aStart + "," + aEnd + "," + bStart + "," + bEnd);
        } else if (currentMonth >= 3) {
            aStart = null;
            aEnd = null;
            bStart = null;
            bEnd = null;
        } else {
            // January to March belong to the financial year that began the previous April, so the
            // year is stepped back before the April start is set.
            calendarForCompare.add(Calendar.YEAR, -1);
            calendarForCompare.set(Calendar.MONTH, 3);  //apr
            calendarForCompare.set(Calendar.DATE, 1);
            aStart = dateFormat.format(calendarForCompare.getTime());

            calendarForCompare.set(Calendar.MONTH, 8);  //sep
            calendarForCompare.set(Calendar.DATE, calendarForCompare.getActualMaximum(Calendar.DATE));
            aEnd = dateFormat.format(calendarForCompare.getTime());

            calendarForCompare.set(Calendar.MONTH, 9);  //oct
            calendarForCompare.set(Calendar.DATE, 1);
            bStart = dateFormat.format(calendarForCompare.getTime());

            calendarForCompare.set(Calendar.MONTH, 2);  //mar
            calendarForCompare.set(Calendar.DATE, calendarForCompare.getActualMaximum(Calendar.DATE));
            calendarForCompare.add(Calendar.YEAR, 1);
            bEnd = dateFormat.format(calendarForCompare.getTime());

            AppUtils.logDebug("OPR IN Dates (month < 3 || month > 8): " + aStart + "," + aEnd + "," + bStart + "," + bEnd);

        }

        AppUtils.logDebug("OPR Dates : " + aStart + "," + aEnd + "," + bStart + "," + bEnd);

        try {
            // selectedDate goes through the same format-and-parse round trip as the bounds, so
            // both sides are compared at the same precision. Both tests accept 0, so a bound equal
            // to selectedDate counts as inside.
            if (dateFormat.parse(aStart).compareTo(dateFormat.parse(dateFormat.format(selectedDate))) <= 0 && dateFormat.parse(aEnd).compareTo(dateFormat.parse(dateFormat.format(selectedDate))) >= 0) {
                setHalfYearText(displayDateFormat.format(dateFormat.parse(aStart)), displayDateFormat.format(dateFormat.parse(aEnd)));
            } else if (dateFormat.parse(bStart).compareTo(dateFormat.parse(dateFormat.format(selectedDate))) <= 0 && dateFormat.parse(bEnd).compareTo(dateFormat.parse(dateFormat.format(selectedDate))) >= 0) {
                setHalfYearText(displayDateFormat.format(dateFormat.parse(bStart)), displayDateFormat.format(dateFormat.parse(bEnd)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            AppUtils.logDebug(e.getMessage());
        }
    }

    /**
     * Labels the previous April–March financial year, taking today's month from the calendar made
     * in initViews. For months 0 to 2 it starts two years back: on 10 Feb 2024 the label is 01 Apr
     * 2022 - 31 Mar 2023. Otherwise it starts one year back, and the end adds
     * getActualMinimum(YEAR), which is 1 for a Gregorian calendar. So 10 Jun 2024 gives 01 Apr
     * 2023 - 31 Mar 2024.
     */
    private void setLastYearRange() {
        Date date = new Date();
        Calendar last_year = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);
        last_year.set(Calendar.MONTH, 3); //apr
        if (currentMonth < 3) {
            last_year.set(Calendar.DAY_OF_MONTH, last_year.getActualMinimum(Calendar.DAY_OF_MONTH));
            last_year.add(Calendar.YEAR, -2);
            periodStart = displayDateFormat.format(last_year.getTime());
            last_year.set(Calendar.MONTH, 2); //march
            last_year.add(Calendar.YEAR, 1);
        } else {
            last_year.set(Calendar.DAY_OF_MONTH, last_year.getActualMinimum(Calendar.DAY_OF_MONTH));
            last_year.add(Calendar.YEAR, -1);
            periodStart = displayDateFormat.format(last_year.getTime());
            last_year.set(Calendar.MONTH, 2); //march
            last_year.add(Calendar.YEAR, last_year.getActualMinimum(Calendar.YEAR));
        }
        // Setting the last day after the year change gives 31 for March in every year.
        last_year.set(Calendar.DAY_OF_MONTH, last_year.getActualMaximum(Calendar.DAY_OF_MONTH));
        setAllRangeText(periodStart, displayDateFormat.format(last_year.getTime()));
    }

    /**
     * Labels the first of the current month up to today, for example "01 Jul 2024 - 18 Jul 2024"
     * on 18 Jul 2024.
     */
    private void setMonthRange() {
        Calendar calendarForCompare = Calendar.getInstance();
        Date date = new Date();
        calendarForCompare.setTime(date);
        calendarForCompare.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat comparingDate_dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        dateRangeText.setText(displayDateFormat.format(calendarForCompare.getTime()) + " - " + comparingDate_dateFormat.format(date));
        categoryDenoter.setText("( Month wise )");
    }

    /*calculating quarter*/
    private void applyQuarterRange() {
        /*defining dates*/
        String a_Start, b_Start, c_Start, d_Start;
        String a_End, b_End, c_End, d_End;

        /*calculating dates correctly*/
        SimpleDateFormat comparingDate_dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // Builds the four calendar quarters (Jan–Mar, Apr–Jun, Jul–Sep, Oct–Dec) of selectedDate's
        // year and labels the one holding selectedDate's month. With selectedDate 20 Aug 2024 the
        // label is "01 Jul 2024 - 30 Sep 2024". Each quarter end sets MONTH and then that month's
        // last DATE, so June gets 30 and December gets 31.
        Calendar calendarForCompare = Calendar.getInstance();
        calendarForCompare.setTime(selectedDate);   //got selected date
        int currentMonth = calendarForCompare.get(Calendar.MONTH);
        AppUtils.logDebug("Actionable Date -> " + comparingDate_dateFormat.format(selectedDate));
        calendarForCompare.set(Calendar.MONTH, 0);  //jan
        calendarForCompare.set(Calendar.DATE, 1);
        a_Start = comparingDate_dateFormat.format(calendarForCompare.getTime());
        calendarForCompare.add(Calendar.MONTH, 2);
        calendarForCompare.set(Calendar.DATE, calendarForCompare.getActualMaximum(Calendar.DATE));
        a_End = comparingDate_dateFormat.format(calendarForCompare.getTime());

        calendarForCompare.set(Calendar.MONTH, 3);  //apr
        calendarForCompare.set(Calendar.DATE, 1);
        b_Start = comparingDate_dateFormat.format(calendarForCompare.getTime());
        calendarForCompare.set(Calendar.MONTH, 5);
        calendarForCompare.set(Calendar.DATE, calendarForCompare.getActualMaximum(Calendar.DATE));
        b_End = comparingDate_dateFormat.format(calendarForCompare.getTime());

        calendarForCompare.set(Calendar.MONTH, 6);
        calendarForCompare.set(Calendar.DATE, 1);
        c_Start = comparingDate_dateFormat.format(calendarForCompare.getTime());
        calendarForCompare.set(Calendar.MONTH, 8);
        calendarForCompare.set(Calendar.DATE, calendarForCompare.getActualMaximum(Calendar.DATE));
        c_End = comparingDate_dateFormat.format(calendarForCompare.getTime());

        calendarForCompare.set(Calendar.MONTH, 9);
        calendarForCompare.set(Calendar.DATE, 1);
        d_Start = comparingDate_dateFormat.format(calendarForCompare.getTime());
        calendarForCompare.set(Calendar.MONTH, 11);
        calendarForCompare.set(Calendar.DATE, calendarForCompare.getActualMaximum(Calendar.DATE));
        d_End = comparingDate_dateFormat.format(calendarForCompare.getTime());

        Date date = new Date(b_Start);

        int result = date.compareTo(new Date(comparingDate_dateFormat.format(selectedDate)));
        AppUtils.logDebug("result " + result);
        // Month 3 already matches this first test, so the last branch handles months 0 to 2.
        if (currentMonth >= 3 && currentMonth <= 5) {
            setQuarterText(b_Start, b_End);
        } else if (currentMonth >= 6 && currentMonth <= 8) {
            setQuarterText(c_Start, c_End);
        } else if (currentMonth >= 9 && currentMonth <= 11) {
            setQuarterText(d_Start, d_End);
        } else if (currentMonth >= 0 && currentMonth <= 3) {
            setQuarterText(a_Start, a_End);
        }
    }

    /*set week range*/
    private void setWeekRange() {
        // Labels the Monday-to-Sunday week that holds today. On a Sunday it runs from six days
        // back up to today. On other days it steps back DAY_OF_WEEK minus 2 days (Monday is 2) to
        // reach Monday, then forward six days to Sunday. On Wednesday 17 Jul 2024 (day 4) that
        // gives "15 Jul 2024 - 21 Jul 2024", which ends after today.
        Date date = new Date();
        Calendar curr_week = Calendar.getInstance();
        if (curr_week.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            curr_week.setTime(date);
            curr_week.add(Calendar.DATE, -6);
            Date start = curr_week.getTime();
            dateRangeText.setText(displayDateFormat.format(start) + " - " + displayDateFormat.format(date));
            categoryDenoter.setText("( Week wise )");
        } else {
            int dayOfWeek = curr_week.get(Calendar.DAY_OF_WEEK);
            int limit = dayOfWeek - 2;  //monday -> 2
            AppUtils.logDebug("Day Limit 7 " + limit);
            curr_week.add(Calendar.DATE, -limit);
            String startWeek = displayDateFormat.format(curr_week.getTime());
            AppUtils.logDebug(startWeek);
            curr_week.add(Calendar.DATE, 6);
            dateRangeText.setText(startWeek + " - " + displayDateFormat.format(curr_week.getTime()));
            categoryDenoter.setText("( Week wise )");
        }
    }

    /**
     * Labels the April–March financial year that holds today: 10 Feb 2024 gives 01 Apr 2023 - 31
     * Mar 2024, and 10 Jun 2024 gives 01 Apr 2024 - 31 Mar 2025. onCreate uses this as the default
     * first period.
     */
    private void setYearRange() {

        Calendar cal = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);
        cal.set(Calendar.MONTH, 3); //apr
        if (currentMonth < 3) {
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
            cal.add(Calendar.YEAR, -1);
            periodStart = displayDateFormat.format(cal.getTime());
            cal.set(Calendar.MONTH, 2); //march
            cal.add(Calendar.YEAR, 1);
        } else {
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
            periodStart = displayDateFormat.format(cal.getTime());
            cal.add(Calendar.YEAR, 1);
            cal.set(Calendar.MONTH, 2); //march
        }
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        setAllRangeText(periodStart, displayDateFormat.format(cal.getTime()));
    }

    /**
     * Sets periodType, writes the period label, records whether this is a first load, then starts
     * the load. An is_first_hit of 1 sets firstHit, 0 clears it, and other values leave it
     * unchanged. The label must come first, because LoadReportTask derives non-custom bounds from
     * it. For "custom" the period sent is customRangeText; every other type sends null, which
     * LoadReportTask treats like a plain period key. A type outside the switch keeps the old label
     * but still loads.
     */
    private void loadByPeriod(String type, int is_first_hit) {
        periodType = type;
        AppUtils.logDebug("type:: " + type);
        AppUtils.logDebug("mFinalDate:: " + customRangeText);
        switch (type) {
            case "date":
                setDayRange();
                break;
            case "week":
                setWeekRange();
                break;
            case "month":
                setMonthRange();
                break;
            case "quarter":
                applyQuarterRange();
                break;
            case "half":
                applyHalfYear();
                break;
            case "year":
                setYearRange();
                break;
            case "Lyear":
                setLastYearRange();
                break;
            case "custom":
                setCustomDateText();
                break;
        }
        AppUtils.logDebug("top report 1m 7th");
        if (is_first_hit == 1) {
            firstHit = true;
        } else if (is_first_hit == 0) {
            firstHit = false;
        }
        if (type.equals("custom")) {
            executeLoad(categorySpinner.getSelectedItem().toString().toLowerCase(), topCount, customRangeText);
        } else {
            executeLoad(categorySpinner.getSelectedItem().toString().toLowerCase(), topCount, null);
        }
    }


    /*share the data*/
    private void shareReport() {

        // Hands the current reportItems list to a background task that writes the PDF and returns
        // a share intent.
        new SharePdfTask().execute(reportItems);

    }

    /*period selection sheet*/
    private void showSortSheet(String periodType) {
        // Opens a bottom sheet of period choices. The periodType parameter shadows the field and
        // only decides which row is highlighted. "all" highlights the year row, while "custom" or
        // an unknown key highlights nothing. Each period row reloads through loadByPeriod with 0,
        // meaning not a first load, and closes the sheet. The custom row opens the date-range
        // dialog instead.
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ReportsTopResults.this);
        sheetView = getLayoutInflater().from(this).inflate(R.layout.alert_date_sort, null);
        mBottomSheetDialog.setContentView(sheetView);
        TextView txtToday = sheetView.findViewById(R.id.dash_alert_txt_today);
        LinearLayout lLayoutToday = sheetView.findViewById(R.id.dash_alert_lLayout_today);
        TextView txtWeek = sheetView.findViewById(R.id.dash_alert_txt_week);
        LinearLayout lLayoutWeek = sheetView.findViewById(R.id.dash_alert_lLayout_week);
        TextView txtMonth = sheetView.findViewById(R.id.dash_alert_txt_month);
        LinearLayout lLayoutMonth = sheetView.findViewById(R.id.dash_alert_lLayout_month);
        TextView txtQuarter = sheetView.findViewById(R.id.dash_alert_txt_quarter);
        LinearLayout lLayoutQuarter = sheetView.findViewById(R.id.dash_alert_lLayout_quarter);
        TextView txtHalf = sheetView.findViewById(R.id.dash_alert_txt_half);
        LinearLayout lLayoutHalf = sheetView.findViewById(R.id.dash_alert_lLayout_half);
        TextView txtYear = sheetView.findViewById(R.id.dash_alert_txt_year);
        LinearLayout lLayoutYear = sheetView.findViewById(R.id.dash_alert_lLayout_year);
        TextView txtCustom = sheetView.findViewById(R.id.dash_alert_txt_custom);
        LinearLayout lLayoutCustom = sheetView.findViewById(R.id.dash_alert_lLayout_custom);
        TextView txtLstYear = sheetView.findViewById(R.id.dash_alert_txt_lst_year);
        LinearLayout lLayoutLstYear = sheetView.findViewById(R.id.dash_alert_lLayout_lst_year);

        // Highlighting and click listeners are applied when the sheet is shown, after its content
        // view has been set.
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            private void highlight(String type) {
                TextView view;
                switch (type) {
                    case "date":
                        view = txtToday;
                        break;
                    case "week":
                        view = txtWeek;
                        break;
                    case "month":
                        view = txtMonth;
                        break;
                    case "quarter":
                        view = txtQuarter;
                        break;
                    case "half":
                        view = txtHalf;
                        break;
                    case "year":
                        view = txtYear;
                        break;
                    case "Lyear":
                        view = txtLstYear;
                        break;
                    case "all":
                        view = txtYear;
                        break;
                    default:
                        return;
                }
                view.setTextColor(ContextCompat.getColor(ReportsTopResults.this, R.color.colorPrimaryDark));
            }

            @Override
            public void onShow(DialogInterface dialog) {
                highlight(periodType);
                lLayoutToday.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadByPeriod("date", 0);
                        mBottomSheetDialog.cancel();
                    }
                });
                lLayoutWeek.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadByPeriod("week", 0);
                        mBottomSheetDialog.cancel();
                    }
                });
                lLayoutMonth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadByPeriod("month", 0);
                        mBottomSheetDialog.cancel();
                    }
                });
                lLayoutQuarter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadByPeriod("quarter", 0);
                        mBottomSheetDialog.cancel();
                    }
                });
                lLayoutHalf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadByPeriod("half", 0);
                        mBottomSheetDialog.cancel();
                    }
                });
                lLayoutYear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadByPeriod("year", 0);
                        mBottomSheetDialog.cancel();
                    }
                });
                lLayoutLstYear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadByPeriod("Lyear", 0);
                        mBottomSheetDialog.cancel();
                    }
                });
                lLayoutCustom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCustomDatePicker();
                        mBottomSheetDialog.cancel();
                    }
                });
            }
        });

        mBottomSheetDialog.show();
        mBottomSheetDialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Opens the custom range dialog with the from-date pane visible and the to-date pane hidden.
     * customFromDate and customToDate are reset to empty strings each time the dialog opens. When
     * the dialog shows, DateRangeDialogListener4 receives both pickers, their labels, the buttons,
     * both panes and the dialog itself.
     */
    public void showCustomDatePicker() {
        customFromDate = "";
        customToDate = "";

        final View dialoglayout = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        final AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setView(dialoglayout);


        final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        final LinearLayout all = dialoglayout.findViewById(R.id.llo_date_all_container);
        final LinearLayout llo_date_container = dialoglayout.findViewById(R.id.llo_date_container);

        final TextView txtFromDate = dialoglayout.findViewById(R.id.txt_assign_date);
        final TextView txtToDate = dialoglayout.findViewById(R.id.txt_assign_date1);

        final Button fromDateBtn = dialoglayout.findViewById(R.id.btn_alt_from);
        final Button toDateBtn = dialoglayout.findViewById(R.id.btn_alt_to);
        final FloatingActionButton okayBtn = dialoglayout.findViewById(R.id.btn_all_okay);

        final DatePicker fromDatePicker = dialoglayout.findViewById(R.id.date_Picker_from);
        final DatePicker toDatePicker = dialoglayout.findViewById(R.id.date_picker_to);

        final ConstraintLayout fromDateLayout = dialoglayout.findViewById(R.id.date_from);
        final ConstraintLayout toDateLayout = dialoglayout.findViewById(R.id.date_to);

        fromDateLayout.setVisibility(View.VISIBLE);
        toDateLayout.setVisibility(View.GONE);

        final AlertDialog alert = build.create();

        DialogInterface.OnShowListener alt_listener = new DateRangeDialogListener4(ReportsTopResults.this, fromDatePicker, displayDateFormat, isoDateFormat, all, llo_date_container, txtFromDate, toDatePicker, txtToDate, okayBtn,
                alert, fromDateBtn, toDateBtn, fromDateLayout, toDateLayout
        );
        alert.setOnShowListener(alt_listener);
        // Touching outside the dialog does not close it.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Starts a new LoadReportTask for each request. content is the lowercased category and
     * par_count the row limit. period is null, a period key, "custom", or a
     * "yyyy-MM-dd/yyyy-MM-dd" range, and doInBackground resolves each of these into bounds.
     */
    public void executeLoad(String content, String par_count, String period) {
        loadTask = new LoadReportTask(this);
        loadTask.execute(content, par_count, period);
    }

    /*filtering reports by name*/
    public void filterReports(String text) {

        // Keeps the rows whose getNumber contains the query, ignoring case because both sides are
        // lowercased; an empty query matches every row. The matches go to the adapter through
        // replaceItems, and nothing changes on screen before the first load has created an
        // adapter.
        String caseSensitiveSearch_term = text.toLowerCase();
        ArrayList<ReminderRow> filteredData = new ArrayList<>();

        for (ReminderRow itemReports : reportItems) {
            if (itemReports.getNumber().toLowerCase().contains(caseSensitiveSearch_term))
                filteredData.add(itemReports);
        }
        if (reportAdapter != null)
            reportAdapter.replaceItems(filteredData);
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onBackPressed() {
        if (searchOpen) {
            searchOpen = false;
            animateSearchBar(searchOpen);
        } else {

            startActivity(new Intent(this, WorkingActivity.class).putExtra("fragmentCategory", "4"));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_reports_top_results);

        /*setting material toolbar*/
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        initViews();

        /*getting company settings*/
        defaultSignature = settingsStore.getSettingValue("SETTINGS_DEFAULT_SIGNATURE", readDb, companyCode, companyName);
        removeDefaultFooter = settingsStore.getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER", readDb, companyCode, companyName);

        /*default statement*/
        headerDenoteTopReport.setText("Top Reports");
        headerDenoteTopReport.setSelected(true);

        categoryDenoter.setText("( All )");
        // topCount is static, so a count chosen on an earlier visit is reset to the menu's checked Top 5.
        topCount = "5";

        ReportsTopResults.savedInstanceState = savedInstanceState;
        /*if no connection*/
        noNetworkLayout.setVisibility(View.INVISIBLE);
        reportLayout.setVisibility(View.GONE);
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        networkReceiver.addListener(this);

        //setting recycler view to list view
        reportsList.setHasFixedSize(true);
        reportsList.setLayoutManager(new LinearLayoutManager(this));

        //setting adapter to spinner
        String[] ITEMS = getResources().getStringArray(R.array.Reports);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ITEMS);

        categorySpinner.setAdapter(adapter); // Set Adapter of Spinner


        try {
            // Chooses the first period. With a label of "2023 - 2024" the year runs from
            // "2023-04-01" to "2024-03-31", and plain string comparison works because yyyy-MM-dd
            // text sorts in date order. A voucher date of "2022-11-15" lies outside; its month 11
            // is at least 4, so the range is "2022-04-01/2023-03-31". "2023-02-10" has month 2 and
            // gives the same range. An exception stops the choice and is only logged.
            voucherDate = serverApi.getMaxVchDate();
            financialYear = AppUtils.getFinancialYearLabel();
            financialYear = financialYear.replace(" - ", "-");
            AppUtils.logDebug("mVchDate:: " + voucherDate);
            if (voucherDate != null) {
                final String[] financial_str = financialYear.split("-");
                final String[] split = voucherDate.split("-");
                DateFormat SIMPLE_DISPLAY_DATE_FORMAT = DateFormat.getInstance();
                final String financial_start = financial_str[0] + "-" + "04" + "-" + "01";
                final String financial_end = financial_str[1] + "-" + "03" + "-" + "31";

                if (financial_start.compareTo(voucherDate) <= 0 && financial_end.compareTo(voucherDate) >= 0) {
                    periodType = "year";
                    loadByPeriod("year", 1);
                } else {
                    if (Integer.parseInt(split[1]) >= 4) {
                        final String m_start = split[0] + "-04-01";
                        // The int sum is computed before concatenation because it comes first in
                        // the expression, so "2022" yields "2023-03-31".
                        final String m_end = Integer.parseInt(split[0]) + 1 + "-03-31";
                        final String type = "custom";
                        periodType = type;
                        AppUtils.logDebug("(Integer.parseInt(split[1]) >= 4)");
                        customRangeText = m_start + "/" + m_end;
                        loadByPeriod(periodType, 1);
                    } else if (Integer.parseInt(split[1]) < 4) {
                        final String m_start = Integer.parseInt(split[0]) - 1 + "-04-01";
                        final String m_end = split[0] + "-03-31";
                        AppUtils.logDebug("(Integer.parseInt(split[1]) < 4 )");
                        periodType = "custom";
                        customRangeText = m_start + "/" + m_end;
                        loadByPeriod(periodType, 1);
                    }
                }


            } else {
                // Without a voucher date the current financial year is loaded.
                periodType = "year";
                loadByPeriod("year", 1);
            }
        } catch (Exception e) {
            AppUtils.logDebug("why cant show value:: " + e.getMessage());
        }


        headerText.setText("Top 5 " + categorySpinner.getSelectedItem().toString());
        categorySpinner.setPopupBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
        // Unless the first load is still pending, a new selection reloads with the current period,
        // using customRangeText when the period is custom. It then rewrites the header and shows
        // or hides the item sort option. It uses itemSortMenu, so the options menu must already
        // exist. Child 0 is the displayed selection and is recoloured white.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, View view, int i, long l) {
                AppUtils.logDebug("top report is_first_hit value:-> " + firstHit);
                if (!firstHit) {
                    AppUtils.logDebug("top report 1m 1st");
                    if (periodType.equals("custom")) {
                        executeLoad(adapterView.getSelectedItem().toString().toLowerCase(), topCount, customRangeText);
                    } else {
                        executeLoad(adapterView.getSelectedItem().toString().toLowerCase(), topCount, periodType);
                    }

                    if (topCount.equals("all")) {
                        headerText.setText(" " + adapterView.getSelectedItem().toString());
                    } else {
                        headerText.setText("Top " + topCount + " " + adapterView.getSelectedItem().toString());
                    }
                    if (adapterView.getSelectedItem().toString().equals("ItemSold") || adapterView.getSelectedItem().toString().equals("ItemPurchase")) {
                        itemSortMenu.setVisible(true);
                    } else {
                        itemSortMenu.setVisible(false);
                    }
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The search bar stays hidden until the search action reveals it; the SearchView takes
        // this activity's searchable configuration.
        searchLayout.setVisibility(View.INVISIBLE);
        searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        search.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        int searchImgId = R.id.search_mag_icon;  //I used the explicit layout ID of searchview's ImageView
        // The magnifier icon is removed from its parent layout, so the search field shows no icon.
        ImageView v = search.findViewById(searchImgId);
        ((ViewGroup) v.getParent()).removeView(v);

        ImageView clearBtn = search.findViewById(R.id.search_close_btn);
        clearBtn.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        etSearch = search.findViewById(R.id.search_src_text);
        etSearch.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        etSearch.setTextColor(getResources().getColor(R.color.black));
        // customize the background of the SearchView
        View searchPlateView = search.findViewById(R.id.search_plate);
        searchPlateView.setBackgroundColor(getResources().getColor(android.R.color.transparent));


        // Filtering runs on every text change. Submit returns false, leaving it to the
        // SearchView's default handling.
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (query != null) filterReports(query);

                return true;
            }
        });

        // The close button hides the bar the same way a back press does.
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchOpen = false;
                animateSearchBar(searchOpen);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_details, menu);
        getMenuInflater().inflate(R.menu.reports_menu, menu);
        getMenuInflater().inflate(R.menu.search, menu);
        getMenuInflater().inflate(R.menu.filter, menu);
        getMenuInflater().inflate(R.menu.sort_in_item_rep, menu);
        itemSortMenu = menu.findItem(R.id.more_sort_by).getSubMenu().getItem(1);
        defaultSortMenu = menu.findItem(R.id.more_sort_by).getSubMenu().getItem(0);

        itemSortMenu.setVisible(false);
        defaultSortMenu.setChecked(true);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        networkReceiver.removeListener(this);
        unregisterReceiver(networkReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ArrayList<ReminderRow> itemToSort;
        Comparator<ReminderRow> comparatorToSort;

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_search:
                // Removing the elevation lets the revealed search bar sit flush with the app bar;
                // closing the bar restores it to 5.
                actionbar.setElevation(0f);
                search.setIconifiedByDefault(false);
                search.setIconified(false);

                etSearch.setHint("Search Customers");
                searchOpen = true;
                animateSearchBar(searchOpen);
                return true;
            case R.id.menu_share:
                shareReport();
                return true;
            case R.id.menu_sort:
                showSortSheet(periodType);
                return true;

            // Orders rows by getNumber using String.compareTo, so uppercase sorts before
            // lowercase: "Zeta" comes before "alpha".
            case R.id.rep_name:
                if (!item.isChecked()) {
                    item.setChecked(true);
                }
                itemToSort = reportItems;
                if (itemToSort != null && reportAdapter != null) {
                    Collections.sort(itemToSort, new Comparator<ReminderRow>() {
                        @Override
                        public int compare(ReminderRow itemline1, ReminderRow itemline2) {
                            return itemline1.getNumber().compareTo(itemline2.getNumber());
                        }
                    });
                    reportAdapter.notifyDataSetChanged();
                }
                return true;
            // Sorts by getUser parsed as a float in ascending order, then reverses the list so the
            // largest comes first: "1200.50", "300", "45". A value that does not parse throws
            // NumberFormatException out of this handler. Because the reverse follows a stable
            // sort, rows with equal amounts end up in the opposite of their loaded order.
            case R.id.rep_amt:
                if (!item.isChecked()) {
                    item.setChecked(true);
                }
                itemToSort = reportItems;
                if (itemToSort != null && reportAdapter != null) {
                    comparatorToSort = new Comparator<ReminderRow>() {
                        @Override
                        public int compare(ReminderRow itemline1, ReminderRow itemline2) {
                            float n1 = Float.parseFloat(itemline1.getUser());
                            float n2 = Float.parseFloat(itemline2.getUser());
                            return Float.compare(n1, n2);
                        }
                    };
                    Collections.sort(itemToSort, comparatorToSort);
                    Collections.reverse(reportItems);
                    reportAdapter.notifyDataSetChanged();
                }
                return true;
            // Same ordering as the amount sort, but on getPhone parsed as a float.
            case R.id.rep_qty:
                if (!item.isChecked()) {
                    item.setChecked(true);
                }
                itemToSort = reportItems;
                if (itemToSort != null && reportAdapter != null) {
                    comparatorToSort = new Comparator<ReminderRow>() {
                        @Override
                        public int compare(ReminderRow itemline1, ReminderRow itemline2) {
                            float n1 = Float.parseFloat(itemline1.getPhone());
                            float n2 = Float.parseFloat(itemline2.getPhone());
                            return Float.compare(n1, n2);
                        }
                    };
                    Collections.sort(itemToSort, comparatorToSort);
                    Collections.reverse(reportItems);
                    reportAdapter.notifyDataSetChanged();
                }
                return true;

            // Each Top-N item sets topCount, rewrites the header and reloads. When periodType is
            // "custom", the period sent is the word "custom", and LoadReportTask then reads the
            // dates from customRangeText.
            case R.id.top_5:
                if (!item.isChecked()) {
                    item.setChecked(true);
                }
                topCount = "5";
                headerText.setText("Top " + topCount + " " + categorySpinner.getSelectedItem().toString());

                AppUtils.logDebug("top report 1m 3rd");

                executeLoad(categorySpinner.getSelectedItem().toString().toLowerCase(), topCount, periodType);

                return true;
            case R.id.top_10:
                if (!item.isChecked()) {
                    item.setChecked(true);
                }
                topCount = "10";
                headerText.setText("Top " + topCount + " " + categorySpinner.getSelectedItem().toString());

                AppUtils.logDebug("top report 1m 4th");

                executeLoad(categorySpinner.getSelectedItem().toString().toLowerCase(), topCount, periodType);
                return true;
            case R.id.top_20:
                if (!item.isChecked()) {
                    item.setChecked(true);
                }
                topCount = "20";
                headerText.setText("Top " + topCount + " " + categorySpinner.getSelectedItem().toString());

                AppUtils.logDebug("top report 1m 5th");

                executeLoad(categorySpinner.getSelectedItem().toString().toLowerCase(), topCount, periodType);
                return true;
            case R.id.top_30:
                if (!item.isChecked()) {
                    item.setChecked(true);
                }
                topCount = "30";
                headerText.setText("Top " + topCount + " " + categorySpinner.getSelectedItem().toString());

                AppUtils.logDebug("top report 1m 6th");

                executeLoad(categorySpinner.getSelectedItem().toString().toLowerCase(), topCount, periodType);
                return true;
            // "all" drops the "Top N" prefix from the header and passes "all" as the row limit.
            case R.id.all:
                if (!item.isChecked()) {
                    item.setChecked(true);
                }
                topCount = "all";
                headerText.setText(" " + categorySpinner.getSelectedItem().toString());

                AppUtils.logDebug("top report 1m 2nd");

                executeLoad(categorySpinner.getSelectedItem().toString().toLowerCase(), topCount, periodType);
                return true;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /*getting to date*/
    public String getToDate() {
        // Returns the upper bound as yyyy-MM-dd. For "date" and "custom" it formats selectedDate.
        // Otherwise it parses the first 11 characters after " - ", so "31 Mar 2025" gives
        // "2025-03-31". A parse failure prints the stack trace and returns null. Text shorter than
        // 11 characters at that point throws StringIndexOutOfBoundsException, which this catch
        // does not handle.
        String todate = null;
        Date curr_date = null;
        try {

            if (periodType.equals("date") || periodType.equals("custom")) {
                todate = storageDateFormat.format(selectedDate);
            } else {
                String[] split = dateRangeText.getText().toString().split(" - ");
                curr_date = displayDateFormat.parse(split[1].substring(0, 11));
                todate = storageDateFormat.format(curr_date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return todate;
    }

    public String getFromDate() {
        // Returns the lower bound as yyyy-MM-dd. For "date" and "custom" it parses the label from
        // its start, which DateFormat.parse(String) allows even when text follows the date.
        // Otherwise it parses the part before " - ", cut to 11 characters. "01 Apr 2024 - 31 Mar
        // 2025" gives "2024-04-01", and a parse failure returns null.
        String fromdate = null;
        Date curr_date = null;
        try {
            if (periodType.equals("date") || periodType.equals("custom")) {
                curr_date = displayDateFormat.parse(dateRangeText.getText().toString());
            } else {
                String[] split = dateRangeText.getText().toString().split(" - ");
                curr_date = displayDateFormat.parse(split[0].substring(0, 11));
            }

            fromdate = storageDateFormat.format(curr_date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fromdate;
    }

    @Override
    public void onConnected() {
        // A new connection sets both the network notice and the report layout to GONE.
        noNetworkLayout.setVisibility(View.GONE);
        reportLayout.setVisibility(View.GONE);
        findViewById(android.R.id.content);
    }

    /**
     * Loads one report. onPreExecute empties the visible rows on the main thread, doInBackground
     * resolves the bounds and calls getReport off it, and onPostExecute attaches the result or
     * shows the empty state.
     */
    class LoadReportTask extends AsyncTask<String, Void, TopReportsAdapter> {
        String reportType;
        String par_count;
        String date;
        String fromDate = null;
        String toDate = null;

        public LoadReportTask(Context activity) {
            super();
            new ReceiptStore(activity);
        }

        @Override
        protected TopReportsAdapter doInBackground(String... strings) {
            JSONObject result = new JSONObject();
            reportType = strings[0];
            par_count = strings[1];
            date = strings[2];
            AppUtils.logDebug("value of date on 1st-> " + date);
            // Resolves the bounds. Text containing "/" is split as "yyyy-MM-dd/yyyy-MM-dd", and
            // "custom" splits customRangeText instead. Anything else, null included, comes from
            // the label through getFromDate and getToDate. A failing split is logged, and the
            // static bounds keep whatever they held at that point.
            if (date != null) {

                if (date.contains("/") || date.equals("custom")) {
                    if (date.contains("/")) {
                        try {
                            final String[] split = date.split("/");
                            ReportsTopResults.fromDate = split[0];
                            ReportsTopResults.toDate = split[1];
                        } catch (Exception e) {
                            AppUtils.logDebug("error for date:-> " + e.getMessage());
                        }
                    } else if (date.equals("custom")) {
                        try {
                            final String[] split = customRangeText.split("/");
                            ReportsTopResults.fromDate = split[0];
                            ReportsTopResults.toDate = split[1];
                        } catch (Exception e) {
                            AppUtils.logDebug("error for date:-> " + e.getMessage());
                        }
                    }
                } else {
                    fromDate = getFromDate();
                    toDate = getToDate();
                    ReportsTopResults.fromDate = fromDate;
                    ReportsTopResults.toDate = toDate;
                }
            } else {
                fromDate = getFromDate();
                toDate = getToDate();
                ReportsTopResults.fromDate = fromDate;
                ReportsTopResults.toDate = toDate;
            }

            // getReport receives the category, the limit, both bounds and the financial year
            // label. Its list becomes reportItems, and a new adapter shows it with the currency
            // symbol from reportTitle.
            reportItems = serverApi.getReport(reportType, par_count, ReportsTopResults.fromDate, ReportsTopResults.toDate, AppUtils.getFinancialYearLabel());
            reportAdapter = new TopReportsAdapter(reportItems, ReportsTopResults.this, "fromServer", readDb, reportTitle);
            return reportAdapter;
        }

        @Override
        protected void onPreExecute() {
            // Shows progress and empties the current list, so old rows are not left visible during
            // the load.
            progressBar.setVisibility(View.VISIBLE);

            if (reportItems != null && reportAdapter != null) {
                if (reportItems.size() > 0 && reportAdapter.getItemCount() > 0) {
                    reportItems.clear();
                    reportAdapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        protected void onPostExecute(TopReportsAdapter callReportAdapter) {
            // With rows, the reportAdapter field is attached and the no-data layout hidden;
            // without rows, the no-data layout is shown. An exception, such as one from a null
            // result, is printed and leaves the views as they are.
            progressBar.setVisibility(View.GONE);
            try {

                AppUtils.logDebug("after hit is_first_hit value-> " + firstHit);
                if (callReportAdapter.getItemCount() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    reportsList.setAdapter(reportAdapter);

                    // firstHit is cleared after any finished load, so later spinner
                    // changes reload.
                    if (firstHit || !firstHit) {

                        firstHit = false;
                    }
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    firstHit = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Writes reportItems to an A4 PDF off the main thread and wraps the file in an ACTION_SEND
     * intent. A modal progress dialog is shown meanwhile. The result is offered through a chooser
     * on the main thread, and a null intent ends in a toast.
     */
    public class SharePdfTask extends AsyncTask<ArrayList<ReminderRow>, Void, Intent> {
        PdfPCell amountCell;
        AlertDialog progressDialog;

        /**
         * Writes the PDF into a "tishare" folder under external storage and returns its path, or
         * null after any exception. Content in order: company address, header, range label,
         * bordered table, signature or regards, timestamp, then the optional footer.
         */
        private String createPdf(ArrayList<ReminderRow>... itemLines) {

            ArrayList<ReminderRow> items = itemLines[0];

            File pdfFile = null;
            OutputStream output = null;

            try {
                final File dir = new File(Environment.getExternalStorageDirectory(), "tishare");

                if (!dir.exists()) {
                    dir.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                //Create time stamp
                Date date = new Date();
                // 15 Nov 2023 at 14:03:07 stamps as "15111403072023", so the file is named "Top
                // Reports15111403072023.pdf" and names change every second.
                SimpleDateFormat formatter = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault());
                String timeStamp = formatter.format(date);

                pdfFile = new File(dir, "Top Reports" + timeStamp + ".pdf");
                output = new FileOutputStream(pdfFile);
                Document document = new Document(PageSize.A4);
                PdfWriter pdf = PdfWriter.getInstance(document, output);
                document.open();

                /*date & time formats*/
                Date newdate = new Date();
                SimpleDateFormat modifieddate = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat modifiedtime = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                Paragraph headingParagraph = null;
                headingParagraph = new Paragraph(reportHeading + "\n\n");
                headingParagraph.setAlignment(Element.ALIGN_CENTER);
                Font docFont = new Font();
                docFont.setSize(10);
                headingParagraph.setFont(docFont);
                document.add(headingParagraph);
                // For "all" the header carries no count, so " Top Reports ( All )" is appended to
                // it.
                if (!topCount.equals("all")) {
                    Paragraph headerPara = new Paragraph(headerText.getText().toString() + "\n");
                    headerPara.setAlignment(Element.ALIGN_CENTER);
                    document.add(headerPara);
                } else {

                    Paragraph headerPara = new Paragraph(headerText.getText().toString() + " Top Reports ( All )" + "\n");
                    headerPara.setAlignment(Element.ALIGN_CENTER);
                    document.add(headerPara);
                }
                Paragraph rangepara = new Paragraph(dateRangeText.getText().toString() + "\n\n");
                rangepara.setAlignment(Element.ALIGN_CENTER);
                document.add(rangepara);

                // Draws a border 36 points (half an inch) in from each edge of an A4 page, which
                // is 595 by 842 points. The line is solid black CMYK and lands on the page current
                // at that moment.
                final PdfContentByte canvas = pdf.getDirectContent();
                CMYKColor strokeColor = new CMYKColor(0.f, 0.f, 0.f, 1.f);
                canvas.setColorStroke(strokeColor);
                canvas.moveTo(36, 842 - 36);
                canvas.lineTo(36, 36);
                canvas.lineTo(595 - 36, 36);
                canvas.lineTo(595 - 36, 842 - 36);
                canvas.closePathStroke();

                PdfPTable table = null;
                // Party categories get three columns with widths 250:800:800, about 13.5%, 43.2%
                // and 43.2%. Item categories get four, adding Qty, at about 9.4% and 30.2% each.
                // Any other category text leaves table null; the first row then throws, and
                // createPdf returns null.
                if (categorySpinner.getSelectedItem().toString().equals("Customers") || categorySpinner.getSelectedItem().toString().equals("Suppliers") || categorySpinner.getSelectedItem().toString().equals("Receivables") || categorySpinner.getSelectedItem().toString().equals("Payables")) {
                    table = new PdfPTable(3);
                    table.setWidthPercentage(100);

                    PdfPCell defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                    table.setWidths(new int[]{250, 800, 800});
                    table.setPaddingTop(10);

                    table.addCell("sno");
                    table.addCell("Name");
                    table.addCell("Amount");
                }
                if (categorySpinner.getSelectedItem().toString().equals("ItemSold") || categorySpinner.getSelectedItem().toString().equals("ItemPurchase")) {

                    table = new PdfPTable(4);
                    table.setWidthPercentage(100);

                    PdfPCell defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    table.setWidths(new int[]{250, 800, 800, 800});
                    table.setPaddingTop(10);
                    table.addCell("sno");
                    table.addCell("Name");
                    table.addCell("Qty");
                    table.addCell("Amount");

                }
                // i is incremented before its cell is added, so serial numbers start at 1.
                int i = 0;
                while (i < items.size()) {

                    ReminderRow item_rep = items.get(i);
                    i++;
                    table.addCell(String.valueOf(i));
                    if (categorySpinner.getSelectedItem().toString().equals("Customers") || categorySpinner.getSelectedItem().toString().equals("Suppliers") || categorySpinner.getSelectedItem().toString().equals("Receivables") || categorySpinner.getSelectedItem().toString().equals("Payables")) {
                        table.addCell(item_rep.getNumber());

                        // Amounts come from getUser and are right-aligned with 5 points of right
                        // padding.
                        amountCell = new PdfPCell(new Phrase(item_rep.getUser()));
                        amountCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        amountCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        amountCell.setPaddingRight(5f);

                        table.addCell(amountCell);

                    } else if (categorySpinner.getSelectedItem().toString().equals("ItemSold") || categorySpinner.getSelectedItem().toString().equals("ItemPurchase")) {
                        table.addCell(item_rep.getNumber());
                        // The Qty column joins getDescription and getDetails with a space.
                        table.addCell(item_rep.getDescription() + " " + item_rep.getDetails());

                        amountCell = new PdfPCell(new Phrase(item_rep.getUser()));
                        amountCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        amountCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        amountCell.setPaddingRight(5f);

                        table.addCell(amountCell);

                    }

                }

                Paragraph para = new Paragraph("\n");
                para.setAlignment(Element.ALIGN_LEFT);
                document.add(table);
                document.add(para);

                // The signature setting is used unless it is null or "0". Otherwise "Regards," and
                // the company name are printed, but only when the name is known.
                if (defaultSignature != null && !defaultSignature.equals("0")) {
                    Paragraph signpara = new Paragraph("\n\n" + defaultSignature + "\n");
                    signpara.setAlignment(Element.ALIGN_LEFT);
                    document.add(signpara);
                } else {
                    if (regards != null) {
                        Paragraph signpara = new Paragraph("\n\nRegards," + "\n" + regards + "\n");
                        signpara.setAlignment(Element.ALIGN_LEFT);
                        document.add(signpara);
                    }
                }
                Paragraph datepara = new Paragraph("Date: " + modifieddate.format(newdate) + " - " + modifiedtime.format(newdate) + "\n\n");
                datepara.setAlignment(Element.ALIGN_LEFT);
                document.add(datepara);
                try {
                    // The footer is left out only when removeDefaultFooter equals "1"; null or any
                    // other value prints it. An exception here is logged, and the document still
                    // closes.
                    if (removeDefaultFooter != null) {
                        if (!removeDefaultFooter.equals("1")) {
                            Paragraph footerpara = new Paragraph("\nFor any queries please contact office.\n\nSent through Tally inspec App\n +00 0000 000 000");
                            footerpara.setAlignment(Element.ALIGN_LEFT);
                            document.add(footerpara);
                        }
                    } else {
                        Paragraph footerpara = new Paragraph("\nFor any queries please contact office.\n\nSent through Tally inspec App\n +00 0000 000 000");
                        footerpara.setAlignment(Element.ALIGN_LEFT);
                        document.add(footerpara);
                    }
                } catch (Exception e) {
                    AppUtils.logDebug("why cant set footer value.bcz ?" + e.getMessage());
                }
                // document.close() finishes writing the PDF. On the error path below, the output
                // stream is closed directly before null is returned.
                document.close();

                AppUtils.logDebug("file created");

            } catch (Exception e) {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception ignored) {
                    }
                }
                return null;
            }

            return pdfFile.getPath();
        }

        @Override
        protected Intent doInBackground(ArrayList<ReminderRow>... itemLines) {

            String pdfPath = createPdf(itemLines);
            if (pdfPath == null) {
                return null;
            }
            /*share intent*/
            Intent share = new Intent(Intent.ACTION_SEND);
            if (itemLines[0] != null && itemLines[0].size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    share.setType("application/pdf");
                    File dir = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // The file is rebuilt from the same folder and file name that createPdf used.
                    final File out = new File(dir, new File(pdfPath).getName());
                    Uri fileUri = FileProvider.getUriForFile(ReportsTopResults.this, "com.valdelix.fileprovider", out);
                    share.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
                    share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    if (pdfPath != null) {
                        File pdfFile = new File(pdfPath);
                        share.setType("application/pdf");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                    }
                }
            }
            return share;
        }


        @Override
        protected void onPreExecute() {
            // Shows a "Please Wait..." dialog while the PDF is built. Its key listener consumes
            // every key, so back does not dismiss it, and touches outside are ignored as well.
            LayoutInflater inflater = LayoutInflater.from(ReportsTopResults.this);
            final View customView = inflater.inflate(R.layout.updating_progress, null);
            TextView progress = customView.findViewById(R.id.txt_progress_head);

            AlertDialog.Builder builder = new AlertDialog.Builder(ReportsTopResults.this);
            progress.setText("Please Wait...");
            builder.setView(customView);
            progressDialog = builder.create();
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                progressDialog.setCancelable(false);
                                break;
                        }
                    }
                    return true;
                }
            });
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(final Intent intent) {
            //dismiss progress dialog
            progressDialog.cancel();
            if (intent != null) {
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(intent, "Share details through"));
                } else {
                    AppUtils.showToast(ReportsTopResults.this, "You may not have proper details !!!");
                }
            } else {
                AppUtils.showToast(ReportsTopResults.this, "You may not have proper details !!!");
            }

        }
    }
}
