package valdelix;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;
import com.valdelix.SwitchActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubserver.LocalServer;
import valdelix.data.CompanyDatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the stored companies, and switching to another one (its books are pulled). */
@RunWith(RobolectricTestRunner.class)
public class MyCompaniesTest {

    private static final String DEMO = "294765a1-0de5-414b-b3f3-8badaaf17e66";
    private static final String TRADERS = "7c1f3a52-5b8e-4d0e-9a61-2f4b8c9d1e07";
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean switched(MyCompanies screen) {
        return StartRig.waitFor(() -> {
            android.content.Intent i = shadowOf(screen).getNextStartedActivity();
            return i != null && i.getComponent() != null && SwitchActivity.class.getName().equals(i.getComponent().getClassName());
        }, 30000);
    }

    @Test
    public void backFromAnotherScreenTheListStillLoadsOnANetworkChange() {
        ActivityController<MyCompanies> host = Robolectric.buildActivity(MyCompanies.class).setup();
        host.pause().stop().restart().start().resume();
        StartRig.connectivityChanged();
        RecyclerView list = host.get().findViewById(R.id.rcv_my_companies);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 15000));
    }

    @Test
    public void listsTheCompaniesAndSwitchesToAnother() throws Exception {
        // A dealer on the other company's route, its id above the customers' (the pull pages customers by their highest id).
        Field store = LocalServer.class.getDeclaredField("store");
        store.setAccessible(true);
        ((JSONObject) store.get(server)).getJSONArray("companies").getJSONObject(1).getJSONArray("customers")
                .put(new JSONObject().put("id", "900").put("name", "Ravi Dealers").put("type", "dealer").put("category", "dealer").put("route_id", "1"));
        // The Demo Company was picked and pulled first (as CompanyList does after login).
        ActivityController<MyCompanies> host = Robolectric.buildActivity(MyCompanies.class).setup();
        MyCompanies first = host.get();
        StartRig.demoCompanyOpen();
        new SyncManager(first, "Demo Company", "0", DEMO, "10019", true);
        assertTrue(switched(first));
        CompanyDatabaseHelper companies = new CompanyDatabaseHelper(first);
        host.pause().stop().destroy();

        MyCompanies screen = Robolectric.buildActivity(MyCompanies.class).setup().get();

        StartRig.connectivityChanged();
        RecyclerView list = screen.findViewById(R.id.rcv_my_companies);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 15000));
        assertTrue(screen.getSharedPreferences(screen.getString(R.string.my_companies_list), Context.MODE_PRIVATE).getString(screen.getString(R.string.my_companies_list), "0")
                .contains("Sri Balaji Traders"));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        int row = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Sri Balaji Traders".equals(((TextView) list.getChildAt(i).findViewById(R.id.txt_my_company_name)).getText().toString())) row = i;
        }
        assertTrue(row >= 0);

        StartRig.tap(list, "Sri Balaji Traders");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to switch Company ?", ((TextView) confirm.findViewById(R.id.txt_sub_header)).getText().toString());
        StartRig.tap(confirm.getWindow().getDecorView(), "Switch");
        assertTrue("the other company's books are pulled", switched(screen));
        assertEquals(TRADERS, companies.getGuidValue(ValdeLixDatabaseHelper.getInstance(screen).getReadableDatabase()));

        // And back to the Demo Company's stored books: its row brings its books period, so the cash and bank screen lists.
        MyCompanies back = Robolectric.buildActivity(MyCompanies.class).setup().get();
        StartRig.connectivityChanged();
        RecyclerView stored = back.findViewById(R.id.rcv_my_companies);
        assertTrue(StartRig.waitFor(() -> stored.getAdapter() != null && stored.getAdapter().getItemCount() == 2, 15000));
        stored.measure(0, 0);
        stored.layout(0, 0, 1080, 1920);
        StartRig.tap(stored, "Demo Company");
        StartRig.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Switch");
        assertEquals(DEMO, companies.getGuidValue(ValdeLixDatabaseHelper.getInstance(back).getReadableDatabase()));
        ChartCashDetails cash = Robolectric.buildActivity(ChartCashDetails.class,
                new android.content.Intent().putExtra("date", "01 Apr 2024 - 31 Mar 2025")).setup().get();
        RecyclerView rows = cash.findViewById(R.id.rList_cash_chart);
        assertTrue(StartRig.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3, 10000));
    }
}
