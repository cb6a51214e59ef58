package valdelix.ManufactureModule;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import stubserver.LocalServer;
import valdelix.ApiClient;
import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.StartRig;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 68: the city/route report opens on the state level (the menu's intent) and lists the open
 * company's states from locationListApi with the counts below them; a tap opens the level below. Its
 * dealers item lists the dealers by city, each with its details and visits; a route is renamed.
 */
@RunWith(RobolectricTestRunner.class)
public class CityRouteReportTest {

    /** The stand-in's company that has places (state Tamil Nadu > district > city > two routes). */
    private static final String TRADERS = "7c1f3a52-5b8e-4d0e-9a61-2f4b8c9d1e07";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
        SQLiteDatabase db = ValdeLixDatabaseHelper.getInstance(StartRig.app()).getWritableDatabase();
        CompanyDatabaseHelper companies = new CompanyDatabaseHelper(StartRig.app());
        assertTrue(companies.saveActiveGuid(db, TRADERS, "10020", AppConstants.clientDbName));
        ContentValues active = new ContentValues();
        active.put("name", "Sri Balaji Traders");
        assertTrue(companies.insertActiveCompany(db, active));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StartRig.resetAppDatabase();
    }

    /** The report opened with this intent, once its list has rows, laid out. */
    private static RecyclerView listOf(CityRouteReport report) {
        StartRig.connectivityChanged();
        RecyclerView list = report.findViewById(R.id.rcv_crr_values);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String name(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(row).findViewById(R.id.txt_crcv_cat_name)).getText().toString();
    }

    @Test
    public void statesAreListedWithTheirCountsAndOpenOnTap() {
        // The intent the reports menu (ActionListAdapter2) sends.
        Intent intent = new Intent(StartRig.app(), CityRouteReport.class).putExtra("name", "TamilNadu").putExtra("id", "23");
        CityRouteReport report = Robolectric.buildActivity(CityRouteReport.class, intent).setup().get();
        RecyclerView list = listOf(report);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Tamil Nadu", ((TextView) row.findViewById(R.id.txt_crcv_cat_name)).getText().toString());
        // The row holds its place and its "View More", not the edit dialogs' fields and buttons.
        assertNotNull(StartRig.shown(row, "View More"));
        for (String stray : new String[]{"Save", "Proceed", "Update"}) assertNull(StartRig.shown(row, stray));
        assertNull(row.findViewById(R.id.edt_mc_user_input_dcr_edit));
        assertNull(row.findViewById(R.id.so_remove_app_lock));
        assertEquals("1", ((TextView) report.findViewById(R.id.txt_crr_dst_count)).getText().toString());
        assertEquals("State | TamilNadu", ((TextView) report.findViewById(R.id.txt_crr_sub_header)).getText().toString());

        // A tap opens the level below: the state's districts, then a district's cities.
        StartRig.tap(row, "Tamil Nadu");
        Intent opened = shadowOf(report).getNextStartedActivity();
        assertEquals(CityRouteReport.class.getName(), opened.getComponent().getClassName());
        assertEquals("Tamil Nadu", opened.getStringExtra("name"));
        assertEquals("23", opened.getStringExtra("id"));
        assertEquals("1", opened.getStringExtra("type"));
        CityRouteReport districts = Robolectric.buildActivity(CityRouteReport.class, opened).setup().get();
        RecyclerView districtList = listOf(districts);
        assertEquals(1, districtList.getAdapter().getItemCount());
        assertEquals("Coimbatore", name(districtList, 0));
        StartRig.tap(districtList, "Coimbatore");
        Intent cities = shadowOf(districts).getNextStartedActivity();
        assertEquals("5", cities.getStringExtra("id"));
        assertEquals("2", cities.getStringExtra("type"));

        // The district chip lists the districts.
        StartRig.tap(report, "All Districts");
        assertTrue(StartRig.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return StartRig.shown(list, "Coimbatore") != null;
        }, 10000));
    }

    /** On a phone the list has room under the counts and chips: the state row is tapped by its name. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theStatesListHasRoomOnAPhone() {
        Intent intent = new Intent(StartRig.app(), CityRouteReport.class).putExtra("name", "TamilNadu").putExtra("id", "23");
        CityRouteReport report = Robolectric.buildActivity(CityRouteReport.class, intent).setup().get();
        StartRig.connectivityChanged();
        RecyclerView list = report.findViewById(R.id.rcv_crr_values);
        assertTrue(StartRig.waitFor(() -> list.getChildCount() > 0, 10000));
        StartRig.reach(report.getWindow().getDecorView(), "View More");
        StartRig.reachAndTap(report, "Tamil Nadu");
        assertEquals("1", shadowOf(report).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void dealersAreListedWithTheirHistory() throws Exception {
        // A visit to the dealer as the CRM sync posts it.
        ApiClient client = new ApiClient();
        JSONObject visit = new JSONObject().put("name", "Ravi Distributors").put("party_id", "502").put("guid", TRADERS)
                .put("start_time", AppUtils.getTodayIsoDate() + " 10:00:00").put("remarks", "Took the tea order");
        client.post(new JSONObject().put("token", client.generateToken()).put("access_token", "tok-admin-0001").put("guid", TRADERS)
                .put("params", new JSONArray().put(visit)).toString(), new ApiConfig(StartRig.app()).crmUrl);

        Intent intent = new Intent(StartRig.app(), CityRouteReport.class).putExtra("name", "TamilNadu").putExtra("id", "23");
        CityRouteReport report = Robolectric.buildActivity(CityRouteReport.class, intent).setup().get();
        listOf(report);
        // The dealers item of the menu: the dealers grouped by the city they stand on.
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) report.findViewById(R.id.toolbar)).getMenu();
        android.view.MenuItem dealers = null;
        for (int i = 0; i < menu.size(); i++) if ("Dealers".contentEquals(menu.getItem(i).getTitle())) dealers = menu.getItem(i);
        assertNotNull("the menu offers Dealers", dealers);
        org.junit.Assert.assertEquals("[Search, Share, Dealers, Map]", StartRig.menuTitles(report).toString());
        report.onOptionsItemSelected(dealers);
        RecyclerView list = report.findViewById(R.id.rcv_crr_values);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Coimbatore", ((TextView) list.getChildAt(0).findViewById(R.id.txt_sticky_text)).getText().toString());
        RouteListTest.rowsApart(list);
        // The city's heading row is as tall as its text: no blank block under it.
        assertTrue(list.getChildAt(0).getHeight() < 2 * list.getChildAt(0).findViewById(R.id.txt_sticky_text).getHeight());
        View dealer = list.getChildAt(1);
        assertEquals("Ravi Distributors", ((TextView) dealer.findViewById(R.id.txt_dlfa_user_name)).getText().toString());
        // The word beside the dealer's approval mark fits both marks (pending and done).
        assertNotNull(StartRig.shown(dealer, "Approval"));

        StartRig.tap(dealer, "View Info");
        Intent info = shadowOf(report).getNextStartedActivity();
        assertEquals(DealerInfoHistory.class.getName(), info.getComponent().getClassName());
        DealerInfoHistory history = Robolectric.buildActivity(DealerInfoHistory.class, info).setup().get();
        assertEquals("Ravi Distributors", ((TextView) history.findViewById(R.id.txt_dih_name)).getText().toString());
        assertEquals("Tea", ((TextView) history.findViewById(R.id.txt_dih_product)).getText().toString());
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.rcv_dih_visit_history)).getAdapter().getItemCount());
        // Job 66's texts each show in their own place, and Call dials the dealer.
        valdelix.TargetModule.TargetViewTest.apart(history.getWindow().getDecorView(), R.id.txt_dih_name, R.id.txt_dih_mobile,
                R.id.txt_dih_product, R.id.txt_dih_address, R.id.rcv_dih_visit_history);
        Intent dial = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + ((TextView) history.findViewById(R.id.txt_dih_mobile)).getText()));
        android.content.pm.ResolveInfo dialer = new android.content.pm.ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "dialer.Main";
        shadowOf(StartRig.app().getPackageManager()).addResolveInfoForIntent(dial, dialer);
        StartRig.tap(history, "Call");
        assertEquals(Intent.ACTION_DIAL, shadowOf(history).getNextStartedActivity().getAction());
    }

    @Test
    public void aRouteIsRenamed() throws Exception {
        // The routes of the city Coimbatore (11), as its row opens them.
        Intent intent = new Intent(StartRig.app(), CityRouteReport.class).putExtra("name", "Coimbatore").putExtra("id", "11").putExtra("type", "3");
        CityRouteReport report = Robolectric.buildActivity(CityRouteReport.class, intent).setup().get();
        RecyclerView list = listOf(report);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Gandhipuram", name(list, 0));
        RouteListTest.rowsApart(list);
        int parties = server.records("companies").getJSONObject(1).getJSONArray("customers").length();

        // A long press offers "Edit Info"; the route's new name is saved.
        RouteListTest.longPress(list, "Gandhipuram");
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_list_options);
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1080, 1920);
        assertEquals("Edit Info", ((TextView) options.getChildAt(0).findViewById(R.id.txt_options_caption)).getText().toString());
        StartRig.tap(options, "Edit Info");
        View edit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) edit.findViewById(R.id.edt_mc_user_input_dcr_edit)).setText("Gandhipuram East");
        StartRig.tap(edit, "Save");
        assertTrue(StartRig.waitFor(() -> list.getAdapter().getItemCount() == 2 && "Gandhipuram East".equals(name(list, 0)), 10000));
        assertEquals("Gandhipuram East", server.records("companies").getJSONObject(1).getJSONArray("routes").getJSONObject(0).getString("route"));
        assertEquals(parties, server.records("companies").getJSONObject(1).getJSONArray("customers").length());
    }
}
