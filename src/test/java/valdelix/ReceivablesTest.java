package valdelix;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valdelix.MyOutstandings;
import com.valdelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 30: the receivables screen as the dashboard's Receivable tile opens it, on company books with
 * two debtors, then one debtor's outstanding bills.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivablesTest {

    @Test
    public void receivablesByPartyThenBills() throws Exception {
        SQLiteDatabase company = OutstandingsRig.company();
        ContentValues group = new ContentValues();
        group.put("master_id", 5);
        group.put("name", "Sundry Debtors");
        group.put("parent", "Primary");
        group.put("primary_group", "Sundry Debtors");
        company.insert("groups", null, group);
        OutstandingsRig.ledger(company, "Arun Traders", "Sundry Debtors", "Sundry Debtors", "-800.00");
        OutstandingsRig.ledger(company, "Bala Stores", "Sundry Debtors", "Sundry Debtors", "-200.00");
        OutstandingsRig.bill(company, "Arun Traders", "Sundry Debtors", "S-1", "2024-01-05", "2024-02-05", "-300.00");
        OutstandingsRig.bill(company, "Arun Traders", "Sundry Debtors", "S-2", "2024-01-20", "2099-02-20", "-500.00");
        OutstandingsRig.bill(company, "Bala Stores", "Sundry Debtors", "S-3", "2024-01-21", "2024-02-21", "-200.00");

        InfoReceivable screen = Robolectric.buildActivity(InfoReceivable.class,
                new Intent(OutstandingsRig.app(), InfoReceivable.class).putExtra("title", "Receivable")).setup().get();
        OutstandingsRig.idle();
        RecyclerView parties = screen.findViewById(R.id.rList_info_receivable);
        assertEquals(2, parties.getAdapter().getItemCount());
        // 1,000 receivable: 500 overdue (S-1, S-3) and 500 not yet due (S-2).
        assertTrue(((TextView) screen.findViewById(R.id.txt_amount_value)).getText().toString().endsWith("1,000"));
        assertEquals("Rs 500", ((TextView) screen.findViewById(R.id.txt_inforp_overdue)).getText().toString());
        assertEquals("Rs 500", ((TextView) screen.findViewById(R.id.txt_inforp_due)).getText().toString());
        // Group opens the sheet of debtor groups.
        StartRig.tap(screen, "Group");
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(screen.findViewById(R.id.rLayout_bottom_sheet_container)).getState());
        parties.measure(0, 0);
        parties.layout(0, 0, 1080, 1920);
        StartRig.tap(parties, "Arun Traders");
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyOutstandings.class.getName(), opened.getComponent().getClassName());
        assertEquals("Arun Traders", opened.getStringExtra("cusname"));

        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Ledger', 'Share')");
        MyOutstandings bills = Robolectric.buildActivity(MyOutstandings.class, opened).setup().get();
        OutstandingsRig.idle();
        RecyclerView billList = bills.findViewById(R.id.rcv_outstandings);
        assertEquals(2, billList.getAdapter().getItemCount());

        // The "+" menu, opened, shares the bills as text by its words.
        android.content.pm.ResolveInfo chat = new android.content.pm.ResolveInfo();
        chat.activityInfo = new android.content.pm.ActivityInfo();
        chat.activityInfo.packageName = "chat";
        chat.activityInfo.name = "chat.Main";
        shadowOf(bills.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        ((com.github.clans.fab.FloatingActionMenu) bills.findViewById(R.id.floating_head_eo)).open(false);
        OutstandingsRig.idle();
        StartRig.tap(bills, "Share as text");
        OutstandingsRig.idle();
        Intent shared = shadowOf(bills).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).contains("S-2"));
    }
}
