package valdelix.ManufactureModule;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import stubserver.LocalServer;
import valdelix.ApiClient;
import valdelix.OutstandingsRig;
import valdelix.StartRig;
import valdelix.WorkingActivity;
import valdelix.config.ApiConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 64: a punch-in is kept on the phone and opens the CRM module; the punch-out goes to the
 * server, closes the day's punch row and returns to the hub; the punch report shows the session.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchInOutTest {

    private static final String GUID = "7c1f3a52-5b8e-4d0e-9a61-2f4b8c9d1e07";

    private static Fragment sheet(PunchInOutReport host, String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("cat", "crm_module");
        PunchInOutSheet sheet = new PunchInOutSheet();
        sheet.setArguments(args);
        sheet.show(host.getSupportFragmentManager(), "PunchInOut");
        OutstandingsRig.idle();
        return sheet;
    }

    @Test
    public void punchInLocallyThenPunchOutToTheServer() throws Exception {
        OutstandingsRig.company();
        OutstandingsRig.appDb().execSQL("update active_guid set guid=?, active_cid='10020'", new Object[]{GUID});
        StartRig.loggedInUser("admin", "tok-admin-0001", "secret", "2099-12-31");
        LocalServer server = LocalServer.start(0);
        try {
            OutstandingsRig.app().getSharedPreferences(ApiConfig.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(ApiConfig.KEY_SERVER_URL, server.baseUrl()).commit();
            PunchInOutReport host = Robolectric.buildActivity(PunchInOutReport.class, new Intent(OutstandingsRig.app(), PunchInOutReport.class)
                    .putExtra("guid", GUID).putExtra("type", "self").putExtra("primary", "0")
                    .putExtra("name", "Valde Stores").putExtra("master_id", "7")).setup().get();
            OutstandingsRig.idle();

            sheet(host, "1").getView().findViewById(R.id.btn_pio_save).performClick();
            OutstandingsRig.idle();
            assertEquals(com.valdelix.CrmModule.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
            try (Cursor row = OutstandingsRig.appDb().rawQuery("select isActive, guid from punch_in_out where param1='10020'", null)) {
                assertTrue(row.moveToFirst());
                assertEquals("1", row.getString(0));
                assertEquals(GUID, row.getString(1));
            }
            assertEquals(0, server.records("punches").length());

            // The day's punch-in reaches the server with the next sync, as the sync task posts it.
            ApiClient client = new ApiClient();
            client.post(new JSONObject().put("token", client.generateToken()).put("access_token", "tok-admin-0001").put("guid", GUID)
                    .put("cid", "10020").put("type", "1").put("ledger_id", "0").put("location", "{}").put("s_person", "").toString(),
                    new ApiConfig(host).punchUrl);

            Fragment out = sheet(host, "2");
            StartRig.connectivityChanged();
            out.getView().findViewById(R.id.btn_pio_save).performClick();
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

            // The punch report shows the day's session with both times.
            PunchInOutReport report = Robolectric.buildActivity(PunchInOutReport.class, new Intent(OutstandingsRig.app(), PunchInOutReport.class)
                    .putExtra("guid", GUID).putExtra("type", "all").putExtra("primary", "1")
                    .putExtra("name", "Valde Stores").putExtra("master_id", "10020")).setup().get();
            // The first load comes with the (sticky) connectivity broadcast.
            StartRig.connectivityChanged();
            OutstandingsRig.idle();
            RecyclerView sessions = report.findViewById(R.id.rcv_pior_values);
            assertEquals(1, sessions.getAdapter().getItemCount());
            sessions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            sessions.layout(0, 0, 1080, 1920);
            View session = sessions.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Asha Admin", ((TextView) session.findViewById(R.id.txt_pio_user_name)).getText().toString());
            assertTrue(!((TextView) session.findViewById(R.id.txt_pio_in_time)).getText().toString().equals(" --- "));
            assertTrue(!((TextView) session.findViewById(R.id.txt_pio_out_time)).getText().toString().equals(" --- "));
        } finally {
            server.stop();
        }
    }
}
