/*
 * Shows one company user's profile, taken from intent extras, and lets the viewer dial the user,
 * switch the user between active and inactive, flip the role between admin and user, or open a
 * rights screen. onCreate calls bindViews, fills the views from the extras and wires click
 * listeners. The status and role listeners open confirmation dialogs whose confirming container
 * starts UserStatusTask or UserRoleTask. Both tasks are inner classes that use apiConfig,
 * sessionStore and database from bindViews, post a JSON request off the main thread, show
 * backElevationLayout as a busy overlay while they run, then toast the returned status code and
 * open ListCompanyUsers.
 */
package com.valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.ApiClient;
import valdelix.ListCompanyUsers;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.config.ApiConfig;

public class MyCompanyUsersDetails extends AppCompatActivity {

    CollapsingToolbarLayout collapsingToolbar;

    ApiConfig apiConfig;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase database;
    CompanyDatabaseHelper sessionStore;

    /**
     * isoDateFormat parses the stored yyyy-MM-dd validity string and displayDateFormat renders it
     * for display; both use the device locale, so month names follow the device language.
     */
    SimpleDateFormat displayDateFormat, isoDateFormat;
    /**
     * Filled once from intent extras in onCreate and then read by the click listeners and both
     * tasks. A user counts as active only when tokenStatus and userStatus are both "1".
     */
    String userId = null, userEmail = null, userName = null, tokenStatus = null, userStatus = null, userRole = null, accessToken = null;
    String validityDate = null, mobileNumber = null, imageUrl = null, activeCount = null, licenseLimit = null;
    /**
     * Prepended to the status action, giving labels such as "Click here to Deactivate".
     */
    String clickHintPrefix = "Click here to ";

    ImageView userImage, activeDenoteIcon;

    ConstraintLayout modifyStatusLayout, backElevationLayout, mobileLayout, modifyRightsLayout, modifyCpyRightsLayout, userRoleLayout;

    TextView nameText, emailText, activeStatusText, roleText;
    TextView mobileText, validityText;

    LinearLayout statusDenoteLayout;

