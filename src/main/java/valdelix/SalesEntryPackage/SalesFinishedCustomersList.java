/*
 * Lists sales or purchase entries for a date range and shows their total. It lets the user filter
 * the rows by text, choose a preset or custom range, and export the rows as a PDF. onCreate reads
 * the sale type and work mode from the launching Intent and initViews opens the databases and
 * loads settings. setDateFilter then writes the range text into daysDenoter, and buildDateRange
 * turns that text into a "yyyy-MM-dd/yyyy-MM-dd" pair for SalesLoadTask. SalesLoadTask queries on
 * a background thread and totals the amounts on the main thread; PdfShareTask later reads
 * salesList and the on-screen total and range. dateRangeType, saleType and salesRecyclerView are
 * static, so they outlive one instance of the activity.
 */
package valdelix.SalesEntryPackage;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ReceiptStore;
import valdelix.ReminderRow;
import valdelix.SalesListAdapter;
import valdelix.SalesOrderRepository;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.WorkingActivity;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.SalesRepository;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

public class SalesFinishedCustomersList extends AppCompatActivity {
    /**
     * dateRangeType starts as "date" and, being static, keeps the last preset chosen in
     * setDateFilter, so a new instance reloads with it in onCreate. saleType is overwritten from
     * the Intent in each onCreate.
     */
    public static String dateRangeType = "date", saleType = null, recyclePosition, workMode;
    /**
     * dbDateFormat (yyyy-MM-dd) and displayDateFormat (dd MMM yyyy) are created in initViews, so
     * buildDateRange needs initViews to have run first.
     */
    public SimpleDateFormat dbDateFormat;
    public SimpleDateFormat displayDateFormat;
    public static RecyclerView salesRecyclerView;
    IntentFilter intentFilter;
    ConstraintLayout loadingLayout, totalContainer;
    int primaryColor;
    LinearLayout searchGroupLayout, noDataContainer;
    boolean searchActive = false;
    /**
     * Rows of the last load. PdfShareTask and filterSales both read it, and filterSales never
     * changes it, so each filter starts from the full load.
     */
    ArrayList<ReminderRow> salesList;
    /**
     * Both are reset to zero in SalesLoadTask.onPreExecute; grandTotal is the sum shown in
     * totalAmountText.
     */
    BigDecimal baseAmount, grandTotal;
    FloatingActionButton addFab;
    Button makeOrderButton;
    /**
     * One line each for the user name, email and mobile found in initViews, printed under
     * "Regards," in the PDF.
     */
    StringBuilder receiptFooter;
    SearchManager searchManager;
    EditText searchEditText;
    SearchView searchView;
    ImageView closeSearchButton;
    AppBarLayout appBarLayout;
    Context context;
    SalesListAdapter salesAdapter;
    SQLiteDatabase readDb;
    SQLiteDatabase writeDb;
    SwipeRefreshLayout swipeRefresh;
    TextView daysDenoter, totalAmountText;
    CompanyRepository billQuery;
    DbHelper companyDbHelper;
    Toolbar toolbar;
    ValdeLixDatabaseHelper dbHelper;
    SalesRepository salesQuery;
    CompanyDatabaseHelper settings;
    FilePrintAdapter printAdapter;

    int resumeState = 0;

    /**
     * customFromDate and customToDate hold the applied custom range in dd MMM yyyy form, and
     * customRangeText holds the same range as "yyyy-MM-dd/yyyy-MM-dd". fromDate and toDate hold
     * the dialog's current picks, with "" meaning not picked.
     */
    String financialYearStart = null, financialYearEnd = null, companyName = null, customDateRange = null, currencyFormat = null, customFromDate = null, customToDate = null, customRangeText = null,
    headerText = null, headerLine1 = null, headerLine2 = null, headerLine3 = null, startDate, endDate, fromDate, toDate;

