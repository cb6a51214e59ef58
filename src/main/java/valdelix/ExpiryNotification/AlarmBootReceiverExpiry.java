package valdelix.ExpiryNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valdelix.UserDetailsStore;

/**
 * Enabled by ExpiryAlarmScheduler.enableBootReceiver once the pack expiry is near. Alarms do not
 * survive a reboot, so on BOOT_COMPLETED the once-only "expiry_notify" flag is cleared and the
 * daily 18:00 expiry alarm is registered again for the logged-in user.
 */
public class AlarmBootReceiverExpiry extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && new UserDetailsStore(context).hasUserData()) {
            context.getSharedPreferences("expiry_notify", Context.MODE_PRIVATE).edit().putString("expiry_notify", "0").apply();
            new ExpiryAlarmScheduler(context).scheduleDailyAlarm(context);
        }
    }
}
