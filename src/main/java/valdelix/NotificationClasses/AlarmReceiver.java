/*
 * Runs when the scheduled report alarm fires. onReceive opens the main database and the active
 * company's database, then works out the dates for yesterday and for seven days ago. It reads
 * summary rows for yesterday, or for the past week on Mondays, and joins each known row type into
 * one text with formatAmount. It then chooses the screen to open from the dashboard rights and
 * hands a PendingIntent to buildNotification, which shows nothing on a Monday with no rows. The
 * fields carry this state from onReceive into the two helpers, so both depend on onReceive filling
 * them first.
 */
package valdelix.NotificationClasses;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.valdelix.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.SplashMain;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.WorkingActivity;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.OutstandingDataSource;

/*
 * Builds and shows the daily (or, on Mondays, weekly) report notification
 * when the scheduled alarm fires.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * dayOfWeek, reportTitle, currencySymbol and formatedDate are set in onReceive and read later
     * by buildNotification and formatAmount; reportTitle is set only on non-Monday runs, the only
     * path whose notification uses it.
     */
    String companyKey = null, yesterdayDate = null, todayDate = null, lastWeekDate = null,
            mIntentType = null, currencySymbol =null, dayOfWeek = null, reportTitle = null,
            finalDate = null, formatedDate = null;
    CompanyDatabaseHelper reportQuery;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase readDb;
    DbHelper secondaryDbHelper;
    SQLiteDatabase secondaryDb;


    //date formats
    SimpleDateFormat isoDateFormat, dashedDateFormat, spacedDateFormat, commaDateFormat, dottedDateFormat;

    int todayDay, todayMonth, todayYear, yesterdayDay;
    int lastWeekDay, lastWeekMonth, lastWeekYear;

    Calendar calendar, yesterdayCalendar;

    //activities
    Intent dashboard;

    /**
     * Holds the summary rows to report; it is replaced by the result of getSummaries, or stays as
     * the empty list made in onReceive when the Monday query throws.
     */
    ArrayList<ReminderRow> listData;
    OutstandingDataSource datasource;
    CompanyRepository companyRepository;

    AlarmScheduler alarmScheduler;

    /**
     * Collects the notification body as the rows are read; buildNotification uses it both as the
     * collapsed text and as the expanded big text.
     */
    StringBuilder dataValue = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Supplies the request code that is shared by the PendingIntent and the notification id;
        // building it also reads the stored user details and throws if that list has fewer than
        // four entries.
        alarmScheduler = new AlarmScheduler(context);
        AppUtils.logDebug("On Received : intent actions::" + intent.getAction());

        //initialisation of database
        reportQuery= new CompanyDatabaseHelper(context);
        mIntentType = intent.getStringExtra("type");

        AppUtils.logDebug("mIntentType:: " + mIntentType);

        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        readDb = dbHelper.getReadableDatabase();

        // The company database is found by name through the main database, so it can only be
        // opened after readDb; the currency symbol used by formatAmount is read from it.
        secondaryDbHelper = DbHelper.create(context, reportQuery.getActiveCompanyDb(readDb));
        secondaryDb = secondaryDbHelper.getReadableDatabase();


        long milliSeconds = System.currentTimeMillis();

        companyKey = reportQuery.getActiveCompanyName(readDb);

        listData = new ArrayList<>();
        datasource = new OutstandingDataSource(context);
        companyRepository = new CompanyRepository(context);

        currencySymbol = companyRepository.getActiveCompanyCurrencySymbol(secondaryDb);

        // These patterns parse the locale-formatted date below, and isoDateFormat writes the
        // yyyy-MM-dd result that is passed to getSummaries.
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dashedDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        spacedDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        commaDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        dottedDateFormat = new SimpleDateFormat("dd MMM. yyyy", Locale.getDefault());
        new SimpleDateFormat("EEE MMM dd", Locale.forLanguageTag(Locale.getDefault() + " yyyy"));

        calendar = Calendar.getInstance();
        // This calendar starts at now and is moved back one day, so Calendar rolls the month and
        // year back when today is the first of a month.
        yesterdayCalendar = Calendar.getInstance();

        //today date values
        todayDay = calendar.get(Calendar.DATE);
        todayMonth = calendar.get(Calendar.MONTH);
        todayYear = calendar.get(Calendar.YEAR);

        //yesterday date values
        yesterdayCalendar.add(Calendar.DATE, -1);
        yesterdayDay = yesterdayCalendar.get(Calendar.DATE);

        final Calendar _dCalendar = Calendar.getInstance();

        AppUtils.logDebug("_mCalendar.get(Calendar.DATE) - 1:: "+(calendar.get(Calendar.DATE)-1));
        AppUtils.logDebug(" calendar.getTime():: " + _dCalendar.getTime());

        int month = yesterdayCalendar.get(Calendar.MONTH);
        int year = yesterdayCalendar.get(Calendar.YEAR);

        Date date = yesterdayCalendar.getTime();
        // getDateInstance output follows the device locale. The branches below choose a parse
        // pattern by its separator: "-" means dd-MMM-yyyy, "," means MMM dd, yyyy, "." means dd
        // MMM. yyyy, and anything else dd MMM yyyy. All are rewritten as yyyy-MM-dd. On a
        // ParseException, such as from a numeric locale format, the date itself is written as
        // yyyy-MM-dd.
        String localeDate = DateFormat.getDateInstance().format(date);

        try {

            // The checks run in this order, so a string that holds both a dash and a comma is
            // parsed with the dashed pattern.
            if (localeDate.contains("-")) {
                formatedDate = isoDateFormat.format(Objects.requireNonNull(dashedDateFormat.parse(localeDate)));
                AppUtils.logDebug("pre date4 is ::" + formatedDate);

            } else if (localeDate.contains(",")) {
                formatedDate = isoDateFormat.format(Objects.requireNonNull(commaDateFormat.parse(localeDate)));
                AppUtils.logDebug("pre date5 is ::" + formatedDate);

            } else if (localeDate.contains(".")) {
                formatedDate = isoDateFormat.format(Objects.requireNonNull(dottedDateFormat.parse(localeDate)));
                AppUtils.logDebug("pre date4 is ::" + formatedDate);

            } else {
                formatedDate = isoDateFormat.format(Objects.requireNonNull(spacedDateFormat.parse(localeDate)));
                AppUtils.logDebug("pre date4 is ::" + formatedDate);

            }
        } catch (ParseException e) {
            e.printStackTrace();
            formatedDate = isoDateFormat.format(date);
        }


        AppUtils.logDebug("pre date1 is ::" + date);
        AppUtils.logDebug("pre date3 is ::" + localeDate);

        // Calendar.MONTH counts from zero, hence the +1. Both parts are left-padded to two digits,
        // so a day of 5 becomes "05".
        String monthText = String.valueOf(todayMonth + 1);
        String dayText = String.valueOf(yesterdayDay);

        if (monthText.length() <= 1) {
            monthText = "0" + monthText;
        }

        if (dayText.length() <= 1) {
            dayText = "0" + dayText;
        }

        todayDate = String.valueOf(todayYear) + "-0" + String.valueOf(todayMonth + 1) +
                "-" + String.valueOf(todayDay);

        yesterdayDate = String.valueOf(todayYear) + "-" +
                monthText + "-" + dayText;

        //last week date values
        Calendar lastWeekCalendar = Calendar.getInstance();
        // Subtracting seven days of the year lets Calendar cross month and year boundaries. The
        // month is made one-based before padding, so a zero-based month of 0 becomes "01".
        lastWeekCalendar.add(Calendar.DAY_OF_YEAR, -7);
        lastWeekDay = lastWeekCalendar.get(Calendar.DATE);
        lastWeekMonth = lastWeekCalendar.get(Calendar.MONTH) + 1;
        lastWeekYear = lastWeekCalendar.get(Calendar.YEAR);

        String lastWeekMonthText = String.valueOf(lastWeekMonth);
        String lastWeekDayText = String.valueOf(lastWeekDay);

        if (lastWeekMonthText.length() <= 1) {
            lastWeekMonthText = "0" + lastWeekMonthText;
        }

        if (lastWeekDayText.length() <= 1) {
            lastWeekDayText = "0" + lastWeekDayText;
        }

        // lastWeekDate has the same yyyy-MM-dd shape as formatedDate, because the two are passed
        // together as the start and end of the Monday range.
        lastWeekDate = String.valueOf(lastWeekYear) + "-" + lastWeekMonthText + "-" + lastWeekDayText;

        AppUtils.logDebug("Past week date in week:: " + lastWeekDate);
        AppUtils.logDebug("current date  in week:: " + todayDate);
        AppUtils.logDebug("pre-date  in week:: " + yesterdayDate);
        AppUtils.logDebug("pre-date  in date format:: " + formatedDate);


        final Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK is mapped to a name. Only "MONDAY" is checked later, and it chooses the
        // weekly path both here and in buildNotification.
        int week = calendar.get(Calendar.DAY_OF_WEEK);

        AppUtils.logDebug("Week od month is :: " + week);
        if (Calendar.MONDAY == week)
            dayOfWeek = "MONDAY";
        else if (Calendar.TUESDAY == week)
            dayOfWeek = "TUESDAY";
        else if (Calendar.WEDNESDAY == week)
            dayOfWeek = "WEDNESDAY";
        else if (Calendar.THURSDAY == week)
            dayOfWeek = "THURSDAY";
        else if (Calendar.FRIDAY == week)
            dayOfWeek = "FRIDAY";
        else if (Calendar.SATURDAY == week)
            dayOfWeek = "SATURDAY";
        else if (Calendar.SUNDAY == week)
            dayOfWeek = "SUNDAY";


        // On Mondays the range runs from seven days ago to yesterday. A failed query is only
        // logged, and listData stays empty, so buildNotification returns null and no notification
        // is shown.
        if (dayOfWeek != null && dayOfWeek.equals("MONDAY")) {

            try {
                listData = datasource.getSummaries(lastWeekDate, formatedDate);
            } catch (Exception e) {
                AppUtils.logDebug("daily notification error ::" + e.getMessage());
            }

        } else {

            // Other days query a single-day range on yesterday. A failure here returns before any
            // notification work, unlike the Monday path.
            try {
                listData = datasource.getSummaries(formatedDate, formatedDate);
                // The title is the active company name followed by " | Yesterday's Report".
                reportTitle = companyKey + " | Yesterday's Report";
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("daily notification in ::" + e.getMessage());
                return;
            }

        }

        AppUtils.logDebug("Final formate is:: " + finalDate);

        // A row's status is its label and its record id is its amount. Sales starts the text with
        // no separator, and every other label is preceded by " | ". Purchase, Payment and Payable
        // end a line, so rows in this order give three lines of two figures and a fourth with the
        // order totals. Each line after the first begins with the separator. A null or unknown
        // status adds nothing.
        for (int i = 0; i < listData.size(); i++) {
            ReminderRow row = listData.get(i);

            String datavalues = row.getStatus();
            String dataInsideValue = row.getRecordId();

            if (datavalues != null && datavalues.equals("Sales")) {

                dataValue.append("Sales: ").append(formatAmount(dataInsideValue));

            } else if (datavalues != null && datavalues.equals("Purchase")) {
                dataValue.append(" | ").append("Purchase: ").append(formatAmount(dataInsideValue)).append("\n");

            } else if (datavalues != null && datavalues.equals("Receipt")) {



                dataValue.append(" | ").append("Receipt: ").append(formatAmount(dataInsideValue));

            } else if (datavalues != null && datavalues.equals("Payment")) {
                dataValue.append(" | ").append("Payment: ").append(formatAmount(dataInsideValue)).append("\n");


            } else if (datavalues != null && datavalues.equals("Receivable")) {
                dataValue.append(" | ").append("Receivable: ").append(formatAmount(dataInsideValue));


            } else if (datavalues != null && datavalues.equals("Payable")) {
                dataValue.append(" | ").append("Payable: ").append(formatAmount(dataInsideValue)).append("\n");


            } else if (datavalues != null && datavalues.equals("Sales Order")) {
                dataValue.append(" | ").append("Sales Order: ").append(formatAmount(dataInsideValue));


            } else if (datavalues != null && datavalues.equals("Purchase Order")) {

                dataValue.append(" | ").append("Purchase Order: ").append(formatAmount(dataInsideValue));

            }

            AppUtils.logDebug("Final data values: is:: " + dataValue);
        }

        //notification intent
        try {


            // Both branches open WorkingActivity when the dashboard rights query returns any row,
            // and they differ only in the "dashboard" extra: 3 on Mondays and 1 on other days.
            // Without rights, SplashMain is opened. The cursor is closed as soon as its row count
            // has been read.
            if (dayOfWeek != null && dayOfWeek.equals("MONDAY")) {

                Cursor rights = reportQuery.getDashboardRights(readDb);
                boolean hasRights = rights.getCount() > 0;
                rights.close();
                if (hasRights) {


                    AppUtils.logDebug("dashboard 3 is executed");
                    dashboard = new Intent(context, WorkingActivity.class).putExtra("fragmentCategory", "2").putExtra("dashboard", 3);

                } else {

                    AppUtils.logDebug("dashboard 2 is executed");
                    dashboard = new Intent(context, SplashMain.class);

                }

            } else {

                Cursor rights = reportQuery.getDashboardRights(readDb);
                boolean hasRights = rights.getCount() > 0;
                rights.close();
                if (hasRights) {


                    AppUtils.logDebug("dashboard 1 is executed");
                    dashboard = new Intent(context, WorkingActivity.class).putExtra("fragmentCategory", "2").putExtra("dashboard", 1);

                } else {

                    AppUtils.logDebug("dashboard 2 is executed");
                    dashboard = new Intent(context, SplashMain.class);

                }
            }

        } catch (Exception e) {
            AppUtils.logDebug("daily notification error> ::" + e.getMessage());
        }

        //restart the application or bring the application back to front
        dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The alarm's request code is reused here and as the notification id in notify. Each run
        // therefore replaces the previous report notification, and FLAG_UPDATE_CURRENT refreshes
        // the extras of the matching PendingIntent.
        PendingIntent appIntent = PendingIntent.getActivity(context, alarmScheduler.requestCode,
                dashboard, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //build the notification builder
        NotificationCompat.Builder builder = buildNotification(context, appIntent);
        if (builder == null) {
            // no weekly data to report
            return;
        }
        Notification mNotification = builder.build();
        NotificationManager notificationManager = alarmScheduler.getNotificationManager(context);
        notificationManager.notify(alarmScheduler.requestCode, mNotification);
    }

    /**
     * Returns null only on a Monday with no rows; in every other case it returns a builder on the
     * "tally_key" channel with dataValue as its body. The weekly title is fixed as "Last Week
     * Reports", while the daily title comes from reportTitle.
     */
    private NotificationCompat.Builder buildNotification(Context context, PendingIntent appIntent) {
        NotificationCompat.Builder mBuilder = null;
        if (dayOfWeek != null && dayOfWeek.equals("MONDAY")) {


            if (listData != null && listData.size() > 0) {

                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                long[] patternVibrate = {100, 500, 100, 500};


                // The channel is created on every call. Creating an existing channel id again does
                // not change its lights or vibration settings, so the values set here take effect
                // only the first time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelId = "tally_key";
                    String channelName = "tally_key_name";
                    int importance = NotificationManager.IMPORTANCE_HIGH;

                    NotificationChannel mChannel = new NotificationChannel(
                            channelId, channelName, importance);

                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.RED);
                    mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    mChannel.enableVibration(true);

                    notificationManager.createNotificationChannel(mChannel);
                }

                String CHANNEL_ID = "tally_key";
                mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
                mBuilder
                        .setSmallIcon(R.drawable.notification_image)
                        .setContentTitle("Last Week Reports")
                        .setAutoCancel(true)
                        .setLights(Color.RED, 500, 500)
                        .setContentIntent(appIntent)
                        .setSound(alarmSound)
                        .setVibrate(patternVibrate)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(dataValue))
                        .setContentText(dataValue)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

            }
        } else {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            long[] patternVibrate = {100, 500, 100, 500};


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "tally_key";
                String channelName = "tally_key_name";
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel mChannel = new NotificationChannel(
                        channelId, channelName, importance);

                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mChannel.enableVibration(true);

                notificationManager.createNotificationChannel(mChannel);
            }

            String CHANNEL_ID = "tally_key";
            mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            // On Android O and later the channel's IMPORTANCE_HIGH decides how the notification is
            // shown, and the PRIORITY_MAX set here applies only on older versions.
            mBuilder
                    .setSmallIcon(R.drawable.notification_image)
                    .setContentTitle(reportTitle)
                    .setAutoCancel(true)
                    .setLights(Color.RED, 500, 500)
                    .setContentIntent(appIntent)
                    .setSound(alarmSound)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setVibrate(patternVibrate)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(dataValue))
                    .setContentText(dataValue)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_MAX);

        }

        return mBuilder;
    }

    /**
     * Returns the currency symbol, a space and the formatted amount. Null or "0" input gives the
     * symbol followed by "0". Every "-" is removed, so negative and positive amounts look the
     * same. Amounts with a decimal part go to formatDecimalAmount and all others to
     * formatIntegerAmount. If formatting throws, the input without its dashes is shown instead.
     */
    private String formatAmount(String inputValue) {
        String value = "0";

        try {
            if (inputValue != null && !inputValue.equals("0")) {

                if (inputValue.startsWith("-")) {
                    inputValue = inputValue.replace("-", "");
                    if (AppUtils.containsDecimal(inputValue)) {
                        value = AppUtils.formatDecimalAmount(inputValue);
                    } else {
                        value = AppUtils.formatIntegerAmount(inputValue);
                    }

                } else {

                    if (AppUtils.containsDecimal(inputValue)) {
                        value = AppUtils.formatDecimalAmount(inputValue);
                    } else {
                        value = AppUtils.formatIntegerAmount(inputValue);
                    }

                }

            }
        } catch (Exception e) {
            // on a formatting failure the unformatted amount is shown
            value = inputValue;
        }
        return currencySymbol + " " + value;
    }

}
