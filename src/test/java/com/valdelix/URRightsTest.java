package com.valdelix;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;
import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 75 (rights): a user's companies from userCompaniesUrl, then that company's rights from loadRightsApi saved through saveRightsApi. */
@RunWith(RobolectricTestRunner.class)
public class URRightsTest {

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

    private static boolean holds(JSONArray menu, String name, String type) throws Exception {
        for (int i = 0; i < menu.length(); i++) {
            JSONObject m = menu.getJSONObject(i);
            if (name.equals(m.optString("menu")) && type.equals(m.optString("type"))) return true;
        }
        return false;
    }

    @Test
    public void grantsAUserTheRightsOfACompanyTheUserLacks() throws Exception {
        // As MyCompanyUsersDetails opens it for Bala (user 2).
        Intent forBala = new Intent(StartRig.app(), URCompanies.class).putExtra("user_id", "2").putExtra("ac_token", "tok-sales-0002")
                .putExtra("img_url", "0").putExtra("name", "Bala Sales").putExtra("intent_Cat", "fud");
        URCompanies companies = Robolectric.buildActivity(URCompanies.class, forBala).setup().get();
        StartRig.connectivityChanged();
        RecyclerView list = companies.findViewById(R.id.rlv_urc_list);
        assertTrue("the admin's companies are listed", StartRig.waitFor(
                () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000));
        // The list lies inside its pull-to-refresh, so a touch on it reaches a list.
        companies.findViewById(R.id.urc_refresh).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The Demo Company is not Bala's yet: a tap goes straight to its rights.
        StartRig.tap(list, "Demo Company");
        Intent rightsIntent = shadowOf(companies).getNextStartedActivity();
        assertEquals(URRights.class.getName(), rightsIntent.getComponent().getClassName());
        assertEquals(StartRig.DEMO, rightsIntent.getStringExtra("guid"));
        assertEquals("10019", rightsIntent.getStringExtra("mid"));

        URRights rights = Robolectric.buildActivity(URRights.class, rightsIntent).setup().get();
        StartRig.connectivityChanged();
        RecyclerView menu = rights.findViewById(R.id.rcv_urr_main_list);
        assertTrue("the company's menu rights load", StartRig.waitFor(
                () -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0, 10000));
        // A menu row's Details opens that menu's own rights.
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 1920);
        int bare = 0;
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (StartRig.shown(menu.getChildAt(i), "Details") == null) bare++;
            if (StartRig.texts(menu.getChildAt(i)).startsWith("Dashboard\n")) StartRig.tap(menu.getChildAt(i), "Details");
        }
        assertTrue("a menu without its own rights shows no Details", bare > 0);
        StartRig.idle(500);
        assertEquals(android.view.View.VISIBLE, rights.findViewById(R.id.urr_ll_db_view).getVisibility());
        // The section closes by the word beside its close icon.
        android.view.View section = rights.findViewById(R.id.urr_ll_db_view);
        assertTrue(StartRig.shown(section, "Close") instanceof android.widget.TextView);
        StartRig.tap(section, "Close");
        StartRig.idle(500);
        assertEquals(android.view.View.GONE, section.getVisibility());

        rights.findViewById(R.id.urr_txt_preview_done).performClick();
        assertTrue("the rights are saved", StartRig.waitFor(() -> {
            JSONObject held = server.records("users").optJSONObject(1).optJSONObject("rights");
            return held != null && held.has(StartRig.DEMO);
        }, 10000));
        JSONArray saved = server.records("users").getJSONObject(1).getJSONObject("rights").getJSONArray(StartRig.DEMO);
        assertTrue(saved.toString(), holds(saved, "Ledger", "Rights"));
        assertTrue(saved.toString(), holds(saved, "Sales", "Dashboard"));
    }

    /** URRights as the company list opens it for Bala (user 2) on the Demo Company, its menu rights loaded and laid out. */
    private static RecyclerView menuOfBala(URRights[] screen, int height) {
        Intent forBala = new Intent(StartRig.app(), URRights.class).putExtra("ac_token", "tok-sales-0002").putExtra("c_name", "Demo Company")
                .putExtra("guid", StartRig.DEMO).putExtra("mid", "10019").putExtra("user_id", "2").putExtra("u_name", "Bala Sales");
        screen[0] = Robolectric.buildActivity(URRights.class, forBala).setup().get();
        StartRig.connectivityChanged();
        RecyclerView menu = screen[0].findViewById(R.id.rcv_urr_main_list);
        assertTrue("the company's menu rights load", StartRig.waitFor(
                () -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0, 10000));
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, height);
        return menu;
    }

    /** Taps a menu row by its name; the list then shows the new state. */
    private static void tapRow(RecyclerView menu, String name) {
        StartRig.tap(menu, name);
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 4000);
    }

    /** Whether the "must choose one" refusal shows. */
    private static boolean refused() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && String.valueOf(shadowOf(dialog).getTitle()).startsWith("Sorry, You must");
    }

    /** With one of Dashboard, Ledger, Reports and Entries left, an optional right such as Stock Query still clears. */
    @Test
    public void anOptionalRightClearsWithOneMainRightLeft() {
        RecyclerView menu = menuOfBala(new URRights[1], 4000);
        for (String main : new String[]{"Ledger", "Reports", "Entries"}) tapRow(menu, main);
        assertFalse(refused());
        tapRow(menu, "Stock Query");
        assertFalse("Stock Query is cleared", refused());
    }

    /** Rights saved without Reports and Entries, then reopened and scrolled: Dashboard still clears, as Ledger stays. */
    @Test
    public void aMainRightClearsAfterScrollingWhileAnotherStays() throws Exception {
        URRights[] screen = new URRights[1];
        RecyclerView menu = menuOfBala(screen, 4000);
        tapRow(menu, "Reports");
        tapRow(menu, "Entries");
        screen[0].findViewById(R.id.urr_txt_preview_done).performClick();
        assertTrue("the rights are saved", StartRig.waitFor(() -> {
            JSONObject held = server.records("users").optJSONObject(1).optJSONObject("rights");
            return held != null && held.has(StartRig.DEMO);
        }, 10000));
        menu = menuOfBala(screen, 600);
        // Scrolled down and back: the rows are bound again.
        menu.scrollBy(0, 3000);
        menu.scrollBy(0, -3000);
        tapRow(menu, "Dashboard");
        assertFalse("Dashboard is cleared", refused());
    }
}