    /**
     * Takes the top of the window's visible frame, subtracts it from the top of the content view
     * and logs the difference. It only writes a debug log and changes no layout.
     */
    private void logStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight = contentViewTop - statusBarHeight;
        AppUtils.logDebug("Status bar height : " + titleBarHeight);
    }

    /** Sets up the helpers and finds all the views from XMLs **/
    private void bindViews() {

        // apiConfig supplies the apiKey and the endpoint URLs that both tasks read.
        apiConfig = new ApiConfig(this);

        new ArrayList<>();

        // sessionStore reads the stored access token from database when UserStatusTask builds its
        // request.
        sessionStore = new CompanyDatabaseHelper(this);

        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        // The helper is a shared instance; the readable database is kept open in a field so the
        // tasks can use it later.
        database = dbHelper.getReadableDatabase();

        collapsingToolbar = findViewById(R.id.cpy_users_profile_container);

        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        userImage = findViewById(R.id.up_user_image);
        CoordinatorLayout upUserImageLayout = findViewById(R.id.llt_profile_bg);

        ImageView dobImage = findViewById(R.id.profile_img_us_dob);
        ImageView mobImage = findViewById(R.id.profile_img_us_mobile);
        ImageView nameImage = findViewById(R.id.profile_img_us_name);

        TextView upName = findViewById(R.id.txt_up_name);
        TextView upMob = findViewById(R.id.txt_up_mobile);
        TextView upEmail = findViewById(R.id.txt_up_email);
        TextView upDate = findViewById(R.id.txt_up_validity_date);
        TextView upDob = findViewById(R.id.txt_up_dob);
        TextView upDealer = findViewById(R.id.txt_up_dealer_code);

        nameText = findViewById(R.id.txt_user_main_name);
        emailText = findViewById(R.id.txt_user_main_email);

        modifyStatusLayout = findViewById(R.id.lo_mcu_modify_status);

        mobileLayout = findViewById(R.id.clt_profile_us_mobile);
        modifyRightsLayout = findViewById(R.id.lo_mcu_modify_rights);
        modifyCpyRightsLayout = findViewById(R.id.lo_mcu_modify_cpy_rights);
        userRoleLayout = findViewById(R.id.clt_profile_user_role);

        new ArrayList<>();
        roleText = findViewById(R.id.txt_mcu_role);
        mobileText = findViewById(R.id.txt_mcu_mobile);
        validityText = findViewById(R.id.txt_mcu_validity);

        // These views are recoloured in onCreate to show whether the user is active;
        // backElevationLayout is the overlay the tasks show and hide.
        statusDenoteLayout = findViewById(R.id.llo_user_status_denote);
        activeDenoteIcon = findViewById(R.id.profile_img_us_active_denote);
        activeStatusText = findViewById(R.id.txt_mcu_active_status);
        backElevationLayout = findViewById(R.id.back_elevation);
    }

    /** Makes the header square, as wide as the screen **/
    private ViewGroup.LayoutParams fitLayoutToScreenWidth(CollapsingToolbarLayout collapsingToolbar) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        ViewGroup.LayoutParams params = collapsingToolbar.getLayoutParams();
        // Mutates the toolbar's existing params in place. On a screen 1080 px wide, both sides
        // become 1080 px; the caller has to pass them back through setLayoutParams for the change
        // to apply.
        params.height = params.width = screenWidth;
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Locks the screen to portrait, so a rotation cannot recreate the activity while a dialog
        // or task is running.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_my_company_users_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        logStatusBarHeight();

        // Must run before any field view or helper is used below, since it assigns all of them.
        bindViews();

        // Keeps the overlay hidden until a task's onPreExecute shows it.
        backElevationLayout.setVisibility(View.GONE);

        // Requires the activity to be started with extras; with no bundle, getExtras returns null
        // and every lookup here throws.
        userId = getIntent().getExtras().getString("user_id");
        if ((userName = getIntent().getExtras().getString("name")) != null)
            getSupportActionBar().setTitle("About " + userName);
        else
            getSupportActionBar().setTitle("About User");

        userEmail = getIntent().getExtras().getString("email");
        tokenStatus = getIntent().getExtras().getString("tkn_status");
        userStatus = getIntent().getExtras().getString("usr_status");
        userRole = getIntent().getExtras().getString("role");
        // The "tkn" extra is forwarded to URCompanies and is sent as access_token by UserRoleTask.
        accessToken = getIntent().getExtras().getString("tkn");
        validityDate = getIntent().getExtras().getString("e_date");
        mobileNumber = getIntent().getExtras().getString("mobile");
        imageUrl = getIntent().getExtras().getString("img");
        // Counts arrive as strings and are parsed only when an activation is confirmed.
        activeCount = getIntent().getExtras().getString("active");
        licenseLimit = getIntent().getExtras().getString("license");

        // Picasso loads the image asynchronously, showing the default icon while loading and also
        // when the load fails.
        RequestCreator createUrl = Picasso.get().load(imageUrl);
        createUrl.placeholder(R.drawable.default_profile_ico);
        createUrl.error(R.drawable.default_profile_ico);
        createUrl.into(userImage);

        try {
            if (userRole != null) roleText.setText(userRole);
            if (mobileNumber != null) mobileText.setText(mobileNumber);
            // The ISO value is parsed and re-rendered as day, short month and year. AppUtils then
            // counts the days from today's ISO date to it, and the count is appended as "(
            // validity up to N day(s) )".
            if (validityDate != null)
                validityText.setText(displayDateFormat.format(isoDateFormat.parse(validityDate))
                        + " ( validity up to " + AppUtils.getDaysBetweenDates(AppUtils.getTodayIsoDate(), validityDate) + " day(s) )");
            if (userName != null) nameText.setText(userName);
            if (userEmail != null) emailText.setText(userEmail);

            // Both status extras must be present, because calling equals on a null value throws.
            // This same test decides the action offered by modifyStatusLayout.
            if (tokenStatus.equals("1") && userStatus.equals("1")) {

                activeStatusText.setText(clickHintPrefix + "Deactivate");
                activeStatusText.setTextColor(getResources().getColor(R.color.red));
                Drawable drawable = getDrawable(R.drawable.deactive_cus);
                drawable.setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_IN);
                activeDenoteIcon.setImageDrawable(drawable);

                // For an active user the indicator background turns green and the action text
                // turns red; the else branch reverses both colours.
                statusDenoteLayout.getBackground().setColorFilter(getResources().getColor(R.color.pro_mat_green), PorterDuff.Mode.SRC_IN);

            } else {

                activeStatusText.setText(clickHintPrefix + "Activate");
                activeStatusText.setTextColor(getResources().getColor(R.color.pro_mat_green));
                Drawable drawable = getDrawable(R.drawable.active_user);
                drawable.setColorFilter(ContextCompat.getColor(this, R.color.pro_mat_green), PorterDuff.Mode.SRC_IN);
                activeDenoteIcon.setImageDrawable(drawable);

                statusDenoteLayout.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);

            }

        } catch (ParseException e) {

            // Only the validity parse can throw here. When it does, the name, email and status
            // styling that follow it in the try block are skipped.
            e.printStackTrace();
            AppUtils.logDebug("could not able to to details cause : " + e.getMessage());

        }

        userRoleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the role held at click time; showRoleChangeDialog lowercases it, so the
                // "role" extra must be non-null.
                showRoleChangeDialog(MyCompanyUsersDetails.this, userName, userRole);
            }
        });

        // Applies the square size computed from the screen width to the collapsing header.
        collapsingToolbar.setLayoutParams(fitLayoutToScreenWidth(collapsingToolbar));

        modifyStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offers the opposite of the current state: an active user gets "deactivate", and
                // any other combination gets "activate".
                if (tokenStatus.equals("1") && userStatus.equals("1"))
                    confirmToggleStatus(userId, "deactivate");
                else
                    confirmToggleStatus(userId, "activate");
            }
        });

        modifyRightsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rights containers open URCompanies with the same extras, including
                // "intent_Cat" set to "fud".
                startActivity(new Intent(MyCompanyUsersDetails.this, URCompanies.class).putExtra("user_id", userId).putExtra("ac_token", accessToken).putExtra("img_url", imageUrl).putExtra("name", userName).putExtra("intent_Cat", "fud"));
            }
        });

        modifyCpyRightsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyCompanyUsersDetails.this, URCompanies.class).putExtra("user_id", userId).putExtra("ac_token", accessToken).putExtra("img_url", imageUrl).putExtra("name", userName).putExtra("intent_Cat", "fud"));
            }
        });

        mobileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only numbers of at most 10 characters are dialled; a 12-character string with a
                // country prefix falls through to the error toast.
                if (mobileNumber != null && mobileNumber.length() <= 10) {

                    Intent dial = new Intent();
                    // The DIAL action opens the dialer with the number filled in but does not
                    // place the call.
                    dial.setAction("android.intent.action.DIAL");
                    dial.setData(Uri.parse("tel:" + mobileNumber));
                    // resolveActivity returns null when no installed app handles the dial intent,
                    // so the toast replaces a crash from startActivity.
                    if (dial.resolveActivity(getPackageManager()) != null)
                        startActivity(dial);
                    else
                        AppUtils.showToast(MyCompanyUsersDetails.this, "Sorry, Cannot make call");

                } else AppUtils.showToast(MyCompanyUsersDetails.this, "Mobile number is not correct");

            }
        });
    }


    /**
     * Builds and shows a custom confirmation dialog for the action string. Confirming runs a
     * license check for "activate" and then UserStatusTask with the action and userId.
     */
    public void confirmToggleStatus(final String userId, final String action) {

        // Inflated with a null parent because the dialog supplies its own container once setView
        // is applied.
        final View mView = LayoutInflater.from(this).inflate(R.layout.responce_message_alertdialog_layout_screen, null);

        ImageView actionImage = mView.findViewById(R.id.img_view_action);
        TextView topHeader = mView.findViewById(R.id.txt_header_top);
        TextView header = mView.findViewById(R.id.txt_sub_header);
        LinearLayout actionSSOSave = mView.findViewById(R.id.llo_save_process);
        LinearLayout actionSSOCancel = mView.findViewById(R.id.llo_cancel_process);
        LinearLayout actionNotNow = mView.findViewById(R.id.llo_not_now_process);
        LinearLayout actionCbContainer = mView.findViewById(R.id.so_cb_container);
        AppCompatTextView actionSSOSaveText = mView.findViewById(R.id.btn1);
        AppCompatTextView actionSSOCancelText = mView.findViewById(R.id.btn2);
        AppCompatTextView actionNotNowText = mView.findViewById(R.id.btn3);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        // Capitalises only the first letter, so "deactivate" becomes "Deactivate"; an empty action
        // would throw at charAt(0).
        topHeader.setText(String.valueOf(action.charAt(0)).toUpperCase() + action.substring(1).toLowerCase());
        header.setText(" Do you want to  " + String.valueOf(action.charAt(0)).toUpperCase() + action.substring(1).toLowerCase() + "  this user ?");

        actionImage.setImageResource(R.drawable.user_admin);

        mBuilder.setView(mView);

        // btn1's text is cleared and its container is hidden below, so only two choices appear.
        actionSSOSaveText.setText("");
        actionSSOCancelText.setText("Yes");
        actionNotNowText.setText("Not now");

        final AlertDialog dialog = mBuilder.create();

        actionSSOSave.setVisibility(View.GONE);
        actionNotNow.setVisibility(View.VISIBLE);
        actionSSOCancel.setVisibility(View.VISIBLE);
        // The checkbox container in the shared layout is not used by this dialog.
        actionCbContainer.setVisibility(View.GONE);

        actionSSOSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // This listener is the one that performs the status change: its container holds btn2, "Yes".
        // The "Not now" container and the hidden save container only close the dialog.
        actionNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, so the limit message or the busy overlay appears on
                // the activity itself.
                dialog.cancel();

                if (action.toLowerCase().equals("activate")) {

                    // Integer.parseInt throws NumberFormatException if either extra is missing or
                    // not numeric, and nothing here catches it.
                    int actCount = Integer.parseInt(activeCount);
                    int licCount = Integer.parseInt(licenseLimit);

                    // Blocks activation once active users reach the license count: with 5 active
                    // and a license of 5, 5 >= 5 shows the message and no request is sent; with 4
                    // active, the task runs.
                    if (actCount >= licCount)
                        showMessageDialog("Please increase your License to activate more users !!!");
                    else
                        new UserStatusTask(MyCompanyUsersDetails.this).execute(action, userId);

                } else
                    new UserStatusTask(MyCompanyUsersDetails.this).execute(action, userId);
            }
        });

        // This container only closes the dialog. The isShowing check stops it from cancelling a
        // dialog that is already closed.
        actionSSOCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog.isShowing())
                    dialog.cancel();
            }
        });

        dialog.show();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Taps outside the dialog do not close it, so it ends only through one of its containers.
        dialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Shows a plain message with a single "okay" button that cancels the dialog.
     */
    public void showMessageDialog(String message) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("okay", null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The positive button exists only after the dialog is shown, so its click handler
                // is replaced in onShow rather than through setPositiveButton.
                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Offers to flip the role. "admin" in any letter case becomes "user", and any other value,
     * such as "user" or "manager", becomes "admin". Confirming runs UserRoleTask.
     */
    public void showRoleChangeDialog(final Context context, String name, String accessRole) {

        // This initial value is always overwritten by the branch below.
        String role = "user";

        if (accessRole.toLowerCase().equals("admin"))
            role = "user";
        else
            role = "admin";

        final String newRole = role;

        final View mView = LayoutInflater.from(this).inflate(R.layout.responce_message_alertdialog_layout_screen, null);

        ImageView actionImage = mView.findViewById(R.id.img_view_action);
        TextView topHeader = mView.findViewById(R.id.txt_header_top);
        TextView header = mView.findViewById(R.id.txt_sub_header);
        LinearLayout actionCbContainer = mView.findViewById(R.id.so_cb_container);
        LinearLayout actionSSOSave = mView.findViewById(R.id.llo_save_process);
        LinearLayout actionSSOCancel = mView.findViewById(R.id.llo_cancel_process);
        LinearLayout actionNotNow = mView.findViewById(R.id.llo_not_now_process);
        AppCompatTextView actionSSOSaveText = mView.findViewById(R.id.btn1);
        AppCompatTextView actionSSOCancelText = mView.findViewById(R.id.btn2);
        AppCompatTextView actionNotNowText = mView.findViewById(R.id.btn3);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        // The header shows the target role in lowercase, as computed above.
        topHeader.setText(newRole);
        header.setText("Do you want to make " + name + " as " + newRole + " ?");

        actionImage.setImageResource(R.drawable.user_admin);

        mBuilder.setView(mView);

        actionSSOSaveText.setText("");
        actionSSOCancelText.setText("Yes");
        actionNotNowText.setText("Not now");

        final AlertDialog dialog = mBuilder.create();

        actionSSOSave.setVisibility(View.GONE);
        actionNotNow.setVisibility(View.VISIBLE);
        actionSSOCancel.setVisibility(View.VISIBLE);
        actionCbContainer.setVisibility(View.GONE);

        actionSSOSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        actionNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Sends the new role together with the activity's accessToken, the "tkn" extra,
                // rather than the session token that UserStatusTask reads.
                new UserRoleTask(context, newRole, accessToken).execute();
            }
        });

        actionSSOCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog.isShowing())
                    dialog.cancel();
            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Compares the item ID with a fixed numeric value and goes back on a match. Every item
        // returns true, marking it handled.
        if (item.getItemId() == 16908332) onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Posts a status change on a background thread. It must be executed with the action first and
     * the user ID second.
     */
    class UserStatusTask extends AsyncTask<String, Void, String> {
        private Context context;
        /**
         * status stays null when the response has no "status" key, and onPostExecute then shows no
         * toast.
         */
        String action = null, userId = null, status = null;

        JSONObject response;

        public UserStatusTask(Context context) {
            this.context = context;
            this.response = new JSONObject();
        }

        /**
         * The request carries a generated token, the API key, the session access token read from
         * database, the target user ID and the action as "type".
         */
        private JSONObject buildRequest(String url, String user, String action) {
            JSONObject request = new JSONObject();
            ApiClient client = new ApiClient();
            try {
                request.put("token", client.generateToken());
                request.put("api_key", apiConfig.apiKey);
                request.put("access_token", sessionStore.getAccessToken(database));
                request.put("user_id", user);
                request.put("type", action);

            } catch (JSONException e) {
                // If a put fails, the request is still posted with whichever fields were added
                // before the failure.
                e.printStackTrace();
                AppUtils.logDebug("Could not parse the value cause " + e.getMessage());
            }
            // client.post runs synchronously; it is called only from doInBackground, so it never
            // blocks the UI thread.
            return client.post(request.toString(), url);
        }

        @Override
        protected String doInBackground(String... params) {
            action = params[0];
            userId = params[1];

            response = buildRequest(apiConfig.userStatusUrl, userId, action);

            try {
                if (response.has("status")) status = response.getString("status");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {

            // Hides the overlay that onPreExecute showed, whatever the result.
            backElevationLayout.setVisibility(View.GONE);

            if (result != null) {
                // Builds the message from the action, so "activate" gives "User activated
                // successfully". Codes other than "1", "0" and "2" produce no toast.
                if (result.equals("1"))
                    AppUtils.showToast(context, "User " + action + "d successfully");
                else if (result.equals("0"))
                    AppUtils.showToast(context, "Failed to " + action + " user");
                else if (result.equals("2"))
                    AppUtils.showToast(context, "Could not " + action + " primary user");
            }

            // Returns to the user list with intent_type 0 in every case, including failures and
            // missing responses.
            startActivity(new Intent(MyCompanyUsersDetails.this, ListCompanyUsers.class).putExtra("intent_type", 0));

        }

        @Override
        protected void onPreExecute() {
            backElevationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a role change for the role and token given to its constructor; execute() is called
     * without parameters.
     */
    class UserRoleTask extends AsyncTask<String, Void, String> {

        String role = null, token = null, status = null;
        JSONObject response;
        Context context;

        public UserRoleTask(Context context, String role, String accessToken) {
            this.role = role;
            this.token = accessToken;
            this.response = new JSONObject();
            this.context = context;
        }

        /**
         * Unlike UserStatusTask, this request holds no user ID; it sends only the token, the API
         * key, the access token and the new role.
         */
        private JSONObject buildRequest(String url, String role, String token) {
            JSONObject request = new JSONObject();
            ApiClient client = new ApiClient();
            try {
                request.put("token", client.generateToken());
                request.put("api_key", apiConfig.apiKey);
                request.put("access_token", token);
                request.put("role", role);

            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug("Could not parse the value cause " + e.getMessage());
            }
            return client.post(request.toString(), url);

        }

        @Override
        protected String doInBackground(String... params) {

            // Uses only constructor fields, so any params passed to execute are ignored.
            response = buildRequest(apiConfig.userRoleUrl, role, token);

            try {

                if (response.has("status")) status = response.getString("status");

            } catch (JSONException e) {

                e.printStackTrace();

            }
            return status;
        }


        @Override
        protected void onPostExecute(String result) {

            backElevationLayout.setVisibility(View.GONE);

            if (result != null) {

                // "1" means success, "0" means failure and "2" means the target is a super admin;
                // any other value shows nothing.
                if (result.equals("1"))
                    AppUtils.showToast(context, "Update successfully");
                else if (result.equals("0"))
                    AppUtils.showToast(context, "Failed to update User Role. Try again !!!");
                else if (result.equals("2"))
                    AppUtils.showToast(context, "Could not update Super Admin !!!");
            }

            // Like UserStatusTask, always reopens the user list afterwards, whatever the result.
            startActivity(new Intent(MyCompanyUsersDetails.this, ListCompanyUsers.class).putExtra("intent_type", 0));
        }

        @Override
        protected void onPreExecute() {
            backElevationLayout.setVisibility(View.VISIBLE);

        }
    }
}
