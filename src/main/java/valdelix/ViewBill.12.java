package valdelix;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Font.FontFamily;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import valdelix.model.RecordItem;

/**
 * Class representing the Tax invoice/ Bill of sales in the application.
 */

public class ViewBill extends AppCompatActivity implements View.OnClickListener{

    Document document;
    PdfPCell defaultCell;
    PdfPTable pdfTable,itemTable;
    PdfPTable footerTable,signatureTable,bankTable;
    Font titleFont,headingFont,cellFont,bodyFont2;
    String narration = null;
    public String masterId2 = null;
    public String currencyName = null;
    Cursor itemCursor;

    int pageNumber;
    /**
     * Static, so these column flags are shared by every ViewBill instance. The totals row layout
     * branches on them.
     */
    public static boolean hasDiscountColumn,hasRateColumn ;
    public static boolean hasSameUom = true;
    SQLiteDatabase database;

    BigDecimal grandTotal3,grandTotal4,centralTaxTotal,cessTotal; // grandTotal contain amount value.

    String companyName4 = null;
    double balanceValue;
    private String footerText = null;

    boolean continued = false;

    SimpleDateFormat dateFormat;
    SimpleDateFormat timeFormat;

    /**
     * Background task whose result type is an Intent.
     */
    class BillPdfTask extends AsyncTask<Void, Void, Intent> {

