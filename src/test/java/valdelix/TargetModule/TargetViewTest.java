package valdelix.TargetModule;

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

import valdelix.AppUtils;
import valdelix.OutstandingsRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 47: targets against achievement for this month, per sales user, from the company's
 * kr_target_module and its sales and receipt vouchers.
 */
@RunWith(RobolectricTestRunner.class)
public class TargetViewTest {

    private static void target(SQLiteDatabase db, String user, String sales, String collection) {
        ContentValues v = new ContentValues();
        v.put("sales_user", user);
        v.put("vch_date", AppUtils.getTodayIsoDate());
        v.put("target_amt", sales);
        v.put("collection_amt", collection);
        db.insert("kr_target_module", null, v);
    }

    private static void voucher(SQLiteDatabase db, String user, String view, String amount) {
        ContentValues v = new ContentValues();
        v.put("sales_user", user);
        v.put("exp_view", view);
        v.put("vch_date", AppUtils.getTodayIsoDate());
        v.put("amt", amount);
        db.insert("vouchers", null, v);
    }

    /** Lays the screen out as a phone does and checks that each view shows, none over another. */
    public static void apart(View screen, int... ids) {
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        android.graphics.Rect[] at = new android.graphics.Rect[ids.length];
        for (int i = 0; i < ids.length; i++) {
            View v = screen.findViewById(ids[i]);
            at[i] = new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight());
            ((android.view.ViewGroup) screen).offsetDescendantRectToMyCoords(v, at[i]);
            assertTrue(v.getResources().getResourceEntryName(ids[i]) + " shows", v.isShown() && !at[i].isEmpty());
            for (int j = 0; j < i; j++) assertTrue(at[i] + " over " + at[j], !android.graphics.Rect.intersects(at[i], at[j]));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void targetsAgainstAchievementPerUser() throws Exception {
        SQLiteDatabase company = OutstandingsRig.company();
        target(company, "Bala", "1000", "400");
        target(company, "Devi", "200", "0");
        voucher(company, "Bala", "Sales", "500");
        voucher(company, "Bala", "Receipt", "100");
        voucher(company, "Devi", "Sales", "200");
        // Another user's sales count for nobody's target.
        voucher(company, "Mani", "Sales", "999");

        TargetView screen = Robolectric.buildActivity(TargetView.class,
                new Intent(OutstandingsRig.app(), TargetView.class)).setup().get();
        OutstandingsRig.idle();
        RecyclerView rows = screen.findViewById(R.id.rcv_target_list_values);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The period, the totals, the two arcs and the users' list each have their own place on the screen.
        apart(screen.getWindow().getDecorView(), R.id.txt_archived_date_denoter, R.id.txt_header_target_sales, R.id.txt_ta_targetachivedsales,
                R.id.txt_header_target_collection, R.id.txt_ta_targetachivedcollection, R.id.arc_progress_sales_target_and_archive,
                R.id.arc_progress_collection_target_and_archive, R.id.rcv_target_list_values);
        assertEquals(2, rows.getChildCount());
        View bala = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bala", text(bala, R.id.txt_cus_name_target_report));
        assertEquals("50 %", text(bala, R.id.txt_ta_sales_target_archived_percentage));
        assertEquals("25 %", text(bala, R.id.txt_ta_collection_target_archived_percentage));
        View devi = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("100 %", text(devi, R.id.txt_ta_sales_target_archived_percentage));
        assertEquals("0 %", text(devi, R.id.txt_ta_collection_target_archived_percentage));
        // Totals: 1,200 target, 700 achieved.
        assertTrue(text(screen.getWindow().getDecorView(), R.id.txt_header_target_sales).contains("1,200"));
        assertTrue(text(screen.getWindow().getDecorView(), R.id.txt_ta_targetachivedsales).contains("700"));
    }

    @Test
    public void aQuarterAndMoreReadsItsWholePercent() throws Exception {
        // 7,250 of 25,000 is 29 %, in the user's row and on the arcs.
        SQLiteDatabase company = OutstandingsRig.company();
        target(company, "Bala", "25000", "25000");
        voucher(company, "Bala", "Sales", "7250");
        voucher(company, "Bala", "Receipt", "7250");

        TargetView screen = Robolectric.buildActivity(TargetView.class,
                new Intent(OutstandingsRig.app(), TargetView.class)).setup().get();
        OutstandingsRig.idle();
        RecyclerView rows = screen.findViewById(R.id.rcv_target_list_values);
        apart(screen.getWindow().getDecorView(), R.id.rcv_target_list_values);
        View bala = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("29 %", text(bala, R.id.txt_ta_sales_target_archived_percentage));
        assertEquals("29 %", text(bala, R.id.txt_ta_collection_target_archived_percentage));
        assertEquals(29, screen.salesArc.getProgress());
        assertEquals(29, screen.collectionArc.getProgress());
    }
}
