package com.valdelix;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.LocalServer;
import valdelix.OutstandingsRig;
import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 53: picking a reason for a customer in the CRM list opens the visit entry on that customer; check-out stores and pushes the visit. */
@RunWith(RobolectricTestRunner.class)
public class CrmEntryTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
        StartRig.demoCompanyOpen();
        SQLiteDatabase db = StartRig.companyBooks();
        OutstandingsRig.ledger(db, "Kumar Stores", "Chennai Debtors", "Sundry Debtors", "-1500");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StartRig.resetAppDatabase();
    }

    @Test
    public void visitEntryOpensOnTheChosenCustomerAndChecksOut() {
        // The intent CrmUsersAdapter2 sends for the "General visit" reason.
        String masterId = String.valueOf("Kumar Stores".hashCode() & 0xffff);
        Intent intent = new Intent(StartRig.app(), CrmEntry.class).putExtra("name", "Kumar Stores")
                .putExtra("master_id", masterId).putExtra("reson_name", "General visit");
        CrmEntry entry = Robolectric.buildActivity(CrmEntry.class, intent).setup().get();
        StartRig.idle(200);
        assertEquals("Kumar Stores", ((TextView) entry.findViewById(R.id.txt_ce_header)).getText().toString());

        // Check-out with remarks ("Yes" in the confirmation): the visit is stored and pushed (apiUrl).
        StartRig.connectivityChanged();
        ((TextView) entry.findViewById(R.id.textArea_remarks_information_ce)).setText("Met the owner");
        entry.findViewById(R.id.llo_check_out_process).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llo_not_now_process).performClick();
        assertTrue(StartRig.waitFor(() -> server.records("crm").length() > 0, 10000));
        JSONObject held = server.records("crm").optJSONObject(0);
        assertEquals("Kumar Stores", held.optString("name"));
        assertEquals("General visit", held.optString("reason_type"));
        assertEquals(masterId, held.optString("party_id"));
        assertTrue(held.optString("remarks"), held.optString("remarks").startsWith("Met the owner"));
    }

    @Test
    public void crmModuleBuildsItsMenuWithCategoriesAndTabs() {
        CrmModule module = Robolectric.buildActivity(CrmModule.class, new Intent(StartRig.app(), CrmModule.class)).setup().visible().get();
        androidx.appcompat.view.menu.MenuBuilder menu = new androidx.appcompat.view.menu.MenuBuilder(module);
        module.onCreateOptionsMenu(menu);
        module.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.online_report_categories) != null && menu.findItem(R.id.crm_item_delivery) != null);
    }
}
