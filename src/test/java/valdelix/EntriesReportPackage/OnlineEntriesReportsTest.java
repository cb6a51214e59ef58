package valdelix.EntriesReportPackage;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;
import com.valdelix.ViewReportStatus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.LocalServer;
import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.OutstandingsRig;
import valdelix.StartRig;
import valdelix.config.ApiConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 58: the online entries report lists the entries (with a module right allocated), and a sale opens with its header and more-info, then its user list; tapping a user reloads the report for that user alone; other categories by their codes. */
@RunWith(RobolectricTestRunner.class)
public class OnlineEntriesReportsTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
        StartRig.demoCompanyOpen();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StartRig.resetAppDatabase();
    }

    private static TextView cell(RecyclerView list, int row, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (TextView) list.getChildAt(row).findViewById(id);
    }

    /** The report as the reports menu (ActionListAdapter2) opens it for an admin, once it lists its one entry. */
    private static OnlineEntriesReports openReport() {
        Intent intent = new Intent(StartRig.app(), OnlineEntriesReports.class).putExtra("guid", StartRig.DEMO)
                .putExtra("type", "all").putExtra("primary", "1").putExtra("name", "Asha Admin").putExtra("master_id", "10019");
        OnlineEntriesReports report = Robolectric.buildActivity(OnlineEntriesReports.class, intent).setup().get();
        StartRig.connectivityChanged();
        RecyclerView list = report.findViewById(R.id.rcv_oer_list_values);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() instanceof OnlineEntriesAdapter && list.getAdapter().getItemCount() == 1, 10000));
        return report;
    }

    @Test
    public void pickingAUserNarrowsTheReportToThatUser() throws Exception {
        // An order the admin took today, and a module right allocated beside users 1 and 2 (the report sends them as "users").
        push(new JSONObject().put("cus_name", "Kumar Stores").put("sales_no", "SO-9"), new ApiConfig(StartRig.app()).salesUrl);
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('manufacture_module', 'user'), ('1', 'user'), ('2', 'user')");
        OnlineEntriesReports report = openReport();
        RecyclerView list = report.findViewById(R.id.rcv_oer_list_values);
        assertEquals("Kumar Stores", cell(list, 0, R.id.txt_oec_customer_name).getText().toString());
        assertEquals("a blank line in the order's row", null, StartRig.blankLine(list.getChildAt(0)));

        // The sale opens with the report's code (sales orders, "a"), its header and its more-info.
        StartRig.companyBooks();
        StartRig.tap(list, "Kumar Stores");
        Intent opened = org.robolectric.Shadows.shadowOf(report).getNextStartedActivity();
        assertEquals("a", opened.getStringExtra("report"));
        ViewReportStatus sale = Robolectric.buildActivity(ViewReportStatus.class, opened).setup().get();
        StartRig.connectivityChanged();
        assertTrue(StartRig.waitFor(() -> "Kumar Stores".equals(((TextView) sale.findViewById(R.id.txt_bill_cus_name)).getText().toString()), 10000));
        assertEquals("Item name", ((TextView) sale.findViewById(R.id.txt_type1)).getText().toString());
        assertTrue(((TextView) sale.findViewById(R.id.txt_bill_date)).getText().toString().startsWith("SO-9 | "));
        StartRig.tap(sale, "More Info");
        StartRig.idle(100);
        androidx.fragment.app.DialogFragment more = (androidx.fragment.app.DialogFragment) sale.getSupportFragmentManager().findFragmentByTag("showreportstatus");
        RecyclerView details = more.getView().findViewById(R.id.rcv_btm_show_report_master_details);
        assertTrue(StartRig.waitFor(() -> details.getAdapter() != null, 10000));
        assertEquals("Total Amount", cell(details, 0, R.id.txt_caption).getText().toString());

        push("tok-sales-0002", new JSONObject().put("cus_name", "Lakshmi Agencies").put("sales_no", "SO-10"), new ApiConfig(StartRig.app()).salesUrl);
        report.reportType = "usr";
        report.reloadReport();
        assertTrue(StartRig.waitFor(() -> list.getAdapter() instanceof OnlineEntriesAdapter && list.getAdapter().getItemCount() > 0
                && !cell(list, 0, R.id.txt_oec_customer_name).getText().toString().equals("Kumar Stores"), 10000));
        int adminRow = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (cell(list, i, R.id.txt_oec_customer_name).getText().toString().equals("Asha Admin")) adminRow = i;
        }
        assertTrue(adminRow >= 0);
        StartRig.tap(list.getChildAt(adminRow), "Asha Admin");

        assertEquals("self", report.reportType);
        assertEquals("1", report.selectedUserId);
        assertTrue(StartRig.waitFor(() -> "Asha Admin".equals(((TextView) report.findViewById(R.id.txt_oer_title)).getText().toString()), 10000));
        // The admin's order alone, not user 2's.
        assertTrue(StartRig.waitFor(() -> list.getAdapter().getItemCount() == 1 && "Kumar Stores".equals(cell(list, 0, R.id.txt_oec_customer_name).getText().toString()), 10000));
    }

    private static JSONObject push(JSONObject entry, String url) throws Exception {
        return push("tok-admin-0001", entry, url);
    }

    /** An entry as the sync posts it, by the user of this access token. */
    private static JSONObject push(String accessToken, JSONObject entry, String url) throws Exception {
        ApiClient client = new ApiClient();
        return client.post(new JSONObject().put("token", client.generateToken()).put("access_token", accessToken).put("guid", StartRig.DEMO)
                .put("params", new JSONArray().put(entry)).toString(), url);
    }

    /** The receipts category (the app's code "c") lists the receipts; a CRM row (code "2") opens with the visit's details. */
    @Test
    public void receiptsAndVisitsByTheirReportCodes() throws Exception {
        StartRig.companyBooks();
        ApiConfig api = new ApiConfig(StartRig.app());
        String now = AppUtils.getTodayIsoDate() + " 10:15:00";
        push(new JSONObject().put("cus_name", "Kumar Stores").put("total_amount", "450").put("created_time", now), api.salesUrl);
        push(new JSONObject().put("cus_name", "Ravi Enterprises").put("party_id", "103").put("rec_no", "R-9")
                .put("received_amt", "500").put("rec_date", now), api.receiptUrl);
        push(new JSONObject().put("cus_name", "Kumar Stores").put("party_id", "101").put("rec_no", "R-10")
                .put("received_amt", "250").put("rec_date", now), api.receiptUrl);
        String visitId = push(new JSONObject().put("cus_name", "Kumar Stores").put("party_id", "101").put("created_time", now)
                .put("start_time", now).put("end_time", now).put("reason_type", "General visit").put("remarks", "Met the owner"), api.crmUrl)
                .getJSONArray("data").getJSONObject(0).getString("rid");

        OnlineEntriesReports report = openReport();
        RecyclerView list = report.findViewById(R.id.rcv_oer_list_values), categories = report.findViewById(R.id.rcv_oer_category_values);
        // A connectivity change loads the categories again; the category shown opens the chooser, which lists each once.
        Object loaded = categories.getAdapter(), shown = list.getAdapter();
        StartRig.connectivityChanged();
        assertTrue(StartRig.waitFor(() -> categories.getAdapter() != loaded && list.getAdapter() != shown, 10000));
        StartRig.tap(report, "Sales Order");
        assertTrue(report.sheetExpanded);
        assertEquals(5, categories.getAdapter().getItemCount());
        // The CRM category shows no amount.
        categories.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        categories.layout(0, 0, 1080, 1920);
        StartRig.tap(categories, "CRM");
        assertTrue(StartRig.waitFor(() -> report.findViewById(R.id.con_progress).getVisibility() == View.GONE, 10000));
        assertNotNull(StartRig.shown(report.findViewById(R.id.llo_oer_category_chooser), "CRM"));
        assertFalse(report.findViewById(R.id.txt_oer_amount_value).isShown());
        report.reportCode = "c";
        report.reloadReport();
        assertTrue(StartRig.waitFor(() -> list.getAdapter().getItemCount() == 2
                && cell(list, 0, R.id.txt_oec_customer_name) != null && StartRig.shown(list, "Ravi Enterprises") != null, 10000));
        // The receipts' rows stand apart.
        valdelix.ManufactureModule.RouteListTest.rowsApart(list);

        // The row's report screen, as it opens with the CRM code.
        ViewReportStatus visit = Robolectric.buildActivity(ViewReportStatus.class, new Intent(StartRig.app(), ViewReportStatus.class)
                .putExtra("guid", StartRig.DEMO).putExtra("master_id", "10019").putExtra("id", visitId).putExtra("report", "2")).setup().get();
        StartRig.connectivityChanged();
        assertTrue(StartRig.waitFor(() -> "Kumar Stores".equals(((TextView) visit.findViewById(R.id.txt_bill_cus_name)).getText().toString()), 10000));
    }

    /** A user who is not an admin opens the report (as the companies list does) on their own entries: user 2's order, not the admin's. */
    @Test
    public void aUserWhoIsNotAnAdminSeesTheirOwnEntries() throws Exception {
        push(new JSONObject().put("cus_name", "Kumar Stores").put("sales_no", "SO-9"), new ApiConfig(StartRig.app()).salesUrl);
        push("tok-sales-0002", new JSONObject().put("cus_name", "Lakshmi Agencies").put("sales_no", "SO-10"), new ApiConfig(StartRig.app()).salesUrl);
        OutstandingsRig.appDb().execSQL("delete from user_details");
        StartRig.loggedInUser("user", "tok-sales-0002", "sales123", "2030-03-31");
        OnlineEntriesReports report = Robolectric.buildActivity(OnlineEntriesReports.class, new Intent(StartRig.app(), OnlineEntriesReports.class)
                .putExtra("guid", StartRig.DEMO).putExtra("type", "self").putExtra("primary", "0").putExtra("name", "Bala Sales").putExtra("master_id", "10019")).setup().get();
        StartRig.connectivityChanged();
        RecyclerView list = report.findViewById(R.id.rcv_oer_list_values);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() instanceof OnlineEntriesAdapter && list.getAdapter().getItemCount() > 0, 10000));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Lakshmi Agencies", cell(list, 0, R.id.txt_oec_customer_name).getText().toString());
    }

    /** On a phone the category shown opens its chooser with the categories in view. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCategoryChooserHasRoomOnAPhone() throws Exception {
        push(new JSONObject().put("cus_name", "Kumar Stores").put("sales_no", "SO-9"), new ApiConfig(StartRig.app()).salesUrl);
        OnlineEntriesReports report = openReport();
        StartRig.reachAndTap(report, "Sales Order");
        assertTrue(report.sheetExpanded);
        StartRig.reach(report.getWindow().getDecorView(), "Receipt");
    }
}
