package valdelix.SalesPdfImport;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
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
 * Lays out a sales order as a paged iText PDF. Each page has a header table and an item table
 * whose cells follow the layout picked by the static flags. A Continued footer closes each page
 * but the last, and the last page is padded with blank rows.
 */
public class SalesOrderPdf extends com.google.android.material.bottomsheet.b_2 implements View.OnClickListener {
    /**
     * The four static flags pick one of six column layouts, always tested in the same order.
     * Neither discount nor rate gives 6 cells per row. Rate only gives 7, and discount only gives
     * 7. Both with hasDisableRateperamtColumn false gives 5. Both with only hasDisableDiscValue
     * false gives 4. All four set gives 8. Every row type must emit exactly that many cells for
     * the active layout, because a PdfPTable fills cells left to right and wraps at its column
     * count. One cell short or over shifts every later row. Since the flags are static, all
     * instances share them.
     */
    public static boolean hasDiscountColumn;
    public static boolean hasRateColumn;
    public static boolean hasDisableRateperamtColumn;
    public static boolean hasDisableDiscValue;
    int remainingRows;
    Document document;
    ArrayList<RecordItem> items;
    PdfPTable headerTable;
    Font bodyFont;
    /**
     * Items split into pages. Each inner list fills one page of the item table, and a page break
     * follows every list but the last.
     */
    ArrayList<ArrayList<RecordItem>> itemPages;
    BigDecimal totalAmount;
    BigDecimal subTotal;
    Font smallBoldFont;
    Font tinyBoldFont;
    int columnCount;
    Font smallFont;
    int amountLength;
    Font tinyFont;
    int textLength;
    Font labelFont;
    int lineCount;
    BigDecimal grandTotal;
    PdfPTable currentTable;
    Font descriptionFont;
    /**
     * Holds the type of the last item written.
     */
    String currentType = "1";
    String outputPath = null;
    int rowCount = 11;
    int firstRow = 0;
    /**
     * Number of lines the last page is padded up to by the filler loop.
     */
    int linesPerPage = 18;
    private String fileName = null;
    double amountValue;
    Double totalValue;
    String headerTitle;
    String headerSubtitle;
    String headerNote;

