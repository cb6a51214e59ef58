package valdelix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 19: the background backup job checks the account and pushes what is pending. */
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
    public void activeAccountGetsItsPendingOrdersBackedUp() {
        long local = StartRig.pendingOrder("SO-11");
        Verify job = Robolectric.buildService(Verify.class).create().get();
        assertTrue(job.onStartJob(null));
        assertTrue(StartRig.waitFor(() -> !"0".equals(StartRig.remoteIdOf(local)), 15000));
        assertEquals("SO-11", server.records("sales").optJSONObject(0).optString("sales_no"));
    }
}
