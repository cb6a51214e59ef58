/*
 * Receives Firebase Cloud Messaging pushes and turns them into one system notification with id 1
 * on the alex_key channel. onMessageReceived takes title and body from the notification payload
 * when there is one, otherwise from the data map, and reads the optional "image" URL and "msg"
 * type from the data. With an image, Picasso fetches the bitmap on the main thread and the
 * notification is posted from the load callback. Without an image, only msg "4" produces a
 * notification. The msg value, kept in messageType, picks the activity a tap opens through
 * buildContentIntent.
 */
package valdelix.FirebaseClasses;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.valdelix.R;

import valdelix.AppUtils;
import valdelix.MyCompanies;
import valdelix.SplashMain;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    PendingIntent contentIntent;
    String notificationTitle;
    String notificationBody;
    String imageUrl;
    String messageType = null;
    // Picasso holds targets weakly; each stays referenced here until its load ends.
    private static final Set<Target> pendingTargets = Collections.synchronizedSet(new HashSet<Target>());

    /**
     * The channel is created before every post, because on O and later the notification needs it
     * to exist; creating an existing channel again leaves its importance unchanged. The tap intent
     * always comes from buildContentIntent, so messageType must hold the wanted type when this
     * runs.
     */
    final void showNotification(Context context, String title, String body, PendingIntent pendingIntent, Bitmap bitmap) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("alex_key", "alex_key", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mBuilder;
        // A bitmap is shown both as the large icon and as the expanded picture; without one, the
        // expanded view shows the full body text.
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(bitmap);
            mBuilder = new NotificationCompat.Builder(this, "alex_key");
            mBuilder.setSmallIcon(R.drawable.notification_image);

            mBuilder.setContentTitle(title);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentText(body);
            mBuilder.setLargeIcon(bitmap);
            mBuilder.setContentIntent(buildContentIntent());
            mBuilder.setStyle(style);
            // -1 is Notification.DEFAULT_ALL: default sound, vibration and lights.
            mBuilder.setDefaults(-1);
            mBuilder.setWhen(System.currentTimeMillis());
        } else {
            mBuilder = new NotificationCompat.Builder(this, "alex_key");
            mBuilder.setSmallIcon(R.drawable.notification_image);
            mBuilder.setContentTitle(title);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(buildContentIntent());
            mBuilder.setContentText(body);
            NotificationCompat.BigTextStyle stylesinge = new NotificationCompat.BigTextStyle();
            stylesinge.bigText(body);
            mBuilder.setStyle(stylesinge);
            mBuilder.setDefaults(-1);
        }
        // 1 equals PRIORITY_HIGH, used for ranking before O. The fixed id 1 means each new push
        // replaces the one still shown.
        mBuilder.setPriority(1);

        // Notify the notification when it is ready

        mNotificationManager.notify(1, mBuilder.build());
    }
    /**
     * Only msg "1" opens MyCompanies; null or any other value opens SplashMain. The result is also
     * kept in contentIntent, which ImageLoadCallback reads. Request code 1 with
     * FLAG_UPDATE_CURRENT reuses the PendingIntent for the same activity and updates its extras.
     */
    private PendingIntent buildContentIntent() {
        Intent intent;
        if (messageType != null) {
            if (messageType.equals("1")) {
                intent = new Intent(this, MyCompanies.class);
            } else {
                intent = new Intent(this, SplashMain.class);
            }
        } else {
            intent = new Intent(this, SplashMain.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        contentIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);

        AppUtils.logDebug("Token Updated:: " + refreshedToken);
        logTokenUpdate(refreshedToken);
    }
    private void logTokenUpdate(String token){
        AppUtils.logDebug("Update Token: " + token);
    }

    /**
     * Synchronized on the service so that the field writes here do not interleave with the
     * messageType swap inside an image callback.
     */
    @Override
    public synchronized void onMessageReceived(RemoteMessage remoteMessage) {

        AppUtils.logDebug("Enetr the firebase class" + remoteMessage);
        if (remoteMessage.getNotification() != null) {
            AppUtils.logDebug("Enetr the firebase classin method");
            notificationTitle = remoteMessage.getNotification().getTitle();
            notificationBody = remoteMessage.getNotification().getBody();
            remoteMessage.getNotification().getImageUrl();

            AppUtils.logDebug("title " + notificationTitle);
            AppUtils.logDebug("body of the content:" + notificationBody);
            AppUtils.logDebug("body of the DATA:: :" + remoteMessage.getData());

            // When getData() returns null, the else below posts a text-only notification whatever
            // the message type.
            if (remoteMessage.getData() != null) {
                // A missing "image" entry is treated as no image.
                imageUrl = remoteMessage.getData().get("image");
                if (imageUrl == null) {
                    imageUrl = "";
                }
                messageType = remoteMessage.getData().get("msg");
                AppUtils.logDebug("body of the image url exists :" + imageUrl.isEmpty());
                AppUtils.logDebug("body of the image url :" + imageUrl);

                if (!imageUrl.isEmpty()) {
                    AppUtils.logDebug("Bitmap::started ");

                    // Copied into finals because the anonymous target can only capture effectively
                    // final locals, and the fields are overwritten by the next message.
                    final String title = notificationTitle;
                    final String body = notificationBody;
                    final String type = messageType;
                    final Target target = new Target() {
                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            pendingTargets.remove(this);
                            AppUtils.logDebug("Bitmap::failure ");
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            pendingTargets.remove(this);
                            // Title, body and msg come from the message that started this load,
                            // so a message arriving during the load does not change them.
                            synchronized (MyFirebaseMessagingService.this) {
                                // The current value is saved and put back after posting, so a
                                // message that arrived during the load keeps its own type for
                                // later notifications.
                                String latestType = messageType;
                                messageType = type;
                                showNotification(MyFirebaseMessagingService.this, title, body, contentIntent, bitmap);
                                messageType = latestType;
                            }
                            AppUtils.logDebug("Bitmap:: " + bitmap);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            AppUtils.logDebug("Bitmap::onPrepareLoad ");

                        }
                    };
                    pendingTargets.add(target);
                    // Picasso's into() must run on the main thread; messages arrive on a worker thread.
                    final String url = imageUrl;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.get().load(url).into(target);
                        }
                    });
                } else {
                    // Without an image this branch posts only for msg "4"; for example, msg "1"
                    // with no image shows nothing.
                    if (messageType != null && messageType.equals("4")) {
                        showNotification(MyFirebaseMessagingService.this, notificationTitle, notificationBody, null, null);
                    }
                }

            } else
                showNotification(MyFirebaseMessagingService.this, notificationTitle, notificationBody, null, null);
        } else {

            // Data-only message: title and body come from the data map and are null when those
            // keys are absent.
            String title = (String) remoteMessage.getData().get("title");
            String body = (String) remoteMessage.getData().get("body");
            String image = "";
            AppUtils.logDebug("title:: " + title);
            AppUtils.logDebug("body:: " + body);
            AppUtils.logDebug("image:: " + image);
            if (remoteMessage.getData() != null) {
                // A local that hides the field, so the imageUrl field is not updated on this path.
                String imageUrl = (String) remoteMessage.getData().get("image");
                if (imageUrl == null) {
                    imageUrl = "";
                }
                messageType = (String) remoteMessage.getData().get("msg");
                AppUtils.logDebug("body of the image url exists :" + imageUrl.isEmpty());
                AppUtils.logDebug("body of the image url :" + imageUrl);
                AppUtils.logDebug("body of the msg  :" + messageType);

                if (!imageUrl.isEmpty()) {
                    AppUtils.logDebug("Bitmap::started ");

                    // The image is loaded on the main thread
                    Handler handler = new Handler(Looper.getMainLooper());
                    // ImageLoadTask reads the URL again from the message's "image" entry and posts
                    // from ImageLoadCallback once the bitmap loads; posting to the main looper
                    // meets Picasso's need for into() to run on the main thread.
                    handler.post(new ImageLoadTask(this, remoteMessage, title, body));

                } else {
                    if (messageType != null && messageType.equals("4")) {
                        showNotification(MyFirebaseMessagingService.this, title, body, null, null);
                    }
                }

            }

        }


    }
}
