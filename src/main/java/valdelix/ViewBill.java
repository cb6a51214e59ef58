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
import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.Menu;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font.FontFamily;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;
import com.valdelix.PdfViewer;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import valdelix.data.CustomerDataStore;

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

    /**
     * These are static, so they outlive this activity. onBackPressed resets both so the next
     * screen starts from false.
     */
    public static boolean hasDiscountColumn;
    public static boolean enabled = true;
    public static String wrappedText = "";
    String voucherNo;

    // Declare the variables for UI components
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
    DebtorsInfoAdapter2 billAdapter;
    /**
     * One inner list per page. bindPages starts at a given index and walks to the end of this
     * list.
     */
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

    /*Common pdf fields*/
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
    BigDecimal deduction1Total;
    int buyersOrderDateLength;
    Font headingFont;
    BigDecimal deduction2Total;
    int buyersOrderNoLength;
    Font boldFont;
    /**
     * These lengths are recomputed on every createPdf call and keep the values from the last
     * document built.
     */
    int deliveryNoteLength;
    Font addressFont;
    Font totalFont;
    int deliveryNoteDateLength;
    Font headerFont;
    int destinationLength;
    PdfPTable spacerTable;
    FloatingActionMenu actionMenu;
    PdfPTable billTable;
    com.github.clans.fab.FloatingActionButton fabSharePdf;
    ProgressBar conProgress;
    PdfPTable bankTable;
    com.github.clans.fab.FloatingActionButton fabShareText;
    PdfPTable footerTable;
    com.github.clans.fab.FloatingActionButton fabPrint;

    //Declare the variables for the popup menu items
    ArrayList<FloatingActionButton> fabList;
    PdfPTable pdfTable;
    RelativeLayout container;
    String removeDefaultFooter;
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
    Intent intent;
    ConstraintLayout constraintLayout;
    String pdfPath = null;
    String filePath = null;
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
    /**
     * Null is treated the same as "0": only the buyer block is printed, without a consignee block.
     */
    String consigneeInfo = null;
    boolean hasBankDetails = false;
    String pdfFileName = null;
    /**
     * bindPages overwrites this with each item's type as it renders.
     */
    String currentType = "1";
    String amountInWords = null;
    String taxLabel = null;
    String taxValue = null;
    /**
     * Also set as the default cell's fixed height once the last page's rows are in.
     */
    int fontSize = 11;
    int startRow = 0;
    /**
     * Item rows that fit on one PDF page before a new page starts.
     */
    int maxRowsPerPage = 18;
    int defaultFontSize = 11;
    int extraRows = 0;
    private int lastScrollY = 0;
    /**
     * Page number handed to bindPages after the header table is written.
     */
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

    /*copy logs page fields*/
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
    String voucherItemId = null;
    int copyCount = 0;


    public ViewBill() {
    }


    /**
     * Alignment 0 is left, 1 is right and 2 is centre; any other value keeps the cell default.
     * Bold text uses Helvetica 10 bold and other text Helvetica 10 normal, whichever side of 26
     * characters the text length falls.
     */
    private void addTextCell(String text, PdfPTable table, int alignment, boolean bold, Font font) {

        Font boldFont = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
        Font normalFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL);
        Font longBoldFont = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
        Font longNormalFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL);

        PdfPCell cell;
        if (text.length() <= 26) {
            if (bold) {
                Phrase phrase = new Phrase(text, boldFont);
                cell = new PdfPCell(phrase);
            } else {
                Phrase phrase = new Phrase(text, normalFont);
                cell = new PdfPCell(phrase);
            }
        } else {
            if (bold) {
                Phrase phrase = new Phrase(text, longBoldFont);
                cell = new PdfPCell(phrase);
            } else {
                Phrase phrase = new Phrase(text, longNormalFont);
                cell = new PdfPCell(phrase);
            }
        }
        if (alignment == 0) {
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        } else if (alignment == 1) {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        } else if (alignment == 2) {
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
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
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        } else if (alignment == 1) {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        } else if (alignment == 2) {
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        }
        cell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
        cell.setPaddingLeft(5f);
        table.addCell(cell);
    }

    private void addBorderedCell(String text, PdfPTable table, int alignment, boolean bold, int borderType, Font font) {
        Font boldFont = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
        Font normalFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL);
        PdfPCell cell;
        if (bold) {
            Phrase phrase = new Phrase(text, boldFont);
            cell = new PdfPCell(phrase);
        } else {
            Phrase phrase = new Phrase(text, normalFont);
            cell = new PdfPCell(phrase);
        }
        if (alignment == 0) {
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        } else if (alignment == 1) {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        } else if (alignment == 2) {
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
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

    private void dialNumber(int position) {
        RecordItem clickedItem = customerDetailRows.get(position);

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
                if (billAdapter == null) {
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


    private void startExportTask(String independentVendor, String billDate, String voucherNo, String customerName) {
        // Arguments are passed in the order vendor, bill date, voucher number, customer name.
        new ShareContactTask().execute(independentVendor, billDate, voucherNo, customerName);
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
     * Reads one column of the company table in the company database. If several rows exist, the
     * last one wins; no row gives null.
     */
    private String getCompanyValue(String column) {
        String result = null;
        Cursor cursor = database.rawQuery(" SELECT " + column + " from company ", null);
        if (cursor.moveToFirst()) {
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
        hourMinuteFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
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
        // The bill's header and signature lines carry the company's name.
        companyName3 = companyDisplayName;
        companyName4 = companyDisplayName;
        currencySymbol = appSettings.getActiveCompanyCurrencySymbol(database);
        currencyName = appSettings.getActiveCompanyCurrencyWords(database);
        appSettings.getCompanyAddress(companyId, financialYear, readDb);
        appSettings.getCompanyContactDetails(companyId, financialYear, readDb);
        // Default title and buyer label before any voucher data is read.
        billTitle = "Invoice";
        buyerLabel = "consignee";
        itemGroups = new ArrayList<>();
        currentItems = new ArrayList<>();

        // Stored dates (vouchers, batches, bills of lading) are read back through timeFormat.
        timeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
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
    ArrayList<RecordItem> items;
    SettingsDao settingsDao;
    BillViewAdapter dbHelper;
    SQLiteDatabase offlineDb;
    PdfPCell pdfCell;
    PdfPTable itemsTable;
    BigDecimal grossAmount;
    ArrayList<RecordItem> customerDetailRows;

    /**
     * Both null and "" count as no narration when the tax pages budget their blank rows.
     */
    String narration = null;
    /**
     * Overwritten by every voucher fetch with the parent of the last matched row.
     */
    public String voucherParent = null;
    String vchId = null;
    String partyName = null;
    /**
     * addCell compares this with "6" to switch all table text to italic.
     */
    String vouchertype = "1";
    String smtId;

    private void navigateToLocation(int position) {
        // Retrieve the item for the clicked action
        RecordItem billItem = customerDetailRows.get(position);

        Intent intent;
        // The coordinate lookup runs only when more than nine bill items exist. Shorter lists only
        // search by the clicked item's text.
        if (customerDetailRows.size() > 9) {
            String latitude = null;
            String longitude = null;
            String name = null;

            // Extract latitude, longitude, and bill name from bill items
            for (int i = 0; i < customerDetailRows.size(); i++) {
                RecordItem item = customerDetailRows.get(i);

                // Titles must equal "lat", "long" and "Name" exactly. If a title repeats, the last
                // occurrence wins.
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

            // Check if latitude and longitude are available
            if (latitude != null && !latitude.equals("") && !latitude.equals("0") &&
                    longitude != null && !longitude.equals("") && !longitude.equals("0")) {

                // Create a geo URI with latitude, longitude, and name
                Uri gmmIntentUri = Uri.parse("geo:" + "0,0?q=" + latitude + "," + longitude + "(" + Uri.encode(name) + ")");
                // Coordinates take priority over the clicked item's text. With lat 12.9, long 77.6
                // and name Shop the URI is "geo:0,0?q=12.9,77.6(Shop)". The 0,0 is ignored when q
                // is present, and the parenthesised name labels the pin.
                intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Pinning the package avoids a chooser. Without that app, resolveActivity returns
                // null and the toast is shown instead.
                intent.setPackage("com.google.android.apps.maps");

                // Check if an activity can handle the intent and start it
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    AppUtils.showToast(this, "Cannot locate at this moment");
                }

                return;
            } else if (billItem.getSubtitle() != null && !billItem.getSubtitle().equals("-")
                    && !billItem.getSubtitle().equals("")) {

                // Log the place that is being moved to
                AppUtils.logDebug("Moving place " + billItem.getSubtitle());

                // Create a geo URI with the subtitle as the place
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(billItem.getSubtitle()));
                intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                intent.setPackage("com.google.android.apps.maps");

                // Check if an activity can handle the intent and start it
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    AppUtils.showToast(this, "Cannot locate at this moment");
                }
            } else {
                // Animate the location button if no place is available
                animateButton(fabLocation);
            }
        } else {
            // "-" is the placeholder for an empty field and is treated the same as null or "".
            if (billItem.getSubtitle() != null && !billItem.getSubtitle().equals("-")
                    && !billItem.getSubtitle().equals("")) {

                // Log the place that is being moved to
                AppUtils.logDebug("Moving place " + billItem.getSubtitle());

                // Create a geo URI with the subtitle as the place
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(billItem.getSubtitle()));
                intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                intent.setPackage("com.google.android.apps.maps");

                // Check if an activity can handle the intent and start it
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    AppUtils.showToast(this, "Cannot locate at this moment");
                }
            } else {
                // Animate the location button if no place is available
                animateButton(fabLocation);
            }
        }
    }

    private void sendEmail(int position) {
        // Retrieve the item for the clicked action
        RecordItem recordItem = customerDetailRows.get(position);
        // The subtitle holds the address; "-" marks a party without one.
        if (recordItem.getSubtitle() != null && !recordItem.getSubtitle().equals("-")) {

            // Create an intent to send an email with the subtitle as the recipient
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + recordItem.getSubtitle())); // only email apps should handle this

            // Check if an activity can handle the intent and start it
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                AppUtils.showToast(this, "You may not have proper mail sender");
            }
        } else {
            // Animate the email button if no recipient is available
            animateButton(fabEmail);
        }
    }

    private void toggleFabMenu() {
        // Check the current rotation state of the arrow icon
        if (arrowIcon.getRotation() == 0f) {
            // Rotate the arrow icon by 225 degrees with an animation duration of 500ms
            arrowIcon.animate().rotation(225f).setDuration(500).start();
            // Loop through the list of FAB icons and animate them

            for (int index = 0; index < fabList.size(); index++) {
                fabList.get(index).animate().alpha(1f) // Set the alpha to fully visible
                        .scaleX(1f) // Set the scale on the X-axis to full size
                        .scaleY(1f) // Set the scale on the Y-axis to full size
                        .setInterpolator(new OvershootInterpolator()) // Apply an interpolator for bounce effect
                        .setDuration(500 + (index * 100)) // Set a staggered animation duration based on the item's index
                        .start();
            }
        } else if (arrowIcon.getRotation() == 225f) {
            // Rotate the arrow icon back to the initial position with an animation duration of 500ms
            arrowIcon.animate().rotation(0f).setDuration(500).start();
            // Loop through the list of FAB icons in reverse order and animate them

            for (int index = fabList.size() - 1; index > -1; index--) {
                fabList.get(index).animate().alpha(0f) // Set the alpha to fully transparent
                        .scaleX(0f) // Set the scale on the X-axis to zero
                        .scaleY(0f) // Set the scale on the Y-axis to zero
                        .setDuration(500 + ((fabList.size() - (index + 1)) * 100)) // Set a staggered animation duration based on the item's reverse index
                        .start();

            }
        }
    }

    private void animateButton(FloatingActionButton fab) {
        // Load the scale animation
        Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_animation);
        // Set the duration for the animation
        scaleAnimation.setDuration(100);
        // Start the animation on the provided FAB
        fab.startAnimation(scaleAnimation);
    }

    /**
     * The address gets no trailing newline. Unless add ends with one, "GSTIN/UIN" continues on the
     * same line, e.g. "Main StGSTIN/UIN   :X".
     */
    private String buildAddress(String add, String state, String code, String gstNumber) {
        StringBuilder ledAddress = new StringBuilder();

        // Append the address if it is not null or empty
        if (add != null && !add.equals("")) {
            ledAddress.append(add);
        }

        // Append the GSTIN/UIN if it is not null or empty and not a blank space
        if (gstNumber != null && !gstNumber.equals("") && !gstNumber.equals(" ")) {
            ledAddress.append("GSTIN/UIN   :" + gstNumber);
            ledAddress.append("\n");
        }

        // Append the State Name and Code if the state is not null or empty
        if (state != null && !state.equals("")) {
            if (code != null && !code.equals("")) {
                ledAddress.append("State Name   :" + state + "," + "Code :" + code);
            } else {
                ledAddress.append("State Name   :" + state);
            }
            ledAddress.append("\n");
        }

        // Return the final address string
        return ledAddress.toString();
    }

    private void loadVoucherDetails(ArrayList<RecordItem> voucherItems) {
        ShareVoucherTask shareVoucherTask = new ShareVoucherTask();
        shareVoucherTask.execute(voucherItems);
    }

    private void exportPdf(boolean isSharePdf) {
        BillPdfTask billPdfTask = new BillPdfTask(isSharePdf);
        // The task takes no input; an empty argument array is passed.
        Void[] params = new Void[]{};
        billPdfTask.execute(params);
    }

    /**
     * The item at index 0 and items 2 to 4 must all exist. The list needs at least five entries
     * whenever it is non-null, because get(4) and get(3) are reached in the call even when get(2)
     * alone passes.
     */
    private void addAddressRow() {
        // Check if the items for invoice are not null and the respective fields are not empty or "-"
        if (customerDetailRows != null &&
                (customerDetailRows.get(2).getSubtitle() != null &&
                        !customerDetailRows.get(2).getSubtitle().equals("-") ||
                        customerDetailRows.get(3).getSubtitle() != null &&
                                !customerDetailRows.get(3).getSubtitle().equals("-") ||
                        customerDetailRows.get(4).getSubtitle() != null &&
                                !customerDetailRows.get(4).getSubtitle().equals("-"))) {

            // Start the export with the required parameters
            startExportTask(
                    customerDetailRows.get(0).getSubtitle(),
                    customerDetailRows.get(2).getSubtitle(),
                    customerDetailRows.get(4).getSubtitle(),
                    customerDetailRows.get(3).getSubtitle()
            );
        } else {
            // Animate the share button if the fields are empty
            animateButton(shareButton);
        }
    }

    private void showVouchers() {
        // Check if the items for invoice are not null and have items
        if (items != null && items.size() > 0) {
            loadVoucherDetails(items);
        } else {
            // Show a toast if no voucher is found for the invoice number
            AppUtils.showToast(this, "No voucher found for this invoice no");
        }
    }

    /**
     * Null, "" and "0" become a zero formatted to two decimals. Any other string, such as "12.5",
     * is shown unchanged after the symbol.
     */
    private String formatAmount(String amount) {
        if (amount == null || amount.equals("0") || amount.equals("")) {
            amount = AppUtils.formatTwoDecimals(0.0f);  // Format as two decimals
        }
        String formattedAmount = currencySymbol + " " + amount;

        return formattedAmount;
    }

    /**
     * Same rules as formatAmount: null, "" and "0" become a two-decimal zero and other values pass
     * through unchanged.
     */
    private String formatAmountText(String amount) {
        if (amount == null || amount.equals("0") || amount.equals("")) {
            // Use a zero amount formatted to two decimal places
            amount = AppUtils.formatTwoDecimals(0.0f);
        }
        String formattedAmountText = currencySymbol + " " + amount;

        return formattedAmountText;
    }

    /**
     * Voucher type "6" forces italic 9pt text on every cell and overrides the bold flag. Other
     * types use bold or normal 10pt.
     */
    private void addCell(String content, PdfPTable table, int alignJustify, boolean isLeftAlignOrSum, Font underline) {
        Font boldFont = new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD);
        Font notBoldFont = new Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL);
        Font italicFont = new Font(Font.FontFamily.HELVETICA, 9f, Font.ITALIC);
        PdfPCell cell = null;

        // Apply the appropriate font style based on vouchertype and isLeftAlignOrSum
        if (!vouchertype.equals("") && vouchertype.equals("6")) {
            cell = new PdfPCell(new Phrase(content, italicFont));
        } else if (isLeftAlignOrSum) {
            Phrase phrase = new Phrase(content, boldFont);
            cell = new PdfPCell(phrase);
        } else {
            cell = new PdfPCell(new Phrase(content, notBoldFont));
        }

        // Set horizontal and vertical alignment of the cell based on alignJustify value
        if (alignJustify == 0) {
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        } else if (alignJustify == 1) {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        } else if (alignJustify == 2) {
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        }

        // iText border bits are TOP=1, BOTTOM=2, LEFT=4 and RIGHT=8, so 12 is 4+8. Stacked rows
        // then form continuous column lines with no horizontal rules between them.
        cell.setBorder(12); // Left and right borders only
        cell.setPaddingLeft(5f); // Set the padding for the cell
        table.addCell(cell); // Add the cell to the table

    }

    /**
     * underline 0 draws left and right borders only; any other value draws all four.
     */
    private void addAlignedCell(String content, PdfPTable table, int alignJustify, boolean isLeft, int underline, Font headerFont) {
        // Initialize the PdfPCell variable to null
        PdfPCell cell = null;

        // Both branches use the given font
        if (isLeft) {
            cell = new PdfPCell(new Phrase(content, headerFont));
        } else {
            cell = new PdfPCell(new Phrase(content, headerFont));
        }

        // Set the horizontal and vertical alignment based on the justify parameter
        if (alignJustify == 0) {
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        } else if (alignJustify == 1) {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        } else if (alignJustify == 2) {
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        }

        // Set the border of the cell based on the underline parameter
        if (underline == 0) {
            cell.setBorder(12);
        } else {
            // 15 is 1+2+4+8, a fully boxed cell. Any nonzero underline value selects it, not just
            // 1.
            cell.setBorder(15);
        }

        // Set the padding from the left for the cell
        cell.setPaddingLeft(5);

        // Add the built cell to the table
        table.addCell(cell);
    }

    /**
     * bankAccountDetails is matched against ledger.master_id. Each row yields
     * "name\naccount\nbranch & IFSC" with no separator before the next row. A NULL column appends
     * the text "null", and no match returns "".
     */
    public String getBankDetails() {
        StringBuilder stringBuilder = new StringBuilder();
        String selectQuery = "select " + "cus_name" + "," + "bank_acc_no" + "," + "bank_branch" + ","
                + "bank_ifs_code" + " " + "from " + "ledger" + " " + "where master_id = ? ";
        Cursor query2Cursor = database.rawQuery(selectQuery, new String[]{bankAccountDetails});

        // Check if the cursor contains data
        if (query2Cursor.getCount() > 0 && query2Cursor.moveToFirst()) {
            do {
                // Append the details to the StringBuilder
                stringBuilder.append(query2Cursor.getString(0)); // cus_name
                stringBuilder.append("\n");
                stringBuilder.append(query2Cursor.getString(1)); // bank_acc_no
                stringBuilder.append("\n");
                stringBuilder.append(query2Cursor.getString(2)); // bank_branch
                stringBuilder.append(" & ");
                stringBuilder.append(query2Cursor.getString(3)); // bank_ifs_code
            } while (query2Cursor.moveToNext());
        }

        // Close the cursor to free up resources
        query2Cursor.close();

        // Return the constructed string
        return stringBuilder.toString();
    }

    /**
     * Returns RecordItems tagged "0" to "6", each wrapping a cursor that is still open. Tag "2" is
     * added only when the voucher has items, so readers must match on the tag rather than the list
     * position.
     */
    public ArrayList<RecordItem> fetchInvoiceData(String voucherNumber, String partyName, String date, String voucherType) {
        // Initialize an array to store the fetched invoice items
        ArrayList<RecordItem> invoiceItems = new ArrayList<>();

        ArrayList<String> queryArgs = new ArrayList<>();
        List<String> tableColumns = getTableColumns("voucher_items", "dis_qamt");
        String query = null;
        // For a sundry party the voucher name is also matched. This adds a leading placeholder, so
        // the bind array below has seven values instead of six, in the same order as the ?s.
        if (isSundryParty(partyName)) {
            query =
                    "SELECT " + " id, " + " name, vch_no, vouc_parent as parent, vch_date, amt" + " "
                            + "FROM " + "vouchers" + " " + "WHERE name = ? AND ( vch_no = ?  OR ref_no = ?) AND vch_date = ? AND vch_type = ? "
                            + " AND  is_cancelled = ? AND master_id=? ";
        } else {
            query =
                    "SELECT " + " id, " + " name, vch_no, vouc_parent as parent, vch_date, amt" + " "
                            + "FROM " + "vouchers" + " " + "WHERE ( vch_no = ?  OR ref_no = ?) AND vch_date = ? AND vch_type = ? "
                            + " AND  is_cancelled = ? AND master_id=? ";
        }
        String itemQuery = null;
        // Construct the SQL query to fetch invoice items
        if (tableColumns.contains("dis_qamt")) {
            itemQuery =
                    "SELECT " + "item_name, " + AppConstants.itemQtyColumn + ", item_rate, dis_rate, item_hsn, "
                            + "item_gst, " + " item_invoice_price,dis_qamt,stock_id,master_id,id  " + " "
                            + "FROM " + "voucher_items" + " " + "WHERE vch_id = ?";
        } else {
            itemQuery =
                    "SELECT " + "item_name, " + AppConstants.itemQtyColumn + ", item_rate, dis_rate, item_hsn, "
                            + "item_gst, " + " item_invoice_price " + " "
                            + "FROM " + "voucher_items" + " " + "WHERE vch_id = ?";
        }
        String netAmountQuery =
                "SELECT " + "sum(item_invoice_price) as net_price" + " "
                        + "FROM " + "voucher_items" + " " + "WHERE  vch_id = ?";

        // The inner join to ledger drops voucher_ledger lines whose party_id has no ledger row.
        // Under SQL's NOT IN rules, a single NULL stock_account among this voucher's items makes
        // the filter exclude every line.
        String ledgerQuery =
                "select " + "voucher_ledger" + "." + "l_name" + ", "
                        + "voucher_ledger" + "." + "l_amt" + "," + "voucher_ledger" + "." + "party_id" + " from " + "vouchers" + " \n"
                        + "    inner join " + "voucher_ledger" + " on \n" + "    " + "vouchers" + ".master_id  = "
                        + "voucher_ledger" + ".master_id" + "\n" + "    inner join " + "ledger" + " on \n"
                        + "    " + "ledger" + ".master_id  = " + "voucher_ledger" + ".party_id" + "\n" + "    where "
                        + "voucher_ledger" + ".vch_id = ?  AND (" + "voucher_ledger" + ".l_name "
                        + "NOT IN (SELECT " + "voucher_items" + "." + "stock_account" + " FROM " + "voucher_items" + " WHERE "
                        + "voucher_items" + "." + "vch_id"
                        + " = ? ))\n" + "    order by " + "voucher_ledger" + "." + "id"
                        + " asc";

        String billQuery =
                "select " + "vb" + "." + "bill_date" + ", "
                        + "vb" + "." + "bill_no" + ", "
                        + "vb" + "." + "bill_type" + ", "
                        + "vb" + "." + "amt" + " FROM "
                        + "voucher_bills" + " as vb" + " where vch_id = ? ";

        String narrationQuery =
                "SELECT "
                        + "narration" + " " + "FROM " + "vouchers" + " "
                        + "WHERE id = ? ";
        // The bank row is joined to the ledger amount of the same voucher and party. The second
        // argument must be a ledger party id, and no row comes back when it is empty.
        String bankQuery =
                "SELECT "
                        + "t1.bank_name,t1.cheque_no,t1.cheque_date,t1.transaction_type,t2.l_amt"
                        + " from voucher_bank as t1 inner join voucher_ledger as t2 on "
                        + "t2.vch_id = t1.vch_id and t2.party_id = t1.ledger_id  "
                        + "where t1.vch_id" + "= ? and t1.ledger_id" + "= ? ";
        AppUtils.logDebug("View bill q  " + query);
        AppUtils.logDebug("View bill q1 " + itemQuery);
        AppUtils.logDebug("View bill q2 " + netAmountQuery);
        AppUtils.logDebug("View bill q3 " + ledgerQuery);
        AppUtils.logDebug("View bill q4 " + billQuery);
        AppUtils.logDebug("View bill q5 " + narrationQuery);
        AppUtils.logDebug("View bill q6 " + bankQuery);
        // Execute the query to fetch voucher data
        Cursor resultCursor = null;
        if (isSundryParty(partyName)) {
            resultCursor =
                    database.rawQuery(query, new String[]{partyName, voucherNumber, voucherNumber, date,
                            voucherType, String.valueOf(groupCount), masterId});
        } else {
            resultCursor =
                    database.rawQuery(query, new String[]{voucherNumber, voucherNumber, date, voucherType,
                            String.valueOf(groupCount), masterId});
        }

        int count = resultCursor.getCount();

        String voucherId = "";
        String name = "";
        // When several vouchers match, the last row's id and parent win. When none match,
        // voucherId stays empty, so every later query comes back with no rows.
        if (count > 0 && resultCursor.moveToFirst()) {
            do {
                voucherId = resultCursor.getString(0);
                voucherParent = resultCursor.getString(3);
                AppUtils.logDebug("MY SALE ID " + voucherId);
            } while (resultCursor.moveToNext());
        }

        // Store the voucher data in the invoiceItems array list
        invoiceItems.add(new RecordItem(
                "0", //VOUCHER DATA
                resultCursor));

        // Execute the query to fetch item data
        Cursor itemCursor = database.rawQuery(itemQuery, new String[]{voucherId});
        invoiceItems.add(
                new RecordItem("1", //ITEM DATA
                        itemCursor));

        // Check if there are items in the voucher
        if (itemCursor != null && itemCursor.getCount() > 0) {
            // Execute the query to fetch the net amount of items
            Cursor netAmountCursor = database.rawQuery(netAmountQuery, new String[]{voucherId});
            invoiceItems.add(
                    new RecordItem("2", //ITEM NET AMT DATA
                            netAmountCursor));
        }

        // Execute the query to fetch ledger data
        // Get the party id for the invoice no
        Cursor ledgerCursor = database.rawQuery(ledgerQuery, new String[]{voucherId, voucherId});

        // Check if the cursor contains data
        if (ledgerCursor.getCount() > 0 && ledgerCursor.moveToLast()) {
            do {
                // Extract the party id from the result
                name = ledgerCursor.getString(2); // party_id
                AppUtils.logDebug("MY LEDGER ID " + name);
            } while (resultCursor.moveToNext());
        }
        invoiceItems.add(
                new RecordItem("3", //VOUCHER LEDGER DATA
                        ledgerCursor));

        // Execute the query to fetch bill data
        Cursor billCursor = database.rawQuery(billQuery, new String[]{voucherId});
        invoiceItems.add(
                new RecordItem("4", //VOUCHER BILL DATA
                        billCursor));
        // Execute the query to fetch narration
        Cursor narrationCursor = database.rawQuery(narrationQuery, new String[]{voucherId});
        invoiceItems.add(
                new RecordItem("5", //VOUCHER NARRATION DATA
                        narrationCursor));
        // Execute the query to fetch BankDetails
        Cursor bankDetailsCursor = database.rawQuery(bankQuery, new String[]{voucherId, name});
        invoiceItems.add(
                new RecordItem("6", //VOUCHER BANK DATA
                        bankDetailsCursor));

        // Return the array list containing all fetched data
        return invoiceItems;
    }

    /**
     * The header is looked up by masterId alone. saleId and voucherParent come from the last
     * matching vouchers row.
     */
    public ArrayList<RecordItem> fetchCjVoucherData(String billNumber, String billDate, String amount, String voucherType) {
        ArrayList<RecordItem> invoiceItems = new ArrayList<>();

        String query =
                "SELECT "
                        + " id, "
                        + " name, vch_no, vouc_parent as parent, vch_date, amt"
                        + " "
                        + "FROM "
                        + "vouchers"
                        + " "
                        + "WHERE master_id = ?";
        // The WHERE clause reads voucher_bills.vch_id after a left join. Ledger lines with no bill
        // are kept only through the voucher_ledger.vch_id alternative.
        String bodyQuery =
                "SELECT"
                        + " "
                        + "voucher_bills.bill_date, "
                        + "voucher_bills.bill_no, "
                        + "voucher_bills.bill_type, "
                        + "voucher_bills.amt, \n"
                        + "voucher_ledger.id, "
                        + "voucher_ledger.l_name, "
                        + "voucher_ledger.l_amt," + "voucher_ledger.party_id, "
                        + "voucher_ledger.master_id \n"
                        + "FROM "
                        + " voucher_ledger "
                        + "left join voucher_bills\n"
                        + " on voucher_bills.bill_ledger_id = voucher_ledger.id and "
                        + "(voucher_bills.party_id = voucher_ledger.party_id)"
                        + " and("
                        + "voucher_bills.master_id = voucher_ledger.master_id)\n"
                        + "where (voucher_bills.vch_id = ? or voucher_ledger.vch_id= ?  )  ";

        // Grouping and then taking "desc limit 1" keeps only one row: the ledger line with the
        // highest id.
        String lastLedgerQuery =
                "SELECT "
                        + "voucher_ledger.l_name, "
                        + "voucher_ledger.l_amt "
                        + "\nFROM "
                        + " voucher_ledger "
                        + "left join voucher_bills\n"
                        + " on voucher_bills.bill_ledger_id"
                        + " = voucher_ledger.id and  (voucher_bills.party_id = voucher_ledger.party_id)"
                        + " and(voucher_bills.master_id = voucher_ledger.master_id)\nwhere (voucher_bills.vch_id"
                        + " = ? or voucher_ledger.vch_id= ?  ) GROUP BY voucher_ledger.id,voucher_bills.bill_type"
                        + " order by voucher_ledger.id "
                        + " desc limit 1";
        String narrationQuery =
                "SELECT "
                        + "narration"
                        + " "
                        + "FROM "
                        + "vouchers"
                        + " "
                        + "WHERE id = ? ";

        String bankQuery =
                "SELECT "
                        + "t1.bank_name,t1.cheque_no,t1.cheque_date,t1.transaction_type,t2.l_amt"
                        + " from voucher_bank as t1 inner join voucher_ledger as t2 on "
                        + "t2.vch_id = t1.vch_id and t2.party_id = t1.ledger_id "
                        + " where t1.vch_id"
                        + "= ? and t1.ledger_id"
                        + "= ? ";
        AppUtils.logDebug("View bill cj q  " + query);
        AppUtils.logDebug("View bill cj q1 " + bodyQuery);
        AppUtils.logDebug("View bill cj q2 " + lastLedgerQuery);
        AppUtils.logDebug("View bill cj q3 " + narrationQuery);
        AppUtils.logDebug("View bill cj q4 " + bankQuery);

        AppUtils.logDebug("MASTER ID::: " + masterId);
        //HEADER
        Cursor headercursor =
                database.rawQuery(query, new String[]{masterId});

        int count = headercursor.getCount();
        String saleId = "";
        if (count > 0 && headercursor.moveToFirst()) {
            do {
                saleId = headercursor.getString(0);
                voucherParent = headercursor.getString(3);
                AppUtils.logDebug("MY SALE ID " + saleId);
            } while (headercursor.moveToNext());
        }

        invoiceItems.add(
                new RecordItem("header",
                        headercursor));

        //BODY
        Cursor bodyCursor = database.rawQuery(bodyQuery, new String[]{saleId, saleId});
        String lid = "";
        // lid is the party_id (column 7) of the last body row. It becomes ledger_id in the bank
        // query, so it is empty, and no bank row comes back, when no ledger or bill rows exist.
        if (bodyCursor.getCount() > 0 && bodyCursor.moveToLast()) {
            do {
                lid = bodyCursor.getString(7);
                AppUtils.logDebug("MY LEDGER ID " + lid);
            } while (headercursor.moveToNext());
        }

        invoiceItems.add(
                new RecordItem("body", //VOUCHER LEDGER DATA
                        bodyCursor));


        //NARRATION
        Cursor lastLedgerCursor =
                database.rawQuery(lastLedgerQuery, new String[]{saleId, saleId});

        // This "narration" entry holds lastLedgerQuery's single ledger name and amount, not narration text.
        invoiceItems.add(
                new RecordItem("narration",
                        lastLedgerCursor));


        //BANK DETAILS
        Cursor narrationCursor =
                database.rawQuery(narrationQuery, new String[]{saleId});

        // This "bank details" entry holds the narration from narrationQuery.
        invoiceItems.add(
                new RecordItem("bank details",
                        narrationCursor));


        //TOTAL
        Cursor bankCursor =
                database.rawQuery(bankQuery, new String[]{saleId, lid});

        // This "Gross Amount" entry holds the bank and cheque rows from bankQuery for the party in
        // lid.
        invoiceItems.add(
                new RecordItem("Gross Amount",
                        bankCursor));


        return invoiceItems;
    }

    /**
     * Each company row appends eight lines, and a NULL column appears as "null". An unknown
     * companyDisplayName returns "".
     */
    public String getCompanyAddress() {
        StringBuilder stringBuilder = new StringBuilder();

        Cursor companyAddCursor =
                database.rawQuery(
                        "select add_1,add_2,add_3,add_4,comp_state,gst_no,email,state_code from company where company_name = ? ",
                        new String[]{companyDisplayName});

        AppUtils.logDebug("View Company name :: " + companyDisplayName);
        if (companyAddCursor.getCount() > 0 && companyAddCursor.moveToFirst()) {
            do {
                stringBuilder.append(companyAddCursor.getString(0));
                stringBuilder.append("\n");
                stringBuilder.append(companyAddCursor.getString(1));
                stringBuilder.append("\n");
                stringBuilder.append(companyAddCursor.getString(2));
                stringBuilder.append("\n");
                stringBuilder.append(companyAddCursor.getString(3));
                stringBuilder.append("\n");
                stringBuilder.append("State Name   :");
                stringBuilder.append(companyAddCursor.getString(4));
                stringBuilder.append(",Code: "+companyAddCursor.getString(7));
                stringBuilder.append("\n");
                stringBuilder.append("GSTIN/UIN" +    "    :");
                stringBuilder.append(companyAddCursor.getString(5));
                stringBuilder.append("\n");
                stringBuilder.append("E-Mail: ");
                stringBuilder.append(companyAddCursor.getString(6));
                stringBuilder.append("\n");



            } while (companyAddCursor.moveToNext());
        }

        companyAddCursor.close();
        return stringBuilder.toString();
    }

    /**
     * When several vouchers share masterId, the last row's values are kept. The fields are left
     * untouched when nothing matches.
     */
    public void loadBillData() {

        Cursor billCursor =
                database.rawQuery(" select vch_no,vch_date,ref_no,narration from vouchers where master_id=? ", new String[]{masterId});

        AppUtils.logDebug("getHeaderInfo:: "+" select vch_no,vch_date,ref_no,narration from vouchers where master_id=? ");
        if (billCursor.getCount() > 0 && billCursor.moveToFirst()) {
            do {


                voucherNo = billCursor.getString(0);
                voucherDate = billCursor.getString(1);
                referenceNo = billCursor.getString(2);
                narration = billCursor.getString(3);
                AppUtils.logDebug("Narration content:: "+narration);


            } while (billCursor.moveToNext());
        }
        billCursor.close();
    }

    public String masterId2 = null;
    String ledgerAmount;

    Double cessRate;
    BigDecimal voucherTotal;
    Font bodyFont2;

    /**
     * Splits this voucher's tax and other non-sales ledger rows into page groups. It updates
     * itemGroups, currentItems, linesOnPage, voucherTotal and placeOfSupply, and returns items as
     * passed. database, itemGroups, currentItems and cessRate must be non-null. linesOnPage is not
     * reset here, so it continues from earlier rows.
     */
    public ArrayList<RecordItem> addSubItems(ArrayList<RecordItem> items) {

        // Ordering by v.id makes the first row the one read as the grand total. Sales and purchase
        // ledgers are left out.
        String ledgerQuery = "select v.l_name,v.l_amt,v.invoice_rate from vouchers \n" +
                "inner join voucher_ledger as v on \n" +
                "vouchers.master_id  = v.master_id\n" +
                "inner join ledger on \n" +
                "ledger.master_id  = v.party_id\n" +
                "where v.master_id = ? and \n" +
                "(ledger.primary_group != 'Sales Accounts' AND ledger.primary_group != 'Purchase Accounts')\n" +
                "order by v.id asc";

        AppUtils.logDebug("Get igat and cgst:: " + ledgerQuery);
        Cursor cr = database.rawQuery(ledgerQuery, new String[]{String.valueOf(masterId2)});

        cr.getCount();

        if (cr.getCount() > 0 && cr.moveToFirst()) {
            do {
                // Row 0 supplies only the total and the place of supply. It never adds a line to
                // the page.
                if (cr.getPosition() == 0) {
                    String totalAmount = cr.getString(1);
                    // replace removes every minus sign, so "-1250.00" becomes "1250.00".
                    if(totalAmount.startsWith("-")){
                        totalAmount = totalAmount.replace("-", "");
                    }
                    voucherTotal = new BigDecimal(totalAmount);
                    AppUtils.logDebug("Total amt in main:: " + voucherTotal);
                    placeOfSupply = cr.getString(0);
                    if (cr.isLast()) {
                        itemGroups.add(currentItems);
                        currentItems = new ArrayList<>();
                    }
                } else {
                    ledgerAmount = cr.getString(1);
                    if(ledgerAmount.startsWith("-")){
                        ledgerAmount = ledgerAmount.replace("-", "");
                    }
                    AppUtils.logDebug("get cgst amount value is ::" + ledgerAmount);
                    Double.parseDouble(String.valueOf(cessRate * 2.0));
                    Paragraph spacer = new Paragraph(25.0f);
                    spacer.setSpacingAfter(10.0f);
                    String ledgerName = cr.getString(0);
                    String invoice_rate = cr.getString(2);

                    //round off adder
                    String amountText = ledgerAmount; //original value
                    if (ledgerName.startsWith("Round")) {
                        if (amountText.equals("")) {
                            ledgerName = " ";
                        }
                        AppUtils.logDebug("Round off values i ::" + ledgerAmount);
                        AppUtils.logDebug("Round off values amount_value ::" + amountText);
                    }
                    String percentSign;
                    // The rate and "%" are shown only for a non-empty rate other than "0".
                    // Otherwise both are blank.
                    if (invoice_rate != null && !invoice_rate.equals("0") && !invoice_rate.equals("")) {
                        percentSign = "%";
                    } else {
                        invoice_rate = "";
                        percentSign = "";
                    }
                    String new_name = wrapText(ledgerName, itemDescWidth);
                    AppUtils.logDebug("the v3 value of db in IGST and CGST  " + ledgerName);
                    AppUtils.logDebug("the v2 value of db in amount  " + ledgerAmount);
                    AppUtils.logDebug("the v3 value of db ininvoice rate  " + invoice_rate);
                    AppUtils.logDebug("the v3 value of db in invoice rate new_name  " + new_name);

                    // Page space is counted in wrapped lines, not rows, so a three-line name uses
                    // three of the maxRowsPerPage lines.
                    int itemLines = new_name.split("\\n").length;
                    linesOnPage += itemLines;
                    if(linesOnPage <= maxRowsPerPage){
                        currentItems.add(new RecordItem(null, new_name, amountText, invoice_rate, percentSign,
                                null, null, null, null, String.valueOf(new_name.split("\\n").length), "4"));
                        // Filling the page exactly closes the group and restarts the count.
                        if(linesOnPage == maxRowsPerPage) {
                            linesOnPage = 0;
                            itemGroups.add(currentItems);
                            currentItems = new ArrayList<>();
                        } else if (cr.isLast()) {
                            itemGroups.add(currentItems);
                            currentItems = new ArrayList<>();
                        }
                    } else {
                        // When the page overflows, one filler row (kind "5", height "1") is added
                        // per line of overflow before the group closes. For example, 16 lines plus
                        // a 3-line item gives 19, so one filler row is added.
                        int pagesToFill = linesOnPage - maxRowsPerPage;

                        for(int i = 0; i < pagesToFill; i ++){
                            currentItems.add(new RecordItem(null, null, null, null, null, null, null, null, null, "1", "5"));
                            if((i + 1) == pagesToFill){
                                itemGroups.add(currentItems);
                                currentItems = new ArrayList<>();
                            }
                        }
                        // Add new line to next page
                        linesOnPage = 0;
                        linesOnPage += new_name.split("\\n").length;
                        currentItems.add(new RecordItem(null, new_name, amountText, invoice_rate, percentSign,
                                null, null, null, null, String.valueOf(new_name.split("\\n").length), "4"));
                        AppUtils.logDebug("the v3 value of db in IGST and CGST" + ledgerAmount);

                        if (cr.isLast()) {
                            itemGroups.add(currentItems);
                            currentItems = new ArrayList<>();
                        }
                    }
                }

                // Make sure at least one group exists after the last row
                if (cr.isLast()) {
                    // Guarantees that itemGroups is non-empty once any row has been read.
                    if(itemGroups.size() <= 0) {
                        itemGroups.add(currentItems);
                        currentItems = new ArrayList<>();
                    }
                }
            } while (cr.moveToNext());
        }
        cr.close();

        return items;
    }

    String bankDetails = null;
    String itemStockId = null;
    BigDecimal grandTotal2, amount;
    String billType;
    int copies;


    public ArrayList<RecordItem> addItems(ArrayList<RecordItem> recordItems) {

        new Font(Font.FontFamily.HELVETICA, 9f, Font.BOLD);
        AppUtils.logDebug("item describtion line 1 ::" + "" + "item describtion list1 ::" + "");

        String sql = "select vi.item_name,vi.item_hsn,vi." + AppConstants.itemQtyColumn + ",vi.item_rate," +
                "vi.dis_rate,vi.item_invoice_price,vi.bud,vi.stock_id,vi.id from vouchers as v " +
                "inner join voucher_items as vi on  v.master_id= vi.master_id where v.master_id=?  ";

        // A null masterId2 is bound as the text "null".
        Cursor itemsCursor = database.rawQuery(sql, new String[]{String.valueOf(masterId2)});
        AppUtils.logDebug("getItemInfo::" + sql);



        // Only rowCount restarts here. linesOnPage, currentItems and itemGroups keep their values,
        // so a call continues the page already in progress.
        rowCount = 0;
        AppUtils.logDebug("Count of items:: " + rowCount);
        // Unit name and quantity carry over to the next item when its quantity column is empty
        String item_desc_name = "", item_desc_text = "", unitName = "", baseUnitName = "0";

        if (itemsCursor.getCount() > 0 && itemsCursor.moveToFirst()) {
            do {

                itemStockId = itemsCursor.getString(7);
                voucherItemId = itemsCursor.getString(8);

                String rateColumn = itemsCursor.getString(3);
                String discColumn = itemsCursor.getString(4);
                String description = itemsCursor.getString(6);
                AppUtils.logDebug("getItemInfo rateColumn:: " + rateColumn + "-");
                AppUtils.logDebug("getItemInfo discColumn:: " + discColumn);
                AppUtils.logDebug("getItemInfo item descriptionn:: " + description);
                AppUtils.logDebug("item describtion line 2::" + description + "item describtion list2 ::" + item_desc_name);

                String amtTotal;
                AppUtils.logDebug("value of avoidratecolumn :: " + "enable");

                // The flags are static and are only ever set to true here, so once any row has a
                // rate or discount they stay true for later calls. A null or blank rate, and a
                // discount of null, "" or "0", leave them unchanged.
                if (rateColumn != null && !rateColumn.equals("") && !rateColumn.equals(" ")) {
                    if (!ViewBill.hasRateColumn) {
                        ViewBill.hasRateColumn = true;
                    }

                }

                if (discColumn != null && !discColumn.equals("0") && !discColumn.equals("")) {
                    if (!ViewBill.hasDiscountColumn) {
                        ViewBill.hasDiscountColumn = true;
                    }
                }

                // The quantity text is split on spaces: the first word is taken as the number and
                // the second as the unit, so "12 Box" gives "12" and "Box".
                if (itemsCursor.getString(2) != null && !itemsCursor.getString(2).equals("")) {
                    baseUnitName = itemsCursor.getString(2).split(" ")[0];
                    unitName = itemsCursor.getString(2).split(" ")[1];
                }

                // Only a leading minus triggers removal, and then every "-" in the text is
                // removed, so "-250.00" adds 250.00 to grandTotal. A null, empty or single-space
                // amount counts as 0.
                if (itemsCursor.getString(5) != null && !itemsCursor.getString(5).equals("") && !itemsCursor.getString(5).equals(" ")) {
                    amtTotal = (itemsCursor.getString(5).startsWith("-")) ? itemsCursor.getString(5).replace("-", "") :
                            itemsCursor.getString(5);
                } else {
                    amtTotal = "0";
                }
                // grandTotal2 is added once for every item row, not once per bill. grandTotal and
                // grandTotal2 must both be non-null before this method runs.
                grandTotal = grandTotal.add(grandTotal2);
                grandTotal = grandTotal.add(new BigDecimal(amtTotal));


                // "0%" is shown as a blank discount. The discount column must not be null at this
                // point.
                discountPercent = (itemsCursor.getString(4).equals("0%")) ? "" : itemsCursor.getString(4);

                // A number such as "10-2" keeps only "10" before it is summed into balanceValue.
                // What remains must parse as a double.
                if (baseUnitName.contains("-")) {
                    baseUnitName = baseUnitName.split("-")[0];
                }

                balanceValue = balanceValue + Double.parseDouble(baseUnitName);

                String item_name = itemsCursor.getString(0);

                Paragraph paragraph = new Paragraph(25.0f);
                paragraph.setSpacingAfter(10.0f);

                item_name = wrapText(item_name, itemDescWidth);

                // Paging counts rendered lines, not records: an item name wrapped to three lines
                // uses three of the page's 18 lines. rowCount keeps a running total that does not
                // reset per page.
                linesOnPage += item_name.split("\\n").length;
                rowCount += item_name.split("\\n").length;
                // Check if adding this item exceeds the page limit
                if (linesOnPage > maxRowsPerPage) {


                    // When a row overflows the page, one filler row of kind "5" is added for each
                    // overflowing line, and then the page is closed. The row itself opens the next
                    // page. Example: 16 lines are used and a 3-line item makes 19, so one filler
                    // row is added and the new page starts with linesOnPage = 3.
                    int extraLines = (linesOnPage-maxRowsPerPage);
                    for(int i=0;i<extraLines;i++){
                        currentItems.add(new RecordItem(null,null, null, null, null, null, null, null, null,"1","5"));
                        if(i+1==extraLines){
                            // Start a new page for remaining items
                            linesOnPage = 0;
                            itemGroups.add(currentItems);
                            currentItems = new ArrayList<>();
                        }
                    }

                    linesOnPage = 0;
                    linesOnPage += item_name.split("\\n").length;

                    currentItems.add(new RecordItem(item_name, itemsCursor.getString(1), itemsCursor.getString(2),
                            itemsCursor.getString(3), unitName, itemsCursor.getString(4), amtTotal, null,
                            String.valueOf(itemsCursor.getPosition() + 1), String.valueOf(item_name.split("\\n").length),"1"));

                } else {

                    // The ninth argument is the 1-based cursor position and the tenth is the
                    // number of lines the row takes. The last is the row kind: "1" item, "5"
                    // filler, "6" description, "7" batch, "8" batch dates. A missing rate is
                    // passed as "0".
                    currentItems.add(new RecordItem(item_name,itemsCursor.getString(1), itemsCursor.getString(2), (itemsCursor.getString(3) != null && !itemsCursor.getString(3).equals("")) ? itemsCursor.getString(3) : "0",
                            unitName, discountPercent, amtTotal, null, String.valueOf(itemsCursor.getPosition() + 1),String.valueOf(item_name.split("\\n").length),"1"));

                    // On an exact fit the page is closed after the row is added, so no filler is
                    // needed and the next row starts at linesOnPage 0.
                    if (linesOnPage == maxRowsPerPage) {
                        // Start a new page for remaining items
                        linesOnPage = 0;
                        itemGroups.add(currentItems);
                        currentItems = new ArrayList<>();
                    }
                }


                String batchName, batchQty, batchExpDate = null, batchMfgDate, desc_nsme;
                ArrayList<RecordItem>batchItems = new ArrayList<>();
                // itemStockId and voucherItemId hold this row's stock_id and id, which select the
                // batches of this voucher item only.
                batchItems = loadBatches(itemStockId, voucherItemId);
                AppUtils.logDebug("batch_details_option value ::" + bankDetails);

                AppUtils.logDebug("array data is ::" + batchItems.size());
                int arraySize = batchItems.size();
                int batchIndex = 0;
                while (batchIndex < arraySize) {
                    try {
                        RecordItem recordItem = batchItems.get(batchIndex);
                        StringBuilder desc_nsme_start1 = new StringBuilder();

                        AppUtils.logDebug("batch details in array list :: " + recordItem);
                        AppUtils.logDebug("date format value is ::" + batchExpDate);
                        batchName = recordItem.getTitle();
                        batchQty = recordItem.getCity();
                        batchMfgDate = recordItem.getSubtitle();
                        if (batchMfgDate != null && !batchMfgDate.isEmpty()) {
                            try {
                                // If the mfg date fails to parse, the raw text is kept. The expiry
                                // date is only parsed when a mfg date is present.
                                batchMfgDate = dateFormat.format(timeFormat.parse(recordItem.getSubtitle()));
                            } catch (ParseException e10) {
                                e10.printStackTrace();
                                AppUtils.logDebug("Date format 1 is error::" + e10.getMessage());
                            }
                            try {
                                batchExpDate = dateFormat.format(timeFormat.parse(recordItem.getAddress()));
                            } catch (ParseException e11) {
                                e11.printStackTrace();
                                AppUtils.logDebug("Date format 2 is error::" + e11.getMessage());
                            }
                        }
                        if (batchName != null && !batchName.equals("")) {
                            desc_nsme = "Batch: " + batchName;
                            if (batchMfgDate != null && !batchMfgDate.equals("")) {
                                desc_nsme_start1.append("Mfg: ").append(batchMfgDate).append("\n");
                            }
                            if (batchExpDate != null && !batchExpDate.equals("")) {
                                desc_nsme_start1.append("Exp: ").append(batchExpDate).append("\n");
                            }
                        } else {
                            desc_nsme = "";
                            desc_nsme_start1.append("");
                            AppUtils.logDebug("primary batch in build ::");
                        }
                        AppUtils.logDebug("batch name is ::" + batchName + " qty :: " + batchQty + " mfg_ date is :: " + batchMfgDate + " batch _exp_ date is ::  " + batchExpDate);
                        AppUtils.logDebug("PRINT batch_name_value -0 VALUES ARE:: " + null);
                        // Batch lines appear only when bankDetails is set and is not "0". Blanking
                        // desc_nsme here also drops the Mfg/Exp lines, because they are built
                        // inside the same check below.
                        if (bankDetails == null || bankDetails.equals("0")) {
                            desc_nsme = "";
                        }

                        AppUtils.logDebug("desc nsme is start is ::" + desc_nsme);
                        AppUtils.logDebug("desc nsme is batch is ::" + null);
                        // Check for new page here when processing batch details
                        if (!desc_nsme.equals("")) {
                            // Batch text wraps at 42 columns (45 minus 3) to leave room for the
                            // three spaces put in front of every line.
                            int after_splice_length = batchDescWidth - 3;
                            String desc_nsme2 = wrapText(desc_nsme, after_splice_length);

                            AppUtils.logDebug("item batch format in item_batch_name1 ::" + desc_nsme2);
                            if (desc_nsme2.contains("\n")) {
                                String[] batchLines = desc_nsme2.split("\\n");
                                AppUtils.logDebug("item batch format is ::" + batchLines);
                                desc_nsme2 = "";
                                for (int itemlength = 0; itemlength < batchLines.length; itemlength++) {
                                    desc_nsme2 = desc_nsme2 + "   " + batchLines[itemlength];
                                    if (itemlength + 1 < batchLines.length) {
                                        desc_nsme2 = desc_nsme2 + "\n";
                                        AppUtils.logDebug("item batch format in item_batch_name2 ::" + desc_nsme2);
                                    }
                                }
                            } else {
                                // A single line is wrapped again after the three-space indent is
                                // prepended, so the indent counts toward the 42-column width.
                                desc_nsme2 = wrapText("   " + desc_nsme2, after_splice_length);

                                if (desc_nsme2.contains("\n")) {
                                    String[] batchLines = desc_nsme2.split("\\n");
                                    desc_nsme2 = "";
                                    for (int itemlength = 0; itemlength < batchLines.length; itemlength++) {
                                        desc_nsme2 = desc_nsme2 + "   " + batchLines[itemlength];
                                        if (itemlength + 1 < batchLines.length) {
                                            desc_nsme2 = desc_nsme2 + "\n";
                                        }
                                    }
                                }
                            }

                            rowCount += desc_nsme2.split("\\n").length;
                            linesOnPage += desc_nsme2.split("\\n").length;
                            AppUtils.logDebug("Custom batch gg" + linesOnPage);
                            AppUtils.logDebug("Custom batch ss" + rowCount);

                            if (linesOnPage > maxRowsPerPage) {


                                int extraLines = (linesOnPage-maxRowsPerPage);
                                for(int i=0;i<extraLines;i++){
                                    currentItems.add(new RecordItem(null,null, null, null, null, null, null, null, null,"1","5"));
                                    if(i+1==extraLines){
                                        // Start a new page for remaining items
                                        linesOnPage = 0;
                                        itemGroups.add(currentItems);
                                        currentItems = new ArrayList<>();
                                    }
                                }
                                linesOnPage = 0;
                                rowCount += desc_nsme2.split("\\n").length;
                                linesOnPage += desc_nsme2.split("\\n").length;

                                AppUtils.logDebug("BATCH QTY-1:: " + batchQty + "batch_qty_value ::" + null);
                                currentItems.add(new RecordItem(null, desc_nsme2, batchQty, null, null, null, null, null, null,
                                        String.valueOf(desc_nsme2.split("\\n").length),"7"));
                                // On the last item, a page that has just started with an
                                // overflowing batch row is closed at once, so the totals rows
                                // added after the loop begin a new group.
                                if (itemsCursor.isLast()) {
                                    itemGroups.add(currentItems);
                                    currentItems = new ArrayList<>();
                                }

                            } else {

                                AppUtils.logDebug("BATCH QTY-0:: " + batchQty +
                                        "item batch is  " + desc_nsme2);
                                currentItems.add(new RecordItem(null, desc_nsme2, batchQty, null, null,
                                        null, null, null, null, String.valueOf(desc_nsme2.split("\\n").length),"7"));

                                if (linesOnPage == maxRowsPerPage) {

                                    linesOnPage = 0;
                                    itemGroups.add(currentItems);
                                    currentItems = new ArrayList<>();
                                }

                            }

                            AppUtils.logDebug("Global Size : After : desc " + linesOnPage);
                            String desc_date_nsme = (bankDetails == null || bankDetails.equals("0")) ? "" : desc_nsme_start1.toString();
                            AppUtils.logDebug("desc date is start batch is ::" + desc_date_nsme);
                            // Process date description similarly
                            AppUtils.logDebug("desc date is batch is ::" + desc_date_nsme);
                            // Mfg and Exp lines form a separate row of kind "8" placed after the
                            // batch row, and they follow the same page-break rules.
                            if (!desc_date_nsme.equals("")) {
                                int after_splice_length2 = batchDescWidth - 3;
                                String desc_date_nsme2 = wrapText(desc_date_nsme, after_splice_length2);

                                if (desc_date_nsme2.contains("\n")) {
                                    String[] dateLines = desc_date_nsme2.split("\\n");
                                    desc_date_nsme2 = "";
                                    for (int itemlength = 0; itemlength < dateLines.length; itemlength++) {
                                        desc_date_nsme2 = desc_date_nsme2 + "   " + dateLines[itemlength];
                                        if (itemlength + 1 < dateLines.length) {
                                            desc_date_nsme2 = desc_date_nsme2 + "\n";
                                        }
                                    }
                                } else {
                                    desc_date_nsme2 = wrapText("   " + desc_date_nsme2, after_splice_length2);
                                    if (desc_date_nsme2.contains("\n")) {
                                        String[] dateLines = desc_date_nsme2.split("\\n");
                                        desc_date_nsme2 = "";
                                        for (int itemlength = 0; itemlength < dateLines.length; itemlength++) {
                                            desc_date_nsme2 = desc_date_nsme2 + "   " + dateLines[itemlength];
                                            if (itemlength + 1 < dateLines.length) {
                                                desc_date_nsme2 = desc_date_nsme2 + "\n";
                                            }
                                        }
                                    }
                                }

                                rowCount += desc_date_nsme2.split("\\n").length;
                                linesOnPage += desc_date_nsme2.split("\\n").length;
                                AppUtils.logDebug("Custom " + linesOnPage);
                                if (linesOnPage > maxRowsPerPage) {


                                    int extraLines = (linesOnPage-maxRowsPerPage);
                                    for(int i=0;i<extraLines;i++){
                                        currentItems.add(new RecordItem(null,null, null, null, null, null, null, null, null,"1","5"));
                                        if(i+1==extraLines){
                                            // Start a new page for remaining items
                                            linesOnPage = 0;
                                            itemGroups.add(currentItems);
                                            currentItems = new ArrayList<>();
                                        }
                                    }
                                    linesOnPage = 0;
                                    rowCount += desc_date_nsme2.split("\\n").length;
                                    linesOnPage += desc_date_nsme2.split("\\n").length;

                                    AppUtils.logDebug("BATCH QTY-1:: " + batchQty + "batch_qty_value ::" + desc_date_nsme2);
                                    currentItems.add(new RecordItem(null, desc_date_nsme2, null, null, null, null, null, null, null,
                                            String.valueOf(desc_date_nsme2.split("\\n").length),"8"));
                                    if (itemsCursor.isLast()) {
                                        itemGroups.add(currentItems);
                                        currentItems = new ArrayList<>();
                                    }

                                } else {

                                    AppUtils.logDebug("BATCH QTY-0:: " + batchQty);
                                    currentItems.add(new RecordItem(null, desc_date_nsme2, null,
                                            null, null, null, null, null, null,
                                            String.valueOf(desc_date_nsme2.split("\\n").length),"8"));

                                    if (linesOnPage == maxRowsPerPage) {

                                        linesOnPage = 0;
                                        itemGroups.add(currentItems);
                                        currentItems = new ArrayList<>();
                                    }


                                }
                                AppUtils.logDebug("Global Size : After : desc " + linesOnPage);
                                AppUtils.logDebug("desc date is start batch last  is ::" + desc_date_nsme);
                            }
                            batchIndex++;

                        } else {
                            batchIndex++;
                        }
                    } catch (Exception e18) {
                        e18.printStackTrace();
                        AppUtils.logDebug("Error is Batch details is ::" + e18.getMessage());
                        break;
                    }

                }
                AppUtils.logDebug("Global Size : Before : desc " + linesOnPage);
                AppUtils.logDebug("item describtion line 3 ::" + description + "item describtion list 3::" + item_desc_name);
                if (description != null && !description.equals("") && description != null && !description.equals("0") && !description.equals("")) {
                    try {
                        StringBuilder c = new StringBuilder();
                        // The bud column is read as a JSON array whose elements are joined with
                        // commas, so ["Red","XL"] gives Red,XL. An empty array or text that fails
                        // to parse leaves item_desc_name empty, and no description row is added.
                        JSONArray jsonArray = new JSONArray(description);
                        if (jsonArray.length() > 0) {
                            int j = 0;
                            while (j < jsonArray.length()) {
                                c.append(jsonArray.get(j));
                                j++;
                                if (j < jsonArray.length()) {
                                    c.append(",");
                                }
                            }
                            item_desc_name = c.toString();
                            AppUtils.logDebug("Finally  item descritpion :: " + item_desc_name);
                        }
                    } catch (Exception e) {
                        AppUtils.logDebug("Error in Item Description:; " + e.getMessage());
                    }
                }

                AppUtils.logDebug("item describtion line 4 ::" + description + "item describtion list 4 ::" + item_desc_name);
                if (item_desc_name != null && !item_desc_name.equals("")) {
                    if (!item_desc_name.equals("")) {

                        // Description text wraps at 34 columns (37 minus 3) for the same
                        // three-space indent.
                        int after_splice_length = itemDescWidth - 3;
                        item_desc_text = wrapText(item_desc_name, after_splice_length);
                        if (item_desc_text.contains("\n")) {
                            String[] descLines = item_desc_text.split("\\n");
                            item_desc_text = "";
                            for (int itemlength = 0; itemlength < descLines.length; itemlength++) {

                                item_desc_text = item_desc_text + "   " + descLines[itemlength];
                                if (itemlength + 1 < descLines.length) {
                                    item_desc_text = item_desc_text + "\n";
                                }

                            }
                        } else {

                            item_desc_text = wrapText("   " + item_desc_text, after_splice_length);
                            if (item_desc_text.contains("\n")) {
                                String[] descLines = item_desc_text.split("\\n");
                                item_desc_text = "";
                                for (int itemlength = 0; itemlength < descLines.length; itemlength++) {
                                    item_desc_text = item_desc_text + "   " + descLines[itemlength];
                                    if (itemlength + 1 < descLines.length) {
                                        item_desc_text = item_desc_text + "\n";
                                    }
                                }
                            }

                        }

                        rowCount += item_desc_text.split("\\n").length;
                        linesOnPage += item_desc_text.split("\\n").length;
                        AppUtils.logDebug("Custom " + linesOnPage);
                        if (linesOnPage > maxRowsPerPage) {

                            int extraLines = (linesOnPage-maxRowsPerPage);
                            for(int i=0;i<extraLines;i++){
                                currentItems.add(new RecordItem(null,null, null, null, null, null, null, null, null,"1","5"));
                                if(i+1==extraLines){
                                    // Start a new page for remaining items
                                    linesOnPage = 0;
                                    itemGroups.add(currentItems);
                                    currentItems = new ArrayList<>();
                                }
                            }

                            linesOnPage = 0;
                            linesOnPage += item_desc_text.split("\\n").length;


                            currentItems.add(new RecordItem(item_desc_text, null, null, null, null,
                                    null, null, null, null, String.valueOf(item_desc_text.split("\\n").length),"6"));

                        } else {

                            currentItems.add(new RecordItem(item_desc_text, null, null, null, null,
                                    null, null, null, null, String.valueOf(item_desc_text.split("\\n").length),"6"));

                            if (linesOnPage == maxRowsPerPage) {
                                linesOnPage = 0;
                                itemGroups.add(currentItems);
                                currentItems = new ArrayList<>();

                            }

                        }
                        AppUtils.logDebug("Global Size : After : desc " + linesOnPage);
                    }
                    AppUtils.logDebug("item describtion line 5 ::" + description + "item describtion list 5 ::" + item_desc_name);
                    if (item_desc_name != null) {
                        // Clearing this keeps one item's description from printing again under the
                        // next item when that item's bud column is empty, "0" or not a JSON array.
                        item_desc_name = "";
                    }

                }
            } while (itemsCursor.moveToNext());
            // Add totals row
            linesOnPage+=1;
            currentItems.add(new RecordItem(null, null, null, null, null, null, null, null, null,"1","2"));

            if (linesOnPage == maxRowsPerPage) {
                linesOnPage = 0;
                itemGroups.add(currentItems);
                currentItems = new ArrayList<>();

            }
            linesOnPage+=1;
            currentItems.add(new RecordItem(String.valueOf(grandTotal), null, null, null, null, null, null, null, null,"1","3"));

            if (linesOnPage == maxRowsPerPage) {
                linesOnPage = 0;
                itemGroups.add(currentItems);
                currentItems = new ArrayList<>();

            }



        }

        // The last partly filled page is left in currentItems and is not added to itemGroups here.
        // The list returned is the argument, unchanged; the rows built go to currentItems and
        // itemGroups.
        itemsCursor.close();
        return recordItems;
    }

    /**
     * Returns the batches of one voucher item, matched on masterId2, the stock id and the item id.
     * The list is empty when none match. Each entry is built from batch name, mfg date, expiry
     * date and quantity, in that order.
     */
    public ArrayList<RecordItem> loadBatches(String stock_id_value, String vch_item_id) {

        ArrayList<RecordItem> groups = new ArrayList<>();
        Cursor itemsCursor = database.rawQuery("SELECT batch_name,bb_qty,mf_date,ex_date FROM voucher_item_batch WHERE master_id=? "
                + " and stock_id =? " + " and item_id =? " + " order by item_id", new String[]{masterId2, stock_id_value, vch_item_id});
        AppUtils.logDebug("sql is ::" + "SELECT batch_name,bb_qty,mf_date,ex_date FROM voucher_item_batch WHERE master_id=? "
                + " and stock_id =? " + " and item_id =? " + " order by item_id");
        AppUtils.logDebug("master id is :: " + masterId2 + "stock id is ::" + stock_id_value + "vch_item_id " + vch_item_id);
        if (itemsCursor.getCount() > 0 && itemsCursor.moveToFirst()) {
            do {
                String batchName = itemsCursor.getString(0);
                String qty = itemsCursor.getString(1);
                String mDate = itemsCursor.getString(2);
                String exDate = itemsCursor.getString(3);

                AppUtils.logDebug(" list batch name is array:: " + batchName + " bb quantity value is ::  " + qty + " manufacturing date is ::  " + mDate + "  expiry date is :: " + exDate);
                groups.add(new RecordItem(batchName, mDate, exDate, qty));

            } while (itemsCursor.moveToNext());

        }

        itemsCursor.close();

        return groups;
    }
    BillLoadTask2 exportTask;
    FilePrintAdapter expenseHelper;
    int groupCount;
    int remainingRows;
    public String primaryParent = null;
    BigDecimal grandTotal4;
    BigDecimal cessAmount;
    BigDecimal discountAmount;
    BigDecimal grandTotal5;
    BigDecimal cgstAmount;
    BigDecimal balanceAmount;
    String billTitle2;
    String centralTax;
    String addressText;
    DbHelper appSettings2;
    SimpleDateFormat hourMinuteFormat;
    Font titleFont2;
    String defaultSignature = null;
    private String footerText2 = null;
    Double centralTaxSum;
    Double discountValue;
    String consigneeLabel;
    String buyerTitle;

    /**
     * Groups the voucher's items by HSN and GST rate. Each row yields the summed price and the tax
     * on it. Example: rate 18 on 1000 gives "18.0%" and 180.0. grandTotal4, cessAmount, cessTotal
     * and discountAmount must be non-null before the call. The fields set in the loop keep the
     * last row's values afterwards.
     */
    public ArrayList<RecordItem> buildDiscountList() {
        ArrayList<RecordItem> calculatedTaxList = new ArrayList<>();

        String gethsnsac = "select voucher_items.item_hsn,sum(voucher_items.item_invoice_price),cast(voucher_items.item_gst as float) taxvalue,\n" +
                "((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)) ,\n" +
                "((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)) from voucher_items \n" +
                "where voucher_items.master_id = ? group by voucher_items.item_hsn,voucher_items.item_gst order by voucher_items.id ";
        AppUtils.logDebug("gethsnsac: " + gethsnsac);
        // String.valueOf turns a null masterId2 into the text "null", not SQL NULL.
        Cursor tax_list_methods = database.rawQuery(gethsnsac, new String[]{String.valueOf(masterId2)});
        if (tax_list_methods.getCount() > 0) {
            if (tax_list_methods.moveToFirst()) {
                do {
                    String tax_hsn = tax_list_methods.getString(0);
                    AppUtils.logDebug("value 1 is: :" + tax_list_methods.getString(1));
                    // A leading minus marks the sign only, and the amounts are shown unsigned:
                    // "-250.5" becomes "250.5". A null sum fails here on startsWith, and a
                    // non-numeric one fails in new BigDecimal below.
                    if(tax_list_methods.getString(1).startsWith("-")){
                        billTitle2 = tax_list_methods.getString(1).replace("-","");
                    } else{
                        billTitle2 = tax_list_methods.getString(1);
                    }
                    AppUtils.logDebug("value 2 is :: ;" + billTitle2);
                    // cessAmount is added on every row, so the total grows by cessAmount times the
                    // row count on top of the summed values.
                    grandTotal4 = grandTotal4.add(cessAmount);
                    grandTotal4 = grandTotal4.add(new BigDecimal(billTitle2));
                    AppUtils.logDebug("mtax value is ::" + grandTotal4);

                    if(tax_list_methods.getString(3).startsWith("-")){
                        centralTax = tax_list_methods.getString(3).replace("-","");
                    } else{
                        centralTax = tax_list_methods.getString(3);
                    }
                    if(tax_list_methods.getString(4).startsWith("-")){
                        addressText = tax_list_methods.getString(4).replace("-","");
                    } else{
                        addressText = tax_list_methods.getString(4);
                    }

                    cessTotal = cessTotal.add(discountAmount);
                    cessTotal = cessTotal.add(new BigDecimal(addressText));
                    AppUtils.logDebug("v4 value is ::" + addressText);
                    AppUtils.logDebug("v4 value is mtaxTTAA ::" + centralTaxTotal);

                    String tax_taxableValue = billTitle2;
                    // The rate is cast to float in SQL, so a stored "18" reads back as "18.0" and
                    // is shown as "18.0%".
                    String tax_CGST_ = tax_list_methods.getString(2).concat("%");

                    calculatedTaxList.add(new RecordItem(tax_hsn, tax_taxableValue, tax_CGST_, centralTax, addressText, null,
                            null, null,
                            null,null,null));
                } while (tax_list_methods.moveToNext());
            }
        }
        tax_list_methods.close();
        return calculatedTaxList;
    }

    /**
     * One row per HSN and GST rate pair for masterId2, with the rate split into equal central and
     * state halves. Example: rate 18 on a taxable sum of 1000 gives "9.0%", 90, "9.0%", 90 and a
     * total of 180. taxableTotal, grandTotal5, centralTaxTotal, discountAmount, centralTaxSum and
     * discountValue must all be non-null before the call. The BigDecimal adds and the Double
     * unboxing throw on null.
     */
    public ArrayList<RecordItem> buildItemList() {
        ArrayList<RecordItem> calculatedTaxList = new ArrayList<>();

        String gettaxesdata = "select voucher_items.item_hsn,\n" +
                "sum(voucher_items.item_invoice_price ) as taxablevalue,\n" +
                "(cast(voucher_items.item_gst as float ) / 2) as cgst,\n" +
                "(((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)) / 2 ) as csgst_value,\n" +
                "(cast(voucher_items.item_gst as float ) / 2) as sgst,\n" +
                "(((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)) / 2 ) as sgst_value,\n" +
                "((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price))\n" +
                "from voucher_items where voucher_items.master_id = ? \n" +
                "group by voucher_items.item_hsn,voucher_items.item_gst order by voucher_items.id ";
        AppUtils.logDebug("_getCENSATtax:: " + gettaxesdata);
        Cursor taxscreen = database.rawQuery(gettaxesdata, new String[]{String.valueOf(masterId2)});
        centralTaxRowCount = taxscreen.getCount();
        if (taxscreen.getCount() > 0) {
            if (taxscreen.moveToFirst()) {
                do {
                    if(taxscreen.getString(1).startsWith("-")){
                        billTitle2 = taxscreen.getString(1).replace("-","");
                    } else{
                        billTitle2 = taxscreen.getString(1);
                    }
                    // grandTotal5 is added once per row as well as the taxable value. With
                    // grandTotal5 at zero the result is the plain sum of taxable values.
                    taxableTotal=taxableTotal.add(grandTotal5);
                    taxableTotal = taxableTotal.add(new BigDecimal(billTitle2));

                    // This is overwritten on every row with the current taxable value. It is not a
                    // running sum.
                    cgstAmount = new BigDecimal(String.valueOf(billTitle2));

                    String balance = String.valueOf(balanceAmount.add(cgstAmount));
                    new BigDecimal(balance);
                    if(taxscreen.getString(3).startsWith("-")){
                        centralTax = taxscreen.getString(3).replace("-","");
                    } else {
                        centralTax = taxscreen.getString(3);
                    }
                    centralTaxSum = centralTaxSum + Double.parseDouble(centralTax);
                    // Column 5 is the state-tax amount, so discountPercent holds an amount here,
                    // not a percentage.
                    if(taxscreen.getString(5).startsWith("-")){
                        discountPercent = taxscreen.getString(5).replace("-", "");
                    } else {
                        discountPercent = taxscreen.getString(5);
                    }
                    discountValue = discountValue + Double.parseDouble(discountPercent);
                    // Column 6 is the combined tax for the group. termsText carries that total,
                    // not text.
                    if(taxscreen.getString(6).startsWith("-")){
                        termsText = taxscreen.getString(6).replace("-","");
                    }else{
                        termsText = taxscreen.getString(6);
                    }
                    centralTaxTotal = centralTaxTotal.add(discountAmount);

                    centralTaxTotal = centralTaxTotal.add(new BigDecimal((termsText)));

                    AppUtils.logDebug("Value of mtaxTTAA::: " + centralTaxTotal);

                    AppUtils.logDebug("Value of taxable ::: " + billTitle2);
                    AppUtils.logDebug("Value of central tax value::: " + centralTax);
                    AppUtils.logDebug("Value of state tax::: " + discountPercent);
                    AppUtils.logDebug("Value of total amount::: " + termsText);

                    calculatedTaxList.add(new RecordItem(taxscreen.getString(0), billTitle2,
                            taxscreen.getString(2).concat("%"), centralTax,
                            taxscreen.getString(4).concat("%"), discountPercent,
                            termsText, null, null,
                            null,null));
                } while (taxscreen.moveToNext());
            }
        }
        taxscreen.close();
        return calculatedTaxList;
    }

    public List<String> getTableColumns(String ledgerParent2, String db_name) {
        List<String> columns = new ArrayList<>();

        // Table names cannot be bound either, so ledgerParent2 must be a plain table identifier.
        // An unknown table yields no rows and an empty list.
        String query = "PRAGMA table_info(" + ledgerParent2 + ") ";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    columns.add(cursor.getString(cursor.getColumnIndex("name")));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return columns;
    }

    /**
     * Groups by HSN only, so item_invoice_price is a bare column and SQLite returns it from one
     * row of each group, not a sum. A null, empty or single-space price becomes "0".
     */
    public ArrayList<RecordItem> buildTaxList() {
        ArrayList<RecordItem> calculatedTaxList = new ArrayList<>();

        String getitemHSN = "select voucher_items.item_hsn,voucher_items.item_invoice_price from voucher_items where voucher_items.master_id = ?\n" +
                " group by voucher_items.item_hsn order by voucher_items.id ";
        Cursor tax_list = database.rawQuery(getitemHSN, new String[]{String.valueOf(masterId2)});
        if (tax_list.getCount() > 0) {
            if (tax_list.moveToFirst()) {
                do {

                    String tax_hsn = tax_list.getString(0);
                    if (tax_list.getString(1) == null || tax_list.getString(1).equals("") || tax_list.getString(1).equals(" ")) {
                        billTitle2 = "0";
                    } else {
                        if(tax_list.getString(1).startsWith("-")){
                            billTitle2 = tax_list.getString(1).replace("-","");
                        } else {
                            billTitle2 = tax_list.getString(1);
                        }
                    }

                    calculatedTaxList.add(new RecordItem(tax_hsn, billTitle2,
                            null, null, null, null,
                            null, null, null,
                            null, null));

                } while (tax_list.moveToNext());
            }
            if (tax_list.isLast()) {
                if (itemGroups.size() > 0) {
                    //do nothing
                } else {
                    itemGroups.add(currentItems);
                    currentItems = new ArrayList<>();
                }
            }
        }
        tax_list.close();
        return calculatedTaxList;
    }

    public String wrapWithNewlines(String text) {
        return "\n" + text + "\n";
    }

    /**
     * Column names cannot be bound as parameters, so mPrimaryColumn is spliced into the SQL and
     * must be a real column of vouchers. mVchNo is bound twice so it can match either ref_no or
     * vch_no. groupCount is the is_cancelled value.
     */
    public String findPrimaryVoucherField(String mCusName, String mVchNo, String mVchDate, String mVchType, String mPrimaryColumn) {

        AppUtils.logDebug("get primary cus_name:: " + mCusName);
        AppUtils.logDebug("get primary vch_no:: " + mVchNo);
        AppUtils.logDebug("get primary vch_date:: " + mVchDate);
        AppUtils.logDebug("get primary vch_type:: " + mVchType);
        AppUtils.logDebug("get primary column:: " + mPrimaryColumn);
        AppUtils.logDebug("get primary String.valueOf(isCancelled):: " + String.valueOf(groupCount));

        // This local shadows the field of the same name. The field is not changed here.
        String masterId = "";

        String getprimary= "SELECT vouchers."+ mPrimaryColumn +" FROM vouchers INNER JOIN voucher_ledger ON vouchers.master_id = voucher_ledger.master_id " +
                "WHERE voucher_ledger.l_name = ? AND (vouchers.ref_no = ? OR vch_no = ?) AND vouchers.vch_date = ? AND vouchers.vch_type = ?  AND vouchers.is_cancelled = ?  ";
        AppUtils.logDebug("get primary:: " + getprimary);
        Cursor get_records = database.rawQuery(getprimary, new String[]{mCusName, mVchNo, mVchNo, mVchDate, mVchType, String.valueOf(groupCount)});

        if (get_records.getCount() > 0) {
            // the last matching row wins
            if (get_records.moveToFirst()) {
                do {
                    masterId = get_records.getString(0);
                } while (get_records.moveToNext());
            }
        } else {
            // No match returns an empty value: as primaryParent it is none of the voucher kinds,
            // and as a master id it matches no voucher.
            masterId = "";
        }
        return masterId;
    }

    @Override
    public void onBackPressed() {
        hasDiscountColumn = false;
        hasRateColumn = false;
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view identity. Views not listed here are ignored.
        if (v.equals(fabLocation)) {
            navigateToLocation(3);
        } else if (v.equals(fabCall)) {
            dialNumber(2);
        } else if (v.equals(shareButton)) {
            // Sharing needs both a row in the customer-share right and storage permission. When
            // permission is denied, only the request is made, and addAddressRow is not called on
            // this click.
            Cursor share = companyHelper.getShareCustomerRightCursor(readDb);
            if(share.getCount()>0){
                // Anything other than PERMISSION_DENIED counts as granted.
                if (ContextCompat.checkSelfPermission(ViewBill.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                    addAddressRow();
                } else if (ContextCompat.checkSelfPermission(ViewBill.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(ViewBill.this, storagePermissions, permissionRequestCode);
                }
            } else{
                AppUtils.showToast(ViewBill.this, "You don't have permission to share Details");
            }
        } else if (v.equals(fabEmail)) {
            sendEmail(4);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_view_bill);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bill));
        bindViews();
        setSupportActionBar(toolbar);
        coordinatorLayout.setVisibility(View.GONE);

        // The sheet starts hidden, so it only appears when opened from the menu.
        bottomSheet = BottomSheetBehavior.from(constraintLayout);
        bottomSheet.setFitToContents(true);
        bottomSheet.setHideable(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);


        defaultSignature = dataStore.getSettingValue("SETTINGS_DEFAULT_SIGNATURE", readDb, companyId, financialYear);
        removeDefaultFooter = dataStore.getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER", readDb, companyId, financialYear);
        shareCursor = companyHelper.getShareRightCursor(readDb);
        AppUtils.logDebug("companydetails is ::  " + defaultSignature);

        final int fabViolet = ContextCompat.getColor(this, R.color.fab_bottom_violet);
        final int fabPink = ContextCompat.getColor(this, R.color.fab_bottom_pink);
        final int fabOrange = ContextCompat.getColor(this, R.color.fab_bottom_orange);
        final int fabRed = ContextCompat.getColor(this, R.color.fab_bottom_red);

        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.INVISIBLE);

        if (intent != null) {
            voucherNo = intent.getStringExtra("vch_no");
            customerAddress = intent.getStringExtra("cus_name");
            voucherDate = intent.getStringExtra("vch_date");
            companyName = intent.getStringExtra("vch_type");
            groupCount = intent.getIntExtra("iscancelled", 0);

            // This reads getIntent() directly, while the other extras come from the intent field.
            masterId = getIntent().getExtras().getString("master_id", "0");
        }

        // Zero duration hides these instantly at start, with no visible shrink on first draw.
        container.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(0).start();
        fabEmail.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(0).start();
        fabCall.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(0).start();
        shareButton.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(0).start();
        fabLocation.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(0).start();

        fabList.add(fabLocation);
        fabList.add(fabEmail);
        fabList.add(fabCall);
        fabList.add(shareButton);

        fabLocation.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        fabEmail.setOnClickListener(this);
        fabCall.setOnClickListener(this);

        // This must run before the options menu is prepared, which reads primaryParent.
        primaryParent = findPrimaryVoucherField(customerAddress, voucherNo, voucherDate, companyName, "vouc_parent");
        // "0" is the default when the intent carries no master_id. In that case the id is looked
        // up from the customer, voucher number, date and type.
        if (!masterId.equals("0")) {
            masterId2 = masterId;
        } else {
            masterId = masterId2 = findPrimaryVoucherField(customerAddress, voucherNo, voucherDate, companyName, "master_id");
        }

        AppUtils.logDebug("mMasterId:: " + masterId2);
        // Any failure leaves billType null. The sheet-hidden callback and onPrepareOptionsMenu
        // then leave actionMenu visibility unchanged.
        try {
            billType = findValue("exp_view");
        } catch (Exception e) {
            billType = null;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        titleView.setText(voucherNo);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadCustomerDetails();

        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Every expansion starts a new BillLoadTask2, so reopening the sheet reloads the
                // data rather than reusing it.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    exportTask = new BillLoadTask2();
                    exportTask.execute(customerAddress);
                    actionMenu.setVisibility(View.GONE);
                    toggleFabMenu();
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if (billType != null) {
                        switch (billType) {
                            case "Sales":
                                if (shareCursor.getCount() > 0) {
                                    actionMenu.setVisibility(View.VISIBLE);
                                } else {
                                    actionMenu.setVisibility(View.GONE);
                                }
                                break;
                            default:
                                if (shareCursor.getCount() > 0) {
                                    actionMenu.setVisibility(View.VISIBLE);
                                } else {
                                    actionMenu.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }

                    // Hidden state snaps the arrow back and shrinks the container and every FAB in
                    // fabList, so the next expansion starts from zero scale.
                    arrowIcon.animate().rotation(0f).setDuration(0).start();
                    container.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(200).start();
                    for (FloatingActionButton f : fabList) {
                        f.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(200).start();
                    }
                    hideHelperSheet();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {


            }
        });
        fabSharePdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.close(true);
                Bundle addressBundle = new Bundle();
                addressBundle.putString("dc_no_id", null);
                addressBundle.putString("vch_type", null);
                addressBundle.putString("type", "view_bill");
                addressBundle.putString("remote_invoice_no", null);
                addressBundle.putString("remote_sales_id", null);
                addressBundle.putString("vch_no", voucherNo);
                addressBundle.putString("cus_name", customerAddress);
                addressBundle.putString("vch_date", voucherDate);
                addressBundle.putString("vch_type_bill", companyName);
                // The flag arrived as an int extra but is passed on as a string.
                addressBundle.putString("iscancelled", String.valueOf(groupCount));

                exportHelper.setArguments(addressBundle);
                AppUtils.logDebug("mSales order pdf is ::" + exportHelper);
                exportHelper.show(getSupportFragmentManager(),"salesbill");
            }
        });

        fabShareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.close(true);
                showVouchers();
            }
        });

        fabPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.close(true);
                exportPdf(true);
            }
        });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleFabMenu();

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bill_menu, menu);
        billMenuItem = menu.findItem(R.id.bill_cus_info);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.bill_cus_info:
                // Old rows are cleared before the sheet opens, and the STATE_EXPANDED callback
                // loads fresh ones.
                if (customerDetailRows != null) {
                    if (customerDetailRows.size() > 0) {
                        if (billAdapter != null) {
                            customerDetailRows.clear();
                            billAdapter.notifyDataSetChanged();
                        }
                    }
                }
                showHelperSheet();
                break;

        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The bill item is only ever made visible here, never hidden again, and only for parents
        // other than these four voucher kinds.
        if (!primaryParent.equals("Contra") && !primaryParent.equals("Journal") && !primaryParent.equals("Receipt") && !primaryParent.equals("Payment")
        ) {
            billMenuItem.setVisible(true);
        }
        if (billType != null) {
            AppUtils.logDebug("shareCursor.getCount()::: " + shareCursor.getCount());
            // Only Sales and Sales Order set the invoice labels. Other types keep whatever labels
            // were set before and show only fabShareText in the menu.
            switch (billType) {
                case "Sales":
                    supplierRef = "Tax Invoice";
                    buyerLabel = "Buyer";
                    buyerTitle = "Buyer (if other then consignee)";
                    consigneeLabel = "Consignee";
                    // The action menu appears only when the share-right cursor has rows. The same
                    // rule applies in the sheet-hidden callback.
                    if (shareCursor.getCount() > 0) {
                        actionMenu.setVisibility(View.VISIBLE);
                    } else {
                        actionMenu.setVisibility(View.GONE);
                    }
                    break;
                case "Sales Order":
                    supplierRef = "Sales Order";
                    buyerLabel = "Buyer";
                    buyerTitle = "Buyer (if other then consignee)";
                    consigneeLabel = "Consignee";
                    if (shareCursor.getCount() > 0) {
                        actionMenu.setVisibility(View.VISIBLE);
                    } else {
                        actionMenu.setVisibility(View.GONE);
                    }
                    break;
                default:
                    fabSharePdf.setVisibility(View.GONE);
                    fabShareText.setVisibility(View.VISIBLE);
                    fabPrint.setVisibility(View.GONE);
                    if (shareCursor.getCount() > 0) {
                        actionMenu.setVisibility(View.VISIBLE);
                    } else {
                        actionMenu.setVisibility(View.GONE);
                    }
                    break;
            }
        }
        ((View) actionMenu.getParent()).setVisibility(actionMenu.getVisibility()); // its word goes with it

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume starts again from one copy.
        if (copies != 1) {
            copies = 1;
        }

    }

    public static class NumberToWords {

        // Spells out an amount of paise in the Indian numbering system (crore, lakh, thousand)
        public static String convertToWords(long n) {

            String res = "", s = "";
            int dg = 0;
            s = "";

            // The crore count is not taken modulo 100, so everything above the lakh group lands
            // here.
            dg = (int) (n / 10000000);
            s = convertBelowThousand(dg, "Crore ");
            res += s;

            dg = (int) ((n / 100000) % 100);
            s = convertBelowThousand(dg, "Lakh ");
            res += s;

            dg = (int) ((n / 1000) % 100);
            s = convertBelowThousand(dg, "Thousand ");
            res += s;

            dg = (int) ((n / 100) % 10);
            s = convertBelowThousand(dg, "Hundred ");
            // "and " goes between the hundreds and the last two digits only when both are present.
            // Examples: 150 gives "One Hundred and Fifty paise Only", and 100 gives "One Hundred
            // paise Only".
            if (n > 100 && n % 100 > 0) {
                res += s + "and ";
            } else {
                res += s;
            }

            dg = (int) (n % 100);
            s = convertBelowThousand(dg, "");
            res += s + "paise Only";
            return "and " + res;
        }

        public static String[] ONES = {"", "One ", "Two ", "Three ", "Four ", "Five ", "Six ", "Seven ", "Eight ", "Nine ", "Ten ", "Eleven ", "Twelve ", "Thirteen ", "Fourteen ", "Fifteen ", "Sixteen ", "Seventeen ", "Eighteen ", "Nineteen "};
        public static String[] TENS = {"", "", "Twenty ", "Thirty ", "Forty ", "Fifty ", "Sixty ", "Seventy ", "Eighty ", "Ninety "};

        /**
         * Despite the name, n must be 0..99, because the callers pass two-digit groups; 100 or
         * more overflows TENS. The suffix is added only for a nonzero n, so empty groups drop out
         * entirely. Example: 45 with "Lakh " gives "Forty Five Lakh ".
         */
        public static String convertBelowThousand(int n, String rupee) {

            String s = "";

            if (n > 19) {
                s += TENS[n / 10] + ONES[n % 10];
            } else {
                s += ONES[n];
            }

            if (n != 0) {
                s += rupee;
            }
            return s;
        }
    }


    // Converts an amount to words in the Indian numbering system (crore, lakh, thousand, hundred)
    public static class AmountToWords {

        /**
         * Each word carries its own trailing space, so pieces concatenate without separators.
         */
        public static String[] units = {"", "One ", "Two ", "Three ", "Four ",
                "Five ", "Six ", "Seven ", "Eight ", "Nine ", "Ten ", "Eleven ",
                "Twelve ", "Thirteen ", "Fourteen ", "Fifteen ", "Sixteen ",
                "Seventeen ", "Eighteen ", "Nineteen "};

        /**
         * Slots 0 and 1 stay empty because values below 20 are read from units instead.
         */
        public static String[] tens = {
                "",                 // 0
                "",                 // 1
                "Twenty ",          // 2
                "Thirty ",          // 3
                "Forty ",           // 4
                "Fifty ",           // 5
                "Sixty ",           // 6
                "Seventy ",         // 7
                "Eighty ",          // 8
                "Ninety "           // 9
        };

        /**
         * Splits n into Indian groups and expects it to be non-negative. For example, 12345678
         * gives crore 1, lakh 23, thousand 45, hundred 6 and rest 78, producing "One Crore Twenty
         * Three Lakh Forty Five Thousand Six Hundred and Seventy Eight " with a trailing space.
         * Zero gives "".
         */
        public static String toWords(long n)
        {
            String sNum = "";

            // The crore count is the whole quotient, so n must stay below 1,000,000,000 for it to
            // fit the 0..99 range of chunkToWords.
            sNum = sNum + chunkToWords((int) (n / 10000000), "Crore ");

            sNum = sNum + chunkToWords((int) (n / 100000 % 100), "Lakh ");

            sNum = sNum + chunkToWords((int)(n / 1000 % 100), "Thousand ");

            sNum = sNum + chunkToWords((int)(n / 100 % 10), "Hundred ");

            // "and" goes only before non-zero last two digits of a number above 100. So 101 gives
            // "One Hundred and One ", but 100 gives "One Hundred ".
            if (n>100 && n % 100 > 0) {
                sNum = sNum+ "and " ;
            }
            sNum = sNum + chunkToWords((int)(n % 100), "");

            return sNum;
        }

        /**
         * Handles one group from 0 to 99 only. Values 0-19 come straight from units, and 20-99
         * join a tens word and a units word, so 45 gives "Forty Five ". A zero group yields ""
         * with no prefix, which is how empty lakh or thousand groups drop out.
         */
        public static String chunkToWords(int n, String prefix)
        {
            String sNum = "";

            if(n > 19)
            {
                sNum = sNum + (tens[n / 10]);
                sNum = sNum + (units[n % 10]);
            }
            else
                sNum = sNum + (units[n]);


            if (n != 0)
                sNum = sNum + prefix;

            return sNum;
        }
    }



    /**
     * buildTaxTable reassigns the activity's defaultCell, signatureTable and spacerTable fields,
     * so one task at a time should build a bill.
     */
    class BillPdfTask extends AsyncTask<Void, Void, Intent> {
        Font smallFont = new Font(Font.FontFamily.TIMES_ROMAN, 9f, Font.UNDERLINE);

        public BillPdfTask(boolean isPrint) {
            this.isPrint = isPrint;
        }


        // Writes the signature footer, then a new page with the tax analysis for the given tax type
        // (2: central and state tax, 1: integrated tax, 0: tax amount only).
        private void buildTaxTable(int taxTypeID) throws DocumentException {
            // The three branches are separate checks. Any value other than 0, 1 or 2 writes
            // nothing, not even the footer or the page break.
            if (taxTypeID == 2) {
                PdfPTable taxationTable = new PdfPTable(7);

                // defaultCell is pointed at each new table's default cell before styling, so it
                // always refers to the table configured last.
                defaultCell = taxationTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);

                Font fontTax = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);

                try {
                    // setWidths needs one entry per column, seven here. A different length throws
                    // DocumentException, which is only printed, and the columns stay equal. The
                    // entries sum to 153, so the total column gets 30/153, about a fifth of the
                    // width.
                    taxationTable.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // The first header row spans 1+1+2+2+1 = 7 columns. HSN, taxable value and total
                // span two rows, and each tax heading spans two columns. The four Rate/Amount
                // cells added next fill the second row's columns 3 to 6, which the row-spanning
                // cells leave free. Adding them in this order is what places them.
                PdfPCell hsn = new PdfPCell(new Phrase("HSN/SAC", fontTax));
                hsn.setHorizontalAlignment(1);
                hsn.setRowspan(2);
                taxationTable.addCell(hsn);


                PdfPCell taxableVal = new PdfPCell(new Phrase("Taxable Value", fontTax));
                taxableVal.setHorizontalAlignment(1);
                taxableVal.setRowspan(2);
                taxationTable.addCell(taxableVal);

                PdfPCell mCGsT = new PdfPCell(new Phrase("Central Tax", fontTax));
                mCGsT.setHorizontalAlignment(1);
                mCGsT.setColspan(2);
                taxationTable.addCell(mCGsT);

                PdfPCell gsTval = new PdfPCell(new Phrase("State Tax", fontTax));
                gsTval.setHorizontalAlignment(1);
                gsTval.setColspan(2);
                taxationTable.addCell(gsTval);

                PdfPCell totalTaxamnt = new PdfPCell(new Phrase("Total Tax Amount", fontTax));
                totalTaxamnt.setHorizontalAlignment(1);
                totalTaxamnt.setRowspan(2);
                taxationTable.addCell(totalTaxamnt);

                taxationTable.setWidthPercentage(100);
                taxationTable.addCell(new Paragraph("Rate", fontTax));
                taxationTable.addCell(new Paragraph("Amount", fontTax));
                taxationTable.addCell(new Paragraph("Rate", fontTax));
                taxationTable.addCell(new Paragraph("Amount", fontTax));

                // Border 12 is LEFT (4) plus RIGHT (8). Cells that take the default get vertical
                // lines only, so data rows are not ruled off from each other.
                taxationTable.getDefaultCell().setBorder(12);

                int tempChargeCt = chargeItems.size();
                // Blank rows left on the page after the items (and the narration, if any)
                if (narration != null && !narration.equals("")) {
                    // Worked example: with 4 charge items and a narration, 28 - (4 + 5) = 19 blank
                    // rows. Without a narration it is 28 - (4 + 2) = 22. More than 23 items (26
                    // without narration) make the count negative, and the spacer loop then adds no
                    // rows.
                    blankLineCount = 28 - (tempChargeCt + 5);
                } else {
                    blankLineCount = 28 - (tempChargeCt + 2);
                }


                int groups = groupCount;
                // This is called before the footer and the page break, so the bill body and the
                // signature footer come ahead of the tax analysis. It passes 2 (bank details
                // beside the declaration) when the bank-details setting is on, else 1.
                buildDeclarationSectionAlt(hasBankDetails ? 2 : 1);


                // The footer is split into two equal halves: the customer's seal text on the left
                // and the signature block on the right. Each half is a nested one-column table.
                PdfPTable newBillFooter = new PdfPTable(2);
                newBillFooter.setWidthPercentage(100);
                defaultCell = newBillFooter.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);
                try {
                    newBillFooter.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable customerSealCell = new PdfPTable(1);
                customerSealCell.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                customerSealCell.getDefaultCell().setHorizontalAlignment(0);
                customerSealCell.addCell(new Paragraph("Customer's Seals and singnature ", cellFont));

                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(5);
                signatureTable.getDefaultCell().setPaddingBottom(4);
                signatureTable.addCell(new Paragraph("for " + String.valueOf(companyName4), new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));
                signatureTable.addCell(wrapWithNewlines(""));
                signatureTable.addCell(new Paragraph("Authorised Signatory", cellFont));
                newBillFooter.addCell(customerSealCell);
                newBillFooter.addCell(signatureTable);


                try {
                    newBillFooter.setFooterRows(0);
                    int lastruntime2 = newBillFooter.getLastCompletedRowIndex();
                    document.add(newBillFooter);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                Paragraph footer = new Paragraph("This is a computer Generated Invoice", cellFont);
                footer.setAlignment(1);
                try {
                    document.add(footer);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // The tax analysis always starts on a fresh page, and resetPageCount restarts page
                // numbering from it.
                document.newPage();
                document.resetPageCount();
                float ch = document.topMargin();
                Paragraph taxHN = new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.BLACK));


                taxHN.setAlignment(1);
                // This leaves 4.5 points of space between the heading and the header block.
                taxHN.setSpacingAfter(4.5f);
                document.add(taxHN);
                PdfPTable upperMainTaxtable = new PdfPTable(1);
                upperMainTaxtable.setWidthPercentage(100);

                // Header rows are at least 20 points tall and have no top padding.
                upperMainTaxtable.getDefaultCell().setMinimumHeight(20);
                upperMainTaxtable.getDefaultCell().setPaddingTop(0);
                defaultCell = upperMainTaxtable.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);

                // Border 13 is TOP (1), LEFT (4) and RIGHT (8). Each header row gets a rule above
                // it and none below.
                upperMainTaxtable.getDefaultCell().setBorder(13);

                PdfPCell invoiceNumber = new PdfPCell();
                // The separator pushes the date to the right edge of the same line as the invoice
                // number.
                Chunk seperator = new Chunk(new VerticalPositionMark());
                Phrase phrase = new Phrase();
                phrase.add(new Phrase("Invoice No." + invoiceNo, cellFont));
                phrase.add(seperator);
                phrase.add(new Phrase("Dated." + invoiceDate, cellFont));

                upperMainTaxtable.addCell(phrase);
                for (int i = 0; i < 1; i++) {
                    // The table has a single column, so each call makes its own row: company name,
                    // company address, place of supply, buyer address.
                    addBorderedCell(String.valueOf(companyName4), upperMainTaxtable, 2, true, 0, cellFont);
                    addBorderedCell(String.valueOf(getCompanyAddress()), upperMainTaxtable, 2, false, 0, cellFont);
                    addBorderedCell(String.valueOf(placeOfSupply), upperMainTaxtable, 2, true, 0, cellFont);
                    addBorderedCell(String.valueOf(buildAddress(buyerAddress, buyerState, buyerStateCode, buyerGstin)), upperMainTaxtable, 2, false, 0, cellFont);
                }

                // This add and those at 189 and 501 sit outside any try. A DocumentException from
                // them leaves the method through its throws clause, while the wrapped adds only
                // print the trace and carry on.
                document.add(upperMainTaxtable);

                // Each charge item adds exactly seven cells, one per column, in this order: title,
                // taxable value, getAddress, getCity, getState, getStateTaxAmount, getCountry.
                // Adding or dropping a cell shifts every later cell into the wrong column.
                for (int i = 0; i < chargeItems.size(); i++) {

                    RecordItem censat = chargeItems.get(i);
                    addCell(censat.getTitle(), taxationTable, 0, false, cellFont);

                    // Only DocumentException is caught in this method. A non-numeric or null
                    // subtitle makes Float.parseFloat throw NumberFormatException out of
                    // buildTaxTable, with the document half written. A float also keeps only about
                    // seven significant digits, so 12345678.91 parses as 12345679.
                    String mValue = formatAmount(Float.parseFloat(String.valueOf(censat.getSubtitle())));
                    String mtaxablevalue = "";

                    // Fall back to the raw value when the formatted one is in scientific notation
                    if (mValue.contains("e+")) {
                        mtaxablevalue = String.valueOf(censat.getSubtitle());
                    } else {
                        mtaxablevalue = mValue;
                    }
                    AppUtils.logDebug("Mtaxablevalue value in taxable value is::"+mValue);

                    AppUtils.logDebug("censat.get_mValue1() value in taxable value is::"+censat.getSubtitle());

                    AppUtils.logDebug("main value in taxablevalue value is::"+mtaxablevalue);


                    if (AppUtils.containsDecimal(mtaxablevalue)){
                        mtaxablevalue = AppUtils.formatDecimalAmount(mtaxablevalue);
                    }else {
                        mtaxablevalue = AppUtils.formatIntegerAmount(mtaxablevalue);
                    }

                    // Longer amounts get a smaller font so they fit the cell
                    int taxableLength = 0;
                    if (mtaxablevalue != null) {
                        taxableLength = mtaxablevalue.length();
                    }
                    // Up to 15 characters use cellFont through addCell, 16 to 19 use
                    // cellFontLarge, and 20 or more use cellFontSmall. A null string counts as
                    // length 0.
                    if (taxableLength <= 15) {
                        addCell(mtaxablevalue, taxationTable, 1, false, cellFont);

                    } else if (taxableLength >= 16 && taxableLength <= 19) {

                        addPhraseCell(mtaxablevalue, taxationTable, 1, false, cellFontLarge);
                    } else {
                        addPhraseCell(mtaxablevalue, taxationTable, 1, false, cellFontSmall);
                    }


                    AppUtils.logDebug("the hsnmain table  taxable value" + taxableLength);


                    addCell(censat.getAddress(), taxationTable, 1, false, cellFont);

                    String formattedRate = formatAmount(Float.parseFloat(String.valueOf(censat.getCity())));
                    String formattedTaxAmount = formatAmount(Float.parseFloat(String.valueOf(censat.getStateTaxAmount())));
                    String formattedTotalGst = formatAmount(Float.parseFloat(String.valueOf(censat.getCountry())));

                    String rateText = "";
                    String taxAmountText = "";
                    String totalGstText = "";

                    // This is the same scientific-notation fallback as for the taxable value,
                    // applied to each tax amount on its own.
                    if (formattedRate.contains("e+")) {
                        rateText = String.valueOf(censat.getCity());
                    } else {
                        rateText = formattedRate;
                    }

                    if (formattedTaxAmount.contains("e+")) {
                        taxAmountText = String.valueOf(censat.getStateTaxAmount());
                    } else {
                        taxAmountText = formattedTaxAmount;
                    }

                    if (formattedTotalGst.contains("e+")) {
                        totalGstText = String.valueOf(censat.getCountry());
                    } else {
                        totalGstText = formattedTotalGst;
                    }

                    String mtaxrate = "";
                    String mtaxamt = "";
                    String mtotalgst = "";


                    if (AppUtils.containsDecimal(rateText)) {
                        mtaxrate = AppUtils.formatDecimalAmount(rateText);
                    } else {
                        mtaxrate = AppUtils.formatIntegerAmount(rateText);
                    }


                    if (AppUtils.containsDecimal(taxAmountText)) {
                        mtaxamt = AppUtils.formatDecimalAmount(taxAmountText);
                    } else {
                        mtaxamt = AppUtils.formatIntegerAmount(taxAmountText);
                    }

                    if (AppUtils.containsDecimal(totalGstText)) {
                        mtotalgst = AppUtils.formatDecimalAmount(totalGstText);
                    } else {
                        mtotalgst = AppUtils.formatIntegerAmount(totalGstText);
                    }

                    int rateLength = 0;
                    if (mtaxrate != null) {
                        rateLength = mtaxrate.length();
                    }

                    // The tax columns switch fonts sooner than the taxable value: up to 12
                    // characters, then 13 to 16, then 17 or more.
                    if (rateLength <= 12) {
                        addCell(mtaxrate, taxationTable, 1, false, cellFont);
                    } else if (rateLength >= 13 && rateLength <= 16) {
                        addPhraseCell(mtaxrate, taxationTable, 1, false, cellFontLarge);
                    } else {
                        addPhraseCell(mtaxrate, taxationTable, 1, false, cellFontSmall);
                    }


                    addCell(censat.getState(), taxationTable, 1, false, cellFont);

                    int taxAmountLength = 0;
                    if (mtaxamt != null) {
                        taxAmountLength = mtaxamt.length();
                    }

                    if (taxAmountLength <= 12) {
                        addCell(mtaxamt, taxationTable, 1, false, cellFont);

                    } else if (taxAmountLength >= 13 && taxAmountLength <= 16) {

                        addPhraseCell(mtaxamt, taxationTable, 1, false, cellFontLarge);
                    } else {

                        addPhraseCell(mtaxamt, taxationTable, 1, false, cellFontSmall);
                    }


                    int totalGstLength = 0;
                    if (mtotalgst != null) {
                        totalGstLength = mtotalgst.length();
                    }

                    if (totalGstLength <= 12) {
                        addCell(mtotalgst, taxationTable, 1, false, cellFont);
                    } else if (totalGstLength >= 13 && totalGstLength <= 16) {
                        addPhraseCell(mtotalgst, taxationTable, 1, false, cellFontLarge);
                    } else {
                        addPhraseCell(mtotalgst, taxationTable, 1, false, cellFontSmall);
                    }


                }

                try {
                    // The analysis table was started before buildDeclarationSectionAlt but is added only now,
                    // after the header block. On the page it therefore sits under the heading and
                    // the company and buyer rows.
                    document.add(taxationTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                // These are the same relative widths as the analysis table, so each total lines up
                // under its column. Change both arrays together.
                PdfPTable grossTaxTableMain = new PdfPTable(7);
                grossTaxTableMain.setWidthPercentage(100);
                defaultCell = grossTaxTableMain.getDefaultCell();
                defaultCell.setPaddingRight(5);
                defaultCell.setHorizontalAlignment(2);
                defaultCell.setVerticalAlignment(1);
                try {
                    grossTaxTableMain.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                grossTaxTableMain.setHorizontalAlignment(6);
                // The totals row needs seven cells to fill one row. The two addCell("") calls hold
                // the rate columns empty.
                addBorderedCell("Total", grossTaxTableMain, 1, true, 1, cellFont);


                // String.valueOf on a BigDecimal uses toString. That can give exponent form such
                // as "1E+3" when the scale is negative, and it gives "null" when the field was
                // never set.
                String taxableTotalText = String.valueOf(taxableTotal);
                // Central and state columns share one total, centralTaxSum (the halves are equal).
                String centralTaxSumText = String.valueOf(centralTaxSum);
                String centraltax_totals = String.valueOf(centralTaxTotal);

                String taxableTotalAmount = "";
                String centralTaxSumAmount = "";
                String taxTotalAmount = "";


                if (AppUtils.containsDecimal(taxableTotalText)) {
                    taxableTotalAmount = AppUtils.formatDecimalAmount(taxableTotalText);
                } else {
                    taxableTotalAmount = AppUtils.formatIntegerAmount(taxableTotalText);
                }

                if (AppUtils.containsDecimal(centralTaxSumText)) {
                    centralTaxSumAmount = AppUtils.formatDecimalAmount(centralTaxSumText);
                } else {
                    centralTaxSumAmount = AppUtils.formatIntegerAmount(centralTaxSumText);
                }

                if (AppUtils.containsDecimal(centraltax_totals)) {
                    taxTotalAmount = AppUtils.formatDecimalAmount(centraltax_totals);
                } else {
                    taxTotalAmount = AppUtils.formatIntegerAmount(centraltax_totals);
                }


                int taxableTotalLength = 0;
                if (taxableTotalAmount != null) {
                    taxableTotalLength = taxableTotalAmount.length();
                }

                if (taxableTotalLength <= 12) {
                    addBorderedCell(taxableTotalAmount, grossTaxTableMain, 1, true, 1, cellFont);


                } else if (taxableTotalLength >= 13 && taxableTotalLength <= 16) {
                    addAlignedCell(taxableTotalAmount, grossTaxTableMain, 1, true, 1, amountFontMedium);

                } else {
                    addAlignedCell(taxableTotalAmount, grossTaxTableMain, 1, true, 1, amountFont);

                }


                grossTaxTableMain.addCell("");

                int centralTaxLength = 0;
                if (centralTaxSumAmount != null) {
                    centralTaxLength = centralTaxSumAmount.length();
                }

                // The central tax total's middle band ends at 15 characters; the other totals end at 16.
                if (centralTaxLength <= 12) {

                    addBorderedCell(centralTaxSumAmount, grossTaxTableMain, 1, true, 1, cellFont);
                } else if (centralTaxLength >= 13 && centralTaxLength <= 15) {

                    addAlignedCell(centralTaxSumAmount, grossTaxTableMain, 1, true, 1, amountFontMedium);

                } else {
                    addAlignedCell(centralTaxSumAmount, grossTaxTableMain, 1, true, 1, amountFont);

                }


                grossTaxTableMain.addCell("");

                int stateTaxLength = 0;
                if (centralTaxSumAmount != null) {
                    stateTaxLength = centralTaxSumAmount.length();
                }

                if (stateTaxLength <= 12) {
                    addBorderedCell(centralTaxSumAmount, grossTaxTableMain, 1, true, 1, cellFont);
                } else if (stateTaxLength >= 13 && stateTaxLength <= 16) {

                    addAlignedCell(centralTaxSumAmount, grossTaxTableMain, 1, true, 1, amountFontMedium);

                } else {
                    addAlignedCell(centralTaxSumAmount, grossTaxTableMain, 1, true, 1, amountFont);

                }

                int taxTotalLength = 0;
                if (taxTotalAmount != null) {
                    taxTotalLength = taxTotalAmount.length();
                }

                if (taxTotalLength <= 12) {
                    addBorderedCell(taxTotalAmount, grossTaxTableMain, 1, true, 1, cellFont);
                } else if (taxTotalLength >= 13 && taxTotalLength <= 16) {

                    addAlignedCell(taxTotalAmount, grossTaxTableMain, 1, true, 1, amountFontMedium);

                } else {
                    addAlignedCell(taxTotalAmount, grossTaxTableMain, 1, true, 1, amountFont);

                }


                document.add(grossTaxTableMain);

                spacerTable = new PdfPTable(1);
                spacerTable.setWidthPercentage(100);
                spacerTable.getDefaultCell().setBorder(12);
                // Each counted line adds one bordered blank row. A count of zero or less yields an
                // empty table.
                for (int i = 0; i < blankLineCount; i++) {
                    addBorderedCell(" ", spacerTable, 0, false, 0, cellFont);
                }
            }
            // Five columns: HSN, taxable value, integrated tax spanning two, and total. The Rate
            // and Amount cells fill the second header row under the integrated tax heading.
            if (taxTypeID == 1) {
                PdfPTable taxationTable = new PdfPTable(5);

                defaultCell = taxationTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);

                Font fontTax = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);

                try {
                    taxationTable.setWidths(new int[]{30, 30, 15, 25, 25});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPCell hsn = new PdfPCell(new Phrase("HSN/SAC", fontTax));
                hsn.setHorizontalAlignment(1);
                hsn.setRowspan(2);
                taxationTable.addCell(hsn);


                PdfPCell taxableVal = new PdfPCell(new Phrase("Taxable Value", fontTax));
                taxableVal.setHorizontalAlignment(1);
                taxableVal.setRowspan(2);
                taxationTable.addCell(taxableVal);

                PdfPCell mCGsT = new PdfPCell(new Phrase("Integrated Tax", fontTax));
                mCGsT.setHorizontalAlignment(1);
                mCGsT.setColspan(2);
                taxationTable.addCell(mCGsT);

                PdfPCell totalTaxamnt = new PdfPCell(new Phrase("Total Tax Amount", fontTax));
                totalTaxamnt.setHorizontalAlignment(1);
                totalTaxamnt.setRowspan(2);
                taxationTable.addCell(totalTaxamnt);

                taxationTable.setWidthPercentage(100);
                taxationTable.addCell(new Paragraph("Rate", fontTax));
                taxationTable.addCell(new Paragraph("Amount", fontTax));


                taxationTable.getDefaultCell().setBorder(12);

                // The integrated and amount-only branches size their rows from discountItems and
                // store the count in remainingRows, not blankLineCount.
                int temp3 = discountItems.size();
                // Blank rows left on the page after the items (and the narration, if any)
                if (narration != null && !narration.equals("")) {
                    remainingRows = 28 - (temp3 + 5);
                } else {
                    remainingRows = 28 - (temp3 + 2);
                }


                int groups = groupCount;
                buildDeclarationSectionAlt(hasBankDetails ? 2 : 1);


                PdfPTable newBillFooter = new PdfPTable(2);
                newBillFooter.setWidthPercentage(100);
                defaultCell = newBillFooter.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);
                try {
                    newBillFooter.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable customerSealCell = new PdfPTable(1);
                customerSealCell.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                customerSealCell.getDefaultCell().setHorizontalAlignment(0);
                customerSealCell.addCell(new Paragraph("Customer's Seals and singnature ", cellFont));

                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(5);
                signatureTable.getDefaultCell().setPaddingBottom(4);
                signatureTable.addCell(new Paragraph("for " + String.valueOf(companyName4), new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));
                signatureTable.addCell(wrapWithNewlines(""));
                signatureTable.addCell(new Paragraph("Authorised Signatory", cellFont));
                newBillFooter.addCell(customerSealCell);
                newBillFooter.addCell(signatureTable);


                try {
                    document.add(newBillFooter);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                Paragraph footer = new Paragraph("This is a computer Generated Invoice", cellFont);
                footer.setAlignment(1);
                try {
                    document.add(footer);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                document.newPage();
                document.resetPageCount();
                float ch = document.topMargin();
                Paragraph taxHN = new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.BLACK));


                taxHN.setAlignment(1);
                taxHN.setSpacingAfter(4.5f);
                document.add(taxHN);

                PdfPTable upperMainTaxtable = new PdfPTable(1);
                upperMainTaxtable.setWidthPercentage(100);
                defaultCell = upperMainTaxtable.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);

                upperMainTaxtable.getDefaultCell().setBorder(13);

                Chunk seperator = new Chunk(new VerticalPositionMark());
                Phrase phrase = new Phrase();
                // Plain strings take the Phrase's default font, not cellFont as in the two-rate
                // branch.
                phrase.add("Invoice No." + invoiceNo);
                phrase.add(seperator);
                phrase.add("Dated." + invoiceDate);
                upperMainTaxtable.addCell(phrase);


                addBorderedCell(String.valueOf(companyName4), upperMainTaxtable, 2, true, 0, cellFont);
                addBorderedCell(String.valueOf(getCompanyAddress()), upperMainTaxtable, 2, false, 0, cellFont);
                addBorderedCell(String.valueOf(placeOfSupply), upperMainTaxtable, 2, true, 0, cellFont);
                addBorderedCell(buildAddress(buyerAddress, buyerState, buyerStateCode, buyerGstin), upperMainTaxtable, 2, false, 0, cellFont);


                try {
                    document.add(upperMainTaxtable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                // Each item adds five cells in column order: title, taxable value, getAddress,
                // getCity, getState. All of them use cellFont whatever their length, and there is
                // no "e+" fallback.
                for (int i = 0; i < discountItems.size(); i++) {

                    RecordItem taxdiffn = discountItems.get(i);
                    addCell(taxdiffn.getTitle(), taxationTable, 0, false, cellFont);

                    String mtaxablevalue = formatAmount(Float.parseFloat(String.valueOf(taxdiffn.getSubtitle())));
                    String mintegrated_tax = formatAmount(Float.parseFloat(String.valueOf(taxdiffn.getCity())));
                    String mstate_tax = formatAmount(Float.parseFloat(String.valueOf(taxdiffn.getState())));

                    String taxableAmount="";
                    String integratedTaxAmount="";
                    String stateTaxAmount="";

                    if (AppUtils.containsDecimal(mtaxablevalue)){
                         taxableAmount = AppUtils.formatDecimalAmount(mtaxablevalue);
                    }else {
                        taxableAmount = AppUtils.formatIntegerAmount(mtaxablevalue);
                    }

                    if (AppUtils.containsDecimal(mintegrated_tax)){
                        integratedTaxAmount = AppUtils.formatDecimalAmount(mintegrated_tax);
                    }else {
                        integratedTaxAmount = AppUtils.formatIntegerAmount(mintegrated_tax);
                    }

                    if (AppUtils.containsDecimal(mstate_tax)){
                        stateTaxAmount = AppUtils.formatDecimalAmount(mstate_tax);
                    }else {
                        stateTaxAmount = AppUtils.formatIntegerAmount(mstate_tax);
                    }



                    addCell(taxableAmount, taxationTable, 1, false, cellFont);
                    addCell(taxdiffn.getAddress(), taxationTable, 1, false, cellFont);

                    addCell(integratedTaxAmount, taxationTable, 1, false, cellFont);
                    addCell(stateTaxAmount, taxationTable, 1, false, cellFont);

                }

                try {
                    document.add(taxationTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                // The totals row needs five cells. The empty cell added after the grand total
                // holds the rate column empty.
                PdfPTable grossTaxTableMain = new PdfPTable(5);
                grossTaxTableMain.setWidthPercentage(100);
                defaultCell = grossTaxTableMain.getDefaultCell();
                defaultCell.setPaddingRight(5);
                defaultCell.setHorizontalAlignment(2);
                defaultCell.setVerticalAlignment(1);
                try {
                    grossTaxTableMain.setWidths(new int[]{30, 30, 15, 25, 25});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                grossTaxTableMain.setHorizontalAlignment(6);
                addBorderedCell("Total", grossTaxTableMain, 1, true, 1, cellFont);

                String taxableTotalText = String.valueOf(grandTotal4);
                String cessTotalText = String.valueOf(cessTotal);

                String taxableTotalAmount = "";
                String cessTotalAmount = "";


                if (AppUtils.containsDecimal(taxableTotalText)){
                    taxableTotalAmount = AppUtils.formatDecimalAmount(taxableTotalText);
                }else {
                    taxableTotalAmount = AppUtils.formatIntegerAmount(taxableTotalText);
                }

                if (AppUtils.containsDecimal(cessTotalText)){
                    cessTotalAmount = AppUtils.formatDecimalAmount(cessTotalText);
                }else {
                    cessTotalAmount = AppUtils.formatIntegerAmount(cessTotalText);
                }



                addBorderedCell(taxableTotalAmount, grossTaxTableMain, 1, true, 1, cellFont);
                grossTaxTableMain.addCell("");
                addBorderedCell(cessTotalAmount, grossTaxTableMain, 1, true, 1, cellFont);
                addBorderedCell(cessTotalAmount, grossTaxTableMain, 1, true, 1, cellFont);


                try {
                    document.add(grossTaxTableMain);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                spacerTable = new PdfPTable(1);
                spacerTable.setWidthPercentage(100);
                spacerTable.getDefaultCell().setBorder(12);
                for (int i = 0; i < remainingRows; i++) {
                    addBorderedCell(" ", spacerTable, 0, false, 0, cellFont);

                }

            }

            if (taxTypeID == 0) {
                PdfPTable taxationTable = new PdfPTable(2);
                defaultCell = taxationTable.getDefaultCell();
                taxationTable.setWidthPercentage(100);
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);
                Font fontTax = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);

                try {
                    // Relative widths of 80:40 give the HSN column two thirds of the table width.
                    taxationTable.setWidths(new int[]{80, 40});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPCell hsn = new PdfPCell(new Phrase("HSN/SAC", fontTax));
                hsn.setHorizontalAlignment(1);
                hsn.setRowspan(2);
                taxationTable.addCell(hsn);


                PdfPCell totalTaxamnt = new PdfPCell(new Phrase("Total Tax Amount", fontTax));
                totalTaxamnt.setHorizontalAlignment(1);
                totalTaxamnt.setRowspan(2);
                taxationTable.addCell(totalTaxamnt);


                taxationTable.getDefaultCell().setBorder(12);

                int pp = discountItems.size();
                AppUtils.logDebug("in multi pagews length of the narr ccontent:: " + (narration != null ? narration.length() : 0));
                // Blank rows left on the page after the items (and the narration, if any)
                if (narration != null && !narration.equals("")) {
                    remainingRows = 28 - (pp + 5);
                } else {
                    remainingRows = 28 - (pp + 2);
                }

                int groups = groupCount;
                buildDeclarationSectionAlt(hasBankDetails ? 2 : 1);


                PdfPTable newBillFooter = new PdfPTable(2);
                newBillFooter.setWidthPercentage(100);
                defaultCell = newBillFooter.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);
                try {
                    newBillFooter.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable customerSealCell = new PdfPTable(1);
                customerSealCell.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                customerSealCell.getDefaultCell().setHorizontalAlignment(0);
                customerSealCell.addCell(new Paragraph("Customer's Seals and singnature ", cellFont));

                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(5);
                signatureTable.getDefaultCell().setPaddingBottom(4);
                signatureTable.addCell(new Paragraph("for " + String.valueOf(companyName4), new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));
                signatureTable.addCell(wrapWithNewlines(""));
                signatureTable.addCell(new Paragraph("Authorised Signatory", cellFont));
                newBillFooter.addCell(customerSealCell);
                newBillFooter.addCell(signatureTable);


                try {
                    document.add(newBillFooter);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                Paragraph footer = new Paragraph("This is a computer Generated Invoice", cellFont);
                footer.setAlignment(1);
                try {
                    document.add(footer);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                document.newPage();
                document.resetPageCount();
                float ch = document.topMargin();
                Paragraph taxHN = new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.BLACK));


                taxHN.setAlignment(1);
                taxHN.setSpacingAfter(4.5f);
                document.add(taxHN);
                PdfPTable upperMainTaxtable = new PdfPTable(1);
                upperMainTaxtable.setWidthPercentage(100);
                defaultCell = upperMainTaxtable.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);

                upperMainTaxtable.getDefaultCell().setBorder(13);

                Chunk seperator = new Chunk(new VerticalPositionMark());
                Phrase phrase = new Phrase();
                phrase.add("Invoice No." + invoiceNo);
                phrase.add(seperator);
                phrase.add("Dated." + invoiceDate);
                upperMainTaxtable.addCell(phrase);


                addBorderedCell(String.valueOf(companyName4), upperMainTaxtable, 2, true, 0, cellFont);
                addBorderedCell(String.valueOf(getCompanyAddress()), upperMainTaxtable, 2, false, 0, cellFont);
                addBorderedCell(String.valueOf(placeOfSupply), upperMainTaxtable, 2, true, 0, cellFont);
                addBorderedCell(String.valueOf(buildAddress(buyerAddress, buyerState, buyerStateCode, buyerGstin)), upperMainTaxtable, 2, false, 0, cellFont);


                try {
                    document.add(upperMainTaxtable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                // Each item adds two cells, title and tax value, matching the two columns.
                for (int i = 0; i < discountItems.size(); i++) {

                    RecordItem taxhsn = discountItems.get(i);
                    addCell(taxhsn.getTitle(), taxationTable, 0, false, cellFont);

                    String mTaxValue=formatAmount(Float.parseFloat(String.valueOf(taxhsn.getSubtitle())));
                    AppUtils.logDebug("taxhsn.get_mValue1() "+taxhsn.getSubtitle());

                    if (AppUtils.containsDecimal(mTaxValue)){
                        mTaxValue = AppUtils.formatDecimalAmount(mTaxValue);
                    }else {
                        mTaxValue = AppUtils.formatIntegerAmount(mTaxValue);
                    }



                    addCell(mTaxValue, taxationTable, 1, false, cellFont);

                    }

                try {
                    document.add(taxationTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }


                AppUtils.logDebug("the function tablle  will excuted:: " + taxationTable);


                // These are the same widths as the analysis table, so the total sits under the tax
                // column.
                PdfPTable grossTaxTableMain = new PdfPTable(2);
                grossTaxTableMain.setWidthPercentage(100);
                defaultCell = grossTaxTableMain.getDefaultCell();
                defaultCell.setPaddingRight(5);
                defaultCell.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(1);
                try {
                    grossTaxTableMain.setWidths(new int[]{80, 40});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                grossTaxTableMain.setHorizontalAlignment(6);

                addBorderedCell("Total", grossTaxTableMain, 1, true, 1, cellFont);

                String grandtotal = String.valueOf(grandTotal4);
                String grandTotalAmount = "";

                if (AppUtils.containsDecimal(grandtotal)){
                    grandTotalAmount = AppUtils.formatDecimalAmount(grandtotal);
                }else {
                    grandTotalAmount = AppUtils.formatIntegerAmount(grandtotal);
                }

                addBorderedCell(grandTotalAmount, grossTaxTableMain, 1, true, 1, cellFont);

                try {
                    document.add(grossTaxTableMain);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                spacerTable = new PdfPTable(1);
                spacerTable.setWidthPercentage(100);
                spacerTable.getDefaultCell().setBorder(12);

                for (int i = 0; i < remainingRows; i++) {
                    addBorderedCell(" ", spacerTable, 0, false, 0, cellFont);
                }

            }
        }

        /**
         * Adds the tax summary for one tax layout to the document. taxType 2 builds seven columns
         * (central plus state tax) from chargeItems, 1 builds five columns (integrated tax) from
         * discountItems, and 0 builds two columns from discountItems. Any other value adds
         * nothing. Each branch also leaves bankTable holding its blank filler rows, and it is not
         * added to the document here.
         */
        private void buildTaxTable2(int taxType) {

            switch (taxType) {
                case 2: {
                    PdfPTable table = new PdfPTable(7);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(1);

                    Font body = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                    try {
                        // Relative widths: 28+25+15+20+15+20+30 = 153, so the taxable column gets
                        // 25/153, about 16% of the full width. The array length must equal the
                        // table's 7 columns, or setWidths throws DocumentException and the default
                        // equal widths stay.
                        table.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    // The header takes two rows. HSN, Taxable Value and Total Tax span both rows,
                    // while Central Tax and State Tax each span two columns, for 7 grid columns.
                    // The four cells at the end of the header fill the second row under those two
                    // spans, so their order must stay Rate, Amount, Rate, Amount.
                    PdfPCell cellHSN = new PdfPCell(new Phrase("HSN/SAC", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setRowspan(2);
                    table.addCell(cellHSN);

                    cellHSN = new PdfPCell(new Phrase("Taxable Value", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setRowspan(2);
                    table.addCell(cellHSN);

                    cellHSN = new PdfPCell(new Phrase("Central Tax", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setColspan(2);
                    table.addCell(cellHSN);

                    cellHSN = new PdfPCell(new Phrase("State Tax", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setColspan(2);
                    table.addCell(cellHSN);

                    cellHSN = new PdfPCell(new Phrase("Total Tax Amount", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setRowspan(2);
                    table.addCell(cellHSN);

                    table.setWidthPercentage(100f);
                    table.addCell(new Paragraph("Rate", body));
                    table.addCell(new Paragraph("Amount", body));

                    table.addCell(new Paragraph("Rate", body));
                    table.addCell(new Paragraph("Amount", body));

                    // This border change comes after the header so the header cells keep full
                    // borders. Item cells added through the default cell from here on get only
                    // left and right lines, which gives continuous columns with no rule between
                    // rows.
                    table.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);

                    int rows = chargeItems.size();

                    AppUtils.logDebug("narration length::" + (narration != null ? narration.length() : 0));
                    // With 3 items and no narration, 8 - (3 + 2) = 3 filler rows; with a
                    // narration, 8 - (3 + 5) = 0. A zero or negative result adds no filler rows,
                    // because the loop that uses it never runs.
                    String narrationCap = narration;
                    // blank rows left on the page after the items and the narration
                    if (narrationCap != null && !narrationCap.equals(""))
                        blankLineCount = 8 - (rows + 5);
                    else
                        blankLineCount = 8 - (rows + 2);

                    AppUtils.logDebug("total lines coun with narrationt:: " + blankLineCount);

                    int rowHeight = extraRows;
                    for (int i = 0; i < chargeItems.size(); i++) {
                        if (i == 6) {
                            // close the current page with the signature block and start a continuation page
                            buildDeclarationSectionAlt(hasBankDetails ? 2 : 1);
                            PdfPTable declTable = new PdfPTable(2);
                            declTable.setWidthPercentage(100.0f);
                            defaultCell = declTable.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                            defaultCell.setVerticalAlignment(2);
                            try {
                                declTable.setWidths(new int[]{50, 50});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                            PdfPTable span1 = new PdfPTable(1);
                            span1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            span1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                            span1.addCell(new Paragraph("Customer's Seal and Signature:", cellFont));

                            signatureTable = new PdfPTable(1);
                            signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                            signatureTable.getDefaultCell().setPaddingRight(5);
                            signatureTable.getDefaultCell().setPaddingBottom(4);

                            Font smallBold = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                            signatureTable.addCell(new Paragraph("for " + companyName4, smallBold));
                            signatureTable.addCell(wrapWithNewlines(""));
                            signatureTable.addCell(new Paragraph("Authorised Signatory", cellFont));

                            declTable.addCell(span1);
                            declTable.addCell(signatureTable);

                            try {
                                document.add(declTable);
                            } catch (DocumentException e
                                    ) {
                                e.printStackTrace();
                            }

                            Paragraph ps = new Paragraph("This is a computer Generated Invoice", cellFont);
                            ps.setAlignment(Element.ALIGN_CENTER);

                            try {
                                document.add(ps);
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                            // Everything added after newPage lands on the next page, so the
                            // declaration and footer line must be added before it and the repeated
                            // header after it.
                            document.newPage();

                            PdfPTable header1 = new PdfPTable(1);
                            header1.setWidthPercentage(100.0f);
                            defaultCell = header1.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                            defaultCell.setVerticalAlignment(2);
                            header1.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.TOP + Rectangle.RIGHT);

                            // The VerticalPositionMark chunk acts as glue, pushing the invoice
                            // number to the left edge and the date to the right edge of the same
                            // line.
                            Chunk glue = new Chunk(new VerticalPositionMark());
                            Phrase phrase = new Phrase();
                            phrase.add("Invoice No." + invoiceNo);
                            phrase.add(glue);
                            phrase.add("Dated." + invoiceDate);
                            header1.addCell(phrase);

                            addBorderedCell(String.valueOf(companyName4), header1, Rectangle.BOTTOM, true, 0, cellFont);
                            addBorderedCell(String.valueOf(getCompanyAddress()), header1, Rectangle.BOTTOM, false, 0, cellFont);

                            // In this layout the second bold row of the continuation header shows
                            // buyerName. The integrated and single-column layouts show
                            // placeOfSupply there.
                            addBorderedCell(String.valueOf(buyerName), header1, Rectangle.BOTTOM, true, 0, cellFont);
                            addBorderedCell(String.valueOf(buildAddress(buyerAddress, buyerState, buyerStateCode, buyerGstin)), header1, Rectangle.BOTTOM, false, 0, cellFont);

                            try {
                                document.add(header1);
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                        } else {
                            RecordItem record = chargeItems.get(i);

                            addCell(record.getTitle(), table, Rectangle.NO_BORDER, false, cellFont);

                            // getSubtitle goes through String.valueOf before parsing, so a null
                            // becomes "null" and Float.parseFloat throws NumberFormatException,
                            // which nothing here catches. Parsing through float keeps about seven
                            // significant digits. For example, 123456789.5 becomes 1.23456792E8.
                            String mtaxableValue = formatAmount(Float.parseFloat(String.valueOf(record.getSubtitle())));
                            // When the formatted text holds an exponent ("e+"), the raw subtitle
                            // text is used instead, so the cell shows plain digits.
                            if (mtaxableValue.contains("e+")) {
                                mtaxableValue = String.valueOf(record.getSubtitle());
                            }
                            AppUtils.logDebug("taxable value is ::" + record.getSubtitle());
                            mtaxableValue = AppUtils.containsDecimal(mtaxableValue) ? AppUtils.formatDecimalAmount(mtaxableValue) : AppUtils.formatIntegerAmount(mtaxableValue);
                            int taxableValueLength = mtaxableValue != null ? mtaxableValue.length() : 0;
                            // Font tiers by text length: up to 15 characters uses cellFont, 16 to
                            // 19 uses cellFontLarge, and longer uses cellFontSmall. For example, a
                            // 17-character amount takes the middle tier. The single & evaluates
                            // both int comparisons, which has no side effect here.
                            if (taxableValueLength <= 15)
                                addCell(mtaxableValue, table, 1, false, cellFont);
                            else if ((taxableValueLength >= 16) & (taxableValueLength <= 19)) {
                                addPhraseCell(mtaxableValue, table, 1, false, cellFontLarge);
                            } else {
                                addPhraseCell(mtaxableValue, table, 1, false, cellFontSmall);
                            }

                            // Cells must be added in exactly this order: title, taxable value,
                            // central rate (address), central amount (city), state rate
                            // (state), state amount (zip code), total tax (country), as
                            // buildItemList fills them. PdfPTable fills left to right and starts
                            // a new row after every 7 cells.
                            addCell(record.getAddress(), table, 1, false, cellFont);

                            String cgstValue = formatAmount(Float.parseFloat(String.valueOf(record.getCity())));
                            String sgstValue = formatAmount(Float.parseFloat(String.valueOf(record.getStateTaxAmount())));
                            String mTaxAmount = formatAmount(Float.parseFloat(String.valueOf(record.getCountry())));
                            AppUtils.logDebug("cn cgst cetral tax value is ::" + record.getCity());
                            AppUtils.logDebug("cn sgst stae tax value is ::" + record.getStateTaxAmount());
                            AppUtils.logDebug("cn total value is ::" + record.getCountry());

                            // Same exponent fallback as the taxable value, applied to each amount
                            // separately.
                            if (cgstValue.contains("e+"))
                                cgstValue = String.valueOf(record.getCity());
                            if (sgstValue.contains("e+"))
                                sgstValue = String.valueOf(record.getStateTaxAmount());

                            if (mTaxAmount.contains("e+"))
                                mTaxAmount = String.valueOf(record.getCountry());

                            cgstValue = AppUtils.containsDecimal(cgstValue) ? AppUtils.formatDecimalAmount(cgstValue) : AppUtils.formatIntegerAmount(cgstValue);
                            sgstValue = AppUtils.containsDecimal(sgstValue) ? AppUtils.formatDecimalAmount(sgstValue) : AppUtils.formatIntegerAmount(sgstValue);
                            mTaxAmount = AppUtils.containsDecimal(mTaxAmount) ? AppUtils.formatDecimalAmount(mTaxAmount) : AppUtils.formatIntegerAmount(mTaxAmount);

                            int centalTaxLenght = cgstValue != null ? cgstValue.length() : 0;
                            int stateTAxLength = sgstValue != null ? sgstValue.length() : 0;
                            int totalTaxLength = mTaxAmount != null ? mTaxAmount.length() : 0;

                            // Tax amount columns switch fonts at 12 and 16 characters instead of
                            // 15 and 19. The total tax column below uses 18 and 24, with
                            // amountFontSmall for the middle tier and amountFont for the
                            // longest.
                            if (centalTaxLenght <= 12)
                                addCell(cgstValue, table, 1, false, cellFont);
                            else if ((centalTaxLenght >= 13) & (centalTaxLenght <= 16)) {
                                addPhraseCell(cgstValue, table, 1, false, cellFontLarge);
                            } else
                                addPhraseCell(cgstValue, table, 1, false, cellFontSmall);

                            addCell(record.getState(), table, 1, false, cellFont);

                            if (stateTAxLength <= 12)
                                addCell(sgstValue, table, 1, false, cellFont);
                            else if ((stateTAxLength >= 13) & (stateTAxLength <= 16)) {
                                addPhraseCell(sgstValue, table, 1, false, cellFontLarge);
                            } else
                                addPhraseCell(sgstValue, table, 1, false, cellFontSmall);

                            if (totalTaxLength <= 18)
                                addCell(mTaxAmount, table, 1, false, cellFont);
                            else if ((totalTaxLength >= 19) & (totalTaxLength <= 24)) {
                                addPhraseCell(mTaxAmount, table, 1, false, amountFontSmall);
                            } else
                                addPhraseCell(mTaxAmount, table, 1, false, amountFont);
                        }
                    }

                    try {
                        document.add(table);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    // The totals table repeats the item table's column count and widths so each
                    // total sits under its column.
                    PdfPTable t = new PdfPTable(7);
                    t.setWidthPercentage(100.0f);
                    defaultCell = t.getDefaultCell();
                    defaultCell.setPaddingRight(5f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(1);
                    try {
                        t.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    t.setHorizontalAlignment(6);
                    addBorderedCell("Total", t, 1, true, 1, cellFont);

                    // Column sources: taxable from taxableTotal, both central and state from
                    // centralTaxSum (the halves are equal), total tax from centralTaxTotal.
                    // String.valueOf on a BigDecimal uses toString, which can give exponent
                    // notation such as 1E+3 for some scales, and a null total prints as "null".
                    String taxableTotalText = String.valueOf(taxableTotal);
                    String centralTaxText = String.valueOf(centralTaxSum);
                    String taxTotalText = String.valueOf(centralTaxTotal);
                    taxableTotalText = AppUtils.containsDecimal(taxableTotalText) ? AppUtils.formatDecimalAmount(taxableTotalText) : AppUtils.formatIntegerAmount(taxableTotalText);
                    centralTaxText = AppUtils.containsDecimal(centralTaxText) ? AppUtils.formatDecimalAmount(centralTaxText) : AppUtils.formatIntegerAmount(centralTaxText);
                    taxTotalText = AppUtils.containsDecimal(taxTotalText) ? AppUtils.formatDecimalAmount(taxTotalText) : AppUtils.formatIntegerAmount(taxTotalText);

                    int txnal = taxableTotalText != null ? taxableTotalText.length() : 0;
                    if (txnal <= 12)
                        addBorderedCell(taxableTotalText, t, 1, true, 1, cellFont);
                    else if (txnal >= 13 && txnal <= 16)
                        addAlignedCell(taxableTotalText, t, 1, true, 1, amountFontMedium);
                    else
                        addAlignedCell(taxableTotalText, t, 1, true, 1, amountFont);
                    // The empty cells fill the two Rate columns, so each amount lands under its
                    // Amount header and the row totals 7 cells.
                    t.addCell("");

                    // central and state tax share the same total
                    int cgstLenght = centralTaxText != null ? centralTaxText.length() : 0;
                    if (cgstLenght <= 12)
                        addBorderedCell(centralTaxText, t, 1, true, 1, cellFont);
                    else if (cgstLenght >= 13 && cgstLenght <= 16)
                        addAlignedCell(centralTaxText, t, 1, true, 1, amountFontMedium);
                    else
                        addAlignedCell(centralTaxText, t, 1, true, 1, amountFont);
                    t.addCell("");

                    int sgstLength = centralTaxText != null ? centralTaxText.length() : 0;
                    if (sgstLength <= 12)
                        addBorderedCell(centralTaxText, t, 1, true, 1, cellFont);
                    else if (sgstLength >= 13 && sgstLength <= 16)
                        addAlignedCell(centralTaxText, t, 1, true, 1, amountFontMedium);
                    else
                        addAlignedCell(centralTaxText, t, 1, true, 1, amountFont);

                    int txamount = taxTotalText != null ? taxTotalText.length() : 0;
                    if (txamount <= 18)
                        addBorderedCell(taxTotalText, t, 1, true, 1, cellFont);
                    else if (txamount >= 19 && txamount <= 24)
                        addAlignedCell(taxTotalText, t, 1, true, 1, amountFontSmall);
                    else
                        addAlignedCell(taxTotalText, t, 1, true, 1, amountFontTiny);

                    try {
                        document.add(t);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    // The filler rows carry only left and right borders, so they extend the
                    // table's side lines. The table is only built here; the caller has to add it
                    // to the document.
                    bankTable = new PdfPTable(1);
                    bankTable.setWidthPercentage(100.0f);
                    bankTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                    for (int i = 0; i < blankLineCount; i++) {
                        addBorderedCell(" ", bankTable, 0, false, 0, cellFont);
                    }
                    break;
                }
                case 1: {
                    // Five columns: HSN, taxable value, integrated rate, integrated amount, total
                    // tax. Widths 30+30+15+25+25 = 125, so the rate column gets 12%.
                    PdfPTable table = new PdfPTable(5);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(1);

                    Font body = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                    try {
                        table.setWidths(new int[]{30, 30, 15, 25, 25});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    // HSN, Taxable Value and Total Tax span two rows and Integrated Tax spans two
                    // columns. The Rate and Amount cells below fill the second row under that
                    // span.
                    PdfPCell cellHSN = new PdfPCell(new Phrase("HSN/SAC", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setRowspan(2);
                    table.addCell(cellHSN);

                    cellHSN = new PdfPCell(new Phrase("Taxable Value", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setRowspan(2);
                    table.addCell(cellHSN);

                    cellHSN = new PdfPCell(new Phrase("Integrated Tax", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setColspan(2);
                    table.addCell(cellHSN);

                    cellHSN = new PdfPCell(new Phrase("Total Tax Amount", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setRowspan(2);
                    table.addCell(cellHSN);

                    table.setWidthPercentage(100f);
                    table.addCell(new Paragraph("Rate", body));
                    table.addCell(new Paragraph("Amount", body));

                    table.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);

                    // In this branch pageNumber holds the count of blank filler rows, using the
                    // same 8-row budget as the central and state layout.
                    int rows = discountItems.size();

                    String narrationCap = narration;

                    if (narrationCap != null && !narrationCap.equals(""))
                        pageNumber = 8 - (rows + 5);
                    else
                        pageNumber = 8 - (rows + 2);

                    int rowHeight = extraRows;
                    for (int i = 0; i < discountItems.size(); i++) {
                        if (i == 6) {
                            // close the current page with the signature block and start a continuation page
                            buildDeclarationSectionAlt(hasBankDetails ? 2 : 1);
                            PdfPTable declTable = new PdfPTable(2);
                            declTable.setWidthPercentage(100.0f);
                            defaultCell = declTable.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                            defaultCell.setVerticalAlignment(2);
                            try {
                                declTable.setWidths(new int[]{50, 50});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                            PdfPTable span1 = new PdfPTable(1);
                            span1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            span1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                            span1.addCell(new Paragraph("Customer's Seal and Signature:", cellFont));

                            signatureTable = new PdfPTable(1);
                            signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                            signatureTable.getDefaultCell().setPaddingRight(5);
                            signatureTable.getDefaultCell().setPaddingBottom(4);

                            Font smallBold = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                            signatureTable.addCell(new Paragraph("for " + companyName4, smallBold));
                            signatureTable.addCell(wrapWithNewlines(""));
                            signatureTable.addCell(new Paragraph("Authorised Signatory", cellFont));

                            declTable.addCell(span1);
                            declTable.addCell(signatureTable);

                            try {
                                document.add(declTable);
                            } catch (DocumentException e
                                    ) {
                                e.printStackTrace();
                            }

                            Paragraph ps = new Paragraph("This is a computer Generated Invoice", cellFont);
                            ps.setAlignment(Element.ALIGN_CENTER);

                            try {
                                document.add(ps);
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                            document.newPage();

                            PdfPTable header1 = new PdfPTable(1);
                            header1.setWidthPercentage(100.0f);
                            defaultCell = header1.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                            defaultCell.setVerticalAlignment(2);
                            header1.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.TOP + Rectangle.RIGHT);

                            Chunk glue = new Chunk(new VerticalPositionMark());
                            Phrase phrase = new Phrase();
                            phrase.add("Invoice No." + invoiceNo);
                            phrase.add(glue);
                            phrase.add("Dated." + invoiceDate);
                            header1.addCell(phrase);

                            addBorderedCell(String.valueOf(companyName4), header1, Rectangle.BOTTOM, true, 0, cellFont);
                            addBorderedCell(String.valueOf(getCompanyAddress()), header1, Rectangle.BOTTOM, false, 0, cellFont);
                            addBorderedCell(String.valueOf(placeOfSupply), header1, Rectangle.BOTTOM, true, 0, cellFont);
                            addBorderedCell(String.valueOf(buildAddress(buyerAddress, buyerState, buyerStateCode, buyerGstin)), header1, Rectangle.BOTTOM, false, 0, cellFont);

                            try {
                                document.add(header1);
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                        } else {
                            RecordItem record = discountItems.get(i);

                            addCell(record.getTitle(), table, Rectangle.NO_BORDER, false, cellFont);

                            // Unlike the seven-column layout, values are parsed without
                            // String.valueOf. A null getter result makes Float.parseFloat throw
                            // NullPointerException, and non-numeric text makes it throw
                            // NumberFormatException. There is also no exponent fallback and no
                            // font tiering, so every amount uses cellFont.
                            String mtaxableValue = formatAmount(Float.parseFloat(record.getSubtitle()));
                            String cgstValue = formatAmount(Float.parseFloat(record.getCity()));
                            String sgstValue = formatAmount(Float.parseFloat(record.getState()));

                            mtaxableValue = AppUtils.containsDecimal(mtaxableValue) ? AppUtils.formatDecimalAmount(mtaxableValue) : AppUtils.formatIntegerAmount(mtaxableValue);
                            cgstValue = AppUtils.containsDecimal(cgstValue) ? AppUtils.formatDecimalAmount(cgstValue) : AppUtils.formatIntegerAmount(cgstValue);
                            sgstValue = AppUtils.containsDecimal(sgstValue) ? AppUtils.formatDecimalAmount(sgstValue) : AppUtils.formatIntegerAmount(sgstValue);
                            // Row order: title, taxable (subtitle), rate (address), integrated
                            // amount (city), total tax (state), five cells per row.
                            addCell(mtaxableValue, table, 1, false, cellFont);
                            addCell(record.getAddress(), table, 1, false, cellFont);
                            addCell(cgstValue, table, 1, false, cellFont);
                            addCell(sgstValue, table, 1, false, cellFont);
                        }
                    }

                    try {
                        document.add(table);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    PdfPTable t = new PdfPTable(5);
                    t.setWidthPercentage(100.0f);
                    defaultCell = t.getDefaultCell();
                    defaultCell.setPaddingRight(5f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(1);
                    try {
                        t.setWidths(new int[]{30, 30, 15, 25, 25});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    t.setHorizontalAlignment(6);
                    addBorderedCell("Total", t, 1, true, 1, cellFont);

                    // The taxable total comes from grandTotal4. cessTotal fills both the
                    // integrated amount and the total tax cells, and the empty cell before them
                    // fills the Rate column.
                    String taxableTotalText = String.valueOf(grandTotal4);
                    String cessTotalText = String.valueOf(cessTotal);
                    taxableTotalText = AppUtils.containsDecimal(taxableTotalText) ? AppUtils.formatDecimalAmount(taxableTotalText) : AppUtils.formatIntegerAmount(taxableTotalText);
                    cessTotalText = AppUtils.containsDecimal(cessTotalText) ? AppUtils.formatDecimalAmount(cessTotalText) : AppUtils.formatIntegerAmount(cessTotalText);

                    addBorderedCell(taxableTotalText, t, 1, true, 1, cellFont);

                    t.addCell("");

                    addBorderedCell(cessTotalText, t, 1, true, 1, cellFont);
                    addBorderedCell(cessTotalText, t, 1, true, 1, cellFont);

                    try {
                        document.add(t);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    bankTable = new PdfPTable(1);
                    bankTable.setWidthPercentage(100.0f);
                    bankTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                    for (int i = 0; i < pageNumber; i++) {
                        addBorderedCell(" ", bankTable, 0, false, 0, cellFont);
                    }
                    break;
                }
                case 0: {
                    // Two columns with relative widths 80 and 40, so the HSN column gets two
                    // thirds of the width.
                    PdfPTable table = new PdfPTable(2);
                    defaultCell = table.getDefaultCell();
                    table.setWidthPercentage(100.0f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(1);

                    Font header = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                    try {
                        table.setWidths(new int[]{80, 40});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    // Both header cells span two rows, which fills the second header row
                    // completely, so no sub-header cells follow.
                    PdfPCell cellHSN = new PdfPCell(new Phrase("HSN/SAC", header));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setRowspan(2);
                    table.addCell(cellHSN);

                    cellHSN = new PdfPCell(new Phrase("Total Tax Amount single", header));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setRowspan(2);
                    table.addCell(cellHSN);

                    table.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);

                    int rows = discountItems.size();
                    String narrationCap = narration;
                    // This layout reserves more lines: with 2 items and a narration, 8 - (2 + 6) =
                    // 0 filler rows; without one, 8 - (2 + 4) = 2.
                    if (narrationCap != null && !narrationCap.equals(""))
                        pageNumber = 8 - (rows + 6);
                    else
                        pageNumber = 8 - (rows + 4);

                    int rowHeight = extraRows;
                    for (int i = 0; i < discountItems.size(); i++) {
                        if (i == 6) {
                            // close the current page with the signature block and start a continuation page
                            buildDeclarationSectionAlt(hasBankDetails ? 2 : 1);
                            PdfPTable declTable = new PdfPTable(2);
                            declTable.setWidthPercentage(100.0f);
                            defaultCell = declTable.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                            defaultCell.setVerticalAlignment(2);
                            try {
                                declTable.setWidths(new int[]{50, 50});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                            PdfPTable span1 = new PdfPTable(1);
                            span1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            span1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                            span1.addCell(new Paragraph("Customer's Seal and Signature:", cellFont));

                            signatureTable = new PdfPTable(1);
                            signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                            signatureTable.getDefaultCell().setPaddingRight(5);
                            signatureTable.getDefaultCell().setPaddingBottom(4);

                            Font smallBold = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                            signatureTable.addCell(new Paragraph("for " + companyName4, smallBold));
                            signatureTable.addCell(wrapWithNewlines(""));
                            signatureTable.addCell(new Paragraph("Authorised Signatory", cellFont));

                            declTable.addCell(span1);
                            declTable.addCell(signatureTable);

                            try {
                                document.add(declTable);
                            } catch (DocumentException e
                                    ) {
                                e.printStackTrace();
                            }

                            Paragraph ps = new Paragraph("This is a computer Generated Invoice", cellFont);
                            ps.setAlignment(Element.ALIGN_CENTER);

                            try {
                                document.add(ps);
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                            document.newPage();

                            PdfPTable header1 = new PdfPTable(1);
                            header1.setWidthPercentage(100.0f);
                            defaultCell = header1.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                            defaultCell.setVerticalAlignment(2);
                            header1.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.TOP + Rectangle.RIGHT);

                            Chunk glue = new Chunk(new VerticalPositionMark());
                            Phrase phrase = new Phrase();
                            phrase.add("Invoice No." + invoiceNo);
                            phrase.add(glue);
                            phrase.add("Dated." + invoiceDate);
                            header1.addCell(phrase);

                            addBorderedCell(String.valueOf(companyName4), header1, Rectangle.BOTTOM, true, 0, cellFont);
                            addBorderedCell(String.valueOf(getCompanyAddress()), header1, Rectangle.BOTTOM, false, 0, cellFont);
                            addBorderedCell(String.valueOf(placeOfSupply), header1, Rectangle.BOTTOM, true, 0, cellFont);
                            addBorderedCell(String.valueOf(buildAddress(buyerAddress, buyerState, buyerStateCode, buyerGstin)), header1, Rectangle.BOTTOM, false, 0, cellFont);

                            try {
                                document.add(header1);
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                        } else {
                            RecordItem record = discountItems.get(i);

                            // Each row holds two cells, the title and the formatted subtitle
                            // amount.
                            addCell(record.getTitle(), table, Rectangle.NO_BORDER, false, cellFont);

                            String mtaxableValue = formatAmount(Float.parseFloat(String.valueOf(record.getSubtitle())));
                            mtaxableValue = AppUtils.containsDecimal(mtaxableValue) ? AppUtils.formatDecimalAmount(mtaxableValue) : AppUtils.formatIntegerAmount(mtaxableValue);

                            addCell(mtaxableValue, table, 1, false, cellFont);
                        }
                    }

                    try {
                        document.add(table);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    PdfPTable t = new PdfPTable(2);
                    t.setWidthPercentage(100.0f);
                    defaultCell = t.getDefaultCell();
                    defaultCell.setPaddingRight(5f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(1);
                    try {
                        t.setWidths(new int[]{80, 40});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    t.setHorizontalAlignment(6);
                    addBorderedCell("Total", t, 1, true, 1, cellFont);

                    // Only grandTotal4 reaches the page. totalTaxTxt from cgstTotal appears only
                    // in the debug log.
                    String totalTaxTxt = String.valueOf(cgstTotal);
                    String totalTaxble = String.valueOf(grandTotal4);
                    AppUtils.logDebug("tax name is ::" + grandTotal4);
                    String totalTaxAmount = AppUtils.containsDecimal(totalTaxble) ? AppUtils.formatDecimalAmount(totalTaxble) : AppUtils.formatIntegerAmount(totalTaxble);
                    AppUtils.logDebug("Total tax amount is ::" + totalTaxAmount);
                    AppUtils.logDebug("Total tax amount mtaxTTAa is ::" + totalTaxTxt);

                    addBorderedCell(totalTaxAmount, t, 1, true, 1, cellFont);

                    try {
                        document.add(t);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    bankTable = new PdfPTable(1);
                    bankTable.setWidthPercentage(100.0f);
                    bankTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                    for (int i = 0; i < pageNumber; i++) {
                        addBorderedCell(" ", bankTable, 0, false, 0, cellFont);
                    }
                    break;
                }
            }
        }

        /**
         * A pattern of 1 prints the declaration alone. Any other value, including 0 or a negative,
         * puts the bank details beside it.
         */
        private void buildDeclarationSection(int pattern) {
            if (pattern == 1) {

                PdfPTable mainTable = new PdfPTable(1);
                mainTable.setWidthPercentage(100.0F);
                int mainWidths[] = {100};

                // This overwrites the activity's shared defaultCell field, so afterwards it points
                // at this table's default cell, not at any earlier one.
                defaultCell = mainTable.getDefaultCell();
                defaultCell.setPaddingLeft(5.0F);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(0);
                // Default-cell settings only reach cells added after them, so they must stay
                // before the addCell calls. The top edge is left open so the box closes off
                // whatever was added above it.
                mainTable.getDefaultCell().setBorder(Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);

                try {
                    // With one column, a one-entry array cannot mismatch the column count. If it
                    // ever threw, the table would keep equal widths and only the stack trace would
                    // show it.
                    mainTable.setWidths(mainWidths);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable declarationTable = new PdfPTable(1);
                declarationTable.getDefaultCell().setBorder(0);

                Paragraph declaration = new Paragraph();
                declaration.add(new Phrase("Declaration \n", smallFont));
                declaration.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", cellFont));
                declarationTable.addCell(declaration);

                // The inner table has no border, so the outer table's three edges are the only
                // frame drawn.
                mainTable.addCell(declarationTable);

                try {
                    // A failure here is only printed, so the PDF is finished without this section
                    // and nothing tells the caller.
                    document.add(mainTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            } else {
                // Declaration beside the company's bank details

                PdfPTable mainTable = new PdfPTable(1);
                mainTable.setWidthPercentage(100.0F);
                int mainWidths[] = {100};

                defaultCell = mainTable.getDefaultCell();
                defaultCell.setPaddingLeft(5.0F);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(0);
                mainTable.getDefaultCell().setBorder(Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
                Font font = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL,
                        BaseColor.BLACK);
                try {
                    mainTable.setWidths(mainWidths);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable mainColumns = new PdfPTable(2);
                // Negative bottom padding pulls the row up so the nested table sits tighter
                // against the frame.
                mainColumns.getDefaultCell().setPaddingBottom(-0.8F);
                mainColumns.getDefaultCell().setBorder(0);

                Paragraph declaration = new Paragraph();
                declaration.add(new Phrase("Declaration \n", smallFont));
                declaration.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", cellFont));
                mainColumns.addCell(declaration);

                PdfPTable innerColumns = new PdfPTable(2);
                innerColumns.getDefaultCell().setBorder(0);
                innerColumns.getDefaultCell().setPaddingBottom(1.0F);
                // These are relative widths: 42 to 58 of the inner table. For example, 200pt
                // splits into 84pt for the labels and 116pt for the values.
                int columnWidths[] = {42, 58};
                try {
                    innerColumns.setWidths(columnWidths);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                Paragraph nextColumn = new Paragraph();
                nextColumn.add(new Phrase("Company's Bank Details\n", new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL)));
                // The trailing spaces line the colons up by eye. A different font or size will
                // throw them out of line.
                nextColumn.add(new Phrase("Bank Name            :\n", cellFont));
                nextColumn.add(new Phrase("A/C No                   :\n", cellFont));
                nextColumn.add(new Phrase("Branch & IFSCode :\n", cellFont));
                innerColumns.addCell(nextColumn);

                Paragraph lastColumn = new Paragraph();
                // The leading newline skips the header line, so the first detail lines up with
                // "Bank Name" rather than with the heading.
                lastColumn.add("\n");
                lastColumn.add(new Phrase(getBankDetails(), new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                innerColumns.addCell(lastColumn);

                mainColumns.addCell(innerColumns);
                mainTable.addCell(mainColumns);

                try {
                    document.add(mainTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Same layout as buildDeclarationSection, but the bank columns split 38 to 62.
         */
        private void buildDeclarationSectionAlt(int pattern) {

            if (pattern == 1) {

                PdfPTable mainTable = new PdfPTable(1);
                mainTable.setWidthPercentage(100.0F);
                int mainWidths[] = {100};

                defaultCell = mainTable.getDefaultCell();
                defaultCell.setPaddingLeft(5);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(0);
                mainTable.getDefaultCell().setBorder(Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
                Font font = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.BOLD);
                try {
                    mainTable.setWidths(mainWidths);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable declarationTable = new PdfPTable(1);
                declarationTable.getDefaultCell().setBorder(0);

                Paragraph declaration = new Paragraph();
                declaration.add(new Phrase("Declaration \n", smallFont));
                declaration.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", cellFont));
                declarationTable.addCell(declaration);

                mainTable.addCell(declarationTable);

                try {
                    document.add(mainTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            } else {
                // Declaration beside the company's bank details

                PdfPTable mainTable = new PdfPTable(1);
                mainTable.setWidthPercentage(100.0F);
                int mainWidths[] = {100};

                defaultCell = mainTable.getDefaultCell();
                defaultCell.setPaddingLeft(5.0F);
                // Only this variant adds bottom padding to the outer cell, which offsets the
                // negative padding of the two-column row inside it.
                mainTable.getDefaultCell().setPaddingBottom(0.8F);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(0);
                mainTable.getDefaultCell().setBorder(Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
                try {
                    mainTable.setWidths(mainWidths);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable mainColumns = new PdfPTable(2);
                mainColumns.getDefaultCell().setPaddingBottom(-0.8F);
                mainColumns.getDefaultCell().setBorder(0);

                Paragraph declaration = new Paragraph();
                declaration.add(new Phrase("Declaration \n", smallFont));
                declaration.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", cellFont));
                mainColumns.addCell(declaration);

                PdfPTable innerColumns = new PdfPTable(2);
                innerColumns.getDefaultCell().setBorder(0);
                innerColumns.getDefaultCell().setPaddingBottom(1.0F);
                int columnWidths[] = {38, 62};
                try {
                    innerColumns.setWidths(columnWidths);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                Paragraph nextColumn = new Paragraph();
                nextColumn.add(new Phrase("Company's Bank Details \n", cellFont));
                nextColumn.add(new Phrase("Bank Name             :\n", cellFont));
                nextColumn.add(new Phrase("A/C No                   :\n", cellFont));
                nextColumn.add(new Phrase("Branch & IFSCode :\n", cellFont));
                innerColumns.addCell(nextColumn);

                Paragraph lastColumn = new Paragraph();
                lastColumn.add("\n");
                lastColumn.add(new Phrase(getBankDetails(), new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                innerColumns.addCell(lastColumn);

                mainColumns.addCell(innerColumns);
                mainTable.addCell(mainColumns);

                try {
                    document.add(mainTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        }

        // Fills the bill table group by group; each row holds one cell per column, and the
        // discount and rate columns each add one column.
        private void bindPages(int nextInt) throws DocumentException {

            int i = startRow;
            // billTable is replaced on every call, so rows from an earlier page are never reused
            // here.
            billTable = createHeaderTable();
            billTable.getRows(0, fontSize);
            billTable.getLastCompletedRowIndex();
            billTable.getDefaultCell().setRowspan(18);

            // Counts the bill's rows as the screen lists them, as bindTable does, not only the
            // group being drawn.
            int availableRows = items.size();

            // With the default fontSize of 11, a first call (nextInt 0) and 10 bill items, this
            // gives 11 - 14 = -3. The result can be negative.
            extraRows = ((fontSize + nextInt) - (availableRows + 4));

            // 9 pt italic for type "4" details and 8 pt bold for type "1" descriptions. Both are
            // local to this call.
            Font descriptionFont = new Font(Font.FontFamily.HELVETICA, 9, Font.ITALIC);
            Font desFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);
            // These smaller fonts are activity fields reassigned on every call, including each
            // nested call for a later page.
            smallFont = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);
            addressFont = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);
            titleFont2 = new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL);
            amountFont = new Font(Font.FontFamily.HELVETICA, 5, Font.NORMAL);

            // Each group is one page of rows; the loop begins at the group given by nextInt.
            while (nextInt < itemGroups.size()) {

                ArrayList<RecordItem> items = itemGroups.get(nextInt);

                // rowCount restarts for every group, so the padding after the loop counts only the
                // rows of the last group.
                int rowCount = 0;
                int itemIndex = 0;

                while (itemIndex < items.size()) {

                    billTable.setLoopCheck(true);
                    RecordItem item = items.get(itemIndex);
                    String type = item.getFlag();

                    // After the loop this holds the type of the last item rendered.
                    currentType = type;

                    // An item may span several printed lines. getLineCount() must be integer text:
                    // null, empty or non-numeric values make parseInt throw NumberFormatException
                    // out of this method.
                    rowCount += Integer.parseInt(item.getLineCount());

                    // Every type branch must emit 6 cells, plus one each for the rate and discount
                    // columns: 7 with one flag set, 8 with both. Any other count shifts later
                    // cells into the wrong columns.
                    if (type == "1") {

                        if (!hasDiscountColumn && !hasRateColumn) {
                            addCell(item.getSerialNo(), billTable, 0, false, cellFont);
                            addCell(item.getDescription(), billTable, 0, true, desFont);
                            addCell(item.getDetails(), billTable, 0, false, cellFont);
                            quantityLength = item.getQuantity() != null ? item.getQuantity().length() : 0;
                            // Longer quantities get smaller fonts so they fit the cell. Up to 8
                            // characters use cellFont, 9 to 15 the 7 pt bold smallFont, and above
                            // 15 the 5 pt bold addressFont. A null quantity counts as length 0.
                            if (quantityLength <= 8)
                                addCell(item.getQuantity(), billTable, 1, true, cellFont);
                            else if (quantityLength >= 9 && quantityLength <= 15)
                                addPhraseCell(item.getQuantity(), billTable, 1, true, smallFont);
                            else
                                addPhraseCell(item.getQuantity(), billTable, 1, true, addressFont);
                            // The rate is parsed even when no rate column is printed. A null or
                            // non-numeric rate still throws here.
                            String rateStr = formatAmount(Float.parseFloat(item.getRate()));
                            // When the formatted rate contains "e+" (exponent form), the raw rate
                            // string is printed instead.
                            if (rateStr.contains("e+")) {
                                rateStr = item.getRate();
                            }
                            // the rate is formatted but not printed without a rate column
                            if (AppUtils.containsDecimal(rateStr))
                                AppUtils.formatDecimalAmount(rateStr);
                            else
                                AppUtils.formatIntegerAmount(rateStr);
                            addCell(item.getState(), billTable, 2, false, cellFont);
                            String amStr = formatAmount(Float.parseFloat(item.getCountry()));
                            String actualAm = AppUtils.containsDecimal(amStr) ? AppUtils.formatDecimalAmount(amStr) : AppUtils.formatIntegerAmount(amStr);
                            addCell(actualAm, billTable, 1, true, cellFont);
                        } else if (!hasDiscountColumn) {
                            addCell(item.getSerialNo(), billTable, 0, false, cellFont);
                            addCell(item.getDescription(), billTable, 0, true, desFont);
                            addCell(item.getDetails(), billTable, 0, false, cellFont);
                            quantityLength = item.getQuantity() != null ? item.getQuantity().length() : 0;
                            if (quantityLength <= 8)
                                addCell(item.getQuantity(), billTable, 1, true, cellFont);
                            else if (quantityLength >= 9 && quantityLength <= 15)
                                addPhraseCell(item.getQuantity(), billTable, 1, true, smallFont);
                            else
                                addPhraseCell(item.getQuantity(), billTable, 1, true, addressFont);
                            String rateStr = formatAmount(Float.parseFloat(item.getRate()));
                            if (rateStr.contains("e+")) {
                                rateStr = item.getRate();
                            }
                            // In this layout the rate column sits between quantity and unit.
                            String rateText = AppUtils.containsDecimal(rateStr) ? AppUtils.formatDecimalAmount(rateStr) : AppUtils.formatIntegerAmount(rateStr);
                            rateLength = rateText != null ? rateText.length() : 0;
                            // Rate text up to 12 characters uses cellFont, 13 to 20 the 7 pt
                            // titleFont2, and longer text the 5 pt amountFont. A 14-character rate
                            // gets 7 pt.
                            if (rateLength <= 12)
                                addCell(rateText, billTable, 1, false, cellFont);
                            else if (rateLength >= 12 && rateLength <= 20)
                                addPhraseCell(rateText, billTable, 1, false, titleFont2);
                            else
                                addPhraseCell(rateText, billTable, 1, false, amountFont);
                            addCell(item.getState(), billTable, 2, false, cellFont);
                            String amStr = formatAmount(Float.parseFloat(item.getCountry()));
                            String actualAm = AppUtils.containsDecimal(amStr) ? AppUtils.formatDecimalAmount(amStr) : AppUtils.formatIntegerAmount(amStr);
                            addCell(actualAm, billTable, 1, true, cellFont);
                        } else if (!hasRateColumn) {
                            addCell(item.getSerialNo(), billTable, 0, false, cellFont);
                            addCell(item.getDescription(), billTable, 0, true, desFont);
                            addCell(item.getDetails(), billTable, 0, false, cellFont);
                            quantityLength = item.getQuantity() != null ? item.getQuantity().length() : 0;
                            if (quantityLength <= 8)
                                addCell(item.getQuantity(), billTable, 1, true, cellFont);
                            else if (quantityLength >= 9 && quantityLength <= 15)
                                addPhraseCell(item.getQuantity(), billTable, 1, true, smallFont);
                            else
                                addPhraseCell(item.getQuantity(), billTable, 1, true, addressFont);
                            String rateStr = formatAmount(Float.parseFloat(item.getRate()));
                            if (rateStr.contains("e+")) {
                                rateStr = item.getRate();
                            }
                            // the rate is formatted but not printed without a rate column
                            if (AppUtils.containsDecimal(rateStr))
                                AppUtils.formatDecimalAmount(rateStr);
                            else
                                AppUtils.formatIntegerAmount(rateStr);
                            addCell(item.getState(), billTable, 2, false, cellFont);
                            // The discount is printed as stored, without amount formatting,
                            // between unit and amount.
                            addCell(item.getDiscount(), billTable, 1, false, cellFont);
                            String amStr = formatAmount(Float.parseFloat(item.getCountry()));
                            String actualAm = AppUtils.containsDecimal(amStr) ? AppUtils.formatDecimalAmount(amStr) : AppUtils.formatIntegerAmount(amStr);
                            addCell(actualAm, billTable, 1, true, cellFont);
                        } else {
                            addCell(item.getSerialNo(), billTable, 0, false, cellFont);
                            addCell(item.getDescription(), billTable, 0, true, desFont);
                            addCell(item.getDetails(), billTable, 0, false, cellFont);
                            quantityLength = item.getQuantity() != null ? item.getQuantity().length() : 0;
                            if (quantityLength <= 8)
                                addCell(item.getQuantity(), billTable, 1, true, cellFont);
                            else if (quantityLength >= 9 && quantityLength <= 15)
                                addPhraseCell(item.getQuantity(), billTable, 1, true, smallFont);
                            else
                                addPhraseCell(item.getQuantity(), billTable, 1, true, addressFont);
                            String rateStr = formatAmount(Float.parseFloat(item.getRate()));
                            if (rateStr.contains("e+")) {
                                rateStr = item.getRate();
                            }
                            String rateText = AppUtils.containsDecimal(rateStr) ? AppUtils.formatDecimalAmount(rateStr) : AppUtils.formatIntegerAmount(rateStr);
                            rateLength = rateText != null ? rateText.length() : 0;
                            if (rateLength <= 12)
                                addCell(rateText, billTable, 1, false, cellFont);
                            else if (rateLength >= 12 && rateLength <= 20)
                                addPhraseCell(rateText, billTable, 1, false, titleFont2);
                            else
                                addPhraseCell(rateText, billTable, 1, false, amountFont);
                            addCell(item.getState(), billTable, 2, false, cellFont);
                            addCell(item.getDiscount(), billTable, 1, false, cellFont);
                            String amStr = formatAmount(Float.parseFloat(item.getCountry()));
                            String actualAm = AppUtils.containsDecimal(amStr) ? AppUtils.formatDecimalAmount(amStr) : AppUtils.formatIntegerAmount(amStr);
                            addCell(actualAm, billTable, 1, true, cellFont);
                        }

                    } else if (type == "2") {
                        // Separator row: blank cells, then a dashed line in the amount column.
                        if (hasDiscountColumn || hasRateColumn) {

                            if (!hasDiscountColumn) {
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, false, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, false, cellFont);
                                addCell("", billTable, 0, false, cellFont);

                                addCell("------------------", billTable, 1, false, cellFont);
                            } else if (!hasRateColumn) {
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, false, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 0, false, cellFont);
                                addCell("", billTable, 0, false, cellFont);

                                addCell("------------------", billTable, 1, false, cellFont);
                            } else {
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, false, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, false, cellFont);
                                addCell("", billTable, 0, false, cellFont);
                                addCell("", billTable, 0, false, cellFont);

                                addCell("------------------", billTable, 1, false, cellFont);
                            }

                        } else {
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 0, false, cellFont);

                            addCell("------------------", billTable, 1, false, cellFont);
                        }

                    } else if (type == "3") {

                        // Total row: blank cells, then grandTotal in the amount column.
                        if (!hasDiscountColumn && !hasRateColumn) {
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 0, false, cellFont);

                            // String.valueOf uses BigDecimal.toString, which keeps the scale.
                            // 1500.50 stays "1500.50", and a negative-scale value prints in
                            // exponent form such as "1.5E+3".
                            String amStr = String.valueOf(grandTotal);
                            String actualAm = AppUtils.containsDecimal(amStr) ? AppUtils.formatDecimalAmount(amStr) : AppUtils.formatIntegerAmount(amStr);
                            int stringLen = actualAm != null ? actualAm.length() : 0;
                            // Totals up to 15 characters use cellFont, 16 to 20 the 7 pt
                            // titleFont2, and longer ones the 5 pt amountFont.
                            if (stringLen <= 15)
                                addCell(actualAm, billTable, 1, false, cellFont);
                            else if (stringLen >= 16 && stringLen <= 20)
                                addPhraseCell(actualAm, billTable, 1, false, titleFont2);
                            else
                                addPhraseCell(actualAm, billTable, 1, false, amountFont);
                        } else if (!hasDiscountColumn) {
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);

                            String amStr = String.valueOf(grandTotal);
                            String actualAm = AppUtils.containsDecimal(amStr) ? AppUtils.formatDecimalAmount(amStr) : AppUtils.formatIntegerAmount(amStr);
                            int stringLen = actualAm != null ? actualAm.length() : 0;
                            if (stringLen <= 15)
                                addCell(actualAm, billTable, 1, false, cellFont);
                            else if (stringLen >= 16 && stringLen <= 20)
                                addPhraseCell(actualAm, billTable, 1, false, titleFont2);
                            else
                                addPhraseCell(actualAm, billTable, 1, false, amountFont);
                        } else if (!hasRateColumn) {
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);

                            String amStr = String.valueOf(grandTotal);
                            String actualAm = AppUtils.containsDecimal(amStr) ? AppUtils.formatDecimalAmount(amStr) : AppUtils.formatIntegerAmount(amStr);
                            int stringLen = actualAm != null ? actualAm.length() : 0;
                            if (stringLen <= 15)
                                addCell(actualAm, billTable, 1, false, cellFont);
                            else if (stringLen >= 16 && stringLen <= 20)
                                addPhraseCell(actualAm, billTable, 1, false, titleFont2);
                            else
                                addPhraseCell(actualAm, billTable, 1, false, amountFont);
                        } else {
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            String amStr = String.valueOf(grandTotal);
                            String actualAm = AppUtils.containsDecimal(amStr) ? AppUtils.formatDecimalAmount(amStr) : AppUtils.formatIntegerAmount(amStr);
                            int stringLen = actualAm != null ? actualAm.length() : 0;
                            // This layout ends the 7 pt band at 19 characters. A 20-character
                            // total prints in the 5 pt amountFont here but in 7 pt in the other
                            // layouts.
                            if (stringLen <= 15)
                                addCell(actualAm, billTable, 1, false, cellFont);
                            else if (stringLen >= 16 && stringLen <= 19)
                                addPhraseCell(actualAm, billTable, 1, false, titleFont2);
                            else
                                addPhraseCell(actualAm, billTable, 1, false, amountFont);
                        }

                    } else if (type == "4") {

                        if (!hasDiscountColumn && !hasRateColumn) {
                            AppUtils.logDebug("bind_tbl_rows type 4:: " + item.getDetails());
                            addCell("", billTable, 1, true, cellFont);
                            addTextCell(item.getDetails(), billTable, 1, true, descriptionFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 0, false, cellFont);

                            // For type "4" rows the amount column shows getQuantity(), not
                            // getAmount(). A null quantity becomes the text "null", and parseFloat
                            // then throws. Only the branch with both columns catches that.
                            String amStr = formatAmount(Float.parseFloat(String.valueOf(item.getQuantity())));
                            String actualAm = AppUtils.containsDecimal(amStr) ? AppUtils.formatDecimalAmount(amStr) : AppUtils.formatIntegerAmount(amStr);
                            int stringLen = actualAm != null ? actualAm.length() : 0;
                            // Without extra columns the amount keeps cellFont up to 15 characters;
                            // the layouts with extra columns switch to a smaller font after 12.
                            if (stringLen <= 15)
                                addCell(actualAm, billTable, 1, true, cellFont);
                            else if (stringLen >= 16 && stringLen <= 20)
                                addPhraseCell(actualAm, billTable, 1, false, smallFont);
                            else
                                addPhraseCell(actualAm, billTable, 1, false, addressFont);
                        } else if (!hasDiscountColumn) {
                            AppUtils.logDebug("bind_tbl_rows type 4:: " + item.getDetails());
                            addCell("", billTable, 1, true, cellFont);
                            addTextCell(item.getDetails(), billTable, 1, true, descriptionFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            // With a rate column the row's rate and unit fill those two columns.
                            // Layouts without it print blanks there instead.
                            addCell(item.getRate(), billTable, 1, false, cellFont);
                            addCell(item.getState(), billTable, 0, false, cellFont);

                            String amStr = formatAmount(Float.parseFloat(String.valueOf(item.getQuantity())));
                            String actualAm = AppUtils.containsDecimal(amStr) ? AppUtils.formatDecimalAmount(amStr) : AppUtils.formatIntegerAmount(amStr);
                            int stringLen = actualAm != null ? actualAm.length() : 0;
                            if (stringLen <= 12)
                                addCell(actualAm, billTable, 1, true, cellFont);
                            else if (stringLen >= 13 && stringLen <= 20)
                                addPhraseCell(actualAm, billTable, 1, false, smallFont);
                            else
                                addPhraseCell(actualAm, billTable, 1, false, addressFont);
                        } else if (!hasRateColumn) {
                            AppUtils.logDebug("bind_tbl_rows type 4:: " + item.getDetails());
                            addCell("", billTable, 1, true, cellFont);
                            addTextCell(item.getDetails(), billTable, 1, true, descriptionFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);

                            String amStr = formatAmount(Float.parseFloat(String.valueOf(item.getQuantity())));
                            String actualAm = AppUtils.containsDecimal(amStr) ? AppUtils.formatDecimalAmount(amStr) : AppUtils.formatIntegerAmount(amStr);
                            int stringLen = actualAm != null ? actualAm.length() : 0;
                            if (stringLen <= 12)
                                addCell(actualAm, billTable, 1, true, cellFont);
                            else if (stringLen >= 13 && stringLen <= 20)
                                addPhraseCell(actualAm, billTable, 1, false, smallFont);
                            else
                                addPhraseCell(actualAm, billTable, 1, false, addressFont);
                        } else {
                            AppUtils.logDebug("bind_tbl_rows type 4:: " + item.getDetails());
                            AppUtils.logDebug("bind_tbl_rows mvalues2 is value is :: " + item.getQuantity());
                            addCell("", billTable, 1, true, cellFont);
                            addTextCell(item.getDetails(), billTable, 1, true, descriptionFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell(item.getRate(), billTable, 1, false, cellFont);
                            addCell(item.getState(), billTable, 0, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);

                            String amStr;
                            // A quantity that does not parse is shown as a single blank instead of
                            // ending the page build.
                            try {
                                amStr = formatAmount(Float.parseFloat(String.valueOf(item.getQuantity())));
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.logDebug("Error in maount formt is ::" + e.getMessage());
                                amStr = " ";
                            }
                            AppUtils.logDebug("amount value is ::" + amStr);
                            String actualAm = AppUtils.containsDecimal(amStr) ? AppUtils.formatDecimalAmount(amStr) : AppUtils.formatIntegerAmount(amStr);
                            int stringLen = actualAm != null ? actualAm.length() : 0;
                            // rateLength still holds the value from the last type "1" row that had
                            // a rate column; this row does not set it.
                            AppUtils.logDebug("M RATE LENGTH1:: " + rateLength);
                            if (stringLen <= 12)
                                addCell(actualAm, billTable, 1, true, cellFont);
                            else if (stringLen >= 13 && stringLen <= 20)
                                addPhraseCell(actualAm, billTable, 1, false, smallFont);
                            else
                                addPhraseCell(actualAm, billTable, 1, false, addressFont);
                        }

                    } else if (type == "5") {

                        if (hasDiscountColumn || hasRateColumn) {

                            // The outer test already holds, so this is true when exactly one flag
                            // is set, giving 7 cells. The else branch has both flags and 8 cells.
                            if (!hasDiscountColumn || !hasRateColumn) {
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                            } else {
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                            }

                        } else {
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                        }

                    } else if (type == "6") {

                        // Description row: the item's description goes in the second column and
                        // every other cell stays blank.
                        AppUtils.logDebug("Current Desc : " + item.getDescription() + " " + item.getLineCount());
                        if (hasDiscountColumn || hasRateColumn) {

                            // Same cell counts as type "5": 7 when exactly one flag is set, 8 when
                            // both are.
                            if (!hasDiscountColumn || !hasRateColumn) {
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(item.getDescription(), billTable, 0, false, descFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                            } else {
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(item.getDescription(), billTable, 0, false, descFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                            }

                        } else {
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(item.getDescription(), billTable, 0, false, descFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                        }

                    } else if (type == "7") {

                        AppUtils.logDebug("Current Desc : " + item.getDescription() + " 2 name " + item.getLineCount());
                        AppUtils.logDebug("batch detailsin list  : " + item.getDetails() + " qty" + item.getQuantity());
                        if (hasDiscountColumn || hasRateColumn) {

                            if (!hasDiscountColumn) {
                                addCell("", billTable, 1, true, cellFont);
                                addCell(item.getDetails(), billTable, 0, true, descFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell(item.getQuantity(), billTable, 1, false, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                            } else if (!hasRateColumn) {
                                addCell("", billTable, 1, true, cellFont);
                                addCell(item.getDetails(), billTable, 0, true, descFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell(item.getQuantity(), billTable, 1, false, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                            } else {
                                addCell("", billTable, 1, true, cellFont);
                                addCell(item.getDetails(), billTable, 0, true, descFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell(item.getQuantity(), billTable, 1, false, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                            }

                        } else {
                            addCell("", billTable, 1, true, cellFont);
                            addCell("bb " + item.getDetails(), billTable, 0, true, descFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell(item.getQuantity(), billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                        }

                    } else if (type == "8") {

                        // The item's details go in the second column; every other cell stays
                        // blank.
                        AppUtils.logDebug("bacth multi Desc : " + item.getDetails() + " 2 name " + item.getLineCount());
                        if (hasDiscountColumn || hasRateColumn) {

                            // Exactly one flag set gives 7 cells here; both give 8.
                            if (!hasDiscountColumn || !hasRateColumn) {
                                addCell("", billTable, 1, true, cellFont);
                                addCell(item.getDetails(), billTable, 0, false, descFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, false, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                            } else {
                                addCell("", billTable, 1, true, cellFont);
                                addCell(item.getDetails(), billTable, 0, false, descFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, false, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                            }

                        } else {
                            addCell("", billTable, 1, true, cellFont);
                            addCell(item.getDetails(), billTable, 0, false, descFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                        }

                    }

                    AppUtils.logDebug("Type single page:: " + type);
                    itemIndex++;

                    // After a group's last item, a page break follows only if another group
                    // remains.
                    if (itemIndex == items.size() && itemGroups.size() > 0) {

                        if (itemGroups.size() > (nextInt + 1)) {

                            final PdfPTable headerTable = new PdfPTable(1);
                            headerTable.setWidthPercentage(100);
                            headerTable.getDefaultCell().setPaddingTop(10);
                            headerTable.getDefaultCell().setPaddingRight(10);
                            headerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                            headerTable.getDefaultCell().setBorder(PdfPCell.TOP | PdfPCell.LEFT | PdfPCell.RIGHT);

                            PdfPCell footerCell = new PdfPCell();
                            footerCell.setFixedHeight(80);
                            Phrase totalPhrase = new Phrase("Continued...");

                            footerCell.addElement(totalPhrase);
                            footerCell.setPaddingTop(10);
                            // The 420 pt left padding pushes "Continued..." toward the right side
                            // of the page.
                            footerCell.setPaddingLeft(420);
                            footerCell.setMinimumHeight(199);
                            headerTable.addCell(footerCell);
                            // Order matters here. The finished rows go in first, then the
                            // "Continued..." block and the footer line. Then newPage() starts the
                            // next group on a fresh page with the header repeated.
                            document.add(billTable);
                            document.add(headerTable);

                            Paragraph pan = new Paragraph("This is a computer Generated Invoice", cellFont);
                            pan.setAlignment(Element.ALIGN_CENTER);
                            document.add(pan);
                            document.newPage();

                            // The local headerTable declared above shadows the activity field. The
                            // qualified name repeats the page header on the new page, not the
                            // "Continued..." block.
                            document.add(ViewBill.this.headerTable);

                            // The next group is drawn by a nested call, one stack frame per page.
                            // That call reassigns billTable, so the current table must already be
                            // in the document, as it is above.
                            bindPages(nextInt + 1);
                        }

                    }
                }

                nextInt++;
                // Only the call that finishes the last group pads the table, writes it and closes
                // the document.
                if (nextInt == itemGroups.size()) {

                    // pad the last page with empty rows, at most 18
                    int limit = maxRowsPerPage;

                    // limit is 18 minus the last group's rowCount, capped at 18. A rowCount of 5
                    // gives 13 blank rows and 0 gives 18. A rowCount above 18 gives a negative
                    // limit, so no rows are added.
                    if ((limit - rowCount) >= 18)
                        limit = 18;
                    else
                        limit = limit - rowCount;

                    for (int i1 = 0; i1 < limit; i1++) {

                        if (!hasDiscountColumn && !hasRateColumn) {
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);

                        } else {

                            // Exactly one flag set gives 7 blank cells; both flags give 8.
                            if (!hasDiscountColumn || !hasRateColumn) {
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                            } else {
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                            }

                        }
                    }

                    // Default-cell settings apply only to cells added after this point. Rows
                    // already in billTable keep their height.
                    billTable.getDefaultCell().setFixedHeight(fontSize);

                    document.add(billTable);

                    // addTotalAndFooter() must run before close(), because iText rejects elements
                    // added to a closed Document.
                    addTotalAndFooter();
                    document.close();
                }

            }

        }
        boolean flag = false;

        /**
         * Appends, in this fixed order, the total row, the amount in words, the tax table, the tax
         * in words, a spacer, the optional remark and the signature block. Document order is the
         * call order. The document, itemCursor, spacerTable and the heading, title and cell fonts
         * must already be set. Only the narration table's setWidths lets a DocumentException
         * escape; the other setWidths calls catch it.
         */
        private void addTotalAndFooter() throws DocumentException {


            /*******
             *
             * Total at the end of the row
             *
             * ********************/

            if (!hasDiscountColumn && !hasRateColumn) {

                // CASE 1 : no "Discount" and no "Rate" column
                PdfPTable itemCaseOne = new PdfPTable(5);
                itemCaseOne.setWidthPercentage(100f);
                // addCell with a String or Phrase copies the default cell's settings at the moment
                // of the call. These settings must therefore come before the first addCell.
                defaultCell = itemCaseOne.getDefaultCell();
                defaultCell.setPaddingRight(5.0f);
                defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                try {
                    // Widths are relative and must have exactly 5 entries, one per column. 1770 of
                    // the 3820 total gives the label column about 46% of the page width.
                    itemCaseOne.setWidths(new int[]{1770, 510, 500, 350, 690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                Font font2 = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                // Exactly 5 cells are added below to fill the single row. iText does not draw an
                // unfinished last row, so a missing cell drops the whole total line.
                itemCaseOne.addCell(new Phrase("Total", font2));
                itemCaseOne.addCell("");
                if (hasSameUom) {
                    // The double prints with its decimal point, so 12 becomes "12.0 Nos". That is
                    // 8 characters, which stays within the 10-character band for font2.
                    String st = balanceValue + " " + footerText;
                    int length = 0;
                    if (st.length() > 0) {
                        length = st.length();
                    }
                    // Longer quantity text switches font: up to 10 characters uses font2, 11 to 15
                    // uses headingFont, and anything longer uses titleFont.
                    if (length <= 10) {
                        itemCaseOne.addCell(new Phrase(st, font2));
                    } else if (length >= 11 && length <= 15) {
                        itemCaseOne.addCell(new Phrase(st, headingFont));
                    } else {
                        itemCaseOne.addCell(new Phrase(st, titleFont));
                    }
                } else {
                    itemCaseOne.addCell(new Phrase("", font2));
                }
                itemCaseOne.addCell("");
                itemCaseOne.setHorizontalAlignment(Element.ALIGN_CENTER);
                String amount = String.valueOf(voucherTotal);
                String finalString = "";
                if (AppUtils.containsDecimal(amount)) {
                    finalString = AppUtils.formatDecimalAmount(amount);
                } else {
                    finalString = AppUtils.formatIntegerAmount(amount);
                }

                int a = 0;
                if (finalString != null) {
                    a = finalString.length();
                }
                // The amount font follows the formatted length: up to 15 characters uses font2, 16
                // to 25 uses headingFont, and anything longer uses titleFont.
                if (a <= 15) {
                    itemCaseOne.addCell(new Phrase(finalString, font2));
                } else if (a >= 16 && a <= 25) {
                    itemCaseOne.addCell(new Phrase(finalString, headingFont));
                } else {
                    itemCaseOne.addCell(new Phrase(finalString, titleFont));
                }

                document.add(itemCaseOne);
            } else {
                if (!hasDiscountColumn) {
                    // CASE 2 : no "Discount" column
                    PdfPTable itemCaseTwo = new PdfPTable(6);
                    itemCaseTwo.setWidthPercentage(100f);
                    defaultCell = itemCaseTwo.getDefaultCell();
                    defaultCell.setPaddingRight(5.0f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        // These six relative widths sum to 4630, the same sum as case three and
                        // case four. The entry count must match the 6 columns.
                        itemCaseTwo.setWidths(new int[]{2080, 510, 500, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Font font2 = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                    // Six cells fill the row: label, blank, quantity, two blanks, amount.
                    itemCaseTwo.addCell(new Phrase("Total", font2));
                    itemCaseTwo.addCell("");
                    if (hasSameUom) {
                        // Unlike the other cases, this quantity text always uses font2, whatever
                        // its length.
                        itemCaseTwo.addCell(new Phrase(balanceValue + " " + footerText, font2));
                    } else {
                        itemCaseTwo.addCell(new Phrase("", font2));
                    }
                    itemCaseTwo.addCell("");
                    itemCaseTwo.addCell("");
                    itemCaseTwo.setHorizontalAlignment(Element.ALIGN_CENTER);

                    String amount = String.valueOf(voucherTotal);
                    String finalString = "";
                    if (AppUtils.containsDecimal(amount)) {
                        finalString = AppUtils.formatDecimalAmount(amount);
                    } else {
                        finalString = AppUtils.formatIntegerAmount(amount);
                    }

                    int a = 0;
                    if (finalString != null) {
                        a = finalString.length();
                    }

                    if (a <= 15) {
                        itemCaseTwo.addCell(new Phrase(finalString, font2));
                    } else if (a >= 16 && a <= 25) {
                        itemCaseTwo.addCell(new Phrase(finalString, headingFont));
                    } else {
                        itemCaseTwo.addCell(new Phrase(finalString, titleFont));
                    }

                    document.add(itemCaseTwo);

                } else if (!hasRateColumn) {

                    // CASE 3 : no "Rate" column
                    PdfPTable itemCaseThree = new PdfPTable(6);
                    itemCaseThree.setWidthPercentage(100f);
                    defaultCell = itemCaseThree.getDefaultCell();
                    defaultCell.setPaddingRight(5.0f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        // These six relative widths also sum to 4630. Here the extra column sits
                        // after the 350 slot, not before it.
                        itemCaseThree.setWidths(new int[]{2130, 510, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Font font2 = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                    itemCaseThree.addCell(new Phrase("Total", font2));
                    itemCaseThree.addCell("");

                    if (hasSameUom) {
                        String st = balanceValue + " " + footerText;
                        int length = 0;
                        if (st.length() > 0) {
                            length = st.length();
                        }
                        if (length <= 10) {
                            itemCaseThree.addCell(new Phrase(st, font2));
                        } else if (length >= 11 && length <= 15) {
                            itemCaseThree.addCell(new Phrase(st, headingFont));
                        } else {
                            itemCaseThree.addCell(new Phrase(st, titleFont));
                        }
                    } else {
                        itemCaseThree.addCell(new Phrase("", font2));
                    }
                    itemCaseThree.addCell("");

                    itemCaseThree.addCell(new Phrase("", font2));
                    itemCaseThree.setHorizontalAlignment(Element.ALIGN_CENTER);

                    String amount = String.valueOf(voucherTotal);
                    String finalString = "";
                    if (AppUtils.containsDecimal(amount)) {
                        finalString = AppUtils.formatDecimalAmount(amount);
                    } else {
                        finalString = AppUtils.formatIntegerAmount(amount);
                    }

                    int a = 0;
                    if (finalString != null) {
                        a = finalString.length();
                    }
                    if (a <= 15) {
                        itemCaseThree.addCell(new Phrase(finalString, font2));
                    } else if (a >= 16 && a <= 25) {
                        itemCaseThree.addCell(new Phrase(finalString, headingFont));
                    } else {
                        itemCaseThree.addCell(new Phrase(finalString, titleFont));
                    }

                    document.add(itemCaseThree);

                } else {

                    // CASE 4 : both "Discount" and "Rate" columns
                    PdfPTable itemCaseFour = new PdfPTable(7);
                    itemCaseFour.setWidthPercentage(100f);
                    defaultCell = itemCaseFour.getDefaultCell();
                    defaultCell.setPaddingRight(5.0f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        // Seven relative widths for seven columns, summing to 4630. The row below
                        // adds exactly seven cells.
                        itemCaseFour.setWidths(new int[]{1630, 500, 510, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Font font2 = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);

                    itemCaseFour.addCell(new Phrase("Total", font2));
                    itemCaseFour.addCell("");
                    if (hasSameUom) {
                        String st = balanceValue + " " + footerText;
                        int length = 0;
                        if (st.length() > 0) {
                            length = st.length();
                        }
                        if (length <= 10) {
                            itemCaseFour.addCell(new Phrase(st, font2));
                        } else if (length >= 11 && length <= 15) {
                            itemCaseFour.addCell(new Phrase(st, headingFont));
                        } else {
                            itemCaseFour.addCell(new Phrase(st, titleFont));
                        }
                    } else {
                        itemCaseFour.addCell(new Phrase("", font2));
                    }
                    itemCaseFour.addCell("");

                    itemCaseFour.addCell("");
                    itemCaseFour.addCell(new Phrase("", font2));
                    itemCaseFour.setHorizontalAlignment(Element.ALIGN_CENTER);

                    String amount = String.valueOf(voucherTotal);
                    String finalString = "";
                    if (AppUtils.containsDecimal(amount)) {
                        finalString = AppUtils.formatDecimalAmount(amount);
                    } else {
                        finalString = AppUtils.formatIntegerAmount(amount);
                    }

                    int a = 0;
                    if (finalString != null) {
                        a = finalString.length();
                    }

                    if (a <= 15) {
                        itemCaseFour.addCell(new Phrase(finalString, font2));
                    } else if (a >= 16 && a <= 25) {
                        itemCaseFour.addCell(new Phrase(finalString, headingFont));
                    } else {
                        itemCaseFour.addCell(new Phrase(finalString, titleFont));
                    }

                    document.add(itemCaseFour);
                }
            }

            //*************************** Total Table end **************************//
            //*******************************Amount in words table start
            PdfPTable words = new PdfPTable(1);
            words.setWidthPercentage(100f);
            defaultCell = words.getDefaultCell();
            defaultCell.setPadding(5f);
            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            // Only the left and right rules are drawn. Stacked single-column tables then read as
            // one boxed column, with no lines between them.
            defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);

            words.getDefaultCell().setMinimumHeight(70f);
            Chunk glue = new Chunk(new VerticalPositionMark());
            Phrase amountInWords = new Phrase();
            Font freeFont = new Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL, BaseColor.BLACK);
            Font amountWordFont = new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD, BaseColor.BLACK);

            amountInWords.add(new Paragraph("Amount Chargeable (in Words)", freeFont));
            // The glue mark pushes "E. & O.E" to the right end of the same line as the caption.
            amountInWords.add(glue);
            amountInWords.add(new Paragraph("E. & O.E\n", freeFont));

            String amountValue = String.valueOf(voucherTotal);
            //if decimal split the value with dot
            String afterDotVar = "0";

            // Splits the total into whole and fractional text. For example "1234.56" gives "1234"
            // and "56". "1234.567" gives "56", because extra digits are cut, not rounded. "1234.0"
            // gives "00", which takes the "Only" branch.
            if (AppUtils.containsDecimal(amountValue)) {
                String[] parts = amountValue.split("\\.");
                amountValue = parts[0];
                if (parts[1].length() > 1) {

                    afterDotVar = parts[1].substring(0, 2);
                } else {

                    afterDotVar = parts[1].substring(0, 1) + "0";
                }
            }
            // Long.parseLong throws on text that is not a plain integer or is beyond the long
            // range. Any exception here, including one from the word converters, replaces the
            // words with the "Amount format exceed" text.
            try {
                if (String.valueOf(afterDotVar).equals("0") || String.valueOf(afterDotVar).equals("00")) {

                    amountInWords.add(new Paragraph(currencyName + " " + AmountToWords.toWords(Long.parseLong(String.valueOf(amountValue))) + "Only", amountWordFont));

                } else {

                    amountInWords.add(new Paragraph(currencyName + " " + AmountToWords.toWords(Long.parseLong(String.valueOf(amountValue))) + NumberToWords.convertToWords(Long.parseLong(String.valueOf(afterDotVar))), amountWordFont));
                }
            } catch (Exception e) {

                amountInWords.add(new Phrase("Amount format exceed", amountWordFont));
            }

            amountInWords.add("");
            words.addCell(amountInWords);
            document.add(words);

            //*************************************************************************************************************************************//
            //*************************Calculate tax for multi page start****************************************//

            int cursorSize = itemCursor.getCount() > 0 ? itemCursor.getCount() : 0;
            buildTaxTable(cursorSize);

            PdfPTable cessAmountTable = new PdfPTable(1);
            cessAmountTable.setWidthPercentage(100f);
            cessAmountTable.getDefaultCell().setMinimumHeight(42f);
            defaultCell = cessAmountTable.getDefaultCell();
            defaultCell.setPadding(5.0f);
            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
            try {
                cessAmountTable.setWidths(new int[]{100});
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            // Padding on the table itself; the cell padding is set separately above.
            cessAmountTable.setPaddingTop(50f);
            Phrase cessAmount = new Phrase();
            String cessWords = null;
            int count = 0;

            if (itemCursor.getCount() > 0) {
                count = itemCursor.getCount();
            } else {
                count = 0;
            }
            AppUtils.logDebug("cursor count in multi page is ::" + count);
            // The item count picks which total is spelled out: 0 uses grandTotal4, 1 uses
            // cessTotal, 2 uses centralTaxTotal. For 3 or more, cessWords stays null, and the else
            // branch below then prints the words for zero.
            switch (count) {
                case 0:
                    cessWords = String.valueOf(grandTotal4);
                    AppUtils.logDebug("cursor count multi = 0 ::" + grandTotal4);
                    break;
                case 1:
                    cessWords = String.valueOf(cessTotal);
                    AppUtils.logDebug("cursor count multi = 1 ::" + cessTotal);
                    break;
                case 2:
                    cessWords = String.valueOf(centralTaxTotal);
                    AppUtils.logDebug("cursor count multi = 2 ::" + centralTaxTotal);
                    break;
                default:
                    break;
            }

            AppUtils.logDebug("multi page split function tax amount Is ::" + cessWords);
            cessAmount.add(new Phrase("Tax Amount(in Words): ", cellFont));
            String afterDot = "0";


            // A null cessWords is treated as zero, so the tax line still prints with the "Only"
            // suffix.
            if (cessWords != null) {
                if (AppUtils.containsDecimal(cessWords)) {
                    String[] parts = cessWords.split("\\.");
                    cessWords = parts[0];
                    if (parts[1].length() > 1) {

                        afterDot = parts[1].substring(0, 2);
                    } else {

                        afterDot = parts[1].substring(0, 1) + "0";
                    }
                }
            } else {
                afterDot = "0";
                cessWords = "0";
            }

            try {
                if (String.valueOf(afterDot).equals("0") || String.valueOf(afterDot).equals("00")) {

                    cessAmount.add(new Paragraph(currencyName + " " + AmountToWords.toWords(Long.parseLong(String.valueOf(cessWords))) + "Only", amountWordFont));

                } else {

                    cessAmount.add(new Paragraph(currencyName + " " + AmountToWords.toWords(Long.parseLong(String.valueOf(cessWords))) + NumberToWords.convertToWords(Long.parseLong(String.valueOf(afterDot))), amountWordFont));
                }
            } catch (Exception e) {

                cessAmount.add(new Phrase("Amount format exceed", amountWordFont));
            }
            cessAmountTable.addCell(cessAmount);
            document.add(cessAmountTable);

            document.add(spacerTable);

            //*********************************Full narration table **************************************//
            if (narration != null && !narration.equals("")) {
                AppUtils.logDebug("The count of the letter in narration letter:: " + narration.length());
                PdfPTable fullnarrationTable;

                fullnarrationTable = new PdfPTable(1);
                fullnarrationTable.setWidthPercentage(100f);
                defaultCell = fullnarrationTable.getDefaultCell();
                fullnarrationTable.getDefaultCell().setPaddingLeft(10);
                fullnarrationTable.getDefaultCell().setPadding(5.0f);
                defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                // This setWidths call has no local catch, so its DocumentException leaves the
                // method.
                fullnarrationTable.setWidths(new int[]{100});

                PdfPCell freeRemark = new PdfPCell();
                freeRemark.setPaddingTop(-2.0f);
                freeRemark.setMinimumHeight(45.0f);
                // The fixed height caps the remark box at 50 points, so text that does not fit is
                // cut off. This is why longer remarks get smaller fonts below.
                freeRemark.setFixedHeight(50.0f);
                freeRemark.setPadding(-2f);
                freeRemark.setPaddingBottom(1f);
                freeRemark.setLeading(-1f, -0.8f);
                freeRemark.setPaddingLeft(10.0f);
                freeRemark.setBorderWidthTop(-1.0f);
                freeRemark.setBorderWidthBottom(-1.0f);
                int count2;

                if (narration != null && !narration.equals("")) {
                    count2 = narration.length();
                } else {
                    count2 = 0;
                }

                // Remark font bands are 8pt up to 120 characters, 7pt for 121 to 221, and 6pt for
                // 222 to 322. A remark longer than 322 characters prints nothing at all, not even
                // the "Remark:" label.
                if (count2 == 0) {
                    freeRemark.addElement(new Phrase(""));
                } else if (count2 <= 120) {
                    freeRemark.addElement(new Phrase("Remark: ", amountWordFont));
                    freeRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8.0f, Font.NORMAL)));
                } else if (count2 >= 121 && count2 <= 221) {
                    freeRemark.addElement(new Phrase("Remark: ", amountWordFont));
                    freeRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7.0f, Font.NORMAL)));
                } else if (count2 >= 222 && count2 <= 322) {
                    freeRemark.addElement(new Phrase("Remark: ", amountWordFont));
                    freeRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6.0f, Font.NORMAL)));
                } else {
                    freeRemark.addElement(new Phrase(""));
                }

                fullnarrationTable.addCell(freeRemark);
                document.add(fullnarrationTable);
            }
            //*********************************Full narration table end **************************************//

            PdfPTable signatureAuthTable = new PdfPTable(2);
            signatureAuthTable.setWidthPercentage(100f);
            defaultCell = signatureAuthTable.getDefaultCell();
            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            try {
                signatureAuthTable.setWidths(new int[]{50, 50});
            } catch (DocumentException e) {
                e.printStackTrace();
            }

            // The empty left half balances the signature block in the right half of the two equal
            // columns.
            PdfPTable cn2 = new PdfPTable(1);
            cn2.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            cn2.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            cn2.addCell(new Paragraph("", cellFont));

            // The field is rebuilt on every call, so any earlier contents are dropped.
            signatureTable = new PdfPTable(1);
            signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            signatureTable.getDefaultCell().setPaddingRight(5.0f);
            signatureTable.getDefaultCell().setPaddingBottom(4.0f);

            signatureTable.addCell(new Paragraph("for " + companyName4, new Font(Font.FontFamily.HELVETICA, 10.0f, Font.BOLD)));
            signatureTable.addCell(wrapWithNewlines(""));
            signatureTable.addCell(new Paragraph("Authorised Signatory", cellFont));
            signatureAuthTable.addCell(cn2);
            signatureAuthTable.addCell(signatureTable);
            document.add(signatureAuthTable);
        }
        /**
         * Writes everything below the item rows: the totals row, the amounts in words, the
         * declaration, bank and remark blocks, the tax table and the signature row. Fonts and
         * defaultCell are reassigned here for the whole instance.
         */
        private void buildDocument2() throws DocumentException {

            // These outer fields are overwritten on every call. Despite the names, titleFont is
            // the smallest (5pt) and serves as the last-resort size for long text.
            bodyFont2 = new Font(FontFamily.HELVETICA, 9, Font.BOLD);
            headingFont = new Font(FontFamily.HELVETICA, 7, Font.BOLD);
            titleFont = new Font(FontFamily.HELVETICA, 5, Font.BOLD);

            /**
             * Creating the PDF rows for the third table (last table)
             */

            PdfPTable pdfTable;
            Phrase phrase = null;

            // Four layouts of the totals row, chosen by the static column flags. Each branch must
            // add exactly as many cells as the table has columns (5, 6, 6 or 7): "Total", a blank,
            // the unit, one to three blanks, then the amount. iText does not render a row left
            // incomplete, so the amount cell would vanish.
            if(!hasDiscountColumn && !hasRateColumn){
                pdfTable = new PdfPTable(5);
                pdfTable.setWidthPercentage(100);

                // defaultCell is one shared field, repointed at each new table. Its settings apply
                // only to cells added afterwards through addCell with a Phrase or String, not to
                // PdfPCell objects added directly.
                defaultCell = pdfTable.getDefaultCell();
                defaultCell.setPaddingRight(5.0f);
                defaultCell.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);

                try {
                    // Widths are relative, not points: here they sum to 3820, so the amount column
                    // gets 690/3820, about 18% of the page width.
                    pdfTable.setWidths(new int[]{1770,510,500,350,690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                pdfTable.addCell(new Phrase("Total", bodyFont2));
                pdfTable.addCell("");

                if(hasSameUom){
                    // balanceValue is a double, so the text carries a decimal part: 12 units with
                    // footerText "Nos" gives "12.0 Nos" (8 characters, bold 9pt).
                    String unit = balanceValue+" "+footerText;
                    int unitLength = unit.length()>0? unit.length():0;
                    // Shrinks the unit text to fit its column: up to 10 characters uses 9pt, 11 to
                    // 15 uses 7pt, and anything longer uses 5pt.
                    if(unitLength <= 10){
                        pdfTable.addCell(new Phrase(unit, bodyFont2));
                    }else if (unitLength >= 11 && unitLength <= 15){
                        pdfTable.addCell(new Phrase(unit, headingFont));
                    }else {
                        pdfTable.addCell(new Phrase(unit, titleFont));

                    }
                }else{
                    phrase = new Phrase("", bodyFont2);
                    pdfTable.addCell(phrase);
                }

                pdfTable.addCell("");

                pdfTable.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
                String finalAmount = String.valueOf(voucherTotal);
                if(AppUtils.containsDecimal(finalAmount)){
                    finalAmount = AppUtils.formatDecimalAmount(finalAmount);
                }else
                    finalAmount = AppUtils.formatIntegerAmount(finalAmount);

                int amountLength = finalAmount != null ? finalAmount.length():0;
                // Same shrinking rule for the formatted amount: up to 15 characters uses 9pt, 16
                // to 25 uses 7pt, and longer uses 5pt.
                if(amountLength <= 15){
                    pdfTable.addCell(new Phrase(finalAmount, bodyFont2));
                }else if (amountLength >=16 && amountLength <= 25){
                    pdfTable.addCell(new Phrase(finalAmount, headingFont));
                }else
                    pdfTable.addCell(new Phrase(finalAmount, titleFont));



            }else if(!hasRateColumn){
                pdfTable = new PdfPTable(6);
                pdfTable.setWidthPercentage(100);

                defaultCell = pdfTable.getDefaultCell();
                defaultCell.setPaddingRight(5.0f);
                defaultCell.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);

                try {
                    pdfTable.setWidths(new int[]{2080,510,500,500,350,690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                pdfTable.addCell(new Phrase("Total", bodyFont2));
                pdfTable.addCell("");

                if(hasSameUom){
                    String unit = balanceValue+" "+footerText;
                    int unitLength = unit.length()>0? unit.length():0;
                    if(unitLength <= 10){
                        pdfTable.addCell(new Phrase(unit, bodyFont2));
                    }else if (unitLength >= 11 && unitLength <= 15){
                        pdfTable.addCell(new Phrase(unit, headingFont));
                    }else {
                        pdfTable.addCell(new Phrase(unit, titleFont));

                    }
                }else{
                    phrase = new Phrase("", bodyFont2);
                    pdfTable.addCell(phrase);
                }

                pdfTable.addCell("");
                pdfTable.addCell("");

                pdfTable.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
                String finalAmount = String.valueOf(voucherTotal);
                if(AppUtils.containsDecimal(finalAmount)){
                    finalAmount = AppUtils.formatDecimalAmount(finalAmount);
                }else
                    finalAmount = AppUtils.formatIntegerAmount(finalAmount);

                int amountLength = finalAmount != null ? finalAmount.length():0;
                if(amountLength <= 15){
                    pdfTable.addCell(new Phrase(finalAmount, bodyFont2));
                }else if (amountLength >=16 && amountLength <= 25){
                    pdfTable.addCell(new Phrase(finalAmount, headingFont));
                }else
                    pdfTable.addCell(new Phrase(finalAmount, titleFont));


            }else if(!hasDiscountColumn){
                pdfTable = new PdfPTable(6);
                pdfTable.setWidthPercentage(100);
                defaultCell = pdfTable.getDefaultCell();
                defaultCell.setPaddingRight(5.0f);
                defaultCell.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);

                try {
                    pdfTable.setWidths(new int[]{2130,510,500,350,450,690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                pdfTable.addCell(new Phrase("Total", bodyFont2));
                pdfTable.addCell("");

                if(hasSameUom){
                    String unit = balanceValue+" "+footerText;
                    int unitLength = unit.length()>0? unit.length():0;
                    if(unitLength <= 10){
                        pdfTable.addCell(new Phrase(unit, bodyFont2));
                    }else if (unitLength >= 11 && unitLength <= 15){
                        pdfTable.addCell(new Phrase(unit, headingFont));
                    }else {
                        pdfTable.addCell(new Phrase(unit, titleFont));

                    }
                }else{
                    phrase = new Phrase("", bodyFont2);
                    pdfTable.addCell(phrase);
                }

                pdfTable.addCell("");
                phrase = new Phrase("", bodyFont2);
                pdfTable.addCell(phrase);

                pdfTable.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
                String finalAmount = String.valueOf(voucherTotal);
                if(AppUtils.containsDecimal(finalAmount)){
                    finalAmount = AppUtils.formatDecimalAmount(finalAmount);
                }else
                    finalAmount = AppUtils.formatIntegerAmount(finalAmount);

                int amountLength = finalAmount != null ? finalAmount.length():0;
                if(amountLength <= 15){
                    pdfTable.addCell(new Phrase(finalAmount, bodyFont2));
                }else if (amountLength >=16 && amountLength <= 25){
                    pdfTable.addCell(new Phrase(finalAmount, headingFont));
                }else
                    pdfTable.addCell(new Phrase(finalAmount, titleFont));
            }else{
                pdfTable = new PdfPTable(7);
                pdfTable.setWidthPercentage(100);
                defaultCell = pdfTable.getDefaultCell();
                defaultCell.setPaddingRight(5.0f);
                defaultCell.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);

                try {
                    pdfTable.setWidths(new int[]{1630,500,510,500,350,450,690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                pdfTable.addCell(new Phrase("Total", bodyFont2));
                pdfTable.addCell("");

                if(hasSameUom){
                    String unit = balanceValue+" "+footerText;
                    int unitLength = unit.length()>0? unit.length():0;
                    if(unitLength <= 10){
                        pdfTable.addCell(new Phrase(unit, bodyFont2));
                    }else if (unitLength >= 11 && unitLength <= 15){
                        pdfTable.addCell(new Phrase(unit, headingFont));
                    }else {
                        pdfTable.addCell(new Phrase(unit, titleFont));

                    }
                }else{
                    phrase = new Phrase("", bodyFont2);
                    pdfTable.addCell(phrase);
                }

                pdfTable.addCell("");
                pdfTable.addCell("");
                phrase = new Phrase("", bodyFont2);
                pdfTable.addCell(phrase);

                pdfTable.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
                String finalAmount = String.valueOf(voucherTotal);
                if(AppUtils.containsDecimal(finalAmount)){
                    finalAmount = AppUtils.formatDecimalAmount(finalAmount);
                }else
                    finalAmount = AppUtils.formatIntegerAmount(finalAmount);

                int amountLength = finalAmount != null ? finalAmount.length():0;
                if(amountLength <= 15){
                    pdfTable.addCell(new Phrase(finalAmount, bodyFont2));
                }else if (amountLength >=16 && amountLength <= 25){
                    pdfTable.addCell(new Phrase(finalAmount, headingFont));
                }else
                    pdfTable.addCell(new Phrase(finalAmount, titleFont));


            }
            // The order of document.add calls fixes the vertical order on the page: totals row,
            // amount in words, declaration, tax in words, remark, tax table, its filler rows, then
            // signatures.
            document.add(pdfTable);

            pdfTable = new PdfPTable(1);
            pdfTable.setWidthPercentage(100);
            defaultCell = pdfTable.getDefaultCell();
            defaultCell.setPaddingTop(0.0f);
            defaultCell.setPaddingBottom(2.0f);

            defaultCell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
            defaultCell.setVerticalAlignment(Rectangle.ALIGN_LEFT);

            // Only side borders, so consecutive single-column tables join into one continuous
            // framed box.
            defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
            pdfTable.getDefaultCell().setMinimumHeight(32f);

            // The glue pushes "E. & O.E" to the right edge of the same line as the caption.
            Chunk glue = new Chunk(new VerticalPositionMark());
            phrase = new Phrase();

            Font taxAmountWordFont = new Font(FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
            Font amountWordFont2 = new Font(FontFamily.HELVETICA, 8, Font.BOLD, BaseColor.BLACK);

            phrase.add(new Paragraph("Amount Chargeable (in Words)", taxAmountWordFont));
            phrase.add(glue);
            phrase.add(new Paragraph("E. & O.E\n",taxAmountWordFont));

            String fractionWord = "0";

            String value = String.valueOf(voucherTotal);
            if(AppUtils.containsDecimal(value)){
                // split takes a regex, so the dot must be escaped; an unescaped "." would match
                // every character. Only the first one or two fraction digits are kept, with no
                // rounding: "1234.567" gives value "1234" and fraction "56", and "1234.5" gives
                // fraction "50".
                String[] split = value.split("\\.");
                value = split[0]; // number word

                if(split[1].length() > 1)
                    fractionWord = split[1].substring(0,2); // fraction word
                else
                    fractionWord = split[1].substring(0,1) + "0"; // fraction word
            }

            try{
                // fractionWord stays "0" for whole amounts, so those and ".00" amounts read as
                // words plus "Only". Any other fraction is spelled out after the integer words
                // instead.
                if(String.valueOf(fractionWord).equals("0") || String.valueOf(fractionWord).equals("00")){
                    phrase.add(new Paragraph( currencyName + " " +  AmountToWords.toWords(Long.parseLong(String.valueOf(value))) + "Only",amountWordFont2));
                }else{
                    phrase.add(new Paragraph(currencyName + " " +  AmountToWords.toWords(Long.parseLong(String.valueOf(value))) + NumberToWords.convertToWords( Long.parseLong(String.valueOf(fractionWord))),amountWordFont2));
                }
            }catch(Exception e){
                phrase.add(new Phrase("Amount format exceed",amountWordFont2));
            }

            phrase.add(" \n");

            pdfTable.addCell(phrase);

            document.add(pdfTable);

            // The ternary never changes the count; the value is the GST ledger count, which picks
            // the tax layout below.
            int  checkSize = itemCursor.getCount() > 0 ? itemCursor.getCount() : 0;

            buildDeclarationSection(hasBankDetails ? 2 : 1);

            /*
             * table for the tax amount in words
             */
            PdfPTable taxAmountTable = new PdfPTable(1);
            taxAmountTable.setWidthPercentage(100);
            taxAmountTable.getDefaultCell().setMinimumHeight(42f);
            defaultCell = taxAmountTable.getDefaultCell();
            defaultCell.setPadding(5.0f);
            defaultCell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
            defaultCell.setVerticalAlignment(Rectangle.ALIGN_LEFT);
            defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);

            try {
                taxAmountTable.setWidths(new int[]{100});
            } catch (DocumentException e1) {
                e1.printStackTrace();
            }

            taxAmountTable.setPaddingTop(50f);
            Phrase amountPhrase = new Phrase();

            String taxToString = null;
            int rowCount = itemCursor.getCount() > 0 ? itemCursor.getCount() : 0;
            AppUtils.logDebug("cursor count in single page is ::" + rowCount);
            // The tax shown in words depends on the item row count. One row uses cessTotal, two
            // use centralTaxTotal, and none uses grandTotal4. Three or more rows leave taxToString
            // null, which is then treated as "0" below.
            if(rowCount != 0){
                if(rowCount == 1){
                    taxToString = String.valueOf(cessTotal);
                    AppUtils.logDebug("cursor count single = 1 ::"+cessTotal );
                }else if(rowCount == 2){
                    taxToString = String.valueOf(centralTaxTotal);
                    AppUtils.logDebug("cursor count single = 2 ::"+centralTaxTotal );
                }
            }else{
                taxToString = String.valueOf(grandTotal4);
                AppUtils.logDebug("cursor count single = 0 ::"+grandTotal4 );
            }
            AppUtils.logDebug("single page tax amount Is ::"+taxToString);
            amountPhrase.add(new Phrase("Tax Amount(in Words): ", cellFont));

            String fractionWord2 = "0";
            if(taxToString != null){
                if(AppUtils.containsDecimal(taxToString)){
                    String[] split = taxToString.split("\\.");
                    taxToString = split[0]; // number word

                    if(split[1].length() > 1)
                        fractionWord2 = split[1].substring(0,2); // fraction word
                    else
                        fractionWord2 = split[1].substring(0,1) + "0"; // fraction word
                }
            }else{
                // A null tax amount is spelled as zero.
                taxToString = "0";
            }


            try{
                if (String.valueOf(fractionWord2).equals("0") || String.valueOf(fractionWord2).equals("00")) {
                    amountPhrase.add(new Paragraph(currencyName + " " + AmountToWords.toWords(Long.parseLong(String.valueOf(taxToString))) + "Only", amountWordFont2));
                } else {
                    amountPhrase.add(new Paragraph(currencyName + " " + AmountToWords.toWords(Long.parseLong(String.valueOf(taxToString))) + NumberToWords.convertToWords(Long.parseLong(String.valueOf(fractionWord2))), amountWordFont2));
                }
            }catch(Exception e){
                amountPhrase.add(new Phrase("Amount format exceed", amountWordFont2));
            }



            taxAmountTable.addCell(amountPhrase);
            document.add(taxAmountTable);

            /***
             * table for remark display
             */
            if(narration != null && !narration.equals("")){
                AppUtils.logDebug("The count of the letter in narration letter:: "+ narration.length() );
                PdfPTable pdfTable2 = new PdfPTable(1);
                pdfTable2.setWidthPercentage(100);
                defaultCell = pdfTable2.getDefaultCell();
                pdfTable2.getDefaultCell().setPaddingLeft(10.0f);
                pdfTable2.getDefaultCell().setPadding(5.0f);

                defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);

                pdfTable2.setWidths(new int[]{100});

                PdfPCell pdfCell = new PdfPCell();
                pdfCell.setPaddingTop(-2f);
                // The fixed height overrides the minimum height, so the remark box is always 45pt
                // tall.
                pdfCell.setMinimumHeight(40f);
                pdfCell.setFixedHeight(45f);
                pdfCell.setPadding(-2f);
                pdfCell.setPaddingBottom(1f);
                pdfCell.setLeading(-1f,-.8f);
                pdfCell.setPaddingLeft(10.0f);
                pdfCell.setBorderWidthTop(-1f);
                pdfCell.setBorderWidthBottom(-1f);
                Phrase narrationPhrase = null;
                // The remark box has a fixed 45pt height, so longer remarks get smaller fonts: 1
                // to 120 characters use 8pt, 121 to 221 use 7pt, and 222 to 322 use 6pt. Beyond
                // 322 characters, both the label and the text are left out.
                int narrationLength = narration != null && !narration.equals("") ? narration.length() : 0;
                if(narrationLength !=0 && narrationLength <= 120){
                    pdfCell.addElement(new Phrase("Remark: ", amountWordFont2));
                    Font remarkFont = new Font(FontFamily.HELVETICA,8, Font.NORMAL);
                    narrationPhrase = new Phrase(narration, remarkFont);
                }else if (narrationLength >= 121 && narrationLength <= 221){
                    pdfCell.addElement(new Phrase("Remark: ", amountWordFont2));
                    Font remarkFont = new Font(FontFamily.HELVETICA,7, Font.NORMAL);
                    narrationPhrase = new Phrase(narration, remarkFont);
                }else if (narrationLength >= 222 && narrationLength <= 322){
                    pdfCell.addElement(new Phrase("Remark: ", amountWordFont2));
                    Font remarkFont = new Font(FontFamily.HELVETICA,6, Font.NORMAL);
                    narrationPhrase = new Phrase(narration, remarkFont);
                }else {
                    narrationPhrase = new Phrase("");
                }


                pdfCell.addElement(narrationPhrase);

                pdfTable2.addCell(pdfCell);

                document.add(pdfTable2);
            }

            // The GST ledger count picks the layout: 2 central and state tax, 1 integrated tax.
            buildTaxTable2(checkSize);
            // buildTaxTable2 leaves its blank filler rows in bankTable; they go below the tax table.
            document.add(bankTable);



            PdfPTable pdfSignatureTable = new PdfPTable(2);
            pdfSignatureTable.setWidthPercentage(100);
            defaultCell = pdfSignatureTable.getDefaultCell();
            defaultCell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
            defaultCell.setVerticalAlignment(Rectangle.ALIGN_RIGHT);

            try {
                pdfSignatureTable.setWidths(new int[]{50, 50});
            } catch (DocumentException e1) {
                e1.printStackTrace();
            }

            PdfPTable firmSealTable = new PdfPTable(1);
            firmSealTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            firmSealTable.getDefaultCell().setHorizontalAlignment(Rectangle.ALIGN_LEFT);
            firmSealTable.addCell(new Paragraph("Customer's Seal and Signature:", cellFont));

            signatureTable = new PdfPTable(1);
            signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            signatureTable.getDefaultCell().setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
            signatureTable.getDefaultCell().setPaddingRight(10.0f);
            signatureTable.getDefaultCell().setPaddingBottom(5.0f);
            signatureTable.addCell(new Paragraph(companyName4, new Font(FontFamily.HELVETICA, 9, Font.BOLD)));
            signatureTable.addCell(wrapWithNewlines(""));
            signatureTable.addCell(new Paragraph("Authorised Signatory", cellFont));

            pdfSignatureTable.addCell(firmSealTable);
            pdfSignatureTable.addCell(signatureTable);
            // Only rows ending a page are stretched to the page bottom. The table's final row
            // keeps its natural height.
            pdfSignatureTable.setExtendLastRow(true, false);

            document.add(pdfSignatureTable);
        }

        // Reads one column of the voucher with the current master id
        private ArrayList<RecordItem> queryVoucherColumn(String column) {
            ArrayList<RecordItem> list = new ArrayList<>();
            String query = " SELECT " + column + " from vouchers where master_id=? ";
            Cursor cursor = database.rawQuery(query, new String[]{masterId2});
            // getCount guards the loop, so an empty result skips reading and the cursor is still
            // closed below.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    list.add(new RecordItem(cursor.getString(0), ""));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        }

        // Reads the distinct values of one batch column for a sales or purchase voucher
        private ArrayList<RecordItem> queryBatchColumn(String column) {
            ArrayList<RecordItem> list = new ArrayList<>();
            String query = "SELECT  DISTINCT vib." + column
                    + " from vouchers as v \ninner JOIN voucher_item_batch as vib\non v.master_id = vib.master_id\nwhere v.master_id=? \nand  (v.exp_view='Sales' or v.exp_view='Purchase')";
            Cursor cursor = database.rawQuery(query, new String[]{masterId2});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    list.add(new RecordItem(cursor.getString(0), ""));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        }

        /**
         * The caller owns the returned cursor and must close it. Rows come back only for GST
         * ledgers, so a nonzero count means the bill carries GST.
         */
        private Cursor queryGstTaxType() {
            String str = " SELECT tax_type from voucher_ledger where master_id=? and tax_type='GST' ";
            Cursor getTaxRate = database.rawQuery(str, new String[]{masterId});
            AppUtils.logDebug("getTaxtypeSizr query::  SELECT tax_type from voucher_ledger where master_id=? and tax_type='GST'  :: " + masterId);
            return getTaxRate;
        }

        // Loads reference number and date of the order or tracking vouchers linked to this bill's items
        private ArrayList<RecordItem> loadLinkedVouchers(String columnName) {
            // This result list is filled only from the query rows.
            ArrayList<RecordItem> list = new ArrayList();
            String query = null;
            // columnName must be "order_id" or "track_id", because any other value leaves query
            // null.
            if (columnName.equals("order_id")) {

                ArrayList<RecordItem> orderIdList = new ArrayList<>();

                if (orderIdList.size() > 0) {
                    orderIdList.clear();
                }
                orderIdList = queryBatchColumn(columnName);
                query = "SELECT v.ref_no,v.vch_date from vouchers as v \n" +
                        "inner JOIN voucher_item_batch as vib\n" +
                        "on v.master_id = vib.master_id ";
                // A null or empty id list leaves out the where clause, and the voucher-type filter
                // is then appended straight after the join.
                if (orderIdList != null && orderIdList.size() > 0) {
                    query += " where ( vib." + columnName + "!='0'  " + "and (  ";
                    for (int i = 0; i < orderIdList.size(); i++) {
                        // Titles are joined unquoted into an OR chain, so titles 5 and 9 give
                        // "vib.order_id=5 OR vib.order_id=9".
                        query += ("vib." + columnName + "=" + orderIdList.get(i).getTitle() + " ");

                        if (i < orderIdList.size() - 1) {
                            query += " OR ";
                        }
                    }
                    query += " ) )";
                }

                // Keeps only Sales Order and Purchase Order vouchers, and the group by yields one
                // row per voucher even when several batch rows match.
                query += ("and (v.exp_view='Sales Order' or v.exp_view='Purchase Order') group by v.master_id  ");
            } else if (columnName.equals("track_id")) {

                ArrayList<RecordItem> trackList = new ArrayList<>();
                if (trackList.size() > 0) {
                    trackList.clear();
                }
                trackList = queryBatchColumn(columnName);
                query = "SELECT v.vch_no,v.vch_date from vouchers as v \n" +
                        "inner JOIN voucher_item_batch as vib\n" +
                        "on v.master_id = vib.master_id ";

                if (trackList != null && trackList.size() > 0) {
                    query += " where ( vib." + columnName + "!='0'  " + "and (  ";
                    for (int i = 0; i < trackList.size(); i++) {
                        // Same OR chain as the order branch, built from the distinct track_id
                        // values.
                        query += ("vib." + columnName + "=" + trackList.get(i).getTitle() + " ");
                        if (i < trackList.size() - 1) {
                            query += " OR ";
                        }
                    }
                    query += " ) )";
                }
                // Delivery and receipt notes report vch_no rather than ref_no, so the first value
                // in each RecordItem differs by branch.
                query += ("and (v.exp_view='Receipt Note' or v.exp_view='Delivery Note')  group by v.master_id  ");

            }
            Cursor cursor = database.rawQuery(query, null);

            // When nothing matches, the returned list is empty, never null.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // The first argument is the voucher or reference number and the second is
                        // the voucher date, matching the select order.
                        list.add(new RecordItem(cursor.getString(0), cursor.getString(1)));
                    } while (cursor.moveToNext());
                }
            }

            cursor.close();
            return list;
        }

        // Item table with its header row; the columns depend on the discount and rate flags
        private PdfPTable createHeaderTable() {
            // The four branches cover each pair of flags: neither gives 6 columns, rate only or
            // discount only gives 7, and both give 8. The header cells must be added in the same
            // order as the width array.
            if (!hasDiscountColumn && !hasRateColumn) {
                billTable = new PdfPTable(6);
                billTable.setWidthPercentage(100);
                // With an unlocked width, the table width comes from the 100% setting rather than
                // an absolute value.
                billTable.setLockedWidth(false);
                // Ascender and descender metrics make the cell padding follow the font's real
                // height, which keeps the text centred.
                billTable.getDefaultCell().setUseAscender(true);
                billTable.getDefaultCell().setUseDescender(true);

                defaultCell = billTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                try {
                    // Widths are relative weights that are scaled to the full table width. Here
                    // they sum to 3820, so the description gets 1550/3820, about 41%. The array
                    // length must equal the column count, or setWidths throws and the columns stay
                    // equal.
                    billTable.setWidths(new int[]{220, 1550, 510, 500, 350, 690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                billTable.setPaddingTop(10);
                // The newline splits the label over two lines so it fits the narrowest column.
                billTable.addCell(new Paragraph("SI\nno", cellFont));
                billTable.addCell(new Paragraph("Description of Goods", cellFont));
                billTable.addCell(new Paragraph("HSN/SAC", cellFont));
                billTable.addCell(new Paragraph("Quantity", cellFont));
                billTable.addCell(new Paragraph("per", cellFont));
                billTable.addCell(new Paragraph("Amount", cellFont));
            } else
                if (!hasDiscountColumn) {
                    billTable = new PdfPTable(7);
                    billTable.setWidthPercentage(100);
                    billTable.setLockedWidth(false);
                    billTable.getDefaultCell().setUseAscender(true);
                    billTable.getDefaultCell().setUseDescender(true);
                    defaultCell = billTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        // These weights sum to 4630, the same total as the other two layouts with
                        // rate or discount columns.
                        billTable.setWidths(new int[]{210, 1870, 510, 500, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    billTable.setPaddingTop(10);
                    billTable.addCell(new Paragraph("SI\nno", cellFont));
                    billTable.addCell(new Paragraph("Description of Goods", cellFont));
                    billTable.addCell(new Paragraph("HSN/SAC", cellFont));
                    billTable.addCell(new Paragraph("Quantity", cellFont));
                    billTable.addCell(new Paragraph("Rate", cellFont));
                    billTable.addCell(new Paragraph("per", cellFont));
                    billTable.addCell(new Paragraph("Amount", cellFont));
                } else if (!hasRateColumn) {
                    billTable = new PdfPTable(7);
                    billTable.setWidthPercentage(100);
                    billTable.setLockedWidth(false);
                    billTable.getDefaultCell().setUseAscender(true);
                    billTable.getDefaultCell().setUseDescender(true);

                    defaultCell = billTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        billTable.setWidths(new int[]{210, 1920, 510, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    billTable.setPaddingTop(10);
                    billTable.addCell(new Paragraph("SI\nno", cellFont));
                    billTable.addCell(new Paragraph("Description of Goods", cellFont));
                    billTable.addCell(new Paragraph("HSN/SAC", cellFont));
                    billTable.addCell(new Paragraph("Quantity", cellFont));
                    billTable.addCell(new Paragraph("per", cellFont));
                    billTable.addCell(new Paragraph("Disc. %", cellFont));
                    billTable.addCell(new Paragraph("Amount", cellFont));

                } else {

                    billTable = new PdfPTable(8);
                    billTable.setWidthPercentage(100);
                    billTable.setLockedWidth(false);
                    billTable.getDefaultCell().setUseAscender(true);
                    billTable.getDefaultCell().setUseDescender(true);
                    defaultCell = billTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        billTable.setWidths(new int[]{210, 1420, 510, 500, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    billTable.setPaddingTop(10);
                    billTable.addCell(new Paragraph("SI\nno", cellFont));
                    billTable.addCell(new Paragraph("Description of Goods", cellFont));
                    billTable.addCell(new Paragraph("HSN/SAC", cellFont));
                    billTable.addCell(new Paragraph("Quantity", cellFont));
                    billTable.addCell(new Paragraph("Rate", cellFont));
                    billTable.addCell(new Paragraph("per", cellFont));
                    billTable.addCell(new Paragraph("Disc. %", cellFont));
                    billTable.addCell(new Paragraph("Amount", cellFont));
                }
            // The first row repeats as a header on every page the table spans.
            billTable.setHeaderRows(1);
            // This is set after the header cells are added, so it affects only cells added later
            // through the default cell.
            billTable.getDefaultCell().setBorderWidth(527);
            return billTable;
        }

        /**
         * Null becomes a single newline, while any other value, including an empty string, is
         * returned unchanged.
         */
        private String nullToNewline(String str) {
            return str == null ? "\n" : str;
        }

        /**
         * This builds the same four layouts as createHeaderTable, after first logging the three
         * flags that choose among them.
         */
        private PdfPTable initTable() {
            AppUtils.logDebug("init_tbl isHasDiscountColumn:: "+hasDiscountColumn);
            AppUtils.logDebug("init_tbl isHasRateColumn:: "+hasRateColumn);
            AppUtils.logDebug("init_tbl isHasSameUOM:: "+isHasSameUOM);

            if (!hasDiscountColumn && !hasRateColumn) {
                billTable = new PdfPTable(6);
                billTable.setWidthPercentage(100);
                billTable.setLockedWidth(false);
                billTable.getDefaultCell().setUseAscender(true);
                billTable.getDefaultCell().setUseDescender(true);

                defaultCell = billTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                try {
                    billTable.setWidths(new int[]{220, 1550, 510, 500, 350, 690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                billTable.setPaddingTop(10);
                billTable.addCell(new Paragraph("SI\nno", cellFont));
                billTable.addCell(new Paragraph("Description of Goods", cellFont));
                billTable.addCell(new Paragraph("HSN/SAC", cellFont));
                billTable.addCell(new Paragraph("Quantity", cellFont));
                billTable.addCell(new Paragraph("per", cellFont));
                billTable.addCell(new Paragraph("Amount", cellFont));
            } else if (!hasDiscountColumn) {
                billTable = new PdfPTable(7);
                billTable.setWidthPercentage(100);
                billTable.setLockedWidth(false);
                billTable.getDefaultCell().setUseAscender(true);
                billTable.getDefaultCell().setUseDescender(true);

                defaultCell = billTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                try {
                    billTable.setWidths(new int[]{210, 1870, 510, 500, 500, 350, 690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                billTable.setPaddingTop(10);

                billTable.addCell(new Paragraph("SI\nno", cellFont));
                billTable.addCell(new Paragraph("Description of Goods", cellFont));
                billTable.addCell(new Paragraph("HSN/SAC", cellFont));
                billTable.addCell(new Paragraph("Quantity", cellFont));
                billTable.addCell(new Paragraph("Rate", cellFont));
                billTable.addCell(new Paragraph("per", cellFont));
                billTable.addCell(new Paragraph("Amount", cellFont));
            } else {
                if (!hasRateColumn) {
                    billTable = new PdfPTable(7);
                    billTable.setWidthPercentage(100);
                    billTable.setLockedWidth(false);
                    billTable.getDefaultCell().setUseAscender(true);
                    billTable.getDefaultCell().setUseDescender(true);

                    defaultCell = billTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        billTable.setWidths(new int[]{210, 1920, 510, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    billTable.setPaddingTop(10);
                    billTable.addCell(new Paragraph("SI\nno", cellFont));
                    billTable.addCell(new Paragraph("Description of Goods", cellFont));
                    billTable.addCell(new Paragraph("HSN/SAC", cellFont));
                    billTable.addCell(new Paragraph("Quantity", cellFont));
                    billTable.addCell(new Paragraph("per", cellFont));
                    billTable.addCell(new Paragraph("Disc. %", cellFont));
                    billTable.addCell(new Paragraph("Amount", cellFont));

                }else {
                    billTable = new PdfPTable(8);
                    billTable.setWidthPercentage(100);
                    billTable.setLockedWidth(false);
                    billTable.getDefaultCell().setUseAscender(true);
                    billTable.getDefaultCell().setUseDescender(true);
                    defaultCell = billTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        billTable.setWidths(new int[]{210, 1420, 510, 500, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    billTable.setPaddingTop(10);
                    billTable.addCell(new Paragraph("SI\nno", cellFont));
                    billTable.addCell(new Paragraph("Description of Goods", cellFont));
                    billTable.addCell(new Paragraph("HSN/SAC", cellFont));
                    billTable.addCell(new Paragraph("Quantity", cellFont));
                    billTable.addCell(new Paragraph("Rate", cellFont));
                    billTable.addCell(new Paragraph("per", cellFont));
                    billTable.addCell(new Paragraph("Disc. %", cellFont));
                    billTable.addCell(new Paragraph("Amount", cellFont));
                }
            }
            billTable.setHeaderRows(1);
            billTable.getDefaultCell().setBorderWidth(527);
            return billTable;
        }

        /**
         * Renders one page of the bill, starting at group index i of itemGroups. Rows are appended
         * to a new billTable until the current group ends. If more groups follow, this table, a
         * "Continued..." box, a page break and the header table are written, and the method calls
         * itself with the next group index, so each extra group adds one level of recursion. When
         * the last group has been walked, the page is padded with blank rows, the table is added,
         * buildDocument2 runs and the document is closed.
         */
        public void bindTable(int i) throws DocumentException {
            Font cell_font = new Font(Font.FontFamily.TIMES_ROMAN, 9.0f, 0);
            int page_limit = startRow;
            AppUtils.logDebug("bind_tbl isHasDiscountColumn:: " + hasDiscountColumn);
            AppUtils.logDebug("bind_tbl isHasRateColumn:: " + hasRateColumn);
            AppUtils.logDebug("bind_tbl isHasSameUOM:: " + isHasSameUOM);
            // A new table is needed for each page, because the previous one has already been added
            // to the document.
            billTable = initTable();
            billTable.getRows(0, fontSize);
            billTable.getLastCompletedRowIndex();
            billTable.getDefaultCell().setRowspan(11);
            // fontSize doubles as a row budget here. Example: fontSize 11, i = 0 and 5 items give
            // 11 + 0 − (5 + 4) = 2.
            extraRows = (fontSize + i) - (items.size() + 4);
            // Font style 2 is italic in iText's Font (NORMAL = 0, BOLD = 1, ITALIC = 2). This
            // italic Helvetica 9 pt font is used only for the type "4" detail text.
            cell_font = new Font(Font.FontFamily.HELVETICA, 9.0f, 2);
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 8.0f, 1);
            // These fonts are the step-down sizes for values too long for a normal cell. smallFont
            // and addressFont are bold, at 7 pt and 5 pt. titleFont2 and amountFont are regular,
            // at 7 pt and 5 pt.
            smallFont = new Font(Font.FontFamily.HELVETICA, 7.0f, 1);
            addressFont = new Font(Font.FontFamily.HELVETICA, 5.0f, 1);
            titleFont2 = new Font(Font.FontFamily.HELVETICA, 7.0f, 0);
            amountFont = new Font(Font.FontFamily.HELVETICA, 5.0f, 0);

            String amtigstsgst = "";
            int groupIndex = i;
            // Groups from index i onward are walked in order. Every group except the last ends its
            // page through the continuation branch below.
            while (groupIndex < itemGroups.size()) {
                ArrayList<RecordItem> groupItems = itemGroups.get(groupIndex);
                // count restarts for every group, so only the last group's total reaches the
                // padding step.
                int count = 0;
                int itemIndex = 0;
                while (itemIndex < groupItems.size()) {
                    billTable.setLoopCheck(true);
                    RecordItem pageItem = groupItems.get(itemIndex);
                    String type = pageItem.getFlag();
                    // This writes the row type back to the activity field. After the method
                    // finishes, the field holds the type of the last row rendered.
                    ViewBill.this.type = type;

                    AppUtils.logDebug("get igst and cgst:: " + pageItem.getDetails());
                    AppUtils.logDebug("get igst and cgst 2:: " + pageItem.getQuantity());
                    // Each row's line count must parse as an int. A null or non-numeric value
                    // throws NumberFormatException and stops the page.
                    count += Integer.parseInt(pageItem.getLineCount());

                    // Row types "1" to "8" pick the kind of row. The two static column flags then
                    // pick how many cells that row emits: 6, 7 or 8, matching the table built by
                    // initTable.
                    if (type == "1") {
                        // With neither optional column, the six cells are serial, description,
                        // details, quantity, unit and amount.
                        if (!hasDiscountColumn && !hasRateColumn) {
                            AppUtils.logDebug("!isHasDiscountColumn && !isHasRateColumn");

                            addCell(pageItem.getSerialNo(), billTable, 0, false, cellFont);
                            addCell(pageItem.getDescription(), billTable, 0, true, boldFont);
                            addCell(pageItem.getDetails(), billTable, 0, false, cellFont);

                            // Quantity font by text length: up to 8 characters uses cellFont, 9 to
                            // 15 use 7 pt, and 16 or more use 5 pt. Example: a 12-character
                            // quantity prints at 7 pt.
                            desc_length = pageItem.getQuantity() != null ? pageItem.getQuantity().length() : 0;
                            if (desc_length <= 8) {
                                addCell(pageItem.getQuantity(), billTable, 1, true, cellFont);
                            } else if (desc_length >= 9 && desc_length <= 15) {
                                addPhraseCell(pageItem.getQuantity(), billTable, 1, true, smallFont);
                            } else {
                                addPhraseCell(pageItem.getQuantity(), billTable, 1, true, addressFont);
                            }

                            // The rate goes through Float before formatting. If the formatted text
                            // comes back in scientific form ("e+"), the raw stored string is used
                            // instead. getRate() must parse as a float, or NumberFormatException
                            // is thrown. This parse runs in every type "1" layout, even when no
                            // rate cell is printed.
                            String inv_rate = formatAmount(Float.parseFloat(pageItem.getRate()));
                            if (inv_rate.contains("e+")) {
                                inv_rate = pageItem.getRate();
                            }
                            // Amounts with a decimal part and whole amounts go through different
                            // AppUtils formatters.
                            if (AppUtils.containsDecimal(inv_rate)) {
                                inv_rate = AppUtils.formatDecimalAmount(inv_rate);
                            } else {
                                inv_rate = AppUtils.formatIntegerAmount(inv_rate);
                            }

                            addCell(pageItem.getState(), billTable, 2, false, cellFont);
                            amtigstsgst = String.valueOf(pageItem.getCountry());
                            if (AppUtils.containsDecimal(amtigstsgst)) {
                                amtigstsgst = AppUtils.formatDecimalAmount(amtigstsgst);
                            } else {
                                amtigstsgst = AppUtils.formatIntegerAmount(amtigstsgst);
                            }

                            // Amount font by formatted length: up to 15 characters uses cellFont,
                            // 16 to 19 use smallFont (7 pt), and 20 or more use addressFont (5
                            // pt).
                            int amountLength = amtigstsgst != null ? amtigstsgst.length() : 0;
                            if (amountLength > 15) {
                                if (amountLength >= 16 && amountLength <= 19) {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, smallFont);
                                } else {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, addressFont);
                                }
                            } else {
                                addCell(amtigstsgst, billTable, 1, true, cellFont);
                            }

                        } else if (!hasDiscountColumn) {
                            AppUtils.logDebug("!isHasDiscountColumn ");

                            addCell(pageItem.getSerialNo(), billTable, 0, false, cellFont);
                            addCell(pageItem.getDescription(), billTable, 0, true, boldFont);
                            addCell(pageItem.getDetails(), billTable, 0, false, cellFont);

                            desc_length = pageItem.getQuantity() != null ? pageItem.getQuantity().length() : 0;
                            if (desc_length <= 8) {
                                addCell(pageItem.getQuantity(), billTable, 1, true, cellFont);
                            } else if (desc_length >= 9 && desc_length <= 15) {
                                addPhraseCell(pageItem.getQuantity(), billTable, 1, true, smallFont);
                            } else {
                                addPhraseCell(pageItem.getQuantity(), billTable, 1, true, addressFont);
                            }
                            String inv_rate = formatAmount(Float.parseFloat(pageItem.getRate()));
                            if (inv_rate.contains("e+")) {
                                inv_rate = pageItem.getRate();
                            }
                            if (AppUtils.containsDecimal(inv_rate)) {
                                inv_rate = AppUtils.formatDecimalAmount(inv_rate);
                            } else {
                                inv_rate = AppUtils.formatIntegerAmount(inv_rate);
                            }

                            // Rate font by formatted length: up to 12 characters uses cellFont, 13
                            // to 20 use titleFont2 (7 pt), and 21 or more use amountFont (5 pt).
                            rateLength = inv_rate != null ? inv_rate.length() : 0;
                            if (rateLength <= 12) {
                                addCell(inv_rate, billTable, 1, false, cellFont);
                            } else if (rateLength >= 13 && rateLength <= 20) {
                                addPhraseCell(inv_rate, billTable, 1, false, titleFont2);
                            } else {
                                addPhraseCell(inv_rate, billTable, 1, false, amountFont);
                            }

                            addCell(pageItem.getState(), billTable, 2, false, cellFont);
                            amtigstsgst = String.valueOf(pageItem.getCountry());
                            if (AppUtils.containsDecimal(amtigstsgst)) {
                                amtigstsgst = AppUtils.formatDecimalAmount(amtigstsgst);
                            } else {
                                amtigstsgst = AppUtils.formatIntegerAmount(amtigstsgst);
                            }

                            int amountLength = amtigstsgst != null ? amtigstsgst.length() : 0;
                            if (amountLength > 15) {
                                if (amountLength >= 16 && amountLength <= 19) {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, smallFont);
                                } else {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, addressFont);
                                }
                            } else {
                                addCell(amtigstsgst, billTable, 1, true, cellFont);
                            }

                        } else if (!hasRateColumn) {
                            AppUtils.logDebug("!isHasRateColumn");

                            addCell(pageItem.getSerialNo(), billTable, 0, false, cellFont);
                            addCell(pageItem.getDescription(), billTable, 0, true, boldFont);
                            addCell(pageItem.getDetails(), billTable, 0, false, cellFont);

                            desc_length = pageItem.getQuantity() != null ? pageItem.getQuantity().length() : 0;
                            if (desc_length <= 8) {
                                addCell(pageItem.getQuantity(), billTable, 1, true, cellFont);
                            } else if (desc_length >= 9 && desc_length <= 15) {
                                addPhraseCell(pageItem.getQuantity(), billTable, 1, true, smallFont);
                            } else {
                                addPhraseCell(pageItem.getQuantity(), billTable, 1, true, addressFont);
                            }

                            String inv_rate = formatAmount(Float.parseFloat(pageItem.getRate()));
                            if (inv_rate.contains("e+")) {
                                inv_rate = pageItem.getRate();
                            }
                            if (AppUtils.containsDecimal(inv_rate)) {
                                inv_rate = AppUtils.formatDecimalAmount(inv_rate);
                            } else {
                                inv_rate = AppUtils.formatIntegerAmount(inv_rate);
                            }

                            addCell(pageItem.getState(), billTable, 2, false, cellFont);
                            addCell(pageItem.getDiscount(), billTable, 1, false, cellFont);
                            amtigstsgst = String.valueOf(pageItem.getCountry());
                            if (AppUtils.containsDecimal(amtigstsgst)) {
                                amtigstsgst = AppUtils.formatDecimalAmount(amtigstsgst);
                            } else {
                                amtigstsgst = AppUtils.formatIntegerAmount(amtigstsgst);
                            }

                            int amountLength = amtigstsgst != null ? amtigstsgst.length() : 0;
                            if (amountLength > 15) {
                                if (amountLength >= 16 && amountLength <= 19) {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, smallFont);
                                } else {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, addressFont);
                                }
                            } else {
                                addCell(amtigstsgst, billTable, 1, true, cellFont);
                            }

                        } else {
                            AppUtils.logDebug("isHasDiscountColumn && isHasRateColumn else ::");

                            addCell(pageItem.getSerialNo(), billTable, 0, false, cellFont);
                            addCell(pageItem.getDescription(), billTable, 0, true, boldFont);
                            addCell(pageItem.getDetails(), billTable, 0, false, cellFont);

                            desc_length = pageItem.getQuantity() != null ? pageItem.getQuantity().length() : 0;
                            if (desc_length <= 8) {
                                addCell(pageItem.getQuantity(), billTable, 1, true, cellFont);
                            } else if (desc_length >= 9 && desc_length <= 15) {
                                addPhraseCell(pageItem.getQuantity(), billTable, 1, true, smallFont);
                            } else {
                                addPhraseCell(pageItem.getQuantity(), billTable, 1, true, addressFont);
                            }

                            String inv_rate = formatAmount(Float.parseFloat(pageItem.getRate()));
                            if (inv_rate.contains("e+")) {
                                inv_rate = pageItem.getRate();
                            }
                            if (AppUtils.containsDecimal(inv_rate)) {
                                inv_rate = AppUtils.formatDecimalAmount(inv_rate);
                            } else {
                                inv_rate = AppUtils.formatIntegerAmount(inv_rate);
                            }

                            rateLength = inv_rate != null ? inv_rate.length() : 0;
                            if (rateLength <= 12) {
                                addCell(inv_rate, billTable, 1, false, cellFont);
                            } else if (rateLength >= 13 && rateLength <= 20) {
                                addPhraseCell(inv_rate, billTable, 1, false, titleFont2);
                            } else {
                                addPhraseCell(inv_rate, billTable, 1, false, amountFont);
                            }

                            addCell(pageItem.getState(), billTable, 2, false, cellFont);
                            addCell(pageItem.getDiscount(), billTable, 1, false, cellFont);
                            amtigstsgst = String.valueOf(pageItem.getCountry());
                            if (AppUtils.containsDecimal(amtigstsgst)) {
                                amtigstsgst = AppUtils.formatDecimalAmount(amtigstsgst);
                            } else {
                                amtigstsgst = AppUtils.formatIntegerAmount(amtigstsgst);
                            }

                            int amountLength = amtigstsgst != null ? amtigstsgst.length() : 0;
                            if (amountLength > 15) {
                                if (amountLength >= 16 && amountLength <= 19) {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, smallFont);
                                } else {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, addressFont);
                                }
                            } else {
                                addCell(amtigstsgst, billTable, 1, true, cellFont);
                            }

                        }
                    } else if (type == "2") {
                        if (!hasDiscountColumn && !hasRateColumn) {

                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            addCell("------------------", billTable, 1, false, cellFont);

                        } else if (!hasDiscountColumn) {
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            addCell("------------------", billTable, 1, false, cellFont);

                        } else if (!hasRateColumn) {
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            addCell("------------------", billTable, 1, false, cellFont);

                        } else {
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            addCell("------------------", billTable, 1, false, cellFont);

                        }
                    } else if (type == "3") {

                        if (!hasDiscountColumn && !hasRateColumn) {

                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 0, false, cellFont);

                            // String.valueOf on a BigDecimal uses its toString form, which can be
                            // scientific for some scales. That text is what the decimal/integer
                            // check below sees.
                            amtigstsgst = String.valueOf(grandTotal);
                            if (AppUtils.containsDecimal(amtigstsgst)) {
                                amtigstsgst = AppUtils.formatDecimalAmount(amtigstsgst);
                            } else {
                                amtigstsgst = AppUtils.formatIntegerAmount(amtigstsgst);
                            }

                            int amountLength = amtigstsgst != null ? amtigstsgst.length() : 0;
                            if (amountLength > 15) {
                                if (amountLength >= 16 && amountLength <= 20) {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, titleFont2);
                                } else {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, amountFont);
                                }
                            } else {
                                addCell(amtigstsgst, billTable, 1, false, cellFont);
                            }

                        } else if (!hasDiscountColumn) {
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);

                            amtigstsgst = String.valueOf(grandTotal);
                            if (AppUtils.containsDecimal(amtigstsgst)) {
                                amtigstsgst = AppUtils.formatDecimalAmount(amtigstsgst);
                            } else {
                                amtigstsgst = AppUtils.formatIntegerAmount(amtigstsgst);
                            }

                            int amountLength = amtigstsgst != null ? amtigstsgst.length() : 0;
                            if (amountLength > 15) {
                                if (amountLength >= 16 && amountLength <= 20) {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, titleFont2);
                                } else {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, amountFont);
                                }
                            } else {
                                addCell(amtigstsgst, billTable, 1, false, cellFont);
                            }

                        } else if (!hasRateColumn) {
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);

                            amtigstsgst = String.valueOf(grandTotal);
                            if (AppUtils.containsDecimal(amtigstsgst)) {
                                amtigstsgst = AppUtils.formatDecimalAmount(amtigstsgst);
                            } else {
                                amtigstsgst = AppUtils.formatIntegerAmount(amtigstsgst);
                            }

                            int amountLength = amtigstsgst != null ? amtigstsgst.length() : 0;
                            if (amountLength > 15) {
                                if (amountLength >= 16 && amountLength <= 20) {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, titleFont2);
                                } else {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, amountFont);
                                }
                            } else {
                                addCell(amtigstsgst, billTable, 1, false, cellFont);
                            }

                        } else {
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);

                            amtigstsgst = String.valueOf(grandTotal);
                            if (AppUtils.containsDecimal(amtigstsgst)) {
                                amtigstsgst = AppUtils.formatDecimalAmount(amtigstsgst);
                            } else {
                                amtigstsgst = AppUtils.formatIntegerAmount(amtigstsgst);
                            }

                            int amountLength = amtigstsgst != null ? amtigstsgst.length() : 0;
                            if (amountLength > 15) {
                                if (amountLength >= 16 && amountLength <= 20) {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, titleFont2);
                                } else {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, amountFont);
                                }
                            } else {
                                addCell(amtigstsgst, billTable, 1, false, cellFont);
                            }

                        }

                    } else if (type == "4") {

                        if (!hasDiscountColumn && !hasRateColumn) {
                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + pageItem.getDetails());
                            // getDetails() must not be null for type "4" rows. The length call in
                            // this log line would throw first.
                            AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + pageItem.getDetails().length());

                            addCell("", billTable, 1, true, cellFont);
                            addTextCell(pageItem.getDetails(), billTable, 1, true, cell_font);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 0, false, cellFont);

                            amtigstsgst = String.valueOf(pageItem.getQuantity());
                            AppUtils.logDebug("amtigstsgst:: " + amtigstsgst);
                            if (AppUtils.containsDecimal(amtigstsgst)) {
                                amtigstsgst = AppUtils.formatDecimalAmount(amtigstsgst);
                            } else {
                                amtigstsgst = AppUtils.formatIntegerAmount(amtigstsgst);
                            }

                            int amountLength = amtigstsgst != null ? amtigstsgst.length() : 0;
                            if (amountLength > 15) {
                                if (amountLength >= 16 && amountLength <= 20) {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, smallFont);
                                } else {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, addressFont);
                                }
                            } else {
                                addCell(amtigstsgst, billTable, 1, true, cellFont);
                            }

                        } else if (!hasDiscountColumn) {
                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + pageItem.getDetails());
                            AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + pageItem.getDetails().length());
                            AppUtils.logDebug("bind_tbl_rows1 inv name is  " + pageItem.getRate());

                            addCell("", billTable, 1, true, cellFont);
                            addTextCell(pageItem.getDetails(), billTable, 1, true, cell_font);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell(pageItem.getRate(), billTable, 1, false, cellFont);
                            addCell(pageItem.getState(), billTable, 0, false, cellFont);
                            amtigstsgst = String.valueOf(pageItem.getQuantity());
                            if (AppUtils.containsDecimal(amtigstsgst)) {
                                amtigstsgst = AppUtils.formatDecimalAmount(amtigstsgst);
                            } else {
                                amtigstsgst = AppUtils.formatIntegerAmount(amtigstsgst);
                            }

                            int amountLength = amtigstsgst != null ? amtigstsgst.length() : 0;
                            if (amountLength > 15) {
                                if (amountLength >= 16 && amountLength <= 20) {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, smallFont);
                                } else {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, addressFont);
                                }
                            } else {
                                addCell(amtigstsgst, billTable, 1, true, cellFont);
                            }

                        } else if (!hasRateColumn) {
                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + pageItem.getDetails());
                            AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + pageItem.getDetails().length());

                            addCell("", billTable, 1, true, cellFont);
                            addTextCell(pageItem.getDetails(), billTable, 1, true, cell_font);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            amtigstsgst = String.valueOf(pageItem.getQuantity());
                            if (AppUtils.containsDecimal(amtigstsgst)) {
                                amtigstsgst = AppUtils.formatDecimalAmount(amtigstsgst);
                            } else {
                                amtigstsgst = AppUtils.formatIntegerAmount(amtigstsgst);
                            }

                            int amountLength = amtigstsgst != null ? amtigstsgst.length() : 0;
                            if (amountLength > 15) {
                                if (amountLength >= 16 && amountLength <= 20) {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, smallFont);
                                } else {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, addressFont);
                                }
                            } else {
                                addCell(amtigstsgst, billTable, 1, true, cellFont);
                            }

                        } else {
                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + pageItem.getDetails());
                            AppUtils.logDebug("bind_tbl_rows1 type 4 inv_rate:: " + pageItem.getRate());
                            AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + pageItem.getDetails().length());

                            addCell("", billTable, 1, true, cellFont);
                            addTextCell(pageItem.getDetails(), billTable, 1, true, cell_font);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell(pageItem.getRate(), billTable, 1, false, cellFont);
                            addCell(pageItem.getState(), billTable, 0, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            amtigstsgst = String.valueOf(pageItem.getQuantity());
                            if (AppUtils.containsDecimal(amtigstsgst)) {
                                amtigstsgst = AppUtils.formatDecimalAmount(amtigstsgst);
                            } else {
                                amtigstsgst = AppUtils.formatIntegerAmount(amtigstsgst);
                            }

                            int amountLength = amtigstsgst != null ? amtigstsgst.length() : 0;
                            if (amountLength > 15) {
                                if (amountLength >= 16 && amountLength <= 20) {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, smallFont);
                                } else {
                                    addPhraseCell(amtigstsgst, billTable, 1, false, addressFont);
                                }
                            } else {
                                addCell(amtigstsgst, billTable, 1, true, cellFont);
                            }

                        }
                    } else if (type == "5") {
                        if (hasDiscountColumn || hasRateColumn) {
                            if (hasDiscountColumn && hasRateColumn) {
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                            } else {
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                            }
                        } else {
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                        }

                    } else if (type == "6") {
                        AppUtils.logDebug("Current Desc : " + pageItem.getDescription() + " 2 name " + pageItem.getLineCount());

                        if (hasDiscountColumn || hasRateColumn) {

                            if (hasDiscountColumn && hasRateColumn) {
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(pageItem.getDescription(), billTable, 0, false, descFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                            } else {
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(pageItem.getDescription(), billTable, 0, false, descFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                            }
                        } else {
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(pageItem.getDescription(), billTable, 0, false, descFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                        }

                    } else if (type == "7") {
                        AppUtils.logDebug("batch details in list single page  : " + pageItem.getDetails() + " qty" + pageItem.getQuantity());

                        if (hasDiscountColumn || hasRateColumn) {

                            if (hasDiscountColumn && hasRateColumn) {
                                addCell("", billTable, 1, true, cellFont);
                                addCell(pageItem.getDetails(), billTable, 0, true, descFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell(pageItem.getQuantity(), billTable, 1, false, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                            } else {
                                addCell("", billTable, 1, true, cellFont);
                                addCell(pageItem.getDetails(), billTable, 0, true, descFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell(pageItem.getQuantity(), billTable, 1, false, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                            }
                        } else {
                            addCell("", billTable, 1, true, cellFont);
                            addCell(pageItem.getDetails(), billTable, 0, true, descFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell(pageItem.getQuantity(), billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                        }

                    } else if (type == "8") {
                        AppUtils.logDebug("Current Desc : " + pageItem.getDescription() + " 2 name " + pageItem.getLineCount());

                        if (hasDiscountColumn || hasRateColumn) {

                            if (hasDiscountColumn && hasRateColumn) {
                                addCell("", billTable, 1, true, cellFont);
                                addCell(pageItem.getDetails(), billTable, 0, false, descFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, false, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                            } else {
                                addCell("", billTable, 1, true, cellFont);
                                addCell(pageItem.getDetails(), billTable, 0, false, descFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, false, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                            }
                        } else {
                            addCell("", billTable, 1, true, cellFont);
                            addCell(pageItem.getDetails(), billTable, 0, false, descFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                        }

                    }

                    AppUtils.logDebug("Type single page:: " + type);
                    itemIndex++;
                    // after the last row of a group that is not the final one, close the page and continue on a new one
                    if (itemIndex == groupItems.size() && itemGroups.size() > 0 && itemGroups.size() > groupIndex + 1) {
                        PdfPTable table = new PdfPTable(1);
                        table.setWidthPercentage(100);
                        table.getDefaultCell().setPaddingTop(10);
                        table.getDefaultCell().setPaddingRight(10);
                        // Alignment 2 is Element.ALIGN_RIGHT (LEFT = 0, CENTER = 1, RIGHT = 2).
                        table.getDefaultCell().setHorizontalAlignment(2);
                        // Border 13 is the bit sum TOP(1) + LEFT(4) + RIGHT(8). The default cell
                        // is drawn open at the bottom.
                        table.getDefaultCell().setBorder(13);
                        PdfPCell cell = new PdfPCell();
                        cell.setFixedHeight(80);
                        cell.addElement(new Phrase("Continued..."));
                        cell.setPaddingTop(10);
                        // Left padding of 420 points pushes "Continued..." toward the right edge
                        // of a full-width cell.
                        cell.setPaddingLeft(420);
                        cell.setMinimumHeight(200.8f);
                        table.addCell(cell);
                        // The order matters. The rows gathered so far go into the document first,
                        // then the "Continued..." box under them, then the page break. The header
                        // table is then repeated at the top of the new page, before that page's
                        // rows.
                        document.add(billTable);
                        document.add(table);

                        Paragraph p = new Paragraph("This is a computer Generated Invoice", cellFont);
                        p.setAlignment(Element.ALIGN_CENTER);

                        document.newPage();
                        document.add(headerTable);
                        // The recursive call builds a fresh billTable for the next group and
                        // overwrites the field. Anything added to billTable after it returns goes
                        // to that newer table.
                        bindTable(groupIndex + 1);
                    }
                }
                groupIndex++;
                // This runs once, after the last group has been walked. On earlier pages the table
                // is written by the continuation branch instead.
                if (groupIndex == itemGroups.size()) {
                    // pad the last page with blank rows
                    int blankRowCount = defaultHour - count;
                    // The cap at 11 can only take effect when count is zero or negative.
                    if (blankRowCount >= 11) {
                        blankRowCount = 11;
                    }
                    for (int blankRow = 0; blankRow < blankRowCount; blankRow++) {
                        // Each blank row needs exactly as many cells as the layout has columns: 6
                        // with neither optional column, 7 with one, 8 with both. A different count
                        // would shift every later cell into the wrong column.
                        if (!hasDiscountColumn && !hasRateColumn) {
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                        } else {
                            if (hasDiscountColumn && hasRateColumn) {
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                            } else {
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                            }
                        }
                    }

                    // fontSize is reused as a fixed cell height in points here.
                    billTable.getDefaultCell().setFixedHeight(fontSize);
                    document.add(billTable);
                    // buildDocument2 adds the rest of the bill after the item table. close()
                    // finishes the PDF, so nothing can be added to document after this line.
                    buildDocument2();
                    document.close();
                }
            }
        }

        /**
         * Lays out the first invoice page into dest from the activity fields. pageEvent must be
         * non-null before this call, since addHeader is called on it. The document is opened here
         * but not closed.
         */
        public void createPdf(String dest) throws DocumentException, FileNotFoundException {
            AppUtils.logDebug("createPdf FILE NAME:: " + dest);
            String path = Environment
                    .getExternalStorageDirectory()
                    .toString();

            File file = null;

            if (logoPath != null && !logoPath.equals("")) {
                file = new File(logoPath);
            }

            // Margins are in points, in the order left, right, top, bottom; 36 pt is half an inch.
            document = new Document(PageSize.A4, 36, 36, 45, 10);
            // The writer must be attached before document.open(). The FileOutputStream creates or
            // truncates dest and throws FileNotFoundException if it cannot be opened.
            pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(
                    dest));

            // The page event is registered before open so it also receives the events for the
            // first page.
            pdfWriter.setPageEvent(pageEvent);
            document.open();

            Font labelFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL);
            Font valueFont = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
            Font smallValueFont = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);
            Font tinyValueFont = new Font(Font.FontFamily.HELVETICA, 3, Font.BOLD);
            Chunk newLine = Chunk.NEWLINE;

            Phrase invoiceNoPhrase = new Phrase();
            invoiceNoPhrase.add(new Chunk("Invoice No. \n", labelFont));
            // Invoice No., Dated and Supplier's Ref. go through String.valueOf, so a null value
            // prints as the text null.
            invoiceNoPhrase.add(new Chunk(String.valueOf(invoiceNo), valueFont));

            Phrase datePhrase = new Phrase();
            datePhrase.add(new Chunk("Dated \n", labelFont));
            datePhrase.add(new Chunk(String.valueOf(invoiceDate), valueFont));

            // Longer values get a smaller font so they fit into the fixed-height cells
            Phrase deliveryNotePhrase = new Phrase();
            deliveryNotePhrase.add(new Chunk("Delivery Note \n", labelFont));
            // A null value counts as length 0 and takes the 9 pt branch. Example: a 26-character
            // note is set at 5 pt, a 31-character one at 3 pt.
            deliveryNoteLength = deliveryNote != null ? deliveryNote.length() : 0;
            if (deliveryNoteLength <= 22) {
                deliveryNotePhrase.add(new Chunk(nullToNewline(deliveryNote), valueFont));
            } else if (deliveryNoteLength >= 23 && deliveryNoteLength <= 30) {
                deliveryNotePhrase.add(new Chunk(nullToNewline(deliveryNote), smallValueFont));
            } else {
                deliveryNotePhrase.add(new Chunk(nullToNewline(deliveryNote), tinyValueFont));
            }

            Phrase paymentTermsPhrase = new Phrase();
            paymentTermsPhrase.add(new Chunk("Mode/Terms of Payment \n", labelFont));
            // Payment terms and vehicle number have no length-based font step and are always set
            // at 9 pt.
            paymentTermsPhrase.add(new Chunk(nullToNewline(paymentTerms), valueFont));

            Phrase supplierRefPhrase = new Phrase();
            supplierRefPhrase.add(new Chunk("Supplier's Ref. \n", labelFont));
            supplierRefPhrase.add(new Chunk(String.valueOf(supplierRef), valueFont));

            Phrase otherReferencePhrase = new Phrase();
            otherReferencePhrase.add(new Chunk("Other Reference(s) \n", labelFont));
            otherReferenceLength = otherReference != null ? otherReference.length() : 0;
            if (otherReferenceLength <= 22) {
                otherReferencePhrase.add(new Chunk(nullToNewline(otherReference), valueFont));
            } else if (otherReferenceLength >= 23 && otherReferenceLength <= 30) {
                otherReferencePhrase.add(new Chunk(nullToNewline(otherReference), smallValueFont));
            } else {
                otherReferencePhrase.add(new Chunk(nullToNewline(otherReference), tinyValueFont));
            }

            Phrase buyerOrderNoPhrase = new Phrase();
            buyerOrderNoPhrase.add(new Chunk("Buyer's Order No. \n", labelFont));
            buyerOrderNoLength = buyerOrderNo != null ? buyerOrderNo.length() : 0;
            if (buyerOrderNoLength <= 22) {
                buyerOrderNoPhrase.add(new Chunk(nullToNewline(buyerOrderNo), valueFont));
            } else if (buyerOrderNoLength >= 23 && buyerOrderNoLength <= 30) {
                buyerOrderNoPhrase.add(new Chunk(nullToNewline(buyerOrderNo), smallValueFont));
            } else {
                buyerOrderNoPhrase.add(new Chunk(nullToNewline(buyerOrderNo), tinyValueFont));
            }

            Phrase buyerOrderDatePhrase = new Phrase();
            buyerOrderDatePhrase.add(new Chunk("Dated \n", labelFont));
            buyerOrderDateLength = buyerOrderDate != null ? buyerOrderDate.length() : 0;
            if (buyerOrderDateLength <= 22) {
                buyerOrderDatePhrase.add(new Chunk(nullToNewline(buyerOrderDate), valueFont));
            } else if (buyerOrderDateLength >= 23 && buyerOrderDateLength <= 30) {
                buyerOrderDatePhrase.add(new Chunk(nullToNewline(buyerOrderDate), smallValueFont));
            } else {
                buyerOrderDatePhrase.add(new Chunk(nullToNewline(buyerOrderDate), tinyValueFont));
            }

            Phrase despatchDocPhrase = new Phrase();
            despatchDocPhrase.add(new Chunk("Despatch Document No. \n", labelFont));
            despatchDocNoLength = despatchDocNo != null ? despatchDocNo.length() : 0;
            if (despatchDocNoLength <= 22) {
                despatchDocPhrase.add(new Chunk(nullToNewline(despatchDocNo), valueFont));
            } else if (despatchDocNoLength >= 23 && despatchDocNoLength <= 30) {
                despatchDocPhrase.add(new Chunk(nullToNewline(despatchDocNo), smallValueFont));
            } else {
                despatchDocPhrase.add(new Chunk(nullToNewline(despatchDocNo), tinyValueFont));
            }

            Phrase deliveryNoteDatePhrase = new Phrase();
            deliveryNoteDatePhrase.add(new Chunk("Delivery Note Date \n", labelFont));
            deliveryNoteDateLength = deliveryNoteDate != null ? deliveryNoteDate.length() : 0;
            if (deliveryNoteDateLength <= 22) {
                deliveryNoteDatePhrase.add(new Chunk(nullToNewline(deliveryNoteDate), valueFont));
            } else if (deliveryNoteDateLength >= 23 && deliveryNoteDateLength <= 30) {
                deliveryNoteDatePhrase.add(new Chunk(nullToNewline(deliveryNoteDate), smallValueFont));
            } else {
                deliveryNoteDatePhrase.add(new Chunk(nullToNewline(deliveryNoteDate), tinyValueFont));
            }

            Phrase despatchThroughPhrase = new Phrase();
            despatchThroughPhrase.add(new Chunk("Despatched through \n", labelFont));
            despatchThroughLength = despatchThrough != null ? despatchThrough.length() : 0;
            if (despatchThroughLength <= 22) {
                despatchThroughPhrase.add(new Chunk(nullToNewline(despatchThrough), valueFont));
            } else if (despatchThroughLength >= 23 && despatchThroughLength <= 30) {
                despatchThroughPhrase.add(new Chunk(nullToNewline(despatchThrough), smallValueFont));
            } else {
                despatchThroughPhrase.add(new Chunk(nullToNewline(despatchThrough), tinyValueFont));
            }

            Phrase destinationPhrase = new Phrase();
            destinationPhrase.add(new Chunk("Destination \n", labelFont));
            destinationLength = destination != null ? destination.length() : 0;
            if (destinationLength <= 22) {
                destinationPhrase.add(new Chunk(nullToNewline(destination), valueFont));
            } else if (destinationLength >= 23 && destinationLength <= 30) {
                destinationPhrase.add(new Chunk(nullToNewline(destination), smallValueFont));
            } else {
                destinationPhrase.add(new Chunk(nullToNewline(destination), tinyValueFont));
            }

            Phrase billOfLadingPhrase = new Phrase();
            billOfLadingPhrase.add(new Chunk("Bill of Lading/LR-RR No. \n", labelFont));
            try {
                // With no bill-of-lading number the value is null and goes to nullToNewline;
                // otherwise the stored date, if any, is reparsed with timeFormat and printed with
                // dateFormat after " dt.". On a ParseException the cell keeps only its label.
                String billOfLading = (billOfLadingNo != null) ? billOfLadingNo + " dt." + (billOfLadingDate != null ? dateFormat.format(timeFormat.parse(billOfLadingDate)) : "") : null;
                billOfLadingPhrase.add(new Chunk(nullToNewline(billOfLading), valueFont));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Phrase vehicleNoPhrase = new Phrase();
            vehicleNoPhrase.add(new Chunk("Motor Vehicle No. \n", labelFont));
            vehicleNoPhrase.add(new Chunk(nullToNewline(vehicleNo), valueFont));

            pageEvent.addHeader(pdfWriter, document);

            headerTable = new PdfPTable(2);
            defaultCell = headerTable.getDefaultCell();
            defaultCell.setPadding(0);

            headerTable.setWidthPercentage(100);
            // Equal relative widths: the party blocks on the left and the reference grid on the
            // right each get half the usable page width.
            headerTable.setWidths(new int[]{50, 50});
            cellFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);

            itemTable = new PdfPTable(1);
            itemTable.getDefaultCell().setPaddingLeft(5);
            itemTable.getDefaultCell().setPaddingBottom(5);
            boldFont = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD, BaseColor.BLACK);
            itemTable.getDefaultCell().setMinimumHeight(25);
            // 15 is the sum of the top, bottom, left and right border flags (1 + 2 + 4 + 8), so
            // every cell is boxed.
            itemTable.getDefaultCell().setBorder(15);
            if(file!=null) {
                pdfTable = new PdfPTable(2);
                // Relative widths: the logo takes a quarter of the row, the company name and
                // address the other three quarters.
                pdfTable.setWidths(new int[]{25, 75});
                pdfTable.getDefaultCell().setBorder(0);

                try {
                    Image img = Image.getInstance(String.valueOf(file));
                    img.setAbsolutePosition(10,55);
                    // The logo is drawn at 80 x 96 pt in the left column of the company row.
                    img.scaleAbsolute(80f,96f);

                    pdfTable.addCell(img);
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the logo cannot be read its quarter stays blank, and the company block,
                    // the tables and the footer are still written.
                    pdfTable.addCell("");
                }

                Paragraph companyTextparagraph = new Paragraph();
                companyTextparagraph.add(new Phrase(companyName3 + "\n", boldFont));
                companyTextparagraph.add(new Phrase(
                        getCompanyAddress(),
                        cellFont));

                pdfTable.addCell(companyTextparagraph);

                itemTable.addCell(pdfTable);
            }
            else {
                Paragraph companyTextparagraph = new Paragraph();
                companyTextparagraph.add(new Phrase( companyName3 +"\n" , boldFont));
                companyTextparagraph.add(new Phrase(
                        getCompanyAddress(),
                        cellFont));
                itemTable.addCell(companyTextparagraph);

            }

            Paragraph receipentTextParagraph;
            Paragraph deliverableTextParagraph;

            // The consignee block is left out when the consignee info is missing or 0.
            if(consigneeInfo!=null && !consigneeInfo.equals("0")) {
                receipentTextParagraph = new Paragraph();
                if (consigneeName != null) {
                    receipentTextParagraph.add(new Phrase( consigneeLabel+"\n\n" , cellFont));
                    receipentTextParagraph.add(new Phrase( consigneeName +"\n" , boldFont));
                    // No consignee state name is stored (vouchers holds only consignee_state_code),
                    // so buildAddress leaves the state line out.
                    receipentTextParagraph.add(new Phrase(
                            buildAddress(
                                    consigneeAddress, null,
                                    consigneeStateCode, ""), cellFont));
                } else {
                    // An empty phrase still fills a row of at least 25 pt in the one-column table.
                    receipentTextParagraph.add((new Phrase("")));
                }
                itemTable.addCell(receipentTextParagraph);

                deliverableTextParagraph = new Paragraph();
                if (buyerName != null) {
                    deliverableTextParagraph.add(new Phrase( buyerLabel+"\n\n" , cellFont));
                    deliverableTextParagraph.add(new Phrase( buyerName +"\n" , boldFont));
                    deliverableTextParagraph.add(new Phrase(
                            buildAddress(buyerAddress,
                                    buyerState, buyerStateCode, buyerGstin),
                            cellFont));

                } else {
                    deliverableTextParagraph.add((new Phrase("")));
                }

            }
            else {
                deliverableTextParagraph = new Paragraph();
                if (buyerName != null) {
                    // Without a consignee block the buyer is headed with buyerTitle instead of
                    // buyerLabel.
                    deliverableTextParagraph.add(new Phrase( buyerTitle+"\n\n" , cellFont));
                    deliverableTextParagraph.add(new Phrase( buyerName +"\n" , boldFont));
                    deliverableTextParagraph.add(new Phrase(
                            buildAddress(buyerAddress,
                                    buyerState, buyerStateCode, buyerGstin),
                            cellFont));

                } else {
                    deliverableTextParagraph.add((new Phrase("")));
                }
            }
            // Only the buyer block is added in both branches; the consignee block, when present,
            // sits above it.
            itemTable.addCell(deliverableTextParagraph);

            // Added first, so itemTable becomes the left cell of headerTable's single row.
            headerTable.addCell(itemTable);

            // Add Table data
            signatureTable= new PdfPTable(2);
            signatureTable.setPaddingTop(0);
            Font termsLabelFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);

            PdfPCell invoiceNoCell = new PdfPCell(invoiceNoPhrase);
            // Each reference cell is held at 25 pt high, which is why the longer values above are
            // set in smaller fonts rather than given a taller row.
            invoiceNoCell.setFixedHeight(25);
            PdfPCell dateCell = new PdfPCell(datePhrase);
            dateCell.setFixedHeight(25);
            PdfPCell deliveryNoteCell = new PdfPCell(deliveryNotePhrase);
            deliveryNoteCell.setFixedHeight(25);
            PdfPCell paymentTermsCell = new PdfPCell(paymentTermsPhrase);
            paymentTermsCell.setFixedHeight(25);
            PdfPCell supplierRefCell = new PdfPCell(supplierRefPhrase);
            supplierRefCell.setFixedHeight(25);
            PdfPCell otherReferenceCell = new PdfPCell(otherReferencePhrase);
            otherReferenceCell.setFixedHeight(25);
            PdfPCell buyerOrderNoCell = new PdfPCell(buyerOrderNoPhrase);
            buyerOrderNoCell.setFixedHeight(25);
            PdfPCell buyerOrderDateCell = new PdfPCell(buyerOrderDatePhrase);
            buyerOrderDateCell.setFixedHeight(25);
            PdfPCell despatchDocCell = new PdfPCell(despatchDocPhrase);
            despatchDocCell.setFixedHeight(25);
            PdfPCell deliveryNoteDateCell = new PdfPCell(deliveryNoteDatePhrase);
            deliveryNoteDateCell.setFixedHeight(25);
            deliveryNoteDateCell.setNoWrap(false);
            PdfPCell despatchThroughCell = new PdfPCell(despatchThroughPhrase);
            despatchThroughCell.setFixedHeight(25);
            PdfPCell destinationCell = new PdfPCell(destinationPhrase);
            destinationCell.setFixedHeight(25);
            PdfPCell billOfLadingCell = new PdfPCell(billOfLadingPhrase);
            billOfLadingCell.setFixedHeight(25);
            PdfPCell vehicleNoCell = new PdfPCell(vehicleNoPhrase);
            vehicleNoCell.setFixedHeight(25);

            // Two columns and fourteen cells give seven rows, and the add order fixes the pairs,
            // e.g. Invoice No. beside Dated and Delivery Note beside Mode/Terms of Payment.
            signatureTable.addCell(invoiceNoCell);
            signatureTable.addCell(dateCell);
            signatureTable.addCell(deliveryNoteCell);
            signatureTable.addCell(paymentTermsCell);
            signatureTable.addCell(supplierRefCell);
            signatureTable.addCell(otherReferenceCell);
            signatureTable.addCell(buyerOrderNoCell);
            signatureTable.addCell(buyerOrderDateCell);
            signatureTable.addCell(despatchDocCell);
            signatureTable.addCell(deliveryNoteDateCell);
            signatureTable.addCell(despatchThroughCell);
            signatureTable.addCell(destinationCell);
            signatureTable.addCell(billOfLadingCell);
            signatureTable.addCell(vehicleNoCell);

            PdfPCell cell2 = new PdfPCell();
            cell2.setMinimumHeight(75);
            // The fixed height of 80 takes precedence over the 75 minimum set above.
            cell2.setFixedHeight(80);
            // Spans both columns of the reference grid.
            cell2.setColspan(2);
            cell2.setPaddingTop(-4);
            // setPadding sets all four sides, so the top padding ends at 1, replacing the -4 set
            // above.
            cell2.setPadding(1);
            //title1 cell
            cell2.addElement(new Phrase("Terms of Delivery",termsLabelFont));

            //title2 cell
            cell2.addElement(new Phrase(nullToNewline(deliveryTerms),boldFont));
            itemTable.addCell(cell2);
            // The same Terms of Delivery cell goes into both tables, so it shows under the party
            // blocks on the left and under the reference grid on the right.
            signatureTable.addCell(cell2);
            // signatureTable fills the right cell; with two columns and two cells, headerTable
            // holds one row.
            headerTable.addCell(signatureTable);
            document.add(headerTable);

            bindPages(currentPage);

        }


        /**
         * Needs footerEvent, dateFormat and timeFormat set before the call. It replaces the
         * document, writer and table fields on every run.
         */
        public void createPdf2(String fileNameWithPath) throws DocumentException, FileNotFoundException {

            // Create a document and set the font
            AppUtils.logDebug("createPdf FILE NAME:: " + fileNameWithPath);

            File destrootdir = Environment.getExternalStorageDirectory();
            File file = null;
            if (logoPath != null && !logoPath.equals("")) {
                file = new File(logoPath);
            }

            // A4 with margins of 36 pt left and right, 45 pt top and 10 pt bottom, so the footer
            // area is almost at the page edge.
            document = new Document(PageSize.A4, 36, 36, 45, 10);
            pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(fileNameWithPath));
            // The page event is attached before open() so it also sees the first page.
            pdfWriter.setPageEvent(footerEvent);

            document.open();
            Font TamilFont = FontFactory.getFont("assets/fonts/NotoSansTamil-Regular.ttf", "Identity-H", true);
            Font BoldFont9 = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL);
            Font MediumFont9 = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
            Font MediumFont5 = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);
            Font MediumFont3 = new Font(Font.FontFamily.HELVETICA, 3, Font.BOLD);
            Phrase col0 = new Phrase();
            col0.add(new Chunk("Invoice No. \n", BoldFont9));
            col0.add(new Chunk(invoiceNo, MediumFont9));
            Phrase col1 = new Phrase();
            col1.add(new Chunk("Dated \n", BoldFont9));
            col1.add(new Chunk(invoiceDate, MediumFont9));
            Phrase col2 = new Phrase();
            col2.add(new Chunk("Delivery Note \n", BoldFont9));
            // Every grid value cell has a fixed height of 25, so longer text gets a smaller font.
            // Up to 22 chars uses 9 pt, 23 to 30 uses 5 pt, and anything longer uses 3 pt. For
            // example, a 26-char note prints at 5 pt. Null counts as length 0.
            if (deliveryNote == null || deliveryNote.length() <= 22) {
                col2.add(new Chunk(nullToNewline(deliveryNote), MediumFont9));
            } else if (deliveryNote.length() >= 23 && deliveryNote.length() <= 30) {
                col2.add(new Chunk(nullToNewline(deliveryNote), MediumFont5));
            } else {
                col2.add(new Chunk(nullToNewline(deliveryNote), MediumFont3));
            }

            Phrase col3 = new Phrase();
            col3.add(new Chunk("Mode/Terms of Payment \n", BoldFont9));
            col3.add(new Chunk(nullToNewline(paymentTerms), MediumFont9));
            Phrase col4 = new Phrase();
            col4.add(new Chunk("Supplier's Ref. \n", BoldFont9));
            col4.add(new Chunk(supplierRef, MediumFont9));
            Phrase col5 = new Phrase();
            col5.add(new Chunk("Other Reference(s) \n", BoldFont9));
            // Same size tiers as the delivery note. A null reference counts as length 0 and gets 9
            // pt.
            lineIndex = otherReference != null ? otherReference.length() : 0;
            if (lineIndex <= 22) {
                col5.add(new Chunk(nullToNewline(otherReference), MediumFont9));
            } else if (lineIndex >= 23 && lineIndex <= 30) {
                col5.add(new Chunk(nullToNewline(otherReference), MediumFont5));
            } else {
                col5.add(new Chunk(nullToNewline(otherReference), MediumFont3));
            }
            Phrase col6 = new Phrase();
            col6.add(new Chunk("Buyer's Order No. \n", BoldFont9));
            buyersOrderNoLength = buyerOrderNo != null ? buyerOrderNo.length() : 0;

            if (buyersOrderNoLength <= 22) {
                col6.add(new Chunk(nullToNewline(buyerOrderNo), MediumFont9));
            } else if (buyersOrderNoLength >= 23 && buyersOrderNoLength <= 30) {
                col6.add(new Chunk(nullToNewline(buyerOrderNo), MediumFont5));
            } else {
                col6.add(new Chunk(nullToNewline(buyerOrderNo), MediumFont3));
            }

            Phrase col7 = new Phrase();
            col7.add(new Chunk("Dated \n", BoldFont9));
            buyersOrderDateLength = buyerOrderDate != null ? buyerOrderDate.length() : 0;
            if (buyersOrderDateLength <= 22) {
                col7.add(new Chunk(nullToNewline(buyerOrderDate), MediumFont9));
            } else if (buyersOrderDateLength >= 23 && buyersOrderDateLength <= 30) {
                col7.add(new Chunk(nullToNewline(buyerOrderDate), MediumFont5));
            } else {
                col7.add(new Chunk(nullToNewline(buyerOrderDate), MediumFont3));
            }

            Phrase col8 = new Phrase();
            col8.add(new Chunk("Despatch Document No. \n", BoldFont9));

            cellIndex = despatchDocNo != null ? despatchDocNo.length() : 0;

            if (cellIndex <= 22) {
                col8.add(new Chunk(nullToNewline(despatchDocNo), MediumFont9));
            } else if (cellIndex >= 23 && cellIndex <= 30) {
                col8.add(new Chunk(nullToNewline(despatchDocNo), MediumFont5));
            } else {
                col8.add(new Chunk(nullToNewline(despatchDocNo), MediumFont3));
            }

            Phrase col9 = new Phrase();
            col9.add(new Chunk("Delivery Note Date \n", BoldFont9));

            int c9Len = deliveryNoteDate != null ? deliveryNoteDate.length() : 0;

            if (c9Len <= 22) {
                col9.add(new Chunk(nullToNewline(deliveryNoteDate), MediumFont9));
            } else if (c9Len >= 23 && c9Len <= 30) {
                col9.add(new Chunk(nullToNewline(deliveryNoteDate), MediumFont5));
            } else {
                col9.add(new Chunk(nullToNewline(deliveryNoteDate), MediumFont3));
            }

            Phrase col10 = new Phrase();
            col10.add(new Chunk("Despatched through \n", BoldFont9));
            despatchLength = despatchThrough != null ? despatchThrough.length() : 0;

            if (despatchLength <= 22) {
                col10.add(new Chunk(nullToNewline(despatchThrough), MediumFont9));
            } else if (despatchLength >= 23 && despatchLength <= 30) {
                col10.add(new Chunk(nullToNewline(despatchThrough), MediumFont5));
            } else {
                col10.add(new Chunk(nullToNewline(despatchThrough), MediumFont3));
            }

            Phrase col11 = new Phrase();
            col11.add(new Chunk("Destination \n", BoldFont9));
            destinationLength = destination != null ? destination.length() : 0;

            if (destinationLength <= 22) {
                col11.add(new Chunk(nullToNewline(destination), MediumFont9));
            } else if (destinationLength >= 23 && destinationLength <= 30) {
                col11.add(new Chunk(nullToNewline(destination), MediumFont5));
            } else {
                col11.add(new Chunk(nullToNewline(destination), MediumFont3));
            }

            Phrase col13 = new Phrase();
            col13.add(new Chunk("Bill of Lading/LR-RR No. \n", BoldFont9));
            try {
                String billOfLading;
                if (billOfLadingNo == null) {
                    billOfLading = null;
                } else {
                    // The stored date, if any, is parsed with timeFormat and printed with dateFormat,
                    // e.g. "LR123 dt." plus the reformatted date. If billOfLadingNo is null, the date
                    // is not read.
                    billOfLading = billOfLadingNo + " dt." + (billOfLadingDate != null ? dateFormat.format(timeFormat.parse(billOfLadingDate)) : "");
                }
                col13.add(new Chunk(nullToNewline(billOfLading), MediumFont9));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Phrase col14 = new Phrase();
            col14.add(new Chunk("Motor Vehicle No. \n", BoldFont9));
            col14.add(new Chunk(nullToNewline(vehicleNo), MediumFont9));

            try {
                // A header failure is only logged; the rest of the page is still built.
                footerEvent.addHeader(pdfWriter, document);
            } catch (Exception ex) {
                AppUtils.logDebug("  eventt.addHeader(writer, document) :: " + ex.getMessage());
            }
            // Two equal columns. The left holds company, consignee and buyer, and the right holds
            // the invoice detail grid.
            headerTable = new PdfPTable(2);
            defaultCell = headerTable.getDefaultCell();
            defaultCell.setPadding(0);
            headerTable.setWidthPercentage(100);

            headerTable.setWidths(new int[]{50, 50});
            cellFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);

            itemTable = new PdfPTable(1);
            itemTable.getDefaultCell().setPaddingLeft(5f);
            itemTable.getDefaultCell().setPaddingBottom(5f);
            boldFont = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD, BaseColor.BLACK);
            itemTable.getDefaultCell().setMinimumHeight(30f);
            itemTable.getDefaultCell().setBorder(Rectangle.BOX);
            AppUtils.logDebug("mImageValue in logo is :: " + logoPath);
            // An empty path leaves file null and takes the branch without a logo.
            if (file != null) {
                pdfTable = new PdfPTable(2);
                // Logo takes a quarter of the row and the company name and address the rest.
                pdfTable.setWidths(new int[]{25, 75});
                pdfTable.getDefaultCell().setBorder(0);

                try {
                    Image image = Image.getInstance(String.valueOf(file));
                    image.setAlignment(0);
                    image.setAbsolutePosition(10, 55); 
                    // The logo is forced to 80 x 96 pt whatever its aspect ratio.
                    image.scaleAbsolute(80, 96);

                    pdfTable.addCell(image);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An unreadable logo leaves its quarter blank; the header table is still added
                    // and bindTable still called.
                    pdfTable.addCell("");
                }
                Paragraph companyNameAndAddress = new Paragraph();
                companyNameAndAddress.add(new Phrase(companyName3 + "\n", boldFont));
                companyNameAndAddress.add(new Phrase(getCompanyAddress(), cellFont));
                pdfTable.addCell(companyNameAndAddress);
                itemTable.addCell(pdfTable);
            } else {
                Paragraph companyNameAndAddress = new Paragraph();
                companyNameAndAddress.add(new Phrase(companyName3 + "\n", boldFont));
                companyNameAndAddress.add(new Phrase(getCompanyAddress(), cellFont));
                itemTable.addCell(companyNameAndAddress);
            }

            Paragraph buyerParagraph;
            Phrase buyerAddressPhrase;
            // With consignee info, the consignee block comes first and the buyer is headed by
            // buyerTitle. Otherwise the buyer is headed by buyerLabel.
            if (consigneeInfo != null && !consigneeInfo.equals("0")) {

                Paragraph consigneeParagraph = new Paragraph();
                Phrase consigneeAddressPhrase;
                if (consigneeName != null) {
                    consigneeParagraph.add(new Phrase(consigneeLabel + "\n" + "\n", cellFont));
                    consigneeParagraph.add(new Phrase(consigneeName + "\n", boldFont));
                    // Consignees have no GSTIN here, so the fourth argument is empty; with no stored
                    // consignee state name the state line is left out.
                    consigneeAddressPhrase = new Phrase(buildAddress(consigneeAddress, null, consigneeStateCode, ""), cellFont);
                } else {
                    consigneeAddressPhrase = new Phrase("");
                }
                consigneeParagraph.add(consigneeAddressPhrase);
                itemTable.addCell(consigneeParagraph);

                buyerParagraph = new Paragraph();
                if (buyerName != null) {
                    buyerParagraph.add(new Phrase(buyerTitle + "\n" + "\n", cellFont));
                    buyerParagraph.add(new Phrase(buyerName + "\n", boldFont));
                    buyerAddressPhrase = new Phrase(buildAddress(buyerAddress, buyerState, buyerStateCode, buyerGstin), cellFont);
                } else {
                    buyerAddressPhrase = new Phrase("");
                }

            } else {

                buyerParagraph = new Paragraph();
                if (buyerName != null) {
                    buyerParagraph.add(new Phrase(buyerLabel + "\n" + "\n", cellFont));
                    buyerParagraph.add(new Phrase(buyerName + "\n", boldFont));
                    buyerAddressPhrase = new Phrase(buildAddress(buyerAddress, buyerState, buyerStateCode, buyerGstin), cellFont);
                } else {
                    buyerAddressPhrase = new Phrase("");
                }
            }
            buyerParagraph.add(buyerAddressPhrase);
            itemTable.addCell(buyerParagraph);

            headerTable.addCell(itemTable);

            // The grid has two columns, so the cells below fill it in pairs in the order they are
            // added. For example, Invoice No. sits beside Dated, and Delivery Note beside
            // Mode/Terms of Payment.
            signatureTable = new PdfPTable(2);
            signatureTable.setPaddingTop(0);
            Font fontHead = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);

            PdfPCell ss0 = new PdfPCell(col0);
            ss0.isNoWrap();
            // The fixed height lets each cell hold only the label and one value line; overflow is
            // cut off rather than growing the row.
            ss0.setFixedHeight(25);

            PdfPCell ss1 = new PdfPCell(col1);
            ss1.setFixedHeight(25);

            PdfPCell ss2 = new PdfPCell(col2);
            ss2.setFixedHeight(25);
            // Ascender on and descender off pull this cell's text up, so small-font notes stay
            // inside the 25 pt height.
            ss2.setUseDescender(false);
            ss2.setUseAscender(true);

            PdfPCell ss3 = new PdfPCell(col3);
            ss3.setFixedHeight(25);

            PdfPCell ss4 = new PdfPCell(col4);
            ss4.setFixedHeight(25);

            PdfPCell ss5 = new PdfPCell(col5);
            ss5.setFixedHeight(25);

            PdfPCell ss6 = new PdfPCell(col6);
            ss6.setFixedHeight(25);

            PdfPCell ss7 = new PdfPCell(col7);
            ss7.setFixedHeight(25);

            PdfPCell ss8 = new PdfPCell(col8);
            ss8.setFixedHeight(25);

            PdfPCell ss9 = new PdfPCell(col9);
            ss9.isUseDescender();
            ss9.setFixedHeight(25);

            PdfPCell ss10 = new PdfPCell(col10);
            ss10.setFixedHeight(25);

            PdfPCell ss11 = new PdfPCell(col11);
            ss11.setFixedHeight(25);

            PdfPCell ss13 = new PdfPCell(col13);
            ss13.setFixedHeight(25);

            PdfPCell ss14 = new PdfPCell(col14);
            ss14.setFixedHeight(25);

            signatureTable.addCell(ss0);
            signatureTable.addCell(ss1);
            signatureTable.addCell(ss2);
            signatureTable.addCell(ss3);
            signatureTable.addCell(ss4);
            signatureTable.addCell(ss5);
            signatureTable.addCell(ss6);
            signatureTable.addCell(ss7);
            signatureTable.addCell(ss8);
            signatureTable.addCell(ss9);
            signatureTable.addCell(ss10);
            signatureTable.addCell(ss11);
            signatureTable.addCell(ss13);
            signatureTable.addCell(ss14);

            PdfPCell ss12 = new PdfPCell();
            ss12.setMinimumHeight(68.0F);
            ss12.setFixedHeight(70f);
            Phrase phr14 = new Phrase("Terms of Delivery", fontHead);
            Phrase phr15 = new Phrase(nullToNewline(deliveryTerms), boldFont);
            ss12.addElement(new Phrase(phr14));
            ss12.addElement(phr15);
            ss12.setColspan(2);
            ss12.setPadding(1);
            // Negative top padding raises the label so both lines fit in the fixed 70 pt height.
            ss12.setPaddingTop(-4f);

            itemTable.addCell(ss12);
            // Spans both grid columns as the last full-width row.
            signatureTable.addCell(ss12);
            headerTable.addCell(signatureTable);

            document.add(headerTable);
            bindTable(lastScrollY);
        }
        /**
         * Set before execution to send the finished PDF to the print service; when false the PDF
         * opens in PdfViewer.
         */
        boolean isPrint = false;

        @Override
        protected Intent doInBackground(Void... params) {
            try {
                // The folder is created if absent; the result of mkdir is not checked, so a
                // failure shows up later when the PDF is written.
                File folder = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!folder.exists()) {
                    folder.mkdir();
                }
                Date date = new Date();
                new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault()).format(date);
                // Slashes become dashes so the name cannot open a sub-directory, and dots become
                // dashes so ".pdf" is the only dot, e.g. biller "A/B" with voucher "12.3" gives
                // "A-B- INVOICE12-3.pdf".
                String fileName = ViewBill.this.companyDisplayName + "- INVOICE" + ViewBill.this.voucherNo;
                if (fileName.contains("/")) {
                    fileName = fileName.replace("/", "-");
                }
                String safeName = fileName.contains(".") ? fileName.replace(".", "-") : fileName;
                File pdfFile = new File(folder, safeName + ".pdf");
                // pdfPath is set before the PDF is written, because onPostExecute and the print
                // adapter read it from the activity.
                ViewBill.this.pdfPath = pdfFile.getPath();
                AppUtils.log("ss count in pdf pages is ::" + ViewBill.this.centralTaxRowCount);
                try {
                    // Six or more central-tax rows switch to the multi-page layout; five or fewer
                    // fit the single-page one.
                    if (ViewBill.this.centralTaxRowCount >= 6) {
                        createPdf(ViewBill.this.pdfPath);
                        AppUtils.log(" the count of the central tax of the rows is greater  than equal to  6 :: "
                                + ViewBill.this.centralTaxRowCount);
                    } else {
                        createPdf2(ViewBill.this.pdfPath);
                        AppUtils.log(" the count of the central tax of the rows is less than 6 :: "
                                + ViewBill.this.centralTaxRowCount);
                    }
                } catch (FileNotFoundException e) {
                    // The file could not be created, so there is no PDF to view or print.
                    e.printStackTrace();
                    return null;
                } catch (IOException | DocumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent("android.intent.action.SEND");
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setType("application/pdf");
                    File shareFolder = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // Rebuilds the PDF file under the share folder from its name.
                    File shareFile = new File(shareFolder, new File(ViewBill.this.pdfPath).getName());
                    intent.putExtra("android.intent.extra.STREAM",
                            FileProvider.getUriForFile(ViewBill.this, "com.valdelix.fileprovider", shareFile));
                    // 3 is FLAG_GRANT_READ_URI_PERMISSION (1) plus FLAG_GRANT_WRITE_URI_PERMISSION
                    // (2), so the receiving app can open the content URI.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else if (ViewBill.this.pdfPath != null) {
                    File shareFile = new File(ViewBill.this.pdfPath);
                    intent.setType("application/pdf");
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(shareFile));
                }
                return intent;
            } catch (Exception e) {
                AppUtils.log("doInBackground ERROR:: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // Runs on the UI thread before doInBackground, so every field the PDF code reads
                // is filled in here first.
                ViewBill.this.loadBillData();
                try {
                    // supplierRef is assigned after the date parse, so a voucherDate that fails to
                    // parse leaves both invoiceDate and supplierRef unchanged from the previous
                    // run.
                    ViewBill.this.invoiceNo = ViewBill.this.voucherNo;
                    ViewBill.this.invoiceDate = ViewBill.this.dateFormat.format(ViewBill.this.sqlDateFormat.parse(ViewBill.this.voucherDate));
                    ViewBill.this.supplierRef = ViewBill.this.referenceNo;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Totals live on the activity and are zeroed on each run, so a repeated share
                // starts from zero.
                ViewBill.this.taxableTotal = new BigDecimal("0");
                ViewBill.this.igstTotal = new BigDecimal("0");
                ViewBill.this.cessRate = 0.0;
                ViewBill.this.quantitySum = 0.0;
                ViewBill.this.balanceValue = 0.0;
                ViewBill.this.lineAmount = 0.0;
                ViewBill.this.cgstTotal = new BigDecimal("0");
                ViewBill.this.sgstTotal = new BigDecimal("0");
                ViewBill.this.cessTotal = new BigDecimal("0");
                ViewBill.this.discountTotal = new BigDecimal("0");
                ViewBill.this.freightTotal = new BigDecimal("0");
                ViewBill.this.roundOffTotal = new BigDecimal("0");
                ViewBill.this.grandTotal = new BigDecimal("0");
                ViewBill.this.grandTotal2 = new BigDecimal("0");
                ViewBill.this.balanceAmount = new BigDecimal("0");
                ViewBill.this.discountAmount = new BigDecimal("0");
                ViewBill.this.cessAmount = new BigDecimal("0");
                ViewBill.this.grandTotal5 = new BigDecimal("0");
                ViewBill.this.grandTotal4 = new BigDecimal("0");
                ViewBill.this.centralTaxTotal = new BigDecimal("0");
                ViewBill.this.centralTaxSum = 0.0;
                ViewBill.this.discountValue = 0.0;
                ViewBill.this.taxRows = new ArrayList<>();
                ViewBill.this.linesOnPage = 0;
                ViewBill.this.currentItems = new ArrayList<>();
                // addItems runs before addSubItems, which fixes the order of rows in
                // taxRows and itemGroups.
                ViewBill.this.addItems(ViewBill.this.taxRows);
                ViewBill.this.addSubItems(ViewBill.this.taxRows);
                // itemGroups was filled by addItems and addSubItems above; the unit scan below reads it.
                ViewBill.this.loadGstTotals();
                // the UOM column is shared only while every item row has the same unit
                if (ViewBill.this.itemGroups != null && ViewBill.this.itemGroups.size() > 0) {
                    int size = ViewBill.this.itemGroups.size();
                    for (int i = 0; i < size; i++) {
                        ArrayList<RecordItem> group = ViewBill.this.itemGroups.get(i);
                        for (int j = 0; j < group.size(); j++) {
                            RecordItem item = group.get(j);
                            // Only rows flagged "1" take part in the unit check. A null flag
                            // throws here, and the outer catch then skips every step below,
                            // including the item, summary and detail lookups.
                            if (item.getFlag().equals("1")) {
                                AppUtils.log("UOM value:: " + ViewBill.this.footerText);
                                AppUtils.log("DM.get_mValue4():: " + item.getState());
                                // The first flagged row sets footerText. Once any later unit
                                // differs, hasSameUom stays false for the rest of the scan, e.g.
                                // units "Nos", "Nos", "Kg" end with false.
                                if (ViewBill.this.footerText != null && !ViewBill.this.footerText.equals("")) {
                                    if (item.getState().equals(ViewBill.this.footerText) && ViewBill.hasSameUom) {
                                        ViewBill.hasSameUom = true;
                                    } else {
                                        ViewBill.hasSameUom = false;
                                    }
                                } else {
                                    ViewBill.this.footerText = item.getState();
                                }
                            }
                        }
                    }
                }
                AppUtils.log("isHasDiscountColumn:: " + ViewBill.hasDiscountColumn);
                AppUtils.log("isHasRateColumn:: " + ViewBill.hasRateColumn);
                AppUtils.log("isHasSameUOM:: " + ViewBill.hasSameUom);
                ViewBill.this.chargeItems = new ArrayList<>();
                ViewBill.this.chargeItems = ViewBill.this.buildItemList();
                ViewBill.this.discountItems = new ArrayList<>();
                ViewBill.this.discountItems = ViewBill.this.buildDiscountList();
                ViewBill.this.taxItems = new ArrayList<>();
                ViewBill.this.taxItems = ViewBill.this.buildTaxList();
                ViewBill.this.pageEvent = new CopyPageEvents();
                ViewBill.this.footerEvent = new BillPdfEvents();
                ViewBill.this.additionalInfoRows = new ArrayList<>();
                ViewBill.this.buyerInfoRows = new ArrayList<>();
                ViewBill.this.consigneeInfoRows = new ArrayList<>();
                ViewBill.this.deliveryTermsRows = new ArrayList<>();
                ViewBill.this.orderIdRows = new ArrayList<>();
                ViewBill.this.trackIdRows = new ArrayList<>();
                ViewBill.this.additionalInfoRows = queryVoucherColumn("additional_info");
                ViewBill.this.buyerInfoRows = queryVoucherColumn("buyer_info");
                ViewBill.this.consigneeInfoRows = queryVoucherColumn("consignee_info");
                ViewBill.this.deliveryTermsRows = queryVoucherColumn("tod_info");
                ViewBill.this.itemCursor = queryGstTaxType();
                ViewBill.this.orderIdRows = loadLinkedVouchers("order_id");
                ViewBill.this.trackIdRows = loadLinkedVouchers("track_id");
                ViewBill.this.buyerState = ViewBill.this.findValue("state");
                ViewBill.this.buyerStateCode = ViewBill.this.findValue("state_code");
                ViewBill.this.companyStateCode = ViewBill.this.getCompanyValue("state_code");
                ViewBill.this.consigneeStateCode = ViewBill.this.findValue("consignee_state_code");

                try {
                    // Both joins use the same loop, so numbers and dates stay aligned and have no
                    // trailing comma, e.g. orders "A1" and "B2" give "A1,B2". Order and track
                    // share one try block, so a date that fails to parse in the order rows also
                    // skips the track rows, and the partly built strings are never assigned.
                    if (ViewBill.this.orderIdRows != null && ViewBill.this.orderIdRows.size() > 0) {
                        StringBuilder numbers = new StringBuilder();
                        StringBuilder dates = new StringBuilder();
                        int i = 0;
                        while (i < ViewBill.this.orderIdRows.size()) {
                            RecordItem item = ViewBill.this.orderIdRows.get(i);
                            numbers.append(item.getTitle());
                            dates.append(ViewBill.this.dateFormat.format(ViewBill.this.sqlDateFormat.parse(item.getDate())));
                            i++;
                            if (i < ViewBill.this.orderIdRows.size()) {
                                numbers.append(",");
                                dates.append(",");
                            }
                        }
                        ViewBill.this.orderNos = numbers.toString();
                        ViewBill.this.orderDates = dates.toString();
                    }
                    if (ViewBill.this.trackIdRows != null && ViewBill.this.trackIdRows.size() > 0) {
                        StringBuilder numbers = new StringBuilder();
                        StringBuilder dates = new StringBuilder();
                        int i = 0;
                        while (i < ViewBill.this.trackIdRows.size()) {
                            RecordItem item = ViewBill.this.trackIdRows.get(i);
                            numbers.append(item.getTitle());
                            dates.append(ViewBill.this.dateFormat.format(ViewBill.this.sqlDateFormat.parse(item.getDate())));
                            i++;
                            if (i < ViewBill.this.trackIdRows.size()) {
                                numbers.append(",");
                                dates.append(",");
                            }
                        }
                        ViewBill.this.trackNos = numbers.toString();
                        ViewBill.this.trackDates = dates.toString();
                    }
                } catch (Exception e) {
                    AppUtils.log("_getOrderValues ?? _getNoteValues error:: " + e.getMessage());
                }

                try {
                    // Every row overwrites all eight fields, so the last row wins, and a key
                    // missing from that row sets its field to null.
                    if (ViewBill.this.additionalInfoRows != null && ViewBill.this.additionalInfoRows.size() > 0) {
                        for (int i = 0; i < ViewBill.this.additionalInfoRows.size(); i++) {
                            RecordItem item = ViewBill.this.additionalInfoRows.get(i);
                            JSONObject object = new JSONObject(item.getTitle());
                            ViewBill.this.destination = object.has("destination") ? object.getString("destination") : null;
                            ViewBill.this.despatchDocNo = object.has("document_no") ? object.getString("document_no") : null;
                            ViewBill.this.billOfLadingNo = object.has("blad_no") ? object.getString("blad_no") : null;
                            ViewBill.this.billOfLadingDate = object.has("blad_date") ? object.getString("blad_date") : null;
                            ViewBill.this.vehicleNo = object.has("vehicle_no") ? object.getString("vehicle_no") : null;
                            ViewBill.this.despatchThrough = object.has("through") ? object.getString("through") : null;
                            ViewBill.this.paymentTerms = object.has("terms_of_payment") ? object.getString("terms_of_payment")
                                    : null;
                            ViewBill.this.otherReference = object.has("other_reference") ? object.getString("other_reference")
                                    : null;
                            AppUtils.log("value destination:: " + ViewBill.this.destination);
                            AppUtils.log("value document_no:: " + ViewBill.this.despatchDocNo);
                            AppUtils.log("value blad_no:: " + ViewBill.this.billOfLadingNo);
                            AppUtils.log("value blad_date:: " + ViewBill.this.billOfLadingDate);
                            AppUtils.log("value vehicle_no:: " + ViewBill.this.vehicleNo);
                            AppUtils.log("value through:: " + ViewBill.this.despatchThrough);
                            AppUtils.log("value terms_of_payment:: " + ViewBill.this.paymentTerms);
                            AppUtils.log("value other_reference:: " + ViewBill.this.otherReference);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.log("_getAdditionalDetails error:: " + e.getMessage());
                }

                try {
                    if (ViewBill.this.buyerInfoRows != null && ViewBill.this.buyerInfoRows.size() > 0) {
                        // The builder is shared across rows, so address lines from all buyer rows
                        // pile up, each ending in a newline. Name and GSTIN come from the last row
                        // only.
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < ViewBill.this.buyerInfoRows.size(); i++) {
                            RecordItem item = ViewBill.this.buyerInfoRows.get(i);
                            AppUtils.log("_getBuyerDetails dm.get_mValue():: " + item.getTitle());
                            JSONObject object = new JSONObject(item.getTitle());
                            AppUtils.log("buyer_ads status:: " + object.has("buyer_ads"));
                            if (object.has("buyer_ads")) {
                                new JSONArray();
                                JSONArray jsonArray = object.getJSONArray("buyer_ads");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    builder.append(jsonArray.get(j));
                                    builder.append("\n");
                                }
                                ViewBill.this.buyerAddress = builder.toString();
                            }
                            ViewBill.this.buyerName = object.has("buyer_name") ? object.getString("buyer_name") : null;
                            ViewBill.this.buyerGstin = object.has("buyer_gst") ? object.getString("buyer_gst") : null;
                        }
                    }
                } catch (Exception e) {
                    AppUtils.log("_getBuyerDetails error:: " + e.getMessage());
                }

                try {
                    // Only a null list is skipped here; an empty list just runs no iterations.
                    if (ViewBill.this.consigneeInfoRows != null && !ViewBill.this.consigneeInfoRows.equals("")) {
                        // As with the buyer, consignee address lines from every row accumulate,
                        // and the name comes from the last row.
                        StringBuilder builder = new StringBuilder();
                        AppUtils.log("size of the consignee  value is ::" + ViewBill.this.consigneeInfoRows.size());
                        for (int i = 0; i < ViewBill.this.consigneeInfoRows.size(); i++) {
                            RecordItem item = ViewBill.this.consigneeInfoRows.get(i);
                            AppUtils.log("datamodal values is ::" + item.getTitle());
                            JSONObject object = new JSONObject(item.getTitle());
                            AppUtils.log("consignee values is ::" + object.has("cons_name"));
                            if (object.has("cons_ads")) {
                                new JSONArray();
                                JSONArray jsonArray = object.getJSONArray("cons_ads");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    builder.append(jsonArray.get(j));
                                    builder.append("\n");
                                    AppUtils.log("cons_ads values is ::" + jsonArray.get(j));
                                }
                                ViewBill.this.consigneeAddress = builder.toString();
                            }
                            ViewBill.this.consigneeName = object.has("cons_name") ? object.getString("cons_name") : null;
                            AppUtils.log("get consignee name is ::" + ViewBill.this.consigneeName);
                            AppUtils.log("get consignee ads is ::" + ViewBill.this.consigneeAddress);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.log("get consignee Details " + e.getMessage());
                }

                try {
                    if (ViewBill.this.deliveryTermsRows != null && ViewBill.this.deliveryTermsRows.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < ViewBill.this.deliveryTermsRows.size(); i++) {
                            RecordItem item = ViewBill.this.deliveryTermsRows.get(i);
                            // Each row holds a JSON array of lines; lines from all rows are
                            // joined, each followed by a newline.
                            JSONArray array = new JSONArray(item.getTitle());
                            for (int j = 0; j < array.length(); j++) {
                                builder.append(array.get(j));
                                builder.append("\n");
                            }
                            ViewBill.this.deliveryTerms = builder.toString();
                        }
                    }
                } catch (Exception e) {
                    AppUtils.log("_getBuyerDetails error:: " + e.getMessage());
                }
            } catch (Exception e) {
                AppUtils.log("onPreExecute ERROR:: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(Intent intent) {
            try {
                // Counters, static column flags and row lists are reset after each run, so the
                // next share on this activity starts clean.
                ViewBill.this.lineAmount = 0.0;
                ViewBill.this.taxSum = 0.0;
                ViewBill.this.discountSum = 0.0;
                ViewBill.this.rowCount = 0;
                ViewBill.this.pageRowCount = 0;
                ViewBill.this.rowIndex = 0;
                ViewBill.this.itemIndex = 0;
                ViewBill.this.itemCount = 0;
                ViewBill.hasDiscountColumn = false;
                ViewBill.hasRateColumn = false;
                ViewBill.hasSameUom = true;
                if (ViewBill.this.itemGroups != null && ViewBill.this.itemGroups.size() > 0) {
                    ViewBill.this.itemGroups.clear();
                }
                if (ViewBill.this.billRows != null && ViewBill.this.billRows.size() > 0) {
                    ViewBill.this.billRows.clear();
                }
                if (ViewBill.this.buyerInfoRows != null && ViewBill.this.buyerInfoRows.size() > 0) {
                    ViewBill.this.buyerInfoRows.clear();
                }
                if (ViewBill.this.deliveryTermsRows != null && ViewBill.this.deliveryTermsRows.size() > 0) {
                    ViewBill.this.deliveryTermsRows.clear();
                }
                if (ViewBill.this.orderIdRows != null && ViewBill.this.orderIdRows.size() > 0) {
                    ViewBill.this.orderIdRows.clear();
                }
                if (ViewBill.this.trackIdRows != null && ViewBill.this.trackIdRows.size() > 0) {
                    ViewBill.this.trackIdRows.clear();
                }
                if (ViewBill.this.discountItems != null && ViewBill.this.discountItems.size() > 0) {
                    ViewBill.this.discountItems.clear();
                }
                if (ViewBill.this.chargeItems != null && ViewBill.this.chargeItems.size() > 0) {
                    ViewBill.this.chargeItems.clear();
                }
                // A null intent from a failed background step, or no app able to handle SEND, ends
                // in a toast. This check applies to printing as well as to viewing.
                if (intent != null && intent.resolveActivity(ViewBill.this.getPackageManager()) != null) {
                    if (isPrint) {
                        // "print" is the value of Context.PRINT_SERVICE.
                        PrintManager printManager = (PrintManager) ViewBill.this.getSystemService("print");
                        try {
                            ViewBill.this.filePrintAdapter = new FilePrintAdapter(ViewBill.this, ViewBill.this.pdfPath);
                            printManager.print("Document", ViewBill.this.filePrintAdapter, new PrintAttributes.Builder().build());
                        } catch (Exception e) {
                            AppUtils.log("why error?? " + e.getMessage());
                        }
                    } else {
                        ViewBill.this.startActivity(new Intent(ViewBill.this, PdfViewer.class)
                                .putExtra("my_path", ViewBill.this.pdfPath)
                                .putExtra("vch_no",
                                        ViewBill.this.voucherNo.contains(".") ? ViewBill.this.voucherNo.replace(".", "-") : ViewBill.this.voucherNo));
                    }
                } else {
                    AppUtils.showToast(ViewBill.this, "You may not have proper data to share !!!");
                }
            } catch (Exception e) {
                AppUtils.showToast(ViewBill.this, "Couldn't load PDF Please try again later");
                AppUtils.log("onPostExecute ERROR:: " + e.getMessage());
            }
        }
    }
    class CopyPageEvents extends PdfPageEventHelper {

PdfTemplate copyTemplate;
  @Override
        public void onOpenDocument(PdfWriter writer, Document document) {

      copyTemplate = writer.getDirectContent().createTemplate(30, 16);
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            addHeader(writer,document);
            addFooter(writer, document);

        }
        private boolean addHeader(PdfWriter writer, Document document){
            PdfPTable footerTable = new PdfPTable(2);
            try {
                footerTable.setWidths(new int[]{50, 40});
                footerTable.setTotalWidth(525);
                footerTable.setLockedWidth(true);
                footerTable.getDefaultCell().setFixedHeight(25);
                footerTable.getDefaultCell().setBorder(Rectangle.BOTTOM);
                // A white bottom border keeps the rule under the header invisible.
                footerTable.getDefaultCell().setBorderColor(BaseColor.WHITE);
                footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);

                Font headerFont = new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD);
                // Page 1 shows only the title, and later pages append "(Page N)".
                if (writer.getPageNumber() > 1) {
                    footerTable.addCell(new Phrase(String.format( billTitle  + " (Page  " + writer.getPageNumber() + ")"), new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD)));
                }
                else {
                    footerTable.addCell(new Paragraph(billTitle, headerFont));
                }
                footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                footerTable.addCell(new Phrase(String.format("(EXTRA COPIES)  "),new Font(Font.FontFamily.HELVETICA, 10, Font.ITALIC)));

                //write the rows out to the absolute co-ordinates on our page
                PdfContentByte cb = writer.getDirectContent();
                // Marks the header as a pagination artifact, so tagged-PDF readers treat it as
                // page furniture.
                cb.beginMarkedContentSequence(PdfName.ARTIFACT);
                // Rows 0 up to 50 cover the single header row. Position 34, 823 is the table's
                // top-left corner in page coordinates measured from the bottom-left.
                footerTable.writeSelectedRows(0, 50, 34, 823, cb);
                cb.endMarkedContentSequence();
            } catch (DocumentException de) {
                // Wraps the checked exception as unchecked, since onEndPage cannot declare
                // DocumentException.
                throw new ExceptionConverter(de);
            }

return false;
        }
        private void addFooter(PdfWriter writer, Document document) {
            PdfPTable footerTable = new PdfPTable(1);
            try {

                footerTable.setWidths(new int[]{100});
                footerTable.setTotalWidth(525);
                footerTable.setLockedWidth(false);
                footerTable.getDefaultCell().setFixedHeight(15);
                footerTable.getDefaultCell().setBorder(Rectangle.TOP);
                footerTable.getDefaultCell().setBorderColor(BaseColor.BLACK);
                footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);

                //write the rows out to the absolute co-ordinates on our page
                PdfContentByte cb = writer.getDirectContent();
                cb.beginMarkedContentSequence(PdfName.ARTIFACT);
                footerTable.writeSelectedRows(0, -1, 34f, 45, cb);
                cb.endMarkedContentSequence();
            } catch (DocumentException de) {
                throw new ExceptionConverter(de);
            }
        }

        @Override
        public void onCloseDocument(PdfWriter writer, Document document) {
            // At close the writer has already moved past the last page, so getPageNumber() - 1 is
            // the total page count. It is only known here, which is why the template is created in
            // onOpenDocument.
            ColumnText.showTextAligned(copyTemplate, Element.ALIGN_LEFT , new Phrase(String.valueOf(writer.getPageNumber() - 1)), 2, 2, 0);
        }
    }
    class BillPdfEvents extends PdfPageEventHelper {

        PdfTemplate pageCountTemplate;

        @Override
        public void onOpenDocument(PdfWriter writer, Document document) {

            pageCountTemplate = writer.getDirectContent().createTemplate(100, 534);
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {

            addHeader(writer, document);
            addFooter(writer, document);
        }
        /**
         * Rebuilds the header on every page but stores it in the activity's footerTable and
         * headerFont fields. Afterwards those fields hold the last page's values.
         */
        private boolean addHeader(PdfWriter writer, Document document) {

            //create PdfTable object here

                  footerTable = new PdfPTable(2);
            try {
                footerTable.setWidths(new int[]{50, 40});
                footerTable.setTotalWidth(525);
                footerTable.setLockedWidth(true);
                footerTable.getDefaultCell().setFixedHeight(23);
                footerTable.getDefaultCell().setBorder(Rectangle.BOTTOM);
                footerTable.getDefaultCell().setBorderColor(BaseColor.WHITE);
                footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);

                headerFont = new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD);
                if (writer.getPageNumber() > 1) {
                    footerTable.addCell(new Phrase(String.format( billTitle  + " (Page " + writer.getPageNumber() + ")"), new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD)));
                }
                else {
                    footerTable.addCell(new Paragraph(billTitle, headerFont));
                }

                footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                footerTable.addCell(new Phrase(String.format("(EXTRA COPIES)  "),new Font(Font.FontFamily.HELVETICA, 10, Font.ITALIC)));

                //write the rows out to the absolute co-ordinates on our page
                PdfContentByte cb = writer.getDirectContent();
                cb.beginMarkedContentSequence(PdfName.ARTIFACT);
                footerTable.writeSelectedRows(0, 50, 34, 823, cb);
                cb.endMarkedContentSequence();
            } catch (DocumentException de) {
             // Logs the message before rethrowing so the failure appears in the debug log.
             AppUtils.logDebug("addHeader error why? " + de.getMessage());

                throw new ExceptionConverter(de);
            }

            return false;
        }

        private void addFooter(PdfWriter writer, Document document) {
            PdfPTable footerTable = new PdfPTable(1);
            try {

                footerTable.setWidths(new int[]{100});
                footerTable.setTotalWidth(527);
                footerTable.setLockedWidth(false);
                footerTable.getDefaultCell().setFixedHeight(15);
                footerTable.getDefaultCell().setBorder(Rectangle.TOP);
                // A white top border keeps the rule above the footer text invisible.
                footerTable.getDefaultCell().setBorderColor(BaseColor.WHITE);
                footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);

                footerTable.addCell(new Phrase(String.format("This is a computer Generated Invoice"),new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL)));

                //write the rows out to the absolute co-ordinates on our page
                PdfContentByte cb = writer.getDirectContent();
                cb.beginMarkedContentSequence(PdfName.ARTIFACT);
                // -1 writes every row, and y 39 places the footer near the bottom edge.
                footerTable.writeSelectedRows(0, -1, 34, 39, cb);
                cb.endMarkedContentSequence();
            } catch (DocumentException de) {
                throw new ExceptionConverter(de);
            }
        }

        @Override
        public void onCloseDocument(PdfWriter writer, Document document) {
                    // Draws the same total page count into the template created at open.
                    ColumnText.showTextAligned(pageCountTemplate, Element.ALIGN_LEFT,
                            new Phrase(String.valueOf(writer.getPageNumber() - 1)),
                            2, 2, 0);
        }
    }
    CompanyDatabaseHelper companyDatabaseHelper;
    String buyerAddress; // grandTotal contain amount value.

    String companyName4 = null;

    BigDecimal centralTaxTotal;
    String buyerName;
    CompanyDatabaseHelper companyDb;

    ArrayList<RecordItem> itemList;
    PdfPTable detailTable;
    /**
     * The number of lines the final page is padded up to in bindTable.
     */
    int defaultHour = 11;
    int quantityLength;
    int rateLength;
    /**
     * When false, the total row leaves the quantity cell blank.
     */
    public static boolean hasSameUom = true;


    PdfPTable summaryTable;
    /**
     * This defaults to true until some code clears it.
     */
    public static boolean isHasSameUOM = true;
    Font textFont;
    int itemCount;
    FloatingActionButton saveButton;
    int desc_length;
    ArrayList<RecordItem> records;
    CompanyRepository companyRepository;
    BillViewAdapter billViewAdapter;
    CoordinatorLayout coordinator_layout_singleuom1;
    String[] wExtStorage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    String type = "1";
    int otherReferenceLength;
    Font secondaryFont;
    int buyerOrderNoLength;
    int buyerOrderDateLength;
    int despatchDocNoLength;
    int despatchThroughLength;
    String companyName3 = null;
    String deliveryTerms;
    String paymentTerms;
    String buyerStateCode;
    int pageRowCount;
    ArrayList<RecordItem> taxRows;
    ArrayList<RecordItem> billRows;
    ArrayList<RecordItem> additionalInfoRows;
    ArrayList<RecordItem> deliveryTermsRows;
    ArrayList<RecordItem> trackIdRows;
    int centralTaxRowCount;
    FilePrintAdapter filePrintAdapter;
    int pageCount;
    public String baseUrl = null;
    boolean isTrial = false;
    int rowIndex = 0;
    private int itemIndex = 0;
    double lineAmount;
    Double taxSum;
    Double discountSum;
    Double quantitySum;
    String referenceNo;
    String buyerState;
    String buyerGstin;
    String orderNos;
    String trackNos;
    String orderDates;
    String trackDates;
    String consigneeAddress;
    String consigneeStateCode;
    String companyStateCode;
    BillPdfEvents pdfEvents;
    PdfPTable bodyTable;
    BigDecimal taxAmount;
    Font normalFont;

    /**
     * Params are name, phone, email and address, in that order. The task writes a vCard file to
     * external storage and returns a send intent pointing at it.
     */
    class ShareContactTask extends AsyncTask<String, Void, Intent> {

        /**
         * Returns the path of the written .vcf file. TEL, EMAIL and ADR lines are added only for
         * non-empty values.
         */
        private String writeVcard(String contactName, String countryCode, String contactEmail, String contactAddress) {

            File[] vcfContacts = new File[0];
            String listToString;
            String filePath = null;
            File contactFile1 = null;
            StringBuilder convertedName = new StringBuilder();
            StringBuilder resultBuffer = new StringBuilder();
            String names[];
            // The name must be non-null. Splitting on single spaces turns a double space into an
            // empty word, which adds an extra ';' to the N field.
            if (contactName.contains(" "))
                names = contactName.split(" ");
            else
                names = new String[]{contactName};
            // The words are reversed, so the N field starts with the last word. "First Last"
            // becomes "Last First " and then "Last;First;;;". A single word "Name" becomes
            // "Name;;;".
            for (int i = names.length - 1; i > -1; i--) {
                convertedName.append(names[i]).append(" ");
            }
            listToString = convertedName.toString().replace(" ", ";") + ";" + ";";
            // The phone argument must be non-null, because sanitizeName dereferences it. Example:
            // "+91 98765 43210" becomes "+919876543210".
            countryCode = sanitizeName(countryCode);
            String version = "3.0";

            resultBuffer.append("BEGIN:VCARD\r\n").append("VERSION:").append(version)
                    .append("\r\n").append("N:").append(listToString).append("\r\n")
                    .append("FN:").append(contactName).append("\r\n");
            if (countryCode != null && !countryCode.equals("")) {
                resultBuffer.append("TEL;TYPE=CELL").append(":").append(countryCode).append("\r\n");
            }
            if (contactEmail != null && !contactEmail.equals("")) {
                resultBuffer.append("EMAIL;TYPE=WORK:").append(contactEmail).append("\r\n");
            }
            // The two leading separators put the whole address into the third ADR component, the
            // street, and leave the other parts empty.
            if (contactAddress != null && !contactAddress.equals(""))
                resultBuffer.append("ADR;TYPE=WORK:").append(";;").
                        append(contactAddress).append(";;").append("\r\n");
            resultBuffer.append("END:VCARD");
            try {
                File dirPath = new File(Environment.getExternalStorageDirectory() + "/Git/vcf/");
                if (!dirPath.exists()) {
                    dirPath.mkdirs();
                }
                // If "Name.vcf" already exists, every file whose name contains the underscored
                // name is counted, and the count becomes the suffix. With "Name.vcf" and
                // "Name(1).vcf" present, the new file is "Name(2).vcf". A longer name that merely
                // contains this one is also counted.
                contactFile1 = new File(dirPath, contactName.replace(" ", "_") + ".vcf");
                if (contactFile1.exists()) {
                    vcfContacts = dirPath.listFiles();
                }
                if (vcfContacts.length > 0) {
                    int fileCount = 0;
                    for (int iterator = 0; iterator < vcfContacts.length; iterator++) {
                        String exactLookup = vcfContacts[iterator].getName();
                        if (exactLookup.contains(contactName.replace(" ", "_"))) {
                            fileCount = fileCount + 1;
                        }
                    }
                    contactFile1 = new File(dirPath, contactName.replace(" ", "_")
                            + "(" + fileCount + ").vcf");
                }

                // The path is recorded before the write, so it is returned even if the FileWriter
                // throws.
                filePath = contactFile1.getPath();
                FileWriter fileWriter = new FileWriter(contactFile1);
                fileWriter.write(resultBuffer.toString());
                fileWriter.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return filePath;
        }

        /**
         * @purpose remove letters and separators from the number
         */
        private String sanitizeName(String sourceName) {
            StringBuilder cleanedName = new StringBuilder();
            // characters dropped from the number
            String SUPPORTED_CHARS = "abcdefghijklmnopqrstuvwxyz -,.;";

            char[] chars = sourceName.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Both sides are lower-cased, so upper-case letters are dropped as well. Digits,
                // '+' and brackets are not in the list and are kept.
                if (SUPPORTED_CHARS.toLowerCase().contains(
                        String.valueOf(chars[i]).toLowerCase())) {
                } else {
                    cleanedName.append(String.valueOf(chars[i]));
                }
            }
            return cleanedName.toString();
        }

        @Override
        protected Intent doInBackground(String... params) {

            Intent intent = new Intent(Intent.ACTION_SEND);

            String filePath = shareFilePath = writeVcard(params[0], params[1], params[2], params[3]);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setType("text/x-vcard");
                File file2 = new File(Environment.getExternalStorageDirectory(), "Git");
                File contactFile2 = new File(file2, shareFilePath
                        .replace(file2.getPath() + "/", ""));
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                        ViewBill.this, "com.valdelix.fileprovider", contactFile2));
                // The grant flags let the receiving app open the content URI; without them it is
                // refused access.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                // Before N the file URI is shared directly. If there is no path, the intent has
                // neither a type nor a stream.
                if (filePath != null) {
                    File contactFile = new File(shareFilePath);

                    intent.setType("text/x-vcard");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(contactFile));
                }
            }

            return intent;
        }

        String shareFilePath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Intent intent) {
            // The chooser is shown only when some app can handle the intent; otherwise nothing
            // happens.
            if (intent != null && intent.resolveActivity(getPackageManager()) != null)
                startActivity(Intent.createChooser(intent, "Share this contact by "));
        }
    }

    /**
     * Builds the voucher as plain text for a send intent: greeting, voucher sections, sign-off,
     * timestamp and footer.
     */
    public class ShareVoucherTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        Intent intent;

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>[] params) {

            try {
                StringBuilder contactBuilder = null;
                ArrayList<RecordItem> voucherRecords = params[0];
                ArrayList<RecordItem> voucherData;
                contactBuilder = new StringBuilder();
                StringBuilder footerBuilder = new StringBuilder();

                intent = new Intent(android.content.Intent.ACTION_SEND);

                //greeting statement
                Calendar c = calendar;
                int hour = c.get(Calendar.HOUR_OF_DAY);
                // The leading zero makes 05 an octal literal; it equals 5, but a digit 8 or 9
                // written this way would not compile. The hour ranges cover 0–23 exactly once: 0–4
                // and 19–23 give the neutral greeting, 5–11 morning, 12–15 afternoon, 16–18
                // evening.
                if (hour >= 0 && 05 > hour || hour >= 19) {
                    contactBuilder.append("Hello Sir/Madam,").append("\n\n\n");
                } else if (hour >= 05 && 12 > hour) {
                    contactBuilder.append("Good Morning,").append("\n\n\n");
                } else if (hour >= 12 && 16 > hour) {
                    contactBuilder.append("Good Afternoon,").append("\n\n\n");
                } else if (hour >= 16 && 19 > hour) {
                    contactBuilder.append("Good Evening,").append("\n\n\n");
                }

                //basic information of the invoice.
                contactBuilder.append("This is a basic information of voucher under ").append(customerCity)
                        .append(". ").append("If You have any queries regarding this ")
                        .append(customerCity).append(" voucher, please contact our office by our contact information.")
                        .append("\n\n\n");

                voucherData = new ArrayList<>();

                // primaryParent must be non-null. Contra, Journal, Receipt and Payment use the
                // five-cursor layout: header, references, an unused cursor, narration, payment
                // mode. All other types use the invoice layout.
                if (primaryParent.equals("Contra") || primaryParent.equals("Journal")
                        || primaryParent.equals("Receipt") || primaryParent.equals("Payment")) {

                    voucherData = fetchCjVoucherData(voucherNo, customerAddress,
                            voucherDate, companyName);

                    for (int fetchIndex = 0; fetchIndex < voucherData.size(); fetchIndex++) {

                        Cursor cursor = voucherData.get(fetchIndex).getCursor();

                        // Every row of the header cursor repeats the Type, Ref No and Date block.
                        // A header with two rows therefore prints it twice.
                        if (fetchIndex == 0) {

                            if (cursor.getCount() > 0) {
                                if (cursor.moveToFirst()) {
                                    do {

                                        customerCity = cursor.getString(3);
                                        contactBuilder.append("Type : ").append(primaryParent)
                                                .append("\n");
                                        contactBuilder.append("Ref No : ").
                                                append(cursor.getString(2)).append("\n");
                                        // Column 4 is parsed with timeFormat and printed with
                                        // dateFormat. A parse failure jumps to the outer catch, so
                                        // the intent comes back without a type or text.
                                        contactBuilder.append("Date : ").append(dateFormat.format(
                                                timeFormat.parse(cursor.getString(4)))).append("\n\n");

                                    } while (cursor.moveToNext());
                                }

                            }

                        } else if (fetchIndex == 1) {

                            if (cursor.getCount() > 0) {
                                contactBuilder.append("Reference : ").append("\n");
                                if (cursor.moveToFirst()) {
                                    do {

                                        contactBuilder.append(cursor.getString(5) + "   " + formatCurrency(cursor.getString(6))).append("\n");
                                        // The reference line appears only when column 2 is
                                        // non-null. A null or empty number in column 1 is shown as
                                        // "---".
                                        if (cursor.getString(2) != null)
                                            contactBuilder.append(cursor.getString(2) + "  Ref.no: " + ((cursor.getString(1) == null) || (cursor.getString(1).equals("")) ? "---" : cursor.getString(1)) + "   " + formatCurrency(cursor.getString(3)));
                                        contactBuilder.append("\n\n");
                                    } while (cursor.moveToNext());
                                }
                            }

                        } else if (fetchIndex == 2) {

                        } else if (fetchIndex == 3) {

                            detailRows = new ArrayList<>();

                            if (cursor.getCount() > 0) {
                                if (cursor.moveToFirst()) {
                                    do {
                                        if (cursor.getString(0) != null) {
                                            contactBuilder.append("Narration : ").append(cursor.getString(0)).append("\n");
                                        }

                                    } while (cursor.moveToNext());
                                }
                            }
                        } else if (fetchIndex == 4) {

                            detailRows = new ArrayList<>();

                            if (cursor.getCount() > 0) {
                                if (cursor.moveToFirst()) {
                                    do {
                                        if (cursor.getString(0) != null && !(cursor.getString(0).equals(""))) {
                                            contactBuilder.append("Payment Through : ").append(cursor.getString(0)).append("\n");
                                        }
                                    } while (cursor.moveToNext());
                                }
                            }
                        }

                    }

                } else {

                    voucherData = fetchInvoiceData(voucherNo, customerAddress,
                            voucherDate, companyName);

                    for (int fetchIndex = 0; fetchIndex < voucherData.size(); fetchIndex++) {

                        Cursor cursor = voucherData.get(fetchIndex).getCursor();

                        if (fetchIndex == 0) {

                            if (cursor.getCount() > 0) {
                                if (cursor.moveToFirst()) {
                                    do {

                                        // customerCity is overwritten here with column 3 of the
                                        // header row. The heading checks and the " Price : " label
                                        // further down read this new value, not the one used in
                                        // the opening sentence.
                                        customerCity = cursor.getString(3);
                                        contactBuilder.append("Name : ").
                                                append(cursor.getString(1)).append("\n");
                                        contactBuilder.append("Ref No : ").
                                                append(cursor.getString(2)).append("\n");
                                        contactBuilder.append("Date : ").append(dateFormat.format(
                                                timeFormat.parse(cursor.getString(4)))).append("\n\n");

                                    } while (cursor.moveToNext());
                                }

                            }

                        } else if (fetchIndex == 1) {

                            if (cursor.getCount() > 0) {
                                contactBuilder.append("Products : ").append("\n");
                                if (cursor.moveToFirst()) {
                                    do {
                                        contactBuilder.append("Item Name : ").
                                                append(cursor.getString(0)).append("\n");
                                        contactBuilder.append("Qty : ").append(cursor.getString(1)).append("\n");
                                        contactBuilder.append("Rate : ").append(cursor.getString(2)).append("\n");
                                        contactBuilder.append("Disc : ").append(cursor.getString(3)).append("\n");
                                        contactBuilder.append("Item HSN : ").append(cursor.getString(4)).append("\n");
                                        contactBuilder.append("Item GST (%) : ").append(cursor.getString(5)).append("\n");
                                        contactBuilder.append(customerCity).append(" Price : ").append(formatAmount(cursor.getString(6)))
                                                .append("\n\n");
                                    } while (cursor.moveToNext());
                                }
                            }

                        } else if (fetchIndex == 2) {

                            // The cursor count picks the section layout. With seven or more
                            // cursors, index 2 is the net total, 3 tax charges, 4 references, 5
                            // narration and 6 payment mode. With six or fewer, everything moves
                            // down one index: 2 tax charges, 3 references, 4 narration and 5
                            // payment mode.
                            if (voucherData.size() > 6) {
                                if (cursor.getCount() > 0) {
                                    if (cursor.moveToFirst()) {
                                        do {
                                            contactBuilder.append("Net Total : ".toUpperCase()).append(formatCurrency(cursor.getString(0)))
                                                    .append("\n\n");

                                        } while (cursor.moveToNext());
                                    }
                                }
                            } else {

                                detailRows = new ArrayList<>();

                                if (cursor.getCount() > 0) {

                                    if (customerCity.equals("Purchase") || customerCity.equals("Sales")) {
                                        contactBuilder.append("Tax Charges : ").append("\n");
                                    } else if (customerCity.equals("Receipt") || customerCity.equals("Payment")) {
                                        contactBuilder.append("Description  ".toUpperCase()).append("\n");
                                    }

                                    if (cursor.moveToFirst()) {
                                        do {
                                            // Column 0 must be non-null here, otherwise the outer
                                            // catch ends the message. A row named "Round.Off" is
                                            // shown as "ROUND OFF" and formatted with
                                            // formatAmountText.
                                            if (cursor.getString(0).equals("Round.Off")) {
                                                contactBuilder.append(cursor.getString(0).replace(".", " ").toUpperCase())
                                                        .append(" : ");
                                                contactBuilder.append(formatAmountText(cursor.getString(1)));
                                                contactBuilder.append("\n");
                                            } else {

                                                // isFirst() refers to the cursor position, not to
                                                // the first non-round-off row. If the first row is
                                                // "Round.Off", no gross total line is written at
                                                // all.
                                                if (cursor.isFirst()) {
                                                    contactBuilder.append("gross total".toUpperCase())
                                                            .append(" : ");
                                                    contactBuilder.append(formatCurrency(cursor.getString(1)));
                                                    contactBuilder.append("\n\n");
                                                } else {
                                                    contactBuilder.append(cursor.getString(0).toUpperCase())
                                                            .append(" : ");
                                                    contactBuilder.append(formatAmount(cursor.getString(1)));
                                                    contactBuilder.append("\n");
                                                }
                                            }

                                        } while (cursor.moveToNext());
                                    }
                                }
                            }

                        } else if (fetchIndex == 3) {

                            detailRows = new ArrayList<>();

                            if (voucherData.size() > 6) {
                                if (cursor.getCount() > 0) {

                                    if (customerCity.equals("Purchase") || customerCity.equals("Sales Order")
                                            || customerCity.equals("Purchase Order") || customerCity.equals("Sales")) {
                                        contactBuilder.append("Tax Charges : ").append("\n");
                                    } else if (customerCity.equals("Receipt") || customerCity.equals("Payment")
                                            || customerCity.equals("Journal")) {
                                        contactBuilder.append("Description ".toUpperCase()).append("\n");
                                    }

                                    if (cursor.moveToFirst()) {
                                        do {
                                            if (cursor.getString(0).equals("Round.Off")) {
                                                contactBuilder.append(cursor.getString(0).replace(".", " ").toUpperCase())
                                                        .append(" : ");
                                                contactBuilder.append(formatAmountText(cursor.getString(1)));
                                                contactBuilder.append("\n");
                                            } else {

                                                // the gross total is held back and written after the other charges
                                                if (cursor.isFirst()) {
                                                    footerBuilder.append("gross total".toUpperCase())
                                                            .append(" : ");
                                                    footerBuilder.append(formatCurrency(cursor.getString(1)));
                                                    footerBuilder.append("\n\n");
                                                } else {
                                                    contactBuilder.append(cursor.getString(0).toUpperCase())
                                                            .append(" : ");
                                                    contactBuilder.append(formatAmount(cursor.getString(1)));
                                                    contactBuilder.append("\n");
                                                }
                                                // The held-back gross total is flushed only when the
                                                // last row takes this non-round-off branch. If the
                                                // last row is "Round.Off", the footer text is never
                                                // appended.
                                                if (cursor.isLast()) {
                                                    contactBuilder.append(footerBuilder);
                                                }
                                            }
                                        } while (cursor.moveToNext());
                                    }

                                }
                            } else {
                                if (cursor.getCount() > 0) {
                                    // voucherParent must be non-null. Reference lines are written
                                    // only for Receipt, Payment and Journal parents; any other
                                    // parent produces nothing for this cursor.
                                    if (voucherParent.equals("Receipt") || voucherParent.equals("Payment") || voucherParent.equals("Journal")) {
                                        contactBuilder.append("Reference : ").append("\n");
                                        if (cursor.moveToFirst()) {
                                            do {
                                                contactBuilder.append((cursor.getString(2) + " No:" + ((cursor.getString(1) == null) || (cursor.getString(1).equals("")) ? "---" : cursor.getString(1)) + " " + formatCurrency(cursor.getString(3))));

                                                contactBuilder.append("\n");
                                            } while (cursor.moveToNext());
                                        }
                                    }
                                }
                            }

                        } else if (fetchIndex == 4) {

                            detailRows = new ArrayList<>();

                            if (voucherData.size() > 6) {
                                if (cursor.getCount() > 0) {
                                    if (voucherParent.equals("Receipt") || voucherParent.equals("Payment") || voucherParent.equals("Journal")) {
                                        contactBuilder.append("Reference : ").append("\n");
                                        if (cursor.moveToFirst()) {
                                            do {
                                                contactBuilder.append(cursor.getString(2) + "  No:" + ((cursor.getString(1) == null) || (cursor.getString(1).equals("")) ? "---" : cursor.getString(1)) + "  " + formatCurrency(cursor.getString(3)));

                                                contactBuilder.append("\n\n");
                                            } while (cursor.moveToNext());
                                        }
                                    }
                                }
                            } else {
                                if (cursor.getCount() > 0) {
                                    if (cursor.moveToFirst()) {
                                        do {
                                            if (cursor.getString(0) != null && !(cursor.getString(0).equals(""))) {
                                                contactBuilder.append("Narration : ").append(cursor.getString(0)).append("\n\n");
                                            }
                                        } while (cursor.moveToNext());
                                    }
                                }
                            }
                        } else if (fetchIndex == 5) {

                            detailRows = new ArrayList<>();

                            if (voucherData.size() > 6) {
                                if (cursor.getCount() > 0) {
                                    if (cursor.moveToFirst()) {
                                        do {
                                            if (cursor.getString(0) != null && !(cursor.getString(0).equals(""))) {
                                                contactBuilder.append("Narration : ").append(cursor.getString(0)).append("\n\n");
                                            }

                                        } while (cursor.moveToNext());
                                    }
                                }
                            } else {
                                if (cursor.getCount() > 0) {
                                    if (cursor.moveToFirst()) {
                                        do {
                                            if (cursor.getString(0) != null && !(cursor.getString(0).equals(""))) {
                                                contactBuilder.append("Payment Through : ").append(cursor.getString(0)).append("\n");
                                            }
                                        } while (cursor.moveToNext());
                                    }
                                }
                            }

                        } else if (fetchIndex == 6) {

                            detailRows = new ArrayList<>();

                            if (cursor.getCount() > 0) {
                                if (cursor.moveToFirst()) {
                                    do {

                                        if (cursor.getString(0) != null && !(cursor.getString(0).equals(""))) {
                                            if (cursor.getString(0) != null && !(cursor.getString(0).equals(""))) {
                                                contactBuilder.append("Payment Through : ").append(cursor.getString(0)).append("\n");
                                            }
                                        }
                                    } while (cursor.moveToNext());
                                }
                            }
                        }
                    }
                }

                // A defaultSignature of "0" counts as absent and falls back to the "Regards," block
                // with companyName3. When both are missing, no sign-off is written.
                if (defaultSignature != null && !defaultSignature.equals("0")) {
                    contactBuilder.append(defaultSignature).append("\n\n\n");
                } else {
                    if (companyName3 != null) {
                        contactBuilder.append("\n").append("Regards,").append("\n")
                                .append(companyName3).append("\n\n");
                    }
                }

                contactBuilder.append("Date : ").append(dateFormat.format(c.getTime()))
                        .append(" - ").append(hourMinuteFormat.format(c.getTime())).append("\n\n");

                try {
                    // A removeDefaultFooter of "1" suppresses the footer. A null value still gets it.
                    if (removeDefaultFooter != null) {
                        if (!removeDefaultFooter.equals("1"))
                            contactBuilder.append(" For any queries please contact office.")
                                    .append("\n\n").append("Sent through Tally inspec App\n+91 0000 000 000");
                    } else {
                        contactBuilder.append(" For any queries please contact office.").append("\n\n")
                                .append("Sent through Tally inspec App\n+91 0000 000 000");
                    }
                } catch (Exception ec) {
                    AppUtils.logDebug("why cant set footer value.bcz ?" + ec.getMessage());
                }

                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, contactBuilder.toString());

            } catch (Exception ede) {

            }

            // The result is null only if something fails before the intent is created. Any later
            // failure returns an intent with no type or text.
            return intent;
        }

        @Override
        protected void onPostExecute(Intent intent2) {
            super.onPostExecute(intent2);

            // Any null or unhandled intent, including one left empty by a failure, ends in the
            // toast.
            if (intent2 != null && intent2.resolveActivity(getPackageManager()) != null)
                startActivity(Intent.createChooser(intent2, "Share the voucher through"));
            else
                AppUtils.showToast(ViewBill.this, "Something went wrong please try again !!!");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * Loads customer details for debType[0] and shows them in the bottom-sheet list.
     */
    public class BillLoadTask2 extends AsyncTask<String, Void, DebtorsInfoAdapter2> {

        @Override
        protected void onPreExecute() {
            conProgress.setVisibility(View.VISIBLE);
            // The old rows are cleared and the adapter is notified before loading, so stale
            // entries are not shown while the task runs.
            if (customerDetailRows != null && customerDetailRows.size() > 0 && billAdapter != null) {
                customerDetailRows.clear();
                billAdapter.notifyDataSetChanged();
            }
        }


        @Override
        protected DebtorsInfoAdapter2 doInBackground(String... debType) {
            try {

                customerDetailRows = new ArrayList<>();

                CustomerDataStore dataStore = new CustomerDataStore(ViewBill.this);

                // If this throws, the adapter built by an earlier run, or null, is returned
                // instead of a new one.
                customerDetailRows = dataStore.customerDetails(debType[0]);
                billAdapter = new DebtorsInfoAdapter2(customerDetailRows, ViewBill.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return billAdapter;
        }

        @Override
        protected void onPostExecute(DebtorsInfoAdapter2 result) {
            conProgress.setVisibility(View.GONE);
            // An empty or missing result hides the bottom sheet. Otherwise the arrow is turned to
            // 225 degrees at once, and the container grows to full size with an overshoot over 500
            // ms.
            if (result != null && result.getItemCount() > 0) {
                customerList.setAdapter(result);
                arrowIcon.animate().rotation(225).setDuration(0).start();
                container.animate().scaleX(1.0f).scaleY(1.0f).alpha(1).setInterpolator(new OvershootInterpolator()).
                        setDuration(500).start();
            } else {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }
    }
	BillPdfEvents pdfPageEvents;
	Font primaryFont;
	String pdfFilePath = null;

	/**
	 * Loads one voucher off the UI thread and turns its query results into the adapter shown by
	 * the RecyclerView; the progress bar stays visible until onPostExecute.
	 */
	class BillLoadTask extends AsyncTask<String, Void, BillViewAdapter> {

		String dateFrom = null, companyId = null, voucherId = null, dateTo = null;

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected BillViewAdapter doInBackground(String... params) {
			JSONObject jobject = new JSONObject();
			JSONArray jarray = new JSONArray();
			JSONObject detailsObject = new JSONObject();


			BillViewAdapter adapter = null;
			// Expects at least four params in the order date from, company id, date to, voucher
			// id; the fetch calls below take them in a different order.
			dateFrom = params[0];
			companyId = params[1];
			dateTo = params[2];
			voucherId = params[3];
			AppUtils.logDebug("primaryParent is ::" + primaryParent);
			// Contra, Journal, Receipt and Payment use the voucher layout; any other parent uses
			// the bill layout. primaryParent must be set before the task runs, or this throws.
			if (primaryParent.equals("Contra") || primaryParent.equals("Journal") ||
					primaryParent.equals("Receipt") || primaryParent.equals("Payment")) {
				adapter = new BillViewAdapter(ViewBill.this, loadVoucherRows(), currencySymbol);
			} else {
				adapter = new BillViewAdapter(ViewBill.this, this.loadBillRows(), currencySymbol);


			}

			dbHelper = adapter;
			return dbHelper;
		}

		/**
		 * Each cursor index is one section, in this order: header, products, precis, reference,
		 * narration, bank details. With more than six cursors a net amount section comes first at
		 * index 2.
		 */
		public ArrayList<RecordItem> loadBillRows() {

			try {

				ArrayList<RecordItem> productList = new ArrayList<>(), tempList = new ArrayList<>();
				items = new ArrayList<RecordItem>();
				ArrayList<RecordItem> detailList = new ArrayList<>();

				List<String> mDiscountAmtFields = getTableColumns("voucher_items", "dis_qamt");
				invoiceItems = fetchInvoiceData(dateFrom, dateTo, companyId, voucherId);

				for (int i = 0; i < invoiceItems.size(); i++) {

					Cursor cursor = invoiceItems.get(i).getCursor();
					if (i == 0) {
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {
									// When there are several header rows, customerCity ends up
									// holding the last row's value.
									customerCity = cursor.getString(3);
									items.add(new RecordItem("header", cursor.getString(1), cursor.getString(2), cursor.getString(4),
											cursor.getString(3), null, ""));

								} while (cursor.moveToNext());

							}
						}

					}

					else if (i == 1) {
						if (cursor.getCount() > 0) {
							items.add(new RecordItem("sub_header", "Product".toUpperCase(), null, null, null, null, ""));
							if (cursor.moveToFirst()) {
								do {

									// A null or empty rate shows as "0". The discount amount in
									// brackets appears only when dis_qamt is among the table's
									// columns and the value is neither null nor "0".
									String itemDetail =
											"Qty : " + cursor.getString(1) + "\n" + "Rate : " + (cursor.getString(2) != null && !cursor.getString(2).equals("") ? cursor.getString(2) : "0") + "\n" +
											"Disc : " + cursor.getString(3) + " " + (mDiscountAmtFields.contains("dis_qamt") && cursor.getString(7) != null && !cursor.getString(7).equals("0") ? "( " + currencySymbol + " " + cursor.getString(7) + " )" : "") + "\n" +
													"Item HSN : " + cursor.getString(4) + "\n" +
													"Item GST : " + cursor.getString(5) + " %" + "\n";

									items.add(new RecordItem("item", cursor.getString(0), itemDetail, cursor.getString(6), cursor.getString(8), cursor.getString(9), cursor.getString(10)));

								} while (cursor.moveToNext());
							}
						}
					}
					// More than six cursors means an extra net amount cursor at index 2, which shifts the later sections by one.
					else if (i == 2) {
						if (invoiceItems.size() > 6) {
							if (cursor.getCount() > 0) {
								if (cursor.moveToFirst()) {
									do {
										items.add(new RecordItem("finalValues", "Net Amount".toUpperCase(), formatCurrency(cursor.getString(0)), null, null, null, ""));
									} while (cursor.moveToNext());
								}
							}
						} else {
							detailRows = new ArrayList<>();

							if (cursor.getCount() > 0) {
								items.add(new RecordItem("sub_header", "Precis".toUpperCase(), null, null, null, null, ""));
								if (cursor.moveToFirst()) {
									do {
										// The first row holds the gross amount, which is added after the captions.
										if (cursor.getString(0).equals("Round.Off")) {
											// The caption drops the dot before upper-casing, so
											// "Round.Off" shows as "ROUND OFF".
											items.add(new RecordItem("caption", cursor.getString(0).replace(".", " ").toUpperCase(), formatAmountText(cursor.getString(1)), null, null, null, ""));
										} else if (cursor.isFirst()) {
											tempList.add(new RecordItem("finalValues", "gross amount".toUpperCase(), formatCurrency(cursor.getString(1)), null, null, null, ""));
										} else {
											items.add(new RecordItem("caption", cursor.getString(0).toUpperCase(), formatAmountText(cursor.getString(1)), null, null, null, ""));
										}
									} while (cursor.moveToNext());
									// Appending the gross amount here puts it after every caption.
									// This relies on the first row not being Round.Off, so that
									// tempList holds exactly one entry.
									items.add(items.size(), tempList.get(0));
									tempList.remove(0);
								}
							}
						}
					}
					else if (i == 3) {
						detailRows = new ArrayList<>();

						if (invoiceItems.size() <= 6) {
							// The reference section is shown only for Receipt, Payment and Journal
							// voucher types, and only when the cursor has rows.
							if (cursor.getCount() > 0 && (companyName.equals("Receipt") || companyName.equals("Payment") || companyName.equals("Journal"))) {
								items.add(new RecordItem("sub_header", "Reference".toUpperCase(), null, null, null, null, ""));
								if (cursor.moveToFirst()) {
									do {
										items.add(new RecordItem("reference", cursor.getString(2), cursor.getString(1), cursor.getString(3), null, null, ""));
									} while (cursor.moveToNext());
								}
							}
						} else if (cursor.getCount() > 0) {
							items.add(new RecordItem("sub_header", "Precis".toUpperCase(), null, null, null, null, ""));
							if (cursor.moveToFirst()) {
								do {
									if (cursor.getString(0).equals("Round.Off")) {
										items.add(new RecordItem("caption", cursor.getString(0).replace(".", " ").toUpperCase(), formatAmountText(cursor.getString(1)), null, null, null, ""));
									} else if (cursor.isFirst()) {
										tempList.add(new RecordItem("finalValues", "gross amount".toUpperCase(), formatCurrency(cursor.getString(1)), null, null, null, ""));
									} else {
										items.add(new RecordItem("caption", cursor.getString(0).toUpperCase(), formatAmountText(cursor.getString(1)), null, null, null, ""));
									}
								} while (cursor.moveToNext());
								items.add(items.size(), tempList.get(0));
								tempList.remove(0);
							}
						}
					}
					else if (i == 4) {
						detailRows = new ArrayList<>();
						if (invoiceItems.size() > 6) {
							if (cursor.getCount() > 0 && (companyName.equals("Receipt") || companyName.equals("Payment") || companyName.equals("Journal"))) {
								items.add(new RecordItem("sub_header", "Reference".toUpperCase(), null, null, null, null, ""));
								if (cursor.moveToFirst()) {
									do {
										items.add(new RecordItem("reference", cursor.getString(2), cursor.getString(1), cursor.getString(3), null, null, ""));
									} while (cursor.moveToNext());
								}
							}
						} else if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {
									// Blank or null narrations add no row.
									if(cursor.getString(0) != null && !cursor.getString(0).equals("")){
										items.add(new RecordItem("narration", cursor.getString(0), null, null, null, null, ""));
									}
								} while (cursor.moveToNext());
							}
						}
					}
					else if (i == 5) {
						detailRows = new ArrayList<>();
						if (invoiceItems.size() > 6) {
							if (cursor.getCount() > 0) {
								if (cursor.moveToFirst()) {
									do {
										if(cursor.getString(0) != null && !cursor.getString(0).equals("")){
											items.add(new RecordItem("narration", cursor.getString(0), null, null, null, null, ""));
										}
									} while (cursor.moveToNext());
								}
							}
						} else if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {
									// Non-empty fields go in the order column 0, column 3, cheque
									// number, cheque date, each ending in a newline. Column 4
									// becomes the row's label.
									StringBuilder bankDescription = new StringBuilder();
									if ((cursor.getString(0) != null && !cursor.getString(0).equals(""))) {
										bankDescription.append(cursor.getString(0)).append("\n");
									}
									if ((cursor.getString(3) != null && !cursor.getString(3).equals(""))) {
										bankDescription.append(cursor.getString(3)).append("\n");
									}

									if ((cursor.getString(1) != null && !cursor.getString(1).equals(""))) {
										bankDescription.append("Chq no: ").append(cursor.getString(1)).append("\n");
									}
									if ((cursor.getString(2) != null && !cursor.getString(2).equals(""))) {
										// A cheque date that fails to parse jumps to the catch
										// below. That ends all remaining sections, but the rows
										// built so far are still returned.
										bankDescription.append("Chq date: ").append(dateFormat.format(sqlDateFormat.parse(cursor.getString(2)))).append("\n");
									}
									items.add(new RecordItem("bank_details", cursor.getString(4), bankDescription.toString(), null, null, null, ""));
								} while (cursor.moveToNext());
							}
						}
					}
					else if (i == 6) {
						detailRows = new ArrayList<>();
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {
									StringBuilder bankDescription = new StringBuilder();
									if ((cursor.getString(0) != null && !cursor.getString(0).equals(""))) {
										bankDescription.append(cursor.getString(0)).append("\n");
									}
									if ((cursor.getString(3) != null && !cursor.getString(3).equals(""))) {
										bankDescription.append(cursor.getString(3)).append("\n");
									}

									if ((cursor.getString(1) != null && !cursor.getString(1).equals(""))) {
										bankDescription.append("Chq no: ").append(cursor.getString(1)).append("\n");
									}
									if ((cursor.getString(2) != null && !cursor.getString(2).equals(""))) {
										bankDescription.append("Chq date: ").append(dateFormat.format(sqlDateFormat.parse(cursor.getString(2)))).append("\n");
									}
									items.add(new RecordItem("bank_details", cursor.getString(4), bankDescription.toString(), null, null, null, ""));
								} while (cursor.moveToNext());
							}
						}
					}
				}

			} catch (Exception e) {
				// Any failure is only logged. The caller still gets whatever rows were added
				// before it, or an empty list if the fetch itself failed.
				e.printStackTrace();
			}
			return items;
		}

		private ArrayList<RecordItem> loadVoucherRows() {
			try {
				ArrayList<RecordItem> productList = new ArrayList<>(), tempList = new ArrayList<>();
				items = new ArrayList<RecordItem>();
				invoiceItems = fetchCjVoucherData(dateFrom, dateTo, companyId, voucherId);

				for (int i = 0; i < invoiceItems.size(); i++) {

					Cursor cursor = invoiceItems.get(i).getCursor();
					if (i == 0) {
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {
									customerCity = cursor.getString(3);
									// The header title comes from primaryParent, not from column 1
									// as in the bill layout.
									items.add(new RecordItem("header", primaryParent, cursor.getString(2), cursor.getString(4),
											cursor.getString(3), null, ""));

								} while (cursor.moveToNext());

							}
						}

					}
					else if (i == 1) {
						if (cursor.getCount() > 0) {
							items.add(new RecordItem("sub_header", "Precis".toUpperCase(), null, null, null, null, ""));

							if (cursor.moveToFirst()) {
								// Example: with 4 rows only the first 3 become body rows. With a
								// single row, only the sub header is added.
								int rowCount = cursor.getCount();
								int row = 0;
								// The last row is left out.
								do {
									if (row < (rowCount - 1)) {

										items.add(new RecordItem("body", cursor.getString(0), cursor.getString(1),
												cursor.getString(2), formatCurrency(cursor.getString(3)), cursor.getString(5),
												formatCurrency(cursor.getString(6)),cursor.getString(7), null, null));
										row++;
									}

								} while (cursor.moveToNext());

							}
						}
					}
					else if (i == 2) {
						detailRows = new ArrayList<>();
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {
									if(cursor.getString(0) != null && !cursor.getString(0).equals("")){
										// Each non-blank label in column 0 becomes its own total
										// row.
										items.add(new RecordItem("finalValues", cursor.getString(0), formatCurrency(cursor.getString(1)), null, null, null, ""));
									}
								} while (cursor.moveToNext());
							}
						}
					}
					else if (i == 3) {
						detailRows = new ArrayList<>();
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {
									if(cursor.getString(0) != null && !cursor.getString(0).equals("")){
										items.add(new RecordItem("narration", cursor.getString(0), null, null, null, null, ""));
									}
								} while (cursor.moveToNext());
							}
						}
					}
					else if (i == 4) {
						detailRows = new ArrayList<>();
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {

									StringBuilder bankDescription = new StringBuilder();
									if ((cursor.getString(0) != null && !cursor.getString(0).equals(""))) {
										bankDescription.append(cursor.getString(0)).append("\n");
									}
									if ((cursor.getString(3) != null && !cursor.getString(3).equals(""))) {
										bankDescription.append(cursor.getString(3)).append("\n");
									}

									if ((cursor.getString(1) != null && !cursor.getString(1).equals(""))) {
										bankDescription.append("Chq no: ").append(cursor.getString(1)).append("\n");
									}
									if ((cursor.getString(2) != null && !cursor.getString(2).equals(""))) {
										bankDescription.append("Chq date: ").append(dateFormat.format(sqlDateFormat.parse(cursor.getString(2)))).append("\n");
									}

									items.add(new RecordItem("bank_details", cursor.getString(4), bankDescription.toString(), null, null, null, ""));
								} while (cursor.moveToNext());
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return items;
		}

		@Override
		protected void onPostExecute(BillViewAdapter result) {
			// INVISIBLE keeps the bar's layout space, so the views around it do not shift.
			progressBar.setVisibility(View.INVISIBLE);
			if (result != null) {
				titleView.setText(companyName);
				recyclerView.setAdapter(result);
			} else {
				// The screen is closed after the toast, so the user returns to the search.
				AppUtils.showToast(ViewBill.this, "There is no such voucher for this search");
				onBackPressed();
			}
		}
    }

}
