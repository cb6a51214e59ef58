package valdelix;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import valdelix.adapters.BillViewAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.model.RecordItem;

/**
 * Activity holding the invoice fields, fonts, running totals and the iText Document used by the
 * PDF task below. The task reads and overwrites these fields (defaultCell, signatureTable,
 * bankTable, blankLineCount, pageNumber) instead of keeping its own copies.
 */
public class ViewBill extends AppCompatActivity implements View.OnClickListener {
    Font amountFontMedium;
    FloatingActionButton fabEmail;
    Font amountFontLarge;
    FloatingActionButton fabShare;
    Font cellFontLarge;
    ArrayList<RecordItem> discountItems;
    Font cellFontSmall;
    ArrayList<RecordItem> chargeItems;
    Font amountFontSmall;
    Font amountFontTiny;
    int groupCount;
    BillViewAdapter dbHelper;
    SimpleDateFormat dateFormat;
    SimpleDateFormat timeFormat;
    SimpleDateFormat timeFormat2;
    ArrayList<RecordItem> invoiceItems;
    CompanyDatabaseHelper companyDbHelper;
    ValdeLixDatabaseHelper settings;
    Font bodyFont;
    CompanyRepository appSettings;
    Calendar calendar;
    int blankLineCount;
    Document document;
    int pageNumber;
    BigDecimal grandTotal4;
    BigDecimal cgstTotal;
    PdfPCell defaultCell;
    BigDecimal centralTaxTotal;
    PdfPTable itemTable;
    BigDecimal cessTotal;
    PdfPTable pdfTable;
    Font cellFont;
    BigDecimal taxableTotal;
    Font titleFont;
    PdfPTable signatureTable;
    PdfPTable bankTable;
    PdfPTable footerTable;
    int extraRows;
    CoordinatorLayout coordinatorLayout;
    ConstraintLayout constraintLayout;
    String narration = null;
    String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    String companyName4 = null;
    boolean continued = false;
    String placeOfSupply = null;
    String invoiceNo;
    String invoiceDate;
    String supplierRef;
    String buyerAddress;
    String buyerName;
    String buyerAddress2;
    String buyerAddress3;
    String buyerAddress4;
    String deliveryNoteDate;
    int copies;

    /**
     * Background task whose result is an Intent. The table builder below writes straight into the
     * outer activity's document, and iText throws DocumentException for content added before the
     * document is opened. Here that exception is caught and only printed, so the content is
     * silently lost.
     */
    class BillPdfTask extends AsyncTask<Void, Void, Intent> {

        Font smallFont = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.UNDERLINE);

