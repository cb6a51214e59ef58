package valdelix.ManufactureModule;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.LocalServer;
import valdelix.AppUtils;
import valdelix.OutstandingsRig;
import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 65: a dealer's routes as the secondary-sales tile opens RouteList ("cat" route), then one
 * route's customers, from the routes and customers held in the app database; a customer edited from
 * its row goes to the server under its route; a visit without an order goes to it as a visit.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteListTest {

    private static void route(SQLiteDatabase db, String id, String name, String cityId) {
        ContentValues v = new ContentValues();
        v.put("route_id", id);
        v.put("route_name", name);
        v.put("parent_id", cityId);
        v.put("parent_name", "Madurai");
        v.put("guid", StartRig.DEMO);
        v.put("active_cid", "10019");
        db.insert("route_info", null, v);
    }

    private static void customer(SQLiteDatabase db, String name, String routeId) {
        ContentValues v = new ContentValues();
        v.put("cus_name", name);
        v.put("remote_customer_id", String.valueOf(name.hashCode() & 0xfff));
        v.put("route_id", routeId);
        v.put("type", "customer");
        v.put("guid", StartRig.DEMO);
        v.put("active_cid", "10019");
        db.insert("customer", null, v);
    }

    /** Long-presses the nearest ancestor of the shown words that takes a long press. */
    static void longPress(View root, String words) {
        View v = StartRig.shown(root, words);
        assertNotNull("nothing shows \"" + words + "\"", v);
        while (!v.isLongClickable()) v = (View) v.getParent();
        v.performLongClick();
        OutstandingsRig.idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void routesThenTheRouteCustomers() throws Exception {
        OutstandingsRig.company();
        SQLiteDatabase app = OutstandingsRig.appDb();
        // The Demo Company of the server stand-in is the open one, so a customer edit reaches its books.
        app.execSQL("update active_guid set guid='" + StartRig.DEMO + "', active_cid='10019'");
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
        LocalServer server = StartRig.server();
        route(app, "31", "North Street", "4");
        route(app, "32", "Temple Road", "4");
        customer(app, "Kumar Stores", "31");
        customer(app, "Lakshmi Agencies", "31");
        customer(app, "Selvam Traders", "32");

        RouteList routes = Robolectric.buildActivity(RouteList.class, new Intent(OutstandingsRig.app(), RouteList.class)
                .putExtra("header", "Ravi Distributors").putExtra("dealer_id", "5").putExtra("cat", "route")).setup().get();
        OutstandingsRig.idle();
        assertEquals("Route List", ((TextView) routes.findViewById(R.id.txt_rl_header_name)).getText().toString());
        RecyclerView list = routes.findViewById(R.id.rcv_rl_values);
        assertEquals(2, list.getAdapter().getItemCount());
        // "Add route" opens the route master.
        StartRig.tap(routes, "Add route");
        OutstandingsRig.idle();
        View master = routes.getSupportFragmentManager().findFragmentByTag("MasterEntry").getView();
        assertEquals("Route Master", ((TextView) master.findViewById(R.id.txt_mc_caption)).getText().toString());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        rowsApart(list);
        StartRig.tap(list, "Temple Road");
        Intent opened = shadowOf(routes).getNextStartedActivity();
        assertEquals(RouteList.class.getName(), opened.getComponent().getClassName());
        assertEquals("customer", opened.getStringExtra("cat"));
        assertEquals("5", opened.getStringExtra("dealer_id"));
        assertEquals("Temple Road", opened.getStringExtra("name"));
        assertEquals("32", opened.getStringExtra("id"));

        RouteList customers = Robolectric.buildActivity(RouteList.class, opened).setup().get();
        OutstandingsRig.idle();
        assertEquals("Customers List", ((TextView) customers.findViewById(R.id.txt_rl_header_name)).getText().toString());
        RecyclerView people = customers.findViewById(R.id.rcv_rl_values);
        assertEquals(1, people.getAdapter().getItemCount());
        // On a route's customers the same button adds a customer to the route.
        StartRig.tap(customers, "Add customer");
        Intent add = shadowOf(customers).getNextStartedActivity();
        assertEquals("customer", add.getStringExtra("type"));
        assertEquals("32", add.getStringExtra("route_id"));

        // A long press edits the customer: the update names the customer's route as its parent.
        StartRig.connectivityChanged();
        people.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        people.layout(0, 0, 1080, 1920);
        rowsApart(people);
        // The row's Info opens the customer's card, which closes by its word.
        StartRig.tap(people, "Info");
        androidx.fragment.app.Fragment card = customers.getSupportFragmentManager().findFragmentByTag("bci");
        assertNotNull(StartRig.shown(card.getView(), "Call"));
        StartRig.tap(card.getView(), "Close");
        assertTrue(card.isRemoving() || !card.isAdded());
        longPress(people, "Selvam Traders");
        RecyclerView options = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rcv_list_options);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 2000);
        StartRig.tap(options, "Edit Info");
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) editor.findViewById(R.id.edt_cus_add_1_lde)).setText("2 Temple Road");
        StartRig.tap(editor.getWindow().getDecorView(), "Proceed");
        JSONObject edited = null;
        JSONArray companies = server.records("companies");
        for (int i = 0; i < companies.length(); i++) {
            if (!StartRig.DEMO.equals(companies.getJSONObject(i).getString("guid"))) continue;
            JSONArray cs = companies.getJSONObject(i).getJSONArray("customers");
            for (int j = 0; j < cs.length(); j++) if ("Selvam Traders".equals(cs.getJSONObject(j).optString("name"))) edited = cs.getJSONObject(j);
        }
        // A visit without an order (the row's "No Order" choice) reaches the server as a visit.
        customers.saveSessionRecord("Selvam Traders", AppUtils.getCurrentDateTimeStamp());
        assertTrue(StartRig.waitFor(() -> server.records("crm").length() == 1, 10000));
        JSONObject visit = server.records("crm").getJSONObject(0);
        server.stop();
        assertEquals("No Sales order for Selvam Traders", visit.getString("remarks"));
        assertEquals("2 Temple Road", edited.getString("address_1"));
        assertEquals("32", edited.getString("route_id"));

        roomOnAPhone(routes, list, "routes");
    }

    /** Two visits without an order on one route's customers: each visit's row holds its own one location. */
    @Test
    public void eachVisitKeepsOneLocation() throws Exception {
        OutstandingsRig.company();
        SQLiteDatabase app = OutstandingsRig.appDb();
        app.execSQL("update active_guid set guid='" + StartRig.DEMO + "', active_cid='10019'");
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
        route(app, "32", "Temple Road", "4");
        customer(app, "Selvam Traders", "32");
        customer(app, "Meena Stores", "32");
        RouteList customers = Robolectric.buildActivity(RouteList.class, new Intent(OutstandingsRig.app(), RouteList.class)
                .putExtra("header", "Ravi Distributors").putExtra("dealer_id", "5").putExtra("cat", "customer")
                .putExtra("name", "Temple Road").putExtra("id", "32")).setup().get();
        OutstandingsRig.idle();
        customers.saveSessionRecord("Selvam Traders", AppUtils.getCurrentDateTimeStamp());
        customers.saveSessionRecord("Meena Stores", AppUtils.getCurrentDateTimeStamp());
        android.database.Cursor rows = app.rawQuery("select location from tbl_crm", null);
        assertEquals(2, rows.getCount());
        while (rows.moveToNext()) assertEquals(rows.getString(0), 1, new JSONArray(rows.getString(0)).length());
        rows.close();
    }

    /** Rows of a list: no shown text without words (a blank line), and a gap between one row's words and the next's. */
    public static void rowsApart(RecyclerView list) {
        for (int i = 0, above = Integer.MIN_VALUE; i < list.getChildCount(); i++) {
            java.util.List<android.graphics.Rect> words = new java.util.ArrayList<>();
            assertEquals("a blank line in a row", null, StartRig.blankLine(list.getChildAt(i)));
            words(list.getChildAt(i), list, words);
            int top = Integer.MAX_VALUE, bottom = above;
            for (android.graphics.Rect r : words) { top = Math.min(top, r.top); bottom = Math.max(bottom, r.bottom); }
            assertTrue("row " + i + " stands right under the row above", top > above);
            above = bottom;
        }
    }

    private static void words(View v, RecyclerView list, java.util.List<android.graphics.Rect> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            android.graphics.Rect r = new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight());
            list.offsetDescendantRectToMyCoords(v, r);
            out.add(r);
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) words(((android.view.ViewGroup) v).getChildAt(i), list, out);
    }

    /** On a 360 x 640 dp phone the list takes the screen below the header, the foot's caption and name read apart
     *  ("City  COIMBATORE"), and the city sheet's list and search stand in the sheet that the city label expands. */
    static void roomOnAPhone(android.app.Activity screen, View list, String what) {
        View root = screen.getWindow().getDecorView();
        list.requestLayout();
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
        assertTrue("the " + what + " get " + list.getHeight() + " of 640 px", list.getHeight() > 640 / 2);
        assertTrue(((android.view.ViewGroup) list).getChildCount() > 0 && ((android.view.ViewGroup) list).getChildAt(0).getHeight() > 0);
        TextView caption = screen.findViewById(R.id.txt_rl_city_route_denoter), name = screen.findViewById(R.id.txt_rl_city_name);
        assertTrue("the foot reads " + caption.getText() + name.getText(), caption.isShown() && name.length() > 0 && caption.getRight() < name.getLeft());
        View sheet = screen.findViewById(R.id.rLayout_bottom_sheet_container_cl_groups_container_rl);
        for (int id : new int[]{R.id.rList_group_names_rl, R.id.search_group_name_cl_rl}) {
            View v = screen.findViewById(id);
            while (v != null && v != sheet) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            assertEquals(sheet, v);
        }
    }
}
