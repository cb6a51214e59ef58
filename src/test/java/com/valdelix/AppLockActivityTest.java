package com.valdelix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import valdelix.SplashMain;
import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: setting the app-lock code (from the action list, or after "forgot PIN") and removing it. */
@RunWith(RobolectricTestRunner.class)
public class AppLockActivityTest {

    private SharedPreferences lock() {
        return StartRig.app().getSharedPreferences(StartRig.app().getString(R.string.app_lock), Context.MODE_PRIVATE);
    }

    @Test
    public void setsAFourDigitCodeAndRemovesIt() {
        AppLockActivity screen = Robolectric.buildActivity(AppLockActivity.class,
                new Intent(StartRig.app(), AppLockActivity.class).putExtra("iKey", "1")).setup().get();
        EditText pin = screen.findViewById(R.id.apl_edt_app_pin);

        pin.setText("12");
        StartRig.tap(screen, "Set lock");
        assertEquals("Invalid Code!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(lock().contains("applock"));

        pin.setText("4321");
        StartRig.tap(screen, "Set lock");
        assertEquals("4321", lock().getString("applock", "a"));
        assertEquals("App-lock created successfully", ShadowToast.getTextOfLatestToast());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_apl_rlock));
        assertFalse(lock().contains("applock"));
        assertEquals("App-Code removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newCodeAfterForgotPinGoesBackToTheStart() {
        AppLockActivity screen = Robolectric.buildActivity(AppLockActivity.class,
                new Intent(StartRig.app(), AppLockActivity.class).putExtra("iKey", "2")).setup().get();
        ((EditText) screen.findViewById(R.id.apl_edt_app_pin)).setText("2468");
        StartRig.tap(screen, "Set lock");
        assertEquals("2468", lock().getString("applock", "a"));
        assertEquals(SplashMain.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
