/*
 * Runs a one-shot company sync: constructing SyncManager opens the shared company database, builds
 * its stores and starts SyncTask. In the background the task posts the company identity to the
 * pull-records endpoint and stores logo and signature images, menu rights, allocated routes and
 * paged customers. On the main thread it saves footer, last-sync times, counts and the active
 * company, then either downloads and unzips a database archive through DbDownloadTask or opens the
 * working screen; status "4" instead resets settings and switches to the demo company. State
 * passes through the static database handles, the outer syncSucceeded flag and task fields written
 * in doInBackground and read in onPostExecute.
 */
package valdelix;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.valdelix.R;
import com.valdelix.SwitchActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.SettingsDao;
import valdelix.sync2.AccountStatusTask;

/**
 * Creating an instance is what starts the sync, because the constructor ends by calling startSync.
 * Callers get no handle on the running task; its outcome shows only as database writes, a started
 * activity or a notification.
 */
public class SyncManager {

    /**
     * Static, so every SyncManager and both nested tasks read the same pair of handles. Each
     * constructor reassigns them from the singleton helper, and the inner tasks reach them without
     * any reference to a particular SyncManager.
     */
    public static SQLiteDatabase writableDb;
    public static SQLiteDatabase readableDb;
    /**
     * Assigned in startSync rather than the constructor. Every task method reads settings, routes
     * and tokens through it, so it must be set before SyncTask executes.
     */
    CompanyDatabaseHelper companyStore;
    ValdeLixDatabaseHelper companyDbHelper;
    SettingsStore settingsStore;
    /**
     * Holds the single last-sync row that onPostExecute either inserts or updates with the
     * server's time and books-from/books-to values.
     */
    UserDetailsStore lastSyncStore;
    /**
     * Used by storeLogo and storeSignature to insert or update the image path and timing settings.
     */
    SettingsDao ledgerStore;
    Context context;

    /**
     * The name the caller asked to sync. SyncTask keeps its own companyName taken from the
     * server's "current_cpy" and prefers that one when it is non-null.
     */
    String companyName = null;
    String guid = null;
    String accessToken = null;
    String companyCid = null;
    /**
     * Shared outcome flag written by storeLogo, storeSignature, the last-sync insert or update,
     * the active-company write and DbDownloadTask. Each write replaces the previous value; the
     * branch in onPostExecute reads whatever the last-sync step left in it.
     */
    boolean syncSucceeded = false;
    /**
     * Passed unchanged to the archive unzip step in DbDownloadTask.onPostExecute.
     */
    boolean fullReload = false;
    /**
     * Set by downloadDatabase to the app's databases folder, the same folder the archive is
     * written to and unzipped into.
     */
    public File databaseDir;
    /**
     * syncTag changes behaviour in two places: "1" makes the company request carry the stored
     * last-sync, logo and signature times, and "0" lets a response without a menu install the
     * default menu rights.
     */
    public SyncManager(Context context,String companyName,String syncTag,String guid,
                        String cId,boolean fullReload){

        AppUtils.logDebug("PR companyname: " + companyName);
        AppUtils.logDebug("PR tag: " + syncTag);
        AppUtils.logDebug("PR guid: " + guid);
        AppUtils.logDebug("PR companyCid: " + cId);

        this.context = context;
        this.companyName = companyName;
        lastSyncStore = new UserDetailsStore(context);
        companyCid = cId;
        this.guid = guid;
        this.fullReload = fullReload;

        // Both handles come from the singleton helper and must be open before startSync, because
        // the access-token read and every task step use them.
        companyDbHelper = ValdeLixDatabaseHelper.getInstance(context);
        writableDb = companyDbHelper.getWritableDatabase();
        readableDb = companyDbHelper.getReadableDatabase();

        // settingsStore is bound to this company's guid, cid and name; onPostExecute uses it to
        // reset settings when the server reports status "4".
        settingsStore = new SettingsStore(context,this.guid,companyCid,this.companyName);
        ledgerStore = new SettingsDao(context);

        // Called last so that context, guid, cid, fullReload and the stores are all set before the
        // task is created and reads them.
        startSync(context, syncTag, this.guid, companyCid);
    }

    /**
     * Creates companyStore and launches SyncTask. The guid and cid passed here become the task's
     * companyGuid and companyCid, which every request and stored row uses.
     */
    public void startSync(Context context,String syncTag,String guid,String cid){
        new CustomerDao(context);
        new ApiClient();
        companyStore = new CompanyDatabaseHelper(context);
        // Only logged here; each payload builder reads the access token from the database again
        // for every request it sends.
        accessToken = companyStore.getAccessToken(readableDb);

        AppUtils.logDebug("start process in access token :: " + accessToken);
        SyncTask task = new SyncTask(context, syncTag, guid, cid);
        // Returns at once; doInBackground runs off the main thread and onPostExecute later runs on
        // the main thread with its result.
        task.execute();
    }

    // Pulls the company data from the server and stores it locally.
    public class SyncTask extends AsyncTask<String, Integer, Boolean> {

        Context context;
        Notification notification;
        /**
         * Reused for the result of each chained step (menu rights, then routes, then customers),
         * so each check sees only the step just before it.
         */
        boolean menuOk = false;
        String syncTag = null;
        /**
         * This field and those below hold values from the server response. They are written in
         * doInBackground and read in onPostExecute, and stay null when the response lacks the key.
         */
        String lastSyncTime = null;
        String dbUrl = null;
        String companyGuid = null;
        String booksFrom = null;
        String booksTo = null;
        String companyCid = null;
        String companyName = null;
        public NotificationManager notificationManager;
        NotificationManager notifier;
        /**
         * Compared with "1" in doInBackground to pick the data branch, and with "4" in
         * onPostExecute to trigger the removed-company reset.
         */
        String status = null;
        String logoTime = null;
        String logoPath = null;
        String signTime = null;
        String signPath = null;
        /**
         * Counts are kept as the strings the server sent and are stored as config values only when
         * present.
         */
        String salesCount = null;
        String orderCount = null;
        String receiptCount = null;
        String footerTitle = null;
        public NotificationCompat.Builder notificationBuilder;
        /**
         * Used only on devices below Android O; the O and later branch posts under the fixed id
         * 101.
         */
        public int notificationId = 1;
        /**
         * Name, description and importance apply only when a notification channel is created on
         * Android O and later.
         */
        CharSequence channelName = "Tall Inspec";
        String channelDescription = " Selected  company has been removed ";
        int channelImportance = NotificationManager.IMPORTANCE_HIGH;
        String successTitle = "Sync Success";
        /**
         * The paging index sent with the first customer request; later pages use the highest
         * stored remote customer id.
         */
        String indexValue = null;
        boolean hasRouteModule = false;
        /**
         * Starts as an empty array and is replaced by the route response's "dealer" array, or by
         * null when that key is absent. insertLedgervalue upserts these rows before the first
         * customer page.
         */
        JSONArray dealers = null;
        /**
         * Supplies the pull-records, route and customer URLs and the api key used by every payload
         * builder.
         */
        ApiConfig apiConfig;

        public SyncTask(Context context,String syncTag,String guid,String cid){

            this.context = context;
            this.syncTag = syncTag;
            companyGuid = guid;
            companyCid = cid;
            dealers = new JSONArray();
            apiConfig = new ApiConfig(SyncManager.this.context);
        }

