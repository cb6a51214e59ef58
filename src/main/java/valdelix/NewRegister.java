/*
 * Runs a sign-up screen. It checks a form, posts it as JSON to a registration endpoint from a
 * background task, and then routes on the result code and on the UserRole extra. For "admin", a
 * successful registration starts LoginTask with the same username and password; that task stores
 * the returned user rows and may download a profile image. For "user", success opens another
 * screen with values taken from the response. A connectivity receiver keeps the online flag that
 * submitForm checks and slides a status banner. The static date formats and dobInput are shared
 * with the static DatePickerFragment, so initViews must run before it.
 */
package valdelix;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.valdelix.CompanyList;
import com.valdelix.R;
import com.valdelix.URCompanies;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewRegister extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Static so the static DatePickerFragment can write the chosen date into it. It holds
     * display-format text, which formatDob converts before sending.
     */
    static EditText dobInput;
    /**
     * Display pattern "dd MMM yyyy", created in initViews. It is used for the date field text and
     * parsed back by formatDob.
     */
    static SimpleDateFormat displayDateFormat;
    /**
     * Storage pattern "yyyy-MM-dd" sent to the server. For example, display "05 Mar 1990" becomes
     * "1990-03-05" (month names follow the default locale).
     */
    static SimpleDateFormat storageDateFormat;
    /**
     * Set by RegisterTask.doInBackground: the server's hasValue when the status is "1", and "3" on
     * any other status or on a JSON error. A date ParseException leaves the earlier value, which
     * is null on a first attempt.
     */
    public String registerResult;
    /**
     * Scratch value written by DatePickerFragment.onDateSet on its way into dobInput.
     */
    public static String selectedDob;
    /**
     * Copied from the UserRole extra in onCreate. Only the exact values "admin" and "user" select
     * a branch anywhere in this class.
     */
    public String userRole = null;
    LinearLayout signLayout, userRoleLayout, connectionStatusContainer, partnerCodeContainer;
    Toolbar toolbar;
    View rootView;
    InputMethodManager inputMethodManager;
    ValdeLixDatabaseHelper databaseHelper;
    SQLiteDatabase database;
    CompanyDatabaseHelper settingsRepository;
    EditText firstNameInput, secondNameInput, mobileInput, userNameInput, passwordInput,
            rePasswordInput, companyInfoInput, roleInput, dealerInput;
    TextInputLayout lastNameLayout;
    ConstraintLayout designationLayout;
    AppCompatSpinner designationSpinner;
    TextView contextText, appNameText, passwordToggle, connectionStatusText, userRoleDenoter, partnerCodeDenoter;
    /**
     * Upper- and lowercase Latin letters, used only by the last-name text watcher in onCreate.
     */
    String alphabet = "poiuytrewqasdfghjklmnbvcxzPOIUYTREWQASDFGHJKLMNBVCXZ";
    ApiConfig apiConfig;
    /**
     * Written by fetchFcmToken's callback when the token task completes, so LoginTask may send
     * null if that has not happened yet.
     */
    String fcmToken = null;
    boolean nameErrorShown = false;
    /**
     * The label of the radio button last picked in the role dialog, written by
     * RoleCheckedListener. It starts as "Admin", which showRoleDialog pre-checks, and RegisterTask
     * sends it lowercased.
     */
    String selectedRole = "Admin";
    /**
     * Server log_status recorded when login_id is "0". LoginTask.onPostExecute uses it to choose a
     * failure dialog.
     */
    String loginStatus = null;
    /**
     * Login id taken from the first user_details row of each company entry in saveUsers. The value
     * "0" marks a failed login.
     */
    String loginId = null;
    /**
     * Per-field validity flags. submitForm clears one when its check fails; the matching focus
     * listener then paints the error background once and sets the flag back to true.
     */
    boolean firstNameValid = true;
    boolean mobileValid = true;
    boolean emailValid = true;
    boolean passwordValid = true;
    boolean rePasswordValid = true;
    /**
     * Tracks whether the password is shown in plain text. The toggle flips it on each click.
     */
    boolean passwordVisible = false;

    /**
     * Set in onCreate only for the "user" role, from the locally stored manufacture_module right.
     * It controls whether the designation row is visible.
     */
    boolean manufactureModule = false;
    /**
     * True after the offline banner has slid up. The receiver announces "Back to online" only
     * while this is set.
     */
    private boolean connectionBannerShown;

    // Connectivity receiver to check internet connectivity while the screen is in use.
    IntentFilter intentFilter;
    /**
     * Written only by the connectivity receiver, so it stays false until the receiver has run at
     * least once.
     */
    private boolean online;
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Ignores any other action. The filter registered in onCreate and onResume carries
            // only this one.
            if (arg1 == null || !arg1.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                return;
            }
            // Re-checks the network on every broadcast instead of reading the intent's extras.
            online = AppUtils.isNetworkAvailable(NewRegister.this);
            if (online) {
                // Reconnection is announced only after an outage banner was actually shown.
                if (!connectionBannerShown)
                    return;
                showConnectionStatus(false, "Back to online");
            } else {
                if (online)
                    return;
                // Every broadcast that finds no network slides the banner up again with this
                // message.
                showConnectionStatus(true, "Cannot sign-up due to bad internet connection");
            }

        }
    };

    /**
     * A true flag (passed when going offline) makes the container visible, slides it up and marks
     * it shown. False slides it down, marks it hidden and hides the container once the animation
     * ends.
     */
    private void showConnectionStatus(final boolean connected, String msg) {
        connectionStatusText.setText(msg);
        Animation slideAnimation = null;
        if (connected) {
            slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_with_alpha);
            connectionBannerShown = true;
        } else if (!connected) {
            slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_with_alpha);
            connectionBannerShown = false;
        }
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!connected)
                    connectionStatusContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The container must be visible before the slide-up starts, or nothing would be drawn.
        if (connected) {
            connectionStatusContainer.setVisibility(View.VISIBLE);
        }
        // Replaces whatever duration the animation resource defines.
        slideAnimation.setDuration(500);
        connectionStatusContainer.startAnimation(slideAnimation);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, which toasts, focuses the
     * field and clears its validity flag. If every check passes, the passwords match and online is
     * true, it starts RegisterTask with nine strings in the order doInBackground reads them.
     */
    private void submitForm() {
        if (firstNameInput.getText().toString().isEmpty()) {
            AppUtils.showToast(NewRegister.this, "Enter your proper name");
            firstNameInput.requestFocus();
            firstNameValid = false;

        } else if (mobileInput.getText().toString().isEmpty() || mobileInput.getText().toString().startsWith("0") ||
                mobileInput.getText().toString().length() < 10 || mobileInput.getText().toString().isEmpty() ||
                mobileInput.getText().toString().startsWith("0") || mobileInput.getText().toString().length() > 10) {
            // The mobile text must be exactly 10 characters and must not start with 0. For
            // example, "9876543210" passes, while "0987654321" or a 9-character entry fails; this
            // code checks nothing beyond length and the leading 0.
            AppUtils.showToast(NewRegister.this, "Enter your proper Contact number");
            mobileInput.requestFocus();
            mobileValid = false;

        } else if (userNameInput.getText().toString().isEmpty() || userNameInput.getText().toString().length() < 10 ||
                !userNameInput.getText().toString().contains("@") || !userNameInput.getText().toString().contains(".")) {
            AppUtils.showToast(NewRegister.this, "Use Active Mail id ");
            userNameInput.requestFocus();
            emailValid = false;
        } else if (passwordInput.getText().toString().length() < 8) {
            // Only the 8-character minimum is checked here. The 20-character cap comes from the
            // length filter set in onCreate.
            AppUtils.showToast(NewRegister.this, "Password should have 8 characters");
            passwordInput.requestFocus();
            passwordValid = false;
        } else {
            if (rePasswordInput.getText().toString().isEmpty()) {
                AppUtils.showToast(NewRegister.this, " Please re-enter your password");
                // An empty confirmation clears passwordValid rather than rePasswordValid, then
                // falls through to focus the confirmation field.
                passwordValid = false;
            } else {
                if (rePasswordInput.getText().toString().equals(passwordInput.getText().toString())) {
                    // The flag is refreshed only by the connectivity receiver; when offline, the
                    // request is not sent and a no-internet toast is shown instead.
                    if (online) {
                        new RegisterTask().execute(firstNameInput.getText().toString(), secondNameInput.getText().toString(),
                                mobileInput.getText().toString(), userNameInput.getText().toString(), passwordInput.getText().toString(),
                                roleInput.getText().toString(), dobInput.getText().toString(), dealerInput.getText().toString(), companyInfoInput.getText().toString());
                    } else {
                        AppUtils.showNoInternetToast(NewRegister.this);
                    }
                    // Returning here skips the keyboard toggle below, which runs only after a
                    // failed check.
                    return;
                }
                AppUtils.showToast(NewRegister.this, " Password mismatched ");
                rePasswordValid = false;
            }
            // Reached when the confirmation is empty or does not match.
            rePasswordInput.requestFocus();
        }
        // Toggles the soft keyboard after any failed check. Because it is a toggle, a keyboard
        // that is already open is closed.
        inputMethodManager.toggleSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }


    /**
     * Converts display text to storage text, for example "05 Mar 1990" to "1990-03-05". It throws
     * ParseException on text that does not match the display pattern, which doInBackground
     * catches.
     */
    private String formatDob(String dobStr) throws ParseException {
        String display_dob;
        Date formatDob = displayDateFormat.parse(dobStr);
        display_dob = storageDateFormat.format(formatDob);
        return display_dob;
    }

    /**
     * Starts an asynchronous instance-id request and returns fcmToken as it stands, without
     * waiting for the callback, which writes the field when the task completes. Nothing is
     * requested when the launching intent has no extras. On success the callback also subscribes
     * to the "ti_wishes" topic.
     */
    public String fetchFcmToken() {
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            AppUtils.logDebug("Token Update null ");
                            return;
                        }
                        AppUtils.logDebug("Token Generated:: " + task.getResult().getToken());

                        FirebaseMessaging.getInstance().subscribeToTopic("ti_wishes");
                        fcmToken = task.getResult().getToken();
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while starting the request is only logged; the current field value is
            // still returned.
            AppUtils.logDebug("Why cannot get token? " + e.getMessage());
        }
        return fcmToken;
    }

    // Binds the views and the helpers used by this screen
    private void initViews() {
        apiConfig = new ApiConfig(NewRegister.this);
        settingsRepository = new CompanyDatabaseHelper(NewRegister.this);
        // Singleton helper. The readable database opened here is shared by the settings queries in
        // onCreate and RegisterTask.
        databaseHelper = ValdeLixDatabaseHelper.getInstance(NewRegister.this);
        database = databaseHelper.getReadableDatabase();
        toolbar = findViewById(R.id.toolbar);

        designationLayout = findViewById(R.id.cnst_nu_user_designation);
        designationSpinner = findViewById(R.id.acs_nu_user_designation);

        connectionStatusContainer = findViewById(R.id.lLayout_register_connection_status_container);
        connectionStatusText = findViewById(R.id.txt_register_connection_status);

        signLayout = findViewById(R.id.lLayout_new_sign);
        userRoleLayout = findViewById(R.id.llo_nr_user_role);

        TextInputLayout firstName = findViewById(R.id.tLayout_new_user_first);
        firstNameInput = findViewById(R.id.edt_new_user_first);

        lastNameLayout = findViewById(R.id.tLayout_new_user_last);
        secondNameInput = findViewById(R.id.edt_new_user_second);

        mobileInput = findViewById(R.id.edt_new_user_mobile);
        userNameInput = findViewById(R.id.edt_new_user_user_name);
        passwordInput = findViewById(R.id.edt_new_user_password);
        rePasswordInput = findViewById(R.id.edt_new_user_re_password);


        TextInputLayout companyInfo = findViewById(R.id.tLayout_new_user_company);
        companyInfoInput = findViewById(R.id.edt_new_user_company_info);

        TextInputLayout dobLayout = findViewById(R.id.tLayout_new_user_dob);
        dobInput = findViewById(R.id.edt_new_user_dob);

        roleInput = findViewById(R.id.edt_new_user_role);
        dealerInput = findViewById(R.id.edt_new_user_dealer);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        rootView = findViewById(android.R.id.content);
        contextText = findViewById(R.id.txt_new_user_context);
        passwordToggle = findViewById(R.id.txt_nwr_pass_visible);
        appNameText = findViewById(R.id.xt_nr_ti_app_name);
        userRoleDenoter = findViewById(R.id.txt_nr_userrole_denoter);
        partnerCodeDenoter = findViewById(R.id.txt_nr_partner_code_denoter);
        partnerCodeContainer = findViewById(R.id.llo_nr_p_code_container);

        // Both formats are static and created only here, so DatePickerFragment and formatDob
        // depend on initViews having run.
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        storageDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        android.app.FragmentManager fragmentManager = getFragmentManager();

    }

    /**
     * Today's date in display format, used as the date field's initial text.
     */
    private String todayDate() {
        Calendar calendar = Calendar.getInstance();
        String display_date = displayDateFormat.format(calendar.getTime());
        return display_date;
    }

    /**
     * Shown when LoginTask receives log_status "already". Null button listeners are passed at
     * build time and real click listeners are attached in onShow, so each button decides for
     * itself whether to cancel the dialog.
     */
    private void showLoginFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NewRegister.this);
        builder.setTitle("Login Failed")
                .setMessage("This authenticate code has been already login. if this is you who logged in, please contact admin.")
                .setPositiveButton("Contact", null)
                .setNegativeButton("Cancel", null);

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button positive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                Button negative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                positive.setAllCaps(false);
                negative.setAllCaps(false);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        // Contact only cancels the dialog and shows a snackbar; no other action
                        // follows.
                        Snackbar.make(findViewById(android.R.id.content), "you will get this feature on next update", Snackbar.LENGTH_LONG).show();
                    }
                });
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
            }
        });
        // Outside touches do not dismiss it, so a button or back is needed to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same layout and button handling as showLoginFailedDialog, used for log_status "block".
     */
    private void showBlockedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NewRegister.this);
        builder.setTitle("Login Blocked")
                .setMessage("This user has been blocked by admin. So you cannot use this authenticate code for login. If you want to continue the process, Please contact your admin.")
                .setPositiveButton("Contact", null)
                .setNegativeButton("Cancel", null);

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button positive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                Button negative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                positive.setAllCaps(false);
                negative.setAllCaps(false);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();

                        Snackbar.make(findViewById(android.R.id.content), "you will get this feature on next update", Snackbar.LENGTH_LONG).show();
                    }
                });
                negative.setOnClickListener(new View.OnClickListener() {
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
     * Used for log_status "wrong". LoginDialogShowListener makes both Okay and Cancel simply
     * cancel the dialog.
     */
    private void showWrongCredentialsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NewRegister.this);
        builder.setTitle("Login Failed")
                .setMessage("Your username or password may be incorrect")
                .setPositiveButton("Okay", null)
                .setNegativeButton("Cancel", null);

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new LoginDialogShowListener(NewRegister.this, dialog));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Maps a register result code to a dialog. "1" (duplicate email) and "2" (duplicate mobile)
     * get a Conflict title; any other code gets a server error. Okay clears and focuses the
     * conflicting field, or for "3" cancels and runs the role-based back navigation.
     */
    private void showRegisterError(String resultCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(NewRegister.this);
        String errTitle;
        String errDescription;

        errTitle = resultCode.equals("1") || resultCode.equals("2") ? "Conflict!" : "Server Error!";

        if (resultCode.equals("1"))
            errDescription = "This Email ID is already been registered. Try another active Email ID.";
        else if (resultCode.equals("2"))
            errDescription = "Your Contact no is already been registered. Try another Mobile NUmber.";
        else
            errDescription = "Unknown error has identified. Please try later.";


        DialogInterface.OnClickListener positiveButtonListener = null;

        builder.setTitle(errTitle)
                .setMessage(errDescription);
        builder.setPositiveButton("Okay", positiveButtonListener);

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // The button is fetched here because it exists only once the dialog is shown.
                Button add_company_now = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                add_company_now.setAllCaps(false);
                add_company_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (resultCode.equals("1")) {
                            dialog.cancel();
                            userNameInput.setText("");
                            userNameInput.requestFocus();
                        } else if (resultCode.equals("2")) {
                            dialog.cancel();
                            mobileInput.setText("");
                            mobileInput.requestFocus();
                        } else if (resultCode.equals("3")) {
                            dialog.cancel();
                            onBackPressed();
                        }
                    }
                });
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);


    }

    /**
     * Inflates the two-option role picker and pre-checks the button matching role ("Admin" or
     * "User", case-sensitive). The change listener is attached only after show, so this pre-check
     * does not fire it. Tapping the option that is already checked fires nothing, so an outside
     * touch is the other way to close the dialog.
     */
    private void showRoleDialog(String role) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NewRegister.this);
        final View rolePicker = LayoutInflater.from(NewRegister.this).inflate(R.layout.ad_user_role, null);
        dialogBuilder.setView(rolePicker);

        RadioGroup group = rolePicker.findViewById(R.id.ad_rg);
        RadioButton radioButtonAdmin = rolePicker.findViewById(R.id.ad_rda);
        RadioButton radioButtonUser = rolePicker.findViewById(R.id.ad_rdu);
        if (role.equals("Admin"))
            radioButtonAdmin.setChecked(true);
        else if (role.equals("User"))
            radioButtonUser.setChecked(true);


        AlertDialog dialog = dialogBuilder.create();
        dialog.setOnShowListener(new RoleDialogShowListener(NewRegister.this, group, rolePicker, dialog));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Replaces the default back behaviour: "admin" goes to LoginPage, "user" goes to
     * ListCompanyUsers with intent_type 0, and any other role does nothing. super is not called,
     * so this activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        Intent mIntent;
        if (userRole.equals("admin"))
            mIntent = new Intent(NewRegister.this, LoginPage.class);
        else if (userRole.equals("user"))
            mIntent = new Intent(NewRegister.this, ListCompanyUsers.class).putExtra("intent_type", 0);
        else return;
        startActivity(mIntent);
    }

    @Override
    public void onClick(View view) {
        // Only the sign layout is registered with this listener, in onCreate.
        if (view.equals(signLayout)) {
            submitForm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait so rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_new_register);
        // Must run before anything below, since every view and helper reference is bound there.
        initViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Create an Account");

        // The launching intent must carry extras with UserRole; the role-specific setup and
        // navigation below expect "admin" or "user".
        Bundle extras = getIntent().getExtras();
        userRole = extras.getString("UserRole");

        signLayout.setOnClickListener(this);
        appNameText.setTypeface(Typeface.createFromAsset(getAssets(), "fontastique.ttf"));
        connectionStatusContainer.setVisibility(View.INVISIBLE);

        // Returns whatever token is already held; the callback fills fcmToken later.
        fcmToken = fetchFcmToken();
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // onPause unregisters this receiver and onResume registers it again.
        registerReceiver(connectivityReceiver, intentFilter);

        // Caps passwords at 20 characters; submitForm enforces the 8-character minimum.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        // Admin sign-up hides the role picker and shows the partner code. User sign-up does the
        // reverse and also reads the manufacture_module right from local settings.
        if (userRole.equals("admin")) {
            contextText.setText("Login");
            userRoleLayout.setVisibility(View.GONE);
            userRoleDenoter.setVisibility(View.GONE);
            partnerCodeDenoter.setVisibility(View.VISIBLE);
            partnerCodeContainer.setVisibility(View.VISIBLE);
        } else if (userRole.equals("user")) {
            contextText.setText("Register");
            userRoleLayout.setVisibility(View.VISIBLE);
            userRoleDenoter.setVisibility(View.VISIBLE);
            partnerCodeDenoter.setVisibility(View.GONE);
            partnerCodeContainer.setVisibility(View.GONE);

            manufactureModule = settingsRepository.isMenuRightAllowed(database, "manufacture_module");
        }
        AppUtils.logDebug("isThisCompanyHavingManufactureModule:: " + manufactureModule);
        // The designation row is shown only when that right is allowed, but RegisterTask reads the
        // spinner's selection either way.
        if (manufactureModule)
            designationLayout.setVisibility(View.VISIBLE);
        else designationLayout.setVisibility(View.GONE);

        // On gaining focus, paints the parent with the error background if the last submit failed
        // on this field, then resets the flag so the next focus shows the normal background. The
        // field's parent must be a LinearLayout for the cast.
        firstNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Drawable drawable = null;
                    LinearLayout mParentLayout = (LinearLayout) firstNameInput.getParent();
                    if (firstNameValid) {
                        drawable = getDrawable(R.drawable.entry_layout_bg);

                    } else if (!firstNameValid) {
                        drawable = getDrawable(R.drawable.entry_layout_error_bg);
                        firstNameValid = true;
                    }
                    if (drawable != null)
                        mParentLayout.setBackground(drawable);
                }
            }
        });
        // Shows the last-name error while focused only when nameErrorShown is set; losing focus
        // always clears the flag and the error.
        secondNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && nameErrorShown) {
                    lastNameLayout.setErrorEnabled(true);
                    lastNameLayout.setErrorTextAppearance(R.style.error_appearance_hot);
                    lastNameLayout.setError("( Enter your proper name )");
                } else if (!hasFocus) {
                    nameErrorShown = false;
                    lastNameLayout.setErrorEnabled(false);
                }
            }
        });


        // Same error-background pattern as the first-name listener, driven by mobileValid.
        mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Drawable drawable = null;
                    LinearLayout mParentLayout = (LinearLayout) mobileInput.getParent();
                    if (mobileValid) {
                        drawable = getDrawable(R.drawable.entry_layout_bg);

                    } else if (!mobileValid) {
                        drawable = getDrawable(R.drawable.entry_layout_error_bg);
                        mobileValid = true;
                    }
                    if (drawable != null)
                        mParentLayout.setBackground(drawable);
                }
            }
        });

        dobInput.setText(todayDate());
        // Not focusable, so no keyboard opens. A click opens DatePickerFragment, which writes back
        // through the static dobInput.
        dobInput.setFocusable(false);
        dobInput.setEnabled(true);
        dobInput.setClickable(true);
        dobInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment datePickerFragment = new NewRegister.DatePickerFragment();
                datePickerFragment.show(getFragmentManager(), "Theme");
            }
        });

        // The role field likewise takes no typing and opens the role dialog pre-selected from
        // selectedRole.
        roleInput.setText(selectedRole);
        roleInput.setFocusable(false);
        roleInput.setEnabled(true);
        roleInput.setClickable(true);
        roleInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRoleDialog(selectedRole);
            }
        });

        // Same error-background pattern, driven by rePasswordValid.
        rePasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Drawable drawable = null;
                    LinearLayout mParentLayout = (LinearLayout) rePasswordInput.getParent();
                    if (rePasswordValid) {
                        drawable = getDrawable(R.drawable.entry_layout_bg);
                    } else if (!rePasswordValid) {
                        drawable = getDrawable(R.drawable.entry_layout_error_bg);
                        rePasswordValid = true;
                    }
                    if (drawable != null)
                        mParentLayout.setBackground(drawable);
                }

            }
        });

        // Switches the password between masked and plain text, then puts the cursor at the end.
        // For example, a 9-character password gives position 9, and an empty one gives 0.
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    passwordToggle.setText("Show");
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                } else {
                    passwordToggle.setText("Hide");
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                int pos = !passwordInput.getText().toString().isEmpty() ? passwordInput.getText().toString().length() : 0;
                passwordInput.setSelection(pos);
            }
        });

        // Same error-background pattern, driven by passwordValid.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Drawable drawable = null;
                    LinearLayout mParentLayout = (LinearLayout) passwordInput.getParent();
                    if (passwordValid) {
                        drawable = getDrawable(R.drawable.entry_layout_bg);

                    } else if (!passwordValid) {
                        drawable = getDrawable(R.drawable.entry_layout_error_bg);
                        passwordValid = true;
                    }
                    if (drawable != null)
                        mParentLayout.setBackground(drawable);
                }

            }
        });

        // Same error-background pattern for the email field, driven by emailValid.
        userNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Drawable drawable = null;
                    LinearLayout mParentLayout = (LinearLayout) userNameInput.getParent();
                    if (emailValid) {
                        drawable = getDrawable(R.drawable.entry_layout_bg);
                    } else if (!emailValid) {
                        drawable = getDrawable(R.drawable.entry_layout_error_bg);
                        emailValid = true;
                    }
                    if (drawable != null)
                        mParentLayout.setBackground(drawable);
                }

            }
        });

        secondNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clears the error only when the whole current text occurs as a run inside
                // alphabet, such as a single letter.
                if (!secondNameInput.getText().toString().isEmpty() && alphabet.contains(charSequence.toString())) {
                    lastNameLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    /**
     * Reuses the rights menu with its refresh item hidden. Its next item submits the form through
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rights_menu, menu);
        menu.findItem(R.id.menu_rights_refresh).setVisible(false);
        return true;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

    }

    /**
     * As a static class it reaches the form only through the static fields. It opens on today's
     * month and day in 1990; since Calendar is lenient, Feb 29 rolls over to Mar 1.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, 1990);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            try {
                // Builds storage-style text with a 1-based month. For example, year 1990, month 2
                // and day 5 give "1990-3-5", which the yyyy-MM-dd parser accepts and which is then
                // shown as "05 Mar 1990".
                selectedDob = year + "-" + (month + 1) + "-" + day;
                Date formatDob = storageDateFormat.parse(selectedDob);
                selectedDob = displayDateFormat.format(formatDob).toString();
                dobInput.setText(selectedDob);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the registration and keeps what the follow-up steps need: the username and password
     * for the admin login chain, and the user_values array for the user route.
     */
    class RegisterTask extends AsyncTask<String, Void, String> {
        JSONArray userValues = new JSONArray();
        String userNameValue = null;
        String passwordValue = null;
        String userId = null;
        String userDisplayName = null;
        String accessToken = null;
        String imageUrl = null;
        BottomSheetDialog progressSheet;
        String designation = null;

        @Override
        protected void onPreExecute() {
            // A bottom-sheet progress view that cannot be dismissed by an outside touch;
            // onPostExecute cancels it.
            progressSheet = new BottomSheetDialog(NewRegister.this);
            View sheetView = getLayoutInflater().inflate(R.layout.authen_progress_layout, null);
            progressSheet.setContentView(sheetView);
            progressSheet.setCanceledOnTouchOutside(false);
            progressSheet.show();
            // Read here on the UI thread before the background work starts. The spinner needs a
            // selected item even when its row is hidden.
            designation = designationSpinner.getSelectedItem().toString();
        }

        @Override
        protected String doInBackground(String... Args) {
            JSONObject Input = new JSONObject();
            JSONArray mUser = new JSONArray();
            JSONObject response = new JSONObject();
            try {
                Input.put("first_name", Args[0]);
                Input.put("last_name", Args[1]);
                Input.put("mobile", Args[2]);
                Input.put("user_name", Args[3]);
                userNameValue = Args[3];
                Input.put("password", Args[4]);
                passwordValue = Args[4];
                // Sent lowercased; for example, "Admin" becomes "admin".
                Input.put("user_role", Args[5].toLowerCase());
                // A date that does not match the display pattern throws ParseException here,
                // skipping the request entirely.
                Input.put("dob", formatDob(Args[6]));
                Input.put("dealer_code", Args[7]);
                Input.put("designation", designation);

                // User-role sign-ups also carry the access token stored in local settings.
                if (userRole.equals("user")) {
                    String access_token = settingsRepository.getAccessToken(database);
                    Input.put("access_token", access_token);
                }
                mUser.put(Input);
                // The request carries the password, so only its size is logged
                AppUtils.logDebug("Parsable data -> " + mUser.length() + " user(s)");
                response = buildRequestJson(mUser);
                AppUtils.logDebug("Response status : " + response.optString("status"));
                // Status "1" yields the server's hasValue code, which onPostExecute compares with
                // "0" to "3"; any other status becomes "3".
                if (response.getString("status").equals("1")) {
                    registerResult = response.getString("hasValue");
                } else {
                    registerResult = "3";
                }

                // user_values is optional; when absent, the field becomes null and the user route
                // falls back to ListCompanyUsers.
                if (response.has("user_values")) {
                    userValues = response.getJSONArray("user_values");
                } else {
                    userValues = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug("register error -> " + e.getMessage());
                registerResult = "3";
            } catch (ParseException e) {
                e.printStackTrace();
                // A date parse failure leaves registerResult as it was before this run.
                AppUtils.logDebug("register error cause -> " + e.getMessage());
            }

            return registerResult;
        }

        /**
         * Wraps the user array as params together with a generated token and the API key, then
         * posts it to the register URL. On a JSON error the partly built body is still posted.
         */
        private JSONObject buildRequestJson(JSONArray array) {
            ApiClient apiClient = new ApiClient();
            JSONObject parent = new JSONObject();
            try {
                parent.put("token", apiClient.generateToken());
                parent.put("api_key", apiConfig.apiKey);
                parent.put("params", array);

            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug("array creator failed because " + e.getMessage());
            }
            return apiClient.post(parent.toString(), apiConfig.registerUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            progressSheet.cancel();
            // "0" means the account was created; "1" to "3" open the matching error dialog, and
            // any other code only closes the progress sheet.
            if (result.equals("0")) {
                if (userRole.equals("user")) {
                    try {
                        Intent list;
                        AppUtils.logDebug("_mUserDetails.length():: " + (userValues != null ? userValues.length() : 0));
                        if (userValues != null && userValues.length() > 0) {
                            // If several entries come back, only the last one's values are passed
                            // on.
                            for (int index = 0; index < userValues.length(); index++) {
                                JSONObject user_Details = userValues.getJSONObject(index);
                                userId = user_Details.getString("user_id");
                                accessToken = user_Details.getString("tkn");
                                imageUrl = user_Details.getString("img");
                                userDisplayName = user_Details.getString("user_name");
                            }
                            list = new Intent(NewRegister.this, URCompanies.class)
                                    .putExtra("user_id", userId)
                                    .putExtra("ac_token", accessToken)
                                    .putExtra("img_url", imageUrl)
                                    .putExtra("name", userDisplayName)
                                    .putExtra("intent_Cat", "fnr");
                        } else list = new Intent(NewRegister.this, ListCompanyUsers.class);
                        startActivity(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The success toast is shown even if reading user_values threw and no screen
                    // was started.
                    AppUtils.showToast(NewRegister.this, "Register Success");
                } else if (userRole.equals("admin")) {
                    // Admin sign-up tells the user a verification mail was sent, then logs in with
                    // the same credentials.
                    AppUtils.showToast(NewRegister.this, "we have mail to " + userNameValue + " .Please verify your account.");
                    new LoginTask(NewRegister.this).execute(userNameValue, passwordValue);
                }
            } else if (result.equals("1") || result.equals("2") || result.equals("3")) {
                showRegisterError(result);
            }
        }
    }

    /**
     * Logs in with the new admin credentials and stores each returned user row through
     * UserDetailsStore. On success it opens the company list; otherwise a recorded log_status
     * chooses a dialog.
     */
    class LoginTask extends AsyncTask<String, Void, Boolean> {

        String userName = null;
        String password = null;
        String imei = null;
        Context context;
        boolean insertSuccess;
        UserDetailsStore userStore;

        public LoginTask(Context context) {
            this.context = context;
            new CompanyDatabaseHelper(context);
            userStore = new UserDetailsStore(context);
        }

        @Override
        protected void onPreExecute() {
            // The device id is read before the background work and sent only when it is not null.
            imei = AppUtils.getDeviceId(context);
        }

        @Override
        protected Boolean doInBackground(String... args) {
            try {
                userName = args[0];
                password = args[1];
                // Exceptions other than JSON ones, such as a null response, are only logged, and
                // the current insertSuccess is returned.
                insertSuccess = login(userName, password);

            } catch (Exception e) {
                AppUtils.logDebug("Could not login bcz of: " + e.getMessage());
            }

            return insertSuccess;
        }

        /**
         * Sends a flat object, with no params array unlike registration: email, pass, optional
         * imei, a generated token, the app key and the FCM token (which may be null).
         */
        private JSONObject buildLoginJson(String userName, String password, String url) {
            ApiClient apiClient = new ApiClient();
            JSONObject parent = new JSONObject();
            JSONArray jsonArrayData = new JSONArray();
            JSONObject childData = new JSONObject();
            try {
                parent.put("email", userName);
                parent.put("pass", password);
                if (imei != null)
                    parent.put("imei", imei);
                parent.put("token", apiClient.generateToken());
                parent.put("app_key", apiConfig.appKey);
                parent.put("fcm_token", fcmToken);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("TI", "Error " + e.getMessage());
            }
            return apiClient.post(parent.toString(), url);
        }

        private boolean login(String username, String password) {
            insertSuccess = false;

            JSONObject response = new JSONObject();
            response = buildLoginJson(username, password, apiConfig.loginUrl);

            try {
                // Only status "1" leads to saving; any other status returns false and leaves
                // loginStatus unchanged.
                if (response.getString("status").equals("1")) {
                    JSONArray dataArray = response.getJSONArray("data");
                    insertSuccess = saveUsers(dataArray);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return insertSuccess;
        }

        /**
         * For each company entry, the first user_details row's login_id decides what happens: "0"
         * records log_status for the failure dialog, while any other value saves every row. The
         * method returns the result of the last insert attempted.
         */
        private boolean saveUsers(JSONArray dataArray) {
            insertSuccess = false;
            JSONArray userDetailsArray = new JSONArray();
            ContentValues userSetting = new ContentValues();
            ContentValues subscriptionSetting = new ContentValues();
            ContentValues appSetting = new ContentValues();

            try {
                for (int index = 0; index < dataArray.length(); index++) {
                    JSONObject currentCompany = dataArray.getJSONObject(index);
                    userDetailsArray = currentCompany.getJSONArray("user_details");

                    AppUtils.logDebug("login id-> " + userDetailsArray.getJSONObject(0).getString("login_id"));

                    loginId = userDetailsArray.getJSONObject(0).getString("login_id");
                    AppUtils.logDebug("after check login id");

                    if (loginId.equals("0")) {
                        AppUtils.logDebug("login status-> " + userDetailsArray.getJSONObject(0).getString("log_status"));
                        AppUtils.logDebug("if login id equals 0");
                        loginStatus = userDetailsArray.getJSONObject(0).getString("log_status");

                    } else if (!loginId.equals("0")) {
                        AppUtils.logDebug("if login id not equals 0");
                        if (userDetailsArray.length() > 0) {
                            for (int i = 0; i < userDetailsArray.length(); i++) {
                                JSONObject userObj = userDetailsArray.getJSONObject(i);

                                userSetting = new ContentValues();

                                userSetting.put("user_name", userObj.getString("user_name"));
                                // Stores the password the user typed, passed through
                                // AppUtils.encryptAes, rather than a value from the response.
                                userSetting.put("password", AppUtils.encryptAes(password, "ValdeLix"));
                                userSetting.put("access_token", userObj.getString("access_token"));
                                userSetting.put("login_id", userObj.getString("login_id"));
                                userSetting.put("user_email", userObj.getString("user_email"));
                                // Optional fields are stored as null when the response omits them.
                                userSetting.put("my_birth_date", userObj.has("dob") ? userObj.getString("dob") : null);
                                userSetting.put("isVerified", userObj.getString("isVerified"));
                                userSetting.put("user_mobile", userObj.getString("user_mobile"));
                                userSetting.put("user_role", userObj.getString("user_role"));
                                userSetting.put("state", userObj.has("ctime") ? userObj.getString("ctime") : null);
                                userSetting.put("expiry_date", userObj.has("expiry_date") ? userObj.getString("expiry_date") : null);
                                // A dealercode of "0" counts as none and is stored as null.
                                userSetting.put("delarcode", (userObj.has("dealercode") && !userObj.getString("dealercode").equals("0")) ? userObj.getString("dealercode") : null);
                                String image_file_name = userObj.getString("user_mobile");
                                // A missing img_id, or "0", stores "0"; otherwise the image is
                                // downloaded and its path or "0" is stored.
                                userSetting.put("img_location", (userObj.has("img_id") && !userObj.getString("img_id").equals("0")) ? saveProfileImage(userObj.getString("img_id"), image_file_name) : "0");
                                userSetting.put("user_designation", (userObj.has("designation") ? userObj.getString("designation") : null));

                                insertSuccess = userStore.insertUserDetails(userSetting);
                                AppUtils.logDebug("insert status-> " + insertSuccess);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug("could not login cause " + e.getMessage());
            }
            return insertSuccess;
        }

        /**
         * Works in a fixed folder on external storage with a profile subfolder. It deletes any old
         * image named after the mobile number, then downloads into that name with ".jpeg" and
         * returns the saved path or "0".
         */
        private String saveProfileImage(String imageUrl, String imageFileName) {
            String imgLocation = null;
            //Sub-foldering structure for Profile images under profile directory inside Tally Inspec directory
            File userProfiles = new File(Environment.getExternalStorageDirectory(), "Tally inspec");
            if (userProfiles.exists()) {
                // File.delete removes only an empty directory, so an existing folder with contents
                // stays in place.
                AppUtils.logDebug("Folder Existing Deleted : " + userProfiles.delete());
            }
            boolean folder = userProfiles.mkdir();
            AppUtils.logDebug("Folder created : " + folder);
            userProfiles = new File(userProfiles, "profile");

            if (userProfiles.exists() && userProfiles.isDirectory()) {
                File[] listFile = userProfiles.listFiles();
                for (File file : listFile) {
                    if (file.exists() && file.getName().equals(imageFileName + ".jpeg")) {
                        String fileName = file.getName();
                        file.delete();
                        AppUtils.logDebug("User profile image " + fileName + " is deleted");
                    }
                }
            }
            userProfiles.mkdir();
            File file = new File(userProfiles, imageFileName + ".jpeg");
            // Rejects a name that would resolve outside the profile folder, for example one
            // containing "../", and returns "0" as a failed download does.
            if (!isInsideFolder(userProfiles, file)) {
                AppUtils.logDebug("Profile image name rejected : " + imageFileName);
                return "0";
            }
            imgLocation = downloadImage(imageUrl, file);
            return imgLocation;
        }

        /**
         * Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling
         * such as "profile2/x.jpeg" from matching the prefix "profile". Any I/O error counts as
         * outside.
         */
        private boolean isInsideFolder(File folder, File file) {
            try {
                String base = folder.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Decodes the response into a bitmap and re-encodes it as JPEG at quality 100. Data that
         * cannot be decoded, or any I/O error, returns "0"; the finally block closes both streams
         * again on every path.
         */
        public String downloadImage(String imgUrl, File file) {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                URL url = new URL(imgUrl);
                URLConnection connection = url.openConnection();
                inputStream = connection.getInputStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                Bitmap imageBitmap = BitmapFactory.decodeStream(bufferedInputStream);
                if (imageBitmap == null) {
                    AppUtils.logDebug("Error while importing image cause : not a decodable image");
                    return "0";
                }

                outputStream = new FileOutputStream(file);
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                inputStream.close();
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                AppUtils.logDebug("Error while importing image cause : " + e.getMessage());
                return "0";
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                } catch (IOException ignored) {
                }
                try {
                    if (outputStream != null) outputStream.close();
                } catch (IOException ignored) {
                }
            }
            return file.getPath();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // True means the last insert succeeded. Otherwise "wrong", "already" and "block" each
            // choose a dialog, and any other status, or null, shows nothing.
            if (result) {
                startActivity(new Intent(NewRegister.this, CompanyList.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else if (loginStatus != null) {
                switch (loginStatus) {
                    case "wrong":
                        showWrongCredentialsDialog();
                        break;
                    case "already":
                        showLoginFailedDialog();
                        break;
                    case "block":
                        showBlockedDialog();
                    default:
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through the same role-based navigation as back. Every item
        // is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_rights_next) {
            submitForm();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregistering throws if the receiver is not registered, so the exception is caught
            // and printed.
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Refreshes the token and registers the receiver again, matching the unregister in
            // onPause.
            fcmToken = fetchFcmToken();
            registerReceiver(connectivityReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // onPause has already unregistered the receiver by now, so the
            // IllegalArgumentException thrown here is caught.
            unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
