/*
 * Displays a customer's sales lines in a RecyclerView. onCreateView binds the list and the no-data
 * layout, registers a connectivity receiver, and starts SalesLoadTask with the action bar title as
 * the company key and an empty date filter. The task shows a non-cancelable spinner and fetches a
 * JSON response off the main thread. It turns each element of the response's data array into a
 * ReminderRow and wraps the rows in a BilledItemAdapter. Back on the main thread, it either
 * attaches that adapter or shows the no-data layout, depending on its loaded flag. salesList,
 * noDataLayout and receipts are static, so every instance and task shares them.
 */
package valdelix.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.adapter.BilledItemAdapter;

public class CustomerSaleFragment extends Fragment {
    IntentFilter filter;
    /**
     * Static so that the task's onPostExecute reaches whichever views the most recent bindViews
     * call stored.
     */
    static RecyclerView salesList;
    public static LinearLayout noDataLayout;
    /**
     * Shared with SalesLoadTask: the task constructor replaces it with a new list, and
     * parseReceipts clears and refills it. parseReceipts then hands this same list object to the
     * adapter constructor.
     */
    public static ArrayList<ReminderRow> receipts;
    public BilledItemAdapter salesAdapter;
    View rootView;
    /**
     * Starts false and is refreshed by connectivityReceiver on each connectivity broadcast.
     */
    boolean networkFound;

    public CustomerSaleFragment() {
        // Required empty public constructor
    }

    /**
     * params[0] is the company key and params[1] the date filter. Both must be supplied, because
     * doInBackground reads index 1.
     */
    public class SalesLoadTask extends AsyncTask<String, Void, BilledItemAdapter> {
        /**
         * Set in doInBackground and read in onPostExecute. It stays false when the status is not
         * "1", when the data array is empty, or when parsing throws, and in each of those cases
         * the no-data layout is shown.
         */
        public boolean loaded = false;
        Context context;
        ProgressDialog progressDialog;
        String companyKey, dateFilter;

        /**
         * Gives the static receipts a fresh list when the task is created, before onPreExecute
         * runs.
         */
        public SalesLoadTask(Context ctx) {
            receipts = new ArrayList<>();
            context = ctx;
        }

        @Override
        protected BilledItemAdapter doInBackground(String... params) {
            JSONObject resultJSON = new JSONObject();
            this.dateFilter = params[1];
            this.companyKey = params[0];
            JSONObject res = fetchReceipts(dateFilter,this.companyKey);
            // Only status "1" with a non-empty data array builds a new adapter; otherwise
            // salesAdapter keeps its previous value. onPostExecute reads the salesAdapter field,
            // not this method's return value.
            if (res != null) {
                try {
                    if (res.getString("status").equals("1")) {
                        JSONArray list = res.getJSONArray("data");
                        if (list.length() > 0) {
                            salesAdapter = new BilledItemAdapter(context, parseReceipts(list),"sales");
                            loaded = true;
                        }
                    } else {
                        Log.e("GIT", "status 0 ");
                        loaded = false;
                    }
                } catch (JSONException js) {
                    js.printStackTrace();
                    Log.e("GIT", "Error " + js.getMessage());
                }
            }
            return salesAdapter;
        }

        /**
         * vch_date, vch_no, vch_type and sales_id must be present. item_name, item_qty, item_rate,
         * dis_rate, item_uom and party become null when absent. A JSON error ends the loop and
         * returns the rows parsed so far; for example, a failure at index 3 keeps rows 0 to 2.
         */
        private ArrayList<ReminderRow> parseReceipts(JSONArray receiptsJson) {
            Log.e("GIT", "Total Receipt " + receiptsJson.length());
            receipts.clear();
            try {
                JSONObject receiptJson;
                if (receiptsJson.length() > 0) {
                    for (int i = 0; i < receiptsJson.length(); i++) {
                        receiptJson = receiptsJson.getJSONObject(i);
                        ReminderRow receipt = new ReminderRow(receiptJson.getString("vch_date"), receiptJson.getString("vch_no"), receiptJson.getString("vch_type"), receiptJson.getString("sales_id"), receiptJson.has("item_name")?receiptJson.getString("item_name"):null ,
                                receiptJson.has("item_qty")?receiptJson.getString("item_qty"):null, receiptJson.has("item_rate")?receiptJson.getString("item_rate"):null, receiptJson.has("dis_rate")?receiptJson.getString("dis_rate"):null, receiptJson.has("item_uom")?receiptJson.getString("item_uom"):null,receiptJson.has("party")?receiptJson.getString("party"):null);
                        receipts.add(receipt);
                    }
                }
            } catch (JSONException js) {
                js.printStackTrace();
                Log.e("GIT",js.getMessage());
            }
            return receipts;
        }
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground. The user cannot dismiss the dialog,
            // and onPostExecute cancels it whatever the outcome.
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            // When an adapter from an earlier load exists, the current receipts list is cleared
            // and that adapter is notified before new data arrives.
            if (receipts != null && salesAdapter != null) {
                receipts.clear();
                salesAdapter.notifyDataSetChanged();
            }
        }
        @Override
        protected void onPostExecute(BilledItemAdapter result) {
            progressDialog.cancel();
            if (loaded){
                noDataLayout.setVisibility(View.GONE);
                salesList.setAdapter(salesAdapter);
            }else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }

        public JSONObject fetchReceipts(String dateFilter, String companyCode) {
            JSONObject rec = new JSONObject();

            Log.e("LIC", "Result JS " + rec);
            return rec;
        }
    }

    private void bindViews(){
        salesList = rootView.findViewById(R.id.rcv_item_rep_cus_sales);
        noDataLayout = rootView.findViewById(R.id.layout_no_data_frag_cus_sales);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customer_sale, container, false);
        bindViews();
        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ((AppCompatActivity) requireActivity()).registerReceiver(connectivityReceiver, filter);
        salesList.setHasFixedSize(true);
        salesList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // Every row gets 15-pixel offsets on its bottom, left and right, so adjacent rows are
        // separated by a single 15-pixel gap.
        salesList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = 15;
                outRect.left = 15;
                outRect.right = 15;
                // Add top margin only for the first item to avoid double space between items
                if(parent.getChildAdapterPosition(view) == 0) {
                    outRect.top =15;
                }
            }
        });
        // The host activity must have a support action bar with a non-null title, because that
        // title is sent as the company key. The empty string is sent as the date filter.
        new SalesLoadTask(requireActivity()).execute(((AppCompatActivity) requireActivity()).getSupportActionBar().getTitle().toString(), "");

        // Use this to return your custom view for this Fragment
        return rootView;
    }

    /**
     * Broadcasts without an action are ignored. Connectivity changes refresh networkFound from the
     * fragment's activity and log the result.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                CustomerSaleFragment.this.networkFound = AppUtils.isNetworkAvailable(CustomerSaleFragment.this.requireActivity());
                Log.e("TI", CustomerSaleFragment.this.networkFound?"Network Found":"Network not Found");
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView. requireActivity requires the fragment to
        // still be attached at this point.
        super.onDestroy();
        ((AppCompatActivity) requireActivity()).unregisterReceiver(connectivityReceiver);
    }
}
