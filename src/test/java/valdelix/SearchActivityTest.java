package valdelix;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 29: the voucher search opened from the shell's search button on the books as pulled (books
 * from, no books to) shows their period and finds the vouchers by ledger name or voucher number
 * within it, leaving out cancelled ones.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static void voucher(SQLiteDatabase db, int id, String no, String date, String type, String party, String cancelled) {
        db.execSQL("insert into vouchers(id, master_id, vch_no, vch_date, vch_type, vouc_parent, parent, name, amt, is_cancelled, guid) values(?, ?, ?, ?, ?, ?, ?, ?, '500', ?, 'g-1')",
                new Object[]{id, id, no, date, type, type, type, party, cancelled});
        db.execSQL("insert into voucher_ledger(master_id, vch_id, l_name, l_amt) values(?, ?, ?, '500')", new Object[]{id, id, party});
    }

    @Test
    public void searchFindsVouchersByLedgerAndNumberInTheBookPeriod() throws Exception {
        SQLiteDatabase db = OutstandingsRig.company();
        voucher(db, 1, "S-1", "2024-06-10", "Sales", "Arun Traders", "0");
        voucher(db, 2, "R-1", "2024-07-01", "Receipt", "Arun Traders", "0");
        voucher(db, 3, "S-2", "2024-08-01", "Sales", "Arun Traders", "1");
        voucher(db, 4, "S-3", "2023-01-05", "Sales", "Arun Traders", "0");
        voucher(db, 5, "S-4", "2024-09-09", "Sales", "Bala Stores", "0");

        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent(OutstandingsRig.app(), SearchActivity.class)).setup().get();
        OutstandingsRig.idle();
        String period = ((TextView) screen.findViewById(R.id.txt_smfl_date_denoter)).getText().toString();
        assertTrue(period, period.startsWith("Date ( 01 Apr 23 - "));
        // Until the screen fills them, the filter sheet's range and period lines are empty.
        View fresh = android.view.LayoutInflater.from(screen).inflate(R.layout.activity_search, null);
        for (int id : new int[]{R.id.txt_smfl_range_of_info, R.id.txt_smfl_date_denoter}) {
            assertEquals("", ((TextView) fresh.findViewById(id)).getText().toString());
        }
        SearchView box = screen.findViewById(R.id.sv_sl_search);
        box.setQuery("Arun", true);
        OutstandingsRig.idle();
        RecyclerView results = screen.findViewById(R.id.rcv_values_list);
        assertEquals(2, results.getAdapter().getItemCount());
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        View first = results.getChildAt(0);
        assertEquals("Arun Traders", ((TextView) first.findViewById(R.id.txt_snc_cus_name)).getText().toString());
        String typeAmount = ((TextView) first.findViewById(R.id.txt_snc_vch_type_amount)).getText().toString();
        assertTrue(typeAmount, typeAmount.startsWith("Sales | Rs ") && typeAmount.contains("500"));
        // A hit shows its voucher alone: the trial balance's texts stay empty.
        String shown = StartRig.texts(first);
        assertTrue(shown, !shown.contains("Names") && !shown.contains("Amount"));

        // A row opens the voucher.
        StartRig.tap(first, "Arun Traders");
        Intent bill = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewBill.class.getName(), bill.getComponent().getClassName());
        assertEquals("S-1", bill.getStringExtra("vch_no"));

        // Typed, then searched by the Search button; Close leaves the screen.
        box.setQuery("S-4", false);
        StartRig.tap(screen, "Search");
        OutstandingsRig.idle();
        assertEquals(1, results.getAdapter().getItemCount());
        results.layout(0, 0, 1080, 1920);
        assertEquals("Bala Stores", ((TextView) results.getChildAt(0).findViewById(R.id.txt_snc_cus_name)).getText().toString());

        // More filters -> Voucher type: the heading and its close stand whole above the types, each type a row of its
        // name and its one box; all ticked, "Arun" finds the sale and the receipt;
        // Receipt unticked by its word, the next search leaves the receipt out.
        StartRig.tap(screen, "More filters");
        StartRig.tap(screen, "Voucher type");
        StartRig.reach(screen.getWindow().getDecorView(), "Voucher types");
        android.graphics.Rect seen = new android.graphics.Rect();
        View close = screen.findViewById(R.id.iv_slvt_close);
        assertTrue("the close icon has room", close.getGlobalVisibleRect(seen) && seen.height() == close.getHeight() && close.getHeight() > 0);
        View receipt = StartRig.reach(screen.getWindow().getDecorView(), "Receipt");
        assertEquals("Receipt\n\n", StartRig.texts((View) receipt.getParent().getParent()));
        box.setQuery("Arun", true);
        OutstandingsRig.idle();
        assertEquals(2, results.getAdapter().getItemCount());
        StartRig.tap(screen, "Receipt");
        // The closes beside the headings shut both sheets; "Arun" then finds the sale alone.
        StartRig.tap(screen, "Voucher types");
        StartRig.tap(screen, "Filters");
        box.setQuery("Arun", true);
        OutstandingsRig.idle();
        assertEquals(1, results.getAdapter().getItemCount());
        StartRig.tap(screen, "Close");
        assertTrue(screen.isFinishing());
    }
}
