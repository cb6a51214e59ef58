package valdelix.ManufactureModule;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.LocalServer;
import valdelix.ApiClient;
import valdelix.OutstandingsRig;
import valdelix.StartRig;
import valdelix.WorkingActivity;
import valdelix.config.ApiConfig;
import valdelix.sync.DataSyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 64 (with the manufacture right): a punch-in from the dealers tile asks for the dealer, is kept on
 * the phone and opens the dealer list on the dealer's city; the next sync takes it with its dealer to
 * the server; the punch-out goes to the server, closes the day's punch row and returns to the hub; the
 * punch report shows the session with its dealer.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchInOutTest {

    private static final String GUID = "7c1f3a52-5b8e-4d0e-9a61-2f4b8c9d1e07";

    private static Fragment sheet(PunchInOutReport host, String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("cat", "crm_module_dealer");
        PunchInOutSheet sheet = new PunchInOutSheet();
        sheet.setArguments(args);
        sheet.show(host.getSupportFragmentManager(), "PunchInOut");
        OutstandingsRig.idle();
        return sheet;
    }

    @Test
    public void punchInLocallyThenPunchOutToTheServer() throws Exception {
        // The dealer is the stand-in's customer 501 (on route 1 of city 11, Coimbatore); the city's dealers are held.
        SQLiteDatabase books = OutstandingsRig.company();
        OutstandingsRig.ledger(books, "Kumar Stores", "Sundry Debtors", "Sundry Debtors", "0");
        books.execSQL("update ledger set master_id=501");
        String dealerId = "501";
        SQLiteDatabase app = OutstandingsRig.appDb();
        app.execSQL("insert into route_info(route_id, route_name, parent_id, parent_name, guid, active_cid) values"
                + " ('1', 'Gandhipuram', '11', 'Coimbatore', ?, '10020'), ('3', 'T Nagar', '12', 'Chennai', ?, '10020')", new Object[]{GUID, GUID});
        app.execSQL("insert into customer(cus_name, route_id, type, guid, active_cid) values"
                + " ('Lakshmi Distributors', '11', 'dealer', ?, '10020'), ('Meena Traders', '12', 'dealer', ?, '10020')", new Object[]{GUID, GUID});
        app.execSQL("update active_guid set guid=?, active_cid='10020'", new Object[]{GUID});
        StartRig.loggedInUser("admin", "tok-admin-0001", "secret", "2099-12-31");
        // The right as the config reply stores it, and the punch screen's menu right as the pull stores it.
        app.execSQL("update user_details set company_accessible_rights='[\"manufacture_module\"]', user_designation='Sales Executive'");
        app.execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Punch in & Punch out', 'Screen')");
        LocalServer server = LocalServer.start(0);
        try {
            OutstandingsRig.app().getSharedPreferences(ApiConfig.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(ApiConfig.KEY_SERVER_URL, server.baseUrl()).commit();
            PunchInOutReport host = Robolectric.buildActivity(PunchInOutReport.class, new Intent(OutstandingsRig.app(), PunchInOutReport.class)
                    .putExtra("guid", GUID).putExtra("type", "self").putExtra("primary", "0")
                    .putExtra("name", "Valde Stores").putExtra("master_id", "7")).setup().get();
            OutstandingsRig.idle();

            // Above a sales executive, the sheet asks for the dealer and the sales executive, each by its caption.
            app.execSQL("update user_details set user_designation='Area Manager'");
            Fragment both = sheet(host, "1");
            assertNotNull(StartRig.shown(both.getView(), "Dealer"));
            assertNotNull(StartRig.shown(both.getView(), "Sales executive"));
            StartRig.tap(both.getView(), "Close");
            assertTrue(both.isRemoving() || !both.isAdded());
            app.execSQL("update user_details set user_designation='Sales Executive'");

            View in = sheet(host, "1").getView();
            assertEquals(View.VISIBLE, in.findViewById(R.id.llo_pio_dealer_name_total_container).getVisibility());
            assertNull(StartRig.shown(in, "Sales executive"));
            StartRig.tap(in, "Dealer");
            RecyclerView dealers = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rcv_sales_vch_type);
            dealers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            dealers.layout(0, 0, 1080, 1920);
            StartRig.tap(dealers, "Kumar Stores");
            assertNotNull(StartRig.shown(in, "Kumar Stores"));
            // The sheet's caption reads the same word as its save button.
            StartRig.tap(in.findViewById(R.id.btn_pio_save), "Punch-In");
            OutstandingsRig.idle();
            Intent list = shadowOf(host).getNextStartedActivity();
            assertEquals(DealersList.class.getName(), list.getComponent().getClassName());
            assertEquals("Kumar Stores", list.getStringExtra("header"));
            DealersList city = Robolectric.buildActivity(DealersList.class, list).setup().get();
            OutstandingsRig.idle();
            assertEquals("COIMBATORE", ((TextView) city.findViewById(R.id.txt_rl_city_name)).getText().toString());
            assertEquals(1, ((RecyclerView) city.findViewById(R.id.rcv_dl_values)).getAdapter().getItemCount());
            try (Cursor row = app.rawQuery("select isActive, guid, dealer_id from punch_in_out where param1='10020'", null)) {
                assertTrue(row.moveToFirst());
                assertEquals("1", row.getString(0));
                assertEquals(GUID, row.getString(1));
                assertEquals(dealerId, row.getString(2));
            }
            assertEquals(0, server.records("punches").length());

            // The day's punch-in reaches the server with the next sync, with its dealer.
            new DataSyncTask(host, false, app, app, null, GUID).execute();
            OutstandingsRig.idle();
            assertEquals(dealerId, server.records("punches").getJSONObject(0).getString("ledger_id"));

            Fragment out = sheet(host, "2");
            StartRig.connectivityChanged();
            StartRig.tap(out.getView().findViewById(R.id.btn_pio_save), "Punch-Out");
            OutstandingsRig.idle();
            JSONArray punches = server.records("punches");
            assertEquals(2, punches.length());
            JSONObject punch = punches.getJSONObject(1);
            assertEquals("2", punch.getString("type"));
            assertEquals(GUID, punch.getString("guid"));
            assertEquals(WorkingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
            try (Cursor row = OutstandingsRig.appDb().rawQuery("select isActive from punch_in_out where param1='10020'", null)) {
                assertTrue(row.moveToFirst());
                assertEquals("0", row.getString(0));
            }

            // Another salesman's punch-in of the day, still open.
            ApiClient client = new ApiClient();
            assertEquals("1", client.post(new JSONObject().put("token", client.generateToken()).put("access_token", "tok-sales-0002").put("guid", GUID)
                    .put("type", "1").put("ledger_id", dealerId).toString(), new ApiConfig(OutstandingsRig.app()).punchInOutUrl).getString("status"));

            // The punch report shows the day's sessions, the first with both times, each row apart from the next.
            PunchInOutReport report = Robolectric.buildActivity(PunchInOutReport.class, new Intent(OutstandingsRig.app(), PunchInOutReport.class)
                    .putExtra("guid", GUID).putExtra("type", "all").putExtra("primary", "1")
                    .putExtra("name", "Valde Stores").putExtra("master_id", "10020")).setup().get();
            // The first load comes with the (sticky) connectivity broadcast.
            StartRig.connectivityChanged();
            OutstandingsRig.idle();
            RecyclerView sessions = report.findViewById(R.id.rcv_pior_values);
            assertEquals(2, sessions.getAdapter().getItemCount());
            sessions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            sessions.layout(0, 0, 1080, 1920);
            RouteListTest.rowsApart(sessions);
            View session = sessions.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Asha Admin", ((TextView) session.findViewById(R.id.txt_pio_user_name)).getText().toString());
            assertEquals("Dealer: Kumar Stores", ((TextView) session.findViewById(R.id.txt_pio_dealer_name)).getText().toString());
            // The row holds the session alone: no expense "More Info", no Proceed or Edit of the expense dialog.
            for (String stray : new String[]{"More Info", "Proceed", "Edit"}) assertNull(StartRig.shown(session, stray));
            assertTrue(!((TextView) session.findViewById(R.id.txt_pio_in_time)).getText().toString().equals(" --- "));
            assertTrue(!((TextView) session.findViewById(R.id.txt_pio_out_time)).getText().toString().equals(" --- "));
        } finally {
            server.stop();
        }
    }

    /** Period -> Today, after another period, loads the report for today alone. */
    @Test
    public void todayPeriodLoadsToday() throws Exception {
        StartRig.loggedInUser("admin", "tok-admin-0001", "secret", "2099-12-31");
        PunchInOutReport report = Robolectric.buildActivity(PunchInOutReport.class, new Intent(OutstandingsRig.app(), PunchInOutReport.class)
                .putExtra("guid", GUID).putExtra("type", "all").putExtra("primary", "1")
                .putExtra("name", "Valde Stores").putExtra("master_id", "10020")).setup().get();
        OutstandingsRig.idle();
        for (String period : new String[]{"Last Year", "Today"}) {
            shadowOf(report).clickMenuItem(R.id.menu_sort);
            StartRig.idle(100);
            StartRig.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), period);
            OutstandingsRig.idle();
        }
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new java.util.Date());
        assertEquals(today + "/" + today, report.startDate + "/" + report.endDate);
    }

    /** Two sessions tapped one after the other each open the map with the tapped session alone. */
    @Test
    public void eachTappedSessionOpensTheMapAlone() throws Exception {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        java.util.ArrayList<valdelix.model.RecordItem> rows = new java.util.ArrayList<>();
        for (String user : new String[]{"Asha", "Ravi"}) {
            rows.add(new valdelix.model.RecordItem(new JSONObject().put("user_name", user)
                    .put("created_time", "2024-01-05 09:00:00").put("modified_time", "2024-01-05 18:00:00")
                    .put("start_location", "{\"lat\":\"11.01\",\"long\":\"76.95\"}")
                    .put("end_location", "{\"lat\":\"11.02\",\"long\":\"76.96\"}").toString(), "all", "Self", "0", "", "report"));
        }
        RecyclerView sessions = new RecyclerView(host);
        sessions.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        sessions.setAdapter(new valdelix.adapters.PunchInOutAdapter(rows, host));
        sessions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        sessions.layout(0, 0, 1080, 1920);
        String inTime = ((TextView) sessions.getChildAt(0).findViewById(R.id.txt_pio_in_time)).getText().toString();
        StartRig.tap(sessions.getChildAt(0), inTime);
        shadowOf(host).getNextStartedActivity();
        StartRig.tap(sessions.getChildAt(1), inTime);
        java.util.List<?> shown = (java.util.List<?>) shadowOf(host).getNextStartedActivity().getSerializableExtra("listvalues");
        assertEquals(1, shown.size());
        assertEquals("Ravi", ((valdelix.model.RecordItem) shown.get(0)).getSubtitle());
    }
}
