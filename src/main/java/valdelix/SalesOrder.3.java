package valdelix;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.a_2;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valdelix.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import valdelix.GEOLocationPackage.FetchAddressIntentService;
import valdelix.data.CompanyDatabaseHelper;

public class SalesOrder extends AppCompatActivity implements GoogleApiClient.b_2, GoogleApiClient.c_2, NetworkReceiver.ConnectionListener {
    public static boolean aliasMode;
    public static boolean actualQtyEnabled;
    public static boolean amountPending;
    public static boolean clearFlagSix;
    public static boolean clearFlagSeven;
    public static boolean priceListChanged;
    public static int pendingCount;
    public static String companyId;
    Context appContext;
    CoordinatorLayout coordinatorLayout;
    View dialogView;
    GroupNameAdapter itemAdapter3;
    public TextView amountText;
    AlertDialog progressDialog;
    public TextView amountDetailsText;
    public TextView statusText;
    public TextView footerText;
    LinearLayout footerLayout2;
    LinearLayout addPanel;
    LinearLayout actionLayout;
    LinearLayout bottomSheetLayout;
    BottomSheetBehavior bottomSheet;
    public static ArrayList<ReminderRow> cartItems;
    ArrayAdapter spinnerAdapter2;
    public static Typeface dialogTypeface;
    BigDecimal netAmount;
    BigDecimal grossAmount;
    public String customerName2 = null;
    String narration = null;
    String billingMode = null;
    String customerCode = null;
    String customerGroup = null;
    String guid = null;
    String activeCid = null;
    String currentBranch = null;
    String discountValue = null;
    ArrayList<ReminderRow> allItems2;

    ResultReceiver addressReceiver;
    private String latitudeText = null;
    private String longitudeText = null;
    public String searchQuery;
    ImageView icon;

    CompanyDatabaseHelper ledgerHelper;


    public SQLiteDatabase database2;




    public static LinearLayout bottomAlertLayout2;

    class ItemDeactivator {
        String guid = null;
        String activeCid = null;
        SQLiteDatabase database;
        ValdeLixDatabaseHelper dbHelper;
        Context context;

        public ItemDeactivator(Context context, String guid, String activeCid) {
            this.context = context;
            dbHelper = ValdeLixDatabaseHelper.getInstance(context);
            database = dbHelper.getWritableDatabase();
            this.guid = guid;
            this.activeCid = activeCid;
        }

        /**
         * Soft delete: the row stays in sales_item with isActive set to "0". The item id, guid and
         * activeCid must all match. If several rows match, all of them are updated.
         */
        public boolean deactivateItem(String itemId) {
            ContentValues values = new ContentValues();
            values.put("isActive", "0");
            int rows = database.update("sales_item", values, "item_Sales_order_auto_id=? and guid =? and active_cid=? ",
                    new String[]{itemId, guid, activeCid});
            // The outcome is also stored on the enclosing activity. It is true when at least one
            // row changed and false when nothing matched.
            SalesOrder.this.itemDeactivated = rows > 0;
            return SalesOrder.this.itemDeactivated;
        }
    }

    /**
     * The dialog is only built here, not shown. Fonts, text and listeners are attached in onShow.
     */
    private void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialogView = LayoutInflater.from(this).inflate(R.layout.progress_task_back, null);
        addPanel = (LinearLayout) dialogView.findViewById(R.id.layout_progress_container);
        footerLayout2 = (LinearLayout) dialogView.findViewById(R.id.layout_result_container);
        actionLayout = (LinearLayout) dialogView.findViewById(R.id.amount_denote);
        bottomSheetLayout = (LinearLayout) dialogView.findViewById(R.id.pending_denote);
        amountDetailsText = (TextView) dialogView.findViewById(R.id.txt_progressing);
        statusText = (TextView) dialogView.findViewById(R.id.txt_progress_done);
        TextView pendingAmountText = (TextView) dialogView.findViewById(R.id.txt_pending_amount_is);
        ImageView resultIcon = (ImageView) dialogView.findViewById(R.id.img_result_reference_task);
        TextView finalAmountText = (TextView) dialogView.findViewById(R.id.txt_final_amount);
        footerText = (TextView) dialogView.findViewById(R.id.txt_cancel_dialog);
        builder.setView(dialogView);
        progressDialog = builder.create();
        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                footerText.setTypeface(SalesOrder.dialogTypeface);
                amountDetailsText.setTypeface(SalesOrder.dialogTypeface);
                statusText.setTypeface(SalesOrder.dialogTypeface);
                footerText.setText("Okay");
                footerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pending count and mode flags are static, so they outlive this
                        // activity. They are reset here so the next order starts clean.
                        progressDialog.cancel();
                        pendingCount = 0;
                        aliasMode = false;
                        actualQtyEnabled = false;
                        amountPending = false;
                        priceListChanged = false;
                        clearFlagSix = false;
                        clearFlagSeven = false;
                        // The shared static cart is cleared in place, so every holder of that list
                        // sees it empty.
                        if (cartItems != null && cartItems.size() > 0) {
                            cartItems.clear();
                        }
                        showShareDialog();
                    }
                });
                // The listener returns true for every key, so the dialog consumes all keys. Back
                // only makes the dialog non-cancelable and never closes it.
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    progressDialog.setCancelable(false);
                            }
                        }
                        return true;
                    }
                });
            }
        });
        // Together with the key listener, this leaves the "Okay" button as the only way to close
        // the dialog.
        progressDialog.setCanceledOnTouchOutside(false);
    }

