package valdelix.FirebaseClasses;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: push messages become notifications (image messages wait for the image, which needs a host). */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void plainMessagesOfType4AreShownOthersWaitForAnImage() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(new RemoteMessage.Builder("ti_wishes@fcm").addData("title", "Diwali offer")
                .addData("body", "Renew today").addData("image", "").addData("msg", "2").build());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        service.onMessageReceived(new RemoteMessage.Builder("ti_wishes@fcm").addData("title", "Diwali offer")
                .addData("body", "Renew today").addData("image", "").addData("msg", "4").build());
        Notification shown = shadowOf(nm).getNotification(1);
        assertNotNull(shown);
        assertEquals("Diwali offer", shadowOf(shown).getContentTitle().toString());
        assertEquals("Renew today", shadowOf(shown).getContentText().toString());
    }
}
