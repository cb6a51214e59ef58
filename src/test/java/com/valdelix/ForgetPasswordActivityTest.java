package com.valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalServer;
import valdelix.LoginPage;
import valdelix.StartRig;
import valdelix.config.ApiConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: forgot password asks the server to mail a reset link for a known address. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void knownEmailGetsAResetLinkUnknownDoesNot() {
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        StartRig.idle(200);
        EditText email = screen.findViewById(R.id.edt_fp_mail_no);

        screen.findViewById(R.id.llo_fp_findmacc).performClick();
        assertEquals("Please fill email id !!!", ShadowToast.getTextOfLatestToast());

        email.setText("nobody@example.com");
        screen.findViewById(R.id.llo_fp_findmacc).performClick();
        assertTrue(StartRig.waitFor(() -> "Email not exists !!!".equals(ShadowToast.getTextOfLatestToast()), 10000));

        email.setText("admin@example.com");
        screen.findViewById(R.id.llo_fp_findmacc).performClick();
        assertTrue(StartRig.waitFor(() -> "Password reset link sent to your mail".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(LoginPage.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The date of birth picked instead of a mail address finds the account too. */
    @Test
    public void dateOfBirthFindsTheAccount() {
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        StartRig.idle(200);
        screen.findViewById(R.id.llo_fp_sbdob).performClick();
        StartRig.idle(50);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) picker.findViewById(R.id.ad_cView)).updateDate(1990, 0, 15);
        picker.findViewById(R.id.ad_txt_select).performClick();
        assertTrue(StartRig.waitFor(() -> "Password reset link sent to your mail".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** A server out of reach is told as a connection error, not as an unknown address. */
    @Test
    public void anUnreachableServerIsNotAnUnknownEmail() {
        StartRig.app().getSharedPreferences(ApiConfig.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiConfig.KEY_SERVER_URL, "http://127.0.0.1:9/api").commit();
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        StartRig.idle(200);
        ((EditText) screen.findViewById(R.id.edt_fp_mail_no)).setText("admin@example.com");
        StartRig.tap(screen, "Find my account");
        assertTrue(ShadowToast.getTextOfLatestToast(), StartRig.waitFor(() -> "Unable to connect. Please check your connection and try again.".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
