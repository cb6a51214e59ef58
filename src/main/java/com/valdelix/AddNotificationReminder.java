/*
 * Lets the user write a reminder for one customer, pick its date and time, save it as a row in the
 * "reminder" table and schedule an alarm for it, then opens CrmEntry with the reminder's title and
 * date. onCreate reads the customer, master, guid, company and check-in ids from the launching
 * intent and sets the date, time and calendar fields to now. The date dialog and the time picker
 * overwrite those shared fields, and the notify button reads them to build the row and the alarm
 * time. onSaveInstanceState stores the same fields so that onCreate can restore them after
 * recreation, and the loader callbacks copy a stored row back into the views.
 */
package com.valdelix;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.ReminderNotification.AlarmScheduler;
import valdelix.ReminderNotification.ReminderContract;

public class AddNotificationReminder extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    FloatingActionButton fab;
    /**
     * The custom Navigator to perform some animations and navigation.
     */
    CircularRevealHelper navigator;
    /**
     * Set to this activity in initViews; used to load animations, build dialogs and show toasts.
     */
    Context context;

    EditText contentEditText;
    Button notifyButton;
    /**
     * Created in onCreate and reused on each save: its fields are overwritten from year, month,
     * day, hour and minute before the alarm time is read.
     */
    public Calendar calendar;

    /**
     * Flags held as the strings "true" and "false". activeStatus becomes "false" after a failed
     * insert and stays so for later clicks, which stops any alarm from being scheduled.
     */
    private String repeatStatus, activeStatus;
    /**
     * Month here runs 1 to 12, unlike Calendar's zero-based month; hour runs 0 to 23.
     */
    int hour, minute, year, day, month;
    /**
     * The database helper class to perform some database operations
     */
    ValdeLixDatabaseHelper databaseHelper;
    /**
     * Row id returned by SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    long reminderId;
    String formattedDate = null, intentWork = null;
    TextView headerTextView = null;
    /**
     * Read from the launching intent's extras; most are written into the saved row and all but
     * companyId and reminderGuid are passed back to CrmEntry.
     */
    String chkIn = null, customerName = null, masterId = null, reminderGuid = null, companyId = null;
    /**
     * Date as "yyyy-MM-dd", first taken from AppUtils.getTodayIsoDate and then replaced by each
     * picked date; sent to CrmEntry as "remind_date".
     */
    String remindDate = null;
    String pickedDate = null;
    /**
     * tDate is the "yyyy-MM-dd" string stored in date_key. timeText is an "H:mm" string parsed by
     * timeFormat.
     */
    String timeText = null, dateText = null, titleText = null, tDate = null;

    TextView dateTextView, timeTextView;
    /**
     * "0" until the user confirms a date or sets a time, then "1"; stored in Status_key.
     */
    String status = "0";
    /**
     * Content URI of the saved row, passed to AlarmScheduler and queried by the loader.
     */
    Uri reminderUri = null;
    AlertDialog.Builder dialogBuilder;
    /**
     * Most recently created date dialog; both the date buttons and slideOutView's listener cancel
     * it.
     */
    AlertDialog dateDialog;
    SQLiteDatabase database;

    SimpleDateFormat dbDateFormat;
    SimpleDateFormat displayDateFormat;
    SimpleDateFormat inputDateFormat;
    SimpleDateFormat longDateFormat;
    /**
     * timeFormat and ampmFormat use the default locale; ampmFormat gives the 12-hour text stored
     * in time_key, e.g. 14:30 becomes "02:30 PM" in an English locale.
     */
    DateFormat timeFormat;
    DateFormat ampmFormat;
    String ampmTime = null;
    /**
     * Set to "1" whenever the save path reaches the alarm step while activeStatus is "true",
     * whether or not repeatStatus allows scheduling.
     */
    String alarmSetFlag;
    String lastTypedTitle;


    /**
     * Builds a 200 ms slide-right-out animation with a listener that, at its end, hides v and
     * cancels dateDialog when it is showing.
     */
    private void slideOutView(final View v) {
        int duration = 200;
        final Animation animSlide = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
        animSlide.setDuration(duration);
        animSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Restarts the same animation on v at each repeat.
                v.startAnimation(animSlide);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Any exception from hiding the view or cancelling the dialog is logged instead of
                // propagating out of the animation callback.
                try {
                    v.setVisibility(View.INVISIBLE);
                    if (dateDialog.isShowing()) {
                        dateDialog.cancel();
                    }

                } catch (Exception e) {
                    AppUtils.logDebug("error on history closing alert window: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Makes v visible, then plays a 200 ms slide-left-in animation on it.
     */
    private void slideInView(View v) {
        int duration = 200;
        Animation animSlide = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        animSlide.setDuration(duration);
        animSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        // Visibility is set first, because a view that is not visible is not drawn while its
        // animation runs.
        v.setVisibility(View.VISIBLE);
        v.startAnimation(animSlide);
    }

    /**
     * Must run after setContentView, since every findViewById here looks up the inflated layout.
     */
    private void initViews() {
        context = this;
        /* Setup the helper class to save data to the database. */
        databaseHelper = ValdeLixDatabaseHelper.getInstance(this);
        databaseHelper.getReadableDatabase();
        // The writable handle is kept in database and used for the insert when the reminder is
        // saved.
        database = databaseHelper.getWritableDatabase();
        new CompanyDatabaseHelper(context);
        fab = findViewById(R.id.fab);

        dialogBuilder = new AlertDialog.Builder(context);
        contentEditText = findViewById(R.id.txt_reminder_content);
        dateTextView = findViewById(R.id.set_date);
        timeTextView = findViewById(R.id.set_time);
        notifyButton = findViewById(R.id.notify_reminder);
        headerTextView = findViewById(R.id.reminder_header);
        dbDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // Parses the unpadded "d/M/yyyy" dateText built in onCreate; when parsing,
        // SimpleDateFormat accepts one-digit day and month values.
        inputDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        longDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        timeFormat = new SimpleDateFormat("HH:mm");
        ampmFormat = new SimpleDateFormat("hh:mm aa");


    }

    /**
     * Copies only the first row's title, date and time into the views. A null or empty cursor
     * leaves the views as they are.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        /* If the cursor has rows and could move to the first row then continue otherwise if the cursor is null or the
        there are no rows then return from method */
        if (cursor == null || cursor.getCount() < 1 || !cursor.moveToFirst()) {
            return;
        } else {
            /* Grab the first row of data */
            int titleColumnIndex = cursor.getColumnIndex("title_key");
            int dateColumnIndex = cursor.getColumnIndex("date_key");
            int timeColumnIndex = cursor.getColumnIndex("time_key");
            int nameColumnIndex = cursor.getColumnIndex("customer_key");
                /* Read the words from the current row */

            String _mTitle = cursor.getString(titleColumnIndex);
            String _mRdate = cursor.getString(dateColumnIndex);
            String _mRtime = cursor.getString(timeColumnIndex);
            // The customer name is read only for the debug log and is not shown.
            String _mName = cursor.getString(nameColumnIndex);


            AppUtils.logDebug("C name is ::" + _mName);

            /* Update the views on the screen with the values from the database */
            contentEditText.setText(_mTitle);
            // The date is shown as stored, in "yyyy-MM-dd" form, not in the "dd MMM yyyy" form
            // that the date picker shows.
            dateTextView.setText(_mRdate);
            timeTextView.setText(_mRtime);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, CrmEntry is started with the customer name, master id
        // and intentWork, using a fade transition.
        super.onBackPressed();
        String c_name = customerName;
        String remGuid = reminderGuid;
        Intent cloIntent = new Intent(context, CrmEntry.class)
                .putExtra("name", c_name)
                .putExtra("master_id", masterId)
                .putExtra("intentWork", intentWork);


        startActivity(cloIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }


    /**
     * The launching intent must carry extras, because getExtras() is dereferenced without a null
     * check. Saved state is applied after the defaults, so it overrides them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notification_reminder);
        /* Setup the toolbar. */
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Reminder");
        Intent revealIntent = getIntent();
        /* Grab the views which applies the reveal effect */
        CoordinatorLayout revealLayout = findViewById(R.id.clo_set_reminder);
        // Keeps the reveal helper, whose hide() runs when a save ends without a title.
        navigator = new CircularRevealHelper(revealLayout, revealIntent, this);

        // initViews must come before the views are used below, since it assigns every view field.
        initViews();
        remindDate = AppUtils.getTodayIsoDate();

        customerName = getIntent().getExtras().getString("mReminderCname");
        masterId = getIntent().getExtras().getString("mremindmaster_id");
        reminderGuid = getIntent().getExtras().getString("reminder_Guid");
        companyId = getIntent().getExtras().getString("reminder_Cmy_id");
        chkIn = getIntent().getExtras().getString("chk_in");
        intentWork = getIntent().getExtras().getString("intentWork");
        headerTextView.setText(customerName);

        AppUtils.logDebug("c_name is ::" + customerName);
        AppUtils.logDebug("_mMasterid is ::" + masterId);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // With activeStatus "true" and repeatStatus "false", a successful save schedules one
        // alarm.
        activeStatus = "true";
        repeatStatus = "false";

        String t_day = Integer.toString(1);
        calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added here; the save handler subtracts it again
        // before setting the calendar.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // The month and the day both get a leading zero here. For example, 5 March 2024 gives
        // "2024-03-05". Picking a date replaces this with a fully padded value.
        if (month <= 9) {
            tDate = year + "-" + "0" + month + "-" + (day <= 9 ? "0" + day : String.valueOf(day));

        } else {
            tDate = year + "-" + month + "-" + (day <= 9 ? "0" + day : String.valueOf(day));

        }

        AppUtils.logDebug("t date formate is ::" + tDate);
        // Neither value is padded. For 9:05 on 5 March 2024, dateText is "5/3/2024" and timeText
        // is "9:5"; the parsing below turns them into "05 Mar 2024" and "09:05 AM".
        dateText = day + "/" + month + "/" + year;
        timeText = hour + ":" + minute;

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Keeps titleText equal to the trimmed field text on every edit and clears any error
            // shown on the field.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                titleText = charSequence.toString().trim();
                contentEditText.setError(null);
                lastTypedTitle = titleText;
                AppUtils.logDebug("onTextchanged listner values is ::" + titleText);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Setting current date into the TextView
        try {
            dateTextView.setText(longDateFormat.format(inputDateFormat.parse(dateText)));
            ampmTime = ampmFormat.format(timeFormat.parse(timeText));
            timeTextView.setText(ampmTime);
        } catch (ParseException an_E) {
            an_E.printStackTrace();
        }


        AppUtils.logDebug("saveInstanceSate is ::" + savedInstanceState);
        // The keys must match those written in onSaveInstanceState. time_key and date_key hold the
        // shown texts, so after a restore timeText and dateText hold display strings such as
        // "02:30 PM", not the raw forms built above.
        if (savedInstanceState != null) {
            String savedTitle = savedInstanceState.getString("title_key");
            contentEditText.setText(savedTitle);
            titleText = savedTitle;
            AppUtils.logDebug("content title is ::" + titleText);
            timeText = savedInstanceState.getString("time_key");
            timeTextView.setText(timeText);
            AppUtils.logDebug("content time is ::" + timeText);
            dateText = savedInstanceState.getString("date_key");
            dateTextView.setText(dateText);
            AppUtils.logDebug("content date is ::" + dateText);
            tDate = savedInstanceState.getString("t_date", tDate);
            remindDate = savedInstanceState.getString("remind_date", remindDate);
            ampmTime = savedInstanceState.getString("ampm_time", ampmTime);
            status = savedInstanceState.getString("status", status);
            year = savedInstanceState.getInt("year", year);
            month = savedInstanceState.getInt("month", month);
            day = savedInstanceState.getInt("day", day);
            hour = savedInstanceState.getInt("hour", hour);
            minute = savedInstanceState.getInt("minute", minute);

        }

        // Saving needs a title that is non-empty after trimming. The row is inserted, an alarm is
        // scheduled for the row's URI if allowed, and CrmEntry is opened; this activity is not
        // finished here.
        notifyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.logDebug("reminder_Title is::" + contentEditText);
                AppUtils.logDebug("mTitle is::" + titleText);
                if (titleText != null && !titleText.equals("")) {

                    ContentValues values = new ContentValues();
                    values.put("title_key", titleText);
                    // tDate is always "yyyy-MM-dd": it is padded in onCreate and rebuilt with
                    // padding by the date picker.
                    values.put("date_key", tDate);
                    // ampmTime holds the default time set in onCreate until the user picks a time
                    // in setReminderTime.
                    values.put("time_key", ampmTime);
                    values.put("customer_key", customerName);
                    values.put("Status_key", status);
                    values.put("Master_id_key", masterId);
                    values.put("param1", reminderGuid);
                    values.put("param2", companyId);
                    AppUtils.logDebug("reminder titile::" + titleText);
                    AppUtils.logDebug("reminder Date is ::" + dateText);
                    AppUtils.logDebug("reminder t_Date is ::" + tDate);
                    AppUtils.logDebug("reminder time is ::" + timeText);
                    AppUtils.logDebug("reminder_status is ::" + status);
                    AppUtils.logDebug("reminder _mGuid is ::" + reminderGuid);
                    AppUtils.logDebug("reminder mcompant_id is ::" + companyId);

                    // Converts back to Calendar's zero-based month, e.g. month 3 sets MARCH (value
                    // 2). SECOND is zeroed, but MILLISECOND keeps the value it had when calendar
                    // was created.
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.SECOND, 0);

                    AppUtils.logDebug("mMonth is ::   " + month + "  mYear is ::  " + " mDay is : " + day + " mHour is : " + hour + " mMinute " + minute);

                    /* Insert a new row for the reminder in the database and build its URI from the row ID */
                    long timeInMillis = calendar.getTimeInMillis();
                    // The alarm time is read before the insert. SQLiteDatabase.insert returns -1
                    // on failure, and the URI is built from whatever id comes back.
                    reminderId = database.insert("reminder", null, values);
                    reminderUri = ContentUris.withAppendedId(ReminderContract.ReminderColumns.CONTENT_URI, reminderId);
                    AppUtils.logDebug("the new Uri is  created table:: " + reminderId);
                    // On failure activeStatus becomes "false", so the alarm step below is skipped
                    // for this click and for every later one.
                    if (reminderId == -1) {
                        /* If the row ID is -1 then there was an error with the database insertion */
                        AppUtils.showToast(context, getString(R.string.editor_insert_reminder_failed));
                        activeStatus = "false";
                    } else {
                        /* Otherwise the insertion was successful and we can display a toast */
                        AppUtils.showToast(context, getString(R.string.editor_insert_reminder_successful));
                    }
                    AppUtils.logDebug("mActive status is::" + activeStatus);
                    AppUtils.logDebug("mRepeat status is::" + repeatStatus);
                    // An alarm is scheduled only when the insert succeeded and the reminder does
                    // not repeat.
                    if (activeStatus.equals("true")) {
                        if (repeatStatus.equals("false")) {
                            new AlarmScheduler().scheduleAlarm(getApplicationContext(), timeInMillis, reminderUri);
                        }
                        AppUtils.logDebug("Alarm time is " + timeInMillis);
                        alarmSetFlag = "1";

                    }
                    if (!(titleText == null) && !(titleText.equals(""))) {

                        AppUtils.logDebug("t:: " + titleText);
                        AppUtils.logDebug("t:: " + remindDate);
                        AppUtils.logDebug("t:: " + customerName);
                        AppUtils.logDebug("t:: " + masterId);

                        // Unlike the back path, this intent also carries the title, the picked
                        // date and the check-in id.
                        Intent cloIntent = new Intent(AddNotificationReminder.this, CrmEntry.class)

                                .putExtra("remind_title", titleText)
                                .putExtra("remind_date", remindDate)
                                .putExtra("name", customerName)
                                .putExtra("intentWork", intentWork)
                                .putExtra("chk_in", chkIn)
                                .putExtra("master_id", masterId);
                        startActivity(cloIntent);
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                } else {
                    if (!(titleText == null) && !(titleText.equals(""))) {
                        AppUtils.logDebug("t:: " + titleText);
                        AppUtils.logDebug("t:: " + remindDate);
                        AppUtils.logDebug("t:: " + customerName);
                        AppUtils.logDebug("t:: " + masterId);
                        Intent cloIntent = new Intent(AddNotificationReminder.this, CrmEntry.class)
                                .putExtra("remind_title", titleText)
                                .putExtra("remind_date", remindDate)
                                .putExtra("name", customerName)
                                .putExtra("intentWork", intentWork)
                                .putExtra("master_id", masterId);
                        startActivity(cloIntent);
                        navigator.hide();
                    } else {
                        // Reached when the title is null, empty or only whitespace, since
                        // titleText is trimmed on every edit.
                        AppUtils.showToast(context, "Please fill reminder content");
                    }
                }
            }
        });

    }

    /**
     * Stores the shown date and time texts, plus the raw fields that the save handler reads, so
     * that a recreated activity saves the same reminder.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title_key", titleText);
        outState.putString("time_key", timeTextView.getText().toString());
        outState.putString("date_key", dateTextView.getText().toString());
        outState.putString("t_date", tDate);
        outState.putString("remind_date", remindDate);
        outState.putString("ampm_time", ampmTime);
        outState.putString("status", status);
        outState.putInt("year", year);
        outState.putInt("month", month);
        outState.putInt("day", day);
        outState.putInt("hour", hour);
        outState.putInt("minute", minute);
    }

    /**
     * Queries reminderUri, which is set only by the save handler. The projection names are the
     * columns that onLoadFinished looks up by name.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        /* Specify which columns we want. */
        String[] projections = {
                "_id",
                "title_key",
                "date_key",
                "time_key",
                "customer_key"};
        /* returns the cursor loader that will execute the ContentProvider's query method on behalf of your main thread */
        return new CursorLoader(this, reminderUri, projections, null, null, null);
    }

    /**
     * Home goes through onBackPressed, so it also reopens CrmEntry. Every item returns true, so
     * none reaches the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    /**
     * Each call inflates a new date layout and builds a new dialog from the shared builder. The
     * View argument is not used. Date fields change live in onDateChanged, so Cancel does not undo
     * a date the user has already scrolled to.
     */
    public void setReminderDate(View view) {
        View datePickerLayout = LayoutInflater.from(context).inflate(R.layout.custom_date_picker, null);
        final ConstraintLayout dateContainer = datePickerLayout.findViewById(R.id.date_container);
        final LinearLayout undoClearSetLayout = datePickerLayout.findViewById(R.id.date_dialog_undo);
        final DatePicker datePicker = datePickerLayout.findViewById(R.id.date_picker);
        final LinearLayout dateOkayButton = datePickerLayout.findViewById(R.id.date_dialog_okay);
        final LinearLayout dateCancelButton = datePickerLayout.findViewById(R.id.date_dialog_cancel);
        // The undo row in the custom layout is hidden for this dialog.
        undoClearSetLayout.setVisibility(View.GONE);
        dialogBuilder.setView(datePickerLayout);
        dateDialog = dialogBuilder.create();

        dateOkayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK only closes the dialog and sets status to "1"; the picked values are already
                // stored by onDateChanged.
                if (dateDialog.isShowing()) {
                    dateDialog.cancel();

                    if (contentEditText != null && !contentEditText.equals("")) {
                        AppUtils.logDebug("remainder date:: " + pickedDate);
                        AppUtils.logDebug("remainder date:: " + pickedDate);
                        AppUtils.logDebug("remainder _mCustomerName:: " + customerName);
                        status = "1";

                    } else {
                        AppUtils.logDebug("you did not set remainders");
                    }
                }
            }
        });
        dateCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dateDialog.isShowing()) {
                    dateDialog.cancel();
                }
            }
        });

        // The change listener is attached only once the dialog shows. It starts from the picker's
        // own current values, so it fires only when the user changes the date.
        dateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                slideInView(dateContainer);
                datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker datePicker, int aYear, int aMonth, int aDay) {

// month + 1 because date picker starts count from 0 i.e January is 0,February is 1 and so on
                                day = String.valueOf(aDay).length() > 1 ? aDay : Integer.parseInt("0" + aDay);
                                month = String.valueOf(aMonth).length() > 1 ? aMonth + 1 : Integer.parseInt("0" + (aMonth + 1));

                                year = aYear;
                                // Builds a zero-padded "yyyy-MM-dd" string, e.g. 2024, aMonth 2,
                                // day 5 gives "2024-03-05". tDate and remindDate get the same
                                // string.
                                pickedDate = aYear + "-"
                                        + (String.valueOf(aMonth + 1).length() > 1 ? aMonth + 1 : "0" + (aMonth + 1)) + "-"
                                        + (String.valueOf(aDay).length() > 1 ? aDay : "0" + aDay);
                                tDate = aYear + "-"
                                        + (String.valueOf(aMonth + 1).length() > 1 ? aMonth + 1 : "0" + (aMonth + 1)) + "-"
                                        + (String.valueOf(aDay).length() > 1 ? aDay : "0" + aDay);


                                try {
                                    // Turns "2024-03-05" into "05 Mar 2024" for the view. If
                                    // parsing fails, formattedDate keeps its earlier value, which
                                    // is null before the first successful pick.
                                    formattedDate = displayDateFormat.format(dbDateFormat.parse(pickedDate));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    AppUtils.logDebug("reminder error is ::" + e.getMessage());
                                }
                                AppUtils.logDebug("date formated is ::" + formattedDate);
                                dateTextView.setText(formattedDate);

                                AppUtils.logDebug("onDateChanged date value:: " + pickedDate);
                                AppUtils.logDebug("onDateChanged mDate value:: " + dateText);
                                remindDate = aYear + "-"
                                        + (String.valueOf(aMonth + 1).length() > 1 ? aMonth + 1 : "0" + (aMonth + 1)) + "-"
                                        + (String.valueOf(aDay).length() > 1 ? aDay : "0" + aDay);
                                AppUtils.logDebug("s_date format is ::" + remindDate);
                                pickedDate = remindDate;


                            }
                        }
                );
            }
        });
        // A transparent window background leaves only the custom layout visible. Touches outside
        // the dialog do not dismiss it, so the OK and Cancel rows close it.
        dateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dateDialog.setCanceledOnTouchOutside(false);
        dateDialog.show();
        // slideOutView sets up the slide-out whose end handler hides dateContainer and cancels
        // this dialog.
        if (dateDialog.isShowing()) {
            slideOutView(dateContainer);
        }


    }

    /**
     * Opens a 12-hour time picker that starts at the current hour and minute fields. The View
     * argument is not used.
     */
    public void setReminderTime(View view) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int aHour, int aMinute) {
                hour = aHour;
                minute = aMinute;
                // Only the minute is zero-padded, e.g. 9 and 5 give "9:05" and 14 and 30 give
                // "14:30". timeFormat parses both forms, and ampmFormat turns them into "09:05 AM"
                // and "02:30 PM".
                timeText = minute < 10 ? aHour + ":0" + aMinute : aHour + ":" + aMinute;
                status = "1";
                Date time = null;
                try {
                    // convert 24 to 12 hours format
                    time = timeFormat.parse(timeText);
                    ampmTime = ampmFormat.format(time);
                    AppUtils.logDebug("format time set am or pm ::" + ampmTime);
                    timeTextView.setText(ampmTime);

                } catch (ParseException aE) {
                    aE.printStackTrace();
                }
                AppUtils.logDebug("format time  in ::" + timeTextView);
                AppUtils.logDebug("Actually set time is ::" + timeText);
            }
        }, hour, minute, false);
        AppUtils.logDebug("Actually set time is hour ::" + hour + "min::" + minute);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }
}
