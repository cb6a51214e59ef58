package valdelix.invoice;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import valdelix.AppUtils;
import valdelix.model.RecordItem;

/**
 * Bottom sheet that builds an invoice PDF with iText. The item table has six, seven or eight
 * columns, chosen by the two static flags below. Every row added anywhere in this class must add
 * exactly that many cells, or the rows shift against the columns.
 */
public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Static, so every instance shares the column choice. With neither flag the table has 6 cells
     * per row, with exactly one flag 7, and with both 8. Set these before a build starts and leave
     * them alone until it ends.
     */
    public static boolean isHasDiscountColumn;
    public static boolean isHasRateColumn;
    /**
     * Holds the pin of the item being written. Each item in bindRows overwrites it, so "1" only
     * matters if it is read before any item is processed.
     */
    String currentType = "1";
    File outputFile = null;
    String fileName = null;
    PdfWriter pdfWriter;
    PdfPTable pdfTable;
    Document document;

    String consigneeLabel, buyerGstin, billOfLadingDate, footerText2;
    Font tinyFont, descriptionFont;
    /**
     * The numbers of rows on the first page and on later pages. The padding step also caps its
     * blank rows at 18 through a separate literal, so changing rowsPerPage alone does not raise
     * that cap.
     */
    int firstPageRows = 11;
    int rowOffset = 0;
    int rowsPerPage = 18;
    Font boldFont3, boldTinyFont, normalFont;
    Font labelFont;
    PdfPTable headerTable2;
    PdfPTable table;
    int descLength, rateLength;

    /**
     * Written out as the amount of type "3" rows. It must be set before bindRows runs.
     */
    BigDecimal totalAmount;
    BigDecimal taxAmount;
    /**
     * Only its size is read here, to work out remainingRows.
     */
    ArrayList<RecordItem> items2;
    /**
     * Items already split into pages. bindRows writes one inner list per page, in order.
     */
    ArrayList<ArrayList<RecordItem>> pages;
    BigDecimal discountAmount;
    int remainingRows;
    public String companyName3 = null;
    public String printTitle = null;
    public String companyName4 = null;

    /**
     * Inner (non-static) class, so it reads and replaces the sheet's document, table and font
     * fields directly. Running two of these tasks at once would have them overwrite each other's
     * table and fonts.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

        // Writes the item rows from the given page on; when more pages follow, the current page is
        // closed with a "Continued..." note and the next page is filled recursively.
        private void bindRows(int pageIndex) throws DocumentException {
            // Each call starts a fresh table, so every page gets its own table. The field is
            // replaced here, which means the caller's later uses of table, after a recursive call
            // returns, see the table built for the newest page.
            table = buildTable();
            table.getRows(0, firstPageRows);
            table.getLastCompletedRowIndex();

            table.getDefaultCell().setRowspan(18);
            // Example: with firstPageRows 11, pageIndex 0 and 3 items, remainingRows is 11 + 0 - 7
            // = 4. It goes negative once there are more than 7 items.
            int size = items2.size();
            remainingRows = firstPageRows + pageIndex - (size + 4);

            // Bold 7 pt, bold 5 pt, normal 7 pt and normal 5 pt Helvetica. These are the smaller
            // fallbacks the branches below switch to when a value's text is too long for
            // labelFont. They are rebuilt on every call, including recursive ones.
            boldFont3 = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);

            boldTinyFont = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);

            normalFont = new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL);

            tinyFont = new Font(Font.FontFamily.HELVETICA, 5, Font.NORMAL);


            Font fontMultiline = new Font(Font.FontFamily.HELVETICA, 9, Font.ITALIC);
            Font labelFontMultiline = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);
            // pageIndex can start above zero when this is called recursively for a continuation
            // page.
            while (pageIndex < pages.size()) {
                ArrayList<RecordItem> items = pages.get(pageIndex);
                int rowCount = 0;
                int loopCounter = 0;
                while (loopCounter < items.size()) {
                    table.setLoopCheck(true);
                    RecordItem item = items.get(loopCounter);
                    // The pin picks the row kind, "1" to "8". When none of the branches below is
                    // taken, the item adds no cells but its notes still count toward rowCount.
                    currentType = item.getPin();
                    // Notes must be an integer string giving how many rows the item takes up on
                    // the page. A null or non-numeric value makes Integer.parseInt throw
                    // NumberFormatException and ends the build. The total decides how much blank
                    // padding the last page gets.
                    rowCount += Integer.parseInt(item.getNotes());
                    // Type "1" is a regular item line. With only the rate column it writes 7
                    // cells: unit, title, subtitle, address, formatted city, state and formatted
                    // origin.
                    if (currentType == "1") {
                        if (isHasDiscountColumn || isHasRateColumn) {
                            if (!isHasDiscountColumn) {
                                addTextCell(item.getUnit(), table, 0, false, labelFont);
                                addTextCell(item.getTitle(), table, 0, true, labelFontMultiline);
                                addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                                String value2 = item.getAddress();
                                if (value2 != null) {
                                    descLength = item.getAddress().length();
                                } else {
                                    descLength = 0;
                                }
                                // The font shrinks with text length: up to 8 characters uses
                                // labelFont, 9–15 uses bold 7 pt, and anything longer uses bold 5
                                // pt. For example, a 13-character quantity such as "1,200.500 Kgs"
                                // gets bold 7 pt.
                                if (descLength <= 8) {
                                    addTextCell(item.getAddress(), table, 1, true, labelFont);
                                } else if (descLength >= 9 && descLength <= 15) {
                                    addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                                } else {
                                    addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                                }
                                // City must be numeric. Float.parseFloat throws on null or
                                // non-numeric text. A formatted result containing "e+" is in
                                // exponent form, so the raw city text is used in its place.
                                String value = formatAmount(Float.parseFloat((item.getCity())));
                                if (value.contains("e+")) {
                                    value = item.getCity();
                                }
                                String amount = null;
                                // Text with a decimal part and whole numbers go to different
                                // formatters.
                                if (AppUtils.containsDecimal(value)) {
                                    amount = AppUtils.formatDecimalAmount(value);
                                } else {
                                    amount = AppUtils.formatIntegerAmount(value);
                                }
                                if (amount != null) {
                                    rateLength = amount.length();
                                } else {
                                    rateLength = 0;
                                }
                                // Up to 12 characters uses labelFont, 13–20 uses normal 7 pt, and
                                // longer uses tiny 5 pt. A length of exactly 12 is caught by the
                                // first test.
                                if (rateLength <= 12) {
                                    addTextCell(amount, table, 1, false, labelFont);
                                } else if (rateLength >= 12 && rateLength <= 20) {
                                    addPlainCell(amount, table, 1, false, normalFont);
                                } else {
                                    addPlainCell(amount, table, 1, false, tinyFont);
                                }

                                addTextCell(item.getState(), table, 2, false, labelFont);

                                // Origin is parsed the same way as city but has no "e+" fallback.
                                // Null or non-numeric text throws here.
                                String currency = formatAmount(Float.parseFloat((item.getOrigin())));
                                if (AppUtils.containsDecimal(currency)) {
                                    addTextCell(AppUtils.formatDecimalAmount(currency), table, 1, true, labelFont);
                                } else {
                                    addTextCell(AppUtils.formatIntegerAmount(currency), table, 1, true, labelFont);
                                }
                            } else if (!isHasRateColumn) {
                                // Discount-only layout, 7 cells: unit, title, subtitle, address,
                                // state, country and formatted origin.
                                addTextCell(item.getUnit(), table, 0, false, labelFont);
                                addTextCell(item.getTitle(), table, 0, true, labelFontMultiline);
                                addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                                String value2 = item.getAddress();
                                if (value2 != null) {
                                    descLength = item.getAddress().length();
                                } else {
                                    descLength = 0;
                                }
                                if (descLength <= 8) {
                                    addTextCell(item.getAddress(), table, 1, true, labelFont);
                                } else if (descLength >= 9 && descLength <= 15) {
                                    addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                                } else {
                                    addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                                }
                                String value = formatAmount(Float.parseFloat((item.getCity())));
                                if (value.contains("e+")) {
                                    value = item.getCity();
                                }
                                String amount = null;
                                if (AppUtils.containsDecimal(value)) {
                                    amount = AppUtils.formatDecimalAmount(value);
                                } else {
                                    amount = AppUtils.formatIntegerAmount(value);
                                }

                                addTextCell(item.getState(), table, 2, false, labelFont);

                                addTextCell(item.getCountry(), table, 1, false, labelFont);

                                String currency = formatAmount(Float.parseFloat((item.getOrigin())));
                                if (AppUtils.containsDecimal(currency)) {
                                    addTextCell(AppUtils.formatDecimalAmount(currency), table, 1, true, labelFont);
                                } else {
                                    addTextCell(AppUtils.formatIntegerAmount(currency), table, 1, true, labelFont);
                                }
                            } else {
                                // Both columns, 8 cells: unit, title, subtitle, address, formatted
                                // city, state, country and formatted origin.
                                addTextCell(item.getUnit(), table, 0, false, labelFont);
                                addTextCell(item.getTitle(), table, 0, true, labelFontMultiline);
                                addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                                String value2 = item.getAddress();
                                if (value2 != null) {
                                    descLength = item.getAddress().length();
                                } else {
                                    descLength = 0;
                                }
                                if (descLength <= 8) {
                                    addTextCell(item.getAddress(), table, 1, true, labelFont);
                                } else if (descLength >= 9 && descLength <= 15) {
                                    addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                                } else {
                                    addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                                }
                                String value = formatAmount(Float.parseFloat((item.getCity())));
                                if (value.contains("e+")) {
                                    value = item.getCity();
                                }
                                String amount = null;
                                if (AppUtils.containsDecimal(value)) {
                                    amount = AppUtils.formatDecimalAmount(value);
                                } else {
                                    amount = AppUtils.formatIntegerAmount(value);
                                }

                                if (amount != null) {
                                    rateLength = amount.length();
                                } else {
                                    rateLength = 0;
                                }
                                if (rateLength <= 12) {
                                    addTextCell(amount, table, 1, false, labelFont);
                                } else if (rateLength >= 12 && rateLength <= 20) {
                                    addPlainCell(amount, table, 1, false, normalFont);
                                } else {
                                    addPlainCell(amount, table, 1, false, tinyFont);
                                }
                                addTextCell(item.getState(), table, 2, false, labelFont);

                                addTextCell(item.getCountry(), table, 1, false, labelFont);

                                String currency = formatAmount(Float.parseFloat((item.getOrigin())));
                                if (AppUtils.containsDecimal(currency)) {
                                    addTextCell(AppUtils.formatDecimalAmount(currency), table, 1, true, labelFont);
                                } else {
                                    addTextCell(AppUtils.formatIntegerAmount(currency), table, 1, true, labelFont);
                                }
                            }
                        } else {
                            // Neither column, 6 cells: unit, title, subtitle, address, state and
                            // formatted origin.
                            addTextCell(item.getUnit(), table, 0, false, labelFont);
                            addTextCell(item.getTitle(), table, 0, true, labelFontMultiline);
                            addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                            String value2 = item.getAddress();
                            if (value2 != null) {
                                descLength = item.getAddress().length();
                            } else {
                                descLength = 0;
                            }
                            if (descLength <= 8) {
                                addTextCell(item.getAddress(), table, 1, true, labelFont);
                            } else if (descLength >= 9 && descLength <= 15) {
                                addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                            } else {
                                addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                            }
                            String value = formatAmount(Float.parseFloat((item.getCity())));
                            if (value.contains("e+")) {
                                value = item.getCity();
                            }
                            String amount = null;
                            if (AppUtils.containsDecimal(value)) {
                                amount = AppUtils.formatDecimalAmount(value);
                            } else {
                                amount = AppUtils.formatIntegerAmount(value);
                            }

                            addTextCell(item.getState(), table, 2, false, labelFont);
                            String currency = formatAmount(Float.parseFloat((item.getOrigin())));
                            if (AppUtils.containsDecimal(currency)) {
                                addTextCell(AppUtils.formatDecimalAmount(currency), table, 1, true, labelFont);
                            } else {
                                addTextCell(AppUtils.formatIntegerAmount(currency), table, 1, true, labelFont);
                            }
                        }
                    } else if (currentType == "2") {
                        if (isHasDiscountColumn || isHasRateColumn) {
                            if (!isHasDiscountColumn) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                            } else if (!isHasRateColumn) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                            } else {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                            }
                        } else {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                        }
                        // This is the last cell of the row, so the dashes always sit in the final
                        // column.
                        addTextCell("------------------", table, 1, false, labelFont);
                    } else if (currentType == "3") {
                        if (isHasDiscountColumn || isHasRateColumn) {
                            if (!isHasDiscountColumn) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);

                                String avalue = String.valueOf(totalAmount);
                                String mvalues;
                                if (AppUtils.containsDecimal(avalue)) {
                                    mvalues = AppUtils.formatDecimalAmount(avalue);
                                } else {
                                    mvalues = AppUtils.formatIntegerAmount(avalue);
                                }
                                int len = 0;
                                if (mvalues != null) {
                                    len = mvalues.length();
                                }
                                // Up to 15 characters uses labelFont, 16–20 uses normal 7 pt, and
                                // longer uses tiny 5 pt.
                                if (len <= 15) {
                                    addTextCell(mvalues, table, 1, false, labelFont);
                                } else if (len >= 16 && len <= 20) {
                                    addPlainCell(mvalues, table, 1, false, normalFont);
                                } else {
                                    addPlainCell(mvalues, table, 1, false, tinyFont);
                                }
                            } else if (!isHasRateColumn) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);

                                String avalue = String.valueOf(totalAmount);
                                String mvalues;
                                if (AppUtils.containsDecimal(avalue)) {
                                    mvalues = AppUtils.formatDecimalAmount(avalue);
                                } else {
                                    mvalues = AppUtils.formatIntegerAmount(avalue);
                                }
                                int len = 0;
                                if (mvalues != null) {
                                    len = mvalues.length();
                                }
                                if (len <= 15) {
                                    addTextCell(mvalues, table, 1, false, labelFont);
                                } else if (len >= 16 && len <= 20) {
                                    addPlainCell(mvalues, table, 1, false, normalFont);
                                } else {
                                    addPlainCell(mvalues, table, 1, false, tinyFont);
                                }
                            } else {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);

                                String avalue = String.valueOf(totalAmount);
                                String mvalues;
                                if (AppUtils.containsDecimal(avalue)) {
                                    mvalues = AppUtils.formatDecimalAmount(avalue);
                                } else {
                                    mvalues = AppUtils.formatIntegerAmount(avalue);
                                }
                                int len = 0;
                                if (mvalues != null) {
                                    len = mvalues.length();
                                }
                                // In this both-columns branch the middle band stops at 19
                                // characters, so a 20-character total drops to tiny 5 pt here
                                // while the other layouts keep it at 7 pt.
                                if (len <= 15) {
                                    addTextCell(mvalues, table, 1, false, labelFont);
                                } else if (len >= 16 && len <= 19) {
                                    addPlainCell(mvalues, table, 1, false, normalFont);
                                } else {
                                    addPlainCell(mvalues, table, 1, false, tinyFont);
                                }
                            }
                        } else {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            String avalue = String.valueOf(totalAmount);
                            String mvalues;
                            if (AppUtils.containsDecimal(avalue)) {
                                mvalues = AppUtils.formatDecimalAmount(avalue);
                            } else {
                                mvalues = AppUtils.formatIntegerAmount(avalue);
                            }
                            int len = 0;
                            if (mvalues != null) {
                                len = mvalues.length();
                            }
                            if (len <= 15) {
                                addTextCell(mvalues, table, 1, false, labelFont);
                            } else if (len >= 16 && len <= 20) {
                                addPlainCell(mvalues, table, 1, false, normalFont);
                            } else {
                                addPlainCell(mvalues, table, 1, false, tinyFont);
                            }
                        }
                    } else if (currentType == "4") {
                        if (isHasDiscountColumn || isHasRateColumn) {
                            if (!isHasDiscountColumn) {

                                AppUtils.logDebug("bind_tbl_rows type 4:: " + item.getSubtitle());
                                addTextCell("", table, 1, true, labelFont);
                                addWrappedCell(item.getSubtitle(), table, 1, true, fontMultiline);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getCity(), table, 1, false, labelFont);
                                addTextCell(item.getState(), table, 0, false, labelFont);

                                // If parsing fails, value stays null, the row still gets its last
                                // cell with null text, and length 0 selects labelFont.
                                String value = null;
                                try {
                                    // String.valueOf turns a null address into the text "null",
                                    // which parseFloat rejects. The catch below absorbs that.
                                    value = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                                    if (AppUtils.containsDecimal(value)) {
                                        value = AppUtils.formatDecimalAmount(value);
                                    } else {
                                        value = AppUtils.formatIntegerAmount(value);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.logDebug("amount formate error i s::" + e.getMessage());
                                }

                                int rlen = 0;
                                if (value != null) {
                                    rlen = value.length();
                                }

                                // Up to 12 characters uses labelFont, 13–20 uses bold 7 pt, and
                                // longer uses bold 5 pt.
                                if (rlen <= 12) {
                                    addTextCell(value, table, 1, true, labelFont);
                                } else if (rlen >= 13 && rlen <= 20) {
                                    addPlainCell(value, table, 1, false, boldFont3);
                                } else {
                                    addPlainCell(value, table, 1, false, boldTinyFont);
                                }

                            } else {
                                if (!isHasRateColumn) {

                                    AppUtils.logDebug("bind_tbl_rows type 4:: " + item.getSubtitle());
                                    addTextCell("", table, 1, true, labelFont);
                                    addWrappedCell(item.getSubtitle(), table, 1, true, fontMultiline);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    // Nothing catches this parse, so a null or non-numeric address
                                    // ends the build in this layout.
                                    String value = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                                    String mvalues2;
                                    if (AppUtils.containsDecimal(value)) {
                                        mvalues2 = AppUtils.formatDecimalAmount(value);
                                    } else {
                                        mvalues2 = AppUtils.formatIntegerAmount(value);
                                    }

                                    int len = 0;
                                    if (mvalues2 != null) {
                                        len = mvalues2.length();
                                    }

                                    if (len <= 12) {
                                        addTextCell(mvalues2, table, 1, true, labelFont);
                                    } else if (len >= 13 && len <= 20) {
                                        addPlainCell(mvalues2, table, 1, false, boldFont3);
                                    } else {
                                        addPlainCell(mvalues2, table, 1, false, boldTinyFont);
                                    }
                                } else {
                                    AppUtils.logDebug("bind_tbl_rows type 4:: " + item.getSubtitle());
                                    AppUtils.logDebug("bind_tbl_rows mvalues2 is value is :: " + item.getAddress());
                                    addTextCell("", table, 1, true, labelFont);
                                    addWrappedCell(item.getSubtitle(), table, 1, true, fontMultiline);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell(item.getCity(), table, 1, false, labelFont);
                                    addTextCell(item.getState(), table, 0, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    String value;
                                    // On failure value becomes a single space, so the formatters
                                    // below receive " " rather than null.
                                    try {
                                        value = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AppUtils.logDebug("Error in maount formt is ::" + e.getMessage());
                                        value = " ";
                                    }
                                    AppUtils.logDebug("amount value is ::" + value);
                                    String mvalues2;
                                    if (AppUtils.containsDecimal(value)) {
                                        mvalues2 = AppUtils.formatDecimalAmount(value);
                                    } else {
                                        mvalues2 = AppUtils.formatIntegerAmount(value);
                                    }

                                    int len = 0;
                                    if (mvalues2 != null) {
                                        len = mvalues2.length();
                                    }
                                    AppUtils.logDebug("M RATE LENGTH1:: " + rateLength);
                                    if (len <= 12) {
                                        addTextCell(mvalues2, table, 1, true, labelFont);
                                    } else if (len >= 13 && len <= 20) {
                                        addPlainCell(mvalues2, table, 1, false, boldFont3);
                                    } else {
                                        addPlainCell(mvalues2, table, 1, false, boldTinyFont);
                                    }
                                }
                            }
                        } else {
                            AppUtils.logDebug("bind_tbl_rows type 4:: " + item.getSubtitle());
                            addTextCell("", table, 1, true, labelFont);
                            addWrappedCell(item.getSubtitle(), table, 1, true, fontMultiline);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            String value = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                            String m_ivalues = null;
                            if (AppUtils.containsDecimal(value)) {
                                m_ivalues = AppUtils.formatDecimalAmount(value);
                            } else {
                                m_ivalues = AppUtils.formatIntegerAmount(value);
                            }
                            int rlen = 0;
                            if (m_ivalues != null) {
                                rlen = m_ivalues.length();
                            }

                            // In the neither-columns layout the labelFont band reaches 15
                            // characters instead of 12.
                            if (rlen <= 15) {
                                addTextCell(m_ivalues, table, 1, true, labelFont);
                            } else if (rlen >= 16 && rlen <= 20) {
                                addPlainCell(m_ivalues, table, 1, false, boldFont3);
                            } else {
                                addPlainCell(m_ivalues, table, 1, false, boldTinyFont);
                            }
                        }
                    } else if (currentType == "5") {
                        if (isHasDiscountColumn || isHasRateColumn) {
                            // The outer test already ensures at least one flag is set, so this
                            // branch means exactly one flag and 7 cells. The else branch means
                            // both flags and 8 cells.
                            if (!isHasDiscountColumn || !isHasRateColumn) {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            } else {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            }
                        } else {
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                        }
                    } else if (currentType == "6") {
                        AppUtils.logDebug("Current Desc : " + item.getTitle() + " " + item.getNotes());
                        if (isHasDiscountColumn || isHasRateColumn) {
                            if (!isHasDiscountColumn || !isHasRateColumn) {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(item.getTitle(), table, 0, false, descriptionFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            } else {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(item.getTitle(), table, 0, false, descriptionFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            }
                        } else {
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(item.getTitle(), table, 0, false, descriptionFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                        }
                    } else if (currentType == "7") {
                        AppUtils.logDebug("Current Desc : " + item.getTitle() + " 2 name " + item.getNotes());
                        AppUtils.logDebug("batch detailsin list  : " + item.getSubtitle() + " qty" + item.getAddress());
                        if (isHasDiscountColumn || isHasRateColumn) {
                            if (!isHasDiscountColumn) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getSubtitle(), table, 0, true, descriptionFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getAddress(), table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            } else if (!isHasRateColumn) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getSubtitle(), table, 0, true, descriptionFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getAddress(), table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                            } else {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getSubtitle(), table, 0, true, descriptionFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getAddress(), table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                            }
                        } else {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("bb " + item.getSubtitle(), table, 0, true, descriptionFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell(item.getAddress(), table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                        }
                    } else if (currentType == "8") {
                        AppUtils.logDebug("bacth multi Desc : " + item.getSubtitle() + " 2 name " + item.getNotes());
                        if (isHasDiscountColumn || isHasRateColumn) {
                            if (!isHasDiscountColumn || !isHasRateColumn) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getSubtitle(), table, 0, false, descriptionFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                            } else {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getSubtitle(), table, 0, false, descriptionFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                            }
                        } else {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell(item.getSubtitle(), table, 0, false, descriptionFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                        }
                    }

                    AppUtils.logDebug("Type single page multi:: " + currentType);
                    loopCounter++;
                    // Runs once, after the last item of the current page has been written.
                    if (loopCounter == items.size() && pages.size() > 0) {
                        // Only when another page follows. The last page is finished by the padding
                        // step after the loop instead.
                        if (pages.size() > (pageIndex + 1)) {
                            PdfPTable table1 = new PdfPTable(1);
                            table1.setWidthPercentage(100);
                            table1.getDefaultCell().setPaddingTop(10f);
                            table1.getDefaultCell().setPaddingRight(10f);
                            table1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                            table1.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT);

                            PdfPCell phrase1 = new PdfPCell();
                            phrase1.setFixedHeight(80f);
                            phrase1.addElement(new Phrase("Continued..."));
                            phrase1.setPaddingTop(10f);
                            // The large left padding pushes "Continued..." toward the right edge
                            // of the page.
                            phrase1.setPaddingLeft(420f);
                            phrase1.setMinimumHeight(199.00f);
                            table1.addCell(phrase1);

                            // Order matters here. The filled table goes on first, then the
                            // continuation note and footer line. newPage comes next, and
                            // headerTable2 is added after it so the header repeats at the top of
                            // the next page before the recursive call adds that page's rows.
                            document.add(table);
                            document.add(table1);
                            Paragraph paragraph1 = new Paragraph("This is a computer Generated Invoice", labelFont);
                            paragraph1.setAlignment(Element.ALIGN_CENTER);
                            document.add(paragraph1);
                            document.newPage();
                            document.add(headerTable2);

                            // Recursion goes one level deeper for each additional page.
                            bindRows(pageIndex + 1);
                        }
                    }
                }

                pageIndex++;
                // Reached only after the final page's items have been written.
                if (pageIndex == pages.size()) {
                    // Pad the last page with empty rows
                    int row_size = (rowsPerPage - rowCount) >= 18 ? 18 : (rowsPerPage - rowCount);
                    for (int i = 0; i < row_size; i++) {
                        // These blank rows follow the same 6, 7 or 8 cell counts as the item rows.
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                        } else {
                            if (!isHasDiscountColumn || !isHasRateColumn) {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);

                                addTextCell(" ", table, 1, true, labelFont);
                            } else {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            }
                        }
                    }
                    // This only affects cells taken from the default cell after this point. Rows
                    // already added keep their height.
                    table.getDefaultCell().setFixedHeight(firstPageRows);
                    document.add(table);
                    // buildDocument must run before close, because iText does not accept content
                    // after the document is closed.
                    buildDocument();
                    document.close();
                }
            }
        }

    }


}
