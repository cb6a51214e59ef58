/*
 * Handles the expiry alarm broadcast: it works out the days left until the stored expiry date, and
 * when that count is 15 or less and the stored role is admin, posts a high-priority notification
 * that opens WorkingActivity with fragmentCategory 2. The count and the expired flag are fields
 * filled by onReceive, which buildNotification and buildExpiryMessage then read, so those two must
 * only run after onReceive. An ExpiryAlarmScheduler instance supplies the NotificationManager and
 * the shared request code, which serves both as the tap intent's request code and as the
 * notification id.
 */
package valdelix.ExpiryNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.valdelix.R;

import java.util.ArrayList;
import java.util.List;

import valdelix.AppUtils;
import valdelix.UserDetailsStore;
import valdelix.WorkingActivity;

public class AlarmReceiverExpiry extends BroadcastReceiver {

    Intent workingIntent;
    UserDetailsStore session;
    ExpiryAlarmScheduler proceed;

    String notificationTitle = "Tally inspec Renewal !!!";
    /**
     * Taken when the receiver object is created and shown as the notification time through
     * setWhen.
     */
    long creationTime = System.currentTimeMillis();

    boolean isExpireDateInNear = false;
    List<String> userDetails;
    String daysLeft = null;
    boolean isPackExpired = false;

    private String my_user_role = null;
    PendingIntent pendingIntent = null;


    @Override
    public void onReceive(Context context, Intent args) {

        args.getStringExtra("type");

        session = new UserDetailsStore(context);
        userDetails = new ArrayList<String>();
        userDetails = session.listUserDetails();
        // Index 3 of the stored user details is read as the expiry date; the string compareTo
        // below orders it against today only when both strings use the same year-first format.
        String expire_date = userDetails.get(3);
        String todayIsoDate = AppUtils.getTodayIsoDate();
        // getDaysBetweenDates gives the distance without a sign; a date already past gets the minus here.
        daysLeft = (expire_date.compareTo(todayIsoDate) < 0 ? "-" : "") + AppUtils.getDaysBetweenDates(todayIsoDate, expire_date);

        my_user_role = session.getUserRole();

        // A leading minus marks a past expiry; an expiry of today gives no minus and so counts as
        // not expired.
        if (daysLeft.startsWith("-"))
            isPackExpired = true;

        int days_left = Integer.parseInt(daysLeft);
        // Worked example: 10 days ahead gives "10", so this is true, while 20 gives false. A past
        // date such as "-3" is also 15 or less, so expired packs still get alerts.
        isExpireDateInNear = days_left <= 15;

        proceed = new ExpiryAlarmScheduler(context);
        my_user_role = session.getUserRole();
        workingIntent = new Intent(context, WorkingActivity.class).putExtra("fragmentCategory",String.valueOf(2));
        workingIntent = workingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppUtils.logDebug("AlarmReceiverExpiry isExpireDateInNear::: " + isExpireDateInNear);
        AppUtils.logDebug("AlarmReceiverExpiry my_user_role::: " + my_user_role);

        pendingIntent = PendingIntent.getActivity(context, proceed.notifyRequestCode, workingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Both conditions are needed: a role other than admin gets no notification even when
        // expiry is near.
        if ((isExpireDateInNear && my_user_role.toLowerCase().equals("admin"))) {

            AppUtils.logDebug("check the expiry notification in enable");
            Notification notification = buildNotification(context, pendingIntent).build();
            NotificationManager manager = proceed.getNotificationManager(context);
            manager.notify(proceed.notifyRequestCode, notification);

        }

    }

    /**
     * The tally_key_expiry channel is created before building, because on O and later the builder
     * posts to that channel id and the notification is not shown unless the channel exists.
     */
    private NotificationCompat.Builder buildNotification(Context context, PendingIntent pendingIntent) {



        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_image);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_logo);

        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.bigPicture(mBitmap);


        NotificationCompat.BigPictureStyle stylesinge = new NotificationCompat.BigPictureStyle();
        stylesinge.bigPicture(BitmapFactory.decodeResource(context.getResources(), R.drawable.session_time_out));
        stylesinge.build();

        Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

      // Timings are in milliseconds, starting with a 100 ms wait; on O and later the channel's own
      // vibration pattern applies instead.
      long[] v = {100, 500, 100, 500};

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "tally_key_expiry";
            CharSequence channelName = "tally_key_name_expiry";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.enableVibration(true);

            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "tally_key_expiry");

        mBuilder.setSmallIcon(R.drawable.notification_image);

        mBuilder.setContentTitle(notificationTitle);
        mBuilder.setAutoCancel(true);
        mBuilder.setLargeIcon(largeIcon);
        mBuilder.setLights(Color.RED, 500, 500);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSound(notificationSoundURI);
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(creationTime);
        mBuilder.setVisibility(Notification.PRIORITY_HIGH);
        mBuilder.setVibrate(v);
        mBuilder.setStyle(stylesinge);

        mBuilder.setContentText(buildExpiryMessage());
        // 0 turns off all defaults, so the explicit sound, vibration and lights set above are the
        // ones used before O.
        mBuilder.setDefaults(0);


        // 2 equals NotificationCompat.PRIORITY_MAX, which sets ranking before O, where channel
        // importance does not exist.
        mBuilder.setPriority(2);
        return mBuilder;
    }

    /**
     * Reads the fields set in onReceive: an expired pack gets fixed text, otherwise the day count
     * is inserted, so "10" gives "your pack will be expired with in 10 days".
     */
    private String buildExpiryMessage() {

        return (isPackExpired) ? "your pack is expired" : "your pack will be expired with in " + daysLeft + " days";
    }

}
