package valdelix.SalesPdfImport;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

    public static boolean  hasDiscountColumn;
    public static boolean  hasRateColumn;
    public static boolean isHasDisableRateperamtColumn;
    public static boolean isHasDisableDiscValue;
    PdfPCell defaultCell;
    Font bodyFont;
    SQLiteDatabase db;
    PdfPTable currentTable;
    public String mMasterId = "1605";
    public String mDCNo = null;

    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

        /**
         * Returns the first column of the last matching row, because the loop overwrites retField
         * on each row. It returns null when no sales row has this dc_no or when the stored value
         * is null.
         */
        private String queryField(String keyField) {

            String retField = null;
            // keyField is pasted into the SQL text as a column name, so it must name a column of
            // sales. Only the dc_no value is bound as a parameter.
            String selSql = " SELECT " + keyField + " from sales where dc_no=?";

            AppUtils.logDebug("column:: " + keyField);
            AppUtils.logDebug("getMyFieldValues:: " + selSql);

            // mDCNo starts as null, so it must be set before this query runs.
            Cursor cursor = db.rawQuery(selSql, new String[]{mDCNo});

            AppUtils.logDebug("master_id:: " + mMasterId);
            try {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            retField = cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if getString throws.
                cursor.close();
            }


            return retField;

        }


        /**
         * The branch order decides the layout. Each later branch is reached only when both
         * hasDiscountColumn and hasRateColumn are true. The 5-column table needs
         * isHasDisableRateperamtColumn false. The 4-column table needs it true and
         * isHasDisableDiscValue false. The 8-column table needs all four flags true. Reordering
         * the checks changes which table a flag combination gets.
         */
        private PdfPTable buildTable() {
            //build table
            AppUtils.logDebug("init discountcolumn and ratecolumn is :: "+isHasDisableRateperamtColumn);

            AppUtils.logDebug("init ratecolumn is :: "+hasRateColumn);
            AppUtils.logDebug("init isHasDisableRateperamtColumn is :: "+isHasDisableRateperamtColumn);



            if(!hasDiscountColumn && !hasRateColumn) {

                currentTable = new PdfPTable(6); // Scode,Sname,Hsn,Qty,Per,Amt
                currentTable.setWidthPercentage(100.0f);
                currentTable.setLockedWidth(false);
                currentTable.getDefaultCell().setUseAscender(true);
                currentTable.getDefaultCell().setUseDescender(true);

                // Alignment set on the default cell applies to every cell added after it, so it
                // must come before the header cells below.
                defaultCell = currentTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                try {

                    // Widths are relative, so only their ratios matter. This array sums to 3820,
                    // giving the description column 1550/3820, about 41% of the page width. Every
                    // other layout sums to 4630. The array length must equal the column count, or
                    // setWidths throws DocumentException and the table keeps equal widths.
                    int[] columnWidthsPer = new int[]{220 , 1550, 510, 500, 350, 690};

                    currentTable.setWidths(columnWidthsPer);
                } catch (DocumentException ex) {
                    ex.printStackTrace();
                }


                currentTable.setPaddingTop(10f);
                // The number of header cells matches the column count, so they fill exactly one
                // row for setHeaderRows(1) to repeat on each page.
                currentTable.addCell(new Paragraph("SI\nno", bodyFont));
                currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                currentTable.addCell(new Paragraph("Quantity", bodyFont));
                currentTable.addCell(new Paragraph("per", bodyFont));
                currentTable.addCell(new Paragraph("Amount", bodyFont));



            }
            else if ( !hasDiscountColumn){

                currentTable = new PdfPTable(7); // Scode,Sname,Hsn,Qty,Rate,Per,Amt
                currentTable.setWidthPercentage(100.0f);
                currentTable.setLockedWidth(false);
                currentTable.getDefaultCell().setUseAscender(true);
                currentTable.getDefaultCell().setUseDescender(true);

                defaultCell = currentTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                try {

                    // Sums to 4630. The rate column's 500 is taken out of the description column
                    // compared with the discount-only layout.
                    int[] columnWidthsPer = new int[]{210 , 1870, 510, 500, 500, 350, 690};

                    currentTable.setWidths(columnWidthsPer);
                } catch (DocumentException ex) {
                    ex.printStackTrace();
                }


                currentTable.setPaddingTop(10f);
                currentTable.addCell(new Paragraph("SI\nno", bodyFont));
                currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                currentTable.addCell(new Paragraph("Quantity", bodyFont));
                currentTable.addCell(new Paragraph("Rate", bodyFont));
                currentTable.addCell(new Paragraph("per", bodyFont));
                currentTable.addCell(new Paragraph("Amount", bodyFont));


            } else if ( !hasRateColumn){
                currentTable = new PdfPTable(7); // Scode,Sname,Hsn,Qty,Per,Disc,Amt
                currentTable.setWidthPercentage(100.0f);
                currentTable.setLockedWidth(false);
                currentTable.getDefaultCell().setUseAscender(true);
                currentTable.getDefaultCell().setUseDescender(true);

                defaultCell = currentTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                try {

                    int[] columnWidthsPer = new int[]{210 , 1920, 510, 500, 350, 450, 690};

                    currentTable.setWidths(columnWidthsPer);
                } catch (DocumentException ex) {
                    ex.printStackTrace();
                }


                currentTable.setPaddingTop(10f);
                currentTable.addCell(new Paragraph("SI\nno", bodyFont));
                currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                currentTable.addCell(new Paragraph("Quantity", bodyFont));
                currentTable.addCell(new Paragraph("per", bodyFont));
                currentTable.addCell(new Paragraph("Disc. %", bodyFont));
                currentTable.addCell(new Paragraph("Amount", bodyFont));
            }else if (!isHasDisableRateperamtColumn) {
                currentTable = new PdfPTable(5); // Scode,Sname,Hsn,Qty,Disc
                currentTable.setWidthPercentage(100.0f);
                currentTable.setLockedWidth(false);
                currentTable.getDefaultCell().setUseAscender(true);
                currentTable.getDefaultCell().setUseDescender(true);

                defaultCell = currentTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                try {

                    // Sums to 4630. The last two columns share the width that the dropped rate,
                    // per and amount columns would use.
                    int[] columnWidthsPer = new int[]{210 , 1920, 510,  850, 1140};

                    currentTable.setWidths(columnWidthsPer);
                } catch (DocumentException ex) {
                    ex.printStackTrace();
                }


                currentTable.setPaddingTop(10f);
                currentTable.addCell(new Paragraph("SI\nno", bodyFont));
                currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                currentTable.addCell(new Paragraph("Quantity", bodyFont));
                currentTable.addCell(new Paragraph("Disc. %", bodyFont));

            }else if (!isHasDisableDiscValue) {
                currentTable = new PdfPTable(4); // Scode,Sname,Hsn,Qty
                currentTable.setWidthPercentage(100.0f);
                currentTable.setLockedWidth(false);
                currentTable.getDefaultCell().setUseAscender(true);
                currentTable.getDefaultCell().setUseDescender(true);

                defaultCell = currentTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                try {

                    // Sums to 4630. The quantity column takes all remaining width.
                    int[] columnWidthsPer = new int[]{210 , 1920, 510,  1990};

                    currentTable.setWidths(columnWidthsPer);
                } catch (DocumentException ex) {
                    ex.printStackTrace();
                }


                currentTable.setPaddingTop(10f);
                currentTable.addCell(new Paragraph("SI\nno", bodyFont));
                currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                currentTable.addCell(new Paragraph("Quantity", bodyFont));

            }
            else {

                currentTable = new PdfPTable(8); // Scode,Sname,Hsn,Qty,Rate,Per,Disc,Amt
                currentTable.setWidthPercentage(100.0f);
                currentTable.setLockedWidth(false);
                currentTable.getDefaultCell().setUseAscender(true);
                currentTable.getDefaultCell().setUseDescender(true);

                defaultCell = currentTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                try {

                    int[] columnWidthsPer = new int[]{210 , 1420, 510, 500, 500, 350, 450, 690};

                    currentTable.setWidths(columnWidthsPer);
                } catch (DocumentException ex) {
                    ex.printStackTrace();
                }


                currentTable.setPaddingTop(10f);
                currentTable.addCell(new Paragraph("SI\nno", bodyFont));
                currentTable.addCell(new Paragraph("Description of Goods", bodyFont));
                currentTable.addCell(new Paragraph("HSN/SAC", bodyFont));
                currentTable.addCell(new Paragraph("Quantity", bodyFont));
                currentTable.addCell(new Paragraph("Rate", bodyFont));
                currentTable.addCell(new Paragraph("per", bodyFont));
                currentTable.addCell(new Paragraph("Disc. %", bodyFont));

                currentTable.addCell(new Paragraph("Amount", bodyFont));

            }
            // Marks the first row, the captions added above, as the header that is repeated on
            // every page.
            currentTable.setHeaderRows(1);
            // This changes only the default cell, so it affects cells added after this call. The
            // header cells already added keep their borders.
            currentTable.getDefaultCell().setBorderWidth(527.0f);

            return currentTable;
        }
    }
}
