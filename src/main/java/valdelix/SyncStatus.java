/*
 * Shows whether sales orders, receipts and customers still have data to sync, switching each one's
 * icon to the added image once it has nothing pending. A NetworkReceiver is registered for
 * connectivity changes in onCreate and unregistered in onDestroy. It calls onConnected and
 * onDisconnected, which, like the sync button, ask the three stores about pending data, may show
 * an alert and refresh the icons. Back and the Up arrow both start AdminActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valdelix.R;

public class SyncStatus extends AppCompatActivity implements NetworkReceiver.ConnectionListener {

    Button syncButton;
    ImageView salesOrderIcon,receiptIcon,customerIcon;
    NetworkReceiver networkReceiver;
    SalesOrderRepository salesOrderSync;
    ReceiptStore receiptSync;
    CustomerDao customerSync;
    /**
     * Builds a one-button dialog whose positive button uses colorPrimary. Its click listener is
     * replaced in onShow, so tapping it cancels the dialog and then refreshes the icons. A touch
     * outside also cancels the dialog, but without that refresh.
     */
    public void showAlert(final Context context, String title, String message, String pButtonText, String nButtonText) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton(pButtonText, null);
        final android.app.AlertDialog dialog = alert.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The button is fetched inside onShow because the dialog has no button to fetch
                // until it is shown.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        updateSyncIcons();
                    }
                });
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }
    // Marks every module that has nothing left to sync
    public void updateSyncIcons(){
        // Icons are only ever set to added here and never reset. With any module pending, only the
        // modules that have nothing left change; with none pending, all three change.
        if (salesOrderSync.hasUnsyncedSalesOrItems()||receiptSync.hasUnsynced()||customerSync.hasUnsyncedCustomers()){
            if(!salesOrderSync.hasUnsyncedSalesOrItems()) {
                salesOrderIcon.setImageResource(R.drawable.added);
            }
            if(!receiptSync.hasUnsynced()) {
                receiptIcon.setImageResource(R.drawable.added);
            }
            if(!customerSync.hasUnsyncedCustomers()) {
                customerIcon.setImageResource(R.drawable.added);
            }
        }else {
            salesOrderIcon.setImageResource(R.drawable.added);
            receiptIcon.setImageResource(R.drawable.added);
            customerIcon.setImageResource(R.drawable.added);
        }


    }
    @Override
    public void onDisconnected() {
        // The icons are refreshed right away, and again if the alert's button is tapped.
        showAlert(this, "Network Alert!!!", "Error in netWork to sync data", "OK",null);
        updateSyncIcons();
        Log.e("syncpage","Terminate");
    }

    @Override
    public void onBackPressed() {
            // Starts AdminActivity with CLEAR_TOP, which removes the activities above an existing
            // AdminActivity in the task. super.onBackPressed is not called, so this method does
            // not finish the activity itself.
            Intent intentBack = new Intent(this, AdminActivity.class);
            intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentBack);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_sync_status);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        salesOrderIcon=findViewById(R.id.img_salesorder_sync);
        receiptIcon=findViewById(R.id.img_receipt_sync);
        customerIcon=findViewById(R.id.img_customer_sync);
        syncButton=findViewById(R.id.btn_start_sync);

        networkReceiver = new NetworkReceiver();
        // The receiver is registered here and unregistered in onDestroy, so connectivity callbacks
        // arrive only while the activity exists.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        networkReceiver.addListener(this);
        salesOrderSync=new SalesOrderRepository(this);
        receiptSync=new ReceiptStore(this);
        customerSync=new CustomerDao(this);

        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a network, the button shows a message when anything is pending, and
                // otherwise an alert followed by an icon refresh. Without a network, it shows only
                // the network alert.
                if(AppUtils.isNetworkAvailable(SyncStatus.this)) {
                    if (salesOrderSync.hasUnsyncedSalesOrItems() || receiptSync.hasUnsynced() || customerSync.hasUnsyncedCustomers()) {
                        AppUtils.showMessage(SyncStatus.this, "Program Under Developing");
                    } else {
                        showAlert(SyncStatus.this, "Sync Status", "There is no data to sync","OK",null);
                        updateSyncIcons();
                    }
                }else{
                    showAlert(SyncStatus.this, "Network Alert!!!", "Error in netWork to sync data", "OK",null);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        networkReceiver.removeListener(this);
        unregisterReceiver(networkReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, and only Up does anything, acting as back.
        if(item.getItemId()== android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onConnected() {
        // The alert appears only when something is pending, but the icons are refreshed every time
        // the connection comes up.
        if(salesOrderSync.hasUnsyncedSalesOrItems() || receiptSync.hasUnsynced()|| customerSync.hasUnsyncedCustomers()) {
            showAlert(SyncStatus.this, "Network Alert!!!", "You can sync the Data","OK","success");
        }
        updateSyncIcons();


    }
}
