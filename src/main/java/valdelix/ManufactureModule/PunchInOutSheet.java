/*
 * A bottom sheet that records a punch-in or punch-out for the active company. onCreate reads the
 * punch type and category from arguments; onCreateView wires views, databases and location,
 * chooses which dealer and sales-person fields to show, and hooks the save button to submitPunch.
 * Punch-in (type "1") writes or updates the day's active punch_in_out row locally, while punch-out
 * (type "2") posts to the server through PunchSubmitTask and updates the local row from the reply.
 * Picker dialogs report choices back through onPickerSelected, and a connectivity receiver keeps
 * isConnected current between onCreateView and onDestroy.
 */
package valdelix.ManufactureModule;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.LocationHelper;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.WorkingActivity;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

public class PunchInOutSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    private View rootView;
    Context context;
    ValdeLixDatabaseHelper appDbHelper;
    CompanyDatabaseHelper companyDbHelper;
    DbHelper reportDbHelper;
    TextView denoterView, captionView, dealerNameView, spNameView;
    Button saveButton;
    ImageView cancelIcon;
    LinearLayout progressContainer, dealerContainer, spContainer;
    /**
     * readDb and writeDb come from the app database helper; reportReadDb is opened on the active
     * company's database and is passed alongside readDb for the dealer and sales-person lookups.
     */
    SQLiteDatabase readDb, writeDb, reportReadDb;
    ApiConfig serverConfig;
    LinearLayout dealerNameContainer, spNameContainer;
    /**
     * punchType is "1" for punch-in and "2" for punch-out as the switch and submitPunch read it;
     * category chooses the screen opened after a successful punch-in, with "0" meaning none.
     */
    String punchType = null,
            punchJson = null, accessToken = null, address = null,
            punchDate = null, category = null, guid = null, companyId = null,designation=null;
    SharedPreferences preferences;
    /**
     * Ids chosen in the picker, taken from the record's count value; they stay 0 until a row is
     * picked and are then written and sent as they are.
     */
    int dealerId = 0, spId = 0;
    /**
     * isBusy blocks repeat taps on save while a punch is being stored or sent; isConnected starts
     * false and is only changed by the connectivity receiver.
     */
    boolean isManufacture = false, isTrackingEnabled = false, isConnected = false, isBusy = false;
    IntentFilter connectivityFilter;
    /**
     * Refreshes isConnected on each connectivity broadcast; it is registered in onCreateView and
     * unregistered in onDestroy.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                isConnected = AppUtils.isNetworkAvailable(PunchInOutSheet.this.context);
            }
        }
    };
    /**
     * Full lists loaded once in onCreateView; filterList never changes them and instead hands the
     * adapter a filtered copy.
     */
    ArrayList<RecordItem> dealers, salesPersons;
    /**
     * Shared by both pickers: PickerShowListener replaces it each time a picker is shown, and
     * filterList updates whichever one is current.
     */
    GroupNameAdapter adapter;
    /**
     * Stay 0.00 when no location provider is available, and are then stored and sent as zero.
     */
    public double longitude = 0.00, latitude = 0.00;
    JSONArray locationArray;
    /**
     * locationJson receives the lat and long keys and is sent by buildRequestBody as the location
     * string.
     */
    JSONObject locationJson;
    LocationHelper locationTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the sheet has to be created with an arguments
        // bundle; missing keys fall back to "0".
        punchType = getArguments().getString("type", "0");
        category = getArguments().getString("cat", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bottom_punch_in_out, container, false);
        // initViews has to run first because it sets context and the database handles and ids that
        // every later step here uses.
        initViews();
        preferences = ((AppCompatActivity) context).getPreferences(Context.MODE_PRIVATE);
        preferences.getString(getResources().getString(R.string.current_date), "0");
        punchDate = AppUtils.getCurrentDate();
        // Sets isManufacture, which decides below whether the dealer and sales-person fields show
        // and whether the save handler requires them.
        loadManufactureFlag();
        dealers = companyDbHelper.getCustomerList(readDb, reportReadDb, "all", "all", false);
        salesPersons = companyDbHelper.getAllocatedDebtorGroups(readDb, reportReadDb);
        // When tracking is off, neither visibility branch below runs and the containers keep their
        // layout defaults.
        isTrackingEnabled = companyDbHelper.isMenuAvailable(readDb, "Punch in & Punch out", "Screen");

        try {
            // Location is optional: with no provider, or if any lookup throws, latitude and
            // longitude stay 0.00 and the sheet carries on.
            if (locationTracker.providerAvailable) {
                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();
                // A failed address lookup is caught separately so latitude and longitude are still
                // recorded.
                try {
                    address = locationTracker.getAddress();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    AppUtils.logDebug("value not fetched cause " + e.getMessage());
                }
                locationJson.put("lat", latitude);
                locationJson.put("long", longitude);
                locationArray.put(locationJson);
                AppUtils.logDebug("GET LOCATION latitude? " + latitude);
                AppUtils.logDebug("GET LOCATION longitude? " + longitude);
                AppUtils.logDebug("GET LOCATION address? " + address);
            }
        } catch (Exception e) {
            AppUtils.logDebug(
                    "WHY I CANT GET LOCATION ? " +
                            e.getMessage());
        }
        // Any type other than "1" or "2" leaves caption, button text and prompt as inflated.
        switch (punchType) {

            case "1":
                captionView.setText("Punch-In");
                saveButton.setText("Punch-In   ");
                saveButton.setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        ContextCompat.getDrawable(context, R.drawable.check_in), null);
                denoterView.setText("Are you sure you want to Punch-In ?");
                break;
            case "2":
                captionView.setText("Punch-Out");
                saveButton.setText("Punch-Out   ");
                saveButton.setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        ContextCompat.getDrawable(context, R.drawable.check_out), null);
                denoterView.setText("Are you sure you want to Punch-Out ?");
                // Punch-out never asks for a dealer or sales person.
                dealerNameContainer.setVisibility(View.GONE);
                spNameContainer.setVisibility(View.GONE);
                break;
        }

        // For punch-in the fields show only for manufacture companies; the sales-person field also
        // needs a non-empty designation other than "Sales Executive", the same rule the save
        // handler checks.
        if (!isManufacture && isTrackingEnabled) {
            if (punchType.equals("1")) {
                dealerNameContainer.setVisibility(View.GONE);
                spNameContainer.setVisibility(View.GONE);
            }
        } else if (isManufacture && isTrackingEnabled) {
            if (punchType.equals("1")) {
                dealerNameContainer.setVisibility(View.VISIBLE);
                if (designation != null && !designation.equals("") && !designation.equals("Sales Executive"))
                {
                    spNameContainer.setVisibility(View.VISIBLE);
                }
                else
                {
                    spNameContainer.setVisibility(View.GONE);
                }
            }
        }
        // Registered on every view creation; onDestroy unregisters it.
        context.registerReceiver(this.connectivityReceiver, connectivityFilter);

        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }

        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored while a punch is still being stored or sent.
                if (!isBusy) {

                    // Manufacture punch-ins need a chosen dealer, plus a sales person when the
                    // designation rule shows that field; empty text or "Choose Value" count as no
                    // choice.
                    if (punchType.equals("1") && isManufacture) {
                        String dealerName = dealerNameView.getText().toString();
                        if (dealerName.equals("") || dealerName.equals("Choose Value")) {
                            AppUtils.showToast(context, "Please choose Dealer name !!!");
                            return;
                        } if (designation != null && !designation.equals("") && !designation.equals("Sales Executive")) {
                            String spName = spNameView.getText().toString();
                            if (spName.equals("") || spName.equals("Choose Value")) {
                                AppUtils.showToast(context, "Please choose Sales executive name !!!");
                                return;
                            }
                        }
                    }
                    submitPunch();
                }
            }
        });

        dealerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dealer picker; the sales-person container below opens the "sp" picker.
                showPickerDialog("d");
            }
        });

        spContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerDialog("sp");
            }
        });
        return rootView;
    }

    // Punch-out goes through the server; punch-in is stored locally.
    private void submitPunch() {
        // Only type "2" goes to the server; every other type takes the local branch.
        if (punchType.equals("2")) {
            // Without a connection the punch-out is not attempted and isBusy stays false, so the
            // user can tap again.
            if (isConnected) {
                isBusy = true;
                // isBusy is cleared in onPostExecute rather than here, because execute returns
                // before the request finishes.
                new PunchSubmitTask().execute();
            } else {
                AppUtils.showNoInternetToast(context);
            }
        } else {
            // Only type "1" writes a row in this branch; any other type just sets and clears
            // isBusy.
            isBusy = true;
            String currentDate = punchDate;
            String selectedDealerId = String.valueOf(dealerId);
            // Looks up today's active row for this company; a non-empty result means a punch-in
            // already exists, so it is updated instead of a second row being inserted.
            String nav_punch_in = AppUtils.queryJoinedRows(readDb, "punch_in_out",
                    new String[]{"isActive"},
                    "access_date=? AND isActive=? AND param1=? ",
                    new String[]{currentDate, "1", companyId});
            AppUtils.logDebug("nav_punch_in VALUE:: " + nav_punch_in);

            boolean isPunchInValueAvailable;
            isPunchInValueAvailable = nav_punch_in != null && nav_punch_in.length() > 0;
            String dealerName = dealerNameView.getText().toString();
            String spName = spNameView.getText().toString();

            // The placeholder text is stored as an empty sales person.
            if(spName.equals("Choose Value")) {
                spName = "";
            }

            if (punchType.equals("1")) {
                // The last dealer name and id are saved as config values before the punch row is
                // written, whether or not that write succeeds.
                boolean resultDealerName = companyDbHelper.saveConfigValue(readDb, writeDb, "CONFIG_LAST_ACCESS_DEALER", dealerName, guid, companyId);
                boolean resultDealerId = companyDbHelper.saveConfigValue(readDb, writeDb, "CONFIG_LAST_ACCESS_DEALER_ID", selectedDealerId, guid, companyId);
                AppUtils.logDebug("INSERT / UPDATE CONFIG_LAST_ACCESS_DEALER_NAME:: " + resultDealerName);
                AppUtils.logDebug("INSERT / UPDATE CONFIG_LAST_ACCESS_DEALER_ID:: " + resultDealerId);

                // status "0" and the coordinates as strings are written only on this local path.
                ContentValues punchValues = new ContentValues();
                punchValues.put("access_date", currentDate);
                punchValues.put("dealer_id", selectedDealerId);
                punchValues.put("status", "0");
                punchValues.put("guid", guid);
                punchValues.put("latitude", String.valueOf(latitude));
                punchValues.put("longitude", String.valueOf(longitude));
                punchValues.put("sales_person", spName);
                punchValues.put("param1", companyId);
                punchValues.put("dealer_name", dealerName);

                boolean result = false;
                // Update and insert use the same date, isActive "1" and company key as the lookup,
                // so a second punch-in on the same day overwrites the first row.
                if (isPunchInValueAvailable) {
                    punchValues.put("update_time", AppUtils.getCurrentDateTimeStamp());
                    result = AppUtils.updateRows(writeDb, "punch_in_out", punchValues,
                            "access_date=? AND isActive=? AND param1=? ",
                            new String[]{currentDate, "1", companyId});
                } else {
                    punchValues.put("create_time", AppUtils.getCurrentDateTimeStamp());
                    punchValues.put("isActive", "1");
                    result = AppUtils.insertRow(writeDb, "punch_in_out", punchValues);
                }
                AppUtils.logDebug("INSERT / UPDATE PUNCH-IN-OUT STATUS IF ALREADY::: " + result);

                // The sheet closes only when the row was written; on failure it stays open and
                // isBusy is cleared below.
                if (result) {
                    dismiss();
                    // Example: category "crm_module_dealer" on a manufacture company opens
                    // DealersList, any other category except "0" opens RouteList, and
                    // non-manufacture companies open CrmModule.
                    if (category != null && !category.equals("0")) {
                        if (isManufacture) {
                            if (category != null && category.equals("crm_module_dealer")) {
                                context.startActivity(new Intent(context, DealersList.class).putExtra("header", dealerNameView.getText().toString()).putExtra("dealer_id", String.valueOf(dealerId)).putExtra("name", "0").putExtra("id", "0").putExtra("cat", "dealer").putExtra("need_to_get_city","1"));
                            } else {
                                context.startActivity(new Intent(context, RouteList.class).putExtra("header", dealerNameView.getText().toString()).putExtra("dealer_id", String.valueOf(dealerId)).putExtra("name", "0").putExtra("id", "0").putExtra("cat", "route").putExtra("need_to_get_city","1"));
                            }
                        } else {
                            context.startActivity(new Intent(context, com.valdelix.CrmModule.class));
                        }
                    }
                }
            }
            isBusy = false;
        }
    }

    /**
     * Sends the punch to the server off the main thread, then on the main thread hides progress,
     * clears isBusy and reconciles the local punch_in_out table with the reply.
     */
    class PunchSubmitTask extends AsyncTask<Boolean, Void, Boolean> {
        JSONObject response = new JSONObject();
        /**
         * Default text, also checked in onPostExecute to tell that no server message was read.
         */
        String message = "Something went wrong !!!";
        /**
         * Filled from the reply with local fallbacks; dealerId here shadows the sheet's int field,
         * which is reached as PunchInOutSheet.this.dealerId.
         */
        String date = null, dealerId = null, dealerName = null,salesPerson=null,cityId = null,cityName = null;

        @Override
        protected void onPreExecute() {
            TransitionManager.beginDelayedTransition(progressContainer);
            progressContainer.setVisibility(View.VISIBLE);
            // Captured on the main thread so doInBackground and buildRequestBody use these values
            // without touching views.
            dealerName = dealerNameView.getText().toString();
            salesPerson = spNameView.getText().toString();
            salesPerson = salesPerson.equals("Choose Value") ? "" : salesPerson;
        }

        @Override
        protected Boolean doInBackground(Boolean... booleans) {
            boolean isSuccess = false;
            try {
                // Exceptions are swallowed: a null reply or missing status leaves isSuccess false,
                // while a missing msg after status "1" still returns true with message left at its
                // default.
                response = buildRequestBody(serverConfig.punchInOutUrl);
                isSuccess = response.getString("status").equals("1");
                // Each optional key falls back locally, for example no "date" gives punchDate and
                // no "city_id" gives "0".
                date = response.has("date") ? response.getString("date") : punchDate;
                dealerId = response.has("dealer_id") ? response.getString("dealer_id") : String.valueOf(PunchInOutSheet.this.dealerId);
                dealerName = response.has("dealer_name") ? response.getString("dealer_name") : dealerName;
                cityId = response.has("city_id") ? response.getString("city_id") : "0";
                cityName = response.has("city_name") ? response.getString("city_name") : "0";
                message = response.getString("msg");
            } catch (Exception e) {

            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            TransitionManager.beginDelayedTransition(progressContainer);
            progressContainer.setVisibility(View.GONE);
            isBusy = false;
            // The lookup uses the server's date, falling back to punchDate, so the row matched is
            // the one for the day the server reports.
            String nav_punch_in = AppUtils.queryJoinedRows(readDb, "punch_in_out",
                    new String[]{"isActive"},
                    "access_date=? AND isActive=? AND param1=? ",
                    new String[]{date, "1", companyId});
            AppUtils.logDebug("nav_punch_in VALUE:: " + nav_punch_in);
            boolean isPunchInValueAvailable;
            isPunchInValueAvailable = nav_punch_in != null && nav_punch_in.length() > 0;

            // isPunchInValueAvailable is only used in this failure branch, where it picks update
            // or insert.
            if (!isSuccess) {
                AppUtils.showToast(context, message);
                AppUtils.logDebug("PUNCH-IN OUT SERVER RESPONSE:: " + message);
                // A generic or "Invalid data formed" message stores nothing; any other server
                // message still records a type "1" punch-in locally using the reply's dealer
                // details.
                if (message.equals("Something went wrong !!!") || message.equals("Invalid data formed")) {
                    AppUtils.showToast(context, "Please try again !!!");
                } else {
                    if (punchType.equals("1")) {
                        boolean resultDealerName = companyDbHelper.saveConfigValue(readDb, writeDb, "CONFIG_LAST_ACCESS_DEALER", dealerName, guid, companyId);
                        boolean resultDealerId = companyDbHelper.saveConfigValue(readDb, writeDb, "CONFIG_LAST_ACCESS_DEALER_ID", dealerId, guid, companyId);
                        AppUtils.logDebug("INSERT / UPDATE CONFIG_LAST_ACCESS_DEALER_NAME:: " + resultDealerName);
                        AppUtils.logDebug("INSERT / UPDATE CONFIG_LAST_ACCESS_DEALER_ID:: " + resultDealerId);

                        ContentValues punchValues = new ContentValues();
                        punchValues.put("access_date", date);
                        punchValues.put("dealer_id", dealerId);
                        punchValues.put("guid", guid);
                        punchValues.put("sales_person", salesPerson);
                        punchValues.put("param1", companyId);
                        punchValues.put("dealer_name", dealerName);

                        boolean result = false;
                        // Same key as the lookup, so an existing active row for that date and
                        // company is updated rather than duplicated.
                        if (isPunchInValueAvailable) {
                            punchValues.put("update_time", AppUtils.getCurrentDateTimeStamp());
                            result = AppUtils.updateRows(writeDb, "punch_in_out", punchValues,
                                    "access_date=? AND isActive=? AND param1=? ",

                                    new String[]{date, "1", companyId});

                        } else {
                            punchValues.put("create_time", AppUtils.getCurrentDateTimeStamp());
                            punchValues.put("isActive", "1");
                            result = AppUtils.insertRow(writeDb, "punch_in_out", punchValues);
                        }
                        AppUtils.logDebug("INSERT / UPDATE PUNCH-IN-OUT STATUS IF ALREADY::: " + result);

                        if (result) {
                            dismiss();
                            if (category != null && !category.equals("0")) {
                                if (isManufacture) {
                                    if (category != null && category.equals("crm_module_dealer")) {
                                        // City name and id are passed only when the server gave a
                                        // non-empty value other than "0"; for example city_id "12"
                                        // is forwarded, while "" or a missing key becomes "0".
                                        context.startActivity(new Intent(context, DealersList.class).putExtra("header", dealerNameView.getText().toString()).putExtra("dealer_id", String.valueOf(PunchInOutSheet.this.dealerId)).putExtra("name", cityName != null && !cityName.equals("") && !cityName.equals("0") ? cityName : "0").putExtra("id", cityId != null && !cityId.equals("") && !cityId.equals("0") ? cityId : "0").putExtra("cat", "dealer"));
                                    } else {
                                        context.startActivity(new Intent(context, RouteList.class).putExtra("header", dealerNameView.getText().toString()).putExtra("dealer_id", String.valueOf(PunchInOutSheet.this.dealerId)).putExtra("name", cityName != null && !cityName.equals("") && !cityName.equals("0") ? cityName : "0").putExtra("id", cityId != null && !cityId.equals("") && !cityId.equals("0") ? cityId : "0").putExtra("cat", "route"));
                                    }
                                } else {
                                    context.startActivity(new Intent(context, com.valdelix.CrmModule.class));
                                }
                            }
                        }
                    }
                }
            } else {
                // On success the local row follows the server: type "1" always inserts a fresh
                // active row, and type "2" closes the day's active row by setting isActive to "0".
                ContentValues punchValues = new ContentValues();
                punchValues.put("access_date", punchDate);
                punchValues.put("guid", guid);
                punchValues.put("sales_person", salesPerson);
                punchValues.put("latitude", String.valueOf(latitude));
                punchValues.put("longitude", String.valueOf(longitude));
                // The dealer config values are saved from the reply-derived fields for both punch
                // types.
                boolean resultDealerName = companyDbHelper.saveConfigValue(readDb, writeDb, "CONFIG_LAST_ACCESS_DEALER", dealerName, guid, companyId);
                boolean resultDealerId = companyDbHelper.saveConfigValue(readDb, writeDb, "CONFIG_LAST_ACCESS_DEALER_ID", dealerId, guid, companyId);
                AppUtils.logDebug("INSERT / UPDATE CONFIG_LAST_ACCESS_DEALER_NAME:: " + resultDealerName);
                AppUtils.logDebug("INSERT / UPDATE CONFIG_LAST_ACCESS_DEALER_ID:: " + resultDealerId);

                boolean result = false;
                switch (punchType) {
                    case "1":
                        punchValues.put("dealer_id", String.valueOf(PunchInOutSheet.this.dealerId));
                        punchValues.put("dealer_name", dealerNameView.getText().toString());
                        punchValues.put("create_time", AppUtils.getCurrentDateTimeStamp());
                        punchValues.put("param1", companyId);
                        punchValues.put("isActive", "1");
                        // This insert runs without checking for an existing active row for the
                        // day.
                        result = AppUtils.insertRow(writeDb, "punch_in_out", punchValues);
                        if (result) {
                            dismiss();
                            if (category != null && !category.equals("0")) {
                                if (isManufacture) {
                                    if (category != null && category.equals("crm_module_dealer")) {
                                        context.startActivity(new Intent(context, DealersList.class).putExtra("header", dealerNameView.getText().toString()).putExtra("dealer_id", String.valueOf(PunchInOutSheet.this.dealerId)).putExtra("cat", "dealer"));
                                    } else {
                                        context.startActivity(new Intent(context, RouteList.class).putExtra("header", dealerNameView.getText().toString()).putExtra("dealer_id", String.valueOf(PunchInOutSheet.this.dealerId)).putExtra("cat", "route"));
                                    }
                                } else {
                                    context.startActivity(new Intent(context, com.valdelix.CrmModule.class));
                                }
                            }
                        }
                        break;
                    case "2":
                        punchValues.put("update_time", AppUtils.getCurrentDateTimeStamp());
                        punchValues.put("isActive", "0");
                        // The row to close is found by punchDate, not by the date in the server
                        // reply.
                        result = AppUtils.updateRows(writeDb, "punch_in_out", punchValues,
                                "access_date=? AND isActive=? AND param1=? ",
                                new String[]{punchDate, "1", companyId});
                        // Punch-out closes the sheet and opens WorkingActivity whether or not the
                        // update matched a row.
                        dismiss();
                        context.startActivity(new Intent(context, WorkingActivity.class).putExtra("fragmentCategory", "1"));
                        break;
                }
                AppUtils.logDebug("INSERT / UPDATE PUNCH-IN-OUT STATUS::: " + result);
            }
        }

        /**
         * Combines the shared credentials with the punch fields and returns the reply from
         * ApiClient.post; it is called from doInBackground so the network call stays off the main
         * thread.
         */
        private JSONObject buildRequestBody(String url) {
            ApiClient apiClient = new ApiClient();
            JSONObject requestBody = new JSONObject();
            try {
                // Common Values Here.
                requestBody.put("token", apiClient.generateToken());
                requestBody.put("api_key", serverConfig.apiKey);
                requestBody.put("access_token", accessToken);
                requestBody.put("guid", guid);
                requestBody.put("cid", companyId);
                // Custom Values Here.
                requestBody.put("type", punchType);
                // ledger_id carries the sheet's chosen dealer id, 0 when nothing was picked.
                requestBody.put("ledger_id", String.valueOf(PunchInOutSheet.this.dealerId));
                // Sent as a JSON string; it is "{}" when no location was read.
                requestBody.put("location", locationJson.toString());
                requestBody.put("s_person", salesPerson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return apiClient.post(requestBody.toString(), url);
        }
    }

    /**
     * Sets isManufacture from the company rights string: true only when it parses as a JSON array
     * containing "manufacture_module"; null, "0", an empty array or unparseable text give false,
     * and an array without that entry leaves it false.
     */
    private void loadManufactureFlag() {
        punchJson = companyDbHelper.getCompanyAccessibleRights(readDb);
        try {
            if (punchJson != null && !punchJson.equals("0")) {
                JSONArray jsonArray = new JSONArray(punchJson);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // equals compares the element object itself, so only a string element can
                        // match.
                        if (jsonArray.get(i).equals("manufacture_module")) {
                            isManufacture = true;
                            break;
                        }
                    }
                } else isManufacture = false;
            } else isManufacture = false;
        } catch (JSONException e) {
            isManufacture = false;
            e.printStackTrace();
        }
    }

    /**
     * context comes from requireActivity, which throws if the sheet is not attached to an
     * activity.
     */
    private void initViews() {
        context = requireActivity();
        locationTracker = new LocationHelper(context);
        captionView = rootView.findViewById(R.id.txt_pio_caption);
        denoterView = rootView.findViewById(R.id.txt_pio_denoter);
        dealerNameView = rootView.findViewById(R.id.txt_pio_dealer_name);
        spNameView = rootView.findViewById(R.id.txt_pio_sp_name);
        saveButton = rootView.findViewById(R.id.btn_pio_save);
        cancelIcon = rootView.findViewById(R.id.iv_pio_cancel);
        dealerNameContainer = rootView.findViewById(R.id.llo_pio_dealer_name_total_container);
        spNameContainer = rootView.findViewById(R.id.llo_pio_sp_name_total_container);
        dealerContainer = rootView.findViewById(R.id.llo_pio_dealer_name_container);
        spContainer = rootView.findViewById(R.id.llo_pio_sp_name_container);
        progressContainer = rootView.findViewById(R.id.llo_pio_progress);
        // Progress stays hidden until PunchSubmitTask shows it.
        progressContainer.setVisibility(View.GONE);

        denoterView.setTypeface(AppUtils.loadQuicksandBoldFont(context));

        connectivityFilter = new IntentFilter();
        dealers = new ArrayList<>();
        salesPersons = new ArrayList<>();
        locationJson = new JSONObject();
        locationArray = new JSONArray();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        appDbHelper = ValdeLixDatabaseHelper.getInstance(context);
        readDb = appDbHelper.getReadableDatabase();
        writeDb = appDbHelper.getWritableDatabase();
        companyDbHelper = new CompanyDatabaseHelper(context);
        // The report database is opened for the company the app database marks as active, so the
        // dealer lists come from that company.
        reportDbHelper = DbHelper.create(context, companyDbHelper.getActiveCompanyDb(readDb));
        reportReadDb = reportDbHelper.getReadableDatabase();
        serverConfig = new ApiConfig(context);
        accessToken = companyDbHelper.getAccessToken(readDb);
        guid = companyDbHelper.getGuidValue(readDb);
        companyId = companyDbHelper.getActiveCid(readDb);
        // The designation value is compared as a whole with "Sales Executive"; null or empty hides
        // the sales-person field and skips its required check.
        designation = AppUtils.queryJoinedRows(readDb,"user_details",
                new String[]{"user_designation"},null,null);
    }

    /**
     * Expands the search box so it shows as an open field, then clears and disables focus so it
     * does not take focus when the picker opens.
     */
    private void configureSearchView(SearchView searchView) {
        searchView.setActivated(true);
        searchView.setQueryHint("Search Names ...");
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setFocusable(false);
    }

    /**
     * Case-insensitive substring match on titles, for example "ra" keeps "Agra Stores"; an empty
     * query matches every title and so restores the full list, while an empty or null source list
     * changes nothing.
     */
    public void filterList(String value, String type) {
        ArrayList<RecordItem> filteredList = null;
        if (type.equals("d")) {
            if (dealers != null && dealers.size() > 0) {
                String search = value.toLowerCase();
                filteredList = new ArrayList<>();
                for (RecordItem dealer : dealers) {
                    if (dealer.getTitle().toLowerCase().contains(search)) {
                        filteredList.add(dealer);
                    }
                }
                // With no adapter yet, because no picker has been shown, there is nothing to
                // update.
                if (this.adapter == null) {
                    return;
                }
                this.adapter.updateItems(filteredList);
            }
        } else if (type.equals("sp")) {
            if (salesPersons != null && salesPersons.size() > 0) {
                String search = value.toLowerCase();
                filteredList = new ArrayList<>();
                for (RecordItem dealer : salesPersons) {
                    if (dealer.getTitle().toLowerCase().contains(search)) {
                        filteredList.add(dealer);
                    }
                }
                if (this.adapter == null) {
                    return;
                }
                this.adapter.updateItems(filteredList);
            }
        }

    }

    /**
     * Called by the adapter when a row is tapped; the stored id is what PickerShowListener
     * pre-selects the next time that picker opens.
     */
    public void onPickerSelected(int rowId, String name, String type) {
        if (type.equals("d")) {
            dealerId = rowId;
            dealerNameView.setText(name);
        } else if (type.equals("sp")) {
            spId = rowId;
            spNameView.setText(name);
        }
    }


    /**
     * Builds a fresh dialog on every open; the adapter and search listener are attached only in
     * PickerShowListener.onShow, after show is called.
     */
    public void showPickerDialog(String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.district_city_route_display_layout, null);
        builder.setView(dialogView);
        RecyclerView pickerList = dialogView.findViewById(R.id.rcv_sales_vch_type);
        pickerList.setHasFixedSize(true);
        SearchView searchView = dialogView.findViewById(R.id.sv_dcr_layout);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        pickerList.setLayoutManager(layoutManager);
        AlertDialog pickerDialog = builder.create();
        configureSearchView(searchView);
        pickerDialog.setOnShowListener(
                new PickerShowListener(this, type, pickerDialog, pickerList, searchView));
        pickerDialog.show();
        pickerDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Lists RecordItem rows with a first-letter badge and marks the one whose count equals
     * selectedId; tapping a row closes the dialog and hands the choice back to the sheet.
     */
    public class GroupNameAdapter extends RecyclerView.Adapter<GroupNameAdapter.GroupNameViewHolder> {

        Context context;
        ArrayList<RecordItem> items;
        int selectedId = 0;
        AlertDialog dialog;
        String pickerType = null;

        /**
         * items is held by reference until updateItems swaps in a copy.
         */
        public GroupNameAdapter(Context context, ArrayList<RecordItem> items, int selectedId, AlertDialog dialog, String pickerType) {
            this.context = context;
            this.items = items;
            this.selectedId = selectedId;
            new HashMap<>();
            this.dialog = dialog;
            this.pickerType = pickerType;
        }

        /**
         * Copies the given list, so later changes to the caller's list do not alter what is shown.
         */
        public void updateItems(ArrayList<RecordItem> items) {
            this.items = new ArrayList<>();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final GroupNameViewHolder holder, int position) {
            final RecordItem record = items.get(position);
            // The enabled flag is recomputed on every bind from selectedId; with selectedId 7,
            // only the record whose count is 7 is enabled.
            if (record.getCount() == selectedId) {
                record.setEnabled(true);
            } else {
                record.setEnabled(false);
            }

            if (record.getTitle() != null && !record.getTitle().equals("")) {
                holder.categoryText.setText(record.getTitle());
                // The badge shows the upper-cased first letter, so "agra" gives "A"; a null or
                // empty title shows "#" in both views.
                holder.identifierText.setText(record.getTitle().substring(0, 1).toUpperCase());
            } else {
                holder.categoryText.setText("#");
                holder.identifierText.setText("#");
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // selectedId is updated before the dialog is cancelled and the sheet is told,
                    // so the adapter and sheet hold the same choice.
                    selectedId = record.getCount();
                    record.setEnabled(true);
                    dialog.cancel();
                    PunchInOutSheet.this.onPickerSelected(selectedId, record.getTitle(),pickerType);
                }
            });

            // The selected row animates into its selected look on each bind; unselected rows are
            // reset because a recycled holder may still show that look.
            if (this.selectedId == record.getCount() && record.isEnabled()) {
                animateSelection(holder.indicator, holder.identifierText);
            } else if (!record.isEnabled()) {
                holder.indicator.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor
                        (context, R.color.skyblue)));
                holder.indicator.setImageResource(0);
                holder.identifierText.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Shrinks the badge to zero scale, swaps in the selected icon and tint when the shrink
         * ends, then grows it back.
         */
        private void animateSelection(View view, final TextView text) {

            PropertyValuesHolder pvhScaleShrX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.0f);
            PropertyValuesHolder pvhScaleShrY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.0f);
            PropertyValuesHolder pvhScaleGrwX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f, 1.0f);
            PropertyValuesHolder pvhScaleGrwY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f, 1.0f);
            // The indicator must be a FloatingActionButton, otherwise this cast throws.
            final FloatingActionButton thisView = (FloatingActionButton) view;
            ObjectAnimator shrink = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleShrX, pvhScaleShrY);
            shrink.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                    // The letter is hidden as the shrink starts, so only the icon is visible after
                    // the swap.
                    text.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    thisView.setImageResource(R.drawable.iam_selected);
                    thisView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tomato)));
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            ObjectAnimator grow = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleGrwX, pvhScaleGrwY);
            AnimatorSet changeState = new AnimatorSet();
            // playSequentially starts grow only after shrink ends, so the icon swap in
            // onAnimationEnd happens while the badge is at zero scale.
            changeState.playSequentially(shrink, grow);
            changeState.start();
        }

        @Override
        public GroupNameViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {


            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.child_group_name_view, parent, false);
            return new GroupNameViewHolder(itemView);
        }

        /**
         * Caches the row's views; container receives the click listener set in onBindViewHolder.
         */
        public class GroupNameViewHolder extends RecyclerView.ViewHolder {
            TextView categoryText, identifierText;
            FloatingActionButton indicator;
            ConstraintLayout container;

            public GroupNameViewHolder(View itemView) {
                super(itemView);

                container = itemView.findViewById(R.id.conLayout_group_container);
                categoryText = itemView.findViewById(R.id.child_txt_text_category);
                identifierText = itemView.findViewById(R.id.txt_identifier);
                indicator = itemView.findViewById(R.id.child_grp_name_indicator);

            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws, so the call is wrapped and the
        // error is only printed.
        try {
            if (connectivityReceiver != null) {
                context.unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
