/*
 * Builds the service intent that the scheduler hands to the alarm service, then handles it when
 * the alarm fires. The reminder URI travels as the intent data: createPendingIntent stores it on a
 * shared static intent, and onHandleIntent reads the same URI back. It queries that reminder row
 * through the content resolver, so the provider's row selection applies. It then posts a
 * notification whose tap opens the reminder list screen with its parent back stack.
 */
package valdelix.ReminderNotification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.valdelix.ListReminderNotification;
import com.valdelix.R;

import valdelix.AppUtils;

public class ReminderAlarmService extends IntentService {

    public static Intent alarmIntent = null;


    /**
     * Request code 0 with FLAG_UPDATE_CURRENT. Intents that differ only in data do not match for
     * pending intents, so reminder-path/3 and reminder-path/7 get separate alarms, while
     * scheduling reminder-path/3 again replaces that one's extras.
     */
    public static PendingIntent createPendingIntent(Context context, Uri reminderTask) {
        AppUtils.logDebug("uri is ::"+reminderTask);
        try {
            alarmIntent = new Intent(context, ReminderAlarmService.class);
            alarmIntent.setData(reminderTask);
            AppUtils.logDebug("actions is active or not with after data::"+alarmIntent.getData());
            AppUtils.logDebug("actions is active or not with after ::"+alarmIntent);
        }catch (Exception e){
            AppUtils.logDebug("intent Error is ::"+e.getMessage());
        }
        return PendingIntent.getService(context, 0, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
    private static final String TAG =
            ReminderAlarmService.class.getSimpleName();
    public ReminderAlarmService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppUtils.logDebug(" generated uri is ::"+intent);
        NotificationManager manager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // The URI set in createPendingIntent, such as reminder-path/7, which the provider narrows
        // to one row.
        Uri uri = intent.getData();
        AppUtils.logDebug(" generated uri is ::"+uri);
        String customerName = "";
        String title = "";
        // Create an Intent for the activity you want to start
        Intent resultIntent = new Intent(this, ListReminderNotification.class);
        // Carries the same reminder URI to the list screen, so the screen gets the row that raised
        // the alert.
        resultIntent.setData(uri);
// Create the TaskStackBuilder and add the intent, which inflates the back stack
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(resultIntent);

        Cursor cursor = getContentResolver().query(uri,
                null,
                null,
                null,
                null);

        AppUtils.logDebug("cursor values is ::" + cursor);
// Get the PendingIntent containing the entire back stack
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            // When there is no matching row, title and customer name stay empty strings, and the
            // notification still posts with just the fixed title prefix.
            if (cursor != null && cursor.moveToFirst()) {
                title = ReminderProvider.getColumnString(cursor, "title_key");
                customerName = ReminderProvider.getColumnString(cursor, "customer_key");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        AppUtils.logDebug("customer name is ::"+customerName);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        AppUtils.logDebug("Alarm sound is ::"+sound);




        // On Android O and later, a notification posted to a channel that was never created is not
        // shown, so the channel is registered before the builder uses this id.
        String CHANNEL_ID = "tally_key";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "tally_key_name", NotificationManager.IMPORTANCE_HIGH);

// Configure the notification channel.
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.enableVibration(true);

            // Registering an id that already exists does not reset the settings the user has
            // changed, so calling this for every alarm is harmless.
            manager.createNotificationChannel(notificationChannel);
        }



        // Before O the channel id is ignored and the vibration and sound set below apply directly.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);

        builder.setContentTitle(" Today Reminder Alert | "+ customerName);
        builder.setContentText(title);
        builder.setSmallIcon(R.drawable.notification_image);
        builder.setContentIntent(resultPendingIntent);
        builder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000});
        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.setAutoCancel(true);


        // A fixed id means a newer reminder replaces one that is still showing, instead of
        // stacking beside it.
        manager.notify(42, builder.build());
    }
}
