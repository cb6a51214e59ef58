package valdelix.CrmEntriesReports;

import android.content.Intent;
import android.view.View;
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

import android.database.sqlite.SQLiteDatabase;

import stubserver.LocalServer;
import valdelix.OutstandingsRig;
import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.StartRig;
import valdelix.config.ApiConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 56: the CRM report lists today's visits from the server (baseUrl) for an admin, with their times; a visit opens the party's entries. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CrmEntriesReportViewTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
        StartRig.demoCompanyOpen();
        SQLiteDatabase db = StartRig.companyBooks();
        OutstandingsRig.ledger(db, "Kumar Stores", "Chennai Debtors", "Sundry Debtors", "-1500");
        db.execSQL("INSERT INTO groups (name, parent, primary_group) VALUES ('Chennai Debtors', 'Sundry Debtors', 'Sundry Debtors')");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StartRig.resetAppDatabase();
    }

    /** A visit as the CRM sync posts it, by the user of this access token. */
    private void visit(String customer, String remarks, String accessToken) throws Exception {
        visit(customer, remarks, accessToken, "10:15:00", "10:40:00");
    }

    private void visit(String customer, String remarks, String accessToken, String start, String end) throws Exception {
        ApiClient client = new ApiClient();
        String now = AppUtils.getTodayIsoDate() + " " + start;
        JSONObject p = new JSONObject().put("cus_name", customer).put("party_id", "101").put("created_time", now)
                .put("start_time", now).put("end_time", AppUtils.getTodayIsoDate() + " " + end)
                .put("reason_type", "General visit").put("remarks", remarks);
        JSONObject q = new JSONObject().put("token", client.generateToken()).put("access_token", accessToken)
                .put("guid", StartRig.DEMO).put("params", new JSONArray().put(p));
        assertEquals("1", client.post(q.toString(), new ApiConfig(StartRig.app()).crmUrl).getString("status"));
    }

    private static TextView cell(RecyclerView list, int row, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (TextView) list.getChildAt(row).findViewById(id);
    }

    @Test
    public void todaysVisitsAreListed() throws Exception {
        visit("Kumar Stores", "Met the owner", "tok-admin-0001");
        // A module right allocated beside the users: the report then sends its "users" list.
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('entries_from_crm', 'user')");

        // The intent the reports menu (ActionListAdapter2) sends.
        CrmEntriesReportView report = Robolectric.buildActivity(CrmEntriesReportView.class,
                new Intent(StartRig.app(), CrmEntriesReportView.class)).setup().visible().get();
        RecyclerView list = report.findViewById(R.id.rcv_cerv_listvalues);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        assertEquals("Kumar Stores", cell(list, 0, R.id.txt_cerd_customer_name).getText().toString());
        assertEquals("Met the owner", cell(list, 0, R.id.txt_cerd_remarks).getText().toString());
        assertEquals(View.GONE, report.findViewById(R.id.llo_common_no_data).getVisibility());
        // Its in and out times; with no punch today there is no punch-in row.
        assertEquals("10:15 AM", cell(list, 0, R.id.txt_cerd_in_time).getText().toString());
        assertEquals("10:40 AM", cell(list, 0, R.id.txt_cerd_out_time).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());

        // The row opens the party's entries of the day: its order, as the sales sync posted it.
        ApiClient client = new ApiClient();
        client.post(new JSONObject().put("token", client.generateToken()).put("access_token", "tok-admin-0001").put("guid", StartRig.DEMO)
                .put("params", new JSONArray().put(new JSONObject().put("cus_name", "Kumar Stores").put("party_id", "101").put("sales_no", "SO-3")
                        .put("voucher_type", "Sales Order").put("total_amount", "450").put("created_time", AppUtils.getTodayIsoDate() + " 10:20:00")))
                .toString(), new ApiConfig(StartRig.app()).salesUrl);
        cell(list, 0, R.id.txt_cerd_customer_name);
        StartRig.tap(list, "Kumar Stores");
        Intent entries = org.robolectric.Shadows.shadowOf(report).getNextStartedActivity();
        assertEquals(CustomerVoucherDetails.class.getName(), entries.getComponent().getClassName());
        CustomerVoucherDetails party = Robolectric.buildActivity(CustomerVoucherDetails.class, entries).setup().get();
        StartRig.connectivityChanged();
        RecyclerView rows = party.findViewById(R.id.rcv_cvd_values);
        assertTrue(StartRig.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2, 10000));
        // The order's party, amount, number with its time, and user.
        assertEquals("Kumar Stores", cell(rows, 1, R.id.txt_oec_customer_name).getText().toString());
        assertEquals("\u20b9 450", cell(rows, 1, R.id.txt_ore_bill_amt_value).getText().toString());
        assertEquals("SO-3 | 10:20 AM", cell(rows, 1, R.id.txt_oer_bill_date_no).getText().toString());
        assertEquals("Asha Admin", cell(rows, 1, R.id.txt_oer_mobile_user_name).getText().toString());

        // Another user's visit to the party that day: the admin's order counts once, on the admin's own visit.
        visit("Kumar Stores", "Left a catalogue", "tok-sales-0002");
        CrmEntriesReportView again = Robolectric.buildActivity(CrmEntriesReportView.class,
                new Intent(StartRig.app(), CrmEntriesReportView.class)).setup().visible().get();
        RecyclerView visits = again.findViewById(R.id.rcv_cerv_listvalues);
        assertTrue(StartRig.waitFor(() -> visits.getAdapter() != null && visits.getAdapter().getItemCount() == 2, 10000));
        for (int i = 0; i < 2; i++) {
            boolean admin = "Asha Admin".equals(cell(visits, i, R.id.txt_cerd_user_name).getText().toString());
            assertEquals(admin ? "Order Value: \u20b9 450.0" : "Order Value: \u20b9 0.0", cell(visits, i, R.id.txt_cerd_order_value).getText().toString());
        }
        assertEquals("\u20b9 450.0", ((TextView) again.findViewById(R.id.txt_total_order_values_cerv)).getText().toString());
        // On a phone "More info" opens the sheet of figures, each beside its caption.
        assertEquals(null, StartRig.shown(again.getWindow().getDecorView(), "Order value"));
        org.robolectric.Shadows.shadowOf(again).clickMenuItem(R.id.more_infor_details);
        StartRig.idle(500);
        View caption = StartRig.reach(again.getWindow().getDecorView(), "Order value");
        assertEquals("Order value \u20b9 450.0", StartRig.texts((View) caption.getParent()).trim().replaceAll("\\s+", " "));
        StartRig.reach(again.getWindow().getDecorView(), "Outstanding");
        // The group picker's sheet lists the groups with their search; picking one names it.
        again.onBackPressed();
        StartRig.reachAndTap(again, "ALL");
        StartRig.reachAndTap(again, "Chennai Debtors");
        assertEquals("CHENNAI DEBTORS", ((TextView) again.findViewById(R.id.txt_group_names_cerv)).getText().toString());
        View others = StartRig.shown(again.getWindow().getDecorView(), "Others");
        assertTrue("the groups leave with their sheet", others == null || !others.getGlobalVisibleRect(new android.graphics.Rect()));
        RecyclerView shown = again.findViewById(R.id.rcv_cerv_listvalues);
        assertTrue(StartRig.waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 2, 10000));
        StartRig.reach(again.getWindow().getDecorView(), "Left a catalogue");
        // "By user" lists the users: a user's name and mail stand apart.
        StartRig.pickCategory(again, "By user");
        assertTrue(StartRig.waitFor(() -> StartRig.shown(shown, "Asha Admin") != null, 10000));
        View name = StartRig.shown(shown, "Asha Admin"), mail = StartRig.shown(shown, "admin@example.com");
        assertTrue("name and mail run together", name.getRight() < mail.getLeft() || name.getBottom() <= mail.getTop());
    }

    @Test
    public void anOrderAtNoonReadsPm() throws Exception {
        visit("Kumar Stores", "Met the owner", "tok-admin-0001");
        ApiClient client = new ApiClient();
        client.post(new JSONObject().put("token", client.generateToken()).put("access_token", "tok-admin-0001").put("guid", StartRig.DEMO)
                .put("params", new JSONArray().put(new JSONObject().put("cus_name", "Kumar Stores").put("party_id", "101").put("sales_no", "SO-4")
                        .put("voucher_type", "Sales Order").put("total_amount", "300").put("created_time", AppUtils.getTodayIsoDate() + " 12:20:00")))
                .toString(), new ApiConfig(StartRig.app()).salesUrl);
        CrmEntriesReportView report = Robolectric.buildActivity(CrmEntriesReportView.class,
                new Intent(StartRig.app(), CrmEntriesReportView.class)).setup().visible().get();
        RecyclerView list = report.findViewById(R.id.rcv_cerv_listvalues);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        cell(list, 0, R.id.txt_cerd_customer_name);
        StartRig.tap(list, "Kumar Stores");
        CustomerVoucherDetails party = Robolectric.buildActivity(CustomerVoucherDetails.class,
                org.robolectric.Shadows.shadowOf(report).getNextStartedActivity()).setup().get();
        StartRig.connectivityChanged();
        RecyclerView rows = party.findViewById(R.id.rcv_cvd_values);
        assertTrue(StartRig.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2, 10000));
        assertEquals("SO-4 | 12:20 PM", cell(rows, 1, R.id.txt_oer_bill_date_no).getText().toString());
    }

    @Test
    public void aUsersVisitsReadTheTravelTimeBetweenThem() throws Exception {
        visit("Kumar Stores", "Met the owner", "tok-admin-0001", "09:00:00", "09:30:00");
        visit("Kumar Stores", "Left a catalogue", "tok-admin-0001");
        visit("Kumar Stores", "Called on the buyer", "tok-sales-0002");
        // Users 1 and 2 allocated: the report sends its "users" list beside the picked user.
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('entries_from_crm', 'user'), ('1', 'user'), ('2', 'user')");
        CrmEntriesReportView report = Robolectric.buildActivity(CrmEntriesReportView.class,
                new Intent(StartRig.app(), CrmEntriesReportView.class)).setup().visible().get();
        RecyclerView list = report.findViewById(R.id.rcv_cerv_listvalues);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 10000));
        // Categories, then "By user", then the admin: her visits alone, not user 2's, newest first, 45 minutes' travel between them.
        StartRig.pickCategory(report, "By user");
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && cell(list, 0, R.id.txt_cat_name) != null, 10000));
        StartRig.tap(list, "Asha Admin");
        assertTrue(StartRig.waitFor(() -> report.selectedUserId != null && list.getAdapter().getItemCount() == 2, 10000));
        assertEquals("45M", cell(list, 0, R.id.txt_cerd_travel_time).getText().toString().trim());
    }

    @Test
    public void aUserWhoIsNotAnAdminSeesTheirOwnVisitsNewestFirst() throws Exception {
        OutstandingsRig.appDb().execSQL("delete from user_details");
        StartRig.loggedInUser("user", "tok-sales-0002", "sales123", "2030-03-31");
        visit("Kumar Stores", "Called on the buyer", "tok-sales-0002");
        // A visit made offline that morning, pushed after the later one; and the admin's visit.
        visit("Kumar Stores", "Met the owner", "tok-sales-0002", "09:00:00", "09:30:00");
        visit("Kumar Stores", "Left a catalogue", "tok-admin-0001");
        CrmEntriesReportView report = Robolectric.buildActivity(CrmEntriesReportView.class,
                new Intent(StartRig.app(), CrmEntriesReportView.class)).setup().visible().get();
        RecyclerView list = report.findViewById(R.id.rcv_cerv_listvalues);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        // The user's own two visits, the later one first with 45 minutes' travel since the earlier one ended.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Called on the buyer", cell(list, 0, R.id.txt_cerd_remarks).getText().toString());
        assertEquals("45M", cell(list, 0, R.id.txt_cerd_travel_time).getText().toString().trim());
    }

    /** A visit running past a day reads all its hours, not the hours left over after whole days. */
    @Test
    public void aVisitOverADayReadsAllItsHours() {
        assertEquals("25H 30M", new valdelix.adapters.CrmEntryReportAdapter(new java.util.ArrayList<>(), StartRig.app(), "Rs")
                .calculateDuration("2024-04-01 09:00 AM", "2024-04-02 10:30 AM"));
    }
}
