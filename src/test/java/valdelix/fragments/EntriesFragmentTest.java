package valdelix.fragments;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.valdelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valdelix.OutstandingsRig;
import valdelix.StartRig;
import valdelix.WorkingActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The entries list picked from the shell's drawer shows the entries the user's rights allow. */
@RunWith(RobolectricTestRunner.class)
public class EntriesFragmentTest {

    /** With entries from CRM, the rights that switch off rate and discount are no entries to open. */
    @Test
    public void crmEntriesLeaveOutTheRateAndDiscountSwitches() throws Exception {
        OutstandingsRig.company();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2099-03-31");
        OutstandingsRig.appDb().execSQL("update user_details set company_accessible_rights = '[\"entries_from_crm\"]'");
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Visit Entry', 'Entries'),"
                + " ('Disable Rate in Entries', 'Entries'), ('Disable Discount in Entries', 'Entries')");
        WorkingActivity shell = Robolectric.buildActivity(WorkingActivity.class,
                new Intent(StartRig.app(), WorkingActivity.class).putExtra("fragmentCategory", "2")).setup().get();
        StartRig.idle(200);
        shell.onNavigationItemSelected(((NavigationView) shell.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_entries));
        StartRig.idle(1000);
        RecyclerView list = shell.findViewById(R.id.rList_entries_frag);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        String shown = StartRig.texts(list);
        assertTrue(shown, shown.contains("Visit Entry"));
        assertFalse(shown, shown.contains("Disable Rate in Entries"));
        assertFalse(shown, shown.contains("Disable Discount in Entries"));
    }
}
