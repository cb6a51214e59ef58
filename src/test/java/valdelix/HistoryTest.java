package valdelix;

import android.app.AlertDialog;
import android.content.Intent;

import com.valdelix.R;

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
}
