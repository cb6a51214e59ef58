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

/**
 * Bottom sheet that builds the invoice PDF. The layout flags are static, so every instance shares
 * them and buildTable reads whatever values they hold when it runs.
 */
public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * compactLayout2 and hasDisableDiscValue are read only in the non-"view_bill" layout, and only
     * when both rate and discount columns are on.
     */
    public static boolean hasDisableDiscValue, compactLayout2;
    public static boolean isHasRateColumn, isHasDiscountColumn;
    /**
     * Null and any value other than "view_bill" take the same layout path.
     */
    public String viewMode = null;

    Font labelFont;
    PdfPTable table;
    PdfPCell defaultCell;

    /**
     * Inner, non-static task, so it reads viewMode, labelFont and the table fields of the
     * enclosing sheet.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

        // Builds the header row of the item table; the columns depend on the view mode and the rate/discount flags
        private PdfPTable buildTable() {
            // The null check must come first because equals is called on viewMode itself.
            if (viewMode != null && viewMode.equals("view_bill")) {
                // Column count by flags: neither flag gives 6, rate only gives 7, discount only
                // gives 7, and both give 8.
                if (!isHasDiscountColumn && !isHasRateColumn) {
                    table = new PdfPTable(6);
                    table.setWidthPercentage(100);
                    table.setLockedWidth(false);
                    // The default cell must be set up before any addCell(Phrase) call, because
                    // each added cell copies the default cell's settings at the time it is added.
                    table.getDefaultCell().setUseAscender(true);
                    table.getDefaultCell().setUseDescender(true);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                    try {
                        // The widths are relative and there must be exactly one per column. A
                        // wrong count throws DocumentException, which is only printed, and the
                        // columns are then left equal width. Here the total is 3820, so the
                        // description column gets 1550/3820, about 41% of the page width.
                        table.setWidths(new int[]{220, 1550, 510, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    table.setPaddingTop(10f);
                    // The newline keeps the title readable in the narrowest column.
                    table.addCell(new Paragraph("SI\nno", labelFont));
                    table.addCell(new Paragraph("Description of Goods", labelFont));
                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                    table.addCell(new Paragraph("Quantity", labelFont));
                    table.addCell(new Paragraph("per", labelFont));
                    table.addCell(new Paragraph("Amount", labelFont));
                } else if (!isHasDiscountColumn) {
                    // This layout and the discount-only one both have 7 columns but in a different
                    // order: Rate sits before "per", while "Disc. %" sits after it. Item rows must
                    // follow the same order.
                    table = new PdfPTable(7);
                    table.setWidthPercentage(100);
                    table.setLockedWidth(false);
                    table.getDefaultCell().setUseAscender(true);
                    table.getDefaultCell().setUseDescender(true);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                    try {
                        // The 7-, 8-, 5- and 4-column width sets all total 4630. For example, the
                        // 8-column description column gets 1420/4630, about 31%.
                        table.setWidths(new int[]{210, 1870, 510, 500, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    table.setPaddingTop(10f);
                    table.addCell(new Paragraph("SI\nno", labelFont));
                    table.addCell(new Paragraph("Description of Goods", labelFont));
                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                    table.addCell(new Paragraph("Quantity", labelFont));
                    table.addCell(new Paragraph("Rate", labelFont));
                    table.addCell(new Paragraph("per", labelFont));
                    table.addCell(new Paragraph("Amount", labelFont));
                } else if (!isHasRateColumn) {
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
                    table.setPaddingTop(10f);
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
                        table.setWidths(new int[]{210, 1420, 510, 500, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    table.setPaddingTop(10f);
                    table.addCell(new Paragraph("SI\nno", labelFont));
                    table.addCell(new Paragraph("Description of Goods", labelFont));
                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                    table.addCell(new Paragraph("Quantity", labelFont));
                    table.addCell(new Paragraph("Rate", labelFont));
                    table.addCell(new Paragraph("per", labelFont));
                    table.addCell(new Paragraph("Disc. %", labelFont));
                    table.addCell(new Paragraph("Amount", labelFont));
                }

            } else {
                // The first three layouts here are the same as in the "view_bill" branch. Only the
                // case with both rate and discount differs.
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
                    table.setPaddingTop(10f);
                    table.addCell(new Paragraph("SI\nno", labelFont));
                    table.addCell(new Paragraph("Description of Goods", labelFont));
                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                    table.addCell(new Paragraph("Quantity", labelFont));
                    table.addCell(new Paragraph("per", labelFont));
                    table.addCell(new Paragraph("Amount", labelFont));
                } else if (!isHasDiscountColumn) {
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
                    table.setPaddingTop(10f);
                    table.addCell(new Paragraph("SI\nno", labelFont));
                    table.addCell(new Paragraph("Description of Goods", labelFont));
                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                    table.addCell(new Paragraph("Quantity", labelFont));
                    table.addCell(new Paragraph("Rate", labelFont));
                    table.addCell(new Paragraph("per", labelFont));
                    table.addCell(new Paragraph("Amount", labelFont));
                } else if (!isHasRateColumn) {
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
                    table.setPaddingTop(10f);
                    table.addCell(new Paragraph("SI\nno", labelFont));
                    table.addCell(new Paragraph("Description of Goods", labelFont));
                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                    table.addCell(new Paragraph("Quantity", labelFont));
                    table.addCell(new Paragraph("per", labelFont));
                    table.addCell(new Paragraph("Disc. %", labelFont));
                    table.addCell(new Paragraph("Amount", labelFont));
                } else {
                    // With both flags on and compactLayout2 off, the header has 5 columns: no
                    // Rate, "per" or Amount, with "Disc. %" taking the widest share after the
                    // description.
                    if (!compactLayout2) {
                        table = new PdfPTable(5);
                        table.setWidthPercentage(100);
                        table.setLockedWidth(false);
                        table.getDefaultCell().setUseAscender(true);
                        table.getDefaultCell().setUseDescender(true);
                        defaultCell = table.getDefaultCell();
                        defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                        try {
                            table.setWidths(new int[]{210, 1920, 510, 850, 1140});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                        table.setPaddingTop(10f);
                        table.addCell(new Paragraph("SI\nno", labelFont));
                        table.addCell(new Paragraph("Description of Goods", labelFont));
                        table.addCell(new Paragraph("HSN/SAC", labelFont));
                        table.addCell(new Paragraph("Quantity", labelFont));
                        table.addCell(new Paragraph("Disc. %", labelFont));
                    } else {
                        // When hasDisableDiscValue is true, this falls back to the full 8-column
                        // layout, the same as "view_bill". When it is false, only 4 columns
                        // remain.
                        if (!hasDisableDiscValue) {
                            table = new PdfPTable(4);
                            table.setWidthPercentage(100);
                            table.setLockedWidth(false);
                            table.getDefaultCell().setUseAscender(true);
                            table.getDefaultCell().setUseDescender(true);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                            try {
                                table.setWidths(new int[]{210, 1920, 510, 1990});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                            table.setPaddingTop(10f);
                            table.addCell(new Paragraph("SI\nno", labelFont));
                            table.addCell(new Paragraph("Description of Goods", labelFont));
                            table.addCell(new Paragraph("HSN/SAC", labelFont));
                            table.addCell(new Paragraph("Quantity", labelFont));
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
                                table.setWidths(new int[]{210, 1420, 510, 500, 500, 350, 450, 690});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                            table.setPaddingTop(10f);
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
            // The first row, which holds the column titles, repeats at the top of each page the
            // table spans. Every branch adds exactly one header cell per column, so that row is
            // complete. Item rows must be added after this call and in multiples of the column
            // count chosen above.
            table.setHeaderRows(1);
            // This changes only the default cell, so it applies to cells added from now on and not
            // to the header cells already added.
            table.getDefaultCell().setBorderWidth(527);
            // The returned object is the same as the table field. Each call replaces both table
            // and defaultCell.
            return table;
        }
    }
}
