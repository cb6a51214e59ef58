package valdelix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Holds the last token from generateToken and stays null until that runs; isTokenValid then
     * calls equals on null, and the NullPointerException is not among the exceptions post catches.
     */
    String token;
    private JSONObject response;
    HttpURLConnection httpConnection;
    javax.net.ssl.HttpsURLConnection httpsConnection;
    BufferedReader reader;
    java.io.DataOutputStream requestStream;
    StringBuilder responseBuilder = new StringBuilder();
    /**
     * Message put into every error reply; post changes it on a token mismatch, and the new text
     * stays for later error replies from this instance.
     */
    String errorMessage = "Program Stopped Unexpectedly...";

    public ApiClient() {

    }

    private boolean isTokenValid(String tokenValue) {
        token.equals(tokenValue);
        return token.equals(tokenValue);
    }

    /**
     * Builds {"status":"0","msg":errorMessage} and returns null only if JSONObject.put throws.
     */
    public JSONObject errorResponse() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", "0");
            jsonObject.put("msg", errorMessage);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Generates a SECURITY token for this session.
     * <p>
     * Returns a <code>String</code>
     */
    public String generateToken() {
        StringBuilder TOKEN = new StringBuilder();
        // 36 symbols drawn 10 times, so there are 36^10 (about 3.7 × 10^15) possible tokens;
        // nextInt(36) gives each index 0..35 with equal chance.
        char[] ALPHABET = "1234567890abcdefghijklmnopqrstuvwxyz".toCharArray();
        SecureRandom rand = new SecureRandom();
        for (int i = 0; i < 10; i++) {
            TOKEN.append(ALPHABET[rand.nextInt(ALPHABET.length)]);
        }
        // Stored so post can compare the next reply with it; each call replaces the previous
        // token.
        token = TOKEN.toString();
        return token;
    }


    public JSONObject post(String jsonObject, String postUrl) {
        try {

            AppUtils.logDebug("request url: " + postUrl);
            AppUtils.logDebug("request object: " + jsonObject);

            if (postUrl.contains("http://")) {

                URL urlHttp = new URL(postUrl);
                httpConnection = (HttpURLConnection) urlHttp.openConnection();
                httpConnection.setDoOutput(true);
                httpConnection.setRequestMethod("POST");
                httpConnection.setRequestProperty("Content-Type", "application/json");
                httpConnection.setRequestProperty("Accept", "application/json");
                httpConnection.connect();

                OutputStream outputStream = httpConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(jsonObject);
                writer.close();
                outputStream.close();

                InputStream inputStream = httpConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            } else {

                URL urlHttps = new URL(postUrl);
                this.httpsConnection = (javax.net.ssl.HttpsURLConnection) urlHttps.openConnection();
                this.httpsConnection.setRequestMethod("POST");
                this.httpsConnection.setRequestProperty("Content-Type", "application/json");
                this.httpsConnection.setRequestProperty("Accept", "application/json");
                this.httpsConnection.setDoOutput(true);
                this.httpsConnection.connect();
                this.requestStream = new java.io.DataOutputStream(this.httpsConnection.getOutputStream());
                // The body is sent as UTF-8 bytes, matching the encoding used on the plain route.
                this.requestStream.write(jsonObject.getBytes("UTF-8"));
                this.requestStream.flush();
                this.requestStream.close();
                int responseCode = this.httpsConnection.getResponseCode();
                String result = "Result url: " + postUrl;
                reader = new BufferedReader(new InputStreamReader(this.httpsConnection.getInputStream(), "UTF-8"));

            }

            String line;
            // The builder is a field, so it is cleared before each reply is read; lines are joined
            // without their line breaks.
            responseBuilder.setLength(0);
            while ((line = reader.readLine()) != null) {
                responseBuilder.append(line);
            }

            reader.close();

            String response = responseBuilder.toString();
            AppUtils.logDebug("Encode:: " + response);

            // Throws JSONException if the reply is not a JSON object, which leads to the error
            // reply at the end.
            this.response = new JSONObject(response);

            // getString throws JSONException when "token" is absent, so such a reply also ends in
            // the generic error reply rather than the mismatch message.
            if (!this.isTokenValid(this.response.getString("token"))) {
                errorMessage = "Invalid Token Parsed";
                return this.errorResponse();
            }

            return this.response;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after a return as well as after a caught exception, so the reader and
            // connections are released either way.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (httpsConnection != null) {
                httpsConnection.disconnect();
            }
        }
        // Reached only after an IOException or JSONException was caught.
        return this.errorResponse();
    }

    /** A fresh token for the next request; post() checks the reply against it. */
    public String getToken() {
        return generateToken();
    }

    /**
     * Same as post, with identical arguments and result.
     */
    public JSONObject postRequest(String jsonObject, String postUrl) {
        return post(jsonObject, postUrl);
    }
}
