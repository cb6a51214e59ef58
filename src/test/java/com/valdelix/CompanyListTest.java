package com.valdelix;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubserver.LocalServer;
import valdelix.AppConstants;
import valdelix.StartRig;
import valdelix.UserDetailsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 and 9: the first company pick after login, then the full pull of its books (zip download, unzip, open). */
@RunWith(RobolectricTestRunner.class)
public class CompanyListTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txt_my_company_name);
            if (name.equals(title.getText().toString())) return i;
        }
        return -1;
    }

    @Test
    public void pickingTheDemoCompanyPullsItsBooksAndOpensThem() {
        CompanyList screen = Robolectric.buildActivity(CompanyList.class).setup().get();
        StartRig.connectivityChanged();
        RecyclerView list = screen.findViewById(R.id.rcv_choose_company);
        assertTrue("the user's companies are listed",
                StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 15000));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        int demo = rowOf(list, "Demo Company");
        assertTrue(demo >= 0);

        StartRig.tap(list, "Demo Company");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Switch now", ((TextView) confirm.findViewById(R.id.btn2)).getText().toString());
        StartRig.tap(confirm.getWindow().getDecorView(), "Switch now");

        assertTrue("the pull ends on the switch screen",
                StartRig.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 30000));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SwitchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new UserDetailsStore(screen).hasLastSyncData());
        File databases = screen.getDatabasePath(AppConstants.clientDbName).getParentFile();
        assertTrue("the company database was unzipped",
                new File(databases, AppConstants.clientDbName).exists() || new File(databases, AppConstants.primaryDbName).exists());
        // The app bar offers Search and Refresh, each once: no Settings, Show list, Show all, Non zero, Zero or Share, which do nothing here.
        assertEquals(java.util.Arrays.asList("Search", "Refresh"), StartRig.menuTitles(screen));
    }

    /** Two loads that overlap (a reconnect while the list loads) still list each company once. */
    @Test
    public void overlappingLoadsListEachCompanyOnce() {
        CompanyList screen = Robolectric.buildActivity(CompanyList.class).setup().get();
        StartRig.app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        StartRig.connectivityChanged();
        RecyclerView list = screen.findViewById(R.id.rcv_choose_company);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2, 15000));
        StartRig.idle(1000);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** Picking a company of one's own, not the Demo Company, stores that company's name as the open one. */
    @Test
    public void pickingAnotherCompanyStoresItsName() {
        CompanyList screen = Robolectric.buildActivity(CompanyList.class).setup().get();
        StartRig.connectivityChanged();
        RecyclerView list = screen.findViewById(R.id.rcv_choose_company);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 15000));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The pull cannot reach the server, so what the pick itself stored stays.
        server.stop();
        StartRig.tap(list, "Sri Balaji Traders");
        StartRig.tap(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Switch now");
        StartRig.idle(2000);
        assertEquals("Sri Balaji Traders", new valdelix.data.CompanyDatabaseHelper(screen)
                .getActiveCompanyName(valdelix.ValdeLixDatabaseHelper.getInstance(screen).getReadableDatabase()));
    }
}
