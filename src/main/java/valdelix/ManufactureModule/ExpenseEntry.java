/*
 * Collects a day's travel, DA and other expense amounts with from and to addresses, posts them
 * with the user's position to the configured endpoint, then opens the punch-out sheet. onCreate
 * binds views and loads session values from the local database, starts watching connectivity and
 * asks for one fused location fix, whose address later reaches orderAt through
 * AddressResultReceiver. The save button needs isOnline and statementShared, which only the
 * share-statement tap sets, and then builds the expenses array. showExpenseSummary totals that
 * array into totalAmount, and its Proceed button starts SaveExpenseTask, whose payload reads
 * expenses, totalAmount, orderAt and the GPS coordinates taken at save time.
 */
package valdelix.ManufactureModule;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.valdelix.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.GEOLocationPackage.FetchAddressIntentService;
import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.LocationHelper;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.config.ApiConfig;
import valdelix.model.RecordItem;
import valdelix.data.CompanyDatabaseHelper;

/**
 * Acts as its own click listener only for the share-statement layout; the save layout gets an
 * anonymous listener in onCreate.
 */
public class ExpenseEntry  extends AppCompatActivity implements View.OnClickListener{

    EditText taAmountEdit,daAmountEdit,othersAmountEdit,fromAddressEdit,toAddressEdit;
    LinearLayout saveLayout,shareStatementLayout;
    /**
     * Rebuilt on each save tap that has amounts, as objects with key, id and amt strings; read by
     * showExpenseSummary and sent as is by buildPayload.
     */
    JSONArray expenses;
    /**
     * Set only by showExpenseSummary, and SaveExpenseTask is started only from that summary's
     * Proceed button, so the payload total matches the array the summary displayed.
     */
    BigDecimal totalAmount;
    ApiConfig appSettings;
    Context appContext;
    ResultReceiver addressReceiver;
    ValdeLixDatabaseHelper databaseHelper;
    SQLiteDatabase db;
    CompanyDatabaseHelper queryHelper;
    LocationHelper gpsTracker;
    /**
     * isOnline starts false and changes only when connectivityReceiver gets a CONNECTIVITY_ACTION
     * broadcast; statementShared becomes true on the share tap and is never reset in this class.
     */
    boolean isOnline = false, statementShared,isAdmin = false;
    String userRole = null,accessToken = null,guid = null,ownerName,ownerId,masterId = null;
    /**
     * Address text for the fix, filled by AddressResultReceiver; null until a successful result
     * arrives and set back to null on any other result code; sent as order_at.
     */
    private String orderAt = null;
    IntentFilter connectivityFilter;
    /** latitude */
    private String latitudeText;
    /** longitude */
    private String longitudeText;
    /**
     * Kept so onDestroy can remove the request if the activity closes before the first fix
     * arrives.
     */
    private LocationCallback locationCallback;
    /**
     * Filled from gpsTracker on a save tap only when its provider is available; otherwise they
     * keep their earlier values, 0 at first.
     */
    public double longitude = 0, latitude = 0;

    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Re-reads the network state on each connectivity broadcast instead of using the
            // broadcast's extras.
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                isOnline = AppUtils.isNetworkAvailable(appContext);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationCallback is assigned only after requestLocationUpdates finds a permission, so
        // without permission there is no request to remove.
        if (locationCallback != null)
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch absorbs it.
        try {
            if(connectivityReceiver !=null)
                unregisterReceiver(connectivityReceiver);
        }catch (Exception e){
            onBackPressed();
        }
    }
    // Start IntentService to get the address based on the location.
    private void startAddressService(Location location) {
        // The service replies through addressReceiver; checkLocationPermission creates it before
        // any location request, so it is set whenever a fix leads here.
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.valdelix.RECEIVER", addressReceiver);
        intent.putExtra("com.valdelix.LOCATION_DATA_EXTRA", location);
        startService(intent);
    }

    private void requestLocationUpdates() {
        // Asks for updates every 10 s, no faster than every 3 s, at high accuracy, but the
        // callback below removes itself on the first result, so only one fix is used.
        LocationRequest request = new LocationRequest();
        request.setInterval(10000);
        request.setFastestInterval(3000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        int finePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        int coarsePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Either fine or coarse permission is enough; with neither, nothing is requested and
        // orderAt stays null.
        if (finePermission == PackageManager.PERMISSION_GRANTED || coarsePermission == PackageManager.PERMISSION_GRANTED) { // Request a location update and,
            // once one is received, resolve its address
            LocationServices.getFusedLocationProviderClient(appContext).requestLocationUpdates(request, locationCallback = new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            super.onLocationResult(locationResult);
                            // Unregisters before handling the result, so later batches never
                            // overwrite the coordinates or start a second address lookup.
                            LocationServices.getFusedLocationProviderClient(appContext).removeLocationUpdates(this);
                            Location location = null;
                            if(locationResult!=null && locationResult.getLocations().size() >0){

                                // A result can hold several locations ordered oldest to newest, so
                                // the last one is used; with three locations idx is 2.
                                int idx = locationResult.getLocations().size() - 1;
                                double lati = locationResult.getLocations().get(idx).getLatitude();
                                double longi = locationResult.getLocations().get(idx).getLongitude();
                                AppUtils.logDebug("LOC latitude" + String.valueOf(lati));
                                AppUtils.logDebug("LOC longitude" + String.valueOf(longi));
                                latitudeText = String.valueOf(lati);
                                longitudeText = String.valueOf(longi);
                                // The address service gets a bare Location carrying only latitude
                                // and longitude; the fix's accuracy, time and provider are not
                                // passed on.
                                location = new Location("providerNA");
                                location.setLatitude(lati);
                                location.setLongitude(longi);
                                startAddressService(location);
                            }
                        }
                    },
                    Looper.getMainLooper());
        }
    }

    /**
     * Binds the views and loads the session data
     */
    private void initViews() {
        // appContext is the activity itself, so dialogs built from it attach to this window.
        appContext = ExpenseEntry.this;
        /**
         * API configuration
         */
        appSettings = new ApiConfig(appContext);
        gpsTracker = new LocationHelper(appContext);
        /**
         * network connection
         */
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        taAmountEdit = findViewById(R.id.edt_ee_ta_amount);
        fromAddressEdit = findViewById(R.id.edt_ee_from_address);
        toAddressEdit = findViewById(R.id.edt_ee_to_address);
        daAmountEdit = findViewById(R.id.edt_ee_da_amount);
        othersAmountEdit = findViewById(R.id.edt_ee_others_amount);
        saveLayout = findViewById(R.id.llo_ee_save);
        shareStatementLayout = findViewById(R.id.llo_ee_share_stm);
        /**
         * DB Initialize
         */
        databaseHelper = ValdeLixDatabaseHelper.getInstance(appContext);
        // Each session value below is read through this one handle; masterId and ownerId both come
        // from getActiveCid.
        db = databaseHelper.getReadableDatabase();
        queryHelper = new CompanyDatabaseHelper(appContext);
        /** Load Authentication data */
        accessToken = queryHelper.getAccessToken(db);
        guid = queryHelper.getGuidValue(db);
        masterId = queryHelper.getActiveCid(db);
        /** check user can see master or self**/
        userRole = queryHelper.getUserRole(db);
        // Only the exact lowercase string admin counts; a null or other role is non-admin, which
        // later selects self and primary 0 in the statement intent.
        isAdmin = (userRole!=null && userRole.equals("admin"));
        ownerName = queryHelper.getUserName(db);
        ownerId = queryHelper.getActiveCid(db);

        // Only the share layout is wired here; onCreate wires the save layout after initViews
        // returns, since that listener uses the views bound here.
        shareStatementLayout.setOnClickListener(ExpenseEntry.this);
    }

    /**
     * Shows the punch-in/out sheet
     * @param punchState
     */
    private void showPunchDialog(String punchState)
    {
        // Every call in this class passes "2", stored in the sheet's arguments under the key type.
        Bundle zargsData = new Bundle();
        zargsData.putString("type", punchState);
        PunchInOutSheet punchInOutSheet = new PunchInOutSheet();
        punchInOutSheet.setArguments(zargsData);
        punchInOutSheet.show(getSupportFragmentManager(), "PunchInOut");
    }

    /**
     * Final View
     */
    private void showExpenseSummary(){
        final LayoutInflater inflater = LayoutInflater.from(appContext);
        final View subView = inflater.inflate(R.layout.expense_entry_final_view, null);
        // Reset to zero on each summary so a second attempt does not add onto the previous total.
        totalAmount = new BigDecimal("0");
        TextView taView = subView.findViewById(R.id.txt_eefv_ta_amount);
        TextView daView = subView.findViewById(R.id.txt_eefv_da_amount);
        TextView othersView = subView.findViewById(R.id.txt_eefv_others_amount);
        TextView totalView = subView.findViewById(R.id.txt_eefv_total_amount);
        Button proceedButton = subView.findViewById(R.id.btn_eefv_proceed);
        Button editButton = subView.findViewById(R.id.btn_eefv_edit);
        final AlertDialog.Builder punchDetailsDialog = new AlertDialog.Builder(appContext, R.style.MyDialogTheme);
        punchDetailsDialog.setView(subView);

        // A null or empty array shows all four labels as 0.00; the save tap only calls this after
        // adding at least one entry.
        if( expenses !=null && expenses.length()>0){
            try {
                JSONObject expense;
                // Labels start at 0.00 so categories missing from the array still show zero; for
                // entries Travel 120 and Others 30.5, DA stays 0.00 and the total is 150.5.
                taView.setText("0.00"); daView.setText("0.00");  othersView.setText("0.00");
                for (int int_expense = 0; int_expense < expenses.length(); int_expense++) {
                    expense = expenses.getJSONObject(int_expense);
                    totalAmount = totalAmount.add(new BigDecimal("0"));
                    // A non-numeric amount such as "." makes BigDecimal throw. The catch then logs
                    // it and disables Proceed; the total label and any later rows are left unset.
                    totalAmount = totalAmount.add(new BigDecimal(expense.getString("amt")));
                    // Keys match exactly; a repeated key overwrites its label but still adds to
                    // the total, and an unknown key counts only in the total.
                    if(expense.getString("key").equals("Travel")) taView.setText(AppUtils.formatAmount(expense.getString("amt"),false,false));
                    else if(expense.getString("key").equals("DA")) daView.setText(AppUtils.formatAmount(expense.getString("amt"),false,false));
                    else if(expense.getString("key").equals("Others")) othersView.setText(AppUtils.formatAmount(expense.getString("amt"),false,false));
                }
                totalView.setText(AppUtils.formatAmount(totalAmount.toString(),false,false));
            }catch (Exception e){
                AppUtils.logDebug(""+e.getMessage());
                // With Proceed disabled only Edit can close the summary, so SaveExpenseTask cannot
                // start on a total that failed to parse.
                proceedButton.setEnabled(false);
            }
        }else{
            taView.setText("0.00"); daView.setText("0.00"); othersView.setText("0.00"); totalView .setText("0.00");
        }

        final AlertDialog dialog = punchDetailsDialog.create();
        // Returning true consumes every key event, so Back only shows a toast and the dialog stays
        // until Proceed or Edit is chosen.
        dialog.setOnKeyListener( new AlertDialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event){
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            AppUtils.showToast(appContext, "Please choose option !!!");
                            break;
                    }
                }
                return true;
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The task reads expenses, totalAmount and the entry fields as they stand when
                // doInBackground runs.
                new SaveExpenseTask().execute();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit only closes the summary; the fields keep their text, and the next save tap
                // rebuilds expenses from them.
                dialog.cancel();
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Results arrive on the Handler given here, which checkLocationPermission creates on the main
     * thread, so orderAt is written there.
     */
    private class AddressResultReceiver extends ResultReceiver {
        /**
         * Receiver for data sent from FetchAddressIntentService.
         */
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Receives data sent from FetchAddressIntentService
         * and stores the resolved address.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            AppUtils.logDebug("resultCode: " + String.valueOf(resultCode));
            AppUtils.logDebug("RESULT_DATA_KEY: " + resultData.getString("com.valdelix.RESULT_DATA_KEY"));

            // Result code 1 is the only one treated as a found address; any other code clears
            // orderAt, dropping an address found earlier.
            if (resultCode == 1) {
                orderAt = resultData.getString("com.valdelix.RESULT_DATA_KEY");
            }else {
                orderAt = null;
                AppUtils.logDebug("Something went wrong !!!com.valdelix.RESULT_DATA_KEY");
            }
        }
    }

    /**
     * Shown when the form has text but no amounts; Yes opens the punch sheet with "2", Not now
     * only closes.
     */
    private void showPunchOutDialog(String message) {
        // Create the object of AlertDialog Builder class
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        // Set the message show for the Alert time
        builder.setTitle("Punch-Out !!!");
        builder.setIcon(R.drawable.punch);
        builder.setMessage(message);
        // The null listeners are replaced in onShow, because AlertDialog creates its buttons
        // during show and getButton returns null before that.
        builder.setPositiveButton("Yes", null);
        builder.setNegativeButton("Not now", null);
       final AlertDialog punchOutDialog = builder.create();
       punchOutDialog.setOnShowListener(new DialogInterface.OnShowListener() {
           @Override
           public void onShow(DialogInterface dialog) {

               Button positiveButton = ( punchOutDialog).getButton(AlertDialog.BUTTON_POSITIVE);
               Button negativeButton = ( punchOutDialog).getButton(AlertDialog.BUTTON_NEGATIVE);
               // A listener set directly on the button replaces the dialog's default one, which
               // would dismiss on its own, so each handler dismisses explicitly.
               positiveButton.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       punchOutDialog.dismiss();
                       showPunchDialog("2");
                   }
               });
               negativeButton.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       punchOutDialog.dismiss();
                   }
               });

               // Returning true swallows every key, Back included, so only the two buttons close
               // this dialog.
               punchOutDialog.setOnKeyListener( new AlertDialog.OnKeyListener() {
                   @Override
                   public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event){
                       if (event.getAction() == KeyEvent.ACTION_DOWN) {
                           switch (keyCode) {
                               case KeyEvent.KEYCODE_BACK:
                                   AppUtils.showToast(appContext, "Please choose option !!!");
                                   break;
                           }
                       }
                       return true;
                   }
               });
           }
       });
        punchOutDialog.setCanceledOnTouchOutside(false);
        punchOutDialog.show();
    }

    /**
     * Requests the location permissions if missing, otherwise starts the location update.
     */
    public void checkLocationPermission() {
        // Created before any location request because startAddressService hands it to the service;
        // new Handler() binds to the calling thread's looper, the main one when onCreate calls
        // this.
        addressReceiver = new AddressResultReceiver(new Handler());
        // Below API 23 neither branch runs, so no location updates are requested and orderAt stays
        // null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // No explanation needed, we can request the permission.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
            } else {
                requestLocationUpdates();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(shareStatementLayout)) {
            // An admin opens the report with type all and primary 1, anyone else with self and 0;
            // master_id carries ownerId from getActiveCid.
            appContext.startActivity(new Intent(appContext, SecondarySalesOrderReport.class )
                    .putExtra("guid", guid).putExtra("type",(isAdmin)?"all":"self").putExtra("primary",(isAdmin)?"1":"0").putExtra("name",ownerName).putExtra("master_id",ownerId)
            );
            // Set right after launching the report, without waiting for it to finish, and this
            // alone lets the save tap build expenses.
            statementShared = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_entry);
        initViews();
        // Registered after initViews because connectivityFilter is built there; onDestroy
        // unregisters it.
        registerReceiver(connectivityReceiver, connectivityFilter);
        checkLocationPermission();
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a toast; no field is read and nothing is built.
                if (isOnline) {
                    /** get location **/
                    try{
                   // These coordinates come from gpsTracker, separate from the fused fix used for
                   // the address; if the provider is unavailable or a call throws, the earlier
                   // latitude and longitude stay.
                   if (gpsTracker.providerAvailable) {
                       latitude = gpsTracker.getLatitude();
                       longitude = gpsTracker.getLongitude();
                       AppUtils.logDebug("GET LOCATION latitude? " + latitude);
                       AppUtils.logDebug("GET LOCATION longitude? " + longitude);
                   }
                    }catch (Exception loce){
                        AppUtils.logDebug("WHY I CANT GET LOCATION ? " + loce.getMessage());
                    }

                    String fromAddressString = fromAddressEdit.getText().toString();
                    String toAddressString = toAddressEdit.getText().toString();
                    String taAmountString = taAmountEdit.getText().toString();
                    String daAmountString = daAmountEdit.getText().toString();
                    String othersAmountString = othersAmountEdit.getText().toString();
                    // Only a fully empty form offers punch-out, and that check comes before the
                    // statement check, so an empty form never needs a shared statement.
                    if (fromAddressString.equals("") && toAddressString.equals("") && taAmountString.equals("") &&  daAmountString.equals("") &&  othersAmountString.equals("")) {
                        showMessageDialog(appContext,"Do you want to Punch-Out?","",false,true,true,"","Punch-out","Cancel");
                    } else {
                        // Any text at all requires the statement to be shared first; otherwise the
                        // Share Today Statement dialog shows and nothing is built.
                        if(statementShared) {
                            try {
                                // A fresh array on each tap, so entries from an earlier attempt do
                                // not carry over.
                                expenses = new JSONArray();
                                RecordItem record;List<RecordItem> recordlist = new ArrayList<RecordItem>();
                                JSONObject expenseObj;
                               // Blank amounts are skipped, and text that is not a number still
                               // makes an entry that fails later in showExpenseSummary; TA 120, DA
                               // empty and Others 30.5 give two entries, Travel then Others, each
                               // with id 0.
                               if(!taAmountString.equals("")) recordlist.add(new RecordItem("Travel","0",taAmountString,""));
                                if(!daAmountString.equals("")) recordlist.add(new RecordItem("DA","0",daAmountString,""));
                                if(!othersAmountString.equals("")) recordlist.add(new RecordItem("Others","0",othersAmountString,""));

                                if(recordlist.size()>0) {
                                    for (int i = 0; i < recordlist.size(); i++) {
                                        record = recordlist.get(i);
                                        expenseObj = new JSONObject();
                                        // key, id and amt are read back from the item's title,
                                        // subtitle and address getters, in that pairing.
                                        expenseObj.put("key", record.getTitle());
                                        expenseObj.put("id", record.getSubtitle());
                                        expenseObj.put("amt", record.getAddress());
                                        expenses.put(expenseObj);
                                    }
                                    showExpenseSummary();
                                }else{
                                    // Reached when only the from or to address was typed; with no
                                    // amounts to total, punch-out is offered.
                                    showPunchOutDialog("Do you want to Punch-Out?");
                                }
                            } catch (Exception e) {
                            }
                        }else{
                            AppUtils.showResponseDialog(appContext, R.drawable.entries_order_reports, "Share Today Statement", "", false, false, true, "", "", "ok");
                        }
                    }
                } else {
                    AppUtils.showNoInternetToast(appContext);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Either grantResults[0] (fine) or grantResults[1] (coarse) is enough here.
        if (requestCode == 1) {
            // If neither permission is granted, no request is made and the address stays
            // unresolved.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) { // success!
                requestLocationUpdates();
            }
        }
    }

    /**
     * Posts the expense payload off the main thread; it counts as saved only when the server's
     * response has status exactly "1".
     */
    class SaveExpenseTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Holds the server's response, not the request; doInBackground replaces it with
         * buildPayload's result.
         */
        JSONObject payload = new JSONObject();
        boolean success = false;

        @Override
        protected void onPreExecute() {
            AppUtils.showProgressDialog(appContext, "Please wait...");
        }

        @Override
        protected Boolean doInBackground(String... who) {
            payload = buildPayload();
            try {
                // A response without status throws JSONException, which is caught here, so success
                // stays false.
                success = payload.getString("status").equals("1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean resultedValue) {
            AppUtils.dismissProgressDialog();
            // On success the five fields are cleared and the punch sheet opens; statementShared
            // stays true, so a later save needs no new share.
            if (resultedValue) {
                /** clear the entry fields **/
                taAmountEdit.setText("");
                daAmountEdit.setText("");
                othersAmountEdit.setText("");
                fromAddressEdit.setText("");
                toAddressEdit.setText("");
                showPunchDialog("2");
            } else {
                AppUtils.showToast(appContext, "Something went wrong !!!");
            }
        }

        private JSONObject buildPayload() {
            ApiClient client = new ApiClient();
            JSONObject object = new JSONObject();
            try {
                // The token from ApiClient.generateToken is sent next to the stored access_token
                // and the configured api_key.
                object.put("token", client.generateToken());
                object.put("access_token", accessToken);
                object.put("api_key", appSettings.apiKey);
                object.put("guid", guid);
                object.put("master_id", masterId);
                // Uses the total showExpenseSummary computed, parsed to a float and passed to
                // formatTwoDecimals.
                object.put("amt", AppUtils.formatTwoDecimals(Float.parseFloat(totalAmount.toString())));
                object.put("local_id", "1");
                object.put("expenses", expenses);
                // A null orderAt, accessToken, guid or masterId leaves that key out, since
                // JSONObject.put with a null value removes the mapping.
                object.put("latitude", latitude);
                object.put("longitude", longitude);
                object.put("order_at",orderAt);
                // from and to are read from the fields when the request is built, not when Proceed
                // was tapped.
                object.put("from", fromAddressEdit.getText().toString() );
                object.put("to", toAddressEdit.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(e.getMessage());
            }
            // Posts even if a put above threw, with the keys added before the exception.
            return client.post(object.toString(), appSettings.endpointUrl);
        }
    }

    /**
     * The three text parameters label btn1, btn2 and btn3 in that order, whatever their names; the
     * three booleans show or hide the ok, not-now and cancel rows.
     */
    public void showMessageDialog(Context context, String header, String message, boolean isVisibleOkPositiveCommand, boolean isVisibleNotNowNegativeCommand, boolean isVisibleCancelAsyncCommand,String isAppLockCBVisibility,String command1,String command2) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View subView = inflater.inflate(R.layout.responce_message_alertdialog_layout_screen_witout_img, null);
        TextView headerTextView = subView.findViewById(R.id.txt_header_top);
        TextView subHeaderTextView = subView.findViewById(R.id.txt_sub_header);
        LinearLayout okLinearLayout = subView.findViewById(R.id.llo_save_process);
        LinearLayout cancelLinearLayout = subView.findViewById(R.id.llo_cancel_process);
        LinearLayout notNowLinearLayout = subView.findViewById(R.id.llo_not_now_process);
        LinearLayout cbLinearLayout = subView.findViewById(R.id.so_cb_container);
        CheckBox cb_appLockRemove = subView.findViewById(R.id.so_remove_app_lock);
        final TextView btn1txt = subView.findViewById(R.id.btn1);
        final TextView btn2txt = subView.findViewById(R.id.btn2);
        final TextView btn3txt = subView.findViewById(R.id.btn3);

        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        headerTextView.setText(header);
        subHeaderTextView.setText(message);
        alert.setView(subView);
        btn1txt.setText(isAppLockCBVisibility);
        btn2txt.setText(command1);
        btn3txt.setText(command2);
        // The checkbox row is always hidden, whatever isAppLockCBVisibility holds.
        cbLinearLayout.setVisibility(View.GONE);

        final AlertDialog alertDialog = alert.create();
        // onCreate's call passes false, true, true, so only the not-now and cancel rows appear
        // there.
        if (isVisibleOkPositiveCommand) {
            okLinearLayout.setVisibility(View.VISIBLE);
        } else {
            okLinearLayout.setVisibility(View.GONE);
        }
        if (isVisibleNotNowNegativeCommand) {
            notNowLinearLayout.setVisibility(View.VISIBLE);
        } else {
            notNowLinearLayout.setVisibility(View.GONE);
        }

        if (isVisibleCancelAsyncCommand) {
            cancelLinearLayout.setVisibility(View.VISIBLE);
        } else {
            cancelLinearLayout.setVisibility(View.GONE);
        }

        // Back makes the dialog non-cancelable, and returning true consumes every key, so it stays
        // open until a row is tapped.
        alertDialog.setOnKeyListener( new AlertDialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            alertDialog.setCancelable(false);
                            break;
                    }
                }
                return true;
            }
        });
        // The ok and not-now rows act the same, opening the punch sheet with "2" and then closing
        // this dialog; cancel only closes.
        okLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPunchDialog("2");
                if (alertDialog.isShowing()) alertDialog.cancel();
            }
        });

        notNowLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPunchDialog("2");
                if (alertDialog.isShowing()) alertDialog.cancel();
            }
        });

        cancelLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog.isShowing()) alertDialog.cancel();
            }
        });

        // Here the transparent background is set before show, unlike the summary dialog, which
        // sets it after.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
    }
}
