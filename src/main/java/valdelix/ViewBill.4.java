package valdelix;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import org.json.JSONArray;
import valdelix.model.RecordItem;

/**
 * linesOnPage counts the lines on the page being filled, currentItems holds that page's rows, and
 * itemGroups holds the finished pages.
 */
public class ViewBill extends AppCompatActivity implements View.OnClickListener {

    public String masterId2 = null;

    String bankAccountDetails = null, bankDetails = null;

    /**
     * Widths are in characters; wrapped continuation text uses 3 less than these to make room for
     * its indent.
     */
    static int itemDescWidth = 37;
    static int batchDescWidth = 45;
    boolean continued = false;
    String pdfPath = null, logoPath2 = null, imagePath = null;
    ArrayList<RecordItem> currentItems;

    Font bodyFont2;
    /**
     * A page holds at most 18 rendered lines; padding and page breaks below keep linesOnPage at or
     * under this.
     */
    int maxRowsPerPage = 18;
    int linesOnPage = 0;

    ArrayList<ArrayList<RecordItem>> itemGroups;
    BigDecimal grandTotal, totalAmount, grandTotal2, amount;
    PdfPTable pdfTable, footerTable;
    double balanceValue;
    String discountPercent;


    SQLiteDatabase database;
    SimpleDateFormat dateFormat, timeFormat;
    public static boolean hasRateColumn, hasDiscountColumn;
    int rowCount;
    String supplierRef, billType, deliveryNoteDate, amountText;
    int copies;


