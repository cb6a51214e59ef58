package valdelix.ManufactureModule;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valdelix.OutstandingsRig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 65: a dealer's routes as the secondary-sales tile opens RouteList ("cat" route), then one
 * route's customers, from the routes and customers held in the app database.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteListTest {

    private static void route(SQLiteDatabase db, String id, String name, String cityId) {
        ContentValues v = new ContentValues();
        v.put("route_id", id);
        v.put("route_name", name);
        v.put("parent_id", cityId);
        v.put("parent_name", "Madurai");
        v.put("guid", "g-1");
        v.put("active_cid", "7");
        db.insert("route_info", null, v);
    }

    private static void customer(SQLiteDatabase db, String name, String routeId) {
        ContentValues v = new ContentValues();
        v.put("cus_name", name);
        v.put("remote_customer_id", String.valueOf(name.hashCode() & 0xfff));
        v.put("route_id", routeId);
        v.put("type", "customer");
        v.put("guid", "g-1");
        v.put("active_cid", "7");
        db.insert("customer", null, v);
    }

    @Test
    public void routesThenTheRouteCustomers() throws Exception {
        OutstandingsRig.company();
        SQLiteDatabase app = OutstandingsRig.appDb();
        route(app, "31", "North Street", "4");
        route(app, "32", "Temple Road", "4");
        customer(app, "Kumar Stores", "31");
        customer(app, "Lakshmi Agencies", "31");
        customer(app, "Selvam Traders", "32");

        RouteList routes = Robolectric.buildActivity(RouteList.class, new Intent(OutstandingsRig.app(), RouteList.class)
                .putExtra("header", "Ravi Distributors").putExtra("dealer_id", "5").putExtra("cat", "route")).setup().get();
        OutstandingsRig.idle();
        assertEquals("Route List", ((TextView) routes.findViewById(R.id.txt_rl_header_name)).getText().toString());
        RecyclerView list = routes.findViewById(R.id.rcv_rl_values);
        assertEquals(2, list.getAdapter().getItemCount());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llo_crcv_details_container).performClick();
        Intent opened = shadowOf(routes).getNextStartedActivity();
        assertEquals(RouteList.class.getName(), opened.getComponent().getClassName());
        assertEquals("customer", opened.getStringExtra("cat"));
        assertEquals("5", opened.getStringExtra("dealer_id"));
        assertEquals("Temple Road", opened.getStringExtra("name"));
        assertEquals("32", opened.getStringExtra("id"));

        RouteList customers = Robolectric.buildActivity(RouteList.class, opened).setup().get();
        OutstandingsRig.idle();
        assertEquals("Customers List", ((TextView) customers.findViewById(R.id.txt_rl_header_name)).getText().toString());
        RecyclerView people = customers.findViewById(R.id.rcv_rl_values);
        assertEquals(1, people.getAdapter().getItemCount());
    }
}
