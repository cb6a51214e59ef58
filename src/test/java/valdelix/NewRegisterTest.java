package valdelix;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.CompanyList;
import com.valdelix.MyCompanyUsersDetails;
import com.valdelix.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: a new admin signs up from the login screen, is logged in and goes on to pick a company. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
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

    private void form(NewRegister screen, String first, String second, String mobile, String email, String password, String dob) {
        type(screen, R.id.edt_new_user_first, first);
        type(screen, R.id.edt_new_user_second, second);
        type(screen, R.id.edt_new_user_mobile, mobile);
        type(screen, R.id.edt_new_user_user_name, email);
        type(screen, R.id.edt_new_user_password, password);
        type(screen, R.id.edt_new_user_re_password, password);
        type(screen, R.id.edt_new_user_dob, dob);
    }

    @Test
    public void newAdminSignsUpAndIsLoggedIn() {
        NewRegister screen = Robolectric.buildActivity(NewRegister.class,
                new Intent(StartRig.app(), NewRegister.class).putExtra("UserRole", "admin")).setup().get();
        StartRig.connectivityChanged();
        form(screen, "Ravi", "Kumar", "98765", "ravi@example.com", "ravi12345", "15 Jan 1992");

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

    /** Job 73: an admin adds a user with the User role (the role dialog shows Admin / User first); the user shows in the
     *  admin's list with that role. */
    @Test
    public void adminAddsAUserWhoShowsInTheList() {
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        // As ListCompanyUsers opens it.
        NewRegister screen = Robolectric.buildActivity(NewRegister.class,
                new Intent(StartRig.app(), NewRegister.class).putExtra("UserRole", "user")).setup().get();
        StartRig.connectivityChanged();
        form(screen, "Chitra", "Devi", "9876501234", "chitra@example.com", "chitra123", "15 Jan 1996");
        screen.findViewById(R.id.edt_new_user_role).performClick();
        StartRig.idle(50);
        android.view.View roles = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        int[] admin = new int[2];
        StartRig.reach(roles, "Admin").getLocationInWindow(admin);
        assertTrue("Admin stands first in the dialog, at " + admin[1], admin[1] < 48 * roles.getResources().getDisplayMetrics().density);
        StartRig.reach(roles, "User");
        StartRig.tap(roles, "User");
        assertEquals("User", ((EditText) screen.findViewById(R.id.edt_new_user_role)).getText().toString());
        screen.findViewById(R.id.lLayout_new_sign).performClick();
        assertTrue(StartRig.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000));

        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        ListCompanyUsers list = Robolectric.buildActivity(ListCompanyUsers.class,
                new Intent(StartRig.app(), ListCompanyUsers.class).putExtra("intent_type", 0)).setup().get();
        StartRig.connectivityChanged();
        RecyclerView rows = list.findViewById(R.id.rcv_user_list);
        assertTrue("the admin's list holds the new user", StartRig.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3, 15000));
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(2).findViewById(R.id.llt_user_profile_container).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(MyCompanyUsersDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("chitra@example.com", details.getStringExtra("email"));
        assertEquals("user", details.getStringExtra("role"));
    }
}
