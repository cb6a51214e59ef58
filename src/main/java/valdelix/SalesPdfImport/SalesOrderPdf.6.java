package valdelix.SalesPdfImport;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;
import java.math.BigDecimal;
import java.util.ArrayList;
import valdelix.model.RecordItem;
import valdelix.AppUtils;

/**
 * This class holds the invoice values that the PDF build reads: party details, tax line lists,
 * totals and fonts. All of them are read through the outer instance while the document is built.
 */
public class SalesOrderPdf extends com.google.android.material.bottomsheet.b_2 implements View.OnClickListener {
    BigDecimal totalCentralTax;
    BigDecimal taxAmount;
    int remainingRows;
    Document document;
    Font mediumAmountFont;
    Font smallAmountFont;
    /**
     * These lines feed the integrated-tax and total-only tables. Each item's title is the HSN/SAC
     * code.
     */
    ArrayList<RecordItem> taxItems;
    Font mediumAmountFont2;
    /**
     * These lines feed the central and state tax table. The string getters must hold numeric text
     * wherever they are parsed as amounts.
     */
    ArrayList<RecordItem> centralAndStateTaxLines;
    Font smallAmountFont2;
    PdfPCell defaultCell;
    Font totalAmountFont;
    Font totalSmallestFont;
    Font bodyFont;
    BigDecimal totalAmount;
    int columnCount;
    int rowCount;
    int blankRowsNeeded;
    Font boldFont;
    Font boldFont3;
    BigDecimal integratedTaxTotal;
    int amountText;
    BigDecimal netAmount;
    PdfPTable signatureTable;
    BigDecimal balanceAmount;
    BigDecimal totalAmount2;
    PdfPTable footerTable;
    BigDecimal grandTaxTotal;
    String companyName = null;
    String companyName2 = null;
    String narration = null;
    public String buyerGstin = null;
    public String addressLine1 = null;
    public String buyerAddressLine4 = null;
    private String dispatchDetails = null;
    double totalQuantity;
    Double centralTaxTotal;
    Double discountAmount;
    String invoiceNo2;
    String invoiceDate;
    String countryName;
    String buyerAddressLine2;
    String buyerAddressLine3;
    String billOfLadingNo;
    boolean hasBankAccount;

    /**
     * The task's result type is Intent. The table builder writes straight into the outer document
     * and updates the outer fields for defaultCell, signatureTable and footerTable.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {
        /**
         * Font style 4 is UNDERLINE, so this is underlined 9-point Times Roman.
         */
        Font font = new Font(Font.FontFamily.TIMES_ROMAN, 9.0f, 4);

