package valdelix.invoice;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import valdelix.AppUtils;

// Builds the invoice PDF: totals row, amounts in words, remarks and signature blocks.
public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Static column flags shared by every instance. They pick the totals-row layout, so they must
     * match the current invoice before the build runs.
     */
    public static boolean isHasDiscountColumn;
    public static boolean isHasRateColumn;
    /**
     * Starts true, so the quantity total is shown unless this is cleared.
     */
    public static boolean hasSameUom = true;
    public static boolean hasAmountColumn;
    public static boolean hasTaxColumn;
    /**
     * Chooses between the worded closing section and the blank one.
     */
    public static boolean exportMode;
    BigDecimal totalAmount;
    int summaryCount;
    int lineCount;
    PdfPTable signatureTable;
    PdfPTable footerCell;
    PdfPTable summaryTable;
    BigDecimal cgstTotal;
    BigDecimal billedTaxTotal;
    BigDecimal defaultTaxAmount;
    Document document;
    PdfPTable remarkTable;
    PdfPCell defaultCell;
    PdfPCell remarkCell;
    PdfPTable pdfTable;
    Font labelFont;
    Font mediumFont2;
    Font smallFont;
    Font hintFont;
    String companyName = null;
    File outputFile = null;
    String narration = null;
    public String currencyLabel = null;
    public String documentType = null;
    public String viewMode = null;
    String companyName2 = null;
    public String voucherType = null;
    int rowsPerPage = 18;
    private String currencySymbol = null;
    double totalQuantity;
    String statusText;
    int centralTaxCount;
    int chunkSize;
    String footerText;
    String amountType;
    String signaturePath;
    boolean compactLayout;

    /**
     * Background task whose result is an Intent. addInvoiceTable writes into the outer document
     * field, which must already be open, because iText refuses content on a Document that is not
     * open.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

        boolean abortExport = false;

        /**
         * Adds the totals row for the current column flags, then the closing section. All output
         * goes straight into document, and a DocumentException from document.add leaves partway
         * through the page.
         */
        private void addInvoiceTable() throws DocumentException {

            // The 7 pt and 5 pt fonts step down from the 10 pt totals font when a quantity or
            // amount is too long to fit.
            hintFont = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
            mediumFont2 = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);
            smallFont = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);

            // In view_bill the totals row is added once after these branches. The other modes add
            // it inside each branch and have extra layouts for a rate column without an amount or
            // tax column.
            if (viewMode != null && viewMode.equals("view_bill")) {
                PdfPTable pdfTableTotal;
                if (!isHasDiscountColumn && !isHasRateColumn) {

                    pdfTableTotal = new PdfPTable(5);

                    pdfTableTotal.setWidthPercentage(100);
                    // defaultCell is a shared field that points at the default cell of the table
                    // set up last. Its settings reach only cells added afterwards through addCell
                    // with text, a Phrase, a table or an image.
                    defaultCell = pdfTableTotal.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    // 2 is right alignment, so text in the plain addCell calls sits at the right
                    // edge of each column.
                    defaultCell.setHorizontalAlignment(2);
                    defaultCell.setVerticalAlignment(1);

                    try {
                        // Widths are relative. These sum to 3820, so the label column takes
                        // 1770/3820, about 46%. An array whose length differs from the column
                        // count throws DocumentException, and the catch only prints, leaving equal
                        // widths.
                        pdfTableTotal.setWidths(new int[]{1770, 510, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);

                    Phrase phrase = new Phrase("Total", fontTotal);
                    // Cells fill left to right, and this row gets exactly 5: label, blank,
                    // quantity, blank, amount. iText holds back a row that is short of cells, so
                    // adding or removing a cell needs a matching column change.
                    pdfTableTotal.addCell(phrase);

                    pdfTableTotal.addCell("");
                    if (hasSameUom) {
                        // String.valueOf(double) always shows a fraction ("12" prints as "12.0")
                        // and switches to E notation from 10,000,000 ("1.0E7"). The length checked
                        // below includes the space and currencySymbol.
                        String total = String.valueOf(totalQuantity) + " " + currencySymbol;
                        int totalLength = 0;
                        if (total.length() > 0)
                            totalLength = total.length();

                        // Shrink the font as the quantity text gets longer
                        Phrase quantity;
                        // 10 pt up to 10 characters, 7 pt for 11 to 15, and 5 pt beyond that.
                        // "123456.75 " is already 10 characters before the symbol.
                        if (totalLength <= 10)
                            quantity = new Phrase(total, fontTotal);
                        else if (totalLength >= 11 && totalLength <= 15)
                            quantity = new Phrase(total, mediumFont2);
                        else
                            quantity = new Phrase(total, smallFont);

                        pdfTableTotal.addCell(quantity);
                    } else {
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                    }

                    pdfTableTotal.addCell("");

                    pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String groupAmount;
                    // Only "2" selects totalAmount. "1", any other value and null all take
                    // cgstTotal. String.valueOf of a null BigDecimal gives the text "null".
                    if (amountType != null && amountType.equals("2"))
                        groupAmount = String.valueOf(totalAmount);
                    else if (amountType != null && amountType.equals("1"))
                        groupAmount = String.valueOf(cgstTotal);
                    else
                        groupAmount = String.valueOf(cgstTotal);

                    String mPriceValue;
                    if (AppUtils.containsDecimal(groupAmount))
                        mPriceValue = AppUtils.formatDecimalAmount(groupAmount);
                    else
                        mPriceValue = AppUtils.formatIntegerAmount(groupAmount);

                    int charlength = 0;
                    if (mPriceValue != null) {
                        charlength = mPriceValue.length();
                    }

                    Phrase price;
                    // Amount font: 10 pt up to 15 characters, 7 pt for 16 to 25, and 5 pt beyond.
                    // A formatter that returns null counts as length 0 and keeps 10 pt.
                    if (charlength > 15) {
                        if (charlength >= 16 && charlength <= 25)
                            price = new Phrase(mPriceValue, mediumFont2);
                        else
                            price = new Phrase(mPriceValue, smallFont);
                        pdfTableTotal.addCell(price);
                    } else {
                        price = new Phrase(mPriceValue, fontTotal);
                        pdfTableTotal.addCell(price);
                    }
                } else if (!isHasDiscountColumn) {

                    pdfTableTotal = new PdfPTable(6);

                    pdfTableTotal.setWidthPercentage(100);

                    defaultCell = pdfTableTotal.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(2);
                    defaultCell.setVerticalAlignment(1);
                    try {
                        // Six relative widths summing to 4630, the same total as the other six-
                        // and seven-column layouts. The label column is 2080/4630, about 45%.
                        pdfTableTotal.setWidths(new int[]{2080, 510, 500, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                    Phrase phrase = new Phrase("Total", fontTotal);
                    // Six cells for six columns: label, blank, quantity, blank, blank, amount.
                    pdfTableTotal.addCell(phrase);

                    pdfTableTotal.addCell("");
                    if (hasSameUom) {
                        // This layout keeps the quantity at 10 pt whatever its length.
                        String totalValue = String.valueOf(totalQuantity) + " " + currencySymbol;
                        Phrase TotalPhrase = new Phrase(totalValue, fontTotal);
                        pdfTableTotal.addCell(TotalPhrase);
                    } else {
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                    }

                    pdfTableTotal.addCell("");
                    pdfTableTotal.addCell("");
                    pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);

                    String groupAmount;
                    if (amountType != null && amountType.equals("2"))
                        groupAmount = String.valueOf(totalAmount);
                    else if (amountType != null && amountType.equals("1"))
                        groupAmount = String.valueOf(cgstTotal);
                    else
                        groupAmount = String.valueOf(cgstTotal);

                    String mPriceValue;
                    if (AppUtils.containsDecimal(groupAmount))
                        mPriceValue = AppUtils.formatDecimalAmount(groupAmount);
                    else
                        mPriceValue = AppUtils.formatIntegerAmount(groupAmount);
                    int charlength = 0;
                    if (mPriceValue != null) {
                        charlength = mPriceValue.length();
                    }
                    if (charlength > 15) {
                        Phrase price;
                        if (charlength >= 16 && charlength <= 25)
                            price = new Phrase(mPriceValue, mediumFont2);
                        else
                            price = new Phrase(mPriceValue, smallFont);
                        pdfTableTotal.addCell(price);
                    } else {
                        Phrase price = new Phrase(mPriceValue, fontTotal);
                        pdfTableTotal.addCell(price);
                    }
                } else if (isHasRateColumn) {
                    pdfTableTotal = new PdfPTable(7);
                    pdfTableTotal.setWidthPercentage(100);
                    defaultCell = pdfTableTotal.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(2);
                    defaultCell.setVerticalAlignment(1);

                    Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                    try {
                        // Sum 4630. Here 1630 + 500 equals the 2130 label width of the six-column
                        // layout, so the later column edges line up.
                        pdfTableTotal.setWidths(new int[]{1630, 500, 510, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Phrase phrase = new Phrase("Total", fontTotal);
                    // Seven cells for seven columns: label, blank, quantity, three blanks, amount.
                    pdfTableTotal.addCell(phrase);

                    pdfTableTotal.addCell("");
                    if (hasSameUom) {
                        String total = String.valueOf(totalQuantity) + " " + currencySymbol;
                        int totalLength = 0;
                        if (total.length() > 0)
                            totalLength = total.length();

                        Phrase quantity;
                        if (totalLength <= 10)
                            quantity = new Phrase(total, fontTotal);
                        else if (totalLength >= 11 && totalLength <= 15)
                            quantity = new Phrase(total, mediumFont2);
                        else
                            quantity = new Phrase(total, smallFont);

                        pdfTableTotal.addCell(quantity);
                    } else {
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                    }
                    pdfTableTotal.addCell("");
                    pdfTableTotal.addCell("");
                    pdfTableTotal.addCell(new Phrase(""));
                    pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);

                    String groupAmount;
                    if (amountType != null && amountType.equals("2"))
                        groupAmount = String.valueOf(totalAmount);
                    else if (amountType != null && amountType.equals("1"))
                        groupAmount = String.valueOf(cgstTotal);
                    else
                        groupAmount = String.valueOf(cgstTotal);

                    String mPriceValue;
                    if (AppUtils.containsDecimal(groupAmount))
                        mPriceValue = AppUtils.formatDecimalAmount(groupAmount);
                    else
                        mPriceValue = AppUtils.formatIntegerAmount(groupAmount);
                    int charlength = 0;
                    if (mPriceValue != null) {
                        charlength = mPriceValue.length();
                    }
                    Phrase price;
                    if (charlength <= 15)
                        price = new Phrase(mPriceValue, fontTotal);
                    else if (charlength >= 16 && charlength <= 25)
                        price = new Phrase(mPriceValue, mediumFont2);
                    else
                        price = new Phrase(mPriceValue, smallFont);

                    pdfTableTotal.addCell(price);
                } else {
                    pdfTableTotal = new PdfPTable(6);
                    pdfTableTotal.setWidthPercentage(100);
                    defaultCell = pdfTableTotal.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(2);
                    defaultCell.setVerticalAlignment(1);
                    try {
                        // Sum 4630, with a label column of 2130/4630, about 46%.
                        pdfTableTotal.setWidths(new int[]{2130, 510, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                    Phrase phrase = new Phrase("Total", fontTotal);
                    // Six cells for six columns: label, blank, quantity, blank, blank, amount.
                    pdfTableTotal.addCell(phrase);

                    pdfTableTotal.addCell("");
                    if (hasSameUom) {
                        String totalValue = String.valueOf(totalQuantity) + " " + currencySymbol;
                        int totalValueLength = 0;

                        if (totalValue.length() > 0)
                            totalValueLength = totalValue.length();

                        Phrase quantity;
                        if (totalValueLength <= 10)
                            quantity = new Phrase(totalValue, fontTotal);
                        else if (totalValueLength >= 11 && totalValueLength <= 15)
                            quantity = new Phrase(totalValue, mediumFont2);
                        else
                            quantity = new Phrase(totalValue, smallFont);

                        pdfTableTotal.addCell(quantity);
                    } else {
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                    }
                    pdfTableTotal.addCell("");

                    pdfTableTotal.addCell(new Phrase("", fontTotal));
                    pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String groupAmount;
                    if (amountType != null && amountType.equals("2"))
                        groupAmount = String.valueOf(totalAmount);
                    else if (amountType != null && amountType.equals("1"))
                        groupAmount = String.valueOf(cgstTotal);
                    else
                        groupAmount = String.valueOf(cgstTotal);

                    String mPriceValue;
                    if (AppUtils.containsDecimal(groupAmount))
                        mPriceValue = AppUtils.formatDecimalAmount(groupAmount);
                    else
                        mPriceValue = AppUtils.formatIntegerAmount(groupAmount);
                    int charlength = 0;
                    if (mPriceValue != null) {
                        charlength = mPriceValue.length();
                    }
                    if (charlength > 15) {
                        Phrase price;
                        if (charlength >= 16 && charlength <= 25)
                            price = new Phrase(mPriceValue, mediumFont2);
                        else
                            price = new Phrase(mPriceValue, smallFont);
                        pdfTableTotal.addCell(price);
                    } else {
                        Phrase price = new Phrase(mPriceValue, fontTotal);
                        pdfTableTotal.addCell(price);
                    }
                }
                // A single add covers every view_bill layout above.
                document.add(pdfTableTotal);
            } else {
                if (!isHasDiscountColumn && !isHasRateColumn) {

                    PdfPTable pdfTableTotal = new PdfPTable(5);

                    pdfTableTotal.setWidthPercentage(100);
                    defaultCell = pdfTableTotal.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(2);
                    defaultCell.setVerticalAlignment(1);
                    try {
                        // Same widths as the five-column view_bill layout, sum 3820.
                        pdfTableTotal.setWidths(new int[]{1770, 510, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                    Phrase phrase = new Phrase("Total", fontTotal);
                    // Five cells for five columns: label, blank, quantity, blank, amount.
                    pdfTableTotal.addCell(phrase);
                    pdfTableTotal.addCell("");
                    if (hasSameUom) {
                        String totalValue = String.valueOf(totalQuantity) + " " + currencySymbol;
                        int totalValueLength = 0;
                        if (totalValue.length() > 0)
                            totalValueLength = totalValue.length();
                        Phrase quantity;
                        if (totalValueLength <= 10)
                            quantity = new Phrase(totalValue, fontTotal);
                        else if (totalValueLength >= 11 && totalValueLength <= 15)
                            quantity = new Phrase(totalValue, mediumFont2);
                        else
                            quantity = new Phrase(totalValue, smallFont);
                        pdfTableTotal.addCell(quantity);
                    } else {
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                    }

                    pdfTableTotal.addCell("");
                    pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String groupAmount;

                    if (amountType != null && amountType.equals("2"))
                        groupAmount = String.valueOf(totalAmount);
                    else if (amountType != null && amountType.equals("1"))
                        groupAmount = String.valueOf(cgstTotal);
                    else
                        groupAmount = String.valueOf(cgstTotal);

                    String mPriceValue;
                    if (AppUtils.containsDecimal(groupAmount))
                        mPriceValue = AppUtils.formatDecimalAmount(groupAmount);
                    else
                        mPriceValue = AppUtils.formatIntegerAmount(groupAmount);
                    int charlength = 0;
                    if (mPriceValue != null) {
                        charlength = mPriceValue.length();
                    }
                    if (charlength > 15) {
                        Phrase price;
                        if (charlength >= 16 && charlength <= 25)
                            price = new Phrase(mPriceValue, mediumFont2);
                        else
                            price = new Phrase(mPriceValue, smallFont);
                        pdfTableTotal.addCell(price);
                    } else {
                        Phrase price = new Phrase(mPriceValue, fontTotal);
                        pdfTableTotal.addCell(price);
                    }

                    document.add(pdfTableTotal);
                } else if (!isHasDiscountColumn) {
                    PdfPTable pdfTableTotal = new PdfPTable(6);
                    pdfTableTotal.setWidthPercentage(100);

                    defaultCell = pdfTableTotal.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(2);
                    defaultCell.setVerticalAlignment(1);
                    try {
                        // Same widths as the six-column view_bill layout without a discount
                        // column, sum 4630.
                        pdfTableTotal.setWidths(new int[]{2080, 510, 500, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                    Phrase phrase = new Phrase("Total", fontTotal);
                    // Six cells for six columns: label, blank, quantity, blank, blank, amount.
                    pdfTableTotal.addCell(phrase);

                    pdfTableTotal.addCell("");
                    if (hasSameUom) {
                        // This layout keeps the quantity at 10 pt whatever its length.
                        String totalValue = String.valueOf(totalQuantity) + " " + currencySymbol;
                        Phrase TotalPhrase = new Phrase(totalValue, fontTotal);
                        pdfTableTotal.addCell(TotalPhrase);
                    } else {
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                    }
                    pdfTableTotal.addCell("");
                    pdfTableTotal.addCell("");

                    pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);

                    String groupAmount;

                    if (amountType != null && amountType.equals("2"))
                        groupAmount = String.valueOf(totalAmount);
                    else if (amountType != null && amountType.equals("1"))
                        groupAmount = String.valueOf(cgstTotal);
                    else
                        groupAmount = String.valueOf(cgstTotal);

                    String mPriceValue;
                    if (AppUtils.containsDecimal(groupAmount))
                        mPriceValue = AppUtils.formatDecimalAmount(groupAmount);
                    else
                        mPriceValue = AppUtils.formatIntegerAmount(groupAmount);

                    int charlength = 0;
                    if (mPriceValue != null) {
                        charlength = mPriceValue.length();
                    }

                    if (charlength > 15) {
                        Phrase price;
                        if (charlength >= 16 && charlength <= 25)
                            price = new Phrase(mPriceValue, mediumFont2);
                        else
                            price = new Phrase(mPriceValue, smallFont);
                        pdfTableTotal.addCell(price);
                    } else {
                        Phrase price = new Phrase(mPriceValue, fontTotal);
                        pdfTableTotal.addCell(price);
                    }

                    document.add(pdfTableTotal);

                } else if (isHasRateColumn) {
                    // With a rate column and no amount column, the row has no amount cell and uses
                    // merged widths.
                    if (!hasAmountColumn) {
                        PdfPTable pdfTableTotal = new PdfPTable(4);
                        pdfTableTotal.setWidthPercentage(100);

                        defaultCell = pdfTableTotal.getDefaultCell();
                        defaultCell.setPaddingRight(5);
                        defaultCell.setHorizontalAlignment(2);
                        defaultCell.setVerticalAlignment(1);
                        try {
                            // 850 is 500 + 350 and 1140 is 450 + 690 from the six-column widths.
                            // The sum stays 4630, so the column edges line up with that layout.
                            pdfTableTotal.setWidths(new int[]{2130, 510, 850, 1140});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                        Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                        Phrase phrase = new Phrase("Total", fontTotal);
                        // Four cells for four columns: label, blank, quantity, blank. This layout
                        // shows no amount.
                        pdfTableTotal.addCell(phrase);

                        pdfTableTotal.addCell("");
                        if (hasSameUom) {
                            String totalValue = String.valueOf(totalQuantity) + " " + currencySymbol;
                            int totalValueLength = 0;
                            if (totalValue.length() > 0)
                                totalValueLength = totalValue.length();
                            Phrase quantity;
                            if (totalValueLength <= 10)
                                quantity = new Phrase(totalValue, fontTotal);
                            else if (totalValueLength >= 11 && totalValueLength <= 15)
                                quantity = new Phrase(totalValue, mediumFont2);
                            else
                                quantity = new Phrase(totalValue, smallFont);
                            pdfTableTotal.addCell(quantity);
                        } else {
                            pdfTableTotal.addCell(new Phrase("", fontTotal));
                        }
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                        pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
                        String.valueOf(cgstTotal);
                        document.add(pdfTableTotal);
                    } else if (hasTaxColumn) {
                        PdfPTable pdfTableTotal = new PdfPTable(7);
                        pdfTableTotal.setWidthPercentage(100);

                        defaultCell = pdfTableTotal.getDefaultCell();
                        defaultCell.setPaddingRight(5);
                        defaultCell.setHorizontalAlignment(2);
                        defaultCell.setVerticalAlignment(1);
                        try {
                            // Same widths as the seven-column view_bill layout, sum 4630.
                            pdfTableTotal.setWidths(new int[]{1630, 500, 510, 500, 350, 450, 690});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                        Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                        Phrase phrase = new Phrase("Total", fontTotal);
                        // Seven cells for seven columns: label, blank, quantity, three blanks,
                        // amount.
                        pdfTableTotal.addCell(phrase);

                        pdfTableTotal.addCell("");
                        if (hasSameUom) {
                            String totalValue = String.valueOf(totalQuantity) + " " + currencySymbol;
                            int totalValueLength = 0;
                            if (totalValue.length() > 0)
                                totalValueLength = totalValue.length();
                            Phrase quantity;
                            if (totalValueLength <= 10)
                                quantity = new Phrase(totalValue, fontTotal);
                            else if (totalValueLength >= 11 && totalValueLength <= 15)
                                quantity = new Phrase(totalValue, mediumFont2);
                            else
                                quantity = new Phrase(totalValue, smallFont);
                            pdfTableTotal.addCell(quantity);
                        } else {
                            pdfTableTotal.addCell(new Phrase("", fontTotal));
                        }
                        pdfTableTotal.addCell("");

                        pdfTableTotal.addCell("");
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                        pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
                        String groupAmount;
                        if (amountType != null && amountType.equals("2"))
                            groupAmount = String.valueOf(totalAmount);
                        else if (amountType != null && amountType.equals("1"))
                            groupAmount = String.valueOf(cgstTotal);
                        else
                            groupAmount = String.valueOf(cgstTotal);

                        String mPriceValue;
                        if (AppUtils.containsDecimal(groupAmount))
                            mPriceValue = AppUtils.formatDecimalAmount(groupAmount);
                        else
                            mPriceValue = AppUtils.formatIntegerAmount(groupAmount);
                        int charlength = 0;
                        if (mPriceValue != null) {
                            charlength = mPriceValue.length();
                        }
                        if (charlength <= 15) {
                            Phrase price = new Phrase(mPriceValue, fontTotal);
                            pdfTableTotal.addCell(price);
                        } else if (charlength >= 16 && charlength <= 25) {
                            Phrase price = new Phrase(mPriceValue, mediumFont2);
                            pdfTableTotal.addCell(price);
                        } else {
                            Phrase price = new Phrase(mPriceValue, smallFont);
                            pdfTableTotal.addCell(price);
                        }
                        document.add(pdfTableTotal);
                    } else {
                        PdfPTable pdfTableTotal = new PdfPTable(3);
                        pdfTableTotal.setWidthPercentage(100);

                        defaultCell = pdfTableTotal.getDefaultCell();
                        defaultCell.setPaddingRight(5);
                        defaultCell.setHorizontalAlignment(2);
                        defaultCell.setVerticalAlignment(1);
                        try {
                            // 1990 is 500 + 350 + 450 + 690. One cell spans everything right of
                            // the quantity, and the sum stays 4630.
                            pdfTableTotal.setWidths(new int[]{2130, 510, 1990});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                        Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                        Phrase phrase = new Phrase("Total", fontTotal);
                        // Three cells for three columns: label, blank, quantity. No amount is
                        // shown.
                        pdfTableTotal.addCell(phrase);

                        pdfTableTotal.addCell("");
                        if (hasSameUom) {
                            String totalValue = String.valueOf(totalQuantity) + " " + currencySymbol;
                            int totalValueLength = 0;
                            if (totalValue.length() > 0)
                                totalValueLength = totalValue.length();
                            Phrase quantity;
                            if (totalValueLength <= 10)
                                quantity = new Phrase(totalValue, fontTotal);
                            else if (totalValueLength >= 11 && totalValueLength <= 15)
                                quantity = new Phrase(totalValue, mediumFont2);
                            else
                                quantity = new Phrase(totalValue, smallFont);
                            pdfTableTotal.addCell(quantity);
                        } else {
                            pdfTableTotal.addCell(new Phrase("", fontTotal));
                        }
                        pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
                        String.valueOf(cgstTotal);
                        document.add(pdfTableTotal);
                    }
                } else {
                    PdfPTable pdfTableTotal = new PdfPTable(6);
                    pdfTableTotal.setWidthPercentage(100);

                    defaultCell = pdfTableTotal.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(2);
                    defaultCell.setVerticalAlignment(1);
                    try {
                        // Same widths as the last view_bill layout, sum 4630.
                        pdfTableTotal.setWidths(new int[]{2130, 510, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                    Phrase phrase = new Phrase("Total", fontTotal);
                    // Six cells for six columns: label, blank, quantity, blank, blank, amount.
                    pdfTableTotal.addCell(phrase);

                    pdfTableTotal.addCell("");
                    if (hasSameUom) {
                        String totalValue = String.valueOf(totalQuantity) + " " + currencySymbol;
                        int totalValueLength = 0;

                        if (totalValue.length() > 0)
                            totalValueLength = totalValue.length();

                        Phrase quantity;
                        if (totalValueLength <= 10)
                            quantity = new Phrase(totalValue, fontTotal);
                        else if (totalValueLength >= 11 && totalValueLength <= 15)
                            quantity = new Phrase(totalValue, mediumFont2);
                        else
                            quantity = new Phrase(totalValue, smallFont);

                        pdfTableTotal.addCell(quantity);
                    } else {
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                    }
                    pdfTableTotal.addCell("");

                    pdfTableTotal.addCell(new Phrase("", fontTotal));
                    pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String groupAmount;
                    if (amountType != null && amountType.equals("2"))
                        groupAmount = String.valueOf(totalAmount);
                    else if (amountType != null && amountType.equals("1"))
                        groupAmount = String.valueOf(cgstTotal);
                    else
                        groupAmount = String.valueOf(cgstTotal);

                    String mPriceValue;
                    if (AppUtils.containsDecimal(groupAmount))
                        mPriceValue = AppUtils.formatDecimalAmount(groupAmount);
                    else
                        mPriceValue = AppUtils.formatIntegerAmount(groupAmount);
                    int charlength = 0;
                    if (mPriceValue != null) {
                        charlength = mPriceValue.length();
                    }
                    if (charlength > 15) {
                        Phrase price;
                        if (charlength >= 16 && charlength <= 25)
                            price = new Phrase(mPriceValue, mediumFont2);
                        else
                            price = new Phrase(mPriceValue, smallFont);
                        pdfTableTotal.addCell(price);
                    } else {
                        Phrase price = new Phrase(mPriceValue, fontTotal);
                        pdfTableTotal.addCell(price);
                    }

                    document.add(pdfTableTotal);
                }
            }


            // exportMode adds the amount-in-words box. For amountType "1" and the default branch
            // it also adds the tax table and tax words. Without it, only blank spacing, the
            // remark, the declaration and the signatures follow.
            if (exportMode) {
                PdfPTable pdfTableTotal = new PdfPTable(1);
                pdfTableTotal.setWidthPercentage(100);
                defaultCell = pdfTableTotal.getDefaultCell();
                defaultCell.setPadding(5);
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(0);
                // 12 is LEFT (4) plus RIGHT (8), so this box carries side borders only and joins
                // the tables above and below.
                defaultCell.setBorder(12);
                pdfTableTotal.getDefaultCell().setMinimumHeight(70);

                // The VerticalPositionMark chunk pushes the next text to the right edge, so "E. &
                // O.E" sits at the right of the heading line.
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase phrase = new Phrase();
                Font fontWords = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                Font screenTextFont = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD, BaseColor.BLACK);
                phrase.add(new Paragraph("Amount Chargeable (in Words)", fontWords));
                phrase.add(glue);
                phrase.add(new Paragraph("E. & O.E\n", fontWords));

                if (amountType != null && amountType.equals("2")) {
                    String totalAmountString = String.valueOf(totalAmount);
                    String totalAmountDecimalValue = "0";
                    String totalIntValue = totalAmountString;
                    // Splits on the dot and keeps at most two fraction digits, cutting rather than
                    // rounding. "1234.567" gives "1234" and "56", and "1234.5" gives "1234" and
                    // "5".
                    if (AppUtils.containsDecimal(totalIntValue)) {
                        List<String> amountFinalValues = Arrays.asList(totalIntValue.split("\\."));
                        totalIntValue = amountFinalValues.get(0);
                        if (amountFinalValues.get(1).length() > 1)
                            totalAmountDecimalValue = amountFinalValues.get(1).substring(0, 2);
                        else
                            totalAmountDecimalValue = amountFinalValues.get(1).substring(0, 1);
                    }

                    // Long.parseLong throws on anything that is not a plain whole number: "null"
                    // from a null field, E notation, or more than 19 digits (above
                    // 9,223,372,036,854,775,807). The catch then prints "Amount format exceed"
                    // where the words would be.
                    try {
                        // A fraction of "0" or "00" words only the whole part, followed by "Only".
                        // Any other fraction, for example "05", appends ChangeToWords of its
                        // numeric value (5) instead, with no "Only".
                        if (String.valueOf(totalAmountDecimalValue).equals("0") || String.valueOf(totalAmountDecimalValue).equals("00")) {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(totalIntValue))) + "Only", screenTextFont));
                        } else {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(totalIntValue)))
                                    + ChangeToWords.toWords((long) Long.parseLong(String.valueOf(totalAmountDecimalValue))), screenTextFont));
                        }
                    } catch (Exception e) {
                        phrase.add(new Phrase("Amount format exceed", screenTextFont));
                    }

                    phrase.add("");
                    pdfTableTotal.addCell(phrase);
                    document.add(pdfTableTotal);

                    // Two blank spacer entries between the amount words and the remark. The
                    // non-export layout uses 3 or 5.
                    summaryTable = new PdfPTable(1);
                    summaryTable.setWidthPercentage(100);
                    summaryTable.getDefaultCell().setBorder(12);
                    AppUtils.logDebug("summ values is ::" + summaryCount);
                    for (int i = 0; i < 2; i++) {
                        addStyledCell(" ", summaryTable, 0, false, 0, labelFont);
                    }

                    document.add(summaryTable);
                    if (narration != null && !narration.equals("")) {
                        AppUtils.logDebug("The count of the letter in narration letter:: " + narration.length());
                        remarkTable = new PdfPTable(1);
                        remarkTable.setWidthPercentage(100);
                        defaultCell = remarkTable.getDefaultCell();
                        remarkTable.getDefaultCell().setPaddingLeft(10);
                        remarkTable.getDefaultCell().setPadding(5);
                        defaultCell.setBorder(12);
                        // This setWidths is outside a try, so its DocumentException leaves through
                        // the method's throws clause.
                        remarkTable.setWidths(new int[]{100});
                        remarkCell = new PdfPCell();
                        remarkCell.setPaddingTop(-2);
                        remarkCell.setMinimumHeight(40);
                        // The fixed 45 pt height overrides the 40 pt minimum, and iText cuts off
                        // content that does not fit. That is why longer remarks get smaller fonts.
                        remarkCell.setFixedHeight(45);
                        remarkCell.setPadding(-2);
                        remarkCell.setPaddingBottom(1);
                        remarkCell.setLeading(-1, -0.8f);
                        remarkCell.setPaddingLeft(10);
                        remarkCell.setBorderWidthTop(-1);
                        remarkCell.setBorderWidthBottom(-1);

                        int remarkLength = narration != null && !narration.equals("") ? narration.length() : 0;

                        // Smaller font for longer remarks; beyond 322 characters the remark is left out
                        if (remarkLength == 0)
                            remarkCell.addElement(new Phrase(""));
                        else if (remarkLength <= 120) {
                            remarkCell.addElement(new Phrase("Remark: ", screenTextFont));
                            remarkCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL)));
                        } else if (remarkLength >= 121 && remarkLength <= 221) {
                            remarkCell.addElement(new Phrase("Remark: ", screenTextFont));
                            remarkCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL)));
                        } else if (remarkLength >= 222 && remarkLength <= 322) {
                            remarkCell.addElement(new Phrase("Remark: ", screenTextFont));
                            remarkCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL)));
                        } else {
                            remarkCell.addElement(new Phrase(""));
                        }

                        // remarkCell goes in as a PdfPCell of its own. The padding and the
                        // left/right-only border set on remarkTable's default cell therefore do
                        // not apply to it.
                        remarkTable.addCell(remarkCell);
                        document.add(remarkTable);
                    }

                    // addDeclarationBlock gets 2 in compact layout and 1 otherwise. In every
                    // branch it comes after the remark and before the signatures.
                    addDeclarationBlock(compactLayout ? 2 : 1);
                    // Two equal halves: customer seal on the left and the company signatory on the
                    // right.
                    PdfPTable signatureRowTable = new PdfPTable(2);
                    signatureRowTable.setWidthPercentage(100);
                    defaultCell = signatureRowTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(0);
                    defaultCell.setVerticalAlignment(2);

                    try {
                        signatureRowTable.setWidths(new int[]{50, 50});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    PdfPTable customerSignTable = new PdfPTable(1);
                    customerSignTable.getDefaultCell().setBorder(0);
                    customerSignTable.getDefaultCell().setHorizontalAlignment(0);
                    Paragraph customerSign = new Paragraph("Customer's Seal and Signature:", labelFont);
                    customerSignTable.addCell(customerSign);
                    signatureTable = new PdfPTable(1);
                    signatureTable.getDefaultCell().setBorder(0);
                    signatureTable.getDefaultCell().setHorizontalAlignment(2);
                    signatureTable.getDefaultCell().setPaddingRight(5);
                    signatureTable.getDefaultCell().setPaddingBottom(4);
                    // String concatenation prints "for null" when companyName is null.
                    signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));
                    if (signaturePath != null && !signaturePath.equals("")) {
                        // The left 75% holds a blank paragraph, so the image lands in the right
                        // quarter above "Authorised Signatory".
                        PdfPTable signatureImageTable = new PdfPTable(2);
                        signatureImageTable.setWidths(new int[]{75, 25});
                        signatureImageTable.getDefaultCell().setBorder(0);
                        signatureImageTable.getDefaultCell().setPaddingBottom(-3);
                        signatureImageTable.getDefaultCell().setPaddingTop(-3);

                        Paragraph testImage = new Paragraph();
                        Phrase phrase5 = new Phrase(" ");
                        testImage.add(phrase5);

                        signatureImageTable.addCell(testImage);

                        try {
                            // This overwrites the outputFile field with the signature file.
                            outputFile = new File(signaturePath);
                            Image sigImage = Image.getInstance(String.valueOf(outputFile));
                            // scaleAbsolute sets the image to 50 by 50 pt without keeping its
                            // aspect ratio.
                            sigImage.scaleAbsolute(50, 50);
                            signatureImageTable.addCell(sigImage);
                            AppUtils.logDebug("MImage is ::" + sigImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                            AppUtils.logDebug("Error in signature mark image ::" + e.getMessage());
                            // An IOException while reading the signature ends the whole method
                            // here, so the signature row and the closing note are never added. A
                            // BadElementException from Image.getInstance is not caught and leaves
                            // through the DocumentException clause.
                            return;
                        }

                        signatureTable.addCell(signatureImageTable);
                    } else {
                        signatureTable.addCell(wrapWithNewlines("\n"));
                    }

                    Paragraph forCompany = new Paragraph("Authorised Signatory", labelFont);
                    signatureTable.addCell(forCompany);

                    signatureRowTable.addCell(customerSignTable);
                    signatureRowTable.addCell(signatureTable);

                    try {
                        signatureRowTable.setFooterRows(0);
                        signatureRowTable.getLastCompletedRowIndex();

                        document.add(signatureRowTable);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    // The closing note is added only here and in the non-export layout. The
                    // amountType "1" and default branches end with the signature row.
                    Paragraph note = new Paragraph("This is a computer Generated Invoice", labelFont);
                    note.setAlignment(Element.ALIGN_CENTER);
                    try {
                        document.add(note);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                } else if (amountType != null && amountType.equals("1")) {
                    String groupAmount = String.valueOf(cgstTotal);
                    String groupAmountDecimalValue = "0";
                    String groupIntValue = groupAmount;
                    // Same split as the totalAmount branch: whole part before the dot, at most two
                    // fraction digits, cut rather than rounded.
                    if (AppUtils.containsDecimal(groupIntValue)) {
                        List<String> amountFinalValues = Arrays.asList(groupIntValue.split("\\."));
                        groupIntValue = amountFinalValues.get(0);
                        if (amountFinalValues.get(1).length() > 1)
                            groupAmountDecimalValue = amountFinalValues.get(1).substring(0, 2);
                        else
                            groupAmountDecimalValue = amountFinalValues.get(1).substring(0, 1);
                    }

                    // Long.parseLong failures on the cgstTotal parts land in the catch below,
                    // which prints "Amount format exceed" in place of the words.
                    try {
                        if (String.valueOf(groupAmountDecimalValue).equals("0") || String.valueOf(groupAmountDecimalValue).equals("00")) {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(groupIntValue))) + "Only", screenTextFont));
                        } else {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(groupIntValue)))
                                    + ChangeToWords.toWords((long) Long.parseLong(String.valueOf(groupAmountDecimalValue))), screenTextFont));
                        }
                    } catch (Exception e) {
                        phrase.add(new Phrase("Amount format exceed", screenTextFont));
                    }
                    phrase.add("");
                    pdfTableTotal.addCell(phrase);
                    document.add(pdfTableTotal);

                    AppUtils.logDebug("_mICSGSTCount1.getCount() is multi :: " + chunkSize);
                    // Negative counts clamp to 0. In view_bill chunkSize replaces centralTaxCount,
                    // and the same choice is made again for totalTaxCount below.
                    int centralTaxCountValue = centralTaxCount > 0 ? centralTaxCount : 0;
                    if (viewMode != null && viewMode.equals("view_bill")) {
                        centralTaxCountValue = chunkSize > 0 ? chunkSize : 0;
                    }

                    buildTaxTable(centralTaxCountValue);

                    PdfPTable pdfTableSin = new PdfPTable(1);
                    pdfTableSin.setWidthPercentage(100);
                    pdfTableSin.getDefaultCell().setMinimumHeight(42);

                    defaultCell = pdfTableSin.getDefaultCell();
                    defaultCell.setPadding(5);
                    defaultCell.setHorizontalAlignment(0);
                    defaultCell.setVerticalAlignment(0);
                    // Border 12 again: left and right sides only.
                    defaultCell.setBorder(12);
                    try {
                        pdfTableSin.setWidths(new int[]{100});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    pdfTableSin.setPaddingTop(50);
                    // A new Phrase is needed because the old one was already added to
                    // pdfTableTotal.
                    phrase = new Phrase();

                    String taxToWords = null;
                    int totalTaxCount = viewMode != null && viewMode.equals("view_bill") ?
                            (chunkSize > 0 ? chunkSize : 0) :
                            (centralTaxCount > 0 ? centralTaxCount : 0);
                    // A count of 1 words billedTaxTotal, and 2 or 0 word defaultTaxAmount. A count
                    // of 3 or more leaves taxToWords null, so the default "0" parts set below are
                    // worded.
                    if (totalTaxCount != 0) {
                        if (totalTaxCount == 1)
                            taxToWords = String.valueOf(billedTaxTotal);
                        else if (totalTaxCount == 2)
                            taxToWords = String.valueOf(defaultTaxAmount);
                    } else {
                        taxToWords = String.valueOf(defaultTaxAmount);
                    }
                    AppUtils.logDebug("multipage split function tax amount Is ::" + taxToWords);
                    phrase.add(new Phrase("Tax Amount(in Words): ", labelFont));

                    // These defaults stand when taxToWords is null, so a missing tax amount is
                    // worded as zero.
                    String taxFinalToWords = "0";
                    String taxIntValue = "0";
                    if (taxToWords != null) {
                        taxIntValue = taxToWords;
                        // The tax text is split the same way, and at most two fraction digits are
                        // kept without rounding.
                        if (AppUtils.containsDecimal(taxIntValue)) {
                            List<String> taxFinalValues = Arrays.asList(taxIntValue.split("\\."));
                            taxIntValue = taxFinalValues.get(0);
                            if (taxFinalValues.get(1).length() > 1)
                                taxFinalToWords = taxFinalValues.get(1).substring(0, 2);
                            else
                                taxFinalToWords = taxFinalValues.get(1).substring(0, 1);
                        }
                    }

                    // The tax parts go through the same parse. A value that is not a plain whole
                    // number prints "Amount format exceed" instead of words.
                    try {
                        if (String.valueOf(taxFinalToWords).equals("0") || String.valueOf(taxFinalToWords).equals("00")) {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(taxIntValue))) + "Only", screenTextFont));
                        } else {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(taxIntValue)))
                                    + ChangeToWords.toWords((long) Long.parseLong(String.valueOf(taxFinalToWords))), screenTextFont));
                        }
                    } catch (Exception e) {
                        phrase.add(new Phrase("Amount format exceed", screenTextFont));
                    }

                    pdfTableSin.addCell(phrase);

                    document.add(pdfTableSin);

                    // footerCell is built elsewhere. It goes between the tax words and the remark.
                    document.add(footerCell);

                    if (narration != null && !narration.equals("")) {
                        AppUtils.logDebug("The count of the letter in narration letter:: " + narration.length());
                        PdfPTable pdfTableRemarks = new PdfPTable(1);
                        pdfTableRemarks.setWidthPercentage(100);
                        defaultCell = pdfTableRemarks.getDefaultCell();
                        pdfTableRemarks.getDefaultCell().setPaddingLeft(10);
                        pdfTableRemarks.getDefaultCell().setPadding(5);
                        defaultCell.setBorder(12);
                        pdfTableRemarks.setWidths(new int[]{100});
                        PdfPCell narrationCell = new PdfPCell();
                        narrationCell.setPaddingTop(-2);
                        narrationCell.setMinimumHeight(45);
                        // Here the fixed height is 50 pt over a 45 pt minimum. Text beyond that
                        // height is cut off.
                        narrationCell.setFixedHeight(50);
                        narrationCell.setPadding(-2);
                        narrationCell.setPaddingBottom(1);
                        narrationCell.setLeading(-1, -0.8f);
                        narrationCell.setPaddingLeft(10);
                        narrationCell.setBorderWidthTop(-1);
                        narrationCell.setBorderWidthBottom(-1);
                        int remarkLength = narration != null && !narration.equals("") ? narration.length() : 0;

                        if (remarkLength == 0)
                            narrationCell.addElement(new Phrase(""));
                        else if (remarkLength <= 120) {
                            narrationCell.addElement(new Phrase("Remark: ", screenTextFont));
                            narrationCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL)));
                        } else if (remarkLength >= 121 && remarkLength <= 221) {
                            narrationCell.addElement(new Phrase("Remark: ", screenTextFont));
                            narrationCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL)));
                        } else if (remarkLength >= 222 && remarkLength <= 322) {
                            narrationCell.addElement(new Phrase("Remark: ", screenTextFont));
                            narrationCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL)));
                        } else {
                            narrationCell.addElement(new Phrase(""));
                        }

                        // narrationCell is added as its own PdfPCell, so the default-cell padding
                        // and border of pdfTableRemarks do not reach it.
                        pdfTableRemarks.addCell(narrationCell);
                        document.add(pdfTableRemarks);
                    }

                    addDeclarationBlock(compactLayout ? 2 : 1);
                    PdfPTable signatureRowTable = new PdfPTable(2);
                    signatureRowTable.setWidthPercentage(100);
                    defaultCell = signatureRowTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(0);
                    defaultCell.setVerticalAlignment(2);

                    try {
                        signatureRowTable.setWidths(new int[]{50, 50});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    PdfPTable customerSignTable = new PdfPTable(1);
                    customerSignTable.getDefaultCell().setBorder(0);
                    customerSignTable.getDefaultCell().setHorizontalAlignment(0);
                    // In this branch and the default one the customer cell holds empty text, so
                    // the left half stays blank.
                    Paragraph customerSign = new Paragraph("", labelFont);
                    customerSignTable.addCell(customerSign);
                    signatureTable = new PdfPTable(1);
                    signatureTable.getDefaultCell().setBorder(0);
                    signatureTable.getDefaultCell().setHorizontalAlignment(2);
                    signatureTable.getDefaultCell().setPaddingRight(5);
                    signatureTable.getDefaultCell().setPaddingBottom(4);
                    if (viewMode.equals("SalesOrder") && documentType.equals("Closing Stock Entry"))
                        signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                    else
                        signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                    if (signaturePath != null && !signaturePath.equals("")) {
                        PdfPTable signatureImageTable = new PdfPTable(2);
                        signatureImageTable.setWidths(new int[]{75, 25});
                        signatureImageTable.getDefaultCell().setBorder(0);
                        signatureImageTable.getDefaultCell().setPaddingBottom(-3);
                        signatureImageTable.getDefaultCell().setPaddingTop(-3);

                        Paragraph testImage = new Paragraph();
                        Phrase phrase5 = new Phrase(" ");
                        testImage.add(phrase5);

                        signatureImageTable.addCell(testImage);

                        try {
                            outputFile = new File(signaturePath);
                            Image sigImage = Image.getInstance(String.valueOf(outputFile));
                            sigImage.scaleAbsolute(50, 50);
                            signatureImageTable.addCell(sigImage);
                            AppUtils.logDebug("MImage is ::" + sigImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                            AppUtils.logDebug("Error in signature mark image ::" + e.getMessage());
                            // On an IOException nothing after the signature image is added,
                            // including the signature row itself.
                            return;
                        }

                        signatureTable.addCell(signatureImageTable);
                    } else {
                        signatureTable.addCell(wrapWithNewlines("\n"));
                    }

                    Paragraph forCompany = new Paragraph("Authorised Signatory", labelFont);
                    signatureTable.addCell(forCompany);

                    signatureRowTable.addCell(customerSignTable);
                    signatureRowTable.addCell(signatureTable);
                    document.add(signatureRowTable);

                } else {
                    // Any amountType other than "1" or "2", null included, takes this branch,
                    // which builds the same section as "1".
                    String groupAmount = String.valueOf(cgstTotal);
                    String groupAmountDecimalValue = "0";
                    String groupIntValue = groupAmount;
                    // Same split as the other branches: whole part before the dot, at most two
                    // fraction digits, cut rather than rounded.
                    if (AppUtils.containsDecimal(groupIntValue)) {
                        List<String> amountFinalValues = Arrays.asList(groupIntValue.split("\\."));
                        groupIntValue = amountFinalValues.get(0);
                        if (amountFinalValues.get(1).length() > 1)
                            groupAmountDecimalValue = amountFinalValues.get(1).substring(0, 2);
                        else
                            groupAmountDecimalValue = amountFinalValues.get(1).substring(0, 1);
                    }

                    // Long.parseLong failures on the cgstTotal parts land in the catch below,
                    // which prints "Amount format exceed" in place of the words.
                    try {
                        if (String.valueOf(groupAmountDecimalValue).equals("0") || String.valueOf(groupAmountDecimalValue).equals("00")) {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(groupIntValue))) + "Only", screenTextFont));
                        } else {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(groupIntValue)))
                                    + ChangeToWords.toWords((long) Long.parseLong(String.valueOf(groupAmountDecimalValue))), screenTextFont));
                        }
                    } catch (Exception e) {
                        phrase.add(new Phrase("Amount format exceed", screenTextFont));
                    }

                    phrase.add("");
                    pdfTableTotal.addCell(phrase);
                    document.add(pdfTableTotal);

                    AppUtils.logDebug("_mICSGSTCount1.getCount() is multi :: " + chunkSize);
                    // Negative counts clamp to 0. In view_bill chunkSize replaces centralTaxCount,
                    // matching totalTaxCount further down.
                    int centralTaxCountValue = centralTaxCount > 0 ? centralTaxCount : 0;
                    if (viewMode != null && viewMode.equals("view_bill")) {
                        centralTaxCountValue = chunkSize > 0 ? chunkSize : 0;
                    }
                    buildTaxTable(centralTaxCountValue);

                    PdfPTable pdfTableSin = new PdfPTable(1);
                    pdfTableSin.setWidthPercentage(100);
                    pdfTableSin.getDefaultCell().setMinimumHeight(42);

                    defaultCell = pdfTableSin.getDefaultCell();
                    defaultCell.setPadding(5);
                    defaultCell.setHorizontalAlignment(0);
                    defaultCell.setVerticalAlignment(0);
                    defaultCell.setBorder(12);
                    try {
                        pdfTableSin.setWidths(new int[]{100});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    pdfTableSin.setPaddingTop(50);
                    // A new Phrase is needed because the old one was already added to
                    // pdfTableTotal.
                    phrase = new Phrase();

                    String taxToWords = null;
                    int totalTaxCount = viewMode != null && viewMode.equals("view_bill") ?
                            (chunkSize > 0 ? chunkSize : 0) :
                            (centralTaxCount > 0 ? centralTaxCount : 0);
                    // A count of 1 words billedTaxTotal, and 2 or 0 word defaultTaxAmount. A count
                    // of 3 or more leaves taxToWords null and the "0" defaults below are worded.
                    if (totalTaxCount != 0) {
                        if (totalTaxCount == 1)
                            taxToWords = String.valueOf(billedTaxTotal);
                        else if (totalTaxCount == 2)
                            taxToWords = String.valueOf(defaultTaxAmount);
                    } else {
                        taxToWords = String.valueOf(defaultTaxAmount);
                    }
                    AppUtils.logDebug("multipage split function tax amount Is ::" + taxToWords);
                    phrase.add(new Phrase("Tax Amount(in Words): ", labelFont));

                    String taxFinalToWords = "0";
                    String taxIntValue = "0";
                    if (taxToWords != null) {
                        taxIntValue = taxToWords;
                        // The tax text is split the same way, and at most two fraction digits are
                        // kept without rounding.
                        if (AppUtils.containsDecimal(taxIntValue)) {
                            List<String> taxFinalValues = Arrays.asList(taxIntValue.split("\\."));
                            taxIntValue = taxFinalValues.get(0);
                            if (taxFinalValues.get(1).length() > 1)
                                taxFinalToWords = taxFinalValues.get(1).substring(0, 2);
                            else
                                taxFinalToWords = taxFinalValues.get(1).substring(0, 1);
                        }
                    }

                    // The tax parts go through the same parse. A value that is not a plain whole
                    // number prints "Amount format exceed" instead of words.
                    try {
                        if (String.valueOf(taxFinalToWords).equals("0") || String.valueOf(taxFinalToWords).equals("00")) {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(taxIntValue))) + "Only", screenTextFont));
                        } else {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(taxIntValue)))
                                    + ChangeToWords.toWords((long) Long.parseLong(String.valueOf(taxFinalToWords))), screenTextFont));
                        }
                    } catch (Exception e) {
                        phrase.add(new Phrase("Amount format exceed", screenTextFont));
                    }

                    pdfTableSin.addCell(phrase);

                    document.add(pdfTableSin);

                    document.add(footerCell);

                    if (narration != null && !narration.equals("")) {
                        AppUtils.logDebug("The count of the letter in narration letter:: " + narration.length());
                        PdfPTable pdfTableRemarks = new PdfPTable(1);
                        pdfTableRemarks.setWidthPercentage(100);
                        defaultCell = pdfTableRemarks.getDefaultCell();
                        pdfTableRemarks.getDefaultCell().setPaddingLeft(10);
                        pdfTableRemarks.getDefaultCell().setPadding(5);
                        defaultCell.setBorder(12);
                        pdfTableRemarks.setWidths(new int[]{100});
                        PdfPCell narrationCell = new PdfPCell();
                        narrationCell.setPaddingTop(-2);
                        narrationCell.setMinimumHeight(45);
                        // Fixed 50 pt height over a 45 pt minimum. Text beyond that height is cut
                        // off.
                        narrationCell.setFixedHeight(50);
                        narrationCell.setPadding(-2);
                        narrationCell.setPaddingBottom(1);
                        narrationCell.setLeading(-1, -0.8f);
                        narrationCell.setPaddingLeft(10);
                        narrationCell.setBorderWidthTop(-1);
                        narrationCell.setBorderWidthBottom(-1);
                        int remarkLength = narration != null && !narration.equals("") ? narration.length() : 0;

                        if (remarkLength == 0)
                            narrationCell.addElement(new Phrase(""));
                        else if (remarkLength <= 120) {
                            narrationCell.addElement(new Phrase("Remark: ", screenTextFont));
                            narrationCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL)));
                        } else if (remarkLength >= 121 && remarkLength <= 221) {
                            narrationCell.addElement(new Phrase("Remark: ", screenTextFont));
                            narrationCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL)));
                        } else if (remarkLength >= 222 && remarkLength <= 322) {
                            narrationCell.addElement(new Phrase("Remark: ", screenTextFont));
                            narrationCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL)));
                        } else {
                            narrationCell.addElement(new Phrase(""));
                        }

                        // narrationCell is added as its own PdfPCell, so the default-cell padding
                        // and border of pdfTableRemarks do not reach it.
                        pdfTableRemarks.addCell(narrationCell);
                        document.add(pdfTableRemarks);
                    }

                    addDeclarationBlock(compactLayout ? 2 : 1);
                    PdfPTable signatureRowTable = new PdfPTable(2);
                    signatureRowTable.setWidthPercentage(100);
                    defaultCell = signatureRowTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(0);
                    defaultCell.setVerticalAlignment(2);

                    try {
                        signatureRowTable.setWidths(new int[]{50, 50});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    PdfPTable customerSignTable = new PdfPTable(1);
                    customerSignTable.getDefaultCell().setBorder(0);
                    customerSignTable.getDefaultCell().setHorizontalAlignment(0);
                    Paragraph customerSign = new Paragraph("", labelFont);
                    customerSignTable.addCell(customerSign);
                    signatureTable = new PdfPTable(1);
                    signatureTable.getDefaultCell().setBorder(0);
                    signatureTable.getDefaultCell().setHorizontalAlignment(2);
                    signatureTable.getDefaultCell().setPaddingRight(5);
                    signatureTable.getDefaultCell().setPaddingBottom(4);
                    if (viewMode.equals("SalesOrder") && documentType.equals("Closing Stock Entry"))
                        signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                    else
                        signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                    if (signaturePath != null && !signaturePath.equals("")) {
                        PdfPTable signatureImageTable = new PdfPTable(2);
                        signatureImageTable.setWidths(new int[]{75, 25});
                        signatureImageTable.getDefaultCell().setBorder(0);
                        signatureImageTable.getDefaultCell().setPaddingBottom(-3);
                        signatureImageTable.getDefaultCell().setPaddingTop(-3);

                        Paragraph testImage = new Paragraph();
                        Phrase phrase5 = new Phrase(" ");
                        testImage.add(phrase5);

                        signatureImageTable.addCell(testImage);

                        try {
                            outputFile = new File(signaturePath);
                            Image sigImage = Image.getInstance(String.valueOf(outputFile));
                            sigImage.scaleAbsolute(50, 50);
                            signatureImageTable.addCell(sigImage);
                            AppUtils.logDebug("MImage is ::" + sigImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                            AppUtils.logDebug("Error in signature mark image ::" + e.getMessage());
                            // On an IOException nothing after the signature image is added,
                            // including the signature row itself.
                            return;
                        }

                        signatureTable.addCell(signatureImageTable);
                    } else {
                        signatureTable.addCell(wrapWithNewlines("\n"));
                    }

                    Paragraph forCompany = new Paragraph("Authorised Signatory", labelFont);
                    signatureTable.addCell(forCompany);

                    signatureRowTable.addCell(customerSignTable);
                    signatureRowTable.addCell(signatureTable);
                    document.add(signatureRowTable);
                }

            } else {

                // The amount-in-words box holds only blank text here and is not added to the document
                PdfPTable pdfTableTotal = new PdfPTable(1);
                pdfTableTotal.setWidthPercentage(100);
                defaultCell = pdfTableTotal.getDefaultCell();
                defaultCell.setPadding(5);
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(0);
                defaultCell.setBorder(12);
                pdfTableTotal.getDefaultCell().setMinimumHeight(70);

                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase phrase = new Phrase();
                Font fontWords = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                Font screenTextFont = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD, BaseColor.BLACK);
                phrase.add(new Paragraph(" ", fontWords));
                phrase.add(glue);
                phrase.add(new Paragraph(" \n", fontWords));

                String groupAmountDecimalValue = "0";
                String groupIntValue = String.valueOf(cgstTotal);
                if (AppUtils.containsDecimal(groupIntValue)) {
                    List<String> amountFinalValues = Arrays.asList(groupIntValue.split("\\."));
                    groupIntValue = amountFinalValues.get(0);
                    if (amountFinalValues.get(1).length() > 1)
                        groupAmountDecimalValue = amountFinalValues.get(1).substring(0, 2);
                    else
                        groupAmountDecimalValue = amountFinalValues.get(1).substring(0, 1);
                }

                try {
                    if (String.valueOf(groupAmountDecimalValue).equals("0") || String.valueOf(groupAmountDecimalValue).equals("00")) {
                        phrase.add(new Paragraph("  ", screenTextFont));
                    } else {
                        phrase.add(new Paragraph("   ", screenTextFont));
                    }
                } catch (Exception e) {
                    phrase.add(new Phrase(" ", screenTextFont));
                }

                phrase.add(" \n");
                pdfTableTotal.addCell(phrase);

                summaryTable = new PdfPTable(1);
                summaryTable.setWidthPercentage(100);
                summaryTable.getDefaultCell().setBorder(12);
                AppUtils.logDebug("summ values is ::" + summaryCount);
                int remarkCount = narration != null && !narration.equals("") ? narration.length() : 0;

                // Fewer blank rows when a remark follows
                int rowsCount = remarkCount > 0 ? 3 : 5;
                // A remark of any length gives 3 spacers, and no remark gives 5.
                for (int i = 0; i < rowsCount; i++) {
                    addStyledCell(" ", summaryTable, 0, false, 0, labelFont);
                }

                document.add(summaryTable);
                if (narration != null && !narration.equals("")) {
                    AppUtils.logDebug("The count of the letter in narration letter:: " + narration.length());
                    remarkTable = new PdfPTable(1);
                    remarkTable.setWidthPercentage(100);
                    defaultCell = remarkTable.getDefaultCell();
                    remarkTable.getDefaultCell().setPaddingLeft(10);
                    remarkTable.getDefaultCell().setPadding(5);
                    defaultCell.setBorder(12);
                    remarkTable.setWidths(new int[]{100});
                    remarkCell = new PdfPCell();
                    remarkCell.setPaddingTop(-2);
                    remarkCell.setMinimumHeight(40);
                    // Fixed 45 pt height over a 40 pt minimum. Text beyond that height is cut off.
                    remarkCell.setFixedHeight(45);
                    remarkCell.setPadding(-2);
                    remarkCell.setPaddingBottom(1);
                    remarkCell.setLeading(-1, -0.8f);
                    remarkCell.setPaddingLeft(10);
                    remarkCell.setBorderWidthTop(-1);
                    remarkCell.setBorderWidthBottom(-1);

                    int remarkLength = narration != null && !narration.equals("") ? narration.length() : 0;

                    if (remarkLength == 0)
                        remarkCell.addElement(new Phrase(""));
                    else if (remarkLength <= 120) {
                        remarkCell.addElement(new Phrase("Remark: ", screenTextFont));
                        remarkCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL)));
                    } else if (remarkLength >= 121 && remarkLength <= 221) {
                        remarkCell.addElement(new Phrase("Remark: ", screenTextFont));
                        remarkCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL)));
                    } else if (remarkLength >= 222 && remarkLength <= 322) {
                        remarkCell.addElement(new Phrase("Remark: ", screenTextFont));
                        remarkCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL)));
                    } else {
                        remarkCell.addElement(new Phrase(""));
                    }

                    // remarkCell is added as its own PdfPCell, so the default-cell settings of
                    // remarkTable do not apply to it.
                    remarkTable.addCell(remarkCell);
                    document.add(remarkTable);
                }

                addDeclarationBlock(compactLayout ? 2 : 1);
                PdfPTable signatureRowTable = new PdfPTable(2);
                signatureRowTable.setWidthPercentage(100);
                defaultCell = signatureRowTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);

                try {
                    signatureRowTable.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable customerSignTable = new PdfPTable(1);
                customerSignTable.getDefaultCell().setBorder(0);
                customerSignTable.getDefaultCell().setHorizontalAlignment(0);
                Paragraph customerSign = new Paragraph("Customer's Seal and Signature:", labelFont);
                customerSignTable.addCell(customerSign);
                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(0);
                signatureTable.getDefaultCell().setHorizontalAlignment(2);
                signatureTable.getDefaultCell().setPaddingRight(5);
                signatureTable.getDefaultCell().setPaddingBottom(4);
                if (viewMode.equals("SalesOrder") && documentType.equals("Closing Stock Entry"))
                    signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                else
                    signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                if (signaturePath != null && !signaturePath.equals("")) {
                    PdfPTable signatureImageTable = new PdfPTable(2);
                    signatureImageTable.setWidths(new int[]{75, 25});
                    signatureImageTable.getDefaultCell().setBorder(0);
                    signatureImageTable.getDefaultCell().setPaddingBottom(-3);
                    signatureImageTable.getDefaultCell().setPaddingTop(-3);

                    Paragraph testImage = new Paragraph();
                    Phrase phrase5 = new Phrase(" ");
                    testImage.add(phrase5);

                    signatureImageTable.addCell(testImage);

                    try {
                        outputFile = new File(signaturePath);
                        Image sigImage = Image.getInstance(String.valueOf(outputFile));
                        sigImage.scaleAbsolute(50, 50);
                        signatureImageTable.addCell(sigImage);
                        AppUtils.logDebug("MImage is ::" + sigImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppUtils.logDebug("Error in signature mark image ::" + e.getMessage());
                        // On an IOException the method returns before the signature row and the
                        // closing note are added.
                        return;
                    }

                    signatureTable.addCell(signatureImageTable);
                } else {
                    signatureTable.addCell(wrapWithNewlines("\n"));
                }

                Paragraph forCompany = new Paragraph("Authorised Signatory", labelFont);
                signatureTable.addCell(forCompany);

                signatureRowTable.addCell(customerSignTable);
                signatureRowTable.addCell(signatureTable);

                try {
                    signatureRowTable.setFooterRows(0);
                    signatureRowTable.getLastCompletedRowIndex();

                    document.add(signatureRowTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                Paragraph note = new Paragraph("This is a computer Generated Invoice", labelFont);
                note.setAlignment(Element.ALIGN_CENTER);
                try {
                    document.add(note);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
