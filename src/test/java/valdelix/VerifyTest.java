package valdelix;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: after login the shell leaves the background backup job (101, periodic, on a network) with
 * the system; run, it checks the account and pushes what is pending; for a deactivated account it wipes and signs out.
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

    /** A user the admin deactivated: the job finds no sign-in on the server, wipes the app's tables and opens the login. */
    @Test
    public void deactivatedUsersJobWipesAndSignsOut() throws Exception {
        OutstandingsRig.appDb().execSQL("update user_details set access_token='tok-sales-0002'");
        ApiClient client = new ApiClient();
        client.post(new JSONObject().put("token", client.generateToken()).put("access_token", "tok-admin-0001").put("user_id", "2")
                .put("type", "0").toString(), new valdelix.config.ApiConfig(StartRig.app()).userStatusUrl);
        long local = StartRig.pendingOrder("SO-12");

        Verify job = Robolectric.buildService(Verify.class).create().get();
        assertTrue(job.onStartJob(null));
        Intent[] login = new Intent[1];
        assertTrue(StartRig.waitFor(() -> (login[0] = shadowOf((android.app.Application) StartRig.app()).getNextStartedActivity()) != null, 15000));
        assertEquals(LoginPage.class.getName(), login[0].getComponent().getClassName());
        assertNull("the order is wiped with the tables", StartRig.remoteIdOf(local));
    }
}
