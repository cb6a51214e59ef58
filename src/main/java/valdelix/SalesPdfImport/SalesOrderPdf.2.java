package valdelix.SalesPdfImport;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.Font;
import com.valdelix.R;
import java.math.BigDecimal;
import java.util.ArrayList;
import valdelix.AppUtils;
import valdelix.model.RecordItem;

/**
 * Bottom sheet that reads one sales voucher, chosen by dcNo, guid and activeCid, and collects
 * header, company, ledger and per-HSN tax rows for a PDF. The share and cancel buttons report to
 * this class's onClick.
 */
public class SalesOrderPdf extends BottomSheetDialogFragment implements View.OnClickListener{
    String guid = null, activeCid = null, masterIdValue = null, customerName2 = null, companyName = null;
    String bankAccountDetails = null, narration = null;
    public String tempPath = null , dcNo = null , invoiceNo = null, ewayBillNo = null, addressLine1 = null;
    Double combinedTotal;
    FloatingActionButton confirmButton, cancelButton;
    Font boldFont2;
    BigDecimal taxableOffset, taxAmount, taxAmount2, baseTax, grandTotal, totalCentralTax, netAmount;
    String voucherNo, voucherDate, taxableAmount, totalTax, cgstValue, discountText;
    Double centralTaxTotal, discountAmount;
    ArrayList<RecordItem> cgstRows;
    ArrayList<ArrayList<RecordItem>> itemPages;
    SQLiteDatabase database, companyDb;

    public ArrayList<RecordItem> getEmptyTaxRows(){
        ArrayList<RecordItem> taxrows = new ArrayList<>();
        AppUtils.logDebug( "_getemptytaxvalues:: " + "select sales_item.item_hsn,sales_item.amount from sales_item \n" +
                "    \tinner JOIN sales on sales.sales_order_auto_id = sales_item.sales_order_auto_id  \n" +
                "    \twhere sales.dc_no = ? AND sales.guid = ? AND sales.active_cid = ? AND sales_item.isActive='1'     \n" +
                "         group by sales_item.item_hsn order by sales_item.item_Sales_order_auto_id  ");

        // One row per HSN code. Only active items (isActive='1') of the matching voucher are
        // counted. The amount is read without sum(), so it comes from one item within each HSN
        // group.
        Cursor pdf = database.rawQuery("select sales_item.item_hsn,sales_item.amount from sales_item \n" +
                "    \tinner JOIN sales on sales.sales_order_auto_id = sales_item.sales_order_auto_id  \n" +
                "    \twhere sales.dc_no = ? AND sales.guid = ? AND sales.active_cid = ? AND sales_item.isActive='1'     \n" +
                "         group by sales_item.item_hsn order by sales_item.item_Sales_order_auto_id  ", new String[]{dcNo, guid, activeCid});
        if (pdf.getCount() > 0) {
            if (pdf.moveToFirst()) {
                do {
                    // Reset for every row, so a null, empty or single-space amount is shown as "0"
                    // and never as the previous row's value.
                    taxableAmount = "0";
                    if(pdf.getString(1) != null && !pdf.getString(1).equals("") && !pdf.getString(1).equals(" ")) {
                        boolean containsMinus = pdf.getString(1).startsWith("-");
                        if(containsMinus) {
                            String negativeString = pdf.getString(1);
                            // This replace removes every '-', not just the leading one, so
                            // "-250.50" becomes "250.50". Amounts on the PDF are always shown
                            // unsigned.
                            String removedString = negativeString.replace("-","");
                            taxableAmount = removedString;
                        } else {
                            taxableAmount = pdf.getString(1);
                        }
                    }


                    taxrows.add(new RecordItem(pdf.getString(0)	, //key item hsnno
                            taxableAmount               	,
                            null 	,
                            null           	,
                            null          	,
                            null             	,
                            null             	,
                            null,
                            null              		,
                            null             , null));




                } while (pdf.moveToNext());
            }
        }

        if(pdf.isLast()) {
            if (itemPages.size() <= 0) {
                itemPages.add(cgstRows);

                cgstRows = new ArrayList<>();
            }
        }

        pdf.close();

        return taxrows;
    }