        @Override
        protected void onPreExecute() {
            // Each path through onPostExecute dismisses this dialog, including the status "4" path
            // and the exception handler.
            AppUtils.showProgressDialog(SyncManager.this.context, "Getting Data ...");
        }
        /**
         * Picks a branch from the response, for example {"status":"1","data":"<url>","menu":[...]}
         * takes the first branch and sets dbUrl; {"status":"1","data":"0"} and {"status":"4"} take
         * the second branch, where dbUrl stays null. A response without "status" throws
         * JSONException and yields false.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                JSONArray data;
                JSONObject ob, ob1, ob2;
                ob = new JSONObject();
                ob1 = new JSONObject();
                ob2 = new JSONObject();

                // Sends the company identity, plus last-sync and image times when syncTag is "1",
                // and returns the parsed response.
                ob = buildCompanyPayload(apiConfig.pullRecordsUrl, SyncManager.this.companyName, companyGuid, companyCid);
                indexValue = "0";
                AppUtils.logDebug("mIndex VALUE IS:: " + indexValue);
                // getString throws when "status" is missing, ending the method with false;
                // footer_title is read leniently and may be null.
                status = ob.getString("status");
                footerTitle = AppUtils.getJsonStringOrNull(ob, "footer_title");

                // The "data" value is read only when status is "1" thanks to the short-circuit, so
                // a status of "4" with no "data" key still reaches the second branch.
                if (status.equals("1") && !ob.getString("data").equals("0")) {
                    // Each key is optional: an absent key leaves the field null, and onPostExecute
                    // falls back to the caller's name or skips the count.
                    if (ob.has("current_cpy")) {
                        companyName = ob.getString("current_cpy");
                    }
                    if (ob.has("lst_time")) {
                        lastSyncTime = ob.getString("lst_time");
                    }
                    if (ob.has("sales")) {
                        salesCount = ob.getString("sales");
                    }
                    if (ob.has("order")) {
                        orderCount = ob.getString("order");
                    }
                    if (ob.has("receipt")) {
                        receiptCount = ob.getString("receipt");
                    }
                    if (ob.has("b_from")) {
                        booksFrom = ob.getString("b_from");
                    }
                    if (ob.has("b_to")) {
                        booksTo = ob.getString("b_to");
                    }
                    // Both the time and the path must be present and non-empty before an image is
                    // downloaded. The result goes into syncSucceeded but is replaced later by the
                    // last-sync step, so a failed logo does not stop the sync.
                    if (ob.has("logo_time") && ob.has("logo_path")) {
                        logoTime = ob.getString("logo_time");
                        logoPath = ob.getString("logo_path");
                        AppUtils.logDebug("1get log timing and logo img::" + logoTime + " " + logoPath);
                        if (logoPath != null && !logoPath.equals("") && logoTime != null && !logoTime.equals("")) {
                            syncSucceeded = storeLogo(logoTime, logoPath);
                        }
                        AppUtils.logDebug("logo status if  is ::" + syncSucceeded);
                    }
                    // Same handling for the signature image; its result replaces whatever
                    // storeLogo left in syncSucceeded.
                    if (ob.has("sign_time") && ob.has("sign_path")) {
                        signTime = ob.getString("sign_time");
                        signPath = ob.getString("sign_path");
                        AppUtils.logDebug("1get log timing and logo img::" + signTime + " " + signPath);
                        if (signPath != null && !signPath.equals("") && signTime != null && !signTime.equals("")) {
                            syncSucceeded = storeSignature(signTime, signPath);
                        }
                        AppUtils.logDebug("logo status if  is ::" + syncSucceeded);
                    }

                    if (ob.has("menu")) {
                        JSONArray js = ob.getJSONArray("menu");
                        // Replaces the stored menu rights before the route check, so
                        // isMenuTypeAvailable sees the rights from this response rather than older
                        // rows.
                        menuOk = insertMenuRights(js);
                        hasRouteModule = companyStore.isMenuTypeAvailable(readableDb, "route");
                        AppUtils.logDebug("isManufactureModuleAvailable VALUE IS:: " + hasRouteModule);

                        // Shortcuts and dbUrl depend on the last menu row being inserted; when
                        // that insert fails dbUrl stays null and onPostExecute opens the working
                        // screen instead of downloading.
                        if (menuOk) {
                            AppUtils.setupShortcuts(companyStore, readableDb, context);
                            dbUrl = ob.has("data") ? ob.getString("data") : null;

                            // The route chain: read allocated routes, request their children,
                            // replace route_info with the reply, keep its dealers, then pull
                            // customers for the stored route ids.
                            if (hasRouteModule) {
                                JSONArray ja1 = new JSONArray();
                                ja1 = companyStore.getAllocatedRoutes(readableDb);
                                if (ja1 != null && ja1.length() > 0) {
                                    // The allocated routes go out as the "parent" array; a status
                                    // other than "1" in the reply leaves routes and customers
                                    // untouched.
                                    ob1 = buildRoutePayload(apiConfig.routeUrl, ja1, companyGuid, companyCid);

                                    if (ob1.getString("status").equals("1")) {
                                        data = ob1.getJSONArray("data");
                                        menuOk = insertRoutes(data, true, companyGuid, companyCid);
                                        dealers  = ob1.has("dealer") ? ob1.getJSONArray("dealer") : null;

                                        if (menuOk) {
                                            ja1 = new JSONArray();
                                            // Route ids are read back from the rows just stored,
                                            // filtered by this company's cid and guid.
                                            ja1 = companyStore.getRouteIds(readableDb, companyCid, companyGuid);
                                            if (ja1 != null && ja1.length() > 0) {
                                                ob1 = buildCustomerPayload(apiConfig.customerUrl, ja1, indexValue, companyGuid, companyCid);

                                                if (ob1.getString("status").equals("1")) {
                                                    data = ob1.getJSONArray("data");
                                                    boolean value = true;
                                                    // First page: index "0", the customer table is
                                                    // cleared and dealers are included. Later pages are
                                                    // fetched inside insertLedgervalue.
                                                    menuOk = insertLedgervalue(data, value, companyGuid, companyCid, value);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        // dbUrl is never null here because the branch test already read "data", so
                        // the test below comes down to syncTag being "0".
                        dbUrl = ob.has("data") ? ob.getString("data") : null;
                        if (dbUrl != null && syncTag.equals("0")) {
                            // Without server menu rights, seven default rights are stored; only
                            // when that succeeds do shortcuts and the route chain run.
                            if (!insertDefaultMenuRights()) {
                                AppUtils.logDebug("menu user rights insert failed in new company without menu rights");
                            } else {
                                AppUtils.setupShortcuts(companyStore, readableDb, context);
                                AppUtils.logDebug("menu user rights insert success in new company without menu rights");

                                // Same route and customer chain as the menu branch, run against
                                // the default rights just stored.
                                hasRouteModule = companyStore.isMenuTypeAvailable(readableDb, "route");
                                AppUtils.logDebug("isManufactureModuleAvailable VALUE IS:: " + hasRouteModule);
                                if (hasRouteModule) {
                                    JSONArray ja1 = new JSONArray();
                                    ja1 = companyStore.getAllocatedRoutes(readableDb);
                                    if (ja1 != null && ja1.length() > 0) {
                                        ob1 = buildRoutePayload(apiConfig.routeUrl, ja1, companyGuid, companyCid);

                                        if (ob1.getString("status").equals("1")) {
                                            data = ob1.getJSONArray("data");
                                            menuOk = insertRoutes(data, true, companyGuid, companyCid);
                                            dealers  = ob1.has("dealer") ? ob1.getJSONArray("dealer") : null;

                                            if (menuOk) {
                                                ja1 = new JSONArray();
                                                ja1 = companyStore.getRouteIds(readableDb, companyCid, companyGuid);
                                                if (ja1 != null && ja1.length() > 0) {
                                                    ob1 = buildCustomerPayload(apiConfig.customerUrl, ja1, indexValue, companyGuid, companyCid);

                                                    if (ob1.getString("status").equals("1")) {
                                                        data = ob1.getJSONArray("data");
                                                        boolean value = true;
                                                        menuOk = insertLedgervalue(data, value, companyGuid, companyCid, value);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Returns true whatever the inner steps returned; only a JSONException leads
                    // to false, and menuOk is not passed on.
                    return true;
                }

                // Reached when status is not "1" or data is "0". The same optional fields are
                // read, but dbUrl is never set on this path, so onPostExecute never starts a
                // download from here.
                if (ob.has("current_cpy")) {
                    companyName = ob.getString("current_cpy");
                }
                if (ob.has("lst_time")) {
                    lastSyncTime = ob.getString("lst_time");
                }
                if (ob.has("sales")) {
                    salesCount = ob.getString("sales");
                }
                if (ob.has("order")) {
                    orderCount = ob.getString("order");
                }
                if (ob.has("receipt")) {
                    receiptCount = ob.getString("receipt");
                }
                if (ob.has("b_from")) {
                    booksFrom = ob.getString("b_from");
                }
                if (ob.has("b_to")) {
                    booksTo = ob.getString("b_to");
                }
                if (ob.has("logo_time") && ob.has("logo_path")) {
                    logoTime = ob.getString("logo_time");
                    logoPath = ob.getString("logo_path");
                    AppUtils.logDebug("2 get log timing and logo img pull records::" + logoTime + " " + logoPath);
                    if (logoPath != null && !logoPath.equals("") && logoTime != null && !logoTime.equals("")) {
                        syncSucceeded = storeLogo(logoTime, logoPath);
                    }
                    AppUtils.logDebug("logo status else is ::" + syncSucceeded);
                }
                if (ob.has("sign_time") && ob.has("sign_path")) {
                    signTime = ob.getString("sign_time");
                    signPath = ob.getString("sign_path");
                    AppUtils.logDebug("1get log timing and logo img::" + signTime + " " + signPath);
                    if (signPath != null && !signPath.equals("") && signTime != null && !signTime.equals("")) {
                        syncSucceeded = storeSignature(signTime, signPath);
                    }
                    AppUtils.logDebug("logo status if  is ::" + syncSucceeded);
                }

                if (ob.has("menu")) {
                    JSONArray js = ob.getJSONArray("menu");
                    menuOk = insertMenuRights(js);
                    // Unlike the first branch, shortcuts and the route check here run whether or
                    // not the menu insert succeeded.
                    AppUtils.setupShortcuts(companyStore, readableDb, context);
                    hasRouteModule = companyStore.isMenuTypeAvailable(readableDb, "route");
                    AppUtils.logDebug("isManufactureModuleAvailable VALUE IS:: " + hasRouteModule);
                    // Resets the customer paging start to "0"; it is already "0" from the start of
                    // the method.
                    indexValue = "0";

                    // Route and customer chain as in the first branch, gated only by the route
                    // menu type and stored allocated routes.
                    if (hasRouteModule) {
                        JSONArray ja1 = new JSONArray();
                        ja1 = companyStore.getAllocatedRoutes(readableDb);
                        if (ja1 != null && ja1.length() > 0) {
                            ob1 = buildRoutePayload(apiConfig.routeUrl, ja1, companyGuid, companyCid);

                            if (ob1.getString("status").equals("1")) {
                                data = ob1.getJSONArray("data");
                                menuOk = insertRoutes(data, true, companyGuid, companyCid);
                                dealers  = ob1.has("dealer") ? ob1.getJSONArray("dealer") : null;

                                if (menuOk) {
                                    ja1 = new JSONArray();
                                    ja1 = companyStore.getRouteIds(readableDb, companyCid, companyGuid);
                                    if (ja1 != null && ja1.length() > 0) {
                                        ob1 = buildCustomerPayload(apiConfig.customerUrl, ja1, indexValue, companyGuid, companyCid);

                                        if (ob1.getString("status").equals("1")) {
                                            data = ob1.getJSONArray("data");
                                            menuOk = insertLedgervalue(data, true, companyGuid, companyCid, true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A status "4" response also ends here with true, which is what lets onPostExecute
                // reach the reset path.
                return true;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    // Checked before any other handling, and this path returns early, so a removed
                    // company never reaches the footer, last-sync or download steps.
                    if(status!=null && status.equals("4")) {
                        // selected company was removed: reset its settings and fall back to the demo company

                        settingsStore.updateSetting("SETTINGS_DR_CR","0");
                        // These settings are set to "0" while the ones below are deleted outright;
                        // both act on the company bound to settingsStore.
                        settingsStore.updateSetting("SETTINGS_BLUETOOTH_PRINTING","0");
                        settingsStore.updateSetting("SETTINGS_LOCATION_TRACKING","0");
                        settingsStore.updateSetting("SETTINGS_OUTSTANDING_VIEW_BY","0");
                        settingsStore.updateSetting("SETTINGS_SALES_LEDGER","0");
                        settingsStore.updateSetting("SETTINGS_PURCHASE_LEDGER","0");
                        settingsStore.updateSetting("SETTINGS_BANK_ACCOUNT_DETAILS","0");
                        settingsStore.updateSetting("SETTINGS_DEFAULT_BANK","0");
                        settingsStore.updateSetting("SETTINGS_DEFAULT_GODOWN","0");

                        settingsStore.updateSetting("SETTINGS_ENABLE_ALIAS","0");
                        settingsStore.updateSetting("SETTINGS_ENABLE_ACTUAL_QTY","0");
                        settingsStore.updateSetting("SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES","0");
                        settingsStore.updateSetting("SETTINGS_CHANGE_DATE_IN_RECEIPT_PAYMENT","0");
                        settingsStore.updateSetting("SETTINGS_MAINTAIN_BILL_WISE_IN_RECEIPT","0");
                        settingsStore.updateSetting("SETTINGS_DEFAULT_CASH_LEDGER","0");

                        settingsStore.deleteSetting("SETTINGS_REMOVE_DEFAULT_FOOTER");
                        settingsStore.deleteSetting("SETTINGS_DEFAULT_SIGNATURE");
                        settingsStore.deleteSetting("SETTINGS_INVOICE_LOGO");
                        settingsStore.deleteSetting("SETTINGS_SIGNATURE_LOGO");
                        settingsStore.deleteSetting("SETTINGS_BATCH_DETAILS");
                        settingsStore.deleteSetting("SETTINGS_INVOICE_LOGO_TIMING");
                        settingsStore.deleteSetting("SETTINGS_INVOICE_SIGNATURE_TIMING");

                        settingsStore.deleteSetting("SETTING_CONSIGNEE_INFO");
                        settingsStore.deleteSetting("SETTINGS_SALE_ORDER_LAST_POSITION");
                        settingsStore.deleteSetting("SETTINGS_SALES_LAST_POSITION");
                        settingsStore.deleteSetting("SETTINGS_RECEIPT_LAST_POSITION");
                        settingsStore.deleteSetting("SETTINGS_PAYMENT_LAST_POSITION");

                        settingsStore.deleteSetting("SETTINGS_SALE_ORDER_LAST_GROUP");
                        settingsStore.deleteSetting("SETTINGS_SALES_LAST_GROUP");
                        settingsStore.deleteSetting("SETTINGS_PURCHASE_ORDER_LAST_GROUP");
                        settingsStore.deleteSetting("SETTINGS_PURCHASE_LAST_GROUP");
                        settingsStore.deleteSetting("SETTINGS_PURCHASE_ORDER_LAST_POSITION");
                        settingsStore.deleteSetting("SETTINGS_PURCHASE_LAST_POSITION");
                        settingsStore.deleteSetting("SETTINGS_CRM_LAST_POSITION");
                        settingsStore.deleteSetting("SETTINGS_CRM_LAST_ACCESS_MENU");

                        settingsStore.deleteSetting("SETTINGS_LAST_ACCESS_CITY");
                        settingsStore.deleteSetting("SETTINGS_LAST_ACCESS_CITY_ID");
                        settingsStore.deleteSetting("SETTINGS_LAST_ACCESS_ROUTE");
                        settingsStore.deleteSetting("SETTINGS_LAST_ACCESS_ROUTE_ID");

                        settingsStore.deleteSetting("SETTINGS_LEDGER_LAST_ACCESS_MENU");
                        settingsStore.deleteSetting("SETTINGS_INVENTORY_LAST_ACCESS_MENU");

                        settingsStore.deleteSetting("SETTINGS_DEFAULT_DATE");

                        // Clears the stored preference entries before the active company is
                        // switched, so nothing from the removed company is left in them.
                        clearPreferences();
                        //company configuration
                        companyStore.updateActiveCompanyName(writableDb, "Demo Company");
                        companyStore.updateActiveGuid(writableDb, "294765a1-0de5-414b-b3f3-8badaaf17e66", AppConstants.appCode);

                        // Runs with the SyncManager's context, not the task's copy.
                        new AccountStatusTask(SyncManager.this.context).execute();

                        Intent intent = new Intent(context,MyCompanies.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        // Request code 1 with FLAG_UPDATE_CURRENT means repeated removals reuse
                        // one PendingIntent and refresh its extras instead of creating a new one.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context,1,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                        // Attached only in the pre-O branch; on Android O and later the
                        // notification has the content intent but no button.
                        NotificationCompat.Action action = new NotificationCompat.Action(0, "Choose company", pendingIntent);

                        // A channel must exist for notifications to show on Android O and later;
                        // creating one with an existing id again does not duplicate it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01",
                                    channelName, channelImportance);
                            notificationChannel.setDescription(channelDescription);
                            notificationChannel.setLightColor(Color.BLUE);
                            notificationChannel.canShowBadge();
                            notificationChannel.setShowBadge(true);
                            notifier.createNotificationChannel(notificationChannel);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Posted under id 101 on the channel just created, with auto-cancel so
                            // tapping it removes it.
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,
                                    "my_channel_01");
                            notificationBuilder.setContentTitle(" Selected  company has been removed ");
                            notificationBuilder.setContentText(channelDescription);
                            notificationBuilder.setBadgeIconType(1);
                            notificationBuilder.setNumber(5);
                            notificationBuilder.setContentIntent(pendingIntent);
                            notificationBuilder.setSmallIcon(R.mipmap.tally_inspec_launcher_round);
                            notificationBuilder.setAutoCancel(true);
                            notification = notificationBuilder.build();
                            notifier.notify(101, notification);
                        }
                        else
                        {
                            // Pre-O builder without a channel id; it posts under notificationId,
                            // which is 1.
                            notificationBuilder = new NotificationCompat.Builder(context);
                            notificationBuilder.setSmallIcon(R.mipmap.tally_inspec_launcher_round);
                            notificationBuilder.setContentTitle("Tally inspec");
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setContentIntent(pendingIntent);
                            notificationBuilder.setCategory("service");
                            notificationBuilder.addAction(action);
                            notificationBuilder.setContentText(" Selected  company has been removed ");
                            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.notify(notificationId, notificationBuilder.build());

                        }
                        // Dismisses the dialog before leaving. The transition call casts the
                        // context to Activity; a non-Activity context throws there, and the outer
                        // catch then logs it.
                        AppUtils.dismissProgressDialog();
                        context.startActivity(new Intent(context, MyCompanies.class));
                        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        return;
                    }


                    // A footer value of null, empty, "0" or the literal text "null" is treated as
                    // absent and nothing is saved.
                    if(footerTitle!=null && !footerTitle.equals("") && !footerTitle.equals("0") && !footerTitle.equals("null"))
                    {
                        // Saves the footer as the default signature and turns on the
                        // remove-default-footer flag, both under SHARE_SETTINGS with the server's
                        // company name when present.
                        companyStore.saveSettingsValue(readableDb,writableDb,"SETTINGS_DEFAULT_SIGNATURE",footerTitle,companyGuid,companyCid,
                                "SHARE_SETTINGS",(companyName!=null ? companyName : SyncManager.this.companyName) );
                        companyStore.saveSettingsValue(readableDb,writableDb,"SETTINGS_REMOVE_DEFAULT_FOOTER", "1" ,companyGuid,companyCid,
                                "SHARE_SETTINGS",(companyName!=null ? companyName : SyncManager.this.companyName));
                    }

                    String str = "";
                    // One last-sync row exists at most: it is inserted on the first sync and
                    // updated afterwards. Its result decides, at the syncSucceeded check below,
                    // whether the active company is written at all.
                    if (!lastSyncStore.hasLastSyncData()) {
                        ContentValues lstSyncValue = new ContentValues();
                        lstSyncValue.put("added_time", lastSyncTime);
                        lstSyncValue.put("books_from", booksFrom);
                        lstSyncValue.put("books_to", booksTo);
                        syncSucceeded = lastSyncStore.insertLastSync(lstSyncValue);
                        str = "insert last sync : " + syncSucceeded;
                    } else {
                        syncSucceeded = lastSyncStore.updateLastSync(lastSyncTime,booksFrom, booksTo);
                        str = "update last sync : " + syncSucceeded;
                    }

                    AppUtils.logDebug(str);

                    // Each count is stored only when the server sent it, so a missing key leaves
                    // the earlier stored count in place.
                    if(salesCount!=null){
                        companyStore.saveConfigValue(readableDb,writableDb,"SALES_TOTAL_COUNT",salesCount,
                                companyGuid,companyCid);
                    }

                    if(orderCount!=null){
                        companyStore.saveConfigValue(readableDb,writableDb,"SALES_ORDER_TOTAL_COUNT",orderCount,
                                companyGuid,companyCid);
                    }

                    if(receiptCount!=null){
                        companyStore.saveConfigValue(readableDb,writableDb,"RECEIPT_TOTAL_COUNT",receiptCount,
                                companyGuid,companyCid);
                    }

                    // Dismissed before the branch because DbDownloadTask shows its own dialog for
                    // the download.
                    AppUtils.dismissProgressDialog();
                    if (syncSucceeded) {
                        if (dbUrl != null) {
                            // Active guid and cid are updated first, then the active company row
                            // is inserted when none exists or renamed when one does.
                            companyStore.updateActiveGuid(writableDb, companyGuid, companyCid);
                            if (!companyStore.hasActiveCompany(readableDb)) {
                                ContentValues ccValue = new ContentValues();
                                ccValue.put("name",
                                        companyName != null ? companyName : SyncManager.this.companyName);
                                syncSucceeded = companyStore.insertActiveCompany(writableDb, ccValue);
                                str = "insert active company " + syncSucceeded;
                            } else {
                                syncSucceeded = companyStore.updateActiveCompanyName(writableDb,
                                        companyName != null ? companyName : SyncManager.this.companyName);
                                str = "update active company " + syncSucceeded;
                            }
                            AppUtils.logDebug(str);
                            // The download starts whatever the active-company write returned; that
                            // result is only logged.
                            downloadDatabase(dbUrl, context);
                        } else {
                            // No archive to fetch: the same active-company bookkeeping runs, then
                            // the working screen opens on its second fragment category.
                            companyStore.updateActiveGuid(writableDb, companyGuid, companyCid);
                            if (!companyStore.hasActiveCompany(readableDb)) {
                                ContentValues ccValue = new ContentValues();
                                ccValue.put("name",
                                        companyName != null ? companyName : SyncManager.this.companyName);
                                syncSucceeded = companyStore.insertActiveCompany(writableDb, ccValue);
                                str = "insert active company " + syncSucceeded;
                            } else {
                                syncSucceeded = companyStore.updateActiveCompanyName(writableDb,
                                        companyName != null ? companyName : SyncManager.this.companyName);
                                str = "update active company " + syncSucceeded;
                            }

                            AppUtils.logDebug(str);
                            // FLAG_ACTIVITY_NEW_TASK lets this start work even when the context is
                            // not an Activity.
                            context.startActivity(new Intent(context, WorkingActivity.class)
                                    .putExtra("fragmentCategory", "2")
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    } else {
                        // syncSucceeded is false here when the last-sync insert or update failed;
                        // the dialog is dismissed again and the active company stays unchanged.
                        AppUtils.dismissProgressDialog();
                        AppUtils.logDebug("error while update last sync");
                    }
                } else {
                    AppUtils.dismissProgressDialog();
                    AppUtils.logDebug("error while switch data");
                }
            } catch (Exception ex) {
                AppUtils.dismissProgressDialog();
                AppUtils.logDebug("error while switch data. bcz of:: " + ex.getMessage());
            }
        }

        /**
         * Stores one page of customers and then pulls the next page by recursion. Pages continue
         * from the highest stored remote customer id, for example a first page with ids 1 to 50
         * makes the next request send index "50"; paging stops when the reply's status is not "1",
         * when a page comes back empty, or when no route ids are stored.
         */
        private boolean insertLedgervalue(JSONArray data, boolean shallIDeleteAndInsert, String companyGuid,
                                          String companyCid, boolean insertDealers) {
            ContentValues ledgrValues = new ContentValues();
            boolean success = false;
            AppUtils.logDebug("data length:: " + data.length());
            AppUtils.logDebug("PULL RECORDS - insertLedgervalue -  shallIDeleteAndInsert:: " + shallIDeleteAndInsert);
            AppUtils.logDebug("INSIDE LOOP mDealersNames:: " + (dealers != null ? dealers.length() : 0));

            try {
                if (data != null && data.length() > 0) {
                    if (shallIDeleteAndInsert) {
                        // Clears the whole customer table, not only this company's rows; only the
                        // first-page call passes true.
                        writableDb.delete("customer", null, null);
                    }

                    // Dealer rows are upserted ahead of customers and only on the call that passes
                    // insertDealers true, which is the first page.
                    if(dealers!=null && dealers.length() >0 && insertDealers){
                        JSONObject ja1 = null;

                        for (int i=0; i < dealers.length(); i++){
                            ja1 = dealers.getJSONObject(i);

                            ledgrValues.put("cus_name", AppUtils.getJsonStringOrNull(ja1, "name"));
                            ledgrValues.put("customer_group", AppUtils.getJsonStringOrNull(ja1, "group"));
                            ledgrValues.put("mobile_no", AppUtils.getJsonStringOrNull(ja1, "mobile"));
                            ledgrValues.put("add_1", AppUtils.getJsonStringOrNull(ja1, "address_1"));
                            ledgrValues.put("add_2", AppUtils.getJsonStringOrNull(ja1, "address_2"));
                            ledgrValues.put("add_3", AppUtils.getJsonStringOrNull(ja1, "address_3"));
                            ledgrValues.put("country", AppUtils.getJsonStringOrNull(ja1, "country"));
                            ledgrValues.put("state", AppUtils.getJsonStringOrNull(ja1, "state"));
                            ledgrValues.put("gst_no", AppUtils.getJsonStringOrNull(ja1, "gst_no"));
                            ledgrValues.put("pincode", AppUtils.getJsonStringOrNull(ja1, "pin"));
                            ledgrValues.put("email", AppUtils.getJsonStringOrNull(ja1, "email"));
                            ledgrValues.put("type", AppUtils.getJsonStringOrNull(ja1, "type"));
                            ledgrValues.put("remote_customer_id", AppUtils.getJsonStringOrNull(ja1, "id"));
                            ledgrValues.put("route_id", AppUtils.getJsonStringOrNull(ja1, "route_id"));
                            ledgrValues.put("category", AppUtils.getJsonStringOrNull(ja1, "category"));
                            ledgrValues.put("create_time", AppUtils.getJsonStringOrNull(ja1, "ctime"));
                            ledgrValues.put("last_trans_date", AppUtils.getJsonStringOrNull(ja1, "last_trans_date"));

                            // Dealer rows carry the "product" value in message; customer rows
                            // below do not set it.
                            ledgrValues.put("message", AppUtils.getJsonStringOrNull(ja1, "product"));
                            ledgrValues.put("latitude", AppUtils.getJsonStringOrNull(ja1, "lat"));
                            ledgrValues.put("longitude", AppUtils.getJsonStringOrNull(ja1, "long"));
                            ledgrValues.put("status", "1");

                            ledgrValues.put("active_cid", companyCid);
                            ledgrValues.put("guid", companyGuid);


                            // Upserted by remote id, so a customer seen on two pages is updated
                            // rather than duplicated. success keeps only the last upsert's result.
                            success = companyStore.upsertCustomer(readableDb, writableDb,
                                    AppUtils.getJsonStringOrNull(ja1,"id"), ledgrValues);

                            AppUtils.logDebug("insertLedgervalue mDealersNames status:: " + success);

                        }
                    }

                    for (int i = 0; i < data.length(); i++) {

                        AppUtils.logDebug("INSIDE LOOP:: " + data.length());
                        JSONObject ja = data.getJSONObject(i);
                        // Clearing matters because the dealer rows above set "message": without it
                        // the last dealer's message would be written into every customer row.
                        ledgrValues.clear();

                        ledgrValues.put("cus_name", AppUtils.getJsonStringOrNull(ja, "name"));
                        ledgrValues.put("customer_group", AppUtils.getJsonStringOrNull(ja, "group"));
                        ledgrValues.put("mobile_no", AppUtils.getJsonStringOrNull(ja, "mobile"));
                        ledgrValues.put("add_1", AppUtils.getJsonStringOrNull(ja, "address_1"));
                        ledgrValues.put("add_2", AppUtils.getJsonStringOrNull(ja, "address_2"));
                        ledgrValues.put("add_3", AppUtils.getJsonStringOrNull(ja, "address_3"));
                        ledgrValues.put("country", AppUtils.getJsonStringOrNull(ja, "country"));
                        ledgrValues.put("state", AppUtils.getJsonStringOrNull(ja, "state"));
                        ledgrValues.put("gst_no", AppUtils.getJsonStringOrNull(ja, "gst_no"));
                        ledgrValues.put("pincode", AppUtils.getJsonStringOrNull(ja, "pin"));
                        ledgrValues.put("email", AppUtils.getJsonStringOrNull(ja, "email"));
                        ledgrValues.put("type", AppUtils.getJsonStringOrNull(ja, "type"));
                        ledgrValues.put("remote_customer_id", AppUtils.getJsonStringOrNull(ja, "id"));
                        ledgrValues.put("route_id", AppUtils.getJsonStringOrNull(ja, "route_id"));
                        ledgrValues.put("category", AppUtils.getJsonStringOrNull(ja, "category"));
                        ledgrValues.put("create_time", AppUtils.getJsonStringOrNull(ja, "ctime"));
                        ledgrValues.put("last_trans_date", AppUtils.getJsonStringOrNull(ja, "last_trans_date"));

                        ledgrValues.put("latitude", AppUtils.getJsonStringOrNull(ja, "lat"));
                        ledgrValues.put("longitude", AppUtils.getJsonStringOrNull(ja, "long"));
                        ledgrValues.put("status", "1");

                        ledgrValues.put("active_cid", companyCid);
                        ledgrValues.put("guid", companyGuid);

                        success = companyStore.upsertCustomer(readableDb, writableDb,
                                AppUtils.getJsonStringOrNull(ja,"id"), ledgrValues);

                        AppUtils.logDebug("insertLedgervalue status:: " + success);
                    }

                    // the highest stored remote customer id is the index of the next page to pull
                    String index = companyStore.getMaxRemoteCustomerId(readableDb, companyGuid, companyCid);
                    AppUtils.logDebug("AFTER INSERT INDEX IS:: " + index);

                    JSONArray rtAry = new JSONArray();
                    // Route ids are read again on each page, so the next request covers every
                    // route stored for this company.
                    rtAry = companyStore.getRouteIds(readableDb, this.companyCid, this.companyGuid);

                    if (rtAry != null && rtAry.length() > 0) {
                        JSONObject ob1 = buildCustomerPayload(apiConfig.customerUrl, rtAry, index,
                                this.companyGuid, this.companyCid);
                        // Only a status of "1" continues; any other status ends paging with true,
                        // even though the page just stored may not be the last.
                        if (ob1.getString("status").equals("1")) {
                            JSONArray data1 = ob1.getJSONArray("data");
                            return insertLedgervalue(data1, false, this.companyGuid, this.companyCid, false);
                        }
                        return true;
                    }
                    // Without stored route ids no further page is requested, and the result is
                    // that of the last upsert.
                    return success;
                }

                // An empty page with no dealers to add counts as success; this is how paging
                // normally ends.
                if (dealers == null || dealers.length() <= 0 || !insertDealers) {
                    return true;
                }

                // An empty first page still stores the dealers, without latitude and longitude,
                // and then asks for customers after the highest stored id.
                for (int i = 0; i < dealers.length(); i++) {
                    JSONObject ja1 = dealers.getJSONObject(i);

                    ledgrValues.put("cus_name", AppUtils.getJsonStringOrNull(ja1, "name"));
                    ledgrValues.put("customer_group", AppUtils.getJsonStringOrNull(ja1, "group"));
                    ledgrValues.put("mobile_no", AppUtils.getJsonStringOrNull(ja1, "mobile"));
                    ledgrValues.put("add_1", AppUtils.getJsonStringOrNull(ja1, "address_1"));
                    ledgrValues.put("add_2", AppUtils.getJsonStringOrNull(ja1, "address_2"));
                    ledgrValues.put("add_3", AppUtils.getJsonStringOrNull(ja1, "address_3"));
                    ledgrValues.put("country", AppUtils.getJsonStringOrNull(ja1, "country"));
                    ledgrValues.put("state", AppUtils.getJsonStringOrNull(ja1, "state"));
                    ledgrValues.put("gst_no", AppUtils.getJsonStringOrNull(ja1, "gst_no"));
                    ledgrValues.put("pincode", AppUtils.getJsonStringOrNull(ja1, "pin"));
                    ledgrValues.put("email", AppUtils.getJsonStringOrNull(ja1, "email"));
                    ledgrValues.put("type", AppUtils.getJsonStringOrNull(ja1, "type"));
                    ledgrValues.put("remote_customer_id", AppUtils.getJsonStringOrNull(ja1, "id"));
                    ledgrValues.put("route_id", AppUtils.getJsonStringOrNull(ja1, "route_id"));
                    ledgrValues.put("category", AppUtils.getJsonStringOrNull(ja1, "category"));
                    ledgrValues.put("create_time", AppUtils.getJsonStringOrNull(ja1, "ctime"));
                    ledgrValues.put("last_trans_date", AppUtils.getJsonStringOrNull(ja1, "last_trans_date"));

                    ledgrValues.put("message", AppUtils.getJsonStringOrNull(ja1, "product"));
                    ledgrValues.put("status", "1");

                    ledgrValues.put("active_cid", companyCid);
                    ledgrValues.put("guid", companyGuid);

                    success = companyStore.upsertCustomer(readableDb, writableDb,
                            AppUtils.getJsonStringOrNull(ja1,"id"), ledgrValues);

                    AppUtils.logDebug("insertLedgervalue mDealersNames status:: " + success);
                }

                String index = companyStore.getMaxRemoteCustomerId(readableDb, companyGuid, companyCid);

                JSONArray rtAry = new JSONArray();
                rtAry = companyStore.getRouteIds(readableDb, this.companyCid, this.companyGuid);
                if (rtAry == null || rtAry.length() <= 0) {
                    return success;
                }
                JSONObject ob1 = buildCustomerPayload(apiConfig.customerUrl, rtAry, index,
                        this.companyGuid, this.companyCid);
                if (!ob1.getString("status").equals("1")) {
                    return true;
                }
                JSONArray data1 = ob1.getJSONArray("data");
                return insertLedgervalue(data1, false, this.companyGuid, this.companyCid, false);
            } catch (Exception ex) {
                AppUtils.logDebug("insertLedgervalue issue? " + ex.getMessage());
            }

            return false;
        }

