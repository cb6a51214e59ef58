package valdelix;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;
import com.valdelix.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 32: a receipt recorded from the receipt entry screen, as the customer list opens it, on a
 * company database the test makes (two pending bills of one debtor, a cash ledger).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ReceiptEntryTest {
    Context context;
    SQLiteDatabase appDb;

    @Before
    public void companyData() throws Exception {
        SQLiteDatabase company = OutstandingsRig.company();
        context = OutstandingsRig.app();
        appDb = OutstandingsRig.appDb();
        OutstandingsRig.bill(company, "Arun Traders", "Sundry Debtors", "S-1", "2024-01-05", "2024-02-05", "-300.00");
        OutstandingsRig.bill(company, "Arun Traders", "Sundry Debtors", "S-2", "2024-01-20", "2024-02-20", "-500.00");
        OutstandingsRig.ledger(company, "Cash", "Cash-in-Hand", "Cash-in-Hand", "0");
    }

    ReceiptEntry open() {
        Intent intent = new Intent(context, ReceiptEntry.class).putExtra("title", "Arun Traders")
                .putExtra("intentType", "Receipt").putExtra("worktype", "collection");
        ActivityController<ReceiptEntry> controller = Robolectric.buildActivity(ReceiptEntry.class, intent);
        return controller.setup().visible().get();
    }

    @Test
    public void autoFillAdjustsOldestBillsAndSavesTheReceipt() throws Exception {
        ReceiptEntry entry = open();
        assertEquals("800.00", ReceiptEntry.txtAdjAmount.getText().toString());

        ReceiptEntry.chkAutoFill.setChecked(true);
        ReceiptEntry.edtReceivedAmount.setText("450");
        // 300 clears S-1, the other 150 goes to S-2.
        assertEquals("0.00", ReceiptEntry.txtAdjPendingAmt.getText().toString());
        entry.onLedgerSelected(0, "Cash", null);
        // On a phone the narration, the bills and Save are scrolled to under the app bar, and Save saves.
        entry.narrationInput.setText("Paid at the counter");
        StartRig.reach(entry.getWindow().getDecorView(), "Paid at the counter");
        StartRig.reach(entry.getWindow().getDecorView(), "S-2");
        StartRig.reachAndTap(entry, "Save");
        StartRig.barOnTop(entry);

        Cursor row = appDb.rawQuery("select cus_name, received_amt, payment_type, b_ledger_name, entry_type, guid, ref_bills, remote_receipt_id from receipt", null);
        assertTrue(row.moveToFirst());
        assertEquals("Arun Traders", row.getString(0));
        assertEquals(450.0, row.getDouble(1), 0.001);
        assertEquals("Cash", row.getString(2));
        assertEquals("Cash", row.getString(3));
        assertEquals("0", row.getString(4));
        assertEquals("g-1", row.getString(5));
        JSONArray refs = new JSONArray(row.getString(6));
        assertEquals(2, refs.length());
        assertEquals("S-1", refs.getJSONObject(0).getString("bill_no"));
        assertEquals("300.00", refs.getJSONObject(0).getString("amt"));
        assertEquals("150.00", refs.getJSONObject(1).getString("amt"));
        // Not synced yet, so the next sync pushes it.
        assertEquals("0", row.getString(7));
        row.close();
        assertTrue(new ReceiptStore(context).hasUnsynced());
    }

    /** Job 34: with a printer set, a saved receipt is printed only while Account Settings' receipt printing is On. */
    @Test
    public void printsOnlyWithReceiptPrintingOn() {
        setting(com.valdelix.R.string.p_printer_name, "RPP02");
        for (String printing : new String[]{"0", "1"}) {
            setting(com.valdelix.R.string.print_receipt, printing);
            ReceiptEntry entry = open();
            ReceiptEntry.edtReceivedAmount.setText("100");
            entry.onLedgerSelected(0, "Cash", null);
            assertTrue(entry.saveEntry());
            // Printing starts at the Bluetooth printer, which is off here.
            assertEquals(printing, printing.equals("1"), "Turn on Your Printer".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** The receipt list leaves its "Pick customer" button room under the list on a phone; it opens the customer pick. Job 33:
     *  the receipt register shows neither. */
    @Test
    public void receiptListPicksACustomer() {
        ReceiptList list = Robolectric.buildActivity(ReceiptList.class, new Intent(context, ReceiptList.class)
                .putExtra("intentType", "Receipt")).setup().visible().get();
        StartRig.reachAndTap(list, "Pick customer");
        assertEquals(Receipt.class.getName(), org.robolectric.Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Opened as the receipt register (report), the list hides the button and its word.
        ReceiptList register = Robolectric.buildActivity(ReceiptList.class, new Intent(context, ReceiptList.class)
                .putExtra("intentType", "Receipt").putExtra("intentWork", "report")).setup().visible().get();
        StartRig.idle(500);
        org.junit.Assert.assertNull(StartRig.shown(register.getWindow().getDecorView(), "Pick customer"));
    }

    /** A range without receipts empties the receipt list: today's receipt goes when Last Year is picked. */
    @Test
    public void anEmptyRangeEmptiesTheList() {
        appDb.execSQL("insert into receipt(receipt_no, receipt_date, cus_name, outstanding_balance, payment_type, received_amt, entry_type, guid, active_cid)"
                + " values('0101-R', ?, 'Arun Traders', 0, 'Cash', 450, 0, 'g-1', '7')", new Object[]{AppUtils.getTodayIsoDate()});
        ReceiptList list = Robolectric.buildActivity(ReceiptList.class, new Intent(context, ReceiptList.class)
                .putExtra("intentType", "Receipt")).setup().visible().get();
        StartRig.idle(500);
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.recycle_rva_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        org.robolectric.Shadows.shadowOf(list).clickMenuItem(R.id.menu_sort);
        StartRig.idle(100);
        StartRig.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Last Year");
        StartRig.idle(500);
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    /** A bill's amount cleared in its dialog and OK tapped: the dialog asks for an amount and the bill stays untaken. */
    @Test
    public void aClearedBillAmountAsksForOne() {
        ReceiptEntry entry = open();
        ReceiptEntry.edtReceivedAmount.setText("100");
        entry.billsList.measure(0, 0);
        entry.billsList.layout(0, 0, 1080, 1920);
        StartRig.tap(entry.billsList, "S-1");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_ca_edit_amt)).setText("");
        dialog.findViewById(R.id.txt_ca_okay).performClick();
        assertEquals("Please enter an amount", ShadowToast.getTextOfLatestToast());
        assertEquals("100.00", ReceiptEntry.txtAdjPendingAmt.getText().toString());
    }

    /** A received amount of ten lakh, part of it taken by one bill and another bill taken and given back: the pending amount keeps its paise. */
    @Test
    public void aLargePendingAmountKeepsItsPaise() {
        ReceiptEntry entry = open();
        ReceiptEntry.edtReceivedAmount.setText("1000000");
        entry.billsList.measure(0, 0);
        entry.billsList.layout(0, 0, 1080, 1920);
        StartRig.tap(entry.billsList, "S-1");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_ca_edit_amt)).setText("0.68");
        dialog.findViewById(R.id.txt_ca_okay).performClick();
        assertEquals("999999.32", ReceiptEntry.txtAdjPendingAmt.getText().toString());
        entry.billsList.measure(0, 0);
        entry.billsList.layout(0, 0, 1080, 1920);
        StartRig.tap(entry.billsList, "S-2");
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ca_okay).performClick();
        assertEquals("999499.32", ReceiptEntry.txtAdjPendingAmt.getText().toString());
        entry.billsList.measure(0, 0);
        entry.billsList.layout(0, 0, 1080, 1920);
        StartRig.tap(entry.billsList, "S-2");
        assertEquals("999999.32", ReceiptEntry.txtAdjPendingAmt.getText().toString());
    }

    void setting(int name, String value) {
        context.getSharedPreferences(context.getString(name), Context.MODE_PRIVATE).edit().putString(context.getString(name), value).commit();
    }

    @Test
    public void incompleteEntriesAreRefused() {
        ReceiptEntry entry = open();
        assertFalse(entry.saveEntry());
        assertEquals("Please enter the received amount", ShadowToast.getTextOfLatestToast());
        ReceiptEntry.edtReceivedAmount.setText("100");
        // A bill taken by hand: its row asks how much of the 100 goes to it.
        entry.billsList.measure(0, 0);
        entry.billsList.layout(0, 0, 1080, 1920);
        StartRig.tap(entry.billsList, "S-1");
        assertEquals("100.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edt_ca_edit_amt)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(entry.saveEntry());
        assertEquals("Please pick a cash or bank ledger", ShadowToast.getTextOfLatestToast());
        entry.onLedgerSelected(0, "Cash", null);
        entry.paymentTypeSpinner.setSelection(1);
        assertFalse(entry.saveEntry());
        assertEquals("Please enter the cheque number", ShadowToast.getTextOfLatestToast());
        Cursor count = appDb.rawQuery("select count(*) from receipt", null);
        count.moveToFirst();
        assertEquals(0, count.getInt(0));
        count.close();
    }
}
