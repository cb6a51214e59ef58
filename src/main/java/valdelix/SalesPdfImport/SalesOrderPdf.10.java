package valdelix.SalesPdfImport;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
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
import valdelix.AppUtils;
import valdelix.ViewBill;

public class SalesOrderPdf extends com.google.android.material.bottomsheet.b_2 implements View.OnClickListener 
{
    BigDecimal grandTotal2;

    /**
     * These flags are static, so one value is shared by every instance and every build. They must
     * be set before the task builds the tables.
     */
    public static boolean hasSameUom = true;

    /**
     * When true, the totals row reserves a column for it. See the layout choice in buildTables.
     */
    public static boolean hasRateColumn; // Optional column
    public static boolean hasDiscountColumn; // Optional column
    public static boolean hasDisableDiscValue;   // Optional column
    public static boolean hasDisableRateperamtColumn;

    double totalQuantity;
    private String dispatchDetails = null;
    BigDecimal netAmount;
    BigDecimal grandTaxTotal;

    Document document;
    String companyName = null;
    String narration = null;
    int amountText;

    BigDecimal balanceAmount;
    PdfPTable signatureTable;

    String billOfLadingNo;
    PdfPTable footerTable;

    boolean hasBankAccount;
    public String bankAccountNo = null;
    public String bankIfsc = null;

    Font valueFont;
    Font mediumFont;
    Font smallFont;
    Font bodyFont;

    public static boolean showAmountInWords;

    PdfPCell defaultCell;
    int columnCount;

    int taxType;

    int blankRowsNeeded;

    PdfPTable blankRowsTable;

    BigDecimal taxAmount;

