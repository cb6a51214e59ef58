package com.valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import valdelix.StartRig;
import valdelix.ValdeLixDatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 78: the account settings of the open company, kept as settings_config rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LedgerSettingsTest {

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        StartRig.demoCompanyOpen();
    }

    private String stored(String key) {
        SQLiteDatabase db = ValdeLixDatabaseHelper.getInstance(StartRig.app()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT config_value FROM settings_config WHERE config_key=?", new String[]{key})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void ledgerSettingsAreSeededAndAToggleIsStored() {
        // As CustomerLedger's settings menu opens it.
        Intent intent = new Intent(StartRig.app(), LedgerSettings.class)
                .putExtra("pdf_section", "ledger_wise").putExtra("header_name", "Ledger Settings");
        LedgerSettings screen = Robolectric.buildActivity(LedgerSettings.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcv_ledger_setting4);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        // First run: the ledger keys are written with their defaults.
        assertEquals("0", stored("SETTINGS_DR_CR"));

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        int row = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txt_header_action_name);
            if ("Enable Dr/Cr instead of +/-".equals(name.getText().toString())) row = i;
        }
        assertTrue(row >= 0);
        assertEquals("Off", ((TextView) list.getChildAt(row).findViewById(R.id.txt_details)).getText().toString());
        StartRig.tap(list, "Enable Dr/Cr instead of +/-");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        StartRig.tap(dialog.getWindow().getDecorView(), "On");

        assertEquals("1", stored("SETTINGS_DR_CR"));
        Context app = StartRig.app();
        String prefs = app.getString(R.string.ledger_share);
        assertEquals("1", app.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(prefs, "0"));
    }

    /** Opened for one section, as CustomerLedger opens it, that section stays open when a finger taps its heading. */
    @Test
    public void aSingleSectionStaysOpenWhenItsHeadingIsTapped() {
        Intent intent = new Intent(StartRig.app(), LedgerSettings.class)
                .putExtra("pdf_section", "ledger_wise").putExtra("header_name", "Ledger Settings");
        LedgerSettings screen = Robolectric.buildActivity(LedgerSettings.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcv_ledger_setting4);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        View heading = StartRig.reach(screen.findViewById(R.id.cnst_setting_ledger_view), "Ledger Settings");
        int[] on = new int[2];
        heading.getLocationInWindow(on);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, on[0] + heading.getWidth() / 2f, on[1] + heading.getHeight() / 2f, 0));
        }
        StartRig.idle(100);
        assertTrue(list.isShown());
    }

    @Test
    public void accountSettingsShowsTitledHeadingsThatOpenTheirLists() {
        // Bluetooth printing is on, so its receipt setting links to the printer settings.
        String printing = StartRig.app().getString(R.string.print_receipt);
        StartRig.app().getSharedPreferences(printing, Context.MODE_PRIVATE).edit().putString(printing, "1").commit();
        // As the actions list opens it.
        Intent intent = new Intent(StartRig.app(), LedgerSettings.class)
                .putExtra("pdf_section", "all").putExtra("header_name", "Account Settings");
        LedgerSettings screen = Robolectric.buildActivity(LedgerSettings.class, intent).setup().get();
        int[] heads = {R.id.cnst_setting_orders_view, R.id.cnst_setting_receipt_view,
                R.id.cnst_setting_outstanding_view, R.id.cnst_setting_ledger_view};
        String[] titles = {"Sales Settings", "Receipt Settings", "Outstanding Settings", "Ledger Settings"};
        for (int i = 0; i < heads.length; i++) {
            ViewGroup head = screen.findViewById(heads[i]);
            assertEquals(titles[i], ((TextView) head.getChildAt(0)).getText().toString());
        }
        View box = screen.findViewById(R.id.llo_expand_rey_view_ledger);
        RecyclerView list = screen.findViewById(R.id.rcv_ledger_setting4);
        assertEquals(box, list.getParent());
        assertEquals(View.GONE, box.getVisibility());

        StartRig.tap(screen, "Ledger Settings");
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        assertTrue(list.isShown());

        StartRig.tap(screen, "Receipt Settings");
        RecyclerView receipt = screen.findViewById(R.id.rcv_ledger_setting2);
        assertTrue(StartRig.waitFor(() -> receipt.getAdapter() != null && receipt.getAdapter().getItemCount() > 0, 10000));
        receipt.measure(0, 0);
        receipt.layout(0, 0, 1080, 1920);
        StartRig.tap(receipt, "Printer settings");
        assertEquals(PrinterSettings.class.getName(), org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** On a phone: Due Date / Bill Date stand first in their dialog, and the sales list, scrolled to its end and back, still
     *  shows its first rows (with godowns off only the Default Godown row hides). */
    @Test
    public void choicesAndRowsHaveRoomOnAPhone() {
        Intent intent = new Intent(StartRig.app(), LedgerSettings.class)
                .putExtra("pdf_section", "all").putExtra("header_name", "Account Settings");
        LedgerSettings screen = Robolectric.buildActivity(LedgerSettings.class, intent).setup().get();
        StartRig.tap(screen, "Outstanding Settings");
        RecyclerView outstanding = screen.findViewById(R.id.rcv_ledger_setting3);
        assertTrue(StartRig.waitFor(() -> outstanding.getAdapter() != null && outstanding.getAdapter().getItemCount() > 0, 10000));
        StartRig.reachAndTap(screen, "Outstanding view By");
        View dialog = ShadowAlertDialog.getLatestDialog().getWindow().getDecorView();
        int[] choice = new int[2];
        StartRig.reach(dialog, "Due Date").getLocationInWindow(choice);
        assertTrue("Due Date stands first in its dialog, at " + choice[1], choice[1] < 48 * dialog.getResources().getDisplayMetrics().density);
        StartRig.reach(dialog, "Bill Date");
        StartRig.tap(dialog, "Bill Date");
        assertEquals("1", stored("SETTINGS_OUTSTANDING_VIEW_BY"));

        StartRig.tap(screen, "Sales Settings");
        RecyclerView sales = screen.findViewById(R.id.rcv_ledger_setting);
        assertTrue(StartRig.waitFor(() -> sales.getAdapter() != null && sales.getAdapter().getItemCount() > 9, 10000));
        // Scrolled to its end and back as a finger does: the rows reuse the views of rows scrolled away.
        for (int step = 0; step < 60; step++) {
            sales.scrollBy(0, step < 30 ? 40 : -40);
            StartRig.idle(20);
        }
        StartRig.reach(sales, "Default Sale Ledger");
        StartRig.reach(sales, "Default Purchase Ledger");
    }
}
