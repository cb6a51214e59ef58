package com.valdelix;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.LocalServer;
import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.StartRig;
import valdelix.config.ApiConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 72: the dealer visit report lists the visits the server holds for today, and narrows to one user. */
@RunWith(RobolectricTestRunner.class)
public class DealerVisitReportTest {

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

    /** The stand-in's company with routes (Gandhipuram 1 and RS Puram 2 in the city Coimbatore). */
    private static final String TRADERS = "7c1f3a52-5b8e-4d0e-9a61-2f4b8c9d1e07";

    /** A visit as a salesman's phone pushes it (CrmEntry's sync: session times and the route id). */
    private void visitPushedBy(String token, String customer, String routeId) throws Exception {
        JSONObject visit = new JSONObject().put("guid", TRADERS).put("cus_name", customer).put("route_id", routeId)
                .put("start_time", AppUtils.getTodayIsoDate() + " 10:00:00").put("end_time", AppUtils.getTodayIsoDate() + " 14:20:00");
        ApiClient client = new ApiClient();
        JSONObject q = new JSONObject().put("token", client.generateToken()).put("access_token", token).put("guid", TRADERS)
                .put("params", new JSONArray().put(visit));
        assertEquals("1", client.post(q.toString(), new ApiConfig(StartRig.app()).apiUrl).getString("status"));
    }

    private static String text(RecyclerView list, int row, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void visitsOfTodayAreListedFromTheReportsMenu() throws Exception {
        visitPushedBy("tok-admin-0001", "Kumar Stores", "1");
        visitPushedBy("tok-sales-0002", "Lakshmi Agencies", "2");

        // The intent OrdersCollectionReport sends for "Dealer Visit Report" (admin: every user's visits).
        Intent intent = new Intent(StartRig.app(), DealerVisitReport.class).putExtra("guid", TRADERS)
                .putExtra("primary", "1").putExtra("type", "all").putExtra("name", "Sri Balaji Traders").putExtra("master_id", "10020");
        ActivityController<DealerVisitReport> controller = Robolectric.buildActivity(DealerVisitReport.class, intent).setup();
        DealerVisitReport report = controller.get();
        StartRig.connectivityChanged();
        RecyclerView list = report.findViewById(R.id.rcv_itm_dealer_report_values);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() instanceof VisitListAdapter && list.getAdapter().getItemCount() == 2, 10000));
        // The period sheet's views stand in the sheet alone: the screen shows the list, not an inert date panel.
        assertTrue(list.getHeight() > 0);
        assertEquals(null, StartRig.shown(report.getWindow().getDecorView(), "This Month"));
        assertEquals("Kumar Stores", text(list, 0, R.id.txt_pio_user_name));
        // Its route, and its session times as clock times.
        assertEquals("Gandhipuram", text(list, 0, R.id.txt_pio_amount));
        assertEquals("10:00 AM - 02:20 PM", text(list, 0, R.id.txt_pio_in_time));
        // No blank line in a visit row, and each row stands apart from the next.
        valdelix.ManufactureModule.RouteListTest.rowsApart(list);

        // Categories, then "By user": the user list, then one user's own visits.
        StartRig.pickCategory(report, "By user");
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.getAdapter().getItemViewType(0) == 2, 10000));
        int adminRow = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(list, i, R.id.txt_cat_name).equals("Asha Admin")) adminRow = i;
        }
        assertTrue(adminRow >= 0);
        StartRig.tap(list.getChildAt(adminRow), "Asha Admin");
        assertTrue(StartRig.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getAdapter().getItemViewType(0) == 1, 10000));
        assertEquals("Kumar Stores", text(list, 0, R.id.txt_pio_user_name));
        assertEquals("self", report.reportType);
        // Categories, then "All entries": every user's visits again.
        StartRig.pickCategory(report, "All entries");
        assertTrue(StartRig.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getAdapter().getItemViewType(0) == 1, 10000));
        // The network gone, the screen says so.
        StartRig.network(false);
        StartRig.connectivityChanged();
        StartRig.reach(report.getWindow().getDecorView(), "No internet connection");
    }
}
