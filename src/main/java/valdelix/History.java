/*
 * Shows a list built from itemRepo.getConfig() rows and refreshes local SQLite tables behind a
 * swipe-to-refresh gesture. refreshData first counts local sales and receipts that are updated or
 * unsynced. If any exist, it shows a dialog that leads to BackupData; otherwise it runs
 * DataSyncTask, which upserts customers, groups, items, vouchers, creditors and trial balance rows
 * and then rebuilds the list. A connectivity receiver keeps isOnline current and shows a
 * persistent snackbar while offline. The help menu opens an animated swipe demo whose stages run
 * in separate listener classes and end here in revealCircularAndHide and animateDialogDismiss.
 */
package valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;

/**
 * DataSyncTask is an inner class, so its background work reads and writes this activity's fields,
 * above all dbHelper, syncStatusTracker, writeDb and readDb.
 */
public class History extends AppCompatActivity {

    /**
     * Set by DataSyncTask's openWriteDb and openReadDb and closed by the matching close call after
     * each query or write, so a handle is only meant to be used between such a pair.
     */
    public SQLiteDatabase writeDb;
    public SQLiteDatabase readDb;
    /**
     * The shared instance from ValdeLixDatabaseHelper.getInstance; refreshData and every open call
     * in DataSyncTask get their databases from it.
     */
    ValdeLixDatabaseHelper dbHelper;
    /**
     * The task started by the latest online refresh that found no pending local changes; each such
     * refresh creates a new one.
     */
    DataSyncTask dataSyncTask;
    /**
     * Read from the HistoryIntentCategory extra; the value "fromBackupPage" makes onCreate start a
     * refresh at once.
     */
    String historyCategory;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Used here only for getConfig, whose rows fill the history list.
     */
    CustomerDao itemRepo;
    /**
     * Used only by refreshData to count updated and unsynced sales.
     */
    SalesOrderRepository customerRepo;
    /**
     * Used only by refreshData to count unsynced receipts.
     */
    ReceiptStore backupRepo;
    HistoryAdapter historyAdapter;
    /**
     * Captured in onCreate; heightPixels sets how far the demo indicator and the dismissed close
     * button sink.
     */
    DisplayMetrics displayMetrics;
    Toolbar toolbar;
    View contentView;
    /**
     * Indefinite offline snackbar, created on the first disconnect and shown again on later ones.
     */
    Snackbar connectionSnackbar;
    /**
     * Gives DataSyncTask its guid and receives each step's category and row count.
     */
    CompanyDatabaseHelper syncStatusTracker;
    /**
     * The last snackbar from showSnackbar; each call replaces it.
     */
    Snackbar statusSnackbar;
    /**
     * onCreate sets this before the first refresh, and connectivityReceiver keeps it current
     * afterwards.
     */
    boolean isOnline = false;
    RecyclerView recyclerView;
    /**
     * Set by showSyncDialog and read by its button handlers and by slideOutAndHide, which cancels
     * it.
     */
    AlertDialog syncDialog = null;

    /**
     * Acts only on CONNECTIVITY_ACTION; a null or other action is ignored.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null != action && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                // Recomputed on each change, so the next refreshData sees the latest state.
                isOnline = AppUtils.isNetworkAvailable(History.this);

                if (isOnline) {
                    // Dismisses only a snackbar that is on screen; nothing is created while
                    // online.
                    if (connectionSnackbar != null && connectionSnackbar.isShown()) {
                        connectionSnackbar.dismiss();
                    }
                } else {
                    // Reuses the snackbar from the first disconnect instead of building a new one
                    // each time.
                    if (connectionSnackbar != null) {
                        connectionSnackbar.show();
                    } else {
                        connectionSnackbar = Snackbar.make(contentView, "Connection Failed", Snackbar.LENGTH_INDEFINITE);
                        connectionSnackbar.show();
                    }

                }
            }
        }
    };

    /**
     * Order matters: initViews binds the views and creates the repositories that the code below
     * uses, and isOnline is set before the first refreshData reads it. The item decoration, layout
     * manager and adapter are attached after a possible automatic refresh starts. The task's
     * onPostExecute runs later on the UI thread, so it still finds the list set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_history);
        initViews();

        // Stored so showSwipeDemo and animateDialogDismiss can use the screen height.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        checkLauncherActivities();

        // API 22 and later pass a resolved color; older versions use setColorScheme, which takes
        // the resource id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            swipeRefresh.setColorScheme(R.color.colorPrimary);
        }
        // The launching intent must carry extras with HistoryIntentCategory. With no extras,
        // getExtras returns null; with no key, the equals call below gets null; either case
        // throws.
        historyCategory = getIntent().getExtras().getString("HistoryIntentCategory");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Registered here and unregistered in onDestroy; the two must stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(connectivityReceiver, intentFilter);

        isOnline = AppUtils.isNetworkAvailable(History.this);
        // Coming from the backup page, the spinner is turned on before refreshData so that, when
        // offline, its branch finds it refreshing and turns it off again.
        if (historyCategory.equals("fromBackupPage")) {
            AppUtils.logDebug("intentfromfromBackupPage");
            swipeRefresh.setRefreshing(true);
            refreshData();
        }

        // A manual swipe takes the same refreshData path as the automatic refresh.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // The list's own size does not depend on its contents, so RecyclerView can skip relayout
        // of the list when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Every card gets 15 px on the left, right and bottom, and only the first card gets 15 px
        // on top, so the space between two cards is 15 px, not 30.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 15;
                }
                outRect.bottom = 15;
                outRect.right = 15;
                outRect.left = 15;
            }
        });
        // Shows local data straight away; DataSyncTask replaces the adapter after each sync.
        recyclerView.setAdapter(loadHistoryList());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        this.unregisterReceiver(connectivityReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds menu_helper, which onOptionsItemSelected maps to the swipe demo.
        getMenuInflater().inflate(R.menu.menu_helper, menu);
        return true;
    }

    /**
     * Used by the sync dialog's Not now button: slides the layout out to the right over 200 ms,
     * then hides it and cancels syncDialog, so the dialog closes only after the slide ends.
     */
    private void slideOutAndHide(final View view) {
        // Animation to slide out to the right
        Animation slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        // Duration of the animation in millis
        slideOutLeft.setDuration(200);
        slideOutLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
                // syncDialog must have been set by showSyncDialog before this runs.
                syncDialog.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(slideOutLeft);
    }

    private void showSnackbar(String message) {
        // Shown over the content root with LENGTH_LONG.
        statusSnackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        statusSnackbar.show();
    }

    /**
     * Last part of the swipe demo, called from RevealRunnable. It collapses revealView in a circle
     * over 750 ms and shows fab as the collapse starts. It then hides revealView and lets
     * animateDialogDismiss sink fab and cancel the dialog.
     */
    final void revealCircularAndHide(final View revealView, final AlertDialog dialog, final FloatingActionButton fab) {

        int cx = revealView.getWidth() / 2;
        int cy = revealView.getHeight() / 2;


        // The radius reaches from the center to a corner, so the circle starts out covering the
        // whole view: a 600 x 800 view gives cx 300, cy 400 and radius 500.
        float finalRadius = (float) Math.hypot(cx, cy);

        // Going from finalRadius to 0 makes this a closing reveal that shrinks the visible area to
        // a point.
        Animator anim = ViewAnimationUtils.createCircularReveal(revealView, cx, cy, finalRadius, 0);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                fab.show();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The clip lasts only while the animator runs, so the view is hidden at its end to
                // stay gone.
                revealView.setVisibility(View.INVISIBLE);
                animateDialogDismiss(fab, dialog);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.setDuration(750);
        anim.start();
    }

