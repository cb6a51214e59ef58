package com.valdelix;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.database.sqlite.SQLiteDatabase;

import stubserver.LocalServer;
import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.OutstandingsRig;
import valdelix.StartRig;
import valdelix.config.ApiConfig;
import valdelix.invoice.UpdateCrmBottomSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 55: the server's CRM reminders of the day are listed (name, title and date one under another), and "Set Done"
 *  updates the reminder on the server and takes it off the reloaded list; with none left, "No data found" shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AddReminderActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
        StartRig.demoCompanyOpen();
        // The company's books as pulled (the customer groups come from its ledgers).
        SQLiteDatabase db = StartRig.companyBooks();
        OutstandingsRig.ledger(db, "Kumar Stores", "Chennai Debtors", "Sundry Debtors", "-1500");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StartRig.resetAppDatabase();
    }

    private static final String[] ACTIONS = {"Call", "Location", "Share", "Mail"};

    /** The view is drawn: neither it nor a view around it is hidden, faded out or scaled to nothing. */
    private static boolean drawn(View v) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0 || v.getScaleX() == 0 || v.getScaleY() == 0) return false;
        }
        return true;
    }

    /** The reminder this test synced: the last CRM record the server holds. */
    private JSONObject heldReminder() throws Exception {
        JSONArray crm = server.records("crm");
        return crm.getJSONObject(crm.length() - 1);
    }

    @Test
    public void remindersOfTodayAreListedAndSetDone() throws Exception {
        // A CRM visit synced with a follow-up reminder for today.
        ApiClient client = new ApiClient();
        JSONObject visit = new JSONObject().put("guid", StartRig.DEMO).put("name", "Kumar Stores").put("reason_type", "General visit")
                .put("reminder_date", AppUtils.getTodayIsoDate() + " 10:30:00").put("reminder_title", "Collect cheque").put("status", "1");
        JSONObject q = new JSONObject().put("token", client.generateToken()).put("access_token", "tok-admin-0001")
                .put("guid", StartRig.DEMO).put("params", new JSONArray().put(visit));
        assertEquals("1", client.post(q.toString(), new ApiConfig(StartRig.app()).crmUrl).getString("status"));

        // WorkingActivity's drawer opens the reminders with a plain intent.
        AddReminderActivity screen = Robolectric.buildActivity(AddReminderActivity.class,
                new Intent(StartRig.app(), AddReminderActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.remainder_list);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Kumar Stores", ((TextView) row.findViewById(R.id.user_name_remainder)).getText().toString());
        View title = StartRig.shown(row, "Collect cheque"), date = row.findViewById(R.id.remainder_date_time);
        assertTrue("name, title and date stand one under another", StartRig.shown(row, "Kumar Stores").getBottom() <= title.getTop()
                && title.getBottom() <= date.getTop());
        // The chosen group reads on its dark strip; a row's words keep clear of its edges, so rows stand apart.
        View root = screen.getWindow().getDecorView();
        StartRig.readable((TextView) StartRig.shown(root, "All Group"));
        StartRig.chooserRowsRead(screen, "All Group");
        valdelix.ManufactureModule.RouteListTest.rowsApart(list);
        assertTrue("a row touches the next", ((View) StartRig.shown(row, "Kumar Stores").getParent()).getTop() > 0
                && ((View) StartRig.shown(row, "Customer Info").getParent()).getBottom() < row.getHeight());
        // The sheet's action words fold with their buttons.
        for (String action : ACTIONS) assertFalse(action + " shows without its button", drawn(StartRig.shown(root, action)));
        // The row's "Customer Info" opens the customer's sheet (call, location, share, mail).
        StartRig.tap(list, "Customer Info");
        StartRig.idle(400);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(screen.findViewById(R.id.conLayout_cus_info_reminder)).getState());
        // The sheet's More shows its word, and folds the sheet's buttons.
        assertTrue("More shows no word", StartRig.reach(screen.getWindow().getDecorView(), "More") instanceof TextView);
        StartRig.tap(screen, "More");
        StartRig.idle(1000);
        for (String action : ACTIONS) assertFalse(action + " shows without its button", drawn(StartRig.shown(root, action)));
        // More again unfolds them, each word with its button: Call dials the customer.
        StartRig.tap(screen, "More");
        StartRig.idle(1000);
        for (String action : ACTIONS) assertTrue(action + " folded", drawn(StartRig.reach(root, action)));
        android.content.pm.ResolveInfo dialer = new android.content.pm.ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "dialer.Main";
        org.robolectric.Shadows.shadowOf(StartRig.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:9800000001")), dialer);
        StartRig.tap(screen, "Call");
        assertEquals("tel:9800000001", org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getDataString());

        // The row's actions, then "Set Done": the sheet posts status "0" for the reminder, with its own date and title.
        StartRig.tap(list, "Kumar Stores");
        RecyclerView options = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rcv_list_options);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 2000);
        StartRig.tap(options, "Set Done");
        UpdateCrmBottomSheet sheet = (UpdateCrmBottomSheet) screen.getSupportFragmentManager().findFragmentByTag("UpdateCrm");
        StartRig.tap(sheet.getView(), "Update");
        boolean done = StartRig.waitFor(() -> {
            try {
                return "0".equals(heldReminder().getString("status"));
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        assertTrue(heldReminder().toString(), done);
        assertEquals(AppUtils.getTodayIsoDate() + " 10:30:00", heldReminder().getString("reminder_date"));
        assertEquals("Collect cheque", heldReminder().getString("reminder_title"));
        // The reloaded list holds open reminders only: the last one done, it shows none, and the note says so.
        assertTrue("the done reminder leaves the list", StartRig.waitFor(() -> list.getAdapter().getItemCount() == 0
                && screen.findViewById(R.id.my_progressBar).getVisibility() != View.VISIBLE, 10000));
        StartRig.reach(screen.getWindow().getDecorView(), "No data found");
    }
}
