/*
 * Shows the companies a user holds rights for and lets those rights be removed, with the list
 * fetched from a server on background tasks. onCreate reads the company name, access token and
 * category from the launching intent. It then wires a connectivity receiver, a swipe refresh and a
 * toolbar item, each of which can call loadCompanies with that token. CompanyLoadTask posts the
 * token request, turns the returned "data" array into RecordItems inside a CompanyRightsAdapter,
 * and shows either the list or an empty-state layout. removeRights runs RemoveRightsTask, and a
 * successful removal reloads the list. The companies list and checkedItems are rebuilt on every
 * load.
 */
package com.valdelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.ListCompanyUsers;
import valdelix.adapters.CompanyRightsAdapter;
import valdelix.config.ApiConfig;
import valdelix.model.RecordItem;

public class URCompanies extends AppCompatActivity {

    Context context;
    Toolbar toolbar;
    ApiConfig session;

    /**
     * Filled from intent extras in onCreate; intentCategory decides what the back action does, and
     * companyName appears in the subtitle and the removal-failure message.
     */
    public String companyName, userId, acToken, intentCategory;

    TextView subTitleText;

    RecyclerView companyList;

    /**
     * Keyed by position in companies; the value is true when that company's status is "1". Both
     * are cleared and rebuilt together in parseCompanies.
     */
    public SparseBooleanArray checkedItems;
    ArrayList<RecordItem> companies;

    CompanyRightsAdapter companyAdapter;

    private ViewGroup contentView;
    SwipeRefreshLayout refreshLayout;
    private boolean wasOffline;
    IntentFilter connectivityFilter;

    LinearLayout errorLayout, progressLayout;
    TextView errorText;
    ImageView errorImage;

    /**
     * Must run after setContentView, because every view is looked up in the inflated layout. The
     * connectivity filter is created empty here and only gets its action in onCreate.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);

        subTitleText = findViewById(R.id.urc_sub_title);

        companyList = findViewById(R.id.rlv_urc_list);
        contentView = findViewById(android.R.id.content);

        refreshLayout = findViewById(R.id.urc_refresh);
        errorLayout = findViewById(R.id.urr_error_layout);

        progressLayout = findViewById(R.id.llt_rr_progress);
        errorText = findViewById(R.id.urr_error_txt);
        errorImage = findViewById(R.id.urr_error_src);

        context = URCompanies.this;

        companies = new ArrayList<>();
        checkedItems = new SparseBooleanArray();

        connectivityFilter = new IntentFilter();

        session = new ApiConfig(context);
    }

    // Resolves a color resource across API levels
    private int getCompatColor(int id) {
        int color;

        // The getColor overload that takes a Theme exists from API 23 (M); older devices use the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getResources().getColor(id, getTheme());
        } else {
            color = getResources().getColor(id);
        }

        return color;
    }

    /**
     * Reloads whenever the network comes back. When the network is lost, the offline message
     * appears only if nothing has been loaded, so an already shown list stays on screen.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with another action, or a null intent, is ignored.
            if (intent == null || !Objects.equals(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE"))
                return;

            if (AppUtils.isNetworkAvailable(context)) {

                TransitionManager.beginDelayedTransition(errorLayout);
                errorLayout.setVisibility(View.GONE);

                wasOffline = true;

                loadCompanies(acToken);
            } else {

                if (companies == null || companies.size() == 0) {
                    wasOffline = false;

                    TransitionManager.beginDelayedTransition(errorLayout);
                    errorImage.setImageResource(R.drawable.no_cb_net);
                    errorText.setText("You are in offline");
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Upper-cases the first character and lower-cases the rest. For example, "Accessible rights
     * for ACME" becomes "Accessible rights for acme". An empty string would throw at charAt(0).
     */
    private String capitalize(String value) {
        return String.valueOf(value.charAt(0)).toUpperCase() + value.substring(1).toLowerCase();
    }

    private void loadCompanies(String accessToken) {
        // Each call creates a new task, because an AsyncTask instance can be executed only once.
        new CompanyLoadTask().execute(accessToken);
    }

    // Remove Rights
    public void removeRights(RecordItem recordItem) {
        // The subtitle is sent as the request's "guid", the address as "cid" and the title as
        // "name"; the argument order must match the indices read in
        // RemoveRightsTask.doInBackground.
        String mid = recordItem.getSubtitle();
        String cid = recordItem.getAddress();
        String name = recordItem.getTitle();

        new RemoveRightsTask().execute(mid, cid, name, acToken);
    }

