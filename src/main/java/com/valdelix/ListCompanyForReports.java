/*
 * Shows a "Select Company" list filled from a server request. onCreate sets up the toolbar, then
 * initViews registers a connectivity receiver and reads the access token from the local database,
 * and setupRecyclerView sets the layout manager. A fetch runs through CompanyFetchTask and starts
 * when a connectivity broadcast finds the network up, or when refresh is tapped while isConnected
 * is true. The task posts access_token, api_key and a generated token, and on status "1" turns
 * each data entry into a ReminderRow for a new CompanyListAdapter. The receiver is unregistered in
 * onDestroy.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.EntriesReportPackage.CompanyListAdapter;
import valdelix.ReminderRow;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.config.ApiConfig;

public class ListCompanyForReports extends AppCompatActivity
{
    /**
     * Static, so it is shared by all instances and outlives one activity. It starts false and only
     * the receiver sets it, so refresh shows the no-internet toast until a connectivity broadcast
     * has arrived.
     */
    public static  boolean isConnected = false;

    ValdeLixDatabaseHelper dbHelper;
    ArrayList<ReminderRow> companies;
    SQLiteDatabase database;
    boolean hasData = false;
    String accessToken = null;
    CompanyDatabaseHelper session;
    ApiConfig apiConfig;
    JSONObject responseObject;
    /**
     * responseObject and dataArray are replaced by each fetch on the worker thread; onPostExecute
     * then reads dataArray on the main thread.
     */
    JSONArray dataArray;
    CompanyListAdapter companyAdapter;
    Context context;
    RecyclerView recyclerView;
    LinearLayout noInternetLayout;
    IntentFilter intentFilter;

    /**
     * Shows the no-internet layout while offline and reloads the companies when connectivity returns.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter built in initViews holds only this action.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // context is assigned at the top of initViews, before registerReceiver, so it is
                // already set when this runs.
                isConnected = AppUtils.isNetworkAvailable(ListCompanyForReports.this.context);
                if (isConnected) {
                    noInternetLayout.setVisibility(View.GONE);
                    // Each broadcast that finds the network up starts its own task, so several
                    // broadcasts start several fetches.
                    fetchCompanies();
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }

            }
        }
    };


    /**
     * Starts loading the company list from the server.
     */
    private void fetchCompanies(){
        // An AsyncTask instance can run only once, so every call builds a new one.
        CompanyFetchTask task = new CompanyFetchTask();
        task.execute();
    }

    /**
     * Binds the views, registers the connectivity receiver and prepares the database,
     * API configuration and access token.
     */
    private void initViews(){

        context = this;
        session = new CompanyDatabaseHelper(this);

        AppBarLayout rpt_cpy = findViewById(R.id.app_cpy_list_reports);
        noInternetLayout = findViewById(R.id.llo_common_no_internet);
        LinearLayout llo_nodata = findViewById(R.id.llo_common_no_data);
        recyclerView =  findViewById(R.id.rcv_list_company_reports);

        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(connectivityReceiver, intentFilter);

        responseObject = new JSONObject();
        dataArray = new JSONArray();

        companies = new ArrayList<>();

        dbHelper = ValdeLixDatabaseHelper.getInstance(this.context);
        database = dbHelper.getReadableDatabase();
        apiConfig = new ApiConfig(context);
        // The token is read only here, so a token changed later is not used until initViews runs
        // again.
        accessToken = session.getAccessToken(database);



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_company_for_reports);

        Toolbar toolbarCpy = findViewById(R.id.toolbar);
        setSupportActionBar(toolbarCpy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Company");

        // initViews must run first because it assigns recyclerView and context, which
        // setupRecyclerView uses.
        initViews();
        setupRecyclerView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            this.onBackPressed();
        } else if (itemId == R.id.refresh_company) {
            if (isConnected)
                fetchCompanies();
            else
                AppUtils.showNoInternetToast(context);
        }
        // Returns true for every item, including ones matched by neither branch.
        return true;
    }

    /**
     * Requests the company list from the server and shows it in the RecyclerView.
     */
    private class CompanyFetchTask extends AsyncTask<String,Void,Boolean> {

        private JSONObject sendRequest(){

            ApiClient api = new ApiClient();
            JSONObject requestPayload = new JSONObject();

            try {
                requestPayload.put("access_token",accessToken);
                requestPayload.put("api_key", apiConfig.apiKey);
                requestPayload.put("token", api.generateToken());
            }catch (JSONException e){
                e.printStackTrace();
                AppUtils.logDebug("pushValues error " + e.getMessage());
            }

            return api.post(requestPayload.toString(), apiConfig.url);
        }

        private void populateCompanies(JSONArray dataArray) {

            companies.clear();
            if(dataArray != null && dataArray.length() > 0)
            {
               try{

                   // getJSONObject or getString throws on a missing field, which ends the loop;
                   // rows added before it stay, and the adapter is still built with them. Example:
                   // with three entries where the third has no guid, two rows are shown.
                   for (int i = 0; i < dataArray.length(); i++) {

                       JSONObject customer = dataArray.getJSONObject(i);
                       companies.add(new ReminderRow(customer.getString("company_name"),
                               customer.getString("guid"), customer.getString("master_id")));
                   }
               } catch (JSONException e){
                   e.printStackTrace();
                   AppUtils.logDebug("setMyCompanieseport is get data error?  " + e.getMessage());
               }
            }

            // A new adapter is set after every fetch instead of updating the old one.
            companyAdapter = new CompanyListAdapter(context, companies);
            recyclerView.setAdapter(companyAdapter);
        }

        @Override
        protected Boolean doInBackground(String... strings){

            responseObject = sendRequest();

            // Reset before parsing, so a response that throws leaves the result false and
            // populateCompanies is skipped.
            hasData = false;
            dataArray = null;
            try {

                // Success needs status "1" and a data key. An empty data array still counts as
                // success. A missing status or non-array data throws, and the result stays false.
                if(responseObject.getString("status").equals("1")){
                    // Trace: {"status":"1"} with no data key leaves dataArray null and hasData
                    // false, and onPostExecute shows the error toast.
                    dataArray = responseObject.has("data") ? responseObject.getJSONArray("data") : null;
                    hasData = dataArray != null;
                } else {
                    hasData = false;
                    dataArray = null;
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            return hasData;
        }


        @Override
        protected void onPreExecute() {

            // companies is reused across fetches. This clears the shown list while the new fetch
            // runs, and populateCompanies clears it again before adding.
            if(companies != null && companies.size() > 0 && companyAdapter != null && companyAdapter.getItemCount() > 0){
                companies.clear();
                companyAdapter.clearItems();
            }

            // Dismissed in onPostExecute whatever the result.
            AppUtils.showProgressDialog(context, "Processing..");
        }

        @Override
        protected void onPostExecute(Boolean result) {

            AppUtils.dismissProgressDialog();

            // On false, populateCompanies does not run and the list stays as onPreExecute left it.
            if (result) {
                populateCompanies(dataArray);
            } else {
                AppUtils.showToast(context, "Something went wrong !!!");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_refresh_company, menu);
        return true;
    }

    /**
     * RecyclerView wiring
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
    }

    /**
     * Lifecycle cleanup for connectivityReceiver
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch logs it instead of crashing.
            if(connectivityReceiver != null)
                unregisterReceiver(connectivityReceiver);
        }catch (Exception e){
            AppUtils.logDebug("onDestroy error? "+ e.getMessage());
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
