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
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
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
 * This activity holds the bill data and the iText document state that BillPdfTask writes from.
 */
public class ViewBill extends AppCompatActivity implements View.OnClickListener {
    BillViewAdapter dbHelper;
    CompanyDatabaseHelper companyDatabaseHelper;
    ValdeLixDatabaseHelper settings;
    CompanyRepository appSettings;

    FloatingActionButton fabShare, fabEmail;

    /**
     * Both null and "" count as no narration when the tax pages budget their blank rows.
     */
    String narration = null;

    String invoiceNo, invoiceDate, placeOfSupply = null, deliveryNoteDate, supplierRef;
    String buyerAddress, buyerAddress2, buyerAddress3, buyerAddress4;
    String companyName4 = null;

    Document document;
    PdfPCell defaultCell;
    Font titleFont, cellFont, cellFontSmall, cellFontLarge, amountFontMedium, amountFontLarge;

    CoordinatorLayout coordinatorLayout;
    ConstraintLayout constraintLayout;

    ArrayList<RecordItem> invoiceItems;
    ArrayList<RecordItem> chargeItems;
    ArrayList<RecordItem> discountItems;
    int copies;

    String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    int groupCount, blankLineCount, remainingRows, pageNumber;
    /**
     * When set, addBillBody is called with 2 instead of 1.
     */
    boolean continued = false;
    PdfPTable signatureTable, spacerTable, pdfTable, itemTable, footerTable;
    int extraRows;
    Calendar calendar;
    SimpleDateFormat dateFormat, timeFormat, timeFormat2;

    BigDecimal centralTaxTotal;
    BigDecimal cessTotal;
    BigDecimal taxableTotal;
    BigDecimal grandTotal4;



    /**
     * buildTaxTable reassigns the activity's defaultCell, signatureTable and spacerTable fields,
     * so one task at a time should build a bill.
     */
    class BillPdfTask extends AsyncTask<Void, Void, Intent> {

        boolean cancelled = false;


        // Writes the signature footer, then a new page with the tax analysis for the given tax type
        // (2: central and state tax, 1: integrated tax, 0: tax amount only).
        private void buildTaxTable(int taxTypeID) throws DocumentException {
            // The three branches are separate checks. Any value other than 0, 1 or 2 writes
            // nothing, not even the footer or the page break.
            if (taxTypeID == 2) {
                PdfPTable taxationTable = new PdfPTable(7);

                // defaultCell is pointed at each new table's default cell before styling, so it
                // always refers to the table configured last.
                defaultCell = taxationTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);

                Font fontTax = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);

