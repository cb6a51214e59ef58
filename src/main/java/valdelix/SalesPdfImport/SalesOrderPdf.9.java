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
import com.itextpdf.text.Font.FontFamily;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;
import java.math.BigDecimal;
import valdelix.ViewBill;
import valdelix.AppUtils;

/**
 * Holds the figures, fonts and open document used to lay out a sales order PDF. The static flags
 * are shared by every instance and choose the totals layout and which closing sections are drawn.
 */
public class SalesOrderPdf extends com.google.android.material.bottomsheet.b_2 implements View.OnClickListener {
    public static boolean showAmountInWords = false;
    public static boolean hasSameUom = true;
    public static boolean hasDiscountColumn = false;
    public static boolean hasRateColumn = false;
    public static boolean hasDisableRateperamtColumn = false;
    public static boolean hasDisableDiscValue = false;



    int amountText;
    double totalQuantity;
    BigDecimal netAmount;
    BigDecimal balanceAmount;
    BigDecimal taxAmount;
    BigDecimal grandTotal2;
    String billOfLadingNo;
    BigDecimal grandTaxTotal;
    int taxType;
    String companyName = null;
    public String bankIfsc = null;
    String narration = null;
    private String dispatchDetails = null;
    boolean hasBankAccount;

    Font bodyFont;
    Font mediumFont;
    Font smallFont;
    Document document;
    PdfPCell defaultCell;
    PdfPTable paddingTable;
    PdfPTable signatureTable;

