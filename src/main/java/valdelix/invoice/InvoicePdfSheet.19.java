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
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import valdelix.AppUtils;
import valdelix.model.RecordItem;

/**
 * Bottom sheet that builds the invoice PDF. The static flags below pick one of five column
 * layouts, and every row writer in PdfBuildTask branches on them. The layouts are: neither
 * discount nor rate column; exactly one of the two; both without compactLayout2; both with
 * compactLayout2 and hasDisableDiscValue; and both with compactLayout2 but without
 * hasDisableDiscValue.
 */
public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * These flags are static, so every instance shares them. Set them before a build starts,
     * because changing them partway through a page mixes row layouts within one table.
     */
    public static boolean isHasDiscountColumn;
    public static boolean isHasRateColumn;
    public static boolean compactLayout2;
    public static boolean hasDisableDiscValue;

    String consigneeLabel = null;
    public String buyerGstin = null;
    PdfPTable pdfTable;
    Font normalFont;
    Font boldFont3;
    Font boldTinyFont;
    Font labelFont;
    Font descriptionFont;
    Font tinyFont;
    Document document;
    int descLength;
    int rateLength;
    int firstPageRows = 11;
    int rowOffset = 0;
    int remainingRows;
    BigDecimal totalAmount;
    BigDecimal secondaryTotal;
    BigDecimal tertiaryTotal;
    PdfPTable table;
    PdfPTable headerTable2;
    ArrayList<RecordItem> items2;
    ArrayList<ArrayList<RecordItem>> pages;
    public String billOfLadingDate = null;
    public String footerText = null;
    int rowsPerPage = 18;
    int bodyFontSize = 11;
    String headerText;
    String noteText;
    String remarkText;
    String extraText;
    String amountType;

    String currentType = "1";
    PdfWriter pdfWriter;
    File outputFile = null;

    /**
     * Builds the PDF off the main thread. The document, the pages list and headerTable2 must be
     * ready before buildPage2 runs.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

        // Fills the item table from the given page onwards; when more pages follow,
        // a "Continued..." marker is added and the next page is built recursively.
        public void buildPage2(int i) throws DocumentException {
            new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.NORMAL);

            int startOffset = rowOffset;
            // table is a field, not a local. The nested buildPage2 call at the page break assigns
            // a new table here, so any cells this frame adds after that call go into the newer
            // table.
            table = buildTable2();
            table.getRows(0, firstPageRows);
            table.getLastCompletedRowIndex();
            table.getDefaultCell().setRowspan(11);

            // The four extra rows are counted on top of the items. For example, with 7 items the
            // total is 11 rows, so starting at page 0 with firstPageRows 11 gives remainingRows =
            // 0 + 11 - 11 = 0.
            int totalRows = items2.size() + 4;
            remainingRows = i + firstPageRows - totalRows;

            // smallBoldFont is 9pt Helvetica italic and mediumBoldFont is 8pt Helvetica bold. The
            // four shared size fonts are reassigned on every call. labelFont and descriptionFont
            // are not set here and must already be assigned before a build starts.
            Font smallBoldFont = new Font(Font.FontFamily.HELVETICA, 9, Font.ITALIC);
            Font mediumBoldFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);
            boldFont3 = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);
            boldTinyFont = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);
            normalFont = new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL);
            tinyFont = new Font(Font.FontFamily.HELVETICA, 5, Font.NORMAL);

            // Pages are built from index i onward. Each element of pages holds the items that go
            // into one table before a page break.
            for (int j = i; j < pages.size(); j++) {

                ArrayList<RecordItem> pageItems = pages.get(j);
                int quantityTotal = 0;

                int k = 0;

                // Rule for every row type: for a given layout, each row issues the same number of
                // cell calls. That is 6 with neither column, 7 with exactly one, 5 with both and
                // no compactLayout2, 8 with both plus compactLayout2 and hasDisableDiscValue, and
                // 4 with both plus compactLayout2 alone. The filler rows at the end use the same
                // counts. A new row type or column change has to keep every branch in step, or
                // later rows shift into the wrong columns.
                while (k < pageItems.size()) {
                    table.setLoopCheck(true);

                    RecordItem recordItem = pageItems.get(k);
                    // getPin() carries the row type ("1" to "7") that selects which cells the row
                    // emits. It is also kept in currentType.
                    String tax = recordItem.getPin();
                    currentType = tax;

                    AppUtils.logDebug("Printable values : " + k + " " + recordItem);

                    AppUtils.logDebug("Items display :: " + recordItem.getTitle());
                    AppUtils.logDebug("Get value igst and cgst2 :: " + recordItem.getAddress());

                    String quantityValue = recordItem.getNotes();
                    // getNotes() must hold a plain integer. Integer.parseInt throws
                    // NumberFormatException on null, an empty string, or text such as "2.5", and
                    // that aborts the whole build. The per-page sum drives the filler count on the
                    // last page.
                    quantityTotal += Integer.parseInt(quantityValue);

                    AppUtils.logDebug("Current type to be start : " + tax);

                    // Type "1" is the full item row: serial, title, subtitle and the length-sized
                    // address cell, followed by the amount cells that the active layout includes.
                    if (tax == "1") {
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            AppUtils.logDebug("!isHasDiscountColumn && !isHasRateColumn");

                            addTextCell(recordItem.getSerialNumber(), table, 0, false, labelFont);
                            addTextCell(recordItem.getTitle(), table, 0, true, mediumBoldFont);
                            addTextCell(recordItem.getSubtitle(), table, 0, false, labelFont);
                            // A null address counts as length 0 and falls into the shortest band.
                            descLength = recordItem.getAddress() != null ? recordItem.getAddress().length() : 0;
                            // The address cell picks its cell kind by text length. Up to 8
                            // characters uses labelFont. From 9 to 15 it uses a plain cell in 7pt
                            // bold. From 16 up it uses 5pt bold. For example, a 12-character value
                            // lands in the 7pt band.
                            if (descLength <= 8) {
                                // Only this layout appends the "nos" suffix. A null address
                                // concatenates to "nullnos".
                                addTextCell(recordItem.getAddress() + "nos", table, 1, true, labelFont);

                            } else if (descLength >= 9 && descLength <= 15) {
                                addPlainCell(recordItem.getAddress(), table, 1, true, boldFont3);
                            } else {
                                addPlainCell(recordItem.getAddress(), table, 1, true, boldTinyFont);
                            }

                            // The city value must parse as a float. Null or non-numeric text
                            // throws and stops the build. A float keeps only about seven
                            // significant digits. If the formatted text comes back in exponent
                            // form containing "e+", the raw city text is used instead.
                            String cgst = formatAmount(Float.parseFloat(recordItem.getCity()));
                            if (cgst.contains("e+")) {
                                cgst = recordItem.getCity();
                            }

                            String formattedCgst = AppUtils.containsDecimal(cgst)
                                    ? AppUtils.formatDecimalAmount(cgst)
                                    : AppUtils.formatIntegerAmount(cgst);

                            addTextCell(recordItem.getState(), table, 2, false, labelFont);

                            String totalHsnCount = String.valueOf(recordItem.getCountry());
                            String formattedHsnCount = AppUtils.containsDecimal(totalHsnCount)
                                    ? AppUtils.formatDecimalAmount(totalHsnCount)
                                    : AppUtils.formatIntegerAmount(totalHsnCount);

                            // The amount cell is sized by the length of the formatted text. Up to
                            // 15 characters uses labelFont, 16 to 19 uses 7pt bold, and 20 or more
                            // uses 5pt bold. For example, a 14-character amount stays in
                            // labelFont.
                            int finalAmount = formattedHsnCount != null ? formattedHsnCount.length() : 0;

                            if (finalAmount > 15) {
                                if (finalAmount >= 16 && finalAmount <= 19) {
                                    addPlainCell(formattedHsnCount, table, 1, false, boldFont3);
                                } else {
                                    addPlainCell(formattedHsnCount, table, 1, false, boldTinyFont);
                                }
                            } else {
                                addTextCell(formattedHsnCount, table, 1, true, labelFont);
                            }
                        } else if (!isHasDiscountColumn) {
                            AppUtils.logDebug("!isHasDiscountColumn ");

                            addTextCell(recordItem.getSerialNumber(), table, 0, false, labelFont);
                            addTextCell(recordItem.getTitle(), table, 0, true, mediumBoldFont);
                            addTextCell(recordItem.getSubtitle(), table, 0, false, labelFont);
                            descLength = recordItem.getAddress() != null ? recordItem.getAddress().length() : 0;
                            if (descLength <= 8) {
                                addTextCell(recordItem.getAddress(), table, 1, true, labelFont);
                            } else if (descLength >= 9 && descLength <= 15) {
                                addPlainCell(recordItem.getAddress(), table, 1, true, boldFont3);
                            } else {
                                addPlainCell(recordItem.getAddress(), table, 1, true, boldTinyFont);
                            }

                            // This is the same parse rule as the other city values: the city must
                            // be numeric, and an exponent result falls back to the raw text.
                            String rateVal = formatAmount(Float.parseFloat(recordItem.getCity()));
                            if (rateVal.contains("e+")) {
                                rateVal = recordItem.getCity();
                            }

                            String formattedRate = AppUtils.containsDecimal(rateVal)
                                    ? AppUtils.formatDecimalAmount(rateVal)
                                    : AppUtils.formatIntegerAmount(rateVal);

                            // The rate cell has its own bands. Up to 12 characters uses labelFont,
                            // 13 to 20 uses 7pt normal, and longer values use 5pt normal.
                            rateLength = formattedRate != null ? formattedRate.length() : 0;

                            if (rateLength <= 12) {
                                addTextCell(formattedRate, table, 1, false, labelFont);

                            } else if (rateLength >= 13 && rateLength <= 20) {
                                addPlainCell(formattedRate, table, 1, false, normalFont);
                            } else {
                                addPlainCell(formattedRate, table, 1, false, tinyFont);
                            }

                            addTextCell(recordItem.getState(), table, 2, false, labelFont);

                            String totalHsnCount = String.valueOf(recordItem.getCountry());
                            String formattedHsnCount = AppUtils.containsDecimal(totalHsnCount)
                                    ? AppUtils.formatDecimalAmount(totalHsnCount)
                                    : AppUtils.formatIntegerAmount(totalHsnCount);

                            int finalAmount = formattedHsnCount != null ? formattedHsnCount.length() : 0;

                            if (finalAmount > 15) {
                                if (finalAmount >= 16 && finalAmount <= 19) {
                                    addPlainCell(formattedHsnCount, table, 1, false, boldFont3);
                                } else {
                                    addPlainCell(formattedHsnCount, table, 1, false, boldTinyFont);
                                }
                            } else {
                                addTextCell(formattedHsnCount, table, 1, true, labelFont);
                            }
                        } else if (isHasRateColumn) {

                            // With both the discount and rate columns on, compactLayout2 and then
                            // hasDisableDiscValue decide which of the three remaining layouts is
                            // used.
                            if (!compactLayout2) {
                                AppUtils.logDebug("!isavoidtaxcolumn");

                                addTextCell(recordItem.getSerialNumber(), table, 0, false, labelFont);
                                addTextCell(recordItem.getTitle(), table, 0, true, mediumBoldFont);
                                addTextCell(recordItem.getSubtitle(), table, 0, false, labelFont);
                                descLength = recordItem.getAddress() != null ? recordItem.getAddress().length() : 0;
                                if (descLength <= 8) {
                                    addTextCell(recordItem.getAddress(), table, 1, true, labelFont);
                                } else if (descLength >= 9 && descLength <= 15) {
                                    addPlainCell(recordItem.getAddress(), table, 1, true, boldFont3);
                                } else {
                                    addPlainCell(recordItem.getAddress(), table, 1, true, boldTinyFont);
                                }

                                String rateBhfd = formatAmount(Float.parseFloat(recordItem.getCity()));
                                if (rateBhfd.contains("e+")) {
                                    rateBhfd = recordItem.getCity();
                                }
                                String fmtRateBhfd = AppUtils.containsDecimal(rateBhfd)
                                        ? AppUtils.formatDecimalAmount(rateBhfd)
                                        : AppUtils.formatIntegerAmount(rateBhfd);

                                String discountAmount = recordItem.getWebsite();
                                addTextCell(discountAmount, table, 1, false, labelFont);

                                String totalHsnCount = String.valueOf(recordItem.getCountry());
                                String formattedHsnCount = AppUtils.containsDecimal(totalHsnCount)
                                        ? AppUtils.formatDecimalAmount(totalHsnCount)
                                        : AppUtils.formatIntegerAmount(totalHsnCount);

                                int finalAmount = formattedHsnCount != null ? formattedHsnCount.length() : 0;

                            } else if (compactLayout2) {
                                if (hasDisableDiscValue) {
                                    AppUtils.logDebug("isHasDiscountColumn && isHasRateColumn else ::");

                                    addTextCell(recordItem.getSerialNumber(), table, 0, false, labelFont);
                                    addTextCell(recordItem.getTitle(), table, 0, true, mediumBoldFont);
                                    addTextCell(recordItem.getSubtitle(), table, 0, false, labelFont);
                                    descLength = recordItem.getAddress() != null ? recordItem.getAddress().length() : 0;
                                    if (descLength <= 8) {
                                        addTextCell(recordItem.getAddress(), table, 1, true, labelFont);
                                    } else if (descLength >= 9 && descLength <= 15) {
                                        addPlainCell(recordItem.getAddress(), table, 1, true, boldFont3);
                                    } else {
                                        addPlainCell(recordItem.getAddress(), table, 1, true, boldTinyFont);
                                    }

                                    // This is the widest layout: serial, title, subtitle, address,
                                    // rate, state, discount and amount.
                                    String rateVal = formatAmount(Float.parseFloat(recordItem.getCity()));
                                    if (rateVal.contains("e+")) {
                                        rateVal = recordItem.getCity();
                                    }

                                    String formattedRate = AppUtils.containsDecimal(rateVal)
                                            ? AppUtils.formatDecimalAmount(rateVal)
                                            : AppUtils.formatIntegerAmount(rateVal);

                                    rateLength = formattedRate != null ? formattedRate.length() : 0;

                                    if (rateLength <= 12) {
                                        addTextCell(formattedRate, table, 1, false, labelFont);

                                    } else if (rateLength >= 13 && rateLength <= 20) {
                                        addPlainCell(formattedRate, table, 1, false, normalFont);
                                    } else {
                                        addPlainCell(formattedRate, table, 1, false, tinyFont);
                                    }

                                    addTextCell(recordItem.getState(), table, 2, false, labelFont);

                                    String discountAmount = recordItem.getWebsite();
                                    addTextCell(discountAmount, table, 1, false, labelFont);

                                    String totalHsnCount = String.valueOf(recordItem.getCountry());
                                    String formattedHsnCount = AppUtils.containsDecimal(totalHsnCount)
                                            ? AppUtils.formatDecimalAmount(totalHsnCount)
                                            : AppUtils.formatIntegerAmount(totalHsnCount);

                                    int finalAmount = formattedHsnCount != null ? formattedHsnCount.length() : 0;

                                    if (finalAmount <= 15) {
                                        addTextCell(formattedHsnCount, table, 1, true, labelFont);
                                    } else {
                                        if (finalAmount >= 16 && finalAmount <= 19) {
                                            addPlainCell(formattedHsnCount, table, 1, false, boldFont3);
                                        } else {
                                            addPlainCell(formattedHsnCount, table, 1, false, boldTinyFont);
                                        }
                                    }
                                } else {
                                    AppUtils.logDebug("!isavoidtaxcolumn");

                                    addTextCell(recordItem.getSerialNumber(), table, 0, false, labelFont);
                                    addTextCell(recordItem.getTitle(), table, 0, true, mediumBoldFont);
                                    addTextCell(recordItem.getSubtitle(), table, 0, false, labelFont);
                                    descLength = recordItem.getAddress() != null ? recordItem.getAddress().length() : 0;
                                    if (descLength <= 8) {
                                        addTextCell(recordItem.getAddress(), table, 1, true, labelFont);
                                    } else if (descLength >= 9 && descLength <= 15) {
                                        addPlainCell(recordItem.getAddress(), table, 1, true, boldFont3);
                                    } else {
                                        addPlainCell(recordItem.getAddress(), table, 1, true, boldTinyFont);
                                    }

                                    String rateBhfd = formatAmount(Float.parseFloat(recordItem.getCity()));
                                    if (rateBhfd.contains("e+")) {
                                        rateBhfd = recordItem.getCity();
                                    }
                                    String fmtRateBhfd = AppUtils.containsDecimal(rateBhfd)
                                            ? AppUtils.formatDecimalAmount(rateBhfd)
                                            : AppUtils.formatIntegerAmount(rateBhfd);

                                    String totalHsnCount = String.valueOf(recordItem.getCountry());
                                    String formattedHsnCount = AppUtils.containsDecimal(totalHsnCount)
                                            ? AppUtils.formatDecimalAmount(totalHsnCount)
                                            : AppUtils.formatIntegerAmount(totalHsnCount);

                                    int finalAmount = formattedHsnCount != null ? formattedHsnCount.length() : 0;

                                }
                            }

                        } else {
                            AppUtils.logDebug("!isHasRateColumn");

                            addTextCell(recordItem.getSerialNumber(), table, 0, false, labelFont);
                            addTextCell(recordItem.getTitle(), table, 0, true, mediumBoldFont);
                            addTextCell(recordItem.getSubtitle(), table, 0, false, labelFont);
                            descLength = recordItem.getAddress() != null ? recordItem.getAddress().length() : 0;
                            if (descLength <= 8) {
                                addTextCell(recordItem.getAddress(), table, 1, true, labelFont);
                            } else if (descLength >= 9 && descLength <= 15) {
                                addPlainCell(recordItem.getAddress(), table, 1, true, boldFont3);
                            } else {
                                addPlainCell(recordItem.getAddress(), table, 1, true, boldTinyFont);
                            }

                            String rateBhfd = formatAmount(Float.parseFloat(recordItem.getCity()));
                            if (rateBhfd.contains("e+")) {
                                rateBhfd = recordItem.getCity();
                            }
                            String fmtRateBhfd = AppUtils.containsDecimal(rateBhfd)
                                    ? AppUtils.formatDecimalAmount(rateBhfd)
                                    : AppUtils.formatIntegerAmount(rateBhfd);

                            addTextCell(recordItem.getState(), table, 2, false, labelFont);

                            String discountAmount = recordItem.getWebsite();
                            addTextCell(discountAmount, table, 1, false, labelFont);

                            String totalHsnCount = String.valueOf(recordItem.getCountry());
                            String formattedHsnCount = AppUtils.containsDecimal(totalHsnCount)
                                    ? AppUtils.formatDecimalAmount(totalHsnCount)
                                    : AppUtils.formatIntegerAmount(totalHsnCount);

                            int finalAmount = formattedHsnCount != null ? formattedHsnCount.length() : 0;

                            if (finalAmount > 15) {
                                if (finalAmount >= 16 && finalAmount <= 19) {
                                    addPlainCell(formattedHsnCount, table, 1, false, boldFont3);
                                } else {
                                    addPlainCell(formattedHsnCount, table, 1, false, boldTinyFont);
                                }
                            } else {
                                addTextCell(formattedHsnCount, table, 1, true, labelFont);
                            }
                        }
                    } else if (tax == "2") {
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("------------------", table, 1, false, labelFont);

                        } else if (isHasDiscountColumn && isHasRateColumn) {
                            if (!compactLayout2) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 0, false, labelFont);

                            } else if (compactLayout2) {
                                if (hasDisableDiscValue) {
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    addTextCell("------------------", table, 1, false, labelFont);

                                } else {
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);

                                }
                            }

                        } else if (isHasRateColumn) {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("------------------", table, 1, false, labelFont);

                        } else if (isHasDiscountColumn) {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("------------------", table, 1, false, labelFont);

                        }
                    } else if (tax == "3") {
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            String totalHsnCount = String.valueOf(totalAmount);

                            String formattedHsnCount2 = AppUtils.containsDecimal(totalHsnCount)
                                    ? AppUtils.formatDecimalAmount(totalHsnCount)
                                    : AppUtils.formatIntegerAmount(totalHsnCount);

                            int finalAmountLength = formattedHsnCount2 != null ? formattedHsnCount2.length() : 0;

                            // The total uses wider bands than item amounts. Up to 15 characters
                            // uses labelFont, 16 to 20 uses 7pt normal, and longer values use 5pt
                            // normal.
                            if (finalAmountLength <= 15) {
                                addTextCell(formattedHsnCount2, table, 1, false, labelFont);
                            } else {
                                if (finalAmountLength >= 16 && finalAmountLength <= 20) {
                                    addPlainCell(formattedHsnCount2, table, 1, false, normalFont);
                                } else {
                                    addPlainCell(formattedHsnCount2, table, 1, false, tinyFont);
                                }
                            }
                        } else {
                            if (!isHasDiscountColumn) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                String totalHsnCount = String.valueOf(totalAmount);

                                String formattedHsnCount2 = AppUtils.containsDecimal(totalHsnCount)
                                        ? AppUtils.formatDecimalAmount(totalHsnCount)
                                        : AppUtils.formatIntegerAmount(totalHsnCount);

                                int finalAmountLength = formattedHsnCount2 != null ? formattedHsnCount2.length() : 0;

                                if (finalAmountLength <= 15) {
                                    addTextCell(formattedHsnCount2, table, 1, false, labelFont);
                                } else {
                                    if (finalAmountLength >= 16 && finalAmountLength <= 20) {
                                        addPlainCell(formattedHsnCount2, table, 1, false, normalFont);
                                    } else {
                                        addPlainCell(formattedHsnCount2, table, 1, false, tinyFont);
                                    }
                                }

                            } else if (isHasDiscountColumn) {
                                if (isHasRateColumn) {
                                    if (!compactLayout2) {
                                        addTextCell("", table, 1, true, labelFont);
                                        addTextCell("", table, 1, true, labelFont);
                                        addTextCell("", table, 1, false, labelFont);
                                        addTextCell("", table, 1, true, labelFont);
                                        addTextCell("", table, 0, false, labelFont);
                                        String Totalcountvalue2 = String.valueOf(totalAmount);

                                        if (AppUtils.containsDecimal(Totalcountvalue2))
                                            AppUtils.formatDecimalAmount(Totalcountvalue2);
                                        else
                                            AppUtils.formatIntegerAmount(Totalcountvalue2);

                                    } else if (compactLayout2) {
                                        if (hasDisableDiscValue) {
                                            addTextCell("", table, 1, true, labelFont);
                                            addTextCell("", table, 1, true, labelFont);
                                            addTextCell("", table, 1, false, labelFont);
                                            addTextCell("", table, 1, true, labelFont);
                                            addTextCell("", table, 1, false, labelFont);
                                            addTextCell("", table, 0, false, labelFont);
                                            addTextCell("", table, 0, false, labelFont);
                                            String totalHsnCount = String.valueOf(totalAmount);

                                            String formattedHsnCount2 = AppUtils.containsDecimal(totalHsnCount)
                                                    ? AppUtils.formatDecimalAmount(totalHsnCount)
                                                    : AppUtils.formatIntegerAmount(totalHsnCount);

                                            int finalAmountLength = formattedHsnCount2 != null ? formattedHsnCount2.length() : 0;

                                            if (finalAmountLength <= 15) {
                                                addTextCell(formattedHsnCount2, table, 1, false, labelFont);
                                            } else {
                                                if (finalAmountLength >= 16 && finalAmountLength <= 20) {
                                                    addPlainCell(formattedHsnCount2, table, 1, false, normalFont);
                                                } else {
                                                    addPlainCell(formattedHsnCount2, table, 1, false, tinyFont);
                                                }
                                            }
                                        } else {
                                            addTextCell("", table, 1, true, labelFont);
                                            addTextCell("", table, 1, true, labelFont);
                                            addTextCell("", table, 1, false, labelFont);
                                            addTextCell("", table, 1, true, labelFont);
                                            String Totalcountvalue2 = String.valueOf(totalAmount);

                                            if (AppUtils.containsDecimal(Totalcountvalue2))
                                                AppUtils.formatDecimalAmount(Totalcountvalue2);
                                            else
                                                AppUtils.formatIntegerAmount(Totalcountvalue2);
                                        }
                                    }

                                } else {
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    String totalHsnCount = String.valueOf(totalAmount);

                                    String formattedHsnCount2 = AppUtils.containsDecimal(totalHsnCount)
                                            ? AppUtils.formatDecimalAmount(totalHsnCount)
                                            : AppUtils.formatIntegerAmount(totalHsnCount);

                                    int finalAmountLength = formattedHsnCount2 != null ? formattedHsnCount2.length() : 0;

                                    if (finalAmountLength <= 15) {
                                        addTextCell(formattedHsnCount2, table, 1, false, labelFont);
                                    } else {
                                        if (finalAmountLength >= 16 && finalAmountLength <= 20) {
                                            addPlainCell(formattedHsnCount2, table, 1, false, normalFont);
                                        } else {
                                            addPlainCell(formattedHsnCount2, table, 1, false, tinyFont);
                                        }
                                    }
                                }

                            }
                        }

                    } else if (tax == "4") {

                        AppUtils.logDebug("type 4 is enable::");

                        AppUtils.logDebug("bind_tbl_rows1 type 4:: " + recordItem.getSubtitle());
                        // getSubtitle() must not be null for type "4" rows, because the log lines
                        // call length() on it and would throw.
                        AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + recordItem.getSubtitle().length());

                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            AppUtils.logDebug(tax + " NO DIS RATE ");

                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + recordItem.getSubtitle());
                            AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + recordItem.getSubtitle().length());

                            String buyback = recordItem.getCity();

                            AppUtils.logDebug("bind_tbl_rows1 type buyback description inside " + buyback);
                            addTextCell("", table, 1, true, labelFont);

                            if (amountType != null && amountType.equals("2")) {
                                addWrappedCell(" ", table, 1, true, smallBoldFont);

                            } else {
                                addWrappedCell(recordItem.getTitle(), table, 1, true, smallBoldFont);

                            }

                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);

                            addTextCell("", table, 0, false, labelFont);

                            // String.valueOf turns a null address into the text "null" before it
                            // is formatted.
                            String igst = String.valueOf(recordItem.getAddress());

                            AppUtils.logDebug("Get value igst and in amtcgstigst:: " + igst);

                            String fmtRateElsewhere = AppUtils.containsDecimal(igst)
                                    ? AppUtils.formatDecimalAmount(igst)
                                    : AppUtils.formatIntegerAmount(igst);

                            int finalAmount = fmtRateElsewhere != null ? fmtRateElsewhere.length() : 0;
                            // When amountType is "2", the blank amount cell still takes the cell
                            // kind chosen from the real amount's length, so the row is laid out
                            // the same way as when the value is shown.
                            if (amountType != null && amountType.equals("2")) {

                                if (finalAmount <= 15) {
                                    addTextCell(" ", table, 1, true, labelFont);

                                } else if (finalAmount >= 16 && finalAmount <= 20) {
                                    addPlainCell(" ", table, 1, false, boldFont3);
                                } else {
                                    addPlainCell(" ", table, 1, false, boldTinyFont);
                                }
                            } else {
                                if (finalAmount <= 15) {
                                    addTextCell(fmtRateElsewhere, table, 1, true, labelFont);

                                } else if (finalAmount >= 16 && finalAmount <= 20) {
                                    addPlainCell(fmtRateElsewhere, table, 1, false, boldFont3);
                                } else {
                                    addPlainCell(fmtRateElsewhere, table, 1, false, boldTinyFont);
                                }
                            }

                        } else if (!isHasDiscountColumn) {
                            AppUtils.logDebug(tax + " NO DIS");

                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + recordItem.getSubtitle());
                            addTextCell("", table, 1, true, labelFont);

                            if (amountType != null && amountType.equals("2")) {
                                addWrappedCell(" ", table, 1, true, smallBoldFont);

                            } else {
                                addWrappedCell(recordItem.getTitle(), table, 1, true, smallBoldFont);

                            }

                            addTextCell("", table, 1, false, labelFont);

                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 0, false, labelFont);

                            String fmtRateElsewhere = String.valueOf(recordItem.getAddress());

                            AppUtils.logDebug("Given Amount : " + fmtRateElsewhere);

                            String totalDescriptionValue = fmtRateElsewhere;
                            if (AppUtils.containsDecimal(totalDescriptionValue)) {
                                String total = AppUtils.formatDecimalAmount(fmtRateElsewhere);
                                fmtRateElsewhere = total;

                            } else {
                                String total = AppUtils.formatIntegerAmount(fmtRateElsewhere);
                                fmtRateElsewhere = total;

                            }

                            int finalAmount = fmtRateElsewhere != null ? fmtRateElsewhere.length() : 0;

                            AppUtils.logDebug(fmtRateElsewhere + "M RATE LENGTH1:: " + rateLength);
                            if (amountType != null && amountType.equals("2")) {

                                if (finalAmount <= 15) {
                                    addTextCell(" ", table, 1, true, labelFont);

                                } else if (finalAmount >= 16 && finalAmount <= 20) {
                                    addPlainCell(" ", table, 1, false, boldFont3);
                                } else {
                                    addPlainCell(" ", table, 1, false, boldTinyFont);
                                }
                            } else {
                                if (finalAmount <= 15) {
                                    addTextCell(fmtRateElsewhere, table, 1, true, labelFont);

                                } else if (finalAmount >= 16 && finalAmount <= 20) {
                                    addPlainCell(fmtRateElsewhere, table, 1, false, boldFont3);
                                } else {
                                    addPlainCell(fmtRateElsewhere, table, 1, false, boldTinyFont);
                                }
                            }

                        } else if (isHasDiscountColumn) {
                            if (isHasRateColumn) {
                                if (!compactLayout2) {
                                    addTextCell("", table, 1, true, labelFont);
                                    String description = recordItem.getTitle();

                                    if (description.contains(recordItem.getTitle())) {

                                        String discription = description.replace(recordItem.getTitle(), " ");

                                        addWrappedCell(discription, table, 1, true, smallBoldFont);
                                    }

                                    addTextCell("", table, 1, false, labelFont);

                                    addTextCell("", table, 1, true, labelFont);

                                    addTextCell("", table, 0, false, labelFont);

                                    String fmtDiscountCal = String.valueOf(recordItem.getAddress());
                                    if (AppUtils.containsDecimal(fmtDiscountCal)) {
                                        AppUtils.formatDecimalAmount(fmtDiscountCal);

                                    } else {
                                        AppUtils.formatIntegerAmount(fmtDiscountCal);

                                    }

                                } else if (compactLayout2) {
                                    if (hasDisableDiscValue) {
                                        AppUtils.logDebug("bind_tbl_rows1 type 4:: " + recordItem.getSubtitle());
                                        AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + recordItem.getSubtitle().length());

                                        AppUtils.logDebug("bind_tbl_rows1 type  lbb description :: " + recordItem.getCity());
                                        String LBB = recordItem.getCity();

                                        addTextCell("", table, 1, true, labelFont);

                                        if (amountType != null && amountType.equals("2")) {
                                            addWrappedCell(" ", table, 1, true, smallBoldFont);

                                        } else {
                                            addWrappedCell(recordItem.getTitle(), table, 1, true, smallBoldFont);

                                        }

                                        addTextCell("", table, 1, false, labelFont);

                                        addTextCell("", table, 1, true, labelFont);

                                        addTextCell("", table, 1, false, labelFont);

                                        addTextCell("", table, 0, false, labelFont);

                                        addTextCell("", table, 0, false, labelFont);

                                        String igst = String.valueOf(recordItem.getAddress());

                                        String fmtRateElsewhere = AppUtils.containsDecimal(igst)
                                                ? AppUtils.formatDecimalAmount(igst)
                                                : AppUtils.formatIntegerAmount(igst);

                                        int finalAmount = fmtRateElsewhere != null ? fmtRateElsewhere.length() : 0;

                                        if (amountType != null && amountType.equals("2")) {

                                            if (finalAmount <= 15) {
                                                addTextCell(" ", table, 1, true, labelFont);

                                            } else if (finalAmount >= 16 && finalAmount <= 20) {
                                                addPlainCell(" ", table, 1, false, boldFont3);
                                            } else {
                                                addPlainCell(" ", table, 1, false, boldTinyFont);
                                            }
                                        } else {
                                            if (finalAmount <= 15) {
                                                addTextCell(fmtRateElsewhere, table, 1, true, labelFont);

                                            } else if (finalAmount >= 16 && finalAmount <= 20) {
                                                addPlainCell(fmtRateElsewhere, table, 1, false, boldFont3);
                                            } else {
                                                addPlainCell(fmtRateElsewhere, table, 1, false, boldTinyFont);
                                            }
                                        }

                                    } else {
                                        addTextCell("", table, 1, true, labelFont);

                                        String description = recordItem.getTitle();

                                        if (description.contains(recordItem.getTitle())) {

                                            String discription = description.replace(recordItem.getTitle(), " ");

                                            addWrappedCell(discription, table, 1, true, smallBoldFont);
                                        }

                                        addTextCell("", table, 1, false, labelFont);

                                        addTextCell("", table, 1, true, labelFont);

                                        String fmtDiscountCal = String.valueOf(recordItem.getAddress());
                                        if (AppUtils.containsDecimal(fmtDiscountCal)) {
                                            AppUtils.formatDecimalAmount(fmtDiscountCal);

                                        } else {
                                            AppUtils.formatIntegerAmount(fmtDiscountCal);

                                        }

                                    }
                                }

                            } else {
                                AppUtils.logDebug(tax + " NO RATE");

                                AppUtils.logDebug("bind_tbl_rows1 type 4:: " + recordItem.getSubtitle());
                                AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + recordItem.getSubtitle().length());

                                String buyback = recordItem.getCity();

                                addTextCell("", table, 1, true, labelFont);
                                if (amountType != null && amountType.equals("2")) {
                                    addWrappedCell(" ", table, 1, true, smallBoldFont);

                                } else {
                                    addWrappedCell(recordItem.getTitle(), table, 1, true, smallBoldFont);

                                }
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);

                                addTextCell("", table, 0, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);

                                String igst = String.valueOf(recordItem.getAddress());

                                String fmtRateElsewhere = AppUtils.containsDecimal(igst)
                                        ? AppUtils.formatDecimalAmount(igst)
                                        : AppUtils.formatIntegerAmount(igst);

                                int finalAmount = fmtRateElsewhere != null ? fmtRateElsewhere.length() : 0;

                                if (amountType != null && amountType.equals("2")) {

                                    if (finalAmount <= 15) {
                                        addTextCell(" ", table, 1, true, labelFont);

                                    } else if (finalAmount >= 16 && finalAmount <= 20) {
                                        addPlainCell(" ", table, 1, false, boldFont3);
                                    } else {
                                        addPlainCell(" ", table, 1, false, boldTinyFont);
                                    }
                                } else {
                                    if (finalAmount <= 15) {
                                        addTextCell(fmtRateElsewhere, table, 1, true, labelFont);

                                    } else if (finalAmount >= 16 && finalAmount <= 20) {
                                        addPlainCell(fmtRateElsewhere, table, 1, false, boldFont3);
                                    } else {
                                        addPlainCell(fmtRateElsewhere, table, 1, false, boldTinyFont);
                                    }
                                }

                            }
                        }

                    } else if (tax == "5") {

                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);

                        } else {

                            if (isHasDiscountColumn && isHasRateColumn) {
                                if (!compactLayout2) {
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);

                                } else if (compactLayout2) {
                                    if (hasDisableDiscValue) {
                                        addTextCell(" ", table, 1, true, labelFont);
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

                                    }

                                }

                            } else {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);

                            }
                        }
                    } else if (tax == "6") {

                        AppUtils.logDebug("Current Desc : " + recordItem.getTitle() + " " + recordItem.getNotes());

                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(recordItem.getTitle(), table, 0, false, descriptionFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);

                        } else {
                            if (isHasDiscountColumn && isHasRateColumn) {
                                if (!compactLayout2) {
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(recordItem.getTitle(), table, 0, false, descriptionFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);

                                } else if (compactLayout2) {
                                    if (hasDisableDiscValue) {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(recordItem.getTitle(), table, 0, false, descriptionFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);

                                    } else {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(recordItem.getTitle(), table, 0, false, descriptionFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);

                                    }

                                }

                            } else {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(recordItem.getTitle(), table, 0, false, descriptionFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);

                            }
                        }
                    } else if (tax == "7") {

                        AppUtils.logDebug("Current Desc : " + recordItem.getTitle() + " description" + recordItem.getNotes());

                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell(recordItem.getTitle(), table, 1, false, descriptionFont);
                            addTextCell("", table, 1, false, labelFont);

                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);

                        } else {
                            if (isHasDiscountColumn && isHasRateColumn) {
                                if (!compactLayout2) {
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(recordItem.getTitle(), table, 1, false, descriptionFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);

                                } else if (compactLayout2) {
                                    if (hasDisableDiscValue) {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(recordItem.getTitle(), table, 1, false, descriptionFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);

                                    } else {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(recordItem.getTitle(), table, 1, false, descriptionFont);
                                        addTextCell(" ", table, 1, true, labelFont);

                                        addTextCell(" ", table, 1, true, labelFont);

                                    }

                                }

                            } else {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(recordItem.getTitle(), table, 1, false, descriptionFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            }
                        }
                    }

                    AppUtils.logDebug("Type " + tax);
                    k++;

                    // This runs only after the last item of a page, and only when another page
                    // follows. On the final page, the block at the end of the outer loop closes
                    // the document instead.
                    if (k == pageItems.size() && (pages.size() > 0) && (pages.size() > (j + 1))) {
                        final PdfPTable tableTimes = new PdfPTable(1);
                        tableTimes.setWidthPercentage(100.0f);
                        tableTimes.getDefaultCell().setPaddingTop(10f);
                        tableTimes.getDefaultCell().setPaddingRight(10f);
                        tableTimes.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                        // These are the iText Rectangle border bits LEFT (4), RIGHT (8) and TOP
                        // (1). The marker cell is open at the bottom.
                        tableTimes.getDefaultCell().setBorder(4 | 8 | 1);
                        // Continuation marker at the bottom of the page
                        PdfPCell signatureCell = new PdfPCell();
                        signatureCell.setFixedHeight(80);
                        signatureCell.addElement(new Phrase("Continued..."));
                        signatureCell.setPaddingTop(10f);
                        // The large left padding pushes "Continued..." toward the right edge of
                        // the page.
                        signatureCell.setPaddingLeft(420f);
                        signatureCell.setMinimumHeight(200.8f);

                        tableTimes.addCell(signatureCell);

                        signatureCell.addElement(tableTimes);

                        // The page's table is added to the document only once all of its rows are
                        // in, together with the marker table right after it.
                        document.add(table);
                        document.add(tableTimes);

                        final Paragraph disclaimer = new Paragraph("This is a computer Generated Invoice", labelFont);
                        disclaimer.setAlignment(Element.ALIGN_CENTER);
                        // Order matters here. The filled table and the continuation marker are
                        // added before newPage() so they close out the current page. The header
                        // table is then repeated at the top of the next page, before that page's
                        // rows are built.
                        document.newPage();

                        // headerTable2 must be built before any build that spans more than one
                        // page, since it is added to the document at every page break.
                        document.add(headerTable2);

                        // Each extra page adds one level of recursion, so a PDF of n pages nests n
                        // calls deep. Fields such as table, remainingRows and currentType are
                        // overwritten by the nested call. Code in this frame that runs after it
                        // returns sees the values the deeper pages left behind.
                        buildPage2(j + 1);
                    }

                }

                // Only the final page gets filler rows, the table flush, buildPdf() and close().
                if (j + 1 == pages.size()) {

                    // Filler rows pad the last page, capped at 11. The budget is bodyFontSize
                    // minus the sum of the item quantities on this page. With bodyFontSize 11 and
                    // quantities summing to 4, this gives 7 filler rows. A sum of 0 gives 11, and
                    // a sum above 11 gives a negative count, so the loop below adds no rows.
                    int remaining = bodyFontSize - quantityTotal >= 11 ? 11 : bodyFontSize - quantityTotal;

                    // Each filler row uses the same per-layout cell count as the item rows: 7 when
                    // exactly one of discount or rate is on, 5, 8 or 4 when both are on (depending
                    // on compactLayout2 and hasDisableDiscValue), and 6 when neither is on.
                    for (int n = 0; n < remaining; n++) {
                        if (isHasDiscountColumn || isHasRateColumn) {
                            if (!isHasDiscountColumn || !isHasRateColumn) {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            } else if (!compactLayout2) {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);

                            } else if (compactLayout2) {
                                if (hasDisableDiscValue) {

                                    addTextCell(" ", table, 1, true, labelFont);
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
                                }

                            }
                        } else {
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                        }
                    }

                    AppUtils.logDebug("Page Closed");

                    table.getDefaultCell().setFixedHeight(firstPageRows);
                    document.add(table);

                    buildPdf();

                    // Nothing can be added to an iText Document after close(), so this has to stay
                    // the last step of the build.
                    document.close();

                }

            }

        }
    }
}
