/*
 * Lists the user's companies in a RecyclerView. The list comes from the company-list endpoint or,
 * when that fetch does not succeed, from a JSON copy cached in SharedPreferences. A connectivity
 * receiver, registered in onResume, updates isOnline and sets the no-internet banner depending on
 * whether a cache exists. It then starts a CompanyLoader on every connectivity broadcast.
 * CompanyLoader posts the stored access token, a generated token and the API key on a worker
 * thread. It keeps the returned "data" array in the static companies field and in preferences, and
 * "rights" in the static rights field. On the main thread it then builds ReminderRow entries and a
 * new CompanyListAdapter.
 */
package valdelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.valdelix.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.adapters.CompanyListAdapter;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;

public class MyCompanies extends AppCompatActivity {
    RecyclerView recyclerView;
    ArrayList<ReminderRow> companyList;
    /**
     * Static so the static showSnackbar can reach it. It is set in initViews, so showSnackbar
     * depends on initViews having run.
     */
    static View rootView;
    CompanyDatabaseHelper tokenStore;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase readDb, writeDb;
    /**
     * Replaced by each successful fetch. It becomes null when a successful response has no
     * "rights" key, as opposed to the empty array set in initViews.
     */
    public static JSONArray rights;
    /**
     * Replaced on every successful fetch, even by an empty array. onPostExecute reads it directly
     * when the fetch succeeded.
     */
    public static JSONArray companies;
    ApiConfig settings;
    /**
     * Starts false and changes only when a connectivity broadcast arrives. Until then, the refresh
     * menu item shows the no-internet toast.
     */
    public boolean isOnline = false;

    LinearLayout noInternetLayout;
    IntentFilter connectivityFilter;

    /**
     * Each connectivity broadcast reloads the list, whether online or offline. Only the banner
     * handling differs between the two cases.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                isOnline = AppUtils.isNetworkAvailable(MyCompanies.this);

                if (isOnline) {
                    noInternetLayout.setVisibility(View.GONE);
                    new CompanyLoader(MyCompanies.this).execute();
                } else {
                    // Offline, the banner shows only when nothing is cached: the preference is
                    // absent or still "0". The loader still runs so that, if the fetch does not
                    // succeed, onPostExecute can fall back to the cached list.
                    SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.my_companies_list), Context.MODE_PRIVATE);
                    String sharedURL = sharedPreferences.getString(getResources().getString(R.string.my_companies_list), "0");
                    if (sharedURL == null || sharedURL.equals("0")) {
                        noInternetLayout.setVisibility(View.VISIBLE);
                    } else {
                        noInternetLayout.setVisibility(View.GONE);
                    }
                    new CompanyLoader(MyCompanies.this).execute();
                }
            }
        }
    };

    /**
     * Resets the static arrays and opens the database handles, settings and views that
     * CompanyLoader reads. It must run before any loader starts.
     */
    private void initViews() {
        rights = new JSONArray();
        companies = new JSONArray();
        settings = new ApiConfig(this);
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        recyclerView = findViewById(R.id.rcv_my_companies);
        companyList = new ArrayList<>();

       // The instance is not kept; only its constructor runs.
       new CompanyRepository(this);
        rootView = findViewById(android.R.id.content);

        ImageView imNoInternet = findViewById(R.id.net_indicator);

        noInternetLayout = findViewById(R.id.llo_common_no_internet);
    }

    public static void showSnackbar(String message) {
        Snackbar snackbar = Snackbar
                .make(rootView, message, Snackbar.LENGTH_LONG);

        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour by opening WorkingActivity with fragmentCategory
        // "2". This activity is not finished here.
        Intent workingActivity = new Intent(this, WorkingActivity.class);
        workingActivity.putExtra("fragmentCategory", "2");
        startActivity(workingActivity);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_my_companies);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Company");

        initViews();

        // Stays hidden until the first connectivity broadcast decides whether to show it.
        noInternetLayout.setVisibility(View.GONE);

        //network check setup
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Registered in onResume; onPause and onDestroy unregister it.

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh_company, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause has normally unregistered the receiver already. The second unregister then
        // throws IllegalArgumentException, which this catch logs instead of crashing.
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            AppUtils.logDebug("onDestroy error in MyCompanies: " + e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow goes through onBackPressed, so it also leads to WorkingActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.refresh_company) {
            // isOnline reflects the last broadcast received, not a fresh connectivity check.
            if (isOnline) {
                new CompanyLoader(MyCompanies.this).execute();
            } else {
                AppUtils.showNoInternetToast(MyCompanies.this);
            }
            return true;
        }

        // Returns true for every item, so no menu item falls back to the superclass.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
            AppUtils.logDebug("onPause error in MyCompanies: " + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(connectivityReceiver, connectivityFilter);
    }

    /**
     * Replaced by a new adapter each time populateList runs.
     */
    CompanyListAdapter adapter = null;

    /**
     * The background step fetches and caches the list. The main-thread step rebuilds companyList
     * and the adapter from the fresh data or the cache.
     */
    class CompanyLoader extends AsyncTask<String, Void, Boolean> {
        Context context;
        public boolean success = false;

