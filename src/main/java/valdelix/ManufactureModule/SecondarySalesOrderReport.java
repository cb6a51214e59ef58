/*
 * Shows a server-fetched report of sales order entries for one party over a chosen date range. It
 * exports that report either as a CSV file shared through a chooser or as a PDF that is opened in
 * a viewer or printed. Period, category and report-type choices all end in fetchReport, and so
 * does the connectivity receiver. fetchReport's ReportFetchTask posts the request and refills the
 * shared fields entries, response, dataArray, routeData, dealerData, userDealerData and
 * routeTotal, then refreshes the header and the list. exportCsv, PdfShareTask and CsvShareTask
 * only read those shared fields, so they reflect whichever fetch finished last. onCreate must read
 * the intent extras before initViews, because initViews checks isPrimary and opens the two
 * databases that the CSV lookups use.
 */
package valdelix.ManufactureModule;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;
import com.valdelix.PdfViewer;
import com.valdelix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.EntriesReportPackage.OnlineEntriesAdapter;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.GroupNameAdapter3;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

/**
 * Implements View.OnClickListener only for the three share floating buttons wired in initViews;
 * onClick tells them apart by comparing the clicked view with each field.
 */
public class SecondarySalesOrderReport extends AppCompatActivity implements View.OnClickListener {
    /**
     * Active company name read in initViews; written as the first line of the CSV export.
     */
    public String companyHeader = null;
    /**
     * Read once in initViews and sent as access_token in every report request body.
     */
    public String accessToken = null;
    /**
     * Report mode sent as "type" in the request. The shown code uses "all", "self" and "usr", and
     * the header, row parsing and both PDF exports branch on it. onCreate first takes it from the
     * intent, then forces "all" when allocated users exist.
     */
    public String reportType = "all";
    /**
     * Category code from the category sheet. "a", "b" and "4" show routeTotal, "c" and "d" show
     * accountTotal, and "2" and "3" hide the amount. CsvShareTask picks its table layout from the
     * same codes.
     */
    public String categoryCode = "a";
    /**
     * Sent as user_id only while non-null; both report-by menu actions reset it to null before
     * refetching.
     */
    public String userIdFilter = null;
    /**
     * periodFrom and periodTo hold the current range as yyyy-MM-dd. ReportFetchTask rewrites them
     * from its range argument, and every refetch that keeps the range rebuilds "from/to" from
     * them.
     */
    public String periodFrom = null;
    public String periodTo = null;

    public String masterId = null;
    public String guid = null;
    public String currencySymbol = null;
    /**
     * Key of the selected period: "date", "week", "month", "quarter", "half", "year", "Lyear" or
     * "custom". parseRangeAndSet writes the range back to periodView only when the key is not
     * "date".
     */
    public String periodType = "date";
    /**
     * Custom range in the form "yyyy-MM-dd/yyyy-MM-dd"; buildCustomPeriodLabel splits it on the
     * slash, so it must be set before the "custom" key is chosen.
     */
    public String customPeriod = null;
    public String partyName = null;
    /**
     * Holds the AppUtils.isNetworkAvailable result from the last connectivity broadcast; a true
     * value triggers reloadReport.
     */
    public boolean isOffline = false;
    public String tempPeriodText = null;
    public String tempStatusText = null;
    public String tempReportLabel = null;
    public String tempFilterLabel = null;
    public String userName = null;
    /**
     * fromDate and toDate are the range ends in yyyy-MM-dd, as last produced by parseRangeAndSet.
     */
    public String fromDate;
    public String toDate;
    public String customTo;
    /**
     * apiDateFormat and displayDateParser are created in initViews; parseRangeAndSet parses each
     * side with displayDateParser (dd MMM yyyy) and formats it with apiDateFormat (yyyy-MM-dd).
     */
    public SimpleDateFormat apiDateFormat;
    public SimpleDateFormat displayDateParser;
    public String customFrom;
    Context context;
    TextView titleView, periodView, amountView, companyNameView, categoryView;
    /**
     * Raw data array from the last parsed response, kept so PdfShareTask can print every order
     * together with its nested items.
     */
    JSONArray dataArray;
    /**
     * Reset to zero before each fetch and only increased by the "account" branch of parseEntries;
     * updateHeader shows it for categories "c" and "d".
     */
    BigDecimal accountTotal;
    ArrayList<RecordItem> allEntries;
    RecyclerView ordersList, categoryList;
    ValdeLixDatabaseHelper databaseProvider;
    SQLiteDatabase readableDb, secondaryDb;
    LinearLayout noDataView, categoryChooser, amountContainer, noInternetView;
    RelativeLayout bottomSheetContainer;
    int primaryColor;
    CompanyDatabaseHelper dbHelper;
    DbHelper salesDataStore;
    /**
     * True while the category sheet is expanded; onBackPressed collapses the sheet before doing
     * anything else.
     */
    boolean sheetExpanded = false;
    /**
     * Row id of the chosen category, passed to GroupNameAdapter3 together with allEntries each
     * time the sheet is opened.
     */
    int selectedCategory = 0;
    /**
     * Sections of the last response. dealer, route and user_dealer feed the CSV sections and
     * buildUserRows. Each is reset to an empty array before every fetch, so a response without a
     * key simply leaves that section out.
     */
    JSONArray items, dealerData, routeData, userDealerData;
    /**
     * Whole last response; countOrders reads its status and data fields. It stays null until a
     * fetch returns status "1" with a data key.
     */
    JSONObject response;
    /**
     * Parsed rows of the last response, shared by the list adapter, exportCsv, sumByKey,
     * buildUserRows, computeAggregate and both PDF tasks. Each successful parse replaces it with a
     * new list instead of refilling the old one.
     */
    ArrayList<RecordItem> entries;
    /**
     * Sum of total_amount over the parsed rows. It is shown in the header for categories "a", "b"
     * and "4" and written as the closing total of the CSV route and dealer sections.
     */
    BigDecimal routeTotal;
    BigDecimal runningTotal;
    ProgressBar progressBar;
    BottomSheetBehavior bottomSheet;
    OnlineEntriesAdapter reportAdapter;
    GroupNameAdapter3 groupAdapter;
    Menu menu;
    ApiConfig appSettings;
    CoordinatorLayout customElevationContainer;
    IntentFilter connectivityFilter;
    /**
     * Set in initViews when the share-right cursor has any row; without it the share menu item
     * only shows a toast.
     */
    boolean canShare = false;
    /**
     * Tracks whether the share buttons are showing, so a back press hides them before leaving the
     * screen.
     */
    boolean shareOptionsVisible = false;
    ConstraintLayout shareOptionsContainer;
    FloatingActionButton pdfFab, excelFab, cancelFab;
    AlertDialog optionsDialog = null;
    boolean tempFlag = false;
    /**
     * From the "primary" extra, where "1" means true. It must be set before initViews, which loads
     * userName only when it is false, and it makes the categories menu item visible.
     */
    boolean isPrimary = false;
    /**
     * True when menu_rights holds user-type rows; it shows the categories menu item and adds
     * allocated users to each request body.
     */
    boolean hasMenuRights = false;
    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    /**
     * Created in initViews. isoDateFormat reads yyyy-MM-dd and displayDateFormat writes dd MMM
     * yyyy for the header period, the custom label and formatDateTime.
     */
    SimpleDateFormat isoDateFormat, displayDateFormat;
    /**
     * Reacts only to CONNECTIVITY_ACTION. A true result from AppUtils.isNetworkAvailable reloads
     * the report for the stored periodFrom/periodTo and hides the no-internet view; any other
     * result shows that view. It is registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                isOffline = AppUtils.isNetworkAvailable(SecondarySalesOrderReport.this.context);

                if (isOffline) {
                    reloadReport();
                    noInternetView.setVisibility(View.GONE);
                } else {
                    noInternetView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Formats an amount string with currency symbol.
     * Returns the currency symbol followed by " 0" for null, empty, or "0" values.
     * Otherwise formats with decimal or integer grouping.
     *
     * @param amount Raw amount string
     * @return Formatted amount string with currency symbol
     */
    private String formatAmount(String amount) {
        // Null check and zero checks
        if (amount == null || amount.equals("0") || amount.equals("")) {
            // String.valueOf(new BigDecimal("0")) is "0", so a freshly reset total takes this
            // branch. A zero that carries scale, such as "0.00" summed from amounts, goes on to
            // the formatters instead.
            return currencySymbol + " 0";
        } else {
            String formattedAmount;
            if (AppUtils.containsDecimal(amount)) {
                formattedAmount = AppUtils.formatDecimalAmount(amount);
            } else {
                formattedAmount = AppUtils.formatIntegerAmount(amount);
            }

            // Null-safe check: if formatter returns null, fall back to "0"
            String safeFormattedAmount;
            if (formattedAmount != null) {
                safeFormattedAmount = formattedAmount;
            } else {
                safeFormattedAmount = "0";
            }

            // Build display string: currencySymbol + space + amount (always non-null now)
            return currencySymbol + " " + safeFormattedAmount;
        }
    }

    /**
     * Builds a display label for a custom date range.
     * Parses customPeriod "yyyy-MM-dd/yyyy-MM-dd" and reformats each date as dd MMM yyyy.
     *
     * @return Reformatted date range string or null on error
     */
    private String buildCustomPeriodLabel() {
        String tempOutput = null;
        // Split range input yyyy-MM-dd/yyyy-MM-dd
        String[] dateRange = customPeriod.split("/");
        // The split sits outside the try, so a null customPeriod or one without a slash throws out
        // of this method instead of returning null. With a valid value, index 0 is the start of
        // the range and index 1 the end.
        String rangeStart = dateRange[0];
        String rangeEnd = dateRange[1];

        // If either date fails to parse, tempOutput stays null. setPeriodType then shows an empty
        // period, its parse of that empty text fails and is caught there, and no fetch runs.
        try {
            // Parse yyyy-MM-dd, then format for display
            Date parsedStart = isoDateFormat.parse(rangeStart);
            Date parsedEnd = isoDateFormat.parse(rangeEnd);

            String outputStart = displayDateFormat.format(parsedStart);
            String outputEnd = displayDateFormat.format(parsedEnd);

            // The " - " separator matches what parseRangeAndSet splits on, so this label can be
            // parsed back into the request range.
            tempOutput = outputStart + " - " + outputEnd;
        } catch (Exception e) {
            AppUtils.logDebug("setCustomDate error?? " + e.getMessage());
        }
        AppUtils.logDebug("setCustomDate:: " + tempOutput);
        return tempOutput;
    }

    /**
     * Formats a datetime string from yyyy-MM-dd HH:mm:ss to display format.
     * Returns null on parsing failure.
     *
     * @param value Input datetime string
     * @return Formatted display string or null
     */
    private String formatDateTime(String value) {
        // Format the timestamp in display format
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The input must be the full yyyy-MM-dd HH:mm:ss form, and the time part is dropped from
        // the output. Null or any other shape returns null. CsvShareTask uses this for its
        // category c, d, 2 and 3 date columns.
        try {
            return displayDateFormat.format(inputFormat.parse(value));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a human-friendly period text from periodFrom and periodTo.
     * Format: "displayFrom - displayTo" using displayDateFormat.
     * Returns null on parse error.
     *
     * @return Formatted period string or null
     */
    private String buildPeriodText() {
        String tempOutput = null;
        // Reads periodFrom and periodTo, which ReportFetchTask set from its range argument, so
        // after a fetch the header shows exactly the requested range. The result is null if either
        // value is missing or malformed.
        try {
            Date parsedFrom = isoDateFormat.parse(periodFrom);
            Date parsedTo = isoDateFormat.parse(periodTo);
            String outputFrom = displayDateFormat.format(parsedFrom);
            String outputTo = displayDateFormat.format(parsedTo);
            tempOutput = outputFrom + " - " + outputTo;
        } catch (Exception e) {
            AppUtils.logDebug("setUpPeriod error?" + e.getMessage());
        }

        return tempOutput;
    }

    /**
     * Adds one text cell with 5 points of left padding. The PDF tables use it for names and
     * labels, and addRightCell below for numbers.
     */
    private void addLeftCell(PdfPTable table, String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text));
        cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
        cell.setVerticalAlignment(Paragraph.ALIGN_LEFT);
        cell.setPaddingLeft(5);
        table.addCell(cell);
    }

