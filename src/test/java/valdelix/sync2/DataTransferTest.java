package valdelix.sync2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;

import stubserver.LocalServer;
import valdelix.StartRig;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.WorkingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 12: the open company's books are pulled again as a zip and unpacked over the databases. */
@RunWith(RobolectricTestRunner.class)
public class DataTransferTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        StartRig.demoCompanyOpen();
        WorkingActivity.syncInProgress = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String lastSyncTime() {
        SQLiteDatabase db = ValdeLixDatabaseHelper.getInstance(StartRig.app()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT added_time FROM last_sync", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } catch (IllegalStateException closedMeanwhile) {
            return null;
        }
    }

    /** A first transfer, which leaves the downloaded app.zip in the databases folder. */
    private DataTransfer pulled() {
        DataTransfer transfer = new DataTransfer(StartRig.app(), "Demo Company", StartRig.DEMO, "10019");
        File zip = new File(StartRig.app().getFilesDir().getPath().replace("files", "databases"), "app.zip");
        assertTrue(StartRig.waitFor(() -> zip.exists() && lastSyncTime() != null && !WorkingActivity.syncInProgress, 30000));
        return transfer;
    }

    private void download(DataTransfer transfer, URL url, String lastAccess) throws Exception {
        String files = StartRig.app().getFilesDir().getPath();
        DataTransfer.ZipDownloadTask task = transfer.new ZipDownloadTask(files, url,
                new File(files.replace("files", "databases")), StartRig.app(), new JSONObject().put("lact", lastAccess).toString());
        task.execute();
        StartRig.waitFor(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED, 15000);
        StartRig.idle(500);
    }

    @Test
    public void failedDownloadDoesNotUnpackTheOldArchive() throws Exception {
        DataTransfer transfer = pulled();
        String before = lastSyncTime();
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        download(transfer, new URL("http://127.0.0.1:" + port + "/files/" + StartRig.DEMO + "/app.zip"), "2030-01-01 00:00:00");
        assertNotNull(before);
        assertEquals(before, lastSyncTime());
    }

    @Test
    public void failedDownloadEndsTheSyncInProgress() throws Exception {
        DataTransfer transfer = pulled();
        download(transfer, new URL(server.baseUrl().replace("/api", "") + "/files/missing/app.zip"), "2030-01-01 00:00:00");
        assertFalse(WorkingActivity.syncInProgress);
    }
}
