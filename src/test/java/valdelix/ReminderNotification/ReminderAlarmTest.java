package valdelix.ReminderNotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import com.valdelix.ListReminderNotification;

import valdelix.StartRig;
import valdelix.ValdeLixDatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 54: a local customer reminder is stored, served by the reminder provider, alarmed and notified. */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
        Robolectric.setupContentProvider(ReminderProvider.class, "com.valdelix");
    }

    /** The row AddNotificationReminder inserts, and the uri it hands to the alarm. */
    private Uri saveReminder(String title, String customer) {
        ContentValues values = new ContentValues();
        values.put("title_key", title);
        values.put("date_key", "15/12/2026");
        values.put("time_key", "10:30");
        values.put("customer_key", customer);
        values.put("Status_key", "1");
        long id = ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase().insert("reminder", null, values);
        assertTrue(id > 0);
        return ContentUris.withAppendedId(ReminderContract.ReminderColumns.CONTENT_URI, id);
    }

    private Notification fire(Uri uri) {
        Intent alarm = new Intent(app, ReminderAlarmService.class).setData(uri);
        ReminderAlarmService service = Robolectric.buildIntentService(ReminderAlarmService.class, alarm).create().get();
        service.onHandleIntent(alarm);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(42);
    }

    @Test
    public void savedReminderIsServedAlarmedAndNotified() {
        saveReminder("Other visit", "Someone else");
        Uri uri = saveReminder("Collect cheque", "Sri Ganesh Traders");

        // The loader's projection reads exactly that row through the provider.
        Cursor cursor = app.getContentResolver().query(uri,
                new String[]{"_id", "title_key", "date_key", "time_key", "customer_key"}, null, null, null);
        assertNotNull(cursor);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Collect cheque", ReminderProvider.getColumnString(cursor, "title_key"));
        assertEquals("Sri Ganesh Traders", ReminderProvider.getColumnString(cursor, "customer_key"));
        cursor.close();

        long at = System.currentTimeMillis() + 3_600_000L;
        new AlarmScheduler().scheduleAlarm(app, at, uri);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(AlarmManagerHolder.getAlarmManager(app)).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(at, alarm.triggerAtTime);
        assertEquals(uri, shadowOf(alarm.operation).getSavedIntent().getData());

        Notification shown = fire(uri);
        assertNotNull(shown);
        assertEquals(" Today Reminder Alert | Sri Ganesh Traders", shadowOf(shown).getContentTitle().toString());
        assertEquals("Collect cheque", shadowOf(shown).getContentText().toString());
        // Tapping it opens the reminder list on the same reminder.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntents()[shadowOf(shown.contentIntent).getSavedIntents().length - 1];
        assertEquals(ListReminderNotification.class.getName(), opens.getComponent().getClassName());
        assertEquals(uri, opens.getData());
    }

    @Test
    public void deletedReminderStillNotifiesWithoutText() {
        Uri uri = saveReminder("Gone", "Nobody");
        assertEquals(1, app.getContentResolver().delete(uri, null, null));
        Cursor cursor = app.getContentResolver().query(ReminderContract.ReminderEntry.CONTENT_URI, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();

        Notification shown = fire(uri);
        assertNotNull(shown);
        assertEquals(" Today Reminder Alert | ", shadowOf(shown).getContentTitle().toString());
    }

    /** The reminder screens open with their app bar, title and back arrow at the top. */
    @Test
    public void reminderScreensShowTheirAppBarFirst() {
        android.app.Activity list = Robolectric.buildActivity(ListReminderNotification.class,
                new Intent(app, ListReminderNotification.class).setData(saveReminder("Collect cheque", "Sri Ganesh Traders"))).setup().get();
        android.app.Activity add = Robolectric.buildActivity(com.valdelix.AddNotificationReminder.class,
                new Intent(app, com.valdelix.AddNotificationReminder.class).putExtra("mReminderCname", "Sri Ganesh Traders")).setup().get();
        for (android.app.Activity screen : new android.app.Activity[]{list, add}) {
            StartRig.idle(200);
            android.view.View bar = screen.findViewById(com.valdelix.R.id.toolbar);
            assertEquals(0, bar.getTop());
            assertNotNull(StartRig.shown(bar, screen == list ? "Remind List" : "Add Reminder"));
        }
    }
}
