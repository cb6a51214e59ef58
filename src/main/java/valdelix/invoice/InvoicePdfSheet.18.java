package valdelix.invoice;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import valdelix.AppUtils;

/**
 * Bottom sheet that builds the invoice PDF. The static layout flags below are shared by every
 * instance and are read when init() runs, so they must be set before the build task starts.
 */
public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Together with isHasRateColumn, this picks the item table's column set. In the non view_bill
     * path, compactLayout2 and hasDisableDiscValue matter only when both of these are true.
     */
    public static boolean isHasDiscountColumn;
    public static boolean isHasRateColumn;
    public static boolean compactLayout2;
    public static boolean hasDisableDiscValue;
    PdfPTable table;
    PdfPCell defaultCell;
    Font labelFont;
    public String viewMode = null;

    /**
     * Inner, non-static task, so it reads and writes the outer table, defaultCell and labelFont
     * fields.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

        /**
         * Builds the item table header row for the current flags. It replaces the outer table
         * field and returns that same instance. Each branch adds exactly as many label cells as it
         * declares columns, so the header fills one whole row.
         */
        private PdfPTable init() {
            AppUtils.logDebug("Single page in init isHasDiscountColumn ::" + isHasDiscountColumn);
            AppUtils.logDebug("Single page in init isHasRateColumn ::" + isHasRateColumn);
            AppUtils.logDebug("Single page in init isHasDisableRateperamtColumn ::" + compactLayout2);
            AppUtils.logDebug("Single page in init isHAsDisableDiscValue ::" + hasDisableDiscValue);

            // A null viewMode takes the second path. In view_bill mode, rate and discount both on
            // always gives 8 columns and ignores compactLayout2 and hasDisableDiscValue.
            if (viewMode != null && viewMode.equals("view_bill")) {
                /* -------------- < Table Start > ---------------- */

                AppUtils.logDebug("inside the init tab row1 in view bill");

                // Neither rate nor discount: 6 columns without Rate or Disc. %.
                if (!isHasDiscountColumn && !isHasRateColumn) {
                    table = new PdfPTable(6);
                    table.setWidthPercentage(100);
                    table.setLockedWidth(false);
                    table.getDefaultCell().setUseAscender(true);
                    table.getDefaultCell().setUseDescender(true);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                    try {
                        // Widths are relative shares of 100% of the available width, not points.
                        // They sum to 3820, so Amount gets 690/3820, about 18%. setWidths throws
                        // DocumentException when the array length differs from the column count.
                        // The catch only prints it, and the columns then keep equal widths.
                        table.setWidths(new int[]{220, 1550, 510, 500, 350, 690});

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    table.setPaddingTop(10);
                    // Labels must be added in the same order as the widths array, because addCell
                    // fills columns left to right. The two-line label lets the first column stay
                    // narrow.
                    table.addCell(new Paragraph("SI\nno", labelFont));
                    table.addCell(new Paragraph("Description of Goods", labelFont));
                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                    table.addCell(new Paragraph("Quantity", labelFont));
                    table.addCell(new Paragraph("per", labelFont));
                    table.addCell(new Paragraph("Amount", labelFont));
                } else {
                    // Rate without discount gives 7 columns, with Rate inserted after Quantity.
                    if (!isHasDiscountColumn) {
                        table = new PdfPTable(7);
                        table.setWidthPercentage(100);
                        table.setLockedWidth(false);
                        table.getDefaultCell().setUseAscender(true);
                        table.getDefaultCell().setUseDescender(true);
                        defaultCell = table.getDefaultCell();
                        defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                        try {
                            // Sums to 4630, as do the 7, 5, 4 and 8 column arrays below, so the
                            // first and HSN/SAC columns keep the same share across those layouts.
                            // Description widens to absorb the removed columns.
                            table.setWidths(new int[]{210, 1870, 510, 500, 500, 350, 690});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                        table.setPaddingTop(10);
                        table.addCell(new Paragraph("SI\nno", labelFont));
                        table.addCell(new Paragraph("Description of Goods", labelFont));
                        table.addCell(new Paragraph("HSN/SAC", labelFont));
                        table.addCell(new Paragraph("Quantity", labelFont));
                        table.addCell(new Paragraph("Rate", labelFont));
                        table.addCell(new Paragraph("per", labelFont));
                        table.addCell(new Paragraph("Amount", labelFont));
                    } else {
                        // Discount without rate gives 7 columns, with Disc. % placed between per
                        // and Amount.
                        if (!isHasRateColumn) {
                            table = new PdfPTable(7);
                            table.setWidthPercentage(100);
                            table.setLockedWidth(false);
                            table.getDefaultCell().setUseAscender(true);
                            table.getDefaultCell().setUseDescender(true);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                            try {
                                table.setWidths(new int[]{210, 1920, 510, 500, 350, 450, 690});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                            table.setPaddingTop(10);
                            table.addCell(new Paragraph("SI\nno", labelFont));
                            table.addCell(new Paragraph("Description of Goods", labelFont));
                            table.addCell(new Paragraph("HSN/SAC", labelFont));
                            table.addCell(new Paragraph("Quantity", labelFont));
                            table.addCell(new Paragraph("per", labelFont));
                            table.addCell(new Paragraph("Disc. %", labelFont));
                            table.addCell(new Paragraph("Amount", labelFont));
                        } else {
                            table = new PdfPTable(8);
                            table.setWidthPercentage(100);
                            table.setLockedWidth(false);
                            table.getDefaultCell().setUseAscender(true);
                            table.getDefaultCell().setUseDescender(true);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                            try {
                                // Both rate and discount: 8 columns. Description shrinks to 1420
                                // so the total stays at 4630.
                                table.setWidths(new int[]{210, 1420, 510, 500, 500, 350, 450, 690});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                            table.setPaddingTop(10);
                            table.addCell(new Paragraph("SI\nno", labelFont));
                            table.addCell(new Paragraph("Description of Goods", labelFont));
                            table.addCell(new Paragraph("HSN/SAC", labelFont));
                            table.addCell(new Paragraph("Quantity", labelFont));
                            table.addCell(new Paragraph("Rate", labelFont));
                            table.addCell(new Paragraph("per", labelFont));
                            table.addCell(new Paragraph("Disc. %", labelFont));
                            table.addCell(new Paragraph("Amount", labelFont));
                        }
                    }
                }
            } else {

                // Same layouts as the view_bill path, except when rate and discount are both on,
                // where the two further flags below decide.
                if (!isHasDiscountColumn && !isHasRateColumn) {
                    table = new PdfPTable(6);
                    table.setWidthPercentage(100);
                    table.setLockedWidth(false);
                    table.getDefaultCell().setUseAscender(true);
                    table.getDefaultCell().setUseDescender(true);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                    try {
                        table.setWidths(new int[]{220, 1550, 510, 500, 350, 690});

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    table.setPaddingTop(10);
                    table.addCell(new Paragraph("SI\nno", labelFont));
                    table.addCell(new Paragraph("Description of Goods", labelFont));
                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                    table.addCell(new Paragraph("Quantity", labelFont));
                    table.addCell(new Paragraph("per", labelFont));
                    table.addCell(new Paragraph("Amount", labelFont));
                } else {
                    if (!isHasDiscountColumn) {
                        table = new PdfPTable(7);
                        table.setWidthPercentage(100);
                        table.setLockedWidth(false);
                        table.getDefaultCell().setUseAscender(true);
                        table.getDefaultCell().setUseDescender(true);
                        defaultCell = table.getDefaultCell();
                        defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                        try {
                            table.setWidths(new int[]{210, 1870, 510, 500, 500, 350, 690});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                        table.setPaddingTop(10);
                        table.addCell(new Paragraph("SI\nno", labelFont));
                        table.addCell(new Paragraph("Description of Goods", labelFont));
                        table.addCell(new Paragraph("HSN/SAC", labelFont));
                        table.addCell(new Paragraph("Quantity", labelFont));
                        table.addCell(new Paragraph("Rate", labelFont));
                        table.addCell(new Paragraph("per", labelFont));
                        table.addCell(new Paragraph("Amount", labelFont));
                    } else {
                        if (!isHasRateColumn) {
                            table = new PdfPTable(7);
                            table.setWidthPercentage(100);
                            table.setLockedWidth(false);
                            table.getDefaultCell().setUseAscender(true);
                            table.getDefaultCell().setUseDescender(true);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                            try {
                                table.setWidths(new int[]{210, 1920, 510, 500, 350, 450, 690});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                            table.setPaddingTop(10);
                            table.addCell(new Paragraph("SI\nno", labelFont));
                            table.addCell(new Paragraph("Description of Goods", labelFont));
                            table.addCell(new Paragraph("HSN/SAC", labelFont));
                            table.addCell(new Paragraph("Quantity", labelFont));
                            table.addCell(new Paragraph("per", labelFont));
                            table.addCell(new Paragraph("Disc. %", labelFont));
                            table.addCell(new Paragraph("Amount", labelFont));
                        } else {

                            // With compactLayout2 off, the layout has 5 columns and drops Rate,
                            // per and Amount. Quantity and Disc. % take their width (850 + 1140).
                            if (!compactLayout2) {
                                AppUtils.logDebug("Iam isHasDisableRateperamtColumn::4" + compactLayout2);
                                table = new PdfPTable(5);
                                table.setWidthPercentage(100);
                                table.setLockedWidth(false);
                                table.getDefaultCell().setUseAscender(true);
                                table.getDefaultCell().setUseDescender(true);
                                defaultCell = table.getDefaultCell();
                                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                                try {
                                    // 210 + 1920 + 510 + 850 + 1140 = 4630.
                                    table.setWidths(new int[]{210, 1920, 510, 850, 1140});
                                } catch (DocumentException e) {
                                    e.printStackTrace();
                                }

                                table.setPaddingTop(10);
                                table.addCell(new Paragraph("SI\nno", labelFont));
                                table.addCell(new Paragraph("Description of Goods", labelFont));
                                table.addCell(new Paragraph("HSN/SAC", labelFont));
                                table.addCell(new Paragraph("Quantity", labelFont));
                                table.addCell(new Paragraph("Disc. %", labelFont));

                            } else {

                                // Compact layout without hasDisableDiscValue gives only 4 columns,
                                // and Quantity takes all the remaining width.
                                if (!hasDisableDiscValue) {
                                    AppUtils.logDebug("Iam isHasDisableRateperamtColumn::4" + compactLayout2);
                                    table = new PdfPTable(4);
                                    table.setWidthPercentage(100);
                                    table.setLockedWidth(false);
                                    table.getDefaultCell().setUseAscender(true);
                                    table.getDefaultCell().setUseDescender(true);
                                    defaultCell = table.getDefaultCell();
                                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                                    try {
                                        // 210 + 1920 + 510 + 1990 = 4630. Only 4 labels are added
                                        // to match the 4 columns.
                                        table.setWidths(new int[]{210, 1920, 510, 1990});
                                    } catch (DocumentException e) {
                                        e.printStackTrace();
                                    }

                                    table.setPaddingTop(10);
                                    table.addCell(new Paragraph("SI\nno", labelFont));
                                    table.addCell(new Paragraph("Description of Goods", labelFont));
                                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                                    table.addCell(new Paragraph("Quantity", labelFont));

                                } else {
                                    // Both compact flags on falls back to the full 8 column
                                    // layout, with the same widths and labels as the view_bill 8
                                    // column case.
                                    table = new PdfPTable(8);
                                    table.setWidthPercentage(100);
                                    table.setLockedWidth(false);
                                    table.getDefaultCell().setUseAscender(true);
                                    table.getDefaultCell().setUseDescender(true);
                                    defaultCell = table.getDefaultCell();
                                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                                    try {
                                        table.setWidths(new int[]{210, 1420, 510, 500, 500, 350, 450, 690});
                                    } catch (DocumentException e) {
                                        e.printStackTrace();
                                    }

                                    table.setPaddingTop(10);
                                    table.addCell(new Paragraph("SI\nno", labelFont));
                                    table.addCell(new Paragraph("Description of Goods", labelFont));
                                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                                    table.addCell(new Paragraph("Quantity", labelFont));
                                    table.addCell(new Paragraph("Rate", labelFont));
                                    table.addCell(new Paragraph("per", labelFont));
                                    table.addCell(new Paragraph("Disc. %", labelFont));
                                    table.addCell(new Paragraph("Amount", labelFont));
                                }

                            }

                        }
                    }

                }
            }

            // The first row, the labels added above, repeats at the top of every page the table
            // spans. This relies on each branch adding exactly one full row before this call.
            table.setHeaderRows(1);
            // addCell(Phrase) copies the default cell at the moment a cell is added. This border
            // width therefore reaches only cells added after init returns, not the header labels
            // already in the table.
            table.getDefaultCell().setBorderWidth(527);
            return table;
        }

        /**
         * Null becomes a single newline so a cell still gets one line of text. Non-null values,
         * including empty strings, pass through unchanged.
         */
        private String orNewline(String str) {
            return str != null ? str : "\n";
        }
    }


}