        /**
         * Adds the tax summary for one tax layout to the document. taxType 2 builds seven columns
         * (central plus state tax) from chargeItems, 1 builds five columns (integrated tax) from
         * discountItems, and 0 builds two columns from discountItems. Any other value adds
         * nothing. Each branch also leaves bankTable holding its blank filler rows, and it is not
         * added to the document here.
         */
        private void buildTaxTable2(int taxType) {

            switch (taxType) {
                case 2: {
                    PdfPTable table = new PdfPTable(7);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(1);

                    Font body = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                    try {
                        // Relative widths: 28+25+15+20+15+20+30 = 153, so the taxable column gets
                        // 25/153, about 16% of the full width. The array length must equal the
                        // table's 7 columns, or setWidths throws DocumentException and the default
                        // equal widths stay.
                        table.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    // The header takes two rows. HSN, Taxable Value and Total Tax span both rows,
                    // while Central Tax and State Tax each span two columns, for 7 grid columns.
                    // The four cells at the end of the header fill the second row under those two
                    // spans, so their order must stay Rate, Amount, Rate, Amount.
                    PdfPCell cellHSN = new PdfPCell(new Phrase("HSN/SAC", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setRowspan(2);
                    table.addCell(cellHSN);

                    cellHSN = new PdfPCell(new Phrase("Taxable Value", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setRowspan(2);
                    table.addCell(cellHSN);

                    cellHSN = new PdfPCell(new Phrase("Central Tax", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setColspan(2);
                    table.addCell(cellHSN);

                    cellHSN = new PdfPCell(new Phrase("State Tax", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setColspan(2);
                    table.addCell(cellHSN);

                    cellHSN = new PdfPCell(new Phrase("Total Tax Amount", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setRowspan(2);
                    table.addCell(cellHSN);

                    table.setWidthPercentage(100f);
                    table.addCell(new Paragraph("Rate", body));
                    table.addCell(new Paragraph("Amount", body));

                    table.addCell(new Paragraph("Rate", body));
                    table.addCell(new Paragraph("Amount", body));

                    // This border change comes after the header so the header cells keep full
                    // borders. Item cells added through the default cell from here on get only
                    // left and right lines, which gives continuous columns with no rule between
                    // rows.
                    table.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);

                    int rows = chargeItems.size();

                    AppUtils.logDebug("narration length::" + (narration != null ? narration.length() : 0));
                    // With 3 items and no narration, 8 - (3 + 2) = 3 filler rows; with a
                    // narration, 8 - (3 + 5) = 0. A zero or negative result adds no filler rows,
                    // because the loop that uses it never runs.
                    String narrationCap = narration;
                    // blank rows left on the page after the items and the narration
                    if (narrationCap != null && !narrationCap.equals(""))
                        blankLineCount = 8 - (rows + 5);
                    else
                        blankLineCount = 8 - (rows + 2);

                    AppUtils.logDebug("total lines coun with narrationt:: " + blankLineCount);

                    int rowHeight = extraRows;
                    for (int i = 0; i < chargeItems.size(); i++) {
                        if (i == 6) {
                            // close the current page with the signature block and start a continuation page
                            buildDeclarationSectionAlt(continued ? 2 : 1);
                            PdfPTable declTable = new PdfPTable(2);
                            declTable.setWidthPercentage(100.0f);
                            defaultCell = declTable.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                            defaultCell.setVerticalAlignment(2);
                            try {
                                declTable.setWidths(new int[]{50, 50});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                            PdfPTable span1 = new PdfPTable(1);
                            span1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            span1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                            span1.addCell(new Paragraph("Customer's Seal and Signature:", cellFont));

                            signatureTable = new PdfPTable(1);
                            signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                            signatureTable.getDefaultCell().setPaddingRight(5);
                            signatureTable.getDefaultCell().setPaddingBottom(4);

                            Font smallBold = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                            signatureTable.addCell(new Paragraph("for " + companyName4, smallBold));
                            signatureTable.addCell(wrapWithNewlines(""));
                            signatureTable.addCell(new Paragraph("Authorised Signatory", bodyFont));

                            declTable.addCell(span1);
                            declTable.addCell(signatureTable);

                            try {
                                document.add(declTable);
                            } catch (DocumentException e
                                    ) {
                                e.printStackTrace();
                            }

                            Paragraph ps = new Paragraph("This is a computer Generated Invoice", cellFont);
                            ps.setAlignment(Element.ALIGN_CENTER);

                            try {
                                document.add(ps);
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                            // Everything added after newPage lands on the next page, so the
                            // declaration and footer line must be added before it and the repeated
                            // header after it.
                            document.newPage();

                            PdfPTable header1 = new PdfPTable(1);
                            header1.setWidthPercentage(100.0f);
                            defaultCell = header1.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                            defaultCell.setVerticalAlignment(2);
                            header1.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.TOP + Rectangle.RIGHT);

                            // The VerticalPositionMark chunk acts as glue, pushing the invoice
                            // number to the left edge and the date to the right edge of the same
                            // line.
                            Chunk glue = new Chunk(new VerticalPositionMark());
                            Phrase phrase = new Phrase();
                            phrase.add("Invoice No." + invoiceNo);
                            phrase.add(glue);
                            phrase.add("Dated." + invoiceDate);
                            header1.addCell(phrase);

                            // String.valueOf prints the text "null" in the header when
                            // companyName4 has not been set.
                            addBorderedCell(String.valueOf(companyName4), header1, Rectangle.BOTTOM, true, 0, cellFont);
                            addBorderedCell(String.valueOf(getCompanyAddress()), header1, Rectangle.BOTTOM, false, 0, cellFont);

                            // In this layout the second bold row of the continuation header shows
                            // buyerName. The integrated and single-column layouts show
                            // placeOfSupply there.
                            addBorderedCell(String.valueOf(buyerName), header1, Rectangle.BOTTOM, true, 0, cellFont);
                            addBorderedCell(String.valueOf(buildAddress(buyerAddress, buyerAddress2, buyerAddress3, buyerAddress4)), header1, Rectangle.BOTTOM, false, 0, cellFont);

                            try {
                                document.add(header1);
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                        } else {
                            RecordItem record = chargeItems.get(i);

                            addCell(record.getTitle(), table, Rectangle.NO_BORDER, false, cellFont);

                            // getSubtitle goes through String.valueOf before parsing, so a null
                            // becomes "null" and Float.parseFloat throws NumberFormatException,
                            // which nothing here catches. Parsing through float keeps about seven
                            // significant digits. For example, 123456789.5 becomes 1.23456792E8.
                            String mtaxableValue = formatAmount(Float.parseFloat(String.valueOf(record.getSubtitle())));
                            // When the formatted text holds an exponent ("e+"), the raw subtitle
                            // text is used instead, so the cell shows plain digits.
                            if (mtaxableValue.contains("e+")) {
                                mtaxableValue = String.valueOf(record.getSubtitle());
                            }
                            AppUtils.logDebug("taxable value is ::" + record.getSubtitle());
                            mtaxableValue = AppUtils.containsDecimal(mtaxableValue) ? AppUtils.formatDecimalAmount(mtaxableValue) : AppUtils.formatIntegerAmount(mtaxableValue);
                            int taxableValueLength = mtaxableValue != null ? mtaxableValue.length() : 0;
                            // Font tiers by text length: up to 15 characters uses cellFont, 16 to
                            // 19 uses cellFontLarge, and longer uses cellFontSmall. For example, a
                            // 17-character amount takes the middle tier. The single & evaluates
                            // both int comparisons, which has no side effect here.
                            if (taxableValueLength <= 15)
                                addCell(mtaxableValue, table, 1, false, cellFont);
                            else if ((taxableValueLength >= 16) & (taxableValueLength <= 19)) {
                                addPhraseCell(mtaxableValue, table, 1, false, cellFontLarge);
                            } else {
                                addPhraseCell(mtaxableValue, table, 1, false, cellFontSmall);
                            }

                            // Cells must be added in exactly this order: title, taxable value,
                            // central rate (group code), central amount (brand), state rate
                            // (origin), state amount (model), total tax (size). PdfPTable fills
                            // left to right and starts a new row after every 7 cells.
                            addCell(record.getGroupCode(), table, 1, false, cellFont);

                            String cgstValue = formatAmount(Float.parseFloat(String.valueOf(record.getBrand())));
                            String sgstValue = formatAmount(Float.parseFloat(String.valueOf(record.getModel())));
                            String mTaxAmount = formatAmount(Float.parseFloat(String.valueOf(record.getSize())));
                            AppUtils.logDebug("cn cgst cetral tax value is ::" + record.getBrand());
                            AppUtils.logDebug("cn sgst stae tax value is ::" + record.getModel());
                            AppUtils.logDebug("cn total value is ::" + record.getSize());

                            // Same exponent fallback as the taxable value, applied to each amount
                            // separately.
                            if (cgstValue.contains("e+"))
                                cgstValue = String.valueOf(record.getBrand());
                            if (sgstValue.contains("e+"))
                                sgstValue = String.valueOf(record.getModel());

                            if (mTaxAmount.contains("e+"))
                                mTaxAmount = String.valueOf(record.getSize());

                            cgstValue = AppUtils.containsDecimal(cgstValue) ? AppUtils.formatDecimalAmount(cgstValue) : AppUtils.formatIntegerAmount(cgstValue);
                            sgstValue = AppUtils.containsDecimal(sgstValue) ? AppUtils.formatDecimalAmount(sgstValue) : AppUtils.formatIntegerAmount(sgstValue);
                            mTaxAmount = AppUtils.containsDecimal(mTaxAmount) ? AppUtils.formatDecimalAmount(mTaxAmount) : AppUtils.formatIntegerAmount(mTaxAmount);

                            int centalTaxLenght = cgstValue != null ? cgstValue.length() : 0;
                            int stateTAxLength = sgstValue != null ? sgstValue.length() : 0;
                            int totalTaxLength = mTaxAmount != null ? mTaxAmount.length() : 0;

                            // Tax amount columns switch fonts at 12 and 16 characters instead of
                            // 15 and 19. The total tax column below uses 18 and 24, with
                            // amountFontSmall for the middle tier and amountFontLarge for the
                            // longest.
                            if (centalTaxLenght <= 12)
                                addCell(cgstValue, table, 1, false, cellFont);
                            else if ((centalTaxLenght >= 13) & (centalTaxLenght <= 16)) {
                                addPhraseCell(cgstValue, table, 1, false, cellFontLarge);
                            } else
                                addPhraseCell(cgstValue, table, 1, false, cellFontSmall);

                            addCell(record.getOrigin(), table, 1, false, cellFont);

                            if (stateTAxLength <= 12)
                                addCell(sgstValue, table, 1, false, cellFont);
                            else if ((stateTAxLength >= 13) & (stateTAxLength <= 16)) {
                                addPhraseCell(sgstValue, table, 1, false, cellFontLarge);
                            } else
                                addPhraseCell(sgstValue, table, 1, false, cellFontSmall);

                            if (totalTaxLength <= 18)
                                addCell(mTaxAmount, table, 1, false, cellFont);
                            else if ((totalTaxLength >= 19) & (totalTaxLength <= 24)) {
                                addPhraseCell(mTaxAmount, table, 1, false, amountFontSmall);
                            } else
                                addPhraseCell(mTaxAmount, table, 1, false, amountFontLarge);
                        }
                    }

                    try {
                        document.add(table);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    // The totals table repeats the item table's column count and widths so each
                    // total sits under its column.
                    PdfPTable t = new PdfPTable(7);
                    t.setWidthPercentage(100.0f);
                    defaultCell = t.getDefaultCell();
                    defaultCell.setPaddingRight(5f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(1);
                    try {
                        t.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    t.setHorizontalAlignment(6);
                    addBorderedCell("Total", t, 1, true, 1, cellFont);

                    // Column sources: taxable from taxableTotal, both central and state from
                    // cessTotal, total tax from centralTaxTotal. String.valueOf on a BigDecimal
                    // uses toString, which can give exponent notation such as 1E+3 for some
                    // scales, and a null total prints as "null".
                    String totalTaxble1 = String.valueOf(taxableTotal);
                    String totalCgst1 = String.valueOf(cessTotal);
                    String totalOthers1 = String.valueOf(centralTaxTotal);
                    totalTaxble1 = AppUtils.containsDecimal(totalTaxble1) ? AppUtils.formatDecimalAmount(totalTaxble1) : AppUtils.formatIntegerAmount(totalTaxble1);
                    totalCgst1 = AppUtils.containsDecimal(totalCgst1) ? AppUtils.formatDecimalAmount(totalCgst1) : AppUtils.formatIntegerAmount(totalCgst1);
                    totalOthers1 = AppUtils.containsDecimal(totalOthers1) ? AppUtils.formatDecimalAmount(totalOthers1) : AppUtils.formatIntegerAmount(totalOthers1);

                    int txnal = totalTaxble1 != null ? totalTaxble1.length() : 0;
                    if (txnal <= 12)
                        addBorderedCell(totalTaxble1, t, 1, true, 1, cellFont);
                    else if (txnal >= 13 && txnal <= 16)
                        addAlignedCell(totalTaxble1, t, 1, true, 1, amountFontMedium);
                    else
                        addAlignedCell(totalTaxble1, t, 1, true, 1, amountFontLarge);
                    // The empty cells fill the two Rate columns, so each amount lands under its
                    // Amount header and the row totals 7 cells.
                    t.addCell("");

                    // central and state tax share the same total
                    int cgstLenght = totalCgst1 != null ? totalCgst1.length() : 0;
                    if (cgstLenght <= 12)
                        addBorderedCell(totalCgst1, t, 1, true, 1, cellFont);
                    else if (cgstLenght >= 13 && cgstLenght <= 16)
                        addAlignedCell(totalCgst1, t, 1, true, 1, amountFontMedium);
                    else
                        addAlignedCell(totalCgst1, t, 1, true, 1, amountFontLarge);
                    t.addCell("");

                    int sgstLength = totalCgst1 != null ? totalCgst1.length() : 0;
                    if (sgstLength <= 12)
                        addBorderedCell(totalCgst1, t, 1, true, 1, cellFont);
                    else if (sgstLength >= 13 && sgstLength <= 16)
                        addAlignedCell(totalCgst1, t, 1, true, 1, amountFontMedium);
                    else
                        addAlignedCell(totalCgst1, t, 1, true, 1, amountFontLarge);

                    int txamount = totalOthers1 != null ? totalOthers1.length() : 0;
                    if (txamount <= 18)
                        addBorderedCell(totalOthers1, t, 1, true, 1, cellFont);
                    else if (txamount >= 19 && txamount <= 24)
                        addAlignedCell(totalOthers1, t, 1, true, 1, amountFontSmall);
                    else
                        addAlignedCell(totalOthers1, t, 1, true, 1, amountFontTiny);

                    try {
                        document.add(t);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    // The filler rows carry only left and right borders, so they extend the
                    // table's side lines. The table is only built here; the caller has to add it
                    // to the document.
                    bankTable = new PdfPTable(1);
                    bankTable.setWidthPercentage(100.0f);
                    bankTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                    for (int i = 0; i < blankLineCount; i++) {
                        addBorderedCell(" ", bankTable, 0, false, 0, cellFont);
                    }
                    break;
                }
                case 1: {
                    // Five columns: HSN, taxable value, integrated rate, integrated amount, total
                    // tax. Widths 30+30+15+25+25 = 125, so the rate column gets 12%.
                    PdfPTable table = new PdfPTable(5);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(1);

                    Font body = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                    try {
                        table.setWidths(new int[]{30, 30, 15, 25, 25});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    // HSN, Taxable Value and Total Tax span two rows and Integrated Tax spans two
                    // columns. The Rate and Amount cells below fill the second row under that
                    // span.
                    PdfPCell cellHSN = new PdfPCell(new Phrase("HSN/SAC", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setRowspan(2);
                    table.addCell(cellHSN);

                    cellHSN = new PdfPCell(new Phrase("Taxable Value", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setRowspan(2);
                    table.addCell(cellHSN);

                    cellHSN = new PdfPCell(new Phrase("Integrated Tax", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setColspan(2);
                    table.addCell(cellHSN);

                    cellHSN = new PdfPCell(new Phrase("Total Tax Amount", body));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setRowspan(2);
                    table.addCell(cellHSN);

                    table.setWidthPercentage(100f);
                    table.addCell(new Paragraph("Rate", body));
                    table.addCell(new Paragraph("Amount", body));

                    table.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);

                    // In this branch pageNumber holds the count of blank filler rows, using the
                    // same 8-row budget as the central and state layout.
                    int rows = discountItems.size();

                    String narrationCap = narration;

                    if (narrationCap != null && !narrationCap.equals(""))
                        pageNumber = 8 - (rows + 5);
                    else
                        pageNumber = 8 - (rows + 2);

                    int rowHeight = extraRows;
                    for (int i = 0; i < discountItems.size(); i++) {
                        if (i == 6) {
                            // close the current page with the signature block and start a continuation page
                            buildDeclarationSectionAlt(continued ? 2 : 1);
                            PdfPTable declTable = new PdfPTable(2);
                            declTable.setWidthPercentage(100.0f);
                            defaultCell = declTable.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                            defaultCell.setVerticalAlignment(2);
                            try {
                                declTable.setWidths(new int[]{50, 50});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                            PdfPTable span1 = new PdfPTable(1);
                            span1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            span1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                            span1.addCell(new Paragraph("Customer's Seal and Signature:", cellFont));

                            signatureTable = new PdfPTable(1);
                            signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                            signatureTable.getDefaultCell().setPaddingRight(5);
                            signatureTable.getDefaultCell().setPaddingBottom(4);

                            Font smallBold = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                            signatureTable.addCell(new Paragraph("for " + companyName4, smallBold));
                            signatureTable.addCell(wrapWithNewlines(""));
                            signatureTable.addCell(new Paragraph("Authorised Signatory", bodyFont));

                            declTable.addCell(span1);
                            declTable.addCell(signatureTable);

                            try {
                                document.add(declTable);
                            } catch (DocumentException e
                                    ) {
                                e.printStackTrace();
                            }

                            Paragraph ps = new Paragraph("This is a computer Generated Invoice", cellFont);
                            ps.setAlignment(Element.ALIGN_CENTER);

                            try {
                                document.add(ps);
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                            document.newPage();

                            PdfPTable header1 = new PdfPTable(1);
                            header1.setWidthPercentage(100.0f);
                            defaultCell = header1.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                            defaultCell.setVerticalAlignment(2);
                            header1.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.TOP + Rectangle.RIGHT);

                            Chunk glue = new Chunk(new VerticalPositionMark());
                            Phrase phrase = new Phrase();
                            phrase.add("Invoice No." + invoiceNo);
                            phrase.add(glue);
                            phrase.add("Dated." + invoiceDate);
                            header1.addCell(phrase);

                            addBorderedCell(String.valueOf(companyName4), header1, Rectangle.BOTTOM, true, 0, cellFont);
                            addBorderedCell(String.valueOf(getCompanyAddress()), header1, Rectangle.BOTTOM, false, 0, cellFont);
                            addBorderedCell(String.valueOf(placeOfSupply), header1, Rectangle.BOTTOM, true, 0, cellFont);
                            addBorderedCell(String.valueOf(buildAddress(buyerAddress, buyerAddress2, buyerAddress3, buyerAddress4)), header1, Rectangle.BOTTOM, false, 0, cellFont);

                            try {
                                document.add(header1);
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                        } else {
                            RecordItem record = discountItems.get(i);

                            addCell(record.getTitle(), table, Rectangle.NO_BORDER, false, cellFont);

                            // Unlike the seven-column layout, values are parsed without
                            // String.valueOf. A null getter result makes Float.parseFloat throw
                            // NullPointerException, and non-numeric text makes it throw
                            // NumberFormatException. There is also no exponent fallback and no
                            // font tiering, so every amount uses cellFont.
                            String mtaxableValue = formatAmount(Float.parseFloat(record.getSubtitle()));
                            String cgstValue = formatAmount(Float.parseFloat(record.getBrand()));
                            String sgstValue = formatAmount(Float.parseFloat(record.getOrigin()));

                            mtaxableValue = AppUtils.containsDecimal(mtaxableValue) ? AppUtils.formatDecimalAmount(mtaxableValue) : AppUtils.formatIntegerAmount(mtaxableValue);
                            cgstValue = AppUtils.containsDecimal(cgstValue) ? AppUtils.formatDecimalAmount(cgstValue) : AppUtils.formatIntegerAmount(cgstValue);
                            sgstValue = AppUtils.containsDecimal(sgstValue) ? AppUtils.formatDecimalAmount(sgstValue) : AppUtils.formatIntegerAmount(sgstValue);
                            // Row order: title, taxable (subtitle), rate (group code), integrated
                            // amount (brand), total tax (origin), five cells per row.
                            addCell(mtaxableValue, table, 1, false, cellFont);
                            addCell(record.getGroupCode(), table, 1, false, cellFont);
                            addCell(cgstValue, table, 1, false, cellFont);
                            addCell(sgstValue, table, 1, false, cellFont);
                        }
                    }

                    try {
                        document.add(table);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    PdfPTable t = new PdfPTable(5);
                    t.setWidthPercentage(100.0f);
                    defaultCell = t.getDefaultCell();
                    defaultCell.setPaddingRight(5f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(1);
                    try {
                        t.setWidths(new int[]{30, 30, 15, 25, 25});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    t.setHorizontalAlignment(6);
                    addBorderedCell("Total", t, 1, true, 1, cellFont);

                    // The taxable total comes from grandTotal4. cessTotal fills both the
                    // integrated amount and the total tax cells, and the empty cell before them
                    // fills the Rate column.
                    String totalTaxble1 = String.valueOf(grandTotal4);
                    String totalCgst1 = String.valueOf(cessTotal);
                    totalTaxble1 = AppUtils.containsDecimal(totalTaxble1) ? AppUtils.formatDecimalAmount(totalTaxble1) : AppUtils.formatIntegerAmount(totalTaxble1);
                    totalCgst1 = AppUtils.containsDecimal(totalCgst1) ? AppUtils.formatDecimalAmount(totalCgst1) : AppUtils.formatIntegerAmount(totalCgst1);

                    addBorderedCell(totalTaxble1, t, 1, true, 1, cellFont);

                    t.addCell("");

                    addBorderedCell(totalCgst1, t, 1, true, 1, cellFont);
                    addBorderedCell(totalCgst1, t, 1, true, 1, cellFont);

                    try {
                        document.add(t);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    bankTable = new PdfPTable(1);
                    bankTable.setWidthPercentage(100.0f);
                    bankTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                    for (int i = 0; i < pageNumber; i++) {
                        addBorderedCell(" ", bankTable, 0, false, 0, cellFont);
                    }
                    break;
                }
                case 0: {
                    // Two columns with relative widths 80 and 40, so the HSN column gets two
                    // thirds of the width.
                    PdfPTable table = new PdfPTable(2);
                    defaultCell = table.getDefaultCell();
                    table.setWidthPercentage(100.0f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(1);

                    Font header = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                    try {
                        table.setWidths(new int[]{80, 40});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    // Both header cells span two rows, which fills the second header row
                    // completely, so no sub-header cells follow.
                    PdfPCell cellHSN = new PdfPCell(new Phrase("HSN/SAC", header));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setRowspan(2);
                    table.addCell(cellHSN);

                    cellHSN = new PdfPCell(new Phrase("Total Tax Amount single", header));
                    cellHSN.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHSN.setRowspan(2);
                    table.addCell(cellHSN);

                    table.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);

                    int rows = discountItems.size();
                    String narrationCap = narration;
                    // This layout reserves more lines: with 2 items and a narration, 8 - (2 + 6) =
                    // 0 filler rows; without one, 8 - (2 + 4) = 2.
                    if (narrationCap != null && !narrationCap.equals(""))
                        pageNumber = 8 - (rows + 6);
                    else
                        pageNumber = 8 - (rows + 4);

                    int rowHeight = extraRows;
                    for (int i = 0; i < discountItems.size(); i++) {
                        if (i == 6) {
                            // close the current page with the signature block and start a continuation page
                            buildDeclarationSectionAlt(continued ? 2 : 1);
                            PdfPTable declTable = new PdfPTable(2);
                            declTable.setWidthPercentage(100.0f);
                            defaultCell = declTable.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                            defaultCell.setVerticalAlignment(2);
                            try {
                                declTable.setWidths(new int[]{50, 50});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                            PdfPTable span1 = new PdfPTable(1);
                            span1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            span1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                            span1.addCell(new Paragraph("Customer's Seal and Signature:", cellFont));

                            signatureTable = new PdfPTable(1);
                            signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                            signatureTable.getDefaultCell().setPaddingRight(5);
                            signatureTable.getDefaultCell().setPaddingBottom(4);

                            Font smallBold = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                            signatureTable.addCell(new Paragraph("for " + companyName4, smallBold));
                            signatureTable.addCell(wrapWithNewlines(""));
                            signatureTable.addCell(new Paragraph("Authorised Signatory", bodyFont));

                            declTable.addCell(span1);
                            declTable.addCell(signatureTable);

                            try {
                                document.add(declTable);
                            } catch (DocumentException e
                                    ) {
                                e.printStackTrace();
                            }

                            Paragraph ps = new Paragraph("This is a computer Generated Invoice", cellFont);
                            ps.setAlignment(Element.ALIGN_CENTER);

                            try {
                                document.add(ps);
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                            document.newPage();

                            PdfPTable header1 = new PdfPTable(1);
                            header1.setWidthPercentage(100.0f);
                            defaultCell = header1.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                            defaultCell.setVerticalAlignment(2);
                            header1.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.TOP + Rectangle.RIGHT);

                            Chunk glue = new Chunk(new VerticalPositionMark());
                            Phrase phrase = new Phrase();
                            phrase.add("Invoice No." + invoiceNo);
                            phrase.add(glue);
                            phrase.add("Dated." + invoiceDate);
                            header1.addCell(phrase);

                            addBorderedCell(String.valueOf(companyName4), header1, Rectangle.BOTTOM, true, 0, cellFont);
                            addBorderedCell(String.valueOf(getCompanyAddress()), header1, Rectangle.BOTTOM, false, 0, cellFont);
                            addBorderedCell(String.valueOf(placeOfSupply), header1, Rectangle.BOTTOM, true, 0, cellFont);
                            addBorderedCell(String.valueOf(buildAddress(buyerAddress, buyerAddress2, buyerAddress3, buyerAddress4)), header1, Rectangle.BOTTOM, false, 0, cellFont);

                            try {
                                document.add(header1);
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                        } else {
                            RecordItem record = discountItems.get(i);

                            // Each row holds two cells, the title and the formatted subtitle
                            // amount.
                            addCell(record.getTitle(), table, Rectangle.NO_BORDER, false, cellFont);

                            String mtaxableValue = formatAmount(Float.parseFloat(String.valueOf(record.getSubtitle())));
                            mtaxableValue = AppUtils.containsDecimal(mtaxableValue) ? AppUtils.formatDecimalAmount(mtaxableValue) : AppUtils.formatIntegerAmount(mtaxableValue);

                            addCell(mtaxableValue, table, 1, false, cellFont);
                        }
                    }

                    try {
                        document.add(table);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    PdfPTable t = new PdfPTable(2);
                    t.setWidthPercentage(100.0f);
                    defaultCell = t.getDefaultCell();
                    defaultCell.setPaddingRight(5f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(1);
                    try {
                        t.setWidths(new int[]{80, 40});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    t.setHorizontalAlignment(6);
                    addBorderedCell("Total", t, 1, true, 1, cellFont);

                    // Only grandTotal4 reaches the page. totalTaxTxt from cgstTotal appears only
                    // in the debug log.
                    String totalTaxTxt = String.valueOf(cgstTotal);
                    String totalTaxble = String.valueOf(grandTotal4);
                    AppUtils.logDebug("tax name is ::" + grandTotal4);
                    String totalTaxAmount = AppUtils.containsDecimal(totalTaxble) ? AppUtils.formatDecimalAmount(totalTaxble) : AppUtils.formatIntegerAmount(totalTaxble);
                    AppUtils.logDebug("Total tax amount is ::" + totalTaxAmount);
                    AppUtils.logDebug("Total tax amount mtaxTTAa is ::" + totalTaxTxt);

                    addBorderedCell(totalTaxAmount, t, 1, true, 1, cellFont);

                    try {
                        document.add(t);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    bankTable = new PdfPTable(1);
                    bankTable.setWidthPercentage(100.0f);
                    bankTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                    for (int i = 0; i < pageNumber; i++) {
                        addBorderedCell(" ", bankTable, 0, false, 0, cellFont);
                    }
                    break;
                }
            }
        }
    }
}
