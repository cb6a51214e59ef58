package valdelix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): boots the app under Robolectric from the launcher activity that the manifest declares,
 * with the server stand-in running and the server_url setting pointing at it, follows the screens that the app opens, prints each screen's activity and visible texts and writes a PNG of
 * each to target/screens/. Run with: mvn -q test -Dtest=AppTour -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTour {
    private static final int MAX_SCREENS = 8;

    @Test
    public void tour() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) fail("the manifest declares no launcher activity");
        String launcher = found.get(0).activityInfo.name;
        Class<?> first;
        try {
            first = Class.forName(launcher);
        } catch (ClassNotFoundException e) {
            fail("the launcher " + launcher + " does not compile yet (it is in pom.xml's NOT-COMPILING-YET list): the app cannot start");
            return;
        }
        LocalServer server = LocalServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("server_settings", 0).edit()
                .putString("server_url", server.baseUrl()).commit();
        // As on a device: the system's sticky connectivity broadcast; and the app as on a later start, after its
        // one-time intro animation (a circular reveal never ends under Robolectric's native graphics).
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RuntimeEnvironment.getApplication().getSharedPreferences("valdelix.SplashMain", 0).edit()
                .putString("startAnim", "1").commit();
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = new Intent(RuntimeEnvironment.getApplication(), first);
        for (int n = 1; n <= MAX_SCREENS && next != null; n++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
            System.out.println("== screen " + n + ": " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView().getRootView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            for (String t : texts) System.out.println("   " + t);
            writePng(root, new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName())));
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("   (leaves the app: " + next + ")");
                next = null;
            }
        }
        server.stop();
    }

    /** Lets the app's timers and background tasks run for a few seconds of app time. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }

    private static void writePng(View root, File file) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file);
    }
}
