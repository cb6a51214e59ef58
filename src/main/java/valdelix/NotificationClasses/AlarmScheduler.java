/*
 * Sets up a repeating daily alarm whose broadcast reaches AlarmReceiver, which builds the report
 * notification. The constructor loads the stored user details. scheduleDailyAlarm registers the
 * alarm only once, using a shared-preference flag to skip later calls. AlarmReceiver builds an
 * instance of this class for requestCode and getNotificationManager.
 */
package valdelix.NotificationClasses;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import valdelix.AppUtils;
import valdelix.UserDetailsStore;
import valdelix.data.CompanyDatabaseHelper;

/**
 * Schedules the daily report alarm that triggers {@link AlarmReceiver}.
 */
public class AlarmScheduler {


    public AlarmManager alarmManager;
    public PendingIntent alarmIntent;
    public Intent alarmReceiverIntent;

    UserDetailsStore sessionStore;
    List<String> settings;

    /**
     * The broadcast PendingIntent here uses this code, and AlarmReceiver uses it for its activity
     * PendingIntent and as the notification id.
     */
    public int requestCode=100;

    public AlarmScheduler(Context context){

        new CompanyDatabaseHelper(context);
        sessionStore=new UserDetailsStore(context);

        settings = new ArrayList<>();
        // listUserDetails must return at least four entries, or settings.get(3) throws
        // IndexOutOfBoundsException.
        settings = sessionStore.listUserDetails();

        AppUtils.getDaysBetweenDates(AppUtils.getTodayIsoDate(), settings.get(3));

    }


    public NotificationManager getNotificationManager(Context context){
        return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Schedules only when the "Daily_Notify" preference is "0" or absent, and then stores "1", so
     * later calls do nothing while the flag stays "1". The responce argument is only logged.
     */
    public void scheduleDailyAlarm(Context context, boolean responce){

        AppUtils.logDebug("responce:: "+alarmManager);
        AppUtils.logDebug("responce boolean:: "+responce);

            SharedPreferences settings = context.getSharedPreferences("Daily_Notify", 0);

           String   booleanValue=settings.getString("Daily_Notify","0");
            AppUtils.logDebug("SharedPreference is Bollean is ::"+booleanValue);

            Calendar calendar  = Calendar.getInstance();

           if(booleanValue != null && booleanValue.equals("0")){

           Calendar.getInstance(TimeZone.getDefault());

            calendar.setTimeInMillis(System.currentTimeMillis());

                calendar.set(Calendar.HOUR_OF_DAY, 10);
                calendar.set(Calendar.MINUTE, 00);
                calendar.set(Calendar.SECOND, 00);

            alarmReceiverIntent = new Intent(context, AlarmReceiver.class);
            // Another call with the same request code and target class matches this PendingIntent,
            // and FLAG_UPDATE_CURRENT updates it instead of creating a second one.
            alarmIntent = PendingIntent.getBroadcast(context, requestCode, alarmReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            AppUtils.logDebug("Set Pending Intent is ::"+alarmIntent);

            // The alarm is set for today at 10:00 device time and repeats about once a day.
            // Because setInexactRepeating lets the system shift deliveries, a report may arrive
            // later than 10:00.
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            AppUtils.logDebug("Set alarmManagerRTC Intent is ::"+alarmManager);

            //interval_day means the operation will be carried on every day
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

           // The flag is written only after the alarm is registered, and apply saves it
           // asynchronously.
           SharedPreferences.Editor dataEditor=settings.edit();
           dataEditor.putString("Daily_Notify","1");
           dataEditor.apply();
        }

    }


}