        /**
         * Stores every row of the route reply, optionally clearing route_info first. A null or
         * empty reply returns true without clearing, so earlier route rows remain and still drive
         * the customer request.
         */
        private boolean insertRoutes(JSONArray data, boolean shallIDeleteAndInsert, String companyGuid, String companyCid) {
            ContentValues rtRtValue = new ContentValues();
            boolean success = false;
            try {
                if (data != null && data.length() > 0) {

                    if (shallIDeleteAndInsert) {
                        writableDb.delete("route_info", null, null);
                    }
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject ja = data.getJSONObject(i);

                        // These four keys are required: a missing one throws, ends the loop and
                        // returns false, leaving rows already inserted in place.
                        rtRtValue.put("parent_id", ja.getString("parent_id"));
                        rtRtValue.put("parent_name", ja.getString("parent"));
                        rtRtValue.put("route_id", ja.getString("route_id"));
                        rtRtValue.put("route_name", ja.getString("route"));

                        rtRtValue.put("active_cid", companyCid);
                        rtRtValue.put("last_trans_date", AppUtils.getJsonStringOrNull(ja, "last_trans_date"));
                        rtRtValue.put("guid", companyGuid);
                        // create_time is the local insert time, not a server value;
                        // last_trans_date may be null.
                        rtRtValue.put("create_time", AppUtils.getCurrentDateTimeStamp());

                        // success holds only the last row's insert result.
                        success = AppUtils.insertRow(writableDb, "route_info", rtRtValue);

                        AppUtils.logDebug("insertRouteAndCityValue status:: " + success);
                    }
                }else{
                    success = true;
                }

            } catch (Exception ex) {
                AppUtils.logDebug("insertRouteAndCityValue error? " + ex.getMessage());
                return false;
            }
            return success;
        }

