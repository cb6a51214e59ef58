package valdelix.ManufactureModule;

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

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.LocalServer;
import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.OutstandingsRig;
import valdelix.StartRig;
import valdelix.adapters.CsrReportAdapter;
import valdelix.config.ApiConfig;
import valdelix.model.RecordItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 71: the party closing stock report lists the company's debtors and creditors and opens one
 * party's closing stock with its master id.
 */
@RunWith(RobolectricTestRunner.class)
public class ClosingStockReportTest {

    @Test
    public void partiesThenOnePartyStock() throws Exception {
        SQLiteDatabase company = OutstandingsRig.company();
        OutstandingsRig.ledger(company, "Kumar Stores", "Sundry Debtors", "Sundry Debtors", "-100.00");
        OutstandingsRig.ledger(company, "Arun Mills", "Sundry Creditors", "Sundry Creditors", "300.00");
        OutstandingsRig.ledger(company, "Cash", "Cash-in-Hand", "Cash-in-Hand", "50.00");

        ClosingStockReport screen = Robolectric.buildActivity(ClosingStockReport.class,
                new Intent(OutstandingsRig.app(), ClosingStockReport.class)).setup().get();
        OutstandingsRig.idle();
        RecyclerView parties = screen.findViewById(R.id.rcv_csr_values);
        assertEquals(2, parties.getAdapter().getItemCount());
        parties.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        parties.layout(0, 0, 1080, 1920);
        View first = parties.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Arun Mills", ((TextView) first.findViewById(R.id.txt_crm_user_name)).getText().toString());
        StartRig.tap(parties, "Arun Mills");
        Intent stock = shadowOf(screen).getNextStartedActivity();
        assertEquals(CSReportItemView.class.getName(), stock.getComponent().getClassName());
        assertEquals("Arun Mills", stock.getStringExtra("name"));
        assertEquals(String.valueOf("Arun Mills".hashCode() & 0xffff), stock.getStringExtra("master_id"));

        // This month the party bought 30 Bolts and returned 5; the server holds its order of them: its stock nets the return.
        SQLiteDatabase app = OutstandingsRig.appDb();
        app.execSQL("update active_guid set guid='" + StartRig.DEMO + "', active_cid='10019'");
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
        LocalServer server = StartRig.server();
        try {
            String party = stock.getStringExtra("master_id");
            company.execSQL("insert into item(master_id, item_name, uom) values('501', 'Bolt', 'Nos')");
            String today = AppUtils.getTodayIsoDate();
            company.execSQL("insert into vouchers(id, master_id, vch_no, vch_date, vch_type, exp_view, party_id, name, amt, is_cancelled) values(1, 601, 'S-1', ?, 'Sales', 'Sales', ?, 'Arun Mills', 3000, '0')", new Object[]{today, party});
            company.execSQL("insert into vouchers(id, master_id, vch_no, vch_date, vch_type, exp_view, party_id, name, amt, is_cancelled) values(2, 602, 'C-1', ?, 'Credit Note', 'Credit Note', ?, 'Arun Mills', 500, '0')", new Object[]{today, party});
            company.execSQL("insert into voucher_items(master_id, vch_id, stock_id, item_name, item_qty) values(601, 1, 501, 'Bolt', 30)");
            company.execSQL("insert into voucher_items(master_id, vch_id, stock_id, item_name, item_qty) values(602, 2, 501, 'Bolt', 5)");
            ApiClient client = new ApiClient();
            JSONObject order = new JSONObject().put("sales_id", "0").put("local_sales_id", "1").put("cus_name", "Arun Mills").put("party_id", party)
                    .put("dc_date", today + " 11:00:00").put("sales_no", "SO-1").put("ordered_items", new JSONArray().put(new JSONObject()
                            .put("item_id", "501").put("item_name", "Bolt").put("item_qty", "40").put("amount", "4000").put("uom", "Nos")));
            assertEquals("1", client.post(new JSONObject().put("token", client.generateToken()).put("access_token", "tok-admin-0001")
                    .put("guid", StartRig.DEMO).put("params", new JSONArray().put(order)).toString(), new ApiConfig(StartRig.app()).salesUrl).getString("status"));

            CSReportItemView items = Robolectric.buildActivity(CSReportItemView.class, stock).setup().get();
            RecyclerView rows = items.findViewById(R.id.rcv_csr_item_values);
            assertTrue(StartRig.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1, 10000));
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            assertEquals("Bolt", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_csr_item_name)).getText().toString());
            assertEquals("25 Nos", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_csr_item_primary_sales)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** A party's stock by master: its list of masters, each opening into its groups with their quantities. */
    private static RecyclerView masters(String... masters) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table item(master_id text, master_sc text, item_group text, item_name text)");
        db.execSQL("insert into item values('1', '42', 'Bolts', 'Bolt'), ('2', '42', 'Nuts', 'Nut'), ('3', '43', 'Washers', 'Washer')");
        java.util.ArrayList<RecordItem> entries = new java.util.ArrayList<>();
        // Bolt came without a closing quantity; Nut has 5.
        entries.add(new RecordItem("Bolts", "Bolt", "", "", null, "", "", "", "", ""));
        entries.add(new RecordItem("Nuts", "Nut", "", "", "5", "", "", "", "", ""));
        java.util.ArrayList<RecordItem> rows = new java.util.ArrayList<>();
        for (String master : masters) rows.add(new RecordItem(master, ""));
        androidx.appcompat.app.AppCompatActivity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        host.setContentView(list);
        list.setAdapter(new CsrReportAdapter(rows, host, "0", entries, new java.util.ArrayList<>(java.util.Arrays.asList("1", "2", "3")), db));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static RecyclerView groupsOf(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.rcv_itm_report_values_group_cs);
    }

    @Test
    public void aGroupWithoutAQuantityKeepsTheGroupsAfterIt() {
        RecyclerView list = masters("North / 42");
        StartRig.tap(list, "North");
        assertEquals(2, groupsOf(list, 0).getAdapter().getItemCount());
    }

    @Test
    public void openingASecondMasterOpensIt() {
        RecyclerView list = masters("North / 42", "South / 43");
        StartRig.tap(list, "North");
        StartRig.tap(list, "South");
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.llo_primary_grp_view_csr).getVisibility());
        assertEquals(1, groupsOf(list, 1).getAdapter().getItemCount());
    }
}
