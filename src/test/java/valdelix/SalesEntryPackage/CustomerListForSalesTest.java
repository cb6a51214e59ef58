package valdelix.SalesEntryPackage;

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

import valdelix.SalesModule.SaleEntry;
import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 50, first steps: the sales customer list (SalesFinishedCustomersList's "new") opens the invoice entry for the tapped customer. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListForSalesTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
        SQLiteDatabase db = StartRig.demoBooks();
        db.execSQL("INSERT INTO ledger (master_id, guid, cus_name, cus_group, primary_group, p_hierarchy) VALUES (101, '" + StartRig.DEMO + "', 'Kumar Stores', 'Sundry Debtors', 'Sundry Debtors', 'Sundry Debtors')");
    }

    @After
    public void tearDown() throws Exception {
        StartRig.resetAppDatabase();
    }

    @Test
    public void tappingACustomerOpensTheInvoiceEntry() {
        CustomerListForSales list = Robolectric.buildActivity(CustomerListForSales.class,
                new Intent(app, CustomerListForSales.class).putExtra("type", "Sales")).setup().get();
        RecyclerView customers = list.findViewById(R.id.recycle_cus_list);
        assertTrue(StartRig.waitFor(() -> customers.getAdapter() != null && customers.getAdapter().getItemCount() > 0, 10000));
        customers.measure(0, 0);
        customers.layout(0, 0, 1080, 1920);
        // The row's Details open the customer's card with its actions, each by its word.
        StartRig.tap(customers, "Details");
        StartRig.idle(300);
        assertTrue(StartRig.shown(list.findViewById(R.id.Layout_data_info_container_sale_list), "Call") != null);
        StartRig.tap(customers, "Kumar Stores");
        Intent entry = shadowOf(list).getNextStartedActivity();
        assertEquals(SaleEntry.class.getName(), entry.getComponent().getClassName());
        assertEquals("Kumar Stores", entry.getStringExtra("userName"));
        assertEquals("Sales", entry.getStringExtra("intenttype"));
        // The app bar stands at the top of the list.
        assertEquals(0, list.findViewById(R.id.toolbar).getTop());
    }
}
