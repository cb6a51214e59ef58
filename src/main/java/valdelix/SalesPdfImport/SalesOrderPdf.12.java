package valdelix.SalesPdfImport;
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

public class SalesOrderPdf extends com.google.android.material.bottomsheet.b_2 implements View.OnClickListener {

    /**
     * These static flags are shared by every instance. They are read while the table is built, so
     * they must be set before the task runs.
     */
    public static boolean hasDiscountColumn;
    public static boolean hasRateColumn;
    public static boolean hasDisableRateperamtColumn;
    public static boolean hasDisableDiscValue;

        PdfPCell defaultCell;

        Font bodyFont;

        PdfPTable currentTable;


    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {


            /**
             * Builds the item table with its header row; the columns depend on the
             * discount and rate column flags.
             *
             * @return A table
             */
            private PdfPTable buildTable2() {
                AppUtils.logDebug("Single page in init isHasDiscountColumn ::" + hasDiscountColumn);
                AppUtils.logDebug("Single page in init isHasRateColumn ::" + hasRateColumn);
                AppUtils.logDebug("Single page in init isHasDisableRateperamtColumn ::" + hasDisableRateperamtColumn);
                AppUtils.logDebug("Single page in init isHAsDisableDiscValue ::" + hasDisableDiscValue);


                // The branches are tested in order, so the last three run only when both
                // hasDiscountColumn and hasRateColumn are true. The disable flags then cut the
                // table down to 5 or 4 columns, and the full 8-column layout needs all four flags
                // true.
                if (!hasDiscountColumn && !hasRateColumn) {

                    currentTable = new PdfPTable(6);
                    currentTable.setWidthPercentage(100);
                    // Unlocked, the table uses the 100% width percentage instead of a fixed total
                    // width.
                    currentTable.setLockedWidth(false);
                    // Ascender and descender metrics fit vertical alignment to the glyphs' real
                    // height rather than the font's leading.
                    currentTable.getDefaultCell().setUseAscender(true);
                    currentTable.getDefaultCell().setUseDescender(true);
                    // The field holds the table's own default cell, so settings changed through it
                    // apply to later addCell(Phrase) calls on this table.
                    defaultCell = currentTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);


                    try {
                        // Widths are relative, not absolute. Here they sum to 3820, so Description
                        // gets 1550/3820, about 41% of the page width. The array length must equal
                        // the column count, or setWidths throws and the columns keep equal widths.
                        currentTable.setWidths(new int[]{220, 1550, 510, 500, 350, 690});

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    currentTable.setPaddingTop(10);
                    // Each branch adds exactly as many header cells as the table has columns, so
                    // the header fills one complete row.
                    currentTable.addCell(new Paragraph("SI\nno", bodyFont));

                    currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                    currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                    currentTable.addCell(new Paragraph("Quantity", bodyFont));
                    currentTable.addCell(new Paragraph("per", bodyFont));

                    currentTable.addCell(new Paragraph("Amount", bodyFont));


                } else if (!hasDiscountColumn) {
                    currentTable = new PdfPTable(7);
                    currentTable.setWidthPercentage(100);
                    currentTable.setLockedWidth(false);
                    currentTable.getDefaultCell().setUseAscender(true);
                    currentTable.getDefaultCell().setUseDescender(true);
                    defaultCell = currentTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);


                    try {
                        // This row sums to 4630, like the other multi-flag layouts. Keep a
                        // matching total when adding a column, so existing columns keep their
                        // proportions between layouts.
                        currentTable.setWidths(new int[]{210, 1870, 510, 500, 500, 350, 690});

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    currentTable.setPaddingTop(10);
                    currentTable.addCell(new Paragraph("SI\nno", bodyFont));

                    currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                    currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                    currentTable.addCell(new Paragraph("Quantity", bodyFont));
                    currentTable.addCell(new Paragraph("Rate", bodyFont));
                    currentTable.addCell(new Paragraph("per", bodyFont));

                    currentTable.addCell(new Paragraph("Amount", bodyFont));

                } else if (!hasRateColumn) {

                    currentTable = new PdfPTable(7);
                    currentTable.setWidthPercentage(100);
                    currentTable.setLockedWidth(false);
                    currentTable.getDefaultCell().setUseAscender(true);
                    currentTable.getDefaultCell().setUseDescender(true);
                    defaultCell = currentTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);


                    try {
                        currentTable.setWidths(new int[]{210, 1920, 510, 500, 350, 450, 690});

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    currentTable.setPaddingTop(10);
                    currentTable.addCell(new Paragraph("SI\nno", bodyFont));

                    currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                    currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                    currentTable.addCell(new Paragraph("Quantity", bodyFont));
                    currentTable.addCell(new Paragraph("per", bodyFont));
                    currentTable.addCell(new Paragraph("Disc. %", bodyFont));

                    currentTable.addCell(new Paragraph("Amount", bodyFont));

                } else if (!hasDisableRateperamtColumn) {
                    // The log text says "4" but records the rate-per-amount flag.
                    AppUtils.logDebug("Iam isHasDisableRateperamtColumn::4" + hasDisableRateperamtColumn);

                    currentTable = new PdfPTable(5);
                    currentTable.setWidthPercentage(100);
                    currentTable.setLockedWidth(false);
                    currentTable.getDefaultCell().setUseAscender(true);
                    currentTable.getDefaultCell().setUseDescender(true);
                    defaultCell = currentTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);


                    try {
                        // The last two columns are wider to take up the space left by the dropped
                        // Rate, per and Amount columns.
                        currentTable.setWidths(new int[]{210, 1920, 510, 850, 1140});

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    currentTable.setPaddingTop(10);
                    currentTable.addCell(new Paragraph("SI\nno", bodyFont));

                    currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                    currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                    currentTable.addCell(new Paragraph("Quantity", bodyFont));
                    currentTable.addCell(new Paragraph("Disc. %", bodyFont));

                } else if (!hasDisableDiscValue) {
                    AppUtils.logDebug("Iam isHasDisableRateperamtColumn::4" + hasDisableRateperamtColumn);

                    currentTable = new PdfPTable(4);
                    currentTable.setWidthPercentage(100);
                    currentTable.setLockedWidth(false);
                    currentTable.getDefaultCell().setUseAscender(true);
                    currentTable.getDefaultCell().setUseDescender(true);
                    defaultCell = currentTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);


                    try {
                        currentTable.setWidths(new int[]{210, 1920, 510, 1990});

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    currentTable.setPaddingTop(10);
                    currentTable.addCell(new Paragraph("SI\nno", bodyFont));

                    currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                    currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                    currentTable.addCell(new Paragraph("Quantity", bodyFont));


                } else {
                    currentTable = new PdfPTable(8);
                    currentTable.setWidthPercentage(100);
                    currentTable.setLockedWidth(false);
                    currentTable.getDefaultCell().setUseAscender(true);
                    currentTable.getDefaultCell().setUseDescender(true);
                    defaultCell = currentTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);


                    try {
                        currentTable.setWidths(new int[]{210, 1420, 510, 500, 500, 350, 450, 690});

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    currentTable.setPaddingTop(10);
                    currentTable.addCell(new Paragraph("SI\nno", bodyFont));

                    currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                    currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                    currentTable.addCell(new Paragraph("Quantity", bodyFont));
                    currentTable.addCell(new Paragraph("Rate", bodyFont));
                    currentTable.addCell(new Paragraph("per", bodyFont));
                    currentTable.addCell(new Paragraph("Disc. %", bodyFont));

                    currentTable.addCell(new Paragraph("Amount", bodyFont));

                }


                // This must come after the header cells, so the first row is the one repeated at
                // the top of every page the table spans.
                currentTable.setHeaderRows(1);

                // This is set after the header cells are added. addCell(Phrase) copies the default
                // cell at the time of the call, so only later body cells pick this up.
                currentTable.getDefaultCell().setBorderWidth(527);
                return currentTable;

            }

            /**
             * A null maps to a single line break, so a cell built from it still holds one line of
             * text.
             */
            private String newlineIfNull(String s) {
                return s == null ? "\n" : s;
            }


        }



}
