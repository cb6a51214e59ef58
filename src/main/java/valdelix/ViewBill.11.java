package valdelix;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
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

/**
 * Builds the bill as a PDF with iText. The static column flags are shared by every instance and
 * choose the layout of the total row.
 */
public class ViewBill extends AppCompatActivity implements View.OnClickListener {

    /**
     * Together with hasRateColumn, this selects one of four total-row layouts with 5, 6, 6 or 7
     * columns.
     */
    public static boolean hasDiscountColumn;
    public static boolean hasRateColumn;
    /**
     * When false, the total row leaves the quantity cell blank.
     */
    public static boolean hasSameUom = true;

    BigDecimal cessTotal, centralTaxTotal, grandTotal3, grandTotal4;

    int pageNumber;
    Font titleFont, headingFont, cellFont;
    double balanceValue;
    String narration = null;
    public String currencyName = null;
    String companyName4 = null;
    private String footerText = null;

    SimpleDateFormat dateFormat;
    SimpleDateFormat timeFormat;


    PdfPTable itemTable, spacerTable, signatureTable, footerTable, summaryTable;
    PdfPCell defaultCell;
    Cursor itemCursor;

    Document document;

    class BillPdfTask extends AsyncTask<Void, Void, Intent> {
        boolean flag = false;

        /**
         * Appends, in this fixed order, the total row, the amount in words, the tax table, the tax
         * in words, a spacer, the optional remark and the signature block. Document order is the
         * call order. The document, itemCursor, spacerTable and the heading, title and cell fonts
         * must already be set. Only the narration table's setWidths lets a DocumentException
         * escape; the other setWidths calls catch it.
         */
        private void addTotalAndFooter() throws DocumentException {


            /*******
             *
             * Total at the end of the row
             *
             * ********************/

            if (!hasDiscountColumn && !hasRateColumn) {

                // CASE 1 : no "Discount" and no "Rate" column
                PdfPTable itemCaseOne = new PdfPTable(5);
                itemCaseOne.setWidthPercentage(100f);
                // addCell with a String or Phrase copies the default cell's settings at the moment
                // of the call. These settings must therefore come before the first addCell.
                defaultCell = itemCaseOne.getDefaultCell();
                defaultCell.setPaddingRight(5.0f);
                defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                try {
                    // Widths are relative and must have exactly 5 entries, one per column. 1770 of
                    // the 3820 total gives the label column about 46% of the page width.
                    itemCaseOne.setWidths(new int[]{1770, 510, 500, 350, 690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                Font font2 = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                // Exactly 5 cells are added below to fill the single row. iText does not draw an
                // unfinished last row, so a missing cell drops the whole total line.
                itemCaseOne.addCell(new Phrase("Total", font2));
                itemCaseOne.addCell("");
                if (hasSameUom) {
                    // The double prints with its decimal point, so 12 becomes "12.0 Nos". That is
                    // 8 characters, which stays within the 10-character band for font2.
                    String st = balanceValue + " " + footerText;
                    int length = 0;
                    if (st.length() > 0) {
                        length = st.length();
                    }
                    // Longer quantity text switches font: up to 10 characters uses font2, 11 to 15
                    // uses headingFont, and anything longer uses titleFont.
                    if (length <= 10) {
                        itemCaseOne.addCell(new Phrase(st, font2));
                    } else if (length >= 11 && length <= 15) {
                        itemCaseOne.addCell(new Phrase(st, headingFont));
                    } else {
                        itemCaseOne.addCell(new Phrase(st, titleFont));
                    }
                } else {
                    itemCaseOne.addCell(new Phrase("", font2));
                }
                itemCaseOne.addCell("");
                itemCaseOne.setHorizontalAlignment(Element.ALIGN_CENTER);
                String amount = String.valueOf(grandTotal3);
                String finalString = "";
                if (AppUtils.containsDecimal(amount)) {
                    finalString = AppUtils.formatDecimalAmount(amount);
                } else {
                    finalString = AppUtils.formatIntegerAmount(amount);
                }

                int a = 0;
                if (finalString != null) {
                    a = finalString.length();
                }
                // The amount font follows the formatted length: up to 15 characters uses font2, 16
                // to 25 uses headingFont, and anything longer uses titleFont.
                if (a <= 15) {
                    itemCaseOne.addCell(new Phrase(finalString, font2));
                } else if (a >= 16 && a <= 25) {
                    itemCaseOne.addCell(new Phrase(finalString, headingFont));
                } else {
                    itemCaseOne.addCell(new Phrase(finalString, titleFont));
                }

                document.add(itemCaseOne);
            } else {
                if (!hasDiscountColumn) {
                    // CASE 2 : no "Discount" column
                    PdfPTable itemCaseTwo = new PdfPTable(6);
                    itemCaseTwo.setWidthPercentage(100f);
                    defaultCell = itemCaseTwo.getDefaultCell();
                    defaultCell.setPaddingRight(5.0f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                    try {
                        // These six relative widths sum to 4630, the same sum as case three and
                        // case four. The entry count must match the 6 columns.
                        itemCaseTwo.setWidths(new int[]{2080, 510, 500, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Font font2 = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                    // Six cells fill the row: label, blank, quantity, two blanks, amount.
                    itemCaseTwo.addCell(new Phrase("Total", font2));
                    itemCaseTwo.addCell("");
                    if (hasSameUom) {
                        // Unlike the other cases, this quantity text always uses font2, whatever
                        // its length.
                        itemCaseTwo.addCell(new Phrase(balanceValue + " " + footerText, font2));
                    } else {
                        itemCaseTwo.addCell(new Phrase("", font2));
                    }
                    itemCaseTwo.addCell("");
                    itemCaseTwo.addCell("");
                    itemCaseTwo.setHorizontalAlignment(Element.ALIGN_CENTER);

                    String amount = String.valueOf(grandTotal3);
                    String finalString = "";
                    if (AppUtils.containsDecimal(amount)) {
                        finalString = AppUtils.formatDecimalAmount(amount);
                    } else {
                        finalString = AppUtils.formatIntegerAmount(amount);
                    }

                    int a = 0;
                    if (finalString != null) {
                        a = finalString.length();
                    }

                    if (a <= 15) {
                        itemCaseTwo.addCell(new Phrase(finalString, font2));
                    } else if (a >= 16 && a <= 25) {
                        itemCaseTwo.addCell(new Phrase(finalString, headingFont));
                    } else {
                        itemCaseTwo.addCell(new Phrase(finalString, titleFont));
                    }

                    document.add(itemCaseTwo);

                } else if (!hasRateColumn) {

                    // CASE 3 : no "Rate" column
                    PdfPTable itemCaseThree = new PdfPTable(6);
                    itemCaseThree.setWidthPercentage(100f);
                    defaultCell = itemCaseThree.getDefaultCell();
                    defaultCell.setPaddingRight(5.0f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                    try {
                        // These six relative widths also sum to 4630. Here the extra column sits
                        // after the 350 slot, not before it.
                        itemCaseThree.setWidths(new int[]{2130, 510, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Font font2 = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                    itemCaseThree.addCell(new Phrase("Total", font2));
                    itemCaseThree.addCell("");

                    if (hasSameUom) {
                        String st = balanceValue + " " + footerText;
                        int length = 0;
                        if (st.length() > 0) {
                            length = st.length();
                        }
                        if (length <= 10) {
                            itemCaseThree.addCell(new Phrase(st, font2));
                        } else if (length >= 11 && length <= 15) {
                            itemCaseThree.addCell(new Phrase(st, headingFont));
                        } else {
                            itemCaseThree.addCell(new Phrase(st, titleFont));
                        }
                    } else {
                        itemCaseThree.addCell(new Phrase("", font2));
                    }
                    itemCaseThree.addCell("");

                    itemCaseThree.addCell(new Phrase("", font2));
                    itemCaseThree.setHorizontalAlignment(Element.ALIGN_CENTER);

                    String amount = String.valueOf(grandTotal3);
                    String finalString = "";
                    if (AppUtils.containsDecimal(amount)) {
                        finalString = AppUtils.formatDecimalAmount(amount);
                    } else {
                        finalString = AppUtils.formatIntegerAmount(amount);
                    }

                    int a = 0;
                    if (finalString != null) {
                        a = finalString.length();
                    }
                    if (a <= 15) {
                        itemCaseThree.addCell(new Phrase(finalString, font2));
                    } else if (a >= 16 && a <= 25) {
                        itemCaseThree.addCell(new Phrase(finalString, headingFont));
                    } else {
                        itemCaseThree.addCell(new Phrase(finalString, titleFont));
                    }

                    document.add(itemCaseThree);

                } else {

                    // CASE 4 : both "Discount" and "Rate" columns
                    PdfPTable itemCaseFour = new PdfPTable(7);
                    itemCaseFour.setWidthPercentage(100f);
                    defaultCell = itemCaseFour.getDefaultCell();
                    defaultCell.setPaddingRight(5.0f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                    try {
                        // Seven relative widths for seven columns, summing to 4630. The row below
                        // adds exactly seven cells.
                        itemCaseFour.setWidths(new int[]{1630, 500, 510, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Font font2 = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);

                    itemCaseFour.addCell(new Phrase("Total", font2));
                    itemCaseFour.addCell("");
                    if (hasSameUom) {
                        String st = balanceValue + " " + footerText;
                        int length = 0;
                        if (st.length() > 0) {
                            length = st.length();
                        }
                        if (length <= 10) {
                            itemCaseFour.addCell(new Phrase(st, font2));
                        } else if (length >= 11 && length <= 15) {
                            itemCaseFour.addCell(new Phrase(st, headingFont));
                        } else {
                            itemCaseFour.addCell(new Phrase(st, titleFont));
                        }
                    } else {
                        itemCaseFour.addCell(new Phrase("", font2));
                    }
                    itemCaseFour.addCell("");

                    itemCaseFour.addCell("");
                    itemCaseFour.addCell(new Phrase("", font2));
                    itemCaseFour.setHorizontalAlignment(Element.ALIGN_CENTER);

                    String amount = String.valueOf(grandTotal3);
                    String finalString = "";
                    if (AppUtils.containsDecimal(amount)) {
                        finalString = AppUtils.formatDecimalAmount(amount);
                    } else {
                        finalString = AppUtils.formatIntegerAmount(amount);
                    }

                    int a = 0;
                    if (finalString != null) {
                        a = finalString.length();
                    }

                    if (a <= 15) {
                        itemCaseFour.addCell(new Phrase(finalString, font2));
                    } else if (a >= 16 && a <= 25) {
                        itemCaseFour.addCell(new Phrase(finalString, headingFont));
                    } else {
                        itemCaseFour.addCell(new Phrase(finalString, titleFont));
                    }

                    document.add(itemCaseFour);
                }
            }

            //*************************** Total Table end **************************//
            //*******************************Amount in words table start
            PdfPTable words = new PdfPTable(1);
            words.setWidthPercentage(100f);
            defaultCell = words.getDefaultCell();
            defaultCell.setPadding(5f);
            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            defaultCell.setVerticalAlignment(Element.ALIGN_LEFT);
            // Only the left and right rules are drawn. Stacked single-column tables then read as
            // one boxed column, with no lines between them.
            defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);

            words.getDefaultCell().setMinimumHeight(70f);
            Chunk glue = new Chunk(new VerticalPositionMark());
            Phrase amountInWords = new Phrase();
            Font freeFont = new Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL, BaseColor.BLACK);
            Font amountWordFont = new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD, BaseColor.BLACK);

            amountInWords.add(new Paragraph("Amount Chargeable (in Words)", freeFont));
            // The glue mark pushes "E. & O.E" to the right end of the same line as the caption.
            amountInWords.add(glue);
            amountInWords.add(new Paragraph("E. & O.E\n", freeFont));

            String amountValue = String.valueOf(grandTotal3);
            //if decimal split the value with dot
            String afterDotVar = "0";

            // Splits the total into whole and fractional text. For example "1234.56" gives "1234"
            // and "56". "1234.567" gives "56", because extra digits are cut, not rounded. "1234.0"
            // gives "0", which takes the "Only" branch.
            if (AppUtils.containsDecimal(amountValue)) {
                String[] parts = amountValue.split("\\.");
                amountValue = parts[0];
                if (parts[1].length() > 1) {

                    afterDotVar = parts[1].substring(0, 2);
                } else {

                    afterDotVar = parts[1].substring(0, 1);
                }
            }
            // Long.parseLong throws on text that is not a plain integer or is beyond the long
            // range. Any exception here, including one from the word converters, replaces the
            // words with the "Amount format exceed" text.
            try {
                if (String.valueOf(afterDotVar).equals("0") || String.valueOf(afterDotVar).equals("00")) {

                    amountInWords.add(new Paragraph(currencyName + " " + AmountToWords.toWords(Long.parseLong(String.valueOf(amountValue))) + "Only", amountWordFont));

                } else {

                    amountInWords.add(new Paragraph(currencyName + " " + AmountToWords.toWords(Long.parseLong(String.valueOf(amountValue))) + NumberToWords.convertToWords(Long.parseLong(String.valueOf(afterDotVar))), amountWordFont));
                }
            } catch (Exception e) {

                amountInWords.add(new Phrase("Amount format exceed", amountWordFont));
            }

            amountInWords.add("");
            words.addCell(amountInWords);
            document.add(words);

            //*************************************************************************************************************************************//
            //*************************Calculate tax for multi page start****************************************//

            int cursorSize = itemCursor.getCount() > 0 ? itemCursor.getCount() : 0;
            buildTaxTable(cursorSize);

            PdfPTable cessAmountTable = new PdfPTable(1);
            cessAmountTable.setWidthPercentage(100f);
            cessAmountTable.getDefaultCell().setMinimumHeight(42f);
            defaultCell = cessAmountTable.getDefaultCell();
            defaultCell.setPadding(5.0f);
            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            defaultCell.setVerticalAlignment(Element.ALIGN_LEFT);
            defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
            try {
                cessAmountTable.setWidths(new int[]{100});
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            // Padding on the table itself; the cell padding is set separately above.
            cessAmountTable.setPaddingTop(50f);
            Phrase cessAmount = new Phrase();
            String cessWords = null;
            int count = 0;

            if (itemCursor.getCount() > 0) {
                count = itemCursor.getCount();
            } else {
                count = 0;
            }
            AppUtils.logDebug("cursor count in multi page is ::" + count);
            // The item count picks which total is spelled out: 0 uses grandTotal4, 1 uses
            // cessTotal, 2 uses centralTaxTotal. For 3 or more, cessWords stays null, and the else
            // branch below then prints the words for zero.
            switch (count) {
                case 0:
                    cessWords = String.valueOf(grandTotal4);
                    AppUtils.logDebug("cursor count multi = 0 ::" + grandTotal4);
                    break;
                case 1:
                    cessWords = String.valueOf(cessTotal);
                    AppUtils.logDebug("cursor count multi = 1 ::" + cessTotal);
                    break;
                case 2:
                    cessWords = String.valueOf(centralTaxTotal);
                    AppUtils.logDebug("cursor count multi = 2 ::" + centralTaxTotal);
                    break;
                default:
                    break;
            }

            AppUtils.logDebug("multi page split function tax amount Is ::" + cessWords);
            cessAmount.add(new Phrase("Tax Amount(in Words): ", cellFont));
            String afterDot = "0";


            // A null cessWords is treated as zero, so the tax line still prints with the "Only"
            // suffix.
            if (cessWords != null) {
                if (AppUtils.containsDecimal(cessWords)) {
                    String[] parts = cessWords.split("\\.");
                    cessWords = parts[0];
                    if (parts[1].length() > 1) {

                        afterDot = parts[1].substring(0, 2);
                    } else {

                        afterDot = parts[1].substring(0, 1);
                    }
                }
            } else {
                afterDot = "0";
                cessWords = "0";
            }

            try {
                if (String.valueOf(afterDot).equals("0") || String.valueOf(afterDot).equals("00")) {

                    cessAmount.add(new Paragraph(currencyName + " " + AmountToWords.toWords(Long.parseLong(String.valueOf(cessWords))) + "Only", amountWordFont));

                } else {

                    cessAmount.add(new Paragraph(currencyName + " " + AmountToWords.toWords(Long.parseLong(String.valueOf(cessWords))) + NumberToWords.convertToWords(Long.parseLong(String.valueOf(afterDot))), amountWordFont));
                }
            } catch (Exception e) {

                cessAmount.add(new Phrase("Amount format exceed", amountWordFont));
            }
            cessAmountTable.addCell(cessAmount);
            document.add(cessAmountTable);

            document.add(spacerTable);

            //*********************************Full narration table **************************************//
            if (narration != null && !narration.equals("")) {
                AppUtils.logDebug("The count of the letter in narration letter:: " + narration.length());
                PdfPTable fullnarrationTable;

                fullnarrationTable = new PdfPTable(1);
                fullnarrationTable.setWidthPercentage(100f);
                defaultCell = fullnarrationTable.getDefaultCell();
                fullnarrationTable.getDefaultCell().setPaddingLeft(10);
                fullnarrationTable.getDefaultCell().setPadding(5.0f);
                defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                // This setWidths call has no local catch, so its DocumentException leaves the
                // method.
                fullnarrationTable.setWidths(new int[]{100});

                PdfPCell freeRemark = new PdfPCell();
                freeRemark.setPaddingTop(-2.0f);
                freeRemark.setMinimumHeight(45.0f);
                // The fixed height caps the remark box at 50 points, so text that does not fit is
                // cut off. This is why longer remarks get smaller fonts below.
                freeRemark.setFixedHeight(50.0f);
                freeRemark.setPadding(-2f);
                freeRemark.setPaddingBottom(1f);
                freeRemark.setLeading(-1f, -0.8f);
                freeRemark.setPaddingLeft(10.0f);
                freeRemark.setBorderWidthTop(-1.0f);
                freeRemark.setBorderWidthBottom(-1.0f);
                int count2;

                if (narration != null && !narration.equals("")) {
                    count2 = narration.length();
                } else {
                    count2 = 0;
                }

                // Remark font bands are 8pt up to 120 characters, 7pt for 121 to 221, and 6pt for
                // 222 to 322. A remark longer than 322 characters prints nothing at all, not even
                // the "Remark:" label.
                if (count2 == 0) {
                    freeRemark.addElement(new Phrase(""));
                } else if (count2 <= 120) {
                    freeRemark.addElement(new Phrase("Remark: ", amountWordFont));
                    freeRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8.0f, Font.NORMAL)));
                } else if (count2 >= 121 && count2 <= 221) {
                    freeRemark.addElement(new Phrase("Remark: ", amountWordFont));
                    freeRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7.0f, Font.NORMAL)));
                } else if (count2 >= 222 && count2 <= 322) {
                    freeRemark.addElement(new Phrase("Remark: ", amountWordFont));
                    freeRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6.0f, Font.NORMAL)));
                } else {
                    freeRemark.addElement(new Phrase(""));
                }

                fullnarrationTable.addCell(freeRemark);
                document.add(fullnarrationTable);
            }
            //*********************************Full narration table end **************************************//

            PdfPTable signatureAuthTable = new PdfPTable(2);
            signatureAuthTable.setWidthPercentage(100f);
            defaultCell = signatureAuthTable.getDefaultCell();
            defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            defaultCell.setVerticalAlignment(Element.ALIGN_RIGHT);
            try {
                signatureAuthTable.setWidths(new int[]{50, 50});
            } catch (DocumentException e) {
                e.printStackTrace();
            }

            // The empty left half balances the signature block in the right half of the two equal
            // columns.
            PdfPTable cn2 = new PdfPTable(1);
            cn2.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            cn2.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            cn2.addCell(new Paragraph("", cellFont));

            // The field is rebuilt on every call, so any earlier contents are dropped.
            signatureTable = new PdfPTable(1);
            signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            signatureTable.getDefaultCell().setPaddingRight(5.0f);
            signatureTable.getDefaultCell().setPaddingBottom(4.0f);

            // A null companyName4 prints as "for null".
            signatureTable.addCell(new Paragraph("for " + companyName4, new Font(Font.FontFamily.HELVETICA, 10.0f, Font.BOLD)));
            signatureTable.addCell(wrapWithNewlines(""));
            signatureTable.addCell(new Paragraph("Authorised Signatory", cellFont));
            signatureAuthTable.addCell(cn2);
            signatureAuthTable.addCell(signatureTable);
            document.add(signatureAuthTable);
        }
    }
}
