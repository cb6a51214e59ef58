package valdelix;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start rests on the manifest: the launcher is SplashMain, files are shared through com.valdelix.fileprovider, and the
 *  target and storage are the ones the code is written for. */
@RunWith(RobolectricTestRunner.class)
public class ManifestSetupTest {
    @Test
    public void launcherAndFileProvider() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.valdelix");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        assertEquals("valdelix.SplashMain", found.get(0).activityInfo.name);
        ProviderInfo provider = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.valdelix.fileprovider", 0);
        assertNotNull(provider);
        assertEquals("androidx.core.content.FileProvider", provider.name);
        // The code builds its PendingIntents with flags 0 or FLAG_UPDATE_CURRENT alone, which Android 12 on refuses from
        // a target of 31; it finds share, call, mail and map apps by resolveActivity without <queries>, and writes its PDFs
        // under the storage root, which a target of 30 hides or refuses: the app targets 29 and asks for legacy storage.
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        assertEquals(29, info.targetSdkVersion);
        assertTrue(info.hasRequestedLegacyExternalStorage());
    }
}