    public ArrayList<RecordItem> addItems(ArrayList<RecordItem> recordItems) {

        new Font(Font.FontFamily.HELVETICA, 9f, Font.BOLD);
        AppUtils.logDebug("item describtion line 1 ::" + "" + "item describtion list1 ::" + "");

        String sql = "select vi.item_name,vi.item_hsn,vi." + AppConstants.itemQtyColumn + ",vi.item_rate," +
                "vi.dis_rate,vi.item_invoice_price,vi.bud,vi.stock_id,vi.id from vouchers as v " +
                "inner join voucher_items as vi on  v.master_id= vi.master_id where v.master_id=?  ";

        // A null masterId2 is bound as the text "null".
        Cursor itemsCursor = database.rawQuery(sql, new String[]{String.valueOf(masterId2)});
        AppUtils.logDebug("getItemInfo::" + sql);



        // Only rowCount restarts here. linesOnPage, currentItems and itemGroups keep their values,
        // so a call continues the page already in progress.
        rowCount = 0;
        AppUtils.logDebug("Count of items:: " + rowCount);
        // Unit name and quantity carry over to the next item when its quantity column is empty
        String item_desc_name = "", item_desc_text = "", unitName = "", baseUnitName = "0";

        if (itemsCursor.getCount() > 0 && itemsCursor.moveToFirst()) {
            do {

                logoPath2 = itemsCursor.getString(7);
                imagePath = itemsCursor.getString(8);

                String rateColumn = itemsCursor.getString(3);
                String discColumn = itemsCursor.getString(4);
                String description = itemsCursor.getString(6);
                AppUtils.logDebug("getItemInfo rateColumn:: " + rateColumn + "-");
                AppUtils.logDebug("getItemInfo discColumn:: " + discColumn);
                AppUtils.logDebug("getItemInfo item descriptionn:: " + description);
                AppUtils.logDebug("item describtion line 2::" + description + "item describtion list2 ::" + item_desc_name);

                String amtTotal;
                AppUtils.logDebug("value of avoidratecolumn :: " + "enable");

                // The flags are static and are only ever set to true here, so once any row has a
                // rate or discount they stay true for later calls. A null or blank rate, and a
                // discount of null, "" or "0", leave them unchanged.
                if (rateColumn != null && !rateColumn.equals("") && !rateColumn.equals(" ")) {
                    if (!ViewBill.hasRateColumn) {
                        ViewBill.hasRateColumn = true;
                    }

                }

                if (discColumn != null && !discColumn.equals("0") && !discColumn.equals("")) {
                    if (!ViewBill.hasDiscountColumn) {
                        ViewBill.hasDiscountColumn = true;
                    }
                }

                // The quantity text is split on spaces: the first word is taken as the number and
                // the second as the unit, so "12 Box" gives "12" and "Box".
                if (itemsCursor.getString(2) != null && !itemsCursor.getString(2).equals("")) {
                    baseUnitName = itemsCursor.getString(2).split(" ")[0];
                    unitName = itemsCursor.getString(2).split(" ")[1];
                }

                // Only a leading minus triggers removal, and then every "-" in the text is
                // removed, so "-250.00" adds 250.00 to grandTotal. A null, empty or single-space
                // amount counts as 0.
                if (itemsCursor.getString(5) != null && !itemsCursor.getString(5).equals("") && !itemsCursor.getString(5).equals(" ")) {
                    amtTotal = (itemsCursor.getString(5).startsWith("-")) ? itemsCursor.getString(5).replace("-", "") :
                            itemsCursor.getString(5);
                } else {
                    amtTotal = "0";
                }
                // grandTotal2 is added once for every item row, not once per bill. grandTotal and
                // grandTotal2 must both be non-null before this method runs.
                grandTotal = grandTotal.add(grandTotal2);
                grandTotal = grandTotal.add(new BigDecimal(amtTotal));


                // "0%" is shown as a blank discount. The discount column must not be null at this
                // point.
                discountPercent = (itemsCursor.getString(4).equals("0%")) ? "" : itemsCursor.getString(4);

                // A number such as "10-2" keeps only "10" before it is summed into balanceValue.
                // What remains must parse as a double.
                if (baseUnitName.contains("-")) {
                    baseUnitName = baseUnitName.split("-")[0];
                }

                balanceValue = balanceValue + Double.parseDouble(baseUnitName);

                String item_name = itemsCursor.getString(0);

                Paragraph paragraph = new Paragraph(25.0f);
                paragraph.setSpacingAfter(10.0f);

                item_name = wrapText(item_name, itemDescWidth);

                // Paging counts rendered lines, not records: an item name wrapped to three lines
                // uses three of the page's 18 lines. rowCount keeps a running total that does not
                // reset per page.
                linesOnPage += item_name.split("\\n").length;
                rowCount += item_name.split("\\n").length;
                // Check if adding this item exceeds the page limit
                if (linesOnPage > maxRowsPerPage) {


                    // When a row overflows the page, one filler row of kind "5" is added for each
                    // overflowing line, and then the page is closed. The row itself opens the next
                    // page. Example: 16 lines are used and a 3-line item makes 19, so one filler
                    // row is added and the new page starts with linesOnPage = 3.
                    int extraLines = (linesOnPage-maxRowsPerPage);
                    for(int i=0;i<extraLines;i++){
                        currentItems.add(new RecordItem(null,null, null, null, null, null, null, null, null,"1","5"));
                        if(i+1==extraLines){
                            // Start a new page for remaining items
                            linesOnPage = 0;
                            itemGroups.add(currentItems);
                            currentItems = new ArrayList<>();
                        }
                    }

                    linesOnPage = 0;
                    linesOnPage += item_name.split("\\n").length;

                    currentItems.add(new RecordItem(item_name, itemsCursor.getString(1), itemsCursor.getString(2),
                            itemsCursor.getString(3), unitName, itemsCursor.getString(4), amtTotal, null,
                            String.valueOf(itemsCursor.getPosition() + 1), String.valueOf(item_name.split("\\n").length),"1"));

                } else {

                    // The ninth argument is the 1-based cursor position and the tenth is the
                    // number of lines the row takes. The last is the row kind: "1" item, "5"
                    // filler, "6" description, "7" batch, "8" batch dates. A missing rate is
                    // passed as "0".
                    currentItems.add(new RecordItem(item_name,itemsCursor.getString(1), itemsCursor.getString(2), (itemsCursor.getString(3) != null && !itemsCursor.getString(3).equals("")) ? itemsCursor.getString(3) : "0",
                            unitName, discountPercent, amtTotal, null, String.valueOf(itemsCursor.getPosition() + 1),String.valueOf(item_name.split("\\n").length),"1"));

                    // On an exact fit the page is closed after the row is added, so no filler is
                    // needed and the next row starts at linesOnPage 0.
                    if (linesOnPage == maxRowsPerPage) {
                        // Start a new page for remaining items
                        linesOnPage = 0;
                        itemGroups.add(currentItems);
                        currentItems = new ArrayList<>();
                    }
                }


                String batchName, batchQty, batchExpDate = null, batchMfgDate, desc_nsme;
                ArrayList<RecordItem>recordItems1 = new ArrayList<>();
                // logoPath2 and imagePath hold this row's stock_id and id, which select the
                // batches of this voucher item only.
                recordItems1 = loadBatches(logoPath2, imagePath);
                AppUtils.logDebug("batch_details_option value ::" + bankDetails);

                AppUtils.logDebug("array data is ::" + recordItems1.size());
                int arraySize = recordItems1.size();
                int i2 = 0;
                while (i2 < arraySize) {
                    try {
                        RecordItem recordItem = recordItems1.get(i2);
                        StringBuilder desc_nsme_start1 = new StringBuilder();

                        AppUtils.logDebug("batch details in array list :: " + recordItem);
                        AppUtils.logDebug("date format value is ::" + batchExpDate);
                        batchName = recordItem.getTitle();
                        batchQty = recordItem.getCity();
                        batchMfgDate = recordItem.getSubtitle();
                        if (batchMfgDate != null && !batchMfgDate.isEmpty()) {
                            try {
                                // If the mfg date fails to parse, the raw text is kept. The expiry
                                // date is only parsed when a mfg date is present.
                                batchMfgDate = dateFormat.format(timeFormat.parse(recordItem.getSubtitle()));
                            } catch (ParseException e10) {
                                e10.printStackTrace();
                                AppUtils.logDebug("Date format 1 is error::" + e10.getMessage());
                            }
                            try {
                                batchExpDate = dateFormat.format(timeFormat.parse(recordItem.getAddress()));
                            } catch (ParseException e11) {
                                e11.printStackTrace();
                                AppUtils.logDebug("Date format 2 is error::" + e11.getMessage());
                            }
                        }
                        if (batchName != null && !batchName.equals("")) {
                            desc_nsme = "Batch: " + batchName;
                            if (batchMfgDate != null && !batchMfgDate.equals("")) {
                                desc_nsme_start1.append("Mfg: ").append(batchMfgDate).append("\n");
                            }
                            if (batchExpDate != null && !batchExpDate.equals("")) {
                                desc_nsme_start1.append("Exp: ").append(batchExpDate).append("\n");
                            }
                        } else {
                            desc_nsme = "";
                            desc_nsme_start1.append("");
                            AppUtils.logDebug("primary batch in build ::");
                        }
                        AppUtils.logDebug("batch name is ::" + batchName + " qty :: " + batchQty + " mfg_ date is :: " + batchMfgDate + " batch _exp_ date is ::  " + batchExpDate);
                        AppUtils.logDebug("PRINT batch_name_value -0 VALUES ARE:: " + (String) null);
                        // Batch lines appear only when bankDetails is set and is not "0". Blanking
                        // desc_nsme here also drops the Mfg/Exp lines, because they are built
                        // inside the same check below.
                        if (bankDetails == null || bankDetails.equals("0")) {
                            desc_nsme = "";
                        }

                        AppUtils.logDebug("desc nsme is start is ::" + desc_nsme);
                        AppUtils.logDebug("desc nsme is batch is ::" + ((String) null));
                        // Check for new page here when processing batch details
                        if (!desc_nsme.equals("")) {
                            // Batch text wraps at 42 columns (45 minus 3) to leave room for the
                            // three spaces put in front of every line.
                            int after_splice_length = batchDescWidth - 3;
                            String desc_nsme2 = wrapText(desc_nsme, after_splice_length);

                            AppUtils.logDebug("item batch format in item_batch_name1 ::" + desc_nsme2);
                            if (desc_nsme2.contains("\n")) {
                                String[] items1 = desc_nsme2.split("\\n");
                                AppUtils.logDebug("item batch format is ::" + items1);
                                desc_nsme2 = "";
                                for (int itemlength = 0; itemlength < items1.length; itemlength++) {
                                    desc_nsme2 = desc_nsme2 + "   " + items1[itemlength];
                                    if (itemlength + 1 < items1.length) {
                                        desc_nsme2 = desc_nsme2 + "\n";
                                        AppUtils.logDebug("item batch format in item_batch_name2 ::" + desc_nsme2);
                                    }
                                }
                            } else {
                                // A single line is wrapped again after the three-space indent is
                                // prepended, so the indent counts toward the 42-column width.
                                desc_nsme2 = wrapText("   " + desc_nsme2, after_splice_length);

                                if (desc_nsme2.contains("\n")) {
                                    String[] items1 = desc_nsme2.split("\\n");
                                    desc_nsme2 = "";
                                    for (int itemlength = 0; itemlength < items1.length; itemlength++) {
                                        desc_nsme2 = desc_nsme2 + "   " + items1[itemlength];
                                        if (itemlength + 1 < items1.length) {
                                            desc_nsme2 = desc_nsme2 + "\n";
                                        }
                                    }
                                }
                            }

                            rowCount += desc_nsme2.split("\\n").length;
                            linesOnPage += desc_nsme2.split("\\n").length;
                            AppUtils.logDebug("Custom batch gg" + linesOnPage);
                            AppUtils.logDebug("Custom batch ss" + rowCount);

                            if (linesOnPage > maxRowsPerPage) {


                                int extraLines = (linesOnPage-maxRowsPerPage);
                                for(int i=0;i<extraLines;i++){
                                    currentItems.add(new RecordItem(null,null, null, null, null, null, null, null, null,"1","5"));
                                    if(i+1==extraLines){
                                        // Start a new page for remaining items
                                        linesOnPage = 0;
                                        itemGroups.add(currentItems);
                                        currentItems = new ArrayList<>();
                                    }
                                }
                                linesOnPage = 0;
                                rowCount += desc_nsme2.split("\\n").length;
                                linesOnPage += desc_nsme2.split("\\n").length;

                                AppUtils.logDebug("BATCH QTY-1:: " + batchQty + "batch_qty_value ::" + (String) null);
                                currentItems.add(new RecordItem(null, desc_nsme2, batchQty, null, null, null, null, null, null,
                                        String.valueOf(desc_nsme2.split("\\n").length),"7"));
                                // On the last item, a page that has just started with an
                                // overflowing batch row is closed at once, so the totals rows
                                // added after the loop begin a new group.
                                if (itemsCursor.isLast()) {
                                    itemGroups.add(currentItems);
                                    currentItems = new ArrayList<>();
                                }

                            } else {

                                AppUtils.logDebug("BATCH QTY-0:: " + batchQty +
                                        "item batch is  " + desc_nsme2);
                                currentItems.add(new RecordItem(null, desc_nsme2, batchQty, null, null,
                                        null, null, null, null, String.valueOf(desc_nsme2.split("\\n").length),"7"));

                                if (linesOnPage == maxRowsPerPage) {

                                    linesOnPage = 0;
                                    itemGroups.add(currentItems);
                                    currentItems = new ArrayList<>();
                                }

                            }

                            AppUtils.logDebug("Global Size : After : desc " + linesOnPage);
                            String desc_date_nsme = (bankDetails == null || bankDetails.equals("0")) ? "" : desc_nsme_start1.toString();
                            AppUtils.logDebug("desc date is start batch is ::" + desc_date_nsme);
                            // Process date description similarly
                            AppUtils.logDebug("desc date is batch is ::" + desc_date_nsme);
                            // Mfg and Exp lines form a separate row of kind "8" placed after the
                            // batch row, and they follow the same page-break rules.
                            if (!desc_date_nsme.equals("")) {
                                int after_splice_length2 = batchDescWidth - 3;
                                String desc_date_nsme2 = wrapText(desc_date_nsme, after_splice_length2);

                                if (desc_date_nsme2.contains("\n")) {
                                    String[] items2 = desc_date_nsme2.split("\\n");
                                    desc_date_nsme2 = "";
                                    for (int itemlength = 0; itemlength < items2.length; itemlength++) {
                                        desc_date_nsme2 = desc_date_nsme2 + "   " + items2[itemlength];
                                        if (itemlength + 1 < items2.length) {
                                            desc_date_nsme2 = desc_date_nsme2 + "\n";
                                        }
                                    }
                                } else {
                                    desc_date_nsme2 = wrapText("   " + desc_date_nsme2, after_splice_length2);
                                    if (desc_date_nsme2.contains("\n")) {
                                        String[] items2 = desc_date_nsme2.split("\\n");
                                        desc_date_nsme2 = "";
                                        for (int itemlength = 0; itemlength < items2.length; itemlength++) {
                                            desc_date_nsme2 = desc_date_nsme2 + "   " + items2[itemlength];
                                            if (itemlength + 1 < items2.length) {
                                                desc_date_nsme2 = desc_date_nsme2 + "\n";
                                            }
                                        }
                                    }
                                }

                                rowCount += desc_date_nsme2.split("\\n").length;
                                linesOnPage += desc_date_nsme2.split("\\n").length;
                                AppUtils.logDebug("Custom " + linesOnPage);
                                if (linesOnPage > maxRowsPerPage) {


                                    int extraLines = (linesOnPage-maxRowsPerPage);
                                    for(int i=0;i<extraLines;i++){
                                        currentItems.add(new RecordItem(null,null, null, null, null, null, null, null, null,"1","5"));
                                        if(i+1==extraLines){
                                            // Start a new page for remaining items
                                            linesOnPage = 0;
                                            itemGroups.add(currentItems);
                                            currentItems = new ArrayList<>();
                                        }
                                    }
                                    linesOnPage = 0;
                                    rowCount += desc_date_nsme2.split("\\n").length;
                                    linesOnPage += desc_date_nsme2.split("\\n").length;

                                    AppUtils.logDebug("BATCH QTY-1:: " + batchQty + "batch_qty_value ::" + desc_date_nsme2);
                                    currentItems.add(new RecordItem(null, desc_date_nsme2, null, null, null, null, null, null, null,
                                            String.valueOf(desc_date_nsme2.split("\\n").length),"8"));
                                    if (itemsCursor.isLast()) {
                                        itemGroups.add(currentItems);
                                        currentItems = new ArrayList<>();
                                    }

                                } else {

                                    AppUtils.logDebug("BATCH QTY-0:: " + batchQty);
                                    currentItems.add(new RecordItem(null, desc_date_nsme2, null,
                                            null, null, null, null, null, null,
                                            String.valueOf(desc_date_nsme2.split("\\n").length),"8"));

                                    if (linesOnPage == maxRowsPerPage) {

                                        linesOnPage = 0;
                                        itemGroups.add(currentItems);
                                        currentItems = new ArrayList<>();
                                    }


                                }
                                AppUtils.logDebug("Global Size : After : desc " + linesOnPage);
                                AppUtils.logDebug("desc date is start batch last  is ::" + desc_date_nsme);
                            }
                            i2++;

                        } else {
                            i2++;
                        }
                    } catch (Exception e18) {
                        e18.printStackTrace();
                        AppUtils.logDebug("Error is Batch details is ::" + e18.getMessage());
                        break;
                    }

                }
                AppUtils.logDebug("Global Size : Before : desc " + linesOnPage);
                AppUtils.logDebug("item describtion line 3 ::" + description + "item describtion list 3::" + item_desc_name);
                if (description != null && !description.equals("") && description != null && !description.equals("0") && !description.equals("")) {
                    try {
                        StringBuilder c = new StringBuilder();
                        // The bud column is read as a JSON array whose elements are joined with
                        // commas, so ["Red","XL"] gives Red,XL. An empty array or text that fails
                        // to parse leaves item_desc_name empty, and no description row is added.
                        JSONArray jsonArray = new JSONArray(description);
                        if (jsonArray.length() > 0) {
                            int j = 0;
                            while (j < jsonArray.length()) {
                                c.append(jsonArray.get(j));
                                j++;
                                if (j < jsonArray.length()) {
                                    c.append(",");
                                }
                            }
                            item_desc_name = c.toString();
                            AppUtils.logDebug("Finally  item descritpion :: " + item_desc_name);
                        }
                    } catch (Exception e) {
                        AppUtils.logDebug("Error in Item Description:; " + e.getMessage());
                    }
                }

                AppUtils.logDebug("item describtion line 4 ::" + description + "item describtion list 4 ::" + item_desc_name);
                if (item_desc_name != null && !item_desc_name.equals("")) {
                    if (!item_desc_name.equals("")) {

                        // Description text wraps at 34 columns (37 minus 3) for the same
                        // three-space indent.
                        int after_splice_length = itemDescWidth - 3;
                        item_desc_text = wrapText(item_desc_name, after_splice_length);
                        if (item_desc_text.contains("\n")) {
                            String[] items2 = item_desc_text.split("\\n");
                            item_desc_text = "";
                            for (int itemlength = 0; itemlength < items2.length; itemlength++) {

                                item_desc_text = item_desc_text + "   " + items2[itemlength];
                                if (itemlength + 1 < items2.length) {
                                    item_desc_text = item_desc_text + "\n";
                                }

                            }
                        } else {

                            item_desc_text = wrapText("   " + item_desc_text, after_splice_length);
                            if (item_desc_text.contains("\n")) {
                                String[] items2 = item_desc_text.split("\\n");
                                item_desc_text = "";
                                for (int itemlength = 0; itemlength < items2.length; itemlength++) {
                                    item_desc_text = item_desc_text + "   " + items2[itemlength];
                                    if (itemlength + 1 < items2.length) {
                                        item_desc_text = item_desc_text + "\n";
                                    }
                                }
                            }

                        }

                        rowCount += item_desc_text.split("\\n").length;
                        linesOnPage += item_desc_text.split("\\n").length;
                        AppUtils.logDebug("Custom " + linesOnPage);
                        if (linesOnPage > maxRowsPerPage) {

                            int extraLines = (linesOnPage-maxRowsPerPage);
                            for(int i=0;i<extraLines;i++){
                                currentItems.add(new RecordItem(null,null, null, null, null, null, null, null, null,"1","5"));
                                if(i+1==extraLines){
                                    // Start a new page for remaining items
                                    linesOnPage = 0;
                                    itemGroups.add(currentItems);
                                    currentItems = new ArrayList<>();
                                }
                            }

                            linesOnPage = 0;
                            linesOnPage += item_desc_text.split("\\n").length;


                            currentItems.add(new RecordItem(item_desc_text, null, null, null, null,
                                    null, null, null, null, String.valueOf(item_desc_text.split("\\n").length),"6"));

                        } else {

                            currentItems.add(new RecordItem(item_desc_text, null, null, null, null,
                                    null, null, null, null, String.valueOf(item_desc_text.split("\\n").length),"6"));

                            if (linesOnPage == maxRowsPerPage) {
                                linesOnPage = 0;
                                itemGroups.add(currentItems);
                                currentItems = new ArrayList<>();

                            }

                        }
                        AppUtils.logDebug("Global Size : After : desc " + linesOnPage);
                    }
                    AppUtils.logDebug("item describtion line 5 ::" + description + "item describtion list 5 ::" + item_desc_name);
                    if (item_desc_name != null) {
                        // Clearing this keeps one item's description from printing again under the
                        // next item when that item's bud column is empty, "0" or not a JSON array.
                        item_desc_name = "";
                    }

                }
            } while (itemsCursor.moveToNext());
            // Add totals row
            linesOnPage+=1;
            currentItems.add(new RecordItem(null, null, null, null, null, null, null, null, null,"1","2"));

            if (linesOnPage == maxRowsPerPage) {
                linesOnPage = 0;
                itemGroups.add(currentItems);
                currentItems = new ArrayList<>();

            }
            linesOnPage+=1;
            currentItems.add(new RecordItem(String.valueOf(grandTotal), null, null, null, null, null, null, null, null,"1","3"));

            if (linesOnPage == maxRowsPerPage) {
                linesOnPage = 0;
                itemGroups.add(currentItems);
                currentItems = new ArrayList<>();

            }



        }

        // The last partly filled page is left in currentItems and is not added to itemGroups here.
        // The list returned is the argument, unchanged; the rows built go to currentItems and
        // itemGroups.
        itemsCursor.close();
        return recordItems;
    }

