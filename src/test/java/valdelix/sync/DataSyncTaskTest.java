package valdelix.sync;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;
import valdelix.StartRig;
import valdelix.ValdeLixDatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 17: entries made on the phone are pushed to the server and take the server's ids. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTaskTest {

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

    @Test
    public void pendingOrderIsPushedOnceAndMarkedSynced() {
        long local = StartRig.pendingOrder("SO-7");
        SQLiteDatabase read = ValdeLixDatabaseHelper.getInstance(StartRig.app()).getReadableDatabase();
        SQLiteDatabase write = ValdeLixDatabaseHelper.getInstance(StartRig.app()).getWritableDatabase();
        DataSyncTask push = new DataSyncTask(StartRig.app(), false, read, write, null, StartRig.DEMO);
        push.execute();
        assertTrue(StartRig.waitFor(() -> !"0".equals(StartRig.remoteIdOf(local)), 15000));

        JSONArray held = server.records("sales");
        assertEquals(1, held.length());
        assertEquals("SO-7", held.optJSONObject(0).optString("sales_no"));
        assertEquals(held.optJSONObject(0).optString("remote_sales_id"), StartRig.remoteIdOf(local));

        // A second pass has nothing left to send.
        new DataSyncTask(StartRig.app(), false, read, write, null, StartRig.DEMO).execute();
        StartRig.idle(2000);
        assertEquals(1, server.records("sales").length());
        assertNotEquals("0", StartRig.remoteIdOf(local));
    }

    @Test
    public void editedSyncedOrderIsSentAgain() {
        long local = StartRig.pendingOrder("SO-8");
        SQLiteDatabase read = ValdeLixDatabaseHelper.getInstance(StartRig.app()).getReadableDatabase();
        SQLiteDatabase write = ValdeLixDatabaseHelper.getInstance(StartRig.app()).getWritableDatabase();
        new DataSyncTask(StartRig.app(), false, read, write, null, StartRig.DEMO).execute();
        assertTrue(StartRig.waitFor(() -> !"0".equals(StartRig.remoteIdOf(local)), 15000));

        // The synced order is edited; the company has no other unsynced order.
        write.execSQL("UPDATE sales SET narration='Deliver by Friday', is_updated='1' WHERE sales_order_auto_id=?", new Object[]{local});
        new DataSyncTask(StartRig.app(), false, read, write, null, StartRig.DEMO).execute();
        assertTrue(StartRig.waitFor(() -> "Deliver by Friday".equals(server.records("sales").optJSONObject(0).optString("narration")), 15000));
        assertEquals(1, server.records("sales").length());
    }
}
