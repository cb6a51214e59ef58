/*
 * Shows the invoice logo and signature layout, opens the shared database and reads the stored
 * access token, and watches connectivity changes while it lives. onCreate sets the layout, then
 * initComponents sets up fields and registers the receiver, and onDestroy unregisters it. When a
 * broadcast finds no network, a no-internet toast is shown.
 */
package valdelix.InvoiceLogo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valdelix.R;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;

public class InvoiceLogoSignature extends AppCompatActivity {

    Context context;
    boolean connected = false;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase database;
    CompanyDatabaseHelper companyDao;
    IntentFilter filter;
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connectivity-change action is handled; the network check uses the
            // broadcast's context, while the toast uses the activity's stored context.
            if (intent != null && intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                connected = AppUtils.isNetworkAvailable(context);
                if (connected) {
                    onConnected();
                } else {
                    AppUtils.showNoInternetToast(InvoiceLogoSignature.this.context);
                }
            }
        }
    };

    private void onConnected() {

    }

    private void initComponents() {
        // context is assigned first so the receiver registered at the end of this method finds it
        // set.
        context = this;
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        // Both calls go through the shared helper instance, and only the readable handle is kept
        // in database.
        database = dbHelper.getReadableDatabase();
        dbHelper.getWritableDatabase();
        companyDao = new CompanyDatabaseHelper(context);
        companyDao.getAccessToken(database);
        filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_logo_signature);
        initComponents();

        String masterID = getIntent().getStringExtra("master_id");
        String guid = getIntent().getStringExtra("guid_no");
        String company = getIntent().getStringExtra("db_company_name");
        String type = getIntent().getStringExtra("type");


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped to keep destroy from crashing.
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
