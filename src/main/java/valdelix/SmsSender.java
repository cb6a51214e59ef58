/*
 * Sends one SMS through an HTTP GET gateway on a background thread and returns the response body.
 * doInBackground takes seven strings in order: base URL, password or API key, username, message,
 * recipient, sender and mode.
 */
package valdelix;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class SmsSender extends AsyncTask<String, Void, String> {

    private String sendSms(String surl, String password, String username, String message, String recipient, String sender, String mode) {
        String response = null;
        // Only the message is URL-encoded, using the platform default charset. For example, "Paid
        // 100" becomes "Paid+100"; all other values are appended raw.
        String message1 = URLEncoder.encode(message);
        // surl is used as the prefix exactly as given, so it must already end where the first
        // parameter can follow, such as with "?".
        StringBuilder strbMessage = new StringBuilder(surl);
        // Mode "single" selects one parameter layout with mtype LNG. Any other value selects the
        // apikey layout with smstype TRANS.
        if (mode.equals("single")) {
            strbMessage.append("User="+username);
            strbMessage.append("&passwd="+password);
            strbMessage.append("&mobilenumber="+recipient);
            strbMessage.append("&message="+message1);
            strbMessage.append("&sid="+sender);
            strbMessage.append("&mtype="+"LNG");
        }else{
            strbMessage.append("username="+username);
            strbMessage.append("&message="+message1);
            strbMessage.append("&sendername="+sender);
            strbMessage.append("&smstype="+"TRANS");
            strbMessage.append("&numbers="+recipient);
            strbMessage.append("&apikey="+password);
        }



        AppUtils.logDebug("usernmame:::"+username+":");
        // The full URL carries the password / api key, so only the base is logged
        AppUtils.logDebug("mainUrl::: " + surl);
        try {
            URL url = new URL(strbMessage.toString());
            URLConnection conn = url.openConnection();
            conn.connect();

            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String logLine = "RESPONSE BEFORE LOOPING" + response;

            String s;
            // Logs the previous line before each read, so the first log shows the null starting
            // value.
            while (true) {
                AppUtils.logDebug(logLine);

                if ((s = rd.readLine()) == null) {
                    break;
                }

                logLine = "RESPONSE" + s;
                response = response == null ? s : response + s;
            }
            rd.close();
            // the lines read, joined as AppUtils.sendSmsMessage joins them; null when the body was empty
            return response;
        } catch (IOException e1) {
            AppUtils.logDebug("RESPONSE ERROR:: " + e1.getMessage());
            // Returns whatever was read before the failure, or null.
            return response;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // Fewer than seven arguments throw ArrayIndexOutOfBoundsException.
        String response = this.sendSms(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
        return response;
    }
}
