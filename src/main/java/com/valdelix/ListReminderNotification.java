/*
 * Shows the rows of the SQLite reminder table whose date_key equals one chosen day, which starts
 * as today. onCreate runs initViews, setupRecyclerView and then loadReminders, in that order.
 * LoadRemindersTask empties the shown list on the UI thread, runs queryReminders on a worker
 * thread to build a new ReminderAdapter, and then attaches it or shows the no-data layout. The
 * options menu opens a date dialog whose OK button copies the picked day into todayReminderDate
 * and reloads. Tapping a card, once confirmed, writes Status_key "0" for that row and greys the
 * card.
 */
package com.valdelix;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.WorkingActivity;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;

public class ListReminderNotification extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened in initViews; readDb serves queryReminders and the share check, and writeDb serves
     * the completion update in the adapter.
     */
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase readDb, writeDb;
    Context context;
    FloatingActionButton actionFab;
    CompanyDatabaseHelper dao;

    AlertDialog dateDialog;
    /**
     * selectedDateText tracks the dialog's current pick as yyyy-MM-dd, while todayReminderDate is
     * the day the query actually binds; the two differ until OK is pressed.
     */
    String selectedDateText = null, todayReminderDate = null, titleKey = null, dateKey = null, timeKey = null, customerKey = null, masterIdKey = null, idKey = null, statusKey = null;
    /**
     * Static, so a value set by the dialog's OK button is shared by every instance of this
     * activity.
     */
    static String selectedDate, selectedDateKey;
    /**
     * dbDateFormat parses the stored yyyy-MM-dd text and displayDateFormat renders it as day,
     * short month name and year for the header and the rows.
     */
    SimpleDateFormat displayDateFormat, dbDateFormat;
    TextView todayDateText = null, titleText = null;

    /**
     * Passed by reference into each new ReminderAdapter, so clearing it also empties what that
     * adapter shows.
     */
    ArrayList<RecordItem> reminders;
    /**
     * Written on the worker thread in LoadRemindersTask.doInBackground and read on the UI thread
     * in onPreExecute.
     */
    ReminderAdapter adapter;

    FloatingActionButton shareFab, mailFab, callFab, locationFab;

    /**
     * These refer to the views of this instance.
     */
    RecyclerView reminderList;
    LinearLayout noDataLayout;
    ProgressBar progressBar;

    /**
     * Builds a slide-out animation whose end hides the view and cancels dateDialog if it is still
     * showing.
     */
    private void animateOut(final View view) {
        final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
        myAnim.setDuration(200);
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Any exception while hiding the view or cancelling the dialog is logged, so it
                // never leaves the animation callback.
                try {
                    view.setVisibility(View.INVISIBLE);
                    if (dateDialog.isShowing()) {
                        dateDialog.cancel();
                    }
                } catch (Exception ex) {
                    AppUtils.logDebug("error on history closing alert window: " + ex.getMessage());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // On each repeat the same animation is restarted on the same view.
                view.startAnimation(myAnim);
            }
        });
    }

    /**
     * The view is made visible before the 200 ms slide-in starts, so the animation is seen and the
     * view stays shown afterwards.
     */
    private void animateIn(View view) {
        Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        myAnim.setDuration(200);
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(myAnim);
    }

    /**
     * Each call inflates a fresh layout and builds a new dialog that replaces dateDialog. The OK
     * and cancel listeners and the on-show setup all read the current dateDialog field.
     */
    private void showDatePicker() {
        final AlertDialog.Builder dateAlertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promptView = layoutInflater.inflate(R.layout.custom_date_picker, null);

        final ConstraintLayout dateContainer = promptView.findViewById(R.id.date_container);
        LinearLayout undo = promptView.findViewById(R.id.date_dialog_undo);
        final DatePicker datePicker = promptView.findViewById(R.id.date_picker);
        LinearLayout okCurrentDate = promptView.findViewById(R.id.date_dialog_okay);
        LinearLayout cancelDialog = promptView.findViewById(R.id.date_dialog_cancel);

        // The undo control in the shared layout has no role here, so it is removed from the
        // layout.
        undo.setVisibility(View.GONE);

        dateAlertDialogBuilder.setView(promptView);

        dateDialog = dateAlertDialogBuilder.create();
        okCurrentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first. A non-null pick then becomes the queried day and the
                // list reloads. selectedDateText is reset to today in onShow, so it is normally
                // set.
                if (dateDialog.isShowing()) {
                    dateDialog.cancel();
                }
                if (selectedDateText != null) {
                    selectedDate = selectedDateText;
                    selectedDateKey = selectedDateText;
                    todayReminderDate = selectedDateText;

                    loadReminders();
                }
                else {
                    AppUtils.logDebug("you did not set remainders");
                }
            }
        });

        // Cancel restores the header to the last loaded day, dropping whatever the picker showed.
        // selectedDateText keeps the abandoned pick until the next onShow resets it.
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    todayDateText.setText(displayDateFormat.format(dbDateFormat.parse(todayReminderDate)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (dateDialog.isShowing()) {
                    dateDialog.cancel();
                    animateOut(dateContainer);
                }
            }
        });

        dateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Every opening starts from today, so pressing OK without touching the picker
                // reloads today even if another day was loaded before.
                selectedDateText = AppUtils.getTodayIsoDate();
                try {
                    todayDateText.setText(displayDateFormat.format(dbDateFormat.parse(selectedDateText)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                animateIn(dateContainer);

                // Re-initialising with the picker's own current values keeps its date and only
                // attaches the change listener.
                datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The month is zero-based, so one is added before padding. A value with
                        // one digit gets a leading zero. For example, month index 2 and day 7 give
                        // year-03-07, which is the form date_key is matched against.
                        selectedDateText = year + "-" + (String.valueOf(monthOfYear + 1).length() > 1 ? (monthOfYear + 1) : ("0" + (monthOfYear + 1))) + "-" + (String.valueOf(dayOfMonth).length() > 1 ? dayOfMonth : ("0" + dayOfMonth));
                        AppUtils.logDebug("onDateChanged date value:: " + selectedDateText);
                        AppUtils.logDebug("view todayreminder:: " + todayReminderDate);
                        AppUtils.logDebug("view t_date:: " + selectedDateText);
                        try {
                            todayDateText.setText(displayDateFormat.format(dbDateFormat.parse(selectedDateText)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // A transparent window lets the custom layout's own background show. Because outside
        // touches do not cancel the dialog, it closes only through OK or cancel.
        dateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dateDialog.setCanceledOnTouchOutside(false);
        dateDialog.show();
    }

    /**
     * A new task is created on every call, because an AsyncTask instance can be executed only
     * once.
     */
    private void loadReminders() {
        new LoadRemindersTask().execute();
    }

    /**
     * This must run before any method that uses context, the date formats, the database handles or
     * the list views, since all of them are assigned here.
     */
    private void initViews() {
        actionFab = findViewById(R.id.fab);
        this.context = this;
        dbHelper = ValdeLixDatabaseHelper.getInstance(ListReminderNotification.this);
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        new ArrayList<>();
        reminders = new ArrayList<RecordItem>();
        new ArrayList<>();
        new BottomSheetBehavior<>();

        progressBar = findViewById(R.id.re_progressBar);
        reminderList = findViewById(R.id.notify_remainder_list);
        ConstraintLayout remind_info = findViewById(R.id.conLayout_cus_info_reminder);
        CoordinatorLayout shadowBackCor = findViewById(R.id.corLayout_back_shadow_reminder);

        shareFab = findViewById(R.id.fab_helper_share);
        mailFab = findViewById(R.id.fab_helper_mail);
        locationFab = findViewById(R.id.fab_helper_location);
        callFab = findViewById(R.id.fab_helper_call);
        shareFab = findViewById(R.id.fab_helper_share);
        mailFab = findViewById(R.id.fab_helper_mail);
        todayDateText = findViewById(R.id.txt_today_date);
        titleText = findViewById(R.id.txt_titiley);
        RecyclerView cus_info_rec = findViewById(R.id.rList_cus_info_reminder);
        RelativeLayout helperInfoRelLayout = findViewById(R.id.rLayout_helper_info_expand);
        noDataLayout = findViewById(R.id.llo_common_no_data);

        // Today's date from AppUtils must be in yyyy-MM-dd form, because dbDateFormat parses it.
        // onCreate copies it into todayReminderDate before the first load.
        selectedDateText = AppUtils.getTodayIsoDate();
        dbDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    }

    private void setupRecyclerView() {
        // Rows do not change the RecyclerView's own size, so layout passes can skip measuring it
        // when the data changes.
        reminderList.setHasFixedSize(true);
        reminderList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Rows are appended to the activity's own reminders list, which is also the list the adapter
     * holds. That list is replaced with a new one in LoadRemindersTask.onPreExecute before each load. The key
     * fields keep the values of the last row read.
     */
    public ArrayList<RecordItem> queryReminders() {
        // The select lists exactly seven columns, and the loop reads them by index 0 to 6 in this
        // order, so reordering the select changes what each field receives.
        Cursor cursor = readDb.rawQuery("select title_key , date_key,time_key,customer_key,Master_id_key,_id,Status_key FROM reminder WHERE date_key =? ", new String[]{todayReminderDate});

        // When no row matches, nothing is added and the list comes back empty, which onPostExecute
        // shows as the no-data layout.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    titleKey = cursor.getString(0);
                    dateKey = cursor.getString(1);
                    timeKey = cursor.getString(2);
                    customerKey = cursor.getString(3);
                    masterIdKey = cursor.getString(4);
                    idKey = cursor.getString(5);
                    statusKey = cursor.getString(6);
                    AppUtils.logDebug("customer key is ::" + cursor.getString(3));
                    AppUtils.logDebug("Reminders info 0 ::" + titleKey + " 1 " + dateKey + "2" + timeKey + "Reminder status is :: " + statusKey);
                    // Each row becomes one RecordItem whose constructor receives the seven columns
                    // in select order.
                    reminders.add(new RecordItem(titleKey, dateKey, timeKey, customerKey, masterIdKey, idKey, statusKey));

                    AppUtils.logDebug("count of data module is ::" + reminders.size());
                }
                while (cursor.moveToNext());
            }
        }
        // The cursor is closed whether or not rows were read. The same list object is returned so
        // the new adapter shares it.
        cursor.close();
        return reminders;
    }

    /**
     * Binds RecordItems into notify_reminder_info cards with a single view holder type. It reads
     * the activity's date formats and writeDb directly.
     */
    private class ReminderAdapter extends RecyclerView.Adapter {

        Context context;
        ArrayList<RecordItem> reminders;
        /**
         * Holds only the most recently inflated row. Each holder keeps its own views.
         */
        View itemView;

        public ReminderAdapter(Context context, ArrayList<RecordItem> reminders) {
            this.context = context;
            this.reminders = reminders;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            itemView = LayoutInflater.from(context).inflate(R.layout.notify_reminder_info, parent, false);
            return new ReminderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns ReminderViewHolder.
            ReminderViewHolder remindersHolder = (ReminderViewHolder) holder;
            final RecordItem item = reminders.get(position);

            remindersHolder.nameText.setText(item.getCity());
            remindersHolder.contentText.setText(item.getTitle());

            try {
                // The subtitle is parsed as yyyy-MM-dd and shown with the address after a
                // separator. On ParseException the stack trace is printed and this line keeps its
                // previous text.
                remindersHolder.dateTimeText.setText(displayDateFormat.format(dbDateFormat.parse(item.getSubtitle())) + "  |  " + item.getAddress());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            remindersHolder.userInfoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The info icon passes the item's state value to AppUtils.showCustomerInfo.
                    AppUtils.showCustomerInfo(context, item.getState());
                }
            });

            // A country value of "0" is the completed marker that the OK handler below writes, and
            // it gives the grey card. A null or any other value gives the white card.
            if (item.getCountry() != null) {
                if (item.getCountry().equals("0")) {
                    remindersHolder.cardView.setBackgroundResource(R.color.white_gray);
                } else {
                    remindersHolder.cardView.setBackgroundResource(R.color.whiteText);
                }
            } else {
                remindersHolder.cardView.setBackgroundResource(R.color.whiteText);
            }


            remindersHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog cannot be cancelled by back or an outside touch, so the user has
                    // to choose OK or the negative button.
                    android.app.AlertDialog.Builder builder =
                            new android.app.AlertDialog.Builder(ListReminderNotification.this);
                    builder.setTitle(item.getCity() + " Reminder Alert");
                    builder.setMessage("Are you sure want to complete this reminder? ");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Only the row whose _id matches the item's id is updated. If update
                            // throws, the catch skips marking the item, so the card keeps its
                            // colour. An update of zero rows still marks the item and greys it.
                            String id = item.getId();
                            ContentValues values = new ContentValues();
                            values.put("Status_key", "0");
                            try {
                                boolean updateResult = writeDb.update("reminder", values, "_id=?  ", new String[]{id}) > 0;
                                item.setCountry("0");
                                notifyDataSetChanged();
                                AppUtils.logDebug("Status is update table is ::" + updateResult);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    // The negative button takes no action beyond closing the dialog.
                    builder.setNegativeButton(android.R.string.no,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    builder.setCancelable(false);
                    builder.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the list shared with the activity, so it drops to zero when
            // onPreExecute clears that list.
            return reminders.size();
        }

        private class ReminderViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            TextView nameText, contentText, dateTimeText;
            ImageView userInfoIcon;

            public ReminderViewHolder(View itemView) {
                super(itemView);

                nameText = itemView.findViewById(R.id.user_remainder_name);

                contentText = itemView.findViewById(R.id.remainder_content);
                contentText.setSelected(true);

                dateTimeText = itemView.findViewById(R.id.remainder_datetime);

                userInfoIcon = itemView.findViewById(R.id.reminder_user_info);

                cardView = itemView.findViewById(R.id.rlo_list_reminder_view);

            }
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     * The adapter is built off the UI thread and attached back on it.
     */
    class LoadRemindersTask extends AsyncTask<String, Void, ListReminderNotification.ReminderAdapter> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // The adapter shares the reminders list, so clearing it and notifying empties the
            // visible rows; the background query then fills a new list.
            if (reminders != null && reminders.size() > 0) {
                if (ListReminderNotification.this.adapter != null && ListReminderNotification.this.adapter.getItemCount() > 0) {
                    reminders.clear();
                    ListReminderNotification.this.adapter.notifyDataSetChanged();
                }
            }
            // The fresh list is in place before doInBackground starts, so queryReminders appends
            // into it. The previous adapter keeps the old, now empty, list.
            reminders = new ArrayList<RecordItem>();
        }

        @Override
        protected ReminderAdapter doInBackground(String... voids) {
            try {
                // If the query throws, the field keeps the previous adapter, whose list was just
                // emptied. onPostExecute then sees a count of zero and shows the no-data layout.
                ListReminderNotification.this.adapter = new ReminderAdapter(context, queryReminders());
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("list reminder error ::" + e.getMessage());
            }
            return ListReminderNotification.this.adapter;
        }

        @Override
        protected void onPostExecute(ReminderAdapter adapter) {
            progressBar.setVisibility(View.GONE);
            // With no rows, the previous, emptied adapter stays attached and only the no-data
            // layout is shown.
            if (adapter != null && adapter.getItemCount() > 0) {
                noDataLayout.setVisibility(View.GONE);
                reminderList.setAdapter(adapter);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens WorkingActivity with fragmentCategory "2" and a fade transition. super is not called,
     * so this handler does not finish the activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ListReminderNotification.this, WorkingActivity.class);
        intent.putExtra("fragmentCategory", "2");
        startActivity(intent);
        ListReminderNotification.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Only the share branch acts. It goes on when the dao cursor has at least one row and
     * otherwise shows a toast. The -1 compared against equals PackageManager.PERMISSION_DENIED.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(locationFab) || view.equals(callFab)) {

        } else if (view.equals(shareFab)) {
            if (dao.getShareCustomerRightCursor(readDb).getCount() > 0) {
                if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
                    ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
                }
            } else {
                AppUtils.showToast(context, "You don't have permission to share Details");
            }
        } else if (view.equals(mailFab)) {

        }
    }

    /**
     * initViews must run before setupRecyclerView, which uses reminderList and context.
     * todayReminderDate must be set before loadReminders, since the query binds it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_reminder_notification);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Remind List");

        initViews();
        setupRecyclerView();
        titleText.setText("Reminder List");
        AppUtils.logDebug("today date is ::" + selectedDateText);
        todayReminderDate = selectedDateText;
        try {
            todayDateText.setText(displayDateFormat.format(dbDateFormat.parse(todayReminderDate)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both views start hidden. The task's onPreExecute then shows the progress bar, and
        // onPostExecute decides whether the no-data layout appears.
        progressBar.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        loadReminders();
        actionFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the date_reminders_sort item that onOptionsItemSelected maps
        // to the date dialog.
        getMenuInflater().inflate(R.menu.date_sort_reminder, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sort item opens the date dialog and the home arrow goes through onBackPressed. true
        // is returned for every item, including unhandled ones.
        switch (item.getItemId()) {
            case R.id.date_reminders_sort:
                showDatePicker();
                break;

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }
}
