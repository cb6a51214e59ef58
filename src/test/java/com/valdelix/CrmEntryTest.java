package com.valdelix;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import valdelix.OutstandingsRig;
import valdelix.StartRig;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;

import static org.junit.Assert.assertEquals;

/** Job 53: picking a reason for a customer in the CRM list opens the visit entry on that customer. */
@RunWith(RobolectricTestRunner.class)
public class CrmEntryTest {

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
        StartRig.demoCompanyOpen();
        SQLiteDatabase appDb = ValdeLixDatabaseHelper.getInstance(StartRig.app()).getWritableDatabase();
        SQLiteDatabase db = DbHelper.create(StartRig.app(), new CompanyDatabaseHelper(StartRig.app()).getActiveCompanyDb(appDb)).getWritableDatabase();
        for (String sql : Files.readAllLines(Paths.get("stubs/stubserver/schema.sql"), StandardCharsets.UTF_8)) {
            if (sql.startsWith("CREATE TABLE")) db.execSQL(sql);
        }
        OutstandingsRig.ledger(db, "Kumar Stores", "Chennai Debtors", "Sundry Debtors", "-1500");
    }

    @After
    public void tearDown() throws Exception {
        StartRig.resetAppDatabase();
    }

    @Test
    public void visitEntryOpensOnTheChosenCustomer() {
        // The intent CrmUsersAdapter2 sends for the "General visit" reason.
        String masterId = String.valueOf("Kumar Stores".hashCode() & 0xffff);
        Intent intent = new Intent(StartRig.app(), CrmEntry.class).putExtra("name", "Kumar Stores")
                .putExtra("master_id", masterId).putExtra("reson_name", "General visit");
        CrmEntry entry = Robolectric.buildActivity(CrmEntry.class, intent).setup().get();
        StartRig.idle(200);
        assertEquals("Kumar Stores", ((TextView) entry.findViewById(R.id.txt_ce_header)).getText().toString());
    }
}
