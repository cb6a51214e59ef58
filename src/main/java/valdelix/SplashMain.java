/*
 * Runs the launch screen: an intro animation, background registration with the server, an update
 * check and finally the choice of the next screen, optionally behind a PIN lock. On first run the
 * icon bounces, then the container is revealed and the letters scale in; on later runs only the
 * letters animate, and the end of the last letter registers networkReceiver. A connectivity
 * broadcast then starts UpdateCheckTask when online, which shows an update dialog or hands over to
 * LaunchRouteTask; offline goes straight to LaunchRouteTask. LaunchRouteTask picks the wizard, the
 * working screen or the company list from stored user data, or fades in the PIN verifier, whose
 * listener and AppCodeWatcher finish the routing. versionCode must be filled by loadVersionName
 * before the update check, and the static pendingRoute flag lets onResume run routing again.
 */
package valdelix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.valdelix.AppLockActivity;
import com.valdelix.CompanyList;
import com.valdelix.R;
import com.valdelix.WizardScreensActivity;

import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashMain extends AppCompatActivity {

    TextView companyNameLabel;
    TextView copyrightLabel;
    /**
     * Static, so it is shared by every instance. When it is "1", onResume reruns the route
     * decision, and LaunchRouteTask resets it to "0" so that happens once per setting.
     */
    public static String pendingRoute = "0";
    static DownloadManager downloadManager;
    /**
     * Id that the download-completion receiver filters its DownloadManager query by.
     */
    long downloadId;
    IntentFilter updateFilter;
    String notificationChannelId = "102";
    Uri apkUri;
    /**
     * File name under the ValdeLix folder on external storage that buildApkUri points the
     * installer at.
     */
    String apkFileName = "Tally Inspec.apk";
    /**
     * Compared in onRequestPermissionsResult; other codes go to the superclass.
     */
    private int permissionRequestCode = 100;
    /**
     * Compared in onActivityResult to clear the download notice after an install returns OK.
     */
    private int installRequestCode = 101;
    private int notificationId = 1;
    NotificationManagerCompat notificationManager;
    /**
     * Set true by showDownloadNotification, together with notificationManager, so later code knows
     * a notice exists to cancel by notificationId.
     */
    boolean notified = false;
    /**
     * Filled by loadVersionName in onCreate and sent as a string to the update check; stays 0 if
     * the package lookup fails.
     */
    public int versionCode = 0;
    public AlertDialog updateDialog;
    /**
     * Last network state seen by networkReceiver; it decides between the update check and direct
     * routing.
     */
    boolean online;
    /**
     * Reads the stored access token for registration and saves the registered path.
     */
    CompanyDatabaseHelper syncManager;
    public UserDetailsStore userSettings;
    ApiConfig appConfig;
    DisplayMetrics displayMetrics;
    EditText appLockEdit;
    EditText passwordEdit;
    InputMethodManager inputManager;
    ConstraintLayout revealContainer;
    /**
     * Views that animateLetters grows one after another. The order they are added in onCreate sets
     * the stagger, and the end of the last one registers the receiver.
     */
    ArrayList<TextView> animatedTexts;
    TextView forgetPinView;
    TextView forgetPwdView;
    ConstraintLayout pwdPanel;
    ImageView closePwdButton;
    ImageView setPwdButton;
    ImageView pwdToggle;
    ConstraintLayout verifierLayout;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase writableDb;
    SQLiteDatabase readableDb;
    int resumeCount = 0;
    TextView letterI;
    TextView letterN;
    TextView letterS;
    TextView letterP;
    TextView letterE;
    TextView letterC;
    TextView sloganView;
    Typeface fontTypeface;
    TextView partnerCodeView;
    TextView partnerCodeHeader;
    ImageView bounceIcon;
    List<String> userDetails;
    /**
     * True while the password text is shown in plain form. setPasswordVisible sets it to the
     * opposite of its argument, and the eye toggle passes it back in, so each tap flips between
     * masked and plain.
     */
    private boolean passwordHidden = false;

    // Receiver for a finished APK download; it is created but not kept in a field
    {
        new BroadcastReceiver() {
            // Acts only on a completed download whose query row for downloadId reports success; it
            // then posts the notice and opens the installer.
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor cur = downloadManager.query(query);
                    if (cur != null && cur.getCount() > 0) {
                        if (cur.moveToFirst()) {
                            int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            if (cur.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                                showDownloadNotification();
                                Intent promptInstall = null;
                                // From API 24 the package is handed over as a FileProvider content
                                // URI with read permission granted. Older versions use apkUri with
                                // the package-archive MIME type.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    promptInstall = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                    promptInstall.setData(buildApkUri());
                                    promptInstall.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                } else {
                                    Uri intentUri = apkUri;
                                    promptInstall = new Intent(Intent.ACTION_VIEW);
                                    promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    promptInstall.setDataAndType(intentUri, "application/vnd.android.package-archive");
                                }
                                // FLAG_ACTIVITY_NEW_TASK is set on both intents because the start
                                // is issued from a broadcast callback.
                                startActivity(promptInstall);
                            } else {
                                Toast.makeText(SplashMain.this, "No Apk Found", Toast.LENGTH_LONG).show();
                                AppUtils.logDebug("could not able to start install, because data is still wait for download");
                            }
                        }
                    } else {
                        AppUtils.logDebug("query count is 0");
                    }
                }
            }
        };
    }

    /**
     * Registers the app with the server off the main thread. When the status is "1", it stores the
     * returned path in ApiConfig and in the database.
     */
    class RegisterTask extends AsyncTask<String, Void, String> {

        boolean registered = false;

        /**
         * Posts a token, the app key and the stored access token to the register URL and returns
         * the parsed response. If any step of the first attempt throws, for example reading the
         * access token, the payload is rebuilt with an empty access token so registration is still
         * attempted.
         */
        private JSONObject buildPayload() {
            ApiClient restClient = new ApiClient();
            JSONObject finalArr = new JSONObject();
            try {
                finalArr.put("token", restClient.generateToken());
                finalArr.put("app_key", appConfig.appKey);
                finalArr.put("access_token", syncManager.getAccessToken(readableDb));
            } catch (Exception e) {
                try {
                    AppUtils.logDebug("access_token failed because " + e.getMessage());
                    finalArr.put("token", restClient.generateToken());
                    finalArr.put("app_key", appConfig.appKey);
                    finalArr.put("access_token", "");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    AppUtils.logDebug("array creator failed because " + ex.getMessage());
                }
            }

            return restClient.post(finalArr.toString(), appConfig.registerUrl);
        }

        @Override
        protected String doInBackground(String... arg) {
            JSONObject json = new JSONObject();

            try {
                json = buildPayload();
                // A response without "status" or "path" throws JSONException, which is logged; the
                // task then returns null and onPostExecute stores nothing.
                if (json.getString("status").equals("1")) {
                    return json.getString("path");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug("register error -> " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                appConfig.storePath(result);
                // saveAppConfig gets both database handles opened in onCreate; the boolean it
                // returns is kept on the task.
                registered = syncManager.saveAppConfig(readableDb, writableDb, result);
            }
        }
    }

    /**
     * Fades the verifier from transparent to opaque over 300 ms. The attached listener carries the
     * stored PIN and the route number, so finishing the PIN entry continues to that route. The
     * layout starts GONE from onCreate, so it is made visible before the fade starts.
     */
    private void fadeInVerifier(String code, int use) {
        ObjectAnimator ofX = ObjectAnimator.ofFloat(verifierLayout, "alpha", 0f, 1f);
        ofX.setInterpolator(new DecelerateInterpolator());
        ofX.setDuration(300);
        ofX.addListener(new AppLockAnimationListener(this, code, use));
        if (verifierLayout.getVisibility() == View.GONE) {
            verifierLayout.setVisibility(View.VISIBLE);
        }
        ofX.start();
    }

    /**
     * Picks where the splash goes next: resolveRoute runs in the background, and onPostExecute
     * starts the next screen or the lock verifier on the main thread.
     */
    class LaunchRouteTask extends AsyncTask<String, Void, Integer> {

        /**
         * A fresh UserDetailsStore built from the context passed in, separate from the activity's
         * own field.
         */
        public UserDetailsStore userSettings;

        public LaunchRouteTask(Context c) {
            userSettings = new UserDetailsStore(c);
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Returns 1 when user data and last-sync data both exist, 2 when only user data exists and
         * 3 when there is no user data; a fresh install therefore gives 3 and opens the wizard.
         */
        private int resolveRoute() {
            boolean hasUser = userSettings.hasUserData();
            if (hasUser) {
                boolean hasSyncData = userSettings.hasLastSyncData();
                if (hasSyncData) {
                    return 1;
                }
                return 2;
            }
            return 3;
        }

        @Override
        protected Integer doInBackground(String... arg) {
            int route = resolveRoute();

            return route;
        }

        @Override
        protected void onPostExecute(Integer nextRoute) {
            // The PIN lives in preferences named by the app_lock string; the default "a" stands
            // for "no lock set".
            String lockPreferences = getResources().getString(R.string.app_lock);
            SharedPreferences appLockPrefs = getSharedPreferences(lockPreferences, 0);
            String getLocker = appLockPrefs.getString("applock", "a");

            // Clears the resume flag so coming back to this activity does not run routing again.
            if (pendingRoute != null && pendingRoute.equals("1")) {
                pendingRoute = "0";
            }

            // Route 3 ignores any lock. Routes 1 and 2 go through the verifier when a PIN is
            // stored, and that branch returns early so the splash stays open beneath it.
            if (nextRoute == 3) {
                startActivity(new Intent(SplashMain.this, WizardScreensActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                if (getLocker != null && !getLocker.equals("a")) {
                    fadeInVerifier(getLocker, nextRoute);
                    return;
                } else if (nextRoute == 1) {
                    startActivity(new Intent(SplashMain.this, WorkingActivity.class).putExtra("fragmentCategory", "2"));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else if (nextRoute == 2) {
                    startActivity(new Intent(SplashMain.this, CompanyList.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
            // Reached on every path except the lock one, so the splash leaves the back stack once
            // the next screen starts.
            finish();

        }
    }

    /**
     * Builds a content URI for the downloaded file through the app's FileProvider authority. Any
     * exception, such as a path outside the provider's configured roots, is logged and null is
     * returned.
     */
    private Uri buildApkUri() {
        Uri apkUriCover = null;
        try {
            File apkTop = new File(Environment.getExternalStorageDirectory(), "ValdeLix");
            File applinkage = new File(apkTop, apkFileName);
            AppUtils.logDebug("App Path:  " + applinkage.getPath());
            apkUriCover = FileProvider.getUriForFile(this, "com.valdelix.fileprovider", applinkage);
            AppUtils.logDebug("URI " + apkUriCover);
        } catch (Exception e) {
            AppUtils.logDebug("why stopped at get_by_provider ? " + e.getMessage());
        }
        return apkUriCover;
    }

    /**
     * Tries the store app's market: URI first and falls back to the store web page when no
     * activity handles it.
     */
    private void openPlayStore() {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Writes one line per entry: a tab, the bullet string, a space, the entry text and a period.
     * For example, one entry "Faster sync" gives tab, bullet, " Faster sync." and a newline. An
     * empty array gives a single default line without the period.
     */
    private String buildUpdateMessage(JSONArray updates) throws JSONException {
        String bullet = getResources().getString(R.string.uni_circle);
        StringBuilder msg = new StringBuilder();
        if (updates.length() > 0) {
            for (int a = 0; a < updates.length(); a++) {
                msg.append("\t")
                        .append(bullet)
                        .append(" ")
                        .append(updates.getString(a))
                        .append(".")
                        .append("\n");
            }
        } else {
            msg.append("\t")
                    .append(bullet)
                    .append(" ")
                    .append("Bug Fixed & Improved user performance")
                    .append("\n");
        }

        return msg.toString();
    }

    /**
     * Reads only the first element of the data array, using v_name for the title and value for the
     * notes. Any missing key throws JSONException to UpdateCheckTask, which then routes on as if
     * no update were needed.
     */
    public void showUpdateDialog(Context context, JSONArray newUpdates) throws JSONException {
        JSONObject newUpdate = newUpdates.getJSONObject(0);
        AlertDialog.Builder alertUpdateDialog = new AlertDialog.Builder(context);
        alertUpdateDialog.setTitle("Update Available - v " + newUpdate.getString("v_name"));
        alertUpdateDialog.setMessage(buildUpdateMessage(newUpdate.getJSONArray("value")));
        // The real click handler is attached in onShow, because getButton returns the button only
        // after the dialog is shown; this lets a click cancel the dialog and then open the store.
        alertUpdateDialog.setPositiveButton("Update", null);
        // Requires a version key: if it is absent this throws before the dialog is built, even
        // though the value is not kept.
        newUpdate.getString("version");
        updateDialog = alertUpdateDialog.create();
        updateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button pButton = updateDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                pButton.setAllCaps(false);
                pButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                pButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDialog.cancel();
                        openPlayStore();
                    }
                });
            }
        });
        // Outside taps do not dismiss the dialog. Its only button leads to the store, and this
        // path starts no routing task.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }

    /**
     * As a side effect it also stores versionCode, which is why onCreate calls it before the
     * update check can run. If the package is not found it returns null and versionCode stays 0.
     */
    public String loadVersionName() {
        String version = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Sends the current version code to the update URL and either shows the update dialog or falls
     * back to LaunchRouteTask.
     */
    class UpdateCheckTask extends AsyncTask<String, Void, JSONObject> {

        Context context;
        String lastVersion = null;

        public UpdateCheckTask(Context context) {
            this.context = context;
            JSONArray params = new JSONArray();
            JSONArray options = new JSONArray();
        }

        /**
         * Wraps the version in a one-element params array next to the token and api_key. For
         * example, version "12" gives params [{"version":"12"}]. Returns the parsed response from
         * post.
         */
        private JSONObject buildPayload(String version, String updatePath) {
            ApiClient restClient = new ApiClient();
            JSONObject finalObj = new JSONObject();
            JSONObject verObj = new JSONObject();
            JSONArray pArray = new JSONArray();
            try {
                verObj.put("version", version);
                Log.e("TI", verObj.toString());
                pArray.put(verObj);
                finalObj.put("token", restClient.generateToken());
                finalObj.put("api_key", appConfig.apiKey);
                finalObj.put("params", pArray);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("TI", "Error " + e.getMessage());
            }

            return restClient.post(finalObj.toString(), updatePath);
        }

        private JSONObject requestUpdateCheck(String version) {
            JSONObject response = new JSONObject();
            JSONObject verObj = buildPayload(version, appConfig.updateUrl);
            return verObj;
        }

        @Override
        protected JSONObject doInBackground(String... arg) {
            // The first argument is required; networkReceiver passes versionCode as a string.
            lastVersion = arg[0];
            JSONObject ver = requestUpdateCheck(lastVersion);
            return ver;
        }

        @Override
        protected void onPostExecute(JSONObject updates) {
            if (updates != null) {
                try {
                    if (Objects.equals(updates.getString("status"), "1")) {
                        // A missing update_status counts as "no update"; only the string "1" shows
                        // the dialog.
                        boolean needUpdate = updates.has("update_status") ? updates.getString("update_status").equals("1") : false;
                        if (needUpdate) {
                            showUpdateDialog(context, updates.getJSONArray("data"));
                        } else {
                            AppUtils.logDebug("no need to update app");
                            new LaunchRouteTask(SplashMain.this).execute();
                        }
                    } else {
                        AppUtils.logDebug("Failed to update app");
                        new LaunchRouteTask(SplashMain.this).execute();
                    }
                } catch (JSONException e) {
                    AppUtils.logDebug("Error while update app cause " + e.getMessage());
                    AppUtils.logDebug("Failed to update app");
                    new LaunchRouteTask(SplashMain.this).execute();
                }
            }
        }
    }

    /**
     * Grows a circle from the container's centre out to its corner distance, so the whole view is
     * covered. For example, a 1080×1920 view gives centre (540, 960) and a radius of about 1101.
     * The letters start only when the reveal ends.
     */
    private void revealAnimContainer() {
        int cx = revealContainer.getWidth() / 2;
        int cy = revealContainer.getHeight() / 2;
        float finalRadius = (float) Math.hypot(cx, cy);
        Animator anim = ViewAnimationUtils.createCircularReveal(revealContainer, cx, cy, 0, finalRadius);
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateInterpolator());
        // The container is INVISIBLE from onCreate and must be visible for the reveal to show.
        revealContainer.setVisibility(View.VISIBLE);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animateLetters();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.start();
    }

    /**
     * An argument of true masks the text and tints the eye icon gray; false shows plain text with
     * the accent tint. The cursor is then put back at the end of the text.
     */
    private void setPasswordVisible(boolean isVisible) {
        Drawable latestVisibility = null;
        latestVisibility = getDrawable(R.drawable.viewsync);
        if (isVisible == true) {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            latestVisibility.setColorFilter(ContextCompat.getColor(this, R.color.gray), PorterDuff.Mode.SRC_IN);
        } else if (isVisible == false) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            latestVisibility.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        }

        passwordHidden = !isVisible;
        pwdToggle.setImageDrawable(latestVisibility);
        passwordEdit.setSelection(passwordEdit.length());
    }

    /**
     * Scales and fades the password panel together over 200 ms. Opening passes scale 0.9→1 and
     * alpha 0→1, and closing passes the reverse. show=true makes the panel visible before
     * starting, while show=false hides it with GONE only after the fade ends.
     */
    private void animatePasswordPanel(final float iFrom, final float iTo, final float aFrom, final float aTo, final boolean show) {
        final ObjectAnimator oaX = ObjectAnimator.ofFloat(pwdPanel, "scaleX", iFrom, iTo);
        final ObjectAnimator oaY = ObjectAnimator.ofFloat(pwdPanel, "scaleY", iFrom, iTo);
        final ObjectAnimator oaA = ObjectAnimator.ofFloat(pwdPanel, "alpha", aFrom, aTo);
        final AnimatorSet pwdAnimSet = new AnimatorSet();
        pwdAnimSet.playTogether(oaA, oaX, oaY);
        pwdAnimSet.setDuration(200);
        pwdAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // On opening, the field is cleared and the eye icon is reset to the gray tint used
                // for masked text.
                if (show == true) {
                    passwordEdit.setText("");
                    Drawable latestVisibility = null;
                    latestVisibility = getDrawable(R.drawable.viewsync);
                    latestVisibility.setColorFilter(ContextCompat.getColor(SplashMain.this, R.color.gray), PorterDuff.Mode.SRC_IN);
                    pwdToggle.setImageDrawable(latestVisibility);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (show == true) {
                    passwordEdit.requestFocus();
                } else if (show == false) {
                    pwdPanel.setVisibility(View.GONE);
                    // Closing hands focus back to the PIN field underneath.
                    appLockEdit.requestFocus();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        if (show == true) {
            pwdPanel.setVisibility(View.VISIBLE);
        }
        pwdAnimSet.start();
    }

    /**
     * Starts each view's scale-up after 500 ms plus 200 ms per position, with a 500 ms overshoot.
     * For example, the seventh view (index 6) starts at 1700 ms and ends at 2200 ms. The views
     * must already be at scale 0, which onCreate sets.
     */
    private void animateLetters() {
        for (int a = 0; a < animatedTexts.size(); a++) {
            final int index = a;
            animatedTexts.get(a).animate().scaleX(1).scaleY(1).setDuration(500)
                    .setStartDelay((a * 200) + 500).setInterpolator(new OvershootInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only the last view's end registers the receiver, so the splash moves
                            // on after the whole intro has played.
                            if ((index + 1) == animatedTexts.size()) {
                                IntentFilter downloadFilter = new IntentFilter();
                                downloadFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                                // Registering is what moves the splash on: networkReceiver starts
                                // the update check or routing when a connectivity broadcast
                                // arrives, and onDestroy unregisters it.
                                registerReceiver(networkReceiver, updateFilter);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed to portrait, and the layout is set before any findViewById.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash_main);
        copyrightLabel = findViewById(R.id.txt_sm_copyrights);
        companyNameLabel = findViewById(R.id.sp_txt_company_name);
        // One shared helper instance supplies both handles, which RegisterTask uses for the access
        // token and to save the path.
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        writableDb = dbHelper.getWritableDatabase();
        readableDb = dbHelper.getReadableDatabase();
        userSettings = new UserDetailsStore(this);
        appConfig = new ApiConfig(this);
        animatedTexts = new ArrayList<>();
        letterC = findViewById(R.id.sp_txt_c);
        letterI = findViewById(R.id.sp_txt_i);
        letterN = findViewById(R.id.sp_txt_n);
        letterP = findViewById(R.id.sp_txt_p);
        letterS = findViewById(R.id.sp_txt_s);
        letterE = findViewById(R.id.sp_txt_e);
        sloganView = findViewById(R.id.txt_app_slogan);
        partnerCodeView = findViewById(R.id.sp_txt_partner_code);
        partnerCodeHeader = findViewById(R.id.sp_txt_partner_code_header);
        userDetails = new ArrayList<>();
        try {
            userDetails = userSettings.listUserDetails();
            // The order of these additions is the order the letters appear in.
            animatedTexts.add(letterS);
            animatedTexts.add(letterP);
            animatedTexts.add(letterN);
            animatedTexts.add(letterE);
            animatedTexts.add(letterI);
            animatedTexts.add(letterC);
            animatedTexts.add(sloganView);
            fontTypeface = Typeface.createFromAsset(getAssets(), "fontastique.ttf");
            boolean hasData = userSettings.hasUserData();
            if (hasData == true) {
                // Index 5 of the user details is the partner code shown under its header, and both
                // views hide when it is null or empty. Any exception in this block, such as a
                // shorter list, is only logged.
                if (userDetails == null || userDetails.get(5) == null || userDetails.get(5).equals("")) {
                    partnerCodeHeader.setVisibility(View.GONE);
                    partnerCodeView.setVisibility(View.GONE);
                } else {
                    partnerCodeView.setVisibility(View.VISIBLE);
                    partnerCodeHeader.setVisibility(View.VISIBLE);
                    partnerCodeView.setText(userDetails.get(5));
                    partnerCodeView.setTypeface(fontTypeface);
                }
            }
        } catch (Exception e) {
            AppUtils.logDebug("viewUserDetails error? " + e.getMessage());
        }
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        appLockEdit = findViewById(R.id.spl_edt_app_lock);
        // Starts empty and masked, ready for the watcher's four-character check.
        appLockEdit.setText("");
        appLockEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEdit = findViewById(R.id.apl_password);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forgetPinView = findViewById(R.id.spl_apl_forget_pin);
        forgetPinView.setPaintFlags(forgetPinView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgetPwdView = findViewById(R.id.spl_txt_pwd);
        forgetPwdView.setPaintFlags(forgetPinView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Closes the keyboard and starts SyncDataTask with LoginPage as its target.
        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputManager.toggleSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                SyncDataTask loginCall = new SyncDataTask(SplashMain.this, LoginPage.class);
                loginCall.execute();
            }
        });
        closePwdButton = findViewById(R.id.spl_close_pwd);
        setPwdButton = findViewById(R.id.spl_set_pwd);
        pwdToggle = findViewById(R.id.apl_pwd_transfer);
        closePwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animatePasswordPanel(1f, 0.9f, 1f, 0f, false);
            }
        });
        pwdToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current flag so the mode flips on each tap (see passwordHidden).
                setPasswordVisible(passwordHidden);
            }
        });
        setPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filledPwd = passwordEdit.getText().toString();
                String currentPwd = userSettings.getDecodedPassword();
                // Unlocks only when the typed text exactly equals the stored decoded password.
                // Success opens AppLockActivity with iKey "2" and closes the splash; any other
                // input, including empty input, only shows a toast.
                if (filledPwd != null && !filledPwd.equals("") && currentPwd != null && filledPwd.equals(currentPwd)) {
                    startActivity(new Intent(SplashMain.this, AppLockActivity.class).putExtra("iKey", "2"));
                    finish();
                } else {
                    AppUtils.showToast(SplashMain.this, "Invalid password");
                }
            }
        });
        pwdPanel = findViewById(R.id.spl_pwd_getter);
        // The panel, the verifier and the reveal container all start hidden; the animations and
        // click handlers make them visible later.
        pwdPanel.setVisibility(View.GONE);
        for (TextView label : animatedTexts) {
            label.setTypeface(fontTypeface);
            // A zero-duration scale to 0 hides each label at once, so animateLetters can grow it
            // back to full size.
            label.animate().scaleY(0f).scaleX(0f).setDuration(0).start();
        }
        revealContainer = findViewById(R.id.layout_sp_anim_container);
        verifierLayout = findViewById(R.id.spl_apl_verifier);
        verifierLayout.setVisibility(View.GONE);
        revealContainer.setVisibility(View.INVISIBLE);
        syncManager = new CompanyDatabaseHelper(this);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fontastique.ttf");
        copyrightLabel.setTypeface(typeface);
        copyrightLabel.setText(getResources().getString(R.string.copy_rights) + " Example Softworks");
        companyNameLabel.setTypeface(typeface);
        companyNameLabel.setText(getResources().getString(R.string.copy_rights) + " Example Softworks");
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Called for its side effect of setting versionCode before the update check.
        loadVersionName();
        // Registration runs on its own; nothing in the routing waits for its result.
        RegisterTask rTask = new RegisterTask();
        rTask.execute();

        Point hillPoint = new Point(0, displayMetrics.heightPixels / 2);
        Point moonPoint = new Point(displayMetrics.widthPixels / 3, (int) (displayMetrics.heightPixels / 2.5));
        ImageView splashIcon = findViewById(R.id.img_splash_icon);
        bounceIcon = findViewById(R.id.img_bounce_me);
        updateFilter = new IntentFilter();
        updateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Activity-private preferences record whether the first-run intro has played. "0" plays
        // the bounce and then the reveal; afterwards the container appears at once and only the
        // letters animate.
        SharedPreferences startAnim = getPreferences(0);
        String animValue = startAnim.getString("startAnim", "0");
        if (animValue != null && animValue.equals("0")) {
            try {
                animateBounce();
                SharedPreferences.Editor editStart = startAnim.edit();
                editStart.putString("startAnim", "1");
                editStart.apply();
            } catch (Exception e) {
                e.printStackTrace();
                revealContainer.setVisibility(View.VISIBLE);
                animateLetters();
                AppUtils.logDebug("START ANIM ISSUE:" + e.getMessage());
                SharedPreferences.Editor editStart = startAnim.edit();
                editStart.putString("startAnim", "1");
                editStart.apply();
            }
        } else {
            revealContainer.setVisibility(View.VISIBLE);
            animateLetters();
        }

        if (notified == true) {
            notificationManager.cancel(notificationId);
            notified = false;
        }
        // The password panel opens only with a network connection; offline, a centred toast asks
        // the user to connect.
        forgetPinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOnline = AppUtils.isNetworkAvailable(SplashMain.this);
                if (isOnline == true) {
                    animatePasswordPanel(0.9f, 1f, 0f, 1f, true);
                } else {
                    Toast nPanel = Toast.makeText(SplashMain.this, "Connect to network", Toast.LENGTH_SHORT);
                    nPanel.setGravity(Gravity.CENTER, 0, 0);
                    nPanel.show();
                }
            }
        });
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver was never registered,
     * for example if the activity is destroyed before the letters finish; that case is caught.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a connectivity broadcast it checks for updates with the current versionCode when online,
     * and routes directly when offline.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                online = AppUtils.isNetworkAvailable(SplashMain.this);
                if (online == true) {
                    new UpdateCheckTask(SplashMain.this).execute(String.valueOf(versionCode));
                } else {
                    AppUtils.logDebug("NO network found !!!");
                    new LaunchRouteTask(SplashMain.this).execute();
                }
            }
        }
    };

    /**
     * Clears the download notice only when the install request returns OK; any other request code
     * goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == installRequestCode) {
            if (resultCode == RESULT_OK) {
                notificationManager.cancel(notificationId);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the home screen instead of calling super, so back does not finish the splash.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Logs each permission with its result; the result array is read at the same index as the
     * permission array.
     */
    @Override
    public void onRequestPermissionsResult(int permissionCode, String[] permissions, int[] grarnt) {
        if (permissionCode == permissionRequestCode) {
            for (int a = 0; a < permissions.length; a++) {
                AppUtils.logDebug(grarnt[a] == PackageManager.PERMISSION_GRANTED ? permissions[a] + " Granted" : permissions[a] + " Denied");
            }
        } else {
            super.onRequestPermissionsResult(permissionCode, permissions, grarnt);
        }
    }

    /**
     * Routing reruns here only while pendingRoute is "1".
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRoute != null && pendingRoute.equals("1")) {
            new LaunchRouteTask(SplashMain.this).execute();
        }
        if (resumeCount != 1) {
            resumeCount = 1;
        }
    }

    /**
     * The network scheduler service runs only while the splash is visible: it is started here and
     * stopped in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent bgService = new Intent(this, NetworkSchedulerService.class);
        startService(bgService);
    }

    @Override
    protected void onStop() {
        // The service is stopped before super.onStop.
        Intent bgService = new Intent(this, NetworkSchedulerService.class);
        stopService(bgService);
        super.onStop();
    }

    /**
     * Drops the icon by half the screen width and brings it back, for example 540 px on a 1080 px
     * wide screen. With repeat count 3 in REVERSE mode it plays four legs of 1000 ms (down, up,
     * down, up), so it ends at its start after 4000 ms. The end starts the reveal.
     */
    private void animateBounce() {
        ObjectAnimator ofX = ObjectAnimator.ofFloat(bounceIcon, "translationY", 0, displayMetrics.widthPixels / 2);
        ofX.setInterpolator(new AccelerateInterpolator());
        ofX.setDuration(1000);
        ofX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                revealAnimContainer();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        int count = 3;
        ofX.setRepeatCount(count);
        ofX.setRepeatMode(ObjectAnimator.REVERSE);
        ofX.start();

    }

    /**
     * Posts a notice whose tap relaunches the splash in a fresh task through an immutable
     * PendingIntent. Priority 1 is NotificationCompat's high priority. notified and
     * notificationManager are stored so onActivityResult can cancel the notice by notificationId.
     */
    private void showDownloadNotification() {
        Intent notIntent = new Intent(this, SplashMain.class);
        notIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationChannelId);
        builder.setSmallIcon(R.mipmap.tally_inspec_launcher_round);
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText("app download successfully");
        builder.setPriority(1);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(notificationId, builder.build());
        notified = true;
    }

}