    @Override
    public void onBackPressed() {
        // For the "fud" category the activity is simply popped. Otherwise ListCompanyUsers is
        // started with intent_type 0 rather than returning to the previous screen.
        if (intentCategory.equals("fud")) {
            super.onBackPressed();
            return;
        }

        startActivity(new Intent(URCompanies.this, ListCompanyUsers.class).putExtra("intent_type", 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_urcompanies);

        initViews();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        Intent bundle = getIntent();

        if (bundle != null) {
            companyName = bundle.getStringExtra("name");
            userId = bundle.getStringExtra("user_id");
            bundle.getStringExtra("img_url");
            acToken = bundle.getStringExtra("ac_token");
            intentCategory = bundle.getStringExtra("intent_Cat");
        }

        // Both overlays start hidden; the tasks and the receiver show them as needed.
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        subTitleText.setText(capitalize("Accessible rights for " + companyName));

        companyList.setHasFixedSize(true);
        companyList.setLayoutManager(new LinearLayoutManager(context));

        // No load is started directly in onCreate. The list arrives only through this receiver,
        // the swipe refresh or the toolbar refresh item.
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, connectivityFilter);

        // Refreshing View
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe gesture has already switched the spinner on, so it is turned off by
                // hand when offline; when online, onPostExecute turns it off.
                if (AppUtils.isNetworkAvailable(URCompanies.this)) {
                    loadCompanies(acToken);
                } else {

                    refreshLayout.setRefreshing(false);
                    Snackbar.make(contentView, "Could not get companies while offline", Snackbar.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_refresh_company, menu);

        // SRC_IN replaces the icon's colour with white and keeps its shape.
        Drawable refreshIcon = menu.findItem(R.id.refresh_company).getIcon();
        refreshIcon.setColorFilter(getCompatColor(R.color.whiteText), PorterDuff.Mode.SRC_IN);


        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow goes through onBackPressed, so it follows the same "fud"
            // rule.
            case android.R.id.home:

                onBackPressed();

                break;

            case R.id.refresh_company:

                if (AppUtils.isNetworkAvailable(URCompanies.this)) {
                    loadCompanies(acToken);
                } else {

                    Snackbar.make(contentView, "Could not get companies while offline", Snackbar.LENGTH_LONG).show();
                }

                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with the registration in onResume, so broadcasts are received only while the
        // activity is in the foreground.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerReceiver(connectivityReceiver, connectivityFilter);
    }

    /**
     * Builds the adapter off the main thread; onPostExecute either attaches it or shows the empty
     * state.
     */
    class CompanyLoadTask extends AsyncTask<String, Void, CompanyRightsAdapter> {

        @Override
        protected CompanyRightsAdapter doInBackground(String... strings) {
            // Reset first, so a failed or empty response returns null instead of an earlier
            // adapter.
            companyAdapter = null;

            try {
                JSONObject response = buildCompanyRequest(session.userCompaniesUrl, strings[0]);

                // A status of "1" means success. A response without "status" throws JSONException,
                // which is logged, and the task then returns null.
                if (response != null && response.getString("status").equals("1") && response.has("data")) {
                    JSONArray companyArray = response.getJSONArray("data");

                    // An empty array leaves the adapter null, which onPostExecute shows as "no
                    // rights".
                    if (companyArray.length() > 0) {
                        companyAdapter = new CompanyRightsAdapter(context, parseCompanies(companyArray));
                    }
                }
            } catch (JSONException e) {
                AppUtils.logDebug("could not bind to list cause : " + e.getMessage());
            }

            return companyAdapter;
        }

        @Override
        protected void onPreExecute() {

            TransitionManager.beginDelayedTransition(errorLayout);
            errorLayout.setVisibility(View.GONE);

            // Covers loads started by the toolbar item or the receiver, where no swipe has turned
            // the spinner on.
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }

        }

        @Override
        protected void onPostExecute(CompanyRightsAdapter companyRightsAdapter) {

            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            // A null adapter or one with no items shows the no-data image and message instead of
            // the list.
            if (companyRightsAdapter != null && companyRightsAdapter.getItemCount() > 0) {

                companyList.setAdapter(companyRightsAdapter);
            } else {

                TransitionManager.beginDelayedTransition(errorLayout);
                errorImage.setImageResource(R.drawable.no_cb_data);
                errorText.setText("There is no rights were found");
                errorLayout.setVisibility(View.VISIBLE);
            }

        }

        // Convert data to list adapter data
        private ArrayList<RecordItem> parseCompanies(JSONArray companyArray) {
            // Reuses the same list and array on every load; clearing them keeps items from piling
            // up across reloads.
            if (companies == null) {
                companies = new ArrayList<>();
                checkedItems = new SparseBooleanArray();
            }

            companies.clear();
            checkedItems.clear();

            try {

                // A JSONException on any element ends the loop but keeps the earlier items. For
                // example, if the third object lacks "guid", only the first two are returned.
                for (int index = 0; index < companyArray.length(); index++) {
                    JSONObject company = companyArray.getJSONObject(index);

                    boolean isActive = isActiveStatus(company.getString("status"));

                    companies.add(new RecordItem(
                            company.getString("name"),
                            company.getString("guid"),
                            company.getString("mid"),
                            company.getString("status"),
                            isActive
                    ));

                    // The index matches the item's position in companies, because exactly one item
                    // was added just before this put.
                    checkedItems.put(index, isActive);
                }

            } catch (JSONException errors) {
                AppUtils.logDebug("Could not bind the array into list cause " + errors.getMessage());
            }


            return companies;
        }

        /**
         * If building the body fails, the error is logged and the post still goes out with
         * whatever fields were already set. The response from ApiClient.post is returned as it
         * comes.
         */
        private JSONObject buildCompanyRequest(String url, String acToken) {
            JSONObject jsonObject = new JSONObject();
            ApiClient apiClient = new ApiClient();

            try {
                jsonObject.put("token", apiClient.generateToken());
                jsonObject.put("api_key", session.apiKey);
                jsonObject.put("access_token", acToken);

            } catch (Exception errors) {

                AppUtils.logDebug("Could not get company list cause " + errors.getMessage());
            }

            // Only the field names are logged; the values carry credentials
            AppUtils.logDebug("Parsable request " + jsonObject.names());

            return apiClient.post(jsonObject.toString(), url);
        }

        /**
         * Only the exact string "1" is active; null, "0" or "true" all give false.
         */
        private boolean isActiveStatus(String value) {
            boolean isActive = false;

            if (value != null) {
                isActive = value.equals("1");
            }

            return isActive;
        }
    }

