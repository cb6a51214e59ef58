package valdelix.sync2;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdelix.SwitchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;
import valdelix.MyCompanies;
import valdelix.StartRig;
import valdelix.SyncManager;
import valdelix.ValdeLixDatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/** Job 12: an active account's open company is pulled again incrementally (the last-sync time moves on). */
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

    @Test
    public void activeAccountGetsItsCompanyRefreshed() {
        MyCompanies host = Robolectric.buildActivity(MyCompanies.class).setup().get();
        new SyncManager(host, "Demo Company", "0", StartRig.DEMO, "10019", true);
        Intent opened = StartRig.nextScreen(host, 30000);
        assertNotNull(opened);
        assertEquals(SwitchActivity.class.getName(), opened.getComponent().getClassName());
        String first = lastSyncTime();
        ValdeLixDatabaseHelper.getInstance(host).getWritableDatabase()
                .execSQL("UPDATE last_sync SET added_time='2025-01-01 10:00:00'");

        new AccountStatusTask(host).execute();
        StartRig.waitFor(() -> !"2025-01-01 10:00:00".equals(lastSyncTime()), 20000);
        assertNotNull(first);
        assertNotEquals("2025-01-01 10:00:00", lastSyncTime());
    }
}
