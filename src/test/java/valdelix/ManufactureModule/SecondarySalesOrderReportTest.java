package valdelix.ManufactureModule;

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

import stubserver.LocalServer;
import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.StartRig;
import valdelix.config.ApiConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 70: the secondary sales order report lists today's orders from the server (baseUrl) with their total. */
@RunWith(RobolectricTestRunner.class)
public class SecondarySalesOrderReportTest {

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

    /** A secondary order as the sales sync posts it. */
    static void order(String token, String customer, String number, String amount) throws Exception {
        ApiClient client = new ApiClient();
        JSONObject o = new JSONObject().put("sales_id", "0").put("local_sales_id", number).put("cus_name", customer)
                .put("dc_date", AppUtils.getTodayIsoDate() + " 11:00:00").put("total_amount", amount).put("total_qty", "3")
                .put("sales_no", number).put("route_name", "North Street").put("dealer_name", "Ravi Distributors").put("party_id", "101");
        JSONObject q = new JSONObject().put("token", client.generateToken()).put("access_token", token)
                .put("guid", StartRig.DEMO).put("params", new JSONArray().put(o));
        assertEquals("1", client.post(q.toString(), new ApiConfig(StartRig.app()).salesUrl).getString("status"));
    }

    /** The row as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static TextView cell(RecyclerView list, int row, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(row));
        adapter.bindViewHolder(holder, row);
        return (TextView) holder.itemView.findViewById(id);
    }

    /** The report with the intent the entries menu (ActionListAdapter2) sends when secondary orders are on (admin), once the network is back. */
    private static SecondarySalesOrderReport open() {
        Intent intent = new Intent(StartRig.app(), SecondarySalesOrderReport.class).putExtra("guid", StartRig.DEMO)
                .putExtra("type", "all").putExtra("primary", "1").putExtra("name", "Asha Admin").putExtra("master_id", "10019");
        SecondarySalesOrderReport report = Robolectric.buildActivity(SecondarySalesOrderReport.class, intent).setup().get();
        StartRig.connectivityChanged();
        return report;
    }

    @Test
    public void todaysOrdersAreListedWithTheirTotal() throws Exception {
        order("tok-admin-0001", "Kumar Stores", "SO-7", "450.00");
        order("tok-sales-0002", "Lakshmi Agencies", "SO-8", "150.50");
        // Users 1 and 2 allocated: the report sends them as "users".
        valdelix.OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('1', 'user'), ('2', 'user')");

        SecondarySalesOrderReport report = open();
        RecyclerView list = report.findViewById(R.id.rcv_oer_list_values);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000));
        assertEquals("Kumar Stores", cell(list, 0, R.id.txt_oec_customer_name).getText().toString());
        assertEquals("Lakshmi Agencies", cell(list, 1, R.id.txt_oec_customer_name).getText().toString());
        String total = ((TextView) report.findViewById(R.id.txt_oer_amount_value)).getText().toString();
        assertTrue(total, total.replace(",", "").contains("600.5"));

        // A tap on an order opens it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RouteListTest.rowsApart(list);
        StartRig.tap(list, "Lakshmi Agencies");
        assertEquals(ViewReportStatus.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        // Categories, then "By user", then the admin: the admin's order alone.
        StartRig.pickCategory(report, "By user");
        assertTrue(StartRig.waitFor(() -> list.getAdapter().getItemCount() == 1 && "Asha Admin".equals(cell(list, 0, R.id.txt_oec_customer_name).getText().toString()), 10000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StartRig.tap(list, "Asha Admin");
        assertTrue(StartRig.waitFor(() -> list.getAdapter().getItemCount() == 1 && "Kumar Stores".equals(cell(list, 0, R.id.txt_oec_customer_name).getText().toString()), 10000));
    }

    /** This Year in the period sheet shows and loads the current financial year (1 April to 31 March), today's order with it. */
    @Test
    public void thisYearIsTheCurrentFinancialYear() throws Exception {
        order("tok-admin-0001", "Kumar Stores", "SO-10", "450.00");
        SecondarySalesOrderReport report = open();
        RecyclerView list = report.findViewById(R.id.rcv_oer_list_values);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000));

        int start = StartRig.pickThisYear(report);
        assertTrue(StartRig.waitFor(() -> (start + "-04-01").equals(report.periodFrom) && ((start + 1) + "-03-31").equals(report.periodTo)
                && list.getAdapter().getItemCount() == 1, 10000));
        assertEquals("01 Apr " + start + " - 31 Mar " + (start + 1), ((TextView) report.findViewById(R.id.txt_oer_period_value)).getText().toString());
    }

    /** An order of some twelve million shared as "Shop And Amount": the PDF shows its amount to the paisa. */
    @Test
    public void aLargeOrderAmountIsExactInThePdf() throws Exception {
        order("tok-admin-0001", "Kumar Stores", "SO-9", "12345678.91");
        valdelix.OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('1', 'Share')");
        SecondarySalesOrderReport report = open();
        RecyclerView list = report.findViewById(R.id.rcv_oer_list_values);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000));

        android.view.Menu bar = ((androidx.appcompat.widget.Toolbar) report.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < bar.size(); i++) if ("Share".contentEquals(bar.getItem(i).getTitle())) report.onOptionsItemSelected(bar.getItem(i));
        StartRig.idle(400);
        StartRig.pdfShareTarget();
        StartRig.tap(report, "PDF");
        StartRig.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Shop And Amount");
        String pdf = StartRig.pdfText(StartRig.nextScreen(report, 20000).getStringExtra("my_path"));
        // The order's row: its user, then its amount (the text may wrap inside the cell).
        assertTrue(pdf, pdf.replaceAll("\\s", "").contains("AshaAdmin1,23,45,678.91"));
    }
}
