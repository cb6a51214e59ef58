package valdelix.NotificationClasses;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: the 10:00 report alarm posts yesterday's sales, and on Mondays last week's. The receiver
 * reads the device clock; the test sets the day by giving the default time zone the offset that
 * puts "now" at 10:00 on the chosen day.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private TimeZone savedZone;
    private SQLiteDatabase company;

    @Before
    public void setUp() throws Exception {
        savedZone = TimeZone.getDefault();
        StartRig.resetAppDatabase();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
        StartRig.demoCompanyOpen();
        company = StartRig.companyBooks();
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(savedZone);
        StartRig.resetAppDatabase();
    }

    private void sale(LocalDate day, String amount) {
        ContentValues v = new ContentValues();
        v.put("vch_date", day.toString());
        v.put("vouc_parent", "Sales");
        v.put("parent", "Sundry Debtors");
        v.put("amt", amount);
        v.put("is_cancelled", "0");
        company.insert("vouchers", null, v);
    }

    /** Fires the alarm at 10:00 local time on the given day and returns the notification it posted. */
    private Notification alarmAt(LocalDate day) {
        long target = day.atTime(10, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
        TimeZone.setDefault(new SimpleTimeZone((int) (target - new java.util.Date().getTime()), "TestClock"));
        // The intent the daily alarm (AlarmScheduler) delivers.
        new AlarmReceiver().onReceive(StartRig.app(), new Intent(StartRig.app(), AlarmReceiver.class));
        NotificationManager nm = (NotificationManager) StartRig.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(100);
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void weekdayAlarmReportsYesterdaysSales() {
        LocalDate tuesday = LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.nextOrSame(DayOfWeek.TUESDAY));
        sale(tuesday.minusDays(1), "1200");
        sale(tuesday.minusDays(4), "300");
        Notification n = alarmAt(tuesday);
        assertNotNull(n);
        assertEquals("Demo Company | Yesterday's Report", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        String text = text(n).replace(",", "");
        assertTrue(text, text.startsWith("Sales: ") && text.contains("1200") && !text.contains("1500"));
    }

    @Test
    public void weekdayAlarmReportsYesterdaysSalesOnANumericDateLocale() {
        java.util.Locale saved = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.JAPAN);
        try {
            LocalDate tuesday = LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.nextOrSame(DayOfWeek.TUESDAY));
            sale(tuesday.minusDays(1), "1200");
            Notification n = alarmAt(tuesday);
            assertNotNull(n);
            assertEquals("Demo Company | Yesterday's Report", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
            String text = text(n).replace(",", "");
            assertTrue(text, text.startsWith("Sales: ") && text.contains("1200"));
        } finally {
            java.util.Locale.setDefault(saved);
        }
    }

    @Test
    public void mondayAlarmReportsLastWeek() {
        LocalDate monday = LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        sale(monday.minusDays(7), "1200");
        sale(monday.minusDays(4), "300");
        sale(monday, "999");
        Notification n = alarmAt(monday);
        assertNotNull(n);
        assertEquals("Last Week Reports", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        String text = text(n).replace(",", "");
        assertTrue(text, text.startsWith("Sales: ") && text.contains("1500"));
    }
}
