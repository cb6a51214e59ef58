/*
 * Lists the user's companies from the server so one can be chosen, and passes the PDF path from
 * the launching intent to the row adapter. Each connectivity-change broadcast that finds a network
 * starts a CompanyLogoTask. The task posts the access token, a generated token and the API key,
 * stores the returned data and rights in the static arrays, then rebuilds companyList and a fresh
 * adapter on the UI thread. companyList and the static arrays are shared between the activity and
 * the task.
 */
package valdelix.InvoiceLogo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;
import com.valdelix.ShareSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;

public class ListCompanyLogo extends AppCompatActivity {

    /**
     * Static, so they outlive this activity; initComponents resets them to empty, and each
     * successful response replaces them, with rights set to null when the reply has no rights key.
     */
    public static JSONArray rights;
    public static JSONArray companies;
    public static boolean isConnected;
    CompanyLogoAdapter adapter;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase database;
    CompanyDatabaseHelper companyDao;
    ApiConfig settings;
    IntentFilter filter;
    Context context;
    ArrayList<ReminderRow> companyList;
    RecyclerView recyclerView;
    String pdfPath = null;
    String accessToken = null;
    String apiKey = null;

    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Checks the network with the activity itself rather than the broadcast's context.
                isConnected = AppUtils.isNetworkAvailable(ListCompanyLogo.this);
                if (isConnected) {
                    loadCompanies();
                } else {
                    AppUtils.showNoInternetToast(ListCompanyLogo.this);
                }
            }
        }
    };

    /**
     * A new task is made for each load because an AsyncTask instance can execute only once.
     */
    private void loadCompanies() {
        new CompanyLogoTask(context).execute();
    }

    private void initComponents() {
        // context must be set first, since settings, companyDao and dbHelper all take it; the
        // token and API key are read once here and reused by every request.
        context = this;
        settings = new ApiConfig(context);
        companyDao = new CompanyDatabaseHelper(context);
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        database = dbHelper.getReadableDatabase();
        rights = new JSONArray();
        companies = new JSONArray();
        companyList = new ArrayList<>();
        recyclerView = findViewById(R.id.rcv_choose_company_logo);
        filter = new IntentFilter();
        accessToken = companyDao.getAccessToken(database);
        apiKey = settings.apiKey;

    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, ShareSettings is started explicitly.
        Intent intent = new Intent(context, ShareSettings.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_company_logo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Choose Company");
        initComponents();
        setupRecyclerView();
        // getExtras() is used without a check, so the launcher must supply extras; a missing pdf
        // key gives an empty string.
        pdfPath = getIntent().getExtras().getString("pdf", "");
        AppUtils.logDebug("view position ::" + pdfPath);

        // Registration comes last so the receiver only runs once views and request fields are
        // ready.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every item is reported as handled, though only the home button does anything.
        return true;
    }

    /**
     * Sends the request on a worker thread and rebuilds the list on the UI thread; context is the
     * activity passed by loadCompanies.
     */
    class CompanyLogoTask extends AsyncTask<String, Void, Boolean> {
        public boolean success = false;
        Context context;
        JSONObject response = new JSONObject();

        public CompanyLogoTask(Context context) {
            this.context = context;
        }

        /**
         * Builds the three-field body and also sends it, returning the reply from ApiClient.post;
         * a failed put is only logged and the request is still sent.
         */
        private JSONObject buildRequestBody() {
            ApiClient client = new ApiClient();
            JSONObject params = new JSONObject();
            try {
                params.put("access_token", accessToken);
                params.put("token", client.generateToken());
                params.put("api_key", apiKey);
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug("Error in company logo " + e.getMessage());
            }
            return client.post(params.toString(), settings.serverUrl);
        }

        private void populateCompanies(JSONArray companies) {
            companyList.clear();
            if (companies.length() > 0) {
                try {
                    // A JSONException on any row stops the loop, keeping the rows parsed before
                    // it; server_meet_up is optional and becomes null when absent.
                    for (int i = 0; i < companies.length(); i++) {
                        JSONObject companyObject = companies.getJSONObject(i);
                        companyList.add(new ReminderRow(companyObject.getString("company_name"),
                                companyObject.getString("guid"),
                                companyObject.getString("master_id"),
                                0,
                                companyObject.has("server_meet_up") ? companyObject.getString("server_meet_up") : null

                        ));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A new adapter is set on every load, even for an empty list, so the view always
            // reflects the latest companyList.
            adapter = new CompanyLogoAdapter(context, companyList, pdfPath);
            recyclerView.setAdapter(adapter);
        }


        /**
         * Only status "1" counts as success; a missing status key throws, is logged, and leaves
         * success false. On failure companies keeps its previous value, which onPostExecute still
         * shows.
         */
        private boolean requestStatus() {
            this.success = false;
            response = buildRequestBody();
            AppUtils.logDebug("status in logo company ::" + response);
            try {
                if (response.getString("status").equals("1")) {
                    companies = response.getJSONArray("data");
                    if (response.has("rights")) {
                        rights = response.getJSONArray("rights");
                    } else {
                        rights = null;
                    }

                    this.success = true;
                } else {
                    if (companyList != null && companyList.size() > 0) {
                        companyList.clear();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppUtils.logDebug("last status is ::" + this.success);
            return this.success;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Runs on the worker thread, where the network call is made.
            this.success = requestStatus();
            AppUtils.logDebug("do in back ground status is ::" + this.success);
            return this.success;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            AppUtils.dismissProgressDialog();
            // The Boolean result is not checked; the list is always rebuilt from the static
            // companies array.
            populateCompanies(companies);
        }

        @Override
        protected void onPreExecute() {
            // Cleared before each load; populateCompanies clears again, so overlapping loads do not repeat rows.
            if (companyList != null && companyList.size() > 0) {
                companyList.clear();
            }
            // The dialog shown here is dismissed in onPostExecute.
            AppUtils.showProgressDialog(this.context, "Updating...");
        }
    }

}
