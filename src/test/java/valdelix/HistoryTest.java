package valdelix;

import android.app.AlertDialog;
import android.content.Intent;

import com.valdelix.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: a manual refresh first has the pending entries synced (BackupData), which pushes them to the server. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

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
    public void refreshWithPendingEntriesSyncsThemFirst() {
        long local = StartRig.pendingOrder("SO-21");
        History history = Robolectric.buildActivity(History.class,
                new Intent(StartRig.app(), History.class).putExtra("HistoryIntentCategory", "fromActionFragment")).setup().get();
        StartRig.connectivityChanged();
        history.refreshData();

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.findViewById(R.id.llo_sync_dialogue_syncnow).performClick();
        Intent backup = shadowOf(history).getNextStartedActivity();
        assertEquals(BackupData.class.getName(), backup.getComponent().getClassName());
        assertEquals("intentFromHistoryPage", backup.getStringExtra("BackupIntentCategory"));

        ActivityController<BackupData> controller = Robolectric.buildActivity(BackupData.class, backup).setup();
        controller.get().findViewById(R.id.btn_backup_sync).performClick();
        assertTrue(StartRig.waitFor(() -> controller.get().isFinishing(), 15000));
        assertEquals("SO-21", server.records("sales").optJSONObject(0).optString("sales_no"));
        assertTrue(!"0".equals(StartRig.remoteIdOf(local)));
    }

    /** Arriving from the backup page refreshes at once, online: pending entries are offered for syncing. */
    @Test
    public void refreshFromTheBackupPageOffersTheSync() {
        StartRig.pendingOrder("SO-22");
        Robolectric.buildActivity(History.class,
                new Intent(StartRig.app(), History.class).putExtra("HistoryIntentCategory", "fromBackupPage")).setup();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer != null && offer.isShowing());
        assertTrue(offer.findViewById(R.id.llo_sync_dialogue_syncnow) != null);
    }

    /** A pulled customer is kept under the open company, and pulling it again updates that row. */
    @Test
    public void aPulledCustomerIsKeptUnderTheOpenCompany() throws Exception {
        History history = Robolectric.buildActivity(History.class,
                new Intent(StartRig.app(), History.class).putExtra("HistoryIntentCategory", "fromActionFragment")).setup().get();
        JSONObject kumar = new JSONObject().put("cus_id", "101").put("cus_name", "Kumar Stores").put("parent", "Sundry Debtors")
                .put("address", "Main Road").put("closing_balance", "-2500").put("contact_no", "9800000001").put("contact_person", "Kumar")
                .put("cus_email", "kumar@example.com").put("gst_no", "").put("state", "Tamil Nadu").put("district", "Chennai")
                .put("credit_days", "30").put("credit_limit", "50000").put("last_trans_date", "2025-01-10").put("created_time", "2025-01-01");
        History.DataSyncTask sync = history.new DataSyncTask(history);
        assertTrue(sync.syncCustomerRecords(new JSONArray().put(kumar)));
        assertTrue(sync.syncCustomerRecords(new JSONArray().put(kumar.put("closing_balance", "-3000"))));
        android.database.Cursor rows = ValdeLixDatabaseHelper.getInstance(StartRig.app()).getReadableDatabase()
                .rawQuery("SELECT closing_balance FROM customer WHERE guid=?", new String[]{StartRig.DEMO});
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("-3000", rows.getString(0));
        rows.close();
    }
}