    /**
     * Background task that writes the totals section and everything below it into the outer
     * document.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> 
    {
        boolean extraCopies = false;
        Font font = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.UNDERLINE);

        /**
         * Appends the totals row, then either the words and tax sections or blank filler, then
         * remarks, declaration and signatures. Every table is added to the same document in the
         * order written here.
         */
        private void buildTables() throws DocumentException 
        {
            PdfPTable signatureWrapper;

            // The three bold sizes, 9, 7 and 5 pt, are the tiers used to shrink long quantity and
            // amount text. bodyFont is used below but is not assigned in this method.
            valueFont = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
            mediumFont = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);
            smallFont = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);

            // The layout is chosen from the static column flags. Neither flag gives 5 columns and
            // rate only gives 6. Discount only gives 6 with a different split. Discount and rate
            // give 4, 7 or 3 columns, depending on hasDisableRateperamtColumn and
            // hasDisableDiscValue.
            if (hasDiscountColumn || hasRateColumn)
            {
                if (!hasDiscountColumn)
                {
                    PdfPTable table = new PdfPTable(6);
                    table.setWidthPercentage(100);
                    // addCell with a String or Phrase builds the new cell from the default cell
                    // when it is called. These settings must therefore come before the first
                    // addCell to affect the row.
                    defaultCell = table.getDefaultCell();
                    defaultCell.setPaddingRight(5f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                    try
                    {
                        // The widths are relative, so multiplying each by 10 keeps the same
                        // proportions. They sum to 463 units and stretch across the full page
                        // width because of the 100 percent setting.
                        table.setWidths(new int[]{208 * 10, 51 * 10, 50 * 10, 50 * 10, 35 * 10, 69 * 10});
                    }
                    catch (DocumentException e)
                    {
                        e.printStackTrace();
                    }

                    // iText only draws a row once it has as many cells as the table has columns.
                    // Every branch must add exactly the column count: here it is Total, blank,
                    // quantity, rate, discount and amount, which makes 6.
                    table.addCell(new Phrase("Total", valueFont));
                    table.addCell("");
                    if (hasSameUom)
                    {
                        // String.valueOf on a double always shows a decimal, for example "12.0
                        // Nos" (8 characters). The font then follows the length: up to 10
                        // characters at 9 pt, 11 to 15 at 7 pt, longer at 5 pt. A null
                        // dispatchDetails is concatenated as the text "null".
                        String quant = String.valueOf(totalQuantity) + " " + dispatchDetails;
                        int length_tax = 0;
                        if (quant.length() > 0)
                        {
                            length_tax = quant.length();
                        }
                        Phrase p1;
                        if (length_tax <= 10)
                        {
                            p1 = new Phrase(quant, valueFont);
                        } else if ((length_tax >= 11) && ((length_tax <= 15)))
                        {
                            p1 = new Phrase(quant, mediumFont);
                        } else
                        {
                            p1 = new Phrase(quant, smallFont);
                        }
                        table.addCell(p1);
                    } else
                    {
                        table.addCell(new Phrase("", valueFont));
                    }

                    table.addCell(""); // rate
                    table.addCell(""); // discount
                    table.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String serviceAmount = String.valueOf(grandTotal2);
                    if (AppUtils.containsDecimal(serviceAmount))
                    {
                        serviceAmount = AppUtils.formatDecimalAmount(serviceAmount);
                    } else
                    {
                        serviceAmount = AppUtils.formatIntegerAmount(serviceAmount);
                    }

                    int length = 0;
                    if (serviceAmount != null && serviceAmount.length() >= 0)
                    {
                        length = serviceAmount.length();
                    }
                    Phrase p2;
                    // The amount font follows the formatted length: up to 15 characters at 9 pt,
                    // 16 to 25 at 7 pt, longer at 5 pt. This keeps large totals inside the last
                    // column.
                    if (length <= 15)
                    {
                        p2 = new Phrase(serviceAmount, valueFont);
                    } else if ((length >= 16) && ((length <= 25)))
                    {
                        p2 = new Phrase(serviceAmount, mediumFont);
                    } else
                    {
                        p2 = new Phrase(serviceAmount, smallFont);
                    }
                    table.addCell(p2);

                    document.add(table);
                } else
                {
                    if (hasRateColumn)
                    {
                        if (!hasDisableRateperamtColumn)
                        {
                            // This 4-column row holds Total, a blank, the quantity and a blank,
                            // with widths summing to 463.
                            PdfPTable table = new PdfPTable(4);
                            table.setWidthPercentage(100);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setPaddingRight(5f);
                            defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                            try
                            {
                                table.setWidths(new int[]{213 * 10, 51 * 10, 85 * 10, 114 * 10});
                            }
                            catch (DocumentException e)
                            {
                                e.printStackTrace();
                            }

                            table.addCell(new Phrase("Total", valueFont));
                            table.addCell("");
                            if (hasSameUom)
                            {
                                String quant = String.valueOf(totalQuantity) + " " + dispatchDetails;
                                int length_tax = 0;
                                if (quant.length() > 0)
                                {
                                    length_tax = quant.length();
                                }
                                Phrase p1;
                                if (length_tax <= 10)
                                {
                                    p1 = new Phrase(quant, valueFont);
                                } else if ((length_tax >= 11) && ((length_tax <= 15)))
                                {
                                    p1 = new Phrase(quant, mediumFont);
                                } else
                                {
                                    p1 = new Phrase(quant, smallFont);
                                }
                                table.addCell(p1);
                            } else
                            {
                                table.addCell(new Phrase("", valueFont));
                            }

                            table.addCell(new Phrase("", valueFont));
                            table.setHorizontalAlignment(Element.ALIGN_CENTER);
                            String serviceAmount = String.valueOf(grandTotal2);
                            if (AppUtils.containsDecimal(serviceAmount))
                            {
                                serviceAmount = AppUtils.formatDecimalAmount(serviceAmount);
                            } else
                            {
                                serviceAmount = AppUtils.formatIntegerAmount(serviceAmount);
                            }

                            int length = 0;
                            if (serviceAmount != null && serviceAmount.length() >= 0)
                            {
                                length = serviceAmount.length();
                            }
                            document.add(table);

                        } else if (hasDisableDiscValue)
                        {
                            // The 7-column row holds Total, blank, quantity, rate, discount, a
                            // blank column and the amount. Its widths also sum to 463.
                            PdfPTable table = new PdfPTable(7);
                            table.setWidthPercentage(100);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setPaddingRight(5f);
                            defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                            try
                            {
                                table.setWidths(new int[]{163 * 10, 50 * 10, 51 * 10, 50 * 10, 35 * 10, 45 * 10, 69 * 10});
                            }
                            catch (DocumentException e)
                            {
                                e.printStackTrace();
                            }

                            table.addCell(new Phrase("Total", valueFont));
                            table.addCell("");
                            if (hasSameUom)
                            {
                                String quant = String.valueOf(totalQuantity) + " " + dispatchDetails;
                                int length_tax = 0;
                                if (quant.length() > 0)
                                {
                                    length_tax = quant.length();
                                }
                                Phrase p1;
                                if (length_tax <= 10)
                                {
                                    p1 = new Phrase(quant, valueFont);
                                } else if ((length_tax >= 11) && ((length_tax <= 15)))
                                {
                                    p1 = new Phrase(quant, mediumFont);
                                } else
                                {
                                    p1 = new Phrase(quant, smallFont);
                                }
                                table.addCell(p1);
                            } else
                            {
                                table.addCell(new Phrase("", valueFont));
                            }

                            table.addCell(""); // rate
                            table.addCell(""); // dis
                            table.addCell(new Phrase("", valueFont));
                            table.setHorizontalAlignment(Element.ALIGN_CENTER);
                            String serviceAmount = String.valueOf(grandTotal2);
                            if (AppUtils.containsDecimal(serviceAmount))
                            {
                                serviceAmount = AppUtils.formatDecimalAmount(serviceAmount);
                            } else
                            {
                                serviceAmount = AppUtils.formatIntegerAmount(serviceAmount);
                            }

                            int length = 0;
                            if (serviceAmount != null && serviceAmount.length() >= 0)
                            {
                                length = serviceAmount.length();
                            }
                            Phrase p2 = null;
                            if (length <= 15)
                            {
                                p2 = new Phrase(serviceAmount, valueFont);
                            } else if ((length >= 16) && ((length <= 25)))
                            {
                                p2 = new Phrase(serviceAmount, mediumFont);
                            } else
                            {
                                p2 = new Phrase(serviceAmount, smallFont);
                            }
                            table.addCell(p2);
                            document.add(table);

                        } else
                        {
                            // The 3-column row holds only Total, a blank and the quantity. The
                            // last column takes 199 of 463 units.
                            PdfPTable table = new PdfPTable(3);
                            table.setWidthPercentage(100);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setPaddingRight(5f);
                            defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                            try
                            {
                                table.setWidths(new int[]{213 * 10, 51 * 10, 199 * 10});
                            }
                            catch (DocumentException e)
                            {
                                e.printStackTrace();
                            }

                            table.addCell(new Phrase("Total", valueFont));
                            table.addCell("");
                            if (hasSameUom)
                            {
                                String quant = String.valueOf(totalQuantity) + " " + dispatchDetails;
                                int length_tax = 0;
                                if (quant.length() > 0)
                                {
                                    length_tax = quant.length();
                                }
                                Phrase p1;
                                if (length_tax <= 10)
                                {
                                    p1 = new Phrase(quant, valueFont);
                                } else if ((length_tax >= 11) && ((length_tax <= 15)))
                                {
                                    p1 = new Phrase(quant, mediumFont);
                                } else
                                {
                                    p1 = new Phrase(quant, smallFont);
                                }
                                table.addCell(p1);
                            } else
                            {
                                table.addCell(new Phrase("", valueFont));
                            }

                            table.setHorizontalAlignment(Element.ALIGN_CENTER);
                            String serviceAmount = String.valueOf(grandTotal2);
                            if (AppUtils.containsDecimal(serviceAmount))
                            {
                                serviceAmount = AppUtils.formatDecimalAmount(serviceAmount);
                            } else
                            {
                                serviceAmount = AppUtils.formatIntegerAmount(serviceAmount);
                            }

                            int length = 0;
                            if (serviceAmount != null && serviceAmount.length() >= 0)
                            {
                                length = serviceAmount.length();
                            }
                            document.add(table);
                        }
                    } else
                    {
                        // Discount without rate gives this 6-column row: Total, blank, quantity,
                        // blank rate, a blank column and the amount.
                        PdfPTable table = new PdfPTable(6);
                        table.setWidthPercentage(100);
                        defaultCell = table.getDefaultCell();
                        defaultCell.setPaddingRight(5f);
                        defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                        try
                        {
                            table.setWidths(new int[]{213 * 10, 51 * 10, 50 * 10, 35 * 10, 45 * 10, 69 * 10});
                        }
                        catch (DocumentException e)
                        {
                            e.printStackTrace();
                        }

                        table.addCell(new Phrase("Total", valueFont));
                        table.addCell("");
                        if (hasSameUom)
                        {
                            String quant = String.valueOf(totalQuantity) + " " + dispatchDetails;
                            int length_tax = 0;
                            if (quant.length() > 0)
                            {
                                length_tax = quant.length();
                            }
                            Phrase p1;
                            if (length_tax <= 10)
                            {
                                p1 = new Phrase(quant, valueFont);
                            } else if ((length_tax >= 11) && ((length_tax <= 15)))
                            {
                                p1 = new Phrase(quant, mediumFont);
                            } else
                            {
                                p1 = new Phrase(quant, smallFont);
                            }
                            table.addCell(p1);
                        } else
                        {
                            table.addCell(new Phrase("", valueFont));
                        }

                        table.addCell(""); // rate
                        table.addCell(new Phrase("", valueFont));
                        table.setHorizontalAlignment(Element.ALIGN_CENTER);
                        String serviceAmount = String.valueOf(grandTotal2);
                        if (AppUtils.containsDecimal(serviceAmount))
                        {
                            serviceAmount = AppUtils.formatDecimalAmount(serviceAmount);
                        } else
                        {
                            serviceAmount = AppUtils.formatIntegerAmount(serviceAmount);
                        }

                        int length = 0;
                        if (serviceAmount != null && serviceAmount.length() >= 0)
                        {
                            length = serviceAmount.length();
                        }
                        Phrase p2 = null;
                        if (length <= 15)
                        {
                            p2 = new Phrase(serviceAmount, valueFont);
                        } else if ((length >= 16) && ((length <= 25)))
                        {
                            p2 = new Phrase(serviceAmount, mediumFont);
                        } else
                        {
                            p2 = new Phrase(serviceAmount, smallFont);
                        }
                        table.addCell(p2);
                        document.add(table);
                    }
                }
            } else
            {
                // With neither optional column the widths sum to 382 rather than 463. Being
                // relative, they still fill the page width.
                PdfPTable table = new PdfPTable(5);
                table.setWidthPercentage(100);
                defaultCell = table.getDefaultCell();
                defaultCell.setPaddingRight(5f);
                defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                try
                {
                    table.setWidths(new int[]{177 * 10, 51 * 10, 50 * 10, 35 * 10, 69 * 10});
                }
                catch (DocumentException e)
                {
                    e.printStackTrace();
                }

                table.addCell(new Phrase("Total", valueFont));
                table.addCell("");
                if (hasSameUom)
                {
                    String quant = String.valueOf(totalQuantity) + " " + dispatchDetails;
                    int length_tax = 0;
                    if (quant.length() > 0)
                    {
                        length_tax = quant.length();
                    }
                    Phrase p1;
                    if (length_tax <= 10)
                    {
                        p1 = new Phrase(quant, valueFont);
                    } else if ((length_tax >= 11) && ((length_tax <= 15)))
                    {
                        p1 = new Phrase(quant, mediumFont);
                    } else
                    {
                        p1 = new Phrase(quant, smallFont);
                    }
                    table.addCell(p1);
                } else
                {
                    table.addCell(new Phrase("", valueFont));
                }

                table.addCell("");
                table.setHorizontalAlignment(Element.ALIGN_CENTER);
                String serviceAmount = String.valueOf(grandTotal2);
                if (AppUtils.containsDecimal(serviceAmount))
                {
                    serviceAmount = AppUtils.formatDecimalAmount(serviceAmount);
                } else
                {
                    serviceAmount = AppUtils.formatIntegerAmount(serviceAmount);
                }

                int length = 0;
                if (serviceAmount != null && serviceAmount.length() >= 0)
                {
                    length = serviceAmount.length();
                }
                Phrase p2 = null;
                if (length <= 15)
                {
                    p2 = new Phrase(serviceAmount, valueFont);
                } else if ((length >= 16) && ((length <= 25)))
                {
                    p2 = new Phrase(serviceAmount, mediumFont);
                } else
                {
                    p2 = new Phrase(serviceAmount, smallFont);
                }
                table.addCell(p2);
                document.add(table);
            }

            AppUtils.logDebug("cgstigst value status is ::" + showAmountInWords + "! status is ::" + !showAmountInWords);
            // The words branch adds the tables in this order: amount in words, tax table, tax in
            // words, footer, remarks, declaration and signatures. document.add places each one
            // below the last, so reordering these calls reorders the page.
            if (showAmountInWords) //No extra blank rows needed
            {
                //Summary Table
                PdfPTable amtWrdTable = new PdfPTable(1);
                amtWrdTable.setWidthPercentage(100);
                defaultCell = amtWrdTable.getDefaultCell();
                defaultCell.setPaddingTop(0f);
                defaultCell.setPaddingBottom(2f);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_LEFT);
                defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                amtWrdTable.getDefaultCell().setMinimumHeight(32f);
                // The VerticalPositionMark chunk acts as glue. It pushes the text after it to the
                // right edge of the line, so "E. & O.E" sits opposite the caption.
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase phrase_amtwrds = new Phrase();
                Font dataFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
                Font boldFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD, BaseColor.BLACK);
                phrase_amtwrds.add(new Paragraph("Amount Chargeable (in Words)", dataFont));
                phrase_amtwrds.add(glue);
                phrase_amtwrds.add(new Paragraph("E. & O.E\n", dataFont));

                String serviceAmount = String.valueOf(grandTotal2);
                String one = serviceAmount;
                String two = "0";
                if (AppUtils.containsDecimal(serviceAmount))
                {
                    // split() takes a regular expression, so the dot is escaped; an unescaped "."
                    // would match every character and leave no usable parts.
                    String split[] = serviceAmount.split("\\.");
                    one = split[0];
                    // The fraction is cut to at most two digits, not rounded. For example
                    // "1234.567" gives one = "1234" and two = "56", and "1234.5" gives two = "5".
                    if (split[1].length() > 1)
                    {
                        two = split[1].substring(0, 2);
                    } else
                    {
                        two = split[1].substring(0, 1);
                    }
                }

                try
                {
                    // A zero fraction ("0" or "00") ends the words with "Only". Any other fraction
                    // has its digits, parsed as a whole number, spelled out after the rupee words.
                    if (String.valueOf(two).equals("0") || String.valueOf(two).equals("00"))
                    {
                        phrase_amtwrds.add(new Paragraph(bankIfsc + " " + ViewBill.AmountToWords.toWords(Long.parseLong(String.valueOf(one))) + "Only", boldFont));
                    } else
                    {
                        phrase_amtwrds.add(new Paragraph(bankIfsc + " " + ViewBill.AmountToWords.toWords(Long.parseLong(String.valueOf(one))) + ViewBill.NumberToWords.convertToWords(Long.parseLong(String.valueOf(two))), boldFont));
                        AppUtils.logDebug("?? currency value is :: " + bankAccountNo + "currency in words:: " + bankIfsc);
                    }
                }
                catch (Exception e)
                {
                    // Any exception in the try replaces the whole words line with this fixed text.
                    // Examples are a rupee part beyond the range of a long, or text that is not a
                    // number.
                    phrase_amtwrds.add(new Phrase("Amount format exceed", boldFont));
                }

                phrase_amtwrds.add(" \n");
                amtWrdTable.addCell(phrase_amtwrds);
                document.add(amtWrdTable);

                /**********************end of summary table ******************/
                //CGST and IGST table

                int val_tax_check = 0;
                // Negative tax types are passed on as 0, so buildTable only ever receives a value
                // of 0 or more.
                if (taxType > 0)
                {
                    val_tax_check = taxType;
                }
                buildTable(val_tax_check);

                //Tax amount in words
                PdfPTable taxtable_final = new PdfPTable(1);
                taxtable_final.setWidthPercentage(100);
                taxtable_final.getDefaultCell().setMinimumHeight(42f);
                defaultCell = taxtable_final.getDefaultCell();
                defaultCell.setPadding(5f);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_LEFT);
                defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                try
                {
                    taxtable_final.setWidths(new int[]{100});
                }
                catch (DocumentException e)
                {
                    e.printStackTrace();
                }
                // Padding on the table itself does not change the cells, whose padding comes from
                // the default cell set above.
                taxtable_final.setPaddingTop(50f);
                Phrase phrase_amtwrds_tax = new Phrase();

                String tax = null;
                int singlepage_tax_check = 0;
                if (taxType > 0)
                {
                    singlepage_tax_check = taxType;
                }
                // taxType has already been clamped to at least 0. Cases 0 and 2 spell out
                // taxAmount and case 1 spells out grandTaxTotal. Any value above 2 leaves tax
                // null, so the words below are built from "0".
                switch (singlepage_tax_check)
                {
                    case 0:
                        tax = String.valueOf(taxAmount);
                        break;
                    case 1:
                        tax = String.valueOf(grandTaxTotal);
                        break;
                    case 2:
                        tax = String.valueOf(taxAmount);
                        break;
                }

                AppUtils.logDebug("single page tax amount Is ::" + tax);
                phrase_amtwrds_tax.add(new Phrase("Tax Amount(in Words): ", bodyFont));
                String one2 = "0";
                String two3 = "0";
                // With a null tax both parts stay "0", so the tax line takes the "Only" form.
                if (tax != null)
                {
                    one2 = tax;
                    if (AppUtils.containsDecimal(tax))
                    {
                        // Same split and two-digit truncation as the grand total, so both words
                        // lines treat fractions alike.
                        String split[] = tax.split("\\.");
                        one2 = split[0];
                        if (split[1].length() > 1)
                        {
                            two3 = split[1].substring(0, 2);
                        } else
                        {
                            two3 = split[1].substring(0, 1);
                        }
                    }
                }

                try
                {
                    if (String.valueOf(two3).equals("0") || String.valueOf(two3).equals("00"))
                    {
                        phrase_amtwrds_tax.add(new Paragraph(bankIfsc + " " + ViewBill.AmountToWords.toWords(Long.parseLong(String.valueOf(one2))) + "Only", boldFont));
                    } else
                    {
                        phrase_amtwrds_tax.add(new Paragraph(bankIfsc + " " + ViewBill.AmountToWords.toWords(Long.parseLong(String.valueOf(one2))) + ViewBill.NumberToWords.convertToWords(Long.parseLong(String.valueOf(two3))), boldFont));
                    }
                }
                catch (Exception e)
                {
                    phrase_amtwrds_tax.add(new Phrase("Amount format exceed", boldFont));
                }
                taxtable_final.addCell(phrase_amtwrds_tax);
                document.add(taxtable_final);

                //************end of tax table*****************//*
                document.add(footerTable);

                // An empty or null narration adds no remarks table at all, so the declaration
                // follows the footer directly.
                if (narration == null || narration.equals(""))
                {
                }
                else
                {

                    AppUtils.logDebug("The count of the letter in narration letter:: " + narration.length());
                    PdfPTable remarks = new PdfPTable(1);
                    remarks.setWidthPercentage(100);
                    defaultCell = remarks.getDefaultCell();
                    remarks.getDefaultCell().setPaddingLeft(10f);
                    remarks.getDefaultCell().setPadding(5f);
                    defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                    remarks.setWidths(new int[]{100});
                    PdfPCell remarkCell = new PdfPCell();
                    remarkCell.setPaddingTop(-2f);
                    remarkCell.setMinimumHeight(40f);
                    remarkCell.setFixedHeight(45f);
                    // setPadding sets all four sides, so it replaces the top padding set above.
                    // The bottom and left calls after it then override those two sides, leaving
                    // top -2, right -2, bottom 1 and left 10.
                    remarkCell.setPadding(-2f);
                    remarkCell.setPaddingBottom(1f);
                    remarkCell.setLeading(-1, -0.8f);
                    remarkCell.setPaddingLeft(10f);
                    remarkCell.setBorderWidthTop(-1f);
                    remarkCell.setBorderWidthBottom(-1f);
                    int length = 0;
                    if (narration != null && !narration.equals(""))
                        length = narration.length();
                    Phrase p_bill_tnc = null;
                    // The remark font shrinks with the narration length: 1 to 120 characters at 8
                    // pt, 121 to 221 at 7 pt, and 222 to 322 at 6 pt. This lets longer text fit
                    // the 45 pt fixed-height cell.
                    if ((length != 0) && (length <= 120))
                    {
                        remarkCell.addElement(new Phrase("Remark: ", boldFont));
                        p_bill_tnc = new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL));
                    } else if ((length >= 121) && (length <= 221))
                    {
                        remarkCell.addElement(new Phrase("Remark: ", boldFont));
                        p_bill_tnc = new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL));
                    } else if ((length >= 222) && (length <= 322))
                    {
                        remarkCell.addElement(new Phrase("Remark: ", boldFont));
                        p_bill_tnc = new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL));
                    } else
                    {
                        // A narration longer than 322 characters gets neither the "Remark:" label
                        // nor its text. The cell is still added, empty.
                        p_bill_tnc = new Phrase("");
                    }
                    remarkCell.addElement(p_bill_tnc);
                    remarks.addCell(remarkCell);
                    document.add(remarks);
                }

                // The argument is 2 when a bank account is present and 1 otherwise.
                addPlainDeclaration(hasBankAccount ? 2 : 1);

                // Signatories
                PdfPTable dec = new PdfPTable(2);
                dec.setWidthPercentage(100);
                defaultCell = dec.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_RIGHT);
                try
                {
                    // The two signature halves are given equal widths.
                    dec.setWidths(new int[]{50, 50});
                }
                catch (DocumentException e)
                {
                    e.printStackTrace();
                }
                signatureWrapper = new PdfPTable(1);
                signatureWrapper.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureWrapper.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                signatureWrapper.addCell(new Paragraph("Customer's Seal and Signature:", bodyFont));
                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(10f);
                signatureTable.getDefaultCell().setPaddingBottom(5f);
                // The right half stacks the company name, padLines output and the signatory
                // caption, right-aligned with no borders.
                signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                signatureTable.addCell(padLines(""));
                signatureTable.addCell(new Paragraph("Authorised Signatory", bodyFont));
                dec.addCell(signatureWrapper);
                dec.addCell(signatureTable);
                dec.setExtendLastRow(true, false);
                document.add(dec);
            } else
            {

                //Summary Table
                PdfPTable amtWrdTable = new PdfPTable(1);
                amtWrdTable.setWidthPercentage(100);
                defaultCell = amtWrdTable.getDefaultCell();
                defaultCell.setPaddingTop(0f);
                defaultCell.setPaddingBottom(2f);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_LEFT);
                defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                amtWrdTable.getDefaultCell().setMinimumHeight(32f);
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase phrase_amtwrds = new Phrase();
                Font dataFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
                Font boldFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD, BaseColor.BLACK);
                // This branch keeps the same table, cell padding and minimum height as the words
                // version but writes only spaces. The block therefore stays the same height with
                // no amount or "E. & O.E" text.
                phrase_amtwrds.add(new Paragraph(" ", dataFont));
                phrase_amtwrds.add(glue);
                phrase_amtwrds.add(new Paragraph(" \n", dataFont));

                String serviceAmount = String.valueOf(grandTotal2);
                String one = "";
                String two = "0";
                if (AppUtils.containsDecimal(serviceAmount))
                {
                    String split[] = serviceAmount.split("\\.");
                    one = split[0];
                    if (split[1].length() > 1)
                    {
                        two = split[1].substring(0, 2);
                    } else
                    {
                        two = split[1].substring(0, 1);
                    }
                }

                try
                {
                    if (String.valueOf(two).equals("0") || String.valueOf(two).equals("00"))
                    {
                        phrase_amtwrds.add(new Paragraph("  ", boldFont));
                    } else
                    {
                        phrase_amtwrds.add(new Paragraph("   ", boldFont));
                        AppUtils.logDebug("?? currency value is :: " + bankAccountNo + "currency in words:: " + bankIfsc);
                    }
                }
                catch (Exception e)
                {
                    phrase_amtwrds.add(new Phrase("Amount format exceed", boldFont));
                }
                phrase_amtwrds.add(" \n");
                amtWrdTable.addCell(phrase_amtwrds);
                document.add(amtWrdTable);

                //Blank Table

                blankRowsTable = new PdfPTable(1);
                blankRowsTable.setWidthPercentage(100);
                blankRowsTable.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                int summ = 0;
                AppUtils.logDebug("summ values is ::" + blankRowsNeeded);
                // summ is 0 and the bound is fixed, so this always adds exactly 12 blank rows.
                // blankRowsNeeded is only logged. The rows take the vertical space that the tax
                // tables fill in the other branch.
                for (int i = summ; i < 12; i++)
                {
                    addBorderedCell(" ", blankRowsTable, 0, false, Rectangle.NO_BORDER, bodyFont);
                }
                document.add(blankRowsTable);

                // end of blank table

                if (narration == null || narration.equals(""))
                {
                }
                else
                {
                    AppUtils.logDebug("The count of the letter in narration letter:: " + narration.length());
                    PdfPTable remarks = new PdfPTable(1);
                    remarks.setWidthPercentage(100);
                    defaultCell = remarks.getDefaultCell();
                    remarks.getDefaultCell().setPaddingLeft(10f);
                    remarks.getDefaultCell().setPadding(5f);
                    defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                    remarks.setWidths(new int[]{100});
                    PdfPCell remarkCell = new PdfPCell();
                    remarkCell.setPaddingTop(-2f);
                    remarkCell.setMinimumHeight(40f);
                    remarkCell.setFixedHeight(45f);
                    remarkCell.setPadding(-2f);
                    remarkCell.setPaddingBottom(1f);
                    remarkCell.setLeading(-1, -0.8f);
                    remarkCell.setPaddingLeft(10f);
                    remarkCell.setBorderWidthTop(-1f);
                    remarkCell.setBorderWidthBottom(-1f);
                    int length = 0;
                    if (narration != null && !narration.equals(""))
                        length = narration.length();
                    Phrase p_bill_tnc = null;
                    if ((length != 0) && (length <= 120))
                    {
                        remarkCell.addElement(new Phrase("Remark: ", boldFont));
                        p_bill_tnc = new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL));
                    } else if ((length >= 121) && (length <= 221))
                    {
                        remarkCell.addElement(new Phrase("Remark: ", boldFont));
                        p_bill_tnc = new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL));
                    } else if ((length >= 222) && (length <= 322))
                    {
                        remarkCell.addElement(new Phrase("Remark: ", boldFont));
                        p_bill_tnc = new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL));
                    } else
                    {
                        p_bill_tnc = new Phrase("");
                    }
                    remarkCell.addElement(p_bill_tnc);
                    remarks.addCell(remarkCell);
                    document.add(remarks);
                }

                addPlainDeclaration(hasBankAccount ? 2 : 1);

                // Signatories
                PdfPTable dec = new PdfPTable(2);
                dec.setWidthPercentage(100);
                defaultCell = dec.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_RIGHT);
                try
                {
                    dec.setWidths(new int[]{50, 50});
                }
                catch (DocumentException e)
                {
                    e.printStackTrace();
                }
                signatureWrapper = new PdfPTable(1);
                signatureWrapper.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureWrapper.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                signatureWrapper.addCell(new Paragraph("Customer's Seal and Signature:", bodyFont));
                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(10f);
                signatureTable.getDefaultCell().setPaddingBottom(5f);
                signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                signatureTable.addCell(padLines(""));
                signatureTable.addCell(new Paragraph("Authorised Signatory", bodyFont));
                dec.addCell(signatureWrapper);
                dec.addCell(signatureTable);
                dec.setExtendLastRow(true, false);

                document.add(dec);

            }
        }

    }

}
