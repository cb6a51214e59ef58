package valdelix;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 19: after login the shell leaves the background backup job (101, periodic, on a network) with
 * the system; run, it checks the account and pushes what is pending.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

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
    public void scheduledJobBacksUpTheActiveAccountsPendingOrders() {
        Robolectric.buildActivity(WorkingActivity.class, new Intent(StartRig.app(), WorkingActivity.class).putExtra("fragmentCategory", "2")).setup();
        StartRig.idle(200);
        JobInfo pending = ((JobScheduler) StartRig.app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(101);
        assertEquals(Verify.class.getName(), pending.getService().getClassName());
        assertTrue(pending.isPeriodic());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, pending.getNetworkType());

        long local = StartRig.pendingOrder("SO-11");
        Verify job = Robolectric.buildService(Verify.class, new Intent().setComponent(pending.getService())).create().get();
        assertTrue(job.onStartJob(null));
        assertTrue(StartRig.waitFor(() -> !"0".equals(StartRig.remoteIdOf(local)), 15000));
        assertEquals("SO-11", server.records("sales").optJSONObject(0).optString("sales_no"));
    }
}