                try {
                    // setWidths needs one entry per column, seven here. A different length throws
                    // DocumentException, which is only printed, and the columns stay equal. The
                    // entries sum to 153, so the total column gets 30/153, about a fifth of the
                    // width.
                    taxationTable.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // The first header row spans 1+1+2+2+1 = 7 columns. HSN, taxable value and total
                // span two rows, and each tax heading spans two columns. The four Rate/Amount
                // cells added next fill the second row's columns 3 to 6, which the row-spanning
                // cells leave free. Adding them in this order is what places them.
                PdfPCell hsn = new PdfPCell(new Phrase("HSN/SAC", fontTax));
                hsn.setHorizontalAlignment(1);
                hsn.setRowspan(2);
                taxationTable.addCell(hsn);


                PdfPCell taxableVal = new PdfPCell(new Phrase("Taxable Value", fontTax));
                taxableVal.setHorizontalAlignment(1);
                taxableVal.setRowspan(2);
                taxationTable.addCell(taxableVal);

                PdfPCell mCGsT = new PdfPCell(new Phrase("Central Tax", fontTax));
                mCGsT.setHorizontalAlignment(1);
                mCGsT.setColspan(2);
                taxationTable.addCell(mCGsT);

                PdfPCell gsTval = new PdfPCell(new Phrase("State Tax", fontTax));
                gsTval.setHorizontalAlignment(1);
                gsTval.setColspan(2);
                taxationTable.addCell(gsTval);

                PdfPCell totalTaxamnt = new PdfPCell(new Phrase("Total Tax Amount", fontTax));
                totalTaxamnt.setHorizontalAlignment(1);
                totalTaxamnt.setRowspan(2);
                taxationTable.addCell(totalTaxamnt);

                taxationTable.setWidthPercentage(100);
                taxationTable.addCell(new Paragraph("Rate", fontTax));
                taxationTable.addCell(new Paragraph("Amount", fontTax));
                taxationTable.addCell(new Paragraph("Rate", fontTax));
                taxationTable.addCell(new Paragraph("Amount", fontTax));

                // Border 12 is LEFT (4) plus RIGHT (8). Cells that take the default get vertical
                // lines only, so data rows are not ruled off from each other.
                taxationTable.getDefaultCell().setBorder(12);

                int tempChargeCt = chargeItems.size();
                // Blank rows left on the page after the items (and the narration, if any)
                if (narration != null && !narration.equals("")) {
                    // Worked example: with 4 charge items and a narration, 28 - (4 + 5) = 19 blank
                    // rows. Without a narration it is 28 - (4 + 2) = 22. More than 23 items (26
                    // without narration) make the count negative, and the spacer loop then adds no
                    // rows.
                    blankLineCount = 28 - (tempChargeCt + 5);
                } else {
                    blankLineCount = 28 - (tempChargeCt + 2);
                }


                int groups = groupCount;
                // This is called before the footer and the page break, so the bill body and the
                // signature footer come ahead of the tax analysis. It passes 2 when continued is
                // set, else 1.
                addBillBody(continued ? 2 : 1);


                // The footer is split into two equal halves: the customer's seal text on the left
                // and the signature block on the right. Each half is a nested one-column table.
                PdfPTable newBillFooter = new PdfPTable(2);
                newBillFooter.setWidthPercentage(100);
                defaultCell = newBillFooter.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);
                try {
                    newBillFooter.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable customerSealCell = new PdfPTable(1);
                customerSealCell.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                customerSealCell.getDefaultCell().setHorizontalAlignment(0);
                customerSealCell.addCell(new Paragraph("Customer's Seals and singnature ", cellFont));

                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(5);
                signatureTable.getDefaultCell().setPaddingBottom(4);
                // String.valueOf gives "null" when companyName4 was never set, so the line reads
                // "for null".
                signatureTable.addCell(new Paragraph("for " + String.valueOf(companyName4), new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));
                signatureTable.addCell(wrapWithNewlines(""));
                signatureTable.addCell(new Paragraph("Authorised Signatory", cellFont));
                newBillFooter.addCell(customerSealCell);
                newBillFooter.addCell(signatureTable);


                try {
                    newBillFooter.setFooterRows(0);
                    int lastruntime2 = newBillFooter.getLastCompletedRowIndex();
                    document.add(newBillFooter);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                Paragraph footer = new Paragraph("This is a computer Generated Invoice", cellFont);
                footer.setAlignment(1);
                try {
                    document.add(footer);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // The tax analysis always starts on a fresh page, and resetPageCount restarts page
                // numbering from it.
                document.newPage();
                document.resetPageCount();
                float ch = document.topMargin();
                Paragraph taxHN = new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.BLACK));


                taxHN.setAlignment(1);
                // This leaves 4.5 points of space between the heading and the header block.
                taxHN.setSpacingAfter(4.5f);
                document.add(taxHN);
                PdfPTable upperMainTaxtable = new PdfPTable(1);
                upperMainTaxtable.setWidthPercentage(100);

                // Header rows are at least 20 points tall and have no top padding.
                upperMainTaxtable.getDefaultCell().setMinimumHeight(20);
                upperMainTaxtable.getDefaultCell().setPaddingTop(0);
                defaultCell = upperMainTaxtable.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);

                // Border 13 is TOP (1), LEFT (4) and RIGHT (8). Each header row gets a rule above
                // it and none below.
                upperMainTaxtable.getDefaultCell().setBorder(13);

                PdfPCell invoiceNumber = new PdfPCell();
                // The separator pushes the date to the right edge of the same line as the invoice
                // number.
                Chunk seperator = new Chunk(new VerticalPositionMark());
                Phrase phrase = new Phrase();
                phrase.add(new Phrase("Invoice No." + invoiceNo, cellFont));
                phrase.add(seperator);
                phrase.add(new Phrase("Dated." + invoiceDate, cellFont));

                upperMainTaxtable.addCell(phrase);
                for (int i = 0; i < 1; i++) {
                    // The table has a single column, so each call makes its own row: company name,
                    // company address, place of supply, buyer address.
                    addBorderedCell(String.valueOf(companyName4), upperMainTaxtable, 2, true, 0, cellFont);
                    addBorderedCell(String.valueOf(getCompanyAddress()), upperMainTaxtable, 2, false, 0, cellFont);
                    addBorderedCell(String.valueOf(placeOfSupply), upperMainTaxtable, 2, true, 0, cellFont);
                    addBorderedCell(String.valueOf(buildAddress(buyerAddress, buyerAddress2, buyerAddress3, buyerAddress4)), upperMainTaxtable, 2, false, 0, cellFont);
                }

