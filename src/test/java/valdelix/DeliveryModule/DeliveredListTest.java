package valdelix.DeliveryModule;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import valdelix.AppUtils;
import valdelix.StartRig;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.DeliveryDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 61: the delivered register (drawer "Item delivery") lists today's recorded deliveries of the open company only. */
@RunWith(RobolectricTestRunner.class)
public class DeliveredListTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
        SQLiteDatabase appDb = ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase();
        ContentValues active = new ContentValues();
        active.put("active_db", "client.db");
        active.put("active_cid", "10019");
        active.put("guid", StartRig.DEMO);
        appDb.insert("active_guid", null, active);
        SQLiteDatabase db = StartRig.companyBooks();
        db.execSQL("INSERT INTO company (master_id, guid, company_name, cur_symbol, state_code) VALUES (10019, '" + StartRig.DEMO + "', 'Demo Company', 'Rs', '33')");
        DeliveryDao deliveries = new DeliveryDao(app);
        assertTrue(deliveries.insertDelivery(appDb, delivery("Kumar Stores", "S-7", "1180.00", "10019")));
        assertTrue(deliveries.insertDelivery(appDb, delivery("Lakshmi Agencies", "S-8", "500.00", "10019")));
        // another company's delivery stays out of this register
        assertTrue(deliveries.insertDelivery(appDb, delivery("Other Co Party", "X-1", "99.00", "20001")));
    }

    private static ContentValues delivery(String party, String vchNo, String amount, String cid) {
        ContentValues v = new ContentValues();
        v.put("cus_name", party);
        v.put("vch_no", vchNo);
        v.put("vch_master_id", "0");
        v.put("amt", amount);
        v.put("guid", StartRig.DEMO);
        v.put("active_cid", cid);
        v.put("party_id", "101");
        v.put("create_time", AppUtils.getCurrentDateTimeStamp());
        return v;
    }

    @After
    public void tearDown() throws Exception {
        DeliveredList.dateFilterKey = "date";
        StartRig.resetAppDatabase();
    }

    /** On a 360 x 640 dp phone the deliveries, their total and period have room above the add button. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void todaysDeliveriesOfTheOpenCompanyAreListed() {
        DeliveredList register = Robolectric.buildActivity(DeliveredList.class, new Intent(app, DeliveredList.class)).setup().get();
        RecyclerView list = register.findViewById(R.id.recycle_sale_list_dl);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null, 10000));
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(((android.widget.TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_dl_cus_dcno)).getText().toString().startsWith("No : S-8 | "));
        android.view.View screen = register.getWindow().getDecorView();

        // Share -> "Delivered Bills", for Today and then for This Week: the register PDF lists each delivery under its
        // voucher number, and the total shows the day's (the period's) sum.
        for (String period : new String[]{"Today", "This Week"}) {
            shadowOf(register).clickMenuItem(R.id.menu_sort);
            StartRig.idle(100);
            StartRig.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), period);
            assertTrue(period, StartRig.waitFor(() -> StartRig.shown(screen, "Rs 1,680.00") != null, 10000));
            File pdf = new File(Environment.getExternalStorageDirectory(), "tishare/Delivery Register.pdf");
            pdf.delete();
            shadowOf(register).clickMenuItem(R.id.menu_share);
            StartRig.idle(100);
            RecyclerView options = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rcv_list_options);
            options.measure(0, 0);
            options.layout(0, 0, 1000, 2000);
            StartRig.tap(options, "Delivered Bills");
            String[] text = new String[1];
            assertTrue(period + " PDF", StartRig.waitFor(() -> {
                try {
                    text[0] = new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(pdf.getPath())).getTextFromPage(1);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }, 10000));
            assertTrue(text[0], text[0].contains("S-7") && text[0].contains("S-8") && text[0].contains("Kumar Stores"));
        }
        // The app bar offers Search, Period and Share, each once.
        assertEquals(java.util.Arrays.asList("Search", "Period", "Share"), StartRig.menuTitles(register));
        StartRig.reach(screen, "Lakshmi Agencies");
        for (int id : new int[]{R.id.txt_order_total_amt, R.id.txt_order_days_denoter}) {
            StartRig.reach(screen, ((android.widget.TextView) register.findViewById(id)).getText().toString());
        }
        // Period -> Today, then Custom from 10 Jan 2025 to today: the whole range is read, not its first day.
        shadowOf(register).clickMenuItem(R.id.menu_sort);
        StartRig.idle(100);
        StartRig.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Today");
        java.util.Calendar today = java.util.Calendar.getInstance();
        assertTrue(StartRig.waitFor(() -> StartRig.shown(screen, "Rs 1,680.00") != null, 10000));
        RecyclerView.Adapter<?> todays = list.getAdapter();
        pickRange(register, today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DAY_OF_MONTH));
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != todays && StartRig.shown(screen, "Rs 1,680.00") != null, 10000));
        assertEquals(2, list.getAdapter().getItemCount());
        // Period -> Custom: the range dialog on a phone; From, To, their pickers and OK are reached, and OK's button
        // stands whole (the dialog's column, taller than the phone, scrolls rather than cutting it).
        pickRange(register, 2025, 0, 20);
        assertEquals("10 Jan 2025 - 20 Jan 2025", ((android.widget.TextView) register.findViewById(R.id.txt_order_days_denoter)).getText().toString());
        // No delivery in that range: the register says so, and the last range's rows are gone.
        assertTrue(StartRig.waitFor(() -> StartRig.shown(screen, "No data found") != null, 10000));
        assertEquals(0, list.getAdapter().getItemCount());
        StartRig.reach(screen, "No data found");
        // The add button, by its word, opens the customers to deliver to.
        StartRig.reachAndTap(register, "Customers to deliver");
        assertEquals(ListOfCustomersToDelivery.class.getName(), StartRig.nextScreen(register, 2000).getComponent().getClassName());
    }

    /** Period -> Custom, From 10 Jan 2025 and To the given day, then OK. */
    private static void pickRange(DeliveredList register, int year, int month, int day) {
        shadowOf(register).clickMenuItem(R.id.menu_sort);
        StartRig.idle(100);
        StartRig.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Custom");
        android.app.AlertDialog range = ShadowAlertDialog.getLatestAlertDialog();
        android.view.View dates = range.getWindow().getDecorView();
        String[] tabs = {"From", "To"};
        int[] pickers = {R.id.date_Picker_from, R.id.date_picker_to};
        for (int i = 0; i < 2; i++) {
            StartRig.reach(dates, tabs[i]);
            StartRig.tap(dates, tabs[i]);
            for (String words : new String[]{"Previous month", "Next month"}) StartRig.reach(dates, words);
            if (i == 0) ((android.widget.DatePicker) range.findViewById(pickers[i])).updateDate(2025, 0, 10);
            else ((android.widget.DatePicker) range.findViewById(pickers[i])).updateDate(year, month, day);
        }
        StartRig.reach(dates, "OK");
        android.view.View ok = range.findViewById(R.id.btn_all_okay);
        int height = ok.getHeight();
        ok.measure(0, 0);
        assertEquals("OK's button stands whole", ok.getMeasuredHeight(), height);
        StartRig.tap(dates, "OK");
        assertFalse(range.isShowing());
    }
}
