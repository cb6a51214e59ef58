package valdelix;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.MyCompanyUsersDetails;
import com.valdelix.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 73: the admin's users from companyUsersUrl, the licence count, and adding a user gated on it. */
@RunWith(RobolectricTestRunner.class)
public class ListCompanyUsersTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        StartRig.demoCompanyOpen();
        // The provider the Picasso library merges into the app manifest gives it the context.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The stand-in's admin row (licence) and every user's last-seen time, as the server would hold them. */
    private void serverUsers(String licence) throws Exception {
        Field f = LocalServer.class.getDeclaredField("store");
        f.setAccessible(true);
        JSONArray users = ((JSONObject) f.get(server)).getJSONArray("users");
        users.getJSONObject(0).put("license", licence);
        for (int i = 0; i < users.length(); i++) users.getJSONObject(i).put("seen", "10 Jan 25 11:00 AM");
    }

    private ListCompanyUsers openList(RecyclerView[] list) {
        return openList(list, 0);
    }

    private ListCompanyUsers openList(RecyclerView[] list, int intentType) {
        // As WorkingActivity opens it from the drawer's "Users" (0) or "Track Users" (1).
        Intent intent = new Intent(StartRig.app(), ListCompanyUsers.class).putExtra("intent_type", intentType);
        ListCompanyUsers screen = Robolectric.buildActivity(ListCompanyUsers.class, intent).setup().get();
        StartRig.connectivityChanged();
        list[0] = screen.findViewById(R.id.rcv_user_list);
        assertTrue("the users are listed", StartRig.waitFor(
                () -> list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 2, 15000));
        assertFalse("no grey bars stay under the users", screen.findViewById(R.id.rcv_pre_shimmer).isShown());
        list[0].measure(0, 0);
        list[0].layout(0, 0, 1080, 1920);
        return screen;
    }

    @Test
    public void listsTheUsersAndOpensRegistrationWhileUnderTheLicence() throws Exception {
        serverUsers("5");
        RecyclerView[] list = new RecyclerView[1];
        ListCompanyUsers screen = openList(list);
        assertEquals("Active :  2", ((TextView) screen.findViewById(R.id.txt_cmpny_active_users)).getText().toString());
        assertEquals("License : 5", ((TextView) screen.findViewById(R.id.txt_cmpny_license)).getText().toString());
        // The category chooser's opened list reads on the dark list the screen paints.
        StartRig.chooserRowsRead(screen, "Active");
        assertEquals("Asha admin", ((TextView) list[0].getChildAt(0).findViewById(R.id.txt_user_name)).getText().toString());
        assertEquals("Bala sales", ((TextView) list[0].getChildAt(1).findViewById(R.id.txt_user_name)).getText().toString());

        // A row opens the user's details with that user's values.
        StartRig.tap(list[0], "Bala sales");
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyCompanyUsersDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("user_id"));
        assertEquals("Bala Sales", details.getStringExtra("name"));
        assertEquals("sales@example.com", details.getStringExtra("email"));
        assertEquals("user", details.getStringExtra("role"));
        assertEquals("1", details.getStringExtra("usr_status"));
        assertEquals("0", details.getStringExtra("tkn_status"));
        assertEquals("tok-sales-0002", details.getStringExtra("tkn"));
        assertEquals("5", details.getStringExtra("license"));

        StartRig.tap(screen, "Add user");
        Intent register = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewRegister.class.getName(), register.getComponent().getClassName());
        assertEquals("user", register.getStringExtra("UserRole"));
    }

    @Test
    public void refusesANewUserWhenTheActiveUsersFillTheLicence() throws Exception {
        serverUsers("2");
        RecyclerView[] list = new RecyclerView[1];
        ListCompanyUsers screen = openList(list);
        assertEquals("License : 2", ((TextView) screen.findViewById(R.id.txt_cmpny_license)).getText().toString());

        StartRig.tap(screen, "Add user");
        assertNull("no registration screen", shadowOf(screen).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please increase your License to add more users !!!",
                shadowOf(dialog).getMessage().toString());
    }

    /** Job 74: in tracking mode a row shows the user's last location sent with the config call, and leads to Maps. */
    @Test
    public void trackingModeShowsAUsersLastLocationAndOpensItInMaps() throws Exception {
        serverUsers("5");
        Field f = LocalServer.class.getDeclaredField("store");
        f.setAccessible(true);
        ((JSONObject) f.get(server)).getJSONArray("locations").put(new JSONObject().put("user_id", "2")
                .put("lat", "11.0168").put("long", "76.9558").put("date", "2025-01-10 11:00:00"));
        RecyclerView[] list = new RecyclerView[1];
        ListCompanyUsers screen = openList(list, 1);
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.cb_open_container).getVisibility());

        Intent maps = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("geo:0,0?q=" + android.net.Uri.encode("11.0168,76.9558")))
                .setPackage("com.google.android.apps.maps");
        android.content.pm.ResolveInfo mapsApp = new android.content.pm.ResolveInfo();
        mapsApp.activityInfo = new android.content.pm.ActivityInfo();
        mapsApp.activityInfo.packageName = "com.google.android.apps.maps";
        mapsApp.activityInfo.name = "MapsActivity";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(maps, mapsApp);

        StartRig.tap(list[0], "Bala sales");
        StartRig.idle(100);
        valdelix.invoice.LocationTrackSheet sheet = (valdelix.invoice.LocationTrackSheet)
                screen.getSupportFragmentManager().findFragmentByTag("showlocationtracking");
        android.view.View v = sheet.getView();
        assertEquals("Bala Sales", ((TextView) v.findViewById(R.id.txt_blt_user_name)).getText().toString());
        assertEquals("10 Jan 2025 11:00 AM", ((TextView) v.findViewById(R.id.txt_blt_lst_time)).getText().toString());
        assertEquals("11.0168,76.9558", ((TextView) v.findViewById(R.id.txt_blt_lst_address)).getText().toString());

        StartRig.tap(v, "Track");
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("geo:0,0?q=" + android.net.Uri.encode("11.0168,76.9558"), started.getDataString());
    }
}
