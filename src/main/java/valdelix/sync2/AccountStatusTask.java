/*
 * Checks in the background whether the logged-in account is still active on the server, then acts
 * on the answer on the UI thread. The constructor opens the shared database and reads the user
 * guid, active company id and company name, and onPreExecute reads the device id used in later
 * requests. doInBackground posts the stored access token and reads is_active from the first data
 * entry. If it is "0", a second request to the login status endpoint decides whether to delete
 * every row in each table listed in sqlite_sequence. onPostExecute then either notifies the user,
 * disables shortcuts and opens LoginPage, or, when the account is active, starts a data pull.
 */
package valdelix.sync2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.valdelix.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.CustomerDao;
import valdelix.LoginPage;
import valdelix.ReceiptStore;
import valdelix.SalesOrderRepository;
import valdelix.SyncManager;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;

/**
 * An AsyncTask instance can be executed only once, so a new AccountStatusTask must be created for
 * each check.
 */
public class AccountStatusTask extends AsyncTask<String, Void, String> {
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so imei is already filled when getParams
        // adds it to the login status request.
        imei = AppUtils.getDeviceId(context);
    }
    /**
     * Stays null unless the access token reply has status "1" and a data entry with is_active.
     * onPostExecute branches on this field, not on its result argument, although both hold the
     * same value.
     */
    private String activeStatus = null;
    private String imei = null;
    private String serverStatus = null;
    public String userName=null;
    public String companyGuid=null;
    public String activeCompanyId=null;

    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    public int notificationId = 1;

    NotificationManager notificationService;

    CharSequence channelName = "Tall Inspec";
    String  blockedMessage  = " Admin blocked your account ";
    int importance = NotificationManager.IMPORTANCE_HIGH;
    /**
     * Set to 1 when the account is active, 0 when the reply is not usable, and 2 by clearTables
     * once rows were deleted. Within this class it is read only by the log check in clearTables.
     */
    int pendingAction ;
    String actionLabel = "Login My Account";

    private Context context;
    ApiConfig appSettings;
    private  CompanyDatabaseHelper dataRepository;

    /**
     * Does database work when the object is created: it opens the readable and writable handles
     * from the singleton helper and reads the guid, the active company id and the company name.
     * startPullRecords later passes these three values on.
     */
    public AccountStatusTask(Context cx) {

        this.context = cx;
        appSettings = new ApiConfig(this.context);
        ReceiptStore receiptRepo = new ReceiptStore(this.context);
        SalesOrderRepository salesOrderDao = new SalesOrderRepository(this.context);
        CustomerDao customerDao = new CustomerDao(this.context);
        dataRepository = new CompanyDatabaseHelper(this.context);
        this.dbHelper =  ValdeLixDatabaseHelper.getInstance(context);
        this.readableDb = this.dbHelper.getReadableDatabase();
        this.writableDb = this.dbHelper.getWritableDatabase();
        userName=dataRepository.getGuidValue(readableDb);
        activeCompanyId = dataRepository.getActiveCidForDb(this.readableDb,this.writableDb);
        companyGuid=dataRepository.getActiveCompanyName(this.readableDb);
        CustomerDataStore taskCustomerDb = new CustomerDataStore(context);
        JSONObject itemJsonObj = new JSONObject();
        JSONObject groupJsonObj = new JSONObject();
        JSONObject customerJsonObj = new JSONObject();
        JSONObject ledgerJsonObj = new JSONObject();
        CompanyRepository customerDetailsRepo = new CompanyRepository(this.context);

    }

    /**
     * Creating the DataTransfer is the whole action here. If that throws, a SyncManager is built
     * with the same company, user and id values as a fallback, and the error is logged.
     */
    private void startPullRecords(){
        try {
            DataTransfer mTransfer = new DataTransfer(this.context, companyGuid, userName, activeCompanyId);

        } catch (Exception e) {
            e.printStackTrace();
            SyncManager autoTransfer = new SyncManager(this.context,companyGuid,"0",userName,activeCompanyId,true);
            AppUtils.logDebug("Error in transfer to pullrecords ::"+e.getMessage());
        }
    }
    public ValdeLixDatabaseHelper dbHelper;
    public SQLiteDatabase readableDb;
    public SQLiteDatabase writableDb;

    /**
     * Disables launcher shortcuts by their ids. If the stored rights menu list is non-empty, only
     * those of the four known ids that appear in it are disabled. If it is empty, all four are
     * disabled. Any exception is only logged.
     */
    private void disableShortcuts(){
        try
        {
            List<String> mList =dataRepository.getRightsMenuValues(this.readableDb);
            // for shortcuts
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
                List<String> disableListItems = new ArrayList<>();
                ShortcutManager shortcutManager = this.context.getSystemService(ShortcutManager.class);
                if(mList.size()>0){
                    for(String value : mList){
                        if(value.equals("Dashboard")){
                            disableListItems.add("Dashboard");
                        }else if(value.equals("Ledger")){
                            disableListItems.add("Ledger");
                        }else if(value.equals("Reports")){
                            disableListItems.add("Reports");
                        } else if(value.equals("Entries")){
                            disableListItems.add("Entries");
                        }
                    }
                }else {
                    disableListItems.add("Dashboard");
                    disableListItems.add("Ledger");
                    disableListItems.add("Reports");
                    disableListItems.add("Entries");
                }


                shortcutManager.disableShortcuts(disableListItems);
            }
        }catch (Exception e){
            AppUtils.logDebug("setShortLabel ERROR"+e.getMessage());
        }
    }

    /**
     * Builds a body of the form {token, api_key, params:[{email_id, imei}]} and posts it to
     * postUrl. A JSONException is printed, and whatever fields were already set are still posted.
     */
    private JSONObject postWithParams(String postUrl, String loginUserId)
    {
        ApiClient tokenDbObj = new ApiClient();

        /* extra params */
        JSONObject postDataParams = new JSONObject();
        JSONArray param = new JSONArray();
        JSONObject mainObj = new JSONObject();

        try {

            postDataParams.put("token", tokenDbObj.generateToken());
            postDataParams.put("api_key", appSettings.apiKey);
            param = this.getParams();
            postDataParams.put("params", param);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tokenDbObj.post(postDataParams.toString(),postUrl);
    }

        /* get Access token data*/

    private JSONObject postAccessTokenRequest(){

        ApiClient tokenDbObj = new ApiClient();

        /* extra params */
        JSONObject postDataParams = new JSONObject();
        try {
            postDataParams.put("token", tokenDbObj.generateToken());
            postDataParams.put("api_key", appSettings.apiKey);
            postDataParams.put("access_token", dataRepository.getAccessToken(this.readableDb));
        } catch (JSONException e) {
            AppUtils.logDebug("Could not set params cause " + e.getMessage());
        }
        return tokenDbObj.post(postDataParams.toString(), appSettings.accessTokenUrl);
    }

    /* handle send email and emei params */
    private JSONArray getParams() throws JSONException {
        return new JSONArray().put(new JSONObject().put("email_id", dataRepository.getUserEmailValue(this.readableDb)).put("imei",imei));
    }

    /**
     * Returns is_active, which is "1", "0" or another value, or null when the status is not "1".
     * Any JSONException, such as a missing key, ends the check early, leaving activeStatus at
     * whatever it held by then.
     */
    @Override
    protected String doInBackground(String... urls) {
        /* call accesToken api to get active status */
        JSONObject msgTokenObj = this.postAccessTokenRequest();
        String loginUserId = null;
        loginUserId = dataRepository.getLoginId(this.readableDb);

        try {

            serverStatus = msgTokenObj.getString("status");
            AppUtils.logDebug("mServerStatus : "+serverStatus);
            // Any status other than "1" leaves activeStatus null, so onPostExecute does nothing.
            if(serverStatus.equals("1")){
                JSONArray dataArray = msgTokenObj.getJSONArray("data");
                JSONObject jsonObject = dataArray.getJSONObject(0);
                activeStatus = jsonObject.getString("is_active");
                if(activeStatus!= null){
                    switch(activeStatus)
                    {
                        case "1" :
                            pendingAction = 1;
                            break;
                        case "0" :
                            /* call the api and clean the tables */
                            JSONObject disableObj = postWithParams(appSettings.loginStatusUrl, loginUserId);
                            if(disableObj.getString("status").equals("1")){
                                JSONArray mData = disableObj.getJSONArray("data");
                                JSONObject jsonData = mData.getJSONObject(0);
                                String sData = jsonData.getString("authen_id");
                                if(sData.equals(loginUserId)){

                                    String logStatus =  disableObj.getJSONArray("data").getJSONObject(0).getString("is_logged_in");
                                    if(logStatus.equals("0")){
                                        AppUtils.logDebug("disable api has reached this end point");
                                        this.clearTables();
                                    }

                                }
                            }

                            break;
                        default:
                            break;
                    }
                }else {
                    pendingAction = 0;
                }
            }else {
                pendingAction = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        AppUtils.logDebug("Status : "+activeStatus);
        return activeStatus;
    }


    /**
     * sqlite_sequence lists only AUTOINCREMENT tables that have received a row, so the deletes
     * reach only those tables. A delete with a null where clause removes every row. pendingAction
     * becomes 2 only when at least one name was listed.
     */
    public  void clearTables(){

        Cursor cursor = this.readableDb.query("sqlite_sequence", new String[]{"name"}, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // clear all the tables here
                    this.writableDb.delete(cursor.getString(0), null, null);
                }
                while (cursor.moveToNext());
                pendingAction = 2;
            }
        }
        if (pendingAction == 2) {
            AppUtils.logDebug("tables erased");
        }
        cursor.close();

    }


    /**
     * Runs on the UI thread. For "0" it notifies the user, disables shortcuts and opens the login
     * screen, and for "1" it starts the data pull. Any other value, including null, does nothing.
     */
    @Override
    protected void onPostExecute(String result) {
        AppUtils.logDebug("USER ACTIVE STATUS params :: "+result);
        AppUtils.logDebug("USER ACTIVE STATUS:: "+ activeStatus);
        if(activeStatus!=null && activeStatus.equals("0")){

            notificationService = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent mIntent = new Intent(this.context,LoginPage.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this.context,1,mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Action openAction = new NotificationCompat.Action(0, "Login My Account", pendingIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O onward, a notification needs an existing channel, so
                // "my_channel_01" is created before the builders below use it.
                NotificationChannel mChannel = new NotificationChannel("my_channel_01", channelName, importance);
                mChannel.setDescription(blockedMessage);
                mChannel.setLightColor(Color.BLUE);
                mChannel.canShowBadge();
                mChannel.setShowBadge(true);
                notificationService.createNotificationChannel(mChannel);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "my_channel_01");
                builder.setSmallIcon(R.drawable.notification_image);
                builder.setContentTitle(blockedMessage);
                builder.setAutoCancel((boolean) true);
                builder.setContentText(actionLabel);
                builder.setContentIntent(pendingIntent);
                builder.setDefaults(Notification.DEFAULT_ALL);
                builder.setWhen(System.currentTimeMillis());
                builder.setPriority(1);
                notificationService.notify(101, builder.build());
            }

            // Both O-and-later notifications use id 101, so this one replaces the one posted just
            // above. Below O, a notification with an action button is posted under notificationId
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "my_channel_01");
                builder.setContentTitle(" Admin blocked your account ");
                builder.setContentText(actionLabel);
                builder.setBadgeIconType(1);
                builder.setNumber(5);
                builder.setContentIntent(pendingIntent);
                builder.setSmallIcon(R.drawable.notification_image);
                builder.setAutoCancel((boolean) true);
                Notification notification = builder.build();
                notificationService.notify(101, notification);
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
                Notification notification;
                builder.setSmallIcon(R.drawable.notification_image);
                builder.setContentTitle("Tally inspec");
                builder.setAutoCancel((boolean) true);
                builder.setContentIntent(pendingIntent);
                builder.setCategory((String) "service");
                builder.addAction(openAction);
                builder.setContentText(blockedMessage);
                notification = builder.build();
                this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                this.notificationManager.notify(this.notificationId, notification);
            }

            this.disableShortcuts();

            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            this.context.startActivity(new Intent(this.context,LoginPage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        }else if(activeStatus!=null && activeStatus.equals("1")) {
            try {
                startPullRecords();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("Error in transfer to callRefresh ::" + e.getMessage());
            }
        }
    }

}
