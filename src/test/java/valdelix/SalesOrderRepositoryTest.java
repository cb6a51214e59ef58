package valdelix;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 48 (push side): the unsynced-order JSON that the sales-order push sends, built from saved orders. */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderRepositoryTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        StartRig.demoCompanyOpen();
        db = ValdeLixDatabaseHelper.getInstance(StartRig.app()).getWritableDatabase();
    }

    @Test
    public void buildsThePushJsonOfASavedOrder() throws Exception {
        long id = StartRig.pendingOrder("2025011001");

        JSONArray orders = new SalesOrderRepository(StartRig.app()).getUnsyncedSalesJson();

        assertEquals(1, orders.length());
        JSONObject order = orders.getJSONObject(0);
        assertEquals(String.valueOf(id), order.getString("local_sales_id"));
        assertEquals("2025011001", order.getString("sales_no"));
        assertEquals("101", order.getString("party_id"));
        assertEquals(450.0, order.getDouble("total_amount"), 0.001);
        assertEquals("0", order.getString("sales_id"));
        JSONArray items = order.getJSONArray("ordered_items");
        assertEquals(1, items.length());
        assertEquals("Steel Tumbler", items.getJSONObject(0).getString("item_name"));
        assertEquals("3", items.getJSONObject(0).getString("item_qty"));
        assertEquals("501", items.getJSONObject(0).getString("item_id"));
        assertEquals(0, order.getJSONArray("deleted_items").length());
    }

    @Test
    public void sendsOnlyNewOrChangedActiveOrdersAndListsRemovedItemsApart() throws Exception {
        long fresh = StartRig.pendingOrder("2025011001");
        long synced = StartRig.pendingOrder("2025011002");
        long changed = StartRig.pendingOrder("2025011003");
        long cancelled = StartRig.pendingOrder("2025011004");
        ContentValues onServer = new ContentValues();
        onServer.put("remote_sales_order_id", "9001");
        db.update("sales", onServer, "sales_order_auto_id=?", new String[]{String.valueOf(synced)});
        onServer.put("remote_sales_order_id", "9002");
        onServer.put("is_updated", "1");
        db.update("sales", onServer, "sales_order_auto_id=?", new String[]{String.valueOf(changed)});
        ContentValues off = new ContentValues();
        off.put("status", "0");
        db.update("sales", off, "sales_order_auto_id=?", new String[]{String.valueOf(cancelled)});
        // The item removed from the fresh order (SalesOrder.ItemDeactivator sets isActive to "0").
        ContentValues removed = new ContentValues();
        removed.put("isActive", "0");
        db.update("sales_item", removed, "sales_order_auto_id=?", new String[]{String.valueOf(fresh)});

        JSONArray orders = new SalesOrderRepository(StartRig.app()).getUnsyncedSalesJson();

        assertEquals(2, orders.length());
        assertEquals("2025011001", orders.getJSONObject(0).getString("sales_no"));
        assertEquals(0, orders.getJSONObject(0).getJSONArray("ordered_items").length());
        assertEquals(1, orders.getJSONObject(0).getJSONArray("deleted_items").length());
        assertEquals("2025011003", orders.getJSONObject(1).getString("sales_no"));
        assertEquals("9002", orders.getJSONObject(1).getString("sales_id"));
    }

    @Test
    public void anOrderNotOnTheServerIsPendingThoughItsItemsCarryRemoteIds() {
        long id = StartRig.pendingOrder("2025011001");
        ContentValues sent = new ContentValues();
        sent.put("remote_sales_order_item_id", "77");
        db.update("sales_item", sent, "sales_order_auto_id=?", new String[]{String.valueOf(id)});

        assertTrue(new SalesOrderRepository(StartRig.app()).hasUnsyncedSalesOrItems());
    }
}
