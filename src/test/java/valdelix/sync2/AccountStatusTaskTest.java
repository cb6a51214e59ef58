package valdelix.sync2;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.material.navigation.NavigationView;
import com.valdelix.R;
import com.valdelix.SwitchActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubserver.LocalServer;
import valdelix.MyCompanies;
import valdelix.StartRig;
import valdelix.SyncManager;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.WorkingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 and 11: an active account's open company is pulled again incrementally (the last-sync time moves on), once
 *  unless its rights changed; drawer Sync on the shell runs after it. */
@RunWith(RobolectricTestRunner.class)
public class AccountStatusTaskTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        StartRig.demoCompanyOpen();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String lastSyncTime() {
        SQLiteDatabase db = ValdeLixDatabaseHelper.getInstance(StartRig.app()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT added_time FROM last_sync", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private String menuRights() {
        SQLiteDatabase db = ValdeLixDatabaseHelper.getInstance(StartRig.app()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT group_concat(menu_rights_menu) FROM menu_rights", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void activeAccountGetsItsCompanyRefreshed() throws Exception {
        MyCompanies host = Robolectric.buildActivity(MyCompanies.class).setup().get();
        new SyncManager(host, "Demo Company", "0", StartRig.DEMO, "10019", true);
        Intent opened = StartRig.nextScreen(host, 30000);
        assertNotNull(opened);
        assertEquals(SwitchActivity.class.getName(), opened.getComponent().getClassName());
        String first = lastSyncTime();
        ValdeLixDatabaseHelper.getInstance(host).getWritableDatabase()
                .execSQL("UPDATE last_sync SET added_time='2025-01-01 10:00:00'");

        // The shell opens online and runs its account check, whose transfer pulls the books incrementally.
        WorkingActivity shell = Robolectric.buildActivity(WorkingActivity.class,
                new Intent(host, WorkingActivity.class).putExtra("fragmentCategory", "2")).setup().get();
        StartRig.idle(200);
        shadowOf(shell).clearNextStartedActivities();
        StartRig.connectivityChanged();
        StartRig.waitFor(() -> !"2025-01-01 10:00:00".equals(lastSyncTime()), 20000);
        assertNotNull(first);
        assertNotEquals("2025-01-01 10:00:00", lastSyncTime());
        // The rights are as the full pull left them, so no second full pull follows, and drawer Sync then runs its refresh.
        assertNull("a second full pull", StartRig.nextScreen(shell, 8000));
        shell.onNavigationItemSelected(((NavigationView) shell.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_sync));
        assertEquals(SwitchActivity.class.getName(), StartRig.nextScreen(shell, 30000).getComponent().getClassName());

        // Rights changed on the server come with the next transfer, which takes them in (and pulls the books again).
        Field store = LocalServer.class.getDeclaredField("store");
        store.setAccessible(true);
        ((JSONObject) store.get(server)).getJSONArray("users").getJSONObject(0).put("rights", new JSONObject()
                .put(StartRig.DEMO, new JSONArray().put(new JSONObject().put("menu", "Dashboard").put("type", "Rights"))));
        new AccountStatusTask(shell).execute();
        assertTrue(StartRig.waitFor(() -> "Dashboard".equals(menuRights()), 30000));
    }
}
