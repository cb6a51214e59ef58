package valdelix;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.shape.MaterialShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 81: the legacy hub (MainActivity): its white title and its selected tab's white icon stand on a dark bar. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void titleAndSelectedTabIconStandOnADarkBar() {
        MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartRig.readable((TextView) StartRig.shown(hub.getWindow().getDecorView(), "Customers"));
        // The selected tab's icon is tinted white: its strip is dark.
        assertEquals(0, hub.tabLayout.getSelectedTabPosition());
        Drawable strip = hub.tabLayout.getBackground();
        int colour = strip instanceof MaterialShapeDrawable ? ((MaterialShapeDrawable) strip).getFillColor().getDefaultColor() : ((ColorDrawable) strip).getColor();
        assertTrue("the tab strip is light", ColorUtils.calculateLuminance(colour) < 0.5);
    }

    @Test
    public void everyTabsWordsReadOnTheStripBeforeAndAfterATabChange() {
        MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = hub.getWindow().getDecorView();
        String[] tabs = {"Customers", "Pending Bills", "Sales List", "Receipt List"};
        for (String tab : tabs) StartRig.readable(StartRig.tabWords(hub.tabLayout, tab));
        // "Pending Bills" repaints the bar and the tab strip; the title and every tab's words still read.
        StartRig.press(hub, "Pending Bills");
        assertEquals(1, hub.tabLayout.getSelectedTabPosition());
        StartRig.readable((TextView) StartRig.shown(screen, "Pending Bills"));
        for (String tab : tabs) StartRig.readable(StartRig.tabWords(hub.tabLayout, tab));
    }

    /** Each of the hub's four screens has its tab, and the tab's words are the title the screen puts on the bar. */
    @Test
    public void eachOfTheFourTabsShowsItsScreenUnderItsName() {
        MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(4, hub.tabLayout.getTabCount());
        for (String tab : new String[]{"Receipt List", "Sales List", "Pending Bills", "Customers"}) {
            StartRig.press(hub, tab);
            assertEquals(tab, hub.getSupportActionBar().getTitle().toString());
        }
    }
}
