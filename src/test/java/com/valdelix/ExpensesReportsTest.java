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

import stubserver.LocalServer;
import valdelix.ApiClient;
import valdelix.OutstandingsRig;
import valdelix.StartRig;
import valdelix.config.ApiConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 69: the expense report lists today's expenses from the server and narrows to one user from the user list. */
@RunWith(RobolectricTestRunner.class)
public class ExpensesReportsTest {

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

    /** An expense as ExpenseEntry posts it. */
    private void expense(String token, String amount) throws Exception {
        ApiClient client = new ApiClient();
        JSONObject q = new JSONObject().put("token", client.generateToken()).put("access_token", token).put("guid", StartRig.DEMO)
                .put("amt", amount).put("expenses", new JSONArray().put(new JSONObject().put("key", "Travel").put("amt", amount)));
        assertEquals("1", client.post(q.toString(), new ApiConfig(StartRig.app()).endpointUrl).getString("status"));
    }

    private static TextView cell(RecyclerView list, int row, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (TextView) list.getChildAt(row).findViewById(id);
    }

    /** The report as the entries menu opens it for the admin, once the network is back. */
    private static ExpensesReports open() {
        Intent intent = new Intent(StartRig.app(), ExpensesReports.class).putExtra("guid", StartRig.DEMO)
                .putExtra("primary", "1").putExtra("type", "all").putExtra("name", "Demo Company").putExtra("master_id", "10019");
        ExpensesReports report = Robolectric.buildActivity(ExpensesReports.class, intent).setup().get();
        StartRig.connectivityChanged();
        return report;
    }

