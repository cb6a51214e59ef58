package valdelix.ExpiryNotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the daily pack-expiry reminder for admins (the licence check itself stays as the server answers it). */
@RunWith(RobolectricTestRunner.class)
public class ExpiryAlarmSchedulerTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void expiredAdminPackIsRemindedDailyAndAgainAfterReboot() {
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        new ExpiryAlarmScheduler(app).scheduleDailyAlarm(app);
        assertNotNull(shadowOf(alarms()).peekNextScheduledAlarm());
        assertEquals("1", app.getSharedPreferences("expiry_notify", Context.MODE_PRIVATE).getString("expiry_notify", "0"));
        ComponentName boot = new ComponentName(app, AlarmBootReceiverExpiry.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(boot));

        // The alarm fires: the admin is told the pack has expired.
        new AlarmReceiverExpiry().onReceive(app, new Intent(app, AlarmReceiverExpiry.class).putExtra("type", "EXPIRY_ALERT"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(ExpiryAlarmScheduler.notifyRequestCode);
        assertNotNull(shown);
        assertEquals("your pack is expired", shadowOf(shown).getContentText().toString());

        // Alarms do not survive a reboot; the boot receiver sets the daily alarm again.
        alarms().cancel(shadowOf(alarms()).peekNextScheduledAlarm().operation);
        assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
        new AlarmBootReceiverExpiry().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf(alarms()).peekNextScheduledAlarm());
    }

    @Test
    public void plainUsersAreNotReminded() {
        StartRig.loggedInUser("user", "tok-sales-0002", "sales123", "2024-03-31");
        new AlarmReceiverExpiry().onReceive(app, new Intent(app, AlarmReceiverExpiry.class));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
