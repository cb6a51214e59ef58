/*
 * Main screen with a navigation drawer, a two-tab view pager and a floating button whose icon,
 * colours and target screen follow the selected tab. onCreate builds the views in order, registers
 * the network receiver and sets up location, and onDestroy undoes that registration. The drawer's
 * upload entry starts a file picker with request code 1. onActivityResult catches that result,
 * reads the file through the static readFileContent and hands the text to FetchDataTask.
 * readFileContent reports failure through the static readFailed flag, so the caller must check the
 * flag right after the call.
 */
package valdelix;

import android.Manifest;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.valdelix.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Serves as the drawer's item listener and as a NetworkReceiver listener; its onConnected and
 * onDisconnected callbacks do nothing.
 */
public class AdminActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, NetworkReceiver.NetworkListener {


    /**
     * Log tag for the GPS status messages below.
     */
    public static String logTag = "main result";

    /**
     * Static, so it holds the button of the most recently created instance; onCreate assigns it
     * before any listener uses it.
     */
    public static FloatingActionButton floatingActionButton;
    TextView headerUserName;
    CircleImageView profileImage;

    RelativeLayout coverLayout;
    TabLayout tabLayout;

    AppBarLayout appBarLayout;
    /**
     * Request code passed to both location permission requests in onCreate.
     */
    int permissionRequestCode = 102;
    /**
     * Both provider flags are read once in onCreate and never refreshed, so turning GPS on later
     * does not change them.
     */
    private boolean gpsEnabled;
    private boolean networkEnabled;
    public UserDetailsStore userSession;
    DrawerLayout drawerLayout;
    /**
     * Static buffer replaced on each readFileContent call; it holds the last file's text with its
     * line breaks removed.
     */
    static StringBuilder fileContent;
    static File currentFile;
    ViewPager viewPager;
    MainPagerAdapter pagerAdapter;
    NetworkReceiver networkReceiver;
    LocationManager locationManager;
    LocationListener locationListener;
    Bitmap coverBitmap;
    /**
     * Reset to false at the start of every readFileContent call and set to true when opening or
     * reading throws.
     */
    private static boolean readFailed;

