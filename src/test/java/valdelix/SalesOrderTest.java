package valdelix;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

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
import valdelix.data.SettingsDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 48: a sales order taken from the customer list, saved on the phone, pushed to the server, shared as PDF, then edited. */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2099-12-31");
        SQLiteDatabase books = SalesOrderRig.companyBooks();
        books.execSQL("INSERT INTO temp_godown (id, master_id, gn_name) VALUES (1, 701, 'Main Location')");
        books.execSQL("INSERT INTO temp_godown (id, master_id, gn_name) VALUES (2, 702, 'Back Store')");
        books.execSQL("INSERT INTO ledger (master_id, cus_name, cus_group, primary_group) VALUES (301, 'Sales Account', 'Sales Accounts', 'Sales Accounts')");
        books.execSQL("INSERT INTO voucher_type (id, master_id, name, parent, reserved_name) VALUES (1, 401, 'Sales Order', 'Sales Order', 'Sales Order')");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StartRig.resetAppDatabase();
    }

    /** The intent CustomerNameAdapter sends when a customer is picked on CustomerList. */
    private static Intent fromCustomerList(String type) {
        return new Intent(StartRig.app(), SalesOrder.class).putExtra("header", "Kumar Stores").putExtra("SalesMainCategory", "entry")
                .putExtra("type", type).putExtra("SalesOrderIntentCategory", "NewSalesOrder");
    }

    /** The account setting that shows the godown row of the item dialog, as the settings screen keeps it. */
    private static void godownInOrderEntries(String value) {
        assertTrue(new SettingsDao(StartRig.app()).insertSetting("SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES", value,
                SalesOrderRig.appDb(), StartRig.DEMO, "10019", "Demo Company"));
    }

    /** Picks the item from the item list and enters it in the item dialog; gives the godown row's visibility. */
    private static int addItem(SalesOrder order, String qty, String rate, String discount, int godown) {
        order.findViewById(R.id.img_clear_group_names).performClick();
        RecyclerView names = SalesOrder.itemNameRecycler;
        names.measure(0, 0);
        names.layout(0, 0, 1000, 2000);
        // The first item the list shows, by its name.
        StartRig.tap(names, ((TextView) names.getChildAt(0).findViewById(R.id.txt_list_item_name_sales_order_item_name)).getText().toString());
        StartRig.idle(50);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_oeid_billed_qty)).setText(qty);
        ((EditText) dialog.findViewById(R.id.edt_oeid_rate_primary)).setText(rate);
        ((EditText) dialog.findViewById(R.id.edt_oeid_disc_primary)).setText(discount);
        ((Spinner) dialog.findViewById(R.id.acs_oeid_godown)).setSelection(godown);
        StartRig.idle(50);
        // ADD, or UPDATE for an item already in the cart.
        View form = dialog.getWindow().getDecorView();
        StartRig.tap(form, StartRig.shown(form, "ADD") != null ? "ADD" : "UPDATE");
        StartRig.idle(50);
        return dialog.findViewById(R.id.llo_oeid_godown_layout).getVisibility();
    }

    /** The sales ledger from the account sheet, then NEXT and SAVE. */
    private static void save(SalesOrder order) {
        order.findViewById(R.id.edt_saname).performClick();
        RecyclerView accounts = SalesOrder.salesAccountRecycler;
        accounts.measure(0, 0);
        accounts.layout(0, 0, 1000, 2000);
        StartRig.tap(accounts, "Sales Account");
        saveAsIs(order);
    }

    /** NEXT, then SAVE at the foot of the preview. */
    private static void saveAsIs(SalesOrder order) {
        StartRig.tap(order, "Next");
        RecyclerView preview = order.findViewById(R.id.rcv_final_item_preview);
        assertTrue(StartRig.waitFor(() -> preview.getAdapter() != null, 5000));
        // The SAVE row at the foot of the preview, as the list binds it.
        RecyclerView.Adapter rows = preview.getAdapter();
        int last = rows.getItemCount() - 1;
        RecyclerView.ViewHolder saveRow = rows.createViewHolder(preview, rows.getItemViewType(last));
        rows.bindViewHolder(saveRow, last);
        // The cart list as the screen lays it out (the save counts its rows).
        SalesOrder.itemListView.measure(0, 0);
        SalesOrder.itemListView.layout(0, 0, 1000, 2000);
        StartRig.tap(saveRow.itemView, "SAVE");
        StartRig.idle(100);
    }

    /** The new order of the first case: picked, saved and pushed. */
    private SalesOrder takeOrder() {
        godownInOrderEntries("1");
        SalesOrder order = Robolectric.buildActivity(SalesOrder.class, fromCustomerList("Sales Order")).setup().get();
        StartRig.connectivityChanged();
        assertEquals(View.VISIBLE, addItem(order, "3", "150", "10", 1));
        assertEquals(1, SalesOrder.cartItems.size());
        save(order);
        return order;
    }

    /** The right to share entries, and a PDF share target as on a device. */
    private static void pdfShareAllowed() throws Exception {
        SalesOrderRig.appDb().execSQL("INSERT INTO menu_rights (menu_rights_menu, menu_rights_type) VALUES ('Sales Order', 'Share')");
        StartRig.pdfShareTarget();
    }

    @Test
    public void takesSavesAndPushesAnOrder() throws Exception {
        pdfShareAllowed();
        SalesOrder order = takeOrder();

        try (Cursor c = SalesOrderRig.appDb().rawQuery("SELECT s.cus_name, s.voucher_type, s.so_type, s.sales_account_type, i.item_name, i.item_qty, i.single_amount, i.item_discount, i.godown, s.dc_no"
                + " FROM sales s JOIN sales_item i ON i.sales_order_auto_id = s.sales_order_auto_id", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Kumar Stores", c.getString(0));
            assertEquals("Sales Order", c.getString(1));
            assertEquals("1", c.getString(2));
            assertEquals("Sales Account", c.getString(3));
            assertEquals("Steel Tumbler", c.getString(4));
            assertEquals("3", c.getString(5));
            assertEquals("150", c.getString(6));
            assertEquals("10", c.getString(7));
            assertEquals("702", c.getString(8));
            String number = c.getString(9);
            assertTrue(StartRig.waitFor(() -> server.records("sales").length() == 1, 15000));
            JSONObject pushed = server.records("sales").getJSONObject(0);
            assertEquals(number, pushed.getString("sales_no"));
            assertEquals("101", pushed.getString("party_id"));
            assertEquals("3", pushed.getJSONArray("ordered_items").getJSONObject(0).getString("item_qty"));
        }
        // The server's id comes back onto the saved order.
        assertTrue(StartRig.waitFor(() -> { String r = StartRig.remoteIdOf(1); return r != null && !r.equals("0"); }, 5000));

        // "Okay" on the result, share, and the PDF from the invoice sheet: back to the customer list of the same
        // voucher type, and the order's PDF.
        StartRig.idle(100);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        result.findViewById(R.id.txt_cancel_dialog).performClick();
        StartRig.idle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartRig.idle(100);
        ((androidx.fragment.app.DialogFragment) order.getSupportFragmentManager().findFragmentByTag("salesbill")).getDialog()
                .findViewById(R.id.fab_share_pdf_option).performClick();
        Intent[] next = new Intent[1];
        String pdf = sharedPdf(order, next);
        assertNotNull(next[0]);
        assertEquals("Sales Order", next[0].getStringExtra("type"));
        // the item row: serial, name, HSN, qty, rate, per, Disc. % and amount
        assertTrue(pdf, pdf.contains("1 Steel Tumbler73233 Nos150.00Nos10405.00"));
        // the buyer's state is the customer's
        assertTrue(pdf, pdf.contains("Tamil Nadu") && !pdf.contains("Andaman"));
    }

    /** The text of the PDF that the share opens, and (into list) the customer list it goes back to: either may open first. */
    private static String sharedPdf(SalesOrder order, Intent[] list) throws Exception {
        Intent viewer = null;
        for (int i = 0; i < 2; i++) {
            Intent started = StartRig.nextScreen(order, 20000);
            if (started.getComponent().getClassName().equals(CustomerList.class.getName())) list[0] = started; else viewer = started;
        }
        return StartRig.pdfText(viewer.getStringExtra("my_path"));
    }

    /** The saved order opened for an edit by its row's Edit on the order list. */
    private static SalesOrder editSavedOrder() {
        Intent orders = new Intent(StartRig.app(), SalesList.class).putExtra("type", "Sales Order").putExtra("intentWork", "entry");
        SalesList list = Robolectric.buildActivity(SalesList.class, orders).setup().get();
        assertTrue(StartRig.waitFor(() -> SalesList.salesRecycler.getAdapter() != null && SalesList.salesRecycler.getAdapter().getItemCount() > 0, 5000));
        SalesList.salesRecycler.measure(0, 0);
        SalesList.salesRecycler.layout(0, 0, 1000, 2000);
        StartRig.tap(SalesList.salesRecycler.findViewHolderForAdapterPosition(0).itemView, "Edit");
        Intent edit = StartRig.nextScreen(list, 2000);
        assertEquals("UpdateSalesOrder", edit.getStringExtra("SalesOrderIntentCategory"));
        return Robolectric.buildActivity(SalesOrder.class, edit).setup().get();
    }

    @Test
    public void editsASavedOrder() throws Exception {
        takeOrder();
        assertTrue(StartRig.waitFor(() -> { String r = StartRig.remoteIdOf(1); return r != null && !r.equals("0"); }, 15000));
        // The customer owes a balance: back from the edit still opens the list for entry.
        SalesOrderRig.companyLedger().execSQL("UPDATE ledger SET closing_balance = '2500' WHERE cus_name = 'Kumar Stores'");
        SalesOrder order = editSavedOrder();
        StartRig.connectivityChanged();
        assertEquals(1, SalesOrder.cartItems.size());
        assertEquals("Sales Account", SalesOrder.ledgerTypeEdit.getText().toString());

        addItem(order, "5", "150", "0", 1);
        assertEquals(1, SalesOrder.cartItems.size());
        save(order);

        try (Cursor c = SalesOrderRig.appDb().rawQuery("SELECT i.item_qty, i.item_discount, count(*) FROM sales s JOIN sales_item i"
                + " ON i.sales_order_auto_id = s.sales_order_auto_id WHERE i.isActive = '1'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("5", c.getString(0));
            assertEquals("0", c.getString(1));
            assertEquals(1, c.getInt(2));
        }
        assertTrue(StartRig.waitFor(() -> "5".equals(server.records("sales").optJSONObject(0)
                .optJSONArray("ordered_items").optJSONObject(0).optString("item_qty")), 15000));
        assertEquals(1, server.records("sales").length());

        // "Okay", no share: back to the order list, in entry mode for a primary order.
        StartRig.idle(100);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_cancel_dialog).performClick();
        StartRig.idle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent next = StartRig.nextScreen(order, 2000);
        assertEquals(SalesList.class.getName(), next.getComponent().getClassName());
        assertEquals("entry", next.getStringExtra("intentWork"));
    }

    @Test
    public void closingStockEntryNeedsNoLedgerAndKeepsTheCustomerAsHelper() throws Exception {
        godownInOrderEntries("0");
        SalesOrder order = Robolectric.buildActivity(SalesOrder.class, fromCustomerList("Closing Stock Entry")).setup().get();
        StartRig.connectivityChanged();
        assertEquals("Closing Stock Entry", SalesOrder.ledgerTypeEdit.getText().toString());
        // Godowns off in the settings: no godown row, the first godown stands.
        assertEquals(View.GONE, addItem(order, "12", "0", "0", 0));
        saveAsIs(order);

        try (Cursor c = SalesOrderRig.appDb().rawQuery("SELECT s.so_type, s.voucher_type, s.helper, s.vch_type_id, i.item_qty, i.godown"
                + " FROM sales s JOIN sales_item i ON i.sales_order_auto_id = s.sales_order_auto_id", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("3", c.getString(0));
            assertEquals("Closing Stock Entry", c.getString(1));
            assertEquals("Kumar Stores", c.getString(2));
            assertEquals("0", c.getString(3));
            assertEquals("12", c.getString(4));
            assertEquals("701", c.getString(5));
        }
        assertTrue(StartRig.waitFor(() -> server.records("sales").length() == 1, 15000));
    }

    /** Picks the named item from the item list: its item dialog. */
    private static AlertDialog itemDialog(SalesOrder order, String name) {
        order.findViewById(R.id.img_clear_group_names).performClick();
        RecyclerView names = SalesOrder.itemNameRecycler;
        names.measure(0, 0);
        names.layout(0, 0, 1000, 2000);
        StartRig.tap(names, name);
        StartRig.idle(50);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks the named item from the item list and enters its quantity and rate in the item dialog. */
    private static void addItem(SalesOrder order, String name, String qty, String rate) {
        AlertDialog dialog = itemDialog(order, name);
        ((EditText) dialog.findViewById(R.id.edt_oeid_billed_qty)).setText(qty);
        ((EditText) dialog.findViewById(R.id.edt_oeid_rate_primary)).setText(rate);
        View words = dialog.getWindow().getDecorView();
        // A new line offers ADD and no Remove; a line in the cart offers UPDATE and Remove.
        boolean inCart = StartRig.shown(words, "UPDATE") != null;
        assertEquals(inCart, StartRig.shown(words, "Remove") != null);
        StartRig.tap(words, inCart ? "UPDATE" : "ADD");
    }

    /** Two taxed items (5 % and 18 %), one of them entered again in the edit: stored, pushed and printed with their line taxes
     *  and the order's real total quantity. */
    @Test
    public void taxedItemsKeepTheirTaxesAndQuantityThroughAnEdit() throws Exception {
        SQLiteDatabase books = SalesOrderRig.companyLedger();
        books.execSQL("INSERT INTO item (master_id, item_name, alias_name, item_group, uom, al_uom, item_hsn, item_tax, item_rate, closing) VALUES"
                + " (502, 'Tea Powder', 'TEA', 'Hardware', 'Nos', 'Not Applicable', '2101', '{\"igst\":\"5\",\"cgst\":\"2.5\",\"sgst\":\"2.5\",\"cess\":\"0\"}', 100, '40'),"
                + " (503, 'Wall Clock', 'WCL', 'Hardware', 'Nos', 'Not Applicable', '9105', '{\"igst\":\"18\",\"cgst\":\"9\",\"sgst\":\"9\",\"cess\":\"0\"}', 200, '40')");
        pdfShareAllowed();
        SalesOrder order = Robolectric.buildActivity(SalesOrder.class, fromCustomerList("Sales Order")).setup().get();
        StartRig.connectivityChanged();
        addItem(order, "Tea Powder", "6", "100");
        addItem(order, "Wall Clock", "5", "200");
        save(order);
        assertTrue(StartRig.waitFor(() -> { String r = StartRig.remoteIdOf(1); return r != null && !r.equals("0"); }, 15000));
        assertPushed("11.0");
        StartRig.idle(100);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_cancel_dialog).performClick();
        StartRig.idle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartRig.idle(100);
        ((androidx.fragment.app.DialogFragment) order.getSupportFragmentManager().findFragmentByTag("salesbill")).getDialog()
                .findViewById(R.id.fab_share_pdf_option).performClick();
        String pdf = sharedPdf(order, new Intent[1]);
        // the tax rows: HSN, taxable value, central and state tax rate and amount, their total; and the tax in words
        for (String part : new String[]{"2101 600.00 2.5% 15.00 2.5% 15.00 30.00", "9105 1,000.00 9% 90.00 9% 90.00 180.00",
                "Tax Amount(in Words): Rupees Two Hundred and Ten Only"}) {
            assertTrue(part + " in " + pdf, pdf.contains(part));
        }

        // The edit removes one item and enters it again, then enters the other again (6 and 5): each replaces its line.
        order = editSavedOrder();
        StartRig.connectivityChanged();
        StartRig.tap(itemDialog(order, "Tea Powder").getWindow().getDecorView(), "Remove");
        assertEquals(5.0, Float.parseFloat(order.totalQtyView.getText().toString()), 0);
        addItem(order, "Tea Powder", "6", "100");
        addItem(order, "Wall Clock", "5", "200");
        save(order);
        try (Cursor c = SalesOrderRig.appDb().rawQuery("SELECT s.total_qty, i.item_name, i.cgst, i.sgst, i.cgst_rate, i.sgst_rate, i.item_tax FROM sales s"
                + " JOIN sales_item i ON i.sales_order_auto_id = s.sales_order_auto_id WHERE i.isActive = '1' ORDER BY i.item_name", null)) {
            for (String line : new String[]{"11.0 Tea Powder 2.5 2.5 15.00 15.00 5", "11.0 Wall Clock 9 9 90.00 90.00 18"}) {
                assertTrue(c.moveToNext());
                StringBuilder row = new StringBuilder();
                for (int k = 0; k < 7; k++) row.append(k == 0 ? "" : " ").append(c.getString(k));
                assertEquals(line, row.toString());
            }
            assertTrue(!c.moveToNext());
        }
        assertTrue(StartRig.waitFor(() -> !server.records("sales").optJSONObject(0).optString("modified_time").isEmpty(), 15000));
        assertPushed("11.0");
    }

    /** The order as the server holds it: its total quantity, and its two lines' taxes (5 % and 18 %). */
    private void assertPushed(String totalQty) throws Exception {
        JSONObject pushed = server.records("sales").getJSONObject(0);
        assertEquals(totalQty, pushed.getString("total_qty"));
        org.json.JSONArray lines = pushed.getJSONArray("ordered_items");
        assertEquals(2, lines.length());
        for (int i = 0; i < 2; i++) {
            JSONObject line = lines.getJSONObject(i);
            assertEquals(line.getString("item_name"), line.getString("item_name").equals("Tea Powder") ? "5" : "18", line.getString("tax"));
        }
    }

    /** An item of the books as the server holds them is picked with its unit and its tax. */
    @Test
    public void aPulledItemIsPickedWithItsTax() throws Exception {
        StartRig.pulledDemo();
        SalesOrder order = Robolectric.buildActivity(SalesOrder.class, fromCustomerList("Sales Order")).setup().get();
        StartRig.connectivityChanged();
        addItem(order, "2", "30", "0", 0);
        assertEquals(1, SalesOrder.cartItems.size());
        ReminderRow line = SalesOrder.cartItems.get(0);
        assertEquals("Biscuits Pack", line.getNumber());
        // GST 18% (the integrated rate, where the saves read it): 9% central tax on the 60.00 line.
        assertEquals("18", line.getUnit());
        assertEquals("5.40", line.getCharge());
    }

    /** A customer whose balance has paise: the order is still saved and pushed, with that balance. */
    @Test
    public void anOrderForABalanceWithPaiseIsSaved() throws Exception {
        SalesOrderRig.companyLedger().execSQL("UPDATE ledger SET closing_balance = '2500.50' WHERE cus_name = 'Kumar Stores'");
        takeOrder();
        try (Cursor c = SalesOrderRig.appDb().rawQuery("SELECT closing_balance FROM sales", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("2500.5", c.getString(0));
        }
        assertTrue(StartRig.waitFor(() -> server.records("sales").length() == 1, 15000));
    }

    /** An item named in the entry row with no quantity: Add asks for the quantity and puts nothing into the cart. */
    @Test
    public void addWithoutAQuantityAsksForIt() throws Exception {
        SalesOrder order = Robolectric.buildActivity(SalesOrder.class, fromCustomerList("Sales Order")).setup().get();
        StartRig.connectivityChanged();
        SalesOrder.itemNameInput.setText("Steel Tumbler");
        SalesOrder.qtyEdit.setText("");
        StartRig.tap(order, "Add");
        assertEquals(0, SalesOrder.cartItems.size());
        assertEquals("Fill Item Quantity", String.valueOf(SalesOrder.qtyEdit.getError()));
    }

    /** A second item of the company's books: Wall Clock at 200, 40 in stock. */
    private static void wallClock() throws Exception {
        SalesOrderRig.companyLedger().execSQL("INSERT INTO item (master_id, item_name, alias_name, item_group, uom, al_uom, item_hsn, item_tax, item_rate, closing)"
                + " VALUES (503, 'Wall Clock', 'WCL', 'Hardware', 'Nos', 'Not Applicable', '9105', '{\"igst\":\"0\",\"cgst\":\"0\",\"sgst\":\"0\",\"cess\":\"0\"}', 200, '40')");
    }

    /** A new order from the customer list with two cart lines, Steel Tumbler 3 and Wall Clock 2, its cart list laid out. */
    private static SalesOrder twoLineOrder() throws Exception {
        wallClock();
        SalesOrder order = Robolectric.buildActivity(SalesOrder.class, fromCustomerList("Sales Order")).setup().get();
        StartRig.connectivityChanged();
        addItem(order, "Steel Tumbler", "3", "150");
        addItem(order, "Wall Clock", "2", "200");
        SalesOrder.itemListView.measure(0, 0);
        SalesOrder.itemListView.layout(0, 0, 1000, 2000);
        return order;
    }

    /** With actual quantities on, a line added while editing a saved order is removed again by its Remove. */
    @Test
    public void aLineAddedInAnEditIsRemovedWithActualQuantities() throws Exception {
        assertTrue(new SettingsDao(StartRig.app()).insertSetting("SETTINGS_ENABLE_ACTUAL_QTY", "1",
                SalesOrderRig.appDb(), StartRig.DEMO, "10019", "Demo Company"));
        wallClock();
        takeOrder();
        assertTrue(StartRig.waitFor(() -> { String r = StartRig.remoteIdOf(1); return r != null && !r.equals("0"); }, 15000));
        SalesOrder order = editSavedOrder();
        StartRig.connectivityChanged();
        addItem(order, "Wall Clock", "2", "200");
        assertEquals(2, SalesOrder.cartItems.size());
        SalesOrder.itemListView.measure(0, 0);
        SalesOrder.itemListView.layout(0, 0, 1000, 2000);
        View row = SalesOrder.itemListView.findViewHolderForAdapterPosition(1).itemView;
        StartRig.tap(row, "More");
        StartRig.tap(row, "Remove");
        assertEquals(1, SalesOrder.cartItems.size());
        assertEquals("Steel Tumbler", SalesOrder.cartItems.get(0).getNumber());
    }

    /** The first of two cart lines edited by its More and Edit, its quantity changed and Add pressed: that line takes the
     *  new quantity in its place, and the other line stays. */
    @Test
    public void anEditedCartLineKeepsTheOtherLines() throws Exception {
        SalesOrder order = twoLineOrder();
        assertEquals(2, SalesOrder.cartItems.size());
        View row = SalesOrder.itemListView.findViewHolderForAdapterPosition(0).itemView;
        StartRig.tap(row, "More");
        StartRig.tap(row, "Edit");
        assertEquals("3", SalesOrder.quantityEdit.getText().toString());
        SalesOrder.quantityEdit.setText("7");
        StartRig.tap(order, "Add");

        assertEquals(2, SalesOrder.cartItems.size());
        assertEquals("Steel Tumbler 7", SalesOrder.cartItems.get(0).getNumber() + " " + SalesOrder.cartItems.get(0).getDescription());
        assertEquals("Wall Clock 2", SalesOrder.cartItems.get(1).getNumber() + " " + SalesOrder.cartItems.get(1).getDescription());
    }

    /** The second of two cart lines edited by its More and Edit and entered again in its item dialog, then the first line's
     *  item entered again in its dialog: both lines stay, each with its new quantity. */
    @Test
    public void aLineEditedInItsDialogKeepsTheNextEntry() throws Exception {
        SalesOrder order = twoLineOrder();
        View row = SalesOrder.itemListView.findViewHolderForAdapterPosition(1).itemView;
        StartRig.tap(row, "More");
        StartRig.tap(row, "Edit");
        addItem(order, "Wall Clock", "5", "200");
        addItem(order, "Steel Tumbler", "4", "150");

        assertEquals(2, SalesOrder.cartItems.size());
        assertEquals("Wall Clock 5", SalesOrder.cartItems.get(0).getNumber() + " " + SalesOrder.cartItems.get(0).getDescription());
        assertEquals("Steel Tumbler 4", SalesOrder.cartItems.get(1).getNumber() + " " + SalesOrder.cartItems.get(1).getDescription());
    }

    /** On a 360 x 640 dp phone (jobs 48, 65): the title stands in the app bar at the top, and the screen scrolls to the item
     *  groups, the group and item lists, Search items, Clear group, the cart, Next and the preview's SAVE, tapped by their words. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void itemSearchAndNextByTheirWordsOnAPhone() throws Exception {
        SalesOrder order = Robolectric.buildActivity(SalesOrder.class, fromCustomerList("Sales Order")).setup().get();
        StartRig.connectivityChanged();
        StartRig.barOnTop(order);
        View screen = order.getWindow().getDecorView();
        StartRig.reachAndTap(order, "Item groups");
        StartRig.reach(screen, "Hardware");
        View search = order.findViewById(R.id.layout_sales_search_container);
        StartRig.reachAndTap(order, "Search items");
        assertEquals(View.VISIBLE, search.getVisibility());
        StartRig.reachAndTap(order, "Close search");
        assertEquals(View.INVISIBLE, search.getVisibility());
        StartRig.reachAndTap(order, "Clear group");
        assertEquals("#", SalesOrder.lastGroupName);
        assertNull("Clear item shows only with its icon", StartRig.shown(screen, "Clear item"));
        SalesOrder.itemNameInput.setText("Bolt");
        StartRig.idle(100);
        StartRig.reachAndTap(order, "Clear item");
        assertEquals("", SalesOrder.itemNameInput.getText().toString());

        // The item by its name in the list, into the cart; the sales ledger; Next, and SAVE at the foot of the preview.
        StartRig.reachAndTap(order, "Steel Tumbler");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_oeid_billed_qty)).setText("2");
        StartRig.tap(dialog.getWindow().getDecorView(), "ADD");
        StartRig.reach(screen, "Cart");
        order.findViewById(R.id.edt_saname).performClick();
        StartRig.reachAndTap(order, "Sales Account");
        StartRig.reachAndTap(order, "Next");
        assertTrue(StartRig.waitFor(() -> SalesOrder.finalItemPreviewList.getAdapter() != null, 5000));
        StartRig.reachAndTap(order, "SAVE");
        assertTrue(StartRig.waitFor(() -> server.records("sales").length() == 1, 15000));
    }
}
