package valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.valdelix.R;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import valdelix.adapters.BillViewAdapter;
import valdelix.adapters.DebtorsInfoAdapter2;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.invoice.InvoicePdfSheet;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

/**
 * Shows one voucher as a bill and builds its PDF with iText. It also offers a bottom sheet of
 * customer contact details with call, mail, location and share actions. Much of the state is
 * per-voucher and is filled while the bill is loaded.
 */
public class ViewBill extends AppCompatActivity implements View.OnClickListener {

    /**
     * Number of characters per line when wrapping text in {@link #wrapChars}
     **/
    static int itemDescWidth = 37;
    /**
     * Characters per line when wrapping batch descriptions.
     */
    static int batchDescWidth = 45;
    public static boolean hasRateColumn;
    public static boolean hasDiscountColumn;
    public static boolean enabled = true;
    public static String wrappedText = "";
    String voucherNo;
    FloatingActionButton shareButton;
    Font amountFontMedium;
    String customerAddress;
    FloatingActionButton fabEmail;
    int descriptionLength;
    Font amountFont;
    String voucherDate;
    FloatingActionButton fabCall;
    ArrayList<RecordItem> summaryItems;
    Font cellFontLarge;
    String companyName;
    FloatingActionButton fabLocation;
    ArrayList<RecordItem> detailRows;
    Font cellFontSmall;
    String customerCity;
    ArrayList<RecordItem> invoiceItems;
    Font amountFontSmall;
    ArrayList<RecordItem> basicItems;
    Font amountFontTiny;
    int selectedIndex;
    ArrayList<RecordItem> currentItems;
    BillViewAdapter billAdapter;
    ArrayList<ArrayList<RecordItem>> itemGroups;
    ArrayList<RecordItem> buyerInfoRows;
    ArrayList<RecordItem> serviceChargeItems;
    ArrayList<RecordItem> consigneeInfoRows;
    BigDecimal subTotal;
    ArrayList<RecordItem> chargeItems;
    TextView titleView;
    BigDecimal netTotal;
    ArrayList<RecordItem> extraItems;
    ProgressBar progressBar;
    ArrayList<RecordItem> discountItems;
    SimpleDateFormat dateFormat;
    int pageNumber;
    ArrayList<RecordItem> taxItems;
    SimpleDateFormat sqlDateFormat;
    int totalPages;
    ArrayList<RecordItem> itemRowHolder;
    SimpleDateFormat timeFormat;
    Font footerFont;
    Cursor shareCursor;
    ArrayList<RecordItem> orderIdRows;
    SettingsDao dataStore;
    int printedLines;
    InvoicePdfSheet exportHelper;
    CompanyRepository appSettings;
    ValdeLixDatabaseHelper settings;
    Font noteFont;
    CompanyDatabaseHelper companyHelper;
    SQLiteDatabase readDb;
    Font descFont;
    Calendar calendar;
    SQLiteDatabase writeDb;
    DbHelper companyDbHelper;
    SQLiteDatabase database;
    Double itemRate;
    FilePrintAdapter printAdapter;
    int rowCount;
    BigDecimal taxableTotal;
    int lineIndex;
    Document document;
    BigDecimal cessTotal;
    int despatchLength;
    PdfWriter pdfWriter;
    BigDecimal discountTotal;
    CopyPageEvents pageEvent;
    BigDecimal freightTotal;
    BillPdfEvents footerEvent;
    BigDecimal vatTotal;
    PdfPTable headerTable;
    BigDecimal exciseTotal;
    PdfPCell defaultCell;
    BigDecimal gstTotal;
    PdfPTable itemTable;
    BigDecimal igstTotal;
    MenuItem billMenuItem;
    PdfPTable signatureTable;
    BigDecimal cgstTotal;
    Cursor itemCursor;
    Font cellFont;
    BigDecimal sgstTotal;
    int linesOnPage;
    Font smallFont;
    BigDecimal itemTaxTotal;
    int cellIndex;
    Font titleFont;
    BigDecimal roundOffTotal;
    int blankLineCount;
    Font bodyFont;
    BigDecimal deduction1Total;
    int buyersOrderDateLength;
    Font headingFont;
    BigDecimal deduction2Total;
    int buyersOrderNoLength;
    Font boldFont;
    int deliveryNoteLength;
    Font addressFont;
    Font totalFont;
    int deliveryNoteDateLength;
    Font headerFont;
    int destinationLength;
    DebtorsInfoAdapter2 customerInfoAdapter;
    PdfPTable spacerTable;
    FloatingActionMenu actionMenu;
    ArrayList<RecordItem> customerInfoItems;
    PdfPTable billTable;
    com.github.clans.fab.FloatingActionButton fabSharePdf;
    ProgressBar conProgress;
    PdfPTable bankTable;
    com.github.clans.fab.FloatingActionButton fabShareText;
    CustomerInfoTask customerInfoTask;
    PdfPTable footerTable;
    com.github.clans.fab.FloatingActionButton fabPrint;
    ArrayList<FloatingActionButton> fabList;
    PdfPTable pdfTable;
    RelativeLayout container;
    String companyAddress;
    View contentView;
    String companyContact;
    RecyclerView customerList;
    int amountLength;
    String customerName;
    BottomSheetBehavior bottomSheet;
    String phoneNos;
    RecyclerView recyclerView;
    ImageView arrowIcon;
    String customerMail;
    Toolbar toolbar;
    CoordinatorLayout coordinatorLayout;
    String amountText;
    Intent intent;
    ConstraintLayout constraintLayout;
    String pdfPath = null;
    String filePath = null;
    public String voucherType = null;
    public String voucherId = null;
    public String masterId = null;
    public String currencySymbol = null;
    public String currencyName = null;
    String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private int permissionRequestCode = 105;
    String companyPhone = null;
    String companyEmail = null;
    String companyId = null;
    String financialYear = null;
    String activeCompanyName = null;
    String bankAccountDetails = null;
    String companyDisplayName = null;
    String batchDetailsOption = null;
    String consigneeInfo = null;
    boolean hasBankDetails = false;
    String pdfFileName = null;
    String currentType = "1";
    String amountInWords = null;
    String taxLabel = null;
    String taxValue = null;
    int fontSize = 11;
    int startRow = 0;
    /**
     * Item rows that fit on one PDF page before a new page starts.
     */
    int maxRowsPerPage = 18;
    int defaultFontSize = 11;
    int extraRows = 0;
    private int lastScrollY = 0;
    private int currentPage = 0;
    private String footerTextValue = null;
    double balanceValue = 0.0;
    Double totalItemDiscount = 0.0;
    Double totalItemTax = 0.0;
    Double actualQuantity = 0.0;
    BigDecimal grandTotal = new BigDecimal("0");
    String billTitle = null;
    String buyerLabel = null;
    String billDate = null;
    String itemName = null;
    String invoiceNo = " ";
    String invoiceDate = " ";
    String supplierRef = " ";
    String consigneeName = null;
    String buyerOrderNo = null;
    String buyerOrderDate = null;
    String deliveryNote = null;
    String deliveryNoteDate = null;
    String despatchDocNo = null;
    String despatchThrough = null;
    String destination = null;
    String destinationCity = null;
    String state = null;
    String destinationCountry = null;
    String vehicleNo = null;
    String billOfLadingNo = null;
    String billOfLadingDate = null;
    String otherReference = null;
    String buyerRefDate = null;
    String discountPercent = null;
    String customerGstin = null;
    String placeOfSupply = null;
    String gstin = null;
    String logoPath = null;
    String termsText = null;
    String footerText = null;
    String footerSignatory = null;
    String imagePath = null;
    int copyCount = 0;


