/*
 * Computes the days left until the stored expiry date when constructed. When scheduleDailyAlarm
 * finds 15 or fewer, it sets a daily repeating broadcast to AlarmReceiverExpiry at 18:00 and
 * enables the AlarmBootReceiverExpiry component. A flag in the expiry_notify preferences limits
 * the scheduling to one time; later calls only enable the boot receiver again. isExpireDateInNear
 * starts false and is set only in scheduleDailyAlarm, so enableBootReceiver does nothing if it is
 * called first.
 */
package valdelix.ExpiryNotification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import valdelix.AppUtils;
import valdelix.UserDetailsStore;
import valdelix.data.CompanyDatabaseHelper;

public class ExpiryAlarmScheduler {
    public AlarmManager alarmManager;
    public PendingIntent alarmPendingIntent;
    public Intent receiverIntent;
    public static int alarmRequestCode = 101;
    /**
     * AlarmReceiverExpiry reads this as the request code of its tap PendingIntent and as its
     * notification id; here it is also the alarm broadcast's request code.
     */
    public static int notifyRequestCode = 101;

    UserDetailsStore session;
    List<String> userDetails;
    String daysLeft = null;
    boolean isExpireDateInNear = false;

    public ExpiryAlarmScheduler(Context context) {
        CompanyDatabaseHelper dbManager = new CompanyDatabaseHelper(context);
        session = new UserDetailsStore(context);
        userDetails = new ArrayList<String>();
        userDetails = session.listUserDetails();
        // Same derivation as in AlarmReceiverExpiry: index 3 is the expiry date, and a past date
        // gets a leading minus, for example "-3".
        String expire_date = userDetails.get(3);
        String todayIsoDate = AppUtils.getTodayIsoDate();
        // getDaysBetweenDates gives the distance without a sign; a date already past gets the minus here.
        daysLeft = (expire_date.compareTo(todayIsoDate) < 0 ? "-" : "") + AppUtils.getDaysBetweenDates(todayIsoDate, expire_date);
        String my_user_role = session.getUserRole();

    }

    public NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }




    public void enableBootReceiver(Context context) {
        if (isExpireDateInNear) {
            ComponentName receiver = new ComponentName(context, AlarmBootReceiverExpiry.class);
            PackageManager pm = context.getPackageManager();

            // DONT_KILL_APP keeps the running process alive while the component state changes.
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }
    public void scheduleDailyAlarm(Context context) {

        SharedPreferences expiry_notify = context.getSharedPreferences("expiry_notify", Context.MODE_PRIVATE);
        // Defaults to "0" when nothing has been stored yet, which lets the first schedule happen.
        String expiry_status = expiry_notify.getString("expiry_notify", "0");
        AppUtils.logDebug("expired notificaion open :: ");
        AppUtils.logDebug("SharedPreference in expiry status:: " + expiry_status);


        // Integer.parseInt accepts the leading minus, so "-3" becomes -3 and counts as near.
        int days_left = Integer.parseInt(daysLeft);
        isExpireDateInNear = days_left <= 15;

        AppUtils.logDebug(" isExpireDateInNear :: " + isExpireDateInNear);
        if (isExpireDateInNear) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            AppUtils.logDebug("isExpireDateInNear ::" + isExpireDateInNear);

                // The alarm is scheduled only once; the flag is kept in the preferences
                if (expiry_status != null && expiry_status.equals("0")) {
                    // The first trigger is 18:00:00 today; if that time has already passed, the
                    // code does not move it to the next day.
                    calendar.set(Calendar.HOUR_OF_DAY, 18);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);

                    receiverIntent = new Intent(context, AlarmReceiverExpiry.class);
                    receiverIntent.putExtra("type", "EXPIRY_ALERT");
                    AppUtils.logDebug("INTENT VALUES SET");
                    alarmPendingIntent = PendingIntent.getBroadcast(context, notifyRequestCode, receiverIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    AppUtils.logDebug("Set Pending Intent is ::" + alarmPendingIntent);
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                    AppUtils.logDebug("Set alarmManagerRTC Intent is ::" + alarmManager);
                    // The interval is 86,400,000 ms, one day. Inexact repeating lets the system
                    // shift each delivery to batch wakeups, and RTC_WAKEUP wakes the device.
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, alarmPendingIntent);
                    SharedPreferences.Editor editor = expiry_notify.edit();
                    // Stored as "1" so any later call skips this block; apply writes in the
                    // background.
                    editor.putString("expiry_notify", "1");
                    editor.apply();
                }
            enableBootReceiver(context);

        }
    }

    public void prepareAlarm(Context context){
        Intent receiverIntent = new Intent(context,AlarmReceiverExpiry.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmRequestCode, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }



}
