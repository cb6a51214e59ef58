/*
 * Shows sales and purchases for the customer named in the "cus_name" intent extra. The name is
 * stored in static customerName and used as the toolbar title. The sale and purchase fragments are
 * created once in initViews and swapped into main_frame_cus by the bottom navigation; sale is
 * shown first. A connectivity receiver registered in onCreate and unregistered in onDestroy logs
 * whether the network is available.
 */
package valdelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valdelix.R;

import valdelix.fragments.CustomerPurchaseFragment;
import valdelix.fragments.CustomerSaleFragment;

public class ReportsCustomerSalePurchase extends AppCompatActivity {

    BottomNavigationView bottomNav;
    /**
     * Static, so each new instance overwrites it in onCreate.
     */
    public static String customerName;
    CustomerSaleFragment saleFragment;
    CustomerPurchaseFragment purchaseFragment;

    /**
     * Updated by the receiver on each connectivity broadcast.
     */
    boolean networkAvailable;
    public BroadcastReceiver connectivityReceiver;
    IntentFilter filter;

    private void initViews(){
        bottomNav = findViewById(R.id.main_nav_cus);
        FrameLayout mainFrame = findViewById(R.id.main_frame_cus);

        // Each tab reuses these two instances, so switching back shows the same fragment object.
        purchaseFragment = new CustomerPurchaseFragment();
        saleFragment = new CustomerSaleFragment();
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only CONNECTIVITY_ACTION broadcasts update networkAvailable; any other action,
                // or a null one, is ignored.
                if(action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    networkAvailable = AppUtils.isNetworkAvailable(ReportsCustomerSalePurchase.this);
                    if (networkAvailable) {
                        Log.e(MainActivity.resultLabel, "Network Found");
                    } else {
                        Log.e(MainActivity.resultLabel, "Network not Found");
                    }
                }
            }
        };
    }

    public void showFragment(Fragment fragment){
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // Replace removes whatever fragment is in the container before adding this one.
        t.replace(R.id.main_frame_cus,fragment);
        t.commit();
    }

    @Override
    public void onBackPressed() {
        // Unlike the other report screens, Back keeps the default behaviour and simply leaves.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_customer_sale_purchase);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getExtras() returns null for an intent with no extras, so callers must put "cus_name".
        customerName = getIntent().getExtras().getString("cus_name");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(customerName);
        // initViews must run before the receiver is registered and before showFragment, since both
        // use objects it creates.
        initViews();

        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy. The receiver is created in initViews.
        registerReceiver(connectivityReceiver,filter);

        // sets default fragment
        showFragment(saleFragment);
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Unknown item ids leave this null, and returning false leaves that item
                // unselected.
                Fragment selectedFrag = null;
                switch (item.getItemId()){
                    case R.id.nav_cus_purchase:
                        selectedFrag = purchaseFragment;
                        break;
                    case R.id.nav_cus_sale:
                        selectedFrag = saleFragment;
                        break;
                }
                if(selectedFrag != null) {
                    showFragment(selectedFrag);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            // The up arrow takes the same path as Back.
            onBackPressed();
        }
        return true;
    }

}
