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
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;
import java.math.BigDecimal;
import java.util.ArrayList;
import valdelix.AppUtils;
import valdelix.model.RecordItem;

/**
 * Builds a sales invoice PDF with iText. The document, fonts, totals, tax lines and row budgets
 * are held in fields that the nested build task reads and overwrites.
 */
public class SalesOrderPdf extends com.google.android.material.bottomsheet.b_2 implements View.OnClickListener {
    int amountText,amountLength,remainingRows,blankRowsNeeded,integratedPadRows;
    PdfPCell defaultCell;
    /**
     * Both tables are rebuilt on every buildTaxSection call, so any earlier content is replaced.
     */
    PdfPTable signatureTable,paddingTable;
    BigDecimal balanceAmount,totalAmount,totalCentralTax,netAmount,taxAmount,integratedTaxTotal,grandTotal3,
    grandTaxTotal;
    String companyName = null,companyName2=null,narration=null;
    public String buyerGstin = null, addressLine1 = null, buyerAddressLine4 = null;
    private String dispatchDetails = null;
    double totalQuantity;
    Document document;
    Double discountAmount,centralTaxTotal;
    String invoiceNo2,invoiceDate;
    String countryName,billOfLadingNo;
    String buyerAddressLine2,buyerAddressLine3;
    /**
     * The amount fonts ending in 2 size the item rows. The ones without the suffix size the totals
     * rows.
     */
    Font bodyFont,boldFont2,mediumAmountFont2,smallAmountFont2,smallAmountFont,mediumAmountFont;
    int columnCount;
    boolean hasBankAccount;
    /**
     * centralAndStateTaxLines feeds the state 2 table, and taxItems feeds the state 1 and state 0
     * tables. The list for the chosen branch must be non-null, because its size is read before any
     * row is written.
     */
    ArrayList<RecordItem> centralAndStateTaxLines,taxItems;
    /**
     * Background task whose result is an Intent. buildTaxSection works on the outer class's
     * document, fonts and tables.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {
        boolean extraCopies = false;
        /**
         * Writes the tax analysis. State 2 builds a seven-column central and state tax table from
         * centralAndStateTaxLines. State 1 builds a five-column integrated tax table from
         * taxItems, and state 0 builds a two-column HSN/SAC table from taxItems. Any other value
         * adds nothing. Each branch first closes the current page with the signature block and the
         * computer-generated note, then starts a new page for the analysis.
         */
        private void buildTaxSection(int state) throws DocumentException {
            int rowscount2=0;
            //central and state tax
            PdfPTable tblTaxTable;
            PdfPTable tblInvoiceHeader;
            int i;
            PdfPTable tblMain;
            if (state == 2) {

                tblTaxTable = new PdfPTable(7);
                defaultCell = tblTaxTable.getDefaultCell();
                // Horizontal alignment codes follow iText's Element constants: 0 is left, 1 is
                // center, 2 is right.
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);
                Font itemsFont2 = new Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL,
                        BaseColor.BLACK);
                try {
                    // Relative widths, and the array must hold exactly seven entries. iText
                    // rejects a mismatched array with a DocumentException, which is only logged
                    // here and leaves the columns at equal width. The totals table repeats the
                    // same array so its columns line up with the rows above.
                    tblTaxTable.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // Header order matters. HSN/SAC and Taxable Value span two rows, Central Tax and
                // State Tax each span two columns, and Total Tax Amount spans two rows; together
                // they fill seven columns of the first row. The four Rate/Amount cells that follow
                // fill the slots left under the two groups. Each item row must then supply exactly
                // seven cells in this column order.
                PdfPCell cell1= new PdfPCell(new Phrase("HSN/SAC", itemsFont2));
                cell1.setHorizontalAlignment(1);
                cell1.setRowspan(2);
                tblTaxTable.addCell(cell1);
                PdfPCell cell2=new PdfPCell(new Phrase("Taxable Value", itemsFont2));
                cell2.setHorizontalAlignment(1);
                cell2.setRowspan(2);
                tblTaxTable.addCell(cell2);
                PdfPCell cell4=new PdfPCell(new Phrase("Central Tax", itemsFont2));
                cell4.setHorizontalAlignment(1);
                cell4.setColspan(2);
                tblTaxTable.addCell(cell4);
                PdfPCell cell6=new PdfPCell(new Phrase("State Tax", itemsFont2));
                cell6.setHorizontalAlignment(1);
                cell6.setColspan(2);
                tblTaxTable.addCell(cell6);
                PdfPCell cell8=new PdfPCell(new Phrase("Total Tax Amount", itemsFont2));
                cell8.setHorizontalAlignment(1);
                cell8.setRowspan(2);
                tblTaxTable.addCell(cell8);
                tblTaxTable.setWidthPercentage(100f);
                // 2nd row
                tblTaxTable.addCell(new Paragraph("Rate", itemsFont2));
                tblTaxTable.addCell(new Paragraph("Amount", itemsFont2));
                tblTaxTable.addCell(new Paragraph("Rate", itemsFont2));
                tblTaxTable.addCell(new Paragraph("Amount", itemsFont2));

                // From here on, cells that use this table's default cell get only left and right
                // borders. Item rows then read as columns with no rules between them.
                tblTaxTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                int tablelines=centralAndStateTaxLines.size();
                if (narration!=null && !narration.equals("")){
                    // Blank rows left for padding after the tax table. The budget is 29 lines with
                    // narration and 28 without, and the header takes 2 of them. For example, 5 tax
                    // lines give 29 - 7 = 22 rows with narration and 21 without. From 28 lines on
                    // (27 without narration) the result is zero or negative, and the padding loop
                    // adds no rows.
                    blankRowsNeeded = 29 - (tablelines + 2);
                    AppUtils.logDebug("total lines coun with narrationt:: "+blankRowsNeeded);
                }else{
                    blankRowsNeeded = 28 - (tablelines + 2);
                    AppUtils.logDebug("total lines count without narration:: "+blankRowsNeeded);
                }

                int rowsLeft = remainingRows;
                // Passes 2 when hasBankAccount is set, otherwise 1.
                consumeLines(hasBankAccount?2:1);
                tblMain = new PdfPTable(2);
                tblMain.setWidthPercentage(100);
                defaultCell=tblMain.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);
                try {
                    tblMain.setWidths(new int[]{50,50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // Left half of the footer. Its cells have no border, so only the outer table draws
                // the frame.
                PdfPTable inner5=new PdfPTable(1);
                inner5.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                inner5.getDefaultCell().setHorizontalAlignment(0);
                inner5.addCell(new Paragraph("Customer's Seals and singnature ",bodyFont));
                // Right half of the footer: the "for" company line, a blank spacer from padLines,
                // then the signatory label. All three are right aligned with 5 pt of right padding
                // and 4 pt of bottom padding.
                signatureTable=new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(2);
                signatureTable.getDefaultCell().setPaddingRight(5f);
                signatureTable.getDefaultCell().setPaddingBottom(4f);
                signatureTable.addCell(new Paragraph("for "+companyName,new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD)));
                signatureTable.addCell(padLines(""));
                signatureTable.addCell(new Paragraph("Authorised Signatory",bodyFont));
                tblMain.addCell(inner5);
                tblMain.addCell(signatureTable);

                try {
                    tblMain.setFooterRows(0);
                    int linesused=tblMain.getLastCompletedRowIndex();
                    document.add(tblMain);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                Paragraph conclusionParagraph=new Paragraph("This is a computer Generated Invoice",bodyFont);

                conclusionParagraph.setAlignment(1);
                try {
                    document.add(conclusionParagraph);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // The signature block and note must be added before this page break so they close
                // the invoice page. resetPageCount starts the tax analysis on its own page count.
                document.newPage();
                document.resetPageCount();
                document.topMargin();

                Paragraph Para=new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA,
                        11f, Font.BOLD,BaseColor.BLACK));
                Para.setAlignment(1);
                Para.setSpacingAfter(4.5f);
                // This add is outside a try block. A DocumentException here leaves the method
                // through its throws clause, unlike the caught adds around it.
                document.add(Para);
                tblInvoiceHeader = new PdfPTable(1);
                tblInvoiceHeader.setWidthPercentage(100);
                // A 20 pt minimum height with no top padding keeps each header line at least one
                // row tall even when the text is empty.
                tblInvoiceHeader.getDefaultCell().setMinimumHeight(20f);
                tblInvoiceHeader.getDefaultCell().setPaddingTop(0f);
                defaultCell = tblInvoiceHeader.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);
                tblInvoiceHeader.getDefaultCell().setBorder(Rectangle.TOP + Rectangle.LEFT + Rectangle.RIGHT);
                PdfPCell invoiceDateCell = new PdfPCell();
                // The VerticalPositionMark chunk acts as glue: it pushes the date to the right
                // edge while the invoice number stays at the left.
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase phrase = new Phrase();
                phrase.add(new Phrase("Invoice No." + invoiceNo2, bodyFont));
                phrase.add(glue);
                phrase.add(new Phrase("Dated." + invoiceDate, bodyFont));
                tblInvoiceHeader.addCell(phrase);
                for (int ii = 0; ii < 1; ii++) {
                    // String.valueOf prints "null" when companyName2 is unset, so the header never
                    // receives a null.
                    addRowCell(String.valueOf(companyName2), tblInvoiceHeader, 2, true, 0,bodyFont);
                    addRowCell(String.valueOf(getCompanyInfo2()), tblInvoiceHeader, 2, false, 0,bodyFont);
                    addRowCell(String.valueOf(buyerGstin), tblInvoiceHeader, 2, true, 0,bodyFont);
                    addRowCell(String.valueOf(buildAddress(addressLine1, buyerAddressLine2, buyerAddressLine3, buyerAddressLine4)), tblInvoiceHeader, 2, false, 0,bodyFont);
                }

                // tblTaxTable was created before the page break, but it only reaches the document
                // after this header. The analysis table therefore prints below the invoice header
                // on the new page.
                document.add(tblInvoiceHeader);
                for (i = 0; i < centralAndStateTaxLines.size(); i++) {
                    final RecordItem censat = centralAndStateTaxLines.get(i);
                    addPlainCell(censat.getTitle(), tblTaxTable, 0, false,bodyFont);
                    // Item values are parsed as Float. A null value becomes the text "null", and
                    // any non-numeric text makes Float.parseFloat throw NumberFormatException,
                    // which ends the whole section. When the formatted text contains an exponent
                    // ("e+"), the raw item text is printed instead.
                    String mtaxablevalue=formatFloat(Float.parseFloat(String.valueOf(censat.getSubtitle())));
                    String main;
                    if (mtaxablevalue.contains("e+")){
                        main=String.valueOf(censat.getSubtitle());
                    }else
                        main=mtaxablevalue;
                    AppUtils.logDebug("Mtaxablevalue value in taxable value is::"+mtaxablevalue);
                    AppUtils.logDebug("censat.get_mValue1() value in taxable value is::"+censat.getSubtitle());
                    AppUtils.logDebug("main value in taxablevalue value is::"+main);
                    String ourCharge;
                    // Amounts with a decimal point and whole amounts go through different
                    // formatters. The same split is repeated for every amount printed below.
                    if (AppUtils.containsDecimal(main)){
                        ourCharge=AppUtils.formatDecimalAmount(main);
                    }else{
                        ourCharge=AppUtils.formatIntegerAmount(main);
                    }
                    String d=formatFloat(Float.parseFloat(String.valueOf(censat.getCity())));
                    String u=formatFloat(Float.parseFloat(String.valueOf(censat.getStateTaxAmount())));
                    String q=formatFloat(Float.parseFloat(String.valueOf(censat.getCountry())));
                    String rate;
                    if (d.contains("e+")){
                        rate=String.valueOf(censat.getCity());
                    }else
                        rate=d;
                    String balanceDue;
                    if (u.contains("e+")){
                        balanceDue=String.valueOf(censat.getStateTaxAmount());
                    }else
                        balanceDue=u;
                    String cgstAmount;
                    if (q.contains("e+")){
                        cgstAmount=String.valueOf(censat.getCountry());
                    }else
                        cgstAmount=q;
                    if (AppUtils.containsDecimal(rate)){
                        rate=AppUtils.formatDecimalAmount(rate);
                    }else{
                        rate=AppUtils.formatIntegerAmount(rate);
                    }
                    if (AppUtils.containsDecimal(balanceDue)){
                        balanceDue=AppUtils.formatDecimalAmount(balanceDue);
                    }else{
                        balanceDue=AppUtils.formatIntegerAmount(balanceDue);
                    }
                    if (AppUtils.containsDecimal(cgstAmount)){
                        cgstAmount=AppUtils.formatDecimalAmount(cgstAmount);
                    }else{
                        cgstAmount=AppUtils.formatIntegerAmount(cgstAmount);
                    }
                    int boldFont1;
                    if (ourCharge!= null) {
                        boldFont1 = ourCharge.length();
                    } else {
                        boldFont1 = 0;
                    }
                    // Longer amounts get smaller fonts so they fit the column. Up to 15 characters
                    // use bodyFont, 16 to 19 use the medium font, and 20 or more use the small
                    // font. A null amount counts as length 0.
                    if (boldFont1 <=15){
                        addPlainCell(ourCharge, tblTaxTable, 1, false,bodyFont);
                    }else if (boldFont1 >=16 && boldFont1<=19 ){
                        addResizedCell(ourCharge, tblTaxTable, 1, false,mediumAmountFont2);
                    }else{
                        addResizedCell(ourCharge, tblTaxTable, 1,false, smallAmountFont2);
                    }
                    AppUtils.logDebug("the hsnmain table  taxable value"+boldFont1);
                    // This cell and the one from getState are taken from the item without number
                    // formatting. Together with the title and the formatted values, they make the
                    // seven cells in header order.
                    addPlainCell(censat.getAddress(), tblTaxTable, 1, false,bodyFont);
                    int i16;
                    if (rate!= null) {
                        i16 = rate.length();
                    } else {
                        i16 = 0;
                    }
                    // The narrower rate and amount columns switch fonts sooner. Up to 12
                    // characters use bodyFont, 13 to 16 use the medium font, and 17 or more use
                    // the small font.
                    if (i16 <=12){
                        addTextCell(rate, tblTaxTable, 1, false,bodyFont);
                    }else if (i16 >=13 && i16<=16 ){
                        addResizedCell(rate, tblTaxTable, 1, false,mediumAmountFont2);
                    }else{
                        addResizedCell(rate, tblTaxTable, 1,false, smallAmountFont2);
                    }

                    addPlainCell(censat.getState(), tblTaxTable, 1, false,bodyFont);
                    int totalamt2;
                    if (balanceDue!= null) {
                        totalamt2 = balanceDue.length();
                    } else {
                        totalamt2 = 0;
                    }
                    if (totalamt2 <=12){
                        addTextCell(balanceDue, tblTaxTable, 1, false,bodyFont);
                    }else if (totalamt2 >=13 && totalamt2<=16 ){
                        addResizedCell(balanceDue, tblTaxTable, 1, false,mediumAmountFont2);
                    }else{
                        addResizedCell(balanceDue, tblTaxTable, 1,  false,smallAmountFont2);
                    }
                    int cgstAmountLength;
                    if (cgstAmount!= null) {
                        cgstAmountLength = cgstAmount.length();
                    } else {
                        cgstAmountLength = 0;
                    }
                    if (cgstAmountLength <=12){
                        addPlainCell(cgstAmount, tblTaxTable, 1,false, bodyFont);
                    }else if (cgstAmountLength >=13 && cgstAmountLength<=16 ){
                        addResizedCell(cgstAmount, tblTaxTable, 1, false,mediumAmountFont2);
                    }else{
                        addResizedCell(cgstAmount, tblTaxTable, 1,  false,smallAmountFont2);
                    }
                }

                try {
                    // Item rows go in as one table. The totals use a separate table with the same
                    // widths, so their right-aligned, padded default cells line up with the
                    // columns above.
                    document.add(tblTaxTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                tblTaxTable=new PdfPTable(7);tblTaxTable.setWidthPercentage(100f);
                defaultCell = tblTaxTable.getDefaultCell();
                defaultCell.setPaddingRight(5f);
                defaultCell.setHorizontalAlignment(2);
                defaultCell.setVerticalAlignment(1);
                try {
                    tblTaxTable.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                tblTaxTable.setHorizontalAlignment(6);
                // Seven totals cells follow the label. totalCentralTax goes under Taxable Value, a
                // blank sits under the central Rate, and centralTaxTotal goes under the central
                // Amount. Another blank sits under the state Rate, centralTaxTotal repeats under
                // the state Amount, and taxAmount goes under Total Tax Amount.
                addRowCell("Total", tblTaxTable, 1, true,1,bodyFont);

                // String.valueOf prints "null" for a total that was never set. That text is then
                // passed to the formatters like any other value.
                String str37=String.valueOf(totalCentralTax);
                String str38=String.valueOf(centralTaxTotal);
                String str39=String.valueOf(centralTaxTotal);
                String str40=String.valueOf(taxAmount);
                String str45,str47,str51;
                if (AppUtils.containsDecimal(str37)){
                    str45=AppUtils.formatDecimalAmount(str37);
                }else{
                    str45=AppUtils.formatIntegerAmount(str37) ;
                }
                if (AppUtils.containsDecimal(str39)){
                    str47=AppUtils.formatDecimalAmount(str39);
                }else{
                    str47=AppUtils.formatIntegerAmount(str39) ;
                }
                if (AppUtils.containsDecimal(str40)){
                    str51=AppUtils.formatDecimalAmount(str40);
                }else{
                    str51=AppUtils.formatIntegerAmount(str40) ;
                }

                int totalamt5;
                if (str45!= null) {
                    totalamt5 = str45.length();
                } else {
                    totalamt5 = 0;
                }
                AppUtils.logDebug("total amount in central_state_tax amt ::"+str45+"String assign i s::"+totalamt5);
                if (totalamt5 <=12){
                    addRowCell(str45, tblTaxTable, 1, true,1,bodyFont);
                }else if (totalamt5 >=13 && totalamt5<=16 ){
                    addResizedRowCell(str45, tblTaxTable, 1, true,1, mediumAmountFont);
                }else{
                    addResizedRowCell(str45, tblTaxTable, 1, true,1, smallAmountFont);
                }
                // Uses the default cell, so the blank takes this table's padding and right
                // alignment and keeps the next amount under its Amount heading.
                tblTaxTable.addCell("");
                int totalamt51;
                if (str47!= null) {
                    totalamt51 = str47.length();
                } else {
                    totalamt51 = 0;
                }
                AppUtils.logDebug("total amount in state_tax amt ::"+str47+"String assign i s::"+totalamt51);
                // Here the medium font covers only 13 to 15 characters, so a 16-character amount
                // gets the small font.
                if (totalamt51 <=12){
                    addRowCell(str47, tblTaxTable, 1, true,1,bodyFont);
                }else if (totalamt51 >=13 && totalamt51<=15 ){
                    addResizedRowCell(str47, tblTaxTable, 1, true,1, mediumAmountFont);
                }else{
                    addResizedRowCell(str47, tblTaxTable, 1, true,1, smallAmountFont);
                }
                tblTaxTable.addCell("");
                int totalamt52;
                if (str47!= null) {
                    totalamt52 = str47.length();
                } else {
                    totalamt52 = 0;
                }
                AppUtils.logDebug("total amount in state_tax amt ::"+str47+"String assign i s::"+totalamt52);
                if (totalamt52 <=12){
                    addRowCell(str47, tblTaxTable, 1, true,1,bodyFont);
                }else if (totalamt52 >=13 && totalamt52<=16 ){
                    addResizedRowCell(str47, tblTaxTable, 1, true,1, mediumAmountFont);
                }else{
                    addResizedRowCell(str47, tblTaxTable, 1, true,1, smallAmountFont);
                }
                //amount
                int totalamt53;
                if (str51!= null) {
                    totalamt53 = str51.length();
                } else {
                    totalamt53 = 0;
                }
                AppUtils.logDebug("total amount in amt ::"+str51+"String assign i s::"+totalamt53);
                if (totalamt53 <=12){
                    addRowCell(str51, tblTaxTable, 1, true,1,bodyFont);
                }else if (totalamt53 >=13 && totalamt53<=16 ){
                    addResizedRowCell(str51, tblTaxTable, 1, true,1, mediumAmountFont);
                }else{
                    addResizedRowCell(str51, tblTaxTable, 1, true,1, smallAmountFont);
                }

                document.add(tblTaxTable);
                paddingTable=new PdfPTable(1);paddingTable.setWidthPercentage(100f);
                paddingTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                // Fills paddingTable with one-space rows bordered left and right. The table is
                // kept in the field and is not added to the document in this method.
                for (rowscount2 = 0; rowscount2 < blankRowsNeeded; rowscount2++) {
                    addRowCell(" ", paddingTable, 0, false, 0,bodyFont);
                }


            } else if (state == 1) {
                tblTaxTable = new PdfPTable(5);
                defaultCell = tblTaxTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);
                Font itemsFont2 = new Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL,
                        BaseColor.BLACK);
                try {
                    // Five relative widths matching the five columns: HSN/SAC, Taxable Value, the
                    // Rate/Amount pair under Integrated Tax, and Total Tax Amount.
                    tblTaxTable.setWidths(new int[]{30, 30, 15, 25, 25});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPCell cell1=new PdfPCell(new Phrase("HSN/SAC", itemsFont2));
                cell1.setHorizontalAlignment(1);
                cell1.setRowspan(2);
                tblTaxTable.addCell(cell1);
                PdfPCell cell2=new PdfPCell(new Phrase("Taxable Value", itemsFont2));
                cell2.setHorizontalAlignment(1);
                cell2.setRowspan(2);
                tblTaxTable.addCell(cell2);
                PdfPCell cell4=new PdfPCell(new Phrase("Integrated Tax", itemsFont2));
                cell4.setHorizontalAlignment(1);
                cell4.setColspan(2);
                tblTaxTable.addCell(cell4);
                PdfPCell cell6=new PdfPCell(new Phrase("Total Tax Amount", itemsFont2));
                cell6.setHorizontalAlignment(1);
                cell6.setRowspan(2);
                tblTaxTable.addCell(cell6);
                tblTaxTable.setWidthPercentage(100f);
                // 2nd row
                tblTaxTable.addCell(new Paragraph("Rate", itemsFont2));
                tblTaxTable.addCell(new Paragraph("Amount", itemsFont2));

                tblTaxTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                int tablelines2=taxItems.size();

                if (narration!=null && !narration.equals("")){
                    // Both branches use 28, so narration does not change the padding count in this
                    // state. For example, 5 tax lines give 21 rows.
                    integratedPadRows = 28 - (tablelines2 + 2);
                    AppUtils.logDebug("total lines coun with narrationt:: "+blankRowsNeeded);
                }else{
                    integratedPadRows = 28 - (tablelines2 + 2);
                    AppUtils.logDebug("total lines count without narration:: "+blankRowsNeeded);
                }
                int rowsLeft = remainingRows;
                consumeLines(hasBankAccount?2:1);
                tblMain = new PdfPTable(2);
                tblMain.setWidthPercentage(100);
                defaultCell=tblMain.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);
                try {
                    tblMain.setWidths(new int[]{50,50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable inner5=new PdfPTable(1);
                inner5.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                inner5.getDefaultCell().setHorizontalAlignment(0);
                inner5.addCell(new Paragraph("Customer's Seals and singnature ",bodyFont));
                signatureTable=new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(2);
                signatureTable.getDefaultCell().setPaddingRight(5f);
                signatureTable.getDefaultCell().setPaddingBottom(4f);
                signatureTable.addCell(new Paragraph("for "+companyName,new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD)));
                signatureTable.addCell(padLines(""));
                signatureTable.addCell(new Paragraph("Authorised Signatory",bodyFont));

                tblMain.addCell(inner5);
                tblMain.addCell(signatureTable);

                try {
                    document.add(tblMain);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                Paragraph conclusionParagraph=new Paragraph("This is a computer Generated Invoice",bodyFont);
                conclusionParagraph.setAlignment(1);
                try {
                    document.add(conclusionParagraph);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                document.newPage();
                document.resetPageCount();
                document.topMargin();

                Paragraph Para=new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA,
                        11f, Font.BOLD,BaseColor.BLACK));
                Para.setAlignment(1);
                Para.setSpacingAfter(4.5f);
                document.add(Para);

                tblInvoiceHeader = new PdfPTable(1);
                tblInvoiceHeader.setWidthPercentage(100);
                defaultCell = tblInvoiceHeader.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);

                tblInvoiceHeader.getDefaultCell().setBorder(Rectangle.TOP + Rectangle.LEFT + Rectangle.RIGHT);
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase phrase = new Phrase();
                phrase.add("Invoice No." + invoiceNo2);
                phrase.add(glue);
                phrase.add("Dated." + invoiceDate);
                tblInvoiceHeader.addCell(phrase);
                addRowCell(String.valueOf(companyName2), tblInvoiceHeader, 2,true, 0, bodyFont);
                addRowCell(String.valueOf(getCompanyInfo2()), tblInvoiceHeader, 2, false, 0,bodyFont);
                addRowCell(String.valueOf(buyerGstin), tblInvoiceHeader, 2, true, 0,bodyFont);
                addRowCell((buildAddress(addressLine1, buyerAddressLine2, buyerAddressLine3, buyerAddressLine4)), tblInvoiceHeader, 2, false, 0,bodyFont);
                try {
                    document.add(tblInvoiceHeader);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                for (i = 0; i < taxItems.size(); i++) {
                    final RecordItem gstTaxItem = taxItems.get(i);
                    addTextCell(gstTaxItem.getTitle(), tblTaxTable, 0,false,bodyFont);
                    String mtaxablevalue = formatFloat(Float.parseFloat(String.valueOf(gstTaxItem.getSubtitle())));
                    String rate = formatFloat(Float.parseFloat(String.valueOf(gstTaxItem.getCity())));

                    String balanceDue=formatFloat(Float.parseFloat(String.valueOf(gstTaxItem.getState())));
                    String ourCharge;
                    String igstrate;
                    String igstAmount;
                    if (AppUtils.containsDecimal(mtaxablevalue)){
                        ourCharge=AppUtils.formatDecimalAmount(mtaxablevalue);
                    }else{
                        ourCharge=AppUtils.formatIntegerAmount(mtaxablevalue);
                    }
                    if (AppUtils.containsDecimal(rate)){
                        igstrate=AppUtils.formatDecimalAmount(rate);
                    }else{
                        igstrate=AppUtils.formatIntegerAmount(rate);
                    }
                    if (AppUtils.containsDecimal(balanceDue)){
                        igstAmount=AppUtils.formatDecimalAmount(balanceDue);
                    }else{
                        igstAmount=AppUtils.formatIntegerAmount(balanceDue);
                    }
                    // Four cells plus the title make five per row. igstAmount is printed once, in
                    // the last column.
                    addTextCell(ourCharge, tblTaxTable, 1, false,bodyFont);
                    addTextCell(gstTaxItem.getAddress(), tblTaxTable, 1, false,bodyFont);
                    addTextCell(igstrate, tblTaxTable, 1, false,bodyFont);
                    addTextCell(igstAmount, tblTaxTable, 1, false,bodyFont);

                }
                try {
                    document.add(tblTaxTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                tblTaxTable=new PdfPTable(5);tblTaxTable.setWidthPercentage(100);
                defaultCell = tblTaxTable.getDefaultCell();
                defaultCell.setPaddingRight(5f);
                defaultCell.setHorizontalAlignment(2);
                defaultCell.setVerticalAlignment(1);
                try {
                    tblTaxTable.setWidths(new int[]{30, 30, 15, 25, 25});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                tblTaxTable.setHorizontalAlignment(6);
                // Five totals cells follow the label. integratedTaxTotal goes under Taxable Value,
                // a blank sits under Rate, and grandTaxTotal goes under both Amount and Total Tax
                // Amount.
                addRowCell("Total", tblTaxTable, 1, true,1,bodyFont);
                String str37=String.valueOf(integratedTaxTotal);
                String externalGrandTotal=String.valueOf(grandTaxTotal);
                String balanceDue;
                String cgstAmount;
                if (AppUtils.containsDecimal(str37)){
                    balanceDue=AppUtils.formatDecimalAmount(str37);
                }else{
                    balanceDue=AppUtils.formatIntegerAmount(str37) ;
                }
                if (AppUtils.containsDecimal(externalGrandTotal)){
                    cgstAmount=AppUtils.formatDecimalAmount(externalGrandTotal);
                }else{
                    cgstAmount=AppUtils.formatIntegerAmount(externalGrandTotal) ;
                }
                addRowCell(balanceDue, tblTaxTable, 1, true,1,bodyFont);
                tblTaxTable.addCell(""); addRowCell(cgstAmount, tblTaxTable, 1, true,1,bodyFont);
                addRowCell(cgstAmount, tblTaxTable, 1, true,1,bodyFont);
                try {
                    document.add(tblTaxTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                paddingTable=new PdfPTable(1);paddingTable.setWidthPercentage(100f);
                paddingTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                for (rowscount2 = 0; rowscount2 < integratedPadRows; rowscount2++) {
                    addRowCell(" ", paddingTable, 0, false, 0,bodyFont);
                }

            }else if (state == 0) {
                tblTaxTable = new PdfPTable(2);
                defaultCell = tblTaxTable.getDefaultCell();
                tblTaxTable.setWidthPercentage(100);
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);

                Font itemsFont2 = new Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL,
                        BaseColor.BLACK);
                try {
                    // The relative widths 80:40 give the HSN/SAC column two thirds of the width.
                    tblTaxTable.setWidths(new int[]{80,40});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPCell cell1=new PdfPCell(new Phrase("HSN/SAC", itemsFont2));
                cell1.setHorizontalAlignment(1);
                cell1.setRowspan(2);
                tblTaxTable.addCell(cell1);
                PdfPCell cell6=new PdfPCell(new Phrase("Total Tax Amount", itemsFont2));
                cell6.setHorizontalAlignment(1);
                cell6.setRowspan(2);
                tblTaxTable.addCell(cell6);
                tblTaxTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                int tablelines2=taxItems.size();
                // Same budget as the integrated branch: 28 lines minus two header rows and one per
                // item. For example, 3 items leave 23 padding rows.
                int padRows = 28 - (tablelines2 + 2);

                int rowsLeft = remainingRows;
                consumeLines(hasBankAccount?2:1);

                tblMain = new PdfPTable(2);
                tblMain.setWidthPercentage(100);
                defaultCell=tblMain.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);
                try {
                    tblMain.setWidths(new int[]{50,50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable inner5=new PdfPTable(1);
                inner5.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                inner5.getDefaultCell().setHorizontalAlignment(0);
                inner5.addCell(new Paragraph("Customer's Seals and singnature ",bodyFont));
                signatureTable=new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(2);
                signatureTable.getDefaultCell().setPaddingRight(5f);
                signatureTable.getDefaultCell().setPaddingBottom(4f);
                signatureTable.addCell(new Paragraph("for "+companyName,new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD)));
                signatureTable.addCell(padLines(""));
                signatureTable.addCell(new Paragraph("Authorised Signatory",bodyFont));


                tblMain.addCell(inner5);
                tblMain.addCell(signatureTable);

                try {
                    document.add(tblMain);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                Paragraph conclusionParagraph=new Paragraph("This is a computer Generated Invoice",bodyFont);
                conclusionParagraph.setAlignment(1);
                try {
                    document.add(conclusionParagraph);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                document.newPage();
                document.resetPageCount();
                document.topMargin();

                Paragraph Para=new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA,
                        11f, Font.BOLD,BaseColor.BLACK));
                Para.setAlignment(1);
                Para.setSpacingAfter(4.5f);
                document.add(Para);

                tblInvoiceHeader = new PdfPTable(1);
                tblInvoiceHeader.setWidthPercentage(100);
                defaultCell = tblInvoiceHeader.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);

                tblInvoiceHeader.getDefaultCell().setBorder(Rectangle.TOP + Rectangle.LEFT + Rectangle.RIGHT);
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase phrase = new Phrase();
                phrase.add("Invoice No." + invoiceNo2);
                phrase.add(glue);
                phrase.add("Dated." + invoiceDate);
                tblInvoiceHeader.addCell(phrase);
                addRowCell(String.valueOf(companyName2), tblInvoiceHeader, 2, true, 0,bodyFont);
                addRowCell(String.valueOf(getCompanyInfo2()), tblInvoiceHeader, 2, false, 0,bodyFont);
                addRowCell(String.valueOf(buyerGstin), tblInvoiceHeader, 2, true, 0,bodyFont);
                addRowCell(String.valueOf(buildAddress(addressLine1, buyerAddressLine2, buyerAddressLine3, buyerAddressLine4)), tblInvoiceHeader, 2, false, 0,bodyFont);
                try {
                    document.add(tblInvoiceHeader);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                for (i = 0; i < taxItems.size(); i++) {
                    final RecordItem gstTaxItem = taxItems.get(i);
                    addPlainCell(gstTaxItem.getTitle(), tblTaxTable, 0,false, bodyFont);

                    // Only getState is printed for each item here, under Total Tax Amount.
                    String balanceDue=formatFloat(Float.parseFloat(String.valueOf(gstTaxItem.getState())));
                    String cgstAmount;
                    if (AppUtils.containsDecimal(balanceDue)){
                        cgstAmount=AppUtils.formatDecimalAmount(balanceDue);
                    }else{
                        cgstAmount=AppUtils.formatIntegerAmount(balanceDue);
                    }
                    addPlainCell(cgstAmount, tblTaxTable, 1, false,bodyFont);

                }
                try {
                    document.add(tblTaxTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                AppUtils.logDebug("the function tablle  will excuted:: "+tblTaxTable);

                tblTaxTable=new PdfPTable(2);tblTaxTable.setWidthPercentage(100);
                defaultCell = tblTaxTable.getDefaultCell();
                defaultCell.setPaddingRight(5f);
                defaultCell.setHorizontalAlignment(2);
                defaultCell.setVerticalAlignment(1);
                try {
                    tblTaxTable.setWidths(new int[]{80,40});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                tblTaxTable.setHorizontalAlignment(6);
                // Two cells: the label, then balanceAmount under Total Tax Amount.
                addRowCell("Total", tblTaxTable, 1, true,1,bodyFont);
                String str51=String.valueOf(balanceAmount);

                String cgstAmount;
                if (AppUtils.containsDecimal(str51)){
                    cgstAmount=AppUtils.formatDecimalAmount(str51);
                }else{
                    cgstAmount=AppUtils.formatIntegerAmount(str51) ;
                }
                addRowCell(cgstAmount, tblTaxTable, 1, true,1,bodyFont);
                try {
                    document.add(tblTaxTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                paddingTable=new PdfPTable(1);paddingTable.setWidthPercentage(100f);
                paddingTable.getDefaultCell().setBorder(Rectangle.LEFT + Rectangle.RIGHT);
                for (rowscount2 = 0; rowscount2 < padRows ; rowscount2++) {
                    addRowCell(" ", paddingTable, 0, false, 0,bodyFont);
                }
            }

        }

    }
}