    /**
     * Expects four arguments in this order: guid, cid, name and access token. The result is true
     * only when the server replies with status "1".
     */
    class RemoveRightsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean result = false;
            String guid = strings[0];
            String cid = strings[1];
            String name = strings[2];
            String accessToken = strings[3];

            JSONObject response = sendRemoveRequest(guid, cid, name, accessToken);

            try {

                // Checking has("status") first means a reply without a status gives false instead
                // of an exception.
                if (response != null && response.has("status") && response.getString("status").equals("1")) {
                    result = true;
                }

            } catch (JSONException e) {
                AppUtils.logDebug("could not result the response causing " + e.getMessage());
            }

            return result;
        }

        @Override
        protected void onPreExecute() {

            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            setProgressVisible(false);

            // After a successful removal the list is fetched again so the removed right
            // disappears, but only while online.
            if (aBoolean) {

                if (AppUtils.isNetworkAvailable(URCompanies.this)) {

                    loadCompanies(acToken);
                } else {

                    Snackbar.make(contentView, "Could not refresh company while offline", Snackbar.LENGTH_LONG).show();
                }

            } else {

                // The message names the company passed in the intent, not the record being
                // removed.
                Snackbar.make(contentView, "Failed to remove rights against " + companyName, Snackbar.LENGTH_LONG).show();
            }

        }

        private void setProgressVisible(boolean isVisible) {

            // Animates the progress bar sliding in and out at the bottom edge.
            TransitionManager.beginDelayedTransition(progressLayout, new Slide(Gravity.BOTTOM));

            progressLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        public JSONObject sendRemoveRequest(String guid, String cid, String name, String accessToken) {

            JSONObject jsonObject = new JSONObject();
            ApiClient apiClient = new ApiClient();

            try {
                jsonObject.put("token", apiClient.generateToken());
                jsonObject.put("api_key", session.apiKey);
                jsonObject.put("name", name);
                jsonObject.put("guid", guid);
                jsonObject.put("cid", cid);
                jsonObject.put("access_token", accessToken);

            } catch (JSONException e) {

                AppUtils.logDebug("Could not get response from server causing " + e.getMessage());
            }

            return apiClient.post(jsonObject.toString(), session.removeRightsUrl);
        }


    }
}
