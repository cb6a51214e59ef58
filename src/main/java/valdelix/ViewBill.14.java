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
import valdelix.data.CompanyRepository;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;

/**
 * The screen that shows a bill and can save or share it as a PDF. The static flags below are read
 * while the PDF table is built.
 */
public class ViewBill extends AppCompatActivity implements View.OnClickListener {
    /**
     * When set, every item row emits a discount cell. Every blank, separator, total and padding
     * row then emits one extra cell to match.
     */
    public static boolean isHasDiscountColumn;
    /**
     * When set, item rows emit a formatted rate cell, and the other row types add one extra cell
     * to keep the column count.
     */
    public static boolean isHasRateColumn;
    public static boolean isHasSameUOM = true;
    FloatingActionButton shareButton;
    FloatingActionButton saveButton;
    ArrayList<RecordItem> items;
    int groupCount;
    CompanyDatabaseHelper dbHelper;
    ArrayList<ArrayList<RecordItem>> itemGroups;
    ArrayList<RecordItem> invoiceItems;
    BigDecimal grandTotal;
    SimpleDateFormat dateFormat;
    int desc_length;
    SimpleDateFormat timeFormat;
    int rateLength;
    SimpleDateFormat displayDateFormat;
    ArrayList<RecordItem> records;
    CompanyRepository companyRepository;
    BillViewAdapter billViewAdapter;
    Font descFont;
    Calendar calendar;
    SQLiteDatabase database;
    Document document;
    int pageNumber;
    PdfPTable headerTable;
    Font cellFont;
    BigDecimal totalAmount;
    Font smallFont;
    Font addressFont;
    Font titleFont2;
    Font titleFont;
    Font amountFont;
    PdfPTable billTable;
    PdfPTable footerTable;
    int extraRows;
    CoordinatorLayout coordinator_layout_singleuom1;
    String narration = null;
    String[] wExtStorage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    String type = "1";
    /**
     * Read in bindTable as a row budget (extraRows) and as a fixed cell height, not as a font
     * point size.
     */
    int fontSize = 11;
    int startRow = 0;
    /**
     * The number of lines the final page is padded up to in bindTable.
     */
    int defaultHour = 11;
    String supplierRef;
    String deliveryNoteDate;
    String gstin;
    int copies;

