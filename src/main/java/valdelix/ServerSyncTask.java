/*
 * Runs one background sync against the server. It first asks whether the stored access token is
 * active, then uploads unsynced sales and receipts, writes the server-assigned ids back into the
 * local SQLite tables and, when the server enables it, sends SMS notices for synced receipts. If
 * the account is reported inactive, it calls the disable endpoint and, when that confirms this
 * login is logged out, empties every table listed in sqlite_sequence. doInBackground sets the
 * status field to 0 or 2, and onPostExecute handles 2 by cancelling a scheduled job, closing the
 * dialog and opening LoginPage.
 */
package valdelix;

import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;

public class ServerSyncTask extends AsyncTask<Context, Void, Integer> {
    private Context context;
    private JSONArray salesData = null, receiptData = null;
    CustomerDataStore partyHelper;
    /**
     * hasUpdates holds only the result of the most recent row update, because each write
     * overwrites it; backedUp is only logged.
     */
    private boolean hasUpdates = false, backedUp = false;
    private JSONObject receiptResponse, salesResponse;
    private CompanyDatabaseHelper syncHelper;
    /**
     * receiptHelper supplies the unsynced sales, and salesHelper supplies the unsynced receipts
     * and the pending SMS rows.
     */
    private SalesOrderRepository receiptHelper;
    private ReceiptStore salesHelper;
    /**
     * SMS settings are read from the first element of the receipt sync response. sms must equal
     * "1" for any message to be sent.
     */
    String sms = null;

    String smsUrl = null;
    String smsUsername = null;
    String smsSenderName = null;
    String smsApiKey = null;
    /**
     * Holds the last built message and keeps it across rows and receipts until it is rebuilt.
     */
    String receiptMessage = null;
    String smsType = null;
    String messageType = null;
    AlertDialog dialog;
    /**
     * Result code. It starts at 0 and is set to 2 only after a disable call answers "1".
     * doInBackground returns it, and onPostExecute reads the field.
     */
    int status;
    ApiConfig config;
    private String isActive;
    /*Ready database helper*/
    private ValdeLixDatabaseHelper dbHelper;
    /**
     * Normally the same SQLiteDatabase object as readableDb, since SQLiteOpenHelper hands out one
     * cached connection for both. Closing it therefore shuts the readable handle too, which is why
     * every write is followed by openReadDb.
     */
    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;

    public ServerSyncTask(Context context, AlertDialog alertDialog) {

        this.context = context;
        this.partyHelper = new CustomerDataStore(this.context);
        this.salesHelper = new ReceiptStore(this.context);
        this.receiptHelper = new SalesOrderRepository(this.context);
        this.syncHelper = new CompanyDatabaseHelper(this.context);
        new CustomerDao(this.context);
        this.dbHelper = ValdeLixDatabaseHelper.getInstance(this.context);

        // The readable handle must be open before any helper call that takes readableDb. The
        // getGuidValue result here is discarded.
        openReadDb();
        this.syncHelper.getGuidValue(readableDb);
        this.receiptResponse = new JSONObject();
        this.salesResponse = new JSONObject();
        this.dialog = alertDialog;
        config = new ApiConfig(context);
    }

    /**
     * Sends token and api_key together with a one-element params array holding the user's email
     * and device id.
     */
    private JSONObject postRequest(String url, String authId) {
        ApiClient apiClient = new ApiClient();
        JSONObject params = new JSONObject();
        JSONArray emailAndImeis = new JSONArray();
        JSONObject paramJson = new JSONObject();

        try {
            params.put("token", apiClient.generateToken());
            params.put("api_key", config.apiKey);
            params.put("params", buildEmailImeiParams());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("TI", "Error " + e.getMessage());
        }

        return apiClient.post(params.toString(),url);
    }

