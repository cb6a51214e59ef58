/*
 * Decides which screen to open at launch and then closes itself. onCreate shows a full-screen
 * layout and starts RouteTask. RouteTask checks the stored user details in the background. Back on
 * the UI thread, it opens the main working screen, the company list or the login page, then calls
 * finish.
 */
package com.valdelix;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import valdelix.AppUtils;
import valdelix.LoginPage;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.UserDetailsStore;
import valdelix.WorkingActivity;
import valdelix.data.CompanyDatabaseHelper;

public class SwitchActivity extends AppCompatActivity {

    ProgressBar progressBar;
    private void bindViews()
    {

        progressBar = findViewById(R.id.con_progress);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, because requestWindowFeature must be
        // called before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_switch);
        bindViews();

        progressBar.setVisibility(View.GONE);
        new RouteTask(this).execute();
    }

    class RouteTask extends AsyncTask<String, Void, Integer> {
        ValdeLixDatabaseHelper dbHelper;
        public UserDetailsStore prefs;
        CompanyDatabaseHelper dbNameResolver;
        SQLiteDatabase db;

        Context context;

        /**
         * Runs on the UI thread when onCreate builds the task; it opens the main database only to
         * log which company database is active.
         */
        public RouteTask(Context cxt) {
            context=cxt;
            prefs = new UserDetailsStore(cxt);
            dbHelper =  ValdeLixDatabaseHelper.getInstance(cxt);
            db = dbHelper.getReadableDatabase();
            dbNameResolver = new CompanyDatabaseHelper(cxt);
            AppUtils.logDebug(" CURRENT ACTIVE DATABASE:: " + dbNameResolver.getActiveCompanyDb(db));

        }
        /**
         * Returns 1 when user data and last sync data are both stored, 2 when only user data
         * exists, and 3 when there is no user data; for example, a user who is stored but has no
         * sync record gets 2 and goes to the company list.
         */
        private int resolveStartScreen() {
            return prefs.hasUserData()
                    ? (prefs.hasLastSyncData() ? 1 : 2)
                    : 3;
        }


        @Override
        protected Integer doInBackground(String... strings) {
            return resolveStartScreen();
        }

        @Override
        protected void onPostExecute(Integer splashValue) {
            Log.e("Switch Activity","Splash value: "+splashValue);
            progressBar.setVisibility(View.GONE);
            if (splashValue==1){
                // Opens the working screen with fragmentCategory "2" and caniStartTransfer 1 as
                // extras.
                startActivity(
                        new Intent(context, WorkingActivity.class)
                                .putExtra("fragmentCategory", "2")
                                .putExtra("caniStartTransfer", 1)
                );
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }else if(splashValue==2){
                startActivity(new Intent(context, CompanyList.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }else if(splashValue==3){
                startActivity(new Intent(context, LoginPage.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            // Runs for every value, so this screen leaves the back stack and Back from the opened
            // screen does not come here.
            finish();
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);

        }
    }

}
