package valdelix.SalesPdfImport;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import java.math.BigDecimal;
import java.util.ArrayList;
import valdelix.AppUtils;
import valdelix.model.RecordItem;

/**
 * Bottom sheet that builds a sales-order PDF with iText. Each item becomes one row of a PdfPTable
 * whose columns depend on the static flags below.
 */
public class SalesOrderPdf extends com.google.android.material.bottomsheet.b_2 implements View.OnClickListener {
    /**
     * These four static flags pick the column layout for every row and are shared by all
     * instances, so they must be set before the task runs. Every branch below writes exactly as
     * many cells as its layout has columns. Neither discount nor rate gives 6 columns, and rate
     * only or discount only gives 7. With both on, the count is 5 when isavoidtaxcolumn is false,
     * 8 when it and isHasTaxColumn are true, and 4 otherwise. A PdfPTable only renders completed
     * rows, so a branch with one cell too many or too few shifts every later cell into the wrong
     * column.
     */
    public static boolean isHasDiscountColumn;
    public static boolean isHasRateColumn;
    public static boolean isavoidtaxcolumn;
    public static boolean isHasTaxColumn;
    int remainingRows;
    Document document;
    ArrayList<RecordItem> items;
    PdfPTable headerTable;
    Font bodyFont;
    ArrayList<ArrayList<RecordItem>> itemPages;
    BigDecimal totalAmount;
    BigDecimal netAmount;
    Font boldFont7;
    Font boldFont5;
    int columnCount;
    Font normalFont7;
    int amountLength;
    Font normalFont5;
    int lineCount;
    Font smallFont;
    int rowCounter;
    BigDecimal roundOff;
    PdfPTable currentTable;
    Font descriptionFont;
    /**
     * currentType is overwritten from each row's getPin(), so after a build it holds the last
     * row's type.
     */
    String currentType = "1";
    String headerText = null;
    /**
     * rowCount and totalRows both start at 11, the row budget that the filler and remainingRows
     * arithmetic work from.
     */
    int rowCount = 11;
    int pageCounter = 0;
    int totalRows = 11;
    private String fileName = null;
    double totalValue;
    Double amountValue;
    String titleText;
    String footerText;
    String noteText;

    /**
     * Builds the PDF off the main thread. addRows writes the outer instance's fields directly
     * (currentTable, currentType, the fonts and the counters). Two builds on one instance would
     * overwrite each other's state.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

        /**
         * Writes the item table for each page of itemPages from position on, then pads and closes
         * the document after the last page. It needs an open document plus items, headerTable,
         * bodyFont and descriptionFont already set. It throws DocumentException when iText rejects
         * an element.
         */
        public void addRows(int position) throws DocumentException {

            new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.NORMAL);
            int p = pageCounter;
            currentTable = buildTable2();
            currentTable.getRows(0, rowCount);
            currentTable.getLastCompletedRowIndex();
            currentTable.getDefaultCell().setRowspan(11);
            int itemsSize = items.size();
            // This is the number of rows left on the page after the items and four fixed rows.
            // With rowCount 11, position 0 and 5 items it is 11 + 0 - 9 = 2. It goes negative once
            // the item count exceeds rowCount + position - 4.
            remainingRows = rowCount + position - (itemsSize + 4);

