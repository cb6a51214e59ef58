package valdelix.ManufactureModule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalServer;
import valdelix.OutstandingsRig;
import valdelix.StartRig;
import valdelix.config.ApiConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 67 (with the manufacture right): the master menu opens the city master; the districts come from
 * the server, one is picked, and the new city is saved on the server and in the app's route_info table;
 * the route list of that city then adds a route under it, and so does the menu's route master under
 * the city picked from the server's cities. A name already standing under the same parent is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterCreationTest {

    private static final String GUID = "7c1f3a52-5b8e-4d0e-9a61-2f4b8c9d1e07";

    /** The master menu's sheet of one master (its menu row), on the stand-in's company with places. */
    private static View masterSheet(LocalServer server, String masterRow) throws Exception {
        OutstandingsRig.company();
        OutstandingsRig.appDb().execSQL("update active_guid set guid=?, active_cid='10020'", new Object[]{GUID});
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        OutstandingsRig.appDb().execSQL("update user_details set company_accessible_rights='[\"manufacture_module\"]'");
        OutstandingsRig.app().getSharedPreferences(ApiConfig.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiConfig.KEY_SERVER_URL, server.baseUrl()).commit();
        RouteList host = Robolectric.buildActivity(RouteList.class, new Intent(OutstandingsRig.app(), RouteList.class)
                .putExtra("header", "Ravi Distributors").putExtra("dealer_id", "5").putExtra("cat", "route")).setup().get();
        new MasterCreationMenuSheet().show(host.getSupportFragmentManager(), "master_menu");
        OutstandingsRig.idle();
        Fragment menu = host.getSupportFragmentManager().findFragmentByTag("master_menu");
        StartRig.tap(menu.getView(), masterRow);
        return host.getSupportFragmentManager().findFragmentByTag("MasterEntry").getView();
    }

    /** The place the stand-in holds for the company under this name, or null. */
    private static JSONObject place(LocalServer server, String name) throws Exception {
        JSONArray companies = server.records("companies");
        for (int i = 0; i < companies.length(); i++) {
            JSONArray places = companies.getJSONObject(i).optJSONArray("places");
            for (int j = 0; GUID.equals(companies.getJSONObject(i).getString("guid")) && places != null && j < places.length(); j++) {
                if (places.getJSONObject(j).getString("name").equals(name)) return places.getJSONObject(j);
            }
        }
        return null;
    }

    @Test
    public void newDistrictUnderThePresetState() throws Exception {
        LocalServer server = LocalServer.start(0);
        try {
            View sheet = masterSheet(server, "District");
            StartRig.connectivityChanged();
            OutstandingsRig.idle();
            assertEquals("Tamil Nadu", ((TextView) sheet.findViewById(R.id.txt_mc_dcr_value)).getText().toString());
            ((EditText) sheet.findViewById(R.id.edt_mc_user_input)).setText("Tiruppur");
            StartRig.tap(sheet, "Save");
            OutstandingsRig.idle();
            assertEquals("Saved !!!", ShadowToast.getTextOfLatestToast());
            assertEquals("23", place(server, "Tiruppur").getString("parent_id"));
            // The same district again under the same state is refused, so the city picker lists it once.
            ((EditText) sheet.findViewById(R.id.edt_mc_user_input)).setText("Tiruppur");
            StartRig.tap(sheet, "Save");
            OutstandingsRig.idle();
            assertEquals("Name Already exist !!!", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void newCityUnderAServerDistrict() throws Exception {
        LocalServer server = LocalServer.start(0);
        try {
            View sheet = masterSheet(server, "City");
            assertEquals("City Master", ((TextView) sheet.findViewById(R.id.txt_mc_caption)).getText().toString());
            // No district picked yet: the save is refused instead of posting a city without one.
            assertEquals("Choose Value", ((TextView) sheet.findViewById(R.id.txt_mc_dcr_value)).getText().toString());
            ((EditText) sheet.findViewById(R.id.edt_mc_user_input)).setText("Pollachi");
            StartRig.tap(sheet, "Save");
            assertEquals("Please choose district name !!!", ShadowToast.getTextOfLatestToast());

            StartRig.connectivityChanged();
            StartRig.tap(sheet, "Choose Value");
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            RecyclerView districts = picker.findViewById(R.id.rcv_sales_vch_type);
            districts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            districts.layout(0, 0, 1080, 1920);
            assertEquals(1, districts.getAdapter().getItemCount());
            StartRig.tap(districts, "Coimbatore");
            assertEquals("Coimbatore", ((TextView) sheet.findViewById(R.id.txt_mc_dcr_value)).getText().toString());

            ((EditText) sheet.findViewById(R.id.edt_mc_user_input)).setText("Pollachi");
            StartRig.tap(sheet, "Save");
            OutstandingsRig.idle();

            JSONObject city = place(server, "Pollachi");
            assertTrue("the server holds the new city", city != null);
            assertEquals("2", city.getString("type"));
            assertEquals("5", city.getString("parent_id"));
            String newId = city.getString("id");
            try (Cursor row = OutstandingsRig.appDb().rawQuery("select parent_id, guid, active_cid from route_info where parent_name='Pollachi'", null)) {
                assertTrue(row.moveToFirst());
                assertEquals(newId, row.getString(0));
                assertEquals(GUID, row.getString(1));
                assertEquals("10020", row.getString(2));
            }

            RouteList cityRoutes = Robolectric.buildActivity(RouteList.class, new Intent(OutstandingsRig.app(), RouteList.class).putExtra("header", "Ravi Distributors")
                    .putExtra("dealer_id", "5").putExtra("name", "Pollachi").putExtra("id", newId).putExtra("cat", "route")).setup().get();
            StartRig.tap(cityRoutes, "Add route");
            OutstandingsRig.idle();
            View route = cityRoutes.getSupportFragmentManager().findFragmentByTag("MasterEntry").getView();
            assertEquals("Pollachi", ((TextView) route.findViewById(R.id.txt_mc_dcr_value)).getText().toString());
            ((EditText) route.findViewById(R.id.edt_mc_user_input)).setText("Market Road");
            StartRig.tap(route, "Save");
            OutstandingsRig.idle();
            try (Cursor row = OutstandingsRig.appDb().rawQuery("select parent_id from route_info where route_name='Market Road'", null)) {
                assertTrue(row.moveToFirst());
                assertEquals(newId, row.getString(0));
            }

            // The Master menu's route passes no city: the cities load, one is picked, and the route is stored under it.
            RouteList master = Robolectric.buildActivity(RouteList.class, new Intent(OutstandingsRig.app(), RouteList.class)
                    .putExtra("header", "Ravi Distributors").putExtra("dealer_id", "5").putExtra("cat", "route")).setup().get();
            new MasterCreationMenuSheet().show(master.getSupportFragmentManager(), "master_menu");
            OutstandingsRig.idle();
            StartRig.tap(master.getSupportFragmentManager().findFragmentByTag("master_menu").getView(), "Route");
            View byMenu = master.getSupportFragmentManager().findFragmentByTag("MasterEntry").getView();
            StartRig.connectivityChanged();
            StartRig.tap(byMenu, "Choose Value");
            RecyclerView cities = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rcv_sales_vch_type);
            cities.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            cities.layout(0, 0, 1080, 1920);
            StartRig.tap(cities, "Pollachi");
            assertEquals("Pollachi", ((TextView) byMenu.findViewById(R.id.txt_mc_dcr_value)).getText().toString());
            ((EditText) byMenu.findViewById(R.id.edt_mc_user_input)).setText("Ring Road");
            StartRig.tap(byMenu, "Save");
            OutstandingsRig.idle();
            try (Cursor row = OutstandingsRig.appDb().rawQuery("select parent_id, parent_name from route_info where route_name='Ring Road'", null)) {
                assertTrue(row.moveToFirst());
                assertEquals(newId, row.getString(0));
                assertEquals("Pollachi", row.getString(1));
            }
        } finally {
            server.stop();
        }
    }
}
