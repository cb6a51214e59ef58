/*
 * Shows the items of one sales order. onCreate takes the header, list type, "intentWork" and order
 * number from the intent extras. It then reads two settings through CompanyDatabaseHelper to label
 * the quantity column and to show or hide the rate header. Last, it passes the number, action bar
 * and list type to SalesOrderRepository.loadPreviousItemsView. Back navigation starts SalesList
 * with the same type and intentWork.
 */
package valdelix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;
import java.util.List;

import valdelix.data.CompanyDatabaseHelper;

public class ViewSalesOrder extends AppCompatActivity {
    /**
     * These three fields are static, so code outside the activity can reach them without an
     * instance. Each onCreate reassigns them to this instance's views and a fresh empty list.
     */
    public static  RecyclerView salesOrderRecyclerView;
    public static  TextView quantityDenoterView;
    String listType = null;
    String intentWork = null;
    int listRefreshFlag = 0;
    public static List<ReminderRow> salesOrderItems;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase readableDb, writableDb;
    String categoryNumber, actualQtySetting = null;
    CompanyDatabaseHelper settingsRepo;
    LinearLayout totalQtyLayout,rateHeaderLayout;

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished here; SalesList is started on top
        // with the two values this screen received.
        startActivity(new Intent(this, SalesList.class).putExtra("type",this.listType).putExtra("intentWork",intentWork));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_view_sales_order);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getExtras().getString("header"));

        listType = getIntent().getExtras().getString("type");
        intentWork = getIntent().getExtras().getString("intentWork");

        // One shared helper instance supplies both handles, which every settings and loading call
        // below receives.
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        readableDb = dbHelper.getReadableDatabase();
        writableDb = dbHelper.getWritableDatabase();
        quantityDenoterView = findViewById(R.id.txt_vso_qty_denoter);
        rateHeaderLayout    = findViewById(R.id.llo_item_rate_denote_header);
        settingsRepo        = new CompanyDatabaseHelper(this);
        totalQtyLayout      = findViewById(R.id.tqtylayout);
        totalQtyLayout.setVisibility(View.GONE);
        TextView totalQtyView = findViewById(R.id.sototalqty);
        salesOrderItems = new ArrayList<>();

        categoryNumber = getIntent().getExtras().getString("number");
        AppUtils.logDebug("ViewSalesOrderintenttype :: " + listType);
        AppUtils.logDebug("header:: " + getIntent().getExtras().getString("header"));
        AppUtils.logDebug("categorynumber:: " + categoryNumber);

        // The setting comes back as text. Only exactly "1" selects the "Act. / Billed Qty" label;
        // null or any other value gives "Qty".
        actualQtySetting = settingsRepo.getSettingsValue(readableDb,writableDb,"SETTINGS_ENABLE_ACTUAL_QTY");

        salesOrderRecyclerView = findViewById(R.id.viewsalesorder_recycler_item_salesorder);
        salesOrderRecyclerView.setHasFixedSize(true);

        salesOrderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        SalesOrderRepository salesOrdersRepo = new SalesOrderRepository(this);
        if(actualQtySetting != null && actualQtySetting.equals("1")) {
            quantityDenoterView.setText("Act. / Billed Qty");
        }
        else {
            quantityDenoterView.setText("Qty");
        }
        // The rate-column switch is looked up per list type, so the same order can show rates in
        // one list and hide them in another.
        if(settingsRepo.isMenuAvailable(readableDb,"Disable Rate column",listType)){
            rateHeaderLayout.setVisibility(View.GONE);
        }
        else{
            rateHeaderLayout.setVisibility(View.VISIBLE);
        }
        // Loading runs after the header labels are set and also receives the action bar.
        salesOrdersRepo.loadPreviousItemsView(categoryNumber,getSupportActionBar(),listType,readableDb,writableDb);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // listRefreshFlag becomes 1 on the first resume and keeps that value on every later
        // resume.
        if(listRefreshFlag != 1)
        {
            listRefreshFlag = 1;
        }
    }
}
