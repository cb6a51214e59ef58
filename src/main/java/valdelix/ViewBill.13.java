package valdelix;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import java.util.ArrayList;
import valdelix.model.RecordItem;

public class ViewBill extends AppCompatActivity implements View.OnClickListener {
    /**
     * These flags are static, so one value is shared by every instance, and they must be set
     * before a table is built.
     */
    public static boolean isHasDiscountColumn;
    public static boolean isHasRateColumn;
    /**
     * This defaults to true until some code clears it.
     */
    public static boolean isHasSameUOM = true;
    int copies;
    SQLiteDatabase database;
    PdfPCell defaultCell;
    PdfPTable detailTable;
    Font cellFont;
    Font textFont;
    PdfPTable billTable;
    public String masterId = null;
    int itemCount;

    class BillPdfTask extends AsyncTask<Void, Void, Intent> {

        /**
         * The caller owns the returned cursor and must close it. Rows come back only for GST
         * ledgers, so a nonzero count means the bill carries GST.
         */
        private Cursor queryGstTaxType() {
            String str = " SELECT tax_type from voucher_ledger where master_id=? and tax_type='GST' ";
            Cursor getTaxRate = database.rawQuery(str, new String[]{masterId});
            AppUtils.logDebug("getTaxtypeSizr query::  SELECT tax_type from voucher_ledger where master_id=? and tax_type='GST'  :: " + masterId);
            return getTaxRate;
        }

