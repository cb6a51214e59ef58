package valdelix;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.valdelix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 51: a customer created on the phone (Entries "Ledger Entries") is stored and pushed to the server's name check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewCustomerTest {

    private Context app;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        SQLiteDatabase db = StartRig.demoBooks();
        db.execSQL("INSERT INTO ledger (master_id, cus_name, cus_group, primary_group) VALUES (101, 'Kumar Stores', 'Sundry Debtors', 'Sundry Debtors')");
        db.execSQL("INSERT INTO groups (name, master_id, parent, primary_group) VALUES ('Sundry Debtors', 20, '', 'Sundry Debtors')");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StartRig.resetAppDatabase();
    }

    private NewCustomer open() {
        NewCustomer form = Robolectric.buildActivity(NewCustomer.class,
                new Intent(app, NewCustomer.class).putExtra("route_id", "0").putExtra("type", "customer")).setup().visible().get();
        StartRig.connectivityChanged();
        return form;
    }

    @Test
    public void newCustomerIsSavedAndPushed() {
        NewCustomer form = open();
        ((EditText) form.findViewById(R.id.edt_cus_name)).setText("Mani Stores");
        // On a phone the group is picked from its sheet, the state picker and Save are scrolled to.
        StartRig.reachAndTap(form, "Choose Group");
        StartRig.reachAndTap(form, "Sundry Debtors");
        assertEquals("Sundry Debtors", ((EditText) form.findViewById(R.id.edt_cus_group)).getText().toString());
        ((EditText) form.findViewById(R.id.edt_cus_add_1)).setText("4 Market Road");
        StartRig.reach(form.getWindow().getDecorView(), "Andaman and Nicobar Islands");
        StartRig.reachAndTap(form, "Save");
        assertTrue(StartRig.waitFor(() -> server.records("customers").length() > 0, 15000));
        assertEquals("Mani Stores", server.records("customers").optJSONObject(0).optString("name"));
    }

    @Test
    public void aNameTheBooksAlreadyHoldIsRefused() {
        NewCustomer form = open();
        ((EditText) form.findViewById(R.id.edt_cus_name)).setText("Kumar Stores");
        ((EditText) form.findViewById(R.id.edt_cus_group)).setText("Sundry Debtors");
        ((EditText) form.findViewById(R.id.edt_cus_add_1)).setText("Main Street");
        StartRig.tap(form, "Save");
        StartRig.idle(500);
        assertEquals("The name is exist", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.records("customers").length());
    }
}