    /**
     * Used by PdfShareTask.formatDate, buildCustomDateText and the apply listener to convert
     * between yyyy-MM-dd and dd MMM yyyy.
     */
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()),
            longDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    /**
     * rateColumnHidden hides both the total bar and the PDF amount column. hasRecords comes from
     * the share-right cursor and is passed to each new adapter.
     */
    boolean customRangeSelected = false, rateColumnHidden = false, hasRecords = false;

    /**
     * Loads rows for a range off the main thread. params[0] is the sale type and params[1] a
     * "start/end" pair as built by buildDateRange.
     */
    class SalesLoadTask extends AsyncTask<String, Void, SalesListAdapter> {
        String fromDateValue = null, toDateValue = null, dateRangeKey = null;

        @Override
        protected SalesListAdapter doInBackground(String... params) {
            // The pair must contain a "/", or dateRange[1] throws. For example, a
            // "yyyy-MM-dd/yyyy-MM-dd" value splits into its two ends.
            String[] dateRange = params[1].split("/");
            fromDateValue = dateRange[0];
            toDateValue = dateRange[1];
            dateRangeKey = params[0];

            // params[0] must not be null, since it is lowercased before the query. The financial
            // year values come from the settings read in initViews.
            salesList = salesQuery.getSalesList(readDb, dateRangeKey.toLowerCase(), fromDateValue, toDateValue, financialYearStart, financialYearEnd);

            // The adapter is built here on the background thread but is only attached to
            // salesRecyclerView in onPostExecute.
            salesAdapter = new SalesListAdapter(salesList, context, salesRecyclerView, readDb,
                    financialYearStart, financialYearEnd, workMode, hasRecords, false,
                    currencyFormat);

            return salesAdapter;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground. It shows the loading overlay, hides
            // the add button and zeroes both totals so a reload doesn't add onto the previous sum.
            loadingLayout.setVisibility(View.VISIBLE);
            grandTotal = new BigDecimal("0");
            addFab.hide();
            baseAmount = new BigDecimal("0");
        }

        @Override
        protected void onPostExecute(SalesListAdapter salesAdapter) {
            loadingLayout.setVisibility(View.GONE);
            // Report mode keeps the add and new-order buttons hidden after every load. Otherwise
            // the add button hidden in onPreExecute comes back.
            if (workMode != null && workMode.equals("report")) {
                addFab.hide();
                makeOrderButton.setVisibility(View.GONE);
            } else {
                addFab.show();
            }

            // The new adapter is attached in both cases. With no rows, the empty-state view is
            // also shown.
            salesRecyclerView.setAdapter(salesAdapter);
            if (salesList.size() > 0) {
                noDataContainer.setVisibility(View.GONE);
            } else {
                noDataContainer.setVisibility(View.VISIBLE);
            }

            if (salesList != null && salesList.size() > 0) {
                for (int i = 0; i < salesList.size(); i++) {
                    ReminderRow item = salesList.get(i);
                    // baseAmount is zero, so adding it leaves the sum as it was.
                    grandTotal = baseAmount.add(grandTotal);

                    // Each row's getDate() holds the amount as a decimal string, and new
                    // BigDecimal throws NumberFormatException on anything else. For example, rows
                    // "100" and "25.50" give 125.50.
                    grandTotal = grandTotal.add(new BigDecimal(item.getDate()));
                    grandTotal = grandTotal;
                }
            }
            // formatAmount prefixes the currency symbol kept in companyName.
            totalAmountText.setText(formatAmount(String.valueOf(grandTotal)));
        }
    }

    /**
     * Starts a new SalesLoadTask with the sale type and a "start/end" pair. AsyncTask requires
     * execute to be called from the main thread.
     */
    final void loadSales (String type, String dateRange) {
        new SalesLoadTask().execute(new String[]{type, dateRange});
    }

    /**
     * Turns the range text shown in daysDenoter into "start/end" in yyyy-MM-dd and also stores the
     * two ends in startDate and endDate. For any dateRangeType other than "date", the text must be
     * two dd MMM yyyy dates joined by " - ". For "date" it is a single date used as both ends.
     * Text that doesn't parse throws ParseException to the caller.
     */
    final String buildDateRange (String params) throws ParseException {
        String[] dateRange = null;

        if (!dateRangeType.equals("date")) {
            // CONVERT TO YYYY-MM-DD FORMAT
            dateRange = params.split(" - ");
            // Rewrites daysDenoter with the text it was given, so a caller passing daysDenoter's
            // own text sees no change.
            daysDenoter.setText(params);
            startDate = dbDateFormat.format(displayDateFormat.parse(dateRange[0]));
            endDate = dbDateFormat.format(displayDateFormat.parse(dateRange[1]));
        } else {
            // SimpleDateFormat.parse(String) reads from the start and ignores trailing text, so
            // text of the form "a - b" here yields a for both ends.
            startDate = dbDateFormat.format(displayDateFormat.parse(params));
            endDate = dbDateFormat.format(displayDateFormat.parse(params));
        }
        return startDate + "/" + endDate;
    }

    /**
     * Builds the register PDF from salesList off the main thread, then prints it or opens it in
     * PdfViewer as printMode selects. The rows come from salesList, not from the task's arguments.
     */
    public class PdfShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {
        /**
         * totalText and rangeLabel are copied from the screen in onPreExecute. reportPath and
         * reportTitle are set by the background work for onPostExecute to use.
         */
        String reportPath = null, reportTitle = null, rangeLabel = null, totalText = null;
        ArrayList<String> sqList = new ArrayList<>();
        boolean printMode = false;

        /**
         * isPrint true sends the file to the print framework; false opens it in PdfViewer.
         */
        public PdfShareTask (boolean isPrint) {
            printMode = isPrint;
        }

        /**
         * Writes the register into "tishare" on external storage and returns its path. The file
         * name is only the title, so every run for the same sale type overwrites the same file,
         * e.g. "Sales Register.pdf". Failures are logged and not rethrown, and null is returned.
         */
        private String buildPdf (ArrayList<ReminderRow> rowList) {
            File pdfFile = null;
            FileOutputStream output = null;

            try {
                // If the folder can't be made, opening the FileOutputStream below fails and the
                // method returns null.
                File pdfDir = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!pdfDir.exists()){
                    pdfDir.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                SimpleDateFormat formatter = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault());
                Date now = new Date();
                String randomId = formatter.format(now);
                String reportTitleStr = saleType + " Register";
                String fileName = reportTitleStr;

                // A slash would make a subfolder path and a dot a second extension, so both become
                // "-". For example, a sale type "Cr.Note" gives "Cr-Note Register.pdf".
                if (fileName.contains("/")) {
                    fileName = fileName.replace("/", "-");
                }

                if (fileName.contains(".")) {
                    fileName = fileName.replace(".", "-");
                }

                pdfFile = new File(pdfDir, fileName + ".pdf");
                reportTitle = reportTitleStr;
                output = new FileOutputStream(pdfFile);

                //Step 1
                Document document = new Document(PageSize.A4);
                //Step 2
                PdfWriter writer = PdfWriter.getInstance(document, output);

                //Step 3
                document.open();

                Date runtime = new Date();
                SimpleDateFormat timeHM = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                SimpleDateFormat todayTime = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

                Paragraph orgLabel = new Paragraph(headerText + "\n\n");
                orgLabel.setAlignment(Element.ALIGN_CENTER);
                Font font = new Font();
                font.setSize(10);
                orgLabel.setFont(font);

                document.add(orgLabel);

                // rangeLabel is daysDenoter's text, so the heading repeats the range shown on
                // screen.
                Paragraph paragraph = new Paragraph(reportTitleStr + "\n" + rangeLabel);
                paragraph.setAlignment(Element.ALIGN_CENTER);
                Font font1 = new Font();
                font1.setSize(10);
                paragraph.setFont(font1);

                document.add(paragraph);

                // Draws a border 36 points in from each edge of the A4 page, which is 595 by 842
                // points: 595 - 36 = 559 and 842 - 36 = 806.
                PdfContentByte canvas = writer.getDirectContent();
                canvas.setColorStroke(new CMYKColor(0f, 0f, 0f, 1f));
                canvas.moveTo(36,  806f);
                canvas.lineTo(36,  36f);
                canvas.lineTo(559,  36f);
                canvas.lineTo(559,  806f);
                canvas.closePathStroke();

                int[] columnWidths;
                PdfPTable table;

                // Without the rate column the table has four columns. The widths are relative, so
                // {110, 205, 135, 135} splits the width in those proportions; for example, Date
                // gets 110/585 of it.
                if (rateColumnHidden) {
                    table = new PdfPTable(4);
                    table.setWidthPercentage(100);
                    PdfPCell cell = table.getDefaultCell();
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    columnWidths = new int[]{110, 205, 135, 135};
                    table.setWidths(columnWidths);
                    table.setPaddingTop(10);

                    table.addCell("Date");
                    table.addCell("Particulars");
                    table.addCell("Vch Type");
                    table.addCell("Ref.No");
                } else {
                    table = new PdfPTable(5);
                    table.setWidthPercentage(100);
                    PdfPCell cell = table.getDefaultCell();
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    // The five widths sum to 720 relative units, so Amount gets 155/720 of the
                    // width.
                    columnWidths = new int[]{110, 185, 145, 125, 155};
                    table.setWidths(columnWidths);
                    table.setPaddingTop(10);

                    table.addCell("Date");
                    table.addCell("Particulars");
                    table.addCell("Vch Type");
                    table.addCell("Ref.No");
                    table.addCell("Amount");
                }


                // Each row fills one table row in header order. getDetails gives the date,
                // getNumber the particulars, the sale type the voucher type and getDescription the
                // reference; with the rate column shown, getDate gives the amount.
                for (int i=0; i < rowList.size(); i++) {
                    ReminderRow singleRecord = rowList.get(i);

                    if (rateColumnHidden) {
                        addLeftCell(table, formatDate(singleRecord.getDetails()));
                        addLeftCell(table, singleRecord.getNumber());
                        addLeftCell(table, saleType);
                        addLeftCell(table, singleRecord.getDescription());
                    } else {
                        addLeftCell(table, formatDate(singleRecord.getDetails()));
                        addLeftCell(table, singleRecord.getNumber());
                        addLeftCell(table, saleType);
                        addLeftCell(table, singleRecord.getDescription());

                        addRightCell(table, formatAmount(singleRecord.getDate()));
                    }
                }

                // The total row is three empty cells, a "Total" label and totalText, the formatted
                // sum copied from totalAmountText in onPreExecute.
                if (!rateColumnHidden) {
                    table.addCell("");
                    table.addCell("");
                    table.addCell("");
                    table.addCell("Total");
                    addRightCell(table, totalText);
                }

                Paragraph regardsParagraph = new Paragraph("\n");
                regardsParagraph.setAlignment(Element.ALIGN_LEFT);
                document.add(regardsParagraph);

                // Content appears in the order it is added, so the table sits after the headings
                // and one blank line.
                document.add(table);

                document.add(regardsParagraph);
                document.add(regardsParagraph);

                // The footer holds one line for each of the user name, email and mobile that was
                // non-null in initViews.
                if (receiptFooter != null) {
                    regardsParagraph = new Paragraph("\n\nRegards,\n" + receiptFooter + "\n");
                    regardsParagraph.setAlignment(Element.ALIGN_LEFT);
                    document.add(regardsParagraph);
                }

                // Stamps the time of this run in dd MMM yyyy and hh:mm aa form.
                regardsParagraph = new Paragraph("Date: " + todayTime.format(runtime) + " - " + timeHM.format(runtime) + "\n\n");
                regardsParagraph.setAlignment(Element.ALIGN_LEFT);
                document.add(regardsParagraph);

                // STEP 5 -- CLOSE THE DOCUMENT
                document.close();
                AppUtils.logDebug("file created");
            } catch(Exception e) {
                // Any failure logs and returns null, and doInBackground turns that into a null
                // Intent.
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

        /**
         * Converts a yyyy-MM-dd row date to dd MMM yyyy, or returns "-- | --" when the date
         * doesn't parse.
         */
        private String formatDate (String date) {
            String formattedDate;
            try {
                formattedDate = longDateFormat.format(isoDateFormat.parse(date));
            } catch (ParseException p) {
                formattedDate = "-- | --";
                AppUtils.logDebug("could not parse the date cause " + p.getMessage());
            }
            return formattedDate;
        }

        /**
         * Left-aligned cell with 5 points of left padding, used for the text columns.
         */
        private void addLeftCell(PdfPTable dataTable, String cellItem) {
            PdfPCell tableCell = new PdfPCell(new Phrase(cellItem));
            tableCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tableCell.setPaddingLeft(5);

            dataTable.addCell(tableCell);
        }

        /**
         * Right-aligned cell with 5 points of right padding, used for amounts and the total.
         */
        private void addRightCell(PdfPTable dataTable, String cellItem) {
            PdfPCell tableCell = new PdfPCell(new Phrase(cellItem));
            tableCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            tableCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tableCell.setPaddingRight(5);

            dataTable.addCell(tableCell);
        }

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... params) {
            // The PDF is written even for an empty list; only the share extras below depend on
            // there being rows.
            String pdfPath = buildPdf(salesList);
            if (pdfPath == null) {
                return null;
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (salesList != null && salesList.size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntent.setType("application/pdf");
                    File pdfDir = new File(
                            Environment.getExternalStorageDirectory(), "tishare");

                    // The path is rebuilt under pdfDir from the written file's name.
                    File pdfFile = new File(pdfDir, new File(pdfPath).getName());

                    Uri apkURI = FileProvider.getUriForFile(
                            context, "com.valdelix.fileprovider", pdfFile);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, apkURI);
                    shareIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    if (pdfPath != null) {
                        File document = new File(pdfPath);
                        shareIntent.setType("application/pdf");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(document));
                    }
                }
            }
            // reportPath is what onPostExecute hands to the print adapter or to PdfViewer.
            reportPath = pdfPath;
            return shareIntent;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            // resolveActivity checks that some activity can take this ACTION_SEND intent. A null
            // intent from a failed build, or one that nothing handles, ends in the toast.
            if (!(intent == null) && intent.resolveActivity(getPackageManager()) != null) {
                if(printMode) {
                    // The print framework drives FilePrintAdapter over the written file. Errors
                    // while starting the job are only logged.
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    try {
                        printAdapter = new FilePrintAdapter(context, reportPath);
                        PrintAttributes.Builder builder = new PrintAttributes.Builder();
                        printManager.print("Document",
                                printAdapter,
                                builder.build());
                    } catch (Exception e) {
                        AppUtils.logDebug("why error?? " + e.getMessage());
                    }
                } else {
                    // PdfViewer receives the file path, plus the title with dots removed as
                    // "vch_no".
                    startActivity(new Intent(context, PdfViewer.class)
                            .putExtra("my_path", reportPath)
                            .putExtra("vch_no", (reportTitle.contains(".") ? reportTitle.replace(".", "") : reportTitle)));
                }

            } else {
                AppUtils.showToast(context, "You may not have proper data to share !!!");
            }
        }

        @Override
        protected void onPreExecute() {
            // GET THE VALUES FROM THE TOTAL
            totalText = totalAmountText.getText().toString();
            rangeLabel = daysDenoter.getText().toString();
        }
    }

    /**
     * Opens the databases and loads company and user settings into fields. It must run before
     * setDateFilter or anything else that reads readDb, settings or the view fields, which
     * onCreate ensures.
     */
    private void initViews() {
        receiptFooter = new StringBuilder();
        context = SalesFinishedCustomersList.this;
        loadingLayout = findViewById(R.id.back_elevation);
        primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat longDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        new ApiConfig(context);
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        dbHelper.getWritableDatabase();
        readDb = dbHelper.getReadableDatabase();
        // These two formats feed buildDateRange: displayDateFormat parses daysDenoter's text and
        // dbDateFormat writes the query dates.
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        dbDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        View root = findViewById(android.R.id.content);
        toolbar = findViewById(R.id.toolbar);
        salesRecyclerView = findViewById(R.id.recycle_sale_list_slcus);
        searchGroupLayout = findViewById(R.id.layout_cus_grp_search_slcus);
        closeSearchButton = findViewById(R.id.close_search_btn_slcus);
        searchView = findViewById(R.id.search_view_common_slcus);
        appBarLayout = findViewById(R.id.app_bar_layout_group_slcus);
        ConstraintLayout coordinatorLayout = findViewById(R.id.constraint_slcus);
        addFab = findViewById(R.id.receipt_fab_add_with_receipt_slcus);
        noDataContainer = findViewById(R.id.layout_no_data_found_container_slcus);
        makeOrderButton = findViewById(R.id.btn_saleslist_make_new_salesorder_slcus);
        swipeRefresh = findViewById(R.id.swipe_sales_sync_slcus);
        totalAmountText = findViewById(R.id.txt_order_total_amt_slcus);
        totalContainer = findViewById(R.id.conLayout_order_total_amt_container_slcus);
        daysDenoter = findViewById(R.id.txt_order_days_denoter_slcus);

        salesList = new ArrayList<>();
        ArrayList<ReminderRow> orderList = new ArrayList<>();

        new SalesOrderRepository(context);
        salesQuery = new SalesRepository(context);
        settings = new CompanyDatabaseHelper(context);
        new ReceiptStore(context);
        intentFilter = new IntentFilter();

        // The settings values are kept under these field names and passed as they are to the sales
        // query and each adapter.
        financialYearStart = settings.getGuidValue(readDb);
        currencyFormat = settings.getAccessToken(readDb);
        financialYearEnd = settings.getActiveCid(readDb);
        // The active company has its own database, opened through DbHelper. writeDb is its
        // readable handle and is where the currency symbol is read from.
        companyDbHelper = DbHelper.create(context, settings.getActiveCompanyDb(readDb));
        writeDb = companyDbHelper.getReadableDatabase();
        billQuery = new CompanyRepository(context);
        // companyName holds the currency symbol, which formatAmount puts before every amount.
        companyName = billQuery.getActiveCompanyCurrencySymbol(writeDb);
        settings.getActiveCompanyName(readDb);

        // The address becomes headerText, the first heading of the PDF.
        String address = billQuery.getCompanyAddress(financialYearStart, financialYearEnd, readDb);
        String userName, userEmail, userMobile = "";

        userName = settings.getUserName(readDb);
        userEmail = settings.getUserEmailValue(readDb);
        userMobile = settings.getUserMobile(readDb);

        headerText = address;
        headerLine1 = userName;
        headerLine2 = userEmail;
        headerLine3 = userMobile;

        // Each non-null user field adds one line to receiptFooter; for example, a null email
        // leaves just the name and mobile lines.
        if (headerLine1 != null) {
            receiptFooter.append(headerLine1).append("\n");
        }

        if (headerLine2 != null) {
            receiptFooter.append(headerLine2).append("\n");
        }

        if (headerLine3 != null) {
            receiptFooter.append(headerLine3).append("\n");
        }

        Cursor shareCursor = settings.getShareRightCursor(readDb);
        // Only the row count is needed, so the cursor is closed at once. hasRecords then goes to
        // every SalesListAdapter built later.
        hasRecords = shareCursor.getCount() > 0;
        shareCursor.close();
    }

    /**
     * Plays a circular reveal or hide of the search bar, centred horizontally and a small
     * dimension below its top. The radius is the distance from that centre to a top corner; for
     * example, a 1080 px wide bar with a 12 px offset gives x2 = 540 and a radius of about 540.1.
     */
    private void animateSearchBar(final boolean reveal) {
        final LinearLayout view = searchGroupLayout;
        int x2 = view.getWidth() / 2,
                y2 = 0,
                y1 = y2 + getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);
        float radius1 = (float) Math.hypot(x2, y1);

        Animator anim;
        if (reveal)
            anim = ViewAnimationUtils.createCircularReveal(view, x2, y1, 0, radius1);
        else
            anim = ViewAnimationUtils.createCircularReveal(view, x2, y1, radius1, 0);

        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The status bar turns black while search is shown and returns to the dark primary
                // colour as it hides.
                if (reveal) {
                    searchEditText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.black));
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                // On hide, the bar becomes INVISIBLE only after the animation ends, and the app
                // bar gets back the elevation that opening search set to 0.
                if (!reveal) {
                    appBarLayout.setElevation(5f);

                    view.setVisibility(View.INVISIBLE);
                }
            }


            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        // make the view visible and start the animation
        if (reveal) {
            // A circular reveal on an invisible view would show nothing, so the bar is made
            // visible before the animation starts.
            view.setVisibility(View.VISIBLE);
        }

        anim.start();
    }

    /**
     * Chooses the decimal or integer form as AppUtils.containsDecimal decides, then prefixes
     * companyName and a space. A null amount shows the currency with a formatted zero.
     */
    private String formatAmount(String amount) {
        String formatedAmt = "";
        if (amount != null) {
            if (AppUtils.containsDecimal(amount)) {
                formatedAmt = AppUtils.formatDecimalAmount(amount);

            } else {
                formatedAmt = AppUtils.formatIntegerAmount(amount);
            }
            formatedAmt = companyName + " " + formatedAmt;
        } else {
            formatedAmt = companyName + " " + AppUtils.formatIntegerAmount("0");
        }
        return formatedAmt;
    }

    /**
     * Turns customDateRange, "yyyy-MM-dd/yyyy-MM-dd", into "dd MMM yyyy - dd MMM yyyy".
     * customDateRange must be non-null and contain "/"; a parse failure makes it return null.
     */
    private String buildCustomDateText () {
        // CONVERT TO DD MM YYYY format
        String startDate = null, endDate = null, returnedDates = null;
        String[] dates = customDateRange.split("/");
        startDate = dates[0];
        endDate = dates[1];

        try {
            returnedDates = longDateFormat.format(isoDateFormat.parse(startDate)) + " - " + longDateFormat.format(isoDateFormat.parse(endDate));
        } catch(Exception p) {
            AppUtils.logDebug("setCustomDate error?? " + p.getMessage());
        }
        AppUtils.logDebug("setCustomDate:: " + returnedDates);

        return returnedDates;
    }


    /**
     * Stores the chosen preset in dateRangeType, writes its range text into daysDenoter and
     * reloads the list from that text. A key with no case leaves daysDenoter as it was and reloads
     * with its current text. Errors from parsing or loading are only logged.
     */
    private void setDateFilter (String dateFilter) {
        dateRangeType = dateFilter;

        switch (dateFilter) {
            // For "date", daysDenoter holds one date, which buildDateRange uses for both ends. The
            // other keys must yield two dates joined by " - " for buildDateRange to parse.
            case "date": daysDenoter.setText(AppUtils.getTodayFormatted());
                break;
            case "week": daysDenoter.setText(AppUtils.getWeekRange());
                break;
            case "month": daysDenoter.setText(AppUtils.getMonthToDateRange());
                break;
            case "quarter": daysDenoter.setText(AppUtils.getQuarterRange());
                break;
            case "half": daysDenoter.setText(AppUtils.getOprPeriod());
                break;
            case "year": daysDenoter.setText(AppUtils.getHalfYearRange());
                break;
            case "Lyear": daysDenoter.setText(AppUtils.getFinancialYearRange());
                break;
            case "custom":
                daysDenoter.setText(buildCustomDateText());
                break;
            default:
                break;
        }

        try {
            loadSales(saleType, buildDateRange(daysDenoter.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not continue the task cause " + e.getMessage());
        }
    }

    /**
     * Shows the range presets in a bottom sheet and colours the entry matching currentSelection.
     * Each entry is wired to apply its preset and close the sheet.
     */
    private void showDateSortSheet(String currentSelection) {

        // INITIALIZING SHEET ITEMS AND STUFFS
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
        View sheetView = LayoutInflater.from(context).inflate(R.layout.alert_date_sort, null);
        mBottomSheetDialog.setContentView(sheetView);

        TextView today = sheetView.findViewById(R.id.dash_alert_txt_today);
        LinearLayout todayLayout = sheetView.findViewById(R.id.dash_alert_lLayout_today);

        TextView week = sheetView.findViewById(R.id.dash_alert_txt_week);
        LinearLayout weekLayout = sheetView.findViewById(R.id.dash_alert_lLayout_week);

        TextView month = sheetView.findViewById(R.id.dash_alert_txt_month);
        LinearLayout monthLayout = sheetView.findViewById(R.id.dash_alert_lLayout_month);

        TextView quarter = sheetView.findViewById(R.id.dash_alert_txt_quarter);
        LinearLayout quarterLayout = sheetView.findViewById(R.id.dash_alert_lLayout_quarter);

        TextView halfYear = sheetView.findViewById(R.id.dash_alert_txt_half);
        LinearLayout halfYearLayout = sheetView.findViewById(R.id.dash_alert_lLayout_half);

        TextView year = sheetView.findViewById(R.id.dash_alert_txt_year);
        LinearLayout yearLayout = sheetView.findViewById(R.id.dash_alert_lLayout_year);

        TextView lastYear = sheetView.findViewById(R.id.dash_alert_txt_lst_year);
        LinearLayout lastYearLayout = sheetView.findViewById(R.id.dash_alert_lLayout_lst_year);

        TextView customTime = sheetView.findViewById(R.id.dash_alert_txt_custom);
        LinearLayout customLayout = sheetView.findViewById(R.id.dash_alert_lLayout_custom);

        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                TextView selectedTextView = null;

                // currentSelection comes from dateRangeType. A key with no case here leaves every
                // entry in its default colour.
                switch (currentSelection) {
                    case "date": selectedTextView = today;
                        break;
                    case "week": selectedTextView = week;
                        break;
                    case "month": selectedTextView = month;
                        break;
                    case "quarter": selectedTextView = quarter;
                        break;
                    case "half": selectedTextView = halfYear;
                        break;
                    case "year": selectedTextView = year;
                        break;
                    case "Lyear": selectedTextView = lastYear;
                        break;
                    case "custom_actionbar": selectedTextView = customTime;
                        break;
                }

                if (selectedTextView != null) {
                    selectedTextView.setTextColor(primaryColor);
                }

                // Listeners are attached once the sheet is shown. Each runs setDateFilter before
                // cancelling the sheet, so the reload starts as the sheet closes.
                todayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("date");
                        mBottomSheetDialog.cancel();
                    }
                });

                weekLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("week");
                        mBottomSheetDialog.cancel();
                    }
                });

                monthLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("month");
                        mBottomSheetDialog.cancel();
                    }
                });

                quarterLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("quarter");
                        mBottomSheetDialog.cancel();
                    }
                });

                halfYearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("half");
                        mBottomSheetDialog.cancel();
                    }
                });

                yearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("year");
                        mBottomSheetDialog.cancel();
                    }
                });

                lastYearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDateFilter("Lyear");
                        mBottomSheetDialog.cancel();
                    }
                });

                customLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The custom entry leaves dateRangeType unchanged and opens the range
                        // dialog, whose apply button loads the list.
                        showCustomDatePicker();
                        mBottomSheetDialog.cancel();
                    }
                });
            }
        });
        mBottomSheetDialog.show();
        mBottomSheetDialog.setCanceledOnTouchOutside(true);

    }

    // CUSTOM DATE RANGE -- FOR CUSTOM DATES
    public void showCustomDatePicker () {
        // Clearing both picks means ToTabClickListener and ApplyDateRangeClickListener see nothing
        // picked until a picker in this dialog is moved.
        fromDate = "";
        toDate = "";

        View dateParentView = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dateParentView);

        // The dialog's displayFormat is dd MMM yyyy and its dbFormat is yyyy-MM-dd, passed in that
        // order to DateRangeDialogListener.
        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat longDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        LinearLayout allDatesContainer = dateParentView.findViewById(R.id.llo_date_all_container),
                dateContainer = dateParentView.findViewById(R.id.llo_date_container);

        // Inside this method these TextView locals hide the String fields fromDate and toDate; the
        // fields were already reset above.
        TextView fromDate = dateParentView.findViewById(R.id.txt_assign_date),
                toDate = dateParentView.findViewById(R.id.txt_assign_date1);

        Button fromTab = dateParentView.findViewById(R.id.btn_alt_from),
                toTab = dateParentView.findViewById(R.id.btn_alt_to);

        FloatingActionButton applyButton = dateParentView.findViewById(R.id.btn_all_okay);

        final DatePicker datePicker = dateParentView.findViewById(R.id.date_Picker_from),
                toDatepicker = dateParentView.findViewById(R.id.date_picker_to);

        ConstraintLayout fromLayout = dateParentView.findViewById(R.id.date_from),
                toLayout = dateParentView.findViewById(R.id.date_to);

        // The dialog opens on the from picker, the same layout that FromTabClickListener sets.
        fromLayout.setVisibility(View.VISIBLE);
        toLayout.setVisibility(View.GONE);

        final AlertDialog alert = builder.create();
        // All wiring of the pickers and buttons happens in the listener's onShow, once the
        // dialog's views are on screen.
        alert.setOnShowListener(new DateRangeDialogListener(SalesFinishedCustomersList.this, datePicker, longDateFormat, isoDateFormat, allDatesContainer, dateContainer, fromDate, toDatepicker, toDate, applyButton, alert,fromTab, toTab, fromLayout, toLayout));

        // Touching outside doesn't dismiss the dialog, so closing it with a range applied is left
        // to the apply button.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Replaces the adapter's rows with those whose getNumber contains the query, ignoring case. An
     * empty query matches every row and restores the full list. salesList is left as it is, and
     * salesAdapter must already be set by a finished SalesLoadTask.
     */
    public void filterSales(String query) {
        String lowercaseQuery;
        ReminderRow currentItem;

        // With nothing loaded there is nothing to filter, so the adapter is left untouched.
        if(salesList == null || salesList.size() <= 0){
            return;
        }

        lowercaseQuery = query.toLowerCase();
        final ArrayList<ReminderRow> filteredList = new ArrayList<>();

        for (int i=0; i < salesList.size(); i++) {
            currentItem = salesList.get(i);

            if(currentItem.getNumber()!= null &&  currentItem.getNumber().toLowerCase().contains(lowercaseQuery)){
                filteredList.add(currentItem);
            }
        }

        salesAdapter.replaceOrders(filteredList);
    }

    // HANDLES BACK BUTTON FROM OUTSIDE
    @Override
    public void onBackPressed() {

        // Back first clears a non-empty search text, and a second press closes the search bar.
        // Outside search, back is blocked while a swipe refresh is running.
        if(searchActive) {
            if (!searchEditText.getText().toString().equals("")) {
                searchEditText.setText("");
            } else {
                searchActive = false;
                animateSearchBar(false);
            }
        } else {
            if (swipeRefresh.isRefreshing()) {
                AppUtils.showToast(context, "Please wait !!!");
            } else {
                // super.onBackPressed is not called, so this activity isn't finished here; instead
                // a WorkingActivity starts with fragmentCategory "1".
                startActivity(new Intent(context, WorkingActivity.class).putExtra("fragmentCategory", "1"));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_finished_customers_list);

        Toolbar toolbar2 = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar2);

        // getExtras() returns null for an Intent without extras, which would throw here, so
        // callers must pass them. "type" sets the static saleType and "intentWork" sets the work
        // mode.
        saleType = getIntent().getExtras().getString("type");
        workMode = getIntent().getExtras().getString("intentWork");

        // initViews must come before anything that touches the views, formats or settings.
        initViews();

        // The loading overlay starts hidden and is shown again by each SalesLoadTask until its
        // rows arrive.
        loadingLayout.setVisibility(View.GONE);

        // Report mode hides the add button together with its parent, and also the new-order
        // button.
        if (workMode != null && workMode.equals("report")) {
            addFab.hide();
            ((View) addFab.getParent()).setVisibility(View.GONE); // its word goes with it
            makeOrderButton.setVisibility(View.GONE);
        }

        // The "Disable Rate column" setting for this sale type hides the total bar here and the
        // amount column in the PDF.
        rateColumnHidden = settings.isMenuAvailable(readDb, "Disable Rate column", saleType);

        try {
            if (rateColumnHidden) {
                totalContainer.setVisibility(View.GONE);
            } else {
                totalContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            totalContainer.setVisibility(View.GONE);
        }

        swipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(context, R.color.colorPrimary));

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only "Sales" gets the title "Sales List". Any other non-null type is titled "Purchase
        // List", and a null type keeps the default title.
        if (saleType != null) {
            if (saleType.equals("Sales")) getSupportActionBar().setTitle("Sales List");
            else getSupportActionBar().setTitle("Purchase List");
        }
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        // Loads the list with the static dateRangeType, so a reopened screen keeps the last chosen
        // preset.
        setDateFilter(dateRangeType);

        // The search bar starts INVISIBLE so that animateSearchBar can reveal it.
        searchGroupLayout.setVisibility(View.INVISIBLE);

        // SEARCH WORK HERE
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        // REMOVE THE MAGNIFYING GLASS
        ImageView icon = searchView.findViewById(R.id.search_mag_icon);
        ViewGroup linearLayoutSearchView = (ViewGroup) icon.getParent();
        linearLayoutSearchView.removeView(icon);

        // CHANGE THE COLOR OF THE CLOSE BUTTON IN THE SEARCH VIEW
        ImageView icon2 = searchView.findViewById(R.id.search_close_btn);
        icon2.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark));

        // CHANGE ITS SOURCE TEXT AND HINT
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(context, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));

        // RESET THE BACKGROUND OF THE SEARCH VIEW
        View view = searchView.findViewById(R.id.search_plate);
        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every change, so emptying the text restores the full list.
                if (newText != null) {
                    filterSales(newText);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView itself.
                return false;
            }
        });

        // CLOSE SEARCH BUTTON
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onQueryTextChange with an empty query, which restores
                // the full list before the bar hides.
                searchActive = false;
                searchEditText.setText("");
                animateSearchBar(false);
            }
        });

        salesRecyclerView.setHasFixedSize(true);

        salesRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // ADD BOTTOM AND LEFT MARGINS TO THE RECYCLEVIEW ITEMS
        salesRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                // Every item gets 15 px left, right and bottom and only the first gets 15 px on
                // top, so neighbouring items are 15 px apart rather than 30.
                outRect.bottom = 15;
                outRect.left = 15;
                outRect.right = 15;

                // ADD A TOP MARGIN TO ONLY THE FIRST ITEM
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 15;
                }
            }
        });

        // The new-order button and the add button both open CustomerListForSales with the current
        // saleType.
        makeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, CustomerListForSales.class).putExtra("type", saleType));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, CustomerListForSales.class).putExtra("type", saleType));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        // Three menu resources are merged into this one options menu.
        mi.inflate(R.menu.search, menu);

        // here we define the action items the bar should have
        getMenuInflater().inflate(R.menu.filter, menu);
        mi.inflate(R.menu.share_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like back, with the same search and refresh checks.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_search) {
            // Opening search drops the app bar elevation to 0 before the reveal; the hide
            // animation sets it back to 5.
            searchView.setIconified(false);
            searchView.setIconifiedByDefault(false);
            searchEditText.setHint("Search Bills");
            appBarLayout.setElevation(0);
            searchActive = true;
            animateSearchBar(true);
            return true;
        } else if (item.getItemId() == R.id.menu_sort) {
            // The sheet highlights the current preset taken from dateRangeType.
            showDateSortSheet(dateRangeType);
        } else if (item.getItemId() == R.id.menu_share) {
            // OPEN THE REGISTER AS A PDF
            new PdfShareTask(false).execute();
        }

        // Every item, handled or not, is reported as consumed.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppUtils.logDebug("recyclePosition on onPause: " + recyclePosition);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // resumeState moves from 0 to 1 on the first resume and stays 1 after that.
        if (resumeState != 1) {
            resumeState = 1;
        }
    }

}
