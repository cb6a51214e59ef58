/*
 * Runs one background sync of the sales and receipt records that have not yet been uploaded, then
 * acts on the account state the server reports. onPreExecute reads the device id. doInBackground
 * posts an auth request, reads is_active from the reply, and uploads pending sales and receipts,
 * writing the returned remote ids back into local rows and sending receipt SMS when the server
 * asks for it. When is_active is "0", it calls the disable endpoint and may erase local tables.
 * onPostExecute finishes the job and, when tables were erased, cancels job 101 and opens the login
 * screen. The methods share the success, backedUp and status fields and the readDb and writeDb
 * handles.
 */
package valdelix;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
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

/**
 * The JobParameters passed to execute are handed back unchanged by doInBackground, so
 * onPostExecute can pass them to jobFinished.
 */
public class BackupSyncTask extends AsyncTask<JobParameters, Void, JobParameters>{

    /**
     * Set on the main thread in onPreExecute before doInBackground runs, and sent as the imei
     * param by buildParamsArray.
     */
    private String imei = null;
    private JSONArray salesArray = null,receiptArray = null;
    /**
     * success is overwritten by every row update, so the update methods return the outcome of the
     * last write they made; backedUp records whether the matching backup_config timestamp row was
     * updated.
     */
    private boolean success = false,backedUp = false;
    /**
     * Left at the int default 0 unless set: 1 for an active account, 2 once eraseTables has
     * deleted rows from at least one table; onPostExecute switches on it.
     */
    int status ;
    /**
     * The SMS settings are copied from the first element of the receipt reply and passed into
     * updateReceipts; receiptMessage holds the text of the SMS being built.
     */
    String smsText = null,smsUrl = null,smsUsername = null,smsSenderName = null,smsApiKey=null,receiptMessage=null;
    String smsType = null,messageType = null;
    private Context context;
    private JobService jobService;private String isActive;
    ApiConfig configStore;

    private ReceiptStore receiptRepo;
    private SalesOrderRepository salesRepo;
    private CompanyDatabaseHelper itemRepo;
    CustomerDataStore voucherHelper;
    private ValdeLixDatabaseHelper dbHelper;
    /**
     * Fetched again from dbHelper by openReadDb and openWriteDb before each use and closed right
     * after, because closing one handle closes the connection shared through the helper.
     */
    private SQLiteDatabase readDb,writeDb;
    private JSONObject receiptJson,salesJson;