    public void loadHeaderInfo(){
        AppUtils.logDebug("getheaderinfo():: select dc_no,dc_date , narration from sales where dc_no=? and guid=? and active_cid=?"+ "dc_no:: " +dcNo + "guid is ::" + guid +"company id is ::" +activeCid);
        // If more than one sales row matches, the loop keeps the last row's values. If none match,
        // voucherNo, voucherDate and narration keep whatever they held before.
        Cursor cursor = database.rawQuery(" select dc_no,dc_date , narration from sales where dc_no=? and guid=? and active_cid=?",new String[]{dcNo,guid,activeCid});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    voucherNo = cursor.getString(0);
                    voucherDate = cursor.getString(1);
                    narration = cursor.getString(2);
                } while (cursor.moveToNext());
            }
        }

        cursor.close();
    }

    public String getCompanyInfo2() {
        StringBuilder addressInfo = new StringBuilder();
        AppUtils.logDebug("getCompanyInfo()::  " + "select add_1,add_2,add_3,add_4,comp_state,gst_no,email,state_code from company where company_name = ? ");
        // Each matching company row adds a seven-line block. StringBuilder.append writes a null
        // column as the text "null". No match returns an empty string.
        Cursor cursor = companyDb.rawQuery("select add_1,add_2,add_3,add_4,comp_state,gst_no,email,state_code from company where company_name = ? ", new String[]{companyName});
        AppUtils.logDebug("View Company name :: " + companyName);

        if(cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    addressInfo.append(cursor.getString(0)); addressInfo.append("\n");
                    addressInfo.append(cursor.getString(1)); addressInfo.append("\n");
                    addressInfo.append(cursor.getString(2)); addressInfo.append("\n");
                    addressInfo.append(cursor.getString(3)); addressInfo.append("\n");
                    addressInfo.append("State Name   :"); addressInfo.append(cursor.getString(4)); addressInfo.append(",Code: " + cursor.getString(7)); addressInfo.append("\n");
                    addressInfo.append("GSTIN/UIN    :"); addressInfo.append(cursor.getString(5)); addressInfo.append("\n");
                    addressInfo.append("E-Mail: "); addressInfo.append(cursor.getString(6)); addressInfo.append("\n");
                } while (cursor.moveToNext());
            }
        }

        cursor.close();

        return addressInfo.toString();
    }

    public String getLedgerInfo() {
        StringBuilder addressInfo = new StringBuilder();
        // Looked up by master_id using bankAccountDetails. The result has the name, account
        // number, then "branch & IFS code". Several matching rows are joined with no separator
        // after the IFS code.
        Cursor cursor = companyDb.rawQuery("select cus_name,bank_acc_no,bank_branch,bank_ifs_code from ledger where master_id = ? "
                , new String[]{bankAccountDetails});

        if(cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    addressInfo.append(cursor.getString(0)); addressInfo.append("\n");
                    addressInfo.append(cursor.getString(1)); addressInfo.append("\n");
                    addressInfo.append(cursor.getString(2)); addressInfo.append(" & "); addressInfo.append(cursor.getString(3));
                } while (cursor.moveToNext());
            }
        }

        cursor.close();

        return addressInfo.toString();
    }

    public ArrayList<RecordItem> getTaxRows() {
        ArrayList<RecordItem> taxrows = new ArrayList<>();

        AppUtils.logDebug(  "_getCENSATtax:: " +      "select sei.item_hsn,\n"       +
                "\n"       +
                "    ifnull(sum(sei.amount ),0) as taxablevalue, \n"       +
                "\n"       +
                "    ((cast((ifnull((sei.cgst),0) + ifnull((sei.cgst),0) + ifnull((sei.igst),0)) as float) )  / 2) as cgst,\n"       +
                "\n"       +
                "    (((cast((ifnull(sum(sei.cgst),0) + ifnull(sum(sei.cgst),0) + ifnull(sum(sei.igst),0)) as float) / 100) * ifnull(avg(sei.amount),0)) / 2 ) as csgst_value,\n"       +
                "\n"       +
                "    ( (cast((ifnull((sei.cgst),0) + ifnull((sei.cgst),0)+ ifnull((sei.igst),0)) as float))  / 2) as  sgst,\n"       +
                "\n"       +
                "    (((cast((ifnull(sum(sei.cgst),0) + ifnull(sum(sei.cgst),0) + ifnull(sum(sei.igst),0)) as float) / 100) * ifnull(avg(sei.amount),0)) / 2 ) as sgst_value,\n"       +
                "\n"       +
                "    ((cast((ifnull((sei.cgst),0) + ifnull((sei.cgst),0) + ifnull((sei.igst),0))as float) / 100) * ifnull(sum(sei.amount),0))\n"
                +
                "\n"       +
                "    from sales_item  as sei\n"       +
                "\tinner JOIN sales on sales.sales_order_auto_id = sei.sales_order_auto_id\n"       +
                "\twhere sales.dc_no = ?  and sei.isActive='1' and sales.guid=? and sales.active_cid=? group by sei.item_hsn,sei.item_tax order by sei.item_Sales_order_auto_id "  );

        // Column 2 (cgst) and column 4 (sgst) are both (cgst + cgst + igst) / 2, so they always
        // hold the same rate. For cgst 9 and igst 0 that is (9+9+0)/2 = 9. Column 3 and column 5
        // are each half the tax on the group's average amount. For one row with cgst 9 and amount
        // 1000 that is 18/100 * 1000 / 2 = 90. Column 6 is the full tax on the summed amount,
        // 18/100 * 1000 = 180.
        Cursor pdf = database.rawQuery("select sei.item_hsn,\n" +
                "\n" +
                "    ifnull(sum(sei.amount ),0) as taxablevalue, \n" +
                "\n" +
                "    ((cast((ifnull((sei.cgst),0) + ifnull((sei.cgst),0) + ifnull((sei.igst),0)) as float) )  / 2) as cgst,\n" +
                "\n" +
                "    (((cast((ifnull(sum(sei.cgst),0) + ifnull(sum(sei.cgst),0) + ifnull(sum(sei.igst),0)) as float) / 100) * ifnull(avg(sei.amount),0)) / 2 ) as csgst_value,\n" +
                "\n" +
                "    ( (cast((ifnull((sei.cgst),0) + ifnull((sei.cgst),0)+ ifnull((sei.igst),0)) as float))  / 2) as  sgst,\n" +
                "\n" +
                "    (((cast((ifnull(sum(sei.cgst),0) + ifnull(sum(sei.cgst),0) + ifnull(sum(sei.igst),0)) as float) / 100) * ifnull(avg(sei.amount),0)) / 2 ) as sgst_value,\n" +
                "\n" +
                "    ((cast((ifnull((sei.cgst),0) + ifnull((sei.cgst),0) + ifnull((sei.igst),0))as float) / 100) * ifnull(sum(sei.amount),0))\n" +
                "\n" +
                "    from sales_item  as sei\n" +
                "\tinner JOIN sales on sales.sales_order_auto_id = sei.sales_order_auto_id\n" +
                "\twhere sales.dc_no = ?  and sei.isActive='1' and sales.guid=? and sales.active_cid=? group by sei.item_hsn,sei.item_tax order by sei.item_Sales_order_auto_id ", new String[]{dcNo, guid, activeCid});

        AppUtils.logDebug("dcid and guid and cpy id is ::" + dcNo + "myguid  :" + guid + "mycomapnyID  :" + activeCid);
        pdf.getCount();
        if (pdf.getCount() > 0) {
            if (pdf.moveToFirst()) {
                do {

                    // Every value except the HSN is wrapped in ifnull, so getString(1), (3), (5)
                    // and (6) do not return null here. getString(2) and (4) are not wrapped.
                    boolean containsMinus = pdf.getString(1).startsWith("-");
                    taxableAmount = containsMinus ? pdf.getString(1).replace("-", "") : pdf.getString(1);
                    // totalCentralTax and taxableOffset must be non-null before this method runs.
                    // The same holds for grandTotal, taxAmount, baseTax, centralTaxTotal and
                    // discountAmount. taxableOffset is added once per row, so a non-zero offset is
                    // counted as many times as there are rows.
                    totalCentralTax = totalCentralTax.add(taxableOffset);
                    // new BigDecimal throws NumberFormatException if the column text is not
                    // numeric.
                    totalCentralTax = totalCentralTax.add(new BigDecimal(taxableAmount));
                    taxAmount2 = new BigDecimal(String.valueOf(taxableAmount));
                    // This only works on a local copy, so the grandTotal field keeps its value.
                    BigDecimal grandTotal1 = grandTotal;
                    grandTotal1 = grandTotal1.add(taxAmount2);
                    String taxTotal = String.valueOf(grandTotal1);
                    BigDecimal taxamount2 = new BigDecimal(taxTotal);

                    /*----central tax value-----*/

                    boolean CgstTax = pdf.getString(3).startsWith("-");
                    cgstValue = CgstTax ? pdf.getString(3).replace("-", "") : pdf.getString(3);
                    // Double.parseDouble also throws on non-numeric text. The running totals
                    // accumulate across calls unless the caller resets them.
                    Double cgstAmountValue = Double.parseDouble(cgstValue);
                    centralTaxTotal = centralTaxTotal + cgstAmountValue;
                    AppUtils.logDebug("centraltax value ::"+centralTaxTotal);

                    /*----state tax value----*/

                    boolean discountTax = pdf.getString(5).startsWith("-");
                    discountText = discountTax ? pdf.getString(5).replace("-", "") : pdf.getString(5);
                    Double discountValue = Double.parseDouble(discountText);
                    discountAmount = discountAmount + discountValue;
                    AppUtils.logDebug("statetax value ::" + discountAmount);

                    /*----total tax value----*/

                    boolean totTax = pdf.getString(6).startsWith("-");
                    totalTax = totTax ? pdf.getString(6).replace("-", "") : pdf.getString(6);
                    // baseTax is added once per row, just like taxableOffset above.
                    taxAmount = taxAmount.add(baseTax);
                    taxAmount = taxAmount.add(new BigDecimal(String.valueOf(totalTax)));
                    AppUtils.logDebug("Value of mtaxTTAA::: "+ taxAmount);

                    // The cgstValue, discountText and totalTax fields are also left holding the
                    // last row's values after the loop. The log lines below print those values.
                    taxrows.add(
                            new RecordItem(
                                    pdf.getString(0), // item_hsn
                                    taxableAmount,   // taxablevalue
                                    pdf.getString(2).concat("%"),   // cgst1
                                    this.cgstValue,               // cgst value
                                    pdf.getString(4).concat("%"),   // sgst1
                                    this.discountText ,                // sgst value
                                    this.totalTax,   // total tax amount
                                    null,
                                    null,
                                    null,
                                    null
                            )
                    );
                } while (pdf.moveToNext());
            }
        }



        pdf.close();

        AppUtils.logDebug("put total" + taxableAmount);
        AppUtils.logDebug("put cgst rate" + cgstValue);
        AppUtils.logDebug("put sgst rate" + discountText);
        AppUtils.logDebug("put tot _amount" + totalTax);
        return taxrows;
    }

    public void sharePdf(boolean uri){
        // A new task is created and executed on every call, so each call builds the PDF again.
        new PdfBuildTask(uri).execute();
    }

    @Override
    public void h0(Bundle savedInstanceState) {
        super.h0(savedInstanceState);
        this.tempPath = "";
        // Falls back to "0" when the argument is absent. The queries then look for dc_no '0'.
        this.dcNo = p().getString("dc_no_id","0");
        this.invoiceNo = p().getString("vch_type", "0");
        AppUtils.logDebug("voucher type is ::" + invoiceNo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View contentView = LayoutInflater.from(
                        r()
                ).inflate(R.layout.sales_pdf_order_bottomsheet, container, false);

        // initialize() runs before the two queryColumn calls below.
        initialize();
        masterIdValue = queryColumn("master_id");
        customerName2 = queryColumn("cus_name");

        /*---Bottomsheet layout---*/
        ConstraintLayout layout = contentView.findViewById(R.id.bottom_sheet_sales_pdf);

        confirmButton = contentView.findViewById(R.id.fab_sales_share_pdf_option);

        cancelButton = contentView.findViewById(R.id.fab_cancle_pdf_option);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return contentView;
    }
}
