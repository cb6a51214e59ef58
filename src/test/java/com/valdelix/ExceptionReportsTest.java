package com.valdelix;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import valdelix.StartRig;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.ViewBill;
import valdelix.invoice.ExceptionOptionsSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 39: the deleted/cancelled voucher list, its date range, and a row's options (history, the bill). */
@RunWith(RobolectricTestRunner.class)
public class ExceptionReportsTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
        SQLiteDatabase appDb = ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase();
        ContentValues active = new ContentValues();
        active.put("active_db", "client.db");
        active.put("active_cid", "10019");
        active.put("guid", "g-1");
        appDb.insert("active_guid", null, active);
        SQLiteDatabase db = StartRig.companyBooks();
        db.execSQL("INSERT INTO company (master_id, guid, company_name, cur_symbol) VALUES (10019, 'g-1', 'Valdelix Demo', 'Rs')");
        db.execSQL("INSERT INTO vouchers (id, master_id, vch_no, vch_date, vch_type, name, amt, is_cancelled)"
                + " VALUES (1, 501, 'S-1', '2025-03-01', 'Sales', 'Ravi Traders', -1180, 1)");
        db.execSQL("INSERT INTO vouchers (id, master_id, vch_no, vch_date, vch_type, name, amt, is_cancelled)"
                + " VALUES (2, 502, 'S-2', '2025-03-20', 'Sales', 'Mani Stores', 500, 1)");
        db.execSQL("INSERT INTO vouchers (id, master_id, vch_no, vch_date, vch_type, name, amt, is_cancelled)"
                + " VALUES (3, 503, 'R-1', '2025-03-05', 'Receipt', 'Ravi Traders', 700, 2)");
        db.execSQL("INSERT INTO vouchers (id, master_id, vch_no, vch_date, vch_type, name, amt, is_cancelled)"
                + " VALUES (4, 504, 'S-3', '2025-03-06', 'Sales', 'Ravi Traders', 900, 0)");
        db.execSQL("INSERT INTO deleted_info (id, master_id, type, vch_no, vch_date, deleted_by, deleted_date, is_active)"
                + " VALUES (1, 502, 'Sales', 'S-2', '2025-03-20', 'Asha', '2025-03-21', 0)");
    }

    @After
    public void tearDown() throws Exception {
        StartRig.resetAppDatabase();
    }

    @Test
    public void deletedAndCancelledVouchersByTypeAndDateRange() {
        // The reports menu (ReportActionAdapter, entry 10) opens the screen with a plain intent.
        ExceptionReports reports = Robolectric.buildActivity(ExceptionReports.class, new Intent(app, ExceptionReports.class)).setup().get();
        RecyclerView list = reports.findViewById(R.id.rList_exception_reports);
        assertEquals(2, list.getAdapter().getItemCount());

        reports.findViewById(R.id.rb_exception_cancel).performClick();
        assertEquals("cancel", ExceptionReports.exceptionType);
        assertEquals(1, list.getAdapter().getItemCount());

        reports.findViewById(R.id.rb_exception_delete).performClick();
        reports.selectedRange = "2025-03-10/2025-03-31";
        reports.loadReports(ExceptionReports.REQUEST_RANGE);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aRowOffersTheBillAndItsDeletionHistory() {
        ExceptionReports reports = Robolectric.buildActivity(ExceptionReports.class, new Intent(app, ExceptionReports.class)).setup().get();
        RecyclerView list = reports.findViewById(R.id.rList_exception_reports);
        StartRig.idle(100);
        // Rows are newest first: S-2 (2025-03-20), then S-1.
        StartRig.tap(list, "Mani Stores");
        StartRig.idle(200);
        Fragment sheet = reports.getSupportFragmentManager().findFragmentByTag("showexception");
        assertNotNull(sheet);
        assertEquals("502", sheet.getArguments().getString("master_id"));
        assertEquals("1", sheet.getArguments().getString("iscancelled"));

        // History: the deletion rows of this voucher (deleted_info).
        sheet.getView().findViewById(R.id.cl_view_history).performClick();
        assertTrue(StartRig.waitFor(() -> {
            Fragment history = reports.getSupportFragmentManager().findFragmentByTag("showexceptionvalue");
            return history != null && history.getView() != null
                    && ((RecyclerView) history.getView().findViewById(R.id.rcv_btm_exception)).getAdapter() != null;
        }, 5000));
        Fragment history = reports.getSupportFragmentManager().findFragmentByTag("showexceptionvalue");
        assertEquals(1, ((RecyclerView) history.getView().findViewById(R.id.rcv_btm_exception)).getAdapter().getItemCount());

        StartRig.tap(list, "Mani Stores");
        StartRig.idle(200);
        sheet = reports.getSupportFragmentManager().findFragmentByTag("showexception");
        sheet.getView().findViewById(R.id.cl_view_bill_details).performClick();
        Intent bill = shadowOf(reports).getNextStartedActivity();
        assertEquals(ViewBill.class.getName(), bill.getComponent().getClassName());
        assertEquals("S-2", bill.getStringExtra("vch_no"));
        assertEquals(1, bill.getIntExtra("iscancelled", 0));
    }

    /** A bill's history closed (a tap outside it) before its rows are read: the list stays as it was. */
    @Test
    public void historyClosedBeforeItIsReadLeavesTheList() {
        ExceptionReports reports = Robolectric.buildActivity(ExceptionReports.class, new Intent(app, ExceptionReports.class)).setup().get();
        RecyclerView list = reports.findViewById(R.id.rList_exception_reports);
        StartRig.idle(100);
        StartRig.tap(list, "Ravi Traders");
        // A slow phone: the history's rows are read only when the test lets them.
        PausedExecutorService slow = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(slow);
        StartRig.tap(reports.getSupportFragmentManager().findFragmentByTag("showexception").getView(), "View history");
        DialogFragment history = (DialogFragment) reports.getSupportFragmentManager().findFragmentByTag("showexceptionvalue");
        history.getDialog().cancel();
        StartRig.idle(200);
        assertFalse(history.isAdded());
        slow.runAll();
        StartRig.idle(200);
        assertFalse(reports.isFinishing());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
