package valdelix.KRDeliveryReports;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

import valdelix.AppUtils;
import valdelix.StartRig;
import valdelix.ViewBill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 63: the delivery report (Reports menu) lists this month's sales bills that are not delivered yet. */
@RunWith(RobolectricTestRunner.class)
public class KRDeliveryReportTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
        SQLiteDatabase db = StartRig.demoBooks();
        String today = AppUtils.getTodayIsoDate();
        bill(db, 501, "S-1", today, "Kumar Stores", 101, "0");
        bill(db, 502, "S-2", today, "Lakshmi Agencies", 102, "0");
        bill(db, 503, "S-3", today, "Ravi Traders", 103, "1");
    }

    private static void bill(SQLiteDatabase db, int masterId, String no, String date, String party, int partyId, String delivered) {
        ContentValues v = new ContentValues();
        v.put("master_id", masterId);
        v.put("guid", StartRig.DEMO);
        v.put("vch_no", no);
        v.put("vch_date", date);
        v.put("vch_type", "Sales");
        v.put("vouc_parent", "Sales");
        v.put("exp_view", "Sales");
        v.put("parent", "Sundry Debtors");
        v.put("party_id", partyId);
        v.put("name", party);
        v.put("amt", "-1000");
        v.put("is_cancelled", "0");
        v.put("is_delivered", delivered);
        db.insert("vouchers", null, v);
    }

    @After
    public void tearDown() throws Exception {
        StartRig.resetAppDatabase();
    }

    @Test
    public void undeliveredBillsOfTheMonthAreListed() {
        KRDeliveryReport report = Robolectric.buildActivity(KRDeliveryReport.class, new Intent(app, KRDeliveryReport.class)).setup().get();
        RecyclerView list = report.findViewById(R.id.dr_rcv_values);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null, 10000));
        assertEquals(2, list.getAdapter().getItemCount());
        // The rows are the two undelivered parties' bills; Ravi Traders' delivered bill is left out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        Set<String> shown = new TreeSet<>();
        for (int i = 0; i < 2; i++) {
            shown.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_krda_customer_name)).getText().toString());
        }
        assertEquals("[Kumar Stores, Lakshmi Agencies]", shown.toString());
        // A row's invoice opens its bill.
        StartRig.tap(list.findViewHolderForAdapterPosition(0).itemView, "View invoice");
        Intent bill = shadowOf(report).getNextStartedActivity();
        assertEquals(ViewBill.class.getName(), bill.getComponent().getClassName());
        assertTrue(bill.getStringExtra("vch_no"), bill.getStringExtra("vch_no").matches("S-[12]"));
    }
}
