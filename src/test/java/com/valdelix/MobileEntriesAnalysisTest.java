package com.valdelix;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import stubserver.LocalServer;
import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.StartRig;
import valdelix.config.ApiConfig;
import valdelix.model.RecordItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 57: the mobile entries analysis exports its visit rows as an Excel sheet and offers it for sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MobileEntriesAnalysisTest {

    private LocalServer server;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
        StartRig.demoCompanyOpen();
        db = StartRig.companyBooks();
        ContentValues c = new ContentValues();
        c.put("master_id", 10019);
        c.put("guid", StartRig.DEMO);
        c.put("company_name", "Demo Company");
        c.put("cur_symbol", "Rs");
        db.insert("company", null, c);
        db.execSQL("INSERT INTO ledger (master_id, cus_name, cus_group, primary_group, p_hierarchy) VALUES (101, 'Kumar Stores', 'Sundry Debtors', 'Sundry Debtors', 'Sundry Debtors')");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StartRig.resetAppDatabase();
    }

    @Test
    public void visitRowsAreExportedToExcelAndShared() throws Exception {
        // WorkingActivity's drawer opens the screen with a plain intent.
        MobileEntriesAnalysis screen = Robolectric.buildActivity(MobileEntriesAnalysis.class,
                new Intent(StartRig.app(), MobileEntriesAnalysis.class)).setup().get();
        StartRig.idle(200);
        ArrayList<RecordItem> rows = new ArrayList<>();
        // title = customer, subtitle = opening, city = receipt, address = order, state = visit type, mobile = remarks,
        // reference = ref no, memo = start time, startDate = end time, remarks/endDate = start/end location.
        rows.add(new RecordItem("Kumar Stores", "1500", "450", "200", "General visit", "Asha Admin", "", "Paid by cheque",
                "", "", "", "CRM-7", "2026-12-15 10:00:00 AM", "Anna Nagar", "2026-12-15 11:25:00 AM", "Anna Nagar"));
        screen.reportEntries = rows;
        screen.fromDate = "2026-12-15";
        screen.export(null);

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertNotNull(chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.valdelix.fileprovider", stream.getAuthority());

        File file = new File(new File(Environment.getExternalStorageDirectory(), "tishare"), "CRM report 15 Dec 26.xlsx");
        assertTrue(file.exists());
        try (XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(file))) {
            Sheet sheet = book.getSheet("CRM Report");
            assertEquals("S.NO", sheet.getRow(6).getCell(0).getStringCellValue());
            assertEquals(1.0, sheet.getRow(7).getCell(0).getNumericCellValue(), 0);
            assertEquals("CRM-7", sheet.getRow(7).getCell(2).getStringCellValue());
            assertEquals("Kumar Stores", sheet.getRow(7).getCell(3).getStringCellValue());
            assertEquals("Paid by cheque", sheet.getRow(7).getCell(9).getStringCellValue());
            assertEquals("Asha Admin", sheet.getRow(7).getCell(15).getStringCellValue());
            assertEquals("Regards,", sheet.getRow(9).getCell(0).getStringCellValue());
        }
    }

    @Test
    public void aDebitOpeningAndATenHourVisitReadRightInTheSheet() throws Exception {
        MobileEntriesAnalysis screen = Robolectric.buildActivity(MobileEntriesAnalysis.class,
                new Intent(StartRig.app(), MobileEntriesAnalysis.class)).setup().get();
        StartRig.idle(200);
        ArrayList<RecordItem> rows = new ArrayList<>();
        rows.add(new RecordItem("Kumar Stores", "-1500", "450", "200", "General visit", "Asha Admin", "", "Paid by cheque",
                "", "", "", "CRM-7", "2026-12-15 08:00:00 AM", "Anna Nagar", "2026-12-15 06:25:00 PM", "Anna Nagar"));
        screen.reportEntries = rows;
        screen.fromDate = "2026-12-15";
        screen.export(null);

        File file = new File(new File(Environment.getExternalStorageDirectory(), "tishare"), "CRM report 15 Dec 26.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(file))) {
            Sheet sheet = book.getSheet("CRM Report");
            assertTrue(sheet.getRow(7).getCell(6).getStringCellValue(), sheet.getRow(7).getCell(6).getStringCellValue().endsWith("1,500 Dr"));
            assertEquals("10h25m", sheet.getRow(7).getCell(14).getStringCellValue());
        }
    }

    @Test
    public void listsTheVisitsTheServerHolds() throws Exception {
        // Visits to Kumar Stores today by user 2, then by the admin (user 1), as the CRM sync posts them; the admin's order SO-77.
        ApiClient client = new ApiClient();
        String now = AppUtils.getTodayIsoDate() + " 10:15:00";
        JSONObject visit = new JSONObject().put("cus_name", "Kumar Stores").put("party_id", "101").put("created_time", now)
                .put("start_time", now).put("end_time", AppUtils.getTodayIsoDate() + " 14:40:00").put("reason_type", "General visit").put("remarks", "Met the owner");
        for (String token : new String[]{"tok-sales-0002", "tok-admin-0001"}) {
            client.post(new JSONObject().put("token", client.generateToken()).put("access_token", token)
                    .put("guid", StartRig.DEMO).put("params", new JSONArray().put(visit)).toString(), new ApiConfig(StartRig.app()).crmUrl);
        }
        JSONObject order = new JSONObject().put("cus_name", "Kumar Stores").put("party_id", "101").put("sales_no", "SO-77")
                .put("voucher_type", "Sales Order").put("total_amount", "1560").put("created_time", AppUtils.getTodayIsoDate() + " 10:20:00");
        client.post(new JSONObject().put("token", client.generateToken()).put("access_token", "tok-admin-0001")
                .put("guid", StartRig.DEMO).put("params", new JSONArray().put(order)).toString(), new ApiConfig(StartRig.app()).salesUrl);

        MobileEntriesAnalysis screen = Robolectric.buildActivity(MobileEntriesAnalysis.class,
                new Intent(StartRig.app(), MobileEntriesAnalysis.class)).setup().get();
        assertTrue(StartRig.waitFor(() -> screen.reportEntries != null && screen.reportEntries.size() == 1, 10000));
        assertEquals("Kumar Stores", screen.reportEntries.get(0).getTitle());
        assertEquals("General visit", screen.reportEntries.get(0).getState());
        assertEquals("Met the owner", screen.reportEntries.get(0).getMobile());
        // Its session times in the form the screen reads them (in and out times, the duration).
        assertEquals(AppUtils.getTodayIsoDate() + " 10:15:00 AM", screen.reportEntries.get(0).getMemo());
        assertEquals(AppUtils.getTodayIsoDate() + " 02:40:00 PM", screen.reportEntries.get(0).getStartDate());

        // Categories, then "By user", then a tap on a user shows that user's visits; the screen opens on All entries, checked.
        assertEquals("All entries", StartRig.checkedCategory(screen));
        StartRig.pickCategory(screen, "By user");
        RecyclerView list = screen.findViewById(R.id.rcv_mea_list_values);
        assertTrue(StartRig.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return StartRig.shown(list, "Asha Admin") != null;
        }, 10000));
        StartRig.tap(list, "Asha Admin");
        assertEquals("all", screen.reportType);
        assertEquals("1", screen.selectedUserId);
        // SO-77 is credited to the admin's visit, and not to user 2's.
        assertTrue(StartRig.waitFor(() -> screen.reportEntries.size() == 1 && "all".equals(screen.reportEntries.get(0).getNotes())
                && "Asha Admin".equals(screen.reportEntries.get(0).getZipCode()), 10000));
        assertEquals("1560", screen.reportEntries.get(0).getAddress());
        screen.selectedUserId = "2";
        screen.reloadReport();
        assertTrue(StartRig.waitFor(() -> screen.reportEntries.size() == 1 && "Bala Sales".equals(screen.reportEntries.get(0).getZipCode()), 10000));
        assertEquals("0", screen.reportEntries.get(0).getAddress());
    }

    @Test
    public void aPartyVisitedTwiceShowsAllItsOrdersAndReceipts() throws Exception {
        // Two visits to Kumar Stores today: user 2 takes an order of 2,225 on his, the admin a receipt of 1,050 on hers.
        ApiClient client = new ApiClient();
        ApiConfig api = new ApiConfig(StartRig.app());
        String now = AppUtils.getTodayIsoDate() + " 10:15:00";
        JSONObject visit = new JSONObject().put("cus_name", "Kumar Stores").put("party_id", "101").put("created_time", now)
                .put("start_time", now).put("reason_type", "General visit");
        JSONObject order = new JSONObject().put("cus_name", "Kumar Stores").put("party_id", "101").put("sales_no", "SO-78")
                .put("voucher_type", "Sales Order").put("total_amount", "2225").put("created_time", now);
        JSONObject receipt = new JSONObject().put("cus_name", "Kumar Stores").put("party_id", "101").put("rec_no", "R-9")
                .put("received_amt", "1050").put("rec_date", now);
        String[][] posts = {{"tok-sales-0002", api.crmUrl}, {"tok-admin-0001", api.crmUrl}, {"tok-sales-0002", api.salesUrl}, {"tok-admin-0001", api.receiptUrl}};
        JSONObject[] entries = {visit, visit, order, receipt};
        for (int i = 0; i < posts.length; i++) {
            client.post(new JSONObject().put("token", client.generateToken()).put("access_token", posts[i][0])
                    .put("guid", StartRig.DEMO).put("params", new JSONArray().put(entries[i])).toString(), posts[i][1]);
        }

        MobileEntriesAnalysis screen = Robolectric.buildActivity(MobileEntriesAnalysis.class,
                new Intent(StartRig.app(), MobileEntriesAnalysis.class)).setup().visible().get();
        assertTrue(StartRig.waitFor(() -> screen.reportEntries != null && screen.reportEntries.size() == 1, 10000));
        StartRig.idle(200);
        // The chosen group reads on its bar.
        StartRig.readable((android.widget.TextView) ((android.widget.Spinner) screen.findViewById(R.id.spnr_mea_group_name)).getChildAt(0));
        StartRig.chooserRowsRead(screen, "Sundry Debtors");
        assertEquals("2225", screen.reportEntries.get(0).getAddress());
        assertEquals("1050", screen.reportEntries.get(0).getCity());
        android.widget.TextView orders = screen.findViewById(R.id.txt_total_order_values), receipts = screen.findViewById(R.id.txt_tot_collection_values);
        assertTrue(orders.getText().toString(), orders.getText().toString().matches(".*2,?225"));
        assertTrue(receipts.getText().toString(), receipts.getText().toString().matches(".*1,?050"));
        // On a phone the visits keep the screen; "More info" opens the summary, each figure beside its caption.
        RecyclerView list = screen.findViewById(R.id.rcv_mea_list_values);
        StartRig.reach(list, "Kumar Stores");
        StartRig.hasRoom(screen, list);
        assertTrue(shadowOf(screen).clickMenuItem(R.id.more_infor_details));
        StartRig.idle(500);
        View caption = StartRig.reach(screen.getWindow().getDecorView(), "Order value");
        assertTrue(StartRig.texts((View) caption.getParent()), StartRig.texts((View) caption.getParent()).matches("Order value\n.*2,?225\n"));
        StartRig.reach(screen.getWindow().getDecorView(), "Collected");
        StartRig.reach(screen.getWindow().getDecorView(), "Outstanding");
        screen.onBackPressed();
        // Each user's own: user 2 the order, the admin the receipt.
        String[][] each = {{"2", "Bala Sales", "2225", "0"}, {"1", "Asha Admin", "0", "1050"}};
        for (String[] u : each) {
            screen.selectedUserId = u[0];
            screen.reloadReport();
            assertTrue(StartRig.waitFor(() -> screen.reportEntries.size() == 1 && u[1].equals(screen.reportEntries.get(0).getZipCode()), 10000));
            assertEquals(u[2], screen.reportEntries.get(0).getAddress());
            assertEquals(u[3], screen.reportEntries.get(0).getCity());
        }
        // With more parties than the phone shows, each row reads its place in the list after a scroll down and back.
        for (int i = 1; i <= 20; i++) {
            db.execSQL("INSERT INTO ledger (master_id, cus_name, cus_group, primary_group, p_hierarchy) VALUES (?, ?, 'Sundry Debtors', 'Sundry Debtors', 'Sundry Debtors')",
                    new Object[]{200 + i, "Party " + (10 + i)});
        }
        screen.reloadReport();
        assertTrue(StartRig.waitFor(() -> screen.reportEntries.size() == 21, 10000));
        StartRig.idle(200);
        for (int dy : new int[]{5000, -600}) {
            list.scrollBy(0, dy);
            StartRig.idle(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                assertEquals(String.valueOf(list.getChildAdapterPosition(row) + 1), ((android.widget.TextView) row.findViewById(R.id.serial_no_rcv)).getText().toString());
            }
        }
        // The rows stand apart.
        valdelix.ManufactureModule.RouteListTest.rowsApart(list);
    }
}
