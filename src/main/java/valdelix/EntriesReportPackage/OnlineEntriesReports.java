/*
 * An Android screen that asks a server for one company's entry report over a chosen period, lists
 * the returned rows, shows a running total, and can render the rows into a PDF to open in a viewer
 * or send to the system print service. onCreate reads the launch extras and binds views, then
 * registers a connectivity receiver. When that receiver finds the network up, CategoryLoadTask
 * fetches the category list, and once a non-empty list arrives it starts ReportDataTask.
 * ReportDataTask posts fromDate, toDate, reportType and reportCode, parses the rows into
 * reportEntries and adds up salesTotal or accountTotal, and updateSummary then shows the result.
 * Picking a category, a preset period from the sort sheet, a custom range from the date dialog, or
 * a menu filter all end in loadReport with an ISO "from/to" string. The tasks share the activity's
 * fields and write several of them from their background threads.
 */
package valdelix.EntriesReportPackage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.ApiClient;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.GroupNameAdapter3;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

/**
 * The activity keeps nearly all report state in fields, so the inner tasks, listeners and dialogs
 * below read and change the same values rather than passing them along.
 */
public class OnlineEntriesReports extends AppCompatActivity {
    /**
     * Tracks whether the category bottom sheet counts as open; showCategories and the sheet
     * callback set it, and onBackPressed uses it to close the sheet before leaving the screen.
     */
    boolean sheetExpanded = false;

    TextView titleText;
    TextView companyText;
    TextView periodText;
    TextView amountText;
    /**
     * Rows of the report now on screen; each ReportDataTask replaces the list, and ShareReportTask
     * renders this field rather than its own task argument.
     */
    ArrayList<RecordItem> reportEntries;
    /**
     * Category rows left after setUpData filters the server menu; showCategories builds a fresh
     * adapter from this list each time the sheet opens.
     */
    ArrayList<RecordItem> menuEntries;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase database;
    ApiConfig serverConfig;
    ProgressBar progressBar;
    LinearLayout noInternetLayout, noDataLayout, amountContainer, categoryChooser;
    RecyclerView reportRecycler, categoryRecycler;

    /**
     * Reset to zero in ReportDataTask.onPreExecute and summed while rows are parsed; zeroTotal
     * stays zero, so adding it never changes a sum.
     */
    BigDecimal salesTotal, accountTotal, zeroTotal;
    OnlineEntriesAdapter reportAdapter;
    public SimpleDateFormat displayDateParser;      // For selected startDate and EndDate
    /**
     * Pattern yyyy-MM-dd, set in bindViews; buildPeriodRange writes the request dates with it.
     */
    public SimpleDateFormat apiDateFormat;
    int primaryColor;
    /**
     * isoDateParser reads yyyy-MM-dd and displayDateFormatter writes dd MMM yyyy; together they
     * turn stored ISO dates into the on-screen period text.
     */
    SimpleDateFormat isoDateParser;
    SimpleDateFormat displayDateFormatter;

    /**
     * Position of the chosen category, passed to every GroupNameAdapter3 built here so the
     * category list opens with that position.
     */
    int selectedCategoryIndex = 0;
    GroupNameAdapter3 categoryAdapter;
    BottomSheetBehavior bottomSheetBehavior;
    CoordinatorLayout customElevationContainer;
    RelativeLayout bottomSheetContainer;
    /**
     * reportType is "all", "self" or "usr" and picks both the request type and the row layout; its
     * default is overwritten in onCreate from the "type" extra. reportCode names the category sent
     * as "report". fromDate and toDate hold the ISO range of the last load.
     */
    String accessToken = null, reportType = "all", reportCode = "a", selectedUserId = null,
            fromDate = null, toDate = null, masterId = null,
            guid = null, currencyExample = null, periodType = "date", customRange = null, companyName = null;
    /**
     * Refreshed by the connectivity receiver on each network change.
     */
    public boolean isConnected = false;
    /**
     * Display-format dates (dd MMM yyyy) that ApplyDateClickListener accepted last; they stay set
     * after the dialog closes.
     */
    String fromDateSaved = null;
    String toDateSaved = null;
    /**
     * rangeQuery holds the accepted custom range as "yyyy-MM-dd/yyyy-MM-dd" and displayRange holds
     * it as "dd MMM yyyy - dd MMM yyyy".
     */
    String rangeQuery = null;
    String displayRange = null;
    /**
     * Used by ApplyDateClickListener to turn the accepted display dates back into ISO form.
     */
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    CompanyDatabaseHelper settingsStore;
    TextView categoryText;
    /**
     * True only after ApplyDateClickListener accepts a range; when false the date dialog stays
     * open and no report load starts.
     */
    boolean rangeChosen = false;
    /**
     * Filled from the "route" array of a successful report response.
     */
    JSONArray routeArray;
    /**
     * Read in bindViews only for non-primary users; updateSummary shows it as the title for "self"
     * reports.
     */
    String selfName;
    /**
     * isPrimary comes from the "primary" extra being "1"; hasUserRights is set when menu_rights
     * has a row of type "user". Either one shows the categories menu item, and hasUserRights also
     * adds the allocated users to report requests.
     */
    boolean isPrimary = false, hasUserRights = false;
    /**
     * Kept so onOptionsItemSelected can check the filter items it switches to.
     */
    Menu optionsMenu;
    IntentFilter connectivityFilter;
    Context context;
    /**
     * pickedFromDate and pickedToDate hold dd MMM yyyy text from the date dialog and are reset to
     * "" each time it opens; periodStartEnd and periodEnd hold the ISO halves that
     * buildPeriodRange produced last.
     */
    String pickedFromDate, pickedToDate, periodStartEnd, periodEnd;
    /**
     * On each connectivity change it checks the network again; when the network is up it reloads
     * the categories, which in turn reloads the report, so every such broadcast starts a new load
     * chain.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Uses the context field, which bindViews sets, not the receiver's own context
                // argument.
                isConnected = AppUtils.isNetworkAvailable(OnlineEntriesReports.this.context);
                if (isConnected) {
                    loadCategories();
                    noInternetLayout.setVisibility(View.GONE);
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // An open category sheet takes the first back press; only a second one leaves the screen.
        if (sheetExpanded) {
            collapseSheet();
        } else { super.onBackPressed(); }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_entries_reports);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The launching intent must carry extras; a missing "primary" value makes the equals call
        // below throw a NullPointerException.
        masterId = getIntent().getExtras().getString("master_id");
        guid = getIntent().getExtras().getString("guid");
        companyName = getIntent().getExtras().getString("name");
        reportType = getIntent().getExtras().getString("type");
        // Set before bindViews because bindViews reads isPrimary to decide whether to load
        // selfName.
        isPrimary = getIntent().getExtras().getString("primary").equals("1");
        // bindViews opens the database, so it must run before the menu_rights query that follows.
        bindViews();
        if (AppUtils.hasMoreRows(database, "menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?", new String[]{"user"}, 0)) {
            hasUserRights = true;
        }
        companyText.setText(companyName);
        // The screen starts with a one-day range, today to today, as yyyy-MM-dd strings joined
        // later as "from/to".
        fromDate = AppUtils.getTodayIsoDate();
        toDate = AppUtils.getTodayIsoDate();
        AppUtils.logDebug("frm date is ::" + fromDate + " to date ::" + toDate);
        noInternetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // Paired with unregisterReceiver in onDestroy; the first report load is started through
        // this receiver, not directly here.
        registerReceiver(connectivityReceiver, connectivityFilter);
        titleText.setText("Mobile Entries Report");

        // The sheet and its dim backdrop start hidden; setHideable(true) is what allows
        // STATE_HIDDEN to be used as the closed state.
        customElevationContainer.setVisibility(View.GONE);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainer);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setFitToContents(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Keeps sheetExpanded and the backdrop in step with the sheet, including when the
                // user drags it shut.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetExpanded = true;
                    customElevationContainer.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // On close the keyboard is dismissed and the backdrop fades out through
                    // hideContainerAnimated.
                    hideKeyboard();
                    sheetExpanded = false;
                    hideContainerAnimated(customElevationContainer);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        categoryChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategories();
            }
        });

    }

    /**
     * Builds the PDF on a worker thread, then either sends it to the print service (flag true) or
     * opens it in PdfViewer (flag false). The task's arguments are ignored, because doInBackground
     * reads reportEntries directly.
     */
    public class ShareReportTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {
        /**
         * The three labels are copied from the screen in onPreExecute on the UI thread so the
         * worker thread never reads views; filePath and reportTitle are filled while the file is
         * written.
         */
        String filePath = null, reportTitle = null, periodLabel = null, amountLabel = null, categoryLabel = null;
        FilePrintAdapter printAdapter;
        boolean showPreview = false;
        public ShareReportTask(boolean btnClicked) {
            showPreview = btnClicked;
        }

