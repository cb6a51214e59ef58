package valdelix.EntriesReportPackage;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

import valdelix.OutstandingsRig;
import valdelix.StartRig;
import valdelix.ValdeLixDatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 59: the self/day report writes a real PDF of the day's orders under tishare. */
@RunWith(RobolectricTestRunner.class)
public class SharePdfReportTaskTest {

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
        StartRig.lastSync();
        StartRig.demoCompanyOpen();
        SQLiteDatabase appDb = ValdeLixDatabaseHelper.getInstance(StartRig.app()).getWritableDatabase();
        SQLiteDatabase db = StartRig.companyBooks();
        OutstandingsRig.ledger(db, "Kumar Stores", "Chennai Debtors", "Sundry Debtors", "-1500");
        // The report lists a route's ledgers by their place in the group hierarchy.
        db.execSQL("UPDATE ledger SET p_hierarchy=cus_group");
        // The day's order for that ledger (master_id as OutstandingsRig gives it).
        long id = StartRig.pendingOrder("SO-7");
        ContentValues v = new ContentValues();
        v.put("master_id", String.valueOf("Kumar Stores".hashCode() & 0xffff));
        appDb.update("sales", v, "sales_order_auto_id=?", new String[]{String.valueOf(id)});
    }

    @After
    public void tearDown() throws Exception {
        StartRig.resetAppDatabase();
    }

    @Test
    public void dayReportIsWrittenAsPdf() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setTheme(com.valdelix.R.style.AppTheme);
        // What the Self Report date dialog starts on OK.
        SharePdfReportTask task = new SharePdfReportTask(screen, "2025-01-10");
        task.execute();
        assertTrue(StartRig.waitFor(() -> task.pdfPath != null, 15000));
        StartRig.idle(100);

        File pdf = new File(task.pdfPath);
        assertTrue(pdf.getPath(), pdf.isFile());
        assertEquals("tishare", pdf.getParentFile().getName());
        byte[] head = new byte[5];
        try (java.io.FileInputStream in = new java.io.FileInputStream(pdf)) {
            assertEquals(5, in.read(head));
        }
        assertEquals("%PDF-", new String(head, StandardCharsets.US_ASCII));
        // The day's order shows under its route (the ledger's group) with its customer.
        String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(pdf.getPath())).getTextFromPage(1);
        assertTrue(text, text.contains("Chennai Debtors"));
        assertTrue(text, text.contains("Kumar Stores"));
        assertTrue(text, text.contains("450"));
        assertNotNull(task.reportTitle);
        assertTrue(task.reportTitle.startsWith("Report of - "));
    }

    @Test
    public void routeAndGrandTotalsCarryTheOutstanding() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setTheme(com.valdelix.R.style.AppTheme);
        SharePdfReportTask task = new SharePdfReportTask(screen, "2025-01-10");
        task.execute();
        assertTrue(StartRig.waitFor(() -> task.pdfPath != null, 15000));
        StartRig.idle(100);
        String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(task.pdfPath)).getTextFromPage(1);
        // Kumar Stores' 1,500 outstanding: its row, the route's Total and the Grand Total.
        assertEquals(text, 3, text.split("1,500", -1).length - 1);
    }
}
