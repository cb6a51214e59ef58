package com.valdelix;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import valdelix.ManufactureModule.CityRouteReport;
import valdelix.ManufactureModule.PunchInOutReport;
import valdelix.OutstandingsRig;
import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 72: the orders and collection hub lists the reports the user's rights allow (the field-force
 * ones with the manufacture module) and opens them with the active company's scope.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersCollectionReportTest {

    @Test
    public void fieldForceReportsFromTheHub() throws Exception {
        OutstandingsRig.company();
        StartRig.loggedInUser("admin", "tok-admin-0001", "secret", "2099-12-31");
        SQLiteDatabase app = OutstandingsRig.appDb();
        app.execSQL("update user_details set company_accessible_rights='[\"manufacture_module\"]'");
        app.execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Receipt', 'Entries')");
        app.execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Punch in & Punch out', 'Screen')");

        OrdersCollectionReport hub = Robolectric.buildActivity(OrdersCollectionReport.class,
                new Intent(OutstandingsRig.app(), OrdersCollectionReport.class)).setup().get();
        RecyclerView list = hub.findViewById(R.id.rcv_ocr_values);
        // Receipt Report, CRM Reports, City and Route, Dealer Visit Report, Secondary Sales Item
        // Reports, Expense Report (admin), Punch-In Report.
        assertEquals(7, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        StartRig.tap(list, "City and Route");
        Intent cities = shadowOf(hub).getNextStartedActivity();
        assertEquals(CityRouteReport.class.getName(), cities.getComponent().getClassName());
        assertEquals("23", cities.getStringExtra("id"));

        StartRig.tap(list, "Dealer Visit Report");
        Intent visits = shadowOf(hub).getNextStartedActivity();
        assertEquals(DealerVisitReport.class.getName(), visits.getComponent().getClassName());
        assertEquals("all", visits.getStringExtra("type"));
        assertEquals("g-1", visits.getStringExtra("guid"));

        StartRig.tap(list, "Punch-In Report");
        Intent punches = shadowOf(hub).getNextStartedActivity();
        assertEquals(PunchInOutReport.class.getName(), punches.getComponent().getClassName());
        assertEquals("all", punches.getStringExtra("type"));
        assertEquals("1", punches.getStringExtra("primary"));
        assertEquals("g-1", punches.getStringExtra("guid"));
        assertEquals("7", punches.getStringExtra("master_id"));
    }

    /** The order values screen (no code opens it yet) gives its list the room on a phone; the grouping options wait in its sheet. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void orderValuesListHasRoomOnAPhone() throws Exception {
        OutstandingsRig.company();
        StartRig.loggedInUser("admin", "tok-admin-0001", "secret", "2099-12-31");
        CommonOrderValues values = Robolectric.buildActivity(CommonOrderValues.class, new Intent(OutstandingsRig.app(), CommonOrderValues.class)
                .putExtra("category", "sales").putExtra("from", "2024-04-01").putExtra("to", "2025-03-31")).setup().get();
        StartRig.idle(100);
        StartRig.reach(values.getWindow().getDecorView(), "01 Apr 2024 - 31 Mar 2025");
        View list = values.findViewById(R.id.rList_list_main_data);
        assertTrue("the list gets " + list.getHeight() + " px", list.getHeight() >= values.getWindow().getDecorView().getHeight() / 4);
    }
}
