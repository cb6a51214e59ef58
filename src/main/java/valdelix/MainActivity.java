/*
 * Hosts a four-page tabbed pager (customers, pending bills, sales, receipts) under a toolbar whose
 * title and colours follow the page on screen. Tab icons are tinted once at start-up and then
 * re-tinted by a tab listener as the selection changes. When the activity started with request
 * code 1 returns RESULT_OK, the path in its "result_file_path" extra is read into one string by
 * readFile. That string goes to FetchDataTask unless readFile set readFailed. From API 23 on,
 * write-storage permission is requested at creation if it is not already granted.
 */
package valdelix;

import android.Manifest;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.valdelix.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class MainActivity extends AppCompatActivity {

    ViewPager viewPager;
    MainPagerAdapter pagerAdapter;
    Toolbar toolbar;
    TabLayout tabLayout;
    AppBarLayout appBar;
    /**
     * Indexed by tab position in onCreate, so it needs at least one entry per adapter title. A
     * fifth title would throw ArrayIndexOutOfBoundsException. The last two tabs share the same
     * drawable.
     */
    int[] tabIcons = {
            R.drawable.customer,
            R.drawable.pending,
            R.drawable.invoice,
            R.drawable.invoice
    };

    public static String resultLabel = "main result";
    File file;
    StringBuilder fileContent;
    /**
     * Written only by readFile and checked by onActivityResult right after that call, so it
     * describes the most recent read.
     */
    boolean readFailed;

    /**
     * Lines are appended with no separator, so the file's line breaks are dropped: "a\nb\n"
     * becomes "ab". Returns an empty string and sets readFailed when the file is missing or
     * cannot be read.
     */
    public String readFile(String filePath){
        String ret = "";
        // Cleared at the start of every call so a failure from an earlier read does not block a
        // later successful one.
        readFailed = false;
        try {
            file = new File(filePath);
            Log.e("readFromFile: ", file.toString());
            FileInputStream fileInputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            // A new builder on each call keeps text from a previous file from being prefixed to
            // this one.
            fileContent = new StringBuilder();
            while ((receiveString = bufferedReader.readLine()) != null) {
                fileContent.append(receiveString);
            }
            ret = fileContent.toString();
            Log.e("result ", ret);
            ret= fileContent.toString();
            Log.e("result ", ret);
            fileInputStream.close();
        }
        catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
            readFailed = true;
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
            readFailed = true;
        }
        return ret;
    }

    //on getting resultant file
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled. Cancelled results and other codes fall
        // through without reading anything.
        if (requestCode == 1){
            if (resultCode == RESULT_OK){
                String filePath = data.getStringExtra("result_file_path");
                String data_array_string = readFile(filePath);
                // Returning here keeps FetchDataTask from running with the empty string that
                // readFile returns on failure.
                if (readFailed) {
                    AppUtils.showToast(MainActivity.this, "Could not read the selected file");
                    return;
                }
                // The whole file, joined into one line by readFile, is the task's only parameter.
                new FetchDataTask(this).execute(data_array_string);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. The HOME intent then brings the launcher forward
        // instead of whatever screen lies underneath.
        super.onBackPressed();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        toolbar = findViewById(R.id.toolbar);
       // The title colour is set on the toolbar before it becomes the support action bar, so the
       // title set next uses it.
       toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(),R.color.whiteText));

       setSupportActionBar(toolbar);
       getSupportActionBar().setTitle("Customers");

        // The adapter's title count sets how many tabs setupWithViewPager creates. The tabIcons
        // loop and onPageSelected both assume these four, in this order.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), new String[] { "Customers", "Pending Bills", "Sales List", "Receipt List" });
       CustomerList customerDashboard = new CustomerList();

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

        appBar = findViewById(R.id.main_appbar_layout);
        tabLayout = findViewById(R.id.main_tab);
        viewPager = findViewById(R.id.main_view_page);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter, so icons can only be attached after
        // this call.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Tab 0 starts selected and gets the whiteText tint. Every other tab gets the unSelect
        // tint, matching what the selection listener applies later.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setIcon(tabIcons[i]);
            if(i != 0) {
                tabLayout.getTabAt(i).getIcon().setColorFilter(ContextCompat.getColor(this, R.color.unSelect), PorterDuff.Mode.SRC_IN);
            }else {
                if(i == 0){
                    tabLayout.getTabAt(i).getIcon().setColorFilter(ContextCompat.getColor(this,R.color.whiteText), PorterDuff.Mode.SRC_IN);
                }
            }
        }


        // Keeps icon tints in step after start-up: the tab losing selection goes to unSelect and
        // the tab gaining it goes to whiteText. Reselecting changes nothing because the tint is
        // already white.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int tabIconColor = ContextCompat.getColor(MainActivity.this, R.color.unSelect);
                tab.getIcon().setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabIconColor = ContextCompat.getColor(MainActivity.this, R.color.whiteText);
                tab.getIcon().setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
            }

        });

    // Recolours the app bar, tab strip and status bar and sets the title for each page. For
    // example, swiping to position 2 gives green bars, a dark_green_status status bar and the
    // title "Sales List". Any position above 3 would keep the previous colours.
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
            @Override
            public void onPageSelected(int position) {
                //changing color based on swiping tab
                if (position == 0) {

                    appBar.setBackgroundColor(ContextCompat.getColor(getApplication(), R.color.colorPrimary));
                    tabLayout.setBackgroundColor(ContextCompat.getColor(getApplication(), R.color.colorPrimary));
                    getWindow().setStatusBarColor(ContextCompat.getColor(getApplication(), R.color.colorPrimaryDark));
                    getSupportActionBar().setTitle("Customers");

                }else if(position == 1){

                    appBar.setBackgroundColor(ContextCompat.getColor(getApplication(),R.color.orange));
                    tabLayout.setBackgroundColor(ContextCompat.getColor(getApplication(), R.color.orange));
                    getWindow().setStatusBarColor(ContextCompat.getColor(getApplication(), R.color.colorPrimaryDark_2));
                    getSupportActionBar().setTitle("Pending Bills");

                }
                else if (position == 2){
                    appBar.setBackgroundColor(ContextCompat.getColor(getApplication(),R.color.green));
                    tabLayout.setBackgroundColor(ContextCompat.getColor(getApplication(), R.color.green));
                    getWindow().setStatusBarColor(ContextCompat.getColor(getApplication(), R.color.dark_green_status));
                    getSupportActionBar().setTitle("Sales List");

                }
                else if (position == 3){
                    appBar.setBackgroundColor(ContextCompat.getColor(getApplication(),R.color.dark_blue));
                    tabLayout.setBackgroundColor(ContextCompat.getColor(getApplication(), R.color.dark_blue));
                    getWindow().setStatusBarColor(ContextCompat.getColor(getApplication(), R.color.blue));
                    getSupportActionBar().setTitle("Receipt List");

                }
            }
        });

        // Runs from API 23 onward, so Marshmallow itself is included. Request code 1001 is separate
        // from the 1 handled in onActivityResult.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Asks only when the permission is missing, so launches after a grant skip the dialog.
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1001);
            }
        }



    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The value returned by super, not a fixed true, decides whether the inflated menu is
        // shown.
        getMenuInflater().inflate(R.menu.main_menu_down,menu);
        return super.onCreateOptionsMenu(menu);
    }
}
