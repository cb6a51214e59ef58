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
import com.itextpdf.text.Rectangle;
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
 * Bottom sheet that lays out an invoice as a PDF with iText. The fields below hold the invoice
 * text, rows and totals that the nested build task reads.
 */
public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {
    Font labelFont;
    Font mediumFont;
    Font amountFont;
    Font boldFont;
    Font italicFont;
    Document document;
    /**
     * Rows for the central and state tax analysis in mode 2.
     */
    ArrayList<RecordItem> discountRows;
    /**
     * Rows for the integrated tax analysis (mode 1) and the tax-amount-only analysis (mode 0).
     */
    ArrayList<RecordItem> cessRows;
    String signaturePath;
    /**
     * Null and the empty string are treated alike: both mean no narration, which changes the blank
     * line counts.
     */
    String narration = null;
    boolean compactLayout;
    PdfPTable pdfTable, signatureTable;
    PdfPTable footerCell;
    /**
     * Added into balanceTotal once per analysis row, so it must be non-null before a tax table is
     * built.
     */
    BigDecimal taxAmount;
    /**
     * Running total printed by the view_bill totals row. It must be non-null before a tax table is
     * built, and buildTaxTable only adds to it, so a second build continues from the first.
     */
    BigDecimal balanceTotal;
    /**
     * Shared handle to the default cell of whichever table assigned it last, so style calls
     * through it affect only that table.
     */
    PdfPCell defaultCell;

    String companyName = null;
    File outputFile = null;

    public String viewMode = null;
    String consigneeAddress = null;
    String noteText = null;
    public String companyName3 = null;
    public String partyInfo = null;
    public String userAddress = null;
    public String partyNote = null;
    public String companyName4 = null;

    String companyName5;
    String invoiceLabel;
    String invoiceNo;
    String invoiceDate2;
    String buyerAddress;
    String buyerName;
    String state;
    String stateCode;
    String buyerGstin;
    String footerNote;

    int blankRowsWithoutNarration;

    Double centralTaxSum;
    BigDecimal centralTaxTotal, cessTotal, integratedTaxTotal;
    int lineCount;

    int rowsPerPage = 18;
    int remainingRows;

    int destinationLength;
    int summaryCount;
    BigDecimal billedTaxTotal, defaultTaxAmount, grandTotal;
    /**
     * AsyncTask whose result is an Intent; buildTaxTable writes the signature block and tax
     * analysis into document.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {
        boolean aborted = false;

        // Writes the signature block, then a new page with the tax analysis table for the given mode
        // (2: central and state tax, 1: integrated tax, 0: tax amount only).
        private void buildTaxTable(int taxMode) throws DocumentException {

            // The three modes are separate ifs, so a value other than 0, 1 or 2 writes nothing.
            if(taxMode == 2) {
                PdfPTable table8 = new PdfPTable(7);
                defaultCell = table8.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(1);
                Font tableFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                try {
                    // Relative widths total 153 units, so the taxable value column gets 25/153,
                    // about 16% of the table. If setWidths throws, it is only logged and the
                    // columns stay equal.
                    table8.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // Header layout: HSN, taxable value and total span two rows, while Central Tax and
                // State Tax span two columns each. The four Rate and Amount cells that follow
                // therefore fall beneath those two headings, so the order of these adds decides
                // where every cell lands.
                PdfPCell hsn = new PdfPCell(new Phrase("HSN/SAC", tableFont));
                hsn.setHorizontalAlignment(Element.ALIGN_CENTER);
                hsn.setRowspan(2);
                table8.addCell(hsn);
                PdfPCell taxable = new PdfPCell(new Phrase("Taxable Value", tableFont));
                taxable.setHorizontalAlignment(Element.ALIGN_CENTER);
                taxable.setRowspan(2);
                table8.addCell(taxable);
                PdfPCell central = new PdfPCell(new Phrase("Central Tax", tableFont));
                central.setHorizontalAlignment(Element.ALIGN_CENTER);
                central.setColspan(2);
                table8.addCell(central);
                PdfPCell stateTax = new PdfPCell(new Phrase("State Tax", tableFont));
                stateTax.setHorizontalAlignment(Element.ALIGN_CENTER);
                stateTax.setColspan(2);
                table8.addCell(stateTax);
                PdfPCell totalTax = new PdfPCell(new Phrase("Total Tax Amount", tableFont));
                totalTax.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalTax.setRowspan(2);
                table8.addCell(totalTax);
                table8.setWidthPercentage(100);
                table8.addCell(new Paragraph("Rate", tableFont));
                table8.addCell(new Paragraph("Amount", tableFont));
                table8.addCell(new Paragraph("Rate", tableFont));
                table8.addCell(new Paragraph("Amount", tableFont));
                // This is set only after the header cells, so the header keeps full boxes while
                // data cells added through the default cell show side borders only.
                table8.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                int rowsUsed = discountRows.size();
                AppUtils.logDebug("total ::" + rowsUsed);
                AppUtils.logDebug("total narr_content ::" + narration);
                if (narration != null && !narration.equals("")) {
                    // Blank filler lines: 23 with a narration or 25 without, less the rows and the
                    // two header lines. With 5 rows and no narration that is 25 - 7 = 18. From 21
                    // rows with a narration, or 23 without, it is zero or negative and the filler
                    // loop adds nothing.
                    summaryCount = 23 - (rowsUsed + 2);
                    AppUtils.logDebug("total lines coun with narrationt:: " + summaryCount);
                } else {
                    summaryCount = 25 - (rowsUsed + 2);
                    AppUtils.logDebug("total lines count without narration:: " + summaryCount);
                }
                int blankRows = remainingRows;
                // The declaration and signature block go on the invoice page, before the page
                // break that starts the tax analysis.
                addDeclarationBlock(compactLayout ? 2 : 1);
                PdfPTable paddedTable = new PdfPTable(2);
                paddedTable.setWidthPercentage(100);
                defaultCell = paddedTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(2);
                try {
                    paddedTable.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable cellTable = new PdfPTable(1);
                cellTable.getDefaultCell().setBorder(0);
                cellTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                cellTable.addCell(new Paragraph("Customer's Seals and singnature ", labelFont));
                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(0);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(5);
                signatureTable.getDefaultCell().setPaddingBottom(4);
                signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));
                // A non-empty path draws the signature image; otherwise a newline cell keeps the
                // same space free.
                if (signaturePath != null && !signaturePath.equals("")) {
                    PdfPTable tablee = new PdfPTable(2);
                    // A blank 75% cell pushes the image into the right quarter, under the "for"
                    // line.
                    tablee.setWidths(new int[]{75, 25});
                    com.itextpdf.text.Image mimage;
                    tablee.getDefaultCell().setBorder(0);
                    // Negative padding pulls the image row tighter against the lines above and
                    // below.
                    tablee.getDefaultCell().setPaddingBottom(-3);
                    tablee.getDefaultCell().setPaddingTop(-3);
                    Paragraph signSpaceParagraph = new Paragraph();
                    signSpaceParagraph.add(new Phrase(" "));
                    tablee.addCell(signSpaceParagraph);

                    try {
                        outputFile = new File(signaturePath);
                        mimage = com.itextpdf.text.Image.getInstance(String.valueOf(outputFile));
                        // The image is scaled to a fixed 50 x 50 point box, whatever its own size
                        // or aspect ratio.
                        mimage.scaleAbsolute(50, 50);
                        tablee.addCell(mimage);
                        AppUtils.logDebug("MImage is ::" + mimage);
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppUtils.logDebug("Error in signature mark image ::" + e.getMessage());
                        // An unreadable image file ends buildTaxTable here. The declaration is
                        // already written, but the signature block, the computer generated line
                        // and the whole tax analysis page are left out. Formats iText rejects
                        // throw BadElementException, a DocumentException, which is not caught here
                        // and also leaves the method.
                        return;
                    }
                    signatureTable.addCell(tablee);
                } else {
                    signatureTable.addCell(wrapWithNewlines("\n"));
                }
                signatureTable.addCell(new Paragraph("Authorised Signatory", labelFont));
                paddedTable.addCell(cellTable);
                paddedTable.addCell(signatureTable);
                try {
                    paddedTable.setFooterRows(0);
                    paddedTable.getLastCompletedRowIndex();
                    document.add(paddedTable);
                } catch (DocumentException e) {
                    e.printStackTrace();

                }
                Paragraph comPara = new Paragraph("This is a computer Generated Invoice", labelFont);
                comPara.setAlignment(Element.ALIGN_CENTER);

                try {
                    document.add(comPara);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // The tax analysis always starts on a new page, and resetPageCount restarts the
                // page count from there.
                document.newPage();
                document.resetPageCount();
                document.topMargin();



                // Unlike the adds wrapped in try blocks, a DocumentException from this add leaves
                // buildTaxTable.
                Paragraph tilepara = new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.BLACK));
                tilepara.setAlignment(Element.ALIGN_CENTER);
                tilepara.setSpacingAfter(4.5f);
                document.add(tilepara);

                PdfPTable invoiceTableWrapper = new PdfPTable(1);
                invoiceTableWrapper.setWidthPercentage(100);
                invoiceTableWrapper.getDefaultCell().setMinimumHeight(20f);
                invoiceTableWrapper.getDefaultCell().setPaddingTop(0f);
                defaultCell = invoiceTableWrapper.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(2);
                invoiceTableWrapper.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.TOP);
                PdfPCell cel = new PdfPCell();

                // The position mark pushes the text after it to the right edge, putting the
                // invoice number on the left and the date on the right of the same line.
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase m = new Phrase();
                // This mode gives both parts labelFont; modes 1 and 0 add plain strings in the
                // phrase's default font.
                m.add(new Phrase(companyName5 + invoiceNo, labelFont));
                m.add(glue);
                m.add(new Phrase("Dated." + invoiceDate2, labelFont));
                invoiceTableWrapper.addCell(m);
                // Runs exactly once.
                for (int i = 0; i < 1; i++) {
                    addStyledCell(String.valueOf(companyName), invoiceTableWrapper, 2, true, 0, labelFont);
                    addStyledCell(String.valueOf(getCompanyInfo3()), invoiceTableWrapper, 2, false, 0, labelFont);
                    // view_bill prints the buyer's name and address. Any other mode, including
                    // null, prints companyName3 with userAddress and companyName4.
                    if(viewMode !=null && viewMode.equals("view_bill")) {
                        addStyledCell(String.valueOf(buyerName), invoiceTableWrapper, 2, true, 0, labelFont);
                        addStyledCell(String.valueOf(buildPartyAddress(buyerAddress,state,stateCode,buyerGstin)), invoiceTableWrapper, 2, false, 0, labelFont);
                    }else {
                        addStyledCell(String.valueOf(companyName3), invoiceTableWrapper, 2, true, 0, labelFont);
                        addStyledCell(String.valueOf(buildPartyAddress(userAddress,state,stateCode,companyName4)), invoiceTableWrapper, 2, false, 0, labelFont);
                    }
                }
                // The header block is added before table8, even though table8's header cells were
                // built first, so the header prints above the tax table.
                document.add(invoiceTableWrapper);

                for (int q = 0; q < discountRows.size(); q++) {
                    RecordItem recordItem = discountRows.get(q);
                    // Cell order follows the headers: HSN, taxable value, central rate
                    // (getAddress), central amount, state rate (getState), state amount, total.
                    addCell(recordItem.getTitle(), table8, PdfPCell.ALIGN_LEFT, false, labelFont);
                    // Amounts pass through float, which holds about seven significant digits, so
                    // 12345678.91 is held as 12345679. A value that does not parse as a float
                    // throws NumberFormatException, and nothing here catches it.
                    String taxableValue = InvoicePdfSheet.formatAmount(Float.parseFloat(String.valueOf(recordItem.getSubtitle())));
                    String formattedTax = taxableValue;
                    // If the formatted value came out in exponent form, the raw subtitle string is
                    // used instead.
                    if (taxableValue.contains("e+")) {
                        formattedTax = String.valueOf(recordItem.getSubtitle());
                    }
                    AppUtils.logDebug("Mtaxablevalue value in taxable value is::" + taxableValue);
                    AppUtils.logDebug("censat.get_mValue1() value in taxable value is::" + recordItem.getSubtitle());
                    AppUtils.logDebug("main value in taxablevalue value is::" + formattedTax);
                     String tv ;
                    // Values with a fractional part and whole values go through different
                    // formatters.
                    if(AppUtils.containsDecimal(formattedTax))
                    {
                        tv = AppUtils.formatDecimalAmount(formattedTax);
                    }
                    else {
                        tv = AppUtils.formatIntegerAmount(formattedTax);
                    }

                    // getCity fills the central amount column, getStateTaxAmount the state amount
                    // column and getCountry the row total.
                    String ctv = InvoicePdfSheet.formatAmount(Float.parseFloat(String.valueOf(recordItem.getCity())));
                    String stv = InvoicePdfSheet.formatAmount(Float.parseFloat(String.valueOf(recordItem.getStateTaxAmount())));
                    String tvamnt = InvoicePdfSheet.formatAmount(Float.parseFloat(String.valueOf(recordItem.getCountry())));
                    if (ctv.contains("e+")) {
                        ctv = String.valueOf(recordItem.getCity());
                    }
                    if (stv.contains("e+")) {
                        stv = String.valueOf(recordItem.getStateTaxAmount());
                    }
                    if (tvamnt.contains("e+")) {
                        tvamnt = String.valueOf(recordItem.getCountry());
                    }
                    AppUtils.logDebug("cgst tot amt is :;" + ctv + " sgst tot amt ::" + stv);




                    // Each row adds taxAmount plus its central tax amount. Both must be numeric
                    // and non-null, or BigDecimal throws. This total is what the view_bill totals
                    // row shows in the central and state amount cells.
                    balanceTotal = balanceTotal.add(taxAmount);
                    balanceTotal = balanceTotal.add(new BigDecimal(ctv));
                    balanceTotal = balanceTotal;
                    AppUtils.logDebug(" cgst mtaxSAMP value si " + balanceTotal.toString());

                    String ctv1;
                    String stv1;
                    String tvamnt1;
                    if(AppUtils.containsDecimal(ctv))
                    {
                        ctv1 = AppUtils.formatDecimalAmount(ctv);
                    }
                    else {
                        ctv1 = AppUtils.formatIntegerAmount(ctv);
                    }
                    if(AppUtils.containsDecimal(stv))
                    {
                        stv1 = AppUtils.formatDecimalAmount(stv);
                    }
                    else {
                        stv1 = AppUtils.formatIntegerAmount(stv);
                    }
                    if(AppUtils.containsDecimal(tvamnt))
                    {
                        tvamnt1 = AppUtils.formatDecimalAmount(tvamnt);
                    }
                    else {
                        tvamnt1 = AppUtils.formatIntegerAmount(tvamnt);
                    }


                    // Longer amounts are written with a smaller font so they fit the column
                    int taxableLength = tv != null ? tv.length() : 0;

                    // Taxable column limits: up to 15 characters in labelFont, 16 to 19 in
                    // mediumFont, 20 or more in italicFont.
                    if (taxableLength <= 15) addCell(tv, table8, 1, false, labelFont);
                    else {
                        Font taxableFont = (taxableLength >= 16 && taxableLength <= 19) ? mediumFont : italicFont;
                        addPlainCell(tv, table8, 1, false, taxableFont);
                    }

                    AppUtils.logDebug("the hsnmain table  taxable value" + taxableLength);

                    addCell(recordItem.getAddress(), table8, 1, false, labelFont);
                    int taxableLength2 = ctv1 != null ? ctv1.length() : 0;

                    // Tax amount columns switch fonts sooner: up to 12 characters in labelFont, 13
                    // to 16 in mediumFont, longer in italicFont.
                    if (taxableLength2 <= 12) addTextCell(ctv1, table8, 1, false, labelFont);
                    else {
                        Font taxableFont = (taxableLength2 >= 13 && taxableLength2 <= 16) ? mediumFont : italicFont;
                        addPlainCell(ctv1, table8, 1, false, taxableFont);
                    }
                    addCell(recordItem.getState(), table8, 1, false, labelFont);
                    int taxableLength3 = stv1 != null ? stv1.length() : 0;
                    if (taxableLength3 <= 12) addTextCell(stv1, table8, 1, false, labelFont);
                    else {
                        Font taxableFont = (taxableLength3 >= 13 && taxableLength3 <= 16) ? mediumFont : italicFont;
                        addPlainCell(stv1, table8, 1, false, taxableFont);
                    }
                    int taxableLength4 = tvamnt1 != null ? tvamnt1.length() : 0;
                    if (taxableLength4 <= 12) addCell(tvamnt1, table8, 1, false, labelFont);
                    else {
                        Font taxableFont = (taxableLength4 <= 16 & taxableLength4 >= 13) ? mediumFont : italicFont;
                        addPlainCell(tvamnt1, table8, 1, false, taxableFont);
                    }
                }
                try {
                    // A failure here is only logged, so the totals row still prints without the
                    // table above it.
                    document.add(table8);

                } catch (DocumentException e) {
                    e.printStackTrace();
                }


                PdfPTable table10 = new PdfPTable(7);
                table10.setWidthPercentage(100f);
                defaultCell = table10.getDefaultCell();
                defaultCell.setPaddingRight(5f);
                defaultCell = table10.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(1);
                try {
                    // The same widths as table8, so the totals line up under its columns.
                    table10.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                table10.setHorizontalAlignment(6);
                // Seven cells fill the seven columns: label, ts1, blank rate, ts11, blank rate,
                // ts11 again, ts2. Each amount sits in its own try, and a cell that fails is
                // simply missing, which shifts the later cells one column left.
                addStyledCell("Total", table10, 1, true, 1, labelFont);
                String cstot = String.valueOf(centralTaxTotal);
                AppUtils.logDebug("tot amt tax::" + balanceTotal.toString());
                // view_bill shows the balanceTotal built from the rows above; every other mode,
                // including null, shows billedTaxTotal.
                String csttot = String.valueOf(
                        (viewMode != null && viewMode.equals("view_bill")) ? balanceTotal : billedTaxTotal);
                String qstot = String.valueOf(defaultTaxAmount);
                // cessTotal must be non-null in this mode, or this log line throws
                // NullPointerException; the same holds for balanceTotal above.
                AppUtils.logDebug("total amt 1value is ::" + cessTotal.toString());
                AppUtils.logDebug("total amt value is ::" + defaultTaxAmount);
                 String ts1;
                 String ts11;
                 String ts2;
                if(AppUtils.containsDecimal(cstot))
                {
                    ts1 = AppUtils.formatDecimalAmount(cstot);
                }
                else
                {
                    ts1 = AppUtils.formatIntegerAmount(cstot);
                }
                if(AppUtils.containsDecimal(csttot))
                {
                    ts11 = AppUtils.formatDecimalAmount(csttot);
                }
                else
                {
                    ts11 = AppUtils.formatIntegerAmount(csttot);
                }
                if(AppUtils.containsDecimal(qstot))
                {
                    ts2 = AppUtils.formatDecimalAmount(qstot);
                }
                else
                {
                    ts2 = AppUtils.formatIntegerAmount(qstot);
                }

                int tvl = 0;
                try {
                    tvl = ts1 != null ? ts1.length() : 0;
                    AppUtils.logDebug("tv length is::" + tvl);
                    // Totals use labelFont up to 12 characters, amountFont for 13 to 16 and
                    // boldFont beyond that.
                    if (tvl <= 12)
                        addStyledCell(ts1, table10, 1, true, 1, labelFont);
                    else {
                        Font useFont = (tvl >= 13 && tvl <= 16) ? amountFont : boldFont;
                        addAlignedCell(ts1, table10, 1, true, 1, useFont);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AppUtils.logDebug("Error in last tot amount is tv ::"+e.getMessage());
                }
                table10.addCell("");
                try {
                    tvl = ts11 != null ? ts11.length() : 0;
                    AppUtils.logDebug("tvc length is::" + tvl);
                    if (tvl <= 12)
                        addStyledCell(ts11, table10, 1, true, 1, labelFont);
                    else {
                        // This column switches to boldFont from 16 characters, one sooner than the
                        // other total cells.
                        Font useFont = (tvl >= 13 && tvl <= 15) ? amountFont : boldFont;
                        addAlignedCell(ts11, table10, 1, true, 1, useFont);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AppUtils.logDebug("Error in last tot amount is tvc ::"+e.getMessage());
                }
                table10.addCell("");
                try {
                    tvl = ts11 != null ? ts11.length() : 0;
                    AppUtils.logDebug("tvs length is::" + tvl);
                    if (tvl <= 12)
                        addStyledCell(ts11, table10, 1, true, 1, labelFont);
                    else {
                        Font useFont = (tvl >= 13 && tvl <= 16) ? amountFont : boldFont;
                        addAlignedCell(ts11, table10, 1, true, 1, useFont);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AppUtils.logDebug("Error in last tot amount is tvs::"+e.getMessage());

                }
                try {
                    tvl = ts2 != null ? ts2.length() : 0;
                    AppUtils.logDebug("tvamount length is::" + tvl +"tot amt is::"+ts2);
                    if (tvl <= 12) {

                    AppUtils.logDebug("check f status::" + (labelFont != null) + "f2:" + (amountFont != null) + " f3::" + (boldFont != null));
                        AppUtils.logDebug("chk tot amt is ::tot amt is::"+ts2);
                        addStyledCell(ts2, table10, 1, true, 1, labelFont);
                    } else {
                        Font useFont = (tvl >= 13 && tvl <= 16) ? amountFont : boldFont;
                        addAlignedCell(ts2, table10, 1, true, 1, useFont);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AppUtils.logDebug("Error in last tot amount is tvamount::"+e.getMessage());
                }




                // Not wrapped in a try, so a DocumentException here leaves buildTaxTable.
                document.add(table10);

                // Filler table with summaryCount blank rows and side borders only; a count of zero
                // or less leaves it empty.
                footerCell = new PdfPTable(1);
                footerCell.setWidthPercentage(100);
                footerCell.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                for (int i = 0; i < summaryCount; i++) {
                    addStyledCell(" ", footerCell, 0, false, 0, labelFont);
                }
            }

            if(taxMode==1) {

                // Five columns: HSN, taxable value, integrated rate, integrated amount, total.
                PdfPTable cessTable = new PdfPTable(5);
                defaultCell = cessTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(1);
                Font tableFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                try {
                    // Relative widths total 125 units, so the taxable value column gets 30/125,
                    // 24% of the table.
                    cessTable.setWidths(new int[]{30, 30, 15, 25,25});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPCell hsnCell = new PdfPCell(new Phrase("HSN/SAC", tableFont));
                hsnCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                hsnCell.setRowspan(2);
                cessTable.addCell(hsnCell);
                PdfPCell centralCell = new PdfPCell(new Phrase("Taxable Value", tableFont));
                centralCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                centralCell.setRowspan(2);
                cessTable.addCell(centralCell);
                PdfPCell centralSubCell = new PdfPCell(new Phrase("Integrated Tax", tableFont));
                centralSubCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                centralSubCell.setColspan(2);
                cessTable.addCell(centralSubCell);
                PdfPCell totalTaxCell = new PdfPCell(new Phrase("Total Tax Amount", tableFont));
                totalTaxCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalTaxCell.setRowspan(2);
                cessTable.addCell(totalTaxCell);
                cessTable.setWidthPercentage(100);
                cessTable.addCell(new Paragraph("Rate", tableFont));
                cessTable.addCell(new Paragraph("Amount", tableFont));
                cessTable.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                int rowsUsed = cessRows.size();
                // Number of blank lines depends on whether the invoice has a narration

                if (narration != null && !narration.equals("")) {
                    // The base is 23 with a narration and 22 without, less the rows and the two
                    // header lines. With 4 rows and no narration that is 22 - 6 = 16.
                    blankRowsWithoutNarration = 23 - (rowsUsed + 2);
                    AppUtils.logDebug("total lines coun with narrationt:: " + blankRowsWithoutNarration);
                } else {
                    blankRowsWithoutNarration = 22 - (rowsUsed + 2);
                    AppUtils.logDebug("total lines count without narration:: " + blankRowsWithoutNarration);
                }

                int blankRows = remainingRows;


                addDeclarationBlock(compactLayout ? 2 : 1);

                PdfPTable paddedTable = new PdfPTable(2);
                paddedTable.setWidthPercentage(100);
                defaultCell = paddedTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(2);
                try {
                    paddedTable.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable cellTable = new PdfPTable(1);
                cellTable.getDefaultCell().setBorder(0);
                cellTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                cellTable.addCell(new Paragraph("Customer's Seals and singnature ", labelFont));
                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(0);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(5);
                signatureTable.getDefaultCell().setPaddingBottom(4);
                signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));
                if(signaturePath!=null && !signaturePath.equals("")) {
                    PdfPTable tablee = new PdfPTable(2);
                    tablee.setWidths(new int[]{75, 25});
                    com.itextpdf.text.Image mimage;
                    tablee.getDefaultCell().setBorder(0);
                    tablee.getDefaultCell().setPaddingBottom(-3);
                    tablee.getDefaultCell().setPaddingTop(-3);
                    Paragraph signSpaceParagraph = new Paragraph();
                    signSpaceParagraph.add(new Phrase(" "));
                    tablee.addCell(signSpaceParagraph);

                    try {
                        outputFile = new File(signaturePath);
                        mimage = com.itextpdf.text.Image.getInstance(String.valueOf(outputFile));
                        mimage.scaleAbsolute(50, 50);
                        tablee.addCell(mimage);
                        AppUtils.logDebug("MImage is ::" + mimage);
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppUtils.logDebug("Error in signature mark image ::" + e.getMessage());
                        // As in mode 2, an image read failure leaves buildTaxTable after the
                        // declaration, with no signature block and no tax analysis page.
                        return;
                    }
                    signatureTable.addCell(tablee);
                } else {
                    signatureTable.addCell(wrapWithNewlines("\n"));
                }
                signatureTable.addCell(new Paragraph("Authorised Signatory", labelFont));
                paddedTable.addCell(cellTable);
                paddedTable.addCell(signatureTable);
                try {
                    document.add(paddedTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                Paragraph comPara = new Paragraph("This is a computer Generated Invoice", labelFont);
                comPara.setAlignment(Element.ALIGN_CENTER);
                try {
                    document.add(comPara);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }




                document.newPage();
                document.resetPageCount();
                document.topMargin();


                Paragraph tilepara = new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.BLACK));
                tilepara.setAlignment(Element.ALIGN_CENTER);
                tilepara.setSpacingAfter(4.5f);
                document.add(tilepara);




                PdfPTable invoiceTableWrapper = new PdfPTable(1);
                invoiceTableWrapper.setWidthPercentage(100);
                defaultCell = invoiceTableWrapper.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(2);
                invoiceTableWrapper.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.TOP);
                // Same split line as mode 2, but the text uses the phrase's default font.
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase m = new Phrase();
                m.add(companyName5 + invoiceNo);
                m.add(glue);
                m.add("Dated." + invoiceDate2);
                invoiceTableWrapper.addCell(m);
                addStyledCell(String.valueOf(companyName), invoiceTableWrapper, 2, true, 0, labelFont);
                addStyledCell(String.valueOf(getCompanyInfo3()), invoiceTableWrapper, 2, false, 0, labelFont);
                if(viewMode !=null && viewMode.equals("view_bill")) {
                    addStyledCell(String.valueOf(buyerName), invoiceTableWrapper, 2, true, 0, labelFont);
                    addStyledCell(String.valueOf(buildPartyAddress(buyerAddress,state,stateCode,buyerGstin)), invoiceTableWrapper, 2, false, 0, labelFont);
                }else {
                    addStyledCell(String.valueOf(companyName3), invoiceTableWrapper, 2, true, 0, labelFont);
                    addStyledCell(String.valueOf(buildPartyAddress(userAddress,state,stateCode,companyName4)), invoiceTableWrapper, 2, false, 0, labelFont);
                }
                try {
                    document.add(invoiceTableWrapper);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }


                // Row cells: HSN, taxable value (getSubtitle), rate (getAddress), integrated
                // amount (getCity), total (getState).
                for (int q = 0; q < cessRows.size(); q++) {
                    RecordItem recordItem = cessRows.get(q);
                    addTextCell(recordItem.getTitle(), cessTable, PdfPCell.ALIGN_LEFT, false, labelFont);
                    String taxableValue = InvoicePdfSheet.formatAmount(Float.parseFloat(String.valueOf(recordItem.getSubtitle())));
                    String cgst = InvoicePdfSheet.formatAmount(Float.parseFloat(String.valueOf(recordItem.getCity())));
                    String sgst = InvoicePdfSheet.formatAmount(Float.parseFloat(String.valueOf(recordItem.getState())));


                    // The same running total as mode 2, adding taxAmount plus the integrated
                    // amount for each row.
                    balanceTotal = balanceTotal.add(taxAmount);
                    balanceTotal = balanceTotal.add(new BigDecimal(cgst));
                    balanceTotal = balanceTotal;
                    String tv;
                    String ctv;
                    String stv;

                    if(AppUtils.containsDecimal(taxableValue))
                    {
                        tv = AppUtils.formatDecimalAmount(taxableValue);
                    }
                    else {
                        tv = AppUtils.formatIntegerAmount(taxableValue);
                    }
                    if(AppUtils.containsDecimal(cgst))
                    {
                        ctv = AppUtils.formatDecimalAmount(cgst);
                    }
                    else {
                        ctv = AppUtils.formatIntegerAmount(cgst);
                    }
                    if(AppUtils.containsDecimal(sgst))
                    {
                        stv = AppUtils.formatDecimalAmount(sgst);
                    }
                    else {
                        stv = AppUtils.formatIntegerAmount(sgst);
                    }
                    // This mode has no length-based font switch, so long values keep labelFont.
                    addTextCell(tv, cessTable, 1, false, labelFont);
                    addTextCell(recordItem.getAddress(), cessTable, 1, false, labelFont);
                    addTextCell(ctv, cessTable, 1, false, labelFont);
                    addTextCell(stv, cessTable, 1, false, labelFont);
                }
                try {
                    document.add(cessTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable table10 = new PdfPTable(5);
                table10.setWidthPercentage(100f);
                defaultCell = table10.getDefaultCell();
                defaultCell.setPaddingRight(5f);
                defaultCell = table10.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(1);
                try {
                    table10.setWidths(new int[]{30, 30, 15, 25,25});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                table10.setHorizontalAlignment(6);
                // Five cells fill the five columns: label, ts1 from integratedTaxTotal, blank
                // rate, then ts2 in both the amount and the total column.
                addStyledCell("Total", table10, 1, true, 1, labelFont);

                String cstot = String.valueOf(integratedTaxTotal);
                // view_bill uses balanceTotal and any other mode uses billedTaxTotal.
                String csttot = String.valueOf(
                        (viewMode != null && viewMode.equals("view_bill")) ? balanceTotal : billedTaxTotal);
                String ts1;
                String ts2;
                if(AppUtils.containsDecimal(cstot))
                {
                    ts1 = AppUtils.formatDecimalAmount(cstot);
                }
                else
                {
                    ts1 = AppUtils.formatIntegerAmount(cstot);
                }
                if(AppUtils.containsDecimal(csttot))
                {
                    ts2 = AppUtils.formatDecimalAmount(csttot);
                }
                else
                {
                    ts2 = AppUtils.formatIntegerAmount(csttot);
                }

                addStyledCell(ts1, table10, 1, true, 1, labelFont);
                table10.addCell("");
                addStyledCell(ts2, table10, 1, true, 1, labelFont);
                addStyledCell(ts2, table10, 1, true, 1, labelFont);


                try {
                    document.add(table10);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                footerCell = new PdfPTable(1);
                footerCell.setWidthPercentage(100);
                footerCell.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                for (int i = 0; i < blankRowsWithoutNarration; i++) {
                    addStyledCell(" ", footerCell, 0, false, 0, labelFont);
                }
            }



            if (taxMode == 0) {



                // Two columns, HSN and total tax amount. The 80:40 widths give the HSN column two
                // thirds.
                PdfPTable cessTable = new PdfPTable(2);
                defaultCell = cessTable.getDefaultCell();
                cessTable.setWidthPercentage(100);
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(1);
                Font tableFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                try {
                    cessTable.setWidths(new int[]{80, 40});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPCell hsnCell = new PdfPCell(new Phrase("HSN/SAC", tableFont));
                hsnCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                hsnCell.setRowspan(2);
                cessTable.addCell(hsnCell);
                PdfPCell totalTaxCell = new PdfPCell(new Phrase("Total Tax Amount", tableFont));
                totalTaxCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalTaxCell.setRowspan(2);
                cessTable.addCell(totalTaxCell);
                cessTable.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                int rowsUsed = cessRows.size();
                // There is no narration check in this mode: 27 less the rows and the two header
                // lines. So 3 rows give 22 filler lines, and 25 or more give none.
                int linesRemainingOnPage = 27 - (rowsUsed + 2);
                int blankRows = remainingRows;

                addDeclarationBlock(compactLayout ? 2 : 1);

                PdfPTable paddedTable = new PdfPTable(2);
                paddedTable.setWidthPercentage(100);
                defaultCell = paddedTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(2);
                try {
                    paddedTable.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable cellTable = new PdfPTable(1);
                cellTable.getDefaultCell().setBorder(0);
                cellTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                cellTable.addCell(new Paragraph("Customer's Seals and singnature ", labelFont));
                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(0);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(5);
                signatureTable.getDefaultCell().setPaddingBottom(4);
                signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));
                if(signaturePath!=null && !signaturePath.equals("")) {
                    PdfPTable tablee = new PdfPTable(2);
                    tablee.setWidths(new int[]{75, 25});
                    com.itextpdf.text.Image mimage;
                    tablee.getDefaultCell().setBorder(0);
                    tablee.getDefaultCell().setPaddingBottom(-3);
                    tablee.getDefaultCell().setPaddingTop(-3);
                    Paragraph signSpaceParagraph = new Paragraph();
                    signSpaceParagraph.add(new Phrase(" "));
                    tablee.addCell(signSpaceParagraph);

                    try {
                        outputFile = new File(signaturePath);
                        mimage = com.itextpdf.text.Image.getInstance(String.valueOf(outputFile));
                        mimage.scaleAbsolute(50, 50);
                        tablee.addCell(mimage);
                        AppUtils.logDebug("MImage is ::" + mimage);
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppUtils.logDebug("Error in signature mark image ::" + e.getMessage());
                        // As in the other modes, an image read failure leaves buildTaxTable after
                        // the declaration, with no signature block and no tax analysis page.
                        return;
                    }
                    signatureTable.addCell(tablee);
                } else {
                    signatureTable.addCell(wrapWithNewlines("\n"));
                }
                signatureTable.addCell(new Paragraph("Authorised Signatory", labelFont));
                paddedTable.addCell(cellTable);
                paddedTable.addCell(signatureTable);
                try {
                    document.add(paddedTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                Paragraph comPara = new Paragraph("This is a computer Generated Invoice", labelFont);
                comPara.setAlignment(Element.ALIGN_CENTER);
                try {
                    document.add(comPara);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }


                document.newPage();
                document.resetPageCount();
                document.topMargin();


                Paragraph tilepara = new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.BLACK));
                tilepara.setAlignment(Element.ALIGN_CENTER);
                tilepara.setSpacingAfter(4.5f);
                document.add(tilepara);


                PdfPTable invoiceTableWrapper = new PdfPTable(1);
                invoiceTableWrapper.setWidthPercentage(100);
                defaultCell = invoiceTableWrapper.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(2);
                invoiceTableWrapper.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.TOP);
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase m = new Phrase();
                m.add(companyName5 + invoiceNo);
                m.add(glue);
                m.add("Dated." + invoiceDate2);
                invoiceTableWrapper.addCell(m);
                addStyledCell(String.valueOf(companyName), invoiceTableWrapper, 2, true, 0, labelFont);
                addStyledCell(String.valueOf(getCompanyInfo3()), invoiceTableWrapper, 2, false, 0, labelFont);
                if(viewMode !=null && viewMode.equals("view_bill")) {
                    addStyledCell(String.valueOf(buyerName), invoiceTableWrapper, 2, true, 0, labelFont);
                    addStyledCell(String.valueOf(buildPartyAddress(buyerAddress,state,stateCode,buyerGstin)), invoiceTableWrapper, 2, false, 0, labelFont);
                }else {
                    addStyledCell(String.valueOf(companyName3), invoiceTableWrapper, 2, true, 0, labelFont);
                    addStyledCell(String.valueOf(buildPartyAddress(userAddress,state,stateCode,companyName4)), invoiceTableWrapper, 2, false, 0, labelFont);
                }

                try {
                    document.add(invoiceTableWrapper);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }


                for (int q = 0; q < cessRows.size(); q++) {
                    RecordItem recordItem = cessRows.get(q);
                    addCell(recordItem.getTitle(), cessTable, PdfPCell.ALIGN_LEFT, false, labelFont);
                    // Only getState is printed, as the row's total tax amount.
                    String cgst = InvoicePdfSheet.formatAmount(Float.parseFloat(String.valueOf(recordItem.getState())));
                    String stv;
                    if(AppUtils.containsDecimal(cgst))
                    {
                        stv = AppUtils.formatDecimalAmount(cgst);
                    }
                    else {
                        stv = AppUtils.formatIntegerAmount(cgst);
                    }

                    addCell(stv, cessTable, 1, false, labelFont);
                }
                try {
                    document.add(cessTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                AppUtils.logDebug("the function tablle  will excuted:: " + cessTable);
                PdfPTable table10 = new PdfPTable(2);
                table10.setWidthPercentage(100);
                defaultCell = table10.getDefaultCell();
                defaultCell.setPaddingRight(5f);
                defaultCell = table10.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(1);
                try {
                    table10.setWidths(new int[]{80, 40});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                table10.setHorizontalAlignment(6);
                addStyledCell("Total", table10, 1, true, 1, labelFont);
                // The total comes from grandTotal in every view mode.
                String csttot = String.valueOf(grandTotal);
                String ts;
                if(AppUtils.containsDecimal(csttot))
                {
                    ts = AppUtils.formatDecimalAmount(csttot);
                }
                else {
                    ts = AppUtils.formatIntegerAmount(csttot);
                }

                addStyledCell(ts, table10, 1, true, 1, labelFont);
                try {
                    document.add(table10);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                footerCell = new PdfPTable(1);
                footerCell.setWidthPercentage(100);
                footerCell.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                // A count of zero or less adds no rows.
                for (int i = 0; i < linesRemainingOnPage; i++) {
                    addStyledCell(" ", footerCell, 0, false, 0, labelFont);
                }
            }
        }
    }

}
