package valdelix;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valdelix.CompanyList;
import com.valdelix.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 4: logging in stores the user (with the server's expiry date) and opens the company list. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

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

    private LoginPage login(String email, String password) {
        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        StartRig.connectivityChanged();
        ((EditText) page.findViewById(R.id.edt_login_user)).setText(email);
        ((EditText) page.findViewById(R.id.edt_login_pwd)).setText(password);
        assertNull("the login page shows no \"+\" control, which does nothing", StartRig.shown(page.getWindow().getDecorView(), "New user"));
        StartRig.tap(page, "Login My Account");
        return page;
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginPage page = login("admin@example.com", "nope");
        assertTrue(StartRig.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login Failed", ((TextView) dialog.findViewById(R.id.txt_header_top)).getText().toString());
        assertFalse(new UserDetailsStore(page).hasUserData());
        assertNull(StartRig.nextScreen(page, 500));
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensTheCompanyList() {
        LoginPage page = login("admin@example.com", "admin123");
        Intent next = StartRig.nextScreen(page, 15000);
        assertNotNull("the login went through", next);
        assertEquals(CompanyList.class.getName(), next.getComponent().getClassName());
        UserDetailsStore user = new UserDetailsStore(page);
        assertTrue(user.hasUserData());
        assertEquals("admin", user.getUserRole());
        assertEquals("2024-03-31", user.listUserDetails().get(3));
        assertEquals("the stored password reads back for the app lock", "admin123", user.getDecodedPassword());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("unchecked")
    public void aProfilePictureAddressThatGivesNoPictureStillLogsIn() throws Exception {
        // The server's picture address answers, but with something that is no picture.
        Field images = LocalServer.class.getDeclaredField("images");
        images.setAccessible(true);
        ((Map<String, byte[]>) images.get(server)).put("admin.jpeg", "not a picture".getBytes(StandardCharsets.UTF_8));
        Field store = LocalServer.class.getDeclaredField("store");
        store.setAccessible(true);
        ((JSONObject) store.get(server)).getJSONArray("users").getJSONObject(0)
                .put("img", server.baseUrl().replace("/api", "/files/img/admin.jpeg"));

        LoginPage page = login("admin@example.com", "admin123");
        Intent next = StartRig.nextScreen(page, 15000);
        assertNotNull("the login went through", next);
        assertEquals(CompanyList.class.getName(), next.getComponent().getClassName());
        assertEquals("no picture is stored", "0", new UserDetailsStore(page).getUserImageUrl());
    }
}
