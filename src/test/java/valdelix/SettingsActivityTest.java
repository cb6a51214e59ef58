package valdelix;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.AppLockActivity;
import com.valdelix.DayBook;
import com.valdelix.LedgerSettings;
import com.valdelix.R;
import com.valdelix.ShareSettings;
import com.valdelix.SwitchActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 80: the about screen (version, phone, support sheet) and the update check against versionCheckUrl. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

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

    private SettingsActivity open() {
        // As the actions list opens it.
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(StartRig.app(), SettingsActivity.class)).setup().get();
        StartRig.connectivityChanged();
        return screen;
    }

    @Test
    public void showsTheVersionAndSaysUpToDateWhenTheServerHasNoNewerBuild() {
        SettingsActivity screen = open();
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.txt_settings_app_version)).getText().toString());
        assertEquals(AppUtils.getAndroidVersion(), ((TextView) screen.findViewById(R.id.txt_settings_mobile_info)).getText().toString());

        assertTrue("the button reads its word", StartRig.shown(screen.getWindow().getDecorView(), "Check for update") instanceof TextView);
        StartRig.tap(screen, "Check for update");
        assertTrue("the check answers", StartRig.waitFor(() -> screen.snackbar != null, 10000));
        assertEquals("your app is up-to-date", ((TextView) screen.snackbar.getView()
                .findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        StartRig.tap(screen, "Contact us");
        assertNotNull("the support sheet opens", screen.getSupportFragmentManager().findFragmentByTag("support"));

        // Job 21: the sheet dials and mails the support details it shows.
        ComponentName contacts = new ComponentName("com.example.contacts", "com.example.contacts.Contact");
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addAction(Intent.ACTION_SENDTO);
        filter.addDataScheme("tel");
        filter.addDataScheme("mailto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(StartRig.app().getPackageManager()).addActivityIfNotPresent(contacts);
        shadowOf(StartRig.app().getPackageManager()).addIntentFilterForActivity(contacts, filter);
        StartRig.tap(supportSheet(screen), "+91 5550100100");
        assertEquals("tel:+91 5550100100", shadowOf(screen).getNextStartedActivity().getDataString());
        StartRig.tap(screen, "Contact us");
        StartRig.tap(supportSheet(screen), "support@samplebooks.example");
        Intent mailed = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@samplebooks.example", mailed.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The feedback line mails the feedback address.
        StartRig.tap(screen, "Send feedback");
        Intent feedback = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    private static View supportSheet(SettingsActivity screen) {
        return screen.getSupportFragmentManager().findFragmentByTag("support").getView();
    }

    @Test
    public void offersTheStoreWhenTheServerHasANewerBuild() throws Exception {
        Field f = LocalServer.class.getDeclaredField("store");
        f.setAccessible(true);
        ((JSONObject) f.get(server)).put("latest_version", "2");
        SettingsActivity screen = open();

        StartRig.tap(screen, "Check for update");
        assertTrue("the update dialog opens", StartRig.waitFor(
                () -> SettingsActivity.updateDialog != null && SettingsActivity.updateDialog.isShowing(), 10000));
        assertEquals("New Version found click to update", shadowOf(SettingsActivity.updateDialog).getMessage().toString());
        StartRig.readable(SettingsActivity.updateDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE));
        SettingsActivity.updateDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + screen.getPackageName(), store.getDataString());
    }

    /** Jobs 7, 18, 78, 79 and 80: after a pull the Settings section shows its rows, and each opens its screen. */
    @Test
    public void settingsRowsOpenTheirScreensAfterAPull() {
        StartRig.demoCompanyOpen();
        StartRig.pulledDemo();
        WorkingActivity shell = Robolectric.buildActivity(WorkingActivity.class,
                new Intent(StartRig.app(), WorkingActivity.class).putExtra("fragmentCategory", "3")).setup().get();
        StartRig.idle(200);
        RecyclerView rows = shell.findViewById(R.id.rList_action_menus);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        String[][] opens = {{"Account Settings", LedgerSettings.class.getName()}, {"Share", ShareSettings.class.getName()},
                {"More info", SettingsActivity.class.getName()}, {"App Lock", AppLockActivity.class.getName()},
                {"Force Download", SwitchActivity.class.getName()}};
        for (String[] row : opens) {
            while (shadowOf(shell).getNextStartedActivity() != null) {
                // drop what was started before
            }
            StartRig.tap(rows, row[0]);
            Intent opened = StartRig.nextScreen(shell, 30000);
            assertNotNull(row[0], opened);
            assertEquals(row[0], row[1], opened.getComponent().getClassName());
        }
    }

    /** The Entries, Reports and Ledger sections open a row's screen on a tap of its words. */
    @Test
    public void entriesReportsAndLedgerRowsOpenTheirScreens() {
        StartRig.demoCompanyOpen();
        StartRig.pulledDemo();
        String[][] opens = {{"1", "Receipt", ReceiptList.class.getName()}, {"4", "Day Book", DayBook.class.getName()},
                {"5", "Sundry Debtors", CustomerGroupView.class.getName()}};
        int[] lists = {R.id.rList_entries_frag, R.id.rcv_reports_list, R.id.rcv_ledger_list};
        for (int k = 0; k < opens.length; k++) {
            WorkingActivity shell = Robolectric.buildActivity(WorkingActivity.class,
                    new Intent(StartRig.app(), WorkingActivity.class).putExtra("fragmentCategory", opens[k][0])).setup().get();
            StartRig.idle(200);
            RecyclerView rows = shell.findViewById(lists[k]);
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            while (shadowOf(shell).getNextStartedActivity() != null) {
                // drop what onCreate started
            }
            StartRig.tap(rows, opens[k][1]);
            Intent opened = shadowOf(shell).getNextStartedActivity();
            assertNotNull(opens[k][1], opened);
            assertEquals(opens[k][1], opens[k][2], opened.getComponent().getClassName());
        }
    }
}