    /**
     * Builds the PDF on a background thread. Its result type is an Intent.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

        // Fills the item table from the given page on; a new page is started after each chunk of items
        private void initializeTable(int pageIndex) throws DocumentException {
            int startRow = firstRow;
            currentTable = buildTable();
            currentTable.getRows(0, rowCount);
            currentTable.getLastCompletedRowIndex();
            currentTable.getDefaultCell().setRowspan(18);
            int totalRows = items.size();
            // Example: rowCount 11, pageIndex 0 and 5 items give 11 + 0 - (5 + 4) = 2. The value
            // goes negative once the item count plus 4 exceeds rowCount plus pageIndex.
            remainingRows = rowCount + pageIndex - (totalRows + 4);
            // These fonts are rebuilt on every call, including recursive ones. The 7pt and 5pt
            // fields are the fallbacks for text too long for bodyFont.
            Font titleFont = new Font(Font.FontFamily.HELVETICA, 9.0F, Font.ITALIC);
            Font tableFont = new Font(Font.FontFamily.HELVETICA, 8.0F, Font.BOLD);
            smallBoldFont = new Font(Font.FontFamily.HELVETICA, 7.0F, Font.BOLD);
            tinyBoldFont = new Font(Font.FontFamily.HELVETICA, 5.0F, Font.BOLD);
            smallFont = new Font(Font.FontFamily.HELVETICA, 7.0F, Font.NORMAL);
            tinyFont = new Font(Font.FontFamily.HELVETICA, 5.0F, Font.NORMAL);
            // With an empty itemPages this loop never runs, so nothing is added and this method
            // does not close the document. A page with no items skips the page-break check, so the
            // next page's rows continue in the same table.
            while (pageIndex < itemPages.size()) {
                ArrayList<RecordItem> pageItems = itemPages.get(pageIndex);
                int quantity = 0;
                int index = 0;
                while (index < pageItems.size()) {
                    currentTable.setLoopCheck(true);
                    RecordItem item = pageItems.get(index);
                    String itemType = item.getPin();
                    currentType = itemType;
                    // Every item's getNotes must parse as an int, whatever its type, or
                    // NumberFormatException ends the whole build. The sum restarts for each page
                    // and feeds the padding count after the last page.
                    quantity += Integer.parseInt(item.getNotes());
                    // Types "1" to "7" choose the row kind. An item of any other type adds no
                    // cells, but its notes still count toward quantity.
                    if (itemType == "1") {
                        // item line
                        if (!hasDiscountColumn && !hasRateColumn) {
                            // Six cells: website, title, subtitle, address, state and amount. This
                            // layout has no rate cell, but getCity is still parsed, so it must
                            // hold a number. A null or non-numeric value throws.
                            addCell(item.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, true, tableFont);
                            addCell(item.getSubtitle(), currentTable, 0, false, bodyFont);
                            columnCount = item.getAddress() != null ? item.getAddress().length() : 0;
                            // columnCount here is the address length, 0 for null. Up to 8
                            // characters use bodyFont, 9 to 15 the 7pt bold font, and 16 or more
                            // the 5pt bold font.
                            if (columnCount <= 8) {
                                addCell(item.getAddress(), currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addSmallCell(item.getAddress(), currentTable, 1, true, smallBoldFont);
                            } else {
                                addSmallCell(item.getAddress(), currentTable, 1, true, tinyBoldFont);
                            }
                            String rate = formatFloat(Float.parseFloat(item.getCity()));
                            // When formatFloat's output contains a lowercase e+ exponent, the raw
                            // getCity text is used instead.
                            if (rate.contains("e+")) {
                                rate = item.getCity();
                            }
                            if (AppUtils.containsDecimal(rate)) {
                                AppUtils.formatDecimalAmount(rate);
                            } else {
                                AppUtils.formatIntegerAmount(rate);
                            }
                            addCell(item.getState(), currentTable, 2, false, bodyFont);
                            // getCountry is parsed as a float and formatted, so it must be
                            // numeric. It fills the last cell in every layout that has an amount
                            // column.
                            String amount = formatFloat(Float.parseFloat(item.getCountry()));
                            String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                            addCell(amountText, currentTable, 1, true, bodyFont);
                        } else if (!hasDiscountColumn) {
                            addCell(item.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, true, tableFont);
                            addCell(item.getSubtitle(), currentTable, 0, false, bodyFont);
                            columnCount = item.getAddress() != null ? item.getAddress().length() : 0;
                            if (columnCount <= 8) {
                                addCell(item.getAddress(), currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addSmallCell(item.getAddress(), currentTable, 1, true, smallBoldFont);
                            } else {
                                addSmallCell(item.getAddress(), currentTable, 1, true, tinyBoldFont);
                            }
                            // Rate only: seven cells, with the formatted rate between address and
                            // state.
                            String rate = formatFloat(Float.parseFloat(item.getCity()));
                            if (rate.contains("e+")) {
                                rate = item.getCity();
                            }
                            String rateText = AppUtils.containsDecimal(rate) ? AppUtils.formatDecimalAmount(rate) : AppUtils.formatIntegerAmount(rate);
                            amountLength = rateText != null ? rateText.length() : 0;
                            // Rate text up to 12 characters uses bodyFont, 13 to 20 the 7pt font,
                            // and anything longer the 5pt font.
                            if (amountLength <= 12) {
                                addCell(rateText, currentTable, 1, false, bodyFont);
                            } else if (amountLength >= 12 && amountLength <= 20) {
                                addSmallCell(rateText, currentTable, 1, false, smallFont);
                            } else {
                                addSmallCell(rateText, currentTable, 1, false, tinyFont);
                            }
                            addCell(item.getState(), currentTable, 2, false, bodyFont);
                            String amount = formatFloat(Float.parseFloat(item.getCountry()));
                            String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                            addCell(amountText, currentTable, 1, true, bodyFont);
                        } else if (!hasRateColumn) {
                            // Discount only: seven cells, with getDiscount between state and
                            // amount. The rate is parsed but has no column.
                            addCell(item.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, true, tableFont);
                            addCell(item.getSubtitle(), currentTable, 0, false, bodyFont);
                            columnCount = item.getAddress() != null ? item.getAddress().length() : 0;
                            if (columnCount <= 8) {
                                addCell(item.getAddress(), currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addSmallCell(item.getAddress(), currentTable, 1, true, smallBoldFont);
                            } else {
                                addSmallCell(item.getAddress(), currentTable, 1, true, tinyBoldFont);
                            }
                            String rate = formatFloat(Float.parseFloat(item.getCity()));
                            if (rate.contains("e+")) {
                                rate = item.getCity();
                            }
                            if (AppUtils.containsDecimal(rate)) {
                                AppUtils.formatDecimalAmount(rate);
                            } else {
                                AppUtils.formatIntegerAmount(rate);
                            }
                            addCell(item.getState(), currentTable, 2, false, bodyFont);
                            addCell(item.getDiscount(), currentTable, 1, false, bodyFont);
                            String amount = formatFloat(Float.parseFloat(item.getCountry()));
                            String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                            addCell(amountText, currentTable, 1, true, bodyFont);
                        } else if (!hasDisableRateperamtColumn) {
                            // Both columns on: five cells ending with getDiscount, with no state,
                            // rate or amount cell. getCity is still parsed.
                            addCell(item.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, true, tableFont);
                            addCell(item.getSubtitle(), currentTable, 0, false, bodyFont);
                            columnCount = item.getAddress() != null ? item.getAddress().length() : 0;
                            if (columnCount <= 8) {
                                addCell(item.getAddress(), currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addSmallCell(item.getAddress(), currentTable, 1, true, smallBoldFont);
                            } else {
                                addSmallCell(item.getAddress(), currentTable, 1, true, tinyBoldFont);
                            }
                            String rate = formatFloat(Float.parseFloat(item.getCity()));
                            if (rate.contains("e+")) {
                                rate = item.getCity();
                            }
                            if (AppUtils.containsDecimal(rate)) {
                                AppUtils.formatDecimalAmount(rate);
                            } else {
                                AppUtils.formatIntegerAmount(rate);
                            }
                            addCell(item.getDiscount(), currentTable, 1, false, bodyFont);
                        } else if (!hasDisableDiscValue) {
                            // Four cells ending with the address. The rate is parsed but not
                            // shown.
                            addCell(item.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, true, tableFont);
                            addCell(item.getSubtitle(), currentTable, 0, false, bodyFont);
                            columnCount = item.getAddress() != null ? item.getAddress().length() : 0;
                            if (columnCount <= 8) {
                                addCell(item.getAddress(), currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addSmallCell(item.getAddress(), currentTable, 1, true, smallBoldFont);
                            } else {
                                addSmallCell(item.getAddress(), currentTable, 1, true, tinyBoldFont);
                            }
                            String rate = formatFloat(Float.parseFloat(item.getCity()));
                            if (rate.contains("e+")) {
                                rate = item.getCity();
                            }
                            if (AppUtils.containsDecimal(rate)) {
                                AppUtils.formatDecimalAmount(rate);
                            } else {
                                AppUtils.formatIntegerAmount(rate);
                            }
                        } else {
                            // All flags set: eight cells, namely website, title, subtitle,
                            // address, rate, state, discount and amount.
                            addCell(item.getWebsite(), currentTable, 0, false, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, true, tableFont);
                            addCell(item.getSubtitle(), currentTable, 0, false, bodyFont);
                            columnCount = item.getAddress() != null ? item.getAddress().length() : 0;
                            if (columnCount <= 8) {
                                addCell(item.getAddress(), currentTable, 1, true, bodyFont);
                            } else if (columnCount >= 9 && columnCount <= 15) {
                                addSmallCell(item.getAddress(), currentTable, 1, true, smallBoldFont);
                            } else {
                                addSmallCell(item.getAddress(), currentTable, 1, true, tinyBoldFont);
                            }
                            String rate = formatFloat(Float.parseFloat(item.getCity()));
                            if (rate.contains("e+")) {
                                rate = item.getCity();
                            }
                            String rateText = AppUtils.containsDecimal(rate) ? AppUtils.formatDecimalAmount(rate) : AppUtils.formatIntegerAmount(rate);
                            amountLength = rateText != null ? rateText.length() : 0;
                            if (amountLength <= 12) {
                                addCell(rateText, currentTable, 1, false, bodyFont);
                            } else if (amountLength >= 12 && amountLength <= 20) {
                                addSmallCell(rateText, currentTable, 1, false, smallFont);
                            } else {
                                addSmallCell(rateText, currentTable, 1, false, tinyFont);
                            }
                            addCell(item.getState(), currentTable, 2, false, bodyFont);
                            addCell(item.getDiscount(), currentTable, 1, false, bodyFont);
                            String amount = formatFloat(Float.parseFloat(item.getCountry()));
                            String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                            addCell(amountText, currentTable, 1, true, bodyFont);
                        }
                    } else if (itemType == "2") {
                        // separator line
                        if (!hasDiscountColumn && !hasRateColumn) {
                            // Empty cells fill every column before the last, which gets a dashed
                            // rule under the amount. The 5- and 4-cell layouts have no amount
                            // column and get empty cells only.
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("------------------", currentTable, 1, false, bodyFont);
                        } else if (!hasDiscountColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("------------------", currentTable, 1, false, bodyFont);
                        } else if (!hasRateColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("------------------", currentTable, 1, false, bodyFont);
                        } else if (!hasDisableRateperamtColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                        } else if (!hasDisableDiscValue) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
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
                    } else if (itemType == "3") {
                        // total line
                        if (!hasDiscountColumn && !hasRateColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            // BigDecimal.toString uses exponent form for a negative scale, for
                            // example 1E+3. String.valueOf gives the text null when totalAmount is
                            // unset. Either text goes to the AppUtils formatters as it is.
                            String total = String.valueOf(totalAmount);
                            String totalText = AppUtils.containsDecimal(total) ? AppUtils.formatDecimalAmount(total) : AppUtils.formatIntegerAmount(total);
                            int length = totalText != null ? totalText.length() : 0;
                            // Totals up to 15 characters use bodyFont, 16 to 20 the 7pt font, and
                            // anything longer the 5pt font.
                            if (length > 15) {
                                if (length >= 16 && length <= 20) {
                                    addSmallCell(totalText, currentTable, 1, false, smallFont);
                                } else {
                                    addSmallCell(totalText, currentTable, 1, false, tinyFont);
                                }
                            } else {
                                addCell(totalText, currentTable, 1, false, bodyFont);
                            }
                        } else if (!hasDiscountColumn) {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String total = String.valueOf(totalAmount);
                            String totalText = AppUtils.containsDecimal(total) ? AppUtils.formatDecimalAmount(total) : AppUtils.formatIntegerAmount(total);
                            int length = totalText != null ? totalText.length() : 0;
                            if (length > 15) {
                                if (length >= 16 && length <= 20) {
                                    addSmallCell(totalText, currentTable, 1, false, smallFont);
                                } else {
                                    addSmallCell(totalText, currentTable, 1, false, tinyFont);
                                }
                            } else {
                                addCell(totalText, currentTable, 1, false, bodyFont);
                            }
                        } else if (hasRateColumn) {
                            // Both flags are set from here on. The 5- and 4-cell layouts have no
                            // amount column, so their total row is empty cells only and the
                            // formatted total gets no cell.
                            if (!hasDisableRateperamtColumn) {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                String total = String.valueOf(totalAmount);
                                if (AppUtils.containsDecimal(total)) {
                                    AppUtils.formatDecimalAmount(total);
                                } else {
                                    AppUtils.formatIntegerAmount(total);
                                }
                            } else if (!hasDisableDiscValue) {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                String total = String.valueOf(totalAmount);
                                if (AppUtils.containsDecimal(total)) {
                                    AppUtils.formatDecimalAmount(total);
                                } else {
                                    AppUtils.formatIntegerAmount(total);
                                }
                            } else {
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                String total = String.valueOf(totalAmount);
                                String totalText = AppUtils.containsDecimal(total) ? AppUtils.formatDecimalAmount(total) : AppUtils.formatIntegerAmount(total);
                                int length = totalText != null ? totalText.length() : 0;
                                if (length > 15) {
                                    // In the eight-cell layout the 7pt range ends at 19, so a
                                    // 20-character total already drops to 5pt.
                                    if (length >= 16 && length <= 19) {
                                        addSmallCell(totalText, currentTable, 1, false, smallFont);
                                    } else {
                                        addSmallCell(totalText, currentTable, 1, false, tinyFont);
                                    }
                                } else {
                                    addCell(totalText, currentTable, 1, false, bodyFont);
                                }
                            }
                        } else {
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String total = String.valueOf(totalAmount);
                            String totalText = AppUtils.containsDecimal(total) ? AppUtils.formatDecimalAmount(total) : AppUtils.formatIntegerAmount(total);
                            int length = totalText != null ? totalText.length() : 0;
                            if (length > 15) {
                                if (length >= 16 && length <= 20) {
                                    addSmallCell(totalText, currentTable, 1, false, smallFont);
                                } else {
                                    addSmallCell(totalText, currentTable, 1, false, tinyFont);
                                }
                            } else {
                                addCell(totalText, currentTable, 1, false, bodyFont);
                            }
                        }
                    } else if (itemType == "4") {
                        // title line with amount
                        if (!hasDiscountColumn && !hasRateColumn) {
                            AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                            addCell("", currentTable, 1, true, bodyFont);
                            // The title goes in the second cell with the 9pt italic font. The
                            // amount, when the layout has a column for it, goes in the last cell.
                            addTitleCell(item.getTitle(), currentTable, 1, true, titleFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            // A type 4 row takes its amount from getAddress. String.valueOf turns
                            // a null address into the text null, which Float.parseFloat rejects,
                            // so these rows need a numeric address.
                            String amount = formatFloat(Float.parseFloat(String.valueOf(item.getAddress())));
                            String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                            int length = amountText != null ? amountText.length() : 0;
                            // The six-cell layout allows 15 characters at bodyFont. The other
                            // layouts switch to 7pt bold after 12.
                            if (length <= 15) {
                                addCell(amountText, currentTable, 1, true, bodyFont);
                            } else if (length >= 16 && length <= 20) {
                                addSmallCell(amountText, currentTable, 1, false, smallBoldFont);
                            } else {
                                addSmallCell(amountText, currentTable, 1, false, tinyBoldFont);
                            }
                        } else if (!hasDiscountColumn) {
                            AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                            addCell("", currentTable, 1, true, bodyFont);
                            addTitleCell(item.getTitle(), currentTable, 1, true, titleFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String amount = formatFloat(Float.parseFloat(String.valueOf(item.getAddress())));
                            String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                            int length = amountText != null ? amountText.length() : 0;
                            if (length <= 12) {
                                addCell(amountText, currentTable, 1, true, bodyFont);
                            } else if (length >= 13 && length <= 20) {
                                addSmallCell(amountText, currentTable, 1, false, smallBoldFont);
                            } else {
                                addSmallCell(amountText, currentTable, 1, false, tinyBoldFont);
                            }
                        } else if (hasRateColumn) {
                            if (!hasDisableRateperamtColumn) {
                                AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                                addCell("", currentTable, 1, true, bodyFont);
                                String titleText = item.getTitle();
                                // For a non-null title the contains check always holds, and
                                // replacing the whole title within itself leaves a single space.
                                // So in this layout and the next, the title cell shows blank. A
                                // null title throws NullPointerException.
                                if (titleText.contains(item.getTitle())) {
                                    addTitleCell(titleText.replace(item.getTitle(), " "), currentTable, 1, true, titleFont);
                                }
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                String amount = formatFloat(Float.parseFloat(String.valueOf(item.getAddress())));
                                String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                                if (amountText != null) {
                                    amountText.length();
                                }
                            } else if (!hasDisableDiscValue) {
                                AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                                addCell("", currentTable, 1, true, bodyFont);
                                String titleText = item.getTitle();
                                if (titleText.contains(item.getTitle())) {
                                    addTitleCell(titleText.replace(item.getTitle(), " "), currentTable, 1, true, titleFont);
                                }
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                String amount = formatFloat(Float.parseFloat(String.valueOf(item.getAddress())));
                                String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                                if (amountText != null) {
                                    amountText.length();
                                }
                            } else {
                                AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                                addCell("", currentTable, 1, true, bodyFont);
                                addTitleCell(item.getTitle(), currentTable, 1, true, titleFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 1, true, bodyFont);
                                addCell("", currentTable, 1, false, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                addCell("", currentTable, 0, false, bodyFont);
                                String amount = formatFloat(Float.parseFloat(String.valueOf(item.getAddress())));
                                String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                                int length = amountText != null ? amountText.length() : 0;
                                if (length > 12) {
                                    if (length >= 13 && length <= 20) {
                                        addSmallCell(amountText, currentTable, 1, false, smallBoldFont);
                                    } else {
                                        addSmallCell(amountText, currentTable, 1, false, tinyBoldFont);
                                    }
                                } else {
                                    addCell(amountText, currentTable, 1, true, bodyFont);
                                }
                            }
                        } else {
                            AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                            addCell("", currentTable, 1, true, bodyFont);
                            addTitleCell(item.getTitle(), currentTable, 1, true, titleFont);
                            addCell("", currentTable, 1, false, bodyFont);
                            addCell("", currentTable, 1, true, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            addCell("", currentTable, 0, false, bodyFont);
                            String amount = formatFloat(Float.parseFloat(String.valueOf(item.getAddress())));
                            String amountText = AppUtils.containsDecimal(amount) ? AppUtils.formatDecimalAmount(amount) : AppUtils.formatIntegerAmount(amount);
                            int length = amountText != null ? amountText.length() : 0;
                            if (length > 12) {
                                if (length >= 13 && length <= 20) {
                                    addSmallCell(amountText, currentTable, 1, false, smallBoldFont);
                                } else {
                                    addSmallCell(amountText, currentTable, 1, false, tinyBoldFont);
                                }
                            } else {
                                addCell(amountText, currentTable, 1, true, bodyFont);
                            }
                        }
                    } else if (itemType == "5") {
                        // blank line
                        if (!hasDiscountColumn && !hasRateColumn) {
                            // A blank row is one single-space cell per column: 6, 7, 7, 5, 4 or 8
                            // by layout, matching the item rows.
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDiscountColumn || !hasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDisableRateperamtColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDisableDiscValue) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        }
                    } else if (itemType == "6") {
                        // description line, left aligned
                        AppUtils.log("Current Desc : " + item.getTitle() + " " + item.getNotes());
                        if (!hasDiscountColumn && !hasRateColumn) {
                            // Description rows have the same cell counts as blank rows, with the
                            // title in the second cell using descriptionFont.
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDiscountColumn || !hasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDisableRateperamtColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDisableDiscValue) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 0, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        }
                    } else if (itemType == "7") {
                        // description line, centered
                        AppUtils.log("Current Desc : " + item.getTitle() + " description" + item.getNotes());
                        if (!hasDiscountColumn && !hasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            // Differs from type 6 only in the third argument passed to addCell for
                            // the title cell.
                            addCell(item.getTitle(), currentTable, 1, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDiscountColumn || !hasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 1, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDisableRateperamtColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 1, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDisableDiscValue) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 1, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(item.getTitle(), currentTable, 1, false, descriptionFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        }
                    }
                    AppUtils.log("Type " + itemType);
                    index++;

                    // After the last item of a page, if another page follows, this page is closed
                    // off here and the rest is written by the recursive call.
                    if (index == pageItems.size() && itemPages.size() > 0) {
                        int nextPage = pageIndex + 1;
                        if (itemPages.size() > nextPage) {
                            // close the current page and continue the table on a new one
                            PdfPTable table = new PdfPTable(1);
                            table.setWidthPercentage(100.0F);
                            table.getDefaultCell().setPaddingTop(10.0F);
                            table.getDefaultCell().setPaddingRight(10.0F);
                            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                            // Border 13 is TOP (1) + LEFT (4) + RIGHT (8) in iText's Rectangle
                            // bitmask, so the bottom edge stays open.
                            table.getDefaultCell().setBorder(13);
                            PdfPCell cell = new PdfPCell();
                            cell.setFixedHeight(80.0F);
                            cell.addElement(new Phrase("Continued..."));
                            cell.setPaddingTop(10.0F);
                            // The 420pt left padding pushes "Continued..." toward the right side
                            // of the full-width cell.
                            cell.setPaddingLeft(420.0F);
                            cell.setMinimumHeight(199.0F);
                            table.addCell(cell);
                            // Order matters here. The filled table and its Continued footer must
                            // be added before newPage so they land on the page being closed. The
                            // header table is added again right after the break so the next page
                            // starts with it.
                            document.add(currentTable);
                            document.add(table);
                            // On each page that continues, this note is printed below the
                            // Continued footer.
                            Paragraph endParagraph = new Paragraph("This is a computer Generated Invoice", bodyFont);
                            endParagraph.setAlignment(Element.ALIGN_CENTER);
                            document.add(endParagraph);
                            document.newPage();
                            document.add(headerTable);
                            // Recursing hands the remaining pages to a new call. That call builds
                            // a fresh table, writes those pages, and pads and closes the document
                            // when it reaches the last page. Stack depth grows by one for each
                            // page break.
                            initializeTable(nextPage);
                        }
                    }
                }
                pageIndex++;
                // Runs once, after the last page, in whichever call reaches it. This is the only
                // close of the document in this method.
                if (pageIndex == itemPages.size()) {
                    // pad the last page with empty rows
                    int lines = linesPerPage;
                    // Pads the last page up to linesPerPage lines, counting quantity (the sum of
                    // getNotes over that page's items) as lines already used, capped at 18. With
                    // linesPerPage 18 and quantity 12, 6 blank rows are added; with quantity 0, 18
                    // rows. When quantity exceeds 18 the count is negative and the loop adds
                    // nothing.
                    int fillerRows = lines - quantity >= 18 ? 18 : lines - quantity;
                    for (int row = 0; row < fillerRows; row++) {
                        if (!hasDiscountColumn && !hasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDiscountColumn || !hasRateColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDisableRateperamtColumn) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else if (!hasDisableDiscValue) {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        } else {
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                            addCell(" ", currentTable, 1, true, bodyFont);
                        }
                    }
                    currentTable.getDefaultCell().setFixedHeight(rowCount);
                    // The table is added before buildPdfContent, so whatever that adds follows the
                    // item rows. Close comes last because an iText Document accepts nothing after
                    // it is closed.
                    document.add(currentTable);
                    buildPdfContent();
                    document.close();
                }
            }
        }
    }
}
