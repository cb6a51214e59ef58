package valdelix;

import android.Manifest;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import valdelix.adapters.BillViewAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.model.RecordItem;

public class ViewBill extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so shared by every instance. bindPages reads both flags for every row, and each set
     * flag adds one column to the bill table.
     */
    public static boolean hasDiscountColumn;
    public static boolean hasRateColumn;
    CoordinatorLayout coordinatorLayout;
    FloatingActionButton fabEmail;
    FloatingActionButton shareButton;
    CompanyDatabaseHelper companyDb;

    BillViewAdapter dbHelper;

    ArrayList<RecordItem> billItems;
    BigDecimal totalAmount;
    BigDecimal grandTotal;

    CompanyRepository appSettings;
    SimpleDateFormat dateFormat;
    SimpleDateFormat timeFormat;
    SimpleDateFormat timeFormat2;
    ArrayList<RecordItem> invoiceItems;
    ArrayList<RecordItem> itemList;

    Calendar calendar;
    /**
     * bindPages overwrites this with each item's type as it renders.
     */
    String currentType = "1";
    String supplierRef;
    String deliveryNoteDate;
    Document document;
    String amountText;
    String bankText;
    PdfPTable billTable;
    PdfPTable detailTable;
    /**
     * Also set as the default cell's fixed height once the last page's rows are in.
     */
    int fontSize = 11;
    Font cellFont;
    Font headerFont;
    Font addressFont;
    Font smallFont;
    Font titleFont2;
    Font amountFont;
    Font descFont;
    PdfPTable headerTable;
    PdfPTable footerTable;
    int startRow = 0;
    int pageNumber;
    /**
     * Target row count for the last page; blank rows fill the gap, never more than 18.
     */
    int maxRowsPerPage = 18;
    int extraRows;
    int defaultHour = 11;
    int quantityLength;
    int rateLength;
    int copies;
    /**
     * One inner list per page. bindPages starts at a given index and walks to the end of this
     * list.
     */
    ArrayList<ArrayList<RecordItem>> itemGroups;
    int groupCount;

    String narration = null;
    SQLiteDatabase database;
    String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Task yielding an Intent. Its page-building code writes the activity's fields (billTable, the
     * fonts, quantityLength, rateLength) rather than state of its own.
     */
    class BillPdfTask extends AsyncTask<Void, Void, Intent> {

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

            // Counts every bill item across all groups, not only the group being drawn.
            int availableRows = billItems.size();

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
                    String type = item.getType();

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
                            addCell(item.getUnit(), billTable, 2, false, cellFont);
                            String amStr = formatAmount(Float.parseFloat(item.getAmount()));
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
                            addCell(item.getUnit(), billTable, 2, false, cellFont);
                            String amStr = formatAmount(Float.parseFloat(item.getAmount()));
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
                            addCell(item.getUnit(), billTable, 2, false, cellFont);
                            // The discount is printed as stored, without amount formatting,
                            // between unit and amount.
                            addCell(item.getDiscount(), billTable, 1, false, cellFont);
                            String amStr = formatAmount(Float.parseFloat(item.getAmount()));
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
                            addCell(item.getUnit(), billTable, 2, false, cellFont);
                            addCell(item.getDiscount(), billTable, 1, false, cellFont);
                            String amStr = formatAmount(Float.parseFloat(item.getAmount()));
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
                            addCell(item.getUnit(), billTable, 0, false, cellFont);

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
                            addCell(item.getUnit(), billTable, 0, false, cellFont);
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

                    // buildDocument() must run before close(), because iText rejects elements
                    // added to a closed Document.
                    buildDocument();
                    document.close();
                }

            }

        }

    }

}
