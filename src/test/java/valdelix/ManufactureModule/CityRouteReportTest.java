package valdelix.ManufactureModule;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.LocalServer;
import valdelix.AppConstants;
import valdelix.StartRig;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 68: the city/route report opens on the state level (the menu's intent) and lists the open
 * company's states from locationListApi with the counts below them; a tap opens that place's report.
 */
@RunWith(RobolectricTestRunner.class)
public class CityRouteReportTest {

    /** The stand-in's company that has places (state Tamil Nadu > district > city > two routes). */
    private static final String TRADERS = "7c1f3a52-5b8e-4d0e-9a61-2f4b8c9d1e07";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
        SQLiteDatabase db = ValdeLixDatabaseHelper.getInstance(StartRig.app()).getWritableDatabase();
        CompanyDatabaseHelper companies = new CompanyDatabaseHelper(StartRig.app());
        assertTrue(companies.saveActiveGuid(db, TRADERS, "10020", AppConstants.clientDbName));
        ContentValues active = new ContentValues();
        active.put("name", "Sri Balaji Traders");
        assertTrue(companies.insertActiveCompany(db, active));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StartRig.resetAppDatabase();
    }

    @Test
    public void statesAreListedWithTheirCountsAndOpenOnTap() {
        // The intent the reports menu (ActionListAdapter2) sends.
        Intent intent = new Intent(StartRig.app(), CityRouteReport.class).putExtra("name", "TamilNadu").putExtra("id", "23");
        CityRouteReport report = Robolectric.buildActivity(CityRouteReport.class, intent).setup().get();
        StartRig.connectivityChanged();
        RecyclerView list = report.findViewById(R.id.rcv_crr_values);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Tamil Nadu", ((TextView) row.findViewById(R.id.txt_crcv_cat_name)).getText().toString());
        assertEquals("1", ((TextView) report.findViewById(R.id.txt_crr_dst_count)).getText().toString());
        assertEquals("State | TamilNadu", ((TextView) report.findViewById(R.id.txt_crr_sub_header)).getText().toString());

        StartRig.tap(row, "Tamil Nadu");
        Intent opened = shadowOf(report).getNextStartedActivity();
        assertEquals(CityRouteReport.class.getName(), opened.getComponent().getClassName());
        assertEquals("Tamil Nadu", opened.getStringExtra("name"));
        assertEquals("1", opened.getStringExtra("id"));
        assertEquals("0", opened.getStringExtra("type"));

        // The district chip lists the districts; a long press on one offers its maintenance, whose edit renames it.
        StartRig.tap(report, "All Districts");
        assertTrue(StartRig.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return StartRig.shown(list, "Coimbatore") != null;
        }, 10000));
        RouteListTest.longPress(list, "Coimbatore");
        RecyclerView options = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rcv_list_options);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 2000);
        // The option rows are show_options_layout_adapter's (issue 28); the first is "Edit Info".
        options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llo_crm_options_container).performClick();
        StartRig.idle(300);
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Coimbatore", ((TextView) editor.findViewById(R.id.edt_mc_user_input_dcr_edit)).getText().toString());
        ((TextView) editor.findViewById(R.id.edt_mc_user_input_dcr_edit)).setText("Kovai");
        StartRig.tap(editor.getWindow().getDecorView(), "Save");
        assertFalse(editor.isShowing());
    }
}
