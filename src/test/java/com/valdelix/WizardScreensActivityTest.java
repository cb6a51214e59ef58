package com.valdelix;

import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valdelix.LoginPage;
import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the three onboarding pages, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class WizardScreensActivityTest {

    @Test
    public void threePagesThenGetStartedOpensLogin() {
        WizardScreensActivity wizard = Robolectric.buildActivity(WizardScreensActivity.class).setup().get();
        ViewPager pager = wizard.findViewById(R.id.slideviewpager);
        Button next = wizard.findViewById(R.id.nextBtn);
        assertEquals(3, pager.getAdapter().getCount());

        next.performClick();
        next.performClick();
        StartRig.idle(500);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Get Started", next.getText().toString());
        assertNull("the last page is shown before the login opens", shadowOf(wizard).getNextStartedActivity());
        next.performClick();
        assertEquals(LoginPage.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }
}