    /**
     * Builds the bill PDF off the main thread. Its result is an Intent.
     */
    class BillPdfTask extends AsyncTask<Void, Void, Intent> {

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
            AppUtils.logDebug("bind_tbl isHasDiscountColumn:: " + isHasDiscountColumn);
            AppUtils.logDebug("bind_tbl isHasRateColumn:: " + isHasRateColumn);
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
            int i6 = i;
            // Groups from index i onward are walked in order. Every group except the last ends its
            // page through the continuation branch below.
            while (i6 < itemGroups.size()) {
                ArrayList<RecordItem> renamedData = itemGroups.get(i6);
                // count restarts for every group, so only the last group's total reaches the
                // padding step.
                int count = 0;
                int i8 = 0;
                while (i8 < renamedData.size()) {
                    billTable.setLoopCheck(true);
                    RecordItem renamedData1 = renamedData.get(i8);
                    String type = renamedData1.getType();
                    // This writes the row type back to the activity field. After the method
                    // finishes, the field holds the type of the last row rendered.
                    ViewBill.this.type = type;

                    AppUtils.logDebug("get igst and cgst:: " + renamedData1.getDetails());
                    AppUtils.logDebug("get igst and cgst 2:: " + renamedData1.getQuantity());
                    // Each row's line count must parse as an int. A null or non-numeric value
                    // throws NumberFormatException and stops the page.
                    count += Integer.parseInt(renamedData1.getLineCount());

                    // Row types "1" to "8" pick the kind of row. The two static column flags then
                    // pick how many cells that row emits: 6, 7 or 8, matching the table built by
                    // initTable.
                    if (type == "1") {
                        // With neither optional column, the six cells are serial, description,
                        // details, quantity, unit and amount.
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            AppUtils.logDebug("!isHasDiscountColumn && !isHasRateColumn");

                            addCell(renamedData1.getSerialNo(), billTable, 0, false, cellFont);
                            addCell(renamedData1.getDescription(), billTable, 0, true, boldFont);
                            addCell(renamedData1.getDetails(), billTable, 0, false, cellFont);

                            // Quantity font by text length: up to 8 characters uses cellFont, 9 to
                            // 15 use 7 pt, and 16 or more use 5 pt. Example: a 12-character
                            // quantity prints at 7 pt.
                            desc_length = renamedData1.getQuantity() != null ? renamedData1.getQuantity().length() : 0;
                            if (desc_length <= 8) {
                                addCell(renamedData1.getQuantity(), billTable, 1, true, cellFont);
                            } else if (desc_length >= 9 && desc_length <= 15) {
                                addPhraseCell(renamedData1.getQuantity(), billTable, 1, true, smallFont);
                            } else {
                                addPhraseCell(renamedData1.getQuantity(), billTable, 1, true, addressFont);
                            }

                            // The rate goes through Float before formatting. If the formatted text
                            // comes back in scientific form ("e+"), the raw stored string is used
                            // instead. getRate() must parse as a float, or NumberFormatException
                            // is thrown. This parse runs in every type "1" layout, even when no
                            // rate cell is printed.
                            String inv_rate = formatAmount(Float.parseFloat(renamedData1.getRate()));
                            if (inv_rate.contains("e+")) {
                                inv_rate = renamedData1.getRate();
                            }
                            // Amounts with a decimal part and whole amounts go through different
                            // AppUtils formatters.
                            if (AppUtils.containsDecimal(inv_rate)) {
                                inv_rate = AppUtils.formatDecimalAmount(inv_rate);
                            } else {
                                inv_rate = AppUtils.formatIntegerAmount(inv_rate);
                            }

                            addCell(renamedData1.getUnit(), billTable, 2, false, cellFont);
                            amtigstsgst = String.valueOf(renamedData1.getAmount());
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

                        } else if (!isHasDiscountColumn) {
                            AppUtils.logDebug("!isHasDiscountColumn ");

                            addCell(renamedData1.getSerialNo(), billTable, 0, false, cellFont);
                            addCell(renamedData1.getDescription(), billTable, 0, true, boldFont);
                            addCell(renamedData1.getDetails(), billTable, 0, false, cellFont);

                            desc_length = renamedData1.getQuantity() != null ? renamedData1.getQuantity().length() : 0;
                            if (desc_length <= 8) {
                                addCell(renamedData1.getQuantity(), billTable, 1, true, cellFont);
                            } else if (desc_length >= 9 && desc_length <= 15) {
                                addPhraseCell(renamedData1.getQuantity(), billTable, 1, true, smallFont);
                            } else {
                                addPhraseCell(renamedData1.getQuantity(), billTable, 1, true, addressFont);
                            }
                            String inv_rate = formatAmount(Float.parseFloat(renamedData1.getRate()));
                            if (inv_rate.contains("e+")) {
                                inv_rate = renamedData1.getRate();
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

                            addCell(renamedData1.getUnit(), billTable, 2, false, cellFont);
                            amtigstsgst = String.valueOf(renamedData1.getAmount());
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

                        } else if (!isHasRateColumn) {
                            AppUtils.logDebug("!isHasRateColumn");

                            addCell(renamedData1.getSerialNo(), billTable, 0, false, cellFont);
                            addCell(renamedData1.getDescription(), billTable, 0, true, boldFont);
                            addCell(renamedData1.getDetails(), billTable, 0, false, cellFont);

                            desc_length = renamedData1.getQuantity() != null ? renamedData1.getQuantity().length() : 0;
                            if (desc_length <= 8) {
                                addCell(renamedData1.getQuantity(), billTable, 1, true, cellFont);
                            } else if (desc_length >= 9 && desc_length <= 15) {
                                addPhraseCell(renamedData1.getQuantity(), billTable, 1, true, smallFont);
                            } else {
                                addPhraseCell(renamedData1.getQuantity(), billTable, 1, true, addressFont);
                            }

                            String inv_rate = formatAmount(Float.parseFloat(renamedData1.getRate()));
                            if (inv_rate.contains("e+")) {
                                inv_rate = renamedData1.getRate();
                            }
                            if (AppUtils.containsDecimal(inv_rate)) {
                                inv_rate = AppUtils.formatDecimalAmount(inv_rate);
                            } else {
                                inv_rate = AppUtils.formatIntegerAmount(inv_rate);
                            }

                            addCell(renamedData1.getUnit(), billTable, 2, false, cellFont);
                            addCell(renamedData1.getDiscount(), billTable, 1, false, cellFont);
                            amtigstsgst = String.valueOf(renamedData1.getAmount());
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

                            addCell(renamedData1.getSerialNo(), billTable, 0, false, cellFont);
                            addCell(renamedData1.getDescription(), billTable, 0, true, boldFont);
                            addCell(renamedData1.getDetails(), billTable, 0, false, cellFont);

                            desc_length = renamedData1.getQuantity() != null ? renamedData1.getQuantity().length() : 0;
                            if (desc_length <= 8) {
                                addCell(renamedData1.getQuantity(), billTable, 1, true, cellFont);
                            } else if (desc_length >= 9 && desc_length <= 15) {
                                addPhraseCell(renamedData1.getQuantity(), billTable, 1, true, smallFont);
                            } else {
                                addPhraseCell(renamedData1.getQuantity(), billTable, 1, true, addressFont);
                            }

                            String inv_rate = formatAmount(Float.parseFloat(renamedData1.getRate()));
                            if (inv_rate.contains("e+")) {
                                inv_rate = renamedData1.getRate();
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

                            addCell(renamedData1.getUnit(), billTable, 2, false, cellFont);
                            addCell(renamedData1.getDiscount(), billTable, 1, false, cellFont);
                            amtigstsgst = String.valueOf(renamedData1.getAmount());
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
                        if (!isHasDiscountColumn && !isHasRateColumn) {

                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            addCell("------------------", billTable, 1, false, cellFont);

                        } else if (!isHasDiscountColumn) {
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            addCell("------------------", billTable, 1, false, cellFont);

                        } else if (!isHasRateColumn) {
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

                        if (!isHasDiscountColumn && !isHasRateColumn) {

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

                        } else if (!isHasDiscountColumn) {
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

                        } else if (!isHasRateColumn) {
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

                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + renamedData1.getDetails());
                            // getDetails() must not be null for type "4" rows. The length call in
                            // this log line would throw first.
                            AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + renamedData1.getDetails().length());

                            addCell("", billTable, 1, true, cellFont);
                            addTextCell(renamedData1.getDetails(), billTable, 1, true, cell_font);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 0, false, cellFont);

                            amtigstsgst = String.valueOf(renamedData1.getQuantity());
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

                        } else if (!isHasDiscountColumn) {
                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + renamedData1.getDetails());
                            AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + renamedData1.getDetails().length());
                            AppUtils.logDebug("bind_tbl_rows1 inv name is  " + renamedData1.getRate());

                            addCell("", billTable, 1, true, cellFont);
                            addTextCell(renamedData1.getDetails(), billTable, 1, true, cell_font);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell(renamedData1.getRate(), billTable, 1, false, cellFont);
                            addCell(renamedData1.getUnit(), billTable, 0, false, cellFont);
                            amtigstsgst = String.valueOf(renamedData1.getQuantity());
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

                        } else if (!isHasRateColumn) {
                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + renamedData1.getDetails());
                            AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + renamedData1.getDetails().length());