            // nfont is used only by type-4 descriptions, and small7Bold, which is 8pt despite its
            // name, only for item titles. The 7pt and 5pt fonts below are the fallbacks for values
            // too long for the body font.
            Font nfont = new Font(Font.FontFamily.HELVETICA, 9, Font.ITALIC);
            Font small7Bold = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);
            boldFont7 = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);
            boldFont5 = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);
            normalFont7 = new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL);
            normalFont5 = new Font(Font.FontFamily.HELVETICA, 5, Font.NORMAL);

            int i1 = position;
            // Pages before position are skipped, and each pass writes one page of itemPages into
            // currentTable.
            while (i1 < itemPages.size()) {
                ArrayList<RecordItem> pageItems = itemPages.get(i1);
                int count = 0;

                for (int k = 0; k < pageItems.size(); k++) {

                    currentTable.setLoopCheck(true);
                    RecordItem result1 = pageItems.get(k);

                    // Each item's type comes from getPin() and decides which cells the row writes.
                    // A type that matches none of the branches below writes no cells at all, yet
                    // its getNotes() weight has still been added to count.
                    currentType = result1.getPin();
                    AppUtils.logDebug("Printable values : " + k + " " + result1);
                    AppUtils.logDebug("Items display :: " + result1.getTitle());
                    AppUtils.logDebug("Get value igst and cgst2 :: " + result1.getAddress());
                    // count sums the getNotes() weights of this page's rows and later decides how
                    // many blank filler rows the last page gets. Integer.parseInt throws
                    // NumberFormatException for a null, empty or non-integer value, which aborts
                    // the whole build.
                    count = count + Integer.parseInt(result1.getNotes());
                    AppUtils.logDebug("Current type to be start : " + currentType);

                    String val1;
                    // Type 1 is an item row, and the branch order matters. The third test,
                    // isHasRateColumn, is only reached when isHasDiscountColumn is true, so it
                    // covers the layouts with both columns. The final else is discount without
                    // rate.
                    if (currentType == "1") {

                        if (!isHasDiscountColumn && !isHasRateColumn) {

                            AppUtils.logDebug("!isHasDiscountColumn && !isHasRateColumn");

                            addCell(result1.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(result1.getTitle(), currentTable, 0, true, small7Bold);
                            addCell(result1.getSubtitle(), currentTable, 0, false, bodyFont);
                            // columnCount holds the length of getAddress(), or 0 for null, and
                            // sizes the font. Up to 8 characters use the body font, 9 to 15 use
                            // 7pt bold, and 16 or more use 5pt bold. The same tiers repeat in
                            // every type-1 layout.
                            columnCount = result1.getAddress() != null ? result1.getAddress().length() : 0;
                            if (columnCount <= 8) {
                                // Only this layout appends "nos", and only to values of 8
                                // characters or fewer.
                                addCell(result1.getAddress() + "nos", currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont7);
                            } else {
                                addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont5);
                            }

                            // Float.parseFloat throws NullPointerException for a null city and
                            // NumberFormatException for non-numeric text. Every type-1 row
                            // therefore needs a numeric getCity(), in every layout below.
                            String formattedValue = formatFloat(Float.parseFloat(result1.getCity()));
                            // When the float text carries an exponent ("e+"), the raw getCity()
                            // text is used instead.
                            if (formattedValue.contains("e+")) {
                                formattedValue = result1.getCity();
                            }
                            if (AppUtils.containsDecimal(formattedValue)) {
                                AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                AppUtils.formatIntegerAmount(formattedValue);
                            }
                            addCell(result1.getState(), currentTable, 2, false, bodyFont);
                            val1 = String.valueOf(result1.getCountry());

                            if (AppUtils.containsDecimal(val1)) {
                                val1 = AppUtils.formatDecimalAmount(val1);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(val1);
                            }

                            // The formatted getCountry() value picks its font by length: up to 15
                            // characters in the body font, 16 to 19 in 7pt bold, and 20 or more in
                            // 5pt bold. A 17-character amount, for example, is written in 7pt.
                            if (val1 != null && val1.length() > 15) {
                                if (val1.length() >= 16 && val1.length() <= 19)
                                    addLongTextCell(val1, currentTable, 1, false, boldFont7);
                                else
                                    addLongTextCell(val1, currentTable, 1, false, boldFont5);
                            } else {
                                addCell(val1, currentTable, 1, true, bodyFont);
                            }
                        } else if (!isHasDiscountColumn) {

                            AppUtils.logDebug("!isHasDiscountColumn ");

                            addCell(result1.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(result1.getTitle(), currentTable, 0, true, small7Bold);
                            addCell(result1.getSubtitle(), currentTable, 0, false, bodyFont);
                            columnCount = result1.getAddress() != null ? result1.getAddress().length() : 0;
                            if (columnCount <= 8) {
                                addCell(result1.getAddress(), currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont7);
                            } else {
                                addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont5);
                            }

                            String formattedValue = formatFloat(Float.parseFloat(result1.getCity()));
                            if (formattedValue.contains("e+")) {
                                formattedValue = result1.getCity();
                            }
                            if (AppUtils.containsDecimal(formattedValue)) {
                                val1 = AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(formattedValue);
                            }

                            // The formatted rate uses wider tiers than the quantity: up to 12
                            // characters in the body font, 13 to 20 in 7pt normal, and 21 or more
                            // in 5pt normal. amountLength is a field, so after the loop it still
                            // holds the last rate's length.
                            amountLength = (val1 != null ? val1.length() : 0);
                            if (amountLength <= 12) {
                                addCell(val1, currentTable, 1, false, bodyFont);
                            } else if (amountLength >= 13 && amountLength <= 20) {
                                addLongTextCell(val1, currentTable, 1, false, normalFont7);
                            } else {
                                addLongTextCell(val1, currentTable, 1, false, normalFont5);
                            }

                            addCell(result1.getState(), currentTable, 2, false, bodyFont);

                            val1 = String.valueOf(result1.getCountry());

                            if (AppUtils.containsDecimal(val1)) {
                                val1 = AppUtils.formatDecimalAmount(val1);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(val1);
                            }

                            if (val1 != null && val1.length() > 15) {
                                if (val1.length() >= 16 && val1.length() <= 19)
                                    addLongTextCell(val1, currentTable, 1, false, boldFont7);
                                else
                                    addLongTextCell(val1, currentTable, 1, false, boldFont5);
                            } else {
                                addCell(val1, currentTable, 1, true, bodyFont);
                            }
                        } else if (isHasRateColumn) {
                            // With both columns on and isavoidtaxcolumn false, the row has 5
                            // cells: website, title, subtitle, address and batch.
                            if (!isavoidtaxcolumn) {
                                AppUtils.logDebug("!isavoidtaxcolumn");
                                addCell(result1.getWebsite(), currentTable, 0, false, bodyFont);
                                addCell(result1.getTitle(), currentTable, 0, true, small7Bold);
                                addCell(result1.getSubtitle(), currentTable, 0, false, bodyFont);
                                columnCount = result1.getAddress() != null ? result1.getAddress().length() : 0;
                                if (columnCount <= 8) {
                                    addCell(result1.getAddress(), currentTable, 1, true, bodyFont);
                                } else if (columnCount >= 9 && columnCount <= 15) {
                                    addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont7);
                                } else {
                                    addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont5);
                                }

                                String formattedValue = formatFloat(Float.parseFloat(result1.getCity()));
                                if (formattedValue.contains("e+")) {
                                    formattedValue = result1.getCity();
                                }
                                if (AppUtils.containsDecimal(formattedValue)) {
                                    AppUtils.formatDecimalAmount(formattedValue);
                                } else {
                                    AppUtils.formatIntegerAmount(formattedValue);
                                }

                                addCell(result1.getBatch(), currentTable, 1, false, bodyFont);
                                val1 = String.valueOf(result1.getCountry());
                                if (AppUtils.containsDecimal(val1)) {
                                    val1 = AppUtils.formatDecimalAmount(val1);
                                } else {
                                    val1 = AppUtils.formatIntegerAmount(val1);
                                }
                                if (val1 != null) {
                                    val1.length();
                                }
                            } else if (isHasTaxColumn) {
                                AppUtils.logDebug("isHasDiscountColumn && isHasRateColumn else ::");
                                addCell(result1.getWebsite(), currentTable, 0, false, bodyFont);
                                addCell(result1.getTitle(), currentTable, 0, true, small7Bold);
                                addCell(result1.getSubtitle(), currentTable, 0, false, bodyFont);
                                columnCount = result1.getAddress() != null ? result1.getAddress().length() : 0;
                                if (columnCount <= 8) {
                                    addCell(result1.getAddress(), currentTable, 1, true, bodyFont);
                                } else if (columnCount >= 9 && columnCount <= 15) {
                                    addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont7);
                                } else {
                                    addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont5);
                                }

                                String formattedValue = formatFloat(Float.parseFloat(result1.getCity()));
                                if (formattedValue.contains("e+")) {
                                    formattedValue = result1.getCity();
                                }
                                if (AppUtils.containsDecimal(formattedValue)) {
                                    val1 = AppUtils.formatDecimalAmount(formattedValue);
                                } else {
                                    val1 = AppUtils.formatIntegerAmount(formattedValue);
                                }

                                amountLength = (val1 != null ? val1.length() : 0);
                                if (amountLength <= 12) {
                                    addCell(val1, currentTable, 1, false, bodyFont);
                                } else if (amountLength >= 13 && amountLength <= 20) {
                                    addLongTextCell(val1, currentTable, 1, false, normalFont7);
                                } else {
                                    addLongTextCell(val1, currentTable, 1, false, normalFont5);
                                }

                                addCell(result1.getState(), currentTable, 2, false, bodyFont);
                                addCell(result1.getBatch(), currentTable, 1, false, bodyFont);
                                val1 = String.valueOf(result1.getCountry());
                                if (AppUtils.containsDecimal(val1)) {
                                    val1 = AppUtils.formatDecimalAmount(val1);
                                } else {
                                    val1 = AppUtils.formatIntegerAmount(val1);
                                }

                                // These are the same tiers as the other getCountry() cells,
                                // written with explicit ranges: 15 or fewer, 16 to 19, and 20 and
                                // up.
                                int temp_len = val1 != null ? val1.length() : 0;
                                if (temp_len <= 15) {
                                    addCell(val1, currentTable, 1, true, bodyFont);
                                } else if (temp_len >= 16 && temp_len <= 19) {
                                    addLongTextCell(val1, currentTable, 1, false, boldFont7);
                                } else {
                                    addLongTextCell(val1, currentTable, 1, false, boldFont5);
                                }
                            } else {
                                AppUtils.logDebug("!isavoidtaxcolumn");
                                addCell(result1.getWebsite(), currentTable, 0, false, bodyFont);
                                addCell(result1.getTitle(), currentTable, 0, true, small7Bold);
                                addCell(result1.getSubtitle(), currentTable, 0, false, bodyFont);
                                columnCount = result1.getAddress() != null ? result1.getAddress().length() : 0;
                                if (columnCount <= 8) {
                                    addCell(result1.getAddress(), currentTable, 1, true, bodyFont);
                                } else if (columnCount >= 9 && columnCount <= 15) {
                                    addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont7);
                                } else {
                                    addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont5);
                                }

                                String formattedValue = formatFloat(Float.parseFloat(result1.getCity()));
                                if (formattedValue.contains("e+")) {
                                    formattedValue = result1.getCity();
                                }
                                if (AppUtils.containsDecimal(formattedValue)) {
                                    AppUtils.formatDecimalAmount(formattedValue);
                                } else {
                                    AppUtils.formatIntegerAmount(formattedValue);
                                }

                                val1 = String.valueOf(result1.getCountry());
                                if (AppUtils.containsDecimal(val1)) {
                                    val1 = AppUtils.formatDecimalAmount(val1);
                                } else {
                                    val1 = AppUtils.formatIntegerAmount(val1);
                                }
                                if (val1 != null) {
                                    val1.length();
                                }
                            }
                        } else {
                            AppUtils.logDebug("!isHasRateColumn");
                            addCell(result1.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(result1.getTitle(), currentTable, 0, true, small7Bold);
                            addCell(result1.getSubtitle(), currentTable, 0, false, bodyFont);
                            columnCount = result1.getAddress() != null ? result1.getAddress().length() : 0;
                            if (columnCount <= 8) {
                                addCell(result1.getAddress(), currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont7);
                            } else {
                                addLongTextCell(result1.getAddress(), currentTable, 1, true, boldFont5);
                            }

                            String formattedValue = formatFloat(Float.parseFloat(result1.getCity()));
                            if (formattedValue.contains("e+")) {
                                formattedValue = result1.getCity();
                            }
                            if (AppUtils.containsDecimal(formattedValue)) {
                                AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                AppUtils.formatIntegerAmount(formattedValue);
                            }
                            addCell(result1.getState(), currentTable, 2, false, bodyFont);
                            addCell(result1.getBatch(), currentTable, 1, false, bodyFont);

                            val1 = String.valueOf(result1.getCountry());
                            if (AppUtils.containsDecimal(val1)) {
                                val1 = AppUtils.formatDecimalAmount(val1);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(val1);
                            }

                            if (val1 != null && val1.length() > 15) {
                                if (val1.length() >= 16 && val1.length() <= 19)
                                    addLongTextCell(val1, currentTable, 1, false, boldFont7);
                                else
                                    addLongTextCell(val1, currentTable, 1, false, boldFont5);
                            } else {
                                addCell(val1, currentTable, 1, true, bodyFont);
                            }
                        }
                    } else if (currentType == "2") {

                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("------------------", currentTable, 1, false, bodyFont);
                        } else if (isHasDiscountColumn && isHasRateColumn) {

                            if (!isavoidtaxcolumn) {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 0, false, bodyFont);
                            } else if (!isHasTaxColumn) {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                addCell("------------------", currentTable, 1, false, bodyFont);
                            }
                        } else if (!isHasDiscountColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("------------------", currentTable, 1, false, bodyFont);
                        } else {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("------------------", currentTable, 1, false, bodyFont);
                        }
                    } else if (currentType == "3") {

                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String formattedValue = String.valueOf(totalAmount);
                            if (AppUtils.containsDecimal(formattedValue)) {
                                val1 = AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(formattedValue);
                            }
                            int temp_len = val1 != null ? val1.length() : 0;

                            if (temp_len > 15) {
                                if (temp_len >= 16 && temp_len <= 20)
                                    addLongTextCell(val1, currentTable, 1, false, normalFont7);
                                else
                                    addLongTextCell(val1, currentTable, 1, false, normalFont5);
                            } else {
                                addCell(val1, currentTable, 1, false, bodyFont);
                            }
                        } else if (!isHasDiscountColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String formattedValue = String.valueOf(totalAmount);
                            if (AppUtils.containsDecimal(formattedValue)) {
                                val1 = AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(formattedValue);
                            }
                            int temp_len = val1 != null ? val1.length() : 0;

                            if (temp_len > 15) {
                                if (temp_len >= 16 && temp_len <= 20)
                                    addLongTextCell(val1, currentTable, 1, false, normalFont7);
                                else
                                    addLongTextCell(val1, currentTable, 1, false, normalFont5);
                            } else {
                                addCell(val1, currentTable, 1, false, bodyFont);
                            }
                        } else if (isHasRateColumn) {

                            if (!isavoidtaxcolumn) {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                String formattedValue = String.valueOf(totalAmount);
                                if (AppUtils.containsDecimal(formattedValue)) {
                                    AppUtils.formatDecimalAmount(formattedValue);
                                } else {
                                    AppUtils.formatIntegerAmount(formattedValue);
                                }
                            } else if (!isHasTaxColumn) {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                String formattedValue = String.valueOf(totalAmount);
                                if (AppUtils.containsDecimal(formattedValue)) {
                                    AppUtils.formatDecimalAmount(formattedValue);
                                } else {
                                    AppUtils.formatIntegerAmount(formattedValue);
                                }
                            } else {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                String formattedValue = String.valueOf(totalAmount);
                                if (AppUtils.containsDecimal(formattedValue)) {
                                    val1 = AppUtils.formatDecimalAmount(formattedValue);
                                } else {
                                    val1 = AppUtils.formatIntegerAmount(formattedValue);
                                }
                                int temp_len = val1 != null ? val1.length() : 0;

                                if (temp_len > 15) {
                                    if (temp_len >= 16 && temp_len <= 20)
                                        addLongTextCell(val1, currentTable, 1, false, normalFont7);
                                    else
                                        addLongTextCell(val1, currentTable, 1, false, normalFont5);
                                } else {
                                    addCell(val1, currentTable, 1, false, bodyFont);
                                }
                            }
                        } else {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String formattedValue = String.valueOf(totalAmount);
                            if (AppUtils.containsDecimal(formattedValue)) {
                                val1 = AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(formattedValue);
                            }
                            int temp_len = val1 != null ? val1.length() : 0;

                            if (temp_len > 15) {
                                if (temp_len >= 16 && temp_len <= 20)
                                    addLongTextCell(val1, currentTable, 1, false, normalFont7);
                                else
                                    addLongTextCell(val1, currentTable, 1, false, normalFont5);
                            } else {
                                addCell(val1, currentTable, 1, false, bodyFont);
                            }
                        }
                    } else if (currentType == "4") {
                        AppUtils.logDebug("type 4 is enable::");
                        AppUtils.logDebug("bind_tbl_rows1 type 4:: " + result1.getSubtitle());
                        // The length() call in this log line dereferences the subtitle. A type-4
                        // row with a null getSubtitle() throws NullPointerException before any of
                        // its cells is written.
                        AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + result1.getSubtitle().length());
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            AppUtils.logDebug(currentType + " NO DIS RATE ");
                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + result1.getSubtitle());
                            AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + result1.getSubtitle().length());
                            AppUtils.logDebug("bind_tbl_rows1 type buyback description inside " + result1.getCity());
                            addCell("", currentTable, 1, true, bodyFont);
                            addDescriptionCell(result1.getTitle(), currentTable, 1, true, nfont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);

                            String formattedValue = String.valueOf(result1.getAddress());
                            AppUtils.logDebug("Get value igst and in amtcgstigst:: " + formattedValue);
                            if (AppUtils.containsDecimal(formattedValue)) {
                                val1 = AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(formattedValue);
                            }
                            int temp_len = val1 != null ? val1.length() : 0;

                            if (temp_len <= 15) {
                                addCell(val1, currentTable, 1, true, bodyFont);
                            } else if (temp_len >= 16 && temp_len <= 20)
                                addLongTextCell(val1, currentTable, 1, false, boldFont7);
                            else
                                addLongTextCell(val1, currentTable, 1, false, boldFont5);

                        } else if (!isHasDiscountColumn) {
                            AppUtils.logDebug(currentType + " NO DIS");
                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + result1.getSubtitle());
                            addCell("", currentTable, 1, true, bodyFont);
                            addDescriptionCell(result1.getTitle(), currentTable, 1, true, nfont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);

                            String formattedValue = String.valueOf(result1.getAddress());
                            AppUtils.logDebug("Given Amount : " + formattedValue);
                            if (AppUtils.containsDecimal(formattedValue)) {
                                val1 = AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(formattedValue);
                            }
                            int temp_len = val1 != null ? val1.length() : 0;
                            AppUtils.logDebug(val1 + "M RATE LENGTH1:: " + amountLength);
                            if (temp_len <= 15) {
                                addCell(val1, currentTable, 1, true, bodyFont);
                            } else if (temp_len >= 16 && temp_len <= 20)
                                addLongTextCell(val1, currentTable, 1, false, boldFont7);
                            else
                                addLongTextCell(val1, currentTable, 1, false, boldFont5);

                        } else if (!isHasRateColumn) {
                            AppUtils.logDebug(currentType + " NO RATE");
                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + result1.getSubtitle());
                            AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + result1.getSubtitle().length());
                            result1.getCity();
                            addCell("", currentTable, 1, true, bodyFont);
                            addDescriptionCell(result1.getTitle(), currentTable, 1, true, nfont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);

                            String formattedValue = String.valueOf(result1.getAddress());
                            if (AppUtils.containsDecimal(formattedValue)) {
                                val1 = AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(formattedValue);
                            }
                            int temp_len = val1 != null ? val1.length() : 0;

                            if (temp_len <= 15) {
                                addCell(val1, currentTable, 1, true, bodyFont);
                            } else if (temp_len >= 16 && temp_len <= 20)
                                addLongTextCell(val1, currentTable, 1, false, boldFont7);
                            else
                                addLongTextCell(val1, currentTable, 1, false, boldFont5);

                        } else if (!isavoidtaxcolumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            String description = result1.getTitle();
                            if (description.contains(result1.getTitle())) {
                                addDescriptionCell(description.replace(result1.getTitle(), " "), currentTable, 1, true, nfont);
                            }
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String formattedValue = String.valueOf(result1.getAddress());
                            if (AppUtils.containsDecimal(formattedValue)) {
                                AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                AppUtils.formatIntegerAmount(formattedValue);
                            }
                        } else if (!isHasTaxColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            String description = result1.getTitle();
                            if (description.contains(result1.getTitle())) {
                                addDescriptionCell(description.replace(result1.getTitle(), " "), currentTable, 1, true, nfont);
                            }
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            String formattedValue = String.valueOf(result1.getAddress());
                            if (AppUtils.containsDecimal(formattedValue)) {
                                AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                AppUtils.formatIntegerAmount(formattedValue);
                            }
                        } else {
                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + result1.getSubtitle());
                            AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + result1.getSubtitle().length());
                            AppUtils.logDebug("bind_tbl_rows1 type  lbb description :: " + result1.getCity());
                            result1.getCity();
                            addCell("", currentTable, 1, true, bodyFont);
                            addDescriptionCell(result1.getTitle(), currentTable, 1, true, nfont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String formattedValue = String.valueOf(result1.getAddress());
                            if (AppUtils.containsDecimal(formattedValue)) {
                                val1 = AppUtils.formatDecimalAmount(formattedValue);
                            } else {
                                val1 = AppUtils.formatIntegerAmount(formattedValue);
                            }
                            int temp_len = val1 != null ? val1.length() : 0;

                            if (temp_len <= 15) {
                                addCell(val1, currentTable, 1, true, bodyFont);
                            } else if (temp_len >= 16 && temp_len <= 20)
                                addLongTextCell(val1, currentTable, 1, false, boldFont7);
                            else
                                addLongTextCell(val1, currentTable, 1, false, boldFont5);
                        }
                    } else if (currentType == "5") {
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (isHasDiscountColumn && isHasRateColumn) {

                            if (!isavoidtaxcolumn) {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else if (isHasTaxColumn) {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            }
                        } else {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        }
                    } else if (currentType == "6") {

                        AppUtils.logDebug("Current Desc : " + result1.getTitle() + " " + result1.getNotes());

                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(result1.getTitle(), currentTable, 0, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);

                        } else if (isHasDiscountColumn && isHasRateColumn) {

                            if (!isavoidtaxcolumn) {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(result1.getTitle(), currentTable, 0, false, descriptionFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else if (!isHasTaxColumn) {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(result1.getTitle(), currentTable, 0, false, descriptionFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(result1.getTitle(), currentTable, 0, false, descriptionFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            }
                        } else {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(result1.getTitle(), currentTable, 0, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        }

                    } else if (currentType == "7") {
                        AppUtils.logDebug("Current Desc : " + result1.getTitle() + " description" + result1.getNotes());

                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell(result1.getTitle(), currentTable, 1, false, descriptionFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);

                        } else if (isHasDiscountColumn && isHasRateColumn) {

                            if (!isavoidtaxcolumn) {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(result1.getTitle(), currentTable, 1, false, descriptionFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else if (!isHasTaxColumn) {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(result1.getTitle(), currentTable, 1, false, descriptionFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(result1.getTitle(), currentTable, 1, false, descriptionFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            }
                        } else {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(result1.getTitle(), currentTable, 1, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        }

                    }

                    AppUtils.logDebug("Type " + currentType);

                    // When more pages follow, close this page with a "Continued..." box and start the next one
                    if ((k + 1) == pageItems.size() && (itemPages.size() > 0)) {
                        if (itemPages.size() > (i1 + 1)) {
                            PdfPTable table = new PdfPTable(1);
                            // The box is a single-column table across the full width of the page.
                            table.setWidthPercentage(100);

                            table.getDefaultCell().setPaddingTop(10);
                            table.getDefaultCell().setPaddingRight(10);
                            table.getDefaultCell().setHorizontalAlignment(2);
                            table.getDefaultCell().setBorder(13);
                            PdfPCell cell = new PdfPCell();
                            cell.setFixedHeight(80);
                            cell.addElement(new Phrase("Continued..."));
                            cell.setPaddingTop(10);
                            // The 420pt left padding moves "Continued..." toward the right side of
                            // the box.
                            cell.setPaddingLeft(420);
                            cell.setMinimumHeight(200.8F);
                            table.addCell(cell);
                            cell.addElement(table);
                            // The order here is required: currentTable must be added before
                            // newPage(), or this page's rows would land on the next page. The
                            // header is added right after newPage() so it tops every continuation
                            // page.
                            document.add(currentTable);
                            document.add(table);
                            new Paragraph("This is a computer Generated Invoice", bodyFont).setAlignment(1);
                            document.newPage();
                            document.add(headerTable);
                            // The recursive call builds the next page on a fresh table from
                            // buildTable2(). Afterwards currentTable refers to the latest page's
                            // table.
                            addRows(i1 + 1);
                        }
                    }
                }
                i1++;
                // The padding, the final table add and close() run only after the final page's
                // rows are in. This closes the shared Document, so later adds to it fail.
                if (i1 == itemPages.size()) {
                    // Fill the rest of the last page with blank rows
                    int tempItr = totalRows - count >= 11 ? 11 : (totalRows - count);
                    for (int j1 = 0; j1 < tempItr; j1++) {
                        // The filler rows reuse the layouts' column counts. The final else serves
                        // both 7-column layouts, rate only and discount only.
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (isHasDiscountColumn && isHasRateColumn) {

                            if (!isavoidtaxcolumn) {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else if (isHasTaxColumn) {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            } else {
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                                addCell(" ", currentTable, 1, true, bodyFont);
                            }
                        } else {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        }
                    }
                    AppUtils.logDebug("Page Closed");
                    currentTable.getDefaultCell().setFixedHeight(rowCount);
                    // The last page's table is added only after its filler rows. buildTables()
                    // then runs while the document is still open, and close() must stay last
                    // because a closed Document rejects further elements.
                    document.add(currentTable);
                    buildTables();
                    document.close();
                }
            }
        }
    }
}