    /**
     * Asks the status endpoint whether the stored access token is active. A JSON error while
     * building params is logged, and the request is still posted with whatever fields were set.
     */
    private JSONObject checkActiveStatus() {
        ApiClient apiClient = new ApiClient();
        JSONObject params = new JSONObject();
        try {
            params.put("token", apiClient.generateToken());
            params.put("api_key", config.apiKey);
            params.put("access_token", syncHelper.getAccessToken(readableDb));

        } catch (JSONException e) {
            AppUtils.logDebug("Could not set params cause " + e.getMessage());
        }
        return apiClient.post(params.toString(), config.statusUrl);
    }

    /**
     * Builds [{"email_id": ..., "imei": ...}] from the stored email and AppUtils.getDeviceId.
     */
    private JSONArray buildEmailImeiParams() throws JSONException {
        JSONArray params = new JSONArray();
        JSONObject paramJson = new JSONObject();
        paramJson.put("email_id", syncHelper.getUserEmailValue(readableDb))
                .put("imei", AppUtils.getDeviceId(context));
        params.put(paramJson);
        return params;
    }

    /**
     * Wraps a data array with token, api_key, access_token and guid. The master id goes under cid
     * and the company id under mid, and each is left out when the repository returns null.
     */
    private JSONObject buildSyncRequest(JSONArray params1, String url) {
        ApiClient apiClient = new ApiClient();
        String companyId = null;
        String masterId = null;
        JSONObject params = new JSONObject();
        try {
            params.put("token", apiClient.generateToken());
            params.put("api_key", config.apiKey);
            params.put("access_token", syncHelper.getAccessToken(readableDb));
            params.put("params", params1);
            params.put("guid", syncHelper.getGuidValue(readableDb));
            CompanyRepository companyRepository = new CompanyRepository(context);
            companyId = companyRepository.getCompanyIdIfPresent();
            masterId = companyRepository.getMasterIdIfPresent();
            if (masterId != null) {
                params.put("cid", masterId);
            }
            if (companyId != null) {
                params.put("mid", companyId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apiClient.post(params.toString(), url);
    }

    private void syncSalesAndReceipts() {


        // Sales and receipts share one try block, so a JSON error in the sales half also skips the
        // receipt half.
        try {

            // Counting first avoids a network call when nothing is pending. The cursor is closed
            // at once because only its count is needed.
            Cursor unsyncedSales = this.receiptHelper.getUnsyncedSalesCursor();
            int unsyncedSalesCount = unsyncedSales.getCount();
            unsyncedSales.close();
            if (unsyncedSalesCount > 0) {
                salesResponse = buildSyncRequest(receiptHelper.getUnsyncedSalesJson(), config.salesSyncUrl);
                // Any status other than "1" leaves the sales rows unsynced for a later run.
                if (salesResponse.getString("status").equals("1")) {

                    this.salesData = this.salesResponse.getJSONArray("data");
                    if (this.salesData.length() > 0) {
                        this.hasUpdates = this.updateSales(this.salesData);
                    }
                }
            } else {
                AppUtils.logDebug("sales list is up to date");
            }

            Cursor unsyncedReceipts = this.salesHelper.queryUnsynced(this.readableDb);
            int unsyncedReceiptsCount = unsyncedReceipts.getCount();
            unsyncedReceipts.close();
            if (unsyncedReceiptsCount > 0) {
                this.receiptResponse = buildSyncRequest(this.salesHelper.buildSyncJson(readableDb), config.receiptSyncUrl);

                if (this.receiptResponse.getString("status").equals("1")) {
                    this.receiptData = this.receiptResponse.getJSONArray("data");
                    // The SMS settings come from data[0] only. Every key except message_type must
                    // be present, or getString throws and no receipt is written back.
                    sms = this.receiptData.getJSONObject(0).getString("sms");
                    smsUrl = this.receiptData.getJSONObject(0).getString("sms_url");
                    smsUsername = this.receiptData.getJSONObject(0).getString("sms_username");
                    smsSenderName = this.receiptData.getJSONObject(0).getString("sms_sendername");
                    smsApiKey = this.receiptData.getJSONObject(0).getString("sms_apikey");
                    smsType = this.receiptData.getJSONObject(0).getString("sms_type");
                    messageType = this.receiptData.getJSONObject(0).has("message_type")
                            ? this.receiptData.getJSONObject(0).getString("message_type") : null;


                    // Each entry of data carries bill_id and remote_bill_id for one receipt.
                    if (this.receiptData.length() > 0) {
                        this.hasUpdates = this.updateReceipts(this.receiptData, sms, smsUrl, smsUsername, smsSenderName, smsApiKey, smsType, messageType);
                    }
                }
            } else {
                AppUtils.logDebug("receipt list is up to date");
            }

        } catch (JSONException e) {
            AppUtils.logDebug("could not continue the json service cause " + e.getMessage());
        }

    }

    /**
     * Marks each server-deleted item with isDeleted = "1", matched by its remote item id within
     * the current guid. The return value reflects only the last update.
     */
    private boolean deleteSalesItems(JSONArray deletedArray) {

        AppUtils.logDebug("deletedArray length : " + deletedArray.length());
        for (int i = 0; i < deletedArray.length(); ++i) {
            try {
                JSONObject object = deletedArray.getJSONObject(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put("isDeleted", "1");
                // Each row opens and closes the writable handle, then reopens the readable one
                // that the close also shut.
                this.openWriteDb();
                this.hasUpdates = this.writableDb.update("sales_item", contentValues, "remote_sales_order_item_id=? and guid=?", new String[]{object.getString("deleted_id"), this.syncHelper.getGuidValue(this.readableDb)}) > 0;
                this.closeWriteDb();
                this.openReadDb();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return this.hasUpdates;
    }

    /**
     * For every receipt in the response, stores remote_bill_id as remote_receipt_id on the local
     * row whose receipt_auto_id equals bill_id. When sms is "1", it then loads the pending SMS
     * rows for that bill and texts each party.
     */
    private boolean updateReceipts(JSONArray receipts, String sms, String smsUrl,
                                   String smsUsername, String smsSenderName, String smsApiKey, String smsType, String messageType) {

        try {
            for (int i = 0; i < receipts.length(); ++i) {
                JSONObject object = receipts.getJSONObject(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put("remote_receipt_id", object.getString("remote_bill_id"));
                this.openWriteDb();
                this.hasUpdates = this.writableDb.update("receipt", contentValues, "receipt_auto_id=? and guid=?", new String[]{object.getString("bill_id"), this.syncHelper.getGuidValue(this.readableDb)}) > 0;
                this.closeWriteDb();
                this.openReadDb();
                //send a sms here
                if (sms != null && sms.equals("1")) {
                    JSONArray pendingReceipts = new JSONArray();
                    pendingReceipts = salesHelper.buildPendingSmsJson(object.getString("bill_id"));
                    if (pendingReceipts.length() > 0) {
                        for (int z = 0; z < pendingReceipts.length(); z++) {
                            JSONObject sms_object = pendingReceipts.getJSONObject(z);
                            // The ledger name feeds both message builders. The phone number is
                            // looked up separately by party_id when sending.
                            String name = this.partyHelper.ledgerNameForMaster(sms_object.getString("party_id"));


                            AppUtils.logDebug("message_type:: " + messageType);
                            // A null message_type falls back to the same receipt message as case
                            // "1". Any value other than "1" or "2" builds nothing new, leaving
                            // receiptMessage as last set.
                            if (messageType != null) {
                                switch (messageType) {
                                    case "1":

                                        receiptMessage = AppUtils.buildSmsMessage(this.syncHelper,
                                                this.context, name,
                                                sms_object.getString("received_amt"),
                                                sms_object.getString("payment_type"),
                                                sms_object.getString("cheque_no"),
                                                sms_object.getString("cheque_date"),
                                                sms_object.getString("rec_date"),
                                                this.readableDb, sms_object.getString("party_id"));

                                        break;

                                    case "2":
                                        //send collection message
                                        String[] dueAmountAndDate;

                                        // balanceUpToDate must return at least three
                                        // slash-separated parts, read as indices 0, 1 and 2. For
                                        // example, "a/b/c" passes a, b and c in that order.
                                        dueAmountAndDate = this.partyHelper.balanceUpToDate("Receipt", name).split("/");
                                        receiptMessage = AppUtils.buildCollectionMessage(this.context, name,
                                                sms_object.getString("received_amt"),
                                                dueAmountAndDate[0],
                                                dueAmountAndDate[1],
                                                dueAmountAndDate[2]
                                        );
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                receiptMessage = AppUtils.buildSmsMessage(this.syncHelper,
                                        this.context, name,
                                        sms_object.getString("received_amt"),
                                        sms_object.getString("payment_type"),
                                        sms_object.getString("cheque_no"),
                                        sms_object.getString("cheque_date"),
                                        sms_object.getString("rec_date"),
                                        this.readableDb, sms_object.getString("party_id"));

                            }

                            // One send call per pending row.
                            AppUtils.sendSmsMessage(smsUrl, smsApiKey, smsUsername,
                                    receiptMessage,
                                    this.partyHelper.phoneNumberForMaster(sms_object.getString("party_id")),
                                    smsSenderName, smsType);

                        }

                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(e.getMessage());
        }
        return this.hasUpdates;
    }


    /**
     * Stores the server sales id on each local sales row and resets is_updated to "0", then maps
     * the item ids and applies deletions for that sale. A step that matches no row skips the later
     * steps for that sale only.
     */
    private boolean updateSales(JSONArray sales) {

        try {
            // One ContentValues is reused. Both keys are overwritten on each pass, so no value
            // carries over between rows.
            ContentValues contentValues = new ContentValues();

            for (int i = 0; i < sales.length(); ++i) {
                JSONObject object = sales.getJSONObject(i);
                contentValues.put("remote_sales_order_id", object.getString("remote_sales_id"));
                contentValues.put("is_updated", "0");
                this.openWriteDb();
                this.hasUpdates = this.writableDb.update("sales", contentValues, "sales_order_auto_id=? and guid=?", new String[]{object.getString("local_sales_id"), this.syncHelper.getGuidValue(this.readableDb)}) > 0;
                this.closeWriteDb();
                this.openReadDb();
                // Item ids are mapped only when the sale row was found. The items_id array is then
                // required, or getJSONArray throws and ends the loop.
                if (this.hasUpdates) {
                    this.hasUpdates = this.updateSalesItems(object.getJSONArray("items_id"));
                }

                //delete items following this delete id
                if (this.hasUpdates) {
                    // deleted_id is optional, and an empty array is skipped.
                    if (object.has("deleted_id")) {
                        if (object.getJSONArray("deleted_id").length() > 0) {
                            this.hasUpdates = this.deleteSalesItems(object.getJSONArray("deleted_id"));
                        }
                    }
                }
            }
            AppUtils.logDebug("Update Status " + hasUpdates + " Backed up " + backedUp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this.hasUpdates;
    }

    /**
     * Writes each server item id into remote_sales_order_item_id of the local item whose
     * item_Sales_order_auto_id matches local_sales_item_id. The result is true only if the last
     * item matched.
     */
    private boolean updateSalesItems(JSONArray items) {
        try {

            ContentValues contentValues = new ContentValues();

            for (int x = 0; x < items.length(); x++) {
                JSONObject object = items.getJSONObject(x);
                contentValues.put("remote_sales_order_item_id", object.getString("sales_item_id"));
                // important key
                this.openWriteDb();
                this.hasUpdates = this.writableDb.update("sales_item", contentValues, "item_Sales_order_auto_id=? and guid=?", new String[]{object.getString("local_sales_item_id"), this.syncHelper.getGuidValue(this.readableDb)}) > 0;
                this.closeWriteDb();
                this.openReadDb();
            }
            Log.e("Update WS Item", String.valueOf(hasUpdates));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this.hasUpdates;
    }

    /**
     * Only android.database.SQLException is caught and logged.
     */
    public void closeReadDb() {
        try {
            this.readableDb.close();
        } catch (SQLException e) {
            AppUtils.logDebug("Error in sql read close -> " + e.getMessage());
        }
    }

    public void closeWriteDb() {
        try {
            this.writableDb.close();
        } catch (SQLException e) {
            AppUtils.logDebug("Error in sql write close -> " + e.getMessage());
        }
    }

    /**
     * sqlite_sequence lists each table that uses AUTOINCREMENT and has had a row inserted, so only
     * those tables have all their rows deleted and other tables keep their data. The readable
     * handle ends closed.
     */
    public void clearDatabase() {
        this.openReadDb();
        Cursor cursor = this.readableDb.query("sqlite_sequence", new String[]{"name"}, null, null, null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                this.openWriteDb();
                this.writableDb.delete(cursor.getString(0), null, null);
                this.closeWriteDb();
            } while (cursor.moveToNext());
        }

        cursor.close();
        this.closeReadDb();
    }

    @Override
    protected Integer doInBackground(Context... contexts) {
        // The status check runs first. A status other than "1" or a null is_active leaves status
        // at 0, and nothing is synced.
        JSONObject statusResponce = this.checkActiveStatus();
        // Compared with authen_id from the disable response to confirm the logout applies to this
        // login.
        String authId = this.syncHelper.getLoginId(this.readableDb);

        try {
            if (statusResponce.getString("status").equals("1")) {
                this.isActive = statusResponce.getJSONArray("data").getJSONObject(0).getString("is_active");
                AppUtils.logDebug("IS ACTIVE STATUS? " + isActive);
                if (this.isActive == null) {
                    this.status = 0;
                } else {
                    // Sync runs for any non-null is_active value before the "0" case is handled,
                    // so pending data is uploaded before a possible wipe.
                    this.syncSalesAndReceipts();
                    switch (this.isActive) {
                        case "0":
                            JSONObject disableResponse = this.postRequest(config.disableUrl, authId);
                            // status becomes 2 whenever the disable call answers "1", even if the
                            // id check below fails and the data is kept.
                            if (disableResponse.getString("status").equals("1")) {
                                String id = disableResponse.getJSONArray("data").getJSONObject(0).getString("authen_id");
                                if (id.equals(authId) && disableResponse.getJSONArray("data").getJSONObject(0).getString("is_logged_in").equals("0")) {
                                    AppUtils.logDebug("disable api has reached this end point");
                                    this.clearDatabase();
                                }
                                this.status = 2;
                            }
                            break;
                    }
                }
            } else {
                this.status = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this.status;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        AppUtils.logDebug("execution done with the status value of " + this.status);
        // Reads the field rather than the argument; both hold the same value because
        // doInBackground returns the field.
        int currentStatus = this.status;
        switch (currentStatus) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                JobScheduler scheduler = (JobScheduler) this.context.getSystemService("jobscheduler");
                List<JobInfo> allPendingJobs = scheduler.getAllPendingJobs();

                // Scans the pending jobs so that cancel runs only if id 101 is scheduled.
                for (int x = 0; x < allPendingJobs.size(); ++x) {
                    if (allPendingJobs.get(x).getId() == 101) {
                        scheduler.cancel(101);
                        AppUtils.logDebug("Job canceled");
                    }
                }
                this.dialog.cancel();
                this.context.startActivity((new Intent(this.context, LoginPage.class)).setFlags(268435456));
        }
    }

    /**
     * On failure the previous handle is kept and the error is only logged.
     */
    public void openReadDb() {
        try {
            this.readableDb = this.dbHelper.getReadableDatabase();
        } catch (SQLException e) {
            AppUtils.logDebug("Error in sql read open -> " + e.getMessage());
        }

    }

    public void openWriteDb() {
        try {
            this.writableDb = this.dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            AppUtils.logDebug("Error in sql write open-> " + e.getMessage());
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
