package valdelix.SalesEntryPackage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import valdelix.SalesModule.SaleEntry;
import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 50, first steps: the sales customer list (SalesFinishedCustomersList's "new") opens the invoice entry for the tapped customer. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListForSalesTest {

    /** On a phone the customers have the most of the screen and the chosen group reads; a row's Details expand the
     *  customer's sheet, which shows its details but no action's word, and whose More, by its word, opens its actions on
     *  screen, each of which a finger on its word runs (Kumar Stores has a number, mail and address; Share asks for the right). */
    public static void customerSheet(android.app.Activity list, RecyclerView customers) {
        StartRig.idle(100);
        StartRig.hasRoom(list, customers);
        StartRig.readable((android.widget.TextView) ((android.widget.Spinner) list.findViewById(R.id.spinner_show_group_category)).getSelectedView());
        StartRig.chooserRowsRead(list, "All Group");
        StartRig.reachAndTap(list, "Details");
        StartRig.idle(1000);
        android.view.View sheet = list.findViewById(R.id.rLayout_bottom_info_sale_list);
        StartRig.reach(sheet, "Kumar Stores");
        String[][] actions = {{"Call", "Sorry, Cannot make call"}, {"Locate", "Cannot locate at this moment"},
                {"Mail", "You may not have proper mail sender"}, {"Share", "You don't have permission to share Details"}};
        for (String[] action : actions) assertNull(action[0] + " shows before More", StartRig.shown(sheet, action[0]));
        assertTrue("More shows no word", StartRig.reach(list.getWindow().getDecorView(), "More") instanceof android.widget.TextView);
        StartRig.reachAndTap(list, "More");
        for (String[] action : actions) {
            StartRig.press(list, action[0]);
            assertEquals(action[1], ShadowToast.getTextOfLatestToast());
        }
    }

    private Context app;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
        SQLiteDatabase db = StartRig.demoBooks();
        db.execSQL("INSERT INTO ledger (master_id, guid, cus_name, cus_group, primary_group, p_hierarchy, mobile_no, email, address) VALUES (101, '" + StartRig.DEMO + "', 'Kumar Stores', 'Sundry Debtors', 'Sundry Debtors', 'Sundry Debtors', '9876543210', 'kumar@example.com', '4 Main Road, Salem')");
    }

    @After
    public void tearDown() throws Exception {
        StartRig.resetAppDatabase();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void tappingACustomerOpensTheInvoiceEntry() {
        CustomerListForSales list = Robolectric.buildActivity(CustomerListForSales.class,
                new Intent(app, CustomerListForSales.class).putExtra("type", "Sales")).setup().get();
        RecyclerView customers = list.findViewById(R.id.recycle_cus_list);
        assertTrue(StartRig.waitFor(() -> customers.getAdapter() != null && customers.getAdapter().getItemCount() > 0, 10000));
        customerSheet(list, customers);
        list.onBackPressed();
        StartRig.idle(1000);
        StartRig.tap(customers, "Kumar Stores");
        Intent entry = shadowOf(list).getNextStartedActivity();
        assertEquals(SaleEntry.class.getName(), entry.getComponent().getClassName());
        assertEquals("Kumar Stores", entry.getStringExtra("userName"));
        assertEquals("Sales", entry.getStringExtra("intenttype"));
        // The app bar stands at the top of the list.
        assertEquals(0, list.findViewById(R.id.toolbar).getTop());
    }

    /** On a 360 x 640 dp phone the sales list (SalesFinishedCustomersList) shows today's sale and its total with room, and
     *  "New sale" opens the customers to bill. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSalesListShowsTodaysSaleOnAPhone() {
        ContentValues sale = new ContentValues();
        sale.put("dc_date", valdelix.AppUtils.getCurrentDateTimeStamp());
        sale.put("dc_no", "7");
        sale.put("cus_name", "Kumar Stores");
        sale.put("gross_amount", "1180.00");
        sale.put("status", "1");
        sale.put("guid", StartRig.DEMO);
        sale.put("active_cid", "10019");
        sale.put("voucher_type", "sales");
        sale.put("total_qty", "10");
        assertTrue(valdelix.ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase().insert("sales_entry", null, sale) > 0);
        SalesFinishedCustomersList sales = Robolectric.buildActivity(SalesFinishedCustomersList.class,
                new Intent(app, SalesFinishedCustomersList.class).putExtra("type", "Sales").putExtra("intentWork", "entry")).setup().get();
        RecyclerView rows = sales.findViewById(R.id.recycle_sale_list_slcus);
        assertTrue(StartRig.waitFor(() -> rows.getAdapter() != null, 10000));
        StartRig.idle(100);
        android.view.View screen = sales.getWindow().getDecorView();
        StartRig.reach(screen, "Kumar Stores");
        StartRig.reach(screen, ((android.widget.TextView) sales.findViewById(R.id.txt_order_total_amt_slcus)).getText().toString());
        StartRig.reachAndTap(sales, "New sale");
        assertEquals(CustomerListForSales.class.getName(), shadowOf(sales).getNextStartedActivity().getComponent().getClassName());
        // Opened as the report, the list has no add button, nor its word.
        SalesFinishedCustomersList report = Robolectric.buildActivity(SalesFinishedCustomersList.class,
                new Intent(app, SalesFinishedCustomersList.class).putExtra("type", "Sales").putExtra("intentWork", "report")).setup().get();
        StartRig.idle(500);
        assertNull(StartRig.shown(report.getWindow().getDecorView(), "Pick customer"));
    }

    /** A search that matches no one empties the list; the bar's Close brings every customer back. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void closingTheSearchBringsEveryCustomerBack() {
        CustomerListForSales list = Robolectric.buildActivity(CustomerListForSales.class,
                new Intent(app, CustomerListForSales.class).putExtra("type", "Sales")).setup().get();
        RecyclerView customers = list.findViewById(R.id.recycle_cus_list);
        assertTrue(StartRig.waitFor(() -> customers.getAdapter() != null && customers.getAdapter().getItemCount() > 0, 10000));
        int all = customers.getAdapter().getItemCount();
        shadowOf(list).clickMenuItem(R.id.action_search);
        ((androidx.appcompat.widget.SearchView) list.findViewById(R.id.search_view_common)).setQuery("zzz", false);
        assertEquals(0, customers.getAdapter().getItemCount());
        StartRig.tap(list, "Close");
        assertEquals(all, customers.getAdapter().getItemCount());
    }

    /** Today's sale leaves the sales list when a period without sales is picked, and the list shows it has none. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPeriodWithoutSalesShowsNoneOfTodays() {
        ContentValues sale = new ContentValues();
        sale.put("dc_date", valdelix.AppUtils.getCurrentDateTimeStamp());
        sale.put("dc_no", "7");
        sale.put("cus_name", "Kumar Stores");
        sale.put("gross_amount", "1180.00");
        sale.put("status", "1");
        sale.put("guid", StartRig.DEMO);
        sale.put("active_cid", "10019");
        sale.put("voucher_type", "sales");
        sale.put("total_qty", "10");
        assertTrue(valdelix.ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase().insert("sales_entry", null, sale) > 0);
        SalesFinishedCustomersList sales = Robolectric.buildActivity(SalesFinishedCustomersList.class,
                new Intent(app, SalesFinishedCustomersList.class).putExtra("type", "Sales").putExtra("intentWork", "entry")).setup().get();
        android.view.View screen = sales.getWindow().getDecorView();
        assertTrue(StartRig.waitFor(() -> StartRig.shown(screen, "Kumar Stores") != null, 10000));
        try {
            shadowOf(sales).clickMenuItem(R.id.menu_sort);
            StartRig.idle(100);
            StartRig.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Last Year");
            assertTrue(StartRig.waitFor(() -> sales.findViewById(R.id.layout_no_data_found_container_slcus).isShown(), 10000));
            StartRig.idle(100);
            assertNull(StartRig.shown(screen, "Kumar Stores"));
        } finally {
            SalesFinishedCustomersList.dateRangeType = "date";
        }
    }

    /** A customer whose name is empty lists beside the others without stopping the list. */
    @Test
    public void aCustomerWithAnEmptyNameStillLists() throws Exception {
        SQLiteDatabase appDb = valdelix.ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase();
        valdelix.data.DbHelper.create(app, new valdelix.data.CompanyDatabaseHelper(app).getActiveCompanyDb(appDb)).getWritableDatabase()
                .execSQL("INSERT INTO ledger (master_id, guid, cus_name, cus_group, primary_group, p_hierarchy) VALUES (102, '" + StartRig.DEMO + "', '', 'Sundry Debtors', 'Sundry Debtors', 'Sundry Debtors')");
        CustomerListForSales list = Robolectric.buildActivity(CustomerListForSales.class,
                new Intent(app, CustomerListForSales.class).putExtra("type", "Sales")).setup().get();
        RecyclerView customers = list.findViewById(R.id.recycle_cus_list);
        assertTrue(StartRig.waitFor(() -> customers.getAdapter() != null && customers.getAdapter().getItemCount() > 1, 10000));
        customers.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        customers.layout(0, 0, 1080, 1920);
        assertTrue(StartRig.shown(customers, "Kumar Stores") != null);
    }
}
