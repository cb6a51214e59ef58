package valdelix;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;
import java.math.BigDecimal;
import java.util.ArrayList;
import valdelix.model.RecordItem;

public class ViewBill extends AppCompatActivity implements View.OnClickListener {
    SQLiteDatabase writeDb;
    SQLiteDatabase database;
    static int itemDescWidth = 37;

    public String masterId2 = null;
    String bankAccountDetails = null;
    String placeOfSupply = null;

    int maxRowsPerPage = 18;
    int linesOnPage = 0;

    ArrayList<RecordItem> currentItems;
    ArrayList<ArrayList<RecordItem>> itemGroups;
    BigDecimal totalAmount;
    PdfPTable footerTable;
    String ledgerAmount;
    String supplierRef, deliveryNoteDate;

    Double cessRate;
    BigDecimal grandTotal3;
    Font bodyFont2;

    /**
     * Splits this voucher's tax and other non-sales ledger rows into page groups. It updates
     * itemGroups, currentItems, linesOnPage, grandTotal3 and placeOfSupply, and returns items as
     * passed. database, itemGroups, currentItems and cessRate must be non-null. linesOnPage is not
     * reset here, so it continues from earlier rows.
     */
    public ArrayList<RecordItem> addSubItems(ArrayList<RecordItem> items) {

        // Ordering by v.id makes the first row the one read as the grand total. Sales and purchase
        // ledgers are left out.
        String query2 = "select v.l_name,v.l_amt,v.invoice_rate from vouchers \n" +
                "inner join voucher_ledger as v on \n" +
                "vouchers.master_id  = v.master_id\n" +
                "inner join ledger on \n" +
                "ledger.master_id  = v.party_id\n" +
                "where v.master_id = ? and \n" +
                "(ledger.primary_group != 'Sales Accounts' AND ledger.primary_group != 'Purchase Accounts')\n" +
                "order by v.id asc";

        AppUtils.logDebug("Get igat and cgst:: " + query2);
        Cursor cr = database.rawQuery(query2, new String[]{String.valueOf(masterId2)});

        cr.getCount();

        if (cr.getCount() > 0 && cr.moveToFirst()) {
            do {
                // Row 0 supplies only the total and the place of supply. It never adds a line to
                // the page.
                if (cr.getPosition() == 0) {
                    String totalAmount = cr.getString(1);
                    // replace removes every minus sign, so "-1250.00" becomes "1250.00".
                    if(totalAmount.startsWith("-")){
                        totalAmount = totalAmount.replace("-", "");
                    }
                    grandTotal3 = new BigDecimal(totalAmount);
                    AppUtils.logDebug("Total amt in main:: " + grandTotal3);
                    placeOfSupply = cr.getString(0);
                    if (cr.isLast()) {
                        itemGroups.add(currentItems);
                        currentItems = new ArrayList<>();
                    }
                } else {
                    ledgerAmount = cr.getString(1);
                    if(ledgerAmount.startsWith("-")){
                        ledgerAmount = ledgerAmount.replace("-", "");
                    }
                    AppUtils.logDebug("get cgst amount value is ::" + ledgerAmount);
                    Double.parseDouble(String.valueOf(cessRate * 2.0));
                    Paragraph p13 = new Paragraph(25.0f);
                    p13.setSpacingAfter(10.0f);
                    String gsync2 = cr.getString(0);
                    String invoice_rate = cr.getString(2);

                    //round off adder
                    String v2 = ledgerAmount; //original value
                    if (gsync2.startsWith("Round")) {
                        if (v2.equals("")) {
                            gsync2 = " ";
                        }
                        AppUtils.logDebug("Round off values i ::" + ledgerAmount);
                        AppUtils.logDebug("Round off values amount_value ::" + v2);
                    }
                    String percentSign;
                    // The rate and "%" are shown only for a non-empty rate other than "0".
                    // Otherwise both are blank.
                    if (invoice_rate != null && !invoice_rate.equals("0") && !invoice_rate.equals("")) {
                        percentSign = "%";
                    } else {
                        invoice_rate = "";
                        percentSign = "";
                    }
                    String new_name = wrapText(gsync2, itemDescWidth);
                    AppUtils.logDebug("the v3 value of db in IGST and CGST  " + gsync2);
                    AppUtils.logDebug("the v2 value of db in amount  " + ledgerAmount);
                    AppUtils.logDebug("the v3 value of db ininvoice rate  " + invoice_rate);
                    AppUtils.logDebug("the v3 value of db in invoice rate new_name  " + new_name);

                    // Page space is counted in wrapped lines, not rows, so a three-line name uses
                    // three of the maxRowsPerPage lines.
                    int itemLines = new_name.split("\\n").length;
                    linesOnPage += itemLines;
                    if(linesOnPage <= maxRowsPerPage){
                        currentItems.add(new RecordItem(null, new_name, v2, invoice_rate, percentSign,
                                null, null, null, null, String.valueOf(new_name.split("\\n").length), "4"));
                        // Filling the page exactly closes the group and restarts the count.
                        if(linesOnPage == maxRowsPerPage) {
                            linesOnPage = 0;
                            itemGroups.add(currentItems);
                            currentItems = new ArrayList<>();
                        } else if (cr.isLast()) {
                            itemGroups.add(currentItems);
                            currentItems = new ArrayList<>();
                        }
                    } else {
                        // When the page overflows, one filler row (kind "5", height "1") is added
                        // per line of overflow before the group closes. For example, 16 lines plus
                        // a 3-line item gives 19, so one filler row is added.
                        int pagesToFill = linesOnPage - maxRowsPerPage;

                        for(int i = 0; i < pagesToFill; i ++){
                            currentItems.add(new RecordItem(null, null, null, null, null, null, null, null, null, "1", "5"));
                            if((i + 1) == pagesToFill){
                                itemGroups.add(currentItems);
                                currentItems = new ArrayList<>();
                            }
                        }
                        // Add new line to next page
                        linesOnPage = 0;
                        linesOnPage += new_name.split("\\n").length;
                        currentItems.add(new RecordItem(null, new_name, v2, invoice_rate, percentSign,
                                null, null, null, null, String.valueOf(new_name.split("\\n").length), "4"));
                        AppUtils.logDebug("the v3 value of db in IGST and CGST" + ledgerAmount);

                        if (cr.isLast()) {
                            itemGroups.add(currentItems);
                            currentItems = new ArrayList<>();
                        }
                    }
                }

                // Make sure at least one group exists after the last row
                if (cr.isLast()) {
                    // Guarantees that itemGroups is non-empty once any row has been read.
                    if(itemGroups.size() <= 0) {
                        itemGroups.add(currentItems);
                        currentItems = new ArrayList<>();
                    }
                }
            } while (cr.moveToNext());
        }
        cr.close();

        return items;
    }

}
