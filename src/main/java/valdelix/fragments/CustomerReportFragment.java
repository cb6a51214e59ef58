/*
 * Shows a searchable list of customer report rows for the report period and the company name taken
 * from the action bar title. onCreate copies the "cat" and "currency" arguments into static
 * fields. onCreateView binds the views, sets up the search box and row spacing, then starts
 * CustomerLoadTask, which queries ItemLookup off the UI thread and builds a SalesItemAdapter. The
 * views, repository, row list and adapter sit in static fields shared by the fragment, the static
 * task and filterCustomers, so onCreate and initViews must run before the task does. Typing in the
 * search box narrows the adapter's rows through filterCustomers.
 */
package valdelix.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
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
import valdelix.adapter.SalesItemAdapter;
import valdelix.data.ItemLookup;

public class CustomerReportFragment extends Fragment implements View.OnClickListener {

    /**
     * Static so the static CustomerLoadTask and filterCustomers can reach it; each onCreateView
     * reassigns these view and data fields, so they hold the most recently created view's objects.
     */
    public static ItemLookup customerRepository;
    public static SalesItemAdapter customerAdapter;
    /**
     * Picks the query in doInBackground ("item_sales" or anything else) and is passed on to the
     * adapter.
     */
    static String category;
    static String currency;
    View rootView;
    SearchView searchView;

    public static RecyclerView reportList;
    public static LinearLayout noDataLayout;
    public static ArrayList<ReminderRow> customerItems;
    private static FrameLayout contentFrame;

    /**
     * Keeps, in list order, each row whose getNumber() contains the lowercased query, ignoring
     * case; e.g. "AB" becomes "ab" and matches "Abbott" and "Crab". customerItems itself is left
     * untouched, so an empty query matches every row again. When customerItems is null or empty,
     * or no adapter exists yet, the adapter is not changed.
     */
    public static void filterCustomers(String txt) {
        String text = txt.toLowerCase();
        ArrayList<ReminderRow> filteredList = new ArrayList<>();
        if (customerItems != null && customerItems.size() > 0) {
            for (ReminderRow item : customerItems) {
                if (item.getNumber().toLowerCase().contains(text)) {
                    filteredList.add(item);
                }
            }
            if (customerAdapter != null) {
                customerAdapter.setItems(filteredList);
            }
        }
    }

    /**
     * Also creates a new ItemLookup and an empty row list; the task's doInBackground reads
     * customerRepository, so this must run before the task starts.
     */
    private void initViews() {
        reportList = rootView.findViewById(R.id.rcv_item_rep_cus);
        noDataLayout = rootView.findViewById(R.id.layout_no_data_frag_cus);
        customerRepository = new ItemLookup(requireActivity());
        customerItems = new ArrayList<>();
        searchView = rootView.findViewById(R.id.search_sale_customer_name);
        contentFrame = rootView.findViewById(R.id.customer_frame);
    }

    /**
     * Focus is cleared and disabled after expanding, so the expanded field does not hold input
     * focus when the view appears.
     */
    private void setupSearchView() {
        searchView.setActivated(true);
        searchView.setQueryHint("Search Customer Names ...");
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setFocusable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here; the fragment has to be created with a Bundle
        // carrying "cat" and "currency", and a missing "cat" later fails in doInBackground's
        // equals call.
        category = getArguments().getString("cat");
        currency = getArguments().getString("currency");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_customer, container, false);
        initViews();
        setupSearchView();
        reportList.setHasFixedSize(true);
        reportList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // Every row gets 15 px below, left and right, but only the first row gets 15 px above, so
        // neighbouring rows sit 15 px apart instead of 30.
        reportList.addItemDecoration(new RecyclerView.ItemDecoration() {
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

        // Each text change refilters at once and returns true to mark it handled; submit returns
        // false so the SearchView's default submit handling applies.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText != null) {
                    filterCustomers(newText);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        // Argument order matters: the title becomes params[0] (company name) and the report period
        // params[1]; the action bar and its title must be non-null or this throws.
        new CustomerLoadTask(requireActivity()).execute(((AppCompatActivity) requireActivity()).getSupportActionBar().getTitle().toString(), ReportsItemCusAndSuppliers.reportPeriod);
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
    public static class CustomerLoadTask extends AsyncTask<String, Void, SalesItemAdapter> {

        String reportPeriod;
        String companyName;
        ProgressDialog progressDialog;
        Context context;

        public CustomerLoadTask(Context c) {
            context = c;
            new JSONObject();
            new JSONObject();
            // Swaps the shared customerItems for a new empty list before the task is executed.
            customerItems = new ArrayList<>();
        }

        @Override
        protected SalesItemAdapter doInBackground(String... params) {
            companyName = params[0];
            reportPeriod = params[1];

            // category must be non-null; "item_sales" asks for the "customer_list" report of
            // "Sales", any other value for "sales_cus_name".
            if (category.equals("item_sales")) {
                customerItems = customerRepository.queryItemReport("customer_list", "Sales", reportPeriod, companyName, null, AppUtils.getSelectedCompany());
            } else {
                customerItems = customerRepository.queryItemReport("sales_cus_name", null, reportPeriod, companyName, null, AppUtils.getSelectedCompany());
            }
            // The adapter is built off the UI thread and stored in the static field so
            // filterCustomers can later call setItems on it.
            customerAdapter = new SalesItemAdapter(context, customerItems, category, companyName, currency);
            return customerAdapter;
        }

        @Override
        protected void onPostExecute(SalesItemAdapter adapter) {
            // The content frame is shown in both branches; with zero rows the no-data layout is
            // shown too and the list keeps whatever adapter it had.
            progressDialog.cancel();
            if (adapter.getItemCount() > 0) {
                contentFrame.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                reportList.setAdapter(customerAdapter);
            } else {
                contentFrame.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {

            // The spinner cannot be dismissed by the user; only onPostExecute cancels it.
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
            if (customerItems != null && customerAdapter != null) {
                customerItems.clear();
                customerAdapter.notifyDataSetChanged();
            }
        }
    }
}