                            addCell("", billTable, 1, true, cellFont);
                            addTextCell(renamedData1.getDetails(), billTable, 1, true, cell_font);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            amtigstsgst = String.valueOf(renamedData1.getQuantity());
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
                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + renamedData1.getDetails());
                            AppUtils.logDebug("bind_tbl_rows1 type 4 inv_rate:: " + renamedData1.getRate());
                            AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + renamedData1.getDetails().length());

                            addCell("", billTable, 1, true, cellFont);
                            addTextCell(renamedData1.getDetails(), billTable, 1, true, cell_font);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell(renamedData1.getRate(), billTable, 1, false, cellFont);
                            addCell(renamedData1.getUnit(), billTable, 0, false, cellFont);
                            addCell("", billTable, 0, false, cellFont);
                            amtigstsgst = String.valueOf(renamedData1.getQuantity());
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
                        if (isHasDiscountColumn || isHasRateColumn) {
                            if (isHasDiscountColumn && isHasRateColumn) {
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
                        AppUtils.logDebug("Current Desc : " + renamedData1.getDescription() + " 2 name " + renamedData1.getLineCount());

                        if (isHasDiscountColumn || isHasRateColumn) {

                            if (isHasDiscountColumn && isHasRateColumn) {
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(renamedData1.getDescription(), billTable, 0, false, descFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                            } else {
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(renamedData1.getDescription(), billTable, 0, false, descFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                                addCell(" ", billTable, 1, true, cellFont);
                            }
                        } else {
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(renamedData1.getDescription(), billTable, 0, false, descFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                        }

                    } else if (type == "7") {
                        AppUtils.logDebug("batch details in list single page  : " + renamedData1.getDetails() + " qty" + renamedData1.getQuantity());

                        if (isHasDiscountColumn || isHasRateColumn) {

                            if (isHasDiscountColumn && isHasRateColumn) {
                                addCell("", billTable, 1, true, cellFont);
                                addCell(renamedData1.getDetails(), billTable, 0, true, descFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell(renamedData1.getQuantity(), billTable, 1, false, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                            } else {
                                addCell("", billTable, 1, true, cellFont);
                                addCell(renamedData1.getDetails(), billTable, 0, true, descFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell(renamedData1.getQuantity(), billTable, 1, false, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                            }
                        } else {
                            addCell("", billTable, 1, true, cellFont);
                            addCell(renamedData1.getDetails(), billTable, 0, true, descFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell(renamedData1.getQuantity(), billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                        }

                    } else if (type == "8") {
                        AppUtils.logDebug("Current Desc : " + renamedData1.getDescription() + " 2 name " + renamedData1.getLineCount());

                        if (isHasDiscountColumn || isHasRateColumn) {

                            if (isHasDiscountColumn && isHasRateColumn) {
                                addCell("", billTable, 1, true, cellFont);
                                addCell(renamedData1.getDetails(), billTable, 0, false, descFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, false, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                            } else {
                                addCell("", billTable, 1, true, cellFont);
                                addCell(renamedData1.getDetails(), billTable, 0, false, descFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, false, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                                addCell("", billTable, 1, true, cellFont);
                            }
                        } else {
                            addCell("", billTable, 1, true, cellFont);
                            addCell(renamedData1.getDetails(), billTable, 0, false, descFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, false, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                            addCell("", billTable, 1, true, cellFont);
                        }

                    }

                    AppUtils.logDebug("Type single page:: " + type);
                    i8++;
                    // after the last row of a group that is not the final one, close the page and continue on a new one
                    if (i8 == renamedData.size() && itemGroups.size() > 0 && itemGroups.size() > i6 + 1) {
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
                        bindTable(i6 + 1);
                    }
                }
                i6++;
                // This runs once, after the last group has been walked. On earlier pages the table
                // is written by the continuation branch instead.
                if (i6 == itemGroups.size()) {
                    // pad the last page with blank rows
                    int i12 = defaultHour - count;
                    // The cap at 11 can only take effect when count is zero or negative.
                    if (i12 >= 11) {
                        i12 = 11;
                    }
                    for (int i14 = 0; i14 < i12; i14++) {
                        // Each blank row needs exactly as many cells as the layout has columns: 6
                        // with neither optional column, 7 with one, 8 with both. A different count
                        // would shift every later cell into the wrong column.
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                            addCell(" ", billTable, 1, true, cellFont);
                        } else {
                            if (isHasDiscountColumn && isHasRateColumn) {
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
    }
}