/**
 * The lookup result is delivered through addressReceiver.
 */
private void startAddressService(Location location) {
    Intent addressIntent = new Intent(this, FetchAddressIntentService.class);
    addressIntent.putExtra("com.valdelix.RECEIVER", addressReceiver);
    addressIntent.putExtra("com.valdelix.LOCATION_DATA_EXTRA", location);
    startService(addressIntent);
}

    /**
     * This is a case-insensitive substring match on the item number. An empty query matches every
     * item.
     */
    private void filterItems(String query) {
        searchQuery = query.toLowerCase();
        ArrayList<ReminderRow> filteredList = new ArrayList<>();
        for (ReminderRow item : allItems2) {
            if (item.getNumber().toLowerCase().contains(searchQuery)) {
                filteredList.add(item);
            }
        }
        // The adapter gets a new list each time, so allItems2 itself is never filtered.
        itemAdapter3.replaceItems(filteredList);
    }

    private void requestLocation() {
        LocationRequest request = new LocationRequest();
        request.d(10000L);
        request.c(3000L);
        request.e(100);

        // If either fine or coarse permission is granted, the request goes ahead. With neither,
        // the method returns quietly and no location is fetched.
        if (a_2.a(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                a_2.a(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.getFusedLocationProviderClient(appContext)
                .requestLocationUpdates(request, new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        super.onLocationResult(locationResult);
                        // The callback unregisters itself on its first delivery, so each call
                        // yields at most one fix.
                        LocationServices.getFusedLocationProviderClient(appContext).removeLocationUpdates(this);
                        if (locationResult != null && locationResult.getLocations().size() > 0) {
                            // The last entry in the result is the newest location.
                            int index = locationResult.getLocations().size() - 1;
                            double latitude = locationResult.getLocations().get(index).getLatitude();
                            double longitude = locationResult.getLocations().get(index).getLongitude();
                            AppUtils.logDebug("LOC latitude" + String.valueOf(latitude));
                            AppUtils.logDebug("LOC longitude" + String.valueOf(longitude));
                            latitudeText = String.valueOf(latitude);
                            longitudeText = String.valueOf(longitude);
                            // This Location only carries the coordinates for address lookup. Its
                            // provider name is a fixed label.
                            Location provider = new Location("providerNA");
                            provider.setLatitude(latitude);
                            provider.setLongitude(longitude);
                            startAddressService(provider);
                        }
                    }
                }, Looper.getMainLooper());
    }

    /**
     * Returns the store's total minus today's receipt sum, as a string. A null total counts as
     * "0", and every '-' is stripped, so a stored "-1500" is used as "1500" before resolveValue.
     */
    private String computeAmountDifference() {
        String date = AppUtils.getTodayIsoDate();
        String totalValue = currentBranch;
        if (totalValue == null) {
            totalValue = "0";
        }
        if (totalValue.startsWith("-")) {
            totalValue = totalValue.replace("-", "");
        }
        // Integer.parseInt throws NumberFormatException unless the resolved text is a plain
        // integer, so decimal amounts or empty text abort this call.
        int total = Integer.parseInt(resolveValue(totalValue));
        // The sum is restricted to today's ISO date and to the current company, guid and
        // activeCid.
        String sumValue = getReceiptSum(database2, companyId, date, guid, activeCid);
        int sum = Integer.parseInt(resolveValue(sumValue));
        return String.valueOf(total - sum);
    }

    private void hideBottomSheet() {
        if (bottomSheet.K() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.T(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    private void initBottomSheet() {
        bottomSheet = BottomSheetBehavior.from(bottomAlertLayout2);
        bottomSheet.Q(true);
        bottomSheet.S(true);
        bottomSheet.T(BottomSheetBehavior.STATE_HIDDEN);
    }
}