    /**
     * Registered only below Android 12 and only when fine location is already granted; its job is
     * to log and toast GPS state changes.
     */
    public GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            String toastMessage;
            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                    toastMessage = "GIT Search the GPS";
                    Log.e(logTag, toastMessage);
                    AppUtils.showToast(AdminActivity.this, toastMessage);
                    break;
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    // The permission is checked again here because getLastKnownLocation below
                    // needs it; the event is ignored when neither location permission is held.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // With no stored GPS fix, the listener removes itself, so no later started,
                    // fix or stopped events reach it.
                    if (null == locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)) {
                        locationManager.removeGpsStatusListener(this);
                        return;
                    }
                    toastMessage = " GIT GPS Locked";
                    Log.e(logTag, toastMessage);
                    AppUtils.showToast(AdminActivity.this, toastMessage);
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    toastMessage = "GPS stopped service";
                    Log.e(logTag, toastMessage);
                    AppUtils.showToast(AdminActivity.this, toastMessage);
                    break;
            }
        }
    };

    /**
     * Returns the file's lines joined with no separator; for example, a file holding "ab",
     * newline, "cd" gives "abcd". An empty file and a failed read both can return "", so callers
     * tell them apart by readFailed and not by the text.
     */
    public static String readFileContent(String filePath) {
        String result = "";
        // Cleared first so a failure from an earlier call does not leak into this one.
        readFailed = false;
        try {
            currentFile = new File(filePath);

            Log.e("readFromFile: ", currentFile.toString());
            FileInputStream fileInputStream = new FileInputStream(currentFile);

            InputStreamReader inputStreamReader =
                    new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            fileContent = new StringBuilder();
            String receiveString;

            // readLine strips line terminators, which is why the lines run together in the result.
            while ((receiveString = bufferedReader.readLine()) != null) {
                fileContent.append(receiveString);
            }
            result = fileContent.toString();
            Log.e("result ", result);
            result = fileContent.toString();
            Log.e("result ", result);

            fileInputStream.close();
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
            readFailed = true;
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
            readFailed = true;
        }

        return result;
    }

    /**
     * Asks the user to enable GPS. Both buttons get null listeners at first, and their real
     * handlers are attached in onShow. Buttons only exist after the dialog is shown, and a handler
     * set directly on a button replaces the dialog's automatic dismiss, so each handler closes the
     * dialog itself.
     */
    private void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AdminActivity.this);
        builder.setTitle("GPS Authentication");
        builder.setMessage("Please Turn on GPS, To Save the Data");
        builder.setPositiveButton("ALLOW", null);
        builder.setNegativeButton("NOT NOW", null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnpos = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btnneg = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnpos.setTextColor(ContextCompat.getColor(AdminActivity.this, R.color.colorPrimary));
                btnneg.setTextColor(ContextCompat.getColor(AdminActivity.this, R.color.colorPrimary));
                btnpos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the system location settings; nothing here checks whether GPS was
                        // actually enabled on return.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        alertDialog.cancel();
                    }
                });
                btnneg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });

            }
        });
        alertDialog.show();
        // Applies even after show, so the dialog closes only through its buttons or Back.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Each entry except upload opens its screen with the slide-in animation. Upload instead
     * launches the file picker, whose request code 1 must match the case in onActivityResult. The
     * drawer is closed for every item, and true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        if (id == R.id.Customers) {
            intent = new Intent(AdminActivity.this, CustomerList.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

        } else if (id == R.id.PendingCustomer) {
            // Same screen and "intentType" extra that the floating button opens on the second tab.
            intent = new Intent(AdminActivity.this, Receipt.class).putExtra("intentType", "Receipt");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

        } else if (id == R.id.ItemList) {
            intent = new Intent(AdminActivity.this, SearchActivity.class).putExtra("category", "itemList");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

        } else if (id == R.id.UpoloadFile) {

            // Hidden files are listed. Request code 1 routes the picked path to onActivityResult.
            com.nbsp.materialfilepicker.MaterialFilePicker fileImporter = new com.nbsp.materialfilepicker.MaterialFilePicker();
            fileImporter.withActivity(AdminActivity.this);
            fileImporter.withRequestCode(1);
            fileImporter.withHiddenFiles(true);
            fileImporter.start();

        } else if (id == R.id.syncStatus) {
            intent = new Intent(AdminActivity.this, SyncStatus.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

        } else if (id == R.id.signout) {
            // Only starts the login screen; this activity is not finished here.
            intent = new Intent(AdminActivity.this, LoginPage.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

        } else if (id == R.id.statistics) {
            intent = new Intent(AdminActivity.this, StatisticsPage.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    /**
     * Handles only request code 1 with RESULT_OK. The picked path comes from the
     * "result_file_path" extra and its text goes to FetchDataTask. A read failure shows a toast
     * and skips the task; a cancelled pick does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    String filePath = data.getStringExtra("result_file_path");
                    String filecontent = readFileContent(filePath);
                    // Checked immediately because the flag is static and the next readFileContent
                    // call resets it.
                    if (readFailed) {
                        AppUtils.showToast(AdminActivity.this, "Could not read the selected file");
                        break;
                    }
                    // run async here
                    FetchDataTask fetchDataTask = new FetchDataTask(AdminActivity.this);
                    fetchDataTask.execute(filecontent);

                }
                break;
        }
    }

    /**
     * Back works in steps: it first closes an open drawer, then returns to the first tab, and only
     * then sends the user to the home screen. It never calls finish, so the activity stays in the
     * back stack.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            if (tabLayout.getSelectedTabPosition() != 0) {
                viewPager.setCurrentItem(0);

            } else {
                // Starts the launcher's home screen instead of the default back behaviour.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }

        }
    }

    /**
     * Order matters: setContentView must run before any findViewById, and setSupportActionBar
     * before getSupportActionBar, which would otherwise return null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(getApplication(), R.color.transparent));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_admin);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.whiteText));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Get In Touch");

        drawerLayout = findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's menu icon; syncState draws the icon to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list turns off the navigation view's default icon tint, so the colour
        // filters set below show as set.
        navigationView.setItemIconTintList(null);
        View navHeader = navigationView.getHeaderView(0);

        // The first three entries are tinted in the primary colour; upload, sign-out, statistics
        // and sync status get the dark card colour.
        MenuItem item = navigationView.getMenu().findItem(R.id.Customers);
        item.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        MenuItem receiptList = navigationView.getMenu().findItem(R.id.PendingCustomer);
        receiptList.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        MenuItem itemList = navigationView.getMenu().findItem(R.id.ItemList);
        itemList.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        MenuItem uploadFile = navigationView.getMenu().findItem(R.id.UpoloadFile);
        uploadFile.getIcon().setColorFilter(getResources().getColor(R.color.cardview_dark_background), PorterDuff.Mode.SRC_IN);
        MenuItem signOut = navigationView.getMenu().findItem(R.id.signout);
        signOut.getIcon().setColorFilter(getResources().getColor(R.color.cardview_dark_background), PorterDuff.Mode.SRC_IN);
        MenuItem statistics = navigationView.getMenu().findItem(R.id.statistics);
        statistics.getIcon().setColorFilter(getResources().getColor(R.color.cardview_dark_background), PorterDuff.Mode.SRC_IN);
        MenuItem syncStatus = navigationView.getMenu().findItem(R.id.syncStatus);
        syncStatus.getIcon().setColorFilter(getResources().getColor(R.color.cardview_dark_background), PorterDuff.Mode.SRC_IN);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        CustomerList customerListObj = new CustomerList();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        floatingActionButton = findViewById(R.id.fab);
        floatingActionButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.whiteText)));

        appBarLayout = findViewById(R.id.main_appbar_layout);
        tabLayout = findViewById(R.id.main_tab);
        viewPager = findViewById(R.id.main_view_page);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps the tab indicator following swipes on the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        SalesOrderRepository salesOrderRepository = new SalesOrderRepository(this);
        ReceiptStore receiptStore = new ReceiptStore(this);
        CustomerDao customerDao = new CustomerDao(this);
        userSession = new UserDetailsStore(this);

        networkReceiver = new NetworkReceiver();
        // Registered here and unregistered in onDestroy.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The listener is removed in onDestroy before the receiver is unregistered.
        networkReceiver.addListener(this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Shown whenever the GPS provider is off, even when network location is on.
        if (!gpsEnabled) {
            showGpsDialog();
        }

        // Location permission is requested when both providers are off; when either is on it is
        // checked, requested if missing, and location updates start only once it is granted.
        if (!gpsEnabled && !networkEnabled) {
            ActivityCompat.requestPermissions(AdminActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
        } else {
            int permissionStatus = ContextCompat.checkSelfPermission(AdminActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AdminActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
            } else {

            // GpsStatus listeners throw on Android 12+ for apps targeting it; the listener only shows toasts.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) locationManager.addGpsStatusListener(gpsStatusListener);
            // Every callback is empty, so the fixes received are not used anywhere in this class.
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
            };
            // Asks for GPS updates at most every 5000 ms and only after at least 10 m of movement.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, locationListener);
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ContextCompat.getColor(AdminActivity.this, R.color.unSelect);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ContextCompat.getColor(AdminActivity.this, R.color.whiteText);
            }
        });
        // Page 0 uses the sales-order icon and primary colours, and page 1 uses the receipt icon
        // and orange. Any other position leaves the colours as they are.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        floatingActionButton.setImageDrawable(ContextCompat.getDrawable(AdminActivity.this, R.drawable.sales_order));
                        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(AdminActivity.this, R.color.colorPrimary)));
                        appBarLayout.setBackgroundColor(ContextCompat.getColor(getApplication(), R.color.colorPrimary));
                        tabLayout.setBackgroundColor(ContextCompat.getColor(getApplication(), R.color.colorPrimaryDark));
                        getWindow().setStatusBarColor(ContextCompat.getColor(getApplication(), R.color.colorPrimary));

                        break;
                    case 1:
                        floatingActionButton.setImageDrawable(ContextCompat.getDrawable(AdminActivity.this, R.drawable.receipt));
                        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(AdminActivity.this, R.color.orange)));
                        appBarLayout.setBackgroundColor(ContextCompat.getColor(getApplication(), R.color.orange));
                        tabLayout.setBackgroundColor(ContextCompat.getColor(getApplication(), R.color.orange));
                        getWindow().setStatusBarColor(ContextCompat.getColor(getApplication(), R.color.orange));
                        break;
                }
            }
        });
        // The target follows the selected tab, matching the drawer's Customers and PendingCustomer
        // entries.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (tabLayout.getSelectedTabPosition() == 0) {
                    intent = new Intent(AdminActivity.this, CustomerList.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    intent = new Intent(AdminActivity.this, Receipt.class).putExtra("intentType", "Receipt");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        });
        // On API 23 and above, write-storage permission is requested at runtime with code 1001
        // when it is not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1001);
                }
            }
        }
        // These views live in the navigation header, so they are looked up on navHeader rather
        // than on the activity.
        profileImage = navHeader.findViewById(R.id.img_main_user_profile);
        headerUserName = navHeader.findViewById(R.id.txt_header_user_name);
        headerUserName.setText(userSession.getLoginUserName());
        // The stored profile and cover images are applied only when present; otherwise the
        // layout's defaults stay.
        if (userSession.getUserProfile() != null) {
            profileImage.setImageBitmap(userSession.getUserProfile());
        }
        coverLayout = navHeader.findViewById(R.id.relate_img_cover);
        coverBitmap = userSession.getCoverProfile();
        if (coverBitmap != null) {
            BitmapDrawable ob =
                    new BitmapDrawable(getResources(), coverBitmap);
            coverLayout.setBackground(ob);
        }

        // The avatar is sized from screen density; for example, 480 dpi gives 480 / 2.5 = 192 px
        // square, and 420 dpi gives 168 px after the int cast.
        profileImage.getLayoutParams().width = (int) (getResources().getDisplayMetrics().densityDpi / 2.5);
        profileImage.getLayoutParams().height = (int) (getResources().getDisplayMetrics().densityDpi / 2.5);
        // Opens user details with a shared-element transition; the transition name from
        // trans_profile must match the one on the target screen's image.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminActivity.this, UserDetails.class);
                CircleImageView imageView = profileImage;
                String transitionName = getString(R.string.trans_profile);
                ActivityOptions options =
                        ActivityOptions.makeSceneTransitionAnimation(AdminActivity.this,
                                imageView,
                                transitionName);
                startActivity(intent, options.toBundle());
            }
        });

        // The status bar turns transparent while the drawer slides or stays open. On close, it
        // gets back the colour that onPageSelected uses for the current tab.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    getWindow().setStatusBarColor(ContextCompat.getColor(AdminActivity.this, R.color.colorPrimary));
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(AdminActivity.this, R.color.orange));
                }
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu_down, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Undoes the onCreate registrations. Location updates are removed only if the listener was
     * created, which happened only when permission was already granted. GpsStatus removal uses the
     * same Android 12 gate as the add.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        networkReceiver.removeListener(this);
        unregisterReceiver(networkReceiver);
        if (locationListener != null) locationManager.removeUpdates(locationListener);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) locationManager.removeGpsStatusListener(gpsStatusListener);
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
