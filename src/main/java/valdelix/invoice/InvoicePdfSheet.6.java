package valdelix.invoice;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.model.RecordItem;

/**
 * Builds invoice rows for masterId from the vouchers tables and splits them into pages by line
 * height. database, pages, currentPage2, totalAmount, amountTotal and both date formats must be
 * set before buildItemRows runs.
 */
public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Line widths are shared by all instances. Item names wrap at 37 characters and batch text at
     * 45, and sub-rows use 3 less to allow for their indent.
     */
    static int itemLineWidth = 37;
    static int batchLineWidth = 45;
    public static boolean isHasDiscountColumn = false;
    public static boolean isHasRateColumn = false;
    public static boolean exportMode = false;

    SQLiteDatabase database;
    String discountRate;
    BigDecimal totalAmount;
    BigDecimal amountTotal;
    SimpleDateFormat displayDateFormat;
    SimpleDateFormat inputDateFormat;
    int lineCount;
    ArrayList<RecordItem> currentPage2;
    ArrayList<ArrayList<RecordItem>> pages;
    int pageIndex;
    BigDecimal taxAmount;
    BigDecimal discountAmount;
    PdfPTable pdfTable;
    ArrayList<RecordItem> itemRows;
    ArrayList<RecordItem> discountRows;
    String batchDetails = null;
    File outputFile = null;
    public String masterId = null;
    String titleText = null;
    public String leftHeadValue = null;
    public String rightHeadValue = null;
    String stockId = null;
    String voucherItemId = null;
    /**
     * Maximum lines per page. A row taller than what remains moves to the next page.
     */
    int rowsPerPage = 18;
    int itemCount = 0;
    double totalQuantity;
    String numberWord;
    int chunkSize;
    String consigneeLabel;
    String footerText2;

    /**
     * Row type codes are 1 item, 7 batch, 8 batch dates, 6 description, 5 blank filler, and 2 and
     * 3 for the closing rows. Each row stores how many lines it spans so that pages stay within
     * rowsPerPage lines.
     */
    public ArrayList<RecordItem> buildItemRows(ArrayList<RecordItem> data) {
        new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
        String s = "";
        AppUtils.logDebug("item describtion line 1 ::" + s + "item describtion list1 ::" + "");
        // Column positions read below are 0 name, 1 HSN, 2 quantity with unit, 3 rate, 4 discount,
        // 5 price, 6 description JSON, 7 stock id and 8 item id. Changing the select list shifts
        // every getString index.
        String q = "select vi.item_name,vi.item_hsn,vi.".concat(AppConstants.itemQtyColumn).concat(",vi.item_rate,vi.dis_rate,vi.item_invoice_price,vi.bud,vi.stock_id,vi.id from vouchers as v inner join voucher_items as vi on  v.master_id= vi.master_id where v.master_id=?  ");
        // String.valueOf turns a null masterId into the text "null" rather than SQL NULL.
        Cursor c = database.rawQuery(q, new String[]{String.valueOf(masterId)});
        AppUtils.logDebug("getItemInfo::" + q);
        lineCount = 0;
        AppUtils.logDebug("Count of items:: " + lineCount);
        String uom = "", qty = "0";
        // A voucher with no items adds no rows at all, not even the closing rows.
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
               String item_description_line = "";
                do {

                    // stockId and voucherItemId are fields, so after the loop they hold the last
                    // item's values.
                    stockId = c.getString(7);
                    voucherItemId = c.getString(8);

                    String itemRate = c.getString(3);
                    String disRate = c.getString(4);
                    String item_descrption = c.getString(6);
                    AppUtils.logDebug("getItemInfo rateColumn:: " + itemRate + "-");
                    AppUtils.logDebug("getItemInfo discColumn:: " + disRate);
                    AppUtils.logDebug("getItemInfo item descriptionn:: " + item_descrption);
                    AppUtils.logDebug("item describtion line 2::" + item_descrption + "item describtion list2 ::" + item_description_line);
                    AppUtils.logDebug("value of avoidratecolumn :: " + "enable");
                    AppUtils.logDebug("getiteminfo _mICSGSTCount1 value is :: " + chunkSize);
                    // exportMode is static and is set from chunkSize on every row, so its final
                    // value depends on chunkSize alone.
                    if (chunkSize == 0) {
                        exportMode = false;
                    } else {
                        exportMode = true;
                    }
                    // Both column flags are static and shared by every instance, and this method
                    // only ever sets them to true. A rate of "" or " " counts as absent.
                    if (itemRate != null && !itemRate.equals("") && !itemRate.equals(" ")) {
                        isHasRateColumn= !isHasRateColumn  ? true : isHasRateColumn;
                    }
                    // "0", "0%" and an empty value all mean no discount.
                    if (disRate != null && !disRate.equals("0") && !disRate.equals("") && !disRate.equals("0%")) {
                        isHasDiscountColumn = !isHasDiscountColumn ? true : isHasDiscountColumn;
                    }
                    // Expects quantity and unit separated by a space, so "12 Nos" gives qty 12 and
                    // uom Nos. When the column is empty, qty and uom keep the previous row's
                    // values.
                    if (c.getString(2) != null && !c.getString(2).equals("")) {
                        String[] qty_uom_arr = c.getString(2).split(" ");
                        qty = qty_uom_arr[0];
                        uom = qty_uom_arr[1];
                        AppUtils.logDebug("UOM is ::" + uom);
                    }
                    String totalAmountItem = null;
                    // A blank price counts as 0 so the BigDecimal below can be built.
                    if (c.getString(5) != null && !c.getString(5).equals("") && !c.getString(5).equals(" ")) {
                        totalAmountItem = c.getString(5);
                    } else {
                        totalAmountItem = "0";
                    }
                    // amountTotal is added once per item row, on top of that item's own price.
                    // With amountTotal 5 and prices 100 and 50, the total grows by 160. Both
                    // fields must be non-null before the call.
                    totalAmount = totalAmount.add(amountTotal);
                    totalAmount = totalAmount.add(new BigDecimal(totalAmountItem));
                    // dis_rate is expected non-null here, and "0%" is shown as an empty discount.
                    discountRate = c.getString(4).equals("0%") ? "" : c.getString(4);

                    // qty must parse as a number. If the first row has an empty quantity column,
                    // it counts as 0.
                    totalQuantity += Double.parseDouble(qty);
                    String itenName = c.getString(0);
                    Paragraph paragraph = new Paragraph(25);
                    paragraph.setSpacingAfter(10f);
                    // Each newline-separated line of the returned text counts as one line of page
                    // height.
                    itenName = truncateName(itenName,itemLineWidth );
                    // itemCount is the height of the current page and resets at each page break.
                    // lineCount is the running height of the whole invoice.
                    itemCount += itenName.split("\\n").length;
                    lineCount += itenName.split("\\n").length;
                    // itemCount counts lines on the page being built, and rowsPerPage caps it. A
                    // row that lands exactly on the limit closes the page. A row that passes the
                    // limit is moved to the next page.
                    if (itemCount <= rowsPerPage) {
                        // Item row, type 1. A blank rate becomes "0", the serial is the 1-based
                        // cursor position, and the line count is stored for layout.
                        currentPage2.add(new RecordItem(itenName, c.getString(1), c.getString(2), c.getString(3) != null && !c.getString(3).equals("") ? c.getString(3) : "0", uom, discountRate, totalAmountItem, null, String.valueOf(c.getPosition() + 1), String.valueOf(itenName.split("\\n").length),"1"));
                        if (itemCount == rowsPerPage) {
                            itemCount = 0;
                            pages.add(currentPage2);
                            currentPage2 = new ArrayList<>();

                        }
                    } else {
                        // fill the rest of the page with blank rows, then start a new page
                        int pageAdd = itemCount - rowsPerPage;
                        // Adds itemCount minus rowsPerPage blank one-line rows, which is the
                        // amount of overflow, and then closes the page. For example, with 16 lines
                        // used and a 4-line name, itemCount is 20, so 2 blanks are added and the
                        // name opens the next page with itemCount 4.
                        for (int i = 0; i < pageAdd; i++) {
                            // Blank filler row, type 5, one line high.
                            currentPage2.add(new RecordItem(null, null, null, null, null, null, null, null, null,"1","5"));
                            if ((i + 1) == pageAdd) {
                                itemCount = 0;
                                pages.add(currentPage2);
                                currentPage2 = new ArrayList<>();

                            }
                        }
                        itemCount = 0;
                        itemCount += itenName.split("\\n").length;
                        currentPage2.add(new RecordItem(itenName, c.getString(1), c.getString(2), c.getString(3), uom, c.getString(4), totalAmountItem, null, String.valueOf(c.getPosition() + 1), String.valueOf(itenName.split("\\n").length), "1"));
                    }
                    // The empty list is replaced by the query result, which is never null.
                    ArrayList<RecordItem> rowsBatch = new ArrayList<>();
                    rowsBatch = loadBatchRows(stockId,voucherItemId);
                    AppUtils.logDebug("batch_details_option value ::" + batchDetails);

                    AppUtils.logDebug("array data is ::" + rowsBatch.size());

                    String batchNameOther = null, bb_qty = null, batch_name_value = null,
                            date_String_exp = null, date_String_mfg = null, primary_batch = null;

                    // An exception in any batch stops the remaining batches of this item only. The
                    // item's description and the later items are still processed.
                    try {
                        for (int k = 0; k < rowsBatch.size(); k++) {
                            RecordItem itemAtIndex = rowsBatch.get(k);
                            StringBuilder stringBuilderBatch = new StringBuilder();
                            AppUtils.logDebug("batch details in array list :: " + itemAtIndex);
                            batchNameOther = itemAtIndex.getTitle();

                            bb_qty = itemAtIndex.getCity();
                            date_String_mfg = itemAtIndex.getSubtitle();
                            // If the manufacture date does not parse, the raw stored text is shown
                            // instead.
                            try {
                                date_String_mfg = displayDateFormat.format(inputDateFormat.parse(itemAtIndex.getSubtitle()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // If the expiry date does not parse, date_String_exp keeps the
                            // previous batch's value, or null for the first batch.
                            try {
                                date_String_exp = displayDateFormat.format(inputDateFormat.parse(itemAtIndex.getAddress()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            AppUtils.logDebug("date format value is ::" + date_String_exp);

                            primary_batch = null;

                            try {
                                if (batchNameOther != null && !batchNameOther.equals("")) {
                                    primary_batch = "Batch: " + batchNameOther;

                                    if (date_String_mfg != null && !date_String_mfg.equals("")) {

                                        stringBuilderBatch.append("Mfg: ").append(date_String_mfg).append("\n");
                                    }
                                    if (date_String_exp != null && !date_String_exp.equals("")) {
                                        stringBuilderBatch.append("Exp: ").append(date_String_exp).append("\n");

                                    }
                                } else {
                                    primary_batch = "";
                                    stringBuilderBatch.append("");
                                    AppUtils.logDebug("primary batch in build ::");

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.logDebug("batch details is ::" + e.getMessage());
                            }

                            AppUtils.logDebug("batch name is ::" + batchNameOther + " qty :: " + bb_qty + " mfg_ date is :: " + date_String_mfg + " batch _exp_ date is ::  " + date_String_exp);
                            AppUtils.logDebug("PRINT batch_name_value -0 VALUES ARE:: " + batch_name_value);
                            String phoneToShow = "";
                            // The batch row, and the date row nested under it, appear only when
                            // batchDetails is non-null and not "0". Otherwise phoneToShow stays
                            // empty and both rows are skipped.
                            if (batchDetails != null) {
                                if (!batchDetails.equals("0")) {
                                    phoneToShow = primary_batch;
                                }
                            }
                            AppUtils.logDebug("desc nsme is start is ::" + phoneToShow);
                            AppUtils.logDebug("desc nsme is batch is ::" + (String) null);
                            if (!phoneToShow.equals("")) {
                                // Three characters are held back for the three-space indent
                                // prefixed to each line below, so the width is 45 - 3 = 42.
                                int customLinewidth = batchLineWidth - 3;
                                String itemBatch = truncateName(phoneToShow,customLinewidth);
                                AppUtils.logDebug("item batch format in item_batch_name1 ::" + itemBatch);
                                String item_batch_name = "";
                                // Text that is already wrapped just gets each line indented.
                                // Single-line text is wrapped again with the indent in front, and
                                // is indented per line if that wraps.
                                if(itemBatch.contains("\n")) {
                                    String[] item_batch = itemBatch.split("\\n");
                                    AppUtils.logDebug("item batch format is ::" + item_batch);
                                    for (int i = 0; i < item_batch.length; i++) {

                                        item_batch_name = item_batch_name + "   " + item_batch[i];
                                        if ((i + 1) < item_batch.length) {
                                            item_batch_name += "\n";
                                            AppUtils.logDebug("item batch format in item_batch_name2 ::" + item_batch_name);
                                        }
                                    }
                                }else{
                                    item_batch_name = truncateName("   " + itemBatch , customLinewidth);
                                    if (item_batch_name.contains("\n")) {
                                        String[] arrPointerString = item_batch_name.split("\\n");
                                        item_batch_name = "";
                                        for (int i = 0; i < arrPointerString.length; i++) {
                                            item_batch_name = item_batch_name + "   " + arrPointerString[i];
                                            if ((i + 1) < arrPointerString.length) {
                                                item_batch_name += "\n";
                                            }
                                        }
                                    }
                                }

                                lineCount += item_batch_name.split("\\n").length;
                                itemCount += item_batch_name.split("\\n").length;
                                AppUtils.logDebug("Custom batch gg" + itemCount);
                                AppUtils.logDebug("Custom batch ss" + lineCount);
                                if (itemCount <= rowsPerPage) {
                                    AppUtils.logDebug("BATCH QTY-0:: " + bb_qty + "item batch is  " + item_batch_name);
                                    // Batch row, type 7, with the batch quantity in the third
                                    // field.
                                    currentPage2.add(new RecordItem(null,item_batch_name, bb_qty, null, null, null,
                                            null, null, null, String.valueOf(item_batch_name.split("\\n").length),"7"));
                                    if (itemCount == rowsPerPage) {
                                        itemCount = 0;
                                        pages.add(currentPage2);
                                        currentPage2 = new ArrayList<>();

                                    }
                                } else {
                                    int pageBreak = itemCount - rowsPerPage;
                                    for (int i = 0; i < pageBreak; i++) {
                                        currentPage2.add(new RecordItem(null, null, null, null, null, null, null, null, null,"1","5"));
                                        if ((i + 1) == pageBreak) {
                                            itemCount = 0;
                                            pages.add(currentPage2);
                                            currentPage2 = new ArrayList<>();

                                        }
                                    }
                                    itemCount = 0;
                                    lineCount += item_batch_name.split("\\n").length;
                                    itemCount += item_batch_name.split("\\n").length;
                                    AppUtils.logDebug("BATCH QTY-1:: " + bb_qty + "batch_qty_value ::" + batch_name_value);
                                    currentPage2.add(new RecordItem(null,item_batch_name, bb_qty, null, null, null,
                                            null, null, null, String.valueOf(item_batch_name.split("\\n").length),"7"));
                                    // When this overflow happens on the last item, the page is
                                    // pushed at once, so any description row and the closing rows
                                    // start a further page.
                                    if (c.isLast()) {
                                        pages.add(currentPage2);
                                        currentPage2 = new ArrayList<>();
                                    }
                                }
                                AppUtils.logDebug("Global Size : After : desc " + itemCount);
                                String description_batch = "";
                                if (batchDetails != null) {
                                    if (!batchDetails.equals("0")) {
                                        description_batch = stringBuilderBatch.toString();
                                    }
                                }


                                AppUtils.logDebug("desc date is start batch is ::" + description_batch);
                                AppUtils.logDebug("desc date is batch is ::" + description_batch);
                                if (!description_batch.equals("")) {
                                    int itemlinewidth = batchLineWidth - 3;

                                    String descrption_batch_date = truncateName(description_batch,itemlinewidth);

                                    if(descrption_batch_date.contains("\n")) {
                                        String[] arrPointerString = descrption_batch_date.split("\\n");
                                        String descrpbatch_date = "";
                                        for (int i = 0; i < arrPointerString.length; i++) {

                                            descrpbatch_date = descrpbatch_date + "   " + arrPointerString[i];
                                            if ((i + 1) < arrPointerString.length) {
                                                descrpbatch_date += "\n";
                                            }
                                        }

                                        description_batch = descrpbatch_date;
                                    }else{
                                        description_batch =  truncateName("   " + descrption_batch_date , itemlinewidth);
                                        if (description_batch.contains("\n")) {
                                            String[] arrPointerString = description_batch.split("\\n");
                                            description_batch = "";
                                            for (int i = 0; i < arrPointerString.length; i++) {
                                                description_batch = description_batch + "   " + arrPointerString[i];
                                                if ((i + 1) < arrPointerString.length) {
                                                    description_batch += "\n";
                                                }
                                            }
                                        }
                                    }

                                    lineCount += description_batch.split("\\n").length;
                                    itemCount += description_batch.split("\\n").length;
                                    AppUtils.logDebug("Custom " + itemCount);
                                    if (itemCount <= rowsPerPage) {
                                        AppUtils.logDebug("BATCH QTY-0:: " + bb_qty);
                                        // Date row, type 8, holding the Mfg and Exp lines.
                                        currentPage2.add(new RecordItem(null,description_batch, null, null, null, null,
                                                null, null, null, String.valueOf(description_batch.split("\\n").length),"8"));
                                        if (itemCount == rowsPerPage) {
                                            itemCount = 0;
                                            pages.add(currentPage2);
                                            currentPage2 = new ArrayList<>();

                                        }
                                    } else {
                                        int pageAdd = itemCount - rowsPerPage;
                                        for (int i = 0; i < pageAdd; i++) {
                                            currentPage2.add(new RecordItem(null, null, null, null, null, null, null, null, null,"1","5"));
                                            if ((i + 1) == pageAdd) {
                                                itemCount = 0;
                                                pages.add(currentPage2);
                                                currentPage2 = new ArrayList<>();

                                            }
                                        }
                                        itemCount = 0;
                                        lineCount += description_batch.split("\\n").length;
                                        itemCount += description_batch.split("\\n").length;
                                        AppUtils.logDebug("BATCH QTY-1:: " + bb_qty + "batch_qty_value ::" + description_batch);
                                        currentPage2.add(new RecordItem(null,description_batch, null, null, null, null,
                                                null, null, null, String.valueOf(description_batch.split("\\n").length),"8"));
                                        if (c.isLast()) {
                                            pages.add(currentPage2);
                                            currentPage2 = new ArrayList<>();
                                        }
                                    }
                                    AppUtils.logDebug("Global Size : After : desc " + itemCount);
                                    AppUtils.logDebug("desc date is start batch last  is ::" + description_batch);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.logDebug("Error is Batch details is ::" + e.getMessage());
                    }

                    AppUtils.logDebug("Global Size : Before : desc " + itemCount);
                    AppUtils.logDebug("item describtion line 3 ::" + item_descrption + "item describtion list 3::" + item_description_line);

                    // bud holds a JSON array whose elements are joined with commas, so ["Red","L"]
                    // becomes Red,L. An empty value, "0" or text that does not parse adds no
                    // description row.
                    try {
                        if (item_descrption != null) {
                            if (!item_descrption.equals("") && item_descrption != null) {
                                if (!item_descrption.equals("0")) {
                                    if (!item_descrption.equals("")) {
                                        StringBuilder addressStringBuilder = new StringBuilder();
                                        JSONArray jsonArray = new JSONArray(item_descrption);
                                        if (jsonArray.length() > 0) {
                                            for (int k = 0; k < jsonArray.length(); k++) {
                                                addressStringBuilder.append(jsonArray.get(k));
                                                if ((k + 1) < jsonArray.length()) {
                                                    addressStringBuilder.append(",");
                                                }

                                            }
                                            item_description_line = addressStringBuilder.toString();
                                            AppUtils.logDebug("Finally  item descritpion :: " + item_description_line);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.logDebug("Error in Item Description:; " + e.getMessage());
                    }
                    AppUtils.logDebug("item describtion line 4 ::" + item_descrption + "item describtion list 4 ::" + item_description_line);
                    if (item_description_line != null && !item_description_line.equals("")) {
                        if (!item_description_line.equals("")) {

                            // 34 columns plus the three-space indent, matching the 37-column item
                            // name width.
                            int itemlinewidth = itemLineWidth - 3;
                            String descrption_item = truncateName(item_description_line,itemlinewidth);
                            String item_descrp;

                            if(descrption_item.contains("\n")) {
                                String[] arrPointerString = descrption_item.split("\\n");
                                item_descrp = "";
                                for (int i = 0; i < arrPointerString.length; i++) {

                                    item_descrp = item_descrp + "   " + arrPointerString[i];
                                    if ((i + 1) < arrPointerString.length) {
                                        item_descrp += "\n";
                                    }
                                }
                            }else{

                                item_descrp =  truncateName("   " + descrption_item , itemlinewidth);
                                if (item_descrp.contains("\n")) {
                                    String[] arrPointerString = item_descrp.split("\\n");
                                    item_descrp = "";
                                    for (int i = 0; i < arrPointerString.length; i++) {
                                        item_descrp = item_descrp + "   " + arrPointerString[i];
                                        if ((i + 1) < arrPointerString.length) {
                                            item_descrp += "\n";
                                        }
                                    }
                                }

                            }

                            lineCount += item_descrp.split("\\n").length;
                            itemCount += item_descrp.split("\\n").length;
                            AppUtils.logDebug("Custom " + itemCount);

                            if (itemCount <= rowsPerPage) {
                                // Description row, type 6, with the text in the first field.
                                currentPage2.add(new RecordItem(item_descrp, null, null, null, null, null,
                                        null, null, null, String.valueOf(item_descrp.split("\\n").length),"6"));
                                if (itemCount == rowsPerPage) {
                                    itemCount = 0;
                                    pages.add(currentPage2);
                                    currentPage2 = new ArrayList<>();

                                }
                            } else {
                                int pageAdd = itemCount - rowsPerPage;
                                for (int i = 0; i < pageAdd; i++) {
                                    currentPage2.add(new RecordItem(null, null, null, null, null, null, null, null,  null,"1","5"));
                                    if ((i + 1) == pageAdd) {
                                        itemCount = 0;
                                        pages.add(currentPage2);
                                        currentPage2 = new ArrayList<>();

                                    }
                                }
                                itemCount = 0;
                                itemCount += item_descrp.split("\\n").length;
                                currentPage2.add(new RecordItem(item_descrp, null, null, null, null, null,
                                        null, null, null, String.valueOf(item_descrp.split("\\n").length),"6"));
                            }
                            AppUtils.logDebug("Global Size : After : desc " + itemCount);
                        }
                        AppUtils.logDebug("item describtion line 5 ::" + item_descrption + "item describtion list 5 ::" + item_description_line);
                        // Cleared so the next item does not reuse this description.
                        if (item_description_line != null) {
                            item_description_line = "";
                        }
                    }
                } while (c.moveToNext());
            }
            // Two closing one-line rows follow the last item: a type 2 row, then a type 3 row
            // carrying totalAmount as text. Either one may close a full page.
            itemCount++;
            currentPage2.add(new RecordItem(null, null, null, null, null, null, null, null, null, "1","2"));
            if (itemCount == rowsPerPage) {
                itemCount = 0;
                pages.add(currentPage2);
                currentPage2 = new ArrayList<>();

            }
            itemCount++;
            currentPage2.add(new RecordItem(String.valueOf(totalAmount), null, null, null, null, null, null, null, null, "1","3"));
            if (itemCount == rowsPerPage) {
                itemCount = 0;
                pages.add(currentPage2);
                currentPage2 = new ArrayList<>();

            }
        }
        c.close();
        // The argument is returned untouched, and the built rows live in pages and currentPage2. A
        // partly filled last page stays in currentPage2 and is not added to pages here.
        return data;
    }



    /* ------------------------------------------------------------------ */
/* Batches of one voucher item                                         */
/* ------------------------------------------------------------------ */

    public ArrayList<RecordItem> loadBatchRows(String array,String other) {

        // Returns every batch of one voucher item within masterId, matching array against stock_id
        // and other against item_id. The list is empty, never null, when there are no batches.
        ArrayList<RecordItem> list = new ArrayList<>();

        String sql = "SELECT batch_name,bb_qty,mf_date,ex_date FROM voucher_item_batch WHERE master_id=?  and stock_id =?  and item_id =?  order by item_id";
        String[] selectionArgs = new String[]{masterId,array,other};
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        AppUtils.logDebug("sql is ::" + sql);
        AppUtils.logDebug("master id is :: " + masterId + "stock id is ::" + array + "vch_item_id " + other);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String batchName = cursor.getString(0);
                    String bbQty     = cursor.getString(1);
                    String mfgDate   = cursor.getString(2);
                    String expDate   = cursor.getString(3);
                    AppUtils.logDebug(" list batch name is array:: " + batchName + " bb quantity value is ::  " + bbQty + " manufacturing date is ::  " + mfgDate + "  expiry date is :: " + expDate);
                    // Argument order is batch name, mfg date, exp date, quantity. buildItemRows
                    // reads them back through getTitle, getSubtitle, getAddress and getCity.
                    list.add(new RecordItem(batchName, mfgDate, expDate, bbQty));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return list;
    }


}