    BackupSyncTask(JobService jobService, Context applicationContext){
        this.context = applicationContext;
        this.jobService = jobService;
        configStore = new ApiConfig(applicationContext);

        receiptRepo = new ReceiptStore(applicationContext);
        salesRepo = new SalesOrderRepository(applicationContext);
        itemRepo = new CompanyDatabaseHelper(applicationContext);
        voucherHelper = new CustomerDataStore(applicationContext);
        new CustomerDao(applicationContext);
        dbHelper = ValdeLixDatabaseHelper.getInstance(applicationContext);
        receiptJson = new JSONObject();salesJson = new JSONObject();

        new CompanyRepository(applicationContext);
    }
    /**
     * Writes the current timestamp into config_value of the backup_config row whose config_key
     * equals the argument. Returns true only if at least one row changed, so a missing key row
     * gives false.
     */
    private boolean updateBackupConfig(String noteThis){
        AppUtils.logDebug(" _history_noting config key value: "+noteThis);
        ContentValues cv = new ContentValues();
        cv.put("config_value", AppUtils.getCurrentTimestamp());
        AppUtils.logDebug("Updated_date "+ AppUtils.getCurrentTimestamp());
        openWriteDb();
        boolean res = writeDb.update("backup_config", cv, "config_key=?", new String[]{noteThis})>0;
        closeWriteDb();
        return res;
    }
    /**
     * Posts token, api_key, access_token and the one-row params array from buildParamsArray to
     * urlValue. A JSONException is only logged, so the partly filled body is still posted.
     */
    private JSONObject postWithParams(String urlValue, String param) {
        JSONObject jsonObjRow,responseJSON;
        JSONArray paramsArray;

        ApiClient webServiceX = new ApiClient();
        responseJSON = new JSONObject();paramsArray = new JSONArray();jsonObjRow = new JSONObject();

        //set params
        try{
            responseJSON.put("token",webServiceX.generateToken());
            responseJSON.put("api_key",configStore.apiKey);
            responseJSON.put("access_token", itemRepo.getAccessToken(dbHelper.getReadableDatabase()));
            responseJSON.put("params",buildParamsArray());
        }catch (JSONException e) {
            e.printStackTrace();
            Log.e("TI","Error "+ e.getMessage());
        }

        return webServiceX.post(responseJSON.toString(),urlValue);
    }
    /**
     * Sends the token, api key and the user's access token; the first data element of the reply carries is_active.
     */
    private JSONObject buildAuthRequest(){
        ApiClient webServiceX = new ApiClient();
        JSONObject tokenJSON = new JSONObject();

        //set params
        try{
            tokenJSON.put("token",webServiceX.generateToken());
            tokenJSON.put("api_key",configStore.apiKey);
            tokenJSON.put("access_token", itemRepo.getAccessToken(dbHelper.getReadableDatabase()));
        }catch (JSONException e) {
            AppUtils.logDebug("Could not set params cause "+ e.getMessage());
        }
        return webServiceX.post(tokenJSON.toString(),configStore.authUrl);
    }
    /**
     * Builds a single-element array holding an empty email_id and the device id. If imei is still
     * null, org.json's put removes the key, so the row carries only email_id.
     */
    private JSONArray buildParamsArray() throws JSONException {
        JSONArray paramsArray = new JSONArray();
        JSONObject jsonObjRow = new JSONObject();
        jsonObjRow.put("email_id","").put("imei",imei);
        paramsArray.put(jsonObjRow);
        return paramsArray;
    }
    /**
     * Wraps a data array with token, api_key and access_token; cid and mid are added only when the
     * company session has those ids, otherwise the keys are left out.
     */
    private JSONObject buildRequest(JSONArray jsonArray,String urlValue){
        ApiClient webServiceX = new ApiClient();
        JSONObject responseJSON = new JSONObject();
        try {
            responseJSON.put("token", webServiceX.generateToken());
            responseJSON.put("api_key",configStore.apiKey);
            responseJSON.put("access_token", itemRepo.getAccessToken(dbHelper.getReadableDatabase()));
            responseJSON.put("params", jsonArray);

            CompanyRepository session = new CompanyRepository(context);

            String activeId  = session.getCompanyIdIfPresent();
            String parentId  = session.getMasterIdIfPresent();
            if(parentId!=null){
                responseJSON.put("cid", parentId);
            }
            if(activeId!=null){
                responseJSON.put("mid", activeId);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return webServiceX.post(responseJSON.toString(),urlValue);
    }
    /**
     * Uploads sales first and receipts second, and counts the unsynced rows before building any
     * JSON so no request is sent when nothing is pending. One catch covers both halves, so a
     * JSONException in the sales reply (for example a missing status key) also skips the receipt
     * upload.
     */
    private void syncRemoteData(String activeValue){
        try {
            // The cursor is opened only to count the rows and is closed at once; the rows to send
            // come from getUnsyncedSalesJson.
            Cursor salesCursor = salesRepo.getUnsyncedSalesCursor();
            int salesCount = salesCursor.getCount();
            salesCursor.close();
            if(salesCount>0) {
                JSONArray jsonArray1 = salesRepo.getUnsyncedSalesJson();
                salesJson = buildRequest(jsonArray1, configStore.salesUrl);
                // Rows are written back only when status is exactly "1"; any other status leaves
                // the local sales rows unsynced for the next run.
                if (salesJson.getString("status").equals("1")) {
                    salesArray = salesJson.getJSONArray("data");
                    if (salesArray.length() > 0) {
                        success = updateSales(salesArray);
                    }
                }
            }else{
                AppUtils.logDebug("sales list is up to date");
            }

            // The sales update above closes the shared connection; the receipts are read on a fresh one.
            openReadDb();
            Cursor receiptCursor = receiptRepo.queryUnsynced(readDb);
            int receiptCount = receiptCursor.getCount();
            receiptCursor.close();
            if(receiptCount>0){
                JSONArray jsonArray2 = receiptRepo.buildSyncJson(readDb);
                receiptJson = buildRequest(jsonArray2,configStore.receiptUrl);
                if(receiptJson.getString("status").equals("1")){
                    receiptArray = receiptJson.getJSONArray("data");
                    // All SMS settings come from element 0 only. With an empty data array,
                    // getJSONObject(0) throws and the catch ends the sync.
                    smsText = receiptArray.getJSONObject(0).getString("sms");
                    smsUrl = receiptArray.getJSONObject(0).getString("sms_url");
                    smsUsername = receiptArray.getJSONObject(0).getString("sms_username");
                    smsSenderName = receiptArray.getJSONObject(0).getString("sms_sendername");
                    smsApiKey = receiptArray.getJSONObject(0).getString("sms_apikey");
                    smsType = receiptArray.getJSONObject(0).getString("sms_type");
                    // message_type is optional; a null value makes updateReceipts use
                    // buildSmsMessage for every message.
                    messageType = receiptArray.getJSONObject(0).has("message_type")? receiptArray.getJSONObject(0).getString("message_type"):null;

                    if(receiptArray.length()>0){
                        success = updateReceipts(receiptArray,smsText,smsUrl,smsUsername,smsSenderName,smsApiKey,smsType,messageType);
                    }
                }
            }else{
                AppUtils.logDebug("receipt list is up to date");
            }
            activeValue.equals("0");
        }catch (JSONException e){
            AppUtils.logDebug("could not continue the json service cause "+ e.getMessage());
        }
    }
    /**
     * For each deleted_id, sets isDeleted to "1" on the sales_item row with that remote item id
     * and the current guid. The result reflects only the last row, and a JSONException skips just
     * that row.
     */
    private boolean markDeletedSalesItems(JSONArray jsonArray){
        for(int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ContentValues cv = new ContentValues();

                cv.put("isDeleted", "1");
                openWriteDb();
                success = writeDb.update("sales_item", cv, "remote_sales_order_item_id=? and guid=?",
                        new String[]{jsonObject.getString("deleted_id"), itemRepo.getGuidValue(writeDb)}) > 0;
                closeWriteDb();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return success;
    }
    /**
     * For each reply element, stores remote_bill_id on the local receipt whose receipt_auto_id
     * equals bill_id, then sends SMS for that bill's pending receipts when smsText is "1". After
     * the last element it stamps RECEIPT_INFO in backup_config. Returns the result of the last
     * receipt update.
     */
    private boolean updateReceipts(JSONArray jsonArray,String smsText,String smsUrl,String smsUserName,String smsSenderName,String smsApiKey, String smsType, String messageType){
        String temp = null;
        try {
            int k = 0;
            while (k < jsonArray.length()) {
                JSONObject jsonObject = jsonArray.getJSONObject(k);
                ContentValues cv = new ContentValues();

                cv.put("remote_receipt_id", jsonObject.getString("remote_bill_id"));

                openWriteDb();
                // Matching on guid as well as the local id means only rows belonging to the
                // current guid can be changed.
                success = writeDb.update("receipt", cv, "receipt_auto_id=? and guid=?",
                        new String[]{jsonObject.getString("bill_id"), itemRepo.getGuidValue(writeDb)}) > 0;
                closeWriteDb();
                // SMS are sent only when the flag is exactly "1"; null or any other value just
                // records the remote ids.
                if (smsText!=null){
                    if (smsText.equals("1")) {
                        JSONArray requiredJson = new JSONArray();
                        requiredJson = receiptRepo.buildPendingSmsJson(jsonObject.getString("bill_id"));
                        if (requiredJson.length() > 0) {
                            for (int x = 0; x < requiredJson.length(); x++) {
                                JSONObject recJson = requiredJson.getJSONObject(x);
                                temp = voucherHelper.ledgerNameForMaster(recJson.getString("party_id"));
                                AppUtils.logDebug("message_type:: "+ messageType);
                                if (messageType != null){
                                    switch (messageType) {
                                        case "2":
                                            // The balance string must split on "/" into at least
                                            // three parts. For example, "500/200/300" becomes the
                                            // three values passed to buildCollectionMessage. With
                                            // fewer parts, an ArrayIndexOutOfBoundsException is
                                            // thrown, and the JSONException catch does not handle
                                            // it.
                                            String balanceArray[] = voucherHelper.balanceUpToDate("Receipt", temp).split("/");
                                            receiptMessage = AppUtils.buildCollectionMessage(context, temp, recJson.getString("received_amt"),
                                                    balanceArray[0], balanceArray[1], balanceArray[2]);
                                            break;
                                        case "1":
                                            receiptMessage = AppUtils.buildSmsMessage(itemRepo, context,
                                                    temp, recJson.getString("received_amt"), recJson.getString("payment_type"), recJson.getString("cheque_no"), recJson.getString("cheque_date"), recJson.getString("rec_date"),
                                                    dbHelper.getReadableDatabase(), recJson.getString("party_id"));
                                            break;
                                    }
                                }else {
                                    receiptMessage = AppUtils.buildSmsMessage(itemRepo, context, temp, recJson.getString("received_amt"), recJson.getString("payment_type"),
                                            recJson.getString("cheque_no"), recJson.getString("cheque_date"), recJson.getString("rec_date"),
                                            dbHelper.getReadableDatabase(), recJson.getString("party_id"));
                                }
                                // Sends one SMS per pending receipt row, to the phone number
                                // stored for that row's party_id.
                                AppUtils.sendSmsMessage(smsUrl, smsApiKey, smsUserName, receiptMessage,
                                        voucherHelper.phoneNumberForMaster(recJson.getString("party_id")), smsSenderName, smsType);
                            }
                        }
                    }
                }
                // k is advanced before the check, so with three elements the stamp runs once, when
                // k becomes 3 after the third element.
                k += 1;
                if (k == jsonArray.length()) {
                    backedUp = updateBackupConfig("RECEIPT_INFO");
                }
            }
            AppUtils.logDebug("Is Backed up " + backedUp);
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(e.getMessage());
        }
        return success;
    }

    /**
     * For each reply element, stores remote_sales_id on the matching local sale and resets
     * is_updated to "0". It then updates that sale's items and marks its deleted items, and each
     * step runs only if the one before succeeded. The ContentValues object is reused, but both
     * keys are overwritten on every pass.
     */
    private boolean updateSales(JSONArray jsonArray){
        try {
            ContentValues cv = new ContentValues();
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                //getting only the remote ids
                cv.put("remote_sales_order_id", jsonObject.getString("remote_sales_id"));
                cv.put("is_updated", "0");

                openWriteDb();
                success = writeDb.update("sales", cv, "sales_order_auto_id=? and guid=?",
                        new String[]{jsonObject.getString("local_sales_id"), itemRepo.getGuidValue(writeDb)}) > 0;
                closeWriteDb();
                // A failed sales row skips its items and deleted ids. On the last element it also
                // skips the SALES_INFO stamp.
                if (success) {
                    //proceed for updating items if such previously exists in that order
                    success = updateSalesItems(jsonObject.getJSONArray("items_id"));
                    //remove those that are deleted
                    if (success){
                        if (jsonObject.has("deleted_id")) {
                            if (jsonObject.getJSONArray("deleted_id").length() > 0) {
                                success = markDeletedSalesItems(jsonObject.getJSONArray("deleted_id"));
                            }
                        }
                    }
                    if ((i+1) == jsonArray.length())
                            backedUp = updateBackupConfig("SALES_INFO");
                }
            }
            AppUtils.logDebug("Update Status " + success+" Backed up " + backedUp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }
    /**
     * Stores each sales_item_id on the local item whose item_Sales_order_auto_id equals
     * local_sales_item_id. An empty array runs no updates and returns success unchanged, which is
     * true when called from updateSales, so the deleted-id step still runs.
     */
    private boolean updateSalesItems(JSONArray jsonArray){
        try {
            ContentValues cv = new ContentValues();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                //getting only the remote ids
                cv.put("remote_sales_order_item_id", jsonObject.getString("sales_item_id"));
                openWriteDb();
                success = writeDb.update("sales_item", cv, "item_Sales_order_auto_id=? and guid=?",
                        new String[]{jsonObject.getString("local_sales_item_id"), itemRepo.getGuidValue(writeDb)}) > 0;
                closeWriteDb();
            }
            Log.e("Update WS Item", String.valueOf(success));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }
    /**
     * Close failures are logged and swallowed so the sync continues.
     */
    public void closeReadDb() {
        try {
            readDb.close();
        }catch (SQLException e){
            AppUtils.logDebug("Error in sql read close -> "+e.getMessage());
        }
    }
    public void closeWriteDb() {
        try {
            writeDb.close();
        }catch (SQLException e){
            AppUtils.logDebug("Error in sql write close -> "+e.getMessage());
        }
    }
    /**
     * sqlite_sequence lists the tables that use AUTOINCREMENT and have had rows inserted. Every
     * row of each listed table is deleted, and other tables are left as they are. status becomes 2
     * only when the cursor has at least one row.
     */
    public void eraseTables(){
        openReadDb();
        Cursor tables = readDb.query("sqlite_sequence", new String[]{"name"},
                null, null, null, null, null);
        if (tables.getCount() > 0) {
            if (tables.moveToFirst()) {
                do {
                    openWriteDb();
                    // The write handle is opened and closed for each table while the read cursor
                    // on sqlite_sequence stays in use.
                    writeDb.delete(tables.getString(0), null, null);
                    closeWriteDb();
                } while (tables.moveToNext());
                status = 2;
            }
        }
        if (status == 2) {
            AppUtils.logDebug("tables erased");
        }
        tables.close();
        closeReadDb();
    }
    @Override
    protected JobParameters doInBackground(JobParameters... voids) {
        // A failed or non-"1" auth reply leaves status 0, so the job finishes without further
        // action.
        JSONObject jSon1 = buildAuthRequest();
        try {
            if (jSon1.getString("status").equals("1")) {
                JSONArray jsonArray = jSon1.getJSONArray("data");
                isActive = jsonArray.getJSONObject(0).getString("is_active");
                if (isActive != null) {
                    // The sync runs for any non-null is_active, so pending data is uploaded before
                    // the disable check below.
                    syncRemoteData(isActive);
                    switch (isActive) {
                        case "1":
                            status = 1;
                            break;
                        case "0":
                            // The disable call is sent with the same token and device-id params as
                            // the other requests.
                            jSon1 = postWithParams(configStore.disableUrl,null);
                            if (jSon1.getString("status").equals("1")) {
                                jsonArray = jSon1.getJSONArray("data");
                                // Local tables are erased only when the reply has a null authen_id
                                // and is_logged_in is "0"; any other combination leaves status 0.
                                if (jsonArray.getJSONObject(0).isNull("authen_id")
                                        && jsonArray.getJSONObject(0).getString("is_logged_in").equals("0")) {
                                    AppUtils.logDebug("disable api has reached this end point");
                                    eraseTables();
                                }
                            }
                            break;
                    }

                } else {
                    status = 0;
                    //we aint updating
                }

            } else {
                status = 0;
                //we aint updating
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        // Returns the first parameter so onPostExecute receives the same JobParameters; it throws
        // if execute was called with none.
        return voids[0];
    }
    @Override
    protected void onPostExecute(JobParameters jobParameters) {
        AppUtils.logDebug("job execution done with the status value of "+status);
        jobService.jobFinished(jobParameters,true);
        switch (status){
            case 0:
                //we aint updating
                break;
            case 1:
                break;
            case 2:
                //stop the job, and the user is logged out
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

                // Cancels job id 101 only if it is still pending; a cancel is issued for each
                // pending entry with that id.
                List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
                for(int i=0;i<jobs.size();i++) {
                    if (jobs.get(i).getId() == 101) {
                        jobScheduler.cancel(101);
                        AppUtils.logDebug("Job canceled");
                    }
                }
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                // non-activity context.
                context.startActivity(new Intent(context, LoginPage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;

        }
    }
    /**
     * If opening fails, the error is logged and readDb keeps its previous handle.
     */
    public void openReadDb(){
        try{
            readDb= dbHelper.getReadableDatabase();
        }catch (SQLException e){
            AppUtils.logDebug("Error in sql read open -> "+e.getMessage());
        }
    }
    /**
     * If opening fails, the error is logged and writeDb keeps its previous handle.
     */
    public void openWriteDb(){
        try{
            writeDb= dbHelper.getWritableDatabase();
        }catch (SQLException e){
            AppUtils.logDebug("Error in sql write open-> "+e.getMessage());
        }
    }
    @Override
    protected void onPreExecute() {
        //refresh and retrieve the managed imei
        imei = AppUtils.getDeviceId(context);
    }
}