    /**
     * Mirror of addLeftCell: right alignment with 5 points of right padding, used for serial
     * numbers, amounts and counts.
     */
    private void addRightCell(PdfPTable table, String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text));
        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
        cell.setVerticalAlignment(Paragraph.ALIGN_RIGHT);
        cell.setPaddingRight(5);
        table.addCell(cell);
    }

    /**
     * Refreshes the title, amount and period after each fetch. An unknown category code, or a
     * report type other than all, self or usr, returns before the period is rewritten. In that
     * case periodView keeps the "Checking ..." text set by ReportFetchTask.onPreExecute.
     */
    private void updateHeader() {
        // Self mode shows the stored user name. The generic title covers every other case,
        // including primary users, since initViews only loads userName when isPrimary is false.
        AppUtils.logDebug("VALUE OF TYPE:: " + reportType);

        // Set title based on current report type; in "self" mode, prefer user-specific name when available
        if (reportType.equals("self") && userName != null && !userName.equals("")) {
            titleView.setText(userName);
        } else {
            titleView.setText("Mobile Entries Report");
        }

        // Show/Hide amount and period based on category/report type
        if (reportType.equals("all") || reportType.equals("self")) {
            switch (categoryCode) {
                case "a":
                case "b":
                case "4":
                    // Show amount summary for selected category group
                    amountContainer.setVisibility(View.VISIBLE);
                    // Example: rows with total_amount 100 and 250.50 make routeTotal 350.50, which
                    // is shown as the currency symbol followed by the formatted 350.50.
                    amountView.setText(formatAmount(String.valueOf(routeTotal)));
                    break;
                case "c":
                case "d":
                    // Show amount summary for selected category group
                    amountContainer.setVisibility(View.VISIBLE);
                    // accountTotal only grows in the "account" branch of parseEntries and is reset
                    // to zero before each fetch.
                    amountView.setText(formatAmount(String.valueOf(accountTotal)));
                    break;
                case "2":
                case "3":
                    // Hide amount summary for these categories
                    amountContainer.setVisibility(View.GONE);
                    break;
                default:
                    return;
            }
        } else if (reportType.equals("usr")) {
            amountContainer.setVisibility(View.GONE);
        } else {
            return;
        }

        // Update period text using formatted period
        periodView.setText(buildPeriodText());
    }

    /**
     * Records the period key and writes that period's range text into periodView, then parses the
     * same text back into yyyy-MM-dd ends and fetches. The text must be set first, because
     * parseRangeAndSet reads it from the view. An unknown key leaves the old text in place, so the
     * previous range is fetched again.
     */
    private void setPeriodType(String periodSelector) {
        periodType = periodSelector;
        switch (periodType) {
            case "date":
                // Even for "date", the helper's text must hold two dd MMM yyyy parts joined by " -
                // ", because parseRangeAndSet splits every period the same way.
                periodView.setText(AppUtils.getTodayFormatted());
                break;
            case "week":
                periodView.setText(AppUtils.getWeekRange());
                break;
            case "month":
                periodView.setText(AppUtils.getMonthToDateRange());
                break;
            case "quarter":
                periodView.setText(AppUtils.getQuarterRange());
                break;
            case "half":
                periodView.setText(AppUtils.getOprPeriod());
                break;
            case "year":
                periodView.setText(AppUtils.getHalfYearRange());
                break;
            case "Lyear":
                periodView.setText(AppUtils.getFinancialYearRange());
                break;
            // The custom label is built from customPeriod, so that field must already hold
            // "from/to" when this key is chosen.
            case "custom":
                periodView.setText(buildCustomPeriodLabel());
                break;
        }
        // A parse failure is only logged here. The list stays as it was, but periodView already
        // shows the new text.
        try {
            fetchReport(parseRangeAndSet(periodView.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not continue the task cause " + e.getMessage());
        }
    }

    /**
     * Builds the CSV used in all and self modes. It writes one block per distinct party id with
     * its orders and a total, then route, dealer and user sections from the last response, and
     * shares the file through a chooser. Nothing is written or shared when entries is null or
     * empty.
     */
    private void exportCsv() {
        ArrayList<RecordItem> distinctList = new ArrayList<>();
        ArrayList<String> distinct = new ArrayList<>();

        if (entries != null && entries.size() > 0) {
            // Collects every row's party id, duplicates included; the HashSet below reduces them
            // to one per party.
            for (RecordItem rl : entries) {
                distinct.add(rl.getPartyId());
            }
        }

        if (distinct.size() > 0) {
            ArrayList<String> distinctValues = new ArrayList<>();
            for (String str : distinct) {
                distinctValues.add(str);
            }
            // HashSet iteration order is unspecified, so the dealer blocks may come out in a
            // different order from one export to the next.
            HashSet<String> hashSet = new HashSet<>(distinctValues);

            for (String iter : hashSet) {
                AppUtils.logDebug("DISTINCT PARTY ID: " + iter);
                // Each distinct id is wrapped in a RecordItem, and the loop below reads it back
                // with getName to match rows and look up the dealer name.
                distinctList.add(new RecordItem(iter, 1));
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Three leading empty fields push the company name into the fourth column. Every row ends
        // with a newline added here, and fields are joined with plain commas, without quoting.
        stringBuilder.append(",,," + companyHeader);
        stringBuilder.append("\n");

        stringBuilder.append("\n");

        if (distinctList.size() > 0) {
            for (int x = 0; x < distinctList.size(); x++) {
                RecordItem rl = distinctList.get(x);
                int loopVal = 0;
                BigDecimal sum = new BigDecimal("0");
                BigDecimal newVal = new BigDecimal("0");
                String eList = "";

                // The dealer heading comes from the company database's ledger table, matching
                // master_id to the party id.
                stringBuilder.append("Dealer: " + AppUtils.replaceCommas(
                        AppUtils.queryJoinedRows(secondaryDb, "ledger", new String[]{"cus_name"}, "master_id=?", new String[]{rl.getName()})));
                stringBuilder.append("\n");
                stringBuilder.append("S.no,Particulars,Ref.No,Date,User,Dealer,Route,Amount");

                // Scans every entry once for each party, so the cost grows with the number of
                // parties times the number of entries.
                for (int m = 0; m < entries.size(); m++) {
                    // rows of this dealer's orders
                    RecordItem rii = entries.get(m);
                    String cusName = "";
                    eList = " ";
                    if (rl.getName().equals(rii.getPartyId())) {
                        loopVal = loopVal + 1;
                        AppUtils.logDebug("LOOP VAL: " + loopVal);
                        // Dealer and route are split from the combined "dealer / route" text built
                        // by parseEntries. Without the separator, the whole text becomes the
                        // dealer and the route column holds a single space.
                        if ((rii.getDealerRoute()).contains(" / ")) {
                            cusName = rii.getDealerRoute().split(" / ")[0];
                            eList = rii.getDealerRoute().split(" / ")[1];
                        } else {
                            cusName = rii.getDealerRoute();
                        }

                        // newVal is always zero, so each step only adds the row amount; for
                        // example, 100 and 250.50 give a block total of 350.50. A non-numeric
                        // amount makes new BigDecimal throw, and nothing in this loop catches it.
                        sum = sum.add(newVal).add(new BigDecimal(rii.getAmount()));

                        // The first pattern is the display form, which has two spaces before the
                        // time; the second matches the stored created time.
                        String newDateFormat = AppUtils.reformatDateOrDash("dd MMM yyyy  hh:mm a", "yyyy-MM-dd HH:mm:ss", rii.getCreatedTime());

                        stringBuilder.append("\n" + AppUtils.replaceCommas(String.valueOf(loopVal)) + "," + AppUtils.replaceCommas(rii.getName()) + "," + AppUtils.replaceCommas(rii.getZipCode()) + "," + AppUtils.replaceCommas(newDateFormat)
                                + "," + AppUtils.replaceCommas(rii.getState()) + "," + AppUtils.replaceCommas(cusName) + "," + AppUtils.replaceCommas(eList) + "," + AppUtils.replaceCommas(rii.getAmount()));
                    }
                }
                stringBuilder.append("\n");
                // Six empty fields put "Total" under the Route column, so the sum lands under
                // Amount, the eighth column.
                stringBuilder.append(",,,,,,Total," + sum.toString() + " ");
                stringBuilder.append("\n");
                stringBuilder.append("\n");
            }
        }

        /***** For Route And Dealer *******/
        // check entries here

        if (entries != null) {
            // The remaining sections are only built, and the file only written, when at least one
            // entry exists.
            if (entries.size() > 0) {

                int rtloopVal = 0;

                // For Routes
                try {


                    // A response without route, dealer or user_dealer leaves that array empty,
                    // because ReportFetchTask resets each one before every fetch, and the section
                    // is then skipped.
                    if (routeData != null && routeData.length() > 0) {

                        stringBuilder.append("\n\n");
                        if (reportType.equals("self")) {
                            stringBuilder.append(",,," + "Route(s) Info"
                                    + ",,,,,");
                            stringBuilder.append("\n");

                            // Self mode adds customer and order counts. countOrders derives the
                            // order count from the raw response by matching the route name.
                            stringBuilder.append("S.no,Route Name,Customers Count,Order Count,Route Total order Amount,User order Amount");
                            for (int n = 0; n < routeData.length(); n++) {
                                JSONObject routeJson = routeData.getJSONObject(n);
                                rtloopVal = rtloopVal + 1;

                                stringBuilder.append("\n" + AppUtils.replaceCommas(String.valueOf(rtloopVal)) + "," + AppUtils.replaceCommas(AppUtils.getJsonStringOrNull(routeJson, "name")) + "," + AppUtils.replaceCommas(AppUtils.getJsonStringOrNull(routeJson, "cnt_ledger")) + "," + countOrders("route", AppUtils.getJsonStringOrNull(routeJson, "name"))
                                        + "," + AppUtils.replaceCommas(AppUtils.getJsonStringOrNull(routeJson, "over_all")) + "," + AppUtils.replaceCommas(AppUtils.getJsonStringOrNull(routeJson, "user")));
                            }
                        } else {
                            stringBuilder.append(",,"+ "Route(s) Info"
                                    + ",,,,,");
                            stringBuilder.append("\n");

                            stringBuilder.append("S.no,Route Name,Route Total order Amount,Order Amount");

                            for (int n = 0; n < routeData.length(); n++) {
                                JSONObject routeJson = routeData.getJSONObject(n);
                                rtloopVal = rtloopVal + 1;

                                // Sums this route's amounts from entries by matching the part
                                // after " / " in each row's dealer-route text.
                                String newEntryCal = sumByKey("route", routeJson.getString("name"));
                                stringBuilder.append("\n" + AppUtils.replaceCommas(String.valueOf(rtloopVal)) + "," + AppUtils.replaceCommas(AppUtils.getJsonStringOrNull(routeJson, "name")) + "," + AppUtils.replaceCommas(AppUtils.getJsonStringOrNull(routeJson, "over_all")) + "," + AppUtils.replaceCommas(newEntryCal));
                            }
                            stringBuilder.append("\n");
                            // Both the route section and the dealer section close with routeTotal,
                            // the sum over all parsed rows, not a sum of the section's own rows.
                            stringBuilder.append("" + ",,Total," + routeTotal.toString() + " ");
                        }
                    }
                    // for Dealers

                    int eloopVal = 0;

                    if (dealerData != null && dealerData.length() > 0) {

                        stringBuilder.append("\n\n");
                        if (reportType.equals("self")) {
                            stringBuilder.append(",,," + "Dealer(s) Info"
                                    + ",,,,,");
                            stringBuilder.append("\n");

                            stringBuilder.append("S.no,Dealer Name,User Name,Total Sales order Amount,Total Primary Sales Amount,User Sales order Amount");
                            for (int n = 0; n < dealerData.length(); n++) {
                                JSONObject ledJson = dealerData.getJSONObject(n);

                                // Primary sales total for this dealer: the sum of amt over
                                // vouchers that are not cancelled, whose exp_view is "sales" in
                                // any letter case, and whose party_id is the dealer id. IFNULL
                                // makes it 0 when no voucher matches.
                                String total = AppUtils.queryJoinedRows(secondaryDb, "vouchers", new String[]{"IFNULL(SUM(amt),0)"}, "is_cancelled=? AND lower(exp_view) =? AND party_id=? ", new String[]{"0", "sales",
                                    ledJson.getString("id")});

                                // Every minus sign is removed, not only the first, so a stored
                                // total of -1200.50 is written as 1200.50.
                                if (total.startsWith("-")) {
                                    total = total.replace("-", "");
                                }

                                eloopVal = eloopVal + 1;

                                stringBuilder.append("\n" + AppUtils.replaceCommas(String.valueOf(eloopVal)) + "," + AppUtils.replaceCommas(AppUtils.getJsonStringOrNull(ledJson, "name")) + "," + AppUtils.replaceCommas(userName) + "," + AppUtils.replaceCommas(AppUtils.getJsonStringOrNull(ledJson, "over_all")) + "," + AppUtils.replaceCommas(total) + "," + AppUtils.replaceCommas(AppUtils.getJsonStringOrNull(ledJson, "user")));
                            }

                        } else {
                            stringBuilder.append(",," +"Dealer(s) Info"
                                    + ",,,,,");
                            stringBuilder.append("\n");

                            stringBuilder.append("S.no,Dealer Name,Total Sales order Amount,Total Primary Sales Amount,Order Amount");

                            for (int n = 0; n < dealerData.length(); n++) {
                                JSONObject ledJson = dealerData.getJSONObject(n);

                                // Sums the entries whose dealer part, before " / ", equals this
                                // dealer's name.
                                String newEntries = sumByKey("dealer", ledJson.getString("name"));

                                String total = AppUtils.queryJoinedRows(secondaryDb, "vouchers", new String[]{"IFNULL(SUM(amt),0)"}, "is_cancelled=? AND lower(exp_view) =? AND party_id=? ", new String[]{"0", "sales",
                                    ledJson.getString("id")});

                                if (total.startsWith("-")) {
                                    total = total.replace("-", "");
                                }

                                eloopVal = eloopVal + 1;

                                stringBuilder.append("\n" + AppUtils.replaceCommas(String.valueOf(eloopVal)) + "," + AppUtils.replaceCommas(AppUtils.getJsonStringOrNull(ledJson, "name")) + "," + AppUtils.replaceCommas(AppUtils.getJsonStringOrNull(ledJson, "over_all")) + "," + AppUtils.replaceCommas(total) + "," + AppUtils.replaceCommas(newEntries));
                            }
                            stringBuilder.append("\n");

                            // Three empty fields put "Total" in the fourth column here, so the
                            // value lands under Order Amount, the last column, as it does in the
                            // route section.
                            stringBuilder.append("" + ",,,Total," + routeTotal.toString() + " ");
                        }
                    }

                    /***** For Users *******/
                    int uloopVal = 0;
                    // For self
                    if (reportType.equals("self")) {
                        // Self mode writes nine columns per user row, four of them from
                        // buildUserRows for that row's session date and ledger id. The other modes
                        // write five plain columns.
                        if (userDealerData != null && userDealerData.length() > 0) {


                            stringBuilder.append("\n\n");
                            stringBuilder.append("\n");
                            stringBuilder.append(",,"+"Users Info");
                            stringBuilder.append("\n");
                            stringBuilder.append("S.No,Date,Name,Sales Person,Dealer Name,Route,No Of Customers,Order Count,Value");
                            for (int n = 0; n < userDealerData.length(); n++) {
                                JSONObject userJson = userDealerData.getJSONObject(n);
                                String ledgerId = AppUtils.getJsonStringOrNull(userJson, "ledger_id");
                                String usName = AppUtils.getJsonStringOrNull(userJson, "user_name");
                                String usPerson = AppUtils.getJsonStringOrNull(userJson, "s_person");

                                // buildUserRows returns route names, customer counts, order counts
                                // and amounts in that order. get(0) to get(3) below need all four,
                                // and entries is non-empty at this point.
                                List<String> mDealerRoute = buildUserRows(AppUtils.getJsonStringOrNull(userJson, "session_date"), ledgerId);

                                // A missing, empty or "0" sales person is shown as " --- ".
                                if (usPerson == null || usPerson.equals("") || usPerson.equals("0")) {
                                    usPerson = " --- ";
                                }

                                uloopVal = uloopVal + 1;

                                String cusName = " Self ";

                                // A null, empty or "0" ledger id keeps the " Self " label; any
                                // other id is replaced by the customer name from the ledger table.
                                if (ledgerId != null && !ledgerId.equals("") && !ledgerId.equals("0")) {
                                    cusName = AppUtils.queryJoinedRows(secondaryDb, "ledger", new String[]{"cus_name"}, "master_id=?", new String[]{ledgerId});
                                }

                                String mDate = AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", AppUtils.getJsonStringOrNull(userJson, "session_date"));

                                stringBuilder.append("\n" + String.valueOf(uloopVal) + "," + AppUtils.replaceCommas(mDate) + "," + AppUtils.replaceCommas(usName) + "," + AppUtils.replaceCommas(usPerson) + "," + AppUtils.replaceCommas(cusName) + "," + mDealerRoute.get(0).toString() + "," + mDealerRoute.get(1).toString() + "," + mDealerRoute.get(2).toString() + "," + mDealerRoute.get(3).toString());
                            }
                        }
                    } else {
                        // Outside self mode, each user row has only the name, sales person, dealer
                        // and session date, with no per-route figures.
                        if (userDealerData != null && userDealerData.length() > 0) {

                            stringBuilder.append("\n\n");
                            stringBuilder.append("\n");
                            stringBuilder.append(",,"+"Users Info");
                            stringBuilder.append("\n");
                            stringBuilder.append("S.No,Name,Sales Person,Dealer Name,Date");
                            for (int n = 0; n < userDealerData.length(); n++) {
                                JSONObject userJson = userDealerData.getJSONObject(n);
                                String ledgerId = AppUtils.getJsonStringOrNull(userJson, "ledger_id");
                                String usName = AppUtils.getJsonStringOrNull(userJson, "user_name");
                                String usPerson = AppUtils.getJsonStringOrNull(userJson, "s_person");

                                if (usPerson == null || usPerson.equals("") || usPerson.equals("0")) {
                                    usPerson = " --- ";
                                }

                                uloopVal = uloopVal + 1;
                                String cusName = " Self ";

                                if (ledgerId != null && !ledgerId.equals("") && !ledgerId.equals("0")) {
                                    cusName = AppUtils.queryJoinedRows(secondaryDb, "ledger", new String[]{"cus_name"}, "master_id=?", new String[]{ledgerId});
                                }
                                String mDate = AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", AppUtils.getJsonStringOrNull(userJson, "session_date"));

                                stringBuilder.append("\n" + String.valueOf(uloopVal) + "," + AppUtils.replaceCommas(usName) + "," + AppUtils.replaceCommas(usPerson) + "," + AppUtils.replaceCommas(cusName) + "," + AppUtils.replaceCommas(mDate));
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure in the route, dealer or user sections is logged, and whatever was
                    // appended before it is kept; the file is still written below.
                    AppUtils.logDebug(" why can't create csv file? " + e.getMessage());
                }

                // The file name is the visible period text, plus the user name in self mode,
                // followed by " Sales order Report.csv". Exporting the same period again
                // overwrites the earlier file, because MODE_PRIVATE opens it without appending.
                try {
                    String chkName;

                    if (reportType.equals("self") && userName != null && !userName.equals("")) {
                        chkName = periodView.getText().toString() + " " + userName + " Sales order Report";
                    } else {
                        chkName = periodView.getText().toString() + " Sales order Report";
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The stream is closed in finally even if the write fails; getBytes uses the
                    // platform default charset.
                    FileOutputStream fileOut = openFileOutput(chkName + ".csv", MODE_PRIVATE);
                    try {
                        fileOut.write(stringBuilder.toString().getBytes());
                    } finally {
                        fileOut.close();
                    }
                    File newFile = new File(getFilesDir(), chkName + ".csv");
                    // The file sits in the app's internal files directory, so it is shared through
                    // a FileProvider content URI. The authority must match a provider declared for
                    // the app, and a path the provider does not cover makes getUriForFile throw,
                    // which the catch below logs.
                    Uri fileUrl = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", newFile);

                    intent.setType("text/csv");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Data");
                    // Lets the chosen app read the content URI without holding any storage
                    // permission of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUrl);
                    startActivity(Intent.createChooser(intent, "Share through"));

                } catch (Exception e) {
                    AppUtils.logDebug("shareAsCSV issue? " + e.getMessage());
                }

            }

        }
    }

    /**
     * Opens the period chooser and colours the row of the current period key with primaryColor.
     * The row listeners are attached once the sheet shows. Each preset calls setPeriodType and
     * closes the sheet, while the custom row opens the date picker instead.
     */
    private void showDateSortDialog(final String dateMethod) {
        // Date Sort via BottomSheetDialog using date sort Custom layout
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_date_sort, null);

        bottomSheetDialog.setContentView(dialogView);

        final TextView today, lastOneWeek, lastOneMonth, lastOneQuarter, lastHalfYear, lastFinYear, lastYear, customPeriod;
        final LinearLayout linearLayoutToday, linearLayoutLastWeek, linearLayoutLastMonth, linearLayoutLastQuarter, linearLayoutLastHalfYear, linearLayoutFinYear, linearLayoutLastYear, linearLayoutCustomPeriod;

        // Initializing Views
        today = dialogView.findViewById(R.id.dash_alert_txt_today);
        linearLayoutToday = dialogView.findViewById(R.id.dash_alert_lLayout_today);
        lastOneWeek = dialogView.findViewById(R.id.dash_alert_txt_week);
        linearLayoutLastWeek = dialogView.findViewById(R.id.dash_alert_lLayout_week);
        lastOneMonth = dialogView.findViewById(R.id.dash_alert_txt_month);
        linearLayoutLastMonth = dialogView.findViewById(R.id.dash_alert_lLayout_month);
        lastOneQuarter = dialogView.findViewById(R.id.dash_alert_txt_quarter);
        linearLayoutLastQuarter = dialogView.findViewById(R.id.dash_alert_lLayout_quarter);
        lastHalfYear = dialogView.findViewById(R.id.dash_alert_txt_half);
        linearLayoutLastHalfYear = dialogView.findViewById(R.id.dash_alert_lLayout_half);
        lastFinYear = dialogView.findViewById(R.id.dash_alert_txt_year);
        linearLayoutFinYear = dialogView.findViewById(R.id.dash_alert_lLayout_year);
        lastYear = dialogView.findViewById(R.id.dash_alert_txt_lst_year);
        linearLayoutLastYear = dialogView.findViewById(R.id.dash_alert_lLayout_lst_year);
        customPeriod = dialogView.findViewById(R.id.dash_alert_txt_custom);
        linearLayoutCustomPeriod = dialogView.findViewById(R.id.dash_alert_lLayout_custom);

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            // used for highlighting the current date group

            private void highlightSort(String dateMethod) {
                // Maps a period key to its row; a key without a case returns without highlighting
                // anything.
                TextView textView;
                // Highlights the current option
                switch (dateMethod) {
                    case "date":
                        textView = today;
                        break;
                    case "week":
                        textView = lastOneWeek;
                        break;
                    case "month":
                        textView = lastOneMonth;
                        break;
                    case "quarter":
                        textView = lastOneQuarter;
                        break;
                    case "half":
                        textView = lastHalfYear;
                        break;
                    case "year":
                        textView = lastFinYear;
                        break;
                    case "Lyear":
                        textView = lastYear;
                        break;
                    case "custom_actionbar":
                        textView = customPeriod;
                        break;
                    default:
                        return;
                }
                textView.setTextColor(primaryColor);
            }

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // code for highlighting the current period
                highlightSort(dateMethod);
                // executing the period selection with the wrapping action (onClick)
                linearLayoutToday.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriodType("date");
                        bottomSheetDialog.cancel();

                    }

                });

                linearLayoutLastWeek.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriodType("week");
                        bottomSheetDialog.cancel();
                    }
                });

                linearLayoutLastMonth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriodType("month");
                        bottomSheetDialog.cancel();
                    }
                });

                linearLayoutLastQuarter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriodType("quarter");
                        bottomSheetDialog.cancel();
                    }
                });
                linearLayoutLastHalfYear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriodType("half");
                        bottomSheetDialog.cancel();
                    }
                });

                linearLayoutFinYear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriodType("year");
                        bottomSheetDialog.cancel();
                    }
                });

                linearLayoutLastYear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriodType("Lyear");
                        bottomSheetDialog.cancel();
                    }
                });

                linearLayoutCustomPeriod.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // for custom date period
                        showDatePicker();
                        // The date picker is opened before this sheet is cancelled; the custom
                        // range is then chosen in that picker dialog, not here.
                        bottomSheetDialog.cancel();
                    }
                });

            }
        });
        bottomSheetDialog.show();
        // Set after show; tapping outside closes the sheet without changing the period.
        bottomSheetDialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Both lists use vertical linear layouts; setHasFixedSize tells RecyclerView that adapter
     * changes do not change the list view's own size.
     */
    private void setupRecyclerViews() {
        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new LinearLayoutManager(context));

        ordersList.setHasFixedSize(true);
        ordersList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Fades the share-button container in or out over 250 ms. The status bar turns black when the
     * fade starts, and the container's visibility is switched only when the fade ends.
     */
    private void animateShareOptions(final boolean show) {
        ObjectAnimator animator;
        if (show) {
            animator = ObjectAnimator.ofFloat(shareOptionsContainer, "alpha", 0, 1);
        } else {
            animator = ObjectAnimator.ofFloat(shareOptionsContainer, "alpha", 1.0f, 0.0f);
        }

        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(250);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.black));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (show) {
                    shareOptionsContainer.setVisibility(View.VISIBLE);
                } else {
                    shareOptionsContainer.setVisibility(View.GONE);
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
     * Makes the view visible before starting the 200 ms slide_left_in animation, since an
     * animation on a hidden view would not be seen. It is used on the share dialog header, which
     * starts INVISIBLE.
     */
    private void slideInView(View v) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        animation.setDuration(200);

        animation.setAnimationListener(new Animation.AnimationListener() {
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
        v.setVisibility(View.VISIBLE);
        v.startAnimation(animation);
    }

    /**
     * Starts a new ReportFetchTask for a "from/to" range in yyyy-MM-dd. execute queues tasks on
     * AsyncTask's default serial executor, so overlapping requests run one after another, and each
     * one replaces the shared report fields.
     */
    final void fetchReport(String incomingRange) {
        new ReportFetchTask().execute(incomingRange);
    }

    /**
     * Fades customElevationContainer out over 300 ms, then hides the given view and restores the
     * colorPrimaryDark status bar. The only caller, the sheet's hidden-state callback, passes that
     * same container.
     */
    private void fadeOutView(final CoordinatorLayout outView) {
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(300);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                outView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        customElevationContainer.startAnimation(fadeOutAnimation);

    }

    /**
     * Turns a display range "dd MMM yyyy - dd MMM yyyy" into "yyyy-MM-dd/yyyy-MM-dd" and stores
     * the two ends in fromDate and toDate. Both branches parse the same way; only a non-"date"
     * period also writes the text back to periodView. Text without " - ", or with a side that
     * cannot be parsed, throws, and setPeriodType catches it.
     */
    final String parseRangeAndSet(String pickedRange) throws ParseException {
        AppUtils.logDebug("whats range ::" + pickedRange);
        // Parse dates as dd MMM yyyy and format as yyyy-MM-dd
        String newDateFormat;

        if (!periodType.equals("date")) {
            String rangeSplitter = " - ";
            String[] wholeRange = pickedRange.split(rangeSplitter);
            periodView.setText(pickedRange);
            fromDate = apiDateFormat.format(displayDateParser.parse(wholeRange[0]));
            toDate = apiDateFormat.format(displayDateParser.parse(wholeRange[1]));
            AppUtils.logDebug("chk format is 1::" + fromDate + " and :" + toDate);
        } else {

            String rangeSplitter = " - ";
            String[] wholeRange = pickedRange.split(rangeSplitter);
            fromDate = apiDateFormat.format(displayDateParser.parse(wholeRange[0]));
            toDate = apiDateFormat.format(displayDateParser.parse(wholeRange[1]));
            AppUtils.logDebug("chk format is 2::" + fromDate + " and :" + toDate);


        }
        // The slash-joined result is the form ReportFetchTask splits into periodFrom and periodTo.
        newDateFormat = fromDate + "/" + toDate;
        return newDateFormat;
    }

    /**
     * Adds up the amounts of rows whose dealer-route text matches the name: "route" compares the
     * part after " / ", "dealer" the part before it, and any other type gives "0". Example: rows
     * "Alpha / North" at 100 and "Beta / North" at 40 give "140" for route North. With no entries
     * it returns "0". The [1] index relies on parseEntries always joining dealer and route with "
     * / ".
     */
    private String sumByKey(String typeName, String nameKey) {
        BigDecimal sum = new BigDecimal("0");
        BigDecimal newValue = new BigDecimal("0");

        if (entries != null && entries.size() > 0) {
            if (typeName.toLowerCase().equals("route")) {
                for (int m = 0; m < entries.size(); m++) {
                    RecordItem rii = entries.get(m);

                    if (nameKey.equals(rii.getDealerRoute().split(" / ")[1])) {
                        sum = sum.add(newValue).add(new BigDecimal(rii.getAmount()));
                    }
                }
            } else if (typeName.toLowerCase().equals("dealer")) {
                for (int m = 0; m < entries.size(); m++) {
                    RecordItem rii = entries.get(m);

                    if (nameKey.equals(rii.getDealerRoute().split(" / ")[0])) {
                        sum = sum.add(newValue).add(new BigDecimal(rii.getAmount()));
                    }
                }
            }
        }
        return sum.toString();
    }

    /**
     * Hides the sheet only when it is fully expanded, but clears the flag either way. Hiding fires
     * the sheet callback, which closes the keyboard and fades out the dimming container.
     */
    private void collapseSheet() {
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        sheetExpanded = false;
    }

    /**
     * Must run after setContentView and after isPrimary is set. context is assigned first because
     * later steps use it. The method opens the main database and reads share rights, company name,
     * access token and user name. It then opens the active company database for the CSV lookups,
     * creates the date formats and wires the three share buttons to onClick.
     */
    private void initViews() {
        // initializing for broadcast receiver
        context = this;
        connectivityFilter = new IntentFilter();
        // initializing for bottom layout related views
        noDataView = findViewById(R.id.llo_common_no_data);
        primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        entries = new ArrayList<>();
        noInternetView = findViewById(R.id.llo_common_no_internet);
        allEntries = new ArrayList<>();
        appSettings = new ApiConfig(context);
        progressBar = findViewById(R.id.con_progress);
        ordersList = findViewById(R.id.rcv_oer_list_values);
        titleView = findViewById(R.id.txt_oer_title);
        companyNameView = findViewById(R.id.txt_oer_title_company_name);
        amountView = findViewById(R.id.txt_oer_amount_value);
        periodView = findViewById(R.id.txt_oer_period_value);
        categoryChooser = findViewById(R.id.llo_oer_category_chooser);
        categoryChooser.setVisibility(View.GONE);
        amountContainer = findViewById(R.id.llo_oer_amount_container);
        customElevationContainer = findViewById(R.id.corLayout_oer_custom_elevation_container);
        bottomSheetContainer = findViewById(R.id.rLayout_bottom_sheet_container_oer);
        categoryList = findViewById(R.id.rcv_oer_category_values);
        shareOptionsContainer = findViewById(R.id.cnst_sharing_data_option_container);
        shareOptionsContainer.setVisibility(View.GONE);
        categoryView = findViewById(R.id.txt_oer_category);
        // initializing for databases
        databaseProvider = ValdeLixDatabaseHelper.getInstance(context);
        readableDb = databaseProvider.getReadableDatabase();
        dbHelper = new CompanyDatabaseHelper(context);
        // Any row in the share-right cursor enables sharing; the cursor is closed as soon as its
        // count has been read.
        Cursor c_cur = dbHelper.getShareRightCursor(readableDb);

        if (c_cur.getCount() > 0) {
            canShare = true;
        }
        c_cur.close();
        // secondaryDb holds the active company's data; exportCsv reads ledger names and voucher
        // totals from it.
        salesDataStore = DbHelper.create(context, dbHelper.getActiveCompanyDb(readableDb));
        secondaryDb = salesDataStore.getReadableDatabase();
        dbHelper.getGuidValue(readableDb);
        dbHelper.getActiveCid(readableDb);
        companyHeader = dbHelper.getActiveCompanyName(readableDb);
        // Access Token
        accessToken = dbHelper.getAccessToken(readableDb);
        // The currency symbol comes from a string resource, not from the device locale.
        currencySymbol = getResources().getString(R.string.currency_example);


        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        displayDateParser = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // share options Fab Buttons
        pdfFab = findViewById(R.id.fab_sdo_pdf);
        excelFab = findViewById(R.id.fab_sdo_excel);
        cancelFab = findViewById(R.id.fab_sdo_cancel);
        // attaching onClick listeners to the buttons
        pdfFab.setOnClickListener(this);
        excelFab.setOnClickListener(this);
        cancelFab.setOnClickListener(this);
        setupRecyclerViews();
        if (!isPrimary) {
            userName = dbHelper.getUserName(readableDb);
        }
    }

    /**
     * Counts the orders in the last response's data array whose route equals the given name, and
     * returns the count as text. It counts only when the first argument is "route" and the status
     * is "1". When response is still null, or a row throws, it returns the count reached so far,
     * which is "0" when nothing matched.
     */
    private String countOrders(String length, String order) {
        int noOfOrders = 0;

        try {
            if (response.getString("status").equals("1") && length.equals("route")) {
                JSONArray mJsonArrayValues = response.getJSONArray("data");

                if (mJsonArrayValues != null && mJsonArrayValues.length() > 0) {
                    for (int count = 0; count < mJsonArrayValues.length(); count++) {
                        JSONObject jsonObject;

                        jsonObject = mJsonArrayValues.getJSONObject(count);

                        if (jsonObject.getString("route").equals(order)) {
                            noOfOrders = noOfOrders + 1;
                        }
                    }

                    return String.valueOf(noOfOrders);
                }
            }
        } catch (Exception ex) {
            AppUtils.logDebug("mNoOfOrders error: " + ex.getMessage());
        }
        return String.valueOf(noOfOrders);
    }

    /**
     * Builds the four derived columns of a self-mode user row for one session date and ledger id:
     * route names, customer counts, order counts and amounts, each joined with " & ". Rows are
     * picked from entries where getRemarks equals the session date and getPartyId equals the
     * ledger id. All four values are added at the very end, so the list holds either all four or
     * none when entries is empty or a step throws.
     */
    private List<String> buildUserRows(String sessionDate, String ledgerId) {
        ArrayList<String> distId = new ArrayList<>();
        List dealerRouteOrder = new ArrayList<String>();
        ArrayList<String> mRoute = new ArrayList<>();
        ArrayList<String> newRoutes = new ArrayList<>();
        String mDealer, eOrders, mRouteName, eAmt;
        try {
            if (entries != null && entries.size() > 0) {
                for (RecordItem rii : entries) {

                    if (rii.getRemarks().equals(sessionDate) && rii.getPartyId().equals(ledgerId)) {
                        mRoute.add(rii.getRoute());
                    }
                }

                if (mRoute.size() > 0) {
                    // The set drops repeated routes. Its iteration order is unspecified, but
                    // newRoutes copies that same order, so the route, count, order and amount
                    // columns stay aligned.
                    HashSet<String> uniqueList = new HashSet<>(mRoute);

                    StringBuilder mAdd = new StringBuilder();
                    int eLsSize;
                    int loopV = 0;
                    eLsSize = uniqueList.size();

                    for (String np : uniqueList
                    ) {
                        AppUtils.logDebug("DISTINCT RouteName: " + np);
                        newRoutes.add(np);
                        mAdd.append(np);
                        loopV++;
                        if (loopV < eLsSize) {
                            // Example: routes North and South give "North & South", or the
                            // reverse; a single route gets no separator.
                            mAdd.append(" & ");
                        }
                    }
                    mRouteName = mAdd.toString();
                } else {
                    mRouteName = " --- ";
                }

                eOrders = "0";
                eAmt = "0";
                if (newRoutes.size() > 0 && routeData != null && routeData.length() > 0) {
                    StringBuilder mAdd = new StringBuilder();
                    for (int x = 0; x < newRoutes.size(); x++) {
                        String eRName = newRoutes.get(x);
                        for (int y = 0; y < routeData.length(); y++) {
                            JSONObject jRow = routeData.getJSONObject(y);

                            // Takes cnt_ledger from the first routeData row with this name. A
                            // route with no match adds nothing, but the " & " separators are still
                            // written; for example, "12 & " when the second route has no row.
                            if (AppUtils.getJsonStringOrNull(jRow, "name").equals(eRName)) {
                                mAdd.append(AppUtils.getJsonStringOrNull(jRow, "cnt_ledger"));
                                break;
                            }
                        }


                        if ((x + 1) < newRoutes.size()) {
                            mAdd.append(" & ");
                        }

                    }

                    mDealer = mAdd.toString();
                } else {
                    // mDealer falls back to "0" when no routes were found or routeData is empty;
                    // eOrders and eAmt keep "0" unless at least one route was found.
                    mDealer = "0";
                }

                if (newRoutes.size() > 0) {

                    StringBuilder nMaiP = new StringBuilder();
                    StringBuilder mAdd = new StringBuilder();

                    for (int z = 0; z < newRoutes.size(); z++) {
                        // Orders and amounts are counted again over entries for the same session
                        // date and route; two routes might give "3 & 1" orders and "450 & 120"
                        // amounts.
                        String mTName = newRoutes.get(z);
                        // find and count number of occurrence for mDates and mTName
                        eOrders = computeAggregate("order_count", mTName, sessionDate);
                        nMaiP.append(eOrders);
                        eAmt = computeAggregate("order_sum", mTName, sessionDate);
                        mAdd.append(eAmt);

                        if ((z + 1) < newRoutes.size()) {
                            nMaiP.append(" & ");
                            mAdd.append(" & ");
                        }
                    }
                    eOrders = nMaiP.toString();
                    eAmt = mAdd.toString();

                }
                dealerRouteOrder.add(mRouteName);
                dealerRouteOrder.add(mDealer);
                dealerRouteOrder.add(eOrders);
                dealerRouteOrder.add(eAmt);

            }

        } catch (Exception ex) {
        }

        return dealerRouteOrder;
    }

    /**
     * Counts ("order_count") or sums ("order_sum") the entries whose getRemarks equals the session
     * date and whose getRoute equals the route name. Any other type, or an exception such as a
     * non-numeric amount, returns null. Example: amounts 200 and 250.5 on the same date and route
     * give "2" for order_count and "450.5" for order_sum.
     */
    private String computeAggregate(String type, String routeName, String sessionDate) {
        String finalVal = null;
        try {
            if (type.equals("order_count")) {
                int ticker = 0;
                for (RecordItem irt : entries) {
                    if (irt.getRemarks().equals(sessionDate) && irt.getRoute().equals(routeName)) {
                        ticker = ticker + 1;
                    }
                }
                finalVal = String.valueOf(ticker);
            } else if (type.equals("order_sum")) {

                BigDecimal iVal = new BigDecimal("0");
                BigDecimal reqVal = new BigDecimal("0");
                for (RecordItem iRt : entries) {
                    if (iRt.getRemarks().equals(sessionDate) && iRt.getRoute().equals(routeName)) {
                        iVal = iVal.add(reqVal).add(new BigDecimal(iRt.getAmount()));
                    }
                }
                finalVal = iVal.toString();
            }
        } catch (Exception ex) {
            AppUtils.logDebug("mNoOfOrders error: " + ex.getMessage());
        }
        return finalVal;
    }

    /**
     * Builds a new category adapter with the current selection each time, and expands the sheet
     * only from the hidden state. sheetExpanded is set first, so a back press collapses the sheet.
     */
    private void showCategoryList() {
        groupAdapter = new GroupNameAdapter3(context, allEntries, selectedCategory, "onlinereport");
        sheetExpanded = true;
        categoryList.setAdapter(groupAdapter);
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Removes every occurrence of "Visit for "; for example, "Visit for Delivery" becomes
     * "Delivery". It is used for the category 2 column in CsvShareTask.
     */
    public String removeVisitPrefix(String text) {
        String prefix = "Visit for ";
        text = text.replace(prefix, "");
        return text;
    }

    /**
     * Stores the chosen category, hides the sheet and refetches the stored periodFrom/periodTo
     * range. The new code then drives updateHeader and CsvShareTask's table layout.
     */
    public void onCategorySelected(int rowId, String name, String code) {
        categoryCode = code;
        selectedCategory = rowId;
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheetExpanded = false;
        categoryView.setText(name);
        fetchReport(periodFrom + "/" + periodTo);
    }

    /**
     * Shows a dialog listing AppUtils.getInvoiceReportOptions. OptionsAdapter maps type id 1 to
     * PdfShareTask, 2 to CsvShareTask and 3 to simply closing. The header starts INVISIBLE and
     * slides in once the dialog shows, and outside taps do not close the dialog.
     */
    public void showShareOptions() {

        AlertDialog.Builder optionsBuilder = new AlertDialog.Builder(context);
        View optionsDialogLayout = LayoutInflater.from(context).inflate(R.layout.show_options_layout, null);

        RecyclerView optionsList = optionsDialogLayout.findViewById(R.id.rcv_list_options);

        optionsList.setHasFixedSize(true);

        optionsList.setLayoutManager(new LinearLayoutManager(context));

        ArrayList<RecordItem> mShareOptions = new ArrayList<>();

        mShareOptions = AppUtils.getInvoiceReportOptions();

        final ConstraintLayout optionsContainerHead = optionsDialogLayout.findViewById(R.id.cnst_options_container_head);
        optionsContainerHead.setVisibility(View.INVISIBLE);

        TextView txtHead = optionsDialogLayout.findViewById(R.id.txt_head_title);

        optionsBuilder.setView(optionsDialogLayout);
        optionsDialog = optionsBuilder.create();
        txtHead.setTextSize(15);
        txtHead.setText("Share Details As");
        OptionsAdapter mOptionsAdapter = new OptionsAdapter(context, mShareOptions, optionsDialog, optionsContainerHead);
        optionsList.setAdapter(mOptionsAdapter);
        optionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                slideInView(optionsContainerHead);
            }
        });

        // The window background is transparent, so only the inflated layout is visible.
        optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        optionsDialog.setCanceledOnTouchOutside(false);
        optionsDialog.show();
    }

    /**
     * Uses the content view's window token, so it works whichever view holds focus; it does
     * nothing if the input method service is unavailable.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = findViewById(android.R.id.content);
            imm.hideSoftInputFromWindow(view.getWindowToken(), /* flags */ 0);
        }
    }

    /**
     * Clears customFrom and customTo and builds the from/to picker dialog with only the "from"
     * step visible. It hands the views, formats and dialog, together with this activity, to
     * DateDialogShowListener. The local isoFormat and displayFormat shadow the fields of the same
     * names, and outside taps do not close the dialog.
     */
    public void showDatePicker() {
        customFrom = "";
        customTo = "";
        View dialogView = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);

        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        final LinearLayout allDateContainer = dialogView.findViewById(R.id.llo_date_all_container);
        final LinearLayout dateContainer = dialogView.findViewById(R.id.llo_date_container);

        final TextView fromDate = dialogView.findViewById(R.id.txt_assign_date);
        final TextView toDate = dialogView.findViewById(R.id.txt_assign_date1);

        final Button fromDateBtn = dialogView.findViewById(R.id.btn_alt_from);
        final Button toDateBtn = dialogView.findViewById(R.id.btn_alt_to);

        final FloatingActionButton okay = dialogView.findViewById(R.id.btn_all_okay);

        final DatePicker fromDatePicker = dialogView.findViewById(R.id.date_Picker_from);
        final DatePicker toDatePicker = dialogView.findViewById(R.id.date_picker_to);

        final ConstraintLayout fromContainer = dialogView.findViewById(R.id.date_from);
        final ConstraintLayout toContainer = dialogView.findViewById(R.id.date_to);

        fromContainer.setVisibility(View.VISIBLE);
        toContainer.setVisibility(View.GONE);


        final AlertDialog dialog_datepicker = builder.create();
        dialog_datepicker.setOnShowListener(new DateDialogShowListener(this, fromDatePicker, displayFormat, isoFormat,
                allDateContainer, dateContainer, fromDate, toDatePicker, toDate, okay, dialog_datepicker,

                fromDateBtn, toDateBtn, fromContainer, toContainer));
        dialog_datepicker.setCanceledOnTouchOutside(false);
        dialog_datepicker.show();

    }

    /**
     * Back first collapses the category sheet, then hides the share buttons, and only after both
     * are closed does it leave the screen.
     */
    @Override
    public void onBackPressed() {

        if (sheetExpanded)
            collapseSheet();
        else if (shareOptionsVisible) {
            shareOptionsVisible = false;
            animateShareOptions(false);
        } else
            super.onBackPressed();

    }

    /**
     * Every share button hides the button row first. pdfFab then opens the share options dialog,
     * excelFab writes and shares the CSV, and cancelFab does nothing more.
     */
    @Override
    public void onClick(View clickedButton) {
        if (clickedButton.equals(pdfFab)) {
            shareOptionsVisible = false;
            animateShareOptions(false);
            // async call for sharing.
            showShareOptions();

        } else if (clickedButton.equals(excelFab)) {
            shareOptionsVisible = false;
            animateShareOptions(false);
            // share this report on a csv file
            exportCsv();
        } else if (clickedButton.equals(cancelFab)) {
            shareOptionsVisible = false;
            animateShareOptions(false);
        }
    }

    /**
     * Expects the extras master_id, guid, name, type and primary; a missing extras bundle or
     * primary value throws. The intent's type is overridden with "all" when allocated users exist,
     * and both period ends default to today. No fetch starts here directly: the first load comes
     * from the connectivity receiver registered below or from a later menu action.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_sales_order_report2);
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        masterId = getIntent().getExtras().getString("master_id");
        guid = getIntent().getExtras().getString("guid");
        partyName = getIntent().getExtras().getString("name");
        reportType = getIntent().getExtras().getString("type");
        isPrimary = getIntent().getExtras().getString("primary").equals("1");
        // initViews must come after isPrimary is read, since it loads userName only for
        // non-primary users.
        initViews();
        JSONArray mAllocatedUser = new JSONArray();

        mAllocatedUser = dbHelper.getAllocatedUsers(readableDb);

        if (mAllocatedUser != null && mAllocatedUser.length() > 0) {
            reportType = "all";
        }

        // This value will be decided by whether user rights saved or not for
        // individual(USER)
        if (AppUtils.hasMoreRows(readableDb, "menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{"user"}, 0)) {
            // Set when the helper finds user-type rows in menu_rights; buildRequestBody then also
            // sends the allocated users.
            hasMenuRights = true;
        }

        companyNameView.setText(partyName);

        // initial orders from date is set to Today
        periodFrom = AppUtils.getTodayIsoDate();
        periodTo = AppUtils.getTodayIsoDate();

        noInternetView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        registerReceiver(connectivityReceiver, connectivityFilter);
        titleView.setText("Mobile Entries Report");

        customElevationContainer.setVisibility(View.GONE);

        // initializing bottomSheet for category selection
        bottomSheet = BottomSheetBehavior.from(bottomSheetContainer);
        // The category sheet starts hidden; its callback keeps sheetExpanded and the dimming
        // container in step with the sheet's state.
        bottomSheet.setHideable(true);
        bottomSheet.setFitToContents(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        // implementing listener for bottomSheet
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetExpanded = true;
                    customElevationContainer.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Hiding the sheet closes the keyboard and fades out the dimming container.
                    hideKeyboard();
                    sheetExpanded = false;
                    fadeOutView(customElevationContainer);

                }
            }

            @Override
            public void onSlide(View view, float slideOffset) {

            }
        });

        categoryChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryList();
            }
        });
    }

    /**
     * Inflates three menu resources into one menu and keeps a reference to it, so
     * onOptionsItemSelected can set checked states.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.share_details, menu);
        getMenuInflater().inflate(R.menu.filter, menu);
        getMenuInflater().inflate(R.menu.online_report_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregisters the receiver registered in onCreate; if that throws, onBackPressed is called
     * instead of rethrowing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception ex) {
            onBackPressed();
        }

    }

    /**
     * Home goes back. Share requires canShare: in all or self mode it reveals the PDF/CSV buttons,
     * otherwise it starts CsvShareTask directly. Sort opens the period sheet for the current key.
     * The two report-by items switch reportType, clear userIdFilter and refetch the stored range.
     * Any other item is also consumed with true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem inMenu) {
        // checking back button
        switch (inMenu.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.menu_share:
                if (canShare) {

                    // Only this check lowercases reportType; elsewhere "self" must match exactly.
                    if (reportType.equals("all") || reportType.toLowerCase().equals("self")) {
                        shareOptionsVisible = true;
                        animateShareOptions(true);
                    } else {
                        new CsvShareTask(false).execute();
                    }

                } else {
                    // warning permission denied
                    AppUtils.showToast(context, "You don't have share permission!!!");
                }
                return true;

            case R.id.menu_sort:
                // show lists of dates within choosing of which will trigger a
                // method accordingly
                showDateSortDialog(periodType);
                return true;

            case R.id.report_by_all:
                menu.findItem(R.id.report_by_all).setChecked(true);
                reportType = "all";
                userIdFilter = null;
                fetchReport(periodFrom + "/" + periodTo);
                return true;

            case R.id.report_by_user_name:

                reportType = "usr";
                userIdFilter = null;
                menu.findItem(R.id.report_by_user_name).setChecked(true);
                fetchReport(periodFrom + "/" + periodTo);
                return true;

            default:
                return true;
        }


    }

    /**
     * The categories item shows only for primary users or users with menu rights; returning true
     * keeps the menu displayed.
     */
    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        if (isPrimary || hasMenuRights) {
            menu.findItem(R.id.online_report_categories).setVisible(true);
        } else {
            // If neither isPrimary nor hasMenuRights is true, hide the categories item
            menu.findItem(R.id.online_report_categories).setVisible(false);
        }

        return true;
    }

    /**
     * Refetches the stored range; the connectivity receiver calls this whenever its network check
     * returns true.
     */
    public void reloadReport() {
        fetchReport(periodFrom + "/" + periodTo);
    }

    /*
     * PDF listing each order with its items
     */
    public class PdfShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {
        /**
         * filePath and fileName are set on the background thread and read in onPostExecute. The
         * three text fields are copied from the views in onPreExecute, on the main thread, before
         * the background step runs.
         */
        String filePath = null;
        String fileName = null;
        String periodText = null;
        String amountText = null;
        String categoryText = null;
        boolean printRequested = false;
        FilePrintAdapter pdfPrintAdapter;

        /**
         * true sends the finished PDF to the print service; false opens it in PdfViewer.
         */
        public PdfShareTask(boolean printRequested) {

            this.printRequested = printRequested;
        }

        /**
         * Writes one section per order in dataArray to tishare/<category> Register.pdf on external
         * storage and returns its path, or null if anything throws. Each section has reference,
         * customer, dealer, route, user and time lines followed by an item table. After the orders
         * come a grand total line for amount categories, a route summary when the response has
         * route data, and the generation time.
         */
        private String generatePdf(ArrayList<RecordItem> tapEntries) {
            File pdfFile = null;
            FileOutputStream pdfOutputStream = null;
            try {
                File docsFolder = Environment.getExternalStorageDirectory();
                File myFilesFolder = new File(docsFolder, "tishare");
                if (!myFilesFolder.exists()) {
                    myFilesFolder.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                String reportName = categoryText + " Register";
                String filePrefix = reportName;

                // Slashes and dots in the category text become dashes, so the name stays a single
                // file segment with one .pdf extension; "Sales/Ret. Orders" gives "Sales-Ret-
                // Orders Register.pdf". fileName keeps the unchanged name for PdfViewer.
                if (filePrefix.contains("/")) {
                    filePrefix = filePrefix.replace("/", "-");
                }

                if (filePrefix.contains(".")) {
                    filePrefix = filePrefix.replace(".", "-");
                }
                filePrefix += ".pdf";

                pdfFile = new File(myFilesFolder, filePrefix);
                fileName = reportName;
                pdfOutputStream = new FileOutputStream(pdfFile);
                // HEADER SECTION START OF EVERY ENTRIES

                Rectangle pdfSize = PageSize.A4;
                Document document = new Document(pdfSize);
                PdfWriter writer = PdfWriter.getInstance(document, pdfOutputStream);
                document.open();
                Date date = new Date();

                SimpleDateFormat isoDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                // The heading is the party name, centred, followed by the report name and the
                // visible period on two lines.
                String mRefWithLenderPoint = partyName + "\n";

                Paragraph refLine = new Paragraph(mRefWithLenderPoint);
                refLine.setAlignment(Paragraph.ALIGN_CENTER);
                Font partyFont = new Font();
                partyFont.setSize(10);
                refLine.setFont(partyFont);
                document.add(refLine);

                String newBRef = reportName + '\n' + periodText;

                Paragraph btnRef = new Paragraph(newBRef);
                btnRef.setAlignment(Paragraph.ALIGN_CENTER);
                Font f = new Font();
                f.setSize(10);
                btnRef.setFont(f);
                document.add(btnRef);

                JSONArray mJsonArray = dataArray;

                // One block per order in the raw data array from the last fetch, numbered from 1
                // and labelled with its sales_no.
                for (int count = 0; count < mJsonArray.length(); count++) {
                    JSONObject jsonObject = mJsonArray.getJSONObject(count);
                    // VerticalPositionMark pushes the text after it to the right margin, so each
                    // line holds one value at the left and one at the right.
                    Chunk refSeparator = new Chunk(new VerticalPositionMark());
                    Phrase phrase = new Phrase();
                    Font refFont = new Font(Font.FontFamily.HELVETICA, 13, Font.NORMAL, BaseColor.BLACK);

                    String refNo = String.valueOf(count + 1) + ". Ref.No: " + jsonObject.getString("sales_no");
                    phrase.add(new Paragraph(refNo, refFont));
                    phrase.add(refSeparator);

                    String dName = "Name: " + jsonObject.getString("cus_name") + "\n";
                    Font nameFont = new Font(Font.FontFamily.HELVETICA, 13, Font.NORMAL, BaseColor.BLACK);
                    phrase.add(new Paragraph(dName, nameFont));

                    document.add(phrase);

                    Chunk dealerSeparator = new Chunk(new VerticalPositionMark());
                    Font routeFont = new Font(Font.FontFamily.HELVETICA, 13, Font.NORMAL, BaseColor.BLACK);
                    Phrase dealerPhrase = new Phrase();

                    Font dealerFont = new Font(Font.FontFamily.HELVETICA, 13, Font.NORMAL, BaseColor.BLACK);
                    dealerPhrase.add(new Paragraph("Dealer: " + jsonObject.getString("dealer_name"), dealerFont));
                    dealerPhrase.add(dealerSeparator);
                    String route = "Route: " + jsonObject.getString("route") + "\n";
                    dealerPhrase.add(new Paragraph(route, routeFont));
                    document.add(dealerPhrase);

                    Chunk userSeparator = new Chunk(new VerticalPositionMark());
                    Phrase userPhrase = new Phrase();
                    Font userFont = new Font(Font.FontFamily.HELVETICA, 13, Font.NORMAL, BaseColor.BLACK);

                    userPhrase.add(new Paragraph("User: " + jsonObject.getString("user_name"), userFont));

                    userPhrase.add(userSeparator);
                    String dateLine = "Date: " + AppUtils.reformatDateOrDash("dd MMM yy hh:mm a", "yyyy-MM-dd HH:mm:ss", jsonObject.getString("created_time")) + "\n";
                    userPhrase.add(new Paragraph(dateLine, userFont));
                    document.add(userPhrase);

                    // Draws a black border on the current page on every pass, 36 points in from
                    // each edge of an A4 page of 595 by 842 points.
                    PdfContentByte cb = writer.getDirectContent();
                    cb.setColorStroke(new CMYKColor(0f, 0f, 0f, 1f));
                    cb.moveTo(36f, 806f);
                    cb.lineTo(36f, 36f);
                    cb.lineTo(559f, 36f);
                    cb.lineTo(559f, 806f);
                    cb.closePathStroke();

                    PdfPTable table = new PdfPTable(5);
                    table.setWidthPercentage(100);
                    PdfPCell cell = table.getDefaultCell();
                    cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                    cell.setVerticalAlignment(Paragraph.ALIGN_MIDDLE);
                    // The relative widths total 740 units spread over the full page width, so
                    // Particulars gets 235/740, about 32 percent.
                    table.setWidths(new int[]{80, 235, 155, 135, 135});
                    table.setPaddingTop(10f);
                    table.addCell("S.No");
                    table.addCell("Particulars");
                    table.addCell("Qty");
                    table.addCell("Rate");
                    table.addCell("Amount");


                    JSONArray itemsArrt = jsonObject.getJSONArray("items");
                    if (itemsArrt != null && itemsArrt.length() > 0) {
                        String TotalValue = null;
                        double perItemSum = 0.0;
                        for (int index = 0; index < itemsArrt.length(); index++) {
                            JSONObject eachItem = itemsArrt.getJSONObject(index);
                            // total_amount is read from the order, so it is the same on every
                            // pass. It is only set when the order has items, and that decides
                            // whether a Total row is added.
                            TotalValue = jsonObject.getString("total_amount");
                            addLeftCell(table, String.valueOf(index + 1));
                            addLeftCell(table, eachItem.getString("item_name"));
                            addLeftCell(table, eachItem.getString("item_qty") + " " + eachItem.getString("uom"));
                            double perItemPrice = 0.0;
                            // Rate is single_amount when present, otherwise amount divided by
                            // item_qty; for example, an amount of 500 for qty 4 gives 125.00.
                            String cAmt = AppUtils.getJsonStringOrNull(eachItem, "single_amount");
                            if (cAmt != null) {
                                perItemPrice = Double.parseDouble(cAmt);
                            } else {
                                Double mAmt = (Double.parseDouble(eachItem.getString("amount")) / Double.parseDouble(eachItem.getString("item_qty")));
                                perItemPrice = mAmt;
                            }

                            // The round trip through String.valueOf and parseDouble leaves the
                            // value unchanged; %.2f then rounds it to two decimals for display.
                            perItemSum = Double.parseDouble(String.valueOf(perItemPrice));
                            addRightCell(table, String.format(Locale.getDefault(), "%.2f", perItemSum));
                            addRightCell(table, AppUtils.formatAmount(eachItem.getString("amount"), false, false));

                        }

                        if (TotalValue != null) {
                            // Three blanks plus "Total" fill four cells, so the total lands under
                            // Amount, the fifth column.
                            table.addCell("");
                            table.addCell("");
                            table.addCell("");
                            table.addCell("Total");
                            addRightCell(table, AppUtils.formatAmount(TotalValue, false, false));
                        }
                    }

                    document.add(table);
                    Paragraph blankLine = new Paragraph("\n");
                    blankLine.setAlignment(Paragraph.ALIGN_LEFT);
                    document.add(blankLine);

                }

                Paragraph beforeTable = new Paragraph("\n");
                beforeTable.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(beforeTable);

                // Creating blank paragraph for separating tables
                document.add(beforeTable);
                document.add(beforeTable);


                // adding total amount at last of list items
                if ((reportType.equals("all") || reportType.equals("self")) && (categoryCode.equals("a") || categoryCode.equals("b") || categoryCode.equals("c") || categoryCode.equals("d") || categoryCode.equals("4"))) {

                    // Joins a fixed "Rs " prefix to the header amount text captured in
                    // onPreExecute, which formatAmount already starts with currencySymbol. The
                    // line is added only for all or self mode with an amount category.
                    String totAmt = "Total Amount: Rs " + amountText;
                    Paragraph amt = new Paragraph(totAmt);

                    amt.setAlignment(Paragraph.ALIGN_LEFT);
                    Font totalFont = new Font();
                    totalFont.setSize(10);
                    amt.setFont(totalFont);
                    document.add(amt);
                }

                JSONObject myJObj = response;

                // adding route table
                boolean checkstatus = false;
                // The route summary is added when getJsonStringOrNull finds a value for "route";
                // getJSONArray below throws if that value is not an array, and the whole PDF then
                // falls to the catch.
                String newStatus = AppUtils.getJsonStringOrNull(myJObj, "route");
                if (newStatus != null) checkstatus = true;
                if (checkstatus) {
                    PdfPTable tableT = new PdfPTable(4);
                    tableT.setWidthPercentage(100);
                    PdfPCell cell = tableT.getDefaultCell();
                    cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                    cell.setVerticalAlignment(Paragraph.ALIGN_MIDDLE);
                    tableT.setWidths(new int[]{80, 270, 235, 235});
                    tableT.setPaddingTop(10f);
                    tableT.addCell("S.No");
                    tableT.addCell("Particulars");
                    tableT.addCell("Customer Count");
                    tableT.addCell("Order Count");

                    JSONArray mTableArray = myJObj.getJSONArray("route");
                    if (mTableArray != null && mTableArray.length() > 0) {

                        Paragraph spaceAbove = new Paragraph("\n\n");
                        spaceAbove.setAlignment(Paragraph.ALIGN_LEFT);
                        document.add(spaceAbove);

                        Paragraph ed = new Paragraph("Route Info");
                        ed.setAlignment(Paragraph.ALIGN_CENTER);
                        document.add(ed);

                        Paragraph spaceBelow = new Paragraph("\n");
                        spaceBelow.setAlignment(Paragraph.ALIGN_LEFT);
                        document.add(spaceBelow);

                        for (int count = 0; count < mTableArray.length(); count++) {
                            JSONObject jsonObject = mTableArray.getJSONObject(count);
                            addRightCell(tableT, String.valueOf(count + 1));
                            addLeftCell(tableT, jsonObject.getString("name"));
                            addRightCell(tableT, jsonObject.getString("cnt_ledger"));
                            // Order counts come from countOrders over the same response, by route
                            // name.
                            addRightCell(tableT, countOrders("route", jsonObject.getString("name")));
                        }

                        document.add(tableT);
                        document.add(beforeTable);
                        document.add(beforeTable);
                    }
                }


                // The footer stamp uses the local dd MMM yyyy format, which shadows the field of
                // the same name, together with hh:mm aa.
                String finalString = "Date: " + isoDateFormat.format(date) + " - " + timeFormat.format(date) +
                        "\n\n";


                Paragraph paragraph = new Paragraph(finalString);
                paragraph.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(paragraph);
                document.close();
                AppUtils.logDebug("file created");


            } catch (Exception e) {
                // Any failure, such as a key missing from one order, discards the whole export:
                // null is returned even if part of the file was written.
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                return null;
            } finally {
                // The stream is closed here as well as by document.close; any error from this
                // second close is ignored.
                if (pdfOutputStream != null) {
                    try {
                        pdfOutputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // Reached only when no exception occurred, so pdfFile is set by this point.
            return pdfFile.getPath();
        }

        /**
         * Ignores its varargs and exports the shared entries list. The intent built here is only
         * used in onPostExecute to check that some app can handle it; it is never started.
         */
        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... arrayListDate) {
            ArrayList<RecordItem> drDetails = entries;
            String path = generatePdf(drDetails);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            // With no entries or no generated file the intent gets neither type nor stream.
            // onPostExecute then finds no activity for it and shows the toast.
            if (drDetails != null && drDetails.size() > 0 && path != null) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri fileUrl;

                    shareIntent.setType("application/pdf");

                    File docsFolder = Environment.getExternalStorageDirectory();
                    File myFilesFolder = new File(docsFolder, "tishare");

                    // Rebuilds the file from the tishare folder and the generated file's name,
                    // which is the same location generatePdf wrote to.
                    File newFile = new File(myFilesFolder, new File(path).getName());

                    fileUrl = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", newFile);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUrl);

                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                } else {
                    if (path != null) {
                        File transcript = new File(path);
                        Uri fileUrl;
                        shareIntent.setType("application/pdf");
                        fileUrl = Uri.fromFile(transcript);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUrl);
                    }
                }
            }

            filePath = path;
            return shareIntent;
        }

        /**
         * With a handled intent, printing wraps the file in FilePrintAdapter and hands it to the
         * print service; otherwise PdfViewer opens the file by its path. A print error is only
         * logged.
         */
        @Override
        protected void onPostExecute(Intent objects) {
            if (objects != null && objects.resolveActivity(getPackageManager()) != null) {
                // then start the activity
                if (printRequested) {

                    PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);

                    try {
                        pdfPrintAdapter = new FilePrintAdapter(context, filePath);
                        printManager.print("Document", pdfPrintAdapter, new PrintAttributes.Builder().build());
                    } catch (Exception ex) {
                        AppUtils.logDebug("why error?? " + ex.getMessage());
                    }

                } else {
                    // vch_no gets the report name with its dots removed; "Ret. Orders Register"
                    // becomes "Ret Orders Register".
                    startActivity(new Intent(context, PdfViewer.class).putExtra("my_path", filePath).putExtra("vch_no", fileName.contains(".") ? fileName.replace(".", "") : fileName));
                }
            } else {
                AppUtils.showToast(context, "You may not have proper data to share !!!");
            }
        }

        /**
         * Copies the amount, period and category texts on the main thread, so the background step
         * never reads views.
         */
        @Override
        protected void onPreExecute() {
            amountText = amountView.getText().toString();
            periodText = periodView.getText().toString();
            categoryText = categoryView.getText().toString();
        }
    }

    public class CsvShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {
        /**
         * Follows the same flow as PdfShareTask, but generatePdf writes all entries into a single
         * table whose columns depend on reportType and categoryCode. It is started directly from
         * the share menu outside all and self mode, and through option type 2 in the share dialog.
         */
        String filePath = null;
        String fileName = null;
        String periodText = null;
        String amountText = null;
        String categoryText = null;
        boolean printRequested = false;
        FilePrintAdapter pdfPrintAdapter;

        public CsvShareTask(boolean printRequested) {

            this.printRequested = printRequested;
        }

        /**
         * Writes the heading, one border on the first page, the entries table, the grand total,
         * the route summary and the time stamp. It uses the same tishare/<category> Register.pdf
         * name as PdfShareTask, so either export overwrites the other.
         */
        private String generatePdf(ArrayList<RecordItem> tapEntries) {
            File pdfFile = null;
            FileOutputStream pdfOutputStream = null;
            try {
                File docsFolder = Environment.getExternalStorageDirectory();
                File myFilesFolder = new File(docsFolder, "tishare");
                if (!myFilesFolder.exists()) {
                    myFilesFolder.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                String reportName = categoryText + " Register";
                String filePrefix = reportName;

                if (filePrefix.contains("/")) {
                    filePrefix = filePrefix.replace("/", "-");
                }

                if (filePrefix.contains(".")) {
                    filePrefix = filePrefix.replace(".", "-");
                }
                filePrefix += ".pdf";

                pdfFile = new File(myFilesFolder, filePrefix);
                fileName = reportName;
                pdfOutputStream = new FileOutputStream(pdfFile);
                // HEADER SECTION START OF EVERY ENTRIES
                Document document = new Document(PageSize.A4);
                PdfWriter writer = PdfWriter.getInstance(document, pdfOutputStream);
                document.open();
                Date date = new Date();

                SimpleDateFormat isoDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                String mRefWithLenderPoint = partyName + "\n";

                Paragraph refLine = new Paragraph(mRefWithLenderPoint);
                refLine.setAlignment(Paragraph.ALIGN_CENTER);
                Font partyFont = new Font();
                partyFont.setSize(10);
                refLine.setFont(partyFont);
                document.add(refLine);

                String newBRef = reportName + '\n' + periodText;

                Paragraph btnRef = new Paragraph(newBRef);
                btnRef.setAlignment(Paragraph.ALIGN_CENTER);
                Font f = new Font();
                f.setSize(10);
                btnRef.setFont(f);
                document.add(btnRef);

                // table section start from below here

                PdfContentByte cb = writer.getDirectContent();
                cb.setColorStroke(new CMYKColor(0f, 0f, 0f, 1f));
                cb.moveTo(36f, 806f);
                cb.lineTo(36f, 36f);
                cb.lineTo(559f, 36f);
                cb.lineTo(559f, 806f);
                cb.closePathStroke();
                PdfPTable myTable = null;

                // Tables are built only for "usr", and for all or self mode with a known category.
                // Any other combination leaves myTable null; adding it to the document then
                // throws, this method returns null, and the no-data toast follows.
                if ((!reportType.equals("all") && !reportType.equals("self"))) {
                    if (reportType.equals("usr")) {


                        myTable = new PdfPTable(4);
                        myTable.setWidthPercentage(100);
                        PdfPCell defaultCell = myTable.getDefaultCell();
                        defaultCell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                        defaultCell.setVerticalAlignment(Paragraph.ALIGN_MIDDLE);
                        myTable.setWidths(new int[]{80, 295, 275, 150});
                        myTable.setPaddingTop(10f);
                        myTable.addCell("Sno");
                        myTable.addCell("Particulars");
                        myTable.addCell("Email");
                        myTable.addCell("No.of Entries");

                    }
                } else {
                    if (categoryCode.equals("a") || categoryCode.equals("b") || categoryCode.equals("c") || categoryCode.equals("d") || categoryCode.equals("4")) {

                        myTable = new PdfPTable(6);
                        myTable.setWidthPercentage(100);
                        PdfPCell defaultCell = myTable.getDefaultCell();
                        defaultCell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                        defaultCell.setVerticalAlignment(Paragraph.ALIGN_MIDDLE);
                        // Six columns whose widths total 900 units, so Amount gets 130/900, about
                        // 14 percent of the width.
                        myTable.setWidths(new int[]{60, 205, 190, 165, 150, 130});
                        myTable.setPaddingTop(10f);
                        myTable.addCell("S.No");
                        myTable.addCell("Particulars");
                        myTable.addCell("Ref.No");
                        myTable.addCell("Date");
                        myTable.addCell("User");
                        myTable.addCell("Amount");
                    } else if (categoryCode.equals("2")) {
                        myTable = new PdfPTable(5);
                        myTable.setWidthPercentage(100);
                        PdfPCell defaultCell = myTable.getDefaultCell();
                        defaultCell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                        defaultCell.setVerticalAlignment(Paragraph.ALIGN_MIDDLE);
                        myTable.setWidths(new int[]{80, 185, 150, 185, 200});
                        myTable.setPaddingTop(10f);
                        myTable.addCell("Sno");
                        myTable.addCell("Particulars");
                        myTable.addCell("Date");
                        myTable.addCell("User");
                        myTable.addCell("Visit for");
                    } else if (categoryCode.equals("3")) {
                        myTable = new PdfPTable(5);
                        myTable.setWidthPercentage(100);
                        PdfPCell defaultCell = myTable.getDefaultCell();
                        defaultCell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                        defaultCell.setVerticalAlignment(Paragraph.ALIGN_MIDDLE);
                        myTable.setWidths(new int[]{80, 185, 140, 250, 145});
                        myTable.setPaddingTop(10f);
                        myTable.addCell("Sno");
                        myTable.addCell("Particulars");
                        myTable.addCell("Date");
                        myTable.addCell("User");
                        myTable.addCell("Status");
                    }
                }

                for (int item = 0; item < tapEntries.size(); item++) {
                    RecordItem rii = tapEntries.get(item);

                    // Each row repeats the header's branch choice, so every row has as many cells
                    // as its table has columns.
                    if ((!reportType.equals("all") && !reportType.equals("self"))) {
                        if (reportType.equals("usr")) {
                            myTable.addCell(String.valueOf(item + 1));
                            addLeftCell(myTable, rii.getSubtitle());
                            addLeftCell(myTable, rii.getAmount());
                            myTable.addCell(rii.getName());
                        }
                    } else {
                        // Category 4 shares the a/b row layout. The amount is rounded to two
                        // decimals before formatAmount adds the currency symbol.
                        if (categoryCode.equals("a") || categoryCode.equals("b") || (categoryCode.equals("4"))) {
                            myTable.addCell(String.valueOf(item + 1));

                            addLeftCell(myTable, rii.getName());
                            addLeftCell(myTable, rii.getZipCode());
                            // The date is shown as day/month with time and no year.
                            String newDateFormat = AppUtils.reformatDateOrDash("dd/MM  hh:mm a", "yyyy-MM-dd HH:mm:ss", rii.getCreatedTime());
                            addLeftCell(myTable, newDateFormat);
                            addLeftCell(myTable, rii.getState());

                            // A non-numeric amount makes new BigDecimal throw, which discards the
                            // whole PDF through the catch below.
                            addRightCell(myTable, formatAmount(new BigDecimal(rii.getAmount()).setScale(2, RoundingMode.HALF_UP).toPlainString()));
                        } else if (categoryCode.equals("c") || categoryCode.equals("d")) {
                            myTable.addCell(String.valueOf(item + 1));

                            addLeftCell(myTable, rii.getName());
                            addLeftCell(myTable, rii.getAmount());
                            // The getZipCode value goes through formatDateTime, so it must be in
                            // yyyy-MM-dd HH:mm:ss form to show a date.
                            addLeftCell(myTable, formatDateTime(rii.getZipCode()));
                            addLeftCell(myTable, rii.getState());
                            addRightCell(myTable, formatAmount(rii.getSubtitle()));
                        } else if (categoryCode.equals("2")) {

                            myTable.addCell(String.valueOf(item + 1));

                            addLeftCell(myTable, rii.getName());
                            String newDateFormat = formatDateTime(rii.getSubtitle());
                            addLeftCell(myTable, newDateFormat);

                            addLeftCell(myTable, rii.getState());
                            String visitType = removeVisitPrefix(rii.getAmount());
                            addLeftCell(myTable, visitType);
                        } else if (categoryCode.equals("3")) {
                            myTable.addCell(String.valueOf(item + 1));

                            addLeftCell(myTable, rii.getName());
                            String newDateFormat = formatDateTime(rii.getSubtitle());
                            addLeftCell(myTable, newDateFormat);

                            addLeftCell(myTable, rii.getState());
                            //activity
                            myTable.addCell(statusLabel(rii.getAmount()));
                        }
                    }
                }

                Paragraph beforeTable = new Paragraph("\n");
                beforeTable.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(beforeTable);
                document.add(myTable);
                document.add(beforeTable);
                document.add(beforeTable);

                // adding total amount at last of list items
                if ((reportType.equals("all") || reportType.equals("self")) && (categoryCode.equals("a") || categoryCode.equals("b") || categoryCode.equals("c") || categoryCode.equals("d") || categoryCode.equals("4"))) {

                    String totAmt = "Total Amount: Rs " + amountText;
                    Paragraph amt = new Paragraph(totAmt);

                    amt.setAlignment(Paragraph.ALIGN_LEFT);
                    Font totalFont = new Font();
                    totalFont.setSize(10);
                    amt.setFont(totalFont);
                    document.add(amt);
                }

                JSONObject myJObj = response;

                // adding route table
                boolean checkstatus = false;
                String newStatus = AppUtils.getJsonStringOrNull(myJObj, "route");
                if (newStatus != null) checkstatus = true;
                if (checkstatus) {
                    PdfPTable tableT = new PdfPTable(4);
                    tableT.setWidthPercentage(100);
                    PdfPCell cell = tableT.getDefaultCell();
                    cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                    cell.setVerticalAlignment(Paragraph.ALIGN_MIDDLE);
                    tableT.setWidths(new int[]{80, 270, 235, 235});
                    tableT.setPaddingTop(10f);
                    tableT.addCell("S.No");
                    tableT.addCell("Particulars");
                    tableT.addCell("Customer Count");
                    tableT.addCell("Order Count");

                    JSONArray mTableArray = myJObj.getJSONArray("route");

                    if (mTableArray != null && mTableArray.length() > 0) {

                        Paragraph spaceAbove = new Paragraph("\n\n");
                        spaceAbove.setAlignment(Paragraph.ALIGN_LEFT);
                        document.add(spaceAbove);

                        Paragraph ed = new Paragraph("Route Info");
                        ed.setAlignment(Paragraph.ALIGN_CENTER);
                        document.add(ed);

                        Paragraph spaceBelow = new Paragraph("\n");
                        spaceBelow.setAlignment(Paragraph.ALIGN_LEFT);
                        document.add(spaceBelow);

                        for (int count = 0; count < mTableArray.length(); count++) {
                            JSONObject jsonObject = mTableArray.getJSONObject(count);
                            addRightCell(tableT, String.valueOf(count + 1));
                            addLeftCell(tableT, jsonObject.getString("name"));
                            addRightCell(tableT, jsonObject.getString("cnt_ledger"));
                            addRightCell(tableT, countOrders("route", jsonObject.getString("name")));
                        }

                        document.add(tableT);
                        document.add(beforeTable);
                        document.add(beforeTable);
                    }
                }


                String finalString = "Date: " + isoDateFormat.format(date) + " - " + timeFormat.format(date) +
                        "\n\n";


                Paragraph paragraph = new Paragraph(finalString);
                paragraph.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(paragraph);
                document.close();
                AppUtils.logDebug("file created");


            } catch (Exception e) {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                return null;
            } finally {
                if (pdfOutputStream != null) {
                    try {
                        pdfOutputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return pdfFile.getPath();
        }

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... arrayListDate) {
            ArrayList<RecordItem> drDetails = entries;
            String path = generatePdf(drDetails);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            if (drDetails != null && drDetails.size() > 0 && path != null) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri fileUrl;
                    shareIntent.setType("application/pdf");

                    File docsFolder = Environment.getExternalStorageDirectory();
                    File myFilesFolder = new File(docsFolder, "tishare");

                    File newFile = new File(myFilesFolder, new File(path).getName());

                    fileUrl = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", newFile);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUrl);

                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                } else {
                    if (path != null) {
                        File transcript = new File(path);
                        Uri fileUrl;
                        shareIntent.setType("application/pdf");
                        fileUrl = Uri.fromFile(transcript);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUrl);
                    }
                }
            }

            filePath = path;
            return shareIntent;
        }

        /**
         * Maps c, i, 0 and e to Synced, Name Exist, Pending and Error; any other code returns
         * null. A null code makes the switch throw NullPointerException.
         */
        private String statusLabel(String rsDisplay) {
            String dispStatus = null;
            switch (rsDisplay) {
                case "c":
                    dispStatus = "Synced";
                    break;

                case "i":
                    dispStatus = "Name Exist";
                    break;

                case "0":
                    dispStatus = "Pending";
                    break;

                case "e":
                    dispStatus = "Error";
                    break;
            }
            return dispStatus;
        }

        @Override
        protected void onPostExecute(Intent objects) {
            if (objects != null && objects.resolveActivity(getPackageManager()) != null) {
                // then start the activity
                if (printRequested) {
                    PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);

                    try {
                        pdfPrintAdapter = new FilePrintAdapter(context, filePath);
                        printManager.print("Document", pdfPrintAdapter, new PrintAttributes.Builder().build());
                    } catch (Exception ex) {
                        AppUtils.logDebug("why error?? " + ex.getMessage());
                    }

                } else {
                    startActivity(new Intent(context, PdfViewer.class).putExtra("my_path", filePath).putExtra("vch_no", fileName.contains(".") ? fileName.replace(".", "") : fileName));
                }
            } else {
                AppUtils.showToast(context, "You may not have proper data to share !!!");
            }
        }

        @Override
        protected void onPreExecute() {
            amountText = amountView.getText().toString();
            periodText = periodView.getText().toString();
            categoryText = categoryView.getText().toString();
        }
    }

    // Adapter for the share options dialog
    public class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * context, dialog and container come from showShareOptions; container is the dialog header
         * that slides out before the dialog is cancelled.
         */
        Context context;
        AlertDialog dialog;
        ConstraintLayout container;
        ArrayList<RecordItem> entries;

        public OptionsAdapter(Context context, ArrayList<RecordItem> entries, AlertDialog dialog, ConstraintLayout container) {
            this.context = context;
            this.entries = entries;
            this.dialog = dialog;
            this.container = container;
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Type id 3 only closes the dialog. Ids 2 and 1 close it and start CsvShareTask or
            // PdfShareTask without printing; the task starts at once, while the dialog closes only
            // when the slide-out ends.
            final RecordItem entriesPosition = entries.get(position);
            if (holder instanceof OptionsViewHolder) {
                OptionsViewHolder entriesHolder = (OptionsViewHolder) holder;
                entriesHolder.captionView.setText(entriesPosition.getName());
                entriesHolder.optionsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (entriesPosition.getTypeId() == 3) {
                            dismissWithAnimation(container, context, dialog);
                        } else if (entriesPosition.getTypeId() == 2) {
                            dismissWithAnimation(container, context, dialog);
                            new CsvShareTask(false).execute();
                        } else if (entriesPosition.getTypeId() == 1) {
                            dismissWithAnimation(container, context, dialog);
                            new PdfShareTask(false).execute();
                        }

                    }
                });

            }
        }

        /**
         * Hides the container immediately, runs the 200 ms slide_right_out animation on it, and
         * cancels the dialog when the animation ends if it is still showing.
         */
        private void dismissWithAnimation(View objContainer, Context objContext, final AlertDialog dialog) {
            Animation outAnimation = AnimationUtils.loadAnimation(objContext, R.anim.slide_right_out);
            outAnimation.setDuration(200);

            outAnimation.setAnimationListener(new Animation.AnimationListener() {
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
            objContainer.setVisibility(View.GONE);
            objContainer.startAnimation(outAnimation);

        }

        /**
         * Every row inflates show_options_layout_adapter; viewType is ignored because all rows
         * look the same.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.show_options_layout_adapter, parent, false);
            return new OptionsViewHolder(view);
        }

        private class OptionsViewHolder extends RecyclerView.ViewHolder {
            TextView captionView;
            LinearLayout optionsContainer;

            public OptionsViewHolder(View itemView) {
                super(itemView);
                captionView = itemView.findViewById(R.id.txt_options_caption);
                optionsContainer = itemView.findViewById(R.id.llo_crm_options_container);

            }
        }
    }

    /**
     * Loads the report for a "from/to" range. onPreExecute resets the shared state on the main
     * thread, doInBackground posts the request and parses the reply, and onPostExecute refreshes
     * the header and the list. onPostExecute reads the reportAdapter field rather than its
     * argument.
     */
    class ReportFetchTask extends AsyncTask<String, Void, OnlineEntriesAdapter> {

        /**
         * Starts as an empty object and is replaced by the post result in doInBackground.
         */
        JSONObject apiResult = new JSONObject();

        @Override
        protected void onPreExecute() {
            // Resets the response arrays and all three totals before every fetch, so a response
            // lacking a section shows nothing stale for it. The amount reads as zero and the
            // period as "Checking ..." until onPostExecute runs.
            progressBar.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            routeData = new JSONArray();
            userDealerData = new JSONArray();
            dealerData = new JSONArray();
            routeTotal = new BigDecimal("0");
            amountView.setText(formatAmount("0"));
            periodView.setText("Checking ...");
            accountTotal = new BigDecimal("0");
            runningTotal = new BigDecimal("0");

            if (entries != null) {
                if (entries.size() > 0) {
                    // entries starts as an empty list from initViews, so reportAdapter is only
                    // read here after a fetch has filled entries and created the adapter together.
                    if (reportAdapter.getItemCount() > 0) {
                        entries.clear();
                        reportAdapter.clearItems();
                    }
                }
            }
        }

        @Override
        protected OnlineEntriesAdapter doInBackground(String... range) {
            String[] dates;
            String newRange;
            // The range must be "from/to". The two parts become periodFrom and periodTo, which the
            // request body and updateHeader read.
            newRange = range[0];
            dates = newRange.split("/");
            periodFrom = dates[0];
            periodTo = dates[1];
            AppUtils.logDebug("check date value is ::" + periodFrom + " to date inn do in bg::" + periodTo);

            try {

                apiResult = buildRequestBody(appSettings.baseUrl);
                String status = apiResult.getString("status");

                // A section is taken only when status is "1" and the key exists; otherwise the
                // empty array from onPreExecute stays in place.
                if (status.equals("1") && apiResult.has("dealer")) {
                    dealerData = apiResult.getJSONArray("dealer");
                }
                // For Route
                if (status.equals("1") && apiResult.has("route")) {
                    routeData = apiResult.getJSONArray("route");
                }

                // for User and dealers
                if (status.equals("1") && apiResult.has("user_dealer")) {
                    userDealerData = apiResult.getJSONArray("user_dealer");
                }

                // Without status "1" or data, entries, reportAdapter and response keep their
                // previous objects, and onPreExecute has already cleared the list and adapter when
                // they had items.
                if (status.equals("1") && apiResult.has("data")) {
                    response = new JSONObject();
                    response = apiResult;
                    entries = parseEntries(apiResult.getJSONArray("data"), "inventory");

                    // A new adapter is created for each successful parse, and onPostExecute
                    // attaches it to the list.
                    reportAdapter = new OnlineEntriesAdapter(entries, context, "online_report");
                }
            } catch (JSONException ex) {
                AppUtils.logDebug("OnlineEntriesReports error ? " + ex.getMessage());
            }
            return reportAdapter;
        }

        /**
         * Builds the JSON body from a fresh ApiClient token, the API key, access token, guid,
         * master_id, the from/to range and the report type. It posts the body to the base URL and
         * returns ApiClient.post's result. Allocated users are added only when hasMenuRights is
         * true and the list is non-empty, and user_id only when userIdFilter is set.
         */
        private JSONObject buildRequestBody(String baseUrl) {
            ApiClient apiClient = new ApiClient();
            JSONObject request = new JSONObject();
            try {
                request.put("token", apiClient.generateToken());
                request.put("api_key", appSettings.apiKey);
                request.put("access_token", accessToken);
                request.put("guid", guid);
                request.put("master_id", masterId);
                request.put("from", periodFrom);
                request.put("to", periodTo);
                request.put("type", reportType);

                if (hasMenuRights) {
                    JSONArray mAllocatedUser = new JSONArray();

                    mAllocatedUser = dbHelper.getAllocatedUsers(readableDb);
                    if (mAllocatedUser != null && mAllocatedUser.length() > 0) {
                        request.put("users", mAllocatedUser);
                    }
                }

                if (userIdFilter != null) {
                    request.put("user_id", userIdFilter);
                }
            } catch (JSONException exc) {
                // A failed put is logged, and the partly built body is still posted.
                exc.printStackTrace();
            }
            return apiClient.post(request.toString(), baseUrl);
        }

        /**
         * Turns the data array into RecordItem rows and keeps the raw array in dataArray for
         * PdfShareTask. In usr mode each row carries the id, user name, email and user id. In all
         * and self mode the branch follows the type argument, and ReportFetchTask always passes
         * "inventory". A row that throws stops the loop, but the rows parsed so far are kept and
         * routeTotal holds their sum.
         */
        private ArrayList<RecordItem> parseEntries(JSONArray jsonArray, String type) {
            ArrayList<RecordItem> parsedEntries = new ArrayList<>();
            BigDecimal parsedRouteTotal = new BigDecimal("0");
            AppUtils.logDebug("mCategoryDenoter:: " + type);
            items = new JSONArray();
            dataArray = new JSONArray();
            dataArray = jsonArray;
            if (jsonArray != null && jsonArray.length() > 0) {
                try {
                    for (int n = 0; n < jsonArray.length(); n++) {
                        JSONObject bindParty = jsonArray.getJSONObject(n);

                        String mName = null, mSubject = null, mRecNo = null, userId = null, createdTime = null, isImported = null, reason = null;
                        String route, mOverAllTotal, reasonType;

                        if (AppUtils.getJsonStringOrNull(bindParty, "items") != null) {
                            // items ends up holding the items array of the last order that has
                            // one.
                            items = bindParty.getJSONArray("items");
                        }

                        if ((!reportType.equals("all") && !reportType.equals("self"))) {
                            if (reportType.equals("usr")) {
                                mName = bindParty.getString("id");
                                mSubject = bindParty.getString("user_name");
                                mRecNo = bindParty.getString("user_email");
                                userId = bindParty.getString("user_id");
                                isImported = reportType;
                                parsedEntries.add(new RecordItem(mName, mSubject, mRecNo, userId, null, null, null, isImported, null, type));
                            }
                        } else {


                            if (type.equals("inventory") || type.equals("sales")) {
                                route = bindParty.getString("route");

                                // An empty route is stored as " --- " in the dealer-route text,
                                // while mainRoute below keeps the raw value.
                                if (route == null || route.equals("")) {
                                    route = " --- ";
                                }
                                mOverAllTotal = bindParty.getString("total_amount");
                                reason = bindParty.getString("cus_name");
                                userId = bindParty.getString("total_qty");
                                mName = bindParty.getString("id");
                                mSubject = bindParty.getString("user_name");
                                mRecNo = bindParty.getString("sales_no");
                                createdTime = bindParty.getString("created_time");
                                isImported = reportType;
                                String importStatus = bindParty.getString("is_imported");
                                // Dealer and route are joined with " / "; sumByKey and exportCsv
                                // split on this separator to get each part back.
                                String dRoute = bindParty.getString("dealer_name") + " / " + route;
                                String pId = bindParty.getString("pid");
                                String eJSON = bindParty.toString();
                                // onlyDate is the created time reduced to yyyy-MM-dd.
                                String onlyDate = AppUtils.reformatDateOrDash("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", bindParty.getString("created_time"));
                                String mainRoute = bindParty.getString("route");

                                parsedEntries.add(new RecordItem(reason, userId, mOverAllTotal, mName, mSubject, mRecNo, createdTime, isImported, importStatus, type, dRoute, pId, eJSON, onlyDate, mainRoute, null));
                                // runningTotal stays zero after onPreExecute, so these steps
                                // reduce to parsedRouteTotal += total_amount. For example, 100, 250.50
                                // and 49.50 give 400.00, keeping the largest scale seen.
                                parsedRouteTotal = runningTotal.add(parsedRouteTotal);
                                parsedRouteTotal = parsedRouteTotal.add(new BigDecimal(mOverAllTotal));
                                parsedRouteTotal = parsedRouteTotal;

                            } else if (type.equals("account")) {
                                mOverAllTotal = bindParty.getString("amount");
                                reason = bindParty.getString("cus_name");
                                mRecNo = bindParty.getString("rec_no");
                                mName = bindParty.getString("id");
                                mSubject = bindParty.getString("user_name");
                                createdTime = bindParty.getString("created_time");
                                isImported = bindParty.getString("is_imported");
                                userId = reportType;
                                String userEditorId = bindParty.getString("user_id");
                                parsedEntries.add(new RecordItem(reason, mOverAllTotal, mRecNo, mName, mSubject, createdTime, isImported, userId, userEditorId, type));
                                // Account rows accumulate into accountTotal in the same way
                                // inventory rows feed parsedRouteTotal.
                                accountTotal = runningTotal.add(accountTotal);
                                accountTotal = accountTotal.add(new BigDecimal(mOverAllTotal));
                                accountTotal = accountTotal;
                            } else if (type.equals("ledger")) {
                                reason = bindParty.getString("cus_name");
                                createdTime = bindParty.getString("created_time");
                                isImported = bindParty.getString("imp_status");
                                mName = bindParty.getString("id");
                                mSubject = bindParty.getString("user_name");
                                mRecNo = bindParty.getString("reason");
                                userId = reportType;
                                String userEditorId = bindParty.getString("user_id");
                                parsedEntries.add(new RecordItem(reason, createdTime, isImported, mName, mSubject, mRecNo, null, userId, userEditorId, type));

                            } else if (type.equals("crm")) {
                                reason = bindParty.getString("cus_name");
                                createdTime = bindParty.getString("created_time");
                                reasonType = bindParty.getString("reason_type");
                                mName = bindParty.getString("id");
                                mSubject = bindParty.getString("user_name");
                                userId = reportType;
                                String userEditorId = bindParty.getString("user_id");
                                parsedEntries.add(new RecordItem(reason, createdTime, reasonType, mName, mSubject, "", "", userId, userEditorId, type));
                            }

                        }

                    }
                } catch (Exception ex) {
                    AppUtils.logDebug("setUpDataToArraylist error? " + ex.getMessage());
                }
            }
            // Set after the loop, so routeTotal covers exactly the rows that parsed, or zero when
            // the array was empty.
            routeTotal = parsedRouteTotal;
            return parsedEntries;
        }

        /**
         * Refreshes the header first, then attaches the adapter only when it has rows; otherwise
         * the no-data view is shown.
         */
        @Override
        protected void onPostExecute(OnlineEntriesAdapter adapter) {
            updateHeader();
            progressBar.setVisibility(View.GONE);
            if (reportAdapter != null && reportAdapter.getItemCount() > 0) {
                noDataView.setVisibility(View.GONE);
                ordersList.setAdapter(reportAdapter);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }
}