    /**
     * Returns the batches of one voucher item, matched on masterId2, the stock id and the item id.
     * The list is empty when none match. Each entry is built from batch name, mfg date, expiry
     * date and quantity, in that order.
     */
    public ArrayList<RecordItem> loadBatches(String stock_id_value, String vch_item_id) {

        ArrayList<RecordItem> groups = new ArrayList<>();
        Cursor itemsCursor = database.rawQuery("SELECT batch_name,bb_qty,mf_date,ex_date FROM voucher_item_batch WHERE master_id=? "
                + " and stock_id =? " + " and item_id =? " + " order by item_id", new String[]{masterId2, stock_id_value, vch_item_id});
        AppUtils.logDebug("sql is ::" + "SELECT batch_name,bb_qty,mf_date,ex_date FROM voucher_item_batch WHERE master_id=? "
                + " and stock_id =? " + " and item_id =? " + " order by item_id");
        AppUtils.logDebug("master id is :: " + masterId2 + "stock id is ::" + stock_id_value + "vch_item_id " + vch_item_id);
        if (itemsCursor.getCount() > 0 && itemsCursor.moveToFirst()) {
            do {
                String batchName = itemsCursor.getString(0);
                String qty = itemsCursor.getString(1);
                String mDate = itemsCursor.getString(2);
                String exDate = itemsCursor.getString(3);

                AppUtils.logDebug(" list batch name is array:: " + batchName + " bb quantity value is ::  " + qty + " manufacturing date is ::  " + mDate + "  expiry date is :: " + exDate);
                groups.add(new RecordItem(batchName, mDate, exDate, qty));

            } while (itemsCursor.moveToNext());

        }

        itemsCursor.close();

        return groups;
    }

}
