/*
 * Runs a full sync-and-reset cycle as an AsyncTask started from an activity. The constructor opens
 * the local stores and reads guid and activeCid once, and onPreExecute shows a spinner and
 * captures the device id that the auth call needs. doInBackground pushes sales, then CRM, then
 * receipts, each only when unsynced rows exist, and every request goes through buildRequest. The
 * mapping helpers share isUpdated and isSyncFailed, and these decide whether resetSequences
 * empties the tables. On success, onPostExecute cancels job 101, deletes extra files from the
 * databases folder and replaces the current activity with targetActivity.
 */
package valdelix;

import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CrmRepository;
import valdelix.data.CustomerDataStore;

/**
 * Pushes unsynced sales, CRM and receipt rows to the server and writes the returned server ids
 * back into the local rows. It then re-authenticates, and when the server returns the same
 * authen_id and no push or id mapping failed, it empties the local tables. The task's result is
 * isDataCleared, so a successful push
 * with no clearing still counts as failure in onPostExecute.
 */
public class SyncDataTask extends AsyncTask<Void, Void, Boolean> {
    ProgressDialog pd;
    Context ctx;

    /**
     * Overwritten by every mapped row, so it holds the outcome of the most recent update rather
     * than an aggregate.
     */
    boolean isUpdated;
    boolean isDataCleared;
    /**
     * Set by a non-"1" sales or CRM status and by JSON errors in updateSalesId, updateSalesItemId
     * and updateReceiptIdInDb; once true, it blocks clearing for the rest of the run.
     */
    boolean isSyncFailed;
    Class targetActivity;
    /**
     * The sms fields are filled from the first receipt response entry and passed to
     * updateReceiptIdInDb; imei is set in onPreExecute.
     */
    String imei, sms, smsUrl, smsUsername, smsSenderName, sms_apikey, receiptText, sms_type, messageType, guid, activeCid;
    CustomerDataStore cusDb;
    CompanyDatabaseHelper loginAuthDb;
    SalesOrderRepository salesDb;
    ReceiptStore receiptDb;
    CrmRepository crmDb;
    SQLiteDatabase db, wdb;
    ValdeLixDatabaseHelper helper;
    ApiConfig apiConfig;

    public SyncDataTask(Context context, Class activity) {
        this.isDataCleared = false;
        this.isUpdated = false;
        this.imei = null;
        this.sms = null;
        this.smsUrl = null;
        this.smsUsername = null;
        this.smsSenderName = null;
        this.sms_apikey = null;
        this.receiptText = null;
        this.sms_type = null;
        this.messageType = null;
        this.guid = null;
        this.activeCid = null;

        cusDb = new CustomerDataStore(context);
        loginAuthDb = new CompanyDatabaseHelper(context);
        salesDb = new SalesOrderRepository(context);
        receiptDb = new ReceiptStore(context);
        crmDb = new CrmRepository(context);
        helper = ValdeLixDatabaseHelper.getInstance(context);
        db = helper.getReadableDatabase();
        wdb = helper.getWritableDatabase();
        this.ctx = context;
        this.targetActivity = activity;
        this.apiConfig = new ApiConfig(context);

        // Read once here for the CRM query and its id mapping; the update helpers instead re-read
        // the guid from the login store for each row.
        guid = loginAuthDb.getGuidValue(db);
        activeCid = loginAuthDb.getActiveCid(db);

    }

    /**
     * Function will remove all files from databases folder ignoring the database file
     */
    private void clearDatabaseFiles() {
        String path = ctx.getFilesDir().getPath();
        // The databases folder path is derived by substituting the folder name in the app's files
        // path.
        String database_path = path.replace("files", "databases");
        File dir = new File(database_path);
        File[] children = dir.listFiles();
        if (children.length > 0) {
            for (File file : children) {
                // Only ValdeLix.db and its -journal file are kept; every other file in the
                // folder is deleted, including other database files.
                if (!file.getName().equals("ValdeLix.db") && !file.getName().equals("ValdeLix.db-journal")) {
                    AppUtils.logDebug(file.exists() ? "is file deleted " + file.delete() : "File is not in");
                }
            }
        }
    }

    /**
     * Builds a one-element array with the stored login id and the device id; imei is only set
     * after onPreExecute has run.
     */
    private JSONArray buildAuthParams(String authen_id) throws JSONException {
        JSONArray params = new JSONArray();
        params.put(new JSONObject().put("authen_id", authen_id)
                .put("imei", imei));
        return params;
    }

