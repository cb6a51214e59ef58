/*
 * Shows an app information screen with the version name, the Android version and the cached
 * locality, plus entry points for support, email feedback and an update check. onCreate calls
 * initViews first, since every later step reads the views and helpers it assigns. It then
 * registers a connectivity receiver that keeps isOnline current and a download-complete receiver.
 * The update button runs VersionCheckTask only when isOnline is true: the task posts the installed
 * version code off the main thread, and its status code picks a snackbar or an update dialog. A
 * finished download posts a notification and launches the package installer. onDestroy unregisters
 * both receivers.
 */
package valdelix;

import android.Manifest;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.transition.Explode;
import android.transition.Transition;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.palette.graphics.Palette;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.valdelix.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.invoice.SupportBottomSheet;

public class SettingsActivity extends AppCompatActivity {

    /**
     * The helper is obtained as a singleton in initViews; sendFeedback reads the user name through
     * the readable database handle stored below.
     */
    ValdeLixDatabaseHelper databaseHelper;
    SQLiteDatabase database ;

    View rootView ;
    LinearLayout mobileInfoContainer,contactUsLayout ;
    TextView appVersionView,mobileInfoView,emailView,locationView ;
    FloatingActionButton checkUpdateButton ;
    Bitmap coverBitmap ;
    Snackbar snackbar ;
    IntentFilter connectivityFilter ;
    /**
     * Only connectivityReceiver writes this flag. Until its first broadcast arrives it stays
     * false, and the update button shows the offline toast instead of checking.
     */
    boolean isOnline =false ;
    Uri apkUri ;
    /**
     * Filled from PackageInfo in onCreate and sent to VersionCheckTask as a string; it stays 0 if
     * the package lookup fails.
     */
    int versionCode =0 ;
    /**
     * updateUrl is written by VersionCheckTask on its background thread from the first "data"
     * entry and only read for logging in onPostExecute.
     */
    String updateUrl =null,apkName = "Tally Inspec.apk" ;
    String notificationChannelId = "102" ;
    /**
     * Each request code is matched in its own callback, and notify and cancel both use
     * notificationId, so they address the same notification.
     */
    private int permissionRequestCode = 100,installRequestCode = 101,notificationId =1 ;
    String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE} ;
    /**
     * Set to true after showDownloadNotification posts; onCreate checks it to cancel that
     * notification through the stored manager.
     */
    boolean notificationPending = false ;
    Transition exitTransition ;
    LocationHelper locationHelper ;
    /**
     * downloadReceiver queries this manager with downloadId to read the status of the completed
     * download.
     */
    static DownloadManager downloadManager ;
    long downloadId ;
    NotificationManagerCompat notificationManager ;
    public Double latitude,longitude ;
    public String address ;
    /**
     * The onShow and click listeners read the dialog back through this field, so it must be
     * assigned before show() is called.
     */
    public static android.app.AlertDialog updateDialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait, so rotation never recreates the activity and
        // re-registers its receivers.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_settings);
        // A 500 ms Explode is used as the window exit transition; the listener below hides the
        // floating button as soon as it starts.
        exitTransition = new Explode() ;
        exitTransition.setDuration(500);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This must run before checkUpdateButton.show() and before locationHelper is read, because
        // those fields are null until initViews assigns them.
        initViews();



        PackageInfo packageInfo ;
        String versionName ;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        getWindow().setExitTransition(exitTransition);

        checkUpdateButton.show();

        // cover image drawable, the status bar takes a colour picked from it
        coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.settings_cover);
        // Palette generates its swatches asynchronously and calls onGenerated on the main thread.
        // getDarkVibrantColor returns colorPrimary when the image yields no dark vibrant swatch.
        Palette.from(coverBitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette)
            {
                int color = palette.getDarkVibrantColor(getResources().getColor(R.color.colorPrimary)) ;
                palette.getVibrantColor(getResources().getColor(R.color.colorPrimary)) ;
                getWindow().setStatusBarColor(color);

            }

        });

        // Runtime permission requests exist only from Android M; on older versions the permissions
        // are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (!hasPermissions(permissions))
            {
                requestPermissions(permissions,permissionRequestCode);
            }
        }

        SettingsActivity.this.getWindow().getExitTransition().addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition)
            {
                checkUpdateButton.hide();
            }

            @Override
            public void onTransitionEnd(Transition transition)
            {

            }

            @Override
            public void onTransitionCancel(Transition transition)
            {

            }

            @Override
            public void onTransitionPause(Transition transition)
            {

            }

            @Override
            public void onTransitionResume(Transition transition)
            {

            }
        });

        // Both receivers are registered once here and unregistered in onDestroy. downloadReceiver
        // can also be removed earlier by an update result or a finished download.
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver,connectivityFilter) ;
        registerReceiver(downloadReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // A NameNotFoundException for the app's own package is only printed, leaving versionCode
        // at 0.
        try
        {
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // Clears the download notification by the shared notificationId and resets the flag so it
        // is cancelled only once.
        if(notificationPending)
        {
            notificationManager.cancel(notificationId);
            notificationPending=false ;
        }

        checkUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The installed version code goes to the task as text: for example, versionCode 12
                // is sent as "12".
                if(isOnline)
                {
                    new VersionCheckTask(SettingsActivity.this).execute(String.valueOf(versionCode));
                }
                else if(!isOnline)
                {
                    AppUtils.showToast(SettingsActivity.this,
                            "Check your internet connection !!!");
                }
            }
        });


        // When a provider is available, the cached locality is shown if there is one; otherwise,
        // or when no provider is available, the info container is hidden.
        if(locationHelper.providerAvailable)
        {
            latitude = locationHelper.getLatitude();
            longitude = locationHelper.getLongitude();
            address = locationHelper.getCachedLocality() ;

            if (address != null)
            {
                locationView.setText(address);
            }else {
                mobileInfoContainer.setVisibility(View.GONE);
            }

            AppUtils.logDebug("can get location "+latitude+" "+longitude + " Address "+ address);
        }
        else if(!locationHelper.providerAvailable)
        {
            mobileInfoContainer.setVisibility(View.GONE);
            AppUtils.logDebug("can't get location, get lat and long ");
        }

        contactUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SupportBottomSheet supportBottomSheet = new SupportBottomSheet();
                supportBottomSheet.show(getSupportFragmentManager(),"support");
            }
        });

        appVersionView.setText(getAppVersion());
        mobileInfoView.setText(AppUtils.getAndroidVersion());

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The email view's current text becomes the start of the chooser title, which
                // sendFeedback builds as "<text> by".
                sendFeedback(emailView.getText().toString());
            }
        });


    }

    /**
     * Returns false at the first permission that is not granted, and true for an empty array.
     */
    private boolean hasPermissions(String[] permissions)
    {
        int result;
        for (String permission:permissions) {
            result = ContextCompat.checkSelfPermission(SettingsActivity.this,permission);
            if(result != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }

        }
        return true;
    }

    /**
     * Builds a content URI for ValdeLix/<apkName> under external storage. The authority must
     * match a FileProvider declared for the app, or getUriForFile throws IllegalArgumentException.
     */
    private Uri getApkUri()
    {

        File dir = new File(Environment.getExternalStorageDirectory(), "ValdeLix");

        Uri myUri = FileProvider.getUriForFile(
                SettingsActivity.this,
                "com.valdelix.fileprovider",
                (new File(dir, apkName)));

        AppUtils.logDebug("URI " + myUri);
        return myUri;


    }

    private void initViews()
    {
        checkUpdateButton = findViewById(R.id.fab_settings_check_for_update);
        appVersionView = findViewById(R.id.txt_settings_app_version);
        mobileInfoView = findViewById(R.id.txt_settings_mobile_info);
        locationView = findViewById(R.id.txt_settings_location) ;
        mobileInfoContainer = findViewById(R.id.lLayout_settings_mob_info_container);
        emailView = findViewById(R.id.txt_settings_email);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapse);
        SquareImageViewCover coverImageView = findViewById(R.id.image_cover_asm);
        AppBarLayout appBarLayout = (findViewById(R.id.app_bar_layout));
        contactUsLayout = findViewById(R.id.llt_contact_us) ;
        NestedScrollView nestedScrollView = findViewById(R.id.nested_settings_scroll);
        locationHelper = new LocationHelper(this);
        new CompanyDatabaseHelper(this) ;

        rootView = findViewById(android.R.id.content) ;

        databaseHelper = ValdeLixDatabaseHelper.getInstance(this) ;
        databaseHelper.getWritableDatabase();
        database = databaseHelper.getReadableDatabase() ;
    }

    /**
     * Tapping the notification opens SettingsActivity in a fresh task, because NEW_TASK combined
     * with CLEAR_TASK clears whatever the task held before.
     */
    private void showDownloadNotification()
    {
        Intent resultIntent = new Intent(this, SettingsActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(this,0,resultIntent,0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,notificationChannelId) ;
        builder.setSmallIcon(R.mipmap.tally_inspec_launcher_round);
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText("app download successfully") ;
        builder.setPriority(NotificationCompat.PRIORITY_HIGH) ;
        builder.setContentIntent(pendingIntent);
        // hide the notification after it is selected
        builder.setAutoCancel(true);

        // The manager is kept in a field so that onCreate and onActivityResult can later cancel
        // the same notification by notificationId.
        notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(notificationId,builder.build());


        notificationPending = true ;
    }

    /**
     * doInBackground makes the blocking POST off the main thread; onPostExecute runs on the main
     * thread and maps status 0, 1 or 2 to the UI. checkUpdate only ever returns one of those three
     * values.
     */
    class VersionCheckTask extends AsyncTask<String,Void,Integer>
    {
        String version = null,latestVersion ;
        int updateStatus = 0 ;
        Context context ;
        JSONArray data ;

        ApiConfig apiConfig ;

        public VersionCheckTask(Context context)
        {
            this.context = context ;
            data = new JSONArray();
            apiConfig = new ApiConfig(context);
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params)
        {

            // Reads the version code from the first argument, so execute must be given at least
            // one string.
            version = params[0];
            return checkUpdate(version);
        }

        @Override
        protected void onPostExecute(Integer s)
        {

            AppUtils.logDebug("update value on main-> "+s);
            AppUtils.logDebug("update url on main-> "+updateUrl);

            // Statuses 0 and 2 both report the app as up to date and drop the download receiver,
            // since no download will follow. Unregistering twice throws IllegalArgumentException,
            // which is why each call is guarded.
            if(s==0)
            {
                try {
                    unregisterReceiver(downloadReceiver);
                } catch (IllegalArgumentException e) {
                    // receiver was already unregistered by an earlier check
                }
                showSnackbar("your app is up-to-date");
            }
            else if(s==1)
            {
                // Status 1 opens the update dialog; latestVersion was set by checkUpdate only in
                // this case.
                showUpdateDialog(context,"New Version found click to update","New Version Found",latestVersion);
            }
            else if(s==2)
            {
                showSnackbar("your app is up-to-date");
                try {
                    unregisterReceiver(downloadReceiver);
                } catch (IllegalArgumentException e) {
                    // receiver was already unregistered by an earlier check
                }

            }
        }

        /**
         * The status is assigned before the "data" array is read, so a JSONException from a
         * missing or malformed array still returns that status. For example, a response whose
         * "update_status" is "1" and whose first data entry holds "value" and "version" sets
         * updateUrl and latestVersion and returns 1. An unrecognised status string returns 0.
         */
        private int checkUpdate(String versionCode)
        {

            AppUtils.logDebug("value of version code-> "+versionCode);
            updateStatus = 0 ;
            JSONObject jsonObject = new JSONObject();
            jsonObject = buildRequest(versionCode,apiConfig.versionCheckUrl);

            try
            {
                if (jsonObject.getString("update_status").equals("1")) {
                    updateStatus = 1 ;
                    data = jsonObject.getJSONArray("data");
                    updateUrl = data.getJSONObject(0).getString("value");
                    latestVersion = data.getJSONObject(0).getString("version") ;

                }
                else if (jsonObject.getString("update_status").equals("0")) {
                    updateStatus = 0 ;
                    data = jsonObject.getJSONArray("data");

                }
                else if (jsonObject.getString("update_status").equals("2"))
                {
                    updateStatus = 2 ;
                    data = jsonObject.getJSONArray("data");


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return updateStatus ;
        }

        /**
         * Builds a body of the form {"token": ..., "api_key": ..., "params": [{"version": "12"}]}
         * with a new token for each request, then returns the client's parsed response to
         * checkUpdate. A JSONException while building is only logged, and the body is still
         * posted.
         */
        private JSONObject buildRequest(String version,String Url)
        {
            ApiClient apiClient = new ApiClient() ;
            JSONObject credentials = new JSONObject();
            JSONArray params = new JSONArray();
            JSONObject param1 = new JSONObject();

            try
            {
                param1.put("version", version);
                Log.e("TI",param1.toString());

                params.put(param1);
                credentials.put("token", apiClient.generateToken());
                credentials.put("api_key", apiConfig.apiKey);
                credentials.put("params", params);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("TI","Error "+e.getMessage());
            }
            return apiClient.post(credentials.toString(),Url);
        }
    }

    /**
     * Returns the version name, or null if the package lookup fails; the version code is read here
     * only for the log line.
     */
    public String getAppVersion()
    {
        String versionName = null;
        int versionCode=0 ;
        try
        {

            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        AppUtils.logDebug("version name and code: "+versionName+" "+versionCode);
        return versionName ;
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the choices to email apps. The subject takes
     * the user name read through CompanyDatabaseHelper from the stored database. The
     * resolveActivity check skips startActivity when no email app exists, which would otherwise
     * throw ActivityNotFoundException.
     */
    public void sendFeedback(String title)
    {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback From "+new CompanyDatabaseHelper(this).getUserName(database));
        emailIntent.putExtra(Intent.EXTRA_TEXT,"Dear Example team ,");
        if (emailIntent.resolveActivity(getPackageManager()) != null)
        {
            startActivity(Intent.createChooser(emailIntent,title +" by"));
        }

    }

    /**
     * The buttons are created with null listeners and rewired in onShow, because getButton returns
     * the button views only once the dialog is shown. A listener set directly on the button
     * replaces the dialog's own auto-dismiss, so both handlers call cancel() themselves.
     */
    public void showUpdateDialog(final Context context, String message,
                                 String title, String latestVersion)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message) ;
        builder.setPositiveButton("Update",null);
        builder.setNegativeButton("not now",null);
        updateDialog = builder.create() ;

        updateDialog.setOnShowListener(new DialogInterface.OnShowListener() {


            @Override
            public void onShow(DialogInterface dialog)
            {
                Button positiveButton = updateDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary));

                Button negativeButton = updateDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(ContextCompat.getColor(context,R.color.orange));


                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        updateDialog.cancel();

                        // The store app's market scheme is tried first; when no app handles it,
                        // ActivityNotFoundException falls back to the web listing for the same
                        // package name.
                        final String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }

                    }
                });
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDialog.cancel();
                    }
                });
            }
        });

        // Touches outside the dialog do not dismiss it, so only the two buttons or the back key
        // close it.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }

    public void showSnackbar(String msg)
    {
        // An indefinite snackbar stays until its action is tapped or another snackbar replaces it.
        // Tapping the action dismisses it, so the empty listener is all it needs.
        snackbar = Snackbar.make(rootView,msg, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("okay", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        snackbar.show();
    }

    /**
     * Handles every download-complete broadcast by looking up downloadId. The install only starts
     * when that row exists and its status is STATUS_SUCCESSFUL; pending, running, paused or failed
     * rows show the "No Apk Found" toast instead.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction() ;

            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);

                if(cursor!=null && cursor.getCount()>0)
                {
                    if (cursor.moveToFirst())
                    {
                        int columnIndexString = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);

                        if(cursor.getInt(columnIndexString)==DownloadManager.STATUS_SUCCESSFUL)
                        {
                            Intent installIntent ;
                            showDownloadNotification();
                            Uri uri  ;


                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
                            {
                                uri = getApkUri() ;
                                installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                installIntent.setData(uri);
                                installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            else
                            {
                                uri =  apkUri ;
                                installIntent = new Intent(Intent.ACTION_VIEW);
                                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                installIntent.setDataAndType( uri ,
                                        "application/vnd.android.package-archive");

                            }

                            AppUtils.logDebug("Uri "+uri);
                            // Unregistering before startActivity means later download-complete
                            // broadcasts no longer reach this receiver; onDestroy tolerates its
                            // absence.
                            unregisterReceiver(downloadReceiver);
                            AppUtils.logDebug("cross delete all tables") ;

                            startActivity(installIntent);
                        }
                        else
                        {
                            Toast.makeText(SettingsActivity.this,
                                    "No Apk Found",Toast.LENGTH_LONG).show();
                            AppUtils.logDebug("could not able to start install, because data is still wait for download")  ;
                        }

                    }
                }
                else
                {
                    AppUtils.logDebug("query count is 0");
                }

            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Only the install request code is handled here, and a RESULT_OK for it removes the
        // download notification; every other code goes to the superclass.
        if(requestCode == installRequestCode)
        {
            if(resultCode == RESULT_OK)
            {
                notificationManager.cancel(notificationId);
            }
        }
        else
            {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode)
        {
            // grantResults runs parallel to permissions, one entry per index. When the request is
            // interrupted, both arrays are empty and nothing is logged.
            for (int i = 0; i < permissions.length; i++)
            {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                {
                    AppUtils.logDebug(permissions[i] + " Granted");
                }
                else
                {
                    AppUtils.logDebug(permissions[i] + " Denied");
                }
            }
        } else
            {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // connectivityReceiver is unregistered directly because onCreate is its only register call
        // and nothing else removes it.
        unregisterReceiver(connectivityReceiver);
        try {
            unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was already unregistered by a check or a finished download
        }
    }

    /**
     * Recomputes isOnline on every connectivity broadcast, so the update button always reads the
     * latest state; intents without an action are ignored.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null)
            {
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
                {
                    isOnline= AppUtils.isNetworkAvailable(SettingsActivity.this);
                }
        }
        }
    };

    @Override
    public void onBackPressed()
    {
        // Back does not call super, so this activity is not finished here. It opens
        // WorkingActivity with fragmentCategory "3", and the scene-transition bundle runs the
        // Explode exit transition, which hides the floating button.
        Intent nextIntent = new Intent(this,WorkingActivity.class)
                .putExtra("fragmentCategory","3");
        Bundle bundle = ActivityOptions
                .makeSceneTransitionAnimation(SettingsActivity.this)
                .toBundle();
        startActivity(nextIntent,bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home arrow takes the same path as the back key; the method returns true
        // for every item, consuming all menu selections.
        if(item.getItemId()==android.R.id.home)
        {
            onBackPressed();
        }
        return true;
    }
}
