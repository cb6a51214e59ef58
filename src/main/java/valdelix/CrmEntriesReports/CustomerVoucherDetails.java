/*
 * Shows one customer's orders and collections for a single report date in a RecyclerView. onCreate
 * reads the customer, credentials and date from the launching Intent, binds the views and
 * registers connectivityReceiver. Loading starts only from that receiver, each time a connectivity
 * broadcast arrives while the network is available. EntriesLoadTask posts the request off the main
 * thread, flattens the four entry arrays of the response into one list of caption and detail
 * RecordItems, and wraps them in an EntriesAdapter. The task's onPreExecute and onPostExecute
 * share the activity's entries, adapter and progressBar fields with the UI, so a reload first
 * empties the list on screen and then attaches the new adapter.
 */
package valdelix.CrmEntriesReports;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.config.ApiConfig;
import valdelix.model.RecordItem;

public class CustomerVoucherDetails extends AppCompatActivity {

    /**
     * date is sent to the server as both the from and to bounds, while period is only displayed in
     * dateView; both come from Intent extras.
     */
    String date = null;
    /**
     * guid, masterId and accessToken go into every request, and EntriesAdapter reads guid and
     * masterId straight from this activity when a row is tapped.
     */
    String guid = null, masterId = null, customerId = null, accessToken = null, customerName = null;
    TextView dateView, customerNameView;

    String period;

    // For Entries List
    Context context;
    ProgressBar progressBar;
    /**
     * After a successful load this is the same list object that the current adapter displays,
     * because EntriesAdapter stores the list it is given. Clearing it in onPreExecute therefore
     * empties the visible rows.
     */
    ArrayList<RecordItem> entries;
    EntriesAdapter adapter;
    RecyclerView recyclerView;

    IntentFilter connectivityFilter;
    ApiConfig apiSettings;

    /**
     * Holds the result of the last check made by connectivityReceiver and starts false.
     */
    boolean isOnline = false;

    // To get Connectivity modification.
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                // context is set in initViews, which onCreate runs before registering this
                // receiver, so it is non-null here.
                isOnline = AppUtils.isNetworkAvailable(CustomerVoucherDetails.this.context);

