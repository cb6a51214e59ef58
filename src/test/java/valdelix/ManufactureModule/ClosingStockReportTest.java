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

import valdelix.OutstandingsRig;
import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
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
    }
}
