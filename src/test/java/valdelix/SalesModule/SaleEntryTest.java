package valdelix.SalesModule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.LocalServer;
import valdelix.SalesEntryPackage.CustomerListForSales;
import valdelix.StartRig;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.invoice.InvoicePdfSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 50 and 52: a sales invoice entered in SaleEntry (as CustomerNameAdapter and NewCustomer open it) is saved and pushed, and its PDF shared. */
@RunWith(RobolectricTestRunner.class)
public class SaleEntryTest {

    private Context app;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        StartRig.saleBooks();
        // The customer's address, state and GSTIN, as the books carry them.
        DbHelper.create(app, new CompanyDatabaseHelper(app).getActiveCompanyDb(ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase()))
                .getWritableDatabase().execSQL("UPDATE ledger SET address = '4 Main Road, Salem', add_state = 'Tamil Nadu', gst_no = '33KKKKK1234K1Z5' WHERE master_id = 101");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StartRig.resetAppDatabase();
    }

    /** On a 360 x 640 dp phone: Add and Save stand under the bill's list, which keeps room for its rows. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void billedItemIsSavedPushedAndTotalled() throws Exception {
        Intent open = new Intent(app, SaleEntry.class).putExtra("userName", "Kumar Stores").putExtra("intenttype", "Sales")
                .putExtra("mainCategory", "entry").putExtra("workType", "new entry");
        SaleEntry entry = Robolectric.buildActivity(SaleEntry.class, open).setup().get();
        assertEquals("Kumar Stores", SaleEntry.customerName);
        // Same state as the company: CGST + SGST.
        assertTrue(!entry.isIgstApplicable);

        // The item sheet lists the company's items; a tap fills the name.
        RecyclerView names = entry.findViewById(R.id.rcv_sale_entry_item_names);
        names.measure(0, 0);
        names.layout(0, 0, 1000, 1000);
        assertEquals(1, names.getAdapter().getItemCount());

        SaleEntry.itemNameInput.setText("Bolt");
        SaleEntry.ledgerInput.setText("3");
        SaleEntry.quantityEdit.setText("100");
        SaleEntry.discountEdit.setText("10");
        StartRig.reachAndTap(entry, "Add");
        // 3 x 100 less 10 %
        assertEquals("270.00", SaleEntry.totalAmountText.getText().toString());
        assertEquals("1", SaleEntry.addedItemCountText.getText().toString());
        StartRig.idle(100);
        StartRig.reach(entry.getWindow().getDecorView(), "Bolt");
        assertTrue(SaleEntry.billItemsList.getHeight() + " px", SaleEntry.billItemsList.getHeight() >= 48);
        StartRig.reach(entry.getWindow().getDecorView(), "Save");
        // A line's More opens its Edit and Remove, and it is edited and removed by those words; the edited line keeps its
        // number.
        SaleEntry.billItemsList.measure(0, 0);
        SaleEntry.billItemsList.layout(0, 0, 1000, 1000);
        assertNull(StartRig.shown(SaleEntry.billItemsList.getChildAt(0), "Edit"));
        StartRig.tap(SaleEntry.billItemsList.getChildAt(0), "More");
        StartRig.tap(SaleEntry.billItemsList.getChildAt(0), "Edit");
        assertEquals("3", SaleEntry.ledgerInput.getText().toString());
        StartRig.tap(entry, "Add");
        assertEquals("270.00", SaleEntry.totalAmountText.getText().toString());
        SaleEntry.itemNameInput.setText("Bolt");
        SaleEntry.ledgerInput.setText("1");
        SaleEntry.quantityEdit.setText("100");
        StartRig.tap(entry, "Add");
        SaleEntry.billItemsList.measure(0, 0);
        SaleEntry.billItemsList.layout(0, 0, 1000, 1000);
        assertEquals("1", ((TextView) SaleEntry.billItemsList.getChildAt(0).findViewById(R.id.img_so_items_no)).getText().toString());
        // the second line, scrolled into the list's own room
        SaleEntry.billItemsList.scrollToPosition(1);
        StartRig.idle(100);
        StartRig.tap(SaleEntry.billItemsList.findViewHolderForAdapterPosition(1).itemView, "More");
        StartRig.idle(500);
        StartRig.tap(SaleEntry.billItemsList.findViewHolderForAdapterPosition(1).itemView, "Remove");
        assertEquals("270.00", SaleEntry.totalAmountText.getText().toString());
        assertEquals("1", SaleEntry.addedItemCountText.getText().toString());
        // The cart row's name folds and unfolds when tapped.
        SaleEntry.billItemsList.measure(0, 0);
        SaleEntry.billItemsList.layout(0, 0, 1000, 1000);
        TextView cartName = SaleEntry.billItemsList.getChildAt(0).findViewById(R.id.txt_so_item_name);
        int lines = cartName.getMaxLines();
        StartRig.tap(SaleEntry.billItemsList, "Bolt");
        assertTrue(cartName.getMaxLines() != lines);

        // A bad line is refused and leaves the totals as they were.
        SaleEntry.itemNameInput.setText("No Such Item");
        SaleEntry.ledgerInput.setText("1");
        SaleEntry.quantityEdit.setText("5");
        StartRig.tap(entry, "Add");
        assertEquals("270.00", SaleEntry.totalAmountText.getText().toString());

        StartRig.tap(entry, "Save");
        AlertDialog priceLevel = ShadowAlertDialog.getLatestAlertDialog();
        StartRig.tap(priceLevel.getWindow().getDecorView(), "OK");
        StartRig.tap(entry, "Confirm and save");
        assertTrue(StartRig.waitFor(() -> server.records("invoices").length() > 0, 15000));
        assertEquals("Kumar Stores", server.records("invoices").optJSONObject(0).optString("cus_name"));

        SQLiteDatabase appDb = ValdeLixDatabaseHelper.getInstance(app).getReadableDatabase();
        try (Cursor c = appDb.rawQuery("SELECT item_name, item_billed_qty, amount, cgst, igst FROM sales_entry_item", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Bolt", c.getString(0));
            assertEquals("3", c.getString(1));
            assertEquals("270.00", c.getString(2));
            assertEquals("0", c.getString(4));
        }

        // Job 52: the invoice sheet opens on the saved bill. Sharing its PDF goes back to the customer list of the
        // same entry type and opens the PDF.
        StartRig.pdfShareTarget();
        assertTrue(StartRig.waitFor(() -> !entry.getSupportFragmentManager().getFragments().isEmpty(), 5000));
        InvoicePdfSheet sheet = (InvoicePdfSheet) entry.getSupportFragmentManager().getFragments().get(0);
        sheet.getDialog().findViewById(R.id.fab_share_pdf_option).performClick();
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(CustomerListForSales.class.getName(), back.getComponent().getClassName());
        assertEquals("Sales", back.getStringExtra("type"));
        String pdf = StartRig.pdfText(StartRig.nextScreen(entry, 20000).getStringExtra("my_path"));
        // the item row (serial, name, HSN, qty, rate, disc. %, amount), the taxes, the round off, the total, the buyer's
        // address, state and GSTIN, and the HSN tax row
        for (String part : new String[]{"1 Bolt 7318 3 Nos100.00Nos10270.00", "CGST 24.30", "SGST 24.30", "Round Off0.40", "Total 3.0 Nos319.00", "4 Main Road, Salem", "Tamil Nadu", "33KKKKK1234K1Z5",
                "7318 270.00 9% 24.30 9% 24.30 48.60"}) {
            assertTrue(part + " in " + pdf, pdf.contains(part));
        }
    }

    /** A line's Edit tapped twice takes its amount off the total once, so Add puts the total back as it was. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void aLineEditedTwiceKeepsTheTotal() {
        SaleEntry entry = billWithOneLine();
        View line = SaleEntry.billItemsList.getChildAt(0);
        StartRig.tap(line, "Edit");
        StartRig.tap(line, "Edit");
        assertEquals("0.00", SaleEntry.totalAmountText.getText().toString());
        StartRig.tap(entry, "Add");
        assertEquals("300.00", SaleEntry.totalAmountText.getText().toString());
    }

    /** A second tap on a line's Remove while the line slides away leaves the bill empty and the screen open. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void aSecondRemoveTapOnAGoingLineIsIgnored() {
        billWithOneLine();
        View line = SaleEntry.billItemsList.getChildAt(0);
        StartRig.tap(line, "Remove");
        StartRig.tap(line, "Remove");
        assertEquals("0", SaleEntry.addedItemCountText.getText().toString());
        assertEquals("0.00", SaleEntry.totalAmountText.getText().toString());
    }

    /** A new sales bill for Kumar Stores with one line, 100 Bolts at 3, whose More options are shown. */
    private SaleEntry billWithOneLine() {
        Intent open = new Intent(app, SaleEntry.class).putExtra("userName", "Kumar Stores").putExtra("intenttype", "Sales")
                .putExtra("mainCategory", "entry").putExtra("workType", "new entry");
        SaleEntry entry = Robolectric.buildActivity(SaleEntry.class, open).setup().get();
        SaleEntry.itemNameInput.setText("Bolt");
        SaleEntry.ledgerInput.setText("3");
        SaleEntry.quantityEdit.setText("100");
        StartRig.tap(entry, "Add");
        StartRig.idle(100);
        SaleEntry.billItemsList.measure(0, 0);
        SaleEntry.billItemsList.layout(0, 0, 1000, 1000);
        StartRig.tap(SaleEntry.billItemsList.getChildAt(0), "More");
        StartRig.idle(500);
        return entry;
    }
}
