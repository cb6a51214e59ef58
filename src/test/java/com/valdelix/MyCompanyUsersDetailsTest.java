package com.valdelix;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.LocalServer;
import valdelix.ListCompanyUsers;
import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 75: a user's details screen activates/deactivates the user (licence-gated), flips the role and leads to the company rights. */
@RunWith(RobolectricTestRunner.class)
public class MyCompanyUsersDetailsTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The extras the users list sends for Bala (user 2). */
    private MyCompanyUsersDetails open(String tokenStatus, String userStatus, String active, String licence) {
        Intent intent = new Intent(StartRig.app(), MyCompanyUsersDetails.class)
                .putExtra("user_id", "2").putExtra("name", "Bala Sales").putExtra("email", "sales@example.com")
                .putExtra("tkn_status", tokenStatus).putExtra("usr_status", userStatus).putExtra("role", "user")
                .putExtra("tkn", "tok-sales-0002").putExtra("e_date", "2024-03-31").putExtra("mobile", "9000000002")
                .putExtra("img", "0").putExtra("active", active).putExtra("license", licence);
        return Robolectric.buildActivity(MyCompanyUsersDetails.class, intent).setup().get();
    }

    private JSONObject bala() throws Exception {
        return server.records("users").getJSONObject(1);
    }

    /** Confirms the custom yes/not-now dialog by its "Yes". */
    private static void confirm() {
        StartRig.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
    }

    @Test
    public void deactivatesAnActiveUserAndFlipsTheRole() throws Exception {
        MyCompanyUsersDetails screen = open("1", "1", "2", "5");
        assertEquals("Bala Sales", ((TextView) screen.findViewById(R.id.txt_user_main_name)).getText().toString());
        assertEquals("user", ((TextView) screen.findViewById(R.id.txt_mcu_role)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.txt_mcu_active_status)).getText().toString().endsWith("Deactivate"));

        StartRig.tap(screen, "Click here to Deactivate");
        confirm();
        Intent back = StartRig.nextScreen(screen, 10000);
        assertNotNull(back);
        assertEquals(ListCompanyUsers.class.getName(), back.getComponent().getClassName());
        assertEquals("0", bala().getString("is_active"));

        StartRig.tap(screen, "user");
        confirm();
        assertNotNull(StartRig.nextScreen(screen, 10000));
        assertEquals("admin", bala().getString("role"));

        StartRig.tap(screen, "Modify rights");
        Intent rights = shadowOf(screen).getNextStartedActivity();
        assertEquals(URCompanies.class.getName(), rights.getComponent().getClassName());
        assertEquals("2", rights.getStringExtra("user_id"));
        assertEquals("tok-sales-0002", rights.getStringExtra("ac_token"));
    }

    @Test
    public void refusesToActivateWhenTheLicenceIsFull() throws Exception {
        MyCompanyUsersDetails screen = open("0", "0", "5", "5");
        assertTrue(((TextView) screen.findViewById(R.id.txt_mcu_active_status)).getText().toString().endsWith("Activate"));
        StartRig.tap(screen, "Click here to Activate");
        confirm();
        StartRig.idle(200);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please increase your License to activate more users !!!", shadowOf(message).getMessage().toString());
        assertEquals("nothing was sent", null, shadowOf(screen).getNextStartedActivity());
        assertEquals("1", bala().getString("is_active"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theDetailsShowOnAPhoneEachIconBesideItsText() {
        MyCompanyUsersDetails screen = open("1", "1", "2", "5");
        StartRig.idle(200);
        int[][] pairs = {{R.id.profile_img_us_name, R.id.txt_user_main_name}, {R.id.profile_img_us_mobile, R.id.txt_mcu_mobile},
                {R.id.profile_img_us_dob, R.id.txt_mcu_validity}, {R.id.profile_img_us_active_denote, R.id.txt_mcu_active_status}};
        for (int[] pair : pairs) {
            android.graphics.Rect icon = onScreen(screen.findViewById(pair[0])), text = onScreen(screen.findViewById(pair[1]));
            assertTrue("the icon stands just left of its text", icon.right <= text.left && text.left - icon.right < icon.width());
            assertTrue("on the same line", icon.top < text.bottom && text.top < icon.bottom);
        }
        // The square header holds the user's picture, and the details scroll up under the bar to the validity line.
        assertEquals(screen.findViewById(R.id.cpy_users_profile_container).getHeight(), screen.findViewById(R.id.up_user_image).getHeight());
        TextView validity = screen.findViewById(R.id.txt_mcu_validity);
        assertTrue(validity.getText().toString().startsWith("31 Mar 2024"));
        android.view.View scroll = validity;
        while (!(scroll instanceof android.widget.ScrollView)) scroll = (android.view.View) scroll.getParent();
        scroll.scrollTo(0, ((android.view.ViewGroup) scroll).getChildAt(0).getHeight());
        StartRig.idle(100);
        assertTrue(onScreen(validity).top >= onScreen(screen.findViewById(R.id.toolbar)).bottom);
        assertTrue(onScreen(validity).bottom <= screen.getWindow().getDecorView().getHeight());
    }

    private static android.graphics.Rect onScreen(android.view.View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