    /**
     * Marks each sales_item row whose remote item id matches a deleted_id entry with isDeleted
     * "1", limited to the current guid. A malformed entry is printed and skipped without setting
     * isSyncFailed, and the return value reflects only the last entry processed.
     */
    private boolean deleteSalesItemIde(JSONArray deletedArray) {
        AppUtils.logDebug("deletedArray length : " + deletedArray.length());


        for (int i = 0; i < deletedArray.length(); i++) {
            try {
                JSONObject deleteObj = deletedArray.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put("isDeleted", "1");
                final int rIde = wdb.update("sales_item", cv,
                        "remote_sales_order_item_id=? and guid=?", new String[]{
                                deleteObj.getString("deleted_id"),
                                loginAuthDb.getGuidValue(db)
                        });
                isUpdated =  rIde > 0;

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return isUpdated;
    }


    /**
     * Writes each server receipt id onto the local receipt whose auto id equals bill_id. When sms
     * is "1", each pending SMS row for that receipt gets a message built according to messageType
     * and sent to the party's phone number. Any JSONException stops the remaining receipts and
     * marks the sync failed.
     */
    private boolean updateReceiptIdInDb(JSONArray receipt_arr, String sms, String smsUrl, String smsUsername,
                                        String smsSenderName, String smsApiKey, String smsType,
                                        String messageType) {
        try {
            for (int i = 0; i < receipt_arr.length(); i++) {
                JSONObject obj = receipt_arr.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put("remote_receipt_id", obj.getString("remote_bill_id"));
                final int rReceiptUpdate = wdb.update("receipt", cv,
                        "receipt_auto_id=? and guid=?", new String[]{obj.getString("bill_id"),
                                loginAuthDb.getGuidValue(db)});
                // Only the last receipt's update outcome is kept in isUpdated.
                isUpdated = rReceiptUpdate > 0;

                // SMS integration receipt
                if (sms != null) {
                    if (sms.equals("1")) {
                        JSONArray phoneReverseCroInfo = new JSONArray();
                        phoneReverseCroInfo = receiptDb.buildPendingSmsJson(obj.getString("bill_id"));
                        if (phoneReverseCroInfo.length() > 0) {
                            for (int j = 0; j < phoneReverseCroInfo.length(); j++) {
                                JSONObject secondObj = phoneReverseCroInfo.getJSONObject(j);
                                String cus_name = cusDb.ledgerNameForMaster(secondObj.getString("party_id"));
                                AppUtils.logDebug("message_type:: " + messageType);
                                if (null != messageType) {
                                    // any other message type keeps the previous receipt text
                                    switch (messageType) {
                                        case "1":
                                            receiptText = AppUtils.buildSmsMessage(loginAuthDb, ctx, cus_name, secondObj.getString("received_amt"), secondObj.getString("payment_type"), secondObj.getString("cheque_no"), secondObj.getString("cheque_date"), secondObj.getString("rec_date"), db, secondObj.getString("party_id"));
                                            break;
                                        case "2":
                                            String balanceValueObject = cusDb.balanceUpToDate("Receipt", cus_name);
                                            // balanceUpToDate must return at least three
                                            // slash-separated parts, in the order formatted
                                            // balance, balance amount and up-to date.
                                            String[] messagePart3 = balanceValueObject.split("/");
                                            String formatedBalance5 = messagePart3[0];
                                            String balanceAmount5 = messagePart3[1];
                                            String upToDate5 = messagePart3[2];
                                            receiptText = AppUtils.buildCollectionMessage(ctx, cus_name, secondObj.getString("received_amt"), formatedBalance5, balanceAmount5, upToDate5);
                                            break;
                                    }
                                } else {
                                    // Default is the same as case "1:sms"
                                    receiptText = AppUtils.buildSmsMessage(loginAuthDb, ctx, cus_name, secondObj.getString("received_amt"), secondObj.getString("payment_type"), secondObj.getString("cheque_no"), secondObj.getString("cheque_date"), secondObj.getString("rec_date"), db, secondObj.getString("party_id"));
                                }
                                String number = cusDb.phoneNumberForMaster(secondObj.getString("party_id"));
                                // One message is sent per pending SMS row, using the gateway
                                // settings from the first response entry.
                                AppUtils.sendSmsMessage(smsUrl, smsApiKey, smsUsername, receiptText, number, smsSenderName, smsType);

                            }
                        }
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(e.getMessage());
            isSyncFailed = true;
        }
        return isUpdated;
    }

    /**
     * For each returned order, stores the remote id and resets is_updated to "0", then maps its
     * item ids, then marks deleted items. Each later step runs only if the previous one changed a
     * row. For example, if the order row updates but no item row matches, deleted_id is skipped
     * for that order.
     */
    private boolean updateSalesId(JSONArray reverseSalesInfo) {
        try {
            for (int i = 0; i < reverseSalesInfo.length(); i++) {
                JSONObject obj = reverseSalesInfo.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put("remote_sales_order_id", obj.getString("remote_sales_id"));
                cv.put("is_updated", "0");
                final int rSales = wdb.update("sales", cv, "sales_order_auto_id=? and guid=?",
                        new String[]{obj.getString("local_sales_id"),
                                loginAuthDb.getGuidValue(db)});
                isUpdated = rSales > 0;
                if (isUpdated) {
                    isUpdated = updateSalesItemId(obj.getJSONArray("items_id"));
                    if (isUpdated) {
                        // deleted_id is optional, and an empty array is treated as absent.
                        if (obj.has("deleted_id") && obj.getJSONArray("deleted_id").length() > 0) {
                            isUpdated = deleteSalesItemIde(obj.getJSONArray("deleted_id"));
                        }
                    }
                }
            }
            AppUtils.logDebug("Update Status " + isUpdated);
        } catch (JSONException e) {
            e.printStackTrace();
            isSyncFailed = true;
        }
        return isUpdated;
    }


    /**
     * Maps each local sales item auto id to its server id under the current guid. The result
     * reflects the last item only, and a missing key aborts the loop and marks the sync failed.
     */
    private boolean updateSalesItemId(JSONArray update_sales) {
        try {
            for (int i = 0; i < update_sales.length(); i++) {
                JSONObject obj = update_sales.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put("remote_sales_order_item_id", obj.getString("sales_item_id"));
                final int rSaleItem = wdb.update("sales_item", cv,
                        "item_Sales_order_auto_id=? and guid=?", new String[]{
                                obj.getString("local_sales_item_id"),
                                loginAuthDb.getGuidValue(db)
                        });
                isUpdated = rSaleItem > 0;
            }
            Log.e("Update WS Item", String.valueOf(isUpdated));
        } catch (JSONException e) {
            e.printStackTrace();
            isSyncFailed = true;
        }
        return isUpdated;
    }


    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so ctx must be an activity context able
        // to host a dialog.
        pd = new ProgressDialog(ctx);
        pd.setTitle("Progressing");
        pd.setMessage("Accessing with your data");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        imei = AppUtils.getDeviceId(ctx);
    }

    /**
     * Deletes every row from each table named in sqlite_sequence, which lists only AUTOINCREMENT
     * tables that have held rows; other tables are left as they are. isDataCleared becomes true
     * only when at least one such table is listed.
     */
    public void resetSequences() {
        String sequences = "sqlite_sequence";
        String columnString[] = {"name"};
        Cursor c = db.query(sequences, columnString, null, null, null, null, null);
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    String tName = c.getString(0);
                    wdb.delete(tName, null, null);
                } while (c.moveToNext());
            }
            isDataCleared = true;
        }
        c.close();

    }


    @Override
    protected Boolean doInBackground(Void... voids) {
        JSONObject jObject = null;
        JSONArray reverseSalesInfo, receipt_arr;
        // Captured before any push, so the auth check later compares the server's echo against
        // this value.
        String authen_id = loginAuthDb.getLoginId(db);
        try {

            // The cursor is used only to count unsynced rows and is closed right away.
            Cursor salesCursor = salesDb.getUnsyncedSalesCursor();
            int unsyncedSales = salesCursor.getCount();
            salesCursor.close();
            if (unsyncedSales > 0) {
                // Each push builds its JSON from the store's own unsynced rows and counts as
                // accepted only on status "1".
                JSONArray params = salesDb.getUnsyncedSalesJson();


                jObject = buildRequest(params, apiConfig.salesUrl);

                String status = jObject.getString("status");
                if (status.equals("1")) {
                    reverseSalesInfo = jObject.getJSONArray("data");
                    if (reverseSalesInfo.length() > 0) {
                        isUpdated = updateSalesId(reverseSalesInfo);
                    }
                } else {
                    isSyncFailed = true;
                }
            }

            Cursor crmCursor = crmDb.queryUnsynced(db, guid, activeCid);
            int unsyncedCrm = crmCursor.getCount();
            crmCursor.close();
            if (unsyncedCrm > 0) {
                JSONArray crmParams = crmDb.getUnsyncedCrmJson(db, guid, activeCid);
                jObject = buildRequest(crmParams, apiConfig.crmUrl);
                String status = jObject.getString("status");
                if (status.equals("1")) {
                    receipt_arr = jObject.getJSONArray("data");
                    if (receipt_arr.length() > 0) {
                        // The CRM response array reuses the receipt_arr variable, and the CRM
                        // store applies the ids with the same guid and activeCid used for the
                        // query.
                        isUpdated = crmDb.applyServerIds(receipt_arr, wdb, guid, activeCid);
                    }
                } else {
                    isSyncFailed = true;
                }
            }

            Cursor receiptCursor = receiptDb.queryUnsynced(db);
            int unsyncedReceipts = receiptCursor.getCount();
            receiptCursor.close();
            if (unsyncedReceipts > 0) {
                JSONArray params = receiptDb.buildSyncJson(db);
                jObject = buildRequest(params, apiConfig.receiptUrl);
                String status = jObject.getString("status");
                if (status.equals("1")) {
                    receipt_arr = jObject.getJSONArray("data");
                    if (receipt_arr.length() > 0) {
                        // SMS gateway settings come only from the first data entry; message_type
                        // is optional, and null selects the default receipt message.
                        sms = receipt_arr.getJSONObject(0).getString("sms");
                        smsUrl = receipt_arr.getJSONObject(0).getString("sms_url");
                        smsUsername = receipt_arr.getJSONObject(0).getString("sms_username");
                        smsSenderName = receipt_arr.getJSONObject(0).getString("sms_sendername");
                        sms_apikey = receipt_arr.getJSONObject(0).getString("sms_apikey");
                        sms_type = receipt_arr.getJSONObject(0).getString("sms_type");
                        messageType = receipt_arr.getJSONObject(0).has("message_type") ? receipt_arr.getJSONObject(0).getString("message_type") : null;
                        isUpdated = updateReceiptIdInDb(receipt_arr, sms, smsUrl, smsUsername, smsSenderName, sms_apikey, sms_type, messageType);
                    }
                }
            }
            // Authenticate and clear all data
            JSONArray params = buildAuthParams(authen_id);
            jObject = buildRequest(params, apiConfig.authUrl);
            String status = jObject.getString("status");

            if (status.equals("1")) {
                JSONArray data = jObject.getJSONArray("data");
                // Only the first data entry is checked.
                JSONObject obj = data.getJSONObject(0);

                // Data is cleared only when the server echoes back the same authen_id stored
                // locally and no push or id mapping failed.
                if (obj.getString("authen_id").equals(authen_id) && !isSyncFailed) {
                    resetSequences();
                }
            }

        } catch (JSONException e) {
            AppUtils.logDebug("could not continue the task because " + e.getMessage());
        }
        return isDataCleared;

    }


    /**
     * Wraps params in the common request envelope with a fresh token, the API key, the stored
     * access token and the guid. It adds the company and master ids only when present, posts the
     * envelope to Url and returns the JSONObject from ApiClient.post.
     */
    public JSONObject buildRequest(JSONArray params, String Url) {
        JSONObject obj = new JSONObject();
        ApiClient client = new ApiClient();
        try {
            obj.put("token", client.generateToken());
            obj.put("api_key", apiConfig.apiKey);
            obj.put("access_token", loginAuthDb.getAccessToken(db));
            obj.put("guid", loginAuthDb.getGuidValue(db));
            obj.put("params", params);

            CompanyRepository companyRepo = new CompanyRepository(ctx);
            String cid = companyRepo.getCompanyIdIfPresent();
            String mid = companyRepo.getMasterIdIfPresent();

            // put company data
            if(mid != null) obj.put("cid", mid);
            if(cid != null)obj.put("mid", cid);
        } catch (JSONException e) {
            AppUtils.logDebug("could not parse the data cause " + e.getMessage());
        }

        // only the params are logged; the request also carries the token and keys
        AppUtils.logDebug("Parse me " + String.valueOf(params));
        JSONObject jObject = client.post(obj.toString(), Url);
        return jObject;
    }


    @Override
    protected void onPostExecute(Boolean aBoolean) {

        // Dismisses the spinner first so it does not outlive the activity finished below.
        if (pd.isShowing()) {
            pd.cancel();
        }

        // Only a cleared database triggers teardown: pending job 101 is cancelled, extra files in
        // the databases folder are deleted, targetActivity is started, and ctx, which must be an
        // AppCompatActivity, is finished.
        if (aBoolean) {
            JobScheduler tm = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Iterating the pending jobs limits the cancel call to when job 101 is actually
            // scheduled.
            List<JobInfo> allPendingJobs = tm.getAllPendingJobs();
            for (int i = 0; i < allPendingJobs.size(); i++) {
                JobInfo jobInfo = allPendingJobs.get(i);
                if (jobInfo.getId() == 101) {
                    tm.cancel(101);
                    AppUtils.logDebug("Job canceled");
                }
            }
            clearDatabaseFiles();
            final Intent i = new Intent(ctx, targetActivity);
            ((AppCompatActivity) ctx).startActivity(i);
            ((AppCompatActivity) ctx).finish();
        } else {
            AppUtils.showToast(ctx, "Unknown error occurred");
        }
    }
}