                // If online, reload the entries
                if(isOnline) {
                    // A new task starts for every broadcast that finds the network available, so
                    // each reconnect reloads the whole list.
                    new CustomerVoucherDetails.EntriesLoadTask().execute();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Set Views
    private void initViews(){
        this.context = CustomerVoucherDetails.this;
        apiSettings = new ApiConfig(this.context);

        // The filter matches only CONNECTIVITY_ACTION, the same action connectivityReceiver checks
        // before acting.
        connectivityFilter = new IntentFilter();

        progressBar = findViewById(R.id.con_progress);
        // Stays hidden until EntriesLoadTask.onPreExecute shows it, and onPostExecute hides it
        // again on every outcome.
        progressBar.setVisibility(View.GONE);

        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        recyclerView = findViewById(R.id.rcv_cvd_values);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Starts empty, so on the first load onPreExecute finds nothing to clear and never touches
        // the adapter, which is still null.
        entries = new ArrayList<>();

        customerNameView  = findViewById(R.id.txt_cvd_customer_name);
        dateView  = findViewById(R.id.txt_cvd_date_value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_voucher_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        period = getIntent().getStringExtra("mPeriod");
        date = getIntent().getStringExtra("mDate");
        guid = getIntent().getStringExtra("guid");
        masterId = getIntent().getStringExtra("master_id");
        customerId = getIntent().getStringExtra("cuid");
        accessToken = getIntent().getStringExtra("access_token");
        customerName = getIntent().getStringExtra("customer_name");

        // Must follow setContentView, because every findViewById in initViews searches that
        // layout. It must also precede the receiver registration, because the receiver and the
        // tasks it starts use context, apiSettings, entries and the views set there.
        initViews();

        customerNameView.setText(customerName);
        dateView.setText(period);

        // To get Network connectivity flag
        registerReceiver(connectivityReceiver, connectivityFilter);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate. If unregisterReceiver
        // throws, the exception is not propagated and the activity falls back to onBackPressed.
        try{
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        }catch (Exception e){
            onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is acted on, but returning true marks every selected item as
        // consumed.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return true;
    }

    /**
     * Entries Loader Task - Order Entries of this Period
     */
    class EntriesLoadTask extends AsyncTask<String,Void, EntriesAdapter> {
        /**
         * Set in doInBackground and copied into the activity's entries by onPostExecute only when
         * it produced at least one row.
         */
        private ArrayList<RecordItem> loadedEntries;
        /**
         * Separates an exception during loading from a response with no rows or a status other
         * than "1", so onPostExecute can pick the matching toast.
         */
        private boolean loadFailed = false;
        /**
         * Builds the request body from the activity's fields plus a fresh token from ApiClient,
         * then posts it to api. A JSONException while filling the body is only printed, so the
         * post still goes out with whatever keys were already added.
         */
        private JSONObject requestData(String api) {
            ApiClient apiclient = new ApiClient();

            // Data to be attached
            JSONObject reqdata = new JSONObject();

            try {
                reqdata.put("token", apiclient.generateToken());
                reqdata.put("api_key", apiSettings.apiKey);
                reqdata.put("access_token", accessToken);
                reqdata.put("guid", guid);
                reqdata.put("master_id", masterId);
                // Sending the same value as from and to limits the report to that one day.
                reqdata.put("from", date); // Report date
                reqdata.put("to", date); // Report date
                reqdata.put("cuid", customerId);
                if(customerId.equals("0")){
                    reqdata.put("cname", customerName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return apiclient.post(reqdata.toString(), api);
        }

        /**
         * Builds a flat list in fixed group order: sales orders, purchase orders, receipts,
         * payments. Each group starts with a caption row and is skipped completely when its array
         * is empty. Example: 2 sorder, 0 porder, 1 rcoll and 0 pcoll entries give 5 rows: caption,
         * 2 details, caption, 1 detail. Any failure is logged, and the rows built before it are
         * returned.
         */
        private ArrayList<RecordItem> parseEntries(JSONObject jsonObject){

            ArrayList<RecordItem> entries = new ArrayList<>();

            try{

                // Each value is read with getString and parsed again, so it parses whether the
                // server sends a JSON array or its text. All four keys must be present, or parsing
                // stops here with an empty list.
                JSONArray sales = new JSONArray(jsonObject.getString("sorder"));
                JSONArray orders = new JSONArray(jsonObject.getString("porder"));
                JSONArray receipt = new JSONArray(jsonObject.getString("rcoll"));
                JSONArray payment = new JSONArray(jsonObject.getString("pcoll"));

                // JSON Data Variables
                JSONObject jsonEntry;
                String id, amt, userId, reportRef, createdTime, userName, email;

                /////////// RecordItem Parsing ///////
                if(sales.length() > 0){
                    // A caption row sets only its title and the "caption" marker, which
                    // EntriesAdapter maps to the header layout.
                    entries.add(new RecordItem("Sales Order", null, null, null, null,
                            null, null, null, null, null, null, null,
                            null, null, null, "caption", 0));

                    for(int i = 0; i < sales.length(); i++){
                        jsonEntry = sales.getJSONObject(i);

                        id = jsonEntry.getString("id");
                        // Amount is the only optional field, and a missing one is stored as null,
                        // which EntriesAdapter.formatAmount shows as zero. A missing user_id,
                        // ref_no, c_time, user_name or user_email throws and ends parsing at this
                        // entry, keeping only the earlier rows.
                        amt = jsonEntry.has("amount") ? jsonEntry.getString("amount") : null;
                        userId =  jsonEntry.getString("user_id");
                        reportRef =  jsonEntry.getString("ref_no");
                        createdTime =  jsonEntry.getString("c_time");
                        userName =  jsonEntry.getString("user_name") ;
                        email =  jsonEntry.getString("user_email");

                        // Argument positions matter because the adapter reads these values back
                        // through RecordItem getters: the party (getCity), the amount (getState),
                        // the user (getUserName), the created time (getCreatedTime) and the
                        // reference (getBillDate). The letter ("a" to "d") marks the group, and
                        // "details" selects the entry layout.
                        entries.add(new RecordItem(id, amt, userId, customerName,
                                amt, userName, createdTime,
                                null,  null, null, null, reportRef,
                                null, null, "a", "details" , 0));

                    }
                }

                if(orders.length() > 0){
                    entries.add(new RecordItem("Purchase Order", null, null, null, null,
                            null, null, null, null, null, null, null,
                            null, null, null, "caption", 0));

                    for(int i = 0; i < orders.length(); i++){
                        jsonEntry = orders.getJSONObject(i);

                        id = jsonEntry.getString("id");
                        amt = jsonEntry.has("amount") ? jsonEntry.getString("amount") : null;
                        userId =  jsonEntry.getString("user_id");
                        reportRef =  jsonEntry.getString("ref_no");
                        createdTime =  jsonEntry.getString("c_time");
                        userName =  jsonEntry.getString("user_name") ;
                        email =  jsonEntry.getString("user_email");

                        entries.add(new RecordItem(id, amt, userId, customerName,
                                amt, userName, createdTime,
                                null,  null, null, null, reportRef,
                                null, null, "b", "details" , 0));
                    }
                }

                if(receipt.length() > 0){
                    entries.add(new RecordItem("Receipt", null, null, null, null,
                            null, null, null, null, null, null, null,
                            null, null, null, "caption", 0));

                    for(int i = 0; i < receipt.length(); i++){
                        jsonEntry = receipt.getJSONObject(i);

                        id = jsonEntry.getString("id");
                        amt = jsonEntry.has("amount") ? jsonEntry.getString("amount") : null;
                        userId =  jsonEntry.getString("user_id");
                        reportRef =  jsonEntry.getString("ref_no");
                        createdTime =  jsonEntry.getString("c_time");
                        userName =  jsonEntry.getString("user_name") ;
                        email =  jsonEntry.getString("user_email");

                        entries.add(new RecordItem(id, amt, userId, customerName,
                                amt, userName, createdTime,
                                null,  null, null, null, reportRef,
                                null, null, "c", "details" , 0));
                    }
                }

                if(payment.length() > 0){
                    entries.add(new RecordItem("Payment", null, null, null, null,
                            null, null, null, null, null, null, null,
                            null, null, null, "caption", 0));

                    for(int i = 0; i < payment.length(); i++){
                        jsonEntry = payment.getJSONObject(i);

                        id = jsonEntry.getString("id");
                        amt = jsonEntry.has("amount") ? jsonEntry.getString("amount") : null;
                        userId =  jsonEntry.getString("user_id");
                        reportRef =  jsonEntry.getString("ref_no");
                        createdTime =  jsonEntry.getString("c_time");
                        userName =  jsonEntry.getString("user_name") ;
                        email =  jsonEntry.getString("user_email");

                        entries.add(new RecordItem(id, amt, userId, customerName,
                                amt, userName, createdTime,
                                null,  null, null, null, reportRef,
                                null, null, "d", "details" , 0));
                    }
                }


            }catch(Exception e){
                AppUtils.logDebug("why error? " + e.getMessage());
            }

            return entries;
        }

        @Override
        protected EntriesAdapter doInBackground(String... params) {
            try {
                JSONObject response = requestData(apiSettings.apiUrl);

                // Get Status - Success / Failed
                String status = response.getString("status");

                // If request successful
                if (status.equals("1")) {

                    // Get Items
                    JSONObject data = response.getJSONObject("data");

                    // Parse Entries
                    loadedEntries = parseEntries(data);

                    // Create Adapter
                    return new EntriesAdapter(context, loadedEntries);
                }

            }catch (Exception e){
                // Reported to the user in onPostExecute
                AppUtils.logDebug("Entries load error: " + e.getMessage());
                // Covers a failed post, a missing status or data key, and any other exception
                // raised while building the adapter.
                loadFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(EntriesAdapter result) {
            progressBar.setVisibility(View.GONE);

            // An adapter with zero rows, for example when all four arrays are empty, counts as no
            // data. The RecyclerView keeps its current adapter, which onPreExecute has already
            // emptied if it showed rows.
            if(result != null && result.getItemCount() > 0){
                // Set Adapter
                entries = loadedEntries;
                adapter = result;
                recyclerView.setAdapter(result);

            }else if(loadFailed){
                AppUtils.showToast(context, "Unable to load entries !!!");
            }else{
                AppUtils.showToast(context, "No entries found !!!");
            }
        }

        @Override
        protected void onPreExecute(){
            progressBar.setVisibility(View.VISIBLE);

            // Clears only when rows are on screen. Because entries and the adapter's items are one
            // list after a successful load, clear plus notifyDataSetChanged blanks the list while
            // the new request runs.
            if(entries != null && entries.size() > 0){
                if (adapter != null && adapter.getItemCount() > 0) {
                    entries.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
