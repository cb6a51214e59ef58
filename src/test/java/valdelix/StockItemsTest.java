package valdelix;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 40: the stock group tree as the Master screen's "Item Groups" row opens it, on company books
 * with a root group, a sub group and three items; the cycle-world stock list (drawer "Item query"
 * with the cycle_world right) and its stock value total; the item report (Reports, row 4) sorted by
 * sales quantity. Job 42: an item row of that report opens the item analysis.
 */
@RunWith(RobolectricTestRunner.class)
public class StockItemsTest {

    private static void group(SQLiteDatabase db, String name, String parent) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("parent", parent);
        db.insert("item_group", null, v);
    }

    private static void item(SQLiteDatabase db, int id, String name, String group, String closing, String saleQty, String saleValue) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("item_name", name);
        v.put("item_group", group);
        v.put("uom", "Nos");
        v.put("closing", closing);
        v.put("sale_qty", saleQty);
        v.put("sale_value", saleValue);
        v.put("purc_qty", "0");
        v.put("purc_value", "0");
        db.insert("item", null, v);
    }

    private static SQLiteDatabase books() throws Exception {
        SQLiteDatabase company = OutstandingsRig.company();
        group(company, "Cycles", "Primary");
        group(company, "Kids Cycles", "Cycles");
        item(company, 1, "Hero Sprint", "Cycles", "4", "10", "52000.00");
        item(company, 2, "BSA Champ", "Kids Cycles", "0", "3", "9000.00");
        item(company, 3, "Avon Tiny", "Kids Cycles", "7", "25", "60000.00");
        return company;
    }

    private static void layOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void groupTreeOpensSubGroups() throws Exception {
        books();
        ItemGroupListDetails screen = Robolectric.buildActivity(ItemGroupListDetails.class,
                new Intent(OutstandingsRig.app(), ItemGroupListDetails.class).putExtra("list_cat", "item_group")).setup().get();
        OutstandingsRig.idle();
        assertEquals("Primary", screen.getSupportActionBar().getTitle().toString());
        RecyclerView tree = screen.findViewById(R.id.recycle_list_all_group_items);
        assertEquals(1, tree.getAdapter().getItemCount());
        layOut(tree);
        assertEquals("Cycles", ((TextView) tree.getChildAt(0).findViewById(R.id.txt_cat_item_name)).getText().toString());

        // The group row opens its level: the sub group first, then the items directly in it.
        StartRig.tap(tree, "Cycles");
        OutstandingsRig.idle();
        assertEquals("Cycles", screen.getSupportActionBar().getTitle().toString());
        assertEquals(2, tree.getAdapter().getItemCount());
        layOut(tree);
        assertEquals("Kids Cycles", ((TextView) tree.getChildAt(0).findViewById(R.id.txt_cat_item_name)).getText().toString());
        assertEquals("Hero Sprint", ((TextView) tree.getChildAt(1).findViewById(R.id.txt_cat_item_name)).getText().toString());

        // An item's row, here and in the item list that Show list opens, expands its details sheet: its group and Close show there.
        StockReportsTest.detailsSheet(screen, R.id.rLayout_bottom_info_scg);
        shadowOf(screen).clickMenuItem(R.id.icon_show_list);
        ItemListDetails list = Robolectric.buildActivity(ItemListDetails.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        OutstandingsRig.idle();
        // Its rows hold their words alone: no blank line, and no band above the name.
        RecyclerView items = list.findViewById(R.id.recycle_list_all_items);
        layOut(items);
        for (int i = 0; i < items.getChildCount(); i++) {
            android.view.ViewGroup row = (android.view.ViewGroup) items.getChildAt(i);
            assertEquals("a blank line in row " + i, null, StartRig.blankLine(row));
            android.graphics.Rect name = new android.graphics.Rect();
            row.offsetDescendantRectToMyCoords(row.findViewById(R.id.txt_cat_item_name), name);
            assertEquals("a band above the name in row " + i, 0, name.top);
        }
        StockReportsTest.detailsSheet(list, R.id.rLayout_bottom_info_scg);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void cycleWorldStockListTotalsItemValue() throws Exception {
        SQLiteDatabase company = books();
        company.execSQL("update item set closing_value = '20000' where item_name = 'Hero Sprint'");
        company.execSQL("update item set closing_value = '7000' where item_name = 'Avon Tiny'");
        OutstandingsRig.appDb().execSQL("insert into user_details(user_name, user_role) values('Asha', 'admin')");
        valdelix.CycleWorld.StockList screen = Robolectric.buildActivity(valdelix.CycleWorld.StockList.class,
                new Intent(OutstandingsRig.app(), valdelix.CycleWorld.StockList.class).putExtra("category", "item")).setup().get();
        OutstandingsRig.idle();
        RecyclerView rows = screen.findViewById(R.id.rcv_sl_values);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Rs 27,000", ((TextView) screen.findViewById(R.id.txt_cl_item_value)).getText().toString());
        // On a phone the items get the room (the group search and list stand in their sheet).
        int window = screen.getWindow().getDecorView().getHeight();
        assertTrue(rows.getHeight() + " px of " + window, rows.getHeight() > window / 3);
        // With the Stock Query right an admin opens an item's analysis from its row.
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Sales Details', 'Stock Query')");
        layOut(rows);
        StartRig.tap(rows, "Hero Sprint");
        assertEquals(ReportsItemCusAndSuppliers.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void itemReportSortsBySalesQuantity() throws Exception {
        books();
        ReportItemDetails screen = Robolectric.buildActivity(ReportItemDetails.class,
                new Intent(OutstandingsRig.app(), ReportItemDetails.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcv_report_item_details);
        assertEquals(3, list.getAdapter().getItemCount());

        screen.selectCategory(1, "sales qty");
        assertEquals("sales_qty", ReportItemDetails.categoryKey);
        layOut(list);
        assertEquals("Avon Tiny", ((TextView) list.getChildAt(0).findViewById(R.id.txt_rid_name)).getText().toString());
        assertEquals("25 / Nos", ((TextView) list.getChildAt(0).findViewById(R.id.txt_rid_closing)).getText().toString());

        // Items whose closing is 0 or negative.
        screen.selectCategory(4, "not in stock");
        assertEquals(1, list.getAdapter().getItemCount());
        layOut(list);
        assertEquals("BSA Champ", ((TextView) list.getChildAt(0).findViewById(R.id.txt_rid_name)).getText().toString());
    }

    @Test
    public void itemRowOpensItemAnalysis() throws Exception {
        SQLiteDatabase company = books();
        company.execSQL("insert into vouchers(id, vch_no, vch_date, vch_type, vouc_parent, name, amt, is_cancelled, guid) values(1, 'S-1', '2024-03-10', 'Sales', 'Sales', 'Arun Traders', '1200', '0', 'g-1')");
        company.execSQL("insert into voucher_items(vch_id, item_name, item_qty, uom, item_rate, item_invoice_price, amt) values(1, 'Hero Sprint', '2', 'Nos', '600', '600', '1200')");
        ReportItemDetails report = Robolectric.buildActivity(ReportItemDetails.class,
                new Intent(OutstandingsRig.app(), ReportItemDetails.class)).setup().get();
        RecyclerView list = report.findViewById(R.id.rcv_report_item_details);
        layOut(list);
        // Without the Sales Details or Purchase Details right the row only shows a toast.
        StartRig.tap(list, "Hero Sprint");
        assertEquals(null, shadowOf(report).getNextStartedActivity());

        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Sales Details', 'Stock Query')");
        StartRig.tap(list, "Hero Sprint");
        Intent opened = shadowOf(report).getNextStartedActivity();
        assertEquals(ReportsItemCusAndSuppliers.class.getName(), opened.getComponent().getClassName());
        assertEquals("Hero Sprint", opened.getStringExtra("item_name"));

        ReportsItemCusAndSuppliers analysis = Robolectric.buildActivity(ReportsItemCusAndSuppliers.class, opened).setup().get();
        OutstandingsRig.idle();
        assertEquals("Hero Sprint", analysis.getSupportActionBar().getTitle().toString());
        RecyclerView summary = analysis.findViewById(R.id.rcv_is_item_summary);
        assertTrue(summary.getAdapter().getItemCount() > 0);
        layOut(summary);
        String closingQty = null;
        for (int i = 0; i < summary.getChildCount(); i++) {
            TextView caption = summary.getChildAt(i).findViewById(R.id.txt_caption);
            if (caption != null && "Inventory Closing Qty".equals(caption.getText().toString())) {
                closingQty = ((TextView) summary.getChildAt(i).findViewById(R.id.txt_desc)).getText().toString();
            }
        }
        assertEquals("4 / Nos", closingQty);
        // The sales header's chart icon opens the item's sales chart by its word.
        StartRig.tap(summary, "Chart");
        assertEquals(com.valdelix.ItemSummaryGraph.class.getName(), shadowOf(analysis).getNextStartedActivity().getComponent().getClassName());
    }

    /** With the Purchase Details right stored before Sales Details, the Customers tab still opens the customers' page. */
    @Test
    public void customersTabOpensItsPageWhateverTheRightsOrder() throws Exception {
        books();
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Purchase Details', 'Stock Query')");
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Sales Details', 'Stock Query')");
        ReportsItemCusAndSuppliers analysis = Robolectric.buildActivity(ReportsItemCusAndSuppliers.class, new Intent(OutstandingsRig.app(),
                ReportsItemCusAndSuppliers.class).putExtra("item_name", "Hero Sprint").putExtra("intent_category", "fromItemReport")).setup().get();
        OutstandingsRig.idle();
        StartRig.tap(analysis.findViewById(R.id.main_nav), "Customers");
        StartRig.idle(500);
        assertEquals(R.id.nav_cus, ((com.google.android.material.bottomnavigation.BottomNavigationView) analysis.findViewById(R.id.main_nav)).getSelectedItemId());
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) analysis.findViewById(R.id.ms_viewpager)).getCurrentItem());
    }

    /** On the Customers page a bill whose quantity has no unit shows its rate, and its row opens the bill. */
    @Test
    public void customerBillWithoutUnitShowsItsRateAndOpensTheBill() throws Exception {
        SQLiteDatabase company = books();
        company.execSQL("insert into vouchers(id, vch_no, vch_date, vch_type, vouc_parent, name, amt, is_cancelled) values(1, 'S-1', '2024-03-10', 'Sales', 'Sales', 'Arun Traders', '1200', '0')");
        company.execSQL("insert into voucher_items(vch_id, item_name, item_qty, uom, item_rate, amt) values(1, 'Hero Sprint', '2', 'Nos', '600', '1200')");
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Sales Details', 'Stock Query')");
        ReportsItemCusAndSuppliers analysis = Robolectric.buildActivity(ReportsItemCusAndSuppliers.class, new Intent(OutstandingsRig.app(),
                ReportsItemCusAndSuppliers.class).putExtra("item_name", "Hero Sprint").putExtra("intent_category", "fromItemReport")).setup().get();
        OutstandingsRig.idle();
        StartRig.tap(analysis.findViewById(R.id.main_nav), "Customers");
        RecyclerView customers = analysis.findViewById(R.id.rcv_item_rep_cus);
        assertTrue(StartRig.waitFor(() -> customers.getAdapter() != null, 5000));
        layOut(customers);
        assertTrue(StartRig.texts(customers), StartRig.texts(customers).contains(" 600"));
        StartRig.tap(customers, "Arun Traders");
        Intent bill = shadowOf(analysis).getNextStartedActivity();
        assertEquals(ViewBill.class.getName(), bill.getComponent().getClassName());
        assertEquals("S-1", bill.getStringExtra("vch_no"));
    }

    /** The item's sales chart counts a sale dated April 1, the first day of the financial year. */
    @Test
    public void itemChartCountsTheFirstDayOfTheYear() throws Exception {
        SQLiteDatabase company = books();
        String april1 = AppUtils.getFinancialYearLabel().split(" - ")[0] + "-04-01";
        company.execSQL("insert into vouchers(id, master_id, vch_no, vch_date, vch_type, vouc_parent, name, amt, is_cancelled) values(1, 1, 'S-1', ?, 'Sales', 'Sales', 'Arun Traders', '1200', '0')", new Object[]{april1});
        company.execSQL("insert into voucher_items(master_id, vch_id, item_name, item_qty, uom, amt) values(1, 1, 'Hero Sprint', '2 Nos', 'Nos', '1200')");
        com.valdelix.ItemSummaryGraph graph = Robolectric.buildActivity(com.valdelix.ItemSummaryGraph.class, new Intent(OutstandingsRig.app(),
                com.valdelix.ItemSummaryGraph.class).putExtra("itemname", "Hero Sprint").putExtra("vch_type", "Sales")).setup().get();
        OutstandingsRig.idle();
        RecyclerView rows = graph.findViewById(R.id.rcv_itms_details);
        // One chart row and the April row.
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /** Job 42 on the books as the server holds them: the item report shows the sales values, an item's details its turnover and last sale. */
    @Test
    public void itemAnalysisOnThePulledBooks() throws Exception {
        StartRig.resetAppDatabase();
        LocalServer server = StartRig.server();
        try {
            StartRig.adminOnPulledDemo();
            ReportItemDetails report = Robolectric.buildActivity(ReportItemDetails.class,
                    new Intent(OutstandingsRig.app(), ReportItemDetails.class)).setup().get();
            RecyclerView list = report.findViewById(R.id.rcv_report_item_details);
            layOut(list);
            assertEquals("Tea Powder 250g", ((TextView) list.getChildAt(0).findViewById(R.id.txt_rid_name)).getText().toString());
            assertEquals("₹ 10,114", ((TextView) list.getChildAt(0).findViewById(R.id.txt_rid_amount)).getText().toString());

            ReportsItemCusAndSuppliers analysis = Robolectric.buildActivity(ReportsItemCusAndSuppliers.class, new Intent(OutstandingsRig.app(),
                    ReportsItemCusAndSuppliers.class).putExtra("item_name", "Tea Powder 250g").putExtra("intent_category", "fromItemReport")).setup().get();
            shadowOf(analysis).clickMenuItem(R.id.more_about_details);
            StartRig.idle(1000);
            RecyclerView details = analysis.findViewById(R.id.rcv_more_det_item);
            assertEquals(9, details.getAdapter().getItemCount());
            // They stand in the expanded sheet, with the item's group and Close.
            android.view.View sheet = analysis.findViewById(R.id.rLayout_bottom_info_item);
            assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED, com.google.android.material.bottomsheet.BottomSheetBehavior.from(sheet).getState());
            StartRig.reach(sheet, "Group");
            assertTrue("Close shows", StartRig.shown(sheet, "Close") != null);
            // Its summary's sales part names the last sale's party (the item's last sale columns).
            RecyclerView summary = analysis.findViewById(R.id.rcv_is_item_summary);
            summary.measure(0, 0);
            summary.layout(0, 0, 1080, 8000);
            String shown = StartRig.texts(summary);
            assertTrue(shown, shown.contains("Kumar Stores"));
        } finally {
            server.stop();
        }
    }
}
