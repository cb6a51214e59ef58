/*
 * Shows the bills of one customer for one item, taking both names from the launching intent's
 * extras. A connectivity broadcast receiver keeps isConnected up to date; it is registered in
 * onCreate and removed in onDestroy. When isConnected is true during onCreate, LoadBillsTask posts
 * the names to the server on a background thread, turns the returned JSON rows into ReminderRow
 * objects and builds the adapter. The adapter is attached on the main thread only if the response
 * status was "1". The task writes the activity's bills and adapter fields directly.
 */
package valdelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import valdelix.adapters.BilledItemAdapter;

public class InActiveCustomersBillDetails extends AppCompatActivity {

    RecyclerView billList;
    String listType = null;
    TextView itemNameText;
    String customerName = null, itemName = null;
    BilledItemAdapter adapter = null;
    ArrayList<ReminderRow> bills;
    /**
     * Only connectivityReceiver writes this, and it starts false.
     */
    boolean isConnected = false;
    IntentFilter connectivityFilter;
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only the connectivity action is handled. The receiver re-queries network state
            // through AppUtils instead of reading the intent's extras, then logs the outcome.
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                isConnected = AppUtils.isNetworkAvailable(InActiveCustomersBillDetails.this);
                String res = "Network not Found";
                if (isConnected) {
                    res = "Network Found";
                }
                Log.e(MainActivity.resultLabel, res);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_active_customers_bill_details);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        initViews();
        // The launching intent must carry extras with the keys cus_name and item_name; getExtras()
        // on an intent without extras returns null.
        customerName = getIntent().getExtras().getString("cus_name");
        itemName = getIntent().getExtras().getString("item_name");
        itemNameText.setText(itemName);
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectivityFilter);
        billList.setHasFixedSize(true);
        billList.setLayoutManager(new LinearLayoutManager(this));
        // isConnected holds whatever the receiver last wrote, and the load is skipped when it is
        // false.
        if (isConnected) {
            new InActiveCustomersBillDetails.LoadBillsTask(this).execute(customerName, itemName);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(connectivityReceiver);
    }

    private void initViews() {
        billList = findViewById(R.id.rcv_inactive_bill_details);
        itemNameText = findViewById(R.id.txt_item_name_inactive_details);

        bills = new ArrayList<>();
    }

    class LoadBillsTask extends AsyncTask<String, Void, BilledItemAdapter> {
        Context context;
        String itemName = null, customerName = null;
        /**
         * Becomes true only after a status-1 response is parsed, and onPostExecute attaches the
         * adapter only then.
         */
        boolean success = false;

        public LoadBillsTask(Context ctx) {
            context = ctx;
            new ReceiptStore(ctx);

        }

        @Override
        protected BilledItemAdapter doInBackground(String... params) {
            // Runs off the main thread. A status other than "1", or a JSON error, leaves success
            // false and returns the current adapter field, which may be null.
            JSONObject resultJs = new JSONObject();
            customerName = params[0];
            itemName = params[1];
            resultJs = fetchBills(customerName, itemName);



            if (resultJs != null) {
                try {
                    String responseID = resultJs.getString("status");
                    if (responseID.equals("1")) {
                        JSONArray result = resultJs.getJSONArray("data");
                        bills = parseBills(result);
                        adapter = new BilledItemAdapter(context, bills);
                        success = true;
                    } else {
                        success = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("LIC", "Error " + e.getMessage());
                }

            }
            return adapter;
        }

        /**
         * Appends each row to the activity's bills list and returns that same list. A row missing
         * any of the seven keys ends the loop there, and rows added before it remain.
         */
        private ArrayList<ReminderRow> parseBills(JSONArray resultJson) {
            Log.e("GIT", "Total Receipt " + resultJson.length());
            int total = resultJson.length();

            try {
                for(int i = 0; i < resultJson.length(); i++) {
                    JSONObject each = resultJson.getJSONObject(i);
                    ReminderRow singleBill = new ReminderRow(
                            each.getString("party"),
                            each.getString("vch_no"),
                            each.getString("vch_date"),
                            each.getString("vch_type"),
                            each.getString("sales_id"),
                            each.getString("item_qty"),
                            each.getString("item_rate"),
                            null);
                    bills.add(singleBill);


                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("GIT", e.getMessage());
            }
            return bills;
        }


        /**
         * Builds {"token": ..., "params": [{"financialyear", "party", "item_name"}]} and posts it
         * with ApiClient. If building the JSON fails, the partly built object is still posted.
         */
        private JSONObject sendRequest(String url, String partyName, String itemName) {
            ApiClient apiClient = new ApiClient();
            JSONObject reqJSON = new JSONObject();
            JSONObject params = new JSONObject();
            JSONArray reqParams = new JSONArray();
            try {
                params.put("financialyear", AppUtils.getFinancialYearLabel());
                params.put("party", partyName);
                params.put("item_name", itemName);
                reqParams.put(params);
                reqJSON.put("token",apiClient.generateToken());
                reqJSON.put("params", reqParams);
                Log.e("IT", "req: " + reqJSON.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject respJSON = apiClient.post(reqJSON.toString(), url);
            return respJSON;
        }

        public JSONObject fetchBills(String custName, String itemName) {
            JSONObject result = new JSONObject();

            // A request is sent only for the sales or purchase list types. Otherwise the empty
            // JSONObject is returned, and reading its status then throws the JSONException that
            // doInBackground catches.
            if (listType.equals("sales") || listType.equals("purchase")) {
                result = sendRequest("url", custName, itemName);
            }
            Log.e("LIC", "Result JS " + result);

            return result;
        }

        @Override
        protected void onPreExecute() {
            AppUtils.showProgressDialog(context, "Loading...");
            // Clears rows from an earlier load so the list empties while the request runs. On the
            // first load the adapter is still null, so nothing is cleared.
            if (bills != null && adapter != null) {
                bills.clear();
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        protected void onPostExecute(BilledItemAdapter localAdapter) {
            super.onPostExecute(localAdapter);
            AppUtils.dismissProgressDialog();
            try {
                // Attaching is skipped on failure, so whatever adapter the list already had stays
                // in place.
                if (success) {
                    billList.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("LIC", "Error " + e.getMessage());
            }
        }
    }
}
