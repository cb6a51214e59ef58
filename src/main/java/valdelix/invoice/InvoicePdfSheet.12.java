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
 * Holds the layout state for an invoice PDF: the output document and writer, fonts, paged item
 * lists, totals, and the static column flags that are read while rows are built.
 */
public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {
    PdfPTable headerTable2;
    /**
     * Row budget for padding the last page. Padding adds rowsPerPage minus the rows counted on
     * that page.
     */
    int rowsPerPage = 18;
    int rowOffset = 0;
    PdfWriter pdfWriter;
    /**
     * Row budget of the first page, used in the remainingRows calculation in buildPage.
     */
    int firstPageRows = 11;
    Document document;
    File outputFile = null;
    String fileName = null;
    public String companyName3 = null;
    public String printTitle = null;
    public String companyName4 = null;
    PdfPTable table;
    Font labelFont;
    BigDecimal totalAmount, taxAmount, discountAmount;
    ArrayList<RecordItem> items2;
    /**
     * Items split into pages, with each inner list becoming one table. buildPage's page index runs
     * over this list.
     */
    ArrayList<ArrayList<RecordItem>> pages;
    int remainingRows;
    /**
     * These flags are static, so every instance shares them and they keep their values between
     * invoices. buildPage reads them on every row to choose the column layout. compactLayout2 and
     * hasDisableDiscValue only matter when both isHasDiscountColumn and isHasRateColumn are true.
     */
    public static boolean isHasDiscountColumn;
    public static boolean isHasRateColumn;
    public static boolean compactLayout2;
    public static boolean hasDisableDiscValue;
    PdfPTable pdfTable;
    Font normalFont, descriptionFont, boldTinyFont, tinyFont, boldFont3;
    int rateLength, descLength;
    /**
     * currentType starts as "1" and then holds the pin of the most recently processed item.
     */
    String currentType = "1", consigneeLabel, buyerGstin, billOfLadingDate, footerText2, amountType;

    /**
     * AsyncTask with an Intent result. buildPage lays out the item pages of the invoice PDF.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

        /**
         * Renders pages from the given index onward. The parameter is an index into pages,
         * although it is named rowOffset and hides the field of the same name. Each page's items
         * become table rows according to their type. A page followed by another ends with a
         * continuation box and footer, after which the method calls itself for the next page. The
         * last page is padded with blank rows, added, and the document is closed. Throws the
         * DocumentException raised by iText.
         */
        private void buildPage(int rowOffset) throws DocumentException {
            int currentRow = InvoicePdfSheet.this.rowOffset;
            // Each page gets a new table from buildTable. It is assigned to the shared table field
            // that all the add*Cell calls write to.
            table = buildTable();
            table.getRows(0, firstPageRows);
            table.getLastCompletedRowIndex();

            table.getDefaultCell().setRowspan(18);
            int itemCount = items2.size();

            // Compares the first-page row budget, shifted by the page index passed in, with the
            // item count plus four more rows. With firstPageRows 11, page index 0 and 5 items this
            // gives 11 + 0 - (5 + 4) = 2; from 8 items on it goes negative. The padding step at
            // the end of this method declares its own local remainingRows and does not read this
            // field.
            remainingRows = (firstPageRows + rowOffset) - (itemCount + 4);

            // The fonts are rebuilt on every call, including each recursive one. labelFont and
            // descriptionFont are not assigned in this method and must already be set before it
            // runs.
            Font italicFont = new Font(Font.FontFamily.HELVETICA, 9, Font.ITALIC);
            Font titleFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);
            boldFont3 = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);
            boldTinyFont = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);
            normalFont = new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL);
            tinyFont = new Font(Font.FontFamily.HELVETICA, 5, Font.NORMAL);

            while (rowOffset < pages.size()) {
                int rowCounter = 0;
                ArrayList<RecordItem> pageData = pages.get(rowOffset);

                for (int i = 0; i < pageData.size(); i++) {
                    table.setLoopCheck(true);
                    RecordItem item = pageData.get(i);
                    // The row type comes from getPin: 1 full item row, 2 dashed separator, 3
                    // totalAmount, 4 italic label with an amount, 5 blank, 6 left-aligned
                    // description, 7 centered description. An item with any other pin adds no
                    // cells but still counts toward rowCounter.
                    String type = item.getPin();
                    currentType = type;
                    // The integer in getNotes is added to rowCounter, which the last-page padding
                    // subtracts from rowsPerPage. Integer.parseInt throws NumberFormatException
                    // for null, empty or non-integer text, and that aborts the whole build.
                    rowCounter += Integer.parseInt(item.getNotes());

                    //Bind data in a table cell
                    if (type == "1") {
                        // Cells fill a PdfPTable left to right and wrap after its column count. So
                        // every branch of every row type must add exactly as many cells as its
                        // layout has columns. The counts used throughout are: neither flag 6, rate
                        // only 7, discount only 7, both flags 5, both flags with compactLayout2 4,
                        // and with hasDisableDiscValue as well 8. A branch that adds one cell too
                        // many or too few shifts every row after it.
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell(item.getWebsite(), table, 0, false, labelFont);
                            addTextCell(item.getTitle(), table, 0, true, titleFont);
                            addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                            // Longer getAddress text gets a smaller font through addPlainCell. Up
                            // to 8 characters uses labelFont via addTextCell, 9 to 15 characters
                            // uses 7 pt bold, and 16 or more uses 5 pt bold. A null address counts
                            // as length 0.
                            descLength = item.getAddress() != null ? item.getAddress().length() : 0;
                            if (descLength <= 8){
                                addTextCell(item.getAddress(), table, 1, true, labelFont);
                            } else if (descLength >= 9 && descLength <= 15) {
                                addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                            } else {
                                addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                            }
                            // Float.parseFloat throws NumberFormatException when getCity is null
                            // or not a number. If the formatAmount result is in exponent form
                            // ("e+"), the raw getCity text is used in its place.
                            String amo3 = formatAmount(Float.parseFloat(item.getCity()));
                            if (amo3.contains("e+")) {
                                amo3 = item.getCity();
                            }
                            // The AppUtils formatter is chosen by whether containsDecimal finds a
                            // decimal in the already formatted string.
                            if (AppUtils.containsDecimal(amo3)) {
                                amo3 = AppUtils.formatDecimalAmount(amo3);
                            } else {
                                amo3 = AppUtils.formatIntegerAmount(amo3);
                            }
                            addTextCell(item.getState(), table, 2, false, labelFont);
                            // getCountry is the amount in the last column and must also parse as a
                            // float. Unlike the getCity value, it has no fallback for exponent
                            // form.
                            String amo = formatAmount(Float.parseFloat(item.getCountry()));
                            if (AppUtils.containsDecimal(amo)) {
                                amo = AppUtils.formatDecimalAmount(amo);
                            } else {
                                amo = AppUtils.formatIntegerAmount(amo);
                            }
                            addTextCell(amo, table, 1, true, labelFont);
                        } else if(!isHasDiscountColumn && isHasRateColumn){
                            addTextCell(item.getWebsite(), table, 0, false, labelFont);
                            addTextCell(item.getTitle(), table, 0, true, titleFont);
                            addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                            descLength = item.getAddress() != null ? item.getAddress().length() : 0;
                            if (descLength <= 8){
                                addTextCell(item.getAddress(), table, 1, true, labelFont);
                            } else if (descLength >= 9 && descLength <= 15) {
                                addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                            } else {
                                addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                            }
                            String amo3 = formatAmount(Float.parseFloat(item.getCity()));
                            if (amo3.contains("e+")) {
                                amo3 = item.getCity();
                            }
                            if (AppUtils.containsDecimal(amo3)) {
                                amo3 = AppUtils.formatDecimalAmount(amo3);
                            } else {
                                amo3 = AppUtils.formatIntegerAmount(amo3);
                            }
                            // The rate's text length picks the font. Up to 12 characters uses
                            // labelFont, 13 to 20 uses the 7 pt normalFont, and anything longer
                            // uses the 5 pt tinyFont. A length of exactly 12 is caught by the
                            // first test.
                            rateLength = amo3 != null ? amo3.length() : 0;

                            if (rateLength <= 12) {
                                addTextCell(amo3, table, 1, false, labelFont);
                            } else if (rateLength >= 12 && rateLength <= 20) {
                                addPlainCell(amo3, table, 1, false, normalFont);
                            } else {
                                addPlainCell(amo3, table, 1, false, tinyFont);
                            }
                            addTextCell(item.getState(), table, 2, false, labelFont);

                            String amo = formatAmount(Float.parseFloat(item.getCountry()));
                            if (AppUtils.containsDecimal(amo)) {
                                amo = AppUtils.formatDecimalAmount(amo);
                            } else {
                                amo = AppUtils.formatIntegerAmount(amo);
                            }
                            addTextCell(amo, table, 1, true, labelFont);
                        } else if (isHasDiscountColumn && !isHasRateColumn){
                            addTextCell(item.getWebsite(), table, 0, false, labelFont);
                            addTextCell(item.getTitle(), table, 0, true, titleFont);
                            addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                            descLength = item.getAddress() != null ? item.getAddress().length() : 0;
                            if (descLength <= 8){
                                addTextCell(item.getAddress(), table, 1, true, labelFont);
                            } else if (descLength >= 9 && descLength <= 15) {
                                addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                            } else {
                                addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                            }
                            String amo3 = formatAmount(Float.parseFloat(item.getCity()));
                            if (amo3.contains("e+")) {
                                amo3 = item.getCity();
                            }
                            if (AppUtils.containsDecimal(amo3)) {
                                amo3 = AppUtils.formatDecimalAmount(amo3);
                            } else {
                                amo3 = AppUtils.formatIntegerAmount(amo3);
                            }
                            addTextCell(item.getState(), table, 2, false, labelFont);
                            // In the discount-only layout, getDescription fills the column between
                            // getState and the amount.
                            addTextCell(item.getDescription(), table, 1, false, labelFont);
                            String amo = formatAmount(Float.parseFloat(item.getCountry()));
                            if (AppUtils.containsDecimal(amo)) {
                                amo = AppUtils.formatDecimalAmount(amo);
                            } else {
                                amo = AppUtils.formatIntegerAmount(amo);
                            }
                            addTextCell(amo, table, 1, true, labelFont);
                        } else {
                            // With both columns and no compactLayout2, five cells are added,
                            // ending with getDescription. getState and the amount are not placed
                            // in this layout.
                            if(!compactLayout2) {
                                addTextCell(item.getWebsite(), table, 0, false, labelFont);
                                addTextCell(item.getTitle(), table, 0, true, titleFont);
                                addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                                descLength = item.getAddress() != null ? item.getAddress().length() : 0;
                                if (descLength <= 8){
                                    addTextCell(item.getAddress(), table, 1, true, labelFont);
                                } else if (descLength >= 9 && descLength <= 15) {
                                    addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                                } else {
                                    addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                                }
                                String amo3 = formatAmount(Float.parseFloat(item.getCity()));
                                if (amo3.contains("e+")) {
                                    amo3 = item.getCity();
                                }
                                if (AppUtils.containsDecimal(amo3)) {
                                    amo3 = AppUtils.formatDecimalAmount(amo3);
                                } else {
                                    amo3 = AppUtils.formatIntegerAmount(amo3);
                                }
                                addTextCell(item.getDescription(), table, 1, false, labelFont);
                            }
                            else {
                                // Compact layout: without hasDisableDiscValue only the first four
                                // columns are filled. With it, all eight cells are added,
                                // including rate, state, description and amount.
                                if(!hasDisableDiscValue) {
                                    addTextCell(item.getWebsite(), table, 0, false, labelFont);
                                    addTextCell(item.getTitle(), table, 0, true, titleFont);
                                    addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                                    descLength =item.getAddress() != null ? item.getAddress().length() : 0;
                                    if (descLength <= 8) {
                                        addTextCell(item.getAddress(), table, 1, true, labelFont);
                                    } else if (descLength >= 9 && descLength <= 15) {
                                        addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                                    } else {
                                        addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                                    }
                                    String amo3 = formatAmount(Float.parseFloat(item.getCity()));
                                    if (amo3.contains("e+")) {
                                        amo3 = item.getCity();
                                    }
                                    if (AppUtils.containsDecimal(amo3)) {
                                        amo3 = AppUtils.formatDecimalAmount(amo3);
                                    } else {
                                        amo3 = AppUtils.formatIntegerAmount(amo3);
                                    }
                                } else {
                                    addTextCell(item.getWebsite(), table, 0, false, labelFont);
                                    addTextCell(item.getTitle(), table, 0, true, titleFont);
                                    addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                                    descLength = item.getAddress() != null ? item.getAddress().length() : 0;
                                    if (descLength <= 8) {
                                        addTextCell(item.getAddress(), table, 1, true, labelFont);
                                    } else if (descLength >= 9 && descLength <= 15) {
                                        addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                                    } else {
                                        addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                                    }
                                    String amo3 = formatAmount(Float.parseFloat(item.getCity()));
                                    if (amo3.contains("e+")) {
                                        amo3 = item.getCity();
                                    }
                                    if (AppUtils.containsDecimal(amo3)) {
                                        amo3 = AppUtils.formatDecimalAmount(amo3);
                                    } else {
                                        amo3 = AppUtils.formatIntegerAmount(amo3);
                                    }
                                    rateLength = amo3 != null ? amo3.length() : 0;

                                    if (rateLength <= 12) {
                                        addTextCell(amo3, table, 1, false, labelFont);
                                    } else if (rateLength >= 12 && rateLength <= 20) {
                                        addPlainCell(amo3, table, 1, false, normalFont);
                                    } else {
                                        addPlainCell(amo3, table, 1, false, tinyFont);
                                    }
                                    addTextCell(item.getState(), table, 2, false, labelFont);

                                    addTextCell(item.getDescription(), table, 1, false, labelFont);
                                    String amo = formatAmount(Float.parseFloat(item.getCountry()));
                                    if (AppUtils.containsDecimal(amo)) {
                                        amo = AppUtils.formatDecimalAmount(amo);
                                    } else {
                                        amo = AppUtils.formatIntegerAmount(amo);
                                    }
                                    addTextCell(amo, table, 1, true, labelFont);
                                }
                            }
                        }
                    } else if (type == "2") {
                        // Separator row: blanks up to the last column, which holds a dashed rule.
                        // In the both-flags layouts without hasDisableDiscValue, only blanks are
                        // added and no rule is drawn.
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("------------------", table, 1, false, labelFont);
                        }else if(!isHasDiscountColumn && isHasRateColumn) {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("------------------", table, 1, false, labelFont);
                        }else if(isHasDiscountColumn && isHasRateColumn) {
                            if(!compactLayout2) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                            }else {
                                if (!hasDisableDiscValue) {
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                }else {
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    addTextCell("------------------", table, 1, false, labelFont);
                                }
                            }
                        } else {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("------------------", table, 1, false, labelFont);
                        }
                    } else if (type == "3") { // Total amount row
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            // String.valueOf turns a null totalAmount into the text "null" instead
                            // of throwing, so the formatter receives that text. Long totals get a
                            // smaller font: up to 15 characters labelFont, 16 to 20 normalFont,
                            // longer tinyFont.
                            String amo = String.valueOf(totalAmount);
                            if(AppUtils.containsDecimal(amo)){
                                amo = AppUtils.formatDecimalAmount(amo);
                            }else {
                                amo = AppUtils.formatIntegerAmount(amo);
                            }
                            int amoLength = amo != null?amo.length() : 0;
                            if(amoLength <= 15){
                                addTextCell(amo, table, 1, false, labelFont);
                            }else{
                                if(amoLength >= 16 && amoLength <= 20){
                                    addPlainCell(amo, table, 1, false, normalFont);
                                }else
                                    addPlainCell(amo, table, 1, false, tinyFont);
                            }
                        } else if(isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            String amo2 = String.valueOf(totalAmount);
                            if (AppUtils.containsDecimal(amo2)) {
                                amo2 = AppUtils.formatDecimalAmount(amo2);
                            } else {
                                amo2 = AppUtils.formatIntegerAmount(amo2);
                            }
                            int amo2Length = amo2 != null ? amo2.length() : 0;
                            if (amo2Length <= 15) {
                                addTextCell(amo2, table, 1, false, labelFont);
                            } else {
                                if (amo2Length >= 16 && amo2Length <= 20) {
                                    addPlainCell(amo2, table, 1, false, normalFont);
                                } else
                                    addPlainCell(amo2, table, 1, false, tinyFont);
                            }
                        } else if(isHasDiscountColumn && isHasRateColumn) {
                            // With both flags and no hasDisableDiscValue, the total row adds only
                            // blank cells: 5 without compactLayout2 and 4 with it.
                            if(!compactLayout2) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                String amo1 = String.valueOf(totalAmount);
                                String amo2 = AppUtils.containsDecimal(amo1) ? AppUtils.formatDecimalAmount(amo1) : AppUtils.formatIntegerAmount(amo1);
                            }else {
                                if (!hasDisableDiscValue) {
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    String amo1 = String.valueOf(totalAmount);
                                    String amo2 = AppUtils.containsDecimal(amo1) ? AppUtils.formatDecimalAmount(amo1) : AppUtils.formatIntegerAmount(amo1);
                                }else {
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    String amo2 = String.valueOf(totalAmount);
                                    if (AppUtils.containsDecimal(amo2)) {
                                        amo2 = AppUtils.formatDecimalAmount(amo2);
                                    } else {
                                        amo2 = AppUtils.formatIntegerAmount(amo2);
                                    }
                                    int amoLength = amo2 != null ? amo2.length() : 0;
                                    if (amoLength <= 15) {
                                        addTextCell(amo2, table, 1, false, labelFont);
                                    } else {
                                        // In this layout the middle font band ends at 19
                                        // characters instead of 20, so a 20-character total drops
                                        // to tinyFont.
                                        if (amoLength >= 16 && amoLength <= 19) {
                                            addPlainCell(amo2, table, 1, false, normalFont);
                                        } else
                                            addPlainCell(amo2, table, 1, false, tinyFont);
                                    }
                                }
                            }
                        } else {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            String amo = String.valueOf(totalAmount);
                            String amo1 = AppUtils.containsDecimal(amo) ? AppUtils.formatDecimalAmount(amo) : AppUtils.formatIntegerAmount(amo);
                            int lengthOfAMT = amo1 != null ? amo1.length() : 0;
                            if (lengthOfAMT <= 15) {
                                addTextCell(amo1, table, 1, false, labelFont);
                            } else {
                                if (lengthOfAMT >= 16 && lengthOfAMT <= 20) {
                                    addPlainCell(amo1, table, 1, false, normalFont);
                                } else
                                    addPlainCell(amo1, table, 1, false, tinyFont);
                            }
                        }
                    } else if(type == "4"){
                        // Type 4 takes its amount from getAddress, not from getCity or getCountry.
                        // String.valueOf turns a null address into "null", which Float.parseFloat
                        // rejects with NumberFormatException. When amountType is "2", the label
                        // and amount become blanks, but the same number of cells is still added so
                        // the row stays aligned.
                        if(!isHasDiscountColumn && !isHasRateColumn) {
                            AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                            addTextCell("",table,1, true,labelFont);

                            if(amountType != null && amountType.equals("2")) addWrappedCell("", table, 1, true, italicFont); else addWrappedCell(item.getTitle(), table, 1,true, italicFont);
                            addTextCell("",table,1, false,labelFont);
                            addTextCell("",table,1, true,labelFont);
                            addTextCell("",table,0, false,labelFont);
                            String amo3 = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                            amo3 = AppUtils.containsDecimal(amo3) ? AppUtils.formatDecimalAmount(amo3) : AppUtils.formatIntegerAmount(amo3);
                            int rateLength = amo3 != null ? amo3.length() : 0;

                            // With amountType "2" the amount cell stays in place but is empty; the
                            // length test still chooses which kind of cell is added. The
                            // neither-flags layout switches font bands at 15/16 characters, while
                            // the other layouts switch at 12/13.
                            if(amountType != null && amountType.equals("2")) {
                                if (rateLength <= 15) addTextCell(" ", table, 1, true, labelFont);
                                else {
                                    if(rateLength >= 16 && rateLength <=20) addPlainCell("", table, 1, false,boldFont3);
                                    else  addPlainCell("", table, 1, false,boldTinyFont);
                                }
                            }else {
                                if (rateLength <= 15) addTextCell(amo3, table, 1, true, labelFont);
                                else {
                                    if(rateLength >= 16 && rateLength <=20) addPlainCell(amo3, table, 1, false,boldFont3);
                                    else  addPlainCell(amo3, table, 1, false,boldTinyFont);
                                }
                            }
                        }else{
                            if(isHasDiscountColumn && isHasRateColumn) {
                                if(!compactLayout2) {
                                    AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                                    addTextCell("", table, 1, true, labelFont);
                                    String title = item.getTitle();
                                    String description = "";
                                    if (title.contains(item.getTitle())) {
                                        description = title.replace(item.getTitle(), " ");
                                        addWrappedCell(description, table, 1, true, italicFont);
                                    }
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    String amo = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                                    String amo1;
                                    if (AppUtils.containsDecimal(amo)) {
                                        amo1 = AppUtils.formatDecimalAmount(amo);
                                    } else {
                                        amo1 = AppUtils.formatIntegerAmount(amo);
                                    }
                                    int amoLength = amo1 != null ? amo1.length() : 0;
                                }else {
                                    if (!hasDisableDiscValue) {
                                        AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                                        addTextCell("", table, 1, true, labelFont);
                                        String title = item.getTitle();
                                        String description = "";
                                        if (title.contains(item.getTitle())) {
                                            description = title.replace(item.getTitle(), " ");
                                            addWrappedCell(description, table, 1, true, italicFont);
                                        }
                                        addTextCell("", table, 1, false, labelFont);
                                        addTextCell("", table, 1, true, labelFont);
                                        String amo = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                                        String amo1;
                                        if (AppUtils.containsDecimal(amo)) {
                                            amo1 = AppUtils.formatDecimalAmount(amo);
                                        } else {
                                            amo1 = AppUtils.formatIntegerAmount(amo);
                                        }
                                        int amoLength = amo1 != null ? amo1.length() : 0;
                                    } else {
                                        AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                                        addTextCell("", table, 1, true, labelFont);
                                        if (amountType != null && amountType.equals("2"))
                                            addWrappedCell("", table, 1, true, italicFont);
                                        else addWrappedCell(item.getTitle(), table, 1, true, italicFont);
                                        addTextCell("", table, 1, false, labelFont);
                                        addTextCell("", table, 1, true, labelFont);
                                        addTextCell("", table, 1, false, labelFont);
                                        addTextCell("", table, 0, false, labelFont);
                                        addTextCell("", table, 0, false, labelFont);
                                        String amo = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                                        String amo2 = AppUtils.containsDecimal(amo) ? AppUtils.formatDecimalAmount(amo) : AppUtils.formatIntegerAmount(amo);
                                        int amoLength = amo2 != null ? amo2.length() : 0;
                                        if (amountType != null && amountType.equals("2")) {
                                            if (amoLength <= 12) addTextCell(" ", table, 1, true, labelFont);
                                            else {
                                                if (amoLength >= 13 && amoLength <= 20)
                                                    addPlainCell("", table, 1, false, boldFont3);
                                                else
                                                    addPlainCell("", table, 1, false, boldTinyFont);
                                            }
                                        } else {
                                            if (amoLength <= 12) addTextCell(amo2, table, 1, true, labelFont);
                                            else {
                                                if (amoLength >= 13 && amoLength <= 20)
                                                    addPlainCell(amo2, table, 1, false, boldFont3);
                                                else
                                                    addPlainCell(amo2, table, 1, false, boldTinyFont);
                                            }
                                        }
                                    }
                                }
                            }else if(isHasDiscountColumn) {
                                AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                                addTextCell("", table, 1, true, labelFont);
                                if(amountType != null && amountType.equals("2")) addWrappedCell("", table, 1, true, italicFont); else addWrappedCell(item.getTitle(), table, 1,true, italicFont );
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                String amo1 = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                                amo1 = AppUtils.containsDecimal(amo1) ? AppUtils.formatDecimalAmount(amo1) : AppUtils.formatIntegerAmount(amo1);
                                int lengthOfAmo = amo1 != null ? amo1.length() : 0;
                                if(amountType != null && amountType.equals("2")) {
                                    if (lengthOfAmo <= 12) addTextCell(" ", table, 1, true, labelFont);
                                    else {
                                        if(lengthOfAmo >= 13 && lengthOfAmo <=20) addPlainCell("", table, 1, false,boldFont3);
                                        else  addPlainCell("", table, 1, false,boldTinyFont);
                                    }
                                }else {
                                    if (lengthOfAmo <= 12) addTextCell(amo1, table, 1, true, labelFont);
                                    else {
                                        if(lengthOfAmo >= 13 && lengthOfAmo <=20) addPlainCell(amo1, table, 1, false,boldFont3);
                                        else  addPlainCell(amo1, table, 1, false,boldTinyFont);
                                    }
                                }
                            }else {
                                AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                                addTextCell("", table, 1, true, labelFont);
                                if(amountType != null && amountType.equals("2")) addWrappedCell("", table, 1, true, italicFont); else addWrappedCell(item.getTitle(), table, 1,true, italicFont );
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                String amo1 = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                                amo1 = AppUtils.containsDecimal(amo1) ? AppUtils.formatDecimalAmount(amo1) : AppUtils.formatIntegerAmount(amo1);
                                int lengthOfAmo = amo1 != null ? amo1.length() : 0;
                                if(amountType != null && amountType.equals("2")) {
                                    if (lengthOfAmo <= 12) addTextCell(" ", table, 1, true, labelFont);
                                    else {
                                        if(lengthOfAmo >= 13 && lengthOfAmo <=20) addPlainCell("", table, 1, false,boldFont3);
                                        else  addPlainCell("", table, 1, false,boldTinyFont);
                                    }
                                }else {
                                    if (lengthOfAmo <= 12) addTextCell(amo1, table, 1, true, labelFont);
                                    else {
                                        if(lengthOfAmo >= 13 && lengthOfAmo <=20) addPlainCell(amo1, table, 1, false,boldFont3);
                                        else  addPlainCell(amo1, table, 1, false,boldTinyFont);
                                    }
                                }
                            }
                        }
                    } else if(type == "5"){ // Blank row
                        // Blank row with one space per column: 6, 7, 5, 4 or 8 cells depending on
                        // the layout.
                        if(!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                        }else{
                            if(isHasDiscountColumn && isHasRateColumn) {
                                if(!compactLayout2) {
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                }else {
                                    if (!hasDisableDiscValue) {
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
                            }else{
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            }

                        }
                    } else if(type == "6"){ // Description row, text aligned left
                        // Description row: getTitle goes in the second column in descriptionFont
                        // with alignment argument 0, and the other columns are blank.
                        AppUtils.log("Current Desc : " + item.getTitle() + " " + item.getNotes());
                        if(!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(item.getTitle(),table,0, false,descriptionFont);
                            addTextCell(" ",table,1, true, labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                        }else{
                            if(isHasDiscountColumn && isHasRateColumn) {
                                if(!compactLayout2) {
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(item.getTitle(), table, 0, false, descriptionFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                }else {
                                    if (!hasDisableDiscValue) {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(item.getTitle(), table, 0, false, descriptionFont);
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
                                }
                            }else{
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(item.getTitle(), table, 0, false, descriptionFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            }
                        }
                    } else if(type == "7"){ // Description row, text centered
                        // Same cell counts as type 6. Only the title cell's alignment argument
                        // differs, 1 here instead of 0.
                        AppUtils.log("Current Desc : " + item.getTitle() + " description" + item.getNotes());
                        if(!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(item.getTitle(),table,1, false,descriptionFont);
                            addTextCell(" ",table,1, true, labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                        }else{
                            if(isHasDiscountColumn && isHasRateColumn) {
                                if(!compactLayout2) {
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(item.getTitle(), table, 1, false, descriptionFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                }else {
                                    if (!hasDisableDiscValue) {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(item.getTitle(), table, 1, false, descriptionFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                    } else {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(item.getTitle(), table, 1, false, descriptionFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                    }
                                }
                            }else{
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(item.getTitle(), table, 1, false, descriptionFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            }
                        }
                    }

                    AppUtils.log("Type " + type);
                    // After the last item of a page that is followed by another page, close this page and continue on a new one
                    if(i + 1 == pageData.size() && pages.size()>0) {
                        if (pages.size() > rowOffset + 1) {
                            // Continuation box: a single full-width column holding one cell. The
                            // 420 left padding pushes "Continued..." toward the right side.
                            PdfPTable table1 = new PdfPTable(1);
                            table1.setWidthPercentage(100);
                            table1.getDefaultCell().setPaddingTop(10);
                            table1.getDefaultCell().setPaddingRight(10);
                            table1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                            table1.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT);
                            PdfPCell cell = new PdfPCell();
                            cell.setFixedHeight(80);
                            cell.addElement(new Phrase("Continued..."));
                            cell.setPaddingTop(10);
                            cell.setPaddingLeft(420);
                            cell.setMinimumHeight(199);
                            table1.addCell(cell);

                            // The order here is fixed. This page's table and the continuation box
                            // go onto the current page before newPage(), and headerTable2 goes
                            // after it, so each following page opens with the header.
                            document.add(table);
                            document.add(table1);
                            // This footer is added here only to pages that are followed by another
                            // page.
                            Paragraph paragraph = new Paragraph("This is a computer Generated Invoice", labelFont);
                            paragraph.setAlignment(Element.ALIGN_CENTER);
                            document.add(paragraph);
                            document.newPage();
                            document.add(headerTable2);
                            // The next page is rendered into a fresh table by this call. It runs
                            // inside the current page's item loop, after that page's content has
                            // been added and the header placed on the new page.
                            buildPage(rowOffset + 1);
                        }
                    }
                }

                // This counts pages, not rows. It is the parameter, not the field that was copied
                // into currentRow.
                rowOffset++;

                if(rowOffset == pages.size()) {
                    // Pad the last page with empty rows
                    int remainingRows = rowsPerPage - rowCounter;
                    int rowIterator = 18;
                    if(remainingRows < 18) rowIterator = remainingRows;
                    for (int i = 0; i < rowIterator; i++) {
                        // Each padding row adds the same number of cells as a type 5 blank row in
                        // the same layout.
                        if(isHasDiscountColumn || isHasRateColumn){
                            if(isHasDiscountColumn && isHasRateColumn) {
                                if(compactLayout2) {
                                    if (!hasDisableDiscValue) {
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
                                }else{
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                }
                            }else{
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            }
                        }else{
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                        }
                    }
                    table.getDefaultCell().setFixedHeight(firstPageRows);
                    // The last table is added before buildDocument runs. close() must come last,
                    // because iText rejects elements added to a closed document.
                    document.add(table);
                    buildDocument();
                    document.close();
                }
            }
        }
    }
}
