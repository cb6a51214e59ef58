package com.valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.LocalServer;
import valdelix.StartRig;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.invoice.InvoicePdfSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 50: an invoice entered in SalesEntry (as CustomerNameAdapter opens it) is saved, pushed and shown as a bill. */
@RunWith(RobolectricTestRunner.class)
public class SalesEntryTest {

    private Context app;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        StartRig.saleBooks();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StartRig.resetAppDatabase();
    }

    @Test
    public void invoiceLineIsSavedPushedAndPrinted() {
        // The buyer's state as the books hold it.
        SQLiteDatabase appDb = ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase();
        valdelix.data.DbHelper.create(app, new valdelix.data.CompanyDatabaseHelper(app).getActiveCompanyDb(appDb)).getWritableDatabase()
                .execSQL("UPDATE ledger SET add_state = 'Tamil Nadu' WHERE cus_name = 'Kumar Stores'");
        Intent open = new Intent(app, SalesEntry.class).putExtra("userName", "Kumar Stores").putExtra("mainCategory", "entry")
                .putExtra("intenttype", "Sales").putExtra("workType", "new entry");
        SalesEntry entry = Robolectric.buildActivity(SalesEntry.class, open).setup().get();
        StartRig.connectivityChanged();

        SalesEntry.itemNameInput.setText("Bolt");
        SalesEntry.qtyEdit.setText("3");
        SalesEntry.singleAmountEdit.setText("100");
        StartRig.tap(entry, "Add");
        assertEquals("300.00", SalesEntry.totalAmountText.getText().toString());
        // The cart row shows the line amount.
        RecyclerView cart = SalesEntry.cartList;
        cart.measure(0, 0);
        cart.layout(0, 0, 1080, 1920);
        TextView rowAmount = cart.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_so_item_amount);
        assertEquals("300.00", rowAmount.getText().toString());

        // Save with the entry form empty opens the preview; its save stores and pushes the bill.
        StartRig.tap(entry, "Save");
        StartRig.idle(300);
        StartRig.tap(entry.overallPreviewLayout, "Save");
        assertTrue(StartRig.waitFor(() -> server.records("invoices").length() > 0, 15000));
        JSONObject pushed = server.records("invoices").optJSONObject(0);
        assertEquals("Kumar Stores", pushed.optString("cus_name"));
        JSONObject line = pushed.optJSONArray("ordered_items").optJSONObject(0);
        assertEquals(300, line.optDouble("amount"), 0.001);
        assertEquals(354, line.optDouble("gross_amount"), 0.001);

        try (Cursor c = appDb.rawQuery("SELECT net_amount, gross_amount, cgst, sgst, buyer_consignee FROM sales_entry", null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(4), c.getString(4).contains("\"state\":\"Tamil Nadu\""));
            assertEquals("300.00", c.getString(0));
            assertEquals("354.00", c.getString(1));
            assertEquals("27.00", c.getString(2));
        }
        // Rates go to cgst/igst, amounts to the *_rate columns (as the bill print sums them).
        try (Cursor c = appDb.rawQuery("SELECT item_name, item_billed_qty, item_actual_qty, single_amount, amount, gross_amount,"
                + " gross_per_item, tax_per_item, cgst, cgst_rate, igst, cess FROM sales_entry_item", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Bolt", c.getString(0));
            assertEquals(3, c.getDouble(1), 0.001);
            assertEquals(3, c.getDouble(2), 0.001);
            assertEquals(100, c.getDouble(3), 0.001);
            assertEquals(300, c.getDouble(4), 0.001);
            assertEquals(354, c.getDouble(5), 0.001);
            assertEquals(118, c.getDouble(6), 0.001);
            assertEquals(18, c.getDouble(7), 0.001);
            assertEquals(9, c.getDouble(8), 0.001);
            assertEquals(27, c.getDouble(9), 0.001);
            assertEquals(0, c.getDouble(10), 0.001);
            assertEquals(0, c.getDouble(11), 0.001);
        }

        // The result dialog's Ok opens the invoice sheet of the pushed bill.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(StartRig.waitFor(() -> done.findViewById(R.id.txt_cancel_dialog).isShown(), 5000));
        done.findViewById(R.id.txt_cancel_dialog).performClick();
        StartRig.idle(200);
        InvoicePdfSheet sheet = (InvoicePdfSheet) entry.getSupportFragmentManager().findFragmentByTag("salesbill");
        assertNotNull(sheet);
        assertEquals("Sales", sheet.getArguments().getString("type"));
        assertEquals("INV-" + pushed.optString("row_id"), sheet.getArguments().getString("remote_invoice_no"));
    }

    /** A line with paise keeps them in the bill's running total. */
    @Test
    public void runningTotalKeepsThePaise() {
        Intent open = new Intent(app, SalesEntry.class).putExtra("userName", "Kumar Stores").putExtra("mainCategory", "entry")
                .putExtra("intenttype", "Sales").putExtra("workType", "new entry");
        SalesEntry entry = Robolectric.buildActivity(SalesEntry.class, open).setup().get();
        SalesEntry.itemNameInput.setText("Bolt");
        SalesEntry.qtyEdit.setText("3");
        SalesEntry.singleAmountEdit.setText("12.5");
        StartRig.tap(entry, "Add");
        assertEquals("37.50", SalesEntry.totalAmountText.getText().toString());
    }

    /** A cart line's Edit tapped twice takes its amount off the total once, so Add puts the total back as it was. */
    @Test
    public void aLineEditedTwiceKeepsTheTotal() {
        Intent open = new Intent(app, SalesEntry.class).putExtra("userName", "Kumar Stores").putExtra("mainCategory", "entry")
                .putExtra("intenttype", "Sales").putExtra("workType", "new entry");
        SalesEntry entry = Robolectric.buildActivity(SalesEntry.class, open).setup().get();
        SalesEntry.itemNameInput.setText("Bolt");
        SalesEntry.qtyEdit.setText("3");
        SalesEntry.singleAmountEdit.setText("100");
        StartRig.tap(entry, "Add");
        RecyclerView cart = SalesEntry.cartList;
        cart.measure(0, 0);
        cart.layout(0, 0, 1080, 1920);
        android.view.View row = cart.findViewHolderForAdapterPosition(0).itemView;
        StartRig.tap(row, "More");
        StartRig.tap(row, "Edit");
        StartRig.tap(row, "Edit");
        assertEquals("0.00", SalesEntry.totalAmountText.getText().toString());
        StartRig.tap(entry, "Add");
        assertEquals("300.00", SalesEntry.totalAmountText.getText().toString());
    }

    /** A sales order line that takes the total past the credit limit by paise only is refused and leaves the total. */
    @Test
    public void aLinePastTheCreditLimitByPaiseIsRefused() {
        SQLiteDatabase appDb = ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase();
        appDb.execSQL("UPDATE user_details SET company_accessible_rights = '[\"sales_order_limit\"]'");
        valdelix.data.DbHelper.create(app, new valdelix.data.CompanyDatabaseHelper(app).getActiveCompanyDb(appDb)).getWritableDatabase()
                .execSQL("UPDATE ledger SET credit_days = '30', credit_limit = '300' WHERE cus_name = 'Kumar Stores'");
        Intent open = new Intent(app, SalesEntry.class).putExtra("userName", "Kumar Stores").putExtra("mainCategory", "entry")
                .putExtra("intenttype", "Sales Order").putExtra("workType", "new entry");
        SalesEntry entry = Robolectric.buildActivity(SalesEntry.class, open).setup().get();
        SalesEntry.itemNameInput.setText("Bolt");
        SalesEntry.qtyEdit.setText("3");
        SalesEntry.singleAmountEdit.setText("100.25");
        StartRig.tap(entry, "Add");
        assertEquals("Amount exceed than credit limit !!!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", SalesEntry.totalAmountText.getText().toString());
    }

    /** On a 360 x 640 dp phone the app bar stands at the top, and the screen scrolls to the item search, the item's clear,
     *  Qty, Rate, Discount and Add, each reached and used by its words. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void appBarOnTopAndItemControlsByTheirWords() {
        Intent open = new Intent(app, SalesEntry.class).putExtra("userName", "Kumar Stores").putExtra("mainCategory", "entry")
                .putExtra("intenttype", "Sales").putExtra("workType", "new entry");
        SalesEntry entry = Robolectric.buildActivity(SalesEntry.class, open).setup().get();
        StartRig.idle(100);
        android.view.View bar = entry.findViewById(R.id.toolbar);
        assertEquals(0, bar.getTop());
        assertTrue(bar.getHeight() > 0);
        StartRig.reachAndTap(entry, "Search items");
        assertEquals(android.view.View.VISIBLE, SalesEntry.searchContainerLayout.getVisibility());
        StartRig.reachAndTap(entry, "Close search");
        assertEquals(android.view.View.INVISIBLE, SalesEntry.searchContainerLayout.getVisibility());
        SalesEntry.itemNameInput.setText("Bolt");
        StartRig.idle(100);
        StartRig.reachAndTap(entry, "Clear item");
        assertEquals("", SalesEntry.itemNameInput.getText().toString());
        assertNull("Clear item goes with its icon", StartRig.shown(entry.getWindow().getDecorView(), "Clear item"));

        SalesEntry.itemNameInput.setText("Bolt");
        type(entry, "Qty", "4");
        type(entry, "Rate", "125");
        type(entry, "Discount", "10");
        StartRig.reachAndTap(entry, "Add");
        // 4 x 125, 10 % off
        assertEquals("450.00", SalesEntry.totalAmountText.getText().toString());
        // The cart row's More shows its word, and opens the row's Remove and Edit.
        assertTrue("More shows no word", StartRig.reach(entry.getWindow().getDecorView(), "More") instanceof TextView);
        StartRig.tap(entry, "More");
        StartRig.reach(entry.getWindow().getDecorView(), "Remove");
    }

    /** Types into the field that its hint names, scrolled into view with room as a user of the phone reaches it. */
    private static void type(android.app.Activity screen, String hint, String value) {
        android.widget.EditText field = byHint(screen.getWindow().getDecorView(), hint);
        assertNotNull("no field reads " + hint, field);
        field.setText(value);
        StartRig.idle(50);
        assertEquals(field, StartRig.reach(screen.getWindow().getDecorView(), value));
    }

    private static android.widget.EditText byHint(android.view.View view, String hint) {
        if (view.getVisibility() != android.view.View.VISIBLE) return null;
        if (view instanceof android.widget.EditText && hint.equals(String.valueOf(((android.widget.EditText) view).getHint()))) return (android.widget.EditText) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.EditText found = byHint(((android.view.ViewGroup) view).getChildAt(i), hint);
            if (found != null) return found;
        }
        return null;
    }
}
