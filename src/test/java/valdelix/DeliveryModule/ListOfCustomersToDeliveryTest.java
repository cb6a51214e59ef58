package valdelix.DeliveryModule;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;
import java.util.TreeSet;

import stubserver.LocalServer;
import valdelix.AppUtils;
import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 60: a party's sales bills still to deliver (as CrmEntry opens the delivery screen for the visited party), and one delivered. */
@RunWith(RobolectricTestRunner.class)
public class ListOfCustomersToDeliveryTest {

    private Context app;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        SQLiteDatabase db = StartRig.demoBooks();
        // The party's ledger, as pulled: its group fills the group chooser.
        db.execSQL("INSERT INTO ledger (master_id, cus_name, cus_group, primary_group) VALUES (101, 'Kumar Stores', 'Sundry Debtors', 'Sundry Debtors')");
        String today = AppUtils.getTodayIsoDate();
        bill(db, 501, "S-1", today, 101, "0");
        bill(db, 502, "S-2", today, 101, "0");
        bill(db, 503, "S-3", today, 101, "1");
        bill(db, 504, "S-4", today, 102, "0");
    }

    private static void bill(SQLiteDatabase db, int masterId, String no, String date, int partyId, String delivered) {
        ContentValues v = new ContentValues();
        v.put("master_id", masterId);
        v.put("guid", StartRig.DEMO);
        v.put("vch_no", no);
        v.put("vch_date", date);
        v.put("vch_type", "Sales");
        v.put("exp_view", "Sales");
        v.put("parent", "Sundry Debtors");
        v.put("party_id", partyId);
        v.put("name", partyId == 101 ? "Kumar Stores" : "Lakshmi Agencies");
        v.put("amt", "-1000");
        v.put("is_cancelled", "0");
        v.put("is_delivered", delivered);
        db.insert("vouchers", null, v);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StartRig.resetAppDatabase();
    }

    @Test
    public void thePartysUndeliveredBillsAreListedAndOneIsDelivered() {
        Intent open = new Intent(app, ListOfCustomersToDelivery.class).putExtra("mPartyID", "101").putExtra("name", "Kumar Stores");
        ListOfCustomersToDelivery screen = Robolectric.buildActivity(ListOfCustomersToDelivery.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcv_dm_list_values);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null, 10000));
        assertEquals(2, list.getAdapter().getItemCount());
        // The rows are the party's undelivered bills S-1 and S-2 (not the delivered S-3, not the other party's S-4).
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        Set<String> shown = new TreeSet<>();
        for (int i = 0; i < 2; i++) {
            shown.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_delivery_cus_name)).getText().toString());
        }
        assertEquals("[S-1, S-2]", shown.toString());
        // The group chooser's opened list reads on the dark list the screen paints.
        StartRig.chooserRowsRead(screen, "All Group");

        // Delivering one: the server's pending check asks to collect; "already paid" records the delivery and pushes it.
        StartRig.connectivityChanged();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        String vchNo = ((TextView) first.findViewById(R.id.txt_delivery_cus_name)).getText().toString();
        StartRig.tap(first, "Deliver");
        assertTrue(StartRig.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_already_paid) != null, 10000));
        StartRig.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Already paid");
        assertTrue(StartRig.waitFor(() -> server.records("deliveries").length() > 0, 10000));
        JSONObject held = server.records("deliveries").optJSONObject(0);
        assertEquals(vchNo, held.optString("vch_no"));
        assertEquals("Kumar Stores", held.optString("customer_name"));

        // The other bill while the server is down: the push fails, and its dialog closes, having shown its progress again.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(StartRig.waitFor(() -> progress.findViewById(R.id.layout_progress_container).getVisibility() == View.GONE, 10000));
        StartRig.tap(progress.getWindow().getDecorView(), "Okay");
        server.stop();
        StartRig.tap(list, "Deliver");
        assertTrue(StartRig.waitFor(() -> ShadowDialog.getLatestDialog() == progress && !progress.isShowing(), 10000));
        assertEquals(View.VISIBLE, progress.findViewById(R.id.layout_progress_container).getVisibility());
    }

    @Test
    public void okOnTheDatePickerWithoutAChangeTakesTheDateItShows() {
        Intent open = new Intent(app, ListOfCustomersToDelivery.class).putExtra("mPartyID", "101").putExtra("name", "Kumar Stores");
        ListOfCustomersToDelivery screen = Robolectric.buildActivity(ListOfCustomersToDelivery.class, open).setup().get();
        androidx.appcompat.view.menu.MenuBuilder menu = new androidx.appcompat.view.menu.MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if ("Date".contentEquals(menu.getItem(i).getTitle())) screen.onOptionsItemSelected(menu.getItem(i));
        }
        StartRig.idle(100);
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        android.widget.DatePicker shown = picker.findViewById(R.id.date_picker);
        String day = String.format(java.util.Locale.US, "%d-%02d-%02d", shown.getYear(), shown.getMonth() + 1, shown.getDayOfMonth());
        StartRig.tap(picker.getWindow().getDecorView(), "OK");
        assertEquals(day, screen.fromDate);
    }
}