        // Loads reference number and date of the order or tracking vouchers linked to this bill's items
        private ArrayList<RecordItem> loadLinkedVouchers(String columnName) {
            // This result list is filled only from the query rows.
            ArrayList<RecordItem> list = new ArrayList();
            String query = null;
            // columnName must be "order_id" or "track_id", because any other value leaves query
            // null.
            if (columnName.equals("order_id")) {

                ArrayList<RecordItem> orderIdList = new ArrayList<>();

                if (orderIdList.size() > 0) {
                    orderIdList.clear();
                }
                orderIdList = queryDistinctItemColumn(columnName);
                query = "SELECT v.ref_no,v.vch_date from vouchers as v \n" +
                        "inner JOIN voucher_item_batch as vib\n" +
                        "on v.master_id = vib.master_id ";
                // A null or empty id list leaves out the where clause, and the voucher-type filter
                // is then appended straight after the join.
                if (orderIdList != null && orderIdList.size() > 0) {
                    query += " where ( vib." + columnName + "!='0'  " + "and (  ";
                    for (int i = 0; i < orderIdList.size(); i++) {
                        // Titles are joined unquoted into an OR chain, so titles 5 and 9 give
                        // "vib.order_id=5 OR vib.order_id=9".
                        query += ("vib." + columnName + "=" + orderIdList.get(i).getTitle() + " ");

                        if (i < orderIdList.size() - 1) {
                            query += " OR ";
                        }
                    }
                    query += " ) )";
                }

                // Keeps only Sales Order and Purchase Order vouchers, and the group by yields one
                // row per voucher even when several batch rows match.
                query += ("and (v.exp_view='Sales Order' or v.exp_view='Purchase Order') group by v.master_id  ");
            } else if (columnName.equals("track_id")) {

                ArrayList<RecordItem> trackList = new ArrayList<>();
                if (trackList.size() > 0) {
                    trackList.clear();
                }
                trackList = queryDistinctItemColumn(columnName);
                query = "SELECT v.vch_no,v.vch_date from vouchers as v \n" +
                        "inner JOIN voucher_item_batch as vib\n" +
                        "on v.master_id = vib.master_id ";

                if (trackList != null && trackList.size() > 0) {
                    query += " where ( vib." + columnName + "!='0'  " + "and (  ";
                    for (int i = 0; i < trackList.size(); i++) {
                        // Same OR chain as the order branch, built from the distinct track_id
                        // values.
                        query += ("vib." + columnName + "=" + trackList.get(i).getTitle() + " ");
                        if (i < trackList.size() - 1) {
                            query += " OR ";
                        }
                    }
                    query += " ) )";
                }
                // Delivery and receipt notes report vch_no rather than ref_no, so the first value
                // in each RecordItem differs by branch.
                query += ("and (v.exp_view='Receipt Note' or v.exp_view='Delivery Note')  group by v.master_id  ");

            }
            Cursor cursor = database.rawQuery(query, null);

            // When nothing matches, the returned list is empty, never null.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // The first argument is the voucher or reference number and the second is
                        // the voucher date, matching the select order.
                        list.add(new RecordItem(cursor.getString(0), cursor.getString(1)));
                    } while (cursor.moveToNext());
                }
            }

            cursor.close();
            return list;
        }

        // Item table with its header row; the columns depend on the discount and rate flags
        private PdfPTable createHeaderTable() {
            // The four branches cover each pair of flags: neither gives 6 columns, rate only or
            // discount only gives 7, and both give 8. The header cells must be added in the same
            // order as the width array.
            if (!isHasDiscountColumn && !isHasRateColumn) {
                billTable = new PdfPTable(6);
                billTable.setWidthPercentage(100);
                // With an unlocked width, the table width comes from the 100% setting rather than
                // an absolute value.
                billTable.setLockedWidth(false);
                // Ascender and descender metrics make the cell padding follow the font's real
                // height, which keeps the text centred.
                billTable.getDefaultCell().setUseAscender(true);
                billTable.getDefaultCell().setUseDescender(true);

                defaultCell = billTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                try {
                    // Widths are relative weights that are scaled to the full table width. Here
                    // they sum to 3820, so the description gets 1550/3820, about 41%. The array
                    // length must equal the column count, or setWidths throws and the columns stay
                    // equal.
                    billTable.setWidths(new int[]{220, 1550, 510, 500, 350, 690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                billTable.setPaddingTop(10);
                // The newline splits the label over two lines so it fits the narrowest column.
                billTable.addCell(new Paragraph("SI\nno", cellFont));
                billTable.addCell(new Paragraph("Description of Goods", cellFont));
                billTable.addCell(new Paragraph("HSN/SAC", cellFont));
                billTable.addCell(new Paragraph("Quantity", cellFont));
                billTable.addCell(new Paragraph("per", cellFont));
                billTable.addCell(new Paragraph("Amount", cellFont));
            } else
                if (!isHasDiscountColumn) {
                    billTable = new PdfPTable(7);
                    billTable.setWidthPercentage(100);
                    billTable.setLockedWidth(false);
                    billTable.getDefaultCell().setUseAscender(true);
                    billTable.getDefaultCell().setUseDescender(true);
                    defaultCell = billTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                    try {
                        // These weights sum to 4630, the same total as the other two layouts with
                        // rate or discount columns.
                        billTable.setWidths(new int[]{210, 1870, 510, 500, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    billTable.setPaddingTop(10);
                    billTable.addCell(new Paragraph("SI\nno", cellFont));
                    billTable.addCell(new Paragraph("Description of Goods", cellFont));
                    billTable.addCell(new Paragraph("HSN/SAC", cellFont));
                    billTable.addCell(new Paragraph("Quantity", cellFont));
                    billTable.addCell(new Paragraph("Rate", cellFont));
                    billTable.addCell(new Paragraph("per", cellFont));
                    billTable.addCell(new Paragraph("Amount", cellFont));
                } else if (!isHasRateColumn) {
                    billTable = new PdfPTable(7);
                    billTable.setWidthPercentage(100);
                    billTable.setLockedWidth(false);
                    billTable.getDefaultCell().setUseAscender(true);
                    billTable.getDefaultCell().setUseDescender(true);

                    defaultCell = billTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                    try {
                        billTable.setWidths(new int[]{210, 1920, 510, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    billTable.setPaddingTop(10);
                    billTable.addCell(new Paragraph("SI\nno", cellFont));
                    billTable.addCell(new Paragraph("Description of Goods", cellFont));
                    billTable.addCell(new Paragraph("HSN/SAC", cellFont));
                    billTable.addCell(new Paragraph("Quantity", cellFont));
                    billTable.addCell(new Paragraph("per", cellFont));
                    billTable.addCell(new Paragraph("Disc. %", cellFont));
                    billTable.addCell(new Paragraph("Amount", cellFont));

                } else {

                    billTable = new PdfPTable(8);
                    billTable.setWidthPercentage(100);
                    billTable.setLockedWidth(false);
                    billTable.getDefaultCell().setUseAscender(true);
                    billTable.getDefaultCell().setUseDescender(true);
                    defaultCell = billTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                    try {
                        billTable.setWidths(new int[]{210, 1420, 510, 500, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    billTable.setPaddingTop(10);
                    billTable.addCell(new Paragraph("SI\nno", cellFont));
                    billTable.addCell(new Paragraph("Description of Goods", cellFont));
                    billTable.addCell(new Paragraph("HSN/SAC", cellFont));
                    billTable.addCell(new Paragraph("Quantity", cellFont));
                    billTable.addCell(new Paragraph("Rate", cellFont));
                    billTable.addCell(new Paragraph("per", cellFont));
                    billTable.addCell(new Paragraph("Disc. %", cellFont));
                    billTable.addCell(new Paragraph("Amount", cellFont));
                }
            // The first row repeats as a header on every page the table spans.
            billTable.setHeaderRows(1);
            // This is set after the header cells are added, so it affects only cells added later
            // through the default cell.
            billTable.getDefaultCell().setBorderWidth(527);
            return billTable;
        }

        /**
         * Null becomes a single newline, while any other value, including an empty string, is
         * returned unchanged.
         */
        private String nullToNewline(String str) {
            return str == null ? "\n" : str;
        }

        /**
         * This builds the same four layouts as createHeaderTable, after first logging the three
         * flags that choose among them.
         */
        private PdfPTable initTable() {
            AppUtils.logDebug("init_tbl isHasDiscountColumn:: "+isHasDiscountColumn);
            AppUtils.logDebug("init_tbl isHasRateColumn:: "+isHasRateColumn);
            AppUtils.logDebug("init_tbl isHasSameUOM:: "+isHasSameUOM);

            if (!isHasDiscountColumn && !isHasRateColumn) {
                billTable = new PdfPTable(6);
                billTable.setWidthPercentage(100);
                billTable.setLockedWidth(false);
                billTable.getDefaultCell().setUseAscender(true);
                billTable.getDefaultCell().setUseDescender(true);

                defaultCell = billTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);

                try {
                    billTable.setWidths(new int[]{220, 1550, 510, 500, 350, 690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                billTable.setPaddingTop(10);
                billTable.addCell(new Paragraph("SI\nno", cellFont));
                billTable.addCell(new Paragraph("Description of Goods", cellFont));
                billTable.addCell(new Paragraph("HSN/SAC", cellFont));
                billTable.addCell(new Paragraph("Quantity", cellFont));
                billTable.addCell(new Paragraph("per", cellFont));
                billTable.addCell(new Paragraph("Amount", cellFont));
            } else if (!isHasDiscountColumn) {
                billTable = new PdfPTable(7);
                billTable.setWidthPercentage(100);
                billTable.setLockedWidth(false);
                billTable.getDefaultCell().setUseAscender(true);
                billTable.getDefaultCell().setUseDescender(true);

                defaultCell = billTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                try {
                    billTable.setWidths(new int[]{210, 1870, 510, 500, 500, 350, 690});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                billTable.setPaddingTop(10);

                billTable.addCell(new Paragraph("SI\nno", cellFont));
                billTable.addCell(new Paragraph("Description of Goods", cellFont));
                billTable.addCell(new Paragraph("HSN/SAC", cellFont));
                billTable.addCell(new Paragraph("Quantity", cellFont));
                billTable.addCell(new Paragraph("Rate", cellFont));
                billTable.addCell(new Paragraph("per", cellFont));
                billTable.addCell(new Paragraph("Amount", cellFont));
            } else {
                if (!isHasRateColumn) {
                    billTable = new PdfPTable(7);
                    billTable.setWidthPercentage(100);
                    billTable.setLockedWidth(false);
                    billTable.getDefaultCell().setUseAscender(true);
                    billTable.getDefaultCell().setUseDescender(true);

                    defaultCell = billTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                    try {
                        billTable.setWidths(new int[]{210, 1920, 510, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    billTable.setPaddingTop(10);
                    billTable.addCell(new Paragraph("SI\nno", cellFont));
                    billTable.addCell(new Paragraph("Description of Goods", cellFont));
                    billTable.addCell(new Paragraph("HSN/SAC", cellFont));
                    billTable.addCell(new Paragraph("Quantity", cellFont));
                    billTable.addCell(new Paragraph("per", cellFont));
                    billTable.addCell(new Paragraph("Disc. %", cellFont));
                    billTable.addCell(new Paragraph("Amount", cellFont));

                }else {
                    billTable = new PdfPTable(8);
                    billTable.setWidthPercentage(100);
                    billTable.setLockedWidth(false);
                    billTable.getDefaultCell().setUseAscender(true);
                    billTable.getDefaultCell().setUseDescender(true);
                    defaultCell = billTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
                    try {
                        billTable.setWidths(new int[]{210, 1420, 510, 500, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    billTable.setPaddingTop(10);
                    billTable.addCell(new Paragraph("SI\nno", cellFont));
                    billTable.addCell(new Paragraph("Description of Goods", cellFont));
                    billTable.addCell(new Paragraph("HSN/SAC", cellFont));
                    billTable.addCell(new Paragraph("Quantity", cellFont));
                    billTable.addCell(new Paragraph("Rate", cellFont));
                    billTable.addCell(new Paragraph("per", cellFont));
                    billTable.addCell(new Paragraph("Disc. %", cellFont));
                    billTable.addCell(new Paragraph("Amount", cellFont));
                }
            }
            billTable.setHeaderRows(1);
            billTable.getDefaultCell().setBorderWidth(527);
            return billTable;
        }
    }
}
