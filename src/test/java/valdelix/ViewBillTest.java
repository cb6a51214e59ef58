package valdelix;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.print.PrintManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;


import com.valdelix.PdfViewer;
import valdelix.data.SettingsDao;
import com.valdelix.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 38: a sales bill opened as the ledger entries and voucher lists open it (InfoCBEntries', HelperListAdapter's extras), its rows, party actions, print and share as PDF. */
@RunWith(RobolectricTestRunner.class)
public class ViewBillTest {

    private Context app;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
        SQLiteDatabase appDb = ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase();
        ContentValues active = new ContentValues();
        active.put("active_db", "client.db");
        active.put("active_cid", "10019");
        active.put("guid", "g-1");
        appDb.insert("active_guid", null, active);
        appDb.execSQL("INSERT INTO active_company (name) VALUES ('Valdelix Demo')");
        // The company database as the server stand-in serves it.
        db = StartRig.companyBooks();
        db.execSQL("INSERT INTO company (master_id, guid, company_name, basic_name, add_1, add_2, comp_state, gst_no, cur_name, cur_symbol, state_code)"
                + " VALUES (10019, 'g-1', 'Valdelix Demo', 'Valdelix Demo', '1 Mill Road', 'Erode', 'Tamil Nadu', '33AAAAA0000A1Z5', 'Rupees', 'Rs', '33')");
        db.execSQL("INSERT INTO ledger (master_id, cus_name, cus_group, primary_group, mobile_no, address, email, closing_balance)"
                + " VALUES (11, 'Ravi Traders', 'Sundry Debtors', 'Sundry Debtors', '9876543210', '4 Main Road, Salem', 'ravi@example.com', '-1180')");
        db.execSQL("INSERT INTO ledger (master_id, cus_name, cus_group, primary_group) VALUES (12, 'Sales Account', 'Sales Accounts', 'Sales Accounts')");
        db.execSQL("INSERT INTO ledger (master_id, cus_name, cus_group, primary_group) VALUES (13, 'Output GST', 'Duties & Taxes', 'Duties & Taxes')");
        db.execSQL("INSERT INTO vouchers (id, master_id, vch_no, vch_date, vch_type, vouc_parent, exp_view, party_id, name, amt, narration, ref_no, is_cancelled)"
                + " VALUES (1, 501, 'S-1', '2025-03-01', 'Sales', 'Sales', 'Sales', 11, 'Ravi Traders', 1180, 'Delivered by van', 'S-1', 0)");
        db.execSQL("UPDATE vouchers SET state = 'Tamil Nadu', state_code = '33', buyer_info = '{\"buyer_name\":\"Ravi Traders\",\"buyer_gst\":\"33BBBBB1111B1Z5\",\"buyer_ads\":[\"4 Main Road\",\"Salem\"]}' WHERE master_id = 501");
        db.execSQL("INSERT INTO voucher_ledger (id, master_id, vch_id, party_id, l_name, l_amt, tax_type) VALUES (1, 501, 1, 11, 'Ravi Traders', -1180, '')");
        db.execSQL("INSERT INTO voucher_ledger (id, master_id, vch_id, party_id, l_name, l_amt, tax_type) VALUES (2, 501, 1, 12, 'Sales Account', 1000, '')");
        db.execSQL("INSERT INTO voucher_ledger (id, master_id, vch_id, party_id, l_name, l_amt, tax_type) VALUES (3, 501, 1, 13, 'Output GST', 180, 'GST')");
        db.execSQL("INSERT INTO voucher_items (id, master_id, vch_id, stock_id, item_name, item_hsn, item_gst, item_qty, item_rate, item_invoice_price, dis_rate, dis_qamt, stock_account)"
                + " VALUES (1, 501, 1, 7, 'Bolt', '7318', 18, '10 Nos', 100, 1000, 0, 0, 'Sales Account')");
    }

    /** Ravi Traders' sales bill S-1, as the books' lists open it. */
    private ViewBill salesBill() {
        return Robolectric.buildActivity(ViewBill.class, new Intent(app, ViewBill.class)
                .putExtra("vch_date", "2025-03-01").putExtra("vch_no", "S-1").putExtra("master_id", "501")
                .putExtra("vch_type", "Sales").putExtra("cus_name", "Ravi Traders")).setup().get();
    }

    @Test
    public void partyLedgerCardOpensOverTheBill() {
        ViewBill bill = salesBill();
        // invoice.CustomerInfoSheet, as the party lists open it through AppUtils.
        AppUtils.showCustomerInfo(bill, "11");
        StartRig.idle(200);
        androidx.fragment.app.Fragment card = bill.getSupportFragmentManager().findFragmentByTag("showcusinfo");
        RecyclerView cardRows = card.getView().findViewById(R.id.rcv_customer_info);
        assertTrue(cardRows.getAdapter().getItemCount() >= 10);
        cardRows.measure(0, 0);
        cardRows.layout(0, 0, 1080, 4000);
        assertTrue(cardRows.getChildCount() > 0);
        // The card opens with its buttons out; More folds them and their words, and More again brings both back, and
        // Call by its word dials.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:9876543210")), resolveInfo("dialer"));
        actionWordsFoldWithTheirButtons(bill, card.getView(), 1);
        // The dealer card of the manufacture lists (the same layout) opens with its buttons out too; More keeps them
        // out, and More again folds them.
        valdelix.ManufactureModule.CustomerInfoSheet dealer = new valdelix.ManufactureModule.CustomerInfoSheet();
        android.os.Bundle party = new android.os.Bundle();
        party.putString("name", "Ravi Traders");
        party.putString("mobile", "9876543210");
        dealer.setArguments(party);
        dealer.show(bill.getSupportFragmentManager(), "bci");
        StartRig.idle(1000);
        actionWordsFoldWithTheirButtons(bill, dealer.getView(), 2);
    }

    /** The card, dragged up whole, shows its action words while their buttons show: out at first, folded after the
     *  given More taps, and out again after one more, when Call by its word dials the party. */
    private static void actionWordsFoldWithTheirButtons(ViewBill bill, android.view.View card, int toFold) {
        com.google.android.material.bottomsheet.BottomSheetBehavior.from((android.view.View) card.getParent())
                .setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
        StartRig.idle(1000);
        String[] actions = {"Call", "Locate", "Mail", "Share"};
        for (String words : actions) assertTrue(words + " folded at first", PartyLedgerGroupsTest.seen(card, words));
        for (int i = 0; i < toFold; i++) {
            StartRig.tap(card, "More");
            StartRig.idle(1000);
        }
        for (String words : actions) assertTrue(words + " left behind by its folded button", !PartyLedgerGroupsTest.seen(card, words));
        StartRig.tap(card, "More");
        StartRig.idle(1000);
        for (String words : actions) StartRig.reach(card, words);
        StartRig.tap(card, "Call");
        assertEquals("tel:9876543210", shadowOf(bill).getNextStartedActivity().getDataString());
    }

    private static android.content.pm.ResolveInfo resolveInfo(String pkg) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }

    @After
    public void tearDown() throws Exception {
        StartRig.resetAppDatabase();
    }

    @Test
    public void billShowsItsRowsAndThePartyCanBeMailedAndFound() {
        // The sale's bill allocation, as the books hold one for a debtor.
        db.execSQL("INSERT INTO voucher_bills (id, master_id, vch_id, party_id, bill_no, bill_date, bill_type, amt) VALUES (1, 501, 1, 11, 'S-1', '2025-03-01', 'New Ref', -1180)");
        Intent open = new Intent(app, ViewBill.class)
                .putExtra("vch_date", "2025-03-01")
                .putExtra("vch_no", "S-1")
                .putExtra("master_id", "501")
                .putExtra("vch_type", "Sales")
                .putExtra("cus_name", "Ravi Traders");
        ViewBill bill = Robolectric.buildActivity(ViewBill.class, open).setup().get();
        RecyclerView rows = bill.findViewById(R.id.rList_bill_view);
        assertTrue(StartRig.waitFor(() -> rows.getAdapter() != null, 5000));
        // Without the share right neither the share menu nor its word shows.
        assertNull(StartRig.shown(bill.getWindow().getDecorView(), "Share"));
        // header, "PRODUCT", the item, net amount, "PRECIS", ledger captions, gross amount, narration
        assertEquals("Delivered by van", bill.items.get(rows.getAdapter().getItemCount() - 1).getSubtitle());
        // The rows stand one under another: the item's row is on the screen.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        android.view.View item = rows.getChildAt(2);
        assertEquals("Bolt", ((TextView) item.findViewById(R.id.txt_bill_item_name)).getText().toString());
        // A row is as tall as its filled texts: the item's name over its details.
        assertEquals(item.findViewById(R.id.txt_bill_item_name).getHeight() + item.findViewById(R.id.txt_bill_item_desc).getHeight(), item.getHeight());
        // The item's name opens its batches.
        StartRig.tap(rows, "Bolt");
        assertEquals(com.valdelix.ItemBatchDetails.class.getName(), shadowOf(bill).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Sales", ((TextView) bill.findViewById(R.id.txt_actionbar_title)).getText().toString());
        assertEquals("Sales", bill.primaryParent);

        // Share as text: the voucher as plain text through the share chooser.
        Intent sendApp = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(sendApp, resolveInfo("chat"));
        bill.findViewById(R.id.floating_share_as_text_eo).performClick();
        assertTrue(StartRig.waitFor(() -> shadowOf(bill).peekNextStartedActivity() != null, 5000));
        Intent shared = shadowOf(bill).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("S-1") && text.contains("Bolt"));

        // The party sheet (menu "customer info") loads the ledger's contact rows.
        shadowOf(bill).clickMenuItem(R.id.bill_cus_info);
        assertTrue(StartRig.waitFor(() -> bill.customerDetailRows != null && bill.customerDetailRows.size() > 4, 5000));
        // Mail and map apps as the device would have them.
        Intent mailApp = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:ravi@example.com"));
        Intent mapApp = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode("4 Main Road, Salem")))
                .setPackage("com.google.android.apps.maps");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mailApp, resolveInfo("mail"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mapApp, resolveInfo("com.google.android.apps.maps"));

        bill.findViewById(R.id.fab_helper_mail_vb).performClick();
        assertEquals(Uri.parse("mailto:ravi@example.com"), shadowOf(bill).getNextStartedActivity().getData());
        bill.findViewById(R.id.fab_helper_location_vb).performClick();
        assertEquals(mapApp.getData(), shadowOf(bill).getNextStartedActivity().getData());
    }

    @Test
    public void cancelledBillOpensFromTheExceptionsSheetWithoutItsMasterId() {
        db.execSQL("UPDATE vouchers SET is_cancelled = 1");
        // ExceptionOptionsSheet's extras; the dashboard lists too send no master_id.
        ViewBill bill = Robolectric.buildActivity(ViewBill.class, new Intent(app, ViewBill.class)
                .putExtra("vch_no", "S-1").putExtra("cus_name", "Ravi Traders").putExtra("vch_date", "2025-03-01")
                .putExtra("vch_type", "Sales").putExtra("iscancelled", 1)).setup().get();
        RecyclerView rows = bill.findViewById(R.id.rList_bill_view);
        assertTrue(StartRig.waitFor(() -> rows.getAdapter() != null, 5000));
        assertEquals("Bolt", bill.items.get(2).getSubtitle());
    }

    /** A bill not in the pulled books yet opens empty, sent with its master id (a delivery's invoice) or without (the bill lists). */
    @Test
    public void billNotInTheBooksOpensEmpty() {
        for (String masterId : new String[]{"509", "0"}) {
            ViewBill bill = Robolectric.buildActivity(ViewBill.class, new Intent(app, ViewBill.class)
                    .putExtra("vch_date", "2025-03-02").putExtra("vch_no", "S-9").putExtra("master_id", masterId)
                    .putExtra("vch_type", "Sales").putExtra("cus_name", "Ravi Traders")).setup().get();
            RecyclerView rows = bill.findViewById(R.id.rList_bill_view);
            assertTrue(StartRig.waitFor(() -> rows.getAdapter() != null, 5000));
            assertEquals(0, rows.getAdapter().getItemCount());
        }
    }

    /** A bill whose item has no sales ledger in the books still shows its item and remark. */
    @Test
    public void billWithAnItemWithoutSalesLedgerShowsItsRows() {
        db.execSQL("UPDATE voucher_items SET stock_account = NULL");
        ViewBill bill = salesBill();
        RecyclerView rows = bill.findViewById(R.id.rList_bill_view);
        assertTrue(StartRig.waitFor(() -> rows.getAdapter() != null, 5000));
        assertEquals("Bolt", bill.items.get(2).getSubtitle());
        assertEquals("Delivered by van", bill.items.get(rows.getAdapter().getItemCount() - 1).getSubtitle());
    }

    /** Prints the bill S-1 through the print button and returns the text of the PDF handed to the print service. */
    private String printBill(ViewBill bill) throws Exception {
        // A PDF share target, as a device would have one (the print path checks that the PDF can be sent).
        StartRig.pdfShareTarget();
        // The print service, wired as on a device (the activity's PrintManager holds the activity and the
        // system service); the service records the jobs it is handed.
        PrintManager printManager = (PrintManager) bill.getSystemService(Context.PRINT_SERVICE);
        Field owner = PrintManager.class.getDeclaredField("mContext");
        owner.setAccessible(true);
        owner.set(printManager, bill);
        Class<?> service = Class.forName("android.print.IPrintManager");
        List<Object[]> jobs = new ArrayList<>();
        Field mService = PrintManager.class.getDeclaredField("mService");
        mService.setAccessible(true);
        mService.set(printManager, Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, m, a) -> {
            if (m.getName().equals("print")) jobs.add(a);
            return null;
        }));

        bill.findViewById(R.id.floating_print_doc_eo).performClick();
        assertTrue(StartRig.waitFor(() -> !jobs.isEmpty(), 20000));
        assertEquals("Document", jobs.get(0)[0]);
        // The job's adapter hands the print service the PDF the task wrote for the bill.
        Field wrapped = jobs.get(0)[1].getClass().getDeclaredField("mDocumentAdapter");
        wrapped.setAccessible(true);
        Object adapter = wrapped.get(jobs.get(0)[1]);
        Field file = adapter.getClass().getDeclaredField("filePath");
        file.setAccessible(true);
        return StartRig.pdfText((String) file.get(adapter));
    }

    /** With the share right, on a phone, the closed share menu reads Share and opens on it; its Share as PDF shares the bill. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void billIsPrintedAndSharedAsPdf() throws Exception {
        ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase()
                .execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Reports', 'Share')");
        ViewBill bill = salesBill();
        String printed = printBill(bill);
        // seller, buyer with GSTIN, the item with rate and unit, totals, the tax summary and its total, the remark
        for (String part : new String[]{"Valdelix Demo", "Ravi Traders", "4 Main Road", "33BBBBB1111B1Z5", "1 Bolt 7318 10 Nos100.00Nos1,000",
                "Total 10.0 Nos1,180", "One Thousand One Hundred and Eighty", "7318 1,000.00 18% 180.00 180.00", "Total 1,000 180 180",
                "Tax Amount(in Words): Rupees One Hundred and Eighty Only", "Delivered by van"}) {
            assertTrue(part + " in " + printed, printed.contains(part));
        }

        // Share as PDF: the invoice sheet writes the bill's PDF and opens it in the viewer.
        StartRig.reachAndTap(bill, "Share");
        StartRig.reachAndTap(bill, "Share as PDF");
        Intent[] viewer = new Intent[1];
        assertTrue(StartRig.waitFor(() -> (viewer[0] = shadowOf(bill).getNextStartedActivity()) != null, 20000));
        assertEquals(PdfViewer.class.getName(), viewer[0].getComponent().getClassName());
        String shared = StartRig.pdfText(viewer[0].getStringExtra("my_path"));
        for (String part : new String[]{"Ravi Traders", "4 Main Road", "Bolt", "Total 10.0 Nos1,180"}) {
            assertTrue(part + " in " + shared, shared.contains(part));
        }
    }

    /** Printed twice from the same bill screen, the second PDF reads as the first: the quantity total is not summed again. */
    @Test
    public void billPrintedTwiceKeepsItsTotals() throws Exception {
        ViewBill bill = salesBill();
        String first = printBill(bill);
        assertTrue(first, first.contains("Total 10.0 Nos1,180"));
        assertEquals(first, printBill(bill));
    }

    /** A bill that nearly fills its page (16 item lines and the tax line), printed twice: the second PDF pages as the first. */
    @Test
    public void fullPageBillPrintedTwicePagesAsBefore() throws Exception {
        for (int i = 2; i <= 16; i++) {
            db.execSQL("INSERT INTO voucher_items (id, master_id, vch_id, stock_id, item_name, item_hsn, item_gst, item_qty, item_rate, item_invoice_price, dis_rate, dis_qamt, stock_account)"
                    + " VALUES (" + i + ", 501, 1, 7, 'Nut', '7318', 18, '1 Nos', 100, 100, 0, 0, 'Sales Account')");
        }
        ViewBill bill = salesBill();
        String first = printBill(bill);
        assertEquals(first, printBill(bill));
    }

    /** With tishare taken by a plain file the bill's PDF cannot be written: printing says so and hands nothing to print. */
    @Test
    public void billThatCannotBeWrittenIsNotPrinted() throws Exception {
        assertTrue(new File(Environment.getExternalStorageDirectory(), "tishare").createNewFile());
        StartRig.pdfShareTarget();
        ViewBill bill = salesBill();
        bill.findViewById(R.id.floating_print_doc_eo).performClick();
        assertTrue(StartRig.waitFor(() -> "You may not have proper data to share !!!".equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    /** A bill of 3,040.50 (463.50 integrated tax): its paise are spelt from both fraction digits, printed and shared. */
    @Test
    public void paiseAreSpeltFromTwoDigits() throws Exception {
        db.execSQL("UPDATE vouchers SET amt = 3040.5");
        db.execSQL("UPDATE voucher_ledger SET l_amt = CASE id WHEN 1 THEN -3040.5 WHEN 2 THEN 2577 ELSE 463.5 END");
        db.execSQL("UPDATE voucher_items SET item_rate = 257.7, item_invoice_price = 2577");
        db.execSQL("UPDATE voucher_ledger SET gst_header = 'Integrated Tax' WHERE id = 3");
        ViewBill bill = salesBill();
        String printed = printBill(bill);
        assertTrue(printed, printed.contains("Rupees Three Thousand and Forty and Fifty paise Only"));
        bill.findViewById(R.id.floating_share_as_pdf_eo).performClick();
        Intent[] viewer = new Intent[1];
        assertTrue(StartRig.waitFor(() -> (viewer[0] = shadowOf(bill).getNextStartedActivity()) != null, 20000));
        String shared = StartRig.pdfText(viewer[0].getStringExtra("my_path"));
        assertTrue(shared, shared.contains("Rupees Three Thousand and Forty and Fifty paise Only"));
        assertTrue(shared, shared.contains("Tax Amount(in Words): Rupees Four Hundred and Sixty Three and Fifty paise Only"));
    }

    /** The bill's additional info: its despatch document number and its bill of lading with date are printed. */
    @Test
    public void billOfLadingAndDespatchDocumentArePrinted() throws Exception {
        db.execSQL("UPDATE vouchers SET additional_info = '{\"document_no\":\"DD-7\",\"blad_no\":\"LR-9\",\"blad_date\":\"2025-03-02\"}' WHERE master_id = 501");
        String printed = printBill(salesBill());
        assertTrue(printed, printed.contains("DD-7"));
        assertTrue(printed, printed.contains("LR-9 dt.02 Mar 2025"));
    }

    /** The logo setting names a file that is gone: the bill still prints whole, on one page and with its tax analysis on its own. */
    @Test
    public void billWithAMissingLogoPrintsWhole() throws Exception {
        assertTrue(new SettingsDao(app).insertSetting("SETTINGS_INVOICE_LOGO", new File(Environment.getExternalStorageDirectory(), "Tally inspec/logo/10019.jpeg").getPath(),
                ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase(), "g-1", "10019", "Valdelix Demo"));
        ViewBill bill = salesBill();
        String printed = printBill(bill);
        assertTrue(printed, printed.contains("Valdelix Demo") && printed.contains("1 Bolt 7318") && printed.contains("Delivered by van"));
        for (int i = 2; i <= 7; i++) {
            db.execSQL("INSERT INTO voucher_items (id, master_id, vch_id, stock_id, item_name, item_hsn, item_gst, item_qty, item_rate, item_invoice_price, dis_rate, dis_qamt, stock_account)"
                    + " VALUES (" + i + ", 501, 1, 7, 'Nut', '73" + i + "0', 18, '1 Nos', 100, 100, 0, 0, 'Sales Account')");
        }
        printed = printBill(bill);
        assertTrue(printed, printed.contains("Valdelix Demo") && printed.contains("7 Nut 7370") && printed.contains("Total 1,600 288 288"));
    }

    @Test
    public void cgstSgstBillPrintsCentralAndStateTax() throws Exception {
        // Two GST ledgers (central and state tax) in place of the one integrated-tax ledger.
        db.execSQL("INSERT INTO ledger (master_id, cus_name, cus_group, primary_group) VALUES (14, 'SGST', 'Duties & Taxes', 'Duties & Taxes')");
        db.execSQL("UPDATE voucher_ledger SET l_name = 'CGST', l_amt = 90 WHERE id = 3");
        db.execSQL("INSERT INTO voucher_ledger (id, master_id, vch_id, party_id, l_name, l_amt, tax_type) VALUES (4, 501, 1, 14, 'SGST', 90, 'GST')");
        ViewBill bill = salesBill();
        String printed = printBill(bill);
        // the central/state layout, its row from the item, the column totals and the tax in words
        for (String part : new String[]{"Central TaxState Tax", "7318 1,000.00 9% 90.00 9% 90.00 180.00", "Total 1,000 90.0 90.0 180",
                "Tax Amount(in Words): Rupees One Hundred and Eighty Only"}) {
            assertTrue(part + " in " + printed, printed.contains(part));
        }
    }

    @Test
    public void sixTaxRowsPutTheTaxAnalysisOnItsOwnPage() throws Exception {
        for (int i = 2; i <= 7; i++) {
            db.execSQL("INSERT INTO voucher_items (id, master_id, vch_id, stock_id, item_name, item_hsn, item_gst, item_qty, item_rate, item_invoice_price, dis_rate, dis_qamt, stock_account)"
                    + " VALUES (" + i + ", 501, 1, 7, 'Nut', '73" + i + "0', 18, '1 Nos', 100, 100, 0, 0, 'Sales Account')");
        }
        ViewBill bill = salesBill();
        String printed = printBill(bill);
        for (String part : new String[]{"7 Nut 7370 1 Nos100.00Nos100.00", "Authorised Signatory(Tax Analysis)",
                "7370 100.00 18% 18.00 18.00", "Total 1,600 288 288", "Tax Amount(in Words): Rupees Two Hundred and Eighty Eight Only"}) {
            assertTrue(part + " in " + printed, printed.contains(part));
        }
    }
}
