package valdelix.SalesPdfImport;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;
import java.math.BigDecimal;
import java.util.ArrayList;

import valdelix.SalesOrder;
import valdelix.AppUtils;
import valdelix.AppConstants;
import valdelix.model.RecordItem;

public class SalesOrderPdf extends BottomSheetDialogFragment implements View.OnClickListener {
    public static boolean hasRateColumn=false;
    public static boolean hasDiscountColumn=false;
    public static boolean hasDisableRateperamtColumn=false;
    public static boolean hasDisableDiscValue=false;
    FloatingActionButton confirmButton;
    FloatingActionButton cancelButton;
    Context context;
    String customerName;
    int amountText;
    int taxType;
    /**
     * Maximum number of text lines per page. Every row's line count is measured against it.
     */
    int linesPerPage=18;
    int itemRowCount=0;
    int centralTaxCount;
    int discountLineCount=0;
    boolean disableRateColumn;
    String countryName;
    double totalQuantity;
    String itemDescription=null;

    ArrayList<RecordItem> taxRows;
    ArrayList<RecordItem> cgstRows;
    ArrayList<ArrayList<RecordItem>> itemPages;
    Font boldFont2;
    SQLiteDatabase database;
    String discountText;
    String taxAmountText;
    PdfPTable footerTable2;
    BigDecimal taxAmount2;
    BigDecimal netAmount;
    BigDecimal totalAmount;
    BigDecimal grandTotal2;
    BigDecimal amountDue;
    String buyBackAmount=null;
    String extraLabel=null;
    String active_cid=null;
    String guid = null;
    public String dcNo = null;
    String billOfLadingNo;
    public static boolean showAmountInWords=false;
    String cgstAmount=null;
    String sgstAmount=null;
    String igstAmount=null;
    String extraInfoTwo=null;
    String total_Tax2=null;
    Double discountTotal;
    /**
     * Static and shared by all instances. Item descriptions use three characters less to leave
     * room for their indent.
     */
    static int wrapWidth = 37;