    public ViewBill() {
    }


    /**
     * Alignment 0 is left, 1 is right and 2 is centre; any other value keeps the cell default.
     * Bold text uses Helvetica 10 bold and other text Helvetica 10 normal, whichever side of 26
     * characters the text length falls.
     */
    private void addTextCell(String text, PdfPTable table, int alignment, boolean bold, Font font) {

        Font font1 = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
        Font font2 = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL);
        Font font3 = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
        Font font4 = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL);

        PdfPCell cell;
        if (text.length() <= 26) {
            if (bold) {
                Phrase phrase = new Phrase(text, font1);
                cell = new PdfPCell(phrase);
            } else {
                Phrase phrase = new Phrase(text, font2);
                cell = new PdfPCell(phrase);
            }
        } else {
            if (bold) {
                Phrase phrase = new Phrase(text, font3);
                cell = new PdfPCell(phrase);
            } else {
                Phrase phrase = new Phrase(text, font4);
                cell = new PdfPCell(phrase);
            }
        }
        if (alignment == 0) {
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_LEFT);
        } else if (alignment == 1) {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_RIGHT);
        } else if (alignment == 2) {
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
        }
        // Only left and right borders are drawn, so stacked cells form unbroken column lines with
        // no rule between rows.
        cell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
        cell.setPaddingLeft(5f);
        table.addCell(cell);
    }

    /**
     * Same alignment and border rules as addTextCell, but the caller's font is used as given.
     */
    private void addPhraseCell(String text, PdfPTable table, int alignment, boolean bold, Font font) {
        Phrase phrase = new Phrase(text, font);
        PdfPCell cell = new PdfPCell(phrase);
        if (alignment == 0) {
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_LEFT);
        } else if (alignment == 1) {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_RIGHT);
        } else if (alignment == 2) {
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
        }
        cell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
        cell.setPaddingLeft(5f);
        table.addCell(cell);
    }

    private void addBorderedCell(String text, PdfPTable table, int alignment, boolean bold, int borderType, Font font) {
        Font font3 = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
        Font font4 = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL);
        PdfPCell cell;
        if (bold) {
            Phrase phrase = new Phrase(text, font3);
            cell = new PdfPCell(phrase);
        } else {
            Phrase phrase = new Phrase(text, font4);
            cell = new PdfPCell(phrase);
        }
        if (alignment == 0) {
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_LEFT);
        } else if (alignment == 1) {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_RIGHT);
        } else if (alignment == 2) {
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
        }
        // borderType 0 draws side borders only, like the other cell helpers; any other value draws
        // a full box.
        cell.setBorder(borderType == 0 ? Rectangle.LEFT | Rectangle.RIGHT : Rectangle.BOX);
        cell.setPaddingLeft(5f);
        table.addCell(cell);
    }


    /**
     * Each row overwrites found, so only the last matching ledger row decides the result. A name
     * with no ledger row gives false.
     */
    private boolean isSundryParty(String customerName) {
        Cursor cursor = database.query("ledger",
                new String[]{"primary_group"},
                "cus_name=?",
                new String[]{customerName},
                null, null, null);
        boolean found = false;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                found = cursor.getString(0).equals("Sundry Debtors") ||
                        cursor.getString(0).equals("Sundry Creditors");
            } while (cursor.moveToNext());
        }
        cursor.close();
        return found;
    }

    /**
     * Uses the device locale, so the decimal separator follows it. For example, 3.5 becomes "3,50"
     * under a locale that uses a decimal comma.
     */
    public static final String formatAmount(float amount) {
        Locale locale = Locale.getDefault();
        return String.format(locale, "%.2f", amount);
    }

    private String formatCurrency(String amountStr) {
        String formattedAmount;
        try {
            if (amountStr != null) {
                // Every hyphen is removed when the amount starts with "-", so credits and debits
                // both show as a magnitude. Example: "-1500.5" is parsed as 1500.5.
                float value = Float.parseFloat(amountStr.startsWith("-") ? amountStr.replace("-", "") : amountStr);


                formattedAmount = currencySymbol + " " + AppUtils.formatTwoDecimals(value);
            } else {
                formattedAmount = currencySymbol + " " + AppUtils.formatTwoDecimals(0);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Unparsable input shows as a zero amount rather than failing the bill.
            formattedAmount = currencySymbol + " " + AppUtils.formatTwoDecimals(0);
        }
        return formattedAmount;
    }


    private void showHelperSheet() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(coordinatorLayout, "alpha", 0f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(250);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(ViewBill.this, R.color.black));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The sheet expands only after the backdrop has fully faded in.
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The overlay must be visible before the fade-in starts, otherwise the alpha change would
        // not be seen.
        coordinatorLayout.setVisibility(View.VISIBLE);
        animator.start();
    }

    private void dialNumber(int selectedIndex1) {
        RecordItem clickedItem = customerInfoItems.get(selectedIndex1);

        StringBuilder finalNumber = new StringBuilder();
        // Whitespace is stripped first, so the "-" placeholder for "no number" is compared without
        // surrounding spaces.
        String phoneFromDb = clickedItem.getSubtitle().replaceAll("\\s+", "");
        if (phoneFromDb != null && !phoneFromDb.equals("-")) {
            char[] charArray = phoneFromDb.toLowerCase().toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                String uChar = String.valueOf(charArray[i]).toLowerCase();
                // Letters and the characters space, hyphen, comma, period and semicolon are
                // dropped. Digits and anything else, such as "+" or "(", are kept. Example: "98765
                // 43210" becomes "9876543210".
                final String s = "abcdefghijklmnopqrstuvwxyz" + " -,.;".toLowerCase();
                if (!s.contains(uChar)) {
                    finalNumber.append(String.valueOf(charArray[i]));
                }
            }
            // Only numbers of at most 10 kept characters are dialled. A number with a country
            // prefix, such as "+919876543210" (13 characters), is rejected.
            if (finalNumber.toString().length() <= 10) {

                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + finalNumber.toString()));
                // Checking for a handler first avoids ActivityNotFoundException on devices without
                // a dialer.
                if (callIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(callIntent);
                } else {

                    AppUtils.showToast(this, "Sorry, Cannot make call");
                }
            } else {
                AppUtils.showToast(this, "Mobile number is not correct");
            }

        } else {
            // A missing number is signalled by animating the call button instead of showing a
            // message.
            animateButton(fabCall);
        }
    }

    private void hideHelperSheet() {

        ObjectAnimator animator = ObjectAnimator.ofFloat(coordinatorLayout, "alpha", 1f, 0f);
        animator.setDuration(250);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(ViewBill.this, R.color.status_bill));
                // The overlay is hidden only after the fade-out ends, so the animation stays
                // visible.
                coordinatorLayout.setVisibility(View.GONE);
                if (customerInfoAdapter == null) {
                    // A null adapter means customer details were never loaded, so the user is told
                    // there is nothing to show.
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
        animator.start();
    }




    private void loadCustomerDetails() {
        // Arguments are passed in the order voucher number, date, address, company name.
        new BillLoadTask().execute(voucherNo, voucherDate, customerAddress, companyName);
    }


    private void startExportTask(String independentVendor, String billDate2, String voucherNo2, String customerName2) {
        // Arguments are passed in the order vendor, bill date, voucher number, customer name.
        new ShareContactTask().execute(independentVendor, billDate2, voucherNo2, customerName2);
    }


    /**
     * Precondition: text is non-null, because toCharArray would throw. The result is built in the
     * shared static wrappedText, which is reset here first, so two wraps must not overlap. Text
     * exactly lineLength long goes through wrapChars but comes back unbroken.
     */
    private String wrapText(String text, int lineLength) {
        ViewBill.wrappedText = "";
        System.out.println("Requested Name : " + text);
        char[] textArray = text.toCharArray();
        if (textArray.length >= lineLength) {
            wrapChars(textArray, lineLength, 0);
        } else {
            ViewBill.wrappedText = text;
        }
        return ViewBill.wrappedText;
    }

    /**
     * GROUP BY master_id gives at most one row for the voucher. The amount is stored without its
     * sign. A null, empty or single-space amount leaves the three tax fields as they were, and
     * gstTotal is then rebuilt from whatever cgstTotal and sgstTotal already hold.
     */
    private void loadGstTotals() {

        String query = "SELECT l_amt from voucher_ledger where  master_id=? and tax_type ='GST'  group by master_id ";
        AppUtils.logDebug("getAndsettaxvalues is ::" + query);
        Cursor cursor = database.rawQuery(query,
                new String[]{masterId});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                if (cursor.getString(0) != null &&
                        (!cursor.getString(0).equals("")) &&
                        (!cursor.getString(0).equals(" "))) {
                    igstTotal = new BigDecimal(
                            cursor.getString(0).startsWith("-") ?
                                    cursor.getString(0).replace("-", "") : cursor.getString(0));

                    cgstTotal = new BigDecimal(
                            cursor.getString(0).startsWith("-") ?
                                    cursor.getString(0).replace("-", "") : cursor.getString(0));

                    sgstTotal = new BigDecimal(
                            cursor.getString(0).startsWith("-") ?
                                    cursor.getString(0).replace("-", "") : cursor.getString(0));

                }
                gstTotal = cgstTotal.add(sgstTotal);
            }
            while (cursor.moveToNext());

        }
        cursor.close();
    }

    private String findValue(String field) {
        AppUtils.logDebug("column:: " + field);
        // field is inserted into the SQL text as a column name, not bound as an argument, so it
        // must name an existing column of vouchers. If several rows match, the last one wins; no
        // row gives null.
        String query = " SELECT " + field + " from vouchers where master_id=? ";
        AppUtils.logDebug("master_id:: " + masterId);
        AppUtils.logDebug("getMyFieldValues:: " + query);
        String result = null;
        Cursor cursor = database.rawQuery(query, new String[]{masterId});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                result = cursor.getString(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }


    /**
     * Appends the characters from {@code from} up to {@code limit} to wrappedText and
     * continues on a new line for the next itemDescWidth characters.
     */
    public static void wrapChars(char[] textArray, int limit, int from) {
        // Emits one line of the wrap and recurses for the rest. The first line ends at limit; each
        // later line is itemDescWidth (37) characters long, and the last one is cut at the text
        // length. Example: 80 characters wrapped at 45 gives characters 0-44, a newline, then
        // 45-79. The recursive call is made at the last index, so the loop ends right after it
        // returns.
        for (int i = from; i < limit; i++) {
            wrappedText += textArray[i];
            // A newline is added only when characters remain after limit, so the result never ends
            // with a line break.
            if (i + 1 == limit && limit < textArray.length) {
                wrappedText = wrappedText + "\n";
                wrapChars(textArray, limit + itemDescWidth <= textArray.length ? limit + itemDescWidth : textArray.length, limit);
            }

        }
    }

    /**
     * Same lookup as findValue, but also filtered on the current state field. So state must be set
     * before this is called, and DISTINCT collapses repeated values.
     */
    private String findValueOrNull(String field) {
        AppUtils.logDebug("column:: " + field);
        String query = " SELECT DISTINCT " + field + " from vouchers where master_id=?  and state=?";
        AppUtils.logDebug("master_id:: " + masterId);
        AppUtils.logDebug("getMyFieldValues:: " + query);
        String result = null;
        Cursor cursor = database.rawQuery(query, new String[]{masterId, state});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                result = cursor.getString(0);


            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * The order matters here. readDb and writeDb must be open before the companyHelper lookups,
     * and companyId and financialYear must be read before any dataStore setting that is keyed by
     * them.
     */
    private void bindViews() {
        contentView = findViewById(android.R.id.content);
        fabList = new ArrayList<>();
        conProgress = findViewById(R.id.con_progress_vb);
        customerList = findViewById(R.id.rList_cus_info_vb);
        arrowIcon = findViewById(R.id.helper_img_open_indicator_vb);
        customerList.setHasFixedSize(true);
        customerList.setLayoutManager(new LinearLayoutManager(this));
        coordinatorLayout = findViewById(R.id.corLayout_back_shadow_Vb);
        constraintLayout = findViewById(R.id.conLayout_cus_info_vb);
        container = findViewById(R.id.rLayout_helper_info_expand_vb);
        fabCall = findViewById(R.id.fab_helper_call_vb);
        fabLocation = findViewById(R.id.fab_helper_location_vb);
        shareButton = findViewById(R.id.fab_helper_share_vb);
        fabEmail = findViewById(R.id.fab_helper_mail_vb);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rList_bill_view);
        findViewById(android.R.id.content);
        titleView = findViewById(R.id.txt_actionbar_title);
        progressBar = findViewById(R.id.progress_view_bill);

        intent = getIntent();
        dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        companyHelper = new CompanyDatabaseHelper(this);
        settings = ValdeLixDatabaseHelper.getInstance(this);
        dataStore = new SettingsDao(this);
        readDb = settings.getReadableDatabase();
        writeDb = settings.getWritableDatabase();
        companyId = companyHelper.getGuidValue(readDb);
        financialYear = companyHelper.getActiveCid(readDb);
        activeCompanyName = companyHelper.getActiveCompanyName(readDb);
        bankAccountDetails = companyHelper.getSettingsValue(readDb,
                writeDb, "SETTINGS_BANK_ACCOUNT_DETAILS");
        batchDetailsOption = dataStore.getSettingValue("SETTINGS_BATCH_DETAILS",
                readDb, companyId, financialYear);
        consigneeInfo = dataStore.getSettingValue("SETTING_CONSIGNEE_INFO",
                readDb, companyId, financialYear);
        AppUtils.logDebug("get batch_details_option is ::  " + batchDetailsOption);
        AppUtils.logDebug("get bnkValue is ::  " + bankAccountDetails);
        AppUtils.logDebug("get consignee_details is ::  " + consigneeInfo);

        descFont = new Font(Font.FontFamily.HELVETICA, 9, Font.ITALIC);
        // A missing setting or the value "0" means bank details are left off the bill.
        if (bankAccountDetails != null && !bankAccountDetails.equals("0")) {
            hasBankDetails = true;
        } else {
            hasBankDetails = false;
        }

        appSettings = new CompanyRepository(this);
        calendar = Calendar.getInstance();
        // The company's own database is opened by name from the settings database. If opening it
        // throws SQLiteException, database stays null and the reads below receive null.
        companyDbHelper = DbHelper.create(this, companyHelper.getActiveCompanyDb(readDb));
        try {
            database = companyDbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());
        }
        companyDisplayName = appSettings.getActiveCompanyName(database);
        currencySymbol = appSettings.getActiveCompanyCurrencySymbol(database);
        currencyName = appSettings.getActiveCompanyCurrencyWords(database);
        appSettings.getCompanyAddress(companyId, financialYear, readDb);
        appSettings.getCompanyContactDetails(companyId, financialYear, readDb);
        // Default title and buyer label before any voucher data is read.
        billTitle = "Invoice";
        buyerLabel = "consignee";
        itemGroups = new ArrayList<>();
        currentItems = new ArrayList<>();

        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        amountFontMedium = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);
        amountFont = new Font(Font.FontFamily.HELVETICA, 5f, Font.BOLD);
        cellFontLarge = new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL);
        cellFontSmall = new Font(Font.FontFamily.HELVETICA, 5f, Font.NORMAL);
        new Font(Font.FontFamily.HELVETICA, 5f, Font.NORMAL);
        new Font(Font.FontFamily.HELVETICA, 4f, Font.NORMAL);
        amountFontSmall = new Font(Font.FontFamily.HELVETICA, 5f, Font.BOLD);
        amountFontTiny = new Font(Font.FontFamily.HELVETICA, 4f, Font.BOLD);

        actionMenu = findViewById(R.id.floating_head_eo);
        fabSharePdf = findViewById(R.id.floating_share_as_pdf_eo);
        fabShareText = findViewById(R.id.floating_share_as_text_eo);
        fabPrint = findViewById(R.id.floating_print_doc_eo);

        logoPath = companyHelper.getSettingsValue(readDb, writeDb, "SETTINGS_INVOICE_LOGO");

        exportHelper = new InvoicePdfSheet();
    }

}
