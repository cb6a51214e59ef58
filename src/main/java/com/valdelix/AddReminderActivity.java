/*
 * Lists reminders fetched from a remote API for a date range and a customer group, and shows one
 * customer's details in a bottom sheet with buttons to map, call, mail or share the contact. The
 * date dialog and the group spinner write the static filter fields and call loadReminders, whose
 * static task posts them and installs a new adapter. Opening the sheet fades in an overlay,
 * expands the sheet and runs CustomerLoadTask against the active company's local database. Both
 * tasks replace the shared static customerList, and the button handlers read that list at fixed
 * positions. initViews and onCreate must run first, because every task reads the static context,
 * config, views and credentials they set.
 */
package com.valdelix;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.ReminderAdapter;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.DebtorsInfoAdapter2;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.OutstandingDataSource;
import valdelix.model.RecordItem;

/**
 * Implements View.OnClickListener so that the four floating buttons registered in onCreate all go
 * through onClick.
 */
public class AddReminderActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Sent as cus_group in each reminder request; stays "all" unless the spinner selects a named
     * group.
     */
    public static String selectedGroup = "all";
    /**
     * readableDatabase comes from the app-wide helper and answers the company, guid and token
     * queries; customerDatabase is opened on the active company's own database.
     */
    SQLiteDatabase readableDatabase, customerDatabase;
    /**
     * initViews puts a detached behavior here; onCreate replaces it with the one bound to
     * customerInfoLayout, which onBackPressed and the callbacks rely on.
     */
    BottomSheetBehavior bottomSheet;
    ValdeLixDatabaseHelper dbHelper;
    CompanyDatabaseHelper reminderQueries;

    boolean isOnline = false;
    IntentFilter connectivityFilter;

    static RecyclerView reminderList;
    RecyclerView customerRecycler;
    ProgressBar loadProgress;
    static ProgressBar progressBar;

    /**
     * Registered in onCreate and unregistered in onDestroy. On each connectivity change it
     * recomputes isOnline and shows the no-internet layout only while offline.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                isOnline = AppUtils.isNetworkAvailable(appContext);

                noInternetLayout.setVisibility(isOnline ? View.GONE : View.VISIBLE);
            }
        }
    };

    static LinearLayout noDataLayout;
    LinearLayout noInternetLayout;
    /**
     * Built anew by each showDatePicker call and null before the first one; slideOutAndHide's end
     * handler catches the failure when it is still null.
     */
    AlertDialog dateDialog;

    static TextView dateDenoter;
    /**
     * Request code passed with storagePermissions when sharing needs storage access.
     */
    private int permissionRequestCode = 105;
    String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    ArrayAdapter groupAdapter;
    static ApiConfig appConfig;
    /**
     * Static so that the static ReminderLoadTask and CrmUpdateTask can put them in their request
     * bodies. fromDate and toDate hold yyyy-MM-dd text: today's date from onCreate, or the single
     * day picked in the dialog.
     */
    static String fromDate, toDate, guid, accessToken, masterId;
    DbHelper databaseHelper;

    RelativeLayout helperInfoLayout;
    /**
     * Filled in onCreate in the order location, mail, call, share; toggleFabMenu staggers the
     * animations by this index.
     */
    ArrayList<FloatingActionButton> expandFabs;
    ImageView openIndicator;
    AppCompatSpinner groupSpinner;
    FloatingActionButton locationFab, callFab, shareFab, mailFab;
    DebtorsInfoAdapter2 customerAdapter;
    CustomerLoadTask loadTask;
    CustomerDataStore groupRepository;
    ConstraintLayout customerInfoLayout;
    CoordinatorLayout backShadowLayout;

    /**
     * Shared by both loaders: ReminderLoadTask stores the parsed reminders here and
     * CustomerLoadTask stores the sheet's detail rows. The button handlers read positions 0, 2, 3
     * and 4 of whichever list was stored last.
     */
    static ArrayList<RecordItem> customerList;
    static Context appContext;
    static ReminderAdapter reminderAdapter;
    /**
     * Null until the picker reports a change. Because it is a field, the last picked date survives
     * later openings of the dialog.
     */
    String selectedDate = null;
    /**
     * storeDateFormat parses the stored yyyy-MM-dd dates, and displayDateFormat renders them as a
     * two-digit day, a short month name and a two-digit year for the label.
     */
    static SimpleDateFormat displayDateFormat, storeDateFormat;

    // Prepares a slide-out animation for the view; it is not started here
    private void slideOutAndHide(final View view) {
        Animation slideOut = AnimationUtils.loadAnimation(appContext, R.anim.slide_right_out);
        slideOut.setDuration(200);
        // When the slide ends, the view is made invisible and a still-open date dialog is
        // cancelled. A failure, such as dateDialog being null, is only logged.
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) { }
            //called when animation finished
            public void onAnimationEnd(Animation animation) {
                try{
                    view.setVisibility(View.INVISIBLE);
                    if(dateDialog.isShowing()) dateDialog.cancel();
                }catch (Exception e){
                    AppUtils.logDebug("error on history closing alert window: " + e.getMessage());
                }
            }
            public void onAnimationRepeat(Animation animation) {
                view.startAnimation(slideOut);
            }
        });

    }

    private void slideInView(View view) {
        Animation open = AnimationUtils.loadAnimation(appContext, R.anim.slide_left_in);
        open.setDuration(200);
        open.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) { }
            public void onAnimationEnd(Animation animation) {  }
            public void onAnimationRepeat(Animation animation) { }
        });
        // The view is made visible before the animation starts, so the slide-in can be seen even
        // if the view was hidden by an earlier slide-out.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(open);
    }

    /**
     * option is the row of customerList that holds the phone text; onClick passes 2. Missing input
     * (null or "-") only plays the button's shake. Otherwise whitespace is removed and letters and
     * the characters " -,.;" are dropped. For example, "98-76 54" becomes "987654". ACTION_DIAL
     * only fills in the dialer, so no call permission is needed.
     */
    private void dialCustomer(int option){
        RecordItem customer = customerList.get(option);
        StringBuilder phoneBuilder = new StringBuilder();
        String phone = customer.getSubtitle() == null ? null : customer.getSubtitle().replaceAll("\\s+","");

        if(phone == null || phone.equals("-")){
            animateButtonPress(callFab); return;
        }
        char[] charsArray = phone.toLowerCase().toCharArray();
        for(int i=0; i<charsArray.length; i++){
            String TARGET_CHARS = "abcdefghijklmnopqrstuvwxyz -,.;";
            if(!TARGET_CHARS.toLowerCase().contains(String.valueOf(charsArray[i]).toLowerCase()))
                phoneBuilder.append(String.valueOf(charsArray[i]));
        }

        // Cleaned numbers longer than ten characters are refused, and a '+' and country code count
        // toward that limit. For example, "+1 23 45 67 89 01" cleans to "+12345678901", which is
        // 12 characters and is rejected.
        if(phoneBuilder.toString().length() > 10){
            AppUtils.showToast(appContext, "Mobile number is not correct"); return;
        }

        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phoneBuilder.toString()));

        // resolveActivity returns null when no app handles the intent, so the toast replaces the
        // ActivityNotFoundException that startActivity would throw.
        if (callIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(callIntent);
        }else{
            AppUtils.showToast(appContext, "Sorry, Cannot make call");
        }
    }

    /**
     * Reverses showBottomSheet: over 250 ms it fades the overlay out, then restores the status bar
     * color that showBottomSheet set to black and removes the overlay from layout.
     */
    private void fadeOutOverlay() {

        ObjectAnimator fadeout = ObjectAnimator.ofFloat(backShadowLayout, "alpha", 1f, 0f);
        fadeout.setDuration(250);
        fadeout.setInterpolator(new LinearInterpolator());
        fadeout.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                getWindow().setStatusBarColor(ContextCompat.getColor(appContext,R.color.colorPrimaryDark));
                backShadowLayout.setVisibility(View.GONE);
                // customerAdapter stays null when no customer detail load has succeeded, so the
                // snackbar on OutstandingDetails.rootView reports an empty sheet.
                if(customerAdapter == null) {
                    Snackbar.make(OutstandingDetails.rootView,
                            "There is no content to be show",
                            Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) { }
        });
        fadeout.start();
    }

    /**
     * Creates a fresh task on every call, because an AsyncTask instance can be executed only once.
     */
    private static void loadReminders() {
        ReminderLoadTask syncTask = new ReminderLoadTask();
        syncTask.execute();
    }

    /**
     * Builds a new dialog on each call. OK copies selectedDate into both fromDate and toDate, so
     * the request covers a single day, and reloads the list. If the picker was never changed, OK
     * only logs. Cancel closes the dialog and prepares the container's slide-out.
     */
    private void showDatePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        View v = LayoutInflater.from(appContext).inflate(R.layout.custom_date_picker, null);
        final ConstraintLayout dateContainer = v.findViewById(R.id.date_container);
        LinearLayout undo = v.findViewById(R.id.date_dialog_undo),
                okay = v.findViewById(R.id.date_dialog_okay), cancel = v.findViewById(R.id.date_dialog_cancel);
        final DatePicker datePicker = v.findViewById(R.id.date_picker);
        undo.setVisibility(View.GONE);
        builder.setView(v);

        dateDialog = builder.create();
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dateDialog.isShowing()) dateDialog.cancel();
                if(selectedDate != null){
                    fromDate    = selectedDate; toDate      = selectedDate;
                    loadReminders();
                }else{
                    AppUtils.logDebug("you did not set remainders");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dateDialog.isShowing()) {
                    dateDialog.cancel();
                    slideOutAndHide(dateContainer);
                }
            }
        });

        dateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The listener is attached here, on show, with the picker's current date kept, so
                // only dates the user changes reach selectedDate.
                slideInView(dateContainer);
                datePicker.init(
                        datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                // month is zero-based, so 1 is added; one-digit months and days
                                // get a leading zero. Year 2000, month 2 and day 7 produce
                                // "2000-03-07", which matches storeDateFormat.
                                selectedDate = year +"-"+ ((String.valueOf(month+1).length() > 1? (month+1) : "0"+(month+1)))+"-"+((String.valueOf(dayOfMonth).length() > 1) ? dayOfMonth : "0"+dayOfMonth);
                                AppUtils.logDebug("onDateChanged date value:: " +selectedDate);
                            }
                        });
            }
        });
        // The transparent window background lets the custom layout's own shape show. Disabling
        // outside touches means only the dialog's buttons close it.
        dateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dateDialog.setCanceledOnTouchOutside(false);
        dateDialog.show();

    }

    /**
     * Static so that code without a reference to this activity can send a reminder change. It
     * depends on appConfig and accessToken having been set by initViews and onCreate.
     */
    public static void updateCrmEntry(String recordId, String reminderDate, String reminderTitle, String status){
        CrmUpdateTask icTask = new CrmUpdateTask(recordId, reminderDate, reminderTitle, status);
        icTask.execute();
    }

    /**
     * The array order (name, number, email, address) matches the parameter order of createVcfFile,
     * which doInBackground unpacks by index.
     */
    private void startVcardShare(String name, String number, String email, String address) {
        VcfShareTask vcardShare = new VcfShareTask();
        vcardShare.execute(new String[]{name, number, email, address});
    }

    /**
     * appContext is assigned first because the helpers, adapters and animations created below, and
     * the static tasks, all use it. The app database must be opened before CompanyDatabaseHelper
     * can look up the active company, whose database name selects the DbHelper used for groups and
     * customer details.
     */
    private void initViews() {
        appContext          = this;
        dateDenoter         = findViewById(R.id.txt_remlst_date_denoter);
        reminderList        = findViewById(R.id.remainder_list);
        progressBar         = findViewById(R.id.my_progressBar);
        appConfig           = new ApiConfig(appContext);
        bottomSheet         = new BottomSheetBehavior();
        loadTask            = new CustomerLoadTask();
        customerList        = new ArrayList<>();
        new OutstandingDataSource(appContext);
        dbHelper            = ValdeLixDatabaseHelper.getInstance(appContext);
        expandFabs          = new ArrayList<FloatingActionButton>();

        groupRepository     = new CustomerDataStore(appContext);
        readableDatabase    = dbHelper.getReadableDatabase();
        connectivityFilter  = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        reminderQueries     = new CompanyDatabaseHelper(appContext);
        // DbHelper is created with the active company's database, so group and customer data come
        // from that company only.
        databaseHelper      = DbHelper.create(appContext, reminderQueries.getActiveCompanyDb(readableDatabase));
        customerDatabase    = databaseHelper.getReadableDatabase();

        customerInfoLayout  = findViewById(R.id.conLayout_cus_info_reminder);
        backShadowLayout    = findViewById(R.id.corLayout_back_shadow_reminder);
        customerRecycler    = findViewById(R.id.rList_cus_info_reminder);
        helperInfoLayout    = findViewById(R.id.rLayout_helper_info_expand);
        groupSpinner        = findViewById(R.id.spinner_show_group_category_reminder_list);
        groupSpinner.setPopupBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));

        // The spinner's items come from the company database. The entry "All Group" is mapped back
        // to "all" by the listener in onCreate.
        groupAdapter        = groupRepository.ledgerGroupAdapterWithAll(customerDatabase, appContext);
        groupSpinner.setAdapter(groupAdapter);
        reminderQueries.getActiveCid(readableDatabase);

        openIndicator       = findViewById(R.id.helper_img_open_indicator);
        helperInfoLayout    = findViewById(R.id.rLayout_helper_info_expand);
        callFab             = findViewById(R.id.fab_helper_call);
        locationFab         = findViewById(R.id.fab_helper_location);
        shareFab            = findViewById(R.id.fab_helper_share);
        mailFab             = findViewById(R.id.fab_helper_mail);

        // Zero duration hides the helper and the buttons' rows (each button with its word) at once,
        // so they start collapsed until the sheet's details load.
        helperInfoLayout.animate().scaleX(0).scaleY(0).alpha(0).setDuration(0).start();
        ((View) mailFab.getParent()).animate().scaleX(0).scaleY(0).alpha(0).setDuration(0).start();
        ((View) callFab.getParent()).animate().scaleX(0).scaleY(0).alpha(0).setDuration(0).start();
        ((View) shareFab.getParent()).animate().scaleX(0).scaleY(0).alpha(0).setDuration(0).start();
        ((View) locationFab.getParent()).animate().scaleX(0).scaleY(0).alpha(0).setDuration(0).start();
        reminderQueries.getShareRightCursor(readableDatabase).close();

        new ReminderLoadTask();

        loadProgress        = findViewById(R.id.con_progress);
        ContextCompat.getColor(appContext,R.color.colorPrimary);

        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        displayDateFormat   = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
        storeDateFormat     = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    }

    /**
     * onClick passes option 3, the row holding the address. When customerList has more than nine
     * rows, it looks for rows titled "lat", "long" and "Name" and, if both coordinates are
     * present, pins that point labelled with the name. Otherwise it searches the address text. A
     * missing address only plays the shake. setPackage limits the intent to the named maps app, so
     * a missing app leads to the toast.
     */
    private void openMaps(int option) {
        RecordItem customer = customerList.get(option);
        Intent mapIntent;
        if (customerList.size() > 9) {
            String lat = null, lng = null, storeName = null;
            for (int i = 0; i < customerList.size(); i++) {
                RecordItem thisItem = customerList.get(i);
                if (thisItem.getTitle().equals("lat")) {
                    lat = thisItem.getSubtitle();
                }
                if (thisItem.getTitle().equals("long")) {
                    lng = thisItem.getSubtitle();
                }
                if (thisItem.getTitle().equals("Name")) {
                    storeName = thisItem.getSubtitle();
                }
            }

            // A coordinate counts as missing when it is null, empty or "0". That case falls back
            // to searching the address text at the given row.
            if (lat == null || lat.equals("") || lat.equals("0") || lng == null || lng.equals("") || lng.equals("0")) {
                if (customer.getSubtitle() == null || customer.getSubtitle().equals("-") || customer.getSubtitle().equals("")) {
                    animateButtonPress(locationFab); return;
                }
                AppUtils.logDebug("Moving place " +customer.getSubtitle());
                String address = customer.getSubtitle();
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(address));
                mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }else{
                    AppUtils.showToast(this, "Cannot locate at this moment");
                }
            } else {
                // "geo:0,0?q=lat,lng(label)" asks the maps app to drop a pin at the coordinates
                // with the label in parentheses. Only the label is URI-encoded; the coordinates go
                // in as stored.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + lat + "," + lng +"(" + Uri.encode(storeName) + ")");
                mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");

                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }else{
                    AppUtils.showToast(this, "Cannot locate at this moment");
                }
            }
        }else{
            if (customer.getSubtitle() == null || customer.getSubtitle().equals("-") || customer.getSubtitle().equals("")) {
                animateButtonPress(locationFab); return;
            }
            AppUtils.logDebug("Moving place " +customer.getSubtitle());
            String address = customer.getSubtitle();
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(address));
            mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            }else{
                AppUtils.showToast(this, "Cannot locate at this moment");
            }
        }

    }

    /**
     * onClick passes option 4, the email row. Null or "-" only plays the shake. With ACTION_SENDTO
     * and a mailto: URI, only apps that handle the mailto scheme are offered.
     */
    private void sendMail(int option) {
        RecordItem customer = customerList.get(option);
        if(customer.getSubtitle() == null || customer.getSubtitle().equals("-")){
            animateButtonPress(mailFab); return;
        }
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        emailIntent.setData(Uri.parse("mailto:" + customer.getSubtitle()));
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
        }else{
            AppUtils.showToast(appContext, "You may not have proper mail sender");
        }
    }

    private void setupBottomSheet(final String selection) {
        // The previous callback is removed first, so callbacks do not pile up over repeated
        // openings and each expansion starts only one load, for the latest selection.
        if (sheetCallback != null) bottomSheet.removeBottomSheetCallback(sheetCallback);
        sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View view,  float slideOffset) { }

            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                // The expanded state starts a fresh CustomerLoadTask, because a task can run only
                // once, and opens the button menu. The hidden state undoes it: the indicator
                // resets at once, the helper and button rows shrink over 200 ms, and the overlay
                // fades out.
                if(newState == BottomSheetBehavior.STATE_EXPANDED) {
                    loadTask = new CustomerLoadTask();
                    loadTask.execute(new String[]{selection});
                    toggleFabMenu();
                } else if(newState == BottomSheetBehavior.STATE_HIDDEN) {
                    openIndicator.animate().rotation(0).setDuration(0).start();
                    helperInfoLayout.animate().scaleX(0).scaleY(0).alpha(0).setDuration(200).start();
                    for (FloatingActionButton thisFab : expandFabs) {
                        ((View) thisFab.getParent()).animate().scaleX(0).scaleY(0).alpha(0).setDuration(200).start();
                    }
                    fadeOutOverlay();
                }
            }
        };
        bottomSheet.addBottomSheetCallback(sheetCallback);
    }

    /**
     * Holds the callback installed by setupBottomSheet so that the next call can remove it.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback;

    /**
     * The indicator's rotation is the open/closed state: 0 opens the menu and 225 closes it.
     * During the 500 ms turn the rotation is in between, so a tap does nothing. Opening staggers
     * the rows at 500, 600, 700 and 800 ms for indexes 0 to 3. Closing runs from the last row, so
     * index 3 takes 500 ms and index 0 takes 800 ms.
     */
    private void toggleFabMenu() {
        if(openIndicator.getRotation() == 0) {
            openIndicator.animate().rotation(225).setDuration(500).start();
            for(int i=0; i<expandFabs.size(); i++) {
                ((View) expandFabs.get(i).getParent()).animate().alpha(1).scaleX(1).scaleY(1)
                        .setInterpolator(new OvershootInterpolator())
                        .setDuration(500+(i * 100)).start();
            }
        } else if(openIndicator.getRotation() == 225){
            openIndicator.animate().rotation(0).setDuration(500).start();
            for(int i=expandFabs.size()-1; i>-1; i--) {
                ((View) expandFabs.get(i).getParent()).animate().alpha(0).scaleX(0).scaleY(0)
                        .setDuration(500+((expandFabs.size() - (i + 1)) * 100)).start();
            }

        }
    }

    /**
     * A 100 ms button animation is the only feedback when the row behind a button has no usable
     * value.
     */
    private void animateButtonPress(final FloatingActionButton fab) {
        Animation btnAnim = AnimationUtils.loadAnimation(appContext, R.anim.fab_animation);
        btnAnim.setDuration(100);
        fab.startAnimation(btnAnim);
    }

    /**
     * Converts a stored yyyy-MM-dd date into the display format for the label. A null or
     * unparsable value throws and hides the label instead.
     */
    private static void updateDateLabel(String selecteddate) {

        try{
            String selectedDate 	        = displayDateFormat.format(storeDateFormat.parse(selecteddate));
            dateDenoter.setText(selectedDate);
        }catch (Exception e){
            dateDenoter.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the fixed rows 0 (name), 2 (phone), 3 (address) and 4 (email). If all three contact
     * rows are null or "-", it only plays the shake; otherwise it writes and shares a vCard. The
     * list therefore needs at least five rows.
     */
    private void shareCustomerContact() {
        if(customerList == null || (customerList.get(2).getSubtitle() == null || customerList.get(2).getSubtitle().equals("-")) &&
                (customerList.get(3).getSubtitle() == null || customerList.get(3).getSubtitle().equals("-")) &&
                (customerList.get(4).getSubtitle() == null || customerList.get(4).getSubtitle().equals("-"))){
            animateButtonPress(shareFab); return;
        }
        startVcardShare(customerList.get(0).getSubtitle(), customerList.get(2).getSubtitle(), customerList.get(4).getSubtitle(), customerList.get(3).getSubtitle());
    }

    private void setupRecyclerViews() {
        // Both lists keep a fixed size while their contents change, and each uses a vertical
        // linear layout.
        reminderList.setHasFixedSize(true);
        reminderList.setLayoutManager(new LinearLayoutManager(appContext));
        customerRecycler.setHasFixedSize(true);
        customerRecycler.setLayoutManager(new LinearLayoutManager(appContext));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reminder);
        Toolbar remToolbar          = findViewById(R.id.toolbar);
        setSupportActionBar(remToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Reminders List");
        // initViews runs before setupRecyclerViews and the lines below, because it finds the views
        // and creates the helpers they use.
        initViews();
        setupRecyclerViews();

        backShadowLayout.setVisibility(View.GONE);
        noDataLayout        = findViewById(R.id.llo_common_no_data);
        noInternetLayout    = findViewById(R.id.llo_common_no_internet);
        noDataLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);
        // noInternetLayout is found before registration because CONNECTIVITY_ACTION is a sticky
        // broadcast: the current state arrives soon after registering, and onReceive touches that
        // layout.
        registerReceiver(connectivityReceiver, connectivityFilter);

        // Replaces the placeholder from initViews with the behavior attached to the customer
        // layout. The sheet starts hidden and must be hideable for that state to be allowed.
        bottomSheet   = BottomSheetBehavior.from(customerInfoLayout);
        bottomSheet.setFitToContents(true);
        bottomSheet.setHideable(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);


        // These values must be ready before the spinner's listener is installed. The spinner
        // reports its first item once it is laid out, and that report triggers the first reminder
        // load, which reads them.
        fromDate    = AppUtils.getTodayIsoDate();
        toDate      = AppUtils.getTodayIsoDate();
        guid        = reminderQueries.getGuidValue(readableDatabase);
        masterId	= reminderQueries.getActiveCid(readableDatabase);
        reminderQueries.getActiveCompanyName(readableDatabase);
        reminderQueries.getActiveCompanyName(readableDatabase);
        accessToken = reminderQueries.getAccessToken(readableDatabase);

        // The insertion order fixes each button's delay in toggleFabMenu.
        expandFabs.add(locationFab);
        expandFabs.add(mailFab);
        expandFabs.add(callFab);
        expandFabs.add(shareFab);
        locationFab.setOnClickListener(this);
        shareFab.setOnClickListener(this);
        mailFab.setOnClickListener(this);
        callFab.setOnClickListener(this);
        AppUtils.logDebug("tyhe db values in the customre name : "+customerList.toString());

        helperInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu();
            }
        });
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try{
                    // The "All Group" entry maps to the API value "all"; any other group is sent
                    // by its displayed text.
                    selectedGroup = adapterView.getSelectedItem().toString().equals("All Group")
                    ? "all" : adapterView.getSelectedItem().toString();

                    if(adapterView != null){
                        try{
                            ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                            loadReminders();
                        }catch (Exception e){
                            AppUtils.logDebug("spinner type reminder error:: " + e.getMessage());
                        }
                    }

                }catch (Exception e){
                    onBackPressed();
                    AppUtils.logDebug("group all error:: " + e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.date_sort_reminder, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registerReceiver call in onCreate.
        try{
            if(connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        }catch (Exception e){
            onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Up goes through onBackPressed, so an open sheet is closed before the screen is.
            case android.R.id.home:
                onBackPressed();
                return true;

            // The menu's date item opens the single-day picker. Every other item is reported as
            // handled.
            case R.id.date_reminders_sort:
                showDatePicker();
                return true;

            default:
                return true;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // An expanded sheet is hidden instead of leaving the screen, and its hidden callback then
        // collapses the buttons and fades the overlay.
        if(bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Each button reads a fixed row of customerList: location row 3, call row 2, mail row 4.
        if(view.equals(locationFab)) openMaps(3);
        else if(view.equals(callFab)) dialCustomer(2);
        else if(view.equals(shareFab)) {
            // Sharing needs at least one row from the share-rights query; the cursor is closed
            // before the count is checked.
            Cursor shareRightCursor = reminderQueries.getShareCustomerRightCursor(readableDatabase);
            int shareRightCount = shareRightCursor.getCount();
            shareRightCursor.close();
            if(shareRightCount <= 0){
                AppUtils.showToast(appContext, "You don't have permission to share Details");
                return;
            }
            // Anything other than PERMISSION_DENIED goes straight to sharing. When the permission
            // is denied, both storage permissions are requested instead of sharing.
            if (ContextCompat.checkSelfPermission(appContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                shareCustomerContact();
            } else if (ContextCompat.checkSelfPermission(appContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(
                        this, storagePermissions, permissionRequestCode);
            }
        }
        else if(view.equals(mailFab)) sendMail(4);
    }

    /**
     * An inner class, so it can call the activity's getPackageManager and startActivity. It writes
     * the vCard file off the main thread and opens a share chooser with the result.
     */
    class VcfShareTask extends AsyncTask<String, Void, Intent> {

        String filePath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Intent doInBackground(String[] contactInfo) {
            Intent sendIntent   = new Intent(Intent.ACTION_SEND);
            filePath = createVcfFile(contactInfo[0], contactInfo[1], contactInfo[2], contactInfo[3]);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (filePath == null) {
                    return null;
                }
                sendIntent.setType("text/x-vcard");//this MIME type for .vcf files
                File externalStorage = new File(Environment.getExternalStorageDirectory(), "Git");
                // The path from createVcfFile is made relative to the external Git folder by
                // removing that prefix. A file at <storage>/Git/vcf/X.vcf becomes vcf/X.vcf under
                // that folder, which is the same file, passed as the File the provider needs.
                File vCardDataFile = new File(externalStorage, filePath.replace(externalStorage.getPath() + "/", ""));
                Uri fileUri = FileProvider.getUriForFile(
                        appContext,
                        "com.valdelix.fileprovider",
                        vCardDataFile);
                sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                // Grants the receiving app access to the content URI; without the read grant it
                // could not open the file.
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                if (filePath != null) {
                    File vCardDataFile = new File(filePath);
                    sendIntent.setType("text/x-vcard");//this MIME type for .vcf files
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(vCardDataFile));
                }
            }

            return sendIntent;
        }

        @Override
        protected void onPostExecute(Intent result) {
            // A null result comes only from the N-and-later branch when the file could not be
            // written; then the failure is only logged.
            if (result != null) {
                if (result.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(result, "Share this contact by "));
                }
            } else {
                AppUtils.logDebug("Cannot share data at this moment");
            }

        }

        // Removes letters and separators and keeps the rest
        private String formatPhone(String mobile){

            StringBuilder builder	= new StringBuilder();
            char[] mobNoAsChar		= mobile == null ? new char[0] : mobile.toCharArray();

            // Each character is lowercased before the check, so capital letters are dropped as
            // well. Digits, '+' and brackets are kept, and unlike dialCustomer no length limit
            // applies.
            for(int i=0; i<mobNoAsChar.length; i++){
                String TARGET_CHARS = "abcdefghijklmnopqrstuvwxyz -,.;";
                if(!TARGET_CHARS.toLowerCase().contains(String.valueOf(mobNoAsChar[i]).toLowerCase()))
                    builder.append(String.valueOf(mobNoAsChar[i]));
            }
            AppUtils.logDebug("Mobile No " +builder.toString());
            // "+91 98765 43210" becomes "+919876543210".
            return builder.toString();
        }

        /**
         * Builds vCard 3.0 text with CRLF line endings and writes it to <external
         * storage>/Git/vcf, returning the file path or null on an IOException. The N field lists
         * the name's words in reverse order, separated by ';', with ";;" appended. For example,
         * "First Last" becomes "Last;First;;;" and FN keeps "First Last". name must not be null.
         */
        private String createVcfFile(String name, String number, String email, String address) {
            File root = Environment.getExternalStorageDirectory();
            File[] filesArray		= new File[0];
            String destinationPath	= null;
            StringBuilder content	= new StringBuilder();
            StringBuilder stName	= new StringBuilder();
            String[] namesPart 		= name.contains(" ") ? name.split(" ") : new String[]{name};
            for(int i=namesPart.length-1; i>-1; i--){
                stName.append(namesPart[i]);
                stName.append(" ");
            }
            String structuredName	= stName.toString().replace(" ", ";")+";;";
            number	= formatPhone(number);

            content.append("BEGIN:VCARD" + "\r\n");
            content.append("VERSION:3.0" + "\r\n");
            content.append("N:" + structuredName + "\r\n");
            content.append("FN:" + name + "\r\n");

            // The phone, email and address lines are written only when non-empty. formatPhone
            // returns "" rather than null, so a phone row with nothing but separators or letters
            // is left out.
            if (number != null && !number.equals("")) {
                content.append(
                        "TEL;TYPE=CELL:" + number + "\r\n");
            }

            if (email != null && !email.equals("")) {
                content.append(
                        "EMAIL;TYPE=WORK:" + email + "\r\n");
            }

            if (address != null && !address.equals("")) {
                // The two leading empty fields put the address text in the street part of ADR,
                // after the empty post-office-box and extended-address parts.
                content.append(
                        "ADR;TYPE=WORK:;;" + address + ";;" + "\r\n");
            }
            content.append("END:VCARD");

            try {
                String vcfPath		= root + "/Git/vcf/";
                File sdCardDir 		= new File(vcfPath);
                if(!sdCardDir.exists()){	sdCardDir.mkdirs();	}
                // Spaces in the name become underscores. If that file already exists, the count of
                // files in the folder whose names contain the base is added in parentheses. With
                // only First_Last.vcf present the new file is First_Last(1).vcf; with both present
                // it is First_Last(2).vcf.
                File sdCardFile 	= new File(sdCardDir, name.replace(" ", "_") + ".vcf");
                if(sdCardFile.exists()) filesArray = sdCardDir.listFiles();

                if(filesArray.length > 0){
                    int fileCount = 0;
                    for(int i=0; i<filesArray.length; i++){
                        if(filesArray[i].getName().contains(name.replace(" ", "_"))){
                            fileCount++;
                        }
                    }
                    sdCardFile = new File(sdCardDir, (name.replace(" ", "_") + "(" +fileCount+ ").vcf"));
                }
                destinationPath	= sdCardFile.getPath();
                FileWriter fileWriter = new FileWriter(sdCardFile);
                fileWriter.write(content.toString());
                fileWriter.close();
            } catch (IOException e) {
                destinationPath = null;
                e.printStackTrace();
                AppUtils.logDebug("Cannot create VCF File cause " +e.getMessage());
            }

            return destinationPath;

        }
    }

    /**
     * Static, so it cannot reach the activity instance; it works only through the static views,
     * adapter, context and filter fields. reminderItems points at the same list as customerList
     * after a successful load.
     */
    public static class ReminderLoadTask extends AsyncTask<String, Void, ReminderAdapter> {
        JSONObject response;
        static ArrayList<RecordItem> reminderItems;

        public ReminderLoadTask() {
            response = new JSONObject();
        }

        @Override
        protected void onPreExecute() {
            // Clearing the old items and notifying empties the visible list while the new request
            // runs.
            noDataLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            if (reminderItems != null && reminderItems.size()>0 && reminderAdapter != null && reminderAdapter.getItemCount() > 0) {
                reminderItems.clear();
                reminderAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected ReminderAdapter doInBackground(String[] objects) {
            try {
                // A status of "1" means success. On any other status or an exception, the static
                // reminderAdapter is left as it was, so the previous adapter (or null before any
                // success) is returned.
                response        = buildRequest(appConfig.reminderListUrl);
                String status   = response.getString("status");
                if(status.equals("1")) {
                    // This overwrites the shared customerList that the bottom sheet's buttons also
                    // read.
                    customerList    = parseReminders(response.getJSONArray("data"));
                    reminderItems   = customerList;
                    reminderAdapter = new ReminderAdapter(appContext, customerList, accessToken);
                }
            }catch (Exception e){
                AppUtils.logDebug("doInBackground error" + e.getMessage());
            }
            return reminderAdapter;
        }

        @Override
        protected void onPostExecute(ReminderAdapter reminderAdapter) {
            progressBar.setVisibility(View.GONE);
            updateDateLabel(fromDate);
            // A null or empty adapter shows the no-data layout; any rows hide it.
            reminderList.setAdapter(reminderAdapter);
            if (reminderAdapter == null || reminderAdapter.getItemCount() <= 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            }else{
                noDataLayout.setVisibility(View.GONE);
            }

        }

        /**
         * Each request carries a fresh token from ApiClient together with the stored credentials
         * and the current date range and group. A JSONException is only printed, and the body
         * built so far is still posted.
         */
        private JSONObject buildRequest(String url) {
            ApiClient apiClient = new ApiClient();
            JSONObject json = new JSONObject();
            try {
                json.put("token",           apiClient.generateToken());
                json.put("api_key",         appConfig.apiKey);
                json.put("access_token",    accessToken);
                json.put("guid",            guid);
                json.put("master_id",       masterId);
                json.put("from",            fromDate);
                json.put("to",              toDate);
                json.put("cus_group",       selectedGroup);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return apiClient.post(json.toString(), url);
        }

        /**
         * Each array element needs the six string keys shown. A missing key throws, and the list
         * returned keeps only the items parsed before that element. A null array yields an empty
         * list.
         */
        private ArrayList<RecordItem> parseReminders (JSONArray jsonArray) {
            ArrayList<RecordItem> list = new ArrayList<>();

            if (jsonArray == null) return list;

            try {
                if(jsonArray.length() > 0) {
                    for(int i=0; i<jsonArray.length(); i++) {
                        JSONObject thisObject = jsonArray.getJSONObject(i);
                        RecordItem thisItem = new RecordItem(
                                thisObject.getString("cus_name"),
                                thisObject.getString("reminder_date"),
                                thisObject.getString("reminder_title"),
                                thisObject.getString("reason_type"),
                                thisObject.getString("status"),
                                thisObject.getString("id"));
                        list.add(thisItem);
                    }
                }
            } catch (Exception e) {
                AppUtils.logDebug("setUpList error? " +e.getMessage());
            }

            return list;
        }

    }
    /**
     * Inner class: it runs the company-database query for the sheet's selection and stores both
     * the rows and the adapter on the activity.
     */
    public class CustomerLoadTask extends AsyncTask<String, Void, DebtorsInfoAdapter2> {

        ArrayList<RecordItem> loadedDetails;

        @Override
        protected void onPreExecute() {
            loadProgress.setVisibility(View.VISIBLE);
            // Empties the previous details while loading; customerList is the same shared list the
            // reminder task fills.
            if(customerList != null && customerList.size() > 0 && customerAdapter != null) {
                customerList.clear();
                customerAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected DebtorsInfoAdapter2 doInBackground(String[] groups) {

            try {
                // groups[0] is the selection passed to showBottomSheet. If the query throws,
                // loadedDetails becomes null and the earlier adapter is returned, which
                // onPostExecute treats as a failed load.
                loadedDetails = groupRepository.customerDetails(groups[0]);
                return new DebtorsInfoAdapter2(loadedDetails, appContext);
            }catch (Exception e){
                loadedDetails = null;
                e.printStackTrace();
                AppUtils.logDebug("Could not fetch the value cause " +e.getMessage());
            }
            return customerAdapter;
        }

        @Override
        protected void onPostExecute(DebtorsInfoAdapter2 customerAdapter) {
            loadProgress.setVisibility(View.GONE);
            if(loadedDetails != null) {
                customerList = loadedDetails;
                AddReminderActivity.this.customerAdapter = customerAdapter;
            }
            // Rows are shown only when the load succeeded and the adapter has items. Otherwise the
            // sheet is hidden, which runs the hidden callback that fades the overlay and may show
            // the empty snackbar.
            if(loadedDetails != null && customerAdapter != null && customerAdapter.getItemCount() > 0){
                customerRecycler.setAdapter(customerAdapter);
                openIndicator.animate().rotation(225).setDuration(0).start();
                helperInfoLayout.animate().scaleX(1).scaleY(1).alpha(1)
                        .setInterpolator(new OvershootInterpolator())
                        .setDuration(500).start();
            } else {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }

        }
    }

    /**
     * Public entry point for opening the sheet for a selection. The overlay is made visible and
     * faded in over 250 ms with a black status bar. When the fade ends the sheet is expanded and
     * the callback that loads the details is installed.
     */
    public void showBottomSheet(final String selection) {
        ObjectAnimator fadein = ObjectAnimator.ofFloat(backShadowLayout, "alpha", 0f, 1f);
        fadein.setInterpolator(new LinearInterpolator());
        fadein.setDuration(250);
        fadein.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                getWindow().setStatusBarColor(ContextCompat.getColor(appContext, R.color.black));
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                setupBottomSheet(selection);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}
            @Override
            public void onAnimationRepeat(Animator animator) { }
        });
        backShadowLayout.setVisibility(View.VISIBLE);
        fadein.start();

    }

    /**
     * Static: it sends one reminder's id, status, date and title as a one-element params array. On
     * success, which requires a response status of "1", it reloads the list with the current
     * filters.
     */
    static class CrmUpdateTask extends AsyncTask<String, Void, Boolean> {
        boolean success;
        JSONObject requestBody, response;
        JSONArray params;
        String reminderId = null, reminderDate = null, reminderTitle = null, status = null;

        /**
         * data is the reminder date and goes in the reminder_date key.
         */
        public CrmUpdateTask(String selectedId, String data, String title, String status) {
            requestBody = new JSONObject();
            response    = new JSONObject();
            params      = new JSONArray();
            success     = false;
            this.reminderId     = selectedId;
            this.reminderDate   = data;
            this.reminderTitle  = title;
            this.status         = status;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String[] args) {

            try {
                requestBody.put("id", reminderId);
                requestBody.put("status", status);
                requestBody.put("reminder_date", reminderDate);
                requestBody.put("reminder_title", reminderTitle);
                params.put(requestBody);
                response = buildRequest(params, appConfig.crmUpdateUrl);
                // A null response or a missing status key counts as failure; the JSONException
                // thrown for a missing key is caught below.
                if (response != null && response.getString("status").equals("1")) {
                    success = true;
                }

            } catch (Exception e) {
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            if(success) {
                AppUtils.logDebug("CRM ENTRIES UPDATE SUCCESSFULLY");
                loadReminders();

            }else {
                AppUtils.logDebug("CRM ENTRIES UPDATE FAILED");
            }
        }

        /**
         * The body holds a fresh token, the API key, the access token and the params array. A
         * JSONException is only printed before posting.
         */
        private JSONObject buildRequest(JSONArray data, String url) {
            ApiClient apiClient = new ApiClient();
            JSONObject json = new JSONObject();
            try {
                json.put("token",apiClient.generateToken());
                json.put("api_key",appConfig.apiKey);
                json.put("access_token",accessToken);
                json.put("params",data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return apiClient.post(json.toString(), url);
        }

    }

}