        /**
         * Replaces all menu rights with the given rows. An empty array returns false and leaves
         * existing rights untouched.
         */
        private boolean insertMenuRights(JSONArray data) {
            menuOk = false;
            JSONArray ja = new JSONArray();
            ContentValues menuRightsValues = new ContentValues();

            try {
                if (data.length() > 0) {
                    // The table is cleared before inserting, so stale rights go away; a failure
                    // part way leaves only the rows inserted so far.
                    writableDb.delete("menu_rights", null, null);
                    for (int i = 0; i < data.length(); i++) {

                        JSONObject jsonObject = data.getJSONObject(i);
                        menuRightsValues.put("menu_rights_menu", jsonObject.getString("menu"));
                        menuRightsValues.put("menu_rights_type", jsonObject.getString("type"));
                        menuRightsValues.put("create_time", AppUtils.getCurrentDateTimeStamp());

                        long idCustomer = writableDb.insert("menu_rights", null,
                                menuRightsValues);

                        // menuOk follows each insert in turn, so the result reflects the last row
                        // only.
                        if (idCustomer > 0) {
                            menuOk = true;
                        } else {
                            menuOk = false;
                            AppUtils.logDebug("menu user rights insert failed");
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return menuOk;
        }

        /**
         * Replaces all menu rights with seven built-in rows. The result comes only from the last
         * insert.
         */
        private boolean insertDefaultMenuRights() {
            ContentValues menuRightsValues = new ContentValues();
            writableDb.delete(
                    "menu_rights", null, null);
            // Labels and types pair by position, for example index 4 stores menu "0" with type
            // "group"; the loop bound of 7 must match both array lengths.
            String mMenuLabels [] = {"Share Statement(s)", "Share Customer Details", "Sales Details", "Purchase Details",
                    "0" , "0" , "0"} ;

            String mType[] = {"Share", "Share_customer", "Stock Query", "Stock Query", "group", "c_group", "o_group"};
            boolean isFalse = false;
            for (int i = 0; i < 7; i++) {
                menuRightsValues.put("menu_rights_menu", mMenuLabels[i]);
                menuRightsValues.put("menu_rights_type", mType[i]);
                menuRightsValues.put("create_time", AppUtils.getCurrentDateTimeStamp());

                long idCustomer = writableDb.insert("menu_rights", null,
                        menuRightsValues);
                if (idCustomer > 0) {
                    isFalse = true;
                } else {
                    isFalse = false;
                }

            }
            return isFalse;
        }

        /**
         * Builds and posts the company request. With syncTag "1" it adds the stored last-sync time
         * and, when locally stored and not empty or "0", the logo and signature times.
         */
        private JSONObject buildCompanyPayload(String url, String companyName, String companyGuid,String companyCid) {

            ApiClient post = new ApiClient();

            JSONObject jsonObject = new JSONObject();
            try {
                // The access token is read fresh from the database for each request, next to a
                // newly generated token and the api key.
                jsonObject.put("access_token", companyStore.getAccessToken(readableDb));
                jsonObject.put("token", post.generateToken());
                jsonObject.put("api_key", apiConfig.apiKey);
                jsonObject.put("id", companyGuid);
                jsonObject.put("name", companyName);
                jsonObject.put("cid", companyCid);
                if (syncTag.equals("1")) {
                    jsonObject.put("lst_time", getLastSyncTime(companyGuid,companyName,companyCid));
                    String mLocalLogoTiming = AppUtils.queryJoinedRows(readableDb,
                            "settings_config", new String[]{"config_value"},
                            "config_key=? AND active_cid=? AND guid=? ", new String[]{"SETTINGS_INVOICE_LOGO_TIMING",companyCid, companyGuid});

                    String mLocalSigTiming = AppUtils.queryJoinedRows(readableDb,
                            "settings_config", new String[]{"config_value"},
                            "config_key=? AND active_cid=? AND guid=? ", new String[]{"SETTINGS_INVOICE_SIGNATURE_TIMING", companyCid, companyGuid});

                    AppUtils.logDebug(" pull records get logo timing in local db::" + mLocalLogoTiming);
                    if (mLocalLogoTiming != null && !mLocalLogoTiming.equals("") && !mLocalLogoTiming.equals("0")) {
                        jsonObject.put("logo_time", mLocalLogoTiming);
                    }
                    if (mLocalSigTiming != null && !mLocalSigTiming.equals("") && !mLocalSigTiming.equals("0")) {
                        jsonObject.put("sign_time", mLocalSigTiming);
                    }
                    AppUtils.logDebug("get logo timing in local db:: after" + mLocalLogoTiming);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("TI", "Error " + e.getMessage());
            }
            // Posted even after a JSONException, with whatever keys were added before it.
            return post.post(jsonObject.toString(), url);
        }

        /**
         * Requests one page of customers for the given route ids; index is the paging start, "0"
         * for the first page or the highest stored remote customer id afterwards.
         */
        private JSONObject buildCustomerPayload(String url, JSONArray mRouteIds, String index, String companyGuid, String companyCid) {

            ApiClient post = new ApiClient();

            JSONObject jsonObject = new JSONObject();
            JSONArray ary = new JSONArray();

            try {
                jsonObject.put("access_token", companyStore.getAccessToken(readableDb));
                jsonObject.put("token", post.generateToken());
                jsonObject.put("api_key", apiConfig.apiKey);
                jsonObject.put("guid", companyGuid);
                jsonObject.put("master_id", companyCid);
                jsonObject.put("route_id", mRouteIds);
                jsonObject.put("type", "customer");
                jsonObject.put("index", index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return post.post(jsonObject.toString(), url);
        }

        /**
         * Requests the child routes of the allocated routes, sent as the "parent" array, together
         * with any dealers the reply carries.
         */
        private JSONObject buildRoutePayload(String url, JSONArray mRouteIds, String companyGuid, String companyCid) {

            ApiClient post = new ApiClient();

            JSONObject jsonObject = new JSONObject();
            JSONArray ary = new JSONArray();

            try {
                jsonObject.put("access_token", companyStore.getAccessToken(readableDb));
                jsonObject.put("token", post.generateToken());
                jsonObject.put("api_key", apiConfig.apiKey);
                jsonObject.put("guid", companyGuid);
                jsonObject.put("master_id", companyCid);
                jsonObject.put("parent", mRouteIds);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return post.post(jsonObject.toString(), url);
        }

        /**
         * Ignores its parameters and returns the single last-sync time kept by companyStore.
         */
        private String getLastSyncTime(String guid, String name, String cid) {
            String lstSync = companyStore.getLastSyncTime(readableDb);
            return lstSync;
        }


        /**
         * Downloads the logo into local storage and records its local path and server timing as
         * settings. Each setting is updated when a non-empty, non-"0" value exists and inserted
         * otherwise; true only when both writes succeed.
         */
        private boolean storeLogo(String logoTiming, String logoPath) {
            AppUtils.logDebug("call store local logo path ");
            AppUtils.logDebug(" Start logo_timing is pr :: " + logoTiming);
            AppUtils.logDebug("mcid ::" + SyncManager.this.companyCid + "  mdummmyid ::" + companyCid);
            boolean isTrue = false;
            boolean isTime;
            boolean isLogo;
            if (logoTiming != null && !logoTiming.equals("")) {
                // A failed download returns false before any setting is touched.
                String mlocalPath = getLogoFilePath(logoPath, companyCid, "1");
                if (mlocalPath == null) {
                    return false;
                }

                String SettingLogo = null;
                String SettingLogoTiming = null;
                try {

                    // A read failure leaves the values null, which sends both writes down the
                    // insert path.
                    SettingLogo = companyStore.getSettingsValue(readableDb, writableDb,
                            "SETTINGS_INVOICE_LOGO");
                    SettingLogoTiming = companyStore.getSettingsValue(readableDb, writableDb,
                            "SETTINGS_INVOICE_LOGO_TIMING");

                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppUtils.logDebug("Error in get local values ::" + ex.getMessage());
                }

                AppUtils.logDebug("local path of the storage is pr :: " + mlocalPath);
                AppUtils.logDebug("logo_timing is pr :: " + logoTiming);
                AppUtils.logDebug("local myGUIDe is :: " + guid);
                AppUtils.logDebug("local mCompanycid is :: " + companyCid);
                AppUtils.logDebug("local _mCompanyName is :: " + SyncManager.this.companyName);

                AppUtils.logDebug("check logo path pr :: " + SettingLogo);
                AppUtils.logDebug("check logo timing pr :: " + SettingLogoTiming);

                // An existing value of "" or "0" is treated as absent, so the setting is inserted
                // rather than updated.
                if (SettingLogo != null && !SettingLogo.equals("") &&
                        !SettingLogo.equals("0")) {
                    isLogo = ledgerStore.updateSetting("SETTINGS_INVOICE_LOGO", mlocalPath, writableDb,
                            guid, companyCid, SyncManager.this.companyName);
                    AppUtils.logDebug("status of logo is update pr ::" + isLogo);
                } else {
                    isLogo = ledgerStore.insertSetting("SETTINGS_INVOICE_LOGO", mlocalPath, readableDb,
                            guid, companyCid, SyncManager.this.companyName);
                    AppUtils.logDebug("status of logo  is insert pr ::" + isLogo);
                }

                if (SettingLogoTiming != null && !SettingLogoTiming.equals("") &&
                        !SettingLogoTiming.equals("0")) {
                    isTime = ledgerStore.updateSetting("SETTINGS_INVOICE_LOGO_TIMING", logoTiming, writableDb,
                            guid, companyCid, SyncManager.this.companyName);
                    AppUtils.logDebug("status of logo timing is update pr ::" + isTime);
                } else {
                    isTime = ledgerStore.insertSetting("SETTINGS_INVOICE_LOGO_TIMING", logoTiming, readableDb,
                            guid, companyCid, SyncManager.this.companyName);
                    AppUtils.logDebug("status of logo timing is insert pr ::" + isTime);
                }

                AppUtils.logDebug("logo process in pr 1::" + isLogo);
                AppUtils.logDebug("logo timing process in pr 1::" + isTime);
            } else {
                AppUtils.logDebug("logo timing is empty pr :::" + logoTiming);
                isLogo = false;
                isTime = false;
            }

            // Both the path and the timing writes must succeed for true.
            if (isLogo && isTime) {
                isTrue = true;
            }

            return isTrue;
        }

        /**
         * Same flow as storeLogo for the signature image, stored under the sign folder and the
         * signature settings keys.
         */
        private boolean storeSignature(String logoTiming, String logoPath) {
            AppUtils.logDebug("call store local logo path ");
            AppUtils.logDebug(" Start logo_timing is pr :: " + logoTiming);
            boolean isTrue = false;
            boolean isTime;
            boolean isLogo;
            if (logoTiming != null && !logoTiming.equals("")) {
                // Type "2" selects the sign folder in getLogoFilePath; a failed download returns
                // false before any setting changes.
                String mlocalPath = getLogoFilePath(logoPath, companyCid, "2");
                if (mlocalPath == null) {
                    return false;
                }

                String SettingLogo = companyStore.getSettingsValue(readableDb, writableDb,
                        "SETTINGS_SIGNATURE_LOGO");
                String SettingLogoTiming = companyStore.getSettingsValue(readableDb, writableDb,
                        "SETTINGS_INVOICE_SIGNATURE_TIMING");

                AppUtils.logDebug("local path of the storage is pr :: " + mlocalPath);
                AppUtils.logDebug("logo_timing is pr :: " + logoTiming);
                AppUtils.logDebug("local myGUIDe is :: " + guid);
                AppUtils.logDebug("local mCompanycid is :: " + companyCid);
                AppUtils.logDebug("local _mCompanyName is :: " + SyncManager.this.companyName);

                AppUtils.logDebug("check logo path pr :: " + SettingLogo);
                AppUtils.logDebug("check logo timing pr :: " + SettingLogoTiming);

                if (SettingLogo != null && !SettingLogo.equals("") &&
                        !SettingLogo.equals("0")) {
                    isLogo = ledgerStore.updateSetting("SETTINGS_SIGNATURE_LOGO", mlocalPath, writableDb,
                            guid, companyCid, SyncManager.this.companyName);
                    AppUtils.logDebug("status of logo is update pr ::" + isLogo);
                } else {
                    isLogo = ledgerStore.insertSetting("SETTINGS_SIGNATURE_LOGO", mlocalPath, readableDb,
                            guid, companyCid, SyncManager.this.companyName);
                    AppUtils.logDebug("status of logo  is insert pr ::" + isLogo);
                }

                if (SettingLogoTiming != null && !SettingLogoTiming.equals("") &&
                        !SettingLogoTiming.equals("0")) {
                    isTime = ledgerStore.updateSetting("SETTINGS_INVOICE_SIGNATURE_TIMING", logoTiming, writableDb,
                            guid, companyCid, SyncManager.this.companyName);
                    AppUtils.logDebug("status of logo timing is update pr ::" + isTime);
                } else {
                    isTime = ledgerStore.insertSetting("SETTINGS_INVOICE_SIGNATURE_TIMING", logoTiming, readableDb,
                            guid, companyCid, SyncManager.this.companyName);
                    AppUtils.logDebug("status of logo timing is insert pr ::" + isTime);
                }

                AppUtils.logDebug("logo process in pr 1::" + isLogo);
                AppUtils.logDebug("logo timing process in pr 1::" + isTime);
            } else {
                AppUtils.logDebug("logo timing is empty pr :::" + logoTiming);
                isLogo = false;
                isTime = false;
            }

            // Both the signature path and its timing must be written for true.
            if (isLogo && isTime) {
                isTrue = true;
            }
            return isTrue;
        }

        /**
         * For each preference file named by a string resource, removes the key of the same name.
         * commit writes synchronously, so the entries are gone before the active company switches.
         */
        private void clearPreferences(){
            SharedPreferences preferences_ledger = SyncManager.this.context.getSharedPreferences(
                    SyncManager.this.context.getResources().getString(R.string.ledger_share), 0);
            SharedPreferences.Editor prefsEditor = preferences_ledger.edit();
            prefsEditor.remove(SyncManager.this.context.getResources().getString(R.string.ledger_share));
            prefsEditor.commit();

            //location tracking
            SharedPreferences preferences_tracking = SyncManager.this.context.getSharedPreferences(
                    SyncManager.this.context.getResources().getString(R.string.location_tracking), 0);
            prefsEditor = preferences_tracking.edit();
            prefsEditor.remove(SyncManager.this.context.getResources().getString(R.string.location_tracking));
            prefsEditor.commit();

            //outstanding view by
            SharedPreferences preferences_out_by = SyncManager.this.context.getSharedPreferences(
                    SyncManager.this.context.getResources().getString(R.string.out_view_by), 0);
            prefsEditor = preferences_out_by.edit();
            prefsEditor.remove(SyncManager.this.context.getResources().getString(R.string.out_view_by));
            prefsEditor.commit();

            //sales vch type storage
            SharedPreferences preferences_sli = SyncManager.this.context.getSharedPreferences(
                    SyncManager.this.context.getResources().getString(R.string.sale_vch_type), 0);
            prefsEditor = preferences_sli.edit();
            prefsEditor.remove(SyncManager.this.context.getResources().getString(R.string.sale_vch_type));
            prefsEditor.commit();

            //default bank name ,storage
            SharedPreferences preferences_sla = SyncManager.this.context.getSharedPreferences(
                    SyncManager.this.context.getResources().getString(R.string.bank_name), 0);
            prefsEditor = preferences_sla.edit();
            prefsEditor.remove(SyncManager.this.context.getResources().getString(R.string.bank_name));
            prefsEditor.commit();

            //purchase vch type storage
            SharedPreferences preferences_pli = SyncManager.this.context.getSharedPreferences(
                    SyncManager.this.context.getResources().getString(R.string.purchase_vch_type), 0);
            prefsEditor = preferences_pli.edit();
            prefsEditor.remove(SyncManager.this.context.getResources().getString(R.string.purchase_vch_type));
            prefsEditor.commit();

            //company details
            SharedPreferences preferences_company = SyncManager.this.context.getSharedPreferences(
                    SyncManager.this.context.getResources().getString(R.string.p_company_details), 0);
            prefsEditor = preferences_company.edit();
            prefsEditor.remove(SyncManager.this.context.getResources().getString(R.string.p_company_details));
            prefsEditor.commit();

            //print receipt
            SharedPreferences preferences_print_Type = SyncManager.this.context.getSharedPreferences(
                    SyncManager.this.context.getResources().getString(R.string.print_receipt), 0);
            prefsEditor = preferences_print_Type.edit();
            prefsEditor.remove(SyncManager.this.context.getResources().getString(R.string.print_receipt));
            prefsEditor.commit();

        }

        /**
         * Downloads the database archive into the databases folder in the background, then unzips
         * it there on the main thread and opens the switch screen.
         */
        class DbDownloadTask extends AsyncTask<URL, Void, Boolean> {

            /**
             * The app's files folder path; the archive and unzip paths are derived from it by
             * replacing "files" with "databases".
             */
            String extractPath = null;
            URL sourceUrl;
            File targetDir;
            Context context;


            public DbDownloadTask(String extractPath, URL sourceUrl, File targetDir, Context context){

                this.extractPath = extractPath;
                this.sourceUrl = sourceUrl;
                this.targetDir = targetDir;
                this.context = context;
            }

            @Override
            protected void onPreExecute() {
                AppUtils.showProgressDialog(context,
                        "Please wait while we setup data ...");
            }

            @Override
            protected Boolean doInBackground(URL... params) {
                // Writes the outer syncSucceeded flag as well as returning the result; any
                // exception leaves it false.
                syncSucceeded = false;
                try {
                    syncSucceeded = downloadZip(sourceUrl, targetDir);
                } catch (Exception ex) {
                    AppUtils.logDebug("doInBackground error. bcz of:: " + ex.getMessage());
                }
                return syncSucceeded;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    try {
                        // For a files path such as /data/user/0/pkg/files, the archive is
                        // /data/user/0/pkg/databases/app.zip and it unzips into
                        // /data/user/0/pkg/databases, where downloadZip wrote it.
                        Decompressor d = new Decompressor(extractPath.replace("files",
                                "databases") + "/app.zip",
                                extractPath.replace("files",
                                        "databases"), context);

                        if (d.unzip("client",fullReload)) {
                            AppUtils.dismissProgressDialog();
                            // The shared helper is closed after unzipping into the databases
                            // folder, whether or not the unzip succeeded, releasing the
                            // connections opened in the constructor.
                            SyncManager.this.companyDbHelper.close();
                            context.startActivity(new Intent(context, SwitchActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } else {
                            AppUtils.dismissProgressDialog();
                            SyncManager.this.companyDbHelper.close();
                            AppUtils.logDebug("unzip false on pull record");
                        }
                    } catch (Exception ex) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.logDebug("unzip false on pull record. bca of:: " + ex.getMessage());
                    }

                } else {
                    AppUtils.dismissProgressDialog();
                    AppUtils.logDebug("database download failed on pull record");
                }
            }


            /**
             * Streams the URL body into targetDir/app.zip. An HTTP error status makes
             * getInputStream throw IOException, which returns false.
             */
            private boolean downloadZip(URL sourceUrl, File targetDir) {
                HttpURLConnection urlConnection;
                try {
                    urlConnection = (HttpURLConnection) sourceUrl.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                    if (urlConnection == null) {
                        return false;
                    }
                } catch (ProtocolException pex) {
                    pex.printStackTrace();
                    return false;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return false;
                }
                try {
                    boolean isCreatedDB = false;

                    // mkdir creates only the last folder level, so the parent folder must already
                    // exist.
                    if (!targetDir.exists()) {
                        isCreatedDB = targetDir.mkdir();
                        AppUtils.logDebug("isCreatedDB " + isCreatedDB);
                    }
                    if (targetDir.exists()) {
                        File tool = new File(targetDir, "app.zip");

                        AppUtils.logDebug("PATH FOR DB FILE  " + tool.getPath());

                        // createNewFile does nothing when the file exists; opening the
                        // FileOutputStream then truncates it, so an older archive is overwritten.
                        tool.createNewFile();
                        try (FileOutputStream fos = new FileOutputStream(tool);
                             InputStream is = urlConnection.getInputStream()) {
                            byte[] buffer = new byte[1024];
                            int bufferLength = 0;
                            // Copies in 1024-byte chunks until read returns -1 at the end of the
                            // stream.
                            while ((bufferLength = is.read(buffer, 0, buffer.length)) >= 0) {
                                fos.write(buffer, 0, bufferLength);
                                AppUtils.logDebug("Pull Record unzip:: " + bufferLength);
                            }
                        }
                    } else {
                        return false;
                    }
                } catch (ProtocolException pex) {
                    pex.printStackTrace();
                    return false;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return false;
                } finally {
                    // Runs on every exit from this block, releasing the connection after success
                    // and after a failed write alike.
                    urlConnection.disconnect();
                }
                return true;
            }
        }

        /**
         * Starts DbDownloadTask for dbUrl. A malformed URL only logs and returns, so no download
         * or screen change follows.
         */
        public void downloadDatabase(String dbUrl, Context context1) {
            String extractPath = context1.getFilesDir().getPath();
            String databasePath = extractPath.replace("files",
                    "databases");
            databaseDir = new File(databasePath);
            URL sourceUrl;

            try {
                sourceUrl = new URL(dbUrl);
                DbDownloadTask dbTask = new DbDownloadTask(extractPath,sourceUrl,
                        databaseDir,context1);
                dbTask.execute();
            } catch (MalformedURLException ms) {
                ms.printStackTrace();
                return;
            }
        }

        /**
         * Downloads an image, decodes it and rewrites it as a JPEG at quality 100 at filePath,
         * returning that path or null on any failure. An undecodable body gives a null bitmap
         * whose compress call throws, which also returns null.
         */
        public String downloadImage(String srcUrl,File filePath) {

            try {
                URL url = new URL(srcUrl);
                try (InputStream in = url.openConnection().getInputStream()) {

                    Bitmap myBitmap = BitmapFactory.decodeStream(new BufferedInputStream(in));

                    try (FileOutputStream fos = new FileOutputStream(filePath)) {

                        AppUtils.logDebug("fount value is ::" + fos);
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    }
                }

            } catch (IOException ex) {
                AppUtils.logDebug("Error while importing image cause : " + ex.getMessage());
                return null;
            } catch (Exception e) {
                AppUtils.logDebug("Error in exception image ::" + e.getMessage());
                return null;
            }

            return filePath.getPath();
        }

        /**
         * Chooses the local image file and downloads into it. Type "1" gives a logo folder and
         * type "2" a sign folder under a fixed folder on external storage, each file named by the
         * cid, for example cid 7 gives logo/7.jpeg, so each sync overwrites that company's earlier
         * image.
         */
        private String getLogoFilePath(String logoPath, String cuId, String docType) {
            File folder = new File(Environment.getExternalStorageDirectory(), "Tally inspec");
            File logoFilePath = null;
            if (docType != null && docType.equals("1")) {
                if (!folder.exists()) {
                    boolean isCreated = folder.mkdir();
                    AppUtils.logDebug("Folder Existing Deleted : " + isCreated);
                }
                logoFilePath = new File(folder, "logo");
                logoFilePath.mkdir();
                logoFilePath = new File(logoFilePath, cuId + ".jpeg");

            } else if (docType != null && docType.equals("2")) {
                if (!folder.exists()) {
                    boolean isCreated = folder.mkdir();
                    AppUtils.logDebug("Folder Existing Deleted : " + isCreated);
                }
                logoFilePath = new File(folder, "sign");
                logoFilePath.mkdir();
                logoFilePath = new File(logoFilePath, cuId + ".jpeg");

            }

            // Any other type leaves the file null, which makes downloadImage fail and return null,
            // so the caller returns false.
            logoPath = downloadImage(logoPath, logoFilePath);
            return logoPath;

        }

    }
}