        boolean cancelled = false;
        Font smallFont = new Font(FontFamily.TIMES_ROMAN,9,Font.UNDERLINE);
        /**
         * Writes everything below the item rows: the totals row, the amounts in words, the
         * declaration, bank and remark blocks, the tax table and the signature row. Fonts and
         * defaultCell are reassigned here for the whole instance.
         */
        private void buildDocument2() throws DocumentException {

            // These outer fields are overwritten on every call. Despite the names, titleFont is
            // the smallest (5pt) and serves as the last-resort size for long text.
            bodyFont2 = new Font(FontFamily.HELVETICA, 9, Font.BOLD);
            headingFont = new Font(FontFamily.HELVETICA, 7, Font.BOLD);
            titleFont = new Font(FontFamily.HELVETICA, 5, Font.BOLD);

            /**
             * Creating the PDF rows for the third table (last table)
             */

            PdfPTable pdfTable;
            Phrase phrase = null;

            // Four layouts of the totals row, chosen by the static column flags. Each branch must
            // add exactly as many cells as the table has columns (5, 6, 6 or 7): "Total", a blank,
            // the unit, one to three blanks, then the amount. iText does not render a row left
            // incomplete, so the amount cell would vanish.
            if(!hasDiscountColumn && !hasRateColumn){
                pdfTable = new PdfPTable(5);
                pdfTable.setWidthPercentage(100);

                // defaultCell is one shared field, repointed at each new table. Its settings apply
                // only to cells added afterwards through addCell with a Phrase or String, not to
                // PdfPCell objects added directly.
                defaultCell = pdfTable.getDefaultCell();
                defaultCell.setPaddingRight(5.0f);
                defaultCell.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(Rectangle.ALIGN_CENTER);

                try {
                    // Widths are relative, not points: here they sum to 3820, so the amount column
                    // gets 690/3820, about 18% of the page width.
                    pdfTable.setWidths(new int[]{1770,510,500,350,690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                pdfTable.addCell(new Phrase("Total", bodyFont2));
                pdfTable.addCell("");

                if(hasSameUom){
                    // balanceValue is a double, so the text carries a decimal part: 12 units with
                    // footerText "Nos" gives "12.0 Nos" (8 characters, bold 9pt).
                    String unit = balanceValue+" "+footerText;
                    int unitLength = unit.length()>0? unit.length():0;
                    // Shrinks the unit text to fit its column: up to 10 characters uses 9pt, 11 to
                    // 15 uses 7pt, and anything longer uses 5pt.
                    if(unitLength <= 10){
                        pdfTable.addCell(new Phrase(unit, bodyFont2));
                    }else if (unitLength >= 11 && unitLength <= 15){
                        pdfTable.addCell(new Phrase(unit, headingFont));
                    }else {
                        pdfTable.addCell(new Phrase(unit, titleFont));

                    }
                }else{
                    phrase = new Phrase("", bodyFont2);
                    pdfTable.addCell(phrase);
                }

                pdfTable.addCell("");

                pdfTable.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
                String finalAmount = String.valueOf(grandTotal3);
                if(AppUtils.containsDecimal(finalAmount)){
                    finalAmount = AppUtils.formatDecimalAmount(finalAmount);
                }else
                    finalAmount = AppUtils.formatIntegerAmount(finalAmount);

                int amountLength = finalAmount != null ? finalAmount.length():0;
                // Same shrinking rule for the formatted amount: up to 15 characters uses 9pt, 16
                // to 25 uses 7pt, and longer uses 5pt.
                if(amountLength <= 15){
                    pdfTable.addCell(new Phrase(finalAmount, bodyFont2));
                }else if (amountLength >=16 && amountLength <= 25){
                    pdfTable.addCell(new Phrase(finalAmount, headingFont));
                }else
                    pdfTable.addCell(new Phrase(finalAmount, titleFont));



            }else if(!hasRateColumn){
                pdfTable = new PdfPTable(6);
                pdfTable.setWidthPercentage(100);

                defaultCell = pdfTable.getDefaultCell();
                defaultCell.setPaddingRight(5.0f);
                defaultCell.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(Rectangle.ALIGN_CENTER);

                try {
                    pdfTable.setWidths(new int[]{2080,510,500,500,350,690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                pdfTable.addCell(new Phrase("Total", bodyFont2));
                pdfTable.addCell("");

                if(hasSameUom){
                    String unit = balanceValue+" "+footerText;
                    int unitLength = unit.length()>0? unit.length():0;
                    if(unitLength <= 10){
                        pdfTable.addCell(new Phrase(unit, bodyFont2));
                    }else if (unitLength >= 11 && unitLength <= 15){
                        pdfTable.addCell(new Phrase(unit, headingFont));
                    }else {
                        pdfTable.addCell(new Phrase(unit, titleFont));

                    }
                }else{
                    phrase = new Phrase("", bodyFont2);
                    pdfTable.addCell(phrase);
                }

                pdfTable.addCell("");
                pdfTable.addCell("");

                pdfTable.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
                String finalAmount = String.valueOf(grandTotal3);
                if(AppUtils.containsDecimal(finalAmount)){
                    finalAmount = AppUtils.formatDecimalAmount(finalAmount);
                }else
                    finalAmount = AppUtils.formatIntegerAmount(finalAmount);

                int amountLength = finalAmount != null ? finalAmount.length():0;
                if(amountLength <= 15){
                    pdfTable.addCell(new Phrase(finalAmount, bodyFont2));
                }else if (amountLength >=16 && amountLength <= 25){
                    pdfTable.addCell(new Phrase(finalAmount, headingFont));
                }else
                    pdfTable.addCell(new Phrase(finalAmount, titleFont));


            }else if(!hasDiscountColumn){
                pdfTable = new PdfPTable(6);
                pdfTable.setWidthPercentage(100);
                defaultCell = pdfTable.getDefaultCell();
                defaultCell.setPaddingRight(5.0f);
                defaultCell.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(Rectangle.ALIGN_CENTER);

                try {
                    pdfTable.setWidths(new int[]{2130,510,500,350,450,690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                pdfTable.addCell(new Phrase("Total", bodyFont2));
                pdfTable.addCell("");

                if(hasSameUom){
                    String unit = balanceValue+" "+footerText;
                    int unitLength = unit.length()>0? unit.length():0;
                    if(unitLength <= 10){
                        pdfTable.addCell(new Phrase(unit, bodyFont2));
                    }else if (unitLength >= 11 && unitLength <= 15){
                        pdfTable.addCell(new Phrase(unit, headingFont));
                    }else {
                        pdfTable.addCell(new Phrase(unit, titleFont));

                    }
                }else{
                    phrase = new Phrase("", bodyFont2);
                    pdfTable.addCell(phrase);
                }

                pdfTable.addCell("");
                phrase = new Phrase("", bodyFont2);
                pdfTable.addCell(phrase);

                pdfTable.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
                String finalAmount = String.valueOf(grandTotal3);
                if(AppUtils.containsDecimal(finalAmount)){
                    finalAmount = AppUtils.formatDecimalAmount(finalAmount);
                }else
                    finalAmount = AppUtils.formatIntegerAmount(finalAmount);

                int amountLength = finalAmount != null ? finalAmount.length():0;
                if(amountLength <= 15){
                    pdfTable.addCell(new Phrase(finalAmount, bodyFont2));
                }else if (amountLength >=16 && amountLength <= 25){
                    pdfTable.addCell(new Phrase(finalAmount, headingFont));
                }else
                    pdfTable.addCell(new Phrase(finalAmount, titleFont));
            }else{
                pdfTable = new PdfPTable(7);
                pdfTable.setWidthPercentage(100);
                defaultCell = pdfTable.getDefaultCell();
                defaultCell.setPaddingRight(5.0f);
                defaultCell.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(Rectangle.ALIGN_CENTER);

                try {
                    pdfTable.setWidths(new int[]{1630,500,510,500,350,450,690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                pdfTable.addCell(new Phrase("Total", bodyFont2));
                pdfTable.addCell("");

                if(hasSameUom){
                    String unit = balanceValue+" "+footerText;
                    int unitLength = unit.length()>0? unit.length():0;
                    if(unitLength <= 10){
                        pdfTable.addCell(new Phrase(unit, bodyFont2));
                    }else if (unitLength >= 11 && unitLength <= 15){
                        pdfTable.addCell(new Phrase(unit, headingFont));
                    }else {
                        pdfTable.addCell(new Phrase(unit, titleFont));

                    }
                }else{
                    phrase = new Phrase("", bodyFont2);
                    pdfTable.addCell(phrase);
                }

                pdfTable.addCell("");
                pdfTable.addCell("");
                phrase = new Phrase("", bodyFont2);
                pdfTable.addCell(phrase);

                pdfTable.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
                String finalAmount = String.valueOf(grandTotal3);
                if(AppUtils.containsDecimal(finalAmount)){
                    finalAmount = AppUtils.formatDecimalAmount(finalAmount);
                }else
                    finalAmount = AppUtils.formatIntegerAmount(finalAmount);

                int amountLength = finalAmount != null ? finalAmount.length():0;
                if(amountLength <= 15){
                    pdfTable.addCell(new Phrase(finalAmount, bodyFont2));
                }else if (amountLength >=16 && amountLength <= 25){
                    pdfTable.addCell(new Phrase(finalAmount, headingFont));
                }else
                    pdfTable.addCell(new Phrase(finalAmount, titleFont));


            }
            // The order of document.add calls fixes the vertical order on the page: totals row,
            // amount in words, declaration, tax in words, bank details, remark, tax table, then
            // signatures.
            document.add(pdfTable);

            pdfTable = new PdfPTable(1);
            pdfTable.setWidthPercentage(100);
            defaultCell = pdfTable.getDefaultCell();
            defaultCell.setPaddingTop(0.0f);
            defaultCell.setPaddingBottom(2.0f);

            defaultCell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
            defaultCell.setVerticalAlignment(Rectangle.ALIGN_LEFT);

            // Only side borders, so consecutive single-column tables join into one continuous
            // framed box.
            defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
            pdfTable.getDefaultCell().setMinimumHeight(32f);

            // The glue pushes "E. & O.E" to the right edge of the same line as the caption.
            Chunk glue = new Chunk(new VerticalPositionMark());
            phrase = new Phrase();

            Font taxAmountWordFont = new Font(FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
            Font amountWordFont2 = new Font(FontFamily.HELVETICA, 8, Font.BOLD, BaseColor.BLACK);

            phrase.add(new Paragraph("Amount Chargeable (in Words)", taxAmountWordFont));
            phrase.add(glue);
            phrase.add(new Paragraph("E. & O.E\n",taxAmountWordFont));

            String fractionWord = "0";

            String value = String.valueOf(grandTotal3);
            if(AppUtils.containsDecimal(value)){
                // split takes a regex, so the dot must be escaped; an unescaped "." would match
                // every character. Only the first one or two fraction digits are kept, with no
                // rounding: "1234.567" gives value "1234" and fraction "56", and "1234.5" gives
                // fraction "5".
                String[] split = value.split("\\.");
                value = split[0]; // number word

                if(split[1].length() > 1)
                    fractionWord = split[1].substring(0,2); // fraction word
                else
                    fractionWord = split[1].substring(0,1); // fraction word
            }

            try{
                // fractionWord stays "0" for whole amounts, so those and ".00" amounts read as
                // words plus "Only". Any other fraction is spelled out after the integer words
                // instead.
                if(String.valueOf(fractionWord).equals("0") || String.valueOf(fractionWord).equals("00")){
                    phrase.add(new Paragraph( currencyName + " " +  AmountToWords.toWords(Long.parseLong(String.valueOf(value))) + "Only",amountWordFont2));
                }else{
                    phrase.add(new Paragraph(currencyName + " " +  AmountToWords.toWords(Long.parseLong(String.valueOf(value))) + NumberToWords.convertToWords( Long.parseLong(String.valueOf(fractionWord))),amountWordFont2));
                }
            }catch(Exception e){
                phrase.add(new Phrase("Amount format exceed",amountWordFont2));
            }

            phrase.add(" \n");

            pdfTable.addCell(phrase);

            document.add(pdfTable);

            // The ternary never changes the count; the value is passed through as the item row
            // count.
            int  checkSize = itemCursor.getCount() > 0 ? itemCursor.getCount() : 0;

            buildDeclarationSection(checkSize);

            /*
             * table for the tax amount in words
             */
            PdfPTable taxAmountTable = new PdfPTable(1);
            taxAmountTable.setWidthPercentage(100);
            taxAmountTable.getDefaultCell().setMinimumHeight(42f);
            defaultCell = taxAmountTable.getDefaultCell();
            defaultCell.setPadding(5.0f);
            defaultCell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
            defaultCell.setVerticalAlignment(Rectangle.ALIGN_LEFT);
            defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);

            try {
                taxAmountTable.setWidths(new int[]{100});
            } catch (DocumentException e1) {
                e1.printStackTrace();
            }

            taxAmountTable.setPaddingTop(50f);
            Phrase amountPhrase = new Phrase();

            String taxToString = null;
            int rowCount = itemCursor.getCount() > 0 ? itemCursor.getCount() : 0;
            AppUtils.logDebug("cursor count in single page is ::" + rowCount);
            // The tax shown in words depends on the item row count. One row uses cessTotal, two
            // use centralTaxTotal, and none uses grandTotal4. Three or more rows leave taxToString
            // null, which is then treated as "0" below.
            if(rowCount != 0){
                if(rowCount == 1){
                    taxToString = String.valueOf(cessTotal);
                    AppUtils.logDebug("cursor count single = 1 ::"+cessTotal );
                }else if(rowCount == 2){
                    taxToString = String.valueOf(centralTaxTotal);
                    AppUtils.logDebug("cursor count single = 2 ::"+centralTaxTotal );
                }
            }else{
                taxToString = String.valueOf(grandTotal4);
                AppUtils.logDebug("cursor count single = 0 ::"+grandTotal4 );
            }
            AppUtils.logDebug("single page tax amount Is ::"+taxToString);
            amountPhrase.add(new Phrase("Tax Amount(in Words): ", cellFont));

            String fractionWord2 = "0";
            if(taxToString != null){
                if(AppUtils.containsDecimal(taxToString)){
                    String[] split = taxToString.split("\\.");
                    taxToString = split[0]; // number word

                    if(split[1].length() > 1)
                        fractionWord2 = split[1].substring(0,2); // fraction word
                    else
                        fractionWord2 = split[1].substring(0,1); // fraction word
                }
            }else{
                // A null tax amount is spelled as zero.
                taxToString = "0";
            }


            try{
                if (String.valueOf(fractionWord2).equals("0") || String.valueOf(fractionWord2).equals("00")) {
                    amountPhrase.add(new Paragraph(currencyName + " " + AmountToWords.toWords(Long.parseLong(String.valueOf(taxToString))) + "Only", amountWordFont2));
                } else {
                    amountPhrase.add(new Paragraph(currencyName + " " + AmountToWords.toWords(Long.parseLong(String.valueOf(taxToString))) + NumberToWords.convertToWords(Long.parseLong(String.valueOf(fractionWord2))), amountWordFont2));
                }
            }catch(Exception e){
                amountPhrase.add(new Phrase("Amount format exceed", amountWordFont2));
            }



            taxAmountTable.addCell(amountPhrase);
            document.add(taxAmountTable);

            // The bank table is placed directly below the tax amount in words; this method does
            // not build it.
            document.add(bankTable);

            /***
             * table for remark display
             */
            if(narration != null && !narration.equals("")){
                AppUtils.logDebug("The count of the letter in narration letter:: "+ narration.length() );
                PdfPTable pdfTable2 = new PdfPTable(1);
                pdfTable2.setWidthPercentage(100);
                defaultCell = pdfTable2.getDefaultCell();
                pdfTable2.getDefaultCell().setPaddingLeft(10.0f);
                pdfTable2.getDefaultCell().setPadding(5.0f);

                defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);

                pdfTable2.setWidths(new int[]{100});

                PdfPCell pdfCell = new PdfPCell();
                pdfCell.setPaddingTop(-2f);
                // The fixed height overrides the minimum height, so the remark box is always 45pt
                // tall.
                pdfCell.setMinimumHeight(40f);
                pdfCell.setFixedHeight(45f);
                pdfCell.setPadding(-2f);
                pdfCell.setPaddingBottom(1f);
                pdfCell.setLeading(-1f,-.8f);
                pdfCell.setPaddingLeft(10.0f);
                pdfCell.setBorderWidthTop(-1f);
                pdfCell.setBorderWidthBottom(-1f);
                Phrase narrationPhrase = null;
                // The remark box has a fixed 45pt height, so longer remarks get smaller fonts: 1
                // to 120 characters use 8pt, 121 to 221 use 7pt, and 222 to 322 use 6pt. Beyond
                // 322 characters, both the label and the text are left out.
                int narrationLength = narration != null && !narration.equals("") ? narration.length() : 0;
                if(narrationLength !=0 && narrationLength <= 120){
                    pdfCell.addElement(new Phrase("Remark: ", amountWordFont2));
                    Font remarkFont = new Font(FontFamily.HELVETICA,8, Font.NORMAL);
                    narrationPhrase = new Phrase(narration, remarkFont);
                }else if (narrationLength >= 121 && narrationLength <= 221){
                    pdfCell.addElement(new Phrase("Remark: ", amountWordFont2));
                    Font remarkFont = new Font(FontFamily.HELVETICA,7, Font.NORMAL);
                    narrationPhrase = new Phrase(narration, remarkFont);
                }else if (narrationLength >= 222 && narrationLength <= 322){
                    pdfCell.addElement(new Phrase("Remark: ", amountWordFont2));
                    Font remarkFont = new Font(FontFamily.HELVETICA,6, Font.NORMAL);
                    narrationPhrase = new Phrase(narration, remarkFont);
                }else {
                    narrationPhrase = new Phrase("");
                }


                pdfCell.addElement(narrationPhrase);

                pdfTable2.addCell(pdfCell);

                document.add(pdfTable2);
            }

            // A continued bill passes 2 to buildTaxTable2, a single-part bill passes 1.
            buildTaxTable2(continued ? 2 : 1);



            PdfPTable pdfSignatureTable = new PdfPTable(2);
            pdfSignatureTable.setWidthPercentage(100);
            defaultCell = pdfSignatureTable.getDefaultCell();
            defaultCell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
            defaultCell.setVerticalAlignment(Rectangle.ALIGN_RIGHT);

            try {
                pdfSignatureTable.setWidths(new int[]{50, 50});
            } catch (DocumentException e1) {
                e1.printStackTrace();
            }

            PdfPTable firmSealTable = new PdfPTable(1);
            firmSealTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            firmSealTable.getDefaultCell().setHorizontalAlignment(Rectangle.ALIGN_LEFT);
            firmSealTable.addCell(new Paragraph("Customer's Seal and Signature:", cellFont));

            signatureTable = new PdfPTable(1);
            signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            signatureTable.getDefaultCell().setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
            signatureTable.getDefaultCell().setPaddingRight(10.0f);
            signatureTable.getDefaultCell().setPaddingBottom(5.0f);
            signatureTable.addCell(new Paragraph(companyName4, new Font(FontFamily.HELVETICA, 9, Font.BOLD)));
            signatureTable.addCell(wrapWithNewlines(""));
            signatureTable.addCell(new Paragraph("Authorised Signatory", cellFont));

            pdfSignatureTable.addCell(firmSealTable);
            pdfSignatureTable.addCell(signatureTable);
            // Only rows ending a page are stretched to the page bottom. The table's final row
            // keeps its natural height.
            pdfSignatureTable.setExtendLastRow(true, false);

            document.add(pdfSignatureTable);
        }

        // Reads one column of the voucher with the current master id
        private ArrayList<RecordItem> queryVoucherColumn(String column) {
            ArrayList<RecordItem> list = new ArrayList<>();
            String query = " SELECT " + column + " from vouchers where master_id=? ";
            Cursor cursor = database.rawQuery(query, new String[]{masterId2});
            // getCount guards the loop, so an empty result skips reading and the cursor is still
            // closed below.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    list.add(new RecordItem(cursor.getString(0), ""));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        }

        // Reads the distinct values of one batch column for a sales or purchase voucher
        private ArrayList<RecordItem> queryBatchColumn(String column) {
            ArrayList<RecordItem> list = new ArrayList<>();
            String query = "SELECT  DISTINCT vib." + column
                    + " from vouchers as v \ninner JOIN voucher_item_batch as vib\non v.master_id = vib.master_id\nwhere v.master_id=? \nand  (v.exp_view='Sales' or v.exp_view='Purchase')";
            Cursor cursor = database.rawQuery(query, new String[]{masterId2});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    list.add(new RecordItem(cursor.getString(0), ""));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        }

    }
}