    /**
     * Background task whose result is an Intent. buildPdfContent needs document to be open,
     * because iText refuses adds to an unopened document. It also needs bodyFont, mediumFont,
     * smallFont and paddingTable to be set before it runs.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {
        boolean extraCopies = false;

        // Adds the totals row, the amounts in words, the remark and the signature blocks to the document.
        private void buildPdfContent() throws DocumentException {
            String grndTotal, narrationAmount;
            int length;

            if (!hasDiscountColumn && !hasRateColumn) {
                // The number of cells added to each totals table must equal its column count.
                // iText holds back an unfinished row, so one missing cell would drop the whole
                // totals line.
                PdfPTable table = new PdfPTable(5);
                table.setWidthPercentage(100f);
                // defaultCell is repointed at each new table's default cell. Its settings apply
                // only to cells later added to that table as content, not to tables already added.
                defaultCell = table.getDefaultCell();
                defaultCell.setPaddingRight(5.0f);
                defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                try {
                    // Widths are relative weights, not points; here 1770 of 3820 goes to the label
                    // column. An array whose length differs from the column count throws. The
                    // exception is only printed, and the table keeps equal widths.
                    table.setWidths(new int[]{1770, 510, 500, 350, 690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                Font total = new Font(FontFamily.HELVETICA, 10, Font.BOLD);

                table.addCell(new Phrase("Total", total));
                table.addCell("");
                if (hasSameUom) {
                    // totalQuantity is a double, so the text always has a decimal part and is
                    // never empty. 12.5 with dispatchDetails "Nos" gives "12.5 Nos", 8 characters,
                    // printed in 10pt bold. 11 to 15 characters step down to mediumFont and longer
                    // ones to smallFont.
                    String quantity = totalQuantity + " " + dispatchDetails;

                    if (quantity.length() > 0) {
                        length = quantity.length();
                    } else {
                        length = 0;
                    }

                    if (length <= 10) {
                        table.addCell(new Phrase(quantity, total));
                    } else if (length >= 11 && length <= 15) {
                        table.addCell(new Phrase(quantity, mediumFont));
                    } else {
                        table.addCell(new Phrase(quantity, smallFont));
                    }
                } else {
                    table.addCell(new Phrase("", total));
                }

                // In the five-column layout the fourth cell stays blank and the fifth holds the
                // grand total.
                table.addCell("");
                table.setHorizontalAlignment(Element.ALIGN_CENTER);
                grndTotal = String.valueOf(grandTotal2);

                if (AppUtils.containsDecimal(grndTotal)) {
                    narrationAmount = AppUtils.formatDecimalAmount(grndTotal);
                } else {
                    narrationAmount = AppUtils.formatIntegerAmount(grndTotal);
                }

                if (narrationAmount != null) {
                    length = narrationAmount.length();
                } else {
                    length = 0;
                }

                // Up to 15 characters of formatted total use the bold 10pt font, 16 to 25 use
                // mediumFont and anything longer uses smallFont, so the figure stays inside the
                // last column.
                if (length > 15) {
                    if (length >= 16 && length <= 25) {
                        table.addCell(new Phrase(narrationAmount, mediumFont));
                    } else {
                        table.addCell(new Phrase(narrationAmount, smallFont));
                    }
                } else {
                    table.addCell(new Phrase(narrationAmount, total));
                }

                document.add(table);
            } else {
                if (hasDiscountColumn) {
                    String finalAmount;

                    if (hasRateColumn) {
                        if (!hasDisableRateperamtColumn) {
                            // With discount and rate columns and the rate-per-amount column
                            // enabled, the row has four cells and carries no grand total figure.
                            PdfPTable table = new PdfPTable(4);
                            table.setWidthPercentage(100f);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setPaddingRight(5.0f);
                            defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                            try {
                                table.setWidths(new int[]{2130, 510, 850, 1140});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                            Font total = new Font(FontFamily.HELVETICA, 10, Font.BOLD);

                            table.addCell(new Phrase("Total", total));
                            table.addCell("");
                            if (hasSameUom) {
                                String quantity = totalQuantity + " " + dispatchDetails;

                                if (quantity.length() > 0) {
                                    length = quantity.length();
                                } else {
                                    length = 0;
                                }

                                if (length <= 10) {
                                    table.addCell(new Phrase(quantity, total));
                                } else if (length >= 11 && length <= 15) {
                                    table.addCell(new Phrase(quantity, mediumFont));
                                } else {
                                    table.addCell(new Phrase(quantity, smallFont));
                                }
                            } else {
                                table.addCell(new Phrase("", total));
                            }

                            table.addCell(new Phrase("", total));

                            table.setHorizontalAlignment(Element.ALIGN_CENTER);
                            finalAmount = String.valueOf(grandTotal2);

                            document.add(table);
                        } else if (hasDisableDiscValue) {
                            // Seven cells: label, blank, quantity, three blanks, then the grand
                            // total under the last column.
                            PdfPTable table = new PdfPTable(7);
                            table.setWidthPercentage(100f);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setPaddingRight(5.0f);
                            defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                            try {
                                table.setWidths(new int[]{1630, 500, 510, 500, 350, 450, 690});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                            Font total = new Font(FontFamily.HELVETICA, 10, Font.BOLD);
                            table.addCell(new Phrase("Total", total));
                            table.addCell("");
                            if (hasSameUom) {
                                String quantity = totalQuantity + " " + dispatchDetails;

                                if (quantity.length() > 0) {
                                    length = quantity.length();
                                } else {
                                    length = 0;
                                }

                                if (length <= 10) {
                                    table.addCell(new Phrase(quantity, total));
                                } else if (length >= 11 && length <= 15) {
                                    table.addCell(new Phrase(quantity, mediumFont));
                                } else {
                                    table.addCell(new Phrase(quantity, smallFont));
                                }
                            } else {
                                table.addCell(new Phrase("", total));
                            }

                            table.addCell("");
                            table.addCell("");

                            table.addCell(new Phrase("", total));
                            table.setHorizontalAlignment(Element.ALIGN_CENTER);
                            grndTotal = String.valueOf(grandTotal2);

                            if (AppUtils.containsDecimal(grndTotal)) {
                                narrationAmount = AppUtils.formatDecimalAmount(grndTotal);
                            } else {
                                narrationAmount = AppUtils.formatIntegerAmount(grndTotal);
                            }

                            if (narrationAmount != null) {
                                length = narrationAmount.length();
                            } else {
                                length = 0;
                            }

                            if (length <= 15) {
                                table.addCell(new Phrase(narrationAmount, total));
                            } else if (length >= 16 && length <= 25) {
                                table.addCell(new Phrase(narrationAmount, mediumFont));
                            } else {
                                table.addCell(new Phrase(narrationAmount, smallFont));
                            }

                            document.add(table);
                        } else {
                            // Three cells only: the quantity column is the last one filled, so
                            // this layout shows no grand total.
                            PdfPTable table = new PdfPTable(3);
                            table.setWidthPercentage(100f);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setPaddingRight(5.0f);
                            defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                            try {
                                table.setWidths(new int[]{2130, 510, 1990});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                            Font total = new Font(FontFamily.HELVETICA, 10, Font.BOLD);
                            table.addCell(new Phrase("Total", total));

                            table.addCell("");

                            if (hasSameUom) {
                                String quantity = totalQuantity + " " + dispatchDetails;

                                if (quantity.length() > 0) {
                                    length = quantity.length();
                                } else {
                                    length = 0;
                                }

                                if (length <= 10) {
                                    table.addCell(new Phrase(quantity, total));
                                } else if (length >= 11 && length <= 15) {
                                    table.addCell(new Phrase(quantity, mediumFont));
                                } else {
                                    table.addCell(new Phrase(quantity, smallFont));
                                }
                            } else {
                                table.addCell(new Phrase("", total));
                            }

                            table.setHorizontalAlignment(Element.ALIGN_CENTER);
                            finalAmount = String.valueOf(grandTotal2);

                            document.add(table);
                        }
                    } else {
                        // Discount without rate: six cells, with the grand total in the last.
                        PdfPTable table = new PdfPTable(6);
                        table.setWidthPercentage(100f);
                        defaultCell = table.getDefaultCell();
                        defaultCell.setPaddingRight(5.0f);
                        defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                        try {
                            table.setWidths(new int[]{2130, 510, 500, 350, 450, 690});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }

                        Font total = new Font(FontFamily.HELVETICA, 10, Font.BOLD);
                        table.addCell(new Phrase("Total", total));
                        table.addCell("");
                        if (hasSameUom) {
                            String quantity = totalQuantity + " " + dispatchDetails;

                            if (quantity.length() > 0) {
                                length = quantity.length();
                            } else {
                                length = 0;
                            }

                            if (length <= 10) {
                                table.addCell(new Phrase(quantity, total));
                            } else if (length >= 11 && length <= 15) {
                                table.addCell(new Phrase(quantity, mediumFont));
                            } else {
                                table.addCell(new Phrase(quantity, smallFont));
                            }
                        } else {
                            table.addCell(new Phrase("", total));
                        }

                        table.addCell("");
                        table.addCell(new Phrase("", total));
                        table.setHorizontalAlignment(Element.ALIGN_CENTER);

                        grndTotal = String.valueOf(grandTotal2);

                        if (AppUtils.containsDecimal(grndTotal)) {
                            narrationAmount = AppUtils.formatDecimalAmount(grndTotal);
                        } else {
                            narrationAmount = AppUtils.formatIntegerAmount(grndTotal);
                        }

                        if (narrationAmount != null) {
                            length = narrationAmount.length();
                        } else {
                            length = 0;
                        }

                        if (length > 15) {
                            if (length >= 16 && length <= 25) {
                                table.addCell(new Phrase(narrationAmount, mediumFont));
                            } else {
                                table.addCell(new Phrase(narrationAmount, smallFont));
                            }
                        } else {
                            table.addCell(new Phrase(narrationAmount, total));
                        }

                        document.add(table);
                    }
                } else {
                    // Rate without discount: also six cells, with its own width split and the
                    // grand total last.
                    PdfPTable table = new PdfPTable(6);
                    table.setWidthPercentage(100f);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setPaddingRight(5.0f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                    try {
                        table.setWidths(new int[]{2080, 510, 500, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Font total = new Font(FontFamily.HELVETICA, 10, Font.BOLD);
                    table.addCell(new Phrase("Total", total));
                    table.addCell("");
                    if (hasSameUom) {
                        // Unlike the other layouts, this quantity is always printed in the bold
                        // 10pt font whatever its length.
                        table.addCell(new Phrase(String.valueOf(totalQuantity) + " " + dispatchDetails, total));
                    } else {
                        table.addCell(new Phrase("", total));
                    }

                    table.addCell("");
                    table.addCell("");
                    table.setHorizontalAlignment(Element.ALIGN_CENTER);
                    grndTotal = String.valueOf(grandTotal2);

                    if (AppUtils.containsDecimal(grndTotal)) {
                        narrationAmount = AppUtils.formatDecimalAmount(grndTotal);
                    } else {
                        narrationAmount = AppUtils.formatIntegerAmount(grndTotal);
                    }

                    if (narrationAmount != null) {
                        length = narrationAmount.length();
                    } else {
                        length = 0;
                    }

                    if (length > 15) {
                        if (length >= 16 && length <= 25) {
                            table.addCell(new Phrase(narrationAmount, mediumFont));
                        } else {
                            table.addCell(new Phrase(narrationAmount, smallFont));
                        }
                    } else {
                        table.addCell(new Phrase(narrationAmount, total));
                    }

                    document.add(table);
                }
            }

            // With amounts in words, the tail is the words box, tax section, tax words, padding,
            // remark, then seal and signature. Without, it is a blank box, remark, declaration,
            // seal and signature, and a closing line.
            if (showAmountInWords) {
                PdfPTable table = new PdfPTable(1);
                table.setWidthPercentage(100F);
                defaultCell = table.getDefaultCell();
                defaultCell.setPadding(5F);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_LEFT);
                // Border 12 is LEFT (4) plus RIGHT (8), so these rows draw only side borders and
                // stacked tables read as one framed box.
                defaultCell.setBorder(12);
                table.getDefaultCell().setMinimumHeight(70.0f);
                // The glue takes up the free width on the line, pushing "E. & O.E" to the right
                // edge opposite the caption.
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase bankDetails = new Phrase();
                Font f = new Font(FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                Font f2 = new Font(FontFamily.HELVETICA, 10, Font.BOLD, BaseColor.BLACK);
                bankDetails.add(new Paragraph("Amount Chargeable (in Words)", f));
                bankDetails.add(glue);
                bankDetails.add(new Paragraph("E. & O.E" + "\n", f));
                grndTotal = String.valueOf(grandTotal2);

                if (AppUtils.containsDecimal(grndTotal)) {// check if the amount has decimal value
                    // The dot is escaped because split takes a regular expression, where a bare
                    // "." would match every character.
                    String[] parts = grndTotal.split("\\.");
                    grndTotal = parts[0];

                    // Only the first two fraction digits are kept, cut off rather than rounded.
                    // "1234.567" gives "1234" and "56", "1234.5" gives "1234" and "5", and
                    // "1234.05" gives "05", which parseLong reads as 5.
                    if (parts[1].length() > 1) {
                        narrationAmount = parts[1].substring(0, 2);
                    } else {
                        narrationAmount = parts[1].substring(0, 1);
                    }
                } else {
                    narrationAmount = "0";
                }

                try {
                    // A fraction of "0" or "00" prints the whole part followed by "Only". Any
                    // other fraction appends the words for its number. Any failure inside is
                    // caught and prints "Amount format exceed" in place of the words. Examples are
                    // a null total turned into the text "null", or more digits than a long holds.
                    if (String.valueOf(narrationAmount).equals("0") || String.valueOf(narrationAmount).equals("00")) {
                        // The line starts with bankIfsc's value and a space, ahead of the words.
                        bankDetails.add(new Paragraph(bankIfsc + " " + ViewBill.AmountToWords.toWords(Long.parseLong(String.valueOf(grndTotal))) + "Only", f2));
                    } else {
                        bankDetails.add(new Paragraph(bankIfsc + " " + ViewBill.AmountToWords.toWords(Long.parseLong(String.valueOf(grndTotal)))
                                + ViewBill.NumberToWords.convertToWords(Long.parseLong(String.valueOf(narrationAmount))), f2));
                    }
                } catch (Exception e) {
                    bankDetails.add(new Phrase("Amount format exceed", f2));
                }

                bankDetails.add("");
                table.addCell(bankDetails);
                document.add(table);

                int length1;
                String taxRates = null;

                // Negative tax types are treated as 0, both for buildTaxSection and for picking
                // the tax amount below. Type 1 uses grandTaxTotal, and 0 and 2 use taxAmount.
                if (taxType <= 0) {
                    length1 = 0;
                } else {
                    length1 = taxType;
                }

                buildTaxSection(length1);

                PdfPTable taxWordsTable = new PdfPTable(1);
                taxWordsTable.setWidthPercentage(100F);
                taxWordsTable.getDefaultCell().setMinimumHeight(42.0f);
                defaultCell = taxWordsTable.getDefaultCell();
                defaultCell.setPadding(5F);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_LEFT);
                defaultCell.setBorder(12);

                try {
                    taxWordsTable.setWidths(new int[]{100});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                taxWordsTable.setPaddingTop(50F);
                Phrase taxWordsPhrase = new Phrase();

                if (taxType <= 0) {
                    length = 0;
                } else {
                    length = taxType;
                }

                // other tax types leave the amount unset, which is printed as zero below
                switch (length) {
                    case 1:
                        // String.valueOf turns a null field into the text "null", which fails
                        // parsing below and prints "Amount format exceed".
                        taxRates = String.valueOf(grandTaxTotal);
                        break;
                    case 2:
                        taxRates = String.valueOf(taxAmount);
                        break;
                    case 0:
                        taxRates = String.valueOf(taxAmount);
                        break;
                }

                AppUtils.logDebug("multipage split function tax amount Is ::" + taxRates);
                taxWordsPhrase.add(new Phrase("Tax Amount(in Words): ", bodyFont));

                if (taxRates != null) {
                    if (AppUtils.containsDecimal(taxRates)) {// check if the amount has decimal value
                        String[] parts = taxRates.split("\\.");
                        taxRates = parts[0];

                        if (parts[1].length() > 1) {
                            narrationAmount = parts[1].substring(0, 2);
                        } else {
                            narrationAmount = parts[1].substring(0, 1);
                        }
                    } else {
                        narrationAmount = "0";
                    }
                } else {
                    taxRates = "0";
                    narrationAmount = "0";
                }

                try {
                    if (String.valueOf(narrationAmount).equals("0") || String.valueOf(narrationAmount).equals("00")) {
                        taxWordsPhrase.add(new Paragraph(bankIfsc + " " + ViewBill.AmountToWords.toWords(Long.parseLong(String.valueOf(taxRates))) + "Only", f2));
                    } else {
                        taxWordsPhrase.add(new Paragraph(bankIfsc + " " + ViewBill.AmountToWords.toWords(Long.parseLong(String.valueOf(taxRates)))
                                + ViewBill.NumberToWords.convertToWords(Long.parseLong(String.valueOf(narrationAmount))), f2));
                    }
                } catch (Exception e) {
                    taxWordsPhrase.add(new Phrase("Amount format exceed", f2));
                }
                taxWordsTable.addCell(taxWordsPhrase);
                document.add(taxWordsTable);

                // paddingTable must already be built; it is added as is between the tax words and
                // the remark.
                document.add(paddingTable);

                int charCount = narration != null ? narration.length() : 0;
                AppUtils.logDebug("The count of the letter in narration letter:: " + charCount);

                PdfPTable remarkTable = new PdfPTable(1);
                remarkTable.setWidthPercentage(100f);
                defaultCell = remarkTable.getDefaultCell();
                remarkTable.getDefaultCell().setPaddingLeft(10f);
                remarkTable.getDefaultCell().setPadding(5f);
                defaultCell.setBorder(12);
                // Unlike the other setWidths calls, this one is not caught here, so a
                // DocumentException leaves the method through its throws clause.
                remarkTable.setWidths(new int[]{100});

                // This cell is added as its own PdfPCell, so the remark table's default-cell
                // padding and border do not apply to it.
                PdfPCell spaceToWriteRemark = new PdfPCell();
                spaceToWriteRemark.setPaddingTop(-2f);
                spaceToWriteRemark.setMinimumHeight(45.0f);
                // The fixed 50pt height overrides the 45pt minimum and stops the cell from
                // growing. This is why longer remarks step down in font size.
                spaceToWriteRemark.setFixedHeight(50.0f);
                // setPadding sets all four sides, so it must stay before the per-side calls. The
                // cell ends with top -2, right -2, bottom 1 and left 10.
                spaceToWriteRemark.setPadding(-2f);
                spaceToWriteRemark.setPaddingBottom(1.0f);
                spaceToWriteRemark.setLeading(-1f, -0.8f);
                spaceToWriteRemark.setPaddingLeft(10f);
                spaceToWriteRemark.setBorderWidthTop(-1f);
                spaceToWriteRemark.setBorderWidthBottom(-1f);

                if (narration == null || narration.equals("")) {
                    length = 0;
                } else {
                    length = narration.length();
                }

                // Remark font by length: 1 to 120 characters at 8pt, 121 to 221 at 7pt, 222 to 322
                // at 6pt. An empty or null remark, or one over 322 characters, leaves the cell
                // blank with no "Remark:" label.
                if (length != 0 && length <= 120) {
                    spaceToWriteRemark.addElement(new Phrase("Remark: ", f2));
                    spaceToWriteRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL)));
                } else if (length >= 121 && length <= 221) {
                    spaceToWriteRemark.addElement(new Phrase("Remark: ", f2));
                    spaceToWriteRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL)));
                } else if (length >= 222 && length <= 322) {
                    spaceToWriteRemark.addElement(new Phrase("Remark: ", f2));
                    spaceToWriteRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL)));
                } else {
                    spaceToWriteRemark.addElement(new Phrase(""));
                }

                remarkTable.addCell(spaceToWriteRemark);
                document.add(remarkTable);

                PdfPTable sealAndSignatureTable = new PdfPTable(2);
                sealAndSignatureTable.setWidthPercentage(100F);
                defaultCell = sealAndSignatureTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_RIGHT);

                try {
                    sealAndSignatureTable.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable sealsTable = new PdfPTable(1);
                sealsTable.getDefaultCell().setBorder(0);
                sealsTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                Paragraph p2 = new Paragraph("", bodyFont);
                sealsTable.addCell(p2);

                // signatureTable is rebuilt on each pass and holds three rows: the "for" company
                // line, the padLines row and the signatory caption.
                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(0);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(5f);
                signatureTable.getDefaultCell().setPaddingBottom(4.0f);
                Paragraph signaturePara = new Paragraph("for " + companyName, new Font(FontFamily.HELVETICA, 10, Font.BOLD));
                signatureTable.addCell(signaturePara);
                signatureTable.addCell(padLines(""));

                Paragraph p1 = new Paragraph("Authorised Signatory", bodyFont);
                signatureTable.addCell(p1);

                // The two nested tables become the halves of one row, seal on the left and
                // signature on the right.
                sealAndSignatureTable.addCell(sealsTable);
                sealAndSignatureTable.addCell(signatureTable);

                document.add(sealAndSignatureTable);
            } else { // rest of the portion when the amount is not shown in words
                // Without amounts in words, a box with the same 70pt minimum height is still drawn
                // with blank text. What follows therefore sits where it would in the words layout.
                PdfPTable table = new PdfPTable(1);
                table.setWidthPercentage(100F);
                defaultCell = table.getDefaultCell();
                defaultCell.setPadding(5F);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_LEFT);
                defaultCell.setBorder(12);
                table.getDefaultCell().setMinimumHeight(70.0f);
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase bankDetails = new Phrase();
                Font f = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                Font f2 = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD, BaseColor.BLACK);
                bankDetails.add(new Paragraph(" ", f));
                bankDetails.add(glue);
                bankDetails.add(new Paragraph(" \n", f));
                String grndTotal1 = String.valueOf(grandTotal2);

                if (AppUtils.containsDecimal(grndTotal1)) { // check if the amount has decimal value
                    String[] parts = grndTotal1.split("\\.");
                    grndTotal1 = parts[0];

                    if (parts[1].length() > 1) {
                        narrationAmount = parts[1].substring(0, 2);
                    } else {
                        narrationAmount = parts[1].substring(0, 1);
                    }
                } else {
                    narrationAmount = "0";
                }

                try {
                    // Both outcomes add the same blank paragraph, so no figure is ever shown in
                    // this box.
                    if (String.valueOf(narrationAmount).equals("0") || String.valueOf(narrationAmount).equals("00")) {
                        bankDetails.add(new Paragraph("  ", f2));
                    } else {
                        bankDetails.add(new Paragraph("  ", f2));
                    }
                } catch (Exception e) {
                    bankDetails.add(new Phrase(" ", f2));
                }

                bankDetails.add("");
                table.addCell(bankDetails);
                document.add(table);

                int charCount = narration != null ? narration.length() : 0;
                AppUtils.logDebug("The count of the letter in narration letter:: " + charCount);
                PdfPTable remarkTable = new PdfPTable(1);
                remarkTable.setWidthPercentage(100f);
                defaultCell = remarkTable.getDefaultCell();
                remarkTable.getDefaultCell().setPaddingLeft(10f);
                remarkTable.getDefaultCell().setPadding(5f);
                defaultCell.setBorder(12);
                remarkTable.setWidths(new int[]{100});

                PdfPCell spaceToWriteRemark = new PdfPCell();
                spaceToWriteRemark.setPaddingTop(-2f);
                spaceToWriteRemark.setMinimumHeight(45.0f);
                spaceToWriteRemark.setFixedHeight(50.0f);
                // setPadding sets all four sides, so it must stay before the per-side calls. The
                // cell ends with top -2, right -2, bottom 1 and left 10.
                spaceToWriteRemark.setPadding(-2f);
                spaceToWriteRemark.setPaddingBottom(1.0f);
                spaceToWriteRemark.setLeading(-1f, -0.8f);
                spaceToWriteRemark.setPaddingLeft(10f);
                spaceToWriteRemark.setBorderWidthTop(-1f);
                spaceToWriteRemark.setBorderWidthBottom(-1f);

                if (narration == null || narration.equals("")) {
                    length = 0;
                } else {
                    length = narration.length();
                }

                // Same length steps as the words layout: 8pt up to 120, 7pt up to 221, 6pt up to
                // 322. Anything else leaves a blank cell.
                if (length != 0 && length <= 120) {
                    spaceToWriteRemark.addElement(new Phrase("Remark: ", f2));
                    spaceToWriteRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL)));
                } else if (length >= 121 && length <= 221) {
                    spaceToWriteRemark.addElement(new Phrase("Remark: ", f2));
                    spaceToWriteRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL)));
                } else if (length >= 222 && length <= 322) {
                    spaceToWriteRemark.addElement(new Phrase("Remark: ", f2));
                    spaceToWriteRemark.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL)));
                } else {
                    spaceToWriteRemark.addElement(new Phrase(""));
                }

                remarkTable.addCell(spaceToWriteRemark);
                document.add(remarkTable);
                int plainDeclarationType;
                // The declaration variant is 2 when a bank account is present and 1 otherwise.
                if (hasBankAccount) {
                    plainDeclarationType = 2;
                } else {
                    plainDeclarationType = 1;
                }
                addPlainDeclaration(plainDeclarationType);

                PdfPTable sealAndSignatureTable = new PdfPTable(2);
                sealAndSignatureTable.setWidthPercentage(100F);
                defaultCell = sealAndSignatureTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_RIGHT);

                try {
                    sealAndSignatureTable.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable sealsTable = new PdfPTable(1);
                sealsTable.getDefaultCell().setBorder(0);
                sealsTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                Paragraph p2 = new Paragraph("Customer's Seals and singnature ", bodyFont);
                sealsTable.addCell(p2);

                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(0);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(5f);
                signatureTable.getDefaultCell().setPaddingBottom(4.0f);
                Paragraph signaturePara = new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD));
                signatureTable.addCell(signaturePara);
                signatureTable.addCell(padLines(""));

                Paragraph p1 = new Paragraph("Authorised Signatory", bodyFont);
                signatureTable.addCell(p1);

                sealAndSignatureTable.addCell(sealsTable);
                sealAndSignatureTable.addCell(signatureTable);
                try {
                    sealAndSignatureTable.setFooterRows(0);
                    sealAndSignatureTable.getLastCompletedRowIndex();
                    document.add(sealAndSignatureTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                // This closing line is added only in the layout without amounts in words.
                Paragraph p = new Paragraph("This is a computer Generated Invoice", bodyFont);
                p.setAlignment(Element.ALIGN_CENTER);

                try {
                    document.add(p);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

            }
        }

    }
}
