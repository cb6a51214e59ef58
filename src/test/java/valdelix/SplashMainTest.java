package valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valdelix.AppLockActivity;
import com.valdelix.CompanyList;
import com.valdelix.R;
import com.valdelix.WizardScreensActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 7: the launcher's route, its update check and the app-lock code in front of the route. */
@RunWith(RobolectricTestRunner.class)
public class SplashMainTest {

    private LocalServer server;
    private final List<ActivityController<SplashMain>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
    }

    @After
    public void tearDown() {
        for (ActivityController<SplashMain> c : opened) c.pause().stop().destroy();
        if (server != null) server.stop();
        System.clearProperty("stubserver.dir");
    }

    /** Opens the launcher, lets the intro run (it registers the connectivity receiver at its end), then the network reports. */
    private SplashMain launch() {
        for (ActivityController<SplashMain> c : opened) c.pause().stop().destroy();
        opened.clear();
        ActivityController<SplashMain> controller = Robolectric.buildActivity(SplashMain.class).setup();
        opened.add(controller);
        SplashMain splash = controller.get();
        StartRig.idle(8000);
        StartRig.connectivityChanged();
        return splash;
    }

    private Intent next(SplashMain splash) {
        assertTrue("the splash screen moved on", StartRig.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void routesByWhatIsStored() {
        StartRig.network(false);
        SplashMain first = launch();
        assertEquals(WizardScreensActivity.class.getName(), next(first).getComponent().getClassName());

        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        SplashMain noBooks = launch();
        assertEquals(CompanyList.class.getName(), next(noBooks).getComponent().getClassName());

        StartRig.lastSync();
        SplashMain withBooks = launch();
        Intent working = next(withBooks);
        assertEquals(WorkingActivity.class.getName(), working.getComponent().getClassName());
        assertEquals("2", working.getStringExtra("fragmentCategory"));
    }

    @Test
    public void onlineStartChecksForUpdatesFirst() throws Exception {
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        StartRig.lastSync();
        assertEquals(WorkingActivity.class.getName(), next(launch()).getComponent().getClassName());
        server.stop();

        // A server that holds a newer version offers the update instead of routing on.
        File dir = Files.createTempDirectory("seed").toFile();
        File stock = new File("stubs/stubserver");
        Files.copy(new File(stock, "schema.sql").toPath(), new File(dir, "schema.sql").toPath());
        String seed = new String(Files.readAllBytes(new File(stock, "seed.json").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(dir, "seed.json").toPath(),
                seed.replaceFirst("\"latest_version\": *\"1\"", "\"latest_version\": \"7\"").getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubserver.dir", dir.getPath());
        server = StartRig.server();
        SplashMain splash = launch();
        assertTrue(StartRig.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Available - v 7", shadowOf(update).getTitle().toString());
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void appLockCodeGuardsTheRouteAndForgotPinNeedsThePassword() {
        StartRig.network(true);
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        StartRig.app().getSharedPreferences(StartRig.app().getString(R.string.app_lock), Context.MODE_PRIVATE)
                .edit().putString("applock", "1234").commit();
        SplashMain splash = launch();
        View verifier = splash.findViewById(R.id.spl_apl_verifier);
        assertTrue(StartRig.waitFor(() -> verifier.getVisibility() == View.VISIBLE, 15000));
        StartRig.idle(500);

        EditText code = splash.findViewById(R.id.spl_edt_app_lock);
        code.setText("9999");
        assertEquals("Invalid app-code", ShadowToast.getTextOfLatestToast());
        assertEquals("", code.getText().toString());
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        // Forgot PIN: the account password (stored encrypted at login) opens the screen that sets a new code.
        splash.findViewById(R.id.spl_apl_forget_pin).performClick();
        StartRig.idle(500);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.spl_pwd_getter).getVisibility());
        ((EditText) splash.findViewById(R.id.apl_password)).setText("wrong");
        StartRig.tap(splash, "OK");
        assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
        ((EditText) splash.findViewById(R.id.apl_password)).setText("admin123");
        StartRig.tap(splash, "OK");
        Intent reset = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the stored password was accepted", reset);
        assertEquals(AppLockActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("2", reset.getStringExtra("iKey"));

        // The right code continues the route: no books pulled yet, so the pull screen.
        SplashMain again = launch();
        View verifier2 = again.findViewById(R.id.spl_apl_verifier);
        assertTrue(StartRig.waitFor(() -> verifier2.getVisibility() == View.VISIBLE, 15000));
        StartRig.idle(500);
        ((EditText) again.findViewById(R.id.spl_edt_app_lock)).setText("1234");
        assertEquals(NewPullActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
    @Test
    public void forgotPasswordSignsOutAndOpensLogin() {
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        StartRig.lastSync();
        StartRig.demoCompanyOpen();
        StartRig.app().getSharedPreferences(StartRig.app().getString(R.string.app_lock), Context.MODE_PRIVATE)
                .edit().putString("applock", "1234").commit();
        SplashMain splash = launch();
        View verifier = splash.findViewById(R.id.spl_apl_verifier);
        assertTrue(StartRig.waitFor(() -> verifier.getVisibility() == View.VISIBLE, 15000));
        splash.findViewById(R.id.spl_apl_forget_pin).performClick();
        StartRig.idle(500);
        splash.findViewById(R.id.spl_txt_pwd).performClick();
        assertTrue(StartRig.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000));
        assertEquals(LoginPage.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue("the account was signed out on this phone", !new UserDetailsStore(splash).hasUserData());
    }
}
