/*
 * Shows companies fetched through ApiClient from appSettings.companyListUrl and lets the user
 * narrow them with a search bar that opens and closes with a circular reveal. A connectivity
 * receiver, registered in onCreate and unregistered in onDestroy, updates the static isConnected
 * flag and starts a CompanyFetchTask whenever the network is reported available. The refresh item
 * starts one only if that flag is already true. The task sends the request off the UI thread,
 * keeps the response's data and rights arrays in static fields, then rebuilds companyList from
 * companyData and attaches a new adapter that search text filters.
 */
package com.valdelix;

import android.animation.Animator;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.ApiClient;
import valdelix.ReminderRow;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.CompanySwitchAdapter;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;

public class CompanyList extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Written only by the connectivity receiver, so it stays false until the first connectivity
     * broadcast arrives; until then the refresh item shows the no-internet toast instead of
     * fetching.
     */
    public static boolean isConnected = false;
    /**
     * Both arrays are reset to empty in initViews and replaced by loadCompanies when a response
     * has status "1"; rights becomes null, not empty, when that response has no "rights" key.
     */
    public static JSONArray rights;
    public static JSONArray companyData;
    EditText searchEditText;
    SearchView searchView;
    SearchManager searchManager;
    LinearLayout searchLayout;
    AppBarLayout appBarLayout;
    ImageView closeSearchButton;
    /**
     * Unfiltered rows from the last populateList call; onQueryTextChange always filters from this
     * list, so widening a query brings back rows that a narrower one hid.
     */
    ArrayList<ReminderRow> companyList;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase database;
    ApiConfig appSettings;
    RecyclerView recyclerView;
    CompanySwitchAdapter adapter;
    IntentFilter connectivityFilter;

    /**
     * Each connectivity change re-checks the network, so regaining a connection refetches the list
     * and losing it only shows a toast.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                isConnected = AppUtils.isNetworkAvailable(CompanyList.this);
                if (isConnected) {
                    fetchCompanies();
                } else {
                    AppUtils.showNoInternetToast(CompanyList.this);
                }
            }
        }
    };

    /**
     * A new task is created per call because an AsyncTask instance can execute only once.
     */
    private void fetchCompanies() {
        CompanyFetchTask companyFetchTask = new CompanyFetchTask(this);
        companyFetchTask.execute();
    }

    /**
     * Must run after setContentView, since it looks up views in that layout, and before
     * setupSearchView and setupRecyclerView, which use those views; the readable database opened
     * here is later passed to getAccessToken.
     */
    private void initViews() {
        this.appSettings = new ApiConfig(this);
        this.dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        this.database = dbHelper.getReadableDatabase();
        CompanyList.rights = new JSONArray();
        CompanyList.companyData = new JSONArray();
        this.recyclerView = findViewById(R.id.rcv_choose_company);
        this.companyList = new ArrayList<ReminderRow>();
        this.searchLayout = findViewById(R.id.layout_cpy_search);
        this.appBarLayout = findViewById(R.id.app_cpy_list);
        this.searchView = findViewById(R.id.search_cpy_name);
        this.closeSearchButton = findViewById(R.id.close_cpy_search_btn);
    }

    /**
     * Radius example: a 1080 by 112 pixel bar and a 144 pixel button size give x = 1080 - (144 -
     * 72) = 1008, y = 56 and finalRadius = hypot(1008, 56) ≈ 1009.6, the distance to the far left
     * corners, so the reveal grows from, or shrinks to, a point half a button width in from the
     * right edge.
     */
    private void animateSearchBar(final boolean show) {
        int x = searchLayout.getWidth();
        int y = searchLayout.getHeight() / 2;
        int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material);
        x -= actionBarHeight - actionBarHeight / 2;
        float finalRadius = (float) Math.hypot(x, y);
        Animator anim = ViewAnimationUtils.createCircularReveal(searchLayout, x, y, show ? 0 : finalRadius, show ? finalRadius : 0);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (show)
                    CompanyList.this.getWindow().setStatusBarColor(ContextCompat.getColor(CompanyList.this, R.color.black));
                else
                    CompanyList.this.getWindow().setStatusBarColor(ContextCompat.getColor(CompanyList.this, R.color.colorPrimaryDark));
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // When hiding, the layout is made invisible only after the shrink finishes; hiding
                // it earlier would cut the animation off.
                if (!show) {
                    searchLayout.setVisibility(View.INVISIBLE);
                    CompanyList.this.appBarLayout.setElevation(0.0f);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // When showing, the layout must be visible before start, otherwise the reveal would run on
        // an invisible view and nothing would appear.
        if (show) {
            searchLayout.setVisibility(View.VISIBLE);
        }
        anim.start();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * The ids looked up here belong to the appcompat SearchView's inner layout; if a lookup
     * returns null, the call that follows it throws a NullPointerException.
     */
    private void setupSearchView() {
        this.searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
        ViewGroup parent = (ViewGroup) searchIcon.getParent();
        parent.removeView(searchIcon); // Remove the magnifying glass

        ImageView searchClose = searchView.findViewById(R.id.search_close_btn);
        searchClose.setColorFilter(ContextCompat.getColor(this, R.color.black));

        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * With the search bar open and text present, back clears the text, which reaches
     * onQueryTextChange as an empty query matching every row; with the bar open and empty it
     * closes the bar; otherwise it opens the home screen instead of calling super, so this
     * activity is not finished.
     */
    @Override
    public void onBackPressed() {
        if (this.searchLayout.getVisibility() == View.VISIBLE) {
            if (!searchEditText.getText().toString().isEmpty())
                this.searchEditText.setText("");
            else
                animateSearchBar(false);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    /**
     * The layout and toolbar come first, then initViews, so the search and list setup find their
     * views; the search bar starts invisible so the first animateSearchBar(true) reveals it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_company_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Company");
        initViews();
        searchLayout.setVisibility(View.INVISIBLE);
        setupSearchView();
        setupRecyclerView();
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectivityFilter);
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateSearchBar(false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        getMenuInflater().inflate(R.menu.menu_refresh_company, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so that failure is logged rather than ending teardown with a crash.
        try {
            if (connectivityReceiver != null)
                unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            AppUtils.logDebug("unregisterReceiver error: " + e.getMessage());
        }
    }

    /**
     * Every branch, and any other item, returns true, so no selection is passed on to the default
     * handling; the up arrow follows the same steps as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_search) {
            // Expanding the SearchView here shows its text field at once, without a tap on its
            // icon.
            searchView.setIconified(false);
            searchView.setIconifiedByDefault(false);
            searchEditText.setHint("Search Names");
            appBarLayout.setElevation(0.0f);
            animateSearchBar(true);
        } else if (item.getItemId() == R.id.refresh_company) {
            if (isConnected) {
                fetchCompanies();
            } else {
                AppUtils.showNoInternetToast(this);
            }
        }
        return true;
    }

    /**
     * Example: the query "AC" becomes "ac" and keeps a row whose getRecordId() is "Acme" but drops
     * "Beta". Rows are only added in populateList, which creates adapter right afterwards, so the
     * size check also keeps updateCompanies from being called before the first adapter exists.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText != null) {
            if (this.companyList != null && this.companyList.size() > 0) {
                ArrayList<ReminderRow> filteredCompanyList = new ArrayList<ReminderRow>();
                for (ReminderRow company : this.companyList) {
                    if (company.getRecordId().toLowerCase().contains(newText.toLowerCase()))
                        filteredCompanyList.add(company);
                }
                adapter.updateCompanies(filteredCompanyList);
            }
        }
        return true;
    }

    /**
     * An inner class, so it reads and replaces the activity's fields (database, appSettings,
     * companyList, recyclerView, adapter); onPreExecute and onPostExecute run on the UI thread and
     * doInBackground on a worker thread.
     */
    class CompanyFetchTask extends AsyncTask<String, Void, Boolean> {
        Context context;
        CompanyDatabaseHelper session;
        boolean success = false;

        public CompanyFetchTask(Context ctx) {
            context = ctx;
            session = new CompanyDatabaseHelper(ctx);
        }

        /**
         * The body carries the stored access token, a newly generated token and the API key; if a
         * put throws, the error is logged and the partly filled body is still sent, and the
         * JSONObject from apiClient.post is returned unchanged.
         */
        private JSONObject buildRequest(String URL) {
            ApiClient apiClient = new ApiClient();
            JSONObject jsonObject = new JSONObject();
            JSONArray data = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                jsonObject.put("access_token", session.getAccessToken(database));
                jsonObject.put("token", apiClient.generateToken());
                jsonObject.put("api_key", appSettings.apiKey);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                Log.e("TI", "Error " + jsonException.getMessage());
            }
            return apiClient.post(jsonObject.toString(), URL);
        }

        /**
         * Clears companyList, then appends rows to it. A JSONException stops at the failing entry, keeping the
         * rows added before it. A missing "server_meet_up" becomes null. A new adapter is always
         * set, so an empty array clears the visible list.
         */
        private void populateList(JSONArray data) {
            companyList.clear();
            if (data.length() > 0) {
                try {
                    for (int k = 0; k < data.length(); k++) {
                        JSONObject object = data.getJSONObject(k);
                        companyList.add(new ReminderRow(object.getString("company_name"),
                                object.getString("guid"), object.getString("master_id"),
                                0, object.has("server_meet_up") ? object.getString("server_meet_up") : null));
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
            adapter = new CompanySwitchAdapter(CompanyList.this, companyList);
            recyclerView.setAdapter(adapter);
        }

        /**
         * Worked cases: status "1" with "data" but no "rights" sets rights to null and returns
         * true; status "0" clears companyList and returns false, leaving companyData as it was; a
         * missing "status" or "data" key throws JSONException, which is caught, so false is
         * returned.
         */
        private boolean loadCompanies() {
            this.success = false;
            JSONObject data = new JSONObject();
            data = buildRequest(appSettings.companyListUrl);
            AppUtils.logDebug("status company switch do in back ground:" + data.toString());
            try {
                if (data.getString("status").equals("1")) {
                    CompanyList.companyData = data.getJSONArray("data");
                    if (data.has("rights"))
                        CompanyList.rights = data.getJSONArray("rights");
                    else
                        CompanyList.rights = null;
                    this.success = true;
                } else {
                    if (companyList != null && companyList.size() > 0)
                        companyList.clear();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this.success;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            this.success = loadCompanies();
            AppUtils.logDebug("status company switch :" + this.success);
            return this.success;
        }

        /**
         * val is not consulted: populateList always runs on the current companyData, so after a
         * failed fetch it shows the array kept from the last successful one, or the empty array
         * set in initViews.
         */
        @Override
        protected void onPostExecute(Boolean val) {
            AppUtils.dismissProgressDialog();
            populateList(CompanyList.companyData);
        }

        @Override
        protected void onPreExecute() {
            // Cleared before each fetch; populateList clears again, so overlapping fetches do not repeat rows.
            if (companyList != null && companyList.size() > 0)
                companyList.clear();
            AppUtils.showProgressDialog(context, "Updating...");
        }
    }
}