    /**
     * Continues filling the page left open in cgstRows, starting from the line count in
     * discountLineCount, so these rows follow whatever rows are already on that page. itemPages
     * and cgstRows must already be non-null. The result goes into itemPages and cgstRows; the list
     * passed in is returned unchanged.
     */
    public ArrayList<RecordItem> loadTaxRows(ArrayList<RecordItem> list) {
        AppUtils.logDebug("Before Final Size : " + itemPages.size());
        taxRows = new ArrayList<>();
        ArrayList<String> your_array_list1 = new ArrayList<String>();
        String getIGSTCGS = "select cus_name,ifnull(net_amount,0), ifnull(cgst,0), ifnull(sgst,0), ifnull(igst,0), ifnull(round_off,0), ifnull(gross_amount,0 ) from sales where dc_no=? and guid=? and active_cid=?";
        AppUtils.logDebug("getIGSTCGST:: " + getIGSTCGS + " Dc_no_id:: " + dcNo);
        Cursor c55 = database.rawQuery(getIGSTCGS, new String[]{dcNo, guid, active_cid});
        // This counts matched sales rows, not items.
        itemRowCount = c55.getCount();

        AppUtils.logDebug("getIGSTCGS:: item count:: " + itemRowCount);

        if (c55.getCount() > 0) {
            if (c55.moveToFirst()) {
                do {
                    customerName = c55.getString(0);

                    cgstAmount = c55.getString(2);
                    sgstAmount = c55.getString(3);
                    igstAmount = c55.getString(4);
                    extraInfoTwo = c55.getString(5);
                    total_Tax2 = c55.getString(6);

                    String netColumn = c55.getString(1);

                    if (netColumn.startsWith("-")) {
                        netColumn = netColumn.replace("-", "");
                    }

                    // gross_amount is never null because of ifnull, but BigDecimal throws
                    // NumberFormatException if the stored text is not numeric.
                    grandTotal2 = new BigDecimal(String.valueOf(total_Tax2));
                    // discountTotal must be set before this runs; unboxing a null Double throws
                    // NullPointerException.
                    double  hjh = discountTotal, discountValue;
                    discountValue = (hjh * 2);
                    Double isDiscountDouble = Double.parseDouble(String.valueOf(discountValue));


                    // Tax rows are only CGST with SGST, or IGST on its own. Only the exact text
                    // "0" counts as zero here, so a stored value such as "0.0" still produces a
                    // row.
                    if (!cgstAmount.equals("0") && !sgstAmount.equals("0")) {
                        taxType = 2;
                        RecordItem rddd = new RecordItem("CGST", cgstAmount, null, null, null, null, null, null, null, null, null);
                        taxRows.add(rddd);
                        RecordItem rddd2 = new RecordItem("SGST", sgstAmount, null, null, null, null, null, null, null, null, null);
                        taxRows.add(rddd2);
                    } else {
                        if (!igstAmount.equals("0")) {
                            taxType = 1;
                            RecordItem rddd = new RecordItem("IGST", igstAmount, null, null, null, null, null, null, null, null, null);
                            taxRows.add(rddd);
                        } else {
                            if (!cgstAmount.equals("0") && !sgstAmount.equals("0") && !igstAmount.equals("0")) {
                                taxType = 0;
                            }
                        }
                    }
                    // Round off is skipped only for "0.00" or "0".
                    if (!extraInfoTwo.equals("0.00") && !extraInfoTwo.equals("0")) {
                        RecordItem rddd = new RecordItem("Round Off", extraInfoTwo, null, null, null, null, null, null, null, null, null);
                        taxRows.add(rddd);
                    }
                    if (buyBackAmount != null && !buyBackAmount.equals("0.00") && !buyBackAmount.equals("0")) {
                        RecordItem rddd = new RecordItem("Less Buy Back Amount", "-" + buyBackAmount, null, null, null, null, null, null, null, null, null);
                        taxRows.add(rddd);
                    }
                    // The extra label row has no amount, so the loop below treats it as a
                    // description row (kind "7") rather than a tax line.
                    if (extraLabel != null && !extraLabel.equals("") && !extraLabel.equals("0")) {
                        RecordItem rddd = new RecordItem(extraLabel, null, null, null, null, null, null, null, null, null, null);
                        taxRows.add(rddd);
                    }
                    AppUtils.logDebug("Total Size : " + taxRows.size());
                    AppUtils.logDebug("MDS Total Size : " + cgstRows.size());
                    for (int i = 0; i < taxRows.size(); i++) {
                        RecordItem rs = taxRows.get(i);
                        String  title = rs.getTitle(), v2 = rs.getSubtitle();
                        taxAmountText = rs.getSubtitle();
                        // A row counts as a description only when it has a title and a null
                        // amount.
                        boolean isDesc = title != null && !title.equals("") && taxAmountText == null;
                        AppUtils.logDebug(i + " is from desc : " + isDesc);
                        AppUtils.logDebug("v1 value of the name:: " + grandTotal2);
                        AppUtils.logDebug("Tax : " + title + " " + taxAmountText);
                        AppUtils.logDebug("Total Tax value:: " + total_Tax2);
                        // Wrap the title to meet the width requirement
                        String new_name = wrapText(title, wrapWidth);
                        AppUtils.logDebug("new Namew is :: " + new_name);
                        if (isDesc) {
                            String desc = rs.getTitle();
                            AppUtils.logDebug("Desc is :: " + new_name);
                            if (desc == null || desc.isEmpty() || v2 != null) {
                                continue;
                            }
                            String desc_wrap = wrapText(desc, wrapWidth), wrappedDesc;
                            // Indent every wrapped line of the description
                            if (desc_wrap.contains("\n")) {
                                String[] split = desc_wrap.split("\\n");
                                wrappedDesc = "";
                                for (int k = 0; k < split.length; k++) {
                                    wrappedDesc += "   " + split[k];
                                    int kKji = k + 1;
                                    if (kKji < split.length) {
                                        wrappedDesc += "\n";
                                    }
                                }
                            } else {
                                wrappedDesc = wrapText(desc_wrap, wrapWidth);
                                if (wrappedDesc.contains("\n")) {
                                    String[] split = wrappedDesc.split("\\n");
                                    wrappedDesc = "";
                                    for (int k = 0; k < split.length; k++) {
                                        wrappedDesc += "   " + split[k];
                                        int kKji = k + 1;
                                        if (kKji < split.length) {
                                            wrappedDesc += "\n";
                                        }
                                    }
                                }
                            }

                            discountLineCount = discountLineCount + (wrappedDesc.split("\\n").length);
                            AppUtils.logDebug(centralTaxCount + " Less buy back " + discountLineCount);
                            AppUtils.logDebug("DMS : " + cgstRows.size() + " GLIST : " + itemPages.size());
                            // Page rule shared by every row kind: when a row pushes the page past
                            // linesPerPage, as many one-line filler rows (kind "5") as the
                            // overflow are appended, the page is closed, and the row opens the
                            // next page with the count set to its own line count. With 17 lines
                            // used and a 3-line row, the count reaches 20, so 2 filler rows are
                            // added and the new page starts at 3.
                            if (discountLineCount > linesPerPage) {
                                // Pad the current page with empty rows and start a new one
                                int bufferSize = discountLineCount - linesPerPage;
                                int tj = 0;
                                discountLineCount = 0;
                                for (; tj < bufferSize; tj++) {
                                    cgstRows.add(new RecordItem(null, null, null, null, null, null, null, null, null, "1", "5"));
                                    if (tj + 1 == bufferSize) {
                                        discountLineCount = 0;
                                        itemPages.add(cgstRows);
                                        cgstRows = new ArrayList<>();
                                    }
                                }
                                discountLineCount = 0;
                                discountLineCount = 0 + (wrappedDesc.split("\\n").length);
                                cgstRows.add(new RecordItem(wrappedDesc, null, null, null, null, null, null, null, null, String.valueOf((wrappedDesc.split("\\n").length)), "7"));
                            } else
                                {
                                cgstRows.add(new RecordItem(wrappedDesc, null, null, null, null, null, null, null, null, String.valueOf((wrappedDesc.split("\\n").length)), "7"));
                                // A page that reaches exactly linesPerPage is closed at once, so
                                // the next row starts a fresh page with no filler.
                                if (discountLineCount == linesPerPage) {
                                    discountLineCount = 0;
                                    itemPages.add(cgstRows);
                                    cgstRows = new ArrayList<>();
                                } else {
                                    // The last tax row closes the open page even if it is not
                                    // full, so every row ends up in itemPages.
                                    if (i + 1 == taxRows.size()) {
                                        itemPages.add(cgstRows);
                                        cgstRows = new ArrayList<>();
                                    }
                                }
                            }
                        } else {
                            if (discountLineCount > linesPerPage) {
                                int bufferSize = discountLineCount - linesPerPage, tj = 0;
                                discountLineCount = 0;
                                for (; tj < bufferSize; tj++) {
                                    cgstRows.add(new RecordItem(null, null, null, null, null, null, null, null, null, "1", "5"));
                                    if (tj + 1 == bufferSize) {
                                        itemPages.add(cgstRows);
                                        cgstRows = new ArrayList<>();
                                    }
                                }
                                discountLineCount = 0;
                                discountLineCount = 0 + (new_name.split("\\n").length);
                                // Tax line rows are kind "4". The tenth argument is the row's
                                // height in lines, which the renderer and the page count both rely
                                // on.
                                cgstRows.add(new RecordItem(new_name, new_name, taxAmountText, null, null, null, null, null, null, String.valueOf(new_name.split("\\n").length), "4"));
                                AppUtils.logDebug("the v3 value of db in IGST and CGST new_name" + title);
                                AppUtils.logDebug("the v3 value of db in IGST and CGST" + taxAmountText);
                                if (i + 1 == taxRows.size()) {
                                    itemPages.add(cgstRows);
                                    cgstRows = new ArrayList<>();
                                }
                            } else {
                                cgstRows.add(new RecordItem(new_name, new_name, taxAmountText, null, null, null, null, null, null, String.valueOf(new_name.split("\\n").length), "4"));
                                AppUtils.logDebug("the v3 value of db in IGST new_name" + title);
                                AppUtils.logDebug("the v3 value of db in IGST " + taxAmountText);
                                if (discountLineCount == linesPerPage) {
                                    discountLineCount = 0;
                                    itemPages.add(cgstRows);
                                    cgstRows = new ArrayList<>();
                                } else {
                                    if (i + 1 == taxRows.size()) {
                                        itemPages.add(cgstRows);
                                        cgstRows = new ArrayList<>();
                                    }
                                }
                            }
                            // Ensures at least one page exists when the last tax row is handled
                            // and nothing has been closed yet.
                            if (i + 1 == taxRows.size() && itemPages.size() <= 0) {
                                itemPages.add(cgstRows);
                                cgstRows = new ArrayList<>();
                            }
                        }
                    }
                    AppUtils.logDebug("DMS : " + cgstRows.size());
                } while (c55.moveToNext());
            }
        }
        c55.close();
        AppUtils.logDebug("Final Size : " + itemPages.size());
        return list;
    }