    private void checkLauncherActivities() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);

        for (ResolveInfo app : pkgAppsList) {
        }
    }

    /**
     * Binds the views and creates the repositories and helpers that refreshData and DataSyncTask
     * use. dbHelper is the shared ValdeLixDatabaseHelper instance. This must run before
     * anything reads these fields.
     */
    private void initViews() {
        ApiConfig apiConfig = new ApiConfig(this);
        recyclerView = findViewById(R.id.recycle_show_history_details);
        toolbar = findViewById(R.id.toolbar);
        swipeRefresh = findViewById(R.id.swipe_to_update_history);
        ArrayList<ReminderRow> rowArrayList = new ArrayList<>();
        ArrayList<List> dataList = new ArrayList<>();
        itemRepo = new CustomerDao(History.this);
        backupRepo = new ReceiptStore(History.this);
        customerRepo = new SalesOrderRepository(History.this);
        dbHelper = ValdeLixDatabaseHelper.getInstance(History.this);
        syncStatusTracker = new CompanyDatabaseHelper(History.this);
        // contentView is the anchor for the offline snackbar in connectivityReceiver.
        contentView = findViewById(android.R.id.content);
        final Typeface font = Typeface.createFromAsset(getAssets(), "Quicksand Bold-use.otf");

    }

    /**
     * Moves the button from translationY 0 to half the screen height over 750 ms, shrinking it on
     * the way, and cancels the dialog at the end. With heightPixels 1920 the drop is 960 px; the
     * halving is integer division.
     */
    private void animateDialogDismiss(final FloatingActionButton button, final AlertDialog dialog) {
        ObjectAnimator sinkingAnimator = ObjectAnimator.ofFloat(button, "translationY",
                0, displayMetrics.heightPixels / 2);
        sinkingAnimator.setDuration(750);

        sinkingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Scale follows the fraction left: at 0.25 progress the button is at 75% size, and
                // at the end it is 0, so it vanishes as it lands.
                button.animate().scaleX(1 - animation.getAnimatedFraction())
                        .scaleY(1 - animation.getAnimatedFraction())
                        .setDuration(0)
                        .start();
            }
        });

        sinkingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling only here lets the full sink play before the dialog goes.
                dialog.cancel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        sinkingAnimator.start();
    }

    /**
     * Online, it checks for updated sales, unsynced sales and unsynced receipts. If any exist, it
     * shows the sync dialog instead of syncing and stops the spinner. Otherwise it starts a new
     * DataSyncTask, whose onPostExecute stops the spinner. Offline, it only stops the spinner if
     * it is running. For example, one unsynced receipt and no sales changes lead to the dialog,
     * not to a sync.
     */
    public void refreshData() {

        if (isOnline) {
            try {
                // The || short-circuits, so later cursors are queried only while earlier counts
                // are zero; each queried cursor is closed by countAndClose.
                if (countAndClose(customerRepo.getUpdatedSalesCursor()) > 0 || countAndClose(customerRepo.getUnsyncedSalesCursor()) > 0 ||
                        countAndClose(backupRepo.queryUnsynced(dbHelper.getReadableDatabase())) > 0) {
                    showSyncDialog(History.this);
                    // The dialog takes the place of the sync, so nothing else would stop the
                    // spinner.
                    if (swipeRefresh.isRefreshing())
                        swipeRefresh.setRefreshing(false);
                    return;
                } else {
                    dataSyncTask = new DataSyncTask(History.this);
                    // The spinner stays on through the background work and is stopped in
                    // onPostExecute.
                    dataSyncTask.execute();
                    return;
                }
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                showSnackbar("could not receive the data");
            }
        } else {
            // Offline with no spinner showing, there is nothing to undo.
            if (!swipeRefresh.isRefreshing())
                return;
        }
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Reads the row count, then closes the cursor, so each count can be tested inline without
     * leaving a cursor open.
     */
    private int countAndClose(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Builds a new adapter from itemRepo.getConfig(): each row's first two columns become a
     * ReminderRow whose other two fields are null. An empty cursor gives an empty list, and the
     * cursor is closed in both cases. The adapter is also kept in historyAdapter.
     */
    public HistoryAdapter loadHistoryList() {
        ArrayList<ReminderRow> dataList = new ArrayList<>();

        Cursor res = itemRepo.getConfig();
        if (res.getCount() > 0) {
            if (res.moveToFirst()) {
                do {
                    ReminderRow row = new ReminderRow(res.getString(0), res.getString(1),
                            null, null);
                    dataList.add(row);
                } while (res.moveToNext());
            }
        }

        res.close();
        historyAdapter = new HistoryAdapter(this, dataList);
        return historyAdapter;
    }

    /**
     * Opened from the menu. It builds the swipe demo dialog and passes its views to
     * SwipeDemoShowListener, which starts the chained animation stages once the dialog shows. The
     * chain ends in revealCircularAndHide, which leads to the dialog being cancelled.
     */
    private void showSwipeDemo(DisplayMetrics metrics) {
        LayoutInflater inflater = this.getLayoutInflater();
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(History.this);
        final View mView = inflater.inflate(R.layout.swipe_layout_demo, null);
        mBuilder.setView(mView);

        final FloatingActionButton close = mView.findViewById(R.id.fab_close_anim);
        final FrameLayout revealView = mView.findViewById(R.id.fLayout_contain_swipe_view);
        final LinearLayout topBar = mView.findViewById(R.id.lLayout_context_container);
        final LinearLayout bottomBar = mView.findViewById(R.id.lLayout_status_container);
        final FloatingActionButton spinner = mView.findViewById(R.id.swipe_spinner);
        final ImageView indicator = mView.findViewById(R.id.swipe_indicator);
        final TextView title = mView.findViewById(R.id.swipe_context);
        final TextView result = mView.findViewById(R.id.txt_swipe_result);

        title.setTypeface(Typeface.createFromAsset(getAssets(),
                "Quicksand Bold-use.otf"));

        result.setTypeface(Typeface.createFromAsset(getAssets(),
                "Quicksand Bold-use.otf"));

        final AlertDialog demoDialog = mBuilder.create();

        demoDialog.setOnShowListener(new SwipeDemoShowListener(History.this,
                spinner, bottomBar, indicator, metrics, topBar, result, revealView, demoDialog, close));
        // A transparent window background leaves only the inflated layout visible.
        demoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Touching outside does not close the demo; the back key is handled by DialogKeyListener
        // once onShow installs it.
        demoDialog.setCanceledOnTouchOutside(false);
        demoDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so each selection counts as handled.
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow follows the same rules as the back key.
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_helper) {
            showSwipeDemo(displayMetrics);
        }

        return true;
    }

    /**
     * While a refresh runs, leaving is refused with a toast. Otherwise it opens WorkingActivity
     * with fragmentCategory "3" and a slide transition. super is not called, so this activity is
     * not finished here.
     */
    @Override
    public void onBackPressed() {
        if (swipeRefresh.isRefreshing()) {
            AppUtils.showToast(History.this, "Please Wait Until Complete Process");
        } else {
            startActivity(new Intent(History.this, WorkingActivity.class)
                    .putExtra("fragmentCategory", "3"));
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    /**
     * Runs validateCustomerData on a background thread and rebuilds the list on the UI thread when
     * it finishes. Each step reads status and data from response and, only for status "1", upserts
     * the data rows into one local table. Existence is checked by a remote id or name together
     * with guid. Fields such as success, historySaved, totalItems and progressCounter are shared
     * by the steps and overwritten by each, so after the run they describe the last step.
     */
    class DataSyncTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Shared result flag: each step resets it to false and each written row overwrites it, so
         * after a step it reflects only that step's last write.
         */
        public boolean success = false;
        /**
         * Result of saveConfigValue after a step's last row; most steps reset it to false first.
         */
        public boolean historySaved = false;
        /**
         * Insert paths in most steps put their category key here, and update paths never do;
         * onPostExecute shows "Data are up to date" only when the map is still empty.
         */
        HashMap<String, Integer> changedTables;
        /**
         * Read once in the constructor; every existence check in this run is scoped by it.
         */
        String guid = null;
        /**
         * Reset to 0 by each step and advanced once per onProgressUpdate call.
         */
        int progressCounter = 1;
        /**
         * Row count of the current step's array, set before its loop; onProgressUpdate divides by
         * it.
         */
        int totalItems = 0;
        JSONObject response;

        /**
         * Reads guid in the constructor, on the thread that creates the task, so it is fixed
         * before doInBackground starts.
         */
        public DataSyncTask(Context ctx) {
            new Handler();
            changedTables = new HashMap<>();
            guid = syncStatusTracker.getGuidValue(dbHelper.getReadableDatabase());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            success = validateCustomerData();
            return success;
        }

        /**
         * Runs on the UI thread after each publishProgress. The percentage is progressCounter *
         * 100 / totalItems in integer arithmetic: after a step resets the counter, four rows give
         * 0, 25, 50 and 75 on successive calls.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            if (totalItems == 0) {
                progressCounter = 0;
            }
            int progress = (progressCounter++ * 100) / totalItems;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Stops the spinner started by the swipe or by onCreate's automatic refresh.
            swipeRefresh.setRefreshing(false);
            // Rebuilds the adapter so rows saved by the steps appear.
            recyclerView.setAdapter(loadHistoryList());
            if (changedTables.size() <= 0) {
                showSnackbar("Data are up to date");
            }
        }

        /**
         * Runs the steps in a fixed order: customers, customer groups, items, item groups,
         * vouchers, sundry creditors, creditor groups, then trial balance. Each runs only if the
         * one before returned true, and the first false logs which step stopped the chain. The
         * returned success is the shared field, so it equals the result of the last step that ran.
         */
        private boolean validateCustomerData() {
            if (syncStatusFlags()) {
                if (syncCustomerGroups()) {
                    if (syncItems()) {
                        if (syncItemGroups()) {
                            if (syncVouchers()) {
                                if (syncSundryCreditors()) {
                                    if (syncSundryCreditorGroups()) {
                                        if (!syncTrialBalance()) {
                                            AppUtils.logDebug("trial group has not value");
                                        }
                                    } else {
                                        AppUtils.logDebug("Sundry Creditor group has not value");
                                    }
                                } else {
                                    AppUtils.logDebug("Sundry Creditor has not value");
                                }

                            } else {
                                AppUtils.logDebug("Voucher has not value");
                            }
                        } else {
                            AppUtils.logDebug("Item Group has not value");
                        }
                    } else {
                        AppUtils.logDebug("Item has not value");
                    }
                } else {
                    AppUtils.logDebug("Customer Group has not value");
                }
            } else {
                Log.e("TI", "Customer has not value");
            }
            return success;
        }

        /**
         * Stamps the current time for a category. It first sets config_value on existing config
         * rows with this key, then also inserts a new row holding the key and time. Each write
         * opens and closes the writable database. The result reflects only the insert: it is true
         * when the new row id is positive.
         */
        private boolean saveConfigValue(String configKey) {
            AppUtils.logDebug(" _history_noting config key value: " + configKey);
            AppUtils.logDebug(" _history_noting update time value: " + AppUtils.getCurrentTimestamp());
            ContentValues values = new ContentValues();
            AppUtils.logDebug("Inserted Time " + AppUtils.getCurrentTimestamp());
            values.put("config_value", AppUtils.getCurrentTimestamp());
            AppUtils.logDebug("Updated_date " + AppUtils.getCurrentTimestamp());
            openWriteDb();
            writeDb.update("config", values, "config_key=?", new
                    String[]{configKey});
            closeWriteDb();
            // config_key is added only after the update, so the update changes just config_value
            // while the insert gets both columns.
            values.put("config_key", configKey);

            openWriteDb();
            long i = writeDb.insert("config", null, values);
            closeWriteDb();
            boolean stats;
            return stats = i > 0;
        }

        /**
         * Seventh step, with the same pattern as the other sync steps; unlike most, it leaves
         * historySaved as the previous step set it.
         */
        private boolean syncSundryCreditorGroups() {
            success = false;
            response = new JSONObject();
            progressCounter = 0;
            try {
                // Only a status of "1" leads to writing; a missing status key throws
                // JSONException, which is caught and leaves success false.
                if (response.getString("status").equals("1")) {
                    success = insertSundryCreditorGroups(response.getJSONArray("data"));
                    AppUtils.logDebug("inser_sc_group_info result " + success);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return success;
        }

        /**
         * Second step, after customers; writes customer_group rows through
         * syncCustomerGroupsRecords.
         */
        private boolean syncCustomerGroups() {
            success = false;
            historySaved = false;
            response = new JSONObject();
            progressCounter = 0;
            try {
                if (response.getString("status").equals("1")) {
                    success = syncCustomerGroupsRecords(response.getJSONArray("data"));
                    AppUtils.logDebug("Customer Group " + "result " + success);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(e.getMessage());
            }
            return success;
        }

        /**
         * First step of the chain; its data array goes to syncCustomerRecords.
         */
        private boolean syncStatusFlags() {
            success = false;
            historySaved = false;
            response = new JSONObject();
            progressCounter = 0;
            try {
                if (response.getString("status").equals("1")) {
                    success = syncCustomerRecords(response.getJSONArray("data"));
                    Log.e("TI", "Cus Status " + success);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return success;
        }

        /**
         * Fourth step; writes item_group rows through insertItemGroups.
         */
        private boolean syncItemGroups() {
            success = false;
            historySaved = false;
            response = new JSONObject();
            progressCounter = 0;
            try {
                if (response.getString("status").equals("1")) {
                    success = insertItemGroups(response.getJSONArray("data"));
                    AppUtils.logDebug("Item Group " + "result " + success);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(e.getMessage());
            }
            return success;
        }

        /**
         * Third step; writes item rows through syncItemRecords.
         */
        private boolean syncItems() {
            success = false;
            historySaved = false;
            response = new JSONObject();
            progressCounter = 0;
            try {
                if (response.getString("status").equals("1")) {
                    success = syncItemRecords(response.getJSONArray("data"));
                    AppUtils.logDebug("Item " + "result " + success);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(e.getMessage());
            }
            return success;
        }

        /**
         * Sixth step; like syncSundryCreditorGroups, it does not reset historySaved.
         */
        private boolean syncSundryCreditors() {
            success = false;
            response = new JSONObject();
            progressCounter = 0;
            try {
                if (response.getString("status").equals("1")) {
                    success = insertSundryCreditorCustomers(response.getJSONArray("data"));
                    AppUtils.logDebug("insertSundryCreditorCustomers " + "result " + success);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(e.getMessage());
            }
            return success;
        }

        /**
         * Fifth step; insertVouchers can throw JSONException itself, which is caught here too.
         */
        private boolean syncVouchers() {
            success = false;
            historySaved = false;
            response = new JSONObject();
            progressCounter = 0;
            try {
                if (response.getString("status").equals("1")) {
                    success = insertVouchers(response.getJSONArray("data"));
                    AppUtils.logDebug("Voucher " + "result " + success);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(e.getMessage());
            }
            return success;
        }

        /**
         * Returns the text before the first space: "12 pcs" gives "12", text with no space comes
         * back whole, and text starting with a space gives an empty string.
         */
        private String extractFirstWord(String input) {
            String[] words = input.split(" ");
            return words[0];
        }

        /**
         * Upserts creditor rows keyed by sup_id. A one-element array has its own branch. Otherwise
         * each row but the last compares its group name with the next row, and the last row
         * compares with the previous one. level is put into values before it changes, so each
         * row's level comes from the rows before it: group names A, A, B give levels 0, 0 and 1.
         */
        private boolean insertSundryCreditorGroups(JSONArray array) {

            // One ContentValues serves every row, so a key set for an earlier row, such as
            // remote_auto_id after an insert, stays in later rows until overwritten.
            ContentValues values = new ContentValues();

            Log.e("SC Group length", String.valueOf(array.length()));
            int level = 0;
            totalItems = array.length();
            // Reports the category, row count and guid to syncStatusTracker before any row is
            // written.
            syncStatusTracker.isUnsupported("SUNDRY_CREDITOR_GROUP", totalItems, guid);
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json_data = array.getJSONObject(i);
                    if (array.length() == 1) {
                        values.put("parent", json_data.getString("sup_group_name"));
                        AppUtils.logDebug("sup_group_name: " + json_data.getString("sup_group_name"));
                        values.put("child_name", json_data.getString("sup_child_name"));
                        AppUtils.logDebug("sup_child_name: " + json_data.getString("sup_child_name"));
                        values.put("level", String.valueOf(level));
                        AppUtils.logDebug("value of level: " + String.valueOf(level));
                        values.put("closing_balance", json_data.getString("closing_bal"));
                        AppUtils.logDebug("closing_bal: " + json_data.getString("closing_bal"));
                        values.put("create_time", json_data.getString("created_time"));
                        AppUtils.logDebug("created_time: " + json_data.getString("created_time"));
                        values.put("added_time", AppUtils.getIsoDateNow());
                        values.put("guid", guid);
                        // Existence is checked by sup_id and guid, while the update below matches
                        // remote_auto_id alone.
                        if (creditorExists(json_data.getString("sup_id"), guid)) {
                            openWriteDb();
                            if (writeDb.update("creditor", values, "remote_auto_id=?", new
                                    String[]{json_data.getString("sup_id")}) > 0) {
                                success = true;
                                AppUtils.logDebug("update success" + json_data.getString("sup_id"));
                            } else {
                                success = false;
                            }
                            closeWriteDb();
                        } else {
                            values.put("remote_auto_id", json_data.getString("sup_id"));
                            AppUtils.logDebug("sup_id: " + json_data.getString("sup_id"));
                            openWriteDb();
                            long id = writeDb.insert("creditor", null, values);
                            closeWriteDb();
                            if (id > 0) {
                                success = true;
                                AppUtils.logDebug("insert success" + json_data.getString("sup_id"));
                            } else {
                                success = false;
                            }
                        }
                    } else if ((i + 1) == array.length()) {
                        JSONObject previous_json_data = array.getJSONObject(i - 1);
                        values.put("parent", json_data.getString("sup_group_name"));
                        AppUtils.logDebug("sup_group_name: " + json_data.getString("sup_group_name"));
                        values.put("child_name", json_data.getString("sup_child_name"));
                        AppUtils.logDebug("sup_child_name: " + json_data.getString("sup_child_name"));
                        values.put("level", String.valueOf(level));
                        AppUtils.logDebug("value of level: " + String.valueOf(level));
                        values.put("closing_balance", json_data.getString("closing_bal"));
                        AppUtils.logDebug("closing_bal: " + json_data.getString("closing_bal"));
                        values.put("create_time", json_data.getString("created_time"));
                        AppUtils.logDebug("created_time: " + json_data.getString("created_time"));
                        values.put("added_time", AppUtils.getIsoDateNow());
                        if (json_data.getString("sup_group_name").equals(previous_json_data.getString("sup_group_name"))) {
                            level = level - 1;
                        }
                        if (creditorExists(json_data.getString("sup_id"), guid)) {
                            openWriteDb();
                            if (writeDb.update("creditor", values, "remote_auto_id=?", new
                                    String[]{json_data.getString("sup_id")}) > 0) {
                                success = true;
                                AppUtils.logDebug("update success" + json_data.getString("sup_id"));
                            } else {
                                success = false;
                            }
                            closeWriteDb();
                        } else {
                            values.put("remote_auto_id", json_data.getString("sup_id"));
                            AppUtils.logDebug("sup_id: " + json_data.getString("sup_id"));
                            openWriteDb();
                            long id = writeDb.insert("creditor", null, values);
                            closeWriteDb();
                            if (id > 0) {
                                success = true;
                                AppUtils.logDebug("insert success" + json_data.getString("sup_id"));
                            } else {
                                success = false;
                            }
                        }
                    } else {
                        JSONObject next_json_data = array.getJSONObject(i + 1);
                        values.put("parent", json_data.getString("sup_group_name"));
                        AppUtils.logDebug("else sup_group_name: " + json_data.getString("sup_group_name"));
                        values.put("child_name", json_data.getString("sup_child_name"));
                        AppUtils.logDebug("else sup_child_name: " + json_data.getString("sup_child_name"));
                        values.put("level", String.valueOf(level));
                        AppUtils.logDebug("else value of level: " + String.valueOf(level));
                        values.put("closing_balance", json_data.getString("closing_bal"));
                        AppUtils.logDebug("else closing_bal: " + json_data.getString("closing_bal"));
                        values.put("create_time", json_data.getString("created_time"));
                        AppUtils.logDebug("else created_time: " + json_data.getString("created_time"));
                        values.put("added_time", AppUtils.getIsoDateNow());
                        if (!next_json_data.getString("sup_group_name").equals(json_data.getString("sup_group_name"))) {
                            // A change of group name after this row raises the level for the rows
                            // that follow.
                            level = level + 1;
                        }
                        if (creditorExists(json_data.getString("sup_id"), guid)) {
                            openWriteDb();
                            if (writeDb.update("creditor", values, "remote_auto_id=?", new
                                    String[]{json_data.getString("sup_id")}) > 0) {

                                success = true;
                                AppUtils.logDebug("else update success" + json_data.getString("sup_id"));
                            } else {
                                success = false;
                            }
                            closeWriteDb();
                        } else {
                            values.put("remote_auto_id", json_data.getString("sup_id"));
                            AppUtils.logDebug("else sup id: " + json_data.getString("sup_id"));
                            openWriteDb();
                            long id = writeDb.insert("creditor", null, values);
                            closeWriteDb();
                            if (id > 0) {
                                success = true;
                                AppUtils.logDebug("else insert success" + json_data.getString("sup_id"));
                            } else {
                                success = false;
                            }
                        }
                    }
                    // The sync time is saved once, after the last row, whatever that row's result.
                    if ((i + 1) == array.length()) {
                        historySaved = saveConfigValue("SUNDRY_CREDITOR_GROUP");
                    }
                    publishProgress(i);
                }
                AppUtils.logDebug("SC Customer Group " + success
                        + " History " + historySaved);
            } catch (JSONException ex) {
                ex.printStackTrace();
                Log.e("GTI", ex.getMessage());
            }
            return success;
        }

        /**
         * Upserts item_group rows keyed by item_group_id with the same level rule: parent names P,
         * Q, Q give levels 0, 1 and 1. A one-element array goes through the last-row branch, which
         * then compares the row with itself.
         */
        private boolean insertItemGroups(JSONArray array) {
            ContentValues values = new ContentValues();
            int level = 0;

            Log.e("TI", String.valueOf(array.length()));
            totalItems = array.length();
            syncStatusTracker.isUnsupported("ITEM_GROUP_INFO", totalItems, guid);
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json_data = array.getJSONObject(i);
                    if ((i + 1) == array.length()) {

                        JSONObject previous_json_data = array.getJSONObject(i > 0 ? i - 1 : i);
                        values.put("group_name", json_data.getString("parent_name"));
                        values.put("child_name", json_data.getString("child_name"));
                        values.put("level", String.valueOf(level));
                        values.put("guid", guid);
                        if (json_data.getString("parent_name").equals(previous_json_data.getString("parent_name"))) {
                            level = level - 1;
                        }
                        if (itemGroupExists(json_data.getString("item_group_id"), guid)) {
                            openWriteDb();
                            if (writeDb.update("item_group", values, "remote_item_group_id=?", new
                                    String[]{json_data.getString("item_group_id")}) > 0) {

                                success = true;
                            } else {
                                success = false;
                            }
                            closeWriteDb();
                        } else {

                            values.put("remote_item_group_id", json_data.getString("item_group_id"));
                            values.put("added_time", AppUtils.getIsoDateNow());
                            openWriteDb();
                            long id = writeDb.insert("item_group", null, values);
                            closeWriteDb();
                            if (id > 0) {
                                success = true;
                            } else {
                                success = false;
                            }
                            // Marks the category changed on insert, whether or not the insert
                            // returned a positive id.
                            if (!changedTables.containsKey("ITEM_GROUP_INFO"))
                                changedTables.put("ITEM_GROUP_INFO", 1);
                        }
                        // Saved from the last-row branch, after that row's write.
                        historySaved = saveConfigValue("ITEM_GROUP_INFO");
                    } else {
                        JSONObject next_json_data = array.getJSONObject(i + 1);
                        values.put("group_name", json_data.getString("parent_name"));
                        values.put("child_name", json_data.getString("child_name"));
                        values.put("level", String.valueOf(level));
                        values.put("guid", guid);
                        if (!json_data.getString("parent_name").equals(next_json_data.getString("parent_name"))) {
                            level = level + 1;
                        }
                        if (itemGroupExists(json_data.getString("item_group_id"), guid)) {
                            openWriteDb();
                            if (writeDb.update("item_group", values, "remote_item_group_id=?", new
                                    String[]{json_data.getString("item_group_id")}) > 0) {

                                success = true;
                            } else {
                                success = false;
                            }
                            closeWriteDb();
                        } else {
                            values.put("remote_item_group_id", json_data.getString("item_group_id"));
                            values.put("added_time", AppUtils.getIsoDateNow());
                            openWriteDb();
                            long id = writeDb.insert("item_group", null, values);
                            closeWriteDb();
                            if (id > 0) {
                                success = true;
                            } else {
                                success = false;
                            }
                            if (!changedTables.containsKey("ITEM_GROUP_INFO"))
                                changedTables.put("ITEM_GROUP_INFO", 1);
                        }
                    }
                    publishProgress(i);
                }
                AppUtils.logDebug("Item Group " + success
                        + " History " + historySaved);
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug("Item group " + e.getMessage());
            }
            return success;
        }

        /**
         * Upserts suppliers rows matched by name and guid. Optional fields are put as null when
         * their key is absent, so an update for a row without gst_no clears the stored value.
         */
        private boolean insertSundryCreditorCustomers(JSONArray sc_customerArray) {
            ContentValues values = new ContentValues();
            CustomerDao itemRepo = new CustomerDao(History.this);
            AppUtils.logDebug("SundryCreditorCustomers length: " +
                    String.valueOf(sc_customerArray.length()));
            totalItems = sc_customerArray.length();
            syncStatusTracker.isUnsupported("SUNDRY_CREDITOR_CUSTOMERS", totalItems, guid);
            try {
                for (int i = 0; i < sc_customerArray.length(); i++) {
                    JSONObject json_data = sc_customerArray.getJSONObject(i);
                    values.put("customer_group", json_data.getString("group_name"));
                    values.put("gst_no", json_data.has("gst_no") ?
                            json_data.getString("gst_no") : null);
                    values.put("mobile_no", json_data.has("phone_mob") ?
                            json_data.getString("phone_mob") : null);
                    values.put("phone_number", json_data.has("phone_lane") ?
                            json_data.getString("phone_lane") : null);
                    values.put("add_1", json_data.has("address") ?
                            json_data.getString("address") : null);
                    values.put("contact_person", json_data.has("contact_person") ?
                            json_data.getString("contact_person") : null);
                    values.put("closing_balance", json_data.has("closing_balance") ?
                            json_data.getString("closing_balance") : null);
                    // These two times come from the device, not from the JSON row.
                    values.put("create_time", AppUtils.getCurrentDateTimeStamp());
                    values.put("added_time", AppUtils.getTodayIsoDate());
                    values.put("guid", guid);
                    if (supplierExists(json_data.getString("name"), guid)) {
                        openWriteDb();
                        // The update matches name and guid, like the existence check.
                        if (writeDb.update("suppliers", values, "cus_name=? AND guid=?", new
                                String[]{json_data.getString("name"), guid}) > 0) {
                            success = true;
                        } else {
                            success = false;
                        }
                        closeWriteDb();
                    } else {
                        values.put("cus_name", json_data.getString("name"));
                        openWriteDb();
                        long supplier_id1 = writeDb.insert("suppliers", null, values);
                        closeWriteDb();
                        if (supplier_id1 > 0) {
                            success = true;
                            // Only an insert that returns a positive id marks the category
                            // changed.
                            if (!changedTables.containsKey("SUNDRY_CREDITOR_CUSTOMERS"))
                                changedTables.put("SUNDRY_CREDITOR_CUSTOMERS", 1);
                        } else {
                            success = false;
                        }
                    }
                    AppUtils.logDebug("saveSundryCreditorSuppliers status: " + success);
                    publishProgress(i);
                    if ((i + 1) == sc_customerArray.length()) {
                        historySaved = saveConfigValue("SUNDRY_CREDITOR_CUSTOMERS");
                    }
                }
                AppUtils.logDebug("sundry creditor customers " + success
                        + " History " + historySaved);
            } catch (JSONException e) {
                AppUtils.logDebug("JSONException sundry creditor customers " + e.getMessage());
            }
            return success;
        }

        /**
         * Upserts trial_balance_group rows keyed by auto_id; updated and inserted rows alike get
         * fresh create_time and added_time from the device.
         */
        private boolean insertTrialBalance(JSONArray trialbalancegroupArray) {
            ContentValues values = new ContentValues();

            CompanyDatabaseHelper db_helper = new CompanyDatabaseHelper(History.this);
            totalItems = trialbalancegroupArray.length();
            syncStatusTracker.isUnsupported("TRIAL_BALANCE_INFO", totalItems, guid);
            try {
                for (int i = 0; i < trialbalancegroupArray.length(); i++) {
                    JSONObject json_data = trialbalancegroupArray.getJSONObject(i);
                    values.put("parent", json_data.getString("parent"));
                    values.put("group_name", json_data.getString(
                            "group_name"));
                    values.put("closing_balance",
                            json_data.getString("closing_balance"));
                    values.put("create_time", AppUtils.getCurrentDateTimeStamp());
                    values.put("added_time", AppUtils.getTodayIsoDate());

                    values.put("guid", guid);
                    // The existence check uses guid; the update below matches remote_auto_id
                    // alone.
                    if (trialBalanceExists(json_data.getString("auto_id"), guid)) {
                        openWriteDb();
                        if (writeDb.update("trial_balance_group", values,
                                "remote_auto_id=?", new String[]{json_data.
                                        getString("auto_id")}) > 0) {
                            success = true;
                        } else {
                            success = false;
                        }
                        closeWriteDb();
                        AppUtils.logDebug("updated trial bal id: " + json_data.getString("auto_id"));
                    } else {
                        AppUtils.logDebug("insert loop");
                        values.put("remote_auto_id", json_data.getString("auto_id"));
                        openWriteDb();
                        long id = writeDb.insert("trial_balance_group", null, values);
                        closeWriteDb();
                        AppUtils.logDebug("inserted trial bal id: " + json_data.getString("auto_id"));
                        if (id > 0) {
                            success = true;
                        } else {
                            success = false;
                        }
                        if (!changedTables.containsKey("TRIAL_BALANCE_INFO"))
                            changedTables.put("TRIAL_BALANCE_INFO", 1);
                    }
                    publishProgress(i);
                    if ((i + 1) == trialbalancegroupArray.length()) {
                        historySaved = saveConfigValue("TRIAL_BALANCE_INFO");
                    }
                }
                AppUtils.logDebug("TrialBalance "
                        + success + " History " + historySaved);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return success;
        }

        public boolean syncTrialBalance() {
            success = false;
            historySaved = false;
            response = new JSONObject();
            progressCounter = 0;
            try {
                if (response.getString("status").equals("1")) {
                    success = insertTrialBalance(response.getJSONArray("data"));
                    AppUtils.logDebug("Trial Balance " + " result " + success);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return success;
        }

        /**
         * Upserts customer rows keyed by cus_id. The update matches cus_id and cus_name, while
         * guid, remote_customer_id, cus_name and added_time are written only on insert.
         */
        public boolean syncCustomerRecords(JSONArray customerArray) {
            ContentValues values = new ContentValues();

            Log.e("customer length", String.valueOf(customerArray.length()));
            totalItems = customerArray.length();
            syncStatusTracker.isUnsupported("CUS_INFO", totalItems, guid);
            try {
                for (int i = 0; i < customerArray.length(); i++) {
                    JSONObject json_data = customerArray.getJSONObject(i);
                    // Every field is read with getString, which throws JSONException when a key is
                    // missing; the catch below then skips every row still left.
                    values.put("customer_group", json_data.getString("parent"));
                    values.put("add_1", json_data.getString("address"));
                    values.put("closing_balance", json_data.getString("closing_balance"));
                    values.put("mobile_no", json_data.getString("contact_no") == null ? null : json_data.getString("contact_no"));
                    values.put("contact_person", json_data.getString("contact_person"));
                    values.put("email", json_data.getString("cus_email"));
                    values.put("gst_no", json_data.getString("gst_no"));
                    values.put("state", json_data.getString("state"));
                    values.put("district", json_data.getString("district"));
                    values.put("credit_days", json_data.getString("credit_days"));
                    values.put("credit_limit", json_data.getString("credit_limit"));
                    values.put("last_trans_date", json_data.getString("last_trans_date"));
                    values.put("create_time", json_data.getString("created_time"));

                    if (customerExists(json_data.getString("cus_id"), guid)) {
                        openWriteDb();
                        if (writeDb.update("customer", values, "remote_customer_id=? AND cus_name=?",
                                new String[]{json_data.getString("cus_id"),
                                        json_data.getString("cus_name")}) > 0) {
                            success = true;
                        } else {
                            success = false;
                        }
                        closeWriteDb();
                    } else {
                        values.put("guid", guid);
                        values.put("remote_customer_id", json_data.getString("cus_id"));
                        values.put("cus_name", json_data.getString("cus_name"));

                        values.put("added_time", AppUtils.getIsoDateNow());
                        openWriteDb();
                        long id = writeDb.insert("customer", null, values);
                        closeWriteDb();
                        if (id > 0) {
                            success = true;
                        } else {
                            success = false;
                        }
                        if (!changedTables.containsKey("CUS_INFO"))
                            changedTables.put("CUS_INFO", 1);
                    }
                    publishProgress(i);
                    if ((i + 1) == customerArray.length()) {
                        historySaved = saveConfigValue("CUS_INFO");
                    }
                }
                AppUtils.logDebug("Customer "
                        + success + " History " + historySaved);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return success;
        }

        /**
         * Upserts customer_group rows keyed by cus_group_id with the same level rule as the other
         * group tables: names A, B, B give levels 0, 1 and 1. A single row has its own branch and
         * gets no closing_balance.
         */
        public boolean syncCustomerGroupsRecords(JSONArray customerGroupArray) {
            ContentValues values = new ContentValues();
            int level = 0;

            Log.e("Group length", String.valueOf(customerGroupArray.length()));
            totalItems = customerGroupArray.length();
            syncStatusTracker.isUnsupported("CUS_GROUP_INFO", totalItems, guid);
            try {
                for (int i = 0; i < customerGroupArray.length(); i++) {
                    JSONObject json_data = customerGroupArray.getJSONObject(i);
                    // Covers the single-row case, where there is no neighbour row to compare
                    // against.
                    if (customerGroupArray.length() <= 1) {
                        values.put("group_name", json_data.getString("cus_group_name"));
                        values.put("child_name", json_data.getString("cus_child_name"));
                        values.put("level", String.valueOf(level));
                        values.put("guid", guid);
                        if (customerGroupExists(json_data.getString("cus_group_id"), guid)) {
                            openWriteDb();
                            if (writeDb.update("customer_group", values, "remote_auto_id=?", new
                                    String[]{json_data.getString("cus_group_id")}) > 0) {

                                success = true;
                            } else {
                                success = false;
                            }
                            closeWriteDb();
                        } else {
                            values.put("remote_auto_id", json_data.getString("cus_group_id"));
                            values.put("added_time", AppUtils.getIsoDateNow());
                            openWriteDb();
                            long id = writeDb.insert("customer_group", null, values);
                            closeWriteDb();
                            if (id > 0) {
                                success = true;
                            } else {
                                success = false;
                            }
                            if (!changedTables.containsKey("CUS_GROUP_INFO"))
                                changedTables.put("CUS_GROUP_INFO", 1);
                        }
                    } else {
                        if ((i + 1) == customerGroupArray.length()) {
                            JSONObject previous_json_data = customerGroupArray.getJSONObject(i - 1);

                            values.put("group_name", json_data.getString("cus_group_name"));
                            values.put("child_name", json_data.getString("cus_child_name"));
                            values.put("level", String.valueOf(level));
                            values.put("closing_balance", json_data.getString("closing_balance"));
                            values.put("remote_auto_id", json_data.getString("cus_group_id"));
                            values.put("added_time", AppUtils.getIsoDateNow());
                            values.put("guid", guid);
                            if (json_data.getString("cus_group_name").equals(previous_json_data.getString("cus_group_name"))) {
                                level = level - 1;
                            }
                            if (customerGroupExists(json_data.getString("cus_group_id"), guid)) {
                                openWriteDb();
                                if (writeDb.update("customer_group", values, "remote_auto_id=?", new
                                        String[]{json_data.getString("cus_group_id")}) > 0) {

                                    success = true;
                                } else {
                                    success = false;
                                }
                                closeWriteDb();
                            } else {
                                values.put("remote_auto_id", json_data.getString("cus_group_id"));
                                values.put("added_time", AppUtils.getIsoDateNow());
                                openWriteDb();
                                long id = writeDb.insert("customer_group", null, values);
                                closeWriteDb();
                                if (id > 0) {
                                    success = true;
                                } else {
                                    success = false;
                                }
                                if (!changedTables.containsKey("CUS_GROUP_INFO"))
                                    changedTables.put("CUS_GROUP_INFO", 1);
                            }
                        } else {
                            JSONObject next_json_data = customerGroupArray.getJSONObject(i + 1);

                            values.put("group_name", json_data.getString("cus_group_name"));

                            values.put("child_name", json_data.getString("cus_child_name"));
                            values.put("level", String.valueOf(level));
                            values.put("closing_balance", json_data.getString("closing_balance"));
                            values.put("guid", guid);
                            if (!next_json_data.getString("cus_group_name").equals(json_data.getString("cus_group_name"))) {
                                level = level + 1;
                            }
                            if (customerGroupExists(json_data.getString("cus_group_id"), guid)) {
                                openWriteDb();
                                if (writeDb.update("customer_group", values,
                                        "remote_auto_id=?",
                                        new String[]{json_data.getString("cus_group_id")}) > 0) {
                                    success = true;
                                } else {
                                    success = false;
                                }
                                closeWriteDb();
                            } else {
                                values.put("remote_auto_id", json_data.getString("cus_group_id"));
                                values.put("added_time", AppUtils.getIsoDateNow());
                                openWriteDb();
                                long id = writeDb.insert("customer_group", null, values);
                                closeWriteDb();
                                if (id > 0) {
                                    success = true;
                                } else {
                                    success = false;
                                }
                                if (!changedTables.containsKey("CUS_GROUP_INFO"))
                                    changedTables.put("CUS_GROUP_INFO", 1);
                            }
                        }
                    }
                    // The config time is saved after the last row, whichever branch wrote it.
                    if ((i + 1) == customerGroupArray.length()) {
                        historySaved = saveConfigValue("CUS_GROUP_INFO");
                    }
                    publishProgress(i);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                Log.e("GTI", ex.getMessage());
            }
            return success;
        }

        /**
         * Upserts item rows keyed by item_id. available holds only the first word of item_closing,
         * so "40 pcs" stores "40" there, while the full text goes to the quantity column.
         */
        public boolean syncItemRecords(JSONArray itemArray) {
            // The try spans the whole loop, so a JSONException on one row skips every later row.
            try {
                ContentValues values = new ContentValues();
                Log.e("item length", String.valueOf(itemArray.length()));
                totalItems = itemArray.length();
                syncStatusTracker.isUnsupported("ITEM_INFO", totalItems, guid);
                for (int i = 0; i < itemArray.length(); i++) {

                    JSONObject json_data = itemArray.getJSONObject(i);
                    values.put("item_group", json_data.getString("item_group"));
                    values.put("item_name", json_data.getString("item_name"));
                    values.put("uom", json_data.getString("item_uom"));
                    values.put(AppConstants.itemQtyColumn, json_data.getString("item_closing"));
                    values.put("item_rate", json_data.getString("item_rate"));
                    values.put("available", extractFirstWord(json_data.getString("item_closing")));
                    values.put("sale_qty", json_data.getString("sale_qty"));
                    values.put("purchase_qty", json_data.getString("purc_qty"));
                    values.put("sale_value", json_data.getString("sale_value"));
                    values.put("purchase_value", json_data.getString("purc_value"));
                    values.put("guid", guid);
                    if (itemExists(json_data.getString("item_id"), guid)) {
                        openWriteDb();
                        // Existence uses item_id and guid; the update matches item_id alone.
                        if (writeDb.update("item", values, "item_id=?",
                                new String[]{json_data.getString("item_id")}) > 0) {
                            success = true;
                        } else {
                            success = false;
                        }
                        closeWriteDb();
                    } else {
                        values.put("added_time", AppUtils.getIsoDateNow());
                        values.put("item_id", json_data.getString("item_id"));
                        openWriteDb();
                        long id = writeDb.insert("item", null, values);
                        closeWriteDb();
                        if (id > 0) {
                            success = true;
                        } else {
                            success = false;
                        }
                        if (!changedTables.containsKey("ITEM_INFO"))
                            changedTables.put("ITEM_INFO", 1);
                    }
                    Log.e("AND : ", String.valueOf(success));
                    publishProgress(i);
                    if ((i + 1) == itemArray.length()) {
                        historySaved = saveConfigValue("ITEM_INFO");
                    }
                }
                AppUtils.logDebug("Item "
                        + success + " History " + historySaved);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return success;
        }

        /**
         * Each element is a customer whose bills field holds a JSON array as a string; every bill
         * is upserted into pending_customer by bill_id. Progress is published per customer, and
         * after the last customer the total bill count goes to syncStatusTracker. An empty array
         * writes nothing and returns true, so the chain goes on. A JSONException goes up to
         * syncVouchers.
         */
        public boolean insertVouchers(JSONArray jsonArray) throws JSONException {
            ContentValues values = new ContentValues();

            if (jsonArray.length() > 0) {
                Log.e("receipt length", String.valueOf(jsonArray.length()));
                new ReceiptStore(History.this);
                totalItems = jsonArray.length();
                int totalVouchers = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    String cus_name = jsonArray.getJSONObject(i).getString("cus_name");
                    // bills is read as a string and parsed here, so a value that is not a JSON
                    // array throws.
                    JSONArray array = new JSONArray(jsonArray.getJSONObject(i).
                            getString("bills"));
                    Log.e("inside length", String.valueOf(array.length()));

                    for (int j = 0; j < array.length(); j++) {
                        // Counts bills across all customers: two customers with 3 and 2 bills
                        // report 5.
                        totalVouchers = totalVouchers + 1;
                        JSONObject billJson = array.getJSONObject(j);
                        values.put("cus_name", cus_name);
                        values.put("bill_number",
                                billJson.getString("bill_no"));

                        values.put("bill_date",
                                billJson.getString("bill_date"));
                        values.put("OpeningBalance",
                                billJson.getString("opening_balance"));
                        values.put("PendingAmount",
                                billJson.getString("pending_balance"));
                        values.put("DueDate",
                                billJson.has("due_date") ?
                                        billJson.getString("due_date") : null);
                        values.put("guid", guid);
                        if (pendingCustomerExists(billJson.getString("bill_id"), guid)) {
                            openWriteDb();
                            if (writeDb.update("pending_customer", values,
                                    "bill_id=?", new String[]{billJson.getString("bill_id")}) > 0) {
                                success = true;
                            } else {
                                success = false;
                            }
                            closeWriteDb();
                        } else {
                            values.put("added_time", AppUtils.getIsoDateNow());
                            values.put("bill_id", billJson.getString("bill_id"));
                            openWriteDb();
                            long id = writeDb.insert("pending_customer", null, values);
                            closeWriteDb();
                            if (id > 0) {
                                success = true;
                            } else {
                                success = false;
                            }
                            if (!changedTables.containsKey("VOUCHER_INFO"))
                                changedTables.put("VOUCHER_INFO", 1);
                        }
                    }
                    publishProgress(i);
                    if ((i + 1) == jsonArray.length()) {
                        historySaved = saveConfigValue("VOUCHER_INFO");
                        syncStatusTracker.isUnsupported("VOUCHER_INFO",
                                totalVouchers, guid);
                    }
                    AppUtils.logDebug("Voucher Group " + success
                            + " History " + historySaved);
                }
            } else {
                success = true;
            }
            return success;
        }

        /**
         * Counts rows with this remote id and guid, opening and closing the readable database
         * around the query; any match returns true. The exists helpers below follow the same
         * pattern for their own tables.
         */
        public boolean customerExists(String customerId, String cus_guid) {
            boolean retVal;
            openReadDb();
            Cursor c = readDb.query("customer",
                    null,
                    "remote_customer_id=? and guid=?",
                    new String[]{customerId, cus_guid},
                    null,
                    null,
                    null);
            int count = c.getCount();
            c.close();
            closeReadDb();
            return retVal = count > 0;
        }

        /**
         * Matches on name and guid, as the supplier update elsewhere does.
         */
        public boolean supplierExists(String supplierName, String supplier_guid) {
            boolean retVal;
            openReadDb();
            Cursor c = readDb.query("suppliers",
                    null,
                    "cus_name=? and guid=?",
                    new String[]{supplierName, supplier_guid},
                    null,
                    null,
                    null);
            int count = c.getCount();
            c.close();
            closeReadDb();
            return retVal = count > 0;
        }

        public boolean pendingCustomerExists(String billId, String bill_guid) {
            boolean retVal;
            openReadDb();
            Cursor c = readDb.query("pending_customer",
                    null,
                    "bill_id=? and guid =? ",
                    new String[]{billId, bill_guid},
                    null,
                    null,
                    null);
            int count = c.getCount();
            c.close();
            closeReadDb();
            return retVal = count > 0;
        }

        public boolean itemExists(String itemId, String item_guid) {
            boolean retVal;
            openReadDb();
            Cursor c = readDb.query("item",
                    null,
                    "item_id=? and guid=?",
                    new String[]{itemId, item_guid},
                    null,
                    null,
                    null);
            int count = c.getCount();
            c.close();
            closeReadDb();
            return retVal = count > 0;
        }

        public boolean customerGroupExists(String customerGroupId, String cus_grp_guid) {
            boolean retVal;
            openReadDb();
            Cursor c = readDb.query("customer_group",
                    null,
                    "remote_auto_id=? and guid=?",
                    new String[]{customerGroupId, cus_grp_guid},
                    null,
                    null,
                    null);
            int count = c.getCount();
            c.close();
            closeReadDb();
            return retVal = count > 0;
        }

        public boolean itemGroupExists(String itemGroupID, String group_guid) {
            boolean retVal;
            openReadDb();
            Cursor c = readDb.query("item_group",
                    null,
                    "remote_item_group_id=? and guid=?",
                    new String[]{itemGroupID, group_guid},
                    null,
                    null,
                    null);
            int count = c.getCount();
            c.close();
            closeReadDb();
            return retVal = count > 0;
        }

        public boolean creditorExists(String auto_id, String creditor_guid) {
            boolean retVal;
            openReadDb();
            Cursor c = readDb.query("creditor",
                    null,
                    "remote_auto_id=? and guid=?",
                    new String[]{auto_id, creditor_guid},
                    null,
                    null,
                    null);
            int count = c.getCount();
            // Unlike the other helpers, this one also logs the match count.
            AppUtils.logDebug("isHasSCGroup : " + count);
            c.close();
            closeReadDb();
            return retVal = count > 0;
        }

        public boolean trialBalanceExists(String auto_id, String trial_guid) {
            boolean retVal;
            openReadDb();
            Cursor c = readDb.query("trial_balance_group",
                    null,
                    "remote_auto_id=? and guid=?",
                    new String[]{auto_id, trial_guid},
                    null,
                    null,
                    null);
            int count = c.getCount();
            c.close();
            closeReadDb();
            return retVal = count > 0;
        }

        /**
         * On SQLException this only logs, leaving readDb as it was for the query that follows.
         */
        public void openReadDb() {
            try {
                readDb = dbHelper.getReadableDatabase();
            } catch (SQLException se) {
                AppUtils.logDebug("Error in sql read open -> " + se.getMessage());
            }
        }

        /**
         * On SQLException this only logs, leaving writeDb as it was for the write that follows.
         */
        public void openWriteDb() {
            try {
                writeDb = dbHelper.getWritableDatabase();
            } catch (SQLException se) {
                AppUtils.logDebug("Error in sql write open-> " + se.getMessage());
            }
        }

        /**
         * Callers pair each open with exactly one close around a single query or write.
         */
        public void closeReadDb() {
            try {
                readDb.close();
            } catch (SQLException se) {
                AppUtils.logDebug("Error in sql read close -> " + se.getMessage());
            }
        }

        public void closeWriteDb() {
            try {
                writeDb.close();
            } catch (SQLException se) {
                AppUtils.logDebug("Error in sql write close -> " + se.getMessage());
            }
        }
    }

    /**
     * Shows the alert_sync_data_available dialog when local changes are pending. The content
     * starts invisible and slides in when the dialog shows. Not now slides it out and cancels
     * afterwards, while Sync now cancels at once and opens BackupData with BackupIntentCategory
     * set to intentFromHistoryPage.
     */
    private void showSyncDialog(Context context) {
        final Typeface font = Typeface.createFromAsset(context.getAssets(), "Quicksand Bold-use.otf");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_sync_data_available, null);
        final TextView syncNow = dialogView.findViewById(R.id.llo_sync_dialogue_syncnow);
        final TextView notNow = dialogView.findViewById(R.id.llo_sync_dialogue_notnow);
        final TextView message = dialogView.findViewById(R.id.txt_sync_alert_dialogue_message);
        final LinearLayout dialogLayout = dialogView.findViewById(R.id.layout_sync_alert_container);

        // Kept hidden until onShow, so it appears only through the slide-in.
        dialogLayout.setVisibility(View.INVISIBLE);

        dialogBuilder.setView(dialogView);
        syncDialog = dialogBuilder.create();

        syncNow.setTypeface(font);
        notNow.setTypeface(font);
        message.setTypeface(font);

        syncDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                slideInLayout(dialogLayout);
            }
        });

        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check ignores taps that arrive once the dialog is gone.
                if (syncDialog.isShowing()) {
                    slideOutAndHide(dialogLayout);
                }
            }
        });

        syncNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (syncDialog.isShowing()) {
                    syncDialog.cancel();
                    startActivity(new Intent(History.this, BackupData.class)
                            .putExtra("BackupIntentCategory", "intentFromHistoryPage"));
                }

            }
        });
        // A transparent window leaves only the inflated layout visible.
        syncDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        syncDialog.show();
    }

    /**
     * Makes the layout visible, then slides it in from the left over 200 ms; without
     * setVisibility, the layout left invisible by showSyncDialog would stay hidden.
     */
    private void slideInLayout(final LinearLayout layout) {
        // Animation to slide in from the left
        Animation slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        // Duration of the animation in millis
        slideInLeft.setDuration(200);
        slideInLeft.setAnimationListener(new Animation.AnimationListener() {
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
        layout.setVisibility(View.VISIBLE);
        layout.startAnimation(slideInLeft);
    }

}
