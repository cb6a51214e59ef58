package valdelix.invoice;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.valdelix.PdfViewer;
import stubserver.LocalServer;
import valdelix.StartRig;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.print.FilePrintAdapter;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 52: the invoice sheet builds the PDF of a company voucher (as ViewBill opens it, "view_bill") and of a
 * sales order (as SalesOrder opens it) and of a sales invoice (as SalesFinishedCustomersList opens it), writes it
 * under tishare and opens it in PdfViewer, whose print action hands the file to PrintManager.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoicePdfSheetTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
        SQLiteDatabase appDb = ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase();
        appDb.execSQL("INSERT INTO active_guid (active_db, active_cid, guid) VALUES ('client.db', '10019', 'g-1')");
        appDb.execSQL("INSERT INTO active_company (name) VALUES ('Valdelix Demo')");
        SQLiteDatabase db = DbHelper.create(app, new CompanyDatabaseHelper(app).getActiveCompanyDb(appDb)).getWritableDatabase();
        for (String sql : new String(Files.readAllBytes(Paths.get("stubs/stubserver/schema.sql")), StandardCharsets.UTF_8).split(";")) {
            int at = sql.indexOf("CREATE TABLE");
            if (at >= 0) db.execSQL(sql.substring(at).replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
        }
        db.execSQL("INSERT INTO company (company_name, basic_name, add_1, add_2, add_3, add_4, comp_state, gst_no, cur_name, cur_symbol, state_code) VALUES ('Valdelix Demo', 'Valdelix Demo', '1 Mill Road', 'Erode', 'Tamil Nadu', '638001', 'Tamil Nadu', '33AAAAA0000A1Z5', 'Rupees', 'Rs', '33')");
        db.execSQL("INSERT INTO ledger (master_id, cus_name, cus_group, primary_group, mobile_no, address, email, closing_balance)"
                + " VALUES (11, 'Ravi Traders', 'Sundry Debtors', 'Sundry Debtors', '9876543210', '4 Main Road, Salem', 'ravi@example.com', '-1180')");
        db.execSQL("INSERT INTO ledger (master_id, cus_name, cus_group, primary_group) VALUES (12, 'Sales Account', 'Sales Accounts', 'Sales Accounts')");
        db.execSQL("INSERT INTO ledger (master_id, cus_name, cus_group, primary_group) VALUES (13, 'Output GST', 'Duties & Taxes', 'Duties & Taxes')");
        // The voucher's party block as the books carry it (JSON in vouchers.buyer_info).
        db.execSQL("INSERT INTO vouchers (id, master_id, vch_no, vch_date, vch_type, vouc_parent, exp_view, party_id, name, amt, narration, ref_no, is_cancelled)"
                + " VALUES (1, 501, 'S-1', '2025-03-01', 'Sales', 'Sales', 'Sales', 11, 'Ravi Traders', 1180, 'Delivered by van', 'S-1', 0)");
        db.execSQL("UPDATE vouchers SET state = 'Tamil Nadu', state_code = '33', buyer_info = '{\"buyer_name\":\"Ravi Traders\",\"buyer_gst\":\"33BBBBB1111B1Z5\",\"buyer_ads\":[\"4 Main Road\",\"Salem\"]}' WHERE master_id = 501");
        db.execSQL("INSERT INTO voucher_ledger (id, master_id, vch_id, party_id, l_name, l_amt, tax_type) VALUES (1, 501, 1, 11, 'Ravi Traders', -1180, '')");
        db.execSQL("INSERT INTO voucher_ledger (id, master_id, vch_id, party_id, l_name, l_amt, tax_type) VALUES (2, 501, 1, 12, 'Sales Account', 1000, '')");
        db.execSQL("INSERT INTO voucher_ledger (id, master_id, vch_id, party_id, l_name, l_amt, tax_type) VALUES (3, 501, 1, 13, 'Output GST', 180, 'GST')");
        db.execSQL("INSERT INTO voucher_items (id, master_id, vch_id, stock_id, item_name, item_hsn, item_gst, item_qty, item_rate, item_invoice_price, dis_rate, dis_qamt, stock_account)"
                + " VALUES (1, 501, 1, 7, 'Bolt', '7318', 18, '10 Nos', 100, 1000, 0, 0, 'Sales Account')");
        // A share target for the PDF, as a device would have one.
        StartRig.pdfShareTarget();
    }

    @After
    public void tearDown() throws Exception {
        StartRig.resetAppDatabase();
    }

    /** Shows the sheet with these arguments on a host screen (tapping Share as PDF where asked); returns the viewer it opens. */
    private static Intent viewerFor(Bundle args, String tag, boolean share) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InvoicePdfSheet sheet = new InvoicePdfSheet();
        sheet.setArguments(args);
        sheet.show(host.getSupportFragmentManager(), tag);
        if (share) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            sheet.getDialog().findViewById(com.valdelix.R.id.fab_share_pdf_option).performClick();
        }
        final Intent[] viewer = new Intent[1];
        assertTrue(StartRig.waitFor(() -> (viewer[0] = shadowOf(host).getNextStartedActivity()) != null, 20000));
        assertEquals(PdfViewer.class.getName(), viewer[0].getComponent().getClassName());
        return viewer[0];
    }

    /** The sheet's arguments for sales bill S-1 of the books, as the bill view hands them. */
    private static Bundle bill(String party, String date) {
        Bundle args = new Bundle();
        args.putString("type", "view_bill");
        args.putString("vch_no", "S-1");
        args.putString("cus_name", party);
        args.putString("vch_date", date);
        args.putString("vch_type_bill", "Sales");
        args.putString("iscancelled", "0");
        return args;
    }

    @Test
    public void voucherIsWrittenAsPdfAndOpenedInTheViewer() throws Exception {
        Intent viewer = viewerFor(bill("Ravi Traders", "2025-03-01"), "salesbill", false);
        File pdf = new File(new File(Environment.getExternalStorageDirectory(), "tishare"), "Ravi Traders- INVOICES-1.pdf");
        assertEquals(pdf.getPath(), viewer.getStringExtra("my_path"));
        assertTrue(pdf.length() > 0);
        String all = StartRig.pdfText(pdf.getPath());
        assertTrue(all, all.contains("Valdelix Demo"));
        assertTrue(all, all.contains("Ravi Traders"));
        assertTrue(all, all.contains("4 Main Road"));
        assertTrue(all, all.contains("Bolt"));
        assertTrue(all, all.contains("1,180"));
    }

    /** A company whose logo setting is empty, or names a file that is gone: its one-page bill is written whole, without a logo. */
    @Test
    public void billIsWrittenWholeWhenTheLogoSettingIsEmptyOrItsFileIsGone() throws Exception {
        SQLiteDatabase appDb = ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase();
        for (String logo : new String[]{"", new File(Environment.getExternalStorageDirectory(), "gone.jpeg").getPath()}) {
            appDb.delete("settings_config", "config_key = ?", new String[]{"SETTINGS_INVOICE_LOGO"});
            assertTrue(new SettingsDao(app).insertSetting("SETTINGS_INVOICE_LOGO", logo, appDb, "g-1", "10019", "Valdelix Demo"));
            String all = StartRig.pdfText(viewerFor(bill("Ravi Traders", "2025-03-01"), "salesbill", false).getStringExtra("my_path"));
            assertTrue(logo + ": " + all, all.contains("Valdelix Demo") && all.contains("Bolt") && all.contains("1,180"));
        }
    }

    /** A bill of the books as the server holds them (quantities with their unit): its PDF holds its items and their HSN codes. */
    @Test
    public void pulledBillIsWrittenWithItsItems() throws Exception {
        LocalServer server = StartRig.server();
        try {
            StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2099-12-31");
            StartRig.pulledDemo();
            String all = StartRig.pdfText(viewerFor(bill("Kumar Stores", "2024-06-05"), "salesbill", false).getStringExtra("my_path"));
            assertTrue(all, all.contains("Tea Powder 250g") && all.contains("84.29 Pcs"));
            // Its HSN code as the books hold it, and the company's address without empty "null" lines.
            assertTrue(all, all.contains("0902"));
            assertTrue(all, !all.contains("null"));
        } finally {
            server.stop();
        }
    }

    /** Sales order 7 as SalesOrder saves it, with one line per name and rate given; the sheet's arguments for it. */
    private Bundle salesOrder(String[] names, String[] rates) {
        SQLiteDatabase appDb = ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase();
        appDb.execSQL("INSERT INTO sales (dc_date, dc_no, cus_name, master_id, status, total_qty, guid, active_cid, so_type, state, state_code, narration, voucher_type, gross_amount, cgst, sgst, igst, round_off, net_amount, total_amount, buyer_consignee)"
                + " VALUES ('2025-03-05', 7, 'Ravi Traders', '11', 'Pending', '5', 'g-1', '10019', '1', 'Tamil Nadu', '33', 'Urgent', 'Sales Order', '100', '9', '9', '0', '0', '118', 118,"
                + " '{\"Buyer\":[{\"name\":\"Ravi Traders\",\"gst_no\":\"33BBBBB1111B1Z5\",\"state\":\"Tamil Nadu\",\"address\":\"4 Main Road, Salem\"}]}')");
        for (int i = 0; i < names.length; i++) {
            appDb.execSQL("INSERT INTO sales_item (sales_order_auto_id, item_name, master_id, " + valdelix.AppConstants.itemQtyColumn
                    + ", item_hsn, cgst, sgst, igst, cgst_rate, sgst_rate, igst_rate, single_amount, amount, uom, item_description, isActive, guid, active_cid)"
                    + " VALUES (1, ?, '7', 5, '7318', '9', '9', '0', '9', '9', '0', ?, 100, 'Nos', '', '1', 'g-1', '10019')", new Object[]{names[i], rates[i]});
        }
        Bundle args = new Bundle();
        args.putString("dc_no_id", "7");
        args.putString("vch_type", "Sales Order");
        args.putString("type", "SalesOrder");
        return args;
    }

    @Test
    public void salesOrderIsSharedAsPdfFromTheSheet() throws Exception {
        Intent viewer = viewerFor(salesOrder(new String[]{"Nut"}, new String[]{"20"}), "salesorder", true);
        assertEquals("7", viewer.getStringExtra("vch_no"));
        String all = StartRig.pdfText(viewer.getStringExtra("my_path"));
        assertTrue(all, all.contains("Valdelix Demo"));
        assertTrue(all, all.contains("Ravi Traders"));
        assertTrue(all, all.contains("4 Main Road, Salem"));
        assertTrue(all, all.contains("Nut"));
        assertTrue(all, all.contains("Rupees One Hundred Only"));
        // The viewer opens the file it is given.
        PdfViewer shown = Robolectric.buildActivity(PdfViewer.class, viewer).setup().get();
        assertEquals("7", shown.getTitle().toString());
    }

    private static final String LONG_NAME = "Hex bolt M8 zinc plated, box of fifty pieces";

    /** Adds to bill S-1, after its line Bolt, Nut 1 to Nut 16 and then a line whose name takes two rows, at this rate. */
    private void longBill(String lastRate) {
        SQLiteDatabase books = DbHelper.create(app, "client.db").getWritableDatabase();
        for (int i = 1; i <= 17; i++) {
            books.execSQL("INSERT INTO voucher_items (id, master_id, vch_id, stock_id, item_name, item_hsn, item_gst, item_qty, item_rate, item_invoice_price, dis_rate, dis_qamt, stock_account)"
                    + " VALUES (?, 501, 1, 7, ?, '7318', 18, '5 Nos', ?, 100, 0, 0, 'Sales Account')", new Object[]{i + 1, i < 17 ? "Nut " + i : LONG_NAME, i < 17 ? "20" : lastRate});
        }
    }

    /** A bill of more lines than one page holds is written over two pages, every line and the closing block. */
    @Test
    public void billWithManyLinesIsWrittenOverTwoPages() throws Exception {
        longBill("20");
        String all = StartRig.pdfText(viewerFor(bill("Ravi Traders", "2025-03-01"), "salesbill", false).getStringExtra("my_path"));
        assertTrue(all, all.contains("Nut 16") && all.contains(LONG_NAME.substring(0, 23)) && all.contains("Authorised Signatory"));
    }

    /** A line with no rate whose two-row name opens the next page is written like the others, on an order and on a bill. */
    @Test
    public void lineWithoutRateOpeningANewPageIsWritten() throws Exception {
        String[] names = new String[18], rates = new String[18];
        for (int i = 0; i < 17; i++) {
            names[i] = "Nut " + (i + 1);
            rates[i] = "20";
        }
        names[17] = LONG_NAME;
        rates[17] = "";
        String all = StartRig.pdfText(viewerFor(salesOrder(names, rates), "salesorder", true).getStringExtra("my_path"));
        assertTrue(all, all.contains("Nut 17") && all.contains(LONG_NAME.substring(0, 23)) && all.contains("Rupees"));

        longBill("");
        all = StartRig.pdfText(viewerFor(bill("Ravi Traders", "2025-03-01"), "salesbill", false).getStringExtra("my_path"));
        assertTrue(all, all.contains(LONG_NAME.substring(0, 23)) && all.contains("Authorised Signatory"));
    }

    /** The device's print service: keeps the job the app hands to PrintManager (Robolectric has none). */
    @Implements(PrintManager.class)
    public static class PrintServiceShadow {
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = printJobName;
            adapter = documentAdapter;
            return null;
        }
    }

    /** A company image as the share settings keep it (Tally inspec/logo|sign/CID.jpeg, path in settings_config). */
    private void companyImage(String key, String folder, int rgb) throws Exception {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), "Tally inspec"), folder);
        dir.mkdirs();
        File file = new File(dir, "10019.jpeg");
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) image.setRGB(x, y, rgb);
        ImageIO.write(image, "jpeg", file);
        assertTrue(new SettingsDao(app).insertSetting(key, file.getPath(),
                ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase(), "g-1", "10019", "Valdelix Demo"));
    }

    @Test
    @Config(shadows = PrintServiceShadow.class)
    public void salesInvoiceIsWrittenWithLogoAndSignatureAndPrintedFromTheViewer() throws Exception {
        companyImage("SETTINGS_INVOICE_LOGO", "logo", 0x2255AA);
        companyImage("SETTINGS_SIGNATURE_LOGO", "sign", 0xAA5522);
        // A sales invoice as SalesEntry saves it (net before tax, gross after), once the server gave it its id and number.
        SQLiteDatabase appDb = ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase();
        appDb.execSQL("INSERT INTO sales_entry (sales_auto_id, remote_auto_id, server_invoice_no, dc_date, dc_no, cus_name, master_id, total_qty, total_amount, status, guid, active_cid,"
                + " state, state_code, sales_type, voucher_type, narration, net_amount, gross_amount, cgst, sgst, igst, round_off, buyback_amount, buyer_consignee)"
                + " VALUES (5, '77', 'SE-77', '2025-03-06 10:00:00', 3, 'Ravi Traders', '11', '2', '236.00', '1', 'g-1', '10019',"
                + " 'Tamil Nadu', '33', '2', 'sales', 'Paid in cash', '200.00', '236.00', '18.00', '18.00', '0', '0', '0',"
                + " '{\"Buyer\":[{\"name\":\"Ravi Traders\",\"gst_no\":\"33BBBBB1111B1Z5\",\"state\":\"Tamil Nadu\",\"address\":\"4 Main Road, Salem\"}]}')");
        appDb.execSQL("INSERT INTO sales_entry_item (sales_auto_id, item_name, master_id, " + valdelix.AppConstants.itemQtyColumn + ", item_billed_qty, item_discount,"
                + " single_amount, amount, uom, item_hsn, item_tax, cgst, sgst, igst, cgst_rate, sgst_rate, igst_rate, item_description, isActive, guid, active_cid)"
                + " VALUES (5, 'Washer', '8', 2, '2', '0', '100.00', '200.00', 'Nos', '7318', '18', '9', '9', '0', '9.00', '9.00', '0', '', '1', 'g-1', '10019')");
        Bundle args = new Bundle();
        args.putString("remote_invoice_no", "SE-77");
        args.putString("remote_sales_id", "77");
        args.putString("type", "Sales");
        Intent viewer = viewerFor(args, "salesbill", true);
        assertEquals("SE-77", viewer.getStringExtra("vch_no"));
        File pdf = new File(viewer.getStringExtra("my_path"));
        String all = StartRig.pdfText(pdf.getPath());
        assertTrue(all, all.contains("Valdelix Demo"));
        assertTrue(all, all.contains("Ravi Traders"));
        assertTrue(all, all.contains("4 Main Road, Salem"));
        assertTrue(all, all.contains("Washer"));
        assertTrue(all, all.contains("CGST"));
        assertTrue(all, all.contains("236.00"));
        assertTrue(all, all.contains("Paid in cash"));
        // The logo heads the invoice and the signature sits over "Authorised Signatory".
        PdfReader reader = new PdfReader(pdf.getPath());
        int images = 0;
        for (int p = 1; p <= reader.getNumberOfPages(); p++) {
            PdfDictionary xobjects = reader.getPageN(p).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
            for (Object name : xobjects == null ? java.util.Collections.emptySet() : xobjects.getKeys()) {
                if (PdfName.IMAGE.equals(xobjects.getAsStream((PdfName) name).get(PdfName.SUBTYPE))) images++;
            }
        }
        reader.close();
        assertEquals(2, images);

        // Print from the viewer: the job goes to PrintManager, and its adapter writes the PDF out whole.
        PdfViewer shown = Robolectric.buildActivity(PdfViewer.class, viewer).setup().get();
        shadowOf(shown).clickMenuItem(com.valdelix.R.id.print_document);
        assertEquals("Document", PrintServiceShadow.jobName);
        assertTrue(PrintServiceShadow.adapter instanceof FilePrintAdapter);
        final PrintDocumentInfo[] layout = new PrintDocumentInfo[1];
        PrintServiceShadow.adapter.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                        layout[0] = info;
                    }
                }, null);
        assertEquals(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, layout[0].getContentType());
        File printed = new File(app.getCacheDir(), "printed.pdf");
        final PageRange[][] written = new PageRange[1][];
        // The adapter closes the stream it writes through, and with it the descriptor.
        ParcelFileDescriptor out = ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        PrintServiceShadow.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = pages;
                    }
                });
        assertArrayEquals(new PageRange[]{PageRange.ALL_PAGES}, written[0]);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(printed.toPath()));
    }
}
