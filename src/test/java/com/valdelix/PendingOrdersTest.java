package com.valdelix;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import valdelix.OutstandingsRig;
import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 28: pending sales orders by party, then a party's pending items, then that item's vouchers
 * (SubInfoPendingOrders), on a pending_order table the test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingOrdersTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void partiesThenItemsThenVouchers() throws Exception {
        SQLiteDatabase company = OutstandingsRig.company();
        Context context = OutstandingsRig.app();
        order(company, "SO-1", "2024-01-10", "Arun Traders", "Bolt", "10 Nos", "4 Nos", "400", "Sales Order");
        order(company, "SO-2", "2024-03-10", "Arun Traders", "Nut", "5 Nos", "5 Nos", "250", "Sales Order");
        order(company, "SO-4", "2024-02-05", "Arun Traders", "Bolt", "3 Nos", "3 Nos", "150", "Sales Order");
        order(company, "SO-3", "2024-01-12", "Bala Stores", "Bolt", "2 Nos", "2 Nos", "200", "Sales Order");
        order(company, "PO-1", "2024-01-12", "Supplier", "Bolt", "9 Nos", "9 Nos", "900", "Purchase Order");

        PendingOrders screen = Robolectric.buildActivity(PendingOrders.class,
                new Intent(context, PendingOrders.class).putExtra("intent_cat", "Sales Order")).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcv_pending_orders);
        assertEquals(2, list.getAdapter().getItemCount());

        screen.applyFilter("Arun Traders");
        assertEquals(2, list.getAdapter().getItemCount());
        // The date filter keeps due dates inside the range: the Nut order falls due in March.
        PendingOrders.dateRange = "2024-01-01/2024-01-31";
        screen.reloadOrders();
        assertEquals(1, list.getAdapter().getItemCount());
        PendingOrders.dateRange = "all";
        screen.reloadOrders();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        StartRig.tap(list.getChildAt(0), "Bolt");
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubInfoPendingOrders.class.getName(), opened.getComponent().getClassName());
        assertEquals("Bolt", opened.getStringExtra("item_name"));
        assertEquals("Arun Traders", opened.getStringExtra("cus_name"));
        assertEquals("Sales Order", opened.getStringExtra("type"));

        // The item's vouchers, sorted by pending value from the menu: the smaller order comes first.
        SubInfoPendingOrders vouchers = Robolectric.buildActivity(SubInfoPendingOrders.class, opened).setup().get();
        OutstandingsRig.idle();
        RecyclerView rows = vouchers.findViewById(R.id.rcv_sub_po_details);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Without the share right neither the "+" menu nor its word shows.
        assertNull(StartRig.shown(vouchers.getWindow().getDecorView(), "Share"));
        shadowOf(vouchers).clickMenuItem(R.id.rp_amt);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.txt_child_rp_bill_no)).getText().toString().startsWith("SO-4"));
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.txt_item_po_pendng_details)).getText().toString().contains("150"));

        // The menu's Share offers the vouchers as text by its words.
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Ledger', 'Share')");
        // With it the closed "+" menu reads Share on a phone and opens on it.
        SubInfoPendingOrders withRight = Robolectric.buildActivity(SubInfoPendingOrders.class, opened).setup().get();
        StartRig.reachAndTap(withRight, "Share");
        assertTrue(((com.github.clans.fab.FloatingActionMenu) withRight.findViewById(R.id.floating_head_eo)).isOpened());
        StartRig.textShareTarget();
        shadowOf(vouchers).clickMenuItem(R.id.menu_share);
        StartRig.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Share as text");
        OutstandingsRig.idle();
        Intent shared = shadowOf(vouchers).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).contains("SO-4"));

        screen.onBackPressed();
        assertEquals("0", screen.groupByLevel);
        assertEquals(2, list.getAdapter().getItemCount());
        // On a phone the vouchers' title, back arrow and menu stand above their list.
        StartRig.barOnTop(vouchers);
        assertFalse("Settings, which does nothing here, is hidden",
                ((androidx.appcompat.widget.Toolbar) vouchers.findViewById(R.id.toolbar)).getMenu().findItem(R.id.rp_setting).isVisible());
    }

    /** An order kept without a due date is shared as text with the others. */
    @Test
    public void anOrderWithoutDueDateIsSharedAsText() throws Exception {
        SQLiteDatabase company = OutstandingsRig.company();
        order(company, "SO-5", "", "Arun Traders", "Bolt", "6 Nos", "6 Nos", "600", "Sales Order");
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Ledger', 'Share')");
        SubInfoPendingOrders vouchers = Robolectric.buildActivity(SubInfoPendingOrders.class, new Intent(OutstandingsRig.app(), SubInfoPendingOrders.class)
                .putExtra("item_name", "Bolt").putExtra("cus_name", "Arun Traders").putExtra("type", "Sales Order").putExtra("range", "all")).setup().get();
        OutstandingsRig.idle();
        StartRig.textShareTarget();
        shadowOf(vouchers).clickMenuItem(R.id.menu_share);
        StartRig.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Share as text");
        OutstandingsRig.idle();
        Intent shared = shadowOf(vouchers).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).contains("SO-5"));
    }

    /** A voucher tapped right after its list is refreshed, before the list is laid out again, does not crash the screen. */
    @Test
    public void aVoucherTappedWhileTheListRefreshesDoesNotCrash() throws Exception {
        SQLiteDatabase company = OutstandingsRig.company();
        order(company, "SO-1", "2024-01-10", "Arun Traders", "Bolt", "10 Nos", "4 Nos", "400", "Sales Order");
        SubInfoPendingOrders vouchers = Robolectric.buildActivity(SubInfoPendingOrders.class, new Intent(OutstandingsRig.app(), SubInfoPendingOrders.class)
                .putExtra("item_name", "Bolt").putExtra("cus_name", "Arun Traders").putExtra("type", "Sales Order").putExtra("range", "all")).setup().get();
        OutstandingsRig.idle();
        RecyclerView rows = vouchers.findViewById(R.id.rcv_sub_po_details);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        String title = ((TextView) rows.getChildAt(0).findViewById(R.id.txt_child_rp_bill_no)).getText().toString();
        rows.getAdapter().notifyDataSetChanged();
        StartRig.tap(rows.getChildAt(0), title);
    }

    static void order(SQLiteDatabase db, String no, String due, String party, String item, String ordered, String pending, String amount, String type) {
        ContentValues v = new ContentValues();
        v.put("id", no);
        v.put("vch_no", no);
        v.put("vch_date", "2024-01-02");
        v.put("due_date", due);
        v.put("name", party);
        v.put("cus_group", "Sundry Debtors");
        v.put("item_name", item);
        v.put("item_group", "Hardware");
        v.put("order_qty", ordered);
        v.put("pending_qty", pending);
        v.put("amt", amount);
        v.put("type", type);
        db.insert("pending_order", null, v);
    }
}
