package valdelix.ManufactureModule;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.CrmEntry;
import com.valdelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import valdelix.OutstandingsRig;
import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 66 (with the manufacture right): the dealer list as the dealers tile opens it, on the first city
 * of the routes held, with the dealers stored under that city; its search, and a dealer visit entry
 * opened from a row.
 */
@RunWith(RobolectricTestRunner.class)
public class DealersListTest {

    private static void party(SQLiteDatabase db, String name, String type, String cityId) {
        ContentValues v = new ContentValues();
        v.put("cus_name", name);
        v.put("remote_customer_id", String.valueOf(name.hashCode() & 0xfff));
        v.put("route_id", cityId);
        v.put("type", type);
        v.put("guid", "g-1");
        v.put("active_cid", "7");
        db.insert("customer", null, v);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void dealersSearchAndVisit() throws Exception {
        OutstandingsRig.company();
        SQLiteDatabase app = OutstandingsRig.appDb();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        app.execSQL("update user_details set company_accessible_rights='[\"manufacture_module\"]'");
        app.execSQL("insert into route_info(route_id, route_name, parent_id, parent_name, guid, active_cid) values"
                + " ('1', 'Gandhipuram', '11', 'Coimbatore', 'g-1', '7'), ('2', 'Town Hall', '12', 'Madurai', 'g-1', '7')");
        party(app, "Kumar Agencies", "dealer", "11");
        party(app, "Lakshmi Distributors", "dealer", "11");
        party(app, "Meena Traders", "dealer", "12");
        party(app, "Selvam Stores", "customer", "11");

        DealersList screen = Robolectric.buildActivity(DealersList.class, new Intent(OutstandingsRig.app(), DealersList.class)
                .putExtra("header", "Ravi Distributors").putExtra("dealer_id", "5").putExtra("cat", "dealer"))
                .setup().get();
        OutstandingsRig.idle();
        RecyclerView list = screen.findViewById(R.id.rcv_dl_values);
        assertEquals(2, list.getAdapter().getItemCount());
        // The add button says what it adds: a dealer on the city's route.
        StartRig.tap(screen, "Add dealer");
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(valdelix.NewCustomer.class.getName(), add.getComponent().getClassName());
        assertEquals("dealer", add.getStringExtra("type"));

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RouteListTest.rowsApart(list);

        screen.onQueryTextChange("LAKSH");
        assertEquals(1, list.getAdapter().getItemCount());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StartRig.tap(list, "Lakshmi Distributors");
        Intent visit = shadowOf(screen).getNextStartedActivity();
        assertEquals(CrmEntry.class.getName(), visit.getComponent().getClassName());
        assertEquals("Lakshmi Distributors", visit.getStringExtra("name"));
        assertEquals("dealer", visit.getStringExtra("visit_type"));
        assertEquals("5", visit.getStringExtra("id"));
        assertEquals("11", visit.getStringExtra("route_id"));

        // With the right, the dealer's visit offers the sales order, and leaving it returns to the dealer list.
        CrmEntry entry = Robolectric.buildActivity(CrmEntry.class, visit).setup().get();
        OutstandingsRig.idle();
        assertEquals("Sales Order for Lakshmi Distributors",
                ((TextView) entry.findViewById(R.id.textArea_remarks_information_ce)).getText().toString());
        entry.onBackPressed();
        StartRig.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertEquals(DealersList.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        RouteListTest.roomOnAPhone(screen, list, "dealers");
    }
}
