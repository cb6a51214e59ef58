package com.valdelix;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.LocalServer;
import valdelix.AppConstants;
import valdelix.StartRig;
import valdelix.data.DbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 76: the menu-rights editors (started by the host from the manifest) load from and save to the server. */
@RunWith(RobolectricTestRunner.class)
public class MenuRightsEditorsTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        StartRig.demoCompanyOpen();
        // The open company's books hold one debtor group (the groups the rights can name).
        SQLiteDatabase books = DbHelper.create(StartRig.app(), AppConstants.clientDbName).getWritableDatabase();
        for (String line : new String(Files.readAllBytes(Paths.get("stubs/stubserver/schema.sql")), StandardCharsets.UTF_8).split("\n")) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("--")) books.execSQL(line);
        }
        books.execSQL("insert into groups(id, master_id, name, parent, primary_group) values(1, 1, 'Sundry Debtors', 'Current Assets', 'Sundry Debtors')");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View rowNamed(RecyclerView list, String name) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[]{R.id.txt_child_name, R.id.txt_head_name}) {
                TextView t = row.findViewById(id);
                if (t != null && name.contentEquals(t.getText())) return row;
                if (t != null) seen.append(t.getText()).append('|');
            }
        }
        throw new AssertionError("no row " + name + " in " + seen);
    }

    private static boolean holds(JSONArray rights, String menu, String type) throws Exception {
        for (int i = 0; i < rights.length(); i++) {
            JSONObject r = rights.getJSONObject(i);
            if (menu.equals(r.optString("menu")) && type.equals(r.optString("type"))) return true;
        }
        return false;
    }

    @Test
    public void takesAMenuRightFromAUserAndGrantsADebtorGroup() throws Exception {
        Intent forBala = new Intent(StartRig.app(), MyUsersRights.class).putExtra("UserId", "2").putExtra("UserTKN", "tok-sales-0002");
        MyUsersRights screen = Robolectric.buildActivity(MyUsersRights.class, forBala).setup().get();
        StartRig.connectivityChanged();
        RecyclerView menus = screen.findViewById(R.id.rcv_user_rights);
        assertTrue("the menu list loads", StartRig.waitFor(
                () -> menus.getAdapter() != null && menus.getAdapter().getItemCount() > 0, 10000));
        // Bala holds the company's whole menu: every row starts ticked.
        assertTrue(screen.menuSelections.get(0));

        View purchase = rowNamed(menus, "Purchase");
        // A menu's row holds its name and its one box alone: no unnamed box under it.
        assertEquals("Purchase\n\n", StartRig.texts(purchase));
        StartRig.tap(purchase, "Purchase");
        RecyclerView groups = screen.findViewById(R.id.rList_bank_names_nu);
        groups.measure(0, 0);
        groups.layout(0, 0, 1080, 1920);
        assertEquals(2, groups.getAdapter().getItemCount());
        StartRig.tap(groups.getChildAt(1), ((TextView) groups.getChildAt(1).findViewById(R.id.check_can_names)).getText().toString());

        screen.findViewById(R.id.btn_nur_save).performClick();
        assertTrue("the rights are saved", StartRig.waitFor(() -> {
            JSONObject held = server.records("users").optJSONObject(1).optJSONObject("rights");
            return held != null && held.has(StartRig.DEMO);
        }, 10000));
        JSONArray saved = server.records("users").getJSONObject(1).getJSONObject("rights").getJSONArray(StartRig.DEMO);
        assertFalse(saved.toString(), holds(saved, "Purchase", "Dashboard"));
        assertTrue(saved.toString(), holds(saved, "Sales", "Dashboard"));
        assertTrue(saved.toString(), holds(saved, "Ledger", "Rights"));
        assertTrue(saved.toString(), holds(saved, "1", "group"));
        assertTrue("the screen closes", StartRig.waitFor(screen::isFinishing, 2000));
    }

    /** On a phone a touch on the group name opens the groups' sheet with the groups in view. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theGroupSheetHasRoomOnAPhone() {
        Intent forBala = new Intent(StartRig.app(), MyUsersRights.class).putExtra("UserId", "2").putExtra("UserTKN", "tok-sales-0002");
        MyUsersRights screen = Robolectric.buildActivity(MyUsersRights.class, forBala).setup().get();
        StartRig.connectivityChanged();
        RecyclerView menus = screen.findViewById(R.id.rcv_user_rights);
        assertTrue(StartRig.waitFor(() -> menus.getAdapter() != null && menus.getAdapter().getItemCount() > 0, 10000));
        View groupName = screen.findViewById(R.id.edt_nur_g_name);
        groupName.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        StartRig.idle(300);
        StartRig.reach(screen.getWindow().getDecorView(), "Sundry Debtors");
    }

    @Test
    public void takesACompanyFromAUser() throws Exception {
        Intent forBala = new Intent(StartRig.app(), MyUserCompanyRights.class).putExtra("UserId", "2")
                .putExtra("UserTKN", "tok-sales-0002").putExtra("name", "Bala Sales");
        MyUserCompanyRights screen = Robolectric.buildActivity(MyUserCompanyRights.class, forBala).setup().get();
        StartRig.connectivityChanged();
        assertEquals("Bala Sales", ((TextView) screen.findViewById(R.id.action_title_rights)).getText().toString());
        RecyclerView companies = screen.findViewById(R.id.rcv_mucr_list_company);
        assertTrue("the companies load", StartRig.waitFor(
                () -> companies.getAdapter() != null && companies.getAdapter().getItemCount() == 1, 10000));
        assertTrue("Bala's company is ticked", screen.selectedMap.get(0));

        // The company's row holds its name and its one box alone.
        View company = rowNamed(companies, "Sri Balaji Traders");
        assertEquals("Sri Balaji Traders\n\n", StartRig.texts(company));
        StartRig.tap(company, "Sri Balaji Traders");
        screen.findViewById(R.id.btn_mucr_save).performClick();
        assertTrue("the company is taken away", StartRig.waitFor(
                () -> server.records("users").optJSONObject(1).optJSONArray("companies").length() == 0, 10000));
        assertTrue("the screen closes", StartRig.waitFor(screen::isFinishing, 2000));
    }

    @Test
    public void listsTheAdminsUsers() throws Exception {
        ShimmerActivity screen = Robolectric.buildActivity(ShimmerActivity.class).setup().get();
        RecyclerView users = screen.findViewById(R.id.rcv_shimmer);
        assertTrue("the users load", StartRig.waitFor(
                () -> users.getAdapter() != null && users.getAdapter().getItemCount() == 2, 10000));
        users.measure(0, 0);
        users.layout(0, 0, 1080, 1920);
        assertEquals("Asha admin", ((TextView) users.getChildAt(0).findViewById(R.id.txt_user_name)).getText().toString());
        assertEquals("Bala sales", ((TextView) users.getChildAt(1).findViewById(R.id.txt_user_name)).getText().toString());
        assertEquals("User - sales@example.com", ((TextView) users.getChildAt(1).findViewById(R.id.txt_user_action)).getText().toString());
        assertTrue("no grey bars stay under the users", !screen.findViewById(R.id.rcv_pre_shimmer).isShown());
    }
}
