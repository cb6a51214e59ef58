package valdelix.invoice;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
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
import java.util.ArrayList;
import valdelix.AppUtils;
import valdelix.model.RecordItem;

/**
 * Bottom sheet that lays out the invoice PDF with iText. Tax summary tables, totals and signature
 * blocks are built from the fields below.
 */
public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {
    Document document;
    Font bodyFont;
    Font labelFont;
    Font italicFont;
    Font boldFont;
    Font smallFontAmount;
    Font amountFont;
    Font amountFont2;
    Font mediumFont;
    File outputFile = null;
    String buyerAddress;
    String state;
    String stateCode;
    String buyerGstin;
    String narration = null;
    public String viewMode = null;

    String signaturePath;
    PdfPTable signatureTable;

    int destinationLength;
    String fileName = null;
    PdfPCell defaultCell;
    PdfPTable footerTable;
    ArrayList<RecordItem> cessRows;
    ArrayList<RecordItem> discountRows;
    String consigneeLabel;
    public String companyName3 = null;
    public String printTitle = null;
    public String userAddress = null;
    String footerText2;
    String buyerCountry = null;
    public String consigneeAddress = null;
    public String companyName4 = null;
    String invoiceNo;

    String invoiceDate2;
    int rowsPerPage = 18;
    boolean compactLayout;
    Double centralTaxSum;
    BigDecimal centralTaxTotal;
    BigDecimal billedTaxTotal;
    BigDecimal integratedTaxTotal;
    BigDecimal cessTotal;
    BigDecimal grandTotal;
    BigDecimal rowDiscount;

    BigDecimal discountAmount;
    String buyerName;
    String companyName = null;
    String companyName5;
    int summaryCount;
    int padRowsTaxed;
    int remainingRows;
    int itemIndex;
    PdfPTable itemsTable;

    /**
     * Background task producing an Intent. buildSection writes into the outer class's document and
     * totals fields.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {
        /**
         * 9-point Times Roman; style 4 is iText's UNDERLINE.
         */
        Font timesFont = new Font(Font.FontFamily.TIMES_ROMAN, 9.0f, 4);

        /**
         * Builds one tax summary table for the given layout, adds it to the document, then adds a
         * matching totals row and fills footerTable with blank lines. At row index 6 it closes the
         * page with the signature block and repeats the invoice heading on a new page.
         */
        private void buildSection(int i) throws DocumentException {
            StringBuilder stringBuilder;
            IOException e;
            int i3 = 0;
            float parseFloat;
            StringBuilder stringBuilder2;
            // Layout 2 is a 7-column Central/State tax summary from discountRows. Layout 1 is a
            // 5-column Integrated Tax summary from cessRows. Layout 0 is a 2-column summary from
            // cessRows. Any other value adds nothing.
            if (i == 2) {
                PdfPTable pdfPTable = new PdfPTable(7);
                // defaultCell is reassigned to each new table's default cell. It always refers to
                // the table most recently started in this method.
                defaultCell = pdfPTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);
                Font font = new Font(Font.FontFamily.HELVETICA, 10.0f, 0, BaseColor.BLACK);

                try {
                    // Relative widths summing to 153. The first column gets 28/153, about 18% of
                    // the page width.
                    pdfPTable.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e2) {
                    e2.printStackTrace();
                }
                PdfPCell pdfPCell = new PdfPCell(new Phrase("HSN/SAC", font));
                pdfPCell.setHorizontalAlignment(1);
                pdfPCell.setRowspan(2);
                pdfPTable.addCell(pdfPCell);

                PdfPCell pdfPCell2 = new PdfPCell(new Phrase("Taxable Value", font));
                pdfPCell2.setHorizontalAlignment(1);
                pdfPCell2.setRowspan(2);
                pdfPTable.addCell(pdfPCell2);

                PdfPCell pdfPCell4 = new PdfPCell(new Phrase("Central Tax", font));
                pdfPCell4.setHorizontalAlignment(1);
                pdfPCell4.setColspan(2);
                pdfPTable.addCell(pdfPCell4);

                PdfPCell pdfPCell6 = new PdfPCell(new Phrase("State Tax", font));
                pdfPCell6.setHorizontalAlignment(1);
                pdfPCell6.setColspan(2);
                pdfPTable.addCell(pdfPCell6);

                PdfPCell pdfPCell8 = new PdfPCell(new Phrase("Total Tax Amount", font));
                pdfPCell8.setHorizontalAlignment(1);
                pdfPCell8.setRowspan(2);
                pdfPTable.addCell(pdfPCell8);

                pdfPTable.setWidthPercentage(100.0f);
                // The rowspan-2 cells already fill their columns in the second header row. These
                // four cells therefore land under the two colspan-2 headings, Central then State,
                // and must be added after the first-row cells in this order.
                pdfPTable.addCell(new Paragraph("Rate", font));
                pdfPTable.addCell(new Paragraph("Amount", font));
                pdfPTable.addCell(new Paragraph("Rate", font));
                pdfPTable.addCell(new Paragraph("Amount", font));
                // Border 12 is LEFT (4) plus RIGHT (8). Item rows get side rules but no lines
                // between them.
                pdfPTable.getDefaultCell().setBorder(12);

                int size = discountRows.size();

                AppUtils.logDebug("total lines count:: " + size);
                AppUtils.logDebug("total narr_content:: " + narration);

                // Blank footer lines are 12 − (rows + 3) without a narration and 9 − (rows + 3)
                // with one. For example, 4 rows give 5 or 2. From 9 rows (or 6 with a narration)
                // the count is zero or negative and the padding loop adds nothing.
                if (narration == null || narration.equals("")) {
                    summaryCount = 12 - (size + 3);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("total lines count without narration:: ");
                    stringBuilder.append(summaryCount);
                    AppUtils.logDebug(stringBuilder.toString());
                } else {

                    summaryCount = 9 - (size + 3);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("total lines coun with narrationt:: ");
                    stringBuilder.append(summaryCount);
                    AppUtils.logDebug(stringBuilder.toString());


                }
                int rowLimit = remainingRows;

                for (int i4 = 0; i4 < discountRows.size(); i4++) {
                    // After six rows the page is closed with the signature block and a new page starts with the invoice heading
                    if (i4 == 6) {
                        // The declaration and bank block is added before the signature row, so it
                        // also ends up on the page being closed.
                        addDeclarationBankBlock(compactLayout ? 2 : 1);

                        PdfPTable pdfPTable2 = new PdfPTable(2);
                        pdfPTable2.setWidthPercentage(100.0f);
                        defaultCell = pdfPTable2.getDefaultCell();
                        defaultCell.setHorizontalAlignment(0);
                        defaultCell.setVerticalAlignment(2);

                        try {
                            pdfPTable2.setWidths(new int[]{50, 50});
                        } catch (DocumentException e22) {
                            e22.printStackTrace();
                        }
                        PdfPTable pdfPTable3 = new PdfPTable(1);
                        pdfPTable3.getDefaultCell().setBorder(0);
                        pdfPTable3.getDefaultCell().setHorizontalAlignment(0);
                        pdfPTable3.addCell(new Paragraph("Customer's Seal and Signature:", labelFont));
                        signatureTable = new PdfPTable(1);
                        signatureTable.getDefaultCell().setBorder(0);
                        signatureTable.getDefaultCell().setHorizontalAlignment(2);
                        signatureTable.getDefaultCell().setPaddingRight(5);
                        signatureTable.getDefaultCell().setPaddingBottom(4);
                        signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));
                        // Without a signature path, a newline cell keeps room for a hand
                        // signature. Otherwise the image goes in the right quarter of a 75:25
                        // inner table.
                        if (signaturePath == null || signaturePath.equals("")) {
                            signatureTable.addCell(wrapWithNewlines("\n"));
                        } else {
                            PdfPTable pdfPTable22 = new PdfPTable(2);
                            // This setWidths is outside any try, unlike the others. Its
                            // DocumentException is the one that leaves buildSection and reaches
                            // the caller.
                            pdfPTable22.setWidths(new int[]{75, 25});
                            pdfPTable22.getDefaultCell().setBorder(0);
                            // Negative top and bottom padding pulls the image row tighter against
                            // the text above and below.
                            pdfPTable22.getDefaultCell().setPaddingBottom(-3);
                            pdfPTable22.getDefaultCell().setPaddingTop(-3);
                            Phrase p = new Paragraph();
                            p.add(new Phrase(" "));
                            pdfPTable22.addCell(p);
                            try {
                                // This overwrites the outputFile field with the signature file.
                                outputFile = new File(signaturePath);
                                Image instance = Image.getInstance(String.valueOf(outputFile));
                                // The image is forced to 50 × 50 points whatever its aspect ratio,
                                // so a non-square signature is stretched.
                                instance.scaleAbsolute(50.0f, 50.0f);
                                pdfPTable22.addCell(instance);
                                AppUtils.logDebug("MImage is ::" + instance);
                            } catch (IOException e222) {
                                e = e222;
                                e.printStackTrace();
                                stringBuilder2 = new StringBuilder();
                                stringBuilder2.append("Error in signature mark image ::");
                                stringBuilder2.append(e.getMessage());
                                AppUtils.logDebug(stringBuilder2.toString());
                                return;
                            }
                            signatureTable.addCell(pdfPTable22);
                        }
                        signatureTable.addCell(new Paragraph("Authorised Signatory", bodyFont));
                        pdfPTable2.addCell(pdfPTable3);
                        pdfPTable2.addCell(signatureTable);

                        try {
                            document.add(pdfPTable2);
                        } catch (DocumentException e3) {
                            e3.printStackTrace();
                        }


                        Paragraph paragraph = new Paragraph("This is a computer Generated Invoice", labelFont);
                        paragraph.setAlignment(1);
                        try {
                            document.add(paragraph);
                        } catch (DocumentException e32) {
                            e32.printStackTrace();
                        }

                        // The page break comes before the heading table, so the repeated heading
                        // opens the next page.
                        document.newPage();
                        PdfPTable pdfPTable42 = new PdfPTable(1);
                        pdfPTable42.setWidthPercentage(100.0f);
                        defaultCell = pdfPTable42.getDefaultCell();
                        defaultCell.setHorizontalAlignment(0);
                        defaultCell.setVerticalAlignment(2);
                        // Border 13 is TOP (1) plus LEFT plus RIGHT, which closes the top edge of
                        // the heading on the new page.
                        pdfPTable42.getDefaultCell().setBorder(13);
                        // A VerticalPositionMark chunk pushes the following "Dated." text to the
                        // right edge of the same line as the invoice number.
                        Chunk chunk = new Chunk(new VerticalPositionMark());
                        Phrase phrase = new Phrase();
                        phrase.add((companyName5 + invoiceNo));
                        phrase.add(chunk);
                        phrase.add("Dated." + invoiceDate2);
                        pdfPTable42.addCell(phrase);
                        addStyledCell(String.valueOf(companyName), pdfPTable42, 2, true, 0, labelFont);
                        addStyledCell(String.valueOf(getCompanyInfo3()), pdfPTable42, 2, false, 0, labelFont);
                        // In view_bill mode the heading shows the buyer's name and address with
                        // buyerGstin. Any other viewMode, including null, shows consigneeAddress
                        // and userAddress with companyName4.
                        if (viewMode != null && viewMode.equals("view_bill")) {
                            addStyledCell(String.valueOf(buyerName), pdfPTable42, 2, true, 0, labelFont);
                            addStyledCell(String.valueOf(buildPartyAddress(buyerAddress, state, stateCode, buyerGstin)), pdfPTable42, 2, false, 0, labelFont);
                        } else {
                            addStyledCell(String.valueOf(consigneeAddress), pdfPTable42, 2, true, 0, labelFont);
                            addStyledCell(String.valueOf(buildPartyAddress(userAddress, state, stateCode, companyName4)), pdfPTable42, 2, false, 0, labelFont);
                        }

                        try {
                            document.add(pdfPTable42);
                        } catch (DocumentException e4) {
                            e4.printStackTrace();
                        }
                    } else {
                        RecordItem recordItem = discountRows.get(i4);
                        addCell(recordItem.getTitle(), pdfPTable, 0, false, labelFont);
                        String subtitle = recordItem.getSubtitle();
                        // If the formatted text contains "e+", the getter's raw string is printed
                        // instead, so exponent notation never reaches the cell.
                        String str = "e+";
                        // Float.parseFloat throws NumberFormatException on non-numeric text, and
                        // String.valueOf turns a null subtitle into "null", which also throws.
                        // Nothing here catches it, so one bad row ends the whole section. A float
                        // keeps only about seven significant digits, so 12345678.9 parses as
                        // 12345679.
                        parseFloat = Float.parseFloat(String.valueOf(subtitle));
                        subtitle = formatAmount(parseFloat);

                        if (subtitle.contains(str)) {
                            subtitle = String.valueOf(recordItem.getSubtitle());
                        }
                        if (AppUtils.containsDecimal(subtitle) == true) {
                            subtitle = AppUtils.formatDecimalAmount(subtitle);
                        } else {
                            subtitle = AppUtils.formatIntegerAmount(subtitle);
                        }

                        // Font is chosen by text length. Up to 15 characters use labelFont through
                        // addCell, 16–19 use mediumFont, and 20 or more use italicFont, both
                        // through addPlainCell. For example, a 17-character amount gets
                        // mediumFont.
                        int length = subtitle != null ? subtitle.length() : 0;
                        if (length <= 15) {
                            addCell(subtitle, pdfPTable, 1, false, labelFont);
                        } else if (length < 16 || length > 19) {
                            addPlainCell(subtitle, pdfPTable, 1, false, italicFont);
                        } else {
                            addPlainCell(subtitle, pdfPTable, 1, false, mediumFont);
                        }
                        addCell(recordItem.getAddress(), pdfPTable, 1, false, labelFont);
                        String city = recordItem.getCity();
                        parseFloat = Float.parseFloat(String.valueOf(city));
                        city = formatAmount(parseFloat);
                        String pinCode = recordItem.getPinCode();
                        parseFloat = Float.parseFloat(String.valueOf(pinCode));
                        pinCode = formatAmount(parseFloat);
                        String country = recordItem.getCountry();
                        parseFloat = Float.parseFloat(String.valueOf(country));
                        country = formatAmount(parseFloat);
                        if (city.contains(str)) {
                            city = String.valueOf(recordItem.getCity());
                        }
                        if (pinCode.contains(str)) {
                            pinCode = String.valueOf(recordItem.getPinCode());
                        }
                        if (country.contains(str)) {
                            country = String.valueOf(recordItem.getCountry());
                        }
                        // The running sum grows on every row by rowDiscount plus the value printed
                        // under Central Tax Amount. discountAmount must already hold a BigDecimal
                        // when the loop starts, or add would throw. In view_bill mode this sum is
                        // printed in the totals row instead of billedTaxTotal.
                        discountAmount = discountAmount.add(rowDiscount);
                        // The BigDecimal is built before the AppUtils formatting below. The sum
                        // therefore uses the plain formatAmount text, or the raw getter text when
                        // that contained "e+".
                        discountAmount = discountAmount.add(new BigDecimal(city));


                        discountAmount = discountAmount;
                        if (AppUtils.containsDecimal(city) == true) {
                            city = AppUtils.formatDecimalAmount(city);
                        } else {
                            city = AppUtils.formatIntegerAmount(city);
                        }
                        if (AppUtils.containsDecimal(pinCode) == true) {
                            pinCode = AppUtils.formatDecimalAmount(pinCode);
                        } else {
                            pinCode = AppUtils.formatIntegerAmount(pinCode);
                        }
                        if (AppUtils.containsDecimal(country) == true) {
                            country = AppUtils.formatDecimalAmount(country);
                        } else {
                            country = AppUtils.formatIntegerAmount(country);
                        }
                        // Same scheme with lower limits: up to 12 characters use labelFont, 13–16
                        // use mediumFont, and 17 or more use italicFont.
                        length = city != null ? city.length() : 0;
                        if (length <= 12) {
                            addCell(city, pdfPTable, 1, false, labelFont);
                        } else if (length < 13 || length > 16) {
                            addPlainCell(city, pdfPTable, 1, false, italicFont);
                        } else {
                            addPlainCell(city, pdfPTable, 1, false, mediumFont);
                        }
                        addCell(recordItem.getState(), pdfPTable, 1, false, labelFont);
                        length = pinCode != null ? pinCode.length() : 0;
                        if (length <= 12) {
                            addCell(pinCode, pdfPTable, 1, false, labelFont);
                        } else if (length < 13 || length > 16) {
                            addPlainCell(pinCode, pdfPTable, 1, false, italicFont);
                        } else {
                            addPlainCell(pinCode, pdfPTable, 1, false, mediumFont);
                        }
                        length = country != null ? country.length() : 0;
                        // The last column allows more text: up to 18 characters use labelFont,
                        // 19–24 use amountFont2, and 25 or more use boldFont.
                        if (length <= 18) {
                            addCell(country, pdfPTable, 1, false, labelFont);
                        } else {
                            if (length >= 19 & length <= 24) {
                                addPlainCell(country, pdfPTable, 1, false, amountFont2);
                            } else {
                                addPlainCell(country, pdfPTable, 1, false, boldFont);
                            }
                        }
                    }
                }
                try {
                    document.add(pdfPTable);
                } catch (DocumentException e5) {
                    e5.printStackTrace();
                }
                PdfPTable pdfPTable5 = new PdfPTable(7);
                pdfPTable5.setWidthPercentage(100.0f);
                defaultCell = pdfPTable5.getDefaultCell();
                defaultCell.setPaddingRight(5);
                defaultCell.setHorizontalAlignment(2);
                defaultCell.setVerticalAlignment(1);
                try {
                    // These must equal the item table's widths so each total sits under its
                    // column, since the totals are a separate table.
                    pdfPTable5.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e6) {
                    e6.printStackTrace();
                }
                pdfPTable5.setHorizontalAlignment(6);
                addStyledCell("Total", pdfPTable5, 1, true, 1, labelFont);

                String valueOf = String.valueOf(centralTaxTotal);

                // In view_bill mode the row-built discountAmount is shown; otherwise
                // billedTaxTotal. String.valueOf turns a null total into the text "null" before
                // formatting.
                String valueOf2 = String.valueOf(viewMode != null && viewMode.equals("view_bill") ? discountAmount : billedTaxTotal);
                String valueOf3 = String.valueOf(cessTotal);

                if (AppUtils.containsDecimal(valueOf) == true) {
                    valueOf = AppUtils.formatDecimalAmount(valueOf);
                } else {
                    valueOf = AppUtils.formatIntegerAmount(valueOf);
                }

                if (AppUtils.containsDecimal(valueOf2) == true) {
                    valueOf2 = AppUtils.formatDecimalAmount(valueOf2);
                } else {
                    valueOf2 = AppUtils.formatIntegerAmount(valueOf2);
                }

                if (AppUtils.containsDecimal(valueOf3) == true) {
                    valueOf3 = AppUtils.formatDecimalAmount(valueOf3);
                } else {
                    valueOf3 = AppUtils.formatIntegerAmount(valueOf3);
                }

                // Totals use labelFont up to 12 characters, amountFont for 13–16, and boldFont for
                // 17 or more.
                int length2 = valueOf != null ? valueOf.length() : 0;
                if (length2 <= 12) {
                    addStyledCell(valueOf, pdfPTable5, 1, true, 1, labelFont);
                } else if (length2 < 13 || length2 > 16) {
                    addAlignedCell(valueOf, pdfPTable5, 1, true, 1, boldFont);
                } else {
                    addAlignedCell(valueOf, pdfPTable5, 1, true, 1, amountFont);
                }
                // The empty cells keep each value in its column. The seven cells added here fill
                // exactly one row of the 7-column table.
                pdfPTable5.addCell("");

                length2 = valueOf2 != null ? valueOf2.length() : 0;
                if (length2 <= 12) {
                    addStyledCell(valueOf2, pdfPTable5, 1, true, 1, labelFont);
                } else if (length2 < 13 || length2 > 16) {
                    addAlignedCell(valueOf2, pdfPTable5, 1, true, 1, boldFont);
                } else {
                    addAlignedCell(valueOf2, pdfPTable5, 1, true, 1, amountFont);
                }

                pdfPTable5.addCell("");

                length2 = valueOf2 != null ? valueOf2.length() : 0;
                if (length2 <= 12) {
                    addStyledCell(valueOf2, pdfPTable5, 1, true, 1, labelFont);
                } else if (length2 < 13 || length2 > 16) {
                    addAlignedCell(valueOf2, pdfPTable5, 1, true, 1, boldFont);
                } else {
                    addAlignedCell(valueOf2, pdfPTable5, 1, true, 1, amountFont);
                }

                // The last total uses labelFont up to 18 characters, amountFont2 for 19–24, and
                // smallFontAmount for 25 or more.
                length2 = valueOf3 != null ? valueOf3.length() : 0;
                if (length2 <= 18) {
                    addStyledCell(valueOf3, pdfPTable5, 1, true, 1, labelFont);
                } else if (length2 >= 19 && length2 <= 24) {
                    addAlignedCell(valueOf3, pdfPTable5, 1, true, 1, amountFont2);
                } else {
                    addAlignedCell(valueOf3, pdfPTable5, 1, true, 1, smallFontAmount);
                }
                try {
                    document.add(pdfPTable5);
                } catch (DocumentException e6) {
                    e6.printStackTrace();
                }
                footerTable = new PdfPTable(1);
                footerTable.setWidthPercentage(100.0f);
                // Border 12 again: left and right rules only.
                footerTable.getDefaultCell().setBorder(12);
                // Each pass adds one blank line bordered left and right, so the side rules run
                // down to the footer. This method only fills footerTable and does not add it to
                // the document.
                while (i3 < summaryCount) {
                    addStyledCell(" ", footerTable, 0, false, 0, labelFont);
                    i3++;
                }
            } else if (i == 1) {
                PdfPTable pdfPTable6 = new PdfPTable(5);
                defaultCell = pdfPTable6.getDefaultCell();
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);
                Font font2 = new Font(Font.FontFamily.HELVETICA, 10.0f, 0, BaseColor.BLACK);

                try {
                    // Relative widths summing to 125. Both amount columns get 25/125, i.e. 20%
                    // each.
                    pdfPTable6.setWidths(new int[]{30, 30, 15, 25, 25});
                } catch (DocumentException e7) {
                    e7.printStackTrace();
                }
                PdfPCell pdfPCell9 = new PdfPCell(new Phrase("HSN/SAC", font2));
                pdfPCell9.setHorizontalAlignment(1);
                pdfPCell9.setRowspan(2);
                pdfPTable6.addCell(pdfPCell9);

                PdfPCell pdfPCell10 = new PdfPCell(new Phrase("Taxable Value", font2));
                pdfPCell10.setHorizontalAlignment(1);
                pdfPCell10.setRowspan(2);
                pdfPTable6.addCell(pdfPCell10);

                PdfPCell pdfPCell11 = new PdfPCell(new Phrase("Integrated Tax", font2));
                pdfPCell11.setHorizontalAlignment(1);
                pdfPCell11.setColspan(2);
                pdfPTable6.addCell(pdfPCell11);

                PdfPCell pdfPCell12 = new PdfPCell(new Phrase("Total Tax Amount", font2));
                pdfPCell12.setHorizontalAlignment(1);
                pdfPCell12.setRowspan(2);
                pdfPTable6.addCell(pdfPCell12);

                pdfPTable6.setWidthPercentage(100.0f);
                // With HSN/SAC, Taxable Value and Total Tax Amount spanning two rows, these two
                // cells are the only free slots in the second header row. They sit under
                // Integrated Tax.
                pdfPTable6.addCell(new Paragraph("Rate", font2));
                pdfPTable6.addCell(new Paragraph("Amount", font2));
                pdfPTable6.getDefaultCell().setBorder(12);
                int size2 = cessRows.size();
                // Blank footer lines are 12 − (rows + 3) without a narration and 11 − (rows + 5)
                // with one. For example, 2 rows give 7 or 4.
                if (narration == null || narration.equals("")) {
                    padRowsTaxed = 12 - (size2 + 3);
                    stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("total lines count without narration:: ");
                    stringBuilder2.append(summaryCount);
                    AppUtils.logDebug(stringBuilder2.toString());
                } else {
                    padRowsTaxed = 11 - (size2 + 5);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("total lines coun with narrationt:: ");
                    stringBuilder.append(summaryCount);
                    AppUtils.logDebug(stringBuilder.toString());
                }

                int rowLimit = remainingRows;
                for (int i8 = 0; i8 < cessRows.size(); i8++) {
                    // After six rows the page is closed with the signature block and a new page starts with the invoice heading
                    if (i8 == 6) {
                        addDeclarationBankBlock(compactLayout ? 2 : 1);

                        PdfPTable pdfPTable7 = new PdfPTable(2);
                        pdfPTable7.setWidthPercentage(100.0f);
                        defaultCell = pdfPTable7.getDefaultCell();
                        defaultCell.setHorizontalAlignment(0);
                        defaultCell.setVerticalAlignment(2);
                        try {
                            pdfPTable7.setWidths(new int[]{50, 50});
                        } catch (DocumentException e8) {
                            e8.printStackTrace();
                        }
                        PdfPTable pdfPTable8 = new PdfPTable(1);
                        pdfPTable8.getDefaultCell().setBorder(0);
                        pdfPTable8.getDefaultCell().setHorizontalAlignment(0);
                        pdfPTable8.addCell(new Paragraph("Customer's Seal and Signature:", labelFont));
                        signatureTable = new PdfPTable(1);
                        signatureTable.getDefaultCell().setBorder(0);
                        signatureTable.getDefaultCell().setHorizontalAlignment(2);
                        signatureTable.getDefaultCell().setPaddingRight(5);
                        signatureTable.getDefaultCell().setPaddingBottom(4);
                        signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));

                        if (signaturePath == null || signaturePath.equals("")) {
                            signatureTable.addCell(wrapWithNewlines("\n"));
                        } else {

                            PdfPTable pdfPTable72 = new PdfPTable(2);
                            pdfPTable72.setWidths(new int[]{75, 25});
                            pdfPTable72.getDefaultCell().setBorder(0);
                            pdfPTable72.getDefaultCell().setPaddingBottom(-3);
                            pdfPTable72.getDefaultCell().setPaddingTop(-3);
                            Phrase p = new Paragraph();
                            p.add(new Phrase(" "));
                            pdfPTable72.addCell(p);
                            try {
                                outputFile = new File(signaturePath);
                                Image instance2 = Image.getInstance(String.valueOf(outputFile));
                                instance2.scaleAbsolute(50.0f, 50.0f);
                                pdfPTable72.addCell(instance2);
                                AppUtils.logDebug("MImage is ::" + instance2);
                            } catch (IOException e9) {
                                e = e9;
                                e.printStackTrace();
                                stringBuilder2 = new StringBuilder();
                                stringBuilder2.append("Error in signature mark image ::");
                                stringBuilder2.append(e.getMessage());
                                AppUtils.logDebug(stringBuilder2.toString());
                                return;
                            }

                            signatureTable.addCell(pdfPTable72);
                        }
                        signatureTable.addCell(new Paragraph("Authorised Signatory", bodyFont));
                        pdfPTable7.addCell(pdfPTable8);
                        pdfPTable7.addCell(signatureTable);

                        try {
                            document.add(pdfPTable7);
                        } catch (DocumentException e32) {
                            e32.printStackTrace();
                        }


                        Paragraph paragraph2 = new Paragraph("This is a computer Generated Invoice", labelFont);
                        paragraph2.setAlignment(1);
                        try {
                            document.add(paragraph2);
                        } catch (DocumentException e10) {
                            e10.printStackTrace();
                        }

                        document.newPage();

                        PdfPTable pdfPTable9 = new PdfPTable(1);
                        pdfPTable9.setWidthPercentage(100.0f);
                        defaultCell = pdfPTable9.getDefaultCell();
                        defaultCell.setHorizontalAlignment(0);
                        defaultCell.setVerticalAlignment(2);
                        pdfPTable9.getDefaultCell().setBorder(13);
                        Chunk chunk2 = new Chunk(new VerticalPositionMark());
                        Phrase phrase2 = new Phrase();
                        phrase2.add((companyName5 + invoiceNo));
                        phrase2.add(chunk2);
                        phrase2.add("Dated." + invoiceDate2);
                        pdfPTable9.addCell(phrase2);

                        addStyledCell(String.valueOf(companyName), pdfPTable9, 2, true, 0, labelFont);
                        addStyledCell(String.valueOf(getCompanyInfo3()), pdfPTable9, 2, false, 0, labelFont);
                        if (viewMode != null && viewMode.equals("view_bill")) {
                            addStyledCell(String.valueOf(buyerName), pdfPTable9, 2, true, 0, labelFont);
                            addStyledCell(String.valueOf(buildPartyAddress(buyerAddress, state, stateCode, buyerGstin)), pdfPTable9, 2, false, 0, labelFont);
                        } else {
                            addStyledCell(String.valueOf(consigneeAddress), pdfPTable9, 2, true, 0, labelFont);
                            addStyledCell(String.valueOf(buildPartyAddress(userAddress, state, stateCode, companyName4)), pdfPTable9, 2, false, 0, labelFont);
                        }

                        try {
                            document.add(pdfPTable9);
                        } catch (DocumentException e11) {
                            e11.printStackTrace();
                        }
                    } else {
                        RecordItem recordItem2 = cessRows.get(i8);
                        addTextCell(recordItem2.getTitle(), pdfPTable6, 0, false, labelFont);
                        String subtitle2 = recordItem2.getSubtitle();
                        String city2 = recordItem2.getCity();
                        String state2 = recordItem2.getState();
                        // These values go to Float.parseFloat without String.valueOf, so a null
                        // getter value throws NullPointerException rather than
                        // NumberFormatException.
                        String formatAmount = formatAmount(Float.parseFloat(subtitle2));
                        String formatAmount2 = formatAmount(Float.parseFloat(city2));
                        String formatAmount3 = formatAmount(Float.parseFloat(state2));
                        discountAmount = discountAmount.add(rowDiscount);
                        discountAmount = discountAmount.add(new BigDecimal(formatAmount2));

                        discountAmount = discountAmount;

                        if (AppUtils.containsDecimal(formatAmount) == true) {
                            formatAmount = AppUtils.formatDecimalAmount(formatAmount);
                        } else {
                            formatAmount = AppUtils.formatIntegerAmount(formatAmount);
                        }
                        if (AppUtils.containsDecimal(formatAmount2) == true) {
                            formatAmount2 = AppUtils.formatDecimalAmount(formatAmount2);
                        } else {
                            formatAmount2 = AppUtils.formatIntegerAmount(formatAmount2);
                        }
                        if (AppUtils.containsDecimal(formatAmount3) == true) {
                            formatAmount3 = AppUtils.formatDecimalAmount(formatAmount3);
                        } else {
                            formatAmount3 = AppUtils.formatIntegerAmount(formatAmount3);
                        }
                        // Cell order follows the header: taxable value, rate, integrated amount,
                        // total.
                        addTextCell(formatAmount, pdfPTable6, 1, false, labelFont);
                        addTextCell(recordItem2.getAddress(), pdfPTable6, 1, false, labelFont);
                        addTextCell(formatAmount2, pdfPTable6, 1, false, labelFont);
                        addTextCell(formatAmount3, pdfPTable6, 1, false, labelFont);
                    }
                }

                try {
                    document.add(pdfPTable6);
                } catch (DocumentException e6) {
                    e6.printStackTrace();
                }
                PdfPTable pdfPTable10 = new PdfPTable(5);
                pdfPTable10.setWidthPercentage(100.0f);
                defaultCell = pdfPTable10.getDefaultCell();
                defaultCell.setPaddingRight(5);
                defaultCell.setHorizontalAlignment(2);
                defaultCell.setVerticalAlignment(1);
                try {
                    // These must stay equal to the widths of the Integrated Tax table above so the
                    // totals line up.
                    pdfPTable10.setWidths(new int[]{30, 30, 15, 25, 25});
                } catch (DocumentException e12) {
                    e12.printStackTrace();
                }
                pdfPTable10.setHorizontalAlignment(6);
                addStyledCell("Total", pdfPTable10, 1, true, 1, labelFont);

                String valueOf4 = String.valueOf(integratedTaxTotal);
                // Same choice as the 7-column layout: the running row sum in view_bill mode,
                // billedTaxTotal otherwise.
                String valueOf5 = String.valueOf(viewMode != null && viewMode.equals("view_bill") ? discountAmount : billedTaxTotal);

                if (AppUtils.containsDecimal(valueOf4) == true) {
                    valueOf4 = AppUtils.formatDecimalAmount(valueOf4);
                } else {
                    valueOf4 = AppUtils.formatIntegerAmount(valueOf4);
                }
                if (AppUtils.containsDecimal(valueOf5) == true) {
                    valueOf5 = AppUtils.formatDecimalAmount(valueOf5);
                } else {
                    valueOf5 = AppUtils.formatIntegerAmount(valueOf5);
                }

                addStyledCell(valueOf4, pdfPTable10, 1, true, 1, labelFont);
                // The empty cell keeps the amounts aligned. Five cells fill exactly one row of the
                // 5-column table.
                pdfPTable10.addCell("");
                addStyledCell(valueOf5, pdfPTable10, 1, true, 1, labelFont);
                addStyledCell(valueOf5, pdfPTable10, 1, true, 1, labelFont);
                try {
                    document.add(pdfPTable10);
                } catch (DocumentException e7) {
                    e7.printStackTrace();
                }
                footerTable = new PdfPTable(1);
                footerTable.setWidthPercentage(100.0f);
                footerTable.getDefaultCell().setBorder(12);
                while (i3 < padRowsTaxed) {
                    addStyledCell(" ", footerTable, 0, false, 0, labelFont);
                    i3++;
                }
            } else if (i == 0) {
                PdfPTable pdfPTable11 = new PdfPTable(2);
                defaultCell = pdfPTable11.getDefaultCell();
                pdfPTable11.setWidthPercentage(100.0f);
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);
                Font font3 = new Font(Font.FontFamily.HELVETICA, 10.0f, 0, BaseColor.BLACK);

                try {
                    // An 80:40 split gives the HSN/SAC column two thirds of the width and the
                    // amount one third.
                    pdfPTable11.setWidths(new int[]{80, 40});
                } catch (DocumentException e13) {
                    e13.printStackTrace();
                }
                PdfPCell pdfPCell14 = new PdfPCell(new Phrase("HSN/SAC", font3));
                pdfPCell14.setHorizontalAlignment(1);
                pdfPCell14.setRowspan(2);
                // Both header cells span two rows, so the header takes two rows and data starts on
                // the third.
                pdfPTable11.addCell(pdfPCell14);

                PdfPCell pdfPCell15 = new PdfPCell(new Phrase("Total Tax Amount", font3));
                pdfPCell15.setHorizontalAlignment(1);
                pdfPCell15.setRowspan(2);
                pdfPTable11.addCell(pdfPCell15);

                pdfPTable11.getDefaultCell().setBorder(12);
                // The 2-column layout pads with 7 − (rows + 2) blank lines, so 3 rows give 2. Five
                // or more rows give zero or less and add no padding.
                int size3 = 7 - (cessRows.size() + 2);
                int rowLimit = remainingRows;
                for (int i11 = 0; i11 < cessRows.size(); i11++) {
                    // After six rows the page is closed with the signature block and a new page starts with the invoice heading
                    if (i11 == 6) {
                        addDeclarationBankBlock(compactLayout ? 2 : 1);

                        PdfPTable pdfPTable12 = new PdfPTable(2);
                        pdfPTable12.setWidthPercentage(100.0f);
                        defaultCell = pdfPTable12.getDefaultCell();
                        defaultCell.setHorizontalAlignment(0);
                        defaultCell.setVerticalAlignment(2);
                        try {
                            pdfPTable12.setWidths(new int[]{50, 50});
                        } catch (DocumentException e14) {
                            e14.printStackTrace();
                        }
                        PdfPTable pdfPTable13 = new PdfPTable(1);
                        pdfPTable13.getDefaultCell().setBorder(0);
                        pdfPTable13.getDefaultCell().setHorizontalAlignment(0);
                        pdfPTable13.addCell(new Paragraph("Customer's Seal and Signature:", labelFont));
                        signatureTable = new PdfPTable(1);
                        signatureTable.getDefaultCell().setBorder(0);
                        signatureTable.getDefaultCell().setHorizontalAlignment(2);
                        signatureTable.getDefaultCell().setPaddingRight(5);
                        signatureTable.getDefaultCell().setPaddingBottom(4);
                        signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));

                        if (signaturePath == null || signaturePath.equals("")) {
                            signatureTable.addCell(wrapWithNewlines("\n"));
                        } else {

                            PdfPTable pdfPTable132 = new PdfPTable(2);
                            pdfPTable132.setWidths(new int[]{75, 25});
                            pdfPTable132.getDefaultCell().setBorder(0);
                            pdfPTable132.getDefaultCell().setPaddingBottom(-3);
                            pdfPTable132.getDefaultCell().setPaddingTop(-3);
                            Phrase p = new Paragraph();
                            p.add(new Phrase(" "));
                            pdfPTable132.addCell(p);
                            try {
                                outputFile = new File(signaturePath);
                                Image instance3 = Image.getInstance(String.valueOf(outputFile));
                                instance3.scaleAbsolute(50.0f, 50.0f);
                                pdfPTable132.addCell(instance3);
                                AppUtils.logDebug("MImage is ::" + instance3);
                            } catch (IOException e15) {
                                e = e15;
                                e.printStackTrace();
                                stringBuilder2 = new StringBuilder();
                                stringBuilder2.append("Error in signature mark image ::");
                                stringBuilder2.append(e.getMessage());
                                AppUtils.logDebug(stringBuilder2.toString());
                                return;
                            }

                            signatureTable.addCell(pdfPTable132);
                        }
                        signatureTable.addCell(new Paragraph("Authorised Signatory", bodyFont));
                        pdfPTable12.addCell(pdfPTable13);
                        pdfPTable12.addCell(signatureTable);

                        try {
                            document.add(pdfPTable12);
                        } catch (DocumentException e32) {
                            e32.printStackTrace();
                        }


                        Paragraph paragraph3 = new Paragraph("This is a computer Generated Invoice", labelFont);
                        paragraph3.setAlignment(1);

                        try {
                            document.add(paragraph3);
                        } catch (DocumentException e16) {
                            e16.printStackTrace();
                        }

                        document.newPage();
                        PdfPTable pdfPTable142 = new PdfPTable(1);
                        pdfPTable142.setWidthPercentage(100.0f);
                        defaultCell = pdfPTable142.getDefaultCell();
                        defaultCell.setHorizontalAlignment(0);
                        defaultCell.setVerticalAlignment(2);
                        pdfPTable142.getDefaultCell().setBorder(13);
                        Chunk chunk3 = new Chunk(new VerticalPositionMark());
                        Phrase phrase3 = new Phrase();
                        phrase3.add((companyName5 + invoiceNo));
                        phrase3.add(chunk3);
                        phrase3.add("Dated." + invoiceDate2);
                        pdfPTable142.addCell(phrase3);
                        addStyledCell(String.valueOf(companyName), pdfPTable142, 2, true, 0, labelFont);
                        addStyledCell(String.valueOf(getCompanyInfo3()), pdfPTable142, 2, false, 0, labelFont);
                        if (viewMode != null && viewMode.equals("view_bill")) {
                            addStyledCell(String.valueOf(buyerName), pdfPTable142, 2, true, 0, labelFont);
                            addStyledCell(String.valueOf(buildPartyAddress(buyerAddress, state, stateCode, buyerGstin)), pdfPTable142, 2, false, 0, labelFont);
                        } else {
                            addStyledCell(String.valueOf(consigneeAddress), pdfPTable142, 2, true, 0, labelFont);
                            addStyledCell(String.valueOf(buildPartyAddress(userAddress, state, stateCode, companyName4)), pdfPTable142, 2, false, 0, labelFont);
                        }

                        try {
                            document.add(pdfPTable142);
                        } catch (DocumentException e17) {
                            e17.printStackTrace();
                        }
                    } else {
                        RecordItem recordItem3 = cessRows.get(i11);
                        addTextCell(recordItem3.getTitle(), pdfPTable11, 0, false, labelFont);

                        // In the 2-column layout each row's getState value is printed as its Total
                        // Tax Amount.
                        String valueOf6 = formatAmount(Float.parseFloat(String.valueOf(recordItem3.getState())));

                        if (AppUtils.containsDecimal(valueOf6) == true) {
                            valueOf6 = AppUtils.formatDecimalAmount(valueOf6);
                        } else {
                            valueOf6 = AppUtils.formatIntegerAmount(valueOf6);
                        }

                        addTextCell(valueOf6, pdfPTable11, 1, false, labelFont);
                    }
                }
                try {
                    document.add(pdfPTable11);
                } catch (DocumentException e18) {
                    e18.printStackTrace();
                }

                PdfPTable pdfPTable15 = new PdfPTable(2);
                pdfPTable15.setWidthPercentage(100.0f);
                defaultCell = pdfPTable15.getDefaultCell();
                defaultCell.setPaddingRight(5);
                defaultCell.setHorizontalAlignment(2);
                defaultCell.setVerticalAlignment(1);
                try {
                    // Same 80:40 split as the table above, so the total sits under the amount
                    // column.
                    pdfPTable15.setWidths(new int[]{80, 40});
                } catch (DocumentException e19) {
                    e19.printStackTrace();
                }
                pdfPTable15.setHorizontalAlignment(6);
                addStyledCell("Total", pdfPTable15, 1, true, 1, labelFont);

                String valueOf7 = String.valueOf(grandTotal);
                if (AppUtils.containsDecimal(valueOf7) == true) {
                    valueOf7 = AppUtils.formatDecimalAmount(valueOf7);
                } else {
                    valueOf7 = AppUtils.formatIntegerAmount(valueOf7);
                }

                addStyledCell(valueOf7, pdfPTable15, 1, true, 1, labelFont);
                try {
                    document.add(pdfPTable15);
                } catch (DocumentException e20) {
                    e20.printStackTrace();
                }
                footerTable = new PdfPTable(1);
                footerTable.setWidthPercentage(100.0f);
                footerTable.getDefaultCell().setBorder(12);
                for (int i12 = 0; i12 < size3; i12++) {
                    addStyledCell(" ", footerTable, 0, false, 0, labelFont);
                }
            }
        }
    }
}