    /**
     * Appends one row per active sales item to the open page in cgstRows, tracking page lines in
     * discountLineCount, and closes full pages into itemPages. totalAmount and netAmount must be
     * non-null before this runs. The list passed in is returned unchanged.
     */
    public ArrayList<RecordItem> loadItemRows(ArrayList<RecordItem> list) {
        String query = "select vi.item_name,vi.item_hsn, vi." + AppConstants.itemQtyColumn + ", ifnull(vi.single_amount,0), ifnull(vi.item_discount,0), ifnull(vi.amount,0),vi.uom,vi.item_description,v.narration as narration from sales_item as vi inner join sales as v on  v.sales_order_auto_id= vi.sales_order_auto_id where v.dc_no=? and  v.guid=? and v.active_cid=? and vi.isActive = ? ";

        AppUtils.logDebug("print query in main table:: " + query);

        Cursor c = database.rawQuery(query, new String[]{String.valueOf(dcNo), guid, active_cid, "1"});
        centralTaxCount = 0;
        AppUtils.logDebug("Count of items:: " + centralTaxCount);

        if (c.getCount() > 0) {

            if (c.moveToFirst()) {
                do {

                    boolean disableRate = this.disableRateColumn;

                    String rateColumn = c.getString(3);
                    String discColumn = c.getString(4);
                    itemDescription = c.getString(7);
                    String narration = c.getString(8);
                    // Log to check the value of rateColumn
                    AppUtils.logDebug("getItemInfo rateColumn:: " + rateColumn + "-");
                    AppUtils.logDebug("getItemInfo discColumn:: " + discColumn);
                    AppUtils.logDebug("getItemInfo  b rateColumn:: " + hasRateColumn + "-");
                    AppUtils.logDebug("getItemInfo b discColumn:: " + hasDiscountColumn);
                    AppUtils.logDebug("getItemInfo tax unable:: " + hasDisableRateperamtColumn);
                    AppUtils.logDebug("getItemInfo  isHAsDisableDiscValue:: " + hasDisableDiscValue);
                    AppUtils.logDebug("getItemInfo item description:: " + itemDescription);
                    // When the rate column is disabled, the rate and discount flags are forced on.
                    // hasDisableRateperamtColumn is cleared only when this row carries a discount.
                    // These flags are static, so a value set for one row or instance carries over
                    // to later rows and instances until it is set again.
                    if (disableRate) {
                        if (discColumn != null && !discColumn.equals("") && !discColumn.equals("0")) {
                            AppUtils.logDebug("status is ::" + hasDisableDiscValue);
                            hasRateColumn = true;
                            hasDiscountColumn = true;
                            hasDisableRateperamtColumn = false;
                        } else {
                            hasRateColumn = true;
                            hasDiscountColumn = true;
                            hasDisableRateperamtColumn = true;
                            hasDisableDiscValue = false;
                        }
                        showAmountInWords = false;
                    } else {
                        // Without a disabled rate column, the rate and discount flags are only
                        // ever switched on, never off, so one item with a rate or a discount
                        // enables the column for the whole document.
                        hasDisableRateperamtColumn = true;
                        hasDisableDiscValue = true;
                        showAmountInWords = true;

                        AppUtils.logDebug("taxable valus is ::" );
                        if (rateColumn != null && !rateColumn.equals("") && !rateColumn.equals(" ")) {

                            if (!hasRateColumn) {
                                hasRateColumn = true;
                            }
                        }
                        if (discColumn != null && !discColumn.equals("0") && !discColumn.equals("")) {
                            if (!hasDiscountColumn) {
                                hasDiscountColumn = true;
                            }
                        }
                    }

                    String qtyColumn = c.getString(2);
                    String uomName = c.getString(6);
                    AppUtils.logDebug("v1 and v2 values:: " + qtyColumn + "v2:::" + uomName);
                    String netColumn = "0";
                    // A negative net amount is shown and totalled without its sign, so "-250.00"
                    // becomes "250.00". replace removes every "-" in the text. Blank or missing
                    // values count as "0".
                    if (c.getString(5) != null && !c.getString(5).equals("") && !c.getString(5).equals(" ")) {
                        if (c.getString(5).startsWith("-")) {
                            netColumn = c.getString(5);
                            netColumn = netColumn.replace("-", "");
                        } else {
                            netColumn = c.getString(5);
                        }

                    }

                    // netAmount is added once for every item row, on top of the row's own net
                    // value.
                    totalAmount = totalAmount.add(netAmount);
                    totalAmount = totalAmount.add(new BigDecimal(netColumn));

                    if (c.getString(4).equals("0")) {
                        discountText = "";
                    } else {
                        discountText = c.getString(4);
                    }
                    // Only the text before the first "-" is summed, so "12-3" adds 12 to
                    // totalQuantity.
                    if (qtyColumn.contains("-")) {
                        String[] qtyValue = qtyColumn.split("-");
                        qtyColumn = qtyValue[0];
                    }
                    totalQuantity = totalQuantity + Double.parseDouble(qtyColumn);

                    String itemName_2 = c.getString(0);

                    AppUtils.logDebug("Items name ::" + itemName_2);
                    Paragraph specificationsPara = new Paragraph(25f);
                    specificationsPara.setSpacingAfter(10f);
                    String itemName52 = wrapText(itemName_2, wrapWidth);
                    AppUtils.logDebug("Item Name : " + itemName52);
                    // discountLineCount holds the lines on the current page and is reset at every
                    // page break. centralTaxCount adds up the lines of every name and description
                    // across all pages.
                    discountLineCount += itemName52.split("\\n").length;
                    centralTaxCount += itemName52.split("\\n").length;

                    AppUtils.logDebug("Custom " + discountLineCount);
                    // Same page rule for item names. With 16 lines used and a 4-line name, the
                    // count is 20, the overflow is 2, two filler rows close the page, and the name
                    // starts the next page at 4 lines.
                    if (discountLineCount > linesPerPage) {
                        // Pad the current page with empty rows and start a new one
                        int dif = discountLineCount - linesPerPage;

                        discountLineCount = 0;
                        for (int i = 0; i < dif; i++) {
                            cgstRows.add(new RecordItem(null, null, null, null, null, null, null, null, null, "1", "5"));
                            int cy = i + 1;
                            if (cy == dif) {
                                discountLineCount = 0;
                                itemPages.add(cgstRows);
                                cgstRows = new ArrayList<>();
                            }
                        }
                        discountLineCount = 0;
                        discountLineCount += itemName52.split("\\n").length;
                        // The ninth argument is the 1-based item serial taken from the cursor
                        // position. Kind "1" marks an item row.
                        cgstRows.add(new RecordItem(itemName52, c.getString(1), c.getString(2), c.getString(3), uomName, c.getString(4), netColumn, null, String.valueOf(c.getPosition() + 1), String.valueOf(itemName52.split("\\n").length), "1"));

                    } else {

                        // The quantity cell carries the unit after a space, as in "5 Nos". The
                        // rate falls back to "0" when it is null or empty.
                        cgstRows.add(new RecordItem(itemName52, c.getString(1), c.getString(2).concat(" " + uomName), rateColumn = c.getString(3) != null && !c.getString(3).equals("") ? c.getString(3) : "0", uomName, discountText, netColumn, null, String.valueOf(c.getPosition() + 1), String.valueOf(itemName52.split("\\n").length), "1"));
                        if (discountLineCount == linesPerPage) {
                            discountLineCount = 0;
                            itemPages.add(cgstRows);
                            cgstRows = new ArrayList<>();
                        }
                    }
                    AppUtils.logDebug("Global Size : Before : desc " + discountLineCount);

                    String desc = itemDescription;
                    if (!desc.isEmpty()) {
                        // Descriptions are wrapped at wrapWidth - 3 (34) so that after the
                        // three-space indent each line still fits the 37-character width.
                        String desc_wrap = wrapText(desc, wrapWidth - 3), wrappedDesc;

                        // Indent every wrapped line of the description
                        if (desc_wrap.contains("\n")) {
                            String[] split = desc_wrap.split("\\n");
                            wrappedDesc = "";
                            for (int k = 0; k < split.length; k++) {
                                wrappedDesc += "   " + split[k];
                                int kKji = k + 1;
                                if (kKji < split.length) {
                                    wrappedDesc += "\n";
                                }
                            }
                        } else {
                            // A description that fits on one line is indented first and then
                            // wrapped again, because the indent can push it past the width.
                            wrappedDesc = "   " + desc_wrap;
                            wrappedDesc = wrapText(wrappedDesc, wrapWidth - 3);
                            if (wrappedDesc.contains("\n")) {
                                String[] split = wrappedDesc.split("\\n");
                                wrappedDesc = "";
                                for (int k = 0; k < split.length; k++) {
                                    wrappedDesc += "   " + split[k];
                                    int kKji = k + 1;
                                    if (kKji < split.length) {
                                        wrappedDesc += "\n";
                                    }
                                }
                            }
                        }
                        centralTaxCount = centralTaxCount + (wrappedDesc.split("\\n").length);
                        discountLineCount = discountLineCount + (wrappedDesc.split("\\n").length);
                        AppUtils.logDebug("Custom " + discountLineCount);
                        if (discountLineCount > linesPerPage) {
                            int bufferSize = discountLineCount - linesPerPage;

                            discountLineCount = 0;
                            for (int i = 0; i < bufferSize; i++) {
                                cgstRows.add(new RecordItem(null, null, null, null, null, null, null, null, null, "1", "5"));

                                int cy = i + 1;
                                if (cy == bufferSize) {
                                    discountLineCount = 0;
                                    itemPages.add(cgstRows);
                                    cgstRows = new ArrayList<>();

                                }
                            }
                            discountLineCount = 0;
                            discountLineCount = 0 + (wrappedDesc.split("\\n").length);
                            // Item description rows are kind "6", which keeps them apart from tax
                            // description rows (kind "7").
                            cgstRows.add(new RecordItem(wrappedDesc, null, null, null, null, null, null, null, null, String.valueOf((wrappedDesc.split("\\n").length)), "6"));

                        } else {

                            cgstRows.add(new RecordItem(wrappedDesc, null, null, null, null, null, null, null, null, String.valueOf((wrappedDesc.split("\\n").length)), "6"));
                            if (discountLineCount == linesPerPage) {
                                discountLineCount = 0;
                                itemPages.add(cgstRows);
                                cgstRows = new ArrayList<>();

                            }
                        }
                        AppUtils.logDebug("Global Size : After : desc " + discountLineCount);

                    }

                } while (c.moveToNext());
            }

            AppUtils.logDebug(discountLineCount + " Print for line ");

            // Two one-line trailer rows follow the items: kind "2", then kind "3" carrying
            // totalAmount. Each one counts toward the page and can close it. They are added only
            // when the query matched at least one item.
            discountLineCount += 1;
            cgstRows.add(new RecordItem(null, null, null, null, null, null, null, null, null, "1", "2"));

            // The page stays open after the trailer unless it is exactly full, so tax rows added
            // later continue on it.
            if (discountLineCount == linesPerPage) {
                discountLineCount = 0;
                itemPages.add(cgstRows);
                cgstRows = new ArrayList<>();

            }
            discountLineCount += 1;
            cgstRows.add(new RecordItem(String.valueOf(totalAmount), null, null, null, null, null, null, null, null, "1", "3"));

            if (discountLineCount == linesPerPage) {
                discountLineCount = 0;
                itemPages.add(cgstRows);
                cgstRows = new ArrayList<>();

            }
        }
        c.close();

        AppUtils.logDebug("Final ss count " + centralTaxCount);
        AppUtils.logDebug("Item Level list " + itemPages.size());
        AppUtils.logDebug("Item Level list " + cgstRows.size());
        return list;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View view) {
        // Confirm shares the PDF before z1 runs. Cancel runs only z1. Both go back only when the
        // host context is a SalesOrder.
        if (view.equals(confirmButton)) {
            sharePdf(false);
            z1();
            if (context instanceof SalesOrder) {
                ((SalesOrder) context).navigateBack();
            } else {
                return;
            }

        } else if (view.equals(cancelButton)) {
            z1();
            if (context instanceof SalesOrder) {
                ((SalesOrder) context).navigateBack();
            } else {
                return;
            }
        }
    }
}
