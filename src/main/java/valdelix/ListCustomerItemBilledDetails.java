/*
 * An activity that shows the bills for one item, customer and bill type, taken from intent extras.
 * A static task reads them from the local ItemLookup off the main thread, wraps them in a
 * BillAdapter and sets it on the list. Activity and task share static fields. Only the most
 * recently started task may publish its result.
 */
package valdelix;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

import valdelix.adapters.BillAdapter;
import valdelix.data.ItemLookup;

public class ListCustomerItemBilledDetails extends AppCompatActivity {
    String itemName=null;
    String customerName=null;
    String billType = null;
    public static RecyclerView billedDetailsView;
    public static ArrayList<ReminderRow> billedList;
    public static ItemLookup billRepository;
    public static BillAdapter billedAdapter;
    /**
     * Resets the static fields on each creation; it must run before the task starts, because
     * doInBackground uses billRepository and onPostExecute uses billedDetailsView.
     */
    private void initViews() {
        billedDetailsView = findViewById(R.id.rcv_billed_details);
        billedList = new ArrayList<>();
        billRepository = new ItemLookup(this);
    }
    /**
     * Static, so it reaches the screen only through the static fields and the context passed in.
     */
    public static class BilledDetailsTask extends AsyncTask<String,Void, BillAdapter> {
        String itemName,customerName,billType;
        ArrayList<ReminderRow> rows;
        /**
         * Set to each task as it starts, so results from older tasks are ignored.
         */
        private static BilledDetailsTask latestTask;
        Context context;
        public BilledDetailsTask(Context context) {
            this.context = context;
            JSONObject customers = new JSONObject();
            JSONObject response = new JSONObject();
        }

        @Override
        protected BillAdapter doInBackground(String... detail) {
            JSONObject apiResponse = new JSONObject();
            itemName = detail[0];
            customerName = detail[1];
            billType = detail[2];
            // Asks for the "all_bills_for_customer" report filtered by bill type, item and
            // customer, leaving the other parameters null.
            rows = billRepository.refreshReport("all_bills_for_customer",billType,null,
                        itemName,customerName,null);
            return new BillAdapter(context,rows,billType);
        }

        @Override
        protected void onPreExecute() {
            latestTask = this;
            AppUtils.showProgressDialog(context, "Loading...");
            // The previous rows are cleared and shown as empty before the new results arrive.
            if(billedList != null && billedAdapter!= null ){
                billedList.clear();
                billedAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPostExecute(BillAdapter billedAdapter) {
            // The dialog is dismissed before the staleness check, so an outdated task still closes
            // it.
            AppUtils.dismissProgressDialog();
            if (latestTask != this) {
                return;
            }
            billedList = rows;
            ListCustomerItemBilledDetails.billedAdapter = billedAdapter;

            // An empty result leaves the list without the new adapter, still showing the cleared
            // one.
            if(billedAdapter.getItemCount() > 0){
                billedDetailsView.setAdapter(ListCustomerItemBilledDetails.billedAdapter);
            }
        }
    }
    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_customer_item_billed_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initViews();
        // The intent must carry extras, or requireNonNull throws; the item name also becomes the
        // toolbar title.
        itemName = Objects.requireNonNull(getIntent().getExtras()).getString("ItemName");
        customerName = Objects.requireNonNull(getIntent().getExtras()).getString("cusName");
        billType = Objects.requireNonNull(getIntent().getExtras()).getString("Type");
        Objects.requireNonNull(getSupportActionBar()).setTitle(itemName);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        billedDetailsView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        billedDetailsView.setLayoutManager(layoutManager);
        new BilledDetailsTask(this).execute(itemName, customerName, billType);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
