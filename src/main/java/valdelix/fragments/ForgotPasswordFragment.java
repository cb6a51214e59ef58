/*
 * Sends a password reset request for either a typed email address or a date picked from a calendar
 * dialog; both end up as the "email" field of the JSON request. onCreateView binds the views,
 * registers a connectivity receiver that shows or hides the no-internet banner, and wires the two
 * click targets, and onDestroyView unregisters that receiver. ResetPasswordTask shows a progress
 * dialog, posts the token, API key and value to sessionConfig.url through ApiClient, and maps the
 * reply to one of three messages, leaving the screen on success. The host activity must be a
 * ForgetPasswordActivity because initViews casts it.
 */
package valdelix.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valdelix.ForgetPasswordActivity;
import com.valdelix.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.config.ApiConfig;

public class ForgotPasswordFragment extends Fragment {
    View rootView;
    LinearLayout findAccountLayout, dobLayout, noInternetLayout;
    EditText emailInput;
    SimpleDateFormat dateFormat;
    ApiConfig sessionConfig;
    ForgetPasswordActivity activity;
    IntentFilter connectivityFilter;

    /**
     * Last value computed by connectivityReceiver; false until the first connectivity broadcast
     * arrives.
     */
    boolean connected = false;
    /**
     * Registered in onCreateView and unregistered in onDestroyView. Each connectivity broadcast recomputes
     * connected and toggles the banner. It reads noInternetLayout, so it must not be registered
     * before initViews assigns that field.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction() is dereferenced directly, which relies on the filter admitting only
            // CONNECTIVITY_ACTION broadcasts.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connected = AppUtils.isNetworkAvailable(context);
                noInternetLayout.setVisibility(connected ? View.GONE : View.VISIBLE);
            }
        }
    };

    /**
     * ApiConfig supplies the apiKey and url read by ResetPasswordTask; the filter built here is
     * the one onCreateView registers the receiver with.
     */
    private void initViews() {
        sessionConfig = new ApiConfig(requireActivity());
        findAccountLayout = rootView.findViewById(R.id.llo_fp_findmacc);
        dobLayout = rootView.findViewById(R.id.llo_fp_sbdob);

        emailInput = rootView.findViewById(R.id.edt_fp_mail_no);
        new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // In the shown code this format is used only to log the minimum date in showDatePicker.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        noInternetLayout = rootView.findViewById(R.id.llo_common_no_internet);
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (ForgetPasswordActivity) requireActivity();

    }

    /**
     * The custom calendar layout's buttons are wired inside onShow, so the limits and click
     * handlers are set once the dialog is shown.
     */
    private void showDatePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = LayoutInflater.from(requireActivity());
        final View dialogView = inflater.inflate(R.layout.ad_layout_calander_view, null);
        builder.setView(dialogView);
        final DatePicker datePicker = dialogView.findViewById(R.id.ad_cView);
        final TextView selectButton = dialogView.findViewById(R.id.ad_txt_select);
        final TextView cancelButton = dialogView.findViewById(R.id.ad_txt_cancel);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Earliest selectable date: January 1st, 100 years back
                Calendar calendar = Calendar.getInstance();
                // The time of day is kept from the current instant; for year Y the minimum becomes
                // January 1 of Y minus 100 at the current clock time.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, 0);
                calendar.add(Calendar.YEAR, -100);
                AppUtils.log("Min Date " + dateFormat.format(calendar.getTime()));

                long minDate = calendar.getTimeInMillis();
                // The maximum is one second before now, so future days cannot be picked.
                datePicker.setMaxDate(System.currentTimeMillis() - 1000);
                datePicker.setMinDate(minDate);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                    }
                });

                selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a yyyy-MM-dd string by hand: getMonth() is zero-based so 1 is
                        // added, and month and day below 10 get a leading zero; e.g. year Y, month
                        // index 2, day 7 gives "Y-03-07".
                        String dob = datePicker.getYear() + "-" + ((datePicker.getMonth() + 1) < 10 ? "0" + (datePicker.getMonth() + 1) : (datePicker.getMonth() + 1)) + "-" + (datePicker.getDayOfMonth() < 10 ? "0" + datePicker.getDayOfMonth() : datePicker.getDayOfMonth());

                        // The calendar dialog is closed before the request task starts its own
                        // progress dialog.
                        dialog.cancel();
                        resetPassword(dob);

                    }
                });
            }
        });
        dialog.show();
        // Set after show(), so a tap outside the dialog cancels it without a selection.
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * The parameter receives either the typed text or the picked date string; each call starts a
     * new ResetPasswordTask.
     */
    public void resetPassword(String email) {
        new ResetPasswordTask().execute(email);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fpmain, container, false);
        initViews();

        // The banner starts hidden and only changes when connectivityReceiver gets a broadcast.
        noInternetLayout.setVisibility(View.GONE);
        requireActivity().registerReceiver(connectivityReceiver, connectivityFilter);

        dobLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        findAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so the validation or result message is not covered.
                InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // Only an empty field is rejected; text made only of spaces is sent as typed.
                if (emailInput.getText().toString().isEmpty()) {
                    AppUtils.showMessage(requireActivity(), "Please fill email id !!!");
                } else {
                    resetPassword(emailInput.getText().toString());
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        requireActivity().unregisterReceiver(connectivityReceiver);
    }

    /**
     * Inner class, so it reads the fragment's sessionConfig and activity; requireActivity() in
     * onPreExecute throws if the fragment is already detached.
     */
    class ResetPasswordTask extends AsyncTask<String, Void, Boolean> {
        JSONObject response = new JSONObject();
        /**
         * Non-null makes onPostExecute show the connection message instead of "Email not exists".
         */
        Exception error;

        @Override
        protected void onPreExecute() {
            AppUtils.showProgressDialog(requireActivity(), "Please wait...");
        }

        /**
         * Called from doInBackground, so the token fetch and the POST run off the UI thread; a
         * JSONException while filling the body is only logged and the partly filled object is
         * still posted.
         */
        private JSONObject sendResetRequest(String email) {
            ApiClient apiClient = new ApiClient();
            JSONObject resetInfo = new JSONObject();

            try {
                resetInfo.put("token", apiClient.getToken());
                resetInfo.put("api_key", sessionConfig.apiKey);
                resetInfo.put("email", email);

                AppUtils.log("pushValues data prepared");
            } catch (JSONException e) {

                AppUtils.log("pushValues error " + e.getMessage());
            }

            return apiClient.post(resetInfo.toString(), sessionConfig.url);
        }


        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            try {
                response = sendResetRequest(params[0]);
                // A missing "status", a null response or any other exception leaves result false.
                // The user then sees a connection error message.
                if (response.getString("status").equals("1")) {
                    result = true;
                } else if (!response.has("token")) {
                    // post() answers a failed request with its own reply, which has no token.
                    error = new Exception(response.optString("msg"));
                }
            } catch (Exception e) {
                e.getMessage();
                error = e;
            }

            // Three outcomes reach onPostExecute: true; false with error set; or false with error
            // null when the reply has a token but status is not "1".
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The progress dialog is dismissed before any message is shown, whatever the outcome.
            AppUtils.dismissProgressDialog();
            if (result) {
                AppUtils.showMessage(activity, "Password reset link sent to your mail");
                // Leaves the reset screen through the host activity's back handling after a
                // successful request.
                activity.onBackPressed();
            } else if (error != null) {
                AppUtils.showMessage(activity, "Unable to connect. Please check your connection and try again.");
            } else {
                AppUtils.showMessage(activity, "Email not exists !!!");
            }
        }
    }
}
