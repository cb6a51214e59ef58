package com.valdelix;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.LocalServer;
import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.StartRig;
import valdelix.config.ApiConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 70: the secondary sales item report rolls today's ordered items (endpointUrl) up by stock category, or lists them
 *  by user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SecondarySalesItemReportTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
        StartRig.demoCompanyOpen();
        SQLiteDatabase db = StartRig.companyBooks();
        item(db, "501", "Steel Tumbler", "71");
        item(db, "502", "Steel Plate", "71");
        ContentValues c = new ContentValues();
        c.put("master_id", "71");
        c.put("name", "Kitchenware");
        db.insert("stock_category", null, c);
    }

    private static void item(SQLiteDatabase db, String id, String name, String category) {
        ContentValues v = new ContentValues();
        v.put("master_id", id);
        v.put("item_name", name);
        v.put("item_group", "Vessels");
        v.put("master_sc", category);
        db.insert("item", null, v);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StartRig.resetAppDatabase();
    }

    /** A secondary order with its items as the sales sync posts it (by the admin, or by the user of this access token). */
    private static void order(String number, JSONArray items) throws Exception {
        order(number, items, "tok-admin-0001");
    }

    private static void order(String number, JSONArray items, String accessToken) throws Exception {
        ApiClient client = new ApiClient();
        JSONObject o = new JSONObject().put("sales_id", "0").put("local_sales_id", number).put("cus_name", "Kumar Stores")
                .put("dc_date", AppUtils.getTodayIsoDate() + " 11:00:00").put("sales_no", number).put("ordered_items", items);
        JSONObject q = new JSONObject().put("token", client.generateToken()).put("access_token", accessToken)
                .put("guid", StartRig.DEMO).put("params", new JSONArray().put(o));
        assertEquals("1", client.post(q.toString(), new ApiConfig(StartRig.app()).salesUrl).getString("status"));
    }

    private static JSONObject line(String id, String name, String qty, String amount) throws Exception {
        return new JSONObject().put("item_id", id).put("item_name", name).put("item_qty", qty).put("amount", amount).put("uom", "Nos");
    }

    /** The report as OrdersCollectionReport opens it for "Secondary Sales Item Reports" (admin), then "Report by item"
     *  (the category roll-up) with its one row laid out. */
    private static RecyclerView byItem() {
        return report("By item", 1);
    }

    /** The report as OrdersCollectionReport opens it, then this choice under Categories with its rows. */
    private static RecyclerView report(String category, int rows) {
        Intent intent = new Intent(StartRig.app(), SecondarySalesItemReport.class).putExtra("guid", StartRig.DEMO)
                .putExtra("primary", "1").putExtra("type", "all").putExtra("name", "Demo Company").putExtra("master_id", "10019");
        SecondarySalesItemReport report = Robolectric.buildActivity(SecondarySalesItemReport.class, intent).setup().get();
        StartRig.connectivityChanged();
        StartRig.idle(300);
        // The first load ends before the menu's own load starts (both fill the same item list).
        assertTrue(StartRig.waitFor(() -> report.findViewById(R.id.con_progress).getVisibility() != View.VISIBLE, 10000));
        // It opens by item, checked so under Categories.
        assertEquals("By item", StartRig.checkedCategory(report));
        StartRig.pickCategory(report, category);
        RecyclerView list = report.findViewById(R.id.rcv_itm_report_values);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows, 10000));
        // The period sheet's views stand in the sheet alone: the list has the screen's room.
        assertTrue(list.getHeight() > 0 && StartRig.shown(report.getWindow().getDecorView(), "This Month") == null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The shown views of a line stand apart (one beside the next with a gap, or under it) within the line's width. */
    private static void apart(android.view.ViewParent parent) {
        android.view.ViewGroup line = (android.view.ViewGroup) parent;
        for (int i = 1, b = 0; i < line.getChildCount(); i++) if (line.getChildAt(i).isShown()) {
            View before = line.getChildAt(b), v = line.getChildAt(b = i);
            assertTrue("texts run together: " + StartRig.texts(line), before.getRight() < v.getLeft() || before.getBottom() <= v.getTop());
            assertTrue("past the line's end: " + StartRig.texts(v), v.getRight() <= line.getWidth());
        }
    }

    @Test
    public void itemsAreRolledUpByCategory() throws Exception {
        order("SO-7", new JSONArray().put(line("501", "Steel Tumbler", "3", "450")).put(line("502", "Steel Plate", "2", "120.5")));
        RecyclerView list = byItem();
        View row = list.getChildAt(0);
        assertEquals("Kitchenware", ((TextView) row.findViewById(R.id.txt_pio_user_name)).getText().toString());
        String amount = ((TextView) row.findViewById(R.id.txt_pio_amount)).getText().toString();
        assertTrue(amount, amount.replace(",", "").contains("570.5"));
        // A tap on the category opens its items.
        StartRig.tap(row, "Kitchenware");
        assertEquals(View.VISIBLE, row.findViewById(R.id.llo_primary_grp_view).getVisibility());
        // It lists its item groups with their totals.
        RecyclerView groups = row.findViewById(R.id.rcv_itm_report_values_group);
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 1080, 1920);
        assertEquals(1, groups.getAdapter().getItemCount());
        assertEquals("Vessels", ((TextView) groups.getChildAt(0).findViewById(R.id.txt_group_sso_name)).getText().toString());
        String total = ((TextView) groups.getChildAt(0).findViewById(R.id.txt_detaila_amt_sso)).getText().toString();
        assertTrue(total, total.replace(",", "").contains("570.5"));
        valdelix.ManufactureModule.RouteListTest.rowsApart(groups);
        // The category's title stands above its groups; a group's More Info lists its items; the title folds them again.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(row.findViewById(R.id.llo_pio_data_container).getBottom() <= row.findViewById(R.id.llo_primary_grp_view).getTop());
        // No empty views stand above the category's title.
        assertTrue(StartRig.shown(row, "Kitchenware").getTop() + row.findViewById(R.id.llo_pio_data_container).getTop() < 48);
        // A group's More Info shows its mark before its first tap.
        assertTrue(((android.widget.ImageView) groups.getChildAt(0).findViewById(R.id.img_expand_items)).getDrawable() != null);
        StartRig.tap(groups.getChildAt(0), "More Info");
        RecyclerView items = groups.getChildAt(0).findViewById(R.id.rcv_itm_report_cs_values_items);
        assertEquals(2, items.getAdapter().getItemCount());
        // The category's, the group's and an item's name, amount and More Info stand apart, on a phone too.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 1920);
        apart(StartRig.shown(row, "Kitchenware").getParent());
        apart(StartRig.shown(groups, "Vessels").getParent());
        apart(StartRig.shown(items, "Steel Tumbler").getParent());
        // The items' rows stand apart, each quantity under its own item's name (not above it, where it read as the row above's).
        valdelix.ManufactureModule.RouteListTest.rowsApart(items);
        int[] name = new int[2], qty = new int[2];
        StartRig.shown(items, "Steel Tumbler").getLocationOnScreen(name);
        StartRig.shown(items, "3 | Nos").getLocationOnScreen(qty);
        assertTrue("the quantity stands above its item's name", qty[1] >= name[1] + StartRig.shown(items, "Steel Tumbler").getHeight());
        // A second More Info folds the group's items.
        StartRig.tap(groups.getChildAt(0), "More Info");
        assertTrue(!items.isShown());
        StartRig.tap(row, "Kitchenware");
        assertTrue(!groups.isShown());
    }

    /** On the books as the stand-in ships them: its items stand in stock categories, and the roll-up names them. */
    @Test
    public void shippedItemsAreRolledUpByTheirCategory() throws Exception {
        StartRig.pulledDemo();
        order("SO-8", new JSONArray().put(line("201", "Tea Powder 250g", "2", "240")).put(line("202", "Coffee 200g", "1", "180")));
        RecyclerView list = byItem();
        assertEquals("Hot Beverages", ((TextView) list.getChildAt(0).findViewById(R.id.txt_pio_user_name)).getText().toString());
    }

    /** "By user": one row per user with the user's total; a user's row opens that user's items by category. */
    @Test
    public void byUserListsEachUserWithTheirTotal() throws Exception {
        order("SO-7", new JSONArray().put(line("501", "Steel Tumbler", "3", "450")).put(line("502", "Steel Plate", "2", "120.5")));
        order("SO-9", new JSONArray().put(line("502", "Steel Plate", "4", "200")), "tok-sales-0002");
        RecyclerView list = report("By user", 2);
        valdelix.ManufactureModule.RouteListTest.rowsApart(list);
        View admin = StartRig.shown(list, "Asha Admin"), sales = StartRig.shown(list, "Bala Sales");
        assertTrue(StartRig.texts((View) admin.getParent()).replace(",", "").contains("570.5"));
        assertTrue(StartRig.texts((View) sales.getParent()).contains("200"));
        // The user's name, mail, total and More Info stand apart.
        apart(admin.getParent());
        // No blank texts (copies of the item report's) stand under a user's line, and no blank room above or below it.
        android.view.ViewGroup row = (android.view.ViewGroup) admin.getParent().getParent();
        assertEquals(((View) admin.getParent()).getHeight(), row.getHeight() - row.getPaddingTop() - row.getPaddingBottom());
        for (int i = row.indexOfChild((View) admin.getParent()) + 1; i < row.getChildCount(); i++) {
            View v = row.getChildAt(i);
            assertTrue("a blank text under the user's line", !(v instanceof TextView && v.isShown() && StartRig.texts(v).trim().isEmpty()));
        }
        StartRig.tap(list, "Bala Sales");
        assertTrue(StartRig.waitFor(() -> list.getAdapter().getItemCount() == 1 && StartRig.shown(list, "Kitchenware") != null, 10000));
        assertTrue(StartRig.texts(list).contains("200") && !StartRig.texts(list).contains("570"));
        // The user's category: More Info lists its groups, a second More Info folds them.
        View category = StartRig.shown(list, "Kitchenware");
        while (category.getParent() != list) category = (View) category.getParent();
        View groups = category.findViewById(R.id.rcv_itm_report_values_group);
        StartRig.tap(category, "More Info");
        assertTrue(groups.isShown());
        StartRig.tap(category, "More Info");
        assertTrue("a second More Info folds the groups", !groups.isShown());
    }
}