    @Test
    public void expensesAreListedAndNarrowedToOneUser() throws Exception {
        expense("tok-admin-0001", "250");
        expense("tok-sales-0002", "90");
        // A module right allocated: the report then sends the allocated "users" list.
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('manufacture_module', 'user')");
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('share_reports', 'Share')");

        // The intent OrdersCollectionReport sends for "Expense Report" (admin).
        ExpensesReports report = open();
        RecyclerView list = report.findViewById(R.id.rcv_exprpt_values);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() instanceof ExpenseReportAdapter && list.getAdapter().getItemCount() == 2, 10000));
        assertEquals("Asha Admin", cell(list, 0, R.id.txt_pio_user_name).getText().toString());
        valdelix.ManufactureModule.RouteListTest.rowsApart(list);
        // A row's More Info opens its breakdown, which closes by its Close.
        StartRig.tap(list.getChildAt(0), "More Info");
        android.app.Dialog breakdown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("250.00", ((TextView) breakdown.findViewById(R.id.txt_eefv_ta_amount)).getText().toString());
        StartRig.tap(breakdown.getWindow().getDecorView(), "Close");
        assertTrue(!breakdown.isShowing());
        // Share offers PDF, Excel and Cancel by the words shown beside them; Cancel closes the choice.
        assertTrue(shadowOf(report).clickMenuItem(R.id.menu_share));
        StartRig.idle(400);
        View choice = report.findViewById(R.id.cnst_sharing_data_option_container);
        assertEquals(View.VISIBLE, choice.getVisibility());
        assertTrue(StartRig.shown(choice, "PDF") instanceof TextView && StartRig.shown(choice, "Excel") instanceof TextView);
        StartRig.tap(choice, "Cancel");
        StartRig.idle(400);
        assertEquals(View.GONE, choice.getVisibility());

        // The user list; tapping a user shows that user's own expenses.
        report.reportType = "usr";
        report.loadReport(report.startDate + "/" + report.endDate);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.getAdapter().getItemViewType(0) == 2, 10000));
        int adminRow = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (cell(list, i, R.id.txt_cat_name).getText().toString().equals("Asha Admin")) adminRow = i;
        }
        assertTrue(adminRow >= 0);
        StartRig.tap(list.getChildAt(adminRow), "Asha Admin");
        assertTrue(StartRig.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getAdapter().getItemViewType(0) == 1, 10000));
        assertEquals("self", report.reportType);
        assertEquals("Asha Admin", report.userName);
        assertTrue(((TextView) report.findViewById(R.id.txt_oer_title)).getText().toString().endsWith(" | Asha Admin"));
    }

    @Test
    public void theTripsFromAndToShowInTheReportAndItsCsv() throws Exception {
        // An expense as ExpenseEntry posts it: the trip's From and To beside the GPS address it was entered at.
        ApiClient client = new ApiClient();
        JSONObject q = new JSONObject().put("token", client.generateToken()).put("access_token", "tok-admin-0001").put("guid", StartRig.DEMO)
                .put("amt", "140.00").put("expenses", new JSONArray().put(new JSONObject().put("key", "Travel").put("amt", "140.00")))
                .put("order_at", "Gandhipuram, Coimbatore").put("from", "Ukkadam").put("to", "Saravanampatti");
        assertEquals("1", client.post(q.toString(), new ApiConfig(StartRig.app()).endpointUrl).getString("status"));
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('share_reports', 'Share')");

        ExpensesReports report = open();
        assertTrue(StartRig.waitFor(() -> report.reportItems != null && report.reportItems.size() == 1, 10000));
        assertEquals("Ukkadam", report.reportItems.get(0).getCountry());
        assertEquals("Saravanampatti", report.reportItems.get(0).getMobile());
        // Share, then Excel: the CSV row reads From Ukkadam, To Saravanampatti.
        assertTrue(shadowOf(report).clickMenuItem(R.id.menu_share));
        StartRig.idle(400);
        StartRig.tap(report.findViewById(R.id.cnst_sharing_data_option_container), "Excel");
        java.io.File[] csv = report.getFilesDir().listFiles((d, n) -> n.endsWith(".csv"));
        assertEquals(1, csv.length);
        String text = new String(java.nio.file.Files.readAllBytes(csv[0].toPath()));
        assertTrue(text, text.contains("\n1,Asha Admin,Ukkadam,Saravanampatti,"));
    }

    /** This Year in the period sheet shows and loads the current financial year (1 April to 31 March), today's expense with it. */
    @Test
    public void thisYearIsTheCurrentFinancialYear() throws Exception {
        expense("tok-admin-0001", "250");
        ExpensesReports report = open();
        RecyclerView list = report.findViewById(R.id.rcv_exprpt_values);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000));

        int start = StartRig.pickThisYear(report);
        assertTrue(StartRig.waitFor(() -> (start + "-04-01").equals(report.startDate) && ((start + 1) + "-03-31").equals(report.endDate)
                && list.getAdapter().getItemCount() == 1, 10000));
        String yy = String.format("%02d", start % 100), nextYy = String.format("%02d", (start + 1) % 100);
        assertEquals("01 Apr " + yy + " - 31 Mar " + nextYy, ((TextView) report.findViewById(R.id.txt_oer_title)).getText().toString());
    }

    /** The breakdown names each amount: Travel, DA, Others and Total each stand beside their own. */
    @Test
    public void breakdownCaptionsEachAmount() throws Exception {
        ApiClient client = new ApiClient();
        JSONArray parts = new JSONArray().put(new JSONObject().put("key", "Travel").put("amt", "120"))
                .put(new JSONObject().put("key", "DA").put("amt", "300")).put(new JSONObject().put("key", "Others").put("amt", "45"));
        JSONObject q = new JSONObject().put("token", client.generateToken()).put("access_token", "tok-admin-0001").put("guid", StartRig.DEMO)
                .put("amt", "465").put("expenses", parts);
        assertEquals("1", client.post(q.toString(), new ApiConfig(StartRig.app()).endpointUrl).getString("status"));
        ExpensesReports report = open();
        RecyclerView list = report.findViewById(R.id.rcv_exprpt_values);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000));
        cell(list, 0, R.id.txt_pio_user_name);
        StartRig.tap(list.getChildAt(0), "More Info");
        View breakdown = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String[][] captions = {{"Travel", "120.00"}, {"DA", "300.00"}, {"Others", "45.00"}, {"Total", "465.00"}};
        for (String[] c : captions) {
            View caption = StartRig.shown(breakdown, c[0]);
            assertTrue(c[0], caption != null && StartRig.texts((View) caption.getParent()).contains(c[1]));
        }
        // The template's share button ("Replace with your own action") is not on the screen.
        assertTrue(!report.findViewById(R.id.fab).isShown());
    }
}
