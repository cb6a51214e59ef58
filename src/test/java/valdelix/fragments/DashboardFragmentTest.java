package valdelix.fragments;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.valdelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import valdelix.ChartCashDetails;
import valdelix.CommonChartViewer;
import valdelix.InfoReceiptPayment;
import valdelix.OutstandingsRig;
import valdelix.StartRig;
import valdelix.WorkingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 24: the dashboard picked from the shell's drawer sums the company's vouchers of the
 * financial year of its latest entry into tiles, and each tile opens its analysis screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    /**
     * The books of one financial year (2024-25) and a sale of the year before: sales, a credit
     * note, and a receipt from Arun Traders into the cash ledger.
     */
    public static SQLiteDatabase books() throws Exception {
        SQLiteDatabase db = OutstandingsRig.company();
        db.execSQL("insert into ledger(master_id, guid, cus_name, cus_group, primary_group, opening_balance, closing_balance) values(21, 'g-1', 'Arun Traders', 'Sundry Debtors', 'Sundry Debtors', '0', '-900')");
        db.execSQL("insert into ledger(master_id, guid, cus_name, cus_group, primary_group, opening_balance, closing_balance) values(31, 'g-1', 'Cash', 'Cash-in-hand', 'Cash-in-hand', '0', '-900')");
        voucher(db, 1, "2024-06-10", "Sales", "Arun Traders", "1200");
        voucher(db, 2, "2024-07-01", "Sales", "Bala Stores", "600");
        voucher(db, 3, "2024-07-02", "Credit Note", "Bala Stores", "100");
        voucher(db, 4, "2024-08-01", "Receipt", "Arun Traders", "900");
        voucher(db, 5, "2023-05-01", "Sales", "Arun Traders", "5000");
        db.execSQL("insert into voucher_ledger(master_id, vch_id, guid, party_id, l_name, l_amt) values(4, 4, 'g-1', 21, 'Arun Traders', '900')");
        db.execSQL("insert into voucher_ledger(master_id, vch_id, guid, party_id, l_name, l_amt) values(4, 4, 'g-1', 31, 'Cash', '-900')");
        return db;
    }

    public static void voucher(SQLiteDatabase db, int id, String date, String parent, String party, String amt) {
        db.execSQL("insert into vouchers(id, master_id, vch_no, vch_date, vch_type, vouc_parent, parent, name, amt, is_cancelled, guid) values(?, ?, ?, ?, ?, ?, ?, ?, ?, '0', 'g-1')",
                new Object[]{id, id, "V-" + id, date, parent, parent, parent, party, amt});
    }

    /** Opens the shell on books(), picks the dashboard from the drawer and taps the named tile. */
    public static Intent tileIntent(String title) throws Exception {
        books();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2099-03-31");
        WorkingActivity shell = Robolectric.buildActivity(WorkingActivity.class,
                new Intent(StartRig.app(), WorkingActivity.class).putExtra("fragmentCategory", "2")).setup().get();
        StartRig.idle(200);
        NavigationView drawer = shell.findViewById(R.id.nav_view);
        shell.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_dash_board));
        StartRig.idle(2000);
        return open(shell, tile(shell.findViewById(R.id.dash_rList_dash_board), title));
    }

    private static View tile(RecyclerView tiles, String title) {
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 1080, 6000);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View row = tiles.getChildAt(i);
            if (((TextView) row.findViewById(R.id.dash_view_txt_desc)).getText().toString().equals(title)) return row;
        }
        throw new AssertionError("no tile " + title);
    }

    private static Intent open(WorkingActivity shell, View tile) {
        while (shadowOf(shell).getNextStartedActivity() != null) {
            // drop earlier screens
        }
        StartRig.tap(tile, ((TextView) tile.findViewById(R.id.dash_view_txt_desc)).getText().toString());
        return shadowOf(shell).getNextStartedActivity();
    }

    @Test
    public void tilesSumTheYearAndOpenTheirAnalyses() throws Exception {
        books();
        StartRig.lastSync();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2099-03-31");

        WorkingActivity shell = Robolectric.buildActivity(WorkingActivity.class,
                new Intent(StartRig.app(), WorkingActivity.class).putExtra("fragmentCategory", "2")).setup().get();
        StartRig.idle(200);
        NavigationView drawer = shell.findViewById(R.id.nav_view);
        shell.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_dash_board));
        StartRig.idle(2000);

        RecyclerView tiles = shell.findViewById(R.id.dash_rList_dash_board);
        assertNotNull(tiles.getAdapter());
        // The sync badge is tinted and the last pull is shown.
        String lastSync = ((TextView) shell.findViewById(R.id.txt_nav_header_last_sync_time)).getText().toString();
        assertTrue(lastSync, lastSync.startsWith("Last Sync on : 01 Jan 2025"));
        assertEquals(11, tiles.getAdapter().getItemCount());
        View sales = tile(tiles, "Sales - Credit Note");
        assertEquals("Rs 1,900", ((TextView) sales.findViewById(R.id.dash_view_txt_content)).getText().toString().replace("\u00a0", " "));
        View receipt = tile(tiles, "Receipt");
        assertEquals("Rs 900", ((TextView) receipt.findViewById(R.id.dash_view_txt_content)).getText().toString());

        Intent chart = open(shell, sales);
        assertEquals(CommonChartViewer.class.getName(), chart.getComponent().getClassName());
        assertEquals("Sales", chart.getStringExtra("category"));
        assertEquals("2024-04-01", chart.getStringExtra("from"));
        assertEquals("2025-03-31", chart.getStringExtra("to"));
        Intent receipts = open(shell, receipt);
        assertEquals(InfoReceiptPayment.class.getName(), receipts.getComponent().getClassName());
        assertEquals("receipt", receipts.getStringExtra("category"));
        assertEquals(ChartCashDetails.class.getName(), open(shell, tile(tiles, "Cash / Bank")).getComponent().getClassName());

        // The period line opens the date-range choices; a tap on "This Month" picks that period.
        StartRig.tap(shell, ((TextView) shell.findViewById(R.id.dash_txt_date)).getText().toString());
        StartRig.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This Month");
        assertEquals("( Month wise )", ((TextView) shell.findViewById(R.id.dash_txt_date_desc)).getText().toString());
        // The period arrows step a month back and forth.
        TextView period = shell.findViewById(R.id.dash_txt_date);
        String month = period.getText().toString();
        StartRig.tap(shell, "Previous period");
        assertNotEquals(month, period.getText().toString());
        StartRig.tap(shell, "Next period");
        assertEquals(month, period.getText().toString());
    }

    /** On a phone the tiles, not the loading bars, take the screen once the sums are in, and the first opens its analysis;
     *  after the pull the last sync and company lines have room below them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void tilesFillAPhoneScreenOnceLoaded() throws Exception {
        books();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2099-03-31");
        WorkingActivity shell = Robolectric.buildActivity(WorkingActivity.class,
                new Intent(StartRig.app(), WorkingActivity.class).putExtra("fragmentCategory", "2")).setup().get();
        StartRig.idle(200);
        shell.onNavigationItemSelected(((NavigationView) shell.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_dash_board));
        StartRig.idle(2000);
        RecyclerView tiles = shell.findViewById(R.id.dash_rList_dash_board);
        assertTrue(StartRig.waitFor(() -> tiles.getChildCount() > 0, 5000));
        // Before the first pull there is no last sync to tell: the line stays empty.
        assertEquals("", ((TextView) shell.findViewById(R.id.txt_nav_header_last_sync_time)).getText().toString());
        View first = tiles.getChildAt(0);
        int[] at = new int[2];
        first.getLocationInWindow(at);
        int screen = shell.getWindow().getDecorView().getHeight();
        assertTrue("the first tile has room: " + first.getHeight() + " px at " + at[1] + " of " + screen,
                first.getHeight() > 0 && at[1] + first.getHeight() <= screen);
        assertNotNull("the tile opens its analysis", open(shell, first));
        // After the pull the last sync and the company show below the tiles, with room of their own.
        StartRig.lastSync();
        shell.onNavigationItemSelected(((NavigationView) shell.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_dash_board));
        StartRig.idle(2000);
        String lastSync = ((TextView) shell.findViewById(R.id.txt_nav_header_last_sync_time)).getText().toString();
        assertTrue(lastSync, lastSync.startsWith("Last Sync on : 01 Jan 2025"));
        StartRig.reach(shell.getWindow().getDecorView(), lastSync);
        StartRig.reach(shell.getWindow().getDecorView(), ((TextView) shell.findViewById(R.id.txt_wrking_cpy_name)).getText().toString());
    }

    /** In another language the day shown steps back one day, as in English. */
    @Test
    @Config(qualifiers = "fr")
    public void aDayStepsBackInAnotherLanguage() throws Exception {
        books();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2099-03-31");
        WorkingActivity shell = Robolectric.buildActivity(WorkingActivity.class,
                new Intent(StartRig.app(), WorkingActivity.class).putExtra("fragmentCategory", "2")).setup().get();
        StartRig.idle(200);
        shell.onNavigationItemSelected(((NavigationView) shell.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_dash_board));
        StartRig.idle(2000);
        TextView period = shell.findViewById(R.id.dash_txt_date);
        StartRig.tap(shell, period.getText().toString());
        StartRig.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Today");
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Calendar before = Calendar.getInstance();
        before.setTime(day.parse(period.getText().toString()));
        before.add(Calendar.DATE, -1);
        StartRig.tap(shell, "Previous period");
        assertEquals(day.format(before.getTime()), period.getText().toString());
    }
}