        // Builds the tax summary table: 2 = central and state tax, 1 = integrated tax, 0 = total tax only.
        private void buildTable(int i) {
            // Only the values 2, 1 and 0 build a table. Any other value adds nothing and leaves
            // footerTable as it was.
            if (i == 2) {
                PdfPTable pdfPTable = new PdfPTable(7);
                // The shared defaultCell field is rebound to this table's default cell, so the
                // alignment settings that follow apply to this table only. Every later table
                // rebinds it the same way.
                SalesOrderPdf.this.defaultCell = pdfPTable.getDefaultCell();
                SalesOrderPdf.this.defaultCell.setHorizontalAlignment(1);
                SalesOrderPdf.this.defaultCell.setVerticalAlignment(1);
                // Style 0 is NORMAL. Header labels use plain 10-point black Helvetica.
                Font font2 = new Font(Font.FontFamily.HELVETICA, 10.0f, 0, BaseColor.BLACK);
                try {
                    // The relative widths sum to 153, so the taxable value column gets 25/153,
                    // about 16% of the width. The total tax column gets 30/153, about 20%. These
                    // shares are why the font-size thresholds below differ by column.
                    pdfPTable.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // Header cell order matters. HSN/SAC, taxable value and total span two rows, while
                // the two tax names span two columns. The four Rate/Amount cells added next then
                // fill the second header row under the tax names, for 2 + 2 + 2 + 1 = 7 columns.
                PdfPCell pdfPCell = new PdfPCell(new Phrase("HSN/SAC", font2));
                pdfPCell.setHorizontalAlignment(1);
                pdfPCell.setRowspan(2);
                pdfPTable.addCell(pdfPCell);
                PdfPCell pdfPCell2 = new PdfPCell(new Phrase("Taxable Value", font2));
                pdfPCell2.setHorizontalAlignment(1);
                pdfPCell2.setRowspan(2);
                pdfPTable.addCell(pdfPCell2);
                PdfPCell pdfPCell3 = new PdfPCell(new Phrase("Central Tax", font2));
                pdfPCell3.setHorizontalAlignment(1);
                pdfPCell3.setColspan(2);
                pdfPTable.addCell(pdfPCell3);
                PdfPCell pdfPCell4 = new PdfPCell(new Phrase("State Tax", font2));
                pdfPCell4.setHorizontalAlignment(1);
                pdfPCell4.setColspan(2);
                pdfPTable.addCell(pdfPCell4);
                PdfPCell pdfPCell5 = new PdfPCell(new Phrase("Total Tax Amount", font2));
                pdfPCell5.setHorizontalAlignment(1);
                pdfPCell5.setRowspan(2);
                pdfPTable.addCell(pdfPCell5);
                pdfPTable.setWidthPercentage(100.0f);
                pdfPTable.addCell(new Paragraph("Rate", font2));
                pdfPTable.addCell(new Paragraph("Amount", font2));
                pdfPTable.addCell(new Paragraph("Rate", font2));
                pdfPTable.addCell(new Paragraph("Amount", font2));
                // Border value 12 is LEFT (4) plus RIGHT (8) in iText's Rectangle flags. Body rows
                // therefore get only vertical side lines, so the rows read as one continuous
                // column block.
                pdfPTable.getDefaultCell().setBorder(12);
                int size = centralAndStateTaxLines.size();
                AppUtils.logDebug("total lines count:: " + size);
                String str2 = narration;
                StringBuilder sb;
                String str;
                // A null narration and an empty narration are treated the same and select the
                // smaller row budget.
                if (str2 == null || str2.equals("")) {
                    // Blank filler rows pad the tax block to a fixed height. The budget is 8 rows
                    // without a narration and 9 with one, minus the data lines and the two header
                    // rows. For example, 3 lines without a narration gives 8 - (3 + 2) = 3 blank
                    // rows. With 6 or more lines the count is zero or negative, and the filler
                    // loop below adds nothing.
                    blankRowsNeeded = 8 - (size + 2);
                    sb = new StringBuilder();
                    str = "total lines count without narration:: ";
                } else {
                    // A narration raises the budget by one row, so 3 lines with a narration give 9
                    // - (3 + 2) = 4 blank rows.
                    blankRowsNeeded = 9 - (size + 2);
                    sb = new StringBuilder();
                    str = "total lines coun with narrationt:: ";
                }
                AppUtils.logDebug(sb.append(str).append(blankRowsNeeded).toString());
                int i2 = remainingRows;
                for (int i3 = 0; i3 < centralAndStateTaxLines.size(); i3++) {
                    // Reaching the seventh tax line ends the current page. The signature block and
                    // the computer-generated notice are written first, then a new page starts with
                    // the invoice header repeated.
                    if (i3 == 6) {
                        // Close the page with the signature block and repeat the invoice header on a new page.
                        addLabelledDeclaration(SalesOrderPdf.this.hasBankAccount ? 2 : 1);
                        PdfPTable pdfPTable2 = new PdfPTable(2);
                        pdfPTable2.setWidthPercentage(100.0f);
                        SalesOrderPdf.this.defaultCell = pdfPTable2.getDefaultCell();
                        SalesOrderPdf.this.defaultCell.setHorizontalAlignment(0);
                        SalesOrderPdf.this.defaultCell.setVerticalAlignment(2);
                        try {
                            pdfPTable2.setWidths(new int[]{50, 50});
                        } catch (DocumentException e2) {
                            e2.printStackTrace();
                        }
                        PdfPTable pdfPTable3 = new PdfPTable(1);
                        pdfPTable3.getDefaultCell().setBorder(0);
                        pdfPTable3.getDefaultCell().setHorizontalAlignment(0);
                        pdfPTable3.addCell(new Paragraph("Customer's Seal and Signature:", bodyFont));
                        signatureTable = new PdfPTable(1);
                        signatureTable.getDefaultCell().setBorder(0);
                        signatureTable.getDefaultCell().setHorizontalAlignment(2);
                        signatureTable.getDefaultCell().setPaddingRight(5.0f);
                        signatureTable.getDefaultCell().setPaddingBottom(4.0f);
                        // Font style 1 is BOLD, so the company line is bold 10-point Helvetica.
                        signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10.0f, 1)));
                        // The padded cell leaves space between the company line and the signatory
                        // label for a handwritten signature.
                        signatureTable.addCell(padLines(""));
                        signatureTable.addCell(new Paragraph("Authorised Signatory", boldFont3));
                        pdfPTable2.addCell(pdfPTable3);
                        pdfPTable2.addCell(signatureTable);
                        try {
                            document.add(pdfPTable2);
                        } catch (DocumentException e3) {
                            e3.printStackTrace();
                        }
                        Paragraph paragraph = new Paragraph("This is a computer Generated Invoice", bodyFont);
                        paragraph.setAlignment(1);
                        try {
                            document.add(paragraph);
                        } catch (DocumentException e4) {
                            e4.printStackTrace();
                        }
                        // The page break comes after the signature and notice, so each finished
                        // page carries its own sign-off before the header repeats.
                        document.newPage();
                        PdfPTable pdfPTable4 = new PdfPTable(1);
                        pdfPTable4.setWidthPercentage(100.0f);
                        SalesOrderPdf.this.defaultCell = pdfPTable4.getDefaultCell();
                        SalesOrderPdf.this.defaultCell.setHorizontalAlignment(0);
                        SalesOrderPdf.this.defaultCell.setVerticalAlignment(2);
                        // Border value 13 is TOP (1) plus LEFT (4) plus RIGHT (8). The repeated
                        // header opens the new page with a top rule and side lines but no bottom
                        // line.
                        pdfPTable4.getDefaultCell().setBorder(13);
                        // A chunk built on a VerticalPositionMark acts as glue. It pushes the date
                        // text to the right edge of the same cell as the invoice number.
                        Chunk chunk2 = new Chunk(new VerticalPositionMark());
                        Phrase phrase2 = new Phrase();
                        phrase2.add("Invoice No." + invoiceNo2);
                        phrase2.add(chunk2);
                        phrase2.add("Dated." + invoiceDate);
                        pdfPTable4.addCell(phrase2);
                        // String.valueOf turns a null field into the literal text "null" instead
                        // of failing, so missing header values print that way.
                        addBorderedCell(String.valueOf(companyName2), pdfPTable4, 2, true, 0, bodyFont);
                        addBorderedCell(String.valueOf(getCompanyInfo2()), pdfPTable4, 2, false, 0, bodyFont);
                        addBorderedCell(String.valueOf(buyerGstin), pdfPTable4, 2, true, 0, bodyFont);
                        addBorderedCell(String.valueOf(buildAddress(addressLine1, buyerAddressLine2, buyerAddressLine3, buyerAddressLine4)), pdfPTable4, 2, false, 0, bodyFont);
                        try {
                            document.add(pdfPTable4);
                        } catch (DocumentException e5) {
                            e5.printStackTrace();
                        }
                    } else {
                        RecordItem recordItem = centralAndStateTaxLines.get(i3);
                        addStateTaxCell(recordItem.getTitle(), pdfPTable, 0, false, bodyFont);
                        // The subtitle must be numeric text. A null value becomes the text "null",
                        // which Float.parseFloat rejects with a NumberFormatException that is not
                        // caught here. A float also keeps only about seven significant digits.
                        String str3 = formatAmount(Float.parseFloat(String.valueOf(recordItem.getSubtitle())));
                        // If the formatted text holds an exponent marker, the raw subtitle is
                        // shown instead of the exponent form.
                        if (str3.contains("e+")) {
                            str3 = String.valueOf(recordItem.getSubtitle());
                        }
                        String formatDecimalAmount = AppUtils.containsDecimal(str3) ? AppUtils.formatDecimalAmount(str3) : AppUtils.formatIntegerAmount(str3);
                        AppUtils.logDebug("main value is censat.taxablevalue()::" + formatDecimalAmount);
                        int length = 0;
                        // The formatters may return null. Length then counts as 0, which selects
                        // the body font.
                        if (formatDecimalAmount != null) {
                            try {
                                length = formatDecimalAmount.length();
                            } catch (Exception e6) {
                                e6.printStackTrace();
                            }
                        }
                        AppUtils.logDebug("main value is censat.tax_value()::" + length);
                        // The taxable value keeps the body font up to 15 characters. From 16 to 19
                        // characters it uses the medium font, and beyond that the small font, so
                        // long amounts stay in the column.
                        if (length <= 15) {
                            addStateTaxCell(formatDecimalAmount, pdfPTable, 1, false, bodyFont);
                        } else {
                            addStateTaxCellSmall(formatDecimalAmount, pdfPTable, 1, false, length >= 16 && length <= 19 ? mediumAmountFont2 : smallAmountFont2);
                        }
                        addStateTaxCell(recordItem.getAddress(), pdfPTable, 1, false, bodyFont);
                        String str4 = formatAmount(Float.parseFloat(String.valueOf(recordItem.getCity())));
                        String str5 = formatAmount(Float.parseFloat(String.valueOf(recordItem.getStateAmount())));
                        String str6 = formatAmount(Float.parseFloat(String.valueOf(recordItem.getCountry())));
                        if (str4.contains("e+")) {
                            str4 = String.valueOf(recordItem.getCity());
                        }
                        if (str5.contains("e+")) {
                            str5 = String.valueOf(recordItem.getStateAmount());
                        }
                        if (str6.contains("e+")) {
                            str6 = String.valueOf(recordItem.getCountry());
                        }
                        String formatDecimalAmount2 = AppUtils.containsDecimal(str4) ? AppUtils.formatDecimalAmount(str4) : AppUtils.formatIntegerAmount(str4);
                        String formatDecimalAmount3 = AppUtils.containsDecimal(str5) ? AppUtils.formatDecimalAmount(str5) : AppUtils.formatIntegerAmount(str5);
                        String formatDecimalAmount4 = AppUtils.containsDecimal(str6) ? AppUtils.formatDecimalAmount(str6) : AppUtils.formatIntegerAmount(str6);
                        // A null formatted value counts as length 0 and keeps the body font.
                        int length2 = formatDecimalAmount2 != null ? formatDecimalAmount2.length() : 0;
                        // The central amount column is narrower (20/153), so the font steps down
                        // after 12 characters. From 13 to 16 characters it uses medium, and above
                        // that small.
                        if (length2 <= 12) {
                            addStateTaxCell(formatDecimalAmount2, pdfPTable, 1, false, bodyFont);
                        } else {
                            addStateTaxCellSmall(formatDecimalAmount2, pdfPTable, 1, false, length2 >= 13 && length2 <= 16 ? mediumAmountFont2 : smallAmountFont2);
                        }
                        addStateTaxCell(recordItem.getState(), pdfPTable, 1, false, bodyFont);
                        int length3 = formatDecimalAmount3 != null ? formatDecimalAmount3.length() : 0;
                        if (length3 <= 12) {
                            addStateTaxCell(formatDecimalAmount3, pdfPTable, 1, false, bodyFont);
                        } else {
                            addStateTaxCellSmall(formatDecimalAmount3, pdfPTable, 1, false, length3 >= 13 && length3 <= 16 ? mediumAmountFont2 : smallAmountFont2);
                        }
                        int length4 = formatDecimalAmount4 != null ? formatDecimalAmount4.length() : 0;
                        // The total tax column is the widest (30/153), so it allows up to 18
                        // characters before shrinking. From 19 to 24 characters it uses
                        // totalAmountFont, and beyond that smallAmountFont.
                        if (length4 <= 18) {
                            addStateTaxCell(formatDecimalAmount4, pdfPTable, 1, false, bodyFont);
                        } else {
                            addStateTaxCellSmall(formatDecimalAmount4, pdfPTable, 1, false, length4 >= 19 && length4 <= 24 ? totalAmountFont : smallAmountFont);
                        }
                    }
                }
                try {
                    document.add(pdfPTable);
                } catch (DocumentException e7) {
                    e7.printStackTrace();
                }
                // The totals row reuses the detail table's widths so each total sits under its own
                // column.
                PdfPTable pdfPTable5 = new PdfPTable(7);
                pdfPTable5.setWidthPercentage(100.0f);
                SalesOrderPdf.this.defaultCell = pdfPTable5.getDefaultCell();
                SalesOrderPdf.this.defaultCell.setPaddingRight(5.0f);
                SalesOrderPdf.this.defaultCell.setHorizontalAlignment(2);
                SalesOrderPdf.this.defaultCell.setVerticalAlignment(1);
                try {
                    pdfPTable5.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e8) {
                    e8.printStackTrace();
                }
                // The totals table is added right after the detail table, so the two read as one
                // grid.
                pdfPTable5.setHorizontalAlignment(6);
                // Totals row order: label, taxable total, empty rate, central amount, empty rate,
                // state amount, total tax. The empty addCell calls keep the amounts aligned under
                // the Amount columns.
                addBorderedCell("Total", pdfPTable5, 1, true, 1, bodyFont);
                String valueOf = String.valueOf(totalCentralTax);
                String valueOf2 = String.valueOf(centralTaxTotal);
                String valueOf3 = String.valueOf(taxAmount);
                String formatDecimalAmount5 = AppUtils.containsDecimal(valueOf) ? AppUtils.formatDecimalAmount(valueOf) : AppUtils.formatIntegerAmount(valueOf);
                String formatDecimalAmount6 = AppUtils.containsDecimal(valueOf2) ? AppUtils.formatDecimalAmount(valueOf2) : AppUtils.formatIntegerAmount(valueOf2);
                String formatDecimalAmount7 = AppUtils.containsDecimal(valueOf3) ? AppUtils.formatDecimalAmount(valueOf3) : AppUtils.formatIntegerAmount(valueOf3);
                int length5 = formatDecimalAmount5 != null ? formatDecimalAmount5.length() : 0;
                if (length5 <= 12) {
                    addBorderedCell(formatDecimalAmount5, pdfPTable5, 1, true, 1, bodyFont);
                } else {
                    // The comparison is written in reverse: lengths 13 to 16 get mediumAmountFont,
                    // and anything longer gets smallAmountFont.
                    addBorderedCellSmall(formatDecimalAmount5, pdfPTable5, 1, true, 1, (length5 < 13 || length5 > 16) ? smallAmountFont : mediumAmountFont);
                }
                // An empty cell under the central Rate column keeps the seven-column grid aligned.
                pdfPTable5.addCell("");
                int length6 = formatDecimalAmount6 != null ? formatDecimalAmount6.length() : 0;
                if (length6 <= 12) {
                    addBorderedCell(formatDecimalAmount6, pdfPTable5, 1, true, 1, bodyFont);
                } else {
                    addBorderedCellSmall(formatDecimalAmount6, pdfPTable5, 1, true, 1, (length6 < 13 || length6 > 16) ? smallAmountFont : mediumAmountFont);
                }
                // An empty cell under the state Rate column.
                pdfPTable5.addCell("");
                int length7 = formatDecimalAmount6 != null ? formatDecimalAmount6.length() : 0;
                if (length7 <= 12) {
                    addBorderedCell(formatDecimalAmount6, pdfPTable5, 1, true, 1, bodyFont);
                } else {
                    addBorderedCellSmall(formatDecimalAmount6, pdfPTable5, 1, true, 1, (length7 < 13 || length7 > 16) ? smallAmountFont : mediumAmountFont);
                }
                int length8 = formatDecimalAmount7 != null ? formatDecimalAmount7.length() : 0;
                if (length8 <= 18) {
                    addBorderedCell(formatDecimalAmount7, pdfPTable5, 1, true, 1, bodyFont);
                } else {
                    // Lengths 19 to 24 get totalAmountFont, and anything longer gets
                    // totalSmallestFont.
                    addBorderedCellSmall(formatDecimalAmount7, pdfPTable5, 1, true, 1, (length8 < 19 || length8 > 24) ? totalSmallestFont : totalAmountFont);
                }
                try {
                    document.add(pdfPTable5);
                } catch (DocumentException e9) {
                    e9.printStackTrace();
                }
                // footerTable is kept in a field. This method only fills it with blank bordered
                // rows and does not add it to the document.
                footerTable = new PdfPTable(1);
                footerTable.setWidthPercentage(100.0f);
                footerTable.getDefaultCell().setBorder(12);
                // A zero or negative budget skips the loop, so no filler is added when the lines
                // already fill the block.
                for (int i4 = 0; i4 < blankRowsNeeded; i4++) {
                    addBorderedCell(" ", footerTable, 0, false, 0, bodyFont);
                }
            } else if (i == 1) {
                PdfPTable pdfPTable6 = new PdfPTable(5);
                SalesOrderPdf.this.defaultCell = pdfPTable6.getDefaultCell();
                SalesOrderPdf.this.defaultCell.setHorizontalAlignment(1);
                SalesOrderPdf.this.defaultCell.setVerticalAlignment(1);
                Font font3 = new Font(Font.FontFamily.HELVETICA, 10.0f, 0, BaseColor.BLACK);
                try {
                    pdfPTable6.setWidths(new int[]{30, 30, 15, 25, 25});
                } catch (DocumentException e10) {
                    e10.printStackTrace();
                }
                // Same two-row header as the seven-column table. Here a single tax name spans the
                // Rate/Amount pair, giving 2 + 2 + 1 = 5 columns.
                PdfPCell pdfPCell6 = new PdfPCell(new Phrase("HSN/SAC", font3));
                pdfPCell6.setHorizontalAlignment(1);
                pdfPCell6.setRowspan(2);
                pdfPTable6.addCell(pdfPCell6);
                PdfPCell pdfPCell7 = new PdfPCell(new Phrase("Taxable Value", font3));
                pdfPCell7.setHorizontalAlignment(1);
                pdfPCell7.setRowspan(2);
                pdfPTable6.addCell(pdfPCell7);
                PdfPCell pdfPCell8 = new PdfPCell(new Phrase("Integrated Tax", font3));
                pdfPCell8.setHorizontalAlignment(1);
                pdfPCell8.setColspan(2);
                pdfPTable6.addCell(pdfPCell8);
                PdfPCell pdfPCell9 = new PdfPCell(new Phrase("Total Tax Amount", font3));
                pdfPCell9.setHorizontalAlignment(1);
                pdfPCell9.setRowspan(2);
                pdfPTable6.addCell(pdfPCell9);
                pdfPTable6.setWidthPercentage(100.0f);
                pdfPTable6.addCell(new Paragraph("Rate", font3));
                pdfPTable6.addCell(new Paragraph("Amount", font3));
                pdfPTable6.getDefaultCell().setBorder(12);
                int size2 = taxItems.size();
                String str7 = narration;
                StringBuilder sb2;
                String str;
                if (str7 == null || str7.equals("")) {
                    // This uses the same row budget as the central and state case but stores it in
                    // amountText, which drives the filler loop of this branch. For example, 2
                    // items with a narration give 9 - (2 + 2) = 5.
                    amountText = 8 - (size2 + 2);
                    sb2 = new StringBuilder();
                    str = "total lines count without narration:: ";
                } else {
                    amountText = 9 - (size2 + 2);
                    sb2 = new StringBuilder();
                    str = "total lines coun with narrationt:: ";
                }
                AppUtils.logDebug(sb2.append(str).append(blankRowsNeeded).toString());
                int i5 = remainingRows;
                for (int i6 = 0; i6 < taxItems.size(); i6++) {
                    if (i6 == 6) {
                        // Close the page with the signature block and repeat the invoice header on a new page.
                        addLabelledDeclaration(SalesOrderPdf.this.hasBankAccount ? 2 : 1);
                        PdfPTable pdfPTable7 = new PdfPTable(2);
                        pdfPTable7.setWidthPercentage(100.0f);
                        SalesOrderPdf.this.defaultCell = pdfPTable7.getDefaultCell();
                        SalesOrderPdf.this.defaultCell.setHorizontalAlignment(0);
                        SalesOrderPdf.this.defaultCell.setVerticalAlignment(2);
                        try {
                            pdfPTable7.setWidths(new int[]{50, 50});
                        } catch (DocumentException e11) {
                            e11.printStackTrace();
                        }
                        PdfPTable pdfPTable8 = new PdfPTable(1);
                        pdfPTable8.getDefaultCell().setBorder(0);
                        pdfPTable8.getDefaultCell().setHorizontalAlignment(0);
                        pdfPTable8.addCell(new Paragraph("Customer's Seal and Signature:", bodyFont));
                        signatureTable = new PdfPTable(1);
                        signatureTable.getDefaultCell().setBorder(0);
                        signatureTable.getDefaultCell().setHorizontalAlignment(2);
                        signatureTable.getDefaultCell().setPaddingRight(5.0f);
                        signatureTable.getDefaultCell().setPaddingBottom(4.0f);
                        signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10.0f, 1)));
                        signatureTable.addCell(padLines(""));
                        signatureTable.addCell(new Paragraph("Authorised Signatory", boldFont3));
                        pdfPTable7.addCell(pdfPTable8);
                        pdfPTable7.addCell(signatureTable);
                        try {
                            document.add(pdfPTable7);
                        } catch (DocumentException e12) {
                            e12.printStackTrace();
                        }
                        Paragraph paragraph2 = new Paragraph("This is a computer Generated Invoice", bodyFont);
                        paragraph2.setAlignment(1);
                        try {
                            document.add(paragraph2);
                        } catch (DocumentException e13) {
                            e13.printStackTrace();
                        }
                        document.newPage();
                        PdfPTable pdfPTable9 = new PdfPTable(1);
                        pdfPTable9.setWidthPercentage(100.0f);
                        SalesOrderPdf.this.defaultCell = pdfPTable9.getDefaultCell();
                        SalesOrderPdf.this.defaultCell.setHorizontalAlignment(0);
                        SalesOrderPdf.this.defaultCell.setVerticalAlignment(2);
                        pdfPTable9.getDefaultCell().setBorder(13);
                        Chunk chunk3 = new Chunk(new VerticalPositionMark());
                        Phrase phrase3 = new Phrase();
                        phrase3.add("Invoice No." + invoiceNo2);
                        phrase3.add(chunk3);
                        phrase3.add("Dated." + invoiceDate);
                        pdfPTable9.addCell(phrase3);
                        addBorderedCell(String.valueOf(companyName2), pdfPTable9, 2, true, 0, bodyFont);
                        addBorderedCell(String.valueOf(getCompanyInfo2()), pdfPTable9, 2, false, 0, bodyFont);
                        addBorderedCell(String.valueOf(buyerGstin), pdfPTable9, 2, true, 0, bodyFont);
                        addBorderedCell(String.valueOf(buildAddress(addressLine1, buyerAddressLine2, buyerAddressLine3, buyerAddressLine4)), pdfPTable9, 2, false, 0, bodyFont);
                        try {
                            document.add(pdfPTable9);
                        } catch (DocumentException e14) {
                            e14.printStackTrace();
                        }
                    } else {
                        RecordItem recordItem = taxItems.get(i6);
                        addTaxCell(recordItem.getTitle(), pdfPTable6, 0, false, bodyFont);
                        // These three getters must return non-null numeric text. Float.parseFloat
                        // throws NullPointerException on null and NumberFormatException on other
                        // text, and neither is caught here. This branch has no exponent fallback.
                        String str8 = formatAmount(Float.parseFloat(recordItem.getSubtitle()));
                        String str9 = formatAmount(Float.parseFloat(recordItem.getCity()));
                        String str10 = formatAmount(Float.parseFloat(recordItem.getState()));
                        String formatDecimalAmount8 = AppUtils.containsDecimal(str8) ? AppUtils.formatDecimalAmount(str8) : AppUtils.formatIntegerAmount(str8);
                        String formatDecimalAmount9 = AppUtils.containsDecimal(str9) ? AppUtils.formatDecimalAmount(str9) : AppUtils.formatIntegerAmount(str9);
                        String formatDecimalAmount10 = AppUtils.containsDecimal(str10) ? AppUtils.formatDecimalAmount(str10) : AppUtils.formatIntegerAmount(str10);
                        addTaxCell(formatDecimalAmount8, pdfPTable6, 1, false, bodyFont);
                        addTaxCell(recordItem.getAddress(), pdfPTable6, 1, false, bodyFont);
                        addTaxCell(formatDecimalAmount9, pdfPTable6, 1, false, bodyFont);
                        addTaxCell(formatDecimalAmount10, pdfPTable6, 1, false, bodyFont);
                    }
                }
                try {
                    document.add(pdfPTable6);
                } catch (DocumentException e15) {
                    e15.printStackTrace();
                }
                // The widths match the five-column detail table so the totals line up.
                PdfPTable pdfPTable10 = new PdfPTable(5);
                pdfPTable10.setWidthPercentage(100.0f);
                SalesOrderPdf.this.defaultCell = pdfPTable10.getDefaultCell();
                SalesOrderPdf.this.defaultCell.setPaddingRight(5.0f);
                SalesOrderPdf.this.defaultCell.setHorizontalAlignment(2);
                SalesOrderPdf.this.defaultCell.setVerticalAlignment(1);
                try {
                    pdfPTable10.setWidths(new int[]{30, 30, 15, 25, 25});
                } catch (DocumentException e16) {
                    e16.printStackTrace();
                }
                pdfPTable10.setHorizontalAlignment(6);
                addBorderedCell("Total", pdfPTable10, 1, true, 1, bodyFont);
                String valueOf4 = String.valueOf(integratedTaxTotal);
                String valueOf5 = String.valueOf(grandTaxTotal);
                String formatDecimalAmount11 = AppUtils.containsDecimal(valueOf4) ? AppUtils.formatDecimalAmount(valueOf4) : AppUtils.formatIntegerAmount(valueOf4);
                String formatDecimalAmount12 = AppUtils.containsDecimal(valueOf5) ? AppUtils.formatDecimalAmount(valueOf5) : AppUtils.formatIntegerAmount(valueOf5);
                // Order: label, taxable total, empty rate cell, tax amount, total tax. In
                // integrated-only mode the same grand tax total fills both the tax amount and the
                // total columns.
                addBorderedCell(formatDecimalAmount11, pdfPTable10, 1, true, 1, bodyFont);
                // An empty cell under the integrated Rate column.
                pdfPTable10.addCell("");
                addBorderedCell(formatDecimalAmount12, pdfPTable10, 1, true, 1, bodyFont);
                addBorderedCell(formatDecimalAmount12, pdfPTable10, 1, true, 1, bodyFont);
                try {
                    document.add(pdfPTable10);
                } catch (DocumentException e17) {
                    e17.printStackTrace();
                }
                footerTable = new PdfPTable(1);
                footerTable.setWidthPercentage(100.0f);
                footerTable.getDefaultCell().setBorder(12);
                for (int i7 = 0; i7 < amountText; i7++) {
                    addBorderedCell(" ", footerTable, 0, false, 0, bodyFont);
                }
            } else if (i == 0) {
                PdfPTable pdfPTable11 = new PdfPTable(2);
                SalesOrderPdf.this.defaultCell = pdfPTable11.getDefaultCell();
                pdfPTable11.setWidthPercentage(100.0f);
                SalesOrderPdf.this.defaultCell.setHorizontalAlignment(1);
                SalesOrderPdf.this.defaultCell.setVerticalAlignment(1);
                Font font4 = new Font(Font.FontFamily.HELVETICA, 10.0f, 0, BaseColor.BLACK);
                try {
                    // An 80:40 split gives the HSN/SAC column two thirds of the width and the tax
                    // column one third.
                    pdfPTable11.setWidths(new int[]{80, 40});
                } catch (DocumentException e18) {
                    e18.printStackTrace();
                }
                // Both header cells span two rows, so with two columns the header takes two full
                // rows before the data. This is why the row budget subtracts 2.
                PdfPCell pdfPCell10 = new PdfPCell(new Phrase("HSN/SAC", font4));
                pdfPCell10.setHorizontalAlignment(1);
                pdfPCell10.setRowspan(2);
                pdfPTable11.addCell(pdfPCell10);
                PdfPCell pdfPCell11 = new PdfPCell(new Phrase("Total Tax Amount", font4));
                pdfPCell11.setHorizontalAlignment(1);
                pdfPCell11.setRowspan(2);
                pdfPTable11.addCell(pdfPCell11);
                pdfPTable11.getDefaultCell().setBorder(12);
                int size3 = taxItems.size();
                // This mode has no narration check, so the budget is always 8 rows. For example, 4
                // items give 8 - (4 + 2) = 2 filler rows, and 6 or more items give none.
                int i8 = 8 - (size3 + 2);
                int i9 = remainingRows;
                for (int i10 = 0; i10 < taxItems.size(); i10++) {
                    if (i10 == 6) {
                        // Close the page with the signature block and repeat the invoice header on a new page.
                        addLabelledDeclaration(SalesOrderPdf.this.hasBankAccount ? 2 : 1);
                        PdfPTable pdfPTable12 = new PdfPTable(2);
                        pdfPTable12.setWidthPercentage(100.0f);
                        SalesOrderPdf.this.defaultCell = pdfPTable12.getDefaultCell();
                        SalesOrderPdf.this.defaultCell.setHorizontalAlignment(0);
                        SalesOrderPdf.this.defaultCell.setVerticalAlignment(2);
                        try {
                            pdfPTable12.setWidths(new int[]{50, 50});
                        } catch (DocumentException e19) {
                            e19.printStackTrace();
                        }
                        PdfPTable pdfPTable13 = new PdfPTable(1);
                        pdfPTable13.getDefaultCell().setBorder(0);
                        pdfPTable13.getDefaultCell().setHorizontalAlignment(0);
                        pdfPTable13.addCell(new Paragraph("Customer's Seal and Signature:", bodyFont));
                        signatureTable = new PdfPTable(1);
                        signatureTable.getDefaultCell().setBorder(0);
                        signatureTable.getDefaultCell().setHorizontalAlignment(2);
                        signatureTable.getDefaultCell().setPaddingRight(5.0f);
                        signatureTable.getDefaultCell().setPaddingBottom(4.0f);
                        signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10.0f, 1)));
                        signatureTable.addCell(padLines(""));
                        signatureTable.addCell(new Paragraph("Authorised Signatory", boldFont3));
                        pdfPTable12.addCell(pdfPTable13);
                        pdfPTable12.addCell(signatureTable);
                        try {
                            document.add(pdfPTable12);
                        } catch (DocumentException e20) {
                            e20.printStackTrace();
                        }
                        Paragraph paragraph3 = new Paragraph("This is a computer Generated Invoice", bodyFont);
                        paragraph3.setAlignment(1);
                        try {
                            document.add(paragraph3);
                        } catch (DocumentException e21) {
                            e21.printStackTrace();
                        }
                        document.newPage();
                        PdfPTable pdfPTable14 = new PdfPTable(1);
                        pdfPTable14.setWidthPercentage(100.0f);
                        SalesOrderPdf.this.defaultCell = pdfPTable14.getDefaultCell();
                        SalesOrderPdf.this.defaultCell.setHorizontalAlignment(0);
                        SalesOrderPdf.this.defaultCell.setVerticalAlignment(2);
                        pdfPTable14.getDefaultCell().setBorder(13);
                        Chunk chunk4 = new Chunk(new VerticalPositionMark());
                        Phrase phrase4 = new Phrase();
                        phrase4.add("Invoice No." + invoiceNo2);
                        phrase4.add(chunk4);
                        phrase4.add("Dated." + invoiceDate);
                        pdfPTable14.addCell(phrase4);
                        addBorderedCell(String.valueOf(companyName2), pdfPTable14, 2, true, 0, bodyFont);
                        addBorderedCell(String.valueOf(getCompanyInfo2()), pdfPTable14, 2, false, 0, bodyFont);
                        addBorderedCell(String.valueOf(buyerGstin), pdfPTable14, 2, true, 0, bodyFont);
                        addBorderedCell(String.valueOf(buildAddress(addressLine1, buyerAddressLine2, buyerAddressLine3, buyerAddressLine4)), pdfPTable14, 2, false, 0, bodyFont);
                        try {
                            document.add(pdfPTable14);
                        } catch (DocumentException e22) {
                            e22.printStackTrace();
                        }
                    } else {
                        RecordItem recordItem = taxItems.get(i10);
                        addTaxCell(recordItem.getTitle(), pdfPTable11, 0, false, bodyFont);
                        // In total-only mode the per-line figure comes from getState, the same
                        // getter that feeds the total tax column in integrated mode.
                        String str11 = formatAmount(Float.parseFloat(String.valueOf(recordItem.getState())));
                        addTaxCell(AppUtils.containsDecimal(str11) ? AppUtils.formatDecimalAmount(str11) : AppUtils.formatIntegerAmount(str11), pdfPTable11, 1, false, bodyFont);
                    }
                }
                try {
                    document.add(pdfPTable11);
                } catch (DocumentException e23) {
                    e23.printStackTrace();
                }
                // Same 80:40 split as the detail table, so the total sits under the tax column.
                PdfPTable pdfPTable15 = new PdfPTable(2);
                pdfPTable15.setWidthPercentage(100.0f);
                SalesOrderPdf.this.defaultCell = pdfPTable15.getDefaultCell();
                SalesOrderPdf.this.defaultCell.setPaddingRight(5.0f);
                SalesOrderPdf.this.defaultCell.setHorizontalAlignment(2);
                SalesOrderPdf.this.defaultCell.setVerticalAlignment(1);
                try {
                    pdfPTable15.setWidths(new int[]{80, 40});
                } catch (DocumentException e24) {
                    e24.printStackTrace();
                }
                pdfPTable15.setHorizontalAlignment(6);
                addBorderedCell("Total", pdfPTable15, 1, true, 1, bodyFont);
                String valueOf6 = String.valueOf(balanceAmount);
                addBorderedCell(AppUtils.containsDecimal(valueOf6) ? AppUtils.formatDecimalAmount(valueOf6) : AppUtils.formatIntegerAmount(valueOf6), pdfPTable15, 1, true, 1, bodyFont);
                try {
                    document.add(pdfPTable15);
                } catch (DocumentException e25) {
                    e25.printStackTrace();
                }
                footerTable = new PdfPTable(1);
                footerTable.setWidthPercentage(100.0f);
                footerTable.getDefaultCell().setBorder(12);
                for (int i11 = 0; i11 < i8; i11++) {
                    addBorderedCell(" ", footerTable, 0, false, 0, bodyFont);
                }
            }
        }
    }
}
