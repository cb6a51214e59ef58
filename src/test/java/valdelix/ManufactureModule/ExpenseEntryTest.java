package valdelix.ManufactureModule;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.valdelix.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.LocalServer;
import valdelix.OutstandingsRig;
import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 69 (entry half): an expense filled on the expense entry screen is saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseEntryTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
        // The punch-out sheet that follows a save lists the company's parties.
        OutstandingsRig.company();
        OutstandingsRig.appDb().execSQL("update active_guid set guid=?, active_cid='10019'", new Object[]{StartRig.DEMO});
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StartRig.resetAppDatabase();
    }

    @Test
    public void filledExpenseIsSavedOnTheServer() throws Exception {
        // The intent the manufacture menu (ActionListAdapter2) sends.
        ExpenseEntry entry = Robolectric.buildActivity(ExpenseEntry.class, new Intent(StartRig.app(), ExpenseEntry.class)).setup().get();
        StartRig.connectivityChanged();

        // The summary dialog's Proceed and Edit stand in that dialog only, not on the entry screen.
        assertNull(StartRig.shown(entry.getWindow().getDecorView(), "Proceed"));
        assertNull(StartRig.shown(entry.getWindow().getDecorView(), "Edit"));
        // Saving needs the day's statement shared first.
        StartRig.tap(entry, "Share");
        ((EditText) entry.findViewById(R.id.edt_ee_ta_amount)).setText("120.50");
        ((EditText) entry.findViewById(R.id.edt_ee_da_amount)).setText("80");
        ((EditText) entry.findViewById(R.id.edt_ee_from_address)).setText("Salem");
        ((EditText) entry.findViewById(R.id.edt_ee_to_address)).setText("Erode");
        StartRig.tap(entry, "Save");
        StartRig.idle(50);

        AlertDialog summary = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        StartRig.tap(summary.getWindow().getDecorView(), "Proceed");
        assertTrue(StartRig.waitFor(() -> server.records("expenses").length() > 0, 10000));

        JSONObject saved = server.records("expenses").getJSONObject(0);
        assertEquals("200.50", saved.getString("amt"));
        assertEquals("Salem", saved.getString("from"));
        assertEquals("Erode", saved.getString("to"));
        JSONArray lines = saved.getJSONArray("expenses");
        assertEquals(2, lines.length());
        assertEquals("Travel", lines.getJSONObject(0).getString("key"));
        assertEquals("120.50", lines.getJSONObject(0).getString("amt"));
        assertEquals("DA", lines.getJSONObject(1).getString("key"));
        // On success the fields are cleared for the next entry.
        assertTrue(StartRig.waitFor(() -> ((EditText) entry.findViewById(R.id.edt_ee_ta_amount)).getText().length() == 0, 5000));
    }

    /** A lone "." typed as an amount: the summary does not let Proceed save a total without it. */
    @Test
    public void anAmountThatIsNoNumberIsNotProceeded() throws Exception {
        ExpenseEntry entry = Robolectric.buildActivity(ExpenseEntry.class, new Intent(StartRig.app(), ExpenseEntry.class)).setup().get();
        StartRig.connectivityChanged();
        StartRig.tap(entry, "Share");
        ((EditText) entry.findViewById(R.id.edt_ee_ta_amount)).setText("120.50");
        ((EditText) entry.findViewById(R.id.edt_ee_da_amount)).setText(".");
        StartRig.tap(entry, "Save");
        StartRig.idle(50);

        AlertDialog summary = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(StartRig.shown(summary.getWindow().getDecorView(), "Proceed").isEnabled());
    }
}
