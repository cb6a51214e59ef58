package valdelix;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 31: the receivable customers (pending_customer rows the bill sync stores) with their total,
 * and one customer's pending bills from the company books.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingBillsPerCustomerTest {

    @Test
    public void receivableCustomersThenTheirBills() throws Exception {
        SQLiteDatabase company = OutstandingsRig.company();
        OutstandingsRig.bill(company, "Arun Traders", "Sundry Debtors", "S-1", "2024-01-05", "2024-02-05", "-300.00");
        OutstandingsRig.bill(company, "Arun Traders", "Sundry Debtors", "S-2", "2024-01-20", "2024-02-20", "-500.00");
        OutstandingsRig.bill(company, "Arun Traders", "Sundry Debtors", "CN-1", "2024-01-22", "2024-02-22", "40.00");
        SQLiteDatabase app = OutstandingsRig.appDb();
        app.insert("pending_customer", null, pending("Arun Traders", "S-1", "-300.00"));
        app.insert("pending_customer", null, pending("Arun Traders", "S-2", "-500.00"));
        app.insert("pending_customer", null, pending("Supplier Co", "P-1", "900.00"));

        ReceivableCustomersList customers = Robolectric.buildActivity(ReceivableCustomersList.class).setup().get();
        assertTrue(((TextView) customers.findViewById(R.id.txt_receivable_cus_tot_pending_amount)).getText().toString().endsWith(" 800.00"));
        RecyclerView list = customers.findViewById(R.id.recycle_receivable_customer_list);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        StartRig.tap(list, "ARUN TRADERS");
        Intent opened = shadowOf(customers).getNextStartedActivity();
        assertEquals(ViewPendingCustomerBillDetails.class.getName(), opened.getComponent().getClassName());

        ViewPendingCustomerBillDetails bills = Robolectric.buildActivity(ViewPendingCustomerBillDetails.class, opened).setup().get();
        assertEquals("Arun Traders", ((TextView) bills.findViewById(R.id.txt_bill_details_cus_name)).getText().toString());
        // The name (white, as the code paints it) reads on its strip.
        StartRig.readable((TextView) StartRig.shown(bills.getWindow().getDecorView(), "Arun Traders"));
        // Only the debit (receivable) bills; the credit note is on the payment side.
        RecyclerView billList = bills.findViewById(R.id.recycler_receiptlist);
        assertEquals(2, billList.getAdapter().getItemCount());
        // With both bills listed, the name strip below the list stands wholly inside the window.
        StartRig.reach(bills.getWindow().getDecorView(), "Arun Traders");
        billList.measure(0, 0);
        billList.layout(0, 0, 1080, 1920);
        assertEquals("S-1", ((TextView) billList.getChildAt(0).findViewById(R.id.txt_billnumber)).getText().toString());
        assertEquals("S-2", ((TextView) billList.getChildAt(1).findViewById(R.id.txt_billnumber)).getText().toString());
    }

    /** The receipts list (receipt mode): a customer's Details open the customer card, whose View details opens the pending bills and Call the dialer. */
    @Test
    public void receiptCustomerDetailsViewBillsAndCall() throws Exception {
        SQLiteDatabase company = OutstandingsRig.company();
        OutstandingsRig.ledger(company, "Arun Traders", "Sundry Debtors", "Sundry Debtors", "-800.00");
        company.execSQL("insert into groups(name, parent, primary_group) values('Sundry Debtors', '', 'Sundry Debtors')");
        Receipt receipts = Robolectric.buildActivity(Receipt.class, new Intent(OutstandingsRig.app(), Receipt.class).putExtra("intentType", "Receipt")).setup().get();
        android.view.View screen = receipts.getWindow().getDecorView();
        screen.measure(0, 0);
        screen.layout(0, 0, 1080, 1920);
        RecyclerView list = receipts.findViewById(R.id.recycle_receipt_list);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 5000));
        // The chosen group reads on its bar, and the groups on its opened list.
        StartRig.readable((TextView) ((android.view.ViewGroup) receipts.findViewById(R.id.spinner_show_group_category_receipt)).getChildAt(0));
        StartRig.chooserRowsRead(receipts, "All Group");
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        StartRig.tap(list.getChildAt(0), "Details");
        android.view.View card = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals("9800000001", ((TextView) card.findViewById(R.id.txt_pcus_mobile)).getText().toString());
        StartRig.tap(card, "Call");
        assertEquals(Intent.ACTION_DIAL, shadowOf(receipts).getNextStartedActivity().getAction());
        StartRig.tap(card, "View details");
        Intent bills = shadowOf(receipts).getNextStartedActivity();
        assertEquals(ViewPendingCustomerBillDetails.class.getName(), bills.getComponent().getClassName());
        assertEquals("Arun Traders", bills.getStringExtra("pendingcustomerbilldetails"));
    }

    /** With no receivable customers, a search, a return to the screen and back work; back then leaves the list. */
    @Test
    public void receivableCustomersWhenNoneArePending() throws Exception {
        OutstandingsRig.company();
        org.robolectric.android.controller.ActivityController<ReceivableCustomersList> controller = Robolectric.buildActivity(ReceivableCustomersList.class).setup();
        ReceivableCustomersList customers = controller.get();
        shadowOf(customers).clickMenuItem(R.id.action_search);
        ((TextView) StartRig.shown(customers.getWindow().getDecorView(), "Search Receivable Customers")).setText("Arun");
        customers.onBackPressed();
        controller.pause().resume();
        customers.onBackPressed();
        assertEquals(WorkingActivity.class.getName(), shadowOf(customers).getNextStartedActivity().getComponent().getClassName());
    }

    /** Searching the receipt customers for a name another customer (with no alias) does not have lists no one. */
    @Test
    public void receiptSearchPassesACustomerWithoutAlias() throws Exception {
        SQLiteDatabase company = OutstandingsRig.company();
        OutstandingsRig.ledger(company, "Arun Traders", "Sundry Debtors", "Sundry Debtors", "-800.00");
        company.execSQL("insert into groups(name, parent, primary_group) values('Sundry Debtors', '', 'Sundry Debtors')");
        Receipt receipts = Robolectric.buildActivity(Receipt.class, new Intent(OutstandingsRig.app(), Receipt.class).putExtra("intentType", "Receipt")).setup().get();
        receipts.getWindow().getDecorView().measure(0, 0);
        receipts.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        RecyclerView list = receipts.findViewById(R.id.recycle_receipt_list);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 5000));
        shadowOf(receipts).clickMenuItem(R.id.action_search);
        ((TextView) StartRig.shown(receipts.getWindow().getDecorView(), "Search Pending Customers")).setText("Bala");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** A payable customer's bills sorted by bill date are still that customer's payable bills, now in bill-date order. */
    @Test
    public void payableBillsSortByBillDate() throws Exception {
        OutstandingsRig.company();
        ContentValues later = pending("Supplier Co", "P-1", "900.00");
        later.put("bill_date", "2024-01-20");
        OutstandingsRig.appDb().insert("pending_customer", null, later);
        OutstandingsRig.appDb().insert("pending_customer", null, pending("Supplier Co", "P-2", "400.00"));
        ViewPendingCustomerBillDetails bills = Robolectric.buildActivity(ViewPendingCustomerBillDetails.class,
                new Intent(OutstandingsRig.app(), ViewPendingCustomerBillDetails.class).putExtra("pendingcustomerbilldetails", "Supplier Co")
                        .putExtra("ViewPendingIntentCategory", "fromPayableCustomerList")).setup().get();
        shadowOf(bills).clickMenuItem(R.id.menu_settings);
        StartRig.idle(100);
        StartRig.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sort by bill date");
        RecyclerView billList = bills.findViewById(R.id.recycler_receiptlist);
        assertEquals(2, billList.getAdapter().getItemCount());
        billList.measure(0, 0);
        billList.layout(0, 0, 1080, 1920);
        assertEquals("P-2", ((TextView) billList.getChildAt(0).findViewById(R.id.txt_billnumber)).getText().toString());
        assertEquals("P-1", ((TextView) billList.getChildAt(1).findViewById(R.id.txt_billnumber)).getText().toString());
    }

    /** The payable customers: a search closed again shows the first page, and scrolling to its end then adds the rest. */
    @Test
    public void payableCustomersPageOnAfterASearch() throws Exception {
        OutstandingsRig.company();
        for (int i = 1; i <= 25; i++) {
            OutstandingsRig.appDb().insert("pending_customer", null, pending(String.format("Supplier %02d", i), "P-" + i, "100.00"));
        }
        PayableCustomersList customers = Robolectric.buildActivity(PayableCustomersList.class).setup().get();
        RecyclerView list = customers.findViewById(R.id.recycle_payable_customer_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        assertEquals(20, list.getAdapter().getItemCount());
        shadowOf(customers).clickMenuItem(R.id.action_search);
        ((TextView) StartRig.shown(customers.getWindow().getDecorView(), "Search Payable Customers")).setText("Supplier 07");
        assertEquals(1, list.getAdapter().getItemCount());
        customers.onBackPressed();
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(19);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        StartRig.idle(1500);
        assertEquals(25, list.getAdapter().getItemCount());
    }

    static ContentValues pending(String name, String billNo, String amount) {
        ContentValues v = new ContentValues();
        v.put("bill_id", billNo);
        v.put("cus_name", name);
        v.put("bill_number", billNo);
        v.put("bill_date", "2024-01-05");
        v.put("OpeningBalance", amount);
        v.put("PendingAmount", amount);
        v.put("DueDate", "2024-02-05");
        v.put("guid", "g-1");
        return v;
    }
}