                // This add and those at 189 and 501 sit outside any try. A DocumentException from
                // them leaves the method through its throws clause, while the wrapped adds only
                // print the trace and carry on.
                document.add(upperMainTaxtable);

                // Each charge item adds exactly seven cells, one per column, in this order: title,
                // taxable value, getAddress, getCity, getState, getStateTaxAmount, getCountry.
                // Adding or dropping a cell shifts every later cell into the wrong column.
                for (int i = 0; i < chargeItems.size(); i++) {

                    RecordItem censat = chargeItems.get(i);
                    addCell(censat.getTitle(), taxationTable, 0, false, cellFont);

                    // Only DocumentException is caught in this method. A non-numeric or null
                    // subtitle makes Float.parseFloat throw NumberFormatException out of
                    // buildTaxTable, with the document half written. A float also keeps only about
                    // seven significant digits, so 12345678.91 parses as 12345679.
                    String mValue = formatAmount(Float.parseFloat(String.valueOf(censat.getSubtitle())));
                    String mtaxablevalue = "";

                    // Fall back to the raw value when the formatted one is in scientific notation
                    if (mValue.contains("e+")) {
                        mtaxablevalue = String.valueOf(censat.getSubtitle());
                    } else {
                        mtaxablevalue = mValue;
                    }
                    AppUtils.logDebug("Mtaxablevalue value in taxable value is::"+mValue);

                    AppUtils.logDebug("censat.get_mValue1() value in taxable value is::"+censat.getSubtitle());

                    AppUtils.logDebug("main value in taxablevalue value is::"+mtaxablevalue);


                    if (AppUtils.containsDecimal(mtaxablevalue)){
                        String mTaxablevalue1=AppUtils.formatDecimalAmount(mtaxablevalue);
                        mtaxablevalue=mTaxablevalue1;
                    }else {
                        String mTaxablevalue1=AppUtils.formatIntegerAmount(mtaxablevalue);
                        mtaxablevalue=mTaxablevalue1;
                    }

                    // Longer amounts get a smaller font so they fit the cell
                    int length16 = 0;
                    if (mtaxablevalue != null) {
                        length16 = mtaxablevalue.length();
                    }
                    // Up to 15 characters use cellFont through addCell, 16 to 19 use
                    // cellFontLarge, and 20 or more use cellFontSmall. A null string counts as
                    // length 0.
                    if (length16 <= 15) {
                        addCell(mtaxablevalue, taxationTable, 1, false, cellFont);

                    } else if (length16 >= 16 && length16 <= 19) {

                        addPhraseCell(mtaxablevalue, taxationTable, 1, false, cellFontLarge);
                    } else {
                        addPhraseCell(mtaxablevalue, taxationTable, 1, false, cellFontSmall);
                    }


                    AppUtils.logDebug("the hsnmain table  taxable value" + length16);


                    addCell(censat.getAddress(), taxationTable, 1, false, cellFont);

                    String censat2 = formatAmount(Float.parseFloat(String.valueOf(censat.getCity())));
                    String censat3 = formatAmount(Float.parseFloat(String.valueOf(censat.getStateTaxAmount())));
                    String censat4 = formatAmount(Float.parseFloat(String.valueOf(censat.getCountry())));

                    String main1 = "";
                    String main2 = "";
                    String main3 = "";

                    // This is the same scientific-notation fallback as for the taxable value,
                    // applied to each tax amount on its own.
                    if (censat2.contains("e+")) {
                        main1 = String.valueOf(censat.getCity());
                    } else {
                        main1 = censat2;
                    }

                    if (censat3.contains("e+")) {
                        main2 = String.valueOf(censat.getStateTaxAmount());
                    } else {
                        main2 = censat3;
                    }

                    if (censat4.contains("e+")) {
                        main3 = String.valueOf(censat.getCountry());
                    } else {
                        main3 = censat4;
                    }

                    String mtaxrate = "";
                    String mtaxamt = "";
                    String mtotalgst = "";


                    if (AppUtils.containsDecimal(main1)) {
                        String main11 = AppUtils.formatDecimalAmount(main1);
                        mtaxrate = main11;
                    } else {
                        String main11 = AppUtils.formatIntegerAmount(main1);
                        mtaxrate = main11;
                    }


                    if (AppUtils.containsDecimal(main2)) {
                        String main12 = AppUtils.formatDecimalAmount(main2);
                        mtaxamt = main12;
                    } else {
                        String main12 = AppUtils.formatIntegerAmount(main2);
                        mtaxamt = main12;
                    }

                    if (AppUtils.containsDecimal(main3)) {
                        String main13 = AppUtils.formatDecimalAmount(main3);
                        mtotalgst = main13;
                    } else {
                        String main13 = AppUtils.formatIntegerAmount(main3);
                        mtotalgst = main13;
                    }

                    int length11 = 0;
                    if (mtaxrate != null) {
                        length11 = mtaxrate.length();
                    }

                    // The tax columns switch fonts sooner than the taxable value: up to 12
                    // characters, then 13 to 16, then 17 or more.
                    if (length11 <= 12) {
                        addCell(mtaxrate, taxationTable, 1, false, cellFont);
                    } else if (length11 >= 13 && length11 <= 16) {
                        addPhraseCell(mtaxrate, taxationTable, 1, false, cellFontLarge);
                    } else {
                        addPhraseCell(mtaxrate, taxationTable, 1, false, cellFontSmall);
                    }


                    addCell(censat.getState(), taxationTable, 1, false, cellFont);

                    int length12 = 0;
                    if (mtaxamt != null) {
                        length12 = mtaxamt.length();
                    }

                    if (length12 <= 12) {
                        addCell(mtaxamt, taxationTable, 1, false, cellFont);

                    } else if (length12 >= 13 && length12 <= 16) {

                        addPhraseCell(mtaxamt, taxationTable, 1, false, cellFontLarge);
                    } else {

                        addPhraseCell(mtaxamt, taxationTable, 1, false, cellFontSmall);
                    }


                    int length22 = 0;
                    if (mtotalgst != null) {
                        length22 = mtotalgst.length();
                    }

                    if (length22 <= 12) {
                        addCell(mtotalgst, taxationTable, 1, false, cellFont);
                    } else if (length22 >= 13 && length22 <= 16) {
                        addPhraseCell(mtotalgst, taxationTable, 1, false, cellFontLarge);
                    } else {
                        addPhraseCell(mtotalgst, taxationTable, 1, false, cellFontSmall);
                    }


                }

