/*
 * Lazily fetches the system alarm service once and returns that same instance on later calls,
 * synchronized so concurrent first calls cannot both fetch it.
 */
package valdelix.ReminderNotification;

import android.app.AlarmManager;
import android.content.Context;

public class AlarmManagerHolder {

// Static member alarm manager.
  private static AlarmManager alarmManager;
    public static synchronized AlarmManager getAlarmManager(Context
                                                                    context) {
        // Only the first caller's context is used for the lookup.
        if (alarmManager == null) {
            alarmManager = (AlarmManager)
                    context.getSystemService(Context.ALARM_SERVICE);
        }
        return alarmManager;
    }
}
