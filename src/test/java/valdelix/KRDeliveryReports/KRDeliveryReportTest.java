package valdelix.KRDeliveryReports;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Set;
import java.util.TreeSet;

import stubserver.LocalServer;
import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.StartRig;
import valdelix.ViewBill;
import valdelix.config.ApiConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 63: the delivery report (Reports menu) lists this month's sales bills that are not delivered yet, and in delivered mode the server's deliveries. */
@RunWith(RobolectricTestRunner.class)
public class KRDeliveryReportTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
        SQLiteDatabase db = StartRig.demoBooks();
        String today = AppUtils.getTodayIsoDate();
        bill(db, 501, "S-1", today, "Kumar Stores", 101, "0");
        bill(db, 502, "S-2", today, "Lakshmi Agencies", 102, "0");
        bill(db, 503, "S-3", today, "Ravi Traders", 103, "1");
    }

    private static void bill(SQLiteDatabase db, int masterId, String no, String date, String party, int partyId, String delivered) {
        ContentValues v = new ContentValues();
        v.put("master_id", masterId);
        v.put("guid", StartRig.DEMO);
        v.put("vch_no", no);
        v.put("vch_date", date);
        v.put("vch_type", "Sales");
        v.put("vouc_parent", "Sales");
        v.put("exp_view", "Sales");
        v.put("parent", "Sundry Debtors");
        v.put("party_id", partyId);
        v.put("name", party);
        v.put("amt", "-1000");
        v.put("is_cancelled", "0");
        v.put("is_delivered", delivered);
        db.insert("vouchers", null, v);
    }

    @After
    public void tearDown() throws Exception {
        StartRig.resetAppDatabase();
    }

    /** On a phone the report's title, period and group stand above its rows; the group opens the sheet of groups with
     *  their search above them, and the closed share menu reads Share. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void undeliveredBillsOfTheMonthAreListed() {
        KRDeliveryReport report = Robolectric.buildActivity(KRDeliveryReport.class, new Intent(app, KRDeliveryReport.class)).setup().get();
        RecyclerView list = report.findViewById(R.id.dr_rcv_values);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null, 10000));
        assertEquals(2, list.getAdapter().getItemCount());
        TextView period = report.findViewById(R.id.txt_dr_sub_header);
        StartRig.reach(report.getWindow().getDecorView(), period.getText().toString());
        assertTrue("the period stands above the rows", top(period) + period.getHeight() <= top(list));
        assertEquals("the rows take the screen below it", report.getWindow().getDecorView().getHeight(), top(list) + list.getHeight());
        // The rows are the two undelivered parties' bills; Ravi Traders' delivered bill is left out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        Set<String> shown = new TreeSet<>();
        for (int i = 0; i < 2; i++) {
            shown.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_krda_customer_name)).getText().toString());
        }
        assertEquals("[Kumar Stores, Lakshmi Agencies]", shown.toString());
        valdelix.ManufactureModule.RouteListTest.rowsApart(list);
        // A row's invoice opens its bill.
        StartRig.tap(list.findViewHolderForAdapterPosition(0).itemView, "View invoice");
        Intent bill = shadowOf(report).getNextStartedActivity();
        assertEquals(ViewBill.class.getName(), bill.getComponent().getClassName());
        assertTrue(bill.getStringExtra("vch_no"), bill.getStringExtra("vch_no").matches("S-[12]"));

        // The group opens its sheet on a phone; a group picked there names the report.
        StartRig.reachAndTap(report, "All");
        StartRig.idle(500);
        android.view.View sheet = report.findViewById(R.id.rLayout_bottom_sheet_container_vch_type_db);
        android.view.View others = StartRig.reach(sheet, "Others");
        android.view.View search = report.findViewById(R.id.search_name_vchtype_db);
        assertTrue("the search stands in the sheet above the groups", top(sheet) <= top(search) && top(search) + search.getHeight() <= top(others));
        StartRig.tap(sheet, "Others");
        assertTrue(period.getText().toString(), period.getText().toString().contains("| Others |"));
        StartRig.reachAndTap(report, "Share");
        assertTrue("the share menu opens on its word", ((com.github.clans.fab.FloatingActionMenu) report.findViewById(R.id.floating_head_eo)).isOpened());
    }

    private static int top(android.view.View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[1];
    }

    private static String firstName(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_krda_customer_name)).getText().toString();
    }

    /** Delivered mode: the deliveries the server holds, each on its bill with the day it was delivered. */
    @Test
    public void deliveredBillsComeFromTheServer() throws Exception {
        LocalServer server = StartRig.server();
        try {
            StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
            // Kumar Stores' bill S-1 (301 on the server) delivered, as the delivery sync posts it.
            post(new JSONObject().put("id", "1").put("vch_master_id", "301").put("vch_no", "S-1").put("amt", "500")
                    .put("party_id", "101").put("guid", StartRig.DEMO).put("create_time", AppUtils.getTodayIsoDate() + " 11:30:00"), new ApiConfig(app).deliveryUrl);

            KRDeliveryReport report = Robolectric.buildActivity(KRDeliveryReport.class, new Intent(app, KRDeliveryReport.class)).setup().get();
            StartRig.idle(300);
            assertTrue(shadowOf(report).clickMenuItem(R.id.menu_delivery));
            RecyclerView list = report.findViewById(R.id.dr_rcv_values);
            assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && "Kumar Stores".equals(firstName(list)), 10000));
            String status = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_krda_visit_info)).getText().toString();
            assertTrue(status, status.startsWith("Delivered on: ") && !status.contains("---"));
        } finally {
            server.stop();
        }
    }

    /** The item delivery report lists the deliveries (before the day's visits), each with its bill's customer and its time. */
    @Test
    public void itemDeliveriesShowTheirCustomerAndTime() throws Exception {
        LocalServer server = StartRig.server();
        try {
            StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
            String today = AppUtils.getTodayIsoDate();
            post(new JSONObject().put("cus_name", "Lakshmi Agencies").put("party_id", "102").put("start_time", today + " 09:00:00"), new ApiConfig(app).crmUrl);
            post(new JSONObject().put("id", "1").put("vch_master_id", "501").put("vch_no", "S-1").put("amt", "500").put("party_id", "101")
                    .put("guid", StartRig.DEMO).put("create_time", today + " 11:30:00"), new ApiConfig(app).deliveryUrl);
            post(new JSONObject().put("id", "2").put("vch_master_id", "502").put("vch_no", "S-2").put("amt", "300").put("party_id", "102")
                    .put("guid", StartRig.DEMO).put("create_time", today + " 12:30:00"), new ApiConfig(app).deliveryUrl);

            // The intent the reports menu (ReportActionAdapter) sends for an admin.
            com.valdelix.ItemDeliveryRreport report = Robolectric.buildActivity(com.valdelix.ItemDeliveryRreport.class,
                    new Intent(app, com.valdelix.ItemDeliveryRreport.class).putExtra("guid", StartRig.DEMO).putExtra("type", "all")
                            .putExtra("primary", "1").putExtra("name", "Demo Company").putExtra("master_id", "10019")).setup().get();
            StartRig.connectivityChanged();
            RecyclerView list = report.findViewById(R.id.rcv_itm_delivery_report_values);
            assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
            assertEquals(2, list.getAdapter().getItemCount());
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Kumar Stores", ((TextView) row.findViewById(R.id.txt_idr_user_name)).getText().toString());
            // No blank line stands in the row (above the name, or above Map / View bill), and the rows stand apart.
            valdelix.ManufactureModule.RouteListTest.rowsApart(list);
            String time = ((TextView) row.findViewById(R.id.txt_idr_in_time)).getText().toString();
            assertTrue(time, time.endsWith("11:30 AM"));
            // The row's View bill opens the delivered bill.
            StartRig.tap(row, "View bill");
            Intent bill = shadowOf(report).getNextStartedActivity();
            assertEquals(valdelix.ViewBill.class.getName(), bill.getComponent().getClassName());
            assertEquals("S-1", bill.getStringExtra("vch_no"));
        } finally {
            server.stop();
        }
    }

    /** An entry as the app's sync posts it for the Demo Company. */
    private static void post(JSONObject entry, String url) throws Exception {
        ApiClient client = new ApiClient();
        client.post(new JSONObject().put("token", client.generateToken()).put("access_token", "tok-admin-0001").put("guid", StartRig.DEMO)
                .put("params", new JSONArray().put(entry)).toString(), url);
    }

    /** A bill's row opens its customer's card and its order by their words. */
    @Test
    public void aRowOpensItsCustomerAndOrderByTheirWords() throws Exception {
        SQLiteDatabase db = valdelix.data.DbHelper.create(app, new valdelix.data.CompanyDatabaseHelper(app)
                .getActiveCompanyDb(valdelix.ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase())).getWritableDatabase();
        db.execSQL("UPDATE vouchers SET ref_no = 'SO-1' WHERE vch_no = 'S-1'");
        db.execSQL("INSERT INTO vouchers (master_id, guid, vch_no, vch_date, vch_type, exp_view, party_id, name, is_cancelled)"
                + " VALUES (601, '" + StartRig.DEMO + "', 'SO-1', '" + AppUtils.getTodayIsoDate() + "', 'Sales Order', 'Sales Order', 101, 'Kumar Stores', '0')");
        KRDeliveryReport report = Robolectric.buildActivity(KRDeliveryReport.class, new Intent(app, KRDeliveryReport.class)).setup().get();
        RecyclerView list = report.findViewById(R.id.dr_rcv_values);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null, 10000));
        assertEquals("Kumar Stores", firstName(list));
        android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Each icon's word stands beside it on the row.
        for (String word : new String[]{"Customer info", "View order", "View invoice"}) {
            assertTrue(word, StartRig.shown(row, word) instanceof TextView);
        }
        StartRig.tap(row, "View order");
        Intent order = shadowOf(report).getNextStartedActivity();
        assertEquals(ViewBill.class.getName(), order.getComponent().getClassName());
        assertEquals("SO-1", order.getStringExtra("vch_no"));
        StartRig.tap(row, "Customer info");
        assertTrue(report.getSupportFragmentManager().findFragmentByTag("showcusinfo") != null);
    }
}
