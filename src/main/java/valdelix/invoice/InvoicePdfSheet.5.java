package valdelix.invoice;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import valdelix.AppUtils;
import valdelix.AppConstants;
import valdelix.model.RecordItem;

/**
 * Builds the invoice print layout as pages of RecordItem rows. Full pages go into pages, and the
 * page being filled stays in currentPage2. Both lists must be non-null before either load method
 * runs. The returned list is passed through unchanged.
 */
public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements
                            View.OnClickListener {

    String guid=null;
    public String masterId=null;
    String activeCid =null;
    public String remoteAutoId=null;
    public String dcNo=null;
    public String documentType=null;
    public String viewMode=null;
    public String printTitle=null;
    /**
     * Printable lines per page. itemCount counts lines on the open page against this limit, and a
     * multi-line name counts once per line.
     */
    int rowsPerPage = 18;
    int itemCount=0;
    public static boolean isHasDiscountColumn;
    String footerText=null;
    ArrayList<RecordItem>cessRows;
    BigDecimal cgstTotal;
    String amountType;
    boolean isCancelled;
    String dateText;
    double totalQuantity;
    BigDecimal totalAmount;
    String itemDescription=null;
    public static boolean isHasRateColumn;
    String discountRate;
    int columnSpan=0;
    String footerText2;
    BigDecimal amountTotal;
    String ackNumber;
    int lineCount;
    Double taxRate;
    int chunkSize;
    SQLiteDatabase salesDb;
    /**
     * Wrap width passed to truncateName. Its result is split on "\n" to count lines.
     */
    static int itemLineWidth = 37;
    String consigneeLabel;
    ArrayList<ArrayList<RecordItem>> pages;
    PdfPTable pdfTable;
    SQLiteDatabase database;
    public static boolean compactLayout2;
    public static boolean hasDisableDiscValue;
    public static boolean exportMode;
    ArrayList<RecordItem>currentPage2;
    ArrayList<RecordItem> allRows;
    ArrayList<RecordItem> items2;
    File outputFile=null;

    public ArrayList<RecordItem> loadTaxRows(ArrayList<RecordItem> items) {
        //get ledger entries of the voucher that are not stock accounts
        String igst_cgst_query="select v.l_name,v.l_amt,v.invoice_rate from vouchers \n" +
                "    inner join voucher_ledger as v on \n" +
                "    vouchers.master_id  = v.master_id \n" +
                "    inner join ledger on \n" +
                "    ledger.master_id  = v.party_id\n" +
                "    where v.master_id = ?  \nAND " +
                "(v.l_name NOT IN " +
                "(SELECT voucher_items.stock_account FROM voucher_items WHERE voucher_items.master_id = ? )) order by v.id asc";
        AppUtils.logDebug("Get igat and cgst:: "+igst_cgst_query);
        Cursor igst_cgst_cursor = database.rawQuery(igst_cgst_query,
                new String[]{String.valueOf(masterId), String.valueOf(masterId)});
        // Every ledger row is counted here, including the first one, which is never printed as a
        // row.
        columnSpan=igst_cgst_cursor.getCount();
        if (igst_cgst_cursor.getCount() > 0 && igst_cgst_cursor.moveToFirst()) {
            do {
                // The first ledger row is held back as cgstTotal, not added to the page. If it is
                // the only row, the open page is flushed here.
                if (igst_cgst_cursor.getPosition() == 0) {
                    String v2_ = igst_cgst_cursor.getString(1);
                    // Every "-" is stripped, so "-1200.50" becomes 1200.50. The amount text must
                    // be numeric, and a null amount throws.
                    cgstTotal = new BigDecimal((v2_.startsWith("-"))?v2_.replace("-",""):v2_);
                    AppUtils.logDebug("Total amt in main:: "+cgstTotal);
                    igst_cgst_cursor.getString(0);
                    if(igst_cgst_cursor.isLast())
                    {
                        pages.add(currentPage2);
                        currentPage2 = new ArrayList<>();
                    }
                }
                else {
                    dateText = igst_cgst_cursor.getString(1);
                    AppUtils.logDebug("get cgst amount value is ::" + dateText);


                    // taxRate is unboxed here, so it must be set before this method runs or a
                    // NullPointerException is thrown.
                    Double.parseDouble(String.valueOf(taxRate * 2));
                    new Paragraph(25.0F).setSpacingAfter(10.0F);
                    String v1 = igst_cgst_cursor.getString(0);
                    String invoice_rate = igst_cgst_cursor.getString(2);
                    String amount_value = dateText;
                    // A round-off entry with an empty amount prints a single space in place of its
                    // name.
                    if (v1.startsWith("Round")) {
                        if (amount_value.equals(""))
                            v1 = " ";
                        AppUtils.logDebug("Round off values i ::" + dateText);
                        AppUtils.logDebug("Round off values amount_value ::" + amount_value);
                    }
                    String rate;
                    // A missing or zero rate leaves both the rate and the "%" suffix blank, so no
                    // "0%" appears.
                    if (invoice_rate == null || invoice_rate.equals("0") || invoice_rate.equals("")) {
                        rate = "";
                        invoice_rate = rate;
                    } else {
                        rate = "%";
                    }

                    String new_name=truncateName(v1,itemLineWidth);
                    AppUtils.logDebug("the v3 value of db in IGST and CGST  " + v1);
                    AppUtils.logDebug("the v2 value of db in amount  " + dateText);
                    AppUtils.logDebug("the v3 value of db ininvoice rate  " + invoice_rate);

                    AppUtils.logDebug("the v3 value of db in invoice rate new_name  " + new_name);

                    AppUtils.logDebug("count value is2 ::" + chunkSize);

                    Cursor cursorcheck23 = getTaxTypeCursor();
                    AppUtils.logDebug("size igst count is ::" + cursorcheck23.getCount());

                    AppUtils.logDebug("size v1 count is ::" + v1.length());
                    itemCount = itemCount + new_name.split("\\n").length;
                    if (v1 != null && v1.length() > 5) {
                        if (lineCount <= 4) {
                            if (cursorcheck23.getCount() > 5) {
                                lineCount = lineCount + new_name.split("\\n").length;
                            }
                        } else if (lineCount <= 5) {
                            if (cursorcheck23.getCount() > 4) {
                                lineCount = lineCount + new_name.split("\\n").length;
                            }
                        } else if (lineCount <= 3) {
                            if (cursorcheck23.getCount() > 6) {
                                lineCount = lineCount + new_name.split("\\n").length;
                            }
                        }
                    }
                    if(itemCount<=rowsPerPage)
                    {
                        // Tagged "4" as a ledger row. The second-to-last argument is the row's
                        // line count.
                        currentPage2.add(new RecordItem(null, new_name, amount_value, invoice_rate, rate, null, null, null, null, String.valueOf(new_name.split("\\n").length), "4"));
                        // A page that is exactly full is closed and counting restarts. A partial
                        // page is closed only at the last ledger row.
                        if(itemCount==rowsPerPage){
                            itemCount=0;
                            pages.add(currentPage2);
                            currentPage2 = new ArrayList<>();
                        }
                        else
                        if(igst_cgst_cursor.isLast()){
                            pages.add(currentPage2);
                            currentPage2 = new ArrayList<>();
                        }
                    }
                    else {
                        // page overflow: pad with blank rows, then continue on a new page
                        int rowCount=0;
                        // The row overflows the page: add itemCount - rowsPerPage blank filler
                        // rows ("5"), close the page, then start the next page with this row. For
                        // example, itemCount 16 plus a 3-line name gives 19, so one filler row is
                        // added and the new page starts at 3.
                        rowCount=itemCount-rowsPerPage;
                        for(int j=0;j<rowCount;j++){
                            currentPage2.add(new RecordItem(null,null,null,null,null,null,null,null,null,"1","5"));
                            if(j+1==rowCount){
                                pages.add(currentPage2);
                                currentPage2 = new ArrayList<>();
                            }
                        }
                        itemCount=0;
                        itemCount=itemCount+new_name.split("\\n").length;
                        currentPage2.add(new RecordItem(null, new_name, amount_value, invoice_rate, rate, null, null, null, null, String.valueOf(new_name.split("\\n").length), "4"));

                        AppUtils.logDebug("the v3 value of db in IGST and CGST" + dateText);
                        if (igst_cgst_cursor.isLast()) {
                            pages.add(currentPage2);
                            currentPage2 = new ArrayList<>();
                        }
                    }
                }

                // Makes sure at least one page exists once the last ledger row is reached.
                if(igst_cgst_cursor.isLast() && pages.size()<=0){
                        pages.add(currentPage2);
                        currentPage2 = new ArrayList<>();

                }
            } while (igst_cgst_cursor.moveToNext());
        }
        igst_cgst_cursor.close();
        return items;
    }


    /*  item level details  */

    public ArrayList<RecordItem> loadItemRows(ArrayList<RecordItem> items)
    {
        String itemQuery;
        Cursor print_item_query;
        // Sales mode reads sales_entry tables by remoteAutoId. Any other mode reads sales tables
        // by dcNo, guid and activeCid, with active items only. Column positions 0–8 are the same
        // in both queries.
        if(viewMode!=null && viewMode.equals("Sales"))
        {
            itemQuery="select " +
                    "vi.item_name," +
                    "vi.item_hsn," +
                    "vi.item_billed_qty," +
                    "vi.single_amount," +
                    "vi.item_discount," +
                    "vi.amount," +
                    "vi.uom,"+
                    "vi.item_description,"+
                    "v.narration as narration " +
                    "from sales_entry_item as vi inner join sales_entry as v on " +
                    " v.sales_auto_id= vi.sales_auto_id " +
                    "where v.remote_auto_id=? " +
                    " and  v.active_cid=? ";
            AppUtils.logDebug("print query in main table:: "+itemQuery);
            print_item_query = salesDb.rawQuery(itemQuery,
                    new String[]{String.valueOf(remoteAutoId),String.valueOf(activeCid)});
        }
        else {
            // Only this query maps null amounts to 0, so in Sales mode a null discount column
            // throws at the getString(4).equals check below.
            itemQuery = "select " +
                    "vi.item_name," +
                    "vi.item_hsn, " +
                    "vi." + AppConstants.itemQtyColumn + ", " +
                    "ifnull(vi.single_amount,0), " +
                    "ifnull(vi.item_discount,0), " +
                    "ifnull(vi.amount,0)," +
                    "vi.uom," +
                    "vi.item_description," +
                    "v.narration as narration " +
                    "from sales_item as vi inner join sales as v on " +
                    " v.sales_order_auto_id= vi.sales_order_auto_id " +
                    "where v.dc_no=? and  v.guid=? " +
                    "and v.active_cid=?" +
                    " and vi.isActive = ? ";
            AppUtils.logDebug("print query in main table:: " + itemQuery);
            print_item_query = salesDb.rawQuery(itemQuery,new String[]{String.valueOf(dcNo),guid,activeCid,"1"});
        }

        String rateColumn;
        // lineCount restarts for each invoice, but itemCount carries on from the ledger rows
        // already placed on the open page.
        lineCount=0;
        AppUtils.logDebug("Count of items:: "+lineCount);

        if (print_item_query.getCount()>0)
        {
            if (print_item_query.moveToFirst())
            {
                do {
                    rateColumn = print_item_query.getString(3);
                    String discColumn=print_item_query.getString(4);
                    itemDescription=print_item_query.getString(7);
                    print_item_query.getString(8);
                    String taxable_amount=print_item_query.getString(5);

                    AppUtils.logDebug("getItemInfo rateColumn:: " +rateColumn+"-");
                    AppUtils.logDebug("getItemInfo discColumn:: " +discColumn);
                    AppUtils.logDebug("getItemInfo item description:: " +itemDescription);
                    AppUtils.logDebug("so type is ::" +amountType);
                    AppUtils.logDebug("sale type is ::" +ackNumber);

                    String descText="0";

                    // The column flags are static, so they are shared by every instance and
                    // persist after this call.
                    if(isCancelled)
                    {
                        if(discColumn!=null && !discColumn.equals("")&& !discColumn.equals("0"))
                        {
                            AppUtils.logDebug("status is ::" +hasDisableDiscValue);
                            isHasRateColumn=true;
                            isHasDiscountColumn=true;
                            compactLayout2=false;
                        }
                        else
                        {
                            compactLayout2=true;
                            isHasDiscountColumn=true;
                            isHasRateColumn=true;
                            hasDisableDiscValue=false;
                        }
                        exportMode =false;
                    }
                    else
                    {
                        // documentType is dereferenced whenever viewMode is non-null, so it must
                        // be set in that case.
                        if(viewMode!=null && documentType.equals("Closing Stock Entry"))
                        {
                            compactLayout2 =true;
                            isHasDiscountColumn=true;
                            isHasRateColumn=false;
                            hasDisableDiscValue =false;
                            exportMode =false;
                        }
                        else
                        {
                            compactLayout2 =true;
                            hasDisableDiscValue =true;
                            exportMode =true;
                            AppUtils.logDebug("taxable valus is ::");
                            // This branch only turns the rate and discount columns on. Once one
                            // item has a rate or discount, the column stays on.
                            if((rateColumn!=null && !rateColumn.equals(""))&&(!rateColumn.equals(" ")))
                            {
                                if(!isHasRateColumn)
                                    isHasRateColumn=true;
                            }
                            if((discColumn!=null && !discColumn.equals("0") && !discColumn.equals(""))) {
                                if (!isHasDiscountColumn)
                                    isHasDiscountColumn = true;
                            }

                        }
                    }
                    //quantity and unit columns
                    String v2=print_item_query.getString(2);
                    String v3=print_item_query.getString(6);


                    AppUtils.logDebug("v1 and v2 values:: " +v2+"v2:::"+v3);
                    // A blank taxable amount counts as 0 so that the BigDecimal add succeeds.
                    if(print_item_query.getString(5)!=null && !print_item_query.getString(5).equals("") && !print_item_query.getString(5).equals(" "))
                        taxable_amount=print_item_query.getString(5);
                    else
                        taxable_amount="0";
                    //final total amount
                    totalAmount=totalAmount.add(amountTotal);
                    totalAmount=totalAmount.add(new BigDecimal(taxable_amount));

                    //Discount Rate
                    discountRate=(print_item_query.getString(4).equals("0"))?"":print_item_query.getString(4);

                    // Final total quantity
                    totalQuantity =totalQuantity  +Double.parseDouble(v2);



                    final String le_name=print_item_query.getString(0);

                    AppUtils.logDebug("Items name ::"+le_name);
                    Paragraph items_name = new Paragraph(25.0F);
                    items_name.setSpacingAfter(10.0F);

                    String new_name=truncateName(le_name,itemLineWidth);

                    AppUtils.logDebug("Item Name : "+new_name);
                    itemCount=itemCount+new_name.split("\\n").length;
                    lineCount=lineCount+new_name.split("\\n").length;
                    AppUtils.logDebug("Custom "+itemCount);

                    if(itemCount<=rowsPerPage)
                    {
                        // On a normal page, the quantity is printed with its unit (e.g. "5 Nos"),
                        // and a blank rate prints as "0". The serial number is the 1-based cursor
                        // position.
                        currentPage2.add(new RecordItem(new_name,print_item_query.getString(1),print_item_query.getString(2).concat(" "+v3), ((print_item_query.getString(3)==null || print_item_query.getString(3).equals(""))?descText:print_item_query.getString(3)), v3, discountRate,taxable_amount,null,String.valueOf(print_item_query.getPosition()+1),String.valueOf(new_name.split("\\n").length),"1"));

                        if(itemCount==rowsPerPage){
                            itemCount=0;
                            pages.add(currentPage2);
                            currentPage2 = new ArrayList<>();
                        }


                    }
                    else {
                        // page overflow: pad with blank rows, then continue on a new page
                        int rowCount=0;
                        // Same overflow rule as for ledger rows. For example, 17 used lines plus a
                        // 2-line item name gives 19, so one filler row is added, the page is
                        // closed and itemCount restarts at 2.
                        rowCount=itemCount-rowsPerPage;
                        for(int j=0;j<rowCount;j++){
                            currentPage2.add(new RecordItem(null,null,null,null,null,null,null,null,null,"1","5"));
                            if(j+1==rowCount){
                                itemCount=0;
                                pages.add(currentPage2);
                                currentPage2 = new ArrayList<>();
                            }
                        }
                        itemCount=0;
                        itemCount=itemCount+new_name.split("\\n").length;
                        currentPage2.add(new RecordItem(new_name,print_item_query.getString(1),print_item_query.getString(2), print_item_query.getString(3), v3, print_item_query.getString(4), taxable_amount, null, String.valueOf(print_item_query.getPosition()+1), String.valueOf(new_name.split("\\n").length), "1"));

                    }
                    AppUtils.logDebug("Global Size : Before : desc "+itemCount);
                    // item description logic for PDF printing's.

                    if(!itemDescription.isEmpty()) {
                        // Wrapped 3 narrower than names (34 columns) because each line is indented
                        // by three spaces.
                        String new_name2=truncateName(itemDescription,itemLineWidth-3);

                        String new_name3 = "";

                        if(new_name2.contains("\n")) {
                            String[] array2 = new_name2.split("\\n");
                            for (int p = 0; p < array2.length; p++) {
                                String value = "   ";
                                new_name3 = new_name3 + value + array2[p];
                                if (p + 1 < array2.length) {
                                    new_name3 = new_name3 + "\n";
                                }
                            }
                        }
                        else
                        {
                            // A single-line description is indented, then wrapped again, because
                            // the indent can push it past the width. If it wraps, each resulting
                            // line gets another three spaces.
                            new_name2=truncateName("   "+new_name2,itemLineWidth-3);
                            if(new_name2.contains("\n")) {
                                String[] array2 = new_name2.split("\\n");
                                for (int p = 0; p < array2.length; p++) {
                                    String value = "   ";
                                    new_name3 = new_name3 + value + array2[p];
                                    if (p + 1 < array2.length) {
                                        new_name3 = new_name3 + "\n";
                                    }
                                }
                            }
                            else
                                new_name3=new_name2;
                        }
                        new_name2=new_name3;
                        lineCount=lineCount+new_name2.split("\\n").length;
                        itemCount=itemCount+new_name2.split("\\n").length;


                        AppUtils.logDebug("Custom "+itemCount);

                        if(itemCount<=rowsPerPage)
                        {
                            // Tagged "6": the description takes its own rows below the item, with
                            // the other columns empty.
                            currentPage2.add(new RecordItem(new_name2,  null, null, null,  null,   null, null, null, null, String.valueOf(new_name2.split("\\n").length),"6"));
                            if(itemCount==rowsPerPage){
                                itemCount=0;
                                pages.add(currentPage2);
                                currentPage2 = new ArrayList<>();
                            }
                        }

                        else {
                            int rowCount=0;
                            // A description that does not fit moves to a new page after the filler
                            // rows. It is not split across pages.
                            rowCount=itemCount-rowsPerPage;

                            for(int j=0;j<rowCount;j++){

                                currentPage2.add(new RecordItem(null,null,null,null,null,null,null,null,null,"1","5"));

                                if(j+1==rowCount){
                                    pages.add(currentPage2);
                                    currentPage2 = new ArrayList<>();
                                    itemCount=0;
                                }
                            }
                            itemCount=0;
                            itemCount=itemCount+new_name2.split("\\n").length;
                            currentPage2.add(new RecordItem(  new_name2,   null, null, null,  null,   null, null, null, null, String.valueOf(new_name2.split("\\n").length),"6"));

                        }
                        AppUtils.logDebug("Global Size : After : desc "+itemCount);

                    }
                }while(print_item_query.moveToNext());

            }
            AppUtils.logDebug(itemCount+" Print for line ");
            // After the items come a blank separator row ("2") and the total row ("3"). Each takes
            // one line and is checked only for an exactly full page.
            itemCount=itemCount+1;
            currentPage2.add(new RecordItem(null, null, null, null,null,
                    null, null,null,null,"1","2"));
            if(itemCount==rowsPerPage){
                itemCount=0;
                pages.add(currentPage2);
                currentPage2 = new ArrayList<>();
            }
            itemCount=itemCount+1;
            // The total row carries totalAmount as plain text in its first field.
            currentPage2.add(new RecordItem(String.valueOf(totalAmount),null,null,null,null,null,null,null,null,"1","3"));
            if(itemCount==rowsPerPage){
                itemCount=0;
                pages.add(currentPage2);
                currentPage2 = new ArrayList<>();
            }

        }
        print_item_query.close();
        AppUtils.logDebug("Final ss count "+lineCount);
        AppUtils.logDebug("Item Level list "+pages.size());
        // A partly filled last page stays in currentPage2, not in pages, so the caller must add
        // it.
        AppUtils.logDebug("Item Level list "+currentPage2.size());
        return items;

    }


}
