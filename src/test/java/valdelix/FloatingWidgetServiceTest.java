package valdelix;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;

import com.valdelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 22: leaving through the rating sheet asks for the overlay permission (request 1222); once it
 * is granted the shell hands over to the floating bubble (held already, leaving starts it at once);
 * the bubble's open button brings the app back through the launcher and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingWidgetServiceTest {

    /** A logged-in user on the shell presses back to leave: the rating sheet shows. */
    private static WorkingActivity leaveTheShell() throws Exception {
        OutstandingsRig.company();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2099-03-31");
        WorkingActivity shell = Robolectric.buildActivity(WorkingActivity.class,
                new Intent(StartRig.app(), WorkingActivity.class).putExtra("fragmentCategory", "2")).setup().get();
        StartRig.idle(200);
        shell.onBackPressed();
        StartRig.idle(100);
        return shell;
    }

    @Test
    public void overlayGrantStartsTheBubbleWhichReopensTheApp() throws Exception {
        WorkingActivity shell = leaveTheShell();
        DialogFragment sheet = (DialogFragment) shell.getSupportFragmentManager().findFragmentByTag("bottom ratings");
        StartRig.tap(sheet.getView(), "Ask me later");
        ShadowActivity.IntentForResult ask = shadowOf(shell).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals("package:" + shell.getPackageName(), ask.intent.getDataString());
        assertEquals(1222, ask.requestCode);
        // The user grants it; the settings screen sends no result.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(shell).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        Intent bubble = null;
        for (Intent started; (started = shadowOf(shell).getNextStartedService()) != null; ) {
            // The shell's own start-up services come first.
            if (started.getComponent() != null) bubble = started;
        }
        assertEquals(FloatingWidgetService.class.getName(), bubble.getComponent().getClassName());
        assertTrue(shell.isFinishing());

        ServiceController<FloatingWidgetService> controller = Robolectric.buildService(FloatingWidgetService.class, bubble).create();
        FloatingWidgetService service = controller.get();
        // The bubble shows the app's icon and a close word; a quick touch opens it, and "Open" reopens the app.
        assertNotNull(StartRig.shown(service.floatingView, "Valdelix"));
        assertNotNull(StartRig.shown(service.floatingView, "Close"));
        service.showExpandedView();
        StartRig.tap(service.floatingView, "Open");
        Intent back = shadowOf(service).getNextStartedActivity();
        assertEquals(SplashMain.class.getName(), back.getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void leavingWithTheOverlayPermissionHeldStartsTheBubbleAndGoesHome() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        WorkingActivity shell = leaveTheShell();
        DialogFragment sheet = (DialogFragment) shell.getSupportFragmentManager().findFragmentByTag("bottom ratings");
        StartRig.tap(sheet.getView(), "Never ask again");
        Intent bubble = null;
        for (Intent started; (started = shadowOf(shell).getNextStartedService()) != null; ) {
            if (FloatingWidgetService.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName())) bubble = started;
        }
        assertTrue(bubble != null);
        assertTrue(shadowOf(shell).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
