package valdelix;

import android.content.Intent;
import android.widget.EditText;

import com.valdelix.CompanyList;
import com.valdelix.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: a new admin signs up from the login screen, is logged in and goes on to pick a company. */
@RunWith(RobolectricTestRunner.class)
public class NewRegisterTest {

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

    private void type(NewRegister screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void newAdminSignsUpAndIsLoggedIn() {
        NewRegister screen = Robolectric.buildActivity(NewRegister.class,
                new Intent(StartRig.app(), NewRegister.class).putExtra("UserRole", "admin")).setup().get();
        StartRig.connectivityChanged();
        type(screen, R.id.edt_new_user_first, "Ravi");
        type(screen, R.id.edt_new_user_second, "Kumar");
        type(screen, R.id.edt_new_user_mobile, "98765");
        type(screen, R.id.edt_new_user_user_name, "ravi@example.com");
        type(screen, R.id.edt_new_user_password, "ravi12345");
        type(screen, R.id.edt_new_user_re_password, "ravi12345");
        type(screen, R.id.edt_new_user_dob, "15 Jan 1992");

        screen.findViewById(R.id.lLayout_new_sign).performClick();
        assertEquals("Enter your proper Contact number", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.edt_new_user_mobile, "9876543210");
        screen.findViewById(R.id.lLayout_new_sign).performClick();
        assertTrue(StartRig.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000));
        assertEquals(CompanyList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        boolean held = false;
        JSONArray users = server.records("users");
        for (int i = 0; i < users.length(); i++) {
            if ("ravi@example.com".equals(users.optJSONObject(i).optString("email"))) {
                held = "admin".equals(users.optJSONObject(i).optString("role"));
            }
        }
        assertTrue("the server holds the new admin", held);
        assertEquals("admin", new UserDetailsStore(screen).getUserRole());
    }
}
