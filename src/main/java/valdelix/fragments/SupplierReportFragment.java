/*
 * Shows a searchable list of supplier report rows for the report period and the company name taken
 * from the action bar title. onCreate copies the "cat" and "currency" arguments into static
 * fields. onCreateView binds the views, sets up the search box and row spacing, then starts
 * SupplierLoadTask, which queries ItemLookup off the UI thread and builds a PurchaseItemAdapter.
 * The views, repository, row list and adapter live in static fields shared by the fragment, the
 * static task and filterSuppliers, so onCreate and initViews must run before the task. Typing in
 * the search box narrows the adapter's rows through filterSuppliers.
 */
package valdelix.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.ReportsItemCusAndSuppliers;
import valdelix.adapter.PurchaseItemAdapter;
import valdelix.data.ItemLookup;

public class SupplierReportFragment extends Fragment implements View.OnClickListener {


    /**
     * Static so SupplierLoadTask and filterSuppliers can reach it; each onCreateView reassigns
     * these view and data fields to the newest view's objects.
     */
    public static ItemLookup supplierRepository;
    public static PurchaseItemAdapter supplierAdapter;
    public static RecyclerView supplierList;
    public static LinearLayout noDataLayout;
    public static ArrayList<ReminderRow> supplierItems;
    /**
     * Picks the query in doInBackground ("item_purchase" or anything else) and is passed to the
     * adapter.
     */
    static String category;
    static String currency;
    static FrameLayout contentFrame;
    View rootView;
    SearchView searchView;
    /**
     * Written by the constructor's receiver from AppUtils.isNetworkAvailable.
     */
    boolean networkAvailable;

    public SupplierReportFragment() {
        new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();

                // A null action returns early, before equals would dereference it.
                if (action == null) {
                    return;
                }

                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                    // requireActivity() throws IllegalStateException if a broadcast arrives while
                    // the fragment is not attached.
                    networkAvailable = AppUtils.isNetworkAvailable(requireActivity());
                    Log.e("TI", networkAvailable ? "Network Found" : "Network not Found");

                }
            }
        };
    }

    /**
     * Also creates a new ItemLookup and an empty row list; doInBackground reads
     * supplierRepository, so this must run before the task starts.
     */
    private void initViews() {
        supplierList = rootView.findViewById(R.id.rcv_item_rep_supp);
        noDataLayout = rootView.findViewById(R.id.layout_no_data_frag_supp);
        supplierRepository = new ItemLookup(requireActivity());
        supplierItems = new ArrayList<>();
        searchView = rootView.findViewById(R.id.search_suppliers_name);
        contentFrame = rootView.findViewById(R.id.frm_detail_container);
    }

    /**
     * Focus is cleared and disabled after expanding, so the expanded field does not hold input
     * focus when the view appears.
     */
    private void setupSearchView() {
        searchView.setActivated(true);
        searchView.setQueryHint("Search Supplier Names ...");
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setFocusable(false);
    }

    /**
     * Keeps, in list order, each row whose getNumber() contains the lowercased query, ignoring
     * case; e.g. "Co" becomes "co" and matches "Cobalt" and "Taco". supplierItems is left
     * untouched, so an empty query matches every row again. When supplierItems is null or empty,
     * or no adapter exists yet, nothing changes.
     */
    public static void filterSuppliers(String txt) {
        String text = txt.toLowerCase();
        ArrayList<ReminderRow> filteredList = new ArrayList<>();
        if (supplierItems != null && supplierItems.size() > 0) {
            for (ReminderRow item : supplierItems) {
                if (item.getNumber().toLowerCase().contains(text)) {
                    filteredList.add(item);
                }
            }
            if (supplierAdapter != null) {
                supplierAdapter.setItems(filteredList);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null; the fragment needs a Bundle with "cat" and "currency",
        // and a missing "cat" later fails in doInBackground.
        category = getArguments().getString("cat");
        currency = getArguments().getString("currency");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_suppliers, container, false);
        initViews();
        setupSearchView();
        supplierList.setHasFixedSize(true);
        supplierList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // Every row gets 15 px below, left and right, and only the first row 15 px above, so
        // neighbouring rows are 15 px apart rather than 30.
        supplierList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = 15;
                outRect.left = 15;
                outRect.right = 15;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 15;
                }
            }
        });
        // Each text change refilters immediately and returns true; submit returns false so the
        // SearchView's default handling runs.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText != null) {
                    filterSuppliers(newText);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        // The title becomes params[0] (company name) and the report period params[1]; the action
        // bar and its title must be non-null here.
        new SupplierLoadTask(requireActivity()).execute(((AppCompatActivity) requireActivity()).getSupportActionBar().getTitle().toString(), ReportsItemCusAndSuppliers.reportPeriod);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Runs onPreExecute on the UI thread, the ItemLookup query in doInBackground, then shows the
     * result in onPostExecute.
     */
    public static class SupplierLoadTask extends AsyncTask<String, Void, PurchaseItemAdapter> {

        String reportPeriod;
        String companyName;
        ProgressDialog progressDialog;
        Context context;

        public SupplierLoadTask(Context c) {
            context = c;
            new JSONObject();
            new JSONObject();
            // Replaces the shared supplierItems with a new empty list before the task is executed.
            supplierItems = new ArrayList<>();
        }

        @Override
        protected PurchaseItemAdapter doInBackground(String... params) {
            companyName = params[0];
            reportPeriod = params[1];
            // category must be non-null; "item_purchase" requests the "customer_list" report of
            // "Purchase", any other value the "suppliers" report.
            if (category.equals("item_purchase")) {
                supplierItems = supplierRepository.queryItemReport("customer_list", "Purchase", reportPeriod, companyName, null, AppUtils.getSelectedCompany());
            } else {
                supplierItems = supplierRepository.queryItemReport("suppliers", null, reportPeriod, companyName, null, AppUtils.getSelectedCompany());
            }
            // Built off the UI thread and stored statically so filterSuppliers can call setItems
            // on it afterwards.
            supplierAdapter = new PurchaseItemAdapter(context, supplierItems, category, companyName, currency);
            return supplierAdapter;
        }

        @Override
        protected void onPostExecute(PurchaseItemAdapter adapter) {
            // The frame is made visible in both branches; with zero rows the no-data layout also
            // appears and the list keeps its previous adapter.
            progressDialog.cancel();
            if (adapter.getItemCount() > 0) {
                contentFrame.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                supplierList.setAdapter(supplierAdapter);
            } else {
                contentFrame.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {

            // A non-cancelable spinner; only onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();

            // Hidden while loading and shown again in onPostExecute; if an earlier list and
            // adapter exist, the list is emptied and the adapter notified.
            contentFrame.setVisibility(View.GONE);
            if (supplierItems != null && supplierAdapter != null) {
                supplierItems.clear();
                supplierAdapter.notifyDataSetChanged();
            }
        }
    }
}
