package valdelix.invoice;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import static valdelix.AppUtils.containsDecimal;
import static valdelix.AppUtils.formatDecimalAmount;
import static valdelix.AppUtils.formatIntegerAmount;
import static valdelix.AppUtils.logDebug;

/**
 * Bottom sheet that holds the state for building the invoice PDF. The layout flags are static, so
 * every instance shares them, and a value set for one invoice stays in force for the next build
 * until it is reassigned. hasSameUom starts true and the other static flags start false.
 */
public class InvoicePdfSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    public static boolean isHasDiscountColumn, isHasRateColumn;
    public static boolean hasSameUom = true;
    public static boolean compactLayout2 = false, hasDisableDiscValue = false, exportMode = false;
    BigDecimal totalAmount;
    int summaryCount;
    int rowCount;
    PdfPTable signatureTable;
    PdfPTable taxSummaryTable;
    PdfPTable summaryTable;
    BigDecimal cgstTotal;
    BigDecimal totalTaxAmount;
    BigDecimal taxAmountTwoSlabs;
    BigDecimal taxAmountOneSlab;
    int pageIndex;
    BigDecimal taxAmountNoSlab;
    Document document;
    PdfPTable remarkTable;
    PdfPCell defaultCell;
    PdfPCell remarkCell;
    PdfPTable itemsTable;
    Font labelFont;
    Font hintFont, smallFont, mediumFont2;
    String companyName = null;
    File logoFile = null, logoFile2 = null, outputFile = null;
    String narration = null;
    public String currencySymbol2 = null;
    public String currencyLabel = null;
    public String documentType = null;
    public String viewMode = null;
    public String extraInfo = null;
    int maxRowCount = 18;
    private String currencySymbol = null;
    double totalQuantity;
    String headerText;
    int centralStateTaxCount;
    int icsgstCount;
    String logoPath;
    String amountType;
    String signaturePath;
    boolean compactLayout;

    /**
     * buildPdf reads this sheet's fields directly, not copies of them. Totals, counts, paths and
     * flags must be set before it runs and left unchanged until it returns.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {
        boolean aborted = false;
        Font timesFont = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.UNDERLINE);

        /**
         * Appends the closing part of the invoice to document, which must already be open. It adds
         * the totals row first. It then adds either the plain footer or the export footer, which
         * spells amounts in words. The remark, the declaration and the seal-and-signature row come
         * last. The three size fonts are rebuilt on every call. labelFont is read but never set
         * here.
         */
        private void buildPdf() throws DocumentException {
            hintFont = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
            mediumFont2 = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);
            smallFont = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);

            // view_bill and the other modes build identical rows for the three simpler flag
            // combinations. They differ only when both the discount and rate columns are present.
            if (viewMode != null && viewMode.equals("view_bill")) {
                PdfPTable invoiceTotalsTable;
                if (!isHasDiscountColumn && !isHasRateColumn) {
                    // iText writes only complete rows, so the cells added below must number
                    // exactly five. One cell more or fewer leaves the gross total on an unfinished
                    // row, and that row is not printed.
                    invoiceTotalsTable = new PdfPTable(5);
                    invoiceTotalsTable.setWidthPercentage(100.0f);
                    // addCell copies the default cell's settings at the moment of each call, so
                    // padding and alignment must be set before the first cell is added. The shared
                    // defaultCell field now points at this table's default cell. It is repointed
                    // every time another table is built further down.
                    defaultCell = invoiceTotalsTable.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                    try {
                        // Widths are relative, and the array length must equal the column count.
                        // On a mismatch iText throws, the error is only printed, and the table
                        // keeps equal column widths.
                        invoiceTotalsTable.setWidths(new int[]{1770, 510, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                    invoiceTotalsTable.addCell(emptyCellPhrase);
                    invoiceTotalsTable.addCell("");
                    if (hasSameUom) {
                        // The double is converted with Double.toString, so 1250.0 becomes "1250.0"
                        // and values of ten million or more take forms like "1.0E7". The text
                        // always contains at least the joining space.
                        String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                        int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                        Phrase totalQuantityCell;
                        // The font shrinks as the text grows. Up to 10 characters use the 9 pt
                        // font, 11 to 15 the 7 pt font, and anything longer 5 pt. For example,
                        // 1250.0 with the symbol "Kg" gives "1250.0 Kg", which is 9 characters and
                        // prints at 9 pt.
                        if (mFontCount <= 10) {
                            totalQuantityCell = new Phrase(totalQtyText, hintFont);
                        } else if (mFontCount >= 11 && mFontCount <= 15) {
                            totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                        } else {
                            totalQuantityCell = new Phrase(totalQtyText, smallFont);
                        }
                        invoiceTotalsTable.addCell(totalQuantityCell);
                    } else {
                        invoiceTotalsTable.addCell(new Phrase("", hintFont));
                    }
                    invoiceTotalsTable.addCell("");
                    invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String finalGrossTotal;
                    // amountType "2" selects totalAmount. Any other value, including null, selects
                    // cgstTotal.
                    if (amountType != null && amountType.equals("2")) {
                        finalGrossTotal = String.valueOf(totalAmount);
                    } else {
                        finalGrossTotal = String.valueOf(cgstTotal);
                    }

                    if (containsDecimal(finalGrossTotal)) {
                        finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                    } else {
                        finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                    }

                    // The gross total allows longer text than the quantity before shrinking. Up to
                    // 15 characters use 9 pt, 16 to 25 use 7 pt, and beyond that 5 pt. For
                    // example, a 12-character formatted amount stays at 9 pt.
                    int textCount = finalGrossTotal != null ? finalGrossTotal.length() : 0;
                    Phrase grossTotalCell;
                    if (textCount <= 15) {
                        grossTotalCell = new Phrase(finalGrossTotal, hintFont);
                    } else if (textCount >= 16 && textCount <= 25) {
                        grossTotalCell = new Phrase(finalGrossTotal, mediumFont2);
                    } else {
                        grossTotalCell = new Phrase(finalGrossTotal, smallFont);
                    }
                    invoiceTotalsTable.addCell(grossTotalCell);
                } else if (!isHasDiscountColumn) {
                    // Six columns when only the rate column is present. Compared with the
                    // five-column row, one more empty cell comes before the gross total, and that
                    // cell count must stay at six.
                    invoiceTotalsTable = new PdfPTable(6);
                    invoiceTotalsTable.setWidthPercentage(100.0f);
                    defaultCell = invoiceTotalsTable.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                    try {
                        invoiceTotalsTable.setWidths(new int[]{2080, 510, 500, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                    invoiceTotalsTable.addCell(emptyCellPhrase);
                    invoiceTotalsTable.addCell("");

                    if (hasSameUom) {
                        String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                        int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                        Phrase totalQuantityCell;
                        if (mFontCount <= 10) {
                            totalQuantityCell = new Phrase(totalQtyText, hintFont);
                        } else if (mFontCount >= 11 && mFontCount <= 15) {
                            totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                        } else {
                            totalQuantityCell = new Phrase(totalQtyText, smallFont);
                        }
                        invoiceTotalsTable.addCell(totalQuantityCell);
                    } else {
                        Phrase uomOverrideCell = new Phrase("", hintFont);
                        invoiceTotalsTable.addCell(uomOverrideCell);
                    }
                    invoiceTotalsTable.addCell("");
                    invoiceTotalsTable.addCell("");
                    invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String finalGrossTotal;
                    if (amountType != null && amountType.equals("2")) {
                        finalGrossTotal = String.valueOf(totalAmount);
                    } else {
                        finalGrossTotal = String.valueOf(cgstTotal);
                    }

                    if (containsDecimal(finalGrossTotal)) {
                        finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                    } else {
                        finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                    }

                    int textCount = finalGrossTotal != null ? finalGrossTotal.length() : 0;
                    Phrase grossTotalCell;
                    if (textCount <= 15) {
                        grossTotalCell = new Phrase(finalGrossTotal, hintFont);
                    } else if (textCount >= 16 && textCount <= 25) {
                        grossTotalCell = new Phrase(finalGrossTotal, mediumFont2);
                    } else {
                        grossTotalCell = new Phrase(finalGrossTotal, smallFont);
                    }
                    invoiceTotalsTable.addCell(grossTotalCell);
                } else {
                    if (!isHasRateColumn) {
                        // Discount without rate also gives six cells. The cell before the gross
                        // total is an empty phrase in hintFont rather than a plain empty string.
                        invoiceTotalsTable = new PdfPTable(6);
                        invoiceTotalsTable.setWidthPercentage(100.0f);
                        defaultCell = invoiceTotalsTable.getDefaultCell();
                        defaultCell.setPaddingRight(5);
                        defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                        try {
                            invoiceTotalsTable.setWidths(new int[]{2130, 510, 500, 350, 450, 690});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }

                        Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                        invoiceTotalsTable.addCell(emptyCellPhrase);
                        invoiceTotalsTable.addCell("");

                        if (hasSameUom) {
                            String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                            int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                            Phrase totalQuantityCell;
                            if (mFontCount <= 10) {
                                totalQuantityCell = new Phrase(totalQtyText, hintFont);
                            } else if (mFontCount >= 11 && mFontCount <= 15) {
                                totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                            } else {
                                totalQuantityCell = new Phrase(totalQtyText, smallFont);
                            }
                            invoiceTotalsTable.addCell(totalQuantityCell);
                        } else {
                            Phrase uomOverrideCell = new Phrase("", hintFont);
                            invoiceTotalsTable.addCell(uomOverrideCell);
                        }
                        invoiceTotalsTable.addCell("");
                        invoiceTotalsTable.addCell(new Phrase("", hintFont));
                        invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                        String finalGrossTotal;
                        if (amountType != null && amountType.equals("2")) {
                            finalGrossTotal = String.valueOf(totalAmount);
                        } else {
                            finalGrossTotal = String.valueOf(cgstTotal);
                        }

                        if (containsDecimal(finalGrossTotal)) {
                            finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                        } else {
                            finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                        }

                        int textCount = finalGrossTotal != null ? finalGrossTotal.length() : 0;
                        Phrase grossTotalCell;
                        if (textCount <= 15) {
                            grossTotalCell = new Phrase(finalGrossTotal, hintFont);
                        } else if (textCount >= 16 && textCount <= 25) {
                            grossTotalCell = new Phrase(finalGrossTotal, mediumFont2);
                        } else {
                            grossTotalCell = new Phrase(finalGrossTotal, smallFont);
                        }
                        invoiceTotalsTable.addCell(grossTotalCell);
                    } else {
                        // In view_bill, having both the discount and rate columns always gives the
                        // seven-column row. Outside view_bill, the same flags branch further on
                        // compactLayout2 and hasDisableDiscValue.
                        invoiceTotalsTable = new PdfPTable(7);
                        invoiceTotalsTable.setWidthPercentage(100.0f);
                        defaultCell = invoiceTotalsTable.getDefaultCell();
                        defaultCell.setPaddingRight(5);
                        defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                        try {
                            invoiceTotalsTable.setWidths(new int[]{1630, 500, 510, 500, 350, 450, 690});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }

                        Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                        invoiceTotalsTable.addCell(emptyCellPhrase);
                        invoiceTotalsTable.addCell("");

                        if (hasSameUom) {
                            String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                            int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                            Phrase totalQuantityCell;
                            if (mFontCount <= 10) {
                                totalQuantityCell = new Phrase(totalQtyText, hintFont);
                            } else if (mFontCount >= 11 && mFontCount <= 15) {
                                totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                            } else {
                                totalQuantityCell = new Phrase(totalQtyText, smallFont);
                            }
                            invoiceTotalsTable.addCell(totalQuantityCell);
                        } else {
                            Phrase uomOverrideCell = new Phrase("", hintFont);
                            invoiceTotalsTable.addCell(uomOverrideCell);
                        }
                        invoiceTotalsTable.addCell("");
                        invoiceTotalsTable.addCell("");
                        invoiceTotalsTable.addCell(new Phrase("", hintFont));

                        invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                        String finalGrossTotal;
                        if (amountType != null && amountType.equals("2")) {
                            finalGrossTotal = String.valueOf(totalAmount);
                        } else {
                            finalGrossTotal = String.valueOf(cgstTotal);
                        }

                        if (containsDecimal(finalGrossTotal)) {
                            finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                        } else {
                            finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                        }

                        int textCount = finalGrossTotal != null ? finalGrossTotal.length() : 0;
                        Phrase grossTotalCell;
                        if (textCount <= 15) {
                            grossTotalCell = new Phrase(finalGrossTotal, hintFont);
                        } else if (textCount >= 16 && textCount <= 25) {
                            grossTotalCell = new Phrase(finalGrossTotal, mediumFont2);
                        } else {
                            grossTotalCell = new Phrase(finalGrossTotal, smallFont);
                        }
                        invoiceTotalsTable.addCell(grossTotalCell);
                    }
                }
                document.add(invoiceTotalsTable);


            } else {
                PdfPTable invoiceTotalsTable;
                if (!isHasDiscountColumn && !isHasRateColumn) {
                    invoiceTotalsTable = new PdfPTable(5);
                    invoiceTotalsTable.setWidthPercentage(100.0f);
                    defaultCell = invoiceTotalsTable.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                    try {
                        invoiceTotalsTable.setWidths(new int[]{1770, 510, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                    invoiceTotalsTable.addCell(emptyCellPhrase);
                    invoiceTotalsTable.addCell("");
                    if (hasSameUom) {
                        String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                        int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                        Phrase totalQuantityCell;
                        if (mFontCount <= 10) {
                            totalQuantityCell = new Phrase(totalQtyText, hintFont);
                        } else if (mFontCount >= 11 && mFontCount <= 15) {
                            totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                        } else {
                            totalQuantityCell = new Phrase(totalQtyText, smallFont);
                        }
                        invoiceTotalsTable.addCell(totalQuantityCell);
                    } else {
                        invoiceTotalsTable.addCell(new Phrase("", hintFont));
                    }
                    invoiceTotalsTable.addCell("");
                    invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String finalGrossTotal;
                    if (amountType != null && amountType.equals("2")) {
                        finalGrossTotal = String.valueOf(totalAmount);
                    } else {
                        finalGrossTotal = String.valueOf(cgstTotal);
                    }

                    if (containsDecimal(finalGrossTotal)) {
                        finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                    } else {
                        finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                    }

                    int textCount = finalGrossTotal != null ? finalGrossTotal.length() : 0;
                    Phrase grossTotalCell;
                    if (textCount <= 15) {
                        grossTotalCell = new Phrase(finalGrossTotal, hintFont);
                    } else if (textCount >= 16 && textCount <= 25) {
                        grossTotalCell = new Phrase(finalGrossTotal, mediumFont2);
                    } else {
                        grossTotalCell = new Phrase(finalGrossTotal, smallFont);
                    }
                    invoiceTotalsTable.addCell(grossTotalCell);
                } else if (!isHasDiscountColumn) {
                    invoiceTotalsTable = new PdfPTable(6);
                    invoiceTotalsTable.setWidthPercentage(100.0f);
                    defaultCell = invoiceTotalsTable.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                    try {
                        invoiceTotalsTable.setWidths(new int[]{2080, 510, 500, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                    invoiceTotalsTable.addCell(emptyCellPhrase);
                    invoiceTotalsTable.addCell("");

                    if (hasSameUom) {
                        String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                        int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                        Phrase totalQuantityCell;
                        if (mFontCount <= 10) {
                            totalQuantityCell = new Phrase(totalQtyText, hintFont);
                        } else if (mFontCount >= 11 && mFontCount <= 15) {
                            totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                        } else {
                            totalQuantityCell = new Phrase(totalQtyText, smallFont);
                        }
                        invoiceTotalsTable.addCell(totalQuantityCell);
                    } else {
                        invoiceTotalsTable.addCell(new Phrase("", hintFont));
                    }
                    invoiceTotalsTable.addCell("");
                    invoiceTotalsTable.addCell("");
                    invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String finalGrossTotal;
                    if (amountType != null && amountType.equals("2")) {
                        finalGrossTotal = String.valueOf(totalAmount);
                    } else {
                        finalGrossTotal = String.valueOf(cgstTotal);
                    }
                    logDebug("amount in dot operatot is ::" + finalGrossTotal);
                    logDebug("amount in dot sumOfAmount is ::" + totalAmount + " mtotgst_amt value is ::" + cgstTotal);
                    // This layout guards the formatter. If formatting throws, finalGrossTotal
                    // keeps the unformatted String.valueOf text, which is then sized by its length
                    // like any other value.
                    try {
                        if (containsDecimal(finalGrossTotal)) {
                            finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                        } else {
                            finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        logDebug("Error in dot operator ::" + e.getMessage());
                    }

                    int textCount = finalGrossTotal != null ? finalGrossTotal.length() : 0;
                    Phrase grossTotalCell;
                    if (textCount <= 15) {
                        grossTotalCell = new Phrase(finalGrossTotal, hintFont);
                    } else if (textCount >= 16 && textCount <= 25) {
                        grossTotalCell = new Phrase(finalGrossTotal, mediumFont2);
                    } else {
                        grossTotalCell = new Phrase(finalGrossTotal, smallFont);
                    }
                    invoiceTotalsTable.addCell(grossTotalCell);
                } else {
                    if (isHasRateColumn) {
                        if (!compactLayout2) {

                            // With both discount and rate columns outside view_bill, two flags
                            // pick one of three shapes. compactLayout2 off gives four columns
                            // without the gross total. compactLayout2 on with hasDisableDiscValue
                            // gives seven columns with it. compactLayout2 on without
                            // hasDisableDiscValue gives three columns without it.
                            invoiceTotalsTable = new PdfPTable(4);
                            invoiceTotalsTable.setWidthPercentage(100.0f);
                            defaultCell = invoiceTotalsTable.getDefaultCell();
                            defaultCell.setPaddingRight(5);
                            defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                            try {
                                // 850 equals 500 plus 350 and 1140 equals 450 plus 690. The
                                // four-column row therefore sums to 4630 like the six- and
                                // seven-column layouts, and its column edges fall where theirs do.
                                // The first column gets 2130 of 4630, about 46 percent of the
                                // width.
                                invoiceTotalsTable.setWidths(new int[]{2130, 510, 850, 1140});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                            Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                            invoiceTotalsTable.addCell(emptyCellPhrase);
                            invoiceTotalsTable.addCell("");

                            if (hasSameUom) {
                                String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                                int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                                Phrase totalQuantityCell;
                                if (mFontCount <= 10) {
                                    totalQuantityCell = new Phrase(totalQtyText, hintFont);
                                } else if (mFontCount >= 11 && mFontCount <= 15) {
                                    totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                                } else {
                                    totalQuantityCell = new Phrase(totalQtyText, smallFont);
                                }
                                invoiceTotalsTable.addCell(totalQuantityCell);
                            } else {
                                Phrase uomOverrideCell = new Phrase("", hintFont);
                                invoiceTotalsTable.addCell(uomOverrideCell);
                            }
                            invoiceTotalsTable.addCell(new Phrase("", hintFont));
                            invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                            String finalGrossTotal;
                            if (amountType != null && amountType.equals("2")) {
                                finalGrossTotal = String.valueOf(totalAmount);
                            } else {
                                finalGrossTotal = String.valueOf(cgstTotal);
                            }

                            // the formatted total is computed but not shown in this layout
                            if (containsDecimal(finalGrossTotal)) {
                                finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                            } else {
                                finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                            }
                        } else {
                            if (hasDisableDiscValue) {
                                // Same shape, widths and cell order as the seven-column view_bill
                                // row, so both modes print an identical totals line in this case.
                                invoiceTotalsTable = new PdfPTable(7);
                                invoiceTotalsTable.setWidthPercentage(100.0f);
                                defaultCell = invoiceTotalsTable.getDefaultCell();
                                defaultCell.setPaddingRight(5);
                                defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                                try {
                                    invoiceTotalsTable.setWidths(new int[]{1630, 500, 510, 500, 350, 450, 690});
                                } catch (DocumentException e) {
                                    e.printStackTrace();
                                }

                                Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                                invoiceTotalsTable.addCell(emptyCellPhrase);
                                invoiceTotalsTable.addCell("");

                                if (hasSameUom) {
                                    String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                                    int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                                    Phrase totalQuantityCell;
                                    if (mFontCount <= 10) {
                                        totalQuantityCell = new Phrase(totalQtyText, hintFont);
                                    } else if (mFontCount >= 11 && mFontCount <= 15) {
                                        totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                                    } else {
                                        totalQuantityCell = new Phrase(totalQtyText, smallFont);
                                    }
                                    invoiceTotalsTable.addCell(totalQuantityCell);
                                } else {
                                    Phrase uomOverrideCell = new Phrase("", hintFont);
                                    invoiceTotalsTable.addCell(uomOverrideCell);
                                }
                                invoiceTotalsTable.addCell("");
                                invoiceTotalsTable.addCell("");
                                invoiceTotalsTable.addCell(new Phrase("", hintFont));

                                invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);

                                String finalGrossTotal;
                                if (amountType != null && amountType.equals("2")) {
                                    finalGrossTotal = String.valueOf(totalAmount);
                                } else {
                                    finalGrossTotal = String.valueOf(cgstTotal);
                                }

                                if (containsDecimal(finalGrossTotal)) {
                                    finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                                } else {
                                    finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                                }

                                int textCount = finalGrossTotal != null ? finalGrossTotal.length() : 0;
                                Phrase grossTotalCell;
                                if (textCount <= 15) {
                                    grossTotalCell = new Phrase(finalGrossTotal, hintFont);
                                } else if (textCount >= 16 && textCount <= 25) {
                                    grossTotalCell = new Phrase(finalGrossTotal, mediumFont2);
                                } else {
                                    grossTotalCell = new Phrase(finalGrossTotal, smallFont);
                                }
                                invoiceTotalsTable.addCell(grossTotalCell);
                            } else {
                                // Three columns. Only the label, an empty cell and the quantity
                                // are added, matching the column count.
                                invoiceTotalsTable = new PdfPTable(3);
                                invoiceTotalsTable.setWidthPercentage(100.0f);
                                defaultCell = invoiceTotalsTable.getDefaultCell();
                                defaultCell.setPaddingRight(5);
                                defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                                try {
                                    // 1990 is 500 plus 350 plus 450 plus 690. That merges the four
                                    // right-hand columns of the six-column layout into one, and
                                    // the row still sums to 4630.
                                    invoiceTotalsTable.setWidths(new int[]{2130, 510, 1990});
                                } catch (DocumentException e) {
                                    e.printStackTrace();
                                }

                                Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                                invoiceTotalsTable.addCell(emptyCellPhrase);
                                invoiceTotalsTable.addCell("");

                                if (hasSameUom) {
                                    String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                                    int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                                    Phrase totalQuantityCell;
                                    if (mFontCount <= 10) {
                                        totalQuantityCell = new Phrase(totalQtyText, hintFont);
                                    } else if (mFontCount >= 11 && mFontCount <= 15) {
                                        totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                                    } else {
                                        totalQuantityCell = new Phrase(totalQtyText, smallFont);
                                    }
                                    invoiceTotalsTable.addCell(totalQuantityCell);
                                } else {
                                    Phrase uomOverrideCell = new Phrase("", hintFont);
                                    invoiceTotalsTable.addCell(uomOverrideCell);
                                }
                                invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                                String finalGrossTotal;
                                if (amountType != null && amountType.equals("2")) {
                                    finalGrossTotal = String.valueOf(totalAmount);
                                } else {
                                    finalGrossTotal = String.valueOf(cgstTotal);
                                }

                                // the formatted total is computed but not shown in this layout
                                if (containsDecimal(finalGrossTotal)) {
                                    finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                                } else {
                                    finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                                }
                            }

                        }

                    } else {
                        // Discount without rate gives the same six columns and widths as in
                        // view_bill.
                        invoiceTotalsTable = new PdfPTable(6);
                        invoiceTotalsTable.setWidthPercentage(100.0f);
                        defaultCell = invoiceTotalsTable.getDefaultCell();
                        defaultCell.setPaddingRight(5);
                        defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                        try {
                            invoiceTotalsTable.setWidths(new int[]{2130, 510, 500, 350, 450, 690});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }

                        Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                        invoiceTotalsTable.addCell(emptyCellPhrase);
                        invoiceTotalsTable.addCell("");

                        if (hasSameUom) {
                            String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                            int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                            Phrase totalQuantityCell;
                            if (mFontCount <= 10) {
                                totalQuantityCell = new Phrase(totalQtyText, hintFont);
                            } else if (mFontCount >= 11 && mFontCount <= 15) {
                                totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                            } else {
                                totalQuantityCell = new Phrase(totalQtyText, smallFont);
                            }
                            invoiceTotalsTable.addCell(totalQuantityCell);
                        } else {
                            Phrase uomOverrideCell = new Phrase("", hintFont);
                            invoiceTotalsTable.addCell(uomOverrideCell);
                        }
                        invoiceTotalsTable.addCell("");
                        invoiceTotalsTable.addCell(new Phrase("", hintFont));
                        invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);

                        String finalGrossTotal;
                        if (amountType != null && amountType.equals("2")) {
                            finalGrossTotal = String.valueOf(totalAmount);
                        } else {
                            finalGrossTotal = String.valueOf(cgstTotal);
                        }

                        if (containsDecimal(finalGrossTotal)) {
                            finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                        } else {
                            finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                        }

                        int textCount = finalGrossTotal != null ? finalGrossTotal.length() : 0;
                        Phrase grossTotalCell;
                        if (textCount <= 15) {
                            grossTotalCell = new Phrase(finalGrossTotal, hintFont);
                        } else if (textCount >= 16 && textCount <= 25) {
                            grossTotalCell = new Phrase(finalGrossTotal, mediumFont2);
                        } else {
                            grossTotalCell = new Phrase(finalGrossTotal, smallFont);
                        }
                        invoiceTotalsTable.addCell(grossTotalCell);
                    }
                }
                document.add(invoiceTotalsTable);

            }

            // With exportMode off, the amount row holds only spacing and no amount in words. With
            // it on, the amount is spelled out, and the tax summary block is added unless
            // amountType is "2".
            if (!exportMode) {

                PdfPTable mTotalAmountTable = new PdfPTable(1);
                mTotalAmountTable.setWidthPercentage(100f);
                defaultCell = mTotalAmountTable.getDefaultCell();

                defaultCell.setPaddingTop(0f);
                defaultCell.setPaddingBottom(2f);

                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_LEFT);
                // Only left and right borders are drawn. This table and the full-width tables that
                // follow therefore read as one framed column with no rules between them.
                defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                // The minimum height of 32 pt keeps the amount row the same height even when it
                // holds only spaces.
                mTotalAmountTable.getDefaultCell().setMinimumHeight(32f);

                // The VerticalPositionMark chunk splits the line. Text added before it stays at
                // the left, and text after it is pushed to the right margin.
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase mPhrase = new Phrase();

                Font mFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
                Font mFontBold = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD, BaseColor.BLACK);
                mPhrase.add(new Paragraph(" ", mFont));
                mPhrase.add(glue);
                mPhrase.add(new Paragraph(" \n", mFont));


                String stringAmount = String.valueOf(cgstTotal);
                String decimalValue = "0";
                if (containsDecimal(stringAmount)) {
                    // The amount is split on a literal dot, escaped because split takes a regex.
                    // Reading adding[1] relies on containsDecimal being true only when at least
                    // one digit follows the dot.
                    String[] adding = stringAmount.split("\\.");
                    stringAmount = adding[0];
                    // At most two fraction digits are kept, and the rest are dropped without
                    // rounding. 1234.567 gives "1234" and "56". 1234.5 gives "1234" and "5".
                    if (adding[1].length() > 1) {
                        decimalValue = adding[1].substring(0, 2);

                    } else {
                        decimalValue = adding[1].substring(0, 1);

                    }
                }

                try {
                    // In this footer the fraction only chooses the filler: three spaces when it is
                    // not "0" or "00", two spaces otherwise.
                    if (!(String.valueOf(decimalValue).equals("0")) && !(String.valueOf(decimalValue).equals("00"))) {
                        mPhrase.add(new Paragraph("   ", mFontBold));
                        logDebug("?? currency value is :: " + currencySymbol2 + "currency in words:: " + currencyLabel);
                    } else {
                        mPhrase.add(new Paragraph("  ", mFontBold));
                    }
                } catch (Exception e) {
                    mPhrase.add(new Phrase(" ", mFontBold));
                }
                mPhrase.add(" \n");
                mTotalAmountTable.addCell(mPhrase);
                document.add(mTotalAmountTable);


                //add loop to create empty cell region
                summaryTable = new PdfPTable(1);
                summaryTable.setWidthPercentage(100f);
                summaryTable.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                logDebug("summ values is ::" + summaryCount);
                // 13 blank rows are added, or 11 when a non-empty narration adds its remark box
                // below them.
                int total_count_data = 13;

                // fewer blank rows when a remark follows
                if (narration != null && !narration.equals("")) {
                    if (narration.length() > 0) {
                        total_count_data = 11;
                    }
                }

                for (int sm = 0; sm < total_count_data; sm++) {
                    addStyledCell(" ", summaryTable, 0, false, 0, labelFont);
                }
                document.add(summaryTable);

                if (narration != null && !narration.equals("")) {
                    logDebug("The count of the letter in narration letter:: " + narration.length());
                    remarkTable = new PdfPTable(1);
                    remarkTable.setWidthPercentage(100f);
                    defaultCell = remarkTable.getDefaultCell();

                    remarkTable.getDefaultCell().setPaddingLeft(10);
                    // setPadding(5f) sets every side, so the left padding of 10 set just above
                    // ends up as 5.
                    remarkTable.getDefaultCell().setPadding(5f);
                    defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);

                    // Set the table columns widths
                    remarkTable.setWidths(new int[]{100});
                    remarkCell = new PdfPCell();
                    remarkCell.setPaddingTop(-2f);
                    remarkCell.setMinimumHeight(40f);
                    // The fixed height of 45 pt takes over from the 40 pt minimum, so the box does
                    // not grow with the remark. The font steps below trade size for length inside
                    // this fixed box.
                    remarkCell.setFixedHeight(45f);
                    // setPadding sets all four sides and overrides the setPaddingTop above. Only
                    // the sides set after it change again, so the cell ends with top -2, right -2,
                    // bottom 1 and left 10.
                    remarkCell.setPadding(-2f);
                    remarkCell.setPaddingBottom(1f);
                    remarkCell.setLeading(-1f, -0.8f);
                    remarkCell.setPaddingLeft(10f);
                    remarkCell.setBorderWidthTop(-1f);
                    remarkCell.setBorderWidthBottom(-1f);

                    int letterCount = 0;
                    if (narration != null && !narration.equals("")) {
                        letterCount = narration.length();
                    }

                    // A remark of 1 to 120 characters prints at 8 pt, 121 to 221 at 7 pt, and 222
                    // to 322 at 6 pt. Above 322 the cell gets an empty phrase, with no "Remark: "
                    // label at all. For example, a 200-character remark prints at 7 pt.
                    if (letterCount != 0 && letterCount <= 120) {
                        remarkCell.addElement(new Phrase("Remark: ", mFontBold));
                        remarkCell.addElement(new Phrase(
                                narration, new Font(Font.FontFamily.HELVETICA, 8,
                                Font.NORMAL)));
                    } else if (letterCount >= 121 && letterCount <= 221) {
                        remarkCell.addElement(new Phrase("Remark: ", mFontBold));
                        remarkCell.addElement(new Phrase(
                                narration, new Font(Font.FontFamily.HELVETICA, 7,
                                Font.NORMAL)));
                    } else if (letterCount >= 222 && letterCount <= 322) {
                        remarkCell.addElement(new Phrase("Remark: ", mFontBold));
                        remarkCell.addElement(new Phrase(
                                narration, new Font(Font.FontFamily.HELVETICA, 6,
                                Font.NORMAL)));
                    } else {
                        remarkCell.addElement(new Phrase(""));
                    }

                    remarkTable.addCell(remarkCell);
                    document.add(remarkTable);

                }

                addDeclarationBlock(compactLayout ? 2 : 1);

                final PdfPTable table = new PdfPTable(2);
                table.setWidthPercentage(100);
                defaultCell = table.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_RIGHT);
                try {
                    table.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                final PdfPTable seal_Signature_table = new PdfPTable(1);
                seal_Signature_table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                seal_Signature_table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                seal_Signature_table.addCell(new Paragraph("Customer's Seal and Signature:", labelFont));

                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(10);

                signatureTable.getDefaultCell().setPaddingBottom(5f);

                // viewMode and documentType are dereferenced directly here, unlike the
                // null-checked tests earlier, so both must be non-null on this path.
                if (viewMode.equals("SalesOrder") && documentType.equals("Closing Stock Entry")) {
                    signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                } else {
                    signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                }


                if (signaturePath != null && !signaturePath.equals("")) {
                    final PdfPTable imageTable = new PdfPTable(2);
                    // The blank left cell takes 75 percent of the width, which places the
                    // signature image in the right quarter under the company name.
                    imageTable.setWidths(new int[]{75, 25});
                    imageTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    imageTable.getDefaultCell().setPaddingBottom(-3f);
                    imageTable.getDefaultCell().setPaddingTop(-3f);
                    Paragraph paragraph = new Paragraph();
                    paragraph.add(new Phrase(" "));
                    imageTable.addCell(paragraph);
                    try {
                        outputFile = new File(signaturePath);
                        Image MImagview = Image.getInstance(String.valueOf(outputFile));
                        // scaleAbsolute ignores the aspect ratio, so an image of 200 by 100 is
                        // drawn at 50 by 50 points.
                        MImagview.scaleAbsolute(50f, 50f);
                        imageTable.addCell(MImagview);
                        logDebug("MImage is ::" + MImagview);
                    } catch (IOException e) {
                        e.printStackTrace();
                        logDebug("Error in signature mark image ::" + e.getMessage());
                        // A missing or unreadable signature file ends buildPdf here. The
                        // "Authorised Signatory" line and the seal-and-signature row are then
                        // never added to the document.
                        return;
                    }

                    signatureTable.addCell(imageTable);
                } else {
                    signatureTable.addCell(wrapWithNewlines("\n" + ""));
                }
                signatureTable.addCell(new Paragraph("Authorised Signatory", labelFont));


                table.addCell(seal_Signature_table);
                table.addCell(signatureTable);
                // The first flag stretches the last row to the bottom of the page when the table
                // breaks across pages. The second flag leaves the row at its natural height on the
                // table's final page.
                table.setExtendLastRow(true, false);
                document.add(table);
            } else {
                PdfPTable mTotalAmountTable = new PdfPTable(1);
                mTotalAmountTable.setWidthPercentage(100f);
                defaultCell = mTotalAmountTable.getDefaultCell();

                defaultCell.setPaddingTop(0f);
                defaultCell.setPaddingBottom(2f);

                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_LEFT);
                defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                mTotalAmountTable.getDefaultCell().setMinimumHeight(32f);

                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase mPhrase = new Phrase();

                Font mFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
                Font mFontBold = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD, BaseColor.BLACK);
                mPhrase.add(new Paragraph("Amount Chargeable (in Words)", mFont));
                // "E. & O.E" sits at the right margin on the same line as the caption at the left.
                mPhrase.add(glue);
                mPhrase.add(new Paragraph("E. & O.E\n", mFont));

                // Computed once and reused below to choose between blank rows with a remark and
                // the tax summary block.
                boolean isSumOfAmount = amountType != null && amountType.equals("2");

                if (amountType != null && amountType.equals("2")) {
                    String stringAmount = String.valueOf(totalAmount);
                    String decimalValue = "0";
                    if (containsDecimal(stringAmount)) {
                        String[] adding = stringAmount.split("\\.");
                        stringAmount = adding[0];
                        if (adding[1].length() > 1) {
                            decimalValue = adding[1].substring(0, 2);
                        } else {
                            decimalValue = adding[1].substring(0, 1);
                        }
                    }

                    try {
                        if (!(String.valueOf(decimalValue).equals("0")) && !(String.valueOf(decimalValue).equals("00"))) {
                            // The fraction words follow the whole-number words with no separator.
                            // "Only" is appended only when the fraction is "0" or "00". 1234.50
                            // gives the parts 1234 and 50, while 1234.00 gives 1234 followed by
                            // "Only".
                            mPhrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords(Long.parseLong(String.valueOf(stringAmount))) + "" + ChangeToWords.toWords(Long.parseLong(String.valueOf(decimalValue))), mFontBold));
                            logDebug("?? currency value is :: " + currencySymbol2 + "currency in words:: " + currencyLabel);
                        } else {

                            mPhrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords(Long.parseLong(String.valueOf(stringAmount))) + "" + "Only", mFontBold));

                        }
                    } catch (Exception e) {
                        // Any exception in this block prints this fixed text instead of words.
                        // That includes a whole part beyond Long's limit of 9223372036854775807,
                        // or any part that is not plain digits.
                        mPhrase.add(new Phrase("Amount format exceed", mFontBold));
                    }
                } else {
                    String stringAmount = String.valueOf(cgstTotal);
                    String decimalValue = "0";
                    if (containsDecimal(stringAmount)) {
                        String[] adding = stringAmount.split("\\.");
                        stringAmount = adding[0];
                        if (adding[1].length() > 1) {
                            decimalValue = adding[1].substring(0, 2);
                        } else {
                            decimalValue = adding[1].substring(0, 1);
                        }
                    }

                    try {
                        if (!(String.valueOf(decimalValue).equals("0")) && !(String.valueOf(decimalValue).equals("00"))) {
                            mPhrase.add(new Paragraph(currencyLabel
                                    + " " + AmountInWords.toWords(Long.parseLong(String.valueOf(stringAmount))) +
                                    "" + ChangeToWords.toWords(Long.parseLong(String.valueOf(decimalValue)))
                                    , mFontBold));
                            logDebug("?? currency value is :: " + currencySymbol2 + "currency in words:: " + currencyLabel);
                        } else {

                            mPhrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords(Long.parseLong(String.valueOf(stringAmount))) + "" + "Only", mFontBold));

                        }
                    } catch (Exception e) {
                        mPhrase.add(new Phrase("Amount format exceed", mFontBold));
                    }
                }

                mPhrase.add(" \n");
                mTotalAmountTable.addCell(mPhrase);
                document.add(mTotalAmountTable);

                if (isSumOfAmount) {
                    //add loop to create empty cell region
                    summaryTable = new PdfPTable(1);
                    summaryTable.setWidthPercentage(100f);
                    summaryTable.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                    logDebug("summ values is ::" + summaryCount);


                    // The sum-of-amount export footer always adds 12 blank rows, whether or not a
                    // remark follows.
                    for (int sm = 0; sm < 12; sm++) {
                        addStyledCell(" ", summaryTable, 0, false, 0, labelFont);
                    }
                    document.add(summaryTable);

                    if (narration != null && !narration.equals("")) {
                        logDebug("The count of the letter in narration letter:: " + narration.length());
                        remarkTable = new PdfPTable(1);
                        remarkTable.setWidthPercentage(100f);
                        defaultCell = remarkTable.getDefaultCell();

                        remarkTable.getDefaultCell().setPaddingLeft(10);
                        remarkTable.getDefaultCell().setPadding(5f);
                        defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);

                        // Set the table columns widths
                        remarkTable.setWidths(new int[]{100});
                        remarkCell = new PdfPCell();
                        remarkCell.setPaddingTop(-2f);
                        remarkCell.setMinimumHeight(40f);
                        remarkCell.setFixedHeight(45f);
                        remarkCell.setPadding(-2f);
                        remarkCell.setPaddingBottom(1f);
                        remarkCell.setLeading(-1f, -0.8f);
                        remarkCell.setPaddingLeft(10f);
                        remarkCell.setBorderWidthTop(-1f);
                        remarkCell.setBorderWidthBottom(-1f);

                        int letterCount = 0;
                        if (narration != null && !narration.equals("")) {
                            letterCount = narration.length();
                        }

                        if (letterCount != 0 && letterCount <= 120) {
                            remarkCell.addElement(new Phrase("Remark: ", mFontBold));
                            remarkCell.addElement(new Phrase(
                                    narration, new Font(Font.FontFamily.HELVETICA, 8,
                                    Font.NORMAL)));
                        } else if (letterCount >= 121 && letterCount <= 221) {
                            remarkCell.addElement(new Phrase("Remark: ", mFontBold));
                            remarkCell.addElement(new Phrase(
                                    narration, new Font(Font.FontFamily.HELVETICA, 7,
                                    Font.NORMAL)));
                        } else if (letterCount >= 222 && letterCount <= 322) {
                            remarkCell.addElement(new Phrase("Remark: ", mFontBold));
                            remarkCell.addElement(new Phrase(
                                    narration, new Font(Font.FontFamily.HELVETICA, 6,
                                    Font.NORMAL)));
                        } else {
                            remarkCell.addElement(new Phrase(""));
                        }

                        remarkTable.addCell(remarkCell);
                        document.add(remarkTable);

                    }
                } else {
                    logDebug("_mICSGSTCount1.getCount() is :: " + icsgstCount);
                    int taxRowCount;
                    if (viewMode != null && viewMode.equals("view_bill")) {
                        // view_bill takes its slab count from icsgstCount and other modes from
                        // centralStateTaxCount. Negative counts are clamped to 0.
                        taxRowCount = icsgstCount > 0 ? icsgstCount : 0;
                    } else {
                        taxRowCount = centralStateTaxCount > 0 ? centralStateTaxCount : 0;
                    }
                    // The same clamped count is used again below to choose which precomputed tax
                    // amount is spelled out.
                    buildTaxSummaryTable(taxRowCount);
                    logDebug("Cursor count of the single Central_State_tax1 hsn tables in:: " + centralStateTaxCount);

                    PdfPTable taxWordsTable = new PdfPTable(1);
                    taxWordsTable.setWidthPercentage(100f);
                    // The minimum height of 42 pt leaves room for the caption and a spelled-out
                    // amount that wraps onto a second line.
                    taxWordsTable.getDefaultCell().setMinimumHeight(42f);
                    defaultCell = taxWordsTable.getDefaultCell();
                    defaultCell.setPadding(5f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_LEFT);
                    defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                    try {
                        taxWordsTable.setWidths(new int[]{100});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    taxWordsTable.setPaddingTop(50f);
                    Phrase taxPhrase = new Phrase();

                    // tax amount to spell out depends on the number of tax slabs
                    String taxAmountText = null;
                    int taxSlabCount;
                    if (viewMode != null && viewMode.equals("view_bill")) {
                        taxSlabCount = icsgstCount > 0 ? icsgstCount : 0;
                    } else {
                        taxSlabCount = centralStateTaxCount > 0 ? centralStateTaxCount : 0;
                    }
                    // Counts of 0, 1 and 2 each read their own precomputed amount. A count of 3 or
                    // more leaves taxAmountText null, so the words below are written for zero.
                    if (taxSlabCount == 0) {
                        taxAmountText = String.valueOf(taxAmountNoSlab);
                        logDebug("cursor count single = 0 ::" + totalTaxAmount);
                    } else if (taxSlabCount == 1) {
                        taxAmountText = String.valueOf(taxAmountOneSlab);
                        logDebug("cursor count single = 1 ::" + taxAmountOneSlab);
                    } else if (taxSlabCount == 2) {
                        taxAmountText = String.valueOf(taxAmountTwoSlabs);
                        logDebug("cursor count single = 2 ::" + taxAmountTwoSlabs);
                    }
                    logDebug("single page tax amount Is ::" + taxAmountText);
                    taxPhrase.add(new Phrase("Tax Amount(in Words): ", labelFont));

                    String taxDecimalValue = "0";
                    if (taxAmountText != null) {
                        if (containsDecimal(taxAmountText)) {
                            String[] taxParts = taxAmountText.split("\\.");
                            taxAmountText = taxParts[0];
                            if (taxParts[1].length() > 1) {
                                taxDecimalValue = taxParts[1].substring(0, 2);
                            } else {
                                taxDecimalValue = taxParts[1].substring(0, 1);
                            }
                        }
                    } else {
                        // A null amount is spelled as zero, and its fraction stays "0", so the
                        // "Only" form is used.
                        taxAmountText = "0";
                    }

                    try {
                        if (!(String.valueOf(taxDecimalValue).equals("0")) && !(String.valueOf(taxDecimalValue).equals("00"))) {
                            // Tax words follow the same rules as the totals. Two fraction digits
                            // are kept, "Only" is added when the fraction is "0" or "00", and any
                            // exception prints the fixed error text.
                            taxPhrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords(Long.parseLong(String.valueOf(taxAmountText))) + ChangeToWords.toWords(Long.parseLong(String.valueOf(taxDecimalValue))), mFontBold));
                        } else {
                            taxPhrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords(Long.parseLong(String.valueOf(taxAmountText))) + "Only", mFontBold));
                        }
                    } catch (Exception e) {
                        taxPhrase.add(new Phrase("Amount format exceed", mFontBold));
                    }
                    taxWordsTable.addCell(taxPhrase);
                    document.add(taxWordsTable);
                    // Added after the words row, so the spelled-out tax prints above the summary
                    // even though buildTaxSummaryTable was called before it. This line reads
                    // whatever taxSummaryTable holds at this point.
                    document.add(taxSummaryTable);

                    if (narration != null && !narration.equals("")) {
                        logDebug("The count of the letter in narration letter:: " + narration.length());
                        PdfPTable narrationTable = new PdfPTable(1);
                        narrationTable.setWidthPercentage(100f);
                        defaultCell = narrationTable.getDefaultCell();

                        narrationTable.getDefaultCell().setPaddingLeft(10);
                        narrationTable.getDefaultCell().setPadding(5f);
                        defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);

                        narrationTable.setWidths(new int[]{100});
                        PdfPCell narrationCell = new PdfPCell();
                        narrationCell.setPaddingTop(-2f);
                        narrationCell.setMinimumHeight(45f);
                        // The remark box on the tax path is 5 pt taller than the other remark
                        // boxes: fixed at 50 pt with a 45 pt minimum. The same length bands pick
                        // its font.
                        narrationCell.setFixedHeight(50f);
                        narrationCell.setPadding(-2f);
                        narrationCell.setPaddingBottom(1f);
                        narrationCell.setLeading(-1f, -0.8f);
                        narrationCell.setPaddingLeft(10f);
                        narrationCell.setBorderWidthTop(-1f);
                        narrationCell.setBorderWidthBottom(-1f);

                        int letterCount = 0;
                        if (narration != null && !narration.equals("")) {
                            letterCount = narration.length();
                        }

                        if (letterCount != 0 && letterCount <= 120) {
                            narrationCell.addElement(new Phrase("Remark: ", mFontBold));
                            narrationCell.addElement(new Phrase(
                                    narration, new Font(Font.FontFamily.HELVETICA, 8,
                                    Font.NORMAL)));
                        } else if (letterCount >= 121 && letterCount <= 221) {
                            narrationCell.addElement(new Phrase("Remark: ", mFontBold));
                            narrationCell.addElement(new Phrase(
                                    narration, new Font(Font.FontFamily.HELVETICA, 7,
                                    Font.NORMAL)));
                        } else if (letterCount >= 222 && letterCount <= 322) {
                            narrationCell.addElement(new Phrase("Remark: ", mFontBold));
                            narrationCell.addElement(new Phrase(
                                    narration, new Font(Font.FontFamily.HELVETICA, 6,
                                    Font.NORMAL)));
                        } else {
                            narrationCell.addElement(new Phrase(""));
                        }

                        narrationTable.addCell(narrationCell);
                        document.add(narrationTable);
                    }
                }

                addDeclarationBlock(compactLayout ? 2 : 1);

                final PdfPTable table = new PdfPTable(2);
                table.setWidthPercentage(100);
                defaultCell = table.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_RIGHT);
                try {
                    table.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                final PdfPTable seal_Signature_table = new PdfPTable(1);
                seal_Signature_table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                seal_Signature_table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                seal_Signature_table.addCell(new Paragraph("Customer's Seal and Signature:", labelFont));

                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(10);

                // other amount types get no bottom padding and log the logo details
                boolean isKnownAmountType = amountType != null && (amountType.equals("2") || amountType.equals("1"));
                if (isKnownAmountType) {
                    signatureTable.getDefaultCell().setPaddingBottom(5f);
                }

                // As in the plain footer, viewMode and documentType must be non-null here.
                if (viewMode.equals("SalesOrder") && documentType.equals("Closing Stock Entry")) {
                    signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                } else {
                    signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                }

                if (!isKnownAmountType) {
                    logDebug("MImagview1 view::" + logoPath + "logo is::" + logoFile);
                    logDebug("MImagview oneview::" + signaturePath + "logo is::" + logoFile2);
                }


                if (signaturePath != null && !signaturePath.equals("")) {
                    final PdfPTable imageTable = new PdfPTable(2);
                    imageTable.setWidths(new int[]{75, 25});
                    imageTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    imageTable.getDefaultCell().setPaddingBottom(-3f);
                    imageTable.getDefaultCell().setPaddingTop(-3f);
                    Paragraph paragraph = new Paragraph();
                    paragraph.add(new Phrase(" "));
                    imageTable.addCell(paragraph);
                    try {
                        outputFile = new File(signaturePath);
                        Image MImagview = Image.getInstance(String.valueOf(outputFile));
                        MImagview.scaleAbsolute(50f, 50f);
                        imageTable.addCell(MImagview);
                        logDebug("MImage is ::" + MImagview);
                    } catch (IOException e) {
                        e.printStackTrace();
                        logDebug("Error in signature mark image ::" + e.getMessage());
                        // As in the plain footer, a signature file that fails to load ends
                        // buildPdf before the signature row is added.
                        return;
                    }

                    signatureTable.addCell(imageTable);
                } else {
                    signatureTable.addCell(wrapWithNewlines("\n" + ""));
                }
                signatureTable.addCell(new Paragraph("Authorised Signatory", labelFont));


                table.addCell(seal_Signature_table);
                table.addCell(signatureTable);
                table.setExtendLastRow(true, false);
                document.add(table);
            }

        }


    }

}
