/*
 * Shows the list of companies for one user, marks the ones the user already holds rights for, and
 * posts the edited selection back to the server. onCreate reads the token, name and user id from
 * the intent extras and registers a receiver that keeps isOnline current. It then starts
 * FetchRightsListTask, which stores the user's current rights in the static rightsData and then
 * starts BindMenuTask. BindMenuTask loads the full company list, flags each entry found in
 * rightsData, and fills rights and selectedMap by the same index. The save button is enabled only
 * after binding succeeds; it turns the flagged rows into a JSON array and posts it through
 * UpdateCompanyRightsTask.
 */
package com.valdelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.UserRightsAdapter2;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;

public class MyUserCompanyRights extends AppCompatActivity {
    /**
     * Static, so every instance shares it. initViews resets it to an empty array, and
     * FetchRightsListTask replaces it with the server's list before BindMenuTask reads it.
     */
    public static JSONArray rightsData;

    public String userId = null;
    public String accessToken = null;
    public String userName = null;
    public String defaultTitle = "Company Rights";
    /**
     * Maps each row index in rights to whether that row is sent on save. bindRights fills keys 0
     * to n-1 in step with rights, and the save handler reads them by the same index.
     */
    public HashMap<Integer, Boolean> selectedMap;
    /**
     * Starts false and changes only when connectivityReceiver handles a connectivity broadcast;
     * while it is false, saving shows a no-internet toast instead of posting.
     */
    boolean isOnline = false;
    Button saveButton;
    UserRightsAdapter2 adapter;
    ArrayList<ReminderRow> rights;
    RecyclerView rightsList;
    IntentFilter connectivityFilter;
    SQLiteDatabase database;
    ValdeLixDatabaseHelper dbHelper;
    CompanyDatabaseHelper sessionStore;
    ProgressBar progressBar;
    TextView titleView;
    TextView subTitleView;
    ApiConfig apiConfig;
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent other than CONNECTIVITY_ACTION is ignored, and availability is checked
            // again instead of being read from the intent.
            if (intent != null && intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                MyUserCompanyRights.this.isOnline = AppUtils.isNetworkAvailable(
                        MyUserCompanyRights.this);
            }
        }
    };

    /**
     * Must run after setContentView, because it looks up views, and before any task starts,
     * because it creates the collections and the static rightsData that the tasks fill.
     */
    private void initViews() {
        apiConfig = new ApiConfig(this);
        this.sessionStore = new CompanyDatabaseHelper(this);
        this.dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        this.database = this.dbHelper.getReadableDatabase();
        this.rightsList = this.findViewById(R.id.rcv_mucr_list_company);
        this.progressBar = this.findViewById(R.id.con_progress);
        this.saveButton = this.findViewById(R.id.btn_mucr_save);
        this.connectivityFilter = new IntentFilter();
        this.rightsData = new JSONArray();
        this.rights = new ArrayList<>();
        this.selectedMap = new HashMap<>();
        this.titleView = this.findViewById(R.id.action_title_rights);
        this.subTitleView = this.findViewById(R.id.action_sub_title_rights);
    }

    private void setupRecyclerView() {
        this.rightsList.setHasFixedSize(true);
        this.rightsList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_user_company_rights);

        // Toolbar implementation
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Back button in the left corner
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        setupRecyclerView();

        // getExtras() is used without a null check, so the launching intent must carry extras.
        // UserTKN is the token sent by the two loading tasks, while saving uses the token stored
        // in sessionStore.
        this.accessToken = getIntent().getExtras().getString("UserTKN");
        this.userName = getIntent().getExtras().getString("name");

        // With a name extra, the name becomes the title and defaultTitle the subtitle; without
        // one, fixed texts are shown.
        if (this.userName != null) {
            this.titleView.setText(this.userName);
            this.subTitleView.setText(defaultTitle);
        } else {
            this.titleView.setText("Company Rights");
            this.subTitleView.setText("for user");
        }

        this.userId = getIntent().getExtras().getString("UserId");

        this.connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy.
        registerReceiver(connectivityReceiver, this.connectivityFilter);

        this.progressBar.setVisibility(View.GONE);
        // Enabled once the list has loaded in BindMenuTask.
        this.saveButton.setEnabled(false);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject j;
                JSONArray finalJson = new JSONArray();

                try {
                    AppUtils.logDebug(
                            "Total selected : "
                                    + MyUserCompanyRights.this.selectedMap.size()
                                    + " Allocated : " + selectedMap.size());

                    // Walks indices 0 to size-1, and each index read here was put by bindRights at
                    // the same position as its row in rights. Example: three rows flagged true,
                    // false, true produce two objects, for rows 0 and 2.
                    for (int i = 0; i < selectedMap.size(); i++) {
                        j = new JSONObject();
                        Boolean willGo = MyUserCompanyRights.this.selectedMap.get(i);

                        AppUtils.logDebug("is will go : " + willGo);

                        if (willGo) {
                            ReminderRow menu = MyUserCompanyRights.this.rights.get(i);
                            // Each object carries the row's record id as name, plus the company id
                            // and menu id, which are the same three keys that isRightAvailable
                            // matches on.
                            j.put("name", menu.getRecordId());
                            j.put("c_id", menu.getCompanyId());
                            j.put("m_id", menu.getMenuId());

                            finalJson.put(j);
                        }
                    }

                    if (MyUserCompanyRights.this.isOnline) {
                        new UpdateCompanyRightsTask(MyUserCompanyRights.this)
                                .execute(finalJson);
                    } else {
                        AppUtils.showNoInternetToast(
                                MyUserCompanyRights.this);
                    }

                    AppUtils.logDebug(
                            "Total selected : " + MyUserCompanyRights.this.selectedMap.size()
                                    + " Selected : " + finalJson.length());
                    AppUtils.logDebug("Final Menu : " + finalJson);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        });

        // Starts the load chain: fetch the user's current rights, then bind the company list
        // against them.
        new FetchRightsListTask().execute();
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();

            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that exception is caught and only printed.
            unregisterReceiver(this.connectivityReceiver);
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar's up arrow is handled, and true is returned for every item.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }

        return true;
    }

    /**
     * Fetches the rights the user already holds. A status other than "1" or a JSON error yields
     * null, and the list is not loaded.
     */
    public class FetchRightsListTask extends AsyncTask<String, Void, JSONArray> {
        JSONArray rightsArray = new JSONArray();
        JSONObject response = new JSONObject();

        /**
         * Posts the generated token, the API key and the intent's access token to the given
         * endpoint. A JSONException while building is only printed, and the request is still sent.
         */
        private JSONObject buildRequest(String endPoint) {
            JSONObject request = new JSONObject();
            ApiClient apiClient = new ApiClient();

            try {
                request.put("token", apiClient.generateToken());
                request.put("api_key", MyUserCompanyRights.this.apiConfig.apiKey);
                request.put("access_token", MyUserCompanyRights.this.accessToken);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            return apiClient.post(request.toString(), endPoint);
        }

        @Override
        protected JSONArray doInBackground(String... urls) {
            try {
                this.response = this.buildRequest(MyUserCompanyRights.this.apiConfig.userCompanyRightsUrl);

                // Only a status of "1" yields the data array; any other status or a JSON error
                // gives null, which onPostExecute turns into an error toast.
                if (this.response.getString("status").equals("1")) {
                    this.rightsArray = this.response.getJSONArray("data");
                } else {
                    this.rightsArray = null;
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
                this.rightsArray = null;
            }

            return this.rightsArray;
        }

        @Override
        protected void onPostExecute(JSONArray menuList) {
            MyUserCompanyRights.this.progressBar.setVisibility(View.GONE);

            if (menuList == null) {
                AppUtils.showToast(MyUserCompanyRights.this, "Something went wrong.Please try again !!!");
                return;
            }

            // rightsData must be set before BindMenuTask starts, because isRightAvailable reads it
            // in the background.
            rightsData = menuList;
            new BindMenuTask().execute();
        }

        @Override
        protected void onPreExecute() {
            MyUserCompanyRights.this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    private class BindMenuTask extends AsyncTask<String, Void, UserRightsAdapter2> {
        JSONObject response = new JSONObject();

        /**
         * Adds one selectedMap entry and one row per company, each preselected when the user
         * already holds that right. A JSONException stops the loop and keeps the rows added so
         * far.
         */
        private ArrayList<ReminderRow> bindRights(JSONArray array) {
            AppUtils.logDebug("bind_data length: " + array.length());

            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject response = array.getJSONObject(i);
                    boolean selected = this.isRightAvailable(
                            response.getString("name"), response.getString("m_id"),
                            response.getString("c_id"));

                    MyUserCompanyRights.this.selectedMap.put(i, selected);
                    MyUserCompanyRights.this.rights.add(
                            new ReminderRow(response.getString("name"), 0, selected,
                                    response.getString("c_id"),
                                    response.getString("m_id")));
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            return rights;
        }

        private JSONObject buildRequest(String endPoint) {
            JSONObject request = new JSONObject();
            ApiClient apiClient = new ApiClient();

            try {
                request.put("token", apiClient.generateToken());
                request.put("api_key", MyUserCompanyRights.this.apiConfig.apiKey);
                request.put("access_token", MyUserCompanyRights.this.accessToken);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            return apiClient.post(request.toString(), endPoint);
        }

        /**
         * Scans rightsData for an entry equal on all three of name, m_id and c_id, so each company
         * row costs one pass over rightsData. An empty rightsData or a JSON error gives false.
         */
        public boolean isRightAvailable(String name, String mid, String cid) {
            int i;

            if (MyUserCompanyRights.rightsData.length() > 0) {
                try {
                    JSONObject main = null;

                    for (i = 0; i < MyUserCompanyRights.rightsData.length(); i++) {
                        main = new JSONObject();
                        main = MyUserCompanyRights.rightsData.getJSONObject(i);

                        if (main.getString("name").equals(name) &&
                                main.getString("m_id").equals(mid) &&
                                main.getString("c_id").equals(cid)) {

                            AppUtils.logDebug(name + " : is available");

                            return true;
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }

            return false;
        }

        @Override
        protected UserRightsAdapter2 doInBackground(String... string) {
            try {
                this.response = this.buildRequest(MyUserCompanyRights.this.apiConfig.companyListUrl);

                // For any status other than "1", the adapter field is not replaced, so on a first
                // load it stays null and onPostExecute shows the error.
                if (this.response.getString("status").equals("1")) {
                    MyUserCompanyRights.this.adapter = new UserRightsAdapter2(
                            MyUserCompanyRights.this,
                            this.bindRights(this.response.getJSONArray("data")));
                }
            } catch (Exception exception) {
                AppUtils.logDebug("why could't get menu list? " + exception.getMessage());
            }

            return MyUserCompanyRights.this.adapter;
        }

        @Override
        protected void onPostExecute(UserRightsAdapter2 adapter) {
            MyUserCompanyRights.this.progressBar.setVisibility(View.GONE);
            // The adapter is set even when it is null, which leaves the list empty. Save is
            // enabled only for a non-null adapter, so it cannot run before rows exist.
            MyUserCompanyRights.this.rightsList.setAdapter(adapter);

            if (adapter == null) {
                AppUtils.showToast(MyUserCompanyRights.this, "Something went wrong.Please try again !!!");
            } else {
                MyUserCompanyRights.this.saveButton.setEnabled(true);
            }
        }

        @Override
        protected void onPreExecute() {
            MyUserCompanyRights.this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    class UpdateCompanyRightsTask extends AsyncTask<JSONArray, Void, Boolean> {
        Context context;
        JSONObject response;
        JSONArray params = null;

        public UpdateCompanyRightsTask(Context context) {
            this.context = context;
            this.response = new JSONObject();
            this.params = new JSONArray();
        }

        private JSONObject buildRequest(String endPoint, JSONArray array) {
            JSONObject request = new JSONObject();
            ApiClient apiClient = new ApiClient();

            try {
                request.put("token", apiClient.generateToken());
                request.put("api_key", MyUserCompanyRights.this.apiConfig.apiKey);
                // Sends the token read from sessionStore through database, not the one passed in
                // the intent.
                request.put("access_token",
                        MyUserCompanyRights.this.sessionStore.getAccessToken(MyUserCompanyRights.this.database));
                request.put("params", array);
                request.put("user_id", MyUserCompanyRights.this.userId);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            return apiClient.post(request.toString(), endPoint);
        }

        @Override
        protected Boolean doInBackground(JSONArray... array) {
            this.params = array[0];

            try {
                this.response = this.buildRequest(MyUserCompanyRights.this.apiConfig.updateCompanyRightsUrl,
                        this.params);

                // Returns true only for status "1"; any other status or a JSON error returns
                // false.
                if (this.response.getString("status").equals("1")) {
                    return true;
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            if (status) {
                AppUtils.logDebug("success to update user company rights details");

                // On success the screen closes through onBackPressed; on failure it stays open
                // with the selection unchanged.
                MyUserCompanyRights.this.onBackPressed();
            } else {
                AppUtils.showToast(this.context, "Something went wrong.Please try again !!!");
                AppUtils.logDebug("failed to update user rights details");
            }
        }
    }
}
