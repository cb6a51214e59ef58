package valdelix;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.PdfViewer;
import com.valdelix.R;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubserver.LocalServer;
import valdelix.invoice.InvoicePdfSheet;
import valdelix.sync.DataSyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 49: the sales order list shows today's saved orders, opens one, shares one as a PDF and the list as CSV and PDF, and deletes orders locally and on the server. */
@RunWith(RobolectricTestRunner.class)
public class SalesListTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2099-12-31");
        SalesOrderRig.companyBooks();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StartRig.resetAppDatabase();
    }

    private SalesList open() {
        Intent intent = new Intent(StartRig.app(), SalesList.class).putExtra("type", "Sales Order").putExtra("intentWork", "entry");
        SalesList list = Robolectric.buildActivity(SalesList.class, intent).setup().get();
        assertTrue(StartRig.waitFor(() -> SalesList.salesRecycler.getAdapter() != null
                && SalesList.salesRecycler.getAdapter().getItemCount() > 0, 5000));
        RecyclerView rv = SalesList.salesRecycler;
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return list;
    }

    /** The toolbar's share action, then the option of these words. */
    private static void shareListAs(SalesList list, String option) {
        shadowOf(list).clickMenuItem(R.id.menu_share);
        StartRig.idle(100);
        RecyclerView options = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rcv_list_options);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 2000);
        StartRig.tap(options, option);
    }

    @Test
    public void listsTodaysOrderOpensItAndSharesItAndTheListAsPdfAndCsv() throws Exception {
        SalesOrderRig.orderOfToday("2025011001", "1");
        SalesOrderRig.orderOfToday("2025011002", "2"); // a secondary order: not in the primary list
        ContentValues share = new ContentValues();
        share.put("menu_rights_type", "Share");
        share.put("menu_rights_menu", "1");
        SalesOrderRig.appDb().insert("menu_rights", null, share);
        // A share target for the PDF, as a device would have one.
        StartRig.pdfShareTarget();

        SalesList list = open();

        assertEquals(1, SalesList.salesRecycler.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = SalesList.salesRecycler.findViewHolderForAdapterPosition(0);
        assertEquals("Kumar Stores", ((TextView) row.itemView.findViewById(R.id.txt_sale_cus_name)).getText().toString());
        // A primary order offers Edit and Share by their words; its Delete (manufacture mode only) shows no word either.
        assertTrue(StartRig.shown(row.itemView, "Edit") != null && StartRig.shown(row.itemView, "Delete") == null);

        // Tapping the order opens it read-only with its lines.
        StartRig.tap(row.itemView, "Kumar Stores");
        Intent open = StartRig.nextScreen(list, 2000);
        assertEquals(ViewSalesOrder.class.getName(), open.getComponent().getClassName());
        ViewSalesOrder view = Robolectric.buildActivity(ViewSalesOrder.class, open).setup().get();
        RecyclerView lines = ViewSalesOrder.salesOrderRecyclerView;
        lines.measure(0, 0);
        lines.layout(0, 0, 1000, 2000);
        assertEquals(1, lines.getAdapter().getItemCount());
        android.view.View line = lines.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Steel Tumbler", ((TextView) line.findViewById(R.id.txt_so_item_name)).getText().toString());
        assertEquals("3", ((TextView) line.findViewById(R.id.txt_so_item_qty)).getText().toString());
        assertEquals("450.00", ((TextView) line.findViewById(R.id.txt_so_item_amount)).getText().toString());
        assertTrue(view.getSupportActionBar().getTitle().toString().startsWith("2025011001 - "));

        // The list shared as CSV: the route-wise item summary adds up the lines of the day's orders of this type (3 + 3).
        SalesOrderRig.companyLedger().execSQL("UPDATE ledger SET p_hierarchy='Salem Route' WHERE master_id=101");
        shareListAs(list, "Route wise Item Info");
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent csvShare = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/csv", csvShare.getType());
        android.net.Uri uri = csvShare.getParcelableExtra(Intent.EXTRA_STREAM);
        File csv = new File(list.getFilesDir(), uri.getLastPathSegment());
        String text = new String(java.nio.file.Files.readAllBytes(csv.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Route: ,Salem Route"));
        assertTrue(text, text.contains("S.No,Particulars,Qty,UOM") && text.contains("1,Steel Tumbler,6,Nos"));

        // The list shared as the "Shop And Amount" register PDF: one row per order shown, and the total.
        shareListAs(list, "Shop And Amount");
        Intent register = StartRig.nextScreen(list, 20000);
        assertEquals(PdfViewer.class.getName(), register.getComponent().getClassName());
        PdfReader registerPdf = new PdfReader(register.getStringExtra("my_path"));
        String rows = new PdfTextExtractor(registerPdf).getTextFromPage(1);
        registerPdf.close();
        assertTrue(rows, rows.contains("Sales Order Register") && rows.contains("Kumar Stores") && rows.contains("2025011001"));
        assertTrue(rows, rows.contains("450") && !rows.contains("2025011002"));
        // ... and as "Including Item Details": each order with its lines.
        shareListAs(list, "Including Item Details");
        Intent detailed = StartRig.nextScreen(list, 20000);
        PdfReader detailedPdf = new PdfReader(detailed.getStringExtra("my_path"));
        String blocks = new PdfTextExtractor(detailedPdf).getTextFromPage(1);
        detailedPdf.close();
        assertTrue(blocks, blocks.contains("1. Ref.No: 2025011001") && blocks.contains("Steel Tumbler") && blocks.contains("3 Nos"));
        assertTrue(blocks, blocks.contains("150.00") && blocks.contains("Total Amount:"));

        StartRig.tap(row.itemView, "Share");
        InvoicePdfSheet sheet = (InvoicePdfSheet) list.getSupportFragmentManager().findFragmentByTag("salesbill");
        assertNotNull(sheet);
        sheet.getDialog().findViewById(R.id.fab_share_pdf_option).performClick();
        Intent viewer = StartRig.nextScreen(list, 20000);
        assertNotNull(viewer);
        assertEquals(PdfViewer.class.getName(), viewer.getComponent().getClassName());
        // The order's PDF file is written and handed to the viewer; the order carries no tax, which leaves the
        // sheet without tax rows, and its one page must still be written.
        File pdf = new File(viewer.getStringExtra("my_path"));
        assertTrue(pdf.getPath(), pdf.exists() && pdf.getName().endsWith(".pdf"));
        assertTrue("PDF is empty", pdf.length() > 0);
        PdfReader reader = new PdfReader(pdf.getPath());
        String all = new PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        assertTrue(all, all.contains("Demo Company"));
        assertTrue(all, all.contains("Kumar Stores"));
        assertTrue(all, all.contains("4 Main Road, Salem"));
        assertTrue(all, all.contains("Steel Tumbler"));
        assertTrue(all, all.contains("450"));
        // The app bar offers Search, Period and Share, each once.
        assertEquals(java.util.Arrays.asList("Search", "Period", "Share"), StartRig.menuTitles(list));
    }

    @Test
    public void deletesAnUploadedOrderOnTheServer() throws Exception {
        // Manufacture mode lists the secondary orders with a delete button.
        ContentValues rights = new ContentValues();
        rights.put("company_accessible_rights", "[\"manufacture_module\"]");
        SalesOrderRig.appDb().update("user_details", rights, null, null);
        long id = SalesOrderRig.orderOfToday("2025011003", "2");
        new DataSyncTask(StartRig.app(), false, SalesOrderRig.appDb(), SalesOrderRig.appDb(), null, StartRig.DEMO).execute();
        assertTrue(StartRig.waitFor(() -> { String r = StartRig.remoteIdOf(id); return r != null && !r.equals("0"); }, 15000));
        assertEquals(1, server.records("sales").length());

        // An order saved after the upload is not on the server yet: its delete stays on the device.
        long local = SalesOrderRig.orderOfToday("2025011004", "2");

        SalesList list = open();
        StartRig.connectivityChanged();
        assertEquals(2, SalesList.salesRecycler.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = SalesList.salesRecycler.findViewHolderForAdapterPosition(0);
        String shown = ((TextView) first.itemView.findViewById(R.id.txt_so_cus_dcno)).getText().toString();
        assertTrue(shown, shown.startsWith("No : 2025011004 | ") && shown.contains("450"));
        StartRig.tap(first.itemView, "Delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartRig.idle(100);
        assertEquals(1, SalesList.salesRecycler.getAdapter().getItemCount());
        try (Cursor c = SalesOrderRig.appDb().rawQuery("SELECT status FROM sales WHERE sales_order_auto_id=?", new String[]{String.valueOf(local)})) {
            assertTrue(c.moveToFirst());
            assertEquals("0", c.getString(0));
        }
        assertEquals(1, server.records("sales").length());

        // The uploaded order, now first in the list, is deleted on the server.
        SalesList.salesRecycler.measure(0, 0);
        SalesList.salesRecycler.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = SalesList.salesRecycler.findViewHolderForAdapterPosition(0);
        assertEquals(android.view.View.VISIBLE, row.itemView.findViewById(R.id.img_sale_list_delete).getVisibility());
        StartRig.tap(row.itemView, "Delete");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertTrue("online", SalesList.isOnline);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartRig.idle(100);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("progress shown", progress != confirm);

        assertTrue(StartRig.waitFor(() -> "1".equals(server.records("sales").optJSONObject(0).optString("is_deleted")), 15000));
        assertTrue(StartRig.waitFor(() -> SalesList.salesRecycler.getAdapter().getItemCount() == 0, 5000));
        try (Cursor c = SalesOrderRig.appDb().rawQuery("SELECT is_met_server FROM sales WHERE sales_order_auto_id=?", new String[]{String.valueOf(id)})) {
            assertTrue(c.moveToFirst());
            assertEquals("1", c.getString(0));
        }
    }

    /** On a 360 x 640 dp phone the order, the list's total, its period and the order category have room, and the add
     *  button, by its word, picks the customer of a new order. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void theAddButtonPicksTheCustomerOfANewOrder() throws Exception {
        SalesOrderRig.orderOfToday("2025011001", "1");
        SalesList list = open();
        StartRig.idle(100);
        android.view.View screen = list.getWindow().getDecorView();
        StartRig.reach(screen, "Kumar Stores");
        for (int id : new int[]{R.id.txt_order_total_amt, R.id.txt_order_days_denoter}) {
            StartRig.reach(screen, ((TextView) list.findViewById(id)).getText().toString());
        }
        StartRig.reach(screen, "Primary");
        StartRig.reachAndTap(list, "Pick customer");
        Intent pick = StartRig.nextScreen(list, 2000);
        assertEquals(CustomerList.class.getName(), pick.getComponent().getClassName());
        assertEquals("Sales Order", pick.getStringExtra("type"));
        // The customers have the most of the screen, and a customer's Details expand its sheet with its actions.
        SalesOrderRig.companyLedger().execSQL("insert into groups(name, primary_group) values('Sundry Debtors', 'Sundry Debtors')");
        SalesOrderRig.companyLedger().execSQL("update ledger set mobile_no = '9876543210', email = 'kumar@example.com' where cus_name = 'Kumar Stores'");
        CustomerList customers = Robolectric.buildActivity(CustomerList.class, pick).setup().get();
        RecyclerView names = customers.findViewById(R.id.recycle_cus_list);
        assertTrue(StartRig.waitFor(() -> names.getAdapter() != null && names.getAdapter().getItemCount() > 0, 5000));
        // A search that matches no one empties the list; its Close brings every customer back.
        int all = names.getAdapter().getItemCount();
        shadowOf(customers).clickMenuItem(R.id.action_search);
        ((androidx.appcompat.widget.SearchView) customers.findViewById(R.id.search_view_common)).setQuery("zzz", false);
        assertEquals(0, names.getAdapter().getItemCount());
        StartRig.tap(customers, "Close");
        assertEquals(all, names.getAdapter().getItemCount());
        valdelix.SalesEntryPackage.CustomerListForSalesTest.customerSheet(customers, names);
        // Opened as the report, the list has no add button, nor its word.
        SalesList report = Robolectric.buildActivity(SalesList.class, new Intent(StartRig.app(), SalesList.class)
                .putExtra("type", "Sales Order").putExtra("intentWork", "report")).setup().get();
        StartRig.idle(500);
        assertNull(StartRig.shown(report.getWindow().getDecorView(), "Pick customer"));
    }
}
