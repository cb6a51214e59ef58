/*
 * Shows a bottom sheet where the user can ask for a setup link, and posts that request to a server
 * while the device is online. onCreateView inflates the layout, opens the database and config in
 * initViews, registers a connectivity receiver that keeps the connected flag current, and fills
 * the help text. The send button runs SendRequestTask when connected; otherwise it shows a
 * no-internet toast and closes. The task posts a token, the api key and the stored access token,
 * and counts a "status" of "1" as success. onDestroy unregisters the receiver.
 */
package valdelix.invoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valdelix.R;

import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;

public class SetupRequestSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {
    View rootView;
    CompanyDatabaseHelper repository;
    TextView setupText;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase database;
    ApiConfig serverConfig;
    Button sendButton;
    /**
     * Written only by networkReceiver and read by the send button's click handler.
     */
    boolean connected = false;
    IntentFilter networkFilter;

    //initialize or setup view
    private void initViews() {
        // Needs rootView to be inflated already. The readable database opened here is passed to
        // the repository lookups for the user email and the access token.
        dbHelper = ValdeLixDatabaseHelper.getInstance(requireActivity());
        database = dbHelper.getReadableDatabase();
        serverConfig = new ApiConfig(requireActivity());
        sendButton = rootView.findViewById(R.id.btn_send_link);

        setupText = rootView.findViewById(R.id.txt_setup_details);
        repository = new CompanyDatabaseHelper(requireActivity());
    }

    private String supportText(String email) {
        String text = "Want to see your own Tally data click below button.Our support team will contact you.";
        return text;
    }

    class SendRequestTask extends AsyncTask<Void, Void, Boolean> {
        boolean sent = false;

        @Override
        protected void onPreExecute() {
            AppUtils.showProgressDialog(requireActivity(), "Request in process ...");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A missing "status" key throws JSONException, which is printed and leaves sent false.
            JSONObject response = new JSONObject();
            try {
                response = buildRequest();
                if (response.getString("status").equals("1"))
                    sent = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return sent;
        }

        /**
         * If putting a field fails, the error is logged and the request is still posted with the
         * fields added before the failure.
         */
        private JSONObject buildRequest() {
            ApiClient client = new ApiClient();
            JSONObject request = new JSONObject();

            try {
                request.put("token", client.generateToken());
                request.put("api_key", serverConfig.apiKey);
                request.put("access_token", repository.getAccessToken(database));
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(" failed because " + e.getMessage());
            }

            return client.post(request.toString(), serverConfig.setupRequestUrl);
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            AppUtils.dismissProgressDialog();
            if (sent) {
                AppUtils.showToast(getContext(), "we have mailed PC setup link.Please download it.");
                dismiss();
            } else {
                dismiss();
                AppUtils.logDebug("error while send pc request");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup vg, Bundle savedInstanceState) {

        rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.setup_company_request, vg, false);
        initViews();

        /* register receiver that gets network state*/
        networkFilter = new IntentFilter();
        // This is the connectivity broadcast action, matched again in networkReceiver before the
        // flag is updated.
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered here and unregistered in onDestroy using the same receiver object.
        requireActivity().registerReceiver(networkReceiver, networkFilter);

        setupText.setText(supportText(repository.getUserEmailValue(database)));

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connected)
                    new SendRequestTask().execute();
                else {
                    AppUtils.showNoInternetToast(requireActivity());
                    dismiss();
                }
            }
        });


        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, and that case is caught here.
            requireActivity().unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        v.equals(sendButton);
    }

    /* receiver to listens changes in network */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Re-checks availability through AppUtils on each broadcast instead of reading the
                // intent's extras.
                connected = AppUtils.isNetworkAvailable(requireActivity());
            }
        }
    };


}  // **************** main class end **********************
