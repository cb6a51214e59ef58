package valdelix;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import com.valdelix.GodownWiseStock;
import com.valdelix.IntentToLedger;
import com.valdelix.MobileEntriesAnalysis;
import com.valdelix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import valdelix.CycleWorld.StockList;
import valdelix.EntriesReportPackage.OnlineEntriesReports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 11, 13, 20 and 21: the main shell opened as SplashMain routes to it, its drawer, its
 * offline validity check, sign-out refused while entries are unsynced, and share app / need help.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkingActivityTest {

    @Before
    public void setUp() throws Exception {
        OutstandingsRig.company();
    }

    private static WorkingActivity open() {
        Intent intent = new Intent(StartRig.app(), WorkingActivity.class).putExtra("fragmentCategory", "2");
        WorkingActivity shell = Robolectric.buildActivity(WorkingActivity.class, intent).setup().get();
        StartRig.idle(200);
        return shell;
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void offlineStartWithPastExpiryShowsTheExpiredDialog() {
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        StartRig.network(false);
        WorkingActivity shell = open();
        StartRig.connectivityChanged();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Validity Expired", dialogText(dialog, R.id.txt_header_top));
        assertTrue(dialogText(dialog, R.id.txt_sub_header).contains("admin@example.com"));
    }

    @Test
    public void offlineAfterAnotherScreenAndBackStillChecksValidityAndSignOut() {
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        Intent intent = new Intent(StartRig.app(), WorkingActivity.class).putExtra("fragmentCategory", "2");
        org.robolectric.android.controller.ActivityController<WorkingActivity> screen =
                Robolectric.buildActivity(WorkingActivity.class, intent).setup();
        StartRig.idle(200);
        StartRig.connectivityChanged();
        // Another screen opens over the shell, and the user comes back.
        screen.pause().stop().restart().start().resume();
        StartRig.network(false);
        StartRig.connectivityChanged();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Validity Expired", dialogText(dialog, R.id.txt_header_top));
        dialog.dismiss();
        assertNull(pick(screen.get(), R.id.nav_logout));
        assertEquals("Please connect to internet !!!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static Menu drawer(WorkingActivity shell) {
        return ((NavigationView) shell.findViewById(R.id.nav_view)).getMenu();
    }

    private static Intent pick(WorkingActivity shell, int item) {
        while (shadowOf(shell).getNextStartedActivity() != null) {
            // drop what onCreate started
        }
        shell.onNavigationItemSelected(drawer(shell).findItem(item));
        StartRig.idle(100);
        return shadowOf(shell).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenTheirScreensPerRights() {
        StartRig.loggedInUser("user", "tok-user-0001", "user123", "2099-03-31");
        WorkingActivity shell = open();
        // The drawer's menu icon is white, so it shows on the blue app bar.
        androidx.appcompat.widget.Toolbar bar = shell.findViewById(R.id.toolbar);
        assertEquals(android.graphics.Color.WHITE, ((androidx.appcompat.graphics.drawable.DrawerArrowDrawable) bar.getNavigationIcon()).getColor());
        // A plain user does not get the add-user item.
        assertFalse(drawer(shell).findItem(R.id.nav_new_user).isVisible());
        assertEquals(GodownWiseStock.class.getName(), pick(shell, R.id.nav_godowm).getComponent().getClassName());
        // Without the cycle_world right the item query opens the customer ledger search...
        Intent query = pick(shell, R.id.nav_item_query);
        assertEquals(CustomerLedger.class.getName(), query.getComponent().getClassName());
        assertEquals("item", query.getStringExtra("category"));
        // ...with it, the stock list.
        OutstandingsRig.appDb().execSQL("update user_details set company_accessible_rights = '[\"cycle_world\"]'");
        assertEquals(StockList.class.getName(), pick(shell, R.id.nav_item_query).getComponent().getClassName());
        assertEquals(MobileEntriesAnalysis.class.getName(), pick(shell, R.id.nav_user_entries_analysis).getComponent().getClassName());
    }

    @Test
    public void generateReportOpensTheOnlineEntriesReportForTheUsersRole() {
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2099-03-31");
        WorkingActivity shell = open();
        Intent intent = pick(shell, R.id.nav_generate_report);
        assertEquals("all", intent.getStringExtra("type"));
        assertEquals("1", intent.getStringExtra("primary"));
        // The screen reads "primary" on create; it opens on the drawer's intent.
        OnlineEntriesReports report = Robolectric.buildActivity(OnlineEntriesReports.class, intent).setup().get();
        StartRig.idle(100);
        assertFalse(report.isFinishing());
        assertEquals(intent.getStringExtra("name"), ((TextView) report.findViewById(R.id.txt_oer_title_company_name)).getText().toString());
    }

    @Test
    public void ledgerShortcutOpensTheLedgerOnceAndLeaves() {
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2099-03-31");
        StartRig.lastSync();
        open();
        Intent ledger = null;
        for (ShortcutInfo shortcut : StartRig.app().getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            if ("Ledger".equals(shortcut.getId())) ledger = shortcut.getIntent();
        }
        IntentToLedger trampoline = Robolectric.buildActivity(IntentToLedger.class, ledger).setup().get();
        Intent opened = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(CustomerLedger.class.getName(), opened.getComponent().getClassName());
        assertEquals("customer", opened.getStringExtra("category"));
        // Opened once, and gone: back from the ledger does not land on it again.
        assertNull(shadowOf(trampoline).getNextStartedActivity());
        assertTrue(trampoline.isFinishing());
    }

    @Test
    public void signOutIsRefusedWhileAnOrderIsUnsynced() {
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2099-03-31");
        StartRig.pendingOrder("SO-9");
        WorkingActivity shell = open();
        assertEquals(null, pick(shell, R.id.nav_logout));
        Dialog pending = ShadowDialog.getLatestDialog();
        assertNotNull(pending);
        assertTrue(pending.isShowing());
        assertNotNull(pending.findViewById(R.id.txt_spa_sync_now));
        // Refused outright: no "sync later" way round it.
        assertEquals(View.GONE, pending.findViewById(R.id.llo_spa_sync_later).getVisibility());
        // The user is still signed in.
        assertTrue(new UserDetailsStore(StartRig.app()).getUserRole() != null);
    }

    @Test
    public void shareAppAndNeedHelpGoThroughASendApp() throws Exception {
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2099-03-31");
        WorkingActivity shell = open();
        // A mail app is the only one that takes plain-text shares (no WhatsApp here).
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        ShadowPackageManager packages = shadowOf(StartRig.app().getPackageManager());
        packages.addActivityIfNotPresent(mail);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(mail, send);

        Intent share = pick(shell, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.valdelix"));

        Intent help = pick(shell, R.id.nav_need_help);
        assertEquals(Intent.ACTION_CHOOSER, help.getAction());
        Intent asked = help.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(asked.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi,\n\nI have a query"));
    }

    @Test
    public void backOnTheHomeSectionOffersTheRatingSheetOnce() {
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2099-03-31");
        WorkingActivity shell = open();
        shell.onBackPressed();
        StartRig.idle(100);
        androidx.fragment.app.Fragment sheet = shell.getSupportFragmentManager().findFragmentByTag("bottom ratings");
        assertNotNull(sheet);
        StartRig.tap(sheet.getView(), "Never ask again");
        String key = shell.getString(R.string.app_review_ratings);
        assertEquals("1", shell.getSharedPreferences(key, 0).getString(key, "0"));
    }

    @Test
    public void aUserWithoutAStoredRoleOpensTheShellWithTrackingOn() {
        StartRig.loggedInUser(null, "tok-admin-0001", "admin123", "2099-03-31");
        OutstandingsRig.appDb().execSQL("insert into app_config(location_tracking) values('1')");
        WorkingActivity shell = open();
        assertTrue(drawer(shell).findItem(R.id.nav_track_users).isVisible());
    }

    /** The words stand beside the controls as text (not only as a description), and a tap on them reaches the control. */
    private static void tapWord(View root, String words) {
        assertTrue("\"" + words + "\" shows as a text", StartRig.shown(root, words) instanceof TextView);
        StartRig.tap(root, words);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void toolbarAndDrawerHeaderControlsGoByTheirWords() {
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2099-03-31");
        StartRig.pendingOrder("SO-9");
        WorkingActivity shell = open();
        shadowOf(shell).clearNextStartedActivities();
        View bar = shell.findViewById(R.id.toolbar);
        // On a phone the bar's words show whole, their letters a little clear of the screen's edge.
        for (String words : new String[]{"Search", "Sync"}) {
            TextView word = (TextView) StartRig.reach(bar, words);
            android.graphics.Rect ink = new android.graphics.Rect();
            word.getPaint().getTextBounds(words, 0, words.length(), ink);
            int[] at = new int[2];
            word.getLocationOnScreen(at);
            assertTrue("\"" + words + "\" runs to the screen's edge", at[0] + word.getTotalPaddingLeft() + ink.right <= bar.getRootView().getWidth() - 4 * word.getResources().getDisplayMetrics().density);
        }
        tapWord(bar, "Search");
        assertEquals(SearchActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
        // Sync with an order waiting asks to push it first.
        tapWord(bar, "Sync");
        Dialog pending = ShadowDialog.getLatestDialog();
        assertTrue(pending.isShowing());
        assertNotNull(pending.findViewById(R.id.txt_spa_sync_now));
        pending.dismiss();
        View header = ((NavigationView) shell.findViewById(R.id.nav_view)).getHeaderView(0);
        tapWord(header, "Edit profile");
        assertEquals(com.valdelix.UserProfile.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
        tapWord(header, "Companies");
        assertEquals(MyCompanies.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
    }
}
