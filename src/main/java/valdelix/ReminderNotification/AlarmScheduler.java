package valdelix.ReminderNotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import valdelix.AppUtils;

public class AlarmScheduler {



    /**
     * alarmTime is wall-clock milliseconds since the epoch because of RTC_WAKEUP, which also wakes
     * the device. Scheduling the same URI again replaces its earlier alarm, since the
     * PendingIntent matches.
     */
    public void scheduleAlarm(Context applicationContext, long alarmTime, Uri reminderTask) {
        AppUtils.logDebug("setAlarm class sis context is ::"+applicationContext);
        AppUtils.logDebug("setAlarm class sis alarmTime is ::"+alarmTime);
        AppUtils.logDebug("setAlarm class sis reminderTask is ::"+reminderTask);
        AlarmManager alarms = AlarmManagerHolder.getAlarmManager(applicationContext);
        PendingIntent alarmIntent = ReminderAlarmService.createPendingIntent(applicationContext, reminderTask);
        AppUtils.logDebug("The Pending indent is ::"+alarmIntent);
        // Set the alarm based on the current device version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Fire the alarm even when the device is in a doze state.
            AppUtils.logDebug("Greater then  equal to 23");
            // On API 23 and above, this fires at the exact time even in doze.
            alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Trigger the alarm with the "setExact" method.
            AppUtils.logDebug("Greater then  equal to 19");
            alarms.setExact(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
        } else {
            // Trigger the alarm with the "set" method.
            AppUtils.logDebug("else last condition");
            alarms.set(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
        }
    }

}
