package valdelix.DeliveryModule;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.SupportMapFragment;
import com.valdelix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import valdelix.StartRig;
import valdelix.model.RecordItem;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 62: the customers of a delivery list shown on a map (mtype "1", as ListOfCustomersToDelivery opens it).
 * Google Maps is a host that never calls back here, so the screen opens with its map fragment and stops there.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryCustomersMapViewTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
        StartRig.demoCompanyOpen();
        }

    @After
    public void tearDown() throws Exception {
        StartRig.resetAppDatabase();
    }

    @Test
    public void customersMapOpensWithItsMap() {
        ArrayList<RecordItem> customers = new ArrayList<>();
        customers.add(new RecordItem("Kumar Stores", "S-7", "1180.00", "Salem", "101", "0"));
        Intent open = new Intent(app, DeliveryCustomersMapView.class).putExtra("listvalues", customers).putExtra("mtype", "1");
        DeliveryCustomersMapView map = Robolectric.buildActivity(DeliveryCustomersMapView.class, open).setup().get();
        assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        assertFalse(map.isFinishing());
    }
}