        public CompanyLoader(Context context) {
            this.context = context;
            // Each new loader replaces the activity's tokenStore, which buildRequest reads for the
            // access token.
            tokenStore = new CompanyDatabaseHelper(context);
        }

        @Override
        protected void onPreExecute() {
            // The list is emptied before loading because populateList only appends. Without this,
            // each refresh would duplicate every row.
            if (companyList != null && companyList.size() > 0) {
                companyList.clear();
            }

            AppUtils.showProgressDialog(context, "Updating...");
        }

        private JSONObject buildRequest(String function_url) {

            ApiClient apiClient = new ApiClient();
            JSONObject requestBodyJson = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject paramsJson = new JSONObject();
            try {

                // The access token is read through the shared readable database opened in
                // initViews.
                requestBodyJson.put("access_token", tokenStore.getAccessToken(readDb));
                requestBodyJson.put("token", apiClient.generateToken());
                requestBodyJson.put("api_key", settings.apiKey);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("TI", "Error " + e.getMessage());
            }

            // A blocking network call; it runs on the worker thread because fetchCompanies is
            // called from doInBackground.
            JSONObject response = apiClient.post(requestBodyJson.toString(), function_url);
            return response;
        }

        /**
         * Returns true only when "status" is the string "1". A missing "status" or "data" throws
         * JSONException, which is caught and gives false.
         */
        private boolean fetchCompanies() {
            success = false;
            JSONObject responseJson = new JSONObject();
            responseJson = buildRequest(settings.companyListUrl);

            try {
                if (responseJson.getString("status").equals("1")) {
                    JSONArray accountsArray = responseJson.getJSONArray("data");

                    companies = accountsArray;

                    // The cache is written only for a non-empty array, so an empty successful
                    // response leaves the previously cached list in place.
                    if (companies != null && companies.length() > 0) {
                        //Put shared preference here
                        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.my_companies_list), Context.MODE_PRIVATE);
                        String sharedURL = sharedPreferences.getString(getResources().getString(R.string.my_companies_list), "0");
                        SharedPreferences.Editor editor;
                        // Either way the preference ends up holding the companies array as JSON
                        // text. onPostExecute parses that text when a later fetch fails.
                        if (sharedURL == null || sharedURL.equals("0")) {
                            editor = sharedPreferences.edit();
                            editor.putString(getResources().getString(R.string.my_companies_list), companies.toString());
                        } else {
                            editor = sharedPreferences.edit();
                            editor.putString(getResources().getString(R.string.my_companies_list), companies.toString());
                        }
                        editor.apply();
                    }

                    if (responseJson.has("rights")) {
                        JSONArray rightsArray = responseJson.getJSONArray("rights");
                        rights = rightsArray;
                    } else {
                        rights = null;
                    }

                    success = true;

                } else {
                    // On a status other than "1", the rows are dropped so a failed refresh does
                    // not leave old entries behind.
                    if (companyList != null && companyList.size() > 0) {
                        companyList.clear();
                    }
                }
            } catch (JSONException e) {

                AppUtils.logDebug("why could not set values?" + e.getMessage());
                e.printStackTrace();
                success = false;
            }
            return success;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Runs on a worker thread. Only the returned flag and the static fields reach
            // onPostExecute.
            success = fetchCompanies();
            return success;
        }

        /**
         * Each object needs company_name, guid, master_id and db_name; server_meet_up is optional
         * and becomes null. A missing required key throws, and rows added before it stay. The
         * adapter is built even for an empty array, giving an empty list. sharedURL is the raw
         * cached JSON or "0".
         */
        private void populateList(JSONArray jsonArray, String sharedURL) {
            if (jsonArray.length() > 0) {
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject companyObj = jsonArray.getJSONObject(i);

                        companyList.add(new ReminderRow(companyObj.getString("company_name"),
                                companyObj.getString("guid"),
                                companyObj.getString("master_id"),
                                0,
                                companyObj.has("server_meet_up") ? companyObj.getString("server_meet_up") : null,
                                companyObj.getString("db_name"),
                                companyObj.toString()));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            adapter = new CompanyListAdapter(MyCompanies.this, companyList, readDb, isOnline, writeDb, sharedURL);
            recyclerView.setAdapter(adapter);
            showSnackbar("Refresh Completed");
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // After a successful fetch, this is the array fetchCompanies just stored.
            JSONArray jsonArray = companies;
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.my_companies_list), Context.MODE_PRIVATE);
            String sharedURL = sharedPreferences.getString(getResources().getString(R.string.my_companies_list), "0");
            AppUtils.logDebug("SHARED PREF. COMPANY DATA: "+sharedURL);

            // Dismissed before parsing so the dialog closes even when the cache cannot be used.
            AppUtils.dismissProgressDialog();
            try {
                // fall back to the cached list when the refresh failed
                if (!aBoolean) {
                    // With nothing cached, sharedURL is "0" and new JSONArray("0") throws. The
                    // catch below then logs it, so no adapter and no snackbar appear.
                    jsonArray = new JSONArray(sharedURL);
                }
                populateList(jsonArray, sharedURL);
            } catch (Exception e) {
                AppUtils.logDebug("setMyCompanies error: " + e.getMessage());
            }
        }
    }
}