                try {
                    // The analysis table was started before addBillBody but is added only now,
                    // after the header block. On the page it therefore sits under the heading and
                    // the company and buyer rows.
                    document.add(taxationTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                // These are the same relative widths as the analysis table, so each total lines up
                // under its column. Change both arrays together.
                PdfPTable grossTaxTableMain = new PdfPTable(7);
                grossTaxTableMain.setWidthPercentage(100);
                defaultCell = grossTaxTableMain.getDefaultCell();
                defaultCell.setPaddingRight(5);
                defaultCell.setHorizontalAlignment(2);
                defaultCell.setVerticalAlignment(1);
                try {
                    grossTaxTableMain.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                grossTaxTableMain.setHorizontalAlignment(6);
                // The totals row needs seven cells to fill one row. The two addCell("") calls hold
                // the rate columns empty.
                addBorderedCell("Total", grossTaxTableMain, 1, true, 1, cellFont);


                // String.valueOf on a BigDecimal uses toString. That can give exponent form such
                // as "1E+3" when the scale is negative, and it gives "null" when the field was
                // never set.
                String taxableTotal111 = String.valueOf(taxableTotal);
                String cessTotal111 = String.valueOf(cessTotal);
                String centraltax_totals = String.valueOf(centralTaxTotal);

                String main11111 = "";
                String main111111 = "";
                String main1111111 = "";


                if (AppUtils.containsDecimal(taxableTotal111)) {
                    String mmain11111 = AppUtils.formatDecimalAmount(taxableTotal111);
                    main11111 = mmain11111;
                } else {
                    String mmain11111 = AppUtils.formatIntegerAmount(taxableTotal111);
                    main11111 = mmain11111;
                }

                if (AppUtils.containsDecimal(cessTotal111)) {
                    String mmain111111 = AppUtils.formatDecimalAmount(cessTotal111);
                    main111111 = mmain111111;
                } else {
                    String mmain111111 = AppUtils.formatIntegerAmount(cessTotal111);
                    main111111 = mmain111111;
                }

                if (AppUtils.containsDecimal(centraltax_totals)) {
                    String mmain1111111 = AppUtils.formatDecimalAmount(centraltax_totals);
                    main1111111 = mmain1111111;
                } else {
                    String mmain111111 = AppUtils.formatIntegerAmount(centraltax_totals);
                    main1111111 = mmain111111;
                }


                int length19 = 0;
                if (main11111 != null) {
                    length19 = main11111.length();
                }

                if (length19 <= 12) {
                    addBorderedCell(main11111, grossTaxTableMain, 1, true, 1, cellFont);


                } else if (length19 >= 13 && length19 <= 16) {
                    addAlignedCell(main11111, grossTaxTableMain, 1, true, 1, amountFontMedium);

                } else {
                    addAlignedCell(main11111, grossTaxTableMain, 1, true, 1, amountFontLarge);

                }


                grossTaxTableMain.addCell("");

                int length13 = 0;
                if (main111111 != null) {
                    length13 = main111111.length();
                }

                // The cess total's middle band ends at 15 characters; the other totals end at 16.
                if (length13 <= 12) {

                    addBorderedCell(main111111, grossTaxTableMain, 1, true, 1, cellFont);
                } else if (length13 >= 13 && length13 <= 15) {

                    addAlignedCell(main111111, grossTaxTableMain, 1, true, 1, amountFontMedium);

                } else {
                    addAlignedCell(main111111, grossTaxTableMain, 1, true, 1, amountFontLarge);

                }


                grossTaxTableMain.addCell("");

                int length14 = 0;
                if (main111111 != null) {
                    length14 = main111111.length();
                }

                if (length14 <= 12) {
                    addBorderedCell(main111111, grossTaxTableMain, 1, true, 1, cellFont);
                } else if (length14 >= 13 && length14 <= 16) {

                    addAlignedCell(main111111, grossTaxTableMain, 1, true, 1, amountFontMedium);

                } else {
                    addAlignedCell(main111111, grossTaxTableMain, 1, true, 1, amountFontLarge);

                }

                int length15 = 0;
                if (main1111111 != null) {
                    length15 = main1111111.length();
                }

                if (length15 <= 12) {
                    addBorderedCell(main1111111, grossTaxTableMain, 1, true, 1, cellFont);
                } else if (length15 >= 13 && length15 <= 16) {

                    addAlignedCell(main1111111, grossTaxTableMain, 1, true, 1, amountFontMedium);

                } else {
                    addAlignedCell(main1111111, grossTaxTableMain, 1, true, 1, amountFontLarge);

                }


                document.add(grossTaxTableMain);

                spacerTable = new PdfPTable(1);
                spacerTable.setWidthPercentage(100);
                spacerTable.getDefaultCell().setBorder(12);
                // Each counted line adds one bordered blank row. A count of zero or less yields an
                // empty table.
                for (int i = 0; i < blankLineCount; i++) {
                    addBorderedCell(" ", spacerTable, 0, false, 0, cellFont);
                }
            }
            // Five columns: HSN, taxable value, integrated tax spanning two, and total. The Rate
            // and Amount cells fill the second header row under the integrated tax heading.
            if (taxTypeID == 1) {
                PdfPTable taxationTable = new PdfPTable(5);

                defaultCell = taxationTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);

                Font fontTax = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);

                try {
                    taxationTable.setWidths(new int[]{30, 30, 15, 25, 25});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPCell hsn = new PdfPCell(new Phrase("HSN/SAC", fontTax));
                hsn.setHorizontalAlignment(1);
                hsn.setRowspan(2);
                taxationTable.addCell(hsn);


                PdfPCell taxableVal = new PdfPCell(new Phrase("Taxable Value", fontTax));
                taxableVal.setHorizontalAlignment(1);
                taxableVal.setRowspan(2);
                taxationTable.addCell(taxableVal);

                PdfPCell mCGsT = new PdfPCell(new Phrase("Integrated Tax", fontTax));
                mCGsT.setHorizontalAlignment(1);
                mCGsT.setColspan(2);
                taxationTable.addCell(mCGsT);

                PdfPCell totalTaxamnt = new PdfPCell(new Phrase("Total Tax Amount", fontTax));
                totalTaxamnt.setHorizontalAlignment(1);
                totalTaxamnt.setRowspan(2);
                taxationTable.addCell(totalTaxamnt);

                taxationTable.setWidthPercentage(100);
                taxationTable.addCell(new Paragraph("Rate", fontTax));
                taxationTable.addCell(new Paragraph("Amount", fontTax));


                taxationTable.getDefaultCell().setBorder(12);

                // The integrated and amount-only branches size their rows from discountItems and
                // store the count in remainingRows, not blankLineCount.
                int temp3 = discountItems.size();
                // Blank rows left on the page after the items (and the narration, if any)
                if (narration != null && !narration.equals("")) {
                    remainingRows = 28 - (temp3 + 5);
                } else {
                    remainingRows = 28 - (temp3 + 2);
                }


                int groups = groupCount;
                addBillBody(continued ? 2 : 1);


                PdfPTable newBillFooter = new PdfPTable(2);
                newBillFooter.setWidthPercentage(100);
                defaultCell = newBillFooter.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);
                try {
                    newBillFooter.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable customerSealCell = new PdfPTable(1);
                customerSealCell.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                customerSealCell.getDefaultCell().setHorizontalAlignment(0);
                customerSealCell.addCell(new Paragraph("Customer's Seals and singnature ", cellFont));

                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(5);
                signatureTable.getDefaultCell().setPaddingBottom(4);
                signatureTable.addCell(new Paragraph("for " + String.valueOf(companyName4), new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));
                signatureTable.addCell(wrapWithNewlines(""));
                signatureTable.addCell(new Paragraph("Authorised Signatory", cellFont));
                newBillFooter.addCell(customerSealCell);
                newBillFooter.addCell(signatureTable);


                try {
                    document.add(newBillFooter);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                Paragraph footer = new Paragraph("This is a computer Generated Invoice", cellFont);
                footer.setAlignment(1);
                try {
                    document.add(footer);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                document.newPage();
                document.resetPageCount();
                float ch = document.topMargin();
                Paragraph taxHN = new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.BLACK));


                taxHN.setAlignment(1);
                taxHN.setSpacingAfter(4.5f);
                document.add(taxHN);

                PdfPTable upperMainTaxtable = new PdfPTable(1);
                upperMainTaxtable.setWidthPercentage(100);
                defaultCell = upperMainTaxtable.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);

                upperMainTaxtable.getDefaultCell().setBorder(13);

                Chunk seperator = new Chunk(new VerticalPositionMark());
                Phrase phrase = new Phrase();
                // Plain strings take the Phrase's default font, not cellFont as in the two-rate
                // branch.
                phrase.add("Invoice No." + invoiceNo);
                phrase.add(seperator);
                phrase.add("Dated." + invoiceDate);
                upperMainTaxtable.addCell(phrase);


                addBorderedCell(String.valueOf(companyName4), upperMainTaxtable, 2, true, 0, cellFont);
                addBorderedCell(String.valueOf(getCompanyAddress()), upperMainTaxtable, 2, false, 0, cellFont);
                addBorderedCell(String.valueOf(placeOfSupply), upperMainTaxtable, 2, true, 0, cellFont);
                addBorderedCell(buildAddress(buyerAddress, buyerAddress2, buyerAddress3, buyerAddress4), upperMainTaxtable, 2, false, 0, cellFont);


                try {
                    document.add(upperMainTaxtable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                // Each item adds five cells in column order: title, taxable value, getAddress,
                // getCity, getState. All of them use cellFont whatever their length, and there is
                // no "e+" fallback.
                for (int i = 0; i < discountItems.size(); i++) {

                    RecordItem taxdiffn = discountItems.get(i);
                    addCell(taxdiffn.getTitle(), taxationTable, 0, false, cellFont);

                    String mtaxablevalue = formatAmount(Float.parseFloat(String.valueOf(taxdiffn.getSubtitle())));
                    String mintegrated_tax = formatAmount(Float.parseFloat(String.valueOf(taxdiffn.getCity())));
                    String mstate_tax = formatAmount(Float.parseFloat(String.valueOf(taxdiffn.getState())));

                    String mtaxablevalue1="";
                    String mintegrated_tax1="";
                    String mstate_tax1="";

                    if (AppUtils.containsDecimal(mtaxablevalue)){
                         String mTaxablevalue1=AppUtils.formatDecimalAmount(mtaxablevalue);
                         mtaxablevalue1=mTaxablevalue1;
                    }else {
                        String mTaxablevalue1=AppUtils.formatIntegerAmount(mtaxablevalue);
                        mtaxablevalue1=mTaxablevalue1;
                    }

                    if (AppUtils.containsDecimal(mintegrated_tax)){
                        String mIntegrated_tax1=AppUtils.formatDecimalAmount(mintegrated_tax);
                        mintegrated_tax1=mIntegrated_tax1;
                    }else {
                        String mIntegrated_tax1=AppUtils.formatIntegerAmount(mintegrated_tax);
                        mintegrated_tax1=mIntegrated_tax1;
                    }

                    if (AppUtils.containsDecimal(mstate_tax)){
                        String mState_tax1=AppUtils.formatDecimalAmount(mstate_tax);
                        mstate_tax1=mState_tax1;
                    }else {
                        String mState_tax1=AppUtils.formatIntegerAmount(mstate_tax);
                        mstate_tax1=mState_tax1;
                    }



                    addCell(mtaxablevalue1, taxationTable, 1, false, cellFont);
                    addCell(taxdiffn.getAddress(), taxationTable, 1, false, cellFont);

                    addCell(mintegrated_tax1, taxationTable, 1, false, cellFont);
                    addCell(mstate_tax1, taxationTable, 1, false, cellFont);

                }

                try {
                    document.add(taxationTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                // The totals row needs five cells. The empty cell added after the grand total
                // holds the rate column empty.
                PdfPTable grossTaxTableMain = new PdfPTable(5);
                grossTaxTableMain.setWidthPercentage(100);
                defaultCell = grossTaxTableMain.getDefaultCell();
                defaultCell.setPaddingRight(5);
                defaultCell.setHorizontalAlignment(2);
                defaultCell.setVerticalAlignment(1);
                try {
                    grossTaxTableMain.setWidths(new int[]{30, 30, 15, 25, 25});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                grossTaxTableMain.setHorizontalAlignment(6);
                addBorderedCell("Total", grossTaxTableMain, 1, true, 1, cellFont);

                String grandTotal4111 = String.valueOf(grandTotal4);
                String cessTotal111 = String.valueOf(cessTotal);

                String main11111 = "";
                String main111111 = "";


                if (AppUtils.containsDecimal(grandTotal4111)){
                    String mmain11111=AppUtils.formatDecimalAmount(grandTotal4111);
                    main11111=mmain11111;
                }else {
                    String mmain11111=AppUtils.formatIntegerAmount(grandTotal4111);
                    main11111=mmain11111;
                }

                if (AppUtils.containsDecimal(cessTotal111)){
                    String mmain111111=AppUtils.formatDecimalAmount(cessTotal111);
                    main111111=mmain111111;
                }else {
                    String mmain111111=AppUtils.formatIntegerAmount(cessTotal111);
                    main111111=mmain111111;
                }



                addBorderedCell(main11111, grossTaxTableMain, 1, true, 1, cellFont);
                grossTaxTableMain.addCell("");
                addBorderedCell(main111111, grossTaxTableMain, 1, true, 1, cellFont);
                addBorderedCell(main111111, grossTaxTableMain, 1, true, 1, cellFont);


                try {
                    document.add(grossTaxTableMain);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                spacerTable = new PdfPTable(1);
                spacerTable.setWidthPercentage(100);
                spacerTable.getDefaultCell().setBorder(12);
                for (int i = 0; i < remainingRows; i++) {
                    addBorderedCell(" ", spacerTable, 0, false, 0, cellFont);

                }

            }

            if (taxTypeID == 0) {
                PdfPTable taxationTable = new PdfPTable(2);
                defaultCell = taxationTable.getDefaultCell();
                taxationTable.setWidthPercentage(100);
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);
                Font fontTax = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);

                try {
                    // Relative widths of 80:40 give the HSN column two thirds of the table width.
                    taxationTable.setWidths(new int[]{80, 40});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPCell hsn = new PdfPCell(new Phrase("HSN/SAC", fontTax));
                hsn.setHorizontalAlignment(1);
                hsn.setRowspan(2);
                taxationTable.addCell(hsn);


                PdfPCell totalTaxamnt = new PdfPCell(new Phrase("Total Tax Amount", fontTax));
                totalTaxamnt.setHorizontalAlignment(1);
                totalTaxamnt.setRowspan(2);
                taxationTable.addCell(totalTaxamnt);


                taxationTable.getDefaultCell().setBorder(12);

                int pp = discountItems.size();
                AppUtils.logDebug("in multi pagews length of the narr ccontent:: " + (narration != null ? narration.length() : 0));
                // Blank rows left on the page after the items (and the narration, if any)
                if (narration != null && !narration.equals("")) {
                    remainingRows = 28 - (pp + 5);
                } else {
                    remainingRows = 28 - (pp + 2);
                }

                int groups = groupCount;
                addBillBody(continued ? 2 : 1);


                PdfPTable newBillFooter = new PdfPTable(2);
                newBillFooter.setWidthPercentage(100);
                defaultCell = newBillFooter.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);
                try {
                    newBillFooter.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable customerSealCell = new PdfPTable(1);
                customerSealCell.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                customerSealCell.getDefaultCell().setHorizontalAlignment(0);
                customerSealCell.addCell(new Paragraph("Customer's Seals and singnature ", cellFont));

                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(5);
                signatureTable.getDefaultCell().setPaddingBottom(4);
                signatureTable.addCell(new Paragraph("for " + String.valueOf(companyName4), new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));
                signatureTable.addCell(wrapWithNewlines(""));
                signatureTable.addCell(new Paragraph("Authorised Signatory", cellFont));
                newBillFooter.addCell(customerSealCell);
                newBillFooter.addCell(signatureTable);


                try {
                    document.add(newBillFooter);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                Paragraph footer = new Paragraph("This is a computer Generated Invoice", cellFont);
                footer.setAlignment(1);
                try {
                    document.add(footer);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                document.newPage();
                document.resetPageCount();
                float ch = document.topMargin();
                Paragraph taxHN = new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.BLACK));


                taxHN.setAlignment(1);
                taxHN.setSpacingAfter(4.5f);
                document.add(taxHN);
                PdfPTable upperMainTaxtable = new PdfPTable(1);
                upperMainTaxtable.setWidthPercentage(100);
                defaultCell = upperMainTaxtable.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);

                upperMainTaxtable.getDefaultCell().setBorder(13);

                Chunk seperator = new Chunk(new VerticalPositionMark());
                Phrase phrase = new Phrase();
                phrase.add("Invoice No." + invoiceNo);
                phrase.add(seperator);
                phrase.add("Dated." + invoiceDate);
                upperMainTaxtable.addCell(phrase);


                addBorderedCell(String.valueOf(companyName4), upperMainTaxtable, 2, true, 0, cellFont);
                addBorderedCell(String.valueOf(getCompanyAddress()), upperMainTaxtable, 2, false, 0, cellFont);
                addBorderedCell(String.valueOf(placeOfSupply), upperMainTaxtable, 2, true, 0, cellFont);
                addBorderedCell(String.valueOf(buildAddress(buyerAddress, buyerAddress2, buyerAddress3, buyerAddress4)), upperMainTaxtable, 2, false, 0, cellFont);


                try {
                    document.add(upperMainTaxtable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                // Each item adds two cells, title and tax value, matching the two columns.
                for (int i = 0; i < discountItems.size(); i++) {

                    RecordItem taxhsn = discountItems.get(i);
                    addCell(taxhsn.getTitle(), taxationTable, 0, false, cellFont);

                    String mTaxValue=formatAmount(Float.parseFloat(String.valueOf(taxhsn.getSubtitle())));
                    AppUtils.logDebug("taxhsn.get_mValue1() "+taxhsn.getSubtitle());

                    if (AppUtils.containsDecimal(mTaxValue)){
                        String mTaxValue1=AppUtils.formatDecimalAmount(mTaxValue);
                        mTaxValue=mTaxValue1;
                    }else {
                        String mTaxValue1=AppUtils.formatIntegerAmount(mTaxValue);
                        mTaxValue=mTaxValue1;
                    }



                    addCell(mTaxValue, taxationTable, 1, false, cellFont);

                    }

                try {
                    document.add(taxationTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }


                AppUtils.logDebug("the function tablle  will excuted:: " + taxationTable);


                // These are the same widths as the analysis table, so the total sits under the tax
                // column.
                PdfPTable grossTaxTableMain = new PdfPTable(2);
                grossTaxTableMain.setWidthPercentage(100);
                defaultCell = grossTaxTableMain.getDefaultCell();
                defaultCell.setPaddingRight(5);
                defaultCell.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(1);
                try {
                    grossTaxTableMain.setWidths(new int[]{80, 40});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                grossTaxTableMain.setHorizontalAlignment(6);

                addBorderedCell("Total", grossTaxTableMain, 1, true, 1, cellFont);

                String grandtotal = String.valueOf(grandTotal4);
                String main11111 = "";

                if (AppUtils.containsDecimal(grandtotal)){
                    String mmain11111=AppUtils.formatDecimalAmount(grandtotal);
                    main11111=mmain11111;
                }else {
                    String mmain11111=AppUtils.formatIntegerAmount(grandtotal);
                    main11111=mmain11111;
                }

                addBorderedCell(main11111, grossTaxTableMain, 1, true, 1, cellFont);

                try {
                    document.add(grossTaxTableMain);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                spacerTable = new PdfPTable(1);
                spacerTable.setWidthPercentage(100);
                spacerTable.getDefaultCell().setBorder(12);

                for (int i = 0; i < remainingRows; i++) {
                    addBorderedCell(" ", spacerTable, 0, false, 0, cellFont);
                }

            }
        }
    }
}
