/*
 * Responds to connectivity broadcasts: when the network is up, it starts UpdateChecker.
 * UpdateChecker posts the app's versionCode to the version-check endpoint on a worker thread. When
 * the response's "update_status" is "1", it shows a notification whose tap and "update now" action
 * both open SplashMain. netAvailable is set only by connectivity broadcasts, so any other intent
 * starts a check only if this instance last saw the network as up.
 */
package valdelix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import com.valdelix.R;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.config.ApiConfig;

public class MySerivices extends BroadcastReceiver {
    public boolean netAvailable=false;
    /**
     * A fixed id, so each new update notification replaces the previous one instead of stacking.
     */
    public static int NOTIFICATION_ID = 1;
    public static Notification.Builder notificationBuilder;
    public static NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Objects.equals also handles an intent without an action, which simply fails the
            // comparison.
            if (Objects.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {

                netAvailable = AppUtils.isNetworkAvailable(context);
                Log.e("TAG", "Value of net available on pre : " + netAvailable);
            }
        }
        // Outside the null check, so a null intent still starts a check if netAvailable was
        // already true.
        if(netAvailable){
            new UpdateChecker(context).execute();
        }
    }

    public static class UpdateChecker extends AsyncTask<String, Void, Integer> {
        Context context;
        ApiConfig settings;
        String versionName = null;
        /**
         * Holds 0, 1 or 2 taken from the response's "update_status"; any other value leaves 0.
         */
        int updateStatus = 0;
        public int versionCode = 0;

        public UpdateChecker(Context context) {
            this.context = context;
            settings = new ApiConfig(context);

            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pInfo.versionName;
                // If the package lookup fails, versionCode stays 0 and "0" is what gets sent.
                versionCode = pInfo.versionCode;

                AppUtils.logDebug("My Version name: " + versionName + " My Version code: " + versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private JSONObject buildRequest(String version, String api) {
            ApiClient apiClient = new ApiClient();
            JSONObject requestBodyJson = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject paramsJson = new JSONObject();
            try {

                // The version is wrapped in a one-element array under "params". For versionCode
                // 12, the body holds "params":[{"version":"12"}] beside the token and api_key.
                paramsJson.put("version", version);
                jsonArray.put(paramsJson);

                requestBodyJson.put("token", apiClient.generateToken());
                requestBodyJson.put("api_key", settings.apiKey);
                requestBodyJson.put("params", jsonArray);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("TI", "Error " + e.getMessage());
            }

            JSONObject response = apiClient.post(requestBodyJson.toString(), api);

            return response;
        }

        /**
         * Maps the response's "update_status" string to an int: for example "2" gives 2. A missing
         * key throws JSONException, which is caught, so the method returns 0.
         */
        private int checkForUpdate(String version) {
            updateStatus = 0;
            JSONObject responseJson = new JSONObject();
            responseJson = buildRequest(version, settings.versionCheckUrl);

            try {

                if (responseJson.getString("update_status").equals("1")) {
                    updateStatus = 1;
                } else if (responseJson.getString("update_status").equals("0")) {
                    updateStatus = 0;
                } else if (responseJson.getString("update_status").equals("2")) {
                    updateStatus = 2;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return updateStatus;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            // The numeric versionCode, not versionName, is what the server compares.
            int val = checkForUpdate(String.valueOf(versionCode));

            return val;
        }

        @Override
        protected void onPostExecute(Integer status) {
            // Only status 1 posts a notification; 0 and 2 end here without doing anything.
            if (status == 1) {
                Intent intent = new Intent(context, SplashMain.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // FLAG_UPDATE_CURRENT reuses any existing pending intent with request code 1 and
                // refreshes its contents.
                PendingIntent pIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification.Action action = new Notification.Action(0, "update now", pIntent);
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                notificationBuilder = new Notification.Builder(context)
                        .setSmallIcon(R.mipmap.tally_inspec_launcher_round)
                        .setContentTitle("Tally inspec")
                        .setAutoCancel(true)

                        .setContentIntent(pIntent)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .addAction(action);
                notificationBuilder.setContentText("Update Available");
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }
        }
    }
}