        /**
         * Writes the PDF for the given rows and returns its path, or null if anything throws; the
         * table layout depends on reportType and reportCode.
         */
        private String createPdf(ArrayList<RecordItem> entries) {
            File pdfFile = null;
            FileOutputStream fOut = null;
            // Create a new document
            try {
                // Files go into a "tishare" folder at the root of external storage; mkdir creates
                // only that last folder.
                File output = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!output.exists()) {
                    output.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                // The file name is the category label plus " Register", with every "/" and "."
                // replaced by "-" so it stays one path segment with a single extension;
                // "Cash/Bank" gives "Cash-Bank Register.pdf", while reportTitle keeps "Cash/Bank
                // Register".
                String filename = categoryLabel + " Register";
                String revName = filename.contains("/") ? filename.replace("/", "-") : filename;
                String pdfName = revName.contains(".") ? revName.replace(".", "-") : revName;
                pdfFile = new File(output, pdfName + ".pdf");
                reportTitle = filename;

                fOut = new FileOutputStream(pdfFile);
                // A4 measures 595 by 842 points, which the border coordinates below rely on.
                Document document = new Document(PageSize.A4);
                PdfWriter pdfWriter = PdfWriter.getInstance(document, fOut);

                // Open the document, so that we can write PDFPCell and PDFTable to it
                document.open();

                // Get Date and Format
                Date date = new Date();
                // Format the generation time shown in the footer, for example "dd MMM yyyy - hh:mm
                // AM".
                SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat fm = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                // Header: the company name, then the report name with the period text captured
                // from the screen, both centred at size 10.
                Paragraph preface1 = new Paragraph(companyName + "\n");
                preface1.setAlignment(Element.ALIGN_CENTER);
                Font companyFontStyle = new Font();
                companyFontStyle.setSize(10);
                preface1.setFont(companyFontStyle);
                document.add(preface1);

                Paragraph preface2 = new Paragraph(filename + "\n" + periodLabel);
                preface2.setAlignment(Element.ALIGN_CENTER);

                Font addressFontStyle = new Font();
                addressFontStyle.setSize(10);
                preface2.setFont(addressFontStyle);
                document.add(preface2);

                // Draws a border inset 36 points on each side: 595 - 36 = 559 and 842 - 36 = 806.
                // closePathStroke adds the fourth edge. It is drawn once through the writer's
                // direct content, so it goes on the page current at this point.
                PdfContentByte canvas = pdfWriter.getDirectContent();
                canvas.setColorStroke(new CMYKColor(0f, 0f, 0f, 1f));
                canvas.moveTo(36, 806);
                canvas.lineTo(36, 36);
                canvas.lineTo(559, 36);
                canvas.lineTo(559, 806);
                canvas.closePathStroke();

                PdfPTable reportDetails = null;
                // Three-column totals row (label, cash, others) at 70/15/15 of the width; only the
                // "c"/"d" layout fills it.
                PdfPTable totalTable = new PdfPTable(3);
                totalTable.setWidthPercentage(100);
                PdfPCell totalDefaultCell = totalTable.getDefaultCell();
                totalDefaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalDefaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                totalTable.setWidths(new int[]{70, 15, 15});
                totalTable.setPaddingTop(10f);
                // The header row chosen here must match the cells added per row in the loop below,
                // group for group. If no branch matches, reportDetails stays null, and the first
                // row added then throws, so createPdf returns null.
                if (reportType.equals("all") || reportType.equals("self")) {
                    AppUtils.logDebug("REPORT VALUE IS:" + reportCode);
                    if (reportCode.equals("a") || reportCode.equals("b") || reportCode.equals("e") || reportCode.equals("4") || reportCode.equals("11") || reportCode.equals("12")) {
                        reportDetails = new PdfPTable(6);
                        reportDetails.setWidthPercentage(100);
                        PdfPCell detailDefaultCell = reportDetails.getDefaultCell();
                        detailDefaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        detailDefaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        // Widths are relative: they sum to 900, so "S.No" gets 60/900, about 6.7%
                        // of the table.
                        reportDetails.setWidths(new int[]{60, 205, 190, 165, 150, 130});
                        reportDetails.setPaddingTop(10f);
                        reportDetails.addCell("S.No");
                        reportDetails.addCell("Particulars");
                        reportDetails.addCell("Ref.No");
                        reportDetails.addCell("Date");
                        reportDetails.addCell("User");
                        reportDetails.addCell("Amount");
                    } else if (reportCode.equals("c") || reportCode.equals("d"))  {
                        // Seven columns split the amount into Cash and Others; these widths sum to
                        // 100, so each value is a direct percentage.
                        reportDetails = new PdfPTable(7);
                        reportDetails.setWidthPercentage(100);
                        PdfPCell detailDefaultCell = reportDetails.getDefaultCell();
                        detailDefaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        detailDefaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        reportDetails.setWidths(new int[]{8, 20, 15, 11, 16, 15, 15});
                        reportDetails.setPaddingTop(10f);
                        reportDetails.addCell("S.No");
                        reportDetails.addCell("Particulars");
                        reportDetails.addCell("Ref.No");
                        reportDetails.addCell("Date");
                        reportDetails.addCell("User");
                        reportDetails.addCell("Cash");
                        reportDetails.addCell("Others");
                    } else if (reportCode.equals("2")) {
                        // Visit layout with no amount column; the widths sum to 800.
                        reportDetails = new PdfPTable(5);
                        reportDetails.setWidthPercentage(100);
                        PdfPCell detailDefaultCell = reportDetails.getDefaultCell();
                        detailDefaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        detailDefaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        reportDetails.setWidths(new int[]{80, 185, 150, 185, 200});
                        reportDetails.setPaddingTop(10f);
                        reportDetails.addCell("Sno");
                        reportDetails.addCell("Particulars");
                        reportDetails.addCell("Date");
                        reportDetails.addCell("User");
                        reportDetails.addCell("Visit for");
                    } else if (reportCode.equals("3")) {
                        // Status layout; the last column holds the text statusText maps the status
                        // code to.
                        reportDetails = new PdfPTable(5);
                        reportDetails.setWidthPercentage(100);
                        PdfPCell detailDefaultCell = reportDetails.getDefaultCell();
                        detailDefaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        detailDefaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        reportDetails.setWidths(new int[]{80, 185, 140, 250, 145});
                        reportDetails.setPaddingTop(10f);
                        reportDetails.addCell("Sno");
                        reportDetails.addCell("Particulars");
                        reportDetails.addCell("Date");
                        reportDetails.addCell("User");
                        reportDetails.addCell("Status");
                    }
                } else if (reportType.equals("usr")) {
                    // The "usr" layout lists one row per user with an entry count, whatever
                    // reportCode is.
                    reportDetails = new PdfPTable(4);
                    reportDetails.setWidthPercentage(100);
                    PdfPCell detailDefaultCell = reportDetails.getDefaultCell();
                    detailDefaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    detailDefaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    reportDetails.setWidths(new int[]{80, 295, 275, 150});
                    reportDetails.setPaddingTop(10f);
                    reportDetails.addCell("Sno");
                    reportDetails.addCell("Particulars");
                    reportDetails.addCell("Email");
                    reportDetails.addCell("No.of Entries");
                }

                // Running sums for the cash/others layout only; this local zeroTotal hides the
                // field of the same name.
                BigDecimal cashTotal = new BigDecimal("0"), othersTotal = new BigDecimal("0");
                BigDecimal zeroTotal = new BigDecimal("0");
                String dateOfEntry;
                // Serial numbers start at 1 (i + 1); each row adds exactly as many cells as its
                // header has columns, so the rows stay aligned.
                for (int i = 0; i < entries.size(); i++) {
                    RecordItem entry = entries.get(i);
                    if (reportType.equals("all") || reportType.equals("self")) {
                        if (reportCode.equals("a") || reportCode.equals("e") || reportCode.equals("b") || reportCode.equals("4") || reportCode.equals("11") || reportCode.equals("12")) {
                            // report values added here
                            reportDetails.addCell(String.valueOf(i + 1));
                            addLeftCell(reportDetails, entry.getTitle());
                            addLeftCell(reportDetails, entry.getRefNo());
                            // The stored "yyyy-MM-dd HH:mm:ss" value is shown as day/month plus a
                            // 12-hour time; reformatDateOrDash is given both patterns.
                            dateOfEntry = AppUtils.reformatDateOrDash("dd/MM  hh:mm a", "yyyy-MM-dd HH:mm:ss", entry.getCountry());
                            addLeftCell(reportDetails, dateOfEntry);
                            addLeftCell(reportDetails, entry.getState());
                            // The amount is parsed as a float and cut to two decimals before the
                            // currency prefix; a value that is not a number throws, and the whole
                            // PDF is then dropped.
                            addRightCell(reportDetails, formatCurrency(AppUtils.formatTwoDecimals(Float.parseFloat(entry.getAddress()))));
                        } else if (reportCode.equals("c") || reportCode.equals("d")) {
                            // cash / others report values added here
                            reportDetails.addCell(String.valueOf(i + 1));
                            addLeftCell(reportDetails, entry.getTitle());
                            addLeftCell(reportDetails, entry.getAddress());
                            dateOfEntry = AppUtils.reformatDateOrDash("dd/MM/yy", "yyyy-MM-dd HH:mm:ss", entry.getRefNo());
                            addLeftCell(reportDetails, dateOfEntry);
                            addLeftCell(reportDetails, entry.getState());
                            // A row whose payment type is exactly "Cash" goes to the Cash column
                            // and cash sum, and any other row goes to Others; rows of 100 Cash and
                            // 50 Card give cash 100 and others 50.
                            if (entry.getPin().equals("Cash")) {
                                // BigDecimal keeps exact decimals, so 10.10 + 20.20 sums to 30.30
                                // with no float rounding.
                                cashTotal = cashTotal.add(zeroTotal).add(new BigDecimal(entry.getSubtitle()));
                                addRightCell(reportDetails, formatCurrency(entry.getSubtitle()));
                                addLeftCell(reportDetails, "");
                            } else {
                                othersTotal = othersTotal.add(zeroTotal).add(new BigDecimal(entry.getSubtitle()));
                                addLeftCell(reportDetails, "");
                                addRightCell(reportDetails, formatCurrency(entry.getSubtitle()));
                            }

                        } else if (reportCode.equals("2")) {
                            // visit report values added here
                            reportDetails.addCell(String.valueOf(i + 1));
                            addLeftCell(reportDetails, entry.getTitle());
                            // formatDateTime keeps only the date part and gives null when the
                            // stored value does not parse.
                            addLeftCell(reportDetails, formatDateTime(entry.getSubtitle()));
                            addLeftCell(reportDetails, entry.getState());
                            addLeftCell(reportDetails, cleanVisitText(entry.getAddress()));
                        } else if (reportCode.equals("3")) {
                            // status report values added here
                            reportDetails.addCell(String.valueOf(i + 1));
                            addLeftCell(reportDetails, entry.getTitle());
                            addLeftCell(reportDetails, formatDateTime(entry.getSubtitle()));
                            addLeftCell(reportDetails, entry.getState());
                            // Status codes outside the four that statusText knows give a null cell
                            // text.
                            reportDetails.addCell(statusText(entry.getAddress()));
                        }
                    } else if (reportType.equals("usr")) {
                        // users report value added here
                        reportDetails.addCell(String.valueOf(i + 1));
                        addLeftCell(reportDetails, entry.getSubtitle());
                        addLeftCell(reportDetails, entry.getAddress());
                        reportDetails.addCell(entry.getTitle());
                    }
                }

                // Layout after the table: the amount layouts add a "Total Amount" line with the
                // on-screen summary text, except codes 11 and 12, which updateSummary also shows
                // without an amount.
                if (reportType.equals("all") || reportType.equals("self")) {
                    if (reportCode.equals("a") || reportCode.equals("e") || reportCode.equals("b") || reportCode.equals("4") || reportCode.equals("11") || reportCode.equals("12")) {
                        Paragraph description1 = new Paragraph("\n");
                        description1.setAlignment(Element.ALIGN_LEFT);
                        document.add(description1);
                        document.add(reportDetails);
                        document.add(description1);
                        document.add(description1);
                        if (reportCode.equals("a") || reportCode.equals("e") || reportCode.equals("b") || reportCode.equals("4")) {
                            Paragraph suspended = new Paragraph("Total Amount: Rs " + amountLabel);
                            suspended.setAlignment(Element.ALIGN_LEFT);
                            Font notesFontStyle = new Font();
                            notesFontStyle.setSize(10);
                            suspended.setFont(notesFontStyle);
                            document.add(suspended);
                        }
                    } else if (reportCode.equals("c") || reportCode.equals("d")) {
                        Paragraph description1 = new Paragraph("\n");
                        description1.setAlignment(Element.ALIGN_LEFT);
                        document.add(description1);
                        document.add(reportDetails);
                        // Fills the three-column totals table with one row: the label, then the
                        // cash and others sums.
                        totalTable.addCell("Total");
                        addRightCell(totalTable, AppUtils.formatAmount(cashTotal.toString(), false, false));
                        addRightCell(totalTable, AppUtils.formatAmount(othersTotal.toString(), false, false));
                        document.add(totalTable);
                        document.add(description1);
                        Paragraph suspended = new Paragraph("Total Amount: Rs " + amountLabel);
                        suspended.setAlignment(Element.ALIGN_LEFT);
                        Font notesFontStyle = new Font();
                        notesFontStyle.setSize(10);
                        suspended.setFont(notesFontStyle);
                        document.add(suspended);
                    }
                } else {
                    Paragraph description1 = new Paragraph("\n");
                    description1.setAlignment(Element.ALIGN_LEFT);
                    document.add(description1);
                    document.add(reportDetails);
                    document.add(description1);
                }

                // Date
                Date dateToPrint = date;
                // Footer with the time the PDF was built, two blank lines after it.
                Paragraph dateHeading = new Paragraph("Date: " + df.format(dateToPrint) +  " - " + fm.format(dateToPrint) + "\n" + "\n");
                dateHeading.setAlignment(Element.ALIGN_LEFT);
                document.add(dateHeading);

                // Close the document
                document.close();

                AppUtils.logDebug("file created");
            } catch (Exception ex) {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + ex.getMessage());
                if (fOut != null) {
                    try { fOut.close(); } catch (Exception ignored) { }
                }
                return null;
            }
            // Exceptions above are logged and give null; the path of pdfFile is returned only when
            // the document was finished.
            return pdfFile.getPath();
        }
        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... params) {
            // Renders the activity's current rows; the AsyncTask arguments are never read.
            String pdfPath = createPdf(reportEntries);
            // A null intent makes onPostExecute show the "no proper data" toast.
            if (pdfPath == null) return null;
            Intent shareReportIntent = new Intent(Intent.ACTION_SEND);
            // The PDF is attached only when there are rows; an empty report still returns an
            // intent, with neither type nor stream set.
            if (reportEntries != null && reportEntries.size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareReportIntent.setType("application/pdf");
                    File sharePath = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // Rebuilds the File under tishare from the written file's name, as it was
                    // written directly into that directory.
                    File justPdf = new File(sharePath, new File(pdfPath).getName());
                    shareReportIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.valdelix.fileprovider", justPdf));
                    shareReportIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else if (pdfPath != null) {
                    final File pdfFilePath = new File(pdfPath);
                    shareReportIntent.setType("application/pdf");
                    shareReportIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFilePath));
                }
            }

            // The path is kept for onPostExecute; the send intent itself is only checked for a
            // handler there and is never started.
            filePath = pdfPath;
            return shareReportIntent;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            // If no app can handle the send intent, nothing is opened and the toast is shown
            // instead.
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                if (showPreview) {
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    try {
                        // Prints the file at filePath through FilePrintAdapter with default print
                        // attributes; errors from the print service are only logged.
                        printAdapter = new FilePrintAdapter(context, filePath);
                        printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
                    } catch (Exception e) {
                        AppUtils.logDebug("why error?? " + e.getMessage());
                    }
                } else {
                    // Opens the file in PdfViewer with its path and a title that has every "."
                    // removed.
                    startActivity(new Intent(context, PdfViewer.class).putExtra("my_path", filePath).putExtra("vch_no", reportTitle.contains(".") ? reportTitle.replace(".", "") : reportTitle));
                }
            } else {
                AppUtils.showToast(context, "You may not have proper data to share !!!");
            }
        }

        /**
         * Maps the one-letter status codes "c", "i", "0" and "e" to labels; any other code returns
         * null.
         */
        private String statusText(String shortCode) {
            String returnedVal = null;
            switch (shortCode) {
                case "c" :
                    returnedVal = "Synced";
                    break;
                case "i" :
                    returnedVal = "Name Exist";
                    break;
                case "0" :
                    returnedVal = "Pending";
                    break;
                case "e" :
                    returnedVal = "Error";
                    break;
            }

            return returnedVal;
        }

        /**
         * Strips every occurrence of "Visit for " so the cell shows only the visit purpose.
         */
        public String cleanVisitText(String query) { return query.replace("Visit for ", ""); }
        /**
         * Left-aligned cell with 5 points of left padding, used for text columns.
         */
        private void addLeftCell(PdfPTable table, String txt) {
            PdfPCell leftCell = new PdfPCell(new Phrase(txt));
            leftCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            leftCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            leftCell.setPaddingLeft(5);
            table.addCell(leftCell);
        }

        /**
         * Right-aligned cell with 5 points of right padding, used for amounts so the digits line
         * up.
         */
        private void addRightCell(PdfPTable table, String txt) {
            PdfPCell rightCell = new PdfPCell(new Phrase(txt));
            rightCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            rightCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            rightCell.setPaddingRight(5);
            table.addCell(rightCell);
        }

        @Override
        protected void onPreExecute() {
            amountLabel = amountText.getText().toString();
            periodLabel = periodText.getText().toString();
            categoryLabel = categoryText.getText().toString();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored so later handlers can find items by id; three menu resources are
        // inflated into the same menu.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.share_details, optionsMenu);
        getMenuInflater().inflate(R.menu.filter, optionsMenu);
        getMenuInflater().inflate(R.menu.online_report_menu, optionsMenu);
        return super.onCreateOptionsMenu(optionsMenu);
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is released here; if unregistering throws, the
        // screen is sent back instead.
        super.onDestroy();
        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception ex) {
            onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the period sheet with the current periodType so that choice is highlighted.
            case R.id.menu_sort:
                showSortDialog(periodType);
                return true;

            case R.id.menu_share:
                // false opens the finished PDF in PdfViewer rather than the print service.
                new ShareReportTask(false).execute(new ArrayList[0]);
                return true;

            case R.id.report_by_user_name:
                // Switches to the per-user summary; selectedUserId is cleared so no user filter
                // goes with the request, and the current range is reloaded.
                reportType = "usr";
                selectedUserId = null;
                optionsMenu.findItem(R.id.report_by_user_name).setChecked(true);
                loadReport(fromDate + "/" + toDate);
                return true;

            case R.id.report_by_all:
                optionsMenu.findItem(R.id.report_by_all).setChecked(true);
                // Back to all entries; the range is kept and only the type changes.
                reportType = "all";
                selectedUserId = null;
                loadReport(fromDate + "/" + toDate);
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Unhandled items are reported as consumed as well.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The categories item is shown only to primary users or users with menu rights; this runs
        // whenever the menu is prepared.
        if (isPrimary == false && hasUserRights == false) {
            menu.findItem(R.id.online_report_categories).setVisible(false);
        } else {
            menu.findItem(R.id.online_report_categories).setVisible(true);
        }
        return true;
    }

    /**
     * Called with the tapped category: stores its code and position, hides the sheet and reloads
     * the current range under the new code.
     */
    public void onCategorySelected(int position, String categoryName, String code) {
        reportCode = code;
        selectedCategoryIndex = position;
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheetExpanded = false;
        categoryText.setText(categoryName);
        loadReport(fromDate + "/" + toDate);
    }

    /**
     * Fades the backdrop out over 300 ms, then restores the status bar colour and hides the given
     * layout; the animation runs on customElevationContainer, which every caller passes.
     */
    private void hideContainerAnimated(final CoordinatorLayout coordinatorLayout) {
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
        alphaAnim.setDuration(300);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                coordinatorLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        customElevationContainer.startAnimation(alphaAnim);
    }

    /**
     * Fetches the category menu; on status "1" it builds a new categoryAdapter field and returns
     * it. On any other outcome it returns whatever that field held before.
     */
    class CategoryLoadTask extends AsyncTask<String, Void, GroupNameAdapter3> {
        JSONObject response = new JSONObject();
        @Override
        protected GroupNameAdapter3 doInBackground(String... params) {
            try {
                // Runs on the worker thread; only JSONException is caught here.
                response = sendMenuRequest(serverConfig.menuUrl);
                if (response.getString("status").equals("1")) {
                    categoryAdapter = new GroupNameAdapter3(context, setUpData(response.getJSONArray("data")), selectedCategoryIndex, "onlinereport");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return categoryAdapter;
        }

        @Override
        protected void onPostExecute(GroupNameAdapter3 categoryAdapter) {
            // Hidden here; ReportDataTask, started below, shows it again while it loads.
            progressBar.setVisibility(View.GONE);
            try {
                if (categoryAdapter != null && categoryAdapter.getItemCount() > 0) {
                    categoryRecycler.setAdapter(categoryAdapter);
                    loadReport(fromDate + "/" + toDate);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * The menu request carries a fresh token, the API key and the stored access token.
         */
        private JSONObject sendMenuRequest(String url) {
            ApiClient client = new ApiClient();
            JSONObject requestData = new JSONObject();
            try {
                requestData.put("token", client.generateToken());
                requestData.put("api_key", serverConfig.apiKey);
                requestData.put("access_token", accessToken);
            } catch (JSONException ex) { ex.printStackTrace(); }

            return client.post(requestData.toString(), url);
        }

        /**
         * Turns the menu array into RecordItems, skipping "Item group", "Item Delivery" and
         * indexes "9" and "5"; an exception stops the loop and keeps the rows built so far.
         */
        private ArrayList<RecordItem> setUpData(JSONArray menuArray) {
            ArrayList<RecordItem> entries = new ArrayList<RecordItem>();
            try {
                if (menuArray != null && menuArray.length() > 0) {
                    int i = 0; for ( ; i < menuArray.length(); i++) {
                        JSONObject index = menuArray.getJSONObject(i);

                        String menu = index.getString("menu");
                        String menuIndex = index.getString("index");

                        if (menu.equals("Item group") || menuIndex.equals("9") || menu.equals("Item Delivery")
                                || menuIndex.equals("5")) { continue; }

                        // The second value is the position in the server's array, not in the
                        // filtered list. If one earlier item was skipped, the third kept item
                        // carries "3". Each load builds a new list that replaces menuEntries.
                        entries.add(new RecordItem(index.getString("menu"), String.valueOf(i), index.getString("index"), false));
                    }
                }
            } catch (Exception ex) {
                AppUtils.logDebug("error at setUpData: bcz?" + ex.getMessage());
            }
            // Replaces the list showCategories reads, so later sheet openings show this load's
            // categories.
            menuEntries = entries;
            return entries;
        }
    }

    /**
     * Every call starts a new task; nothing stops an earlier one still running.
     */
    private void loadCategories() { new CategoryLoadTask().execute(new String[0]); }

    /**
     * Uses the window token of the content view, so it works whichever view has focus.
     */
    public void hideKeyboard() {
        InputMethodManager hideKeyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hideKeyboard != null) hideKeyboard.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
    }

    /**
     * dates must be "from/to" in yyyy-MM-dd form. Each call starts a new task, and tasks that
     * overlap write the same fields, so the last one to finish sets what is shown.
     */
    final void loadReport(String dates) {
        new ReportDataTask().execute(dates);
    }

    /**
     * Loads one report for the current filters; onPreExecute resets the screen, doInBackground
     * fetches and parses, and onPostExecute shows the rows and summary.
     */
    class ReportDataTask extends AsyncTask<String, Void, OnlineEntriesAdapter> {
        JSONObject response = new JSONObject();
        @Override
        protected OnlineEntriesAdapter doInBackground(String... params) {
            // Splits "from/to" into the fromDate and toDate fields, on the worker thread;
            // buildPeriodText later reads them to rebuild the period label.
            String[] passedRange = params[0].split("/");
            fromDate = passedRange[0];
            toDate = passedRange[1];

            AppUtils.logDebug("check date value is ::" + fromDate + " to date inn do in bg::" + toDate);
            try {
                response = sendReportRequest(serverConfig.reportUrl);
                String status = response.getString("status");
                // Both "route" and "data" are used only when status is "1".
                if (status.equals("1") && response.has("route")) { routeArray = response.getJSONArray("route"); }
                if (status.equals("1") && response.has("data")) {
                    JSONArray reportArray = response.getJSONArray("data");
                    // This local hides the field: it holds the server's "view" value, which picks
                    // the parser branch, while parseReportEntries still reads the field for
                    // "all"/"self"/"usr".
                    String reportType = response.getString("view");
                    reportEntries = parseReportEntries(reportArray, reportType);
                    // The adapter is replaced only on success; when the response fails, the field
                    // keeps the previous adapter and onPostExecute checks that field.
                    reportAdapter = new OnlineEntriesAdapter(reportEntries, context, "online_report");
                }
            } catch (JSONException ex) {
                AppUtils.logDebug("OnlineEntriesReports error ? " + ex.getMessage());
            }
            return reportAdapter;
        }

        @Override
        protected void onPostExecute(OnlineEntriesAdapter reportAdapter) {
            // updateSummary reads the totals summed in doInBackground and the fromDate and toDate
            // it set.
            updateSummary();
            progressBar.setVisibility(View.GONE);
            // Checks the activity's field rather than the task's result; an empty or missing
            // adapter shows the no-data layout.
            if (OnlineEntriesReports.this.reportAdapter != null && OnlineEntriesReports.this.reportAdapter.getItemCount() > 0) {
                noDataLayout.setVisibility(View.GONE);
                reportRecycler.setAdapter(OnlineEntriesReports.this.reportAdapter);
            } else { noDataLayout.setVisibility(View.VISIBLE); }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // Totals start from zero for every load, so parsing sums only this response; the
            // amount reads as zero and the period as "Checking ..." until updateSummary runs.
            salesTotal = new BigDecimal("0");
            amountText.setText(formatCurrency("0"));periodText.setText("Checking ...");
            accountTotal = new BigDecimal("0");
            zeroTotal = new BigDecimal("0");
            // The size check comes first, so on the first load (empty list from bindViews,
            // reportAdapter still null) getItemCount is never called.
            if (reportEntries != null && reportEntries.size() > 0 && reportAdapter.getItemCount() > 0) {
                reportEntries.clear();
                reportAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Builds the request from the current fields: token, API key, access token, company guid
         * and master id, the ISO range, reportType and reportCode.
         */
        private JSONObject sendReportRequest(String url) {
            ApiClient client = new ApiClient();
            JSONObject requestObj = new JSONObject();
            try {
                requestObj.put("token", client.generateToken());
                requestObj.put("api_key", serverConfig.apiKey);
                requestObj.put("access_token", accessToken);
                requestObj.put("guid", guid);
                requestObj.put("master_id", masterId);
                requestObj.put("from", fromDate);
                requestObj.put("to", toDate);
                requestObj.put("type", reportType);
                requestObj.put("report", reportCode);

                // Users with menu rights also send the users allocated to them, but only when that
                // list is not empty.
                if (hasUserRights) {
                    JSONArray usersJson = new JSONArray();
                    usersJson = settingsStore.getAllocatedUsers(database);
                    if (usersJson != null && usersJson.length() > 0) { requestObj.put("users", usersJson); }
                }

                // user_id is sent only when a single user is selected; both filter menu items
                // clear it.
                if (selectedUserId != null) { requestObj.put("user_id", selectedUserId); }
            } catch (JSONException ex) { ex.printStackTrace(); }

            return client.post(requestObj.toString(), url);
        }

        /**
         * Builds one RecordItem per row, with an argument order that depends on the server's view
         * name, and adds up amounts. "inventory" and "sales" feed salesTotal, "account" feeds
         * accountTotal, and "ledger" and "crm" feed neither. A missing key or non-numeric amount
         * ends parsing with the rows and totals gathered so far.
         */
        private ArrayList<RecordItem> parseReportEntries(JSONArray dataArray, String mCategoryDenoter) {
            ArrayList<RecordItem> dataList = new ArrayList<>();
            AppUtils.logDebug("mCategoryDenoter:: " + mCategoryDenoter);
            if (dataArray != null) {
                try {
                    if (dataArray.length() > 0) {
                        for(int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObj = dataArray.getJSONObject(i);
                            // The field reportType, not the view name, decides between entry rows
                            // and per-user rows.
                            if (reportType.equals("all") || reportType.equals("self")) {
                                if (mCategoryDenoter.equals("inventory") || mCategoryDenoter.equals("sales")) {
                                    String amountValue = dataObj.getString("total_amount");
                                    dataList.add(new RecordItem(dataObj.getString("cus_name"), dataObj.getString("total_qty"),
                                            amountValue, dataObj.getString("id"), dataObj.getString("user_name"), dataObj.getString("sales_no"), dataObj.getString("created_time"),
                                            reportType, dataObj.getString("is_imported"), mCategoryDenoter));
                                    salesTotal = zeroTotal.add(salesTotal);
                                    // Exact decimal sum: sales rows of 120.50 and 79.50 give
                                    // 200.00.
                                    salesTotal = salesTotal.add(new BigDecimal(amountValue));
                                    salesTotal = salesTotal;

                                } else if (mCategoryDenoter.equals("account")) {
                                    String amountValue = dataObj.getString("amount");
                                    dataList.add(new RecordItem(dataObj.getString("cus_name"), amountValue,
                                            dataObj.getString("rec_no"), dataObj.getString("id"), dataObj.getString("user_name"), dataObj.getString("created_time"),
                                            dataObj.getString("is_imported"), reportType, dataObj.getString("user_id"), mCategoryDenoter,
                                            AppUtils.getJsonStringOrNull(dataObj, "payment_type")));
                                    accountTotal = zeroTotal.add(accountTotal);
                                    // Account amounts come from "amount" rather than
                                    // "total_amount"; payment_type may be absent, and then
                                    // getJsonStringOrNull supplies its value.
                                    accountTotal = accountTotal.add(new BigDecimal(amountValue));
                                    accountTotal = accountTotal;
                                } else if (mCategoryDenoter.equals("ledger")) {
                                    dataList.add(new RecordItem(dataObj.getString("cus_name"), dataObj.getString("created_time"),
                                            dataObj.getString("imp_status"), dataObj.getString("id"), dataObj.getString("user_name"), dataObj.getString("reason"),
                                            null, reportType, dataObj.getString("user_id"), mCategoryDenoter));
                                } else if (mCategoryDenoter.equals("crm")) {
                                    dataList.add(new RecordItem(dataObj.getString("cus_name"), dataObj.getString("created_time"),
                                            dataObj.getString("reason_type"), dataObj.getString("id"), dataObj.getString("user_name"), "", "",
                                            reportType, dataObj.getString("user_id"), mCategoryDenoter));
                                }

                            } else if (reportType.equals("usr")) {
                                // Per-user rows hold id, name, email and user id; most other slots
                                // stay null.
                                dataList.add(new RecordItem(dataObj.getString("id"), dataObj.getString("user_name"),
                                        dataObj.getString("user_email"), dataObj.getString("user_id"), null, null, null, reportType, null, mCategoryDenoter));
                            }
                        }
                    }
                } catch (Exception ex) {
                    AppUtils.logDebug("setUpDataToArraylist error? " + ex.getMessage());
                }
            }
            return dataList;
        }
    }

    /**
     * Returns the currency prefix, a space and the formatted number; null, "" and "0" all become
     * "0", a value with a decimal part goes through formatDecimalAmount, and others through
     * formatIntegerAmount. A zero BigDecimal summed from "0.00" prints as "0.00" and takes the
     * decimal branch.
     */
    private String formatCurrency(String value) {
        String formatted;
        if (value != null && !value.equals("0") && !value.equals("")) {
            if (AppUtils.containsDecimal(value)) { formatted = AppUtils.formatDecimalAmount(value); } else { formatted = AppUtils.formatIntegerAmount(value); }
        } else { formatted = "0"; }
        return currencyExample + " " + (formatted != null ? formatted : "0");
    }

    /**
     * Turns customRange ("yyyy-MM-dd/yyyy-MM-dd") into "dd MMM yyyy - dd MMM yyyy", the form
     * buildPeriodRange reads; it returns null if either date fails to parse. The locals hide the
     * fromDate and toDate fields.
     */
    private String buildCustomPeriod() {
        String[] periodArray = customRange.split("/");
        String fromDate = periodArray[0];
        String toDate = periodArray[1];
        try {
            String fmtFrmDt = displayDateFormatter.format(isoDateParser.parse(fromDate));
            String fmtToDt = displayDateFormatter.format(isoDateParser.parse(toDate));
            fromDate = fmtFrmDt + " - " + fmtToDt;
        } catch (Exception ex) {
            AppUtils.logDebug("setCustomDate error?? " + ex.getMessage());
            fromDate = null;
        }

        AppUtils.logDebug("setCustomDate:: " + fromDate);
        return fromDate;
    }

    /**
     * Builds a new adapter from menuEntries each time so the stored position is applied, and opens
     * the sheet only from the hidden state.
     */
    private void showCategories() {
        categoryAdapter = new GroupNameAdapter3(context, menuEntries, selectedCategoryIndex, "onlinereport");
        sheetExpanded = true;
        categoryRecycler.setAdapter(categoryAdapter);
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) { bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED); }
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" and returns only the dd MMM yyyy date; any parse failure,
     * including null input, gives null.
     */
    private String formatDateTime(String dateTime) {
        SimpleDateFormat timeFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try { return displayDateFormatter.format(timeFmt.parse(dateTime)); }
        catch (Exception ex) { return null; }
    }

    /**
     * Records the from date each time the from picker changes, in display form, and reveals the
     * date labels.
     */
    class FromDateChangedListener implements DatePicker.OnDateChangedListener {
        final DatePickerShowListener pickerDialog;

        FromDateChangedListener(DatePickerShowListener pickerDialog) {
            this.pickerDialog = pickerDialog;
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based, so 1 is added; one-digit month and day values get
            // a leading zero, so month index 0 and day 5 become "01" and "05", which yyyy-MM-dd
            // parsing needs.
            String selectedDate = year + "-" + (String.valueOf(monthOfYear + 1).length() > 1 ? monthOfYear + 1 : "0" + (monthOfYear + 1)) + "-" + (String.valueOf(dayOfMonth).length() > 1 ? dayOfMonth : "0" + dayOfMonth);
            AppUtils.logDebug("FROM DATE :::: " + selectedDate);
            try {
                // Stored in the shared pickedFromDate, which the Apply and tab listeners read; the
                // delayed transition animates the labels appearing.
                pickedFromDate = pickerDialog.displayFormat.format(pickerDialog.isoFormat.parse(selectedDate));
                TransitionManager.beginDelayedTransition(pickerDialog.allContainer);
                pickerDialog.dateContainer.setVisibility(View.VISIBLE);
                pickerDialog.fromDateText.setVisibility(View.VISIBLE);
                pickerDialog.fromDateText.setText(pickedFromDate);

            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.logDebug("could not connected" + ex.getMessage());
            }
        }
    }

    /**
     * Same as the from listener but for the end date; it also rewrites the from label so both stay
     * shown.
     */
    class ToDateChangedListener implements DatePicker.OnDateChangedListener {
        final DatePickerShowListener pickerDialog;

        ToDateChangedListener(DatePickerShowListener pickerDialog) {
            this.pickerDialog = pickerDialog;
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String selectedDate = year + "-" + (String.valueOf(monthOfYear + 1).length() > 1 ? monthOfYear + 1 : "0" + (monthOfYear + 1)) + "-" + (String.valueOf(dayOfMonth).length() > 1 ? dayOfMonth : "0" + dayOfMonth);
            AppUtils.logDebug("TO DATE :::: " + selectedDate );
            try {
                pickedToDate = pickerDialog.displayFormat.format(pickerDialog.isoFormat.parse(selectedDate));
                TransitionManager.beginDelayedTransition(pickerDialog.allContainer);
                pickerDialog.toDateText.setVisibility(View.VISIBLE);
                pickerDialog.toDateText.setText(pickedToDate);
                pickerDialog.fromDateText.setText(pickedFromDate);

            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.logDebug("could not connected" + ex.getMessage());
            }
        }
    }

    /**
     * Reloads the range of the last load; it is public so code outside this class can trigger a
     * refresh.
     */
    public void reloadReport() {
        loadReport(fromDate + "/" + toDate);
    }

    /**
     * Holds every view of one date dialog and, once the dialog shows, wires the pickers and
     * buttons to listeners that share this object.
     */
    class DatePickerShowListener implements AlertDialog.OnShowListener {
        final DatePicker fromPicker;
        final SimpleDateFormat displayFormat;
        final SimpleDateFormat isoFormat;
        final LinearLayout allContainer;
        final LinearLayout dateContainer;
        final TextView fromDateText;
        final DatePicker toPicker;
        final TextView toDateText;
        final FloatingActionButton okButton;
        final AlertDialog dateDialog;
        final Button fromButton;
        final Button toButton;
        final ConstraintLayout fromLayout;
        final ConstraintLayout toLayout;

        DatePickerShowListener(DatePicker fromPicker, SimpleDateFormat displayFormat, SimpleDateFormat isoFormat,
                LinearLayout allContainer, LinearLayout dateContainer, TextView fromDateText, DatePicker toPicker,
                TextView toDateText, FloatingActionButton okButton, AlertDialog dateDialog, Button fromButton,
                Button toButton, ConstraintLayout fromLayout, ConstraintLayout toLayout) {
            this.fromPicker = fromPicker;
            this.displayFormat = displayFormat;
            this.isoFormat = isoFormat;
            this.allContainer = allContainer;
            this.dateContainer = dateContainer;
            this.fromDateText = fromDateText;
            this.toPicker = toPicker;
            this.toDateText = toDateText;
            this.okButton = okButton;
            this.dateDialog = dateDialog;
            this.fromButton = fromButton;
            this.toButton = toButton;
            this.fromLayout = fromLayout;
            this.toLayout = toLayout;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            // init keeps each picker's current date and only attaches the listener; the callback
            // fires only on a change, so pickedFromDate stays "" until the user moves the from
            // picker.
            fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(), new FromDateChangedListener(this));
            toPicker.init(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth(), new ToDateChangedListener(this));
            okButton.setOnClickListener(new ApplyDateClickListener(this));
            fromButton.setOnClickListener(new FromTabClickListener(this));
            toButton.setOnClickListener(new ToTabClickListener(this));
        }
    }

    /**
     * Checks the picked dates and, when they form a valid range, closes the dialog, shows the
     * range and reloads the report.
     */
    class ApplyDateClickListener implements View.OnClickListener {
        final DatePickerShowListener pickerDialog;

        ApplyDateClickListener(DatePickerShowListener pickerDialog) {
            this.pickerDialog = pickerDialog;
        }

        @Override
        public void onClick(View v) {
            AppUtils.logDebug(pickedFromDate + " : F - T : " + pickedToDate);
            try {
                // No from date shows "Please pick a date" and keeps the dialog open; a from date
                // with no to date becomes a one-day range.
                if (!pickedFromDate.equals("")) {
                    if (!pickedToDate.equals("")) {
                        // Date.compareTo returns exactly -1, 0 or 1. From before to is accepted as
                        // is, from after to is refused with a toast, and equal dates give a
                        // one-day range.
                        if (pickerDialog.displayFormat.parse(pickedFromDate).compareTo(pickerDialog.displayFormat.parse(pickedToDate)) == -1) {
                            rangeChosen = true;
                            fromDateSaved = pickedFromDate;
                            toDateSaved = pickedToDate;
                        } else if (pickerDialog.displayFormat.parse(pickedFromDate).compareTo(pickerDialog.displayFormat.parse(pickedToDate)) == 1) {
                            rangeChosen = false;
                            AppUtils.showToast(context, "To date cannot be greater than from date");
                        } else {
                            rangeChosen = true;
                            fromDateSaved = pickedFromDate;
                            toDateSaved = pickedFromDate;
                        }
                    } else {
                        rangeChosen = true;
                        fromDateSaved = pickedFromDate;
                        toDateSaved = pickedFromDate;
                    }
                } else {
                    rangeChosen = false;
                    AppUtils.showToast(context, "Please pick a date");
                }
            } catch (Exception ex) { AppUtils.logDebug("Could not parse the date causing " + ex.getMessage()); }

            try {
                String finalFromDate = isoDateFormat.format(displayDateFormat.parse(fromDateSaved));
                String finalToDate = isoDateFormat.format(displayDateFormat.parse(toDateSaved));
                AppUtils.logDebug("FINAL FROM FC:: " + finalFromDate + " FINAL TO FC:: " + finalToDate);
            } catch (Exception ex) { AppUtils.logDebug("Could not parse the FINAL date causing " + ex.getMessage()); }

            // The dialog closes only when a range was accepted; after a refusal it stays open for
            // another try.
            if (rangeChosen) pickerDialog.dateDialog.cancel();
            if (rangeChosen) {
                try {
                    // The range is stored in ISO and display form, and the display form goes into
                    // periodText, which the load below reads.
                    rangeQuery = isoDateFormat.format(displayDateFormat.parse(fromDateSaved)) + "/" + isoDateFormat.format(displayDateFormat.parse(toDateSaved));
                    displayRange = fromDateSaved + " - " + toDateSaved;
                    periodText.setText(displayRange);
                    AppUtils.logDebug("date is::" + displayRange);
                } catch (Exception ex) { AppUtils.logDebug("Could not parse the FINAL date causing " + ex.getMessage()); }
                AppUtils.logDebug("CHECK FINAL DATE:: " + periodText.getText().toString());
                AppUtils.logDebug("FINAL DATE:: " + rangeQuery);
                try {
                    // The report is loaded from the period text just set, turned back into
                    // "from/to" by buildPeriodRange.
                    loadReport(buildPeriodRange(periodText.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    AppUtils.logDebug("could not continue the task cause " + e.getMessage());
                }
            }
        }
    }

    /**
     * Expects "dd MMM yyyy - dd MMM yyyy" and returns "yyyy-MM-dd/yyyy-MM-dd", also keeping the
     * halves in periodStartEnd and periodEnd. A text without " - " has no second half and throws
     * an index exception instead of a ParseException.
     */
    final String buildPeriodRange(String period) throws ParseException {
        AppUtils.logDebug("whats range ::" + period);
        if (periodType.equals("date")) {
            String[] periodArray = period.split(" - ");
            periodStartEnd = apiDateFormat.format(displayDateParser.parse(periodArray[0]));
            periodEnd = apiDateFormat.format(displayDateParser.parse(periodArray[1]));
            AppUtils.logDebug("chk format is 2::" + periodStartEnd + " and :" + periodEnd);
            return periodStartEnd + "/" + periodEnd;
        } else {
            // Same conversion as the "date" branch; only this branch also writes the given text
            // back into periodText.
            String[] periodArray = period.split(" - ");
            periodText.setText(period);
            periodStartEnd = apiDateFormat.format(displayDateParser.parse(periodArray[0]));
            periodEnd = apiDateFormat.format(displayDateParser.parse(periodArray[1]));
            AppUtils.logDebug("chk format is 1::" + periodStartEnd + " and :" + periodEnd);
            return periodStartEnd + "/" + periodEnd;
        }
    }

    /**
     * Shows the from pane and hides the to pane, marking the from button as the active tab.
     */
    class FromTabClickListener implements View.OnClickListener {
        final DatePickerShowListener pickerDialog;

        FromTabClickListener(DatePickerShowListener pickerDialog) {
            this.pickerDialog = pickerDialog;
        }

        @Override
        public void onClick(View v) {
            pickerDialog.fromDateText.setText(pickedFromDate == "" ? "" : pickedFromDate);
            pickerDialog.toButton.setBackgroundColor(getResources().getColor(R.color.whiteText));
            pickerDialog.fromButton.setBackgroundColor(getResources().getColor(R.color.bluevio));
            pickerDialog.fromLayout.setVisibility(View.VISIBLE);
            pickerDialog.toLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The to pane opens only after a from date is picked; otherwise a toast asks for the from date
     * first.
     */
    class ToTabClickListener implements View.OnClickListener {
        final DatePickerShowListener pickerDialog;

        ToTabClickListener(DatePickerShowListener pickerDialog) {
            this.pickerDialog = pickerDialog;
        }

        @Override
        public void onClick(View v) {
            if (pickedFromDate.equals("")) {
                AppUtils.showToast(context, "Please pick from date");
            } else {
                pickerDialog.toDateText.setText(pickedToDate == "" ? "" : pickedToDate);
                pickerDialog.fromButton.setBackgroundColor(getResources().getColor(R.color.whiteText));
                pickerDialog.toButton.setBackgroundColor(getResources().getColor(R.color.bluevio));
                pickerDialog.toLayout.setVisibility(View.VISIBLE);
                pickerDialog.fromLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the period kind, writes the matching AppUtils range text into periodText and reloads
     * the report from that text. The text must parse in buildPeriodRange, or the failure is logged
     * and no load starts.
     */
    private void setPeriodType(String type) {
        periodType = type;
        switch (periodType) {
            case "date": periodText.setText(AppUtils.getTodayFormatted()); break;
            case "week": periodText.setText(AppUtils.getWeekRange()); break;
            case "month": periodText.setText(AppUtils.getMonthToDateRange()); break;
            case "quarter": periodText.setText(AppUtils.getQuarterRange()); break;
            case "half": periodText.setText(AppUtils.getOprPeriod()); break;
            case "year": periodText.setText(AppUtils.getHalfYearRange()); break;
            case "Lyear": periodText.setText(AppUtils.getFinancialYearRange()); break;
            // buildCustomPeriod works from customRange and returns null when it cannot parse it.
            case "custom": periodText.setText(buildCustomPeriod()); break;
        }
        try {
            loadReport(buildPeriodRange(periodText.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not continue the task cause " + e.getMessage());
        }
    }

    /**
     * Opens the custom range dialog with both picked dates reset to "", the from pane showing and
     * outside taps ignored; all wiring happens in DatePickerShowListener when the dialog shows.
     */
    public void showCustomDatePicker() {
        pickedFromDate = "";
        pickedToDate = "";
        LayoutInflater inflater = getLayoutInflater();
        View dialogueView = inflater.inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder date_builder = new AlertDialog.Builder(context);
        date_builder.setView(dialogueView);
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // UI variables
        LinearLayout allContainer, dateContainer;
        TextView fromDateText, toDateText;
        Button fromButton, toButton;
        FloatingActionButton okButton;
        AlertDialog dateDialog;
        DatePicker fromPicker, toPicker;
        ConstraintLayout fromLayout, toLayout;

        // Initiating UI
        allContainer = dialogueView.findViewById(R.id.llo_date_all_container);
        dateContainer = dialogueView.findViewById(R.id.llo_date_container);
        fromDateText = dialogueView.findViewById(R.id.txt_assign_date);
        toDateText = dialogueView.findViewById(R.id.txt_assign_date1);
        fromButton = dialogueView.findViewById(R.id.btn_alt_from);
        toButton = dialogueView.findViewById(R.id.btn_alt_to);
        okButton = dialogueView.findViewById(R.id.btn_all_okay);
        fromPicker = dialogueView.findViewById(R.id.date_Picker_from);
        toPicker = dialogueView.findViewById(R.id.date_picker_to);
        fromLayout = dialogueView.findViewById(R.id.date_from);
        toLayout = dialogueView.findViewById(R.id.date_to);

        fromLayout.setVisibility(View.VISIBLE);
        toLayout.setVisibility(View.GONE);

        dateDialog = date_builder.create();
        // The dialog is passed to its own show listener so ApplyDateClickListener can cancel it
        // later.
        dateDialog.setOnShowListener(new DatePickerShowListener(fromPicker, displayFormat, isoFormat, allContainer,
                dateContainer, fromDateText, toPicker, toDateText, okButton, dateDialog, fromButton, toButton,
                fromLayout, toLayout));
        dateDialog.setCanceledOnTouchOutside(false);
        dateDialog.show();
    }

    /**
     * Hides the sheet only if it is fully expanded, but always clears the flag so the next back
     * press leaves the screen.
     */
    private void collapseSheet() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheetExpanded = false;
    }

    /**
     * Rebuilds "dd MMM yyyy - dd MMM yyyy" from the ISO fromDate and toDate of the last load, or
     * returns null if either fails to parse.
     */
    private String buildPeriodText() {
        String range;
        try {
            String fmtFrmDt = displayDateFormatter.format(isoDateParser.parse(fromDate));
            String fmtToDt = displayDateFormatter.format(isoDateParser.parse(toDate));
            range = fmtFrmDt + " - " + fmtToDt;
        } catch (Exception ex) {
            AppUtils.logDebug("setUpPeriod error?" + ex.getMessage());
            range = null;
        }
        return range;
    }

    /**
     * Opens a sheet of period choices with the current one coloured; each choice calls
     * setPeriodType and closes the sheet, while "custom" opens the date dialog.
     */
    private void showSortDialog(final String period) {
        final BottomSheetDialog sort_dialog = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.alert_date_sort, null);
        sort_dialog.setContentView(contentView);
        TextView today = contentView.findViewById(R.id.dash_alert_txt_today);
        LinearLayout today_container = contentView.findViewById(R.id.dash_alert_lLayout_today);
        TextView week = contentView.findViewById(R.id.dash_alert_txt_week);
        LinearLayout week_container = contentView.findViewById(R.id.dash_alert_lLayout_week);
        TextView month = contentView.findViewById(R.id.dash_alert_txt_month);
        LinearLayout month_container = contentView.findViewById(R.id.dash_alert_lLayout_month);
        TextView quarter = contentView.findViewById(R.id.dash_alert_txt_quarter);
        LinearLayout quarter_container = contentView.findViewById(R.id.dash_alert_lLayout_quarter);
        TextView half = contentView.findViewById(R.id.dash_alert_txt_half);
        LinearLayout half_container = contentView.findViewById(R.id.dash_alert_lLayout_half);
        TextView year = contentView.findViewById(R.id.dash_alert_txt_year);
        LinearLayout year_container = contentView.findViewById(R.id.dash_alert_lLayout_year);
        TextView lYear = contentView.findViewById(R.id.dash_alert_txt_lst_year);
        LinearLayout lYear_container = contentView.findViewById(R.id.dash_alert_lLayout_lst_year);
        TextView custom = contentView.findViewById(R.id.dash_alert_txt_custom);
        LinearLayout custom_container = contentView.findViewById(R.id.dash_alert_lLayout_custom);

        // The highlight and click listeners are set when the sheet shows, using the views found
        // above.
        sort_dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                switch (period) {
                    case "date": today.setTextColor(primaryColor); break;
                    case "week": week.setTextColor(primaryColor); break;
                    case "month": month.setTextColor(primaryColor); break;
                    case "quarter": quarter.setTextColor(primaryColor); break;
                    case "half": half.setTextColor(primaryColor); break;
                    case "year": year.setTextColor(primaryColor); break;
                    case "Lyear": lYear.setTextColor(primaryColor); break;
                    case "custom_actionbar": custom.setTextColor(primaryColor); break;
                }

                today_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriodType("date");
                        sort_dialog.cancel();
                    }
                });

                week_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriodType("week");
                        sort_dialog.cancel();
                    }
                });

                month_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriodType("month");
                        sort_dialog.cancel();
                    }
                });

                quarter_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriodType("quarter");
                        sort_dialog.cancel();
                    }
                });

                half_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriodType("half");
                        sort_dialog.cancel();
                    }
                });

                year_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriodType("year");
                        sort_dialog.cancel();
                    }
                });

                lYear_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeriodType("Lyear");
                        sort_dialog.cancel();
                    }
                });

                custom_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCustomDatePicker();
                        sort_dialog.cancel();
                    }
                });
            }
        });
        sort_dialog.show();
        // Set after show; outside taps close the sheet without changing the period.
        sort_dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Must set context first, because the formats, config, database helper and recycler setup
     * below all use it; it also reads the access token that both requests send.
     */
    private void bindViews() {
        context = this;
        connectivityFilter = new IntentFilter();
        categoryText = findViewById(R.id.txt_oer_category);
        noDataLayout = findViewById(R.id.llo_common_no_data);
        primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
        // The only action the connectivity receiver reacts to.
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        reportEntries = new ArrayList<RecordItem>();
        noInternetLayout = findViewById(R.id.llo_common_no_internet);
        menuEntries = new ArrayList<RecordItem>();
        serverConfig = new ApiConfig(context);
        progressBar = findViewById(R.id.con_progress);
        reportRecycler = findViewById(R.id.rcv_oer_list_values);
        titleText = findViewById(R.id.txt_oer_title);
        companyText = findViewById(R.id.txt_oer_title_company_name);
        amountText = findViewById(R.id.txt_oer_amount_value);
        periodText = findViewById(R.id.txt_oer_period_value);
        categoryChooser = findViewById(R.id.llo_oer_category_chooser);
        amountContainer = findViewById(R.id.llo_oer_amount_container);
        customElevationContainer = findViewById(R.id.corLayout_oer_custom_elevation_container);
        bottomSheetContainer = findViewById(R.id.rLayout_bottom_sheet_container_oer);
        categoryRecycler = findViewById(R.id.rcv_oer_category_values);
        // A shared helper instance; its readable database is kept for the life of the screen and
        // used by the rights check and the settings reads.
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        database = dbHelper.getReadableDatabase();
        settingsStore = new CompanyDatabaseHelper(context);
        settingsStore.getGuidValue(database);
        settingsStore.getActiveCid(database);
        settingsStore.getActiveCompanyName(database);
        accessToken = settingsStore.getAccessToken(database);

        // Prefix that formatCurrency puts in front of every amount.
        currencyExample = getResources().getString(R.string.currency_example);
        isoDateParser = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayDateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        displayDateParser = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        setupRecyclerViews();
        // Relies on onCreate setting isPrimary before calling bindViews.
        if (!isPrimary) { selfName = settingsStore.getUserName(database); }
    }

    private void setupRecyclerViews() {
        // Both lists use a vertical LinearLayoutManager; setHasFixedSize tells each RecyclerView
        // that adapter changes do not alter its own size.
        categoryRecycler.setHasFixedSize(true);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(context));

        reportRecycler.setHasFixedSize(true);
        reportRecycler.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Updates title, amount and period after a load: "a", "b", "e" and "4" show salesTotal, "c"
     * and "d" show accountTotal, and "2", "3", "11", "12" and "usr" hide the amount.
     */
    private void updateSummary() {
        AppUtils.logDebug("VALUE OF TYPE:: " + reportType);
        // A "self" report shows the user's own name as the title when one was loaded.
        if (reportType.equals("self") && selfName != null && !selfName.equals("")) {
            titleText.setText(selfName);
        } else { titleText.setText("Mobile Entries Report"); }

        if (reportType.equals("all") || reportType.equals("self")) {
            switch (reportCode) {
                case "a":
                case "b":
                case "e":
                case "4":
                    amountContainer.setVisibility(View.VISIBLE);
                    amountText.setText(formatCurrency(String.valueOf(salesTotal)));
                    break;

                case "c":
                case "d":
                    amountContainer.setVisibility(View.VISIBLE);
                    amountText.setText(formatCurrency(String.valueOf(accountTotal)));
                    break;

                case "2":
                case "3":
                case "11":
                case "12":
                    amountContainer.setVisibility(View.GONE);
                    break;

                default:
                    // An unknown code returns before the period is rebuilt, so the period text
                    // stays "Checking ..." from onPreExecute.
                    return;
            }
        } else if (reportType.equals("usr")) {
            amountContainer.setVisibility(View.GONE);
        } else {
            return;
        }

        // The period label always reflects the range the last task actually used.
        periodText.setText(buildPeriodText());
    }

}
