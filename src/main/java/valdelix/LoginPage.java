/*
 * Runs the login screen. A broadcast receiver tracks connectivity and enables or disables the
 * login button. A valid tap chains two animations, a backdrop fade and then a status slide, and
 * the end of the slide starts a background login. That task posts the credentials, device id, a
 * generated token, the app key and the messaging token to the configured URL. When the status is
 * "1" it stores each returned user row locally and downloads a profile image where one is given.
 * onPostExecute reverses the animations, then either opens the company list or shows a dialog for
 * the server's log status. Fields such as password, loginId, logStatus and fcmToken are written on
 * the worker thread and read on the UI thread.
 */
package valdelix;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;

public class LoginPage extends AppCompatActivity {

    EditText userNameInput,passwordInput;
    TextView forgotPasswordLink, appNameText, showPasswordToggle, statusText;
    LinearLayout loginButton, createAccountLayout;
    ConstraintLayout statusIndicator, backElevation;

    /**
     * loginId is overwritten by each data entry saveUsers reads. logStatus is cleared in
     * onPreExecute and set only when the server answers with login_id "0". fcmToken is filled
     * later by the messaging callback.
     */
    String loginId,fcmToken, logStatus;
    /**
     * networkAvailable starts false, so a tap shows the network message until the receiver sets
     * it. passwordVisible records the show/hide toggle's current state.
     */
    boolean networkAvailable, passwordVisible = false;

    /**
     * Checked together by hasPermissions and requested as one batch with code 1001 in onCreate.
     */
    String[] requiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Filled only as a side effect of getVersionName; it stays 0 if the package lookup fails.
     */
    int versionCode = 0;

    /**
     * Written by LoginTask.doInBackground. password holds the plain typed value, which saveUsers
     * encrypts only when storing a user row.
     */
    String userName, password;

    ValdeLixDatabaseHelper dbHelper;
    UserDetailsStore userRepository;

    IntentFilter connectivityFilter;

    ApiConfig appConfig;

    /**
     * Re-evaluates connectivity on each CONNECTIVITY_ACTION broadcast and restyles the button.
     * Online means the primary colour, an enabled button and the login label. Offline means the
     * Mantatory colour, a disabled button and a retry prompt. A broadcast with a null action is
     * ignored.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                // This is the same flag the login click handler reads, so the receiver's latest
                // verdict decides whether a tap starts a login.
                networkAvailable = AppUtils.isNetworkAvailable(LoginPage.this);
                if(networkAvailable){
                    Log.e("TI", "Network Found");
                    loginButton.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(),com.valdelix.R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    statusText.setText("Login My Account");
                    loginButton.setEnabled(true);
                    statusText.setTextColor(getResources().getColor(com.valdelix.R.color.whiteText));
                }else{
                    Log.e("TI", "Network not Found");
                    loginButton.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(),com.valdelix.R.color.Mantatory), PorterDuff.Mode.SRC_IN);
                    statusText.setText("Check Network And Retry");
                    statusText.setTextColor(getResources().getColor(com.valdelix.R.color.whiteText));
                    loginButton.setEnabled(false);
                }
            }
        }
    };



    /**
     * Reads the installed package's versionName and stores its versionCode in the field. On
     * NameNotFoundException it returns null and leaves versionCode unchanged. onCreate calls it
     * only for that side effect and the debug log.
     */
    public String getVersionName(){
        String v = null;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            v = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        AppUtils.logDebug("version name and code on login page: "+v + " " + versionCode);
        return v;
    }


    /**
     * Returns false at the first permission not granted and true when all are granted; an empty
     * array also returns true.
     */
    public boolean hasPermissions(String[] permissions){

        for(String permission : permissions){
            if(ContextCompat.checkSelfPermission(this,permission ) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }

        return true;
    }

    // The token arrives asynchronously; the current value of fcmToken is returned
    public String fetchFcmToken(){
        try {
            // The listener is attached only when the activity has an intent; otherwise no request
            // is made and the field is returned as it stands.
            if (this.getIntent() != null) {
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {

                        if (!task.isSuccessful()) {

                            AppUtils.logDebug("Token Update null in login ");
                        } else {

                            AppUtils.logDebug("Token Generated in login");
                            // The topic subscription happens only on a successful result, just
                            // before the token is stored.
                            FirebaseMessaging.getInstance().subscribeToTopic("ti_wishes");
                            fcmToken = task.getResult().getToken();

                        }
                    }
                });
            }
        }catch (Exception err){
            AppUtils.logDebug("Why cannot get token? "+err.getMessage());
        }

        // The listener fires later, so this returns the value fcmToken held before the request. In
        // onCreate that assignment can store null, and the callback then overwrites the field
        // directly.
        return fcmToken;
    }


    /**
     * Sends the user to the home screen instead of calling super, so this activity is not finished
     * and stays in its task.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(com.valdelix.R.anim.slide_left_in,com.valdelix.R.anim.slide_right_out);

    }

    /**
     * Runs the network login off the UI thread, taking the user name and password as its two
     * string parameters. Its boolean result decides what onPostExecute shows. It shares state with
     * the activity through password, loginId, logStatus and fcmToken, plus its own loginSucceeded.
     */
    class LoginTask extends AsyncTask<String,Void,Boolean> {

        Context context;
        boolean loginSucceeded;
        /**
         * Set in onPreExecute from AppUtils.getDeviceId; when it stays null the request carries no
         * "imei" key.
         */
        String imei=null;



        public LoginTask(Context context){
            this.context = context;
            new CompanyDatabaseHelper(context);
        }

        /**
         * Builds a JSON body with email, pass, an optional imei, a fresh token from
         * ApiClient.generateToken, the app key and the messaging token. It posts the body to the
         * given URL and returns ApiClient.post's response object. A JSONException while filling is
         * only logged, so a partly filled body is still sent.
         */
        private JSONObject buildLoginRequest(String userName, String passwd,String url){

            ApiClient apiClient = new ApiClient();

            JSONObject content = new JSONObject();
            JSONArray userDetails = new JSONArray();
            JSONObject users = new JSONObject();

            try {
                content.put("email",userName);
                content.put("pass",passwd);

                if(imei !=null)
                    content.put("imei",imei);


                content.put("token",apiClient.generateToken());
                content.put("app_key",appConfig.appKey);
                // fcmToken is still null if the messaging callback has not run yet; JSONObject.put
                // with a null value removes the key, so the body then has no fcm_token.
                content.put("fcm_token",fcmToken);


            }catch (JSONException e) {
                e.printStackTrace();
                Log.e("TI","Error " +e.getMessage());
            }

            return  apiClient.post(content.toString(),url);
        }

        // Recreates the app folder, clears this user's old profile image and saves the downloaded one
        private String downloadProfileImage(String imageUrl, String imageName){

            String storageResult;

            File folder = new File(Environment.getExternalStorageDirectory(), "Tally inspec");

            // File.delete removes a directory only when it is empty, so with files inside, the
            // folder stays and the mkdir below logs false.
            if(folder.exists()){
                boolean isDeleted = folder.delete();
                AppUtils.logDebug("Folder Existing Deleted : "+isDeleted);
            }

            boolean isCreated = folder.mkdir();
            AppUtils.logDebug("Folder created : "+isCreated);

            File profileFolder = new File(folder,"profile");

            if(profileFolder.exists() && profileFolder.isDirectory()){

                // Only the file named after this user, e.g. "9876.jpeg" for imageName "9876", is
                // removed; other users' images stay.
                for(File files : profileFolder.listFiles() ){

                    if(files.exists() && files.getName().equals(imageName+".jpeg")){
                        String usImage = files.getName();
                        boolean isDelete = files.delete();
                        AppUtils.logDebug("User profile image "+usImage+" is deleted");
                    }

                }
            }

            // The mkdir result is not needed; if profile already exists it returns false and the
            // folder is reused.
            profileFolder.mkdir();

            File uImage = new File(profileFolder,imageName+".jpeg");
            // A name that resolves outside profile, such as a mobile value containing "../", is
            // refused with "0". That is the same marker saveUsers stores when a user has no image.
            if(!isInsideFolder(profileFolder, uImage)){
                AppUtils.logDebug("Profile image name not usable: "+imageName);
                return "0";
            }
            storageResult = downloadImage(imageUrl,uImage);

            return storageResult;
        }

        /**
         * Compares canonical paths with a trailing separator, so a sibling such as "profile2" is
         * not counted as inside "profile". An IOException while resolving counts as outside.
         */
        private boolean isInsideFolder(File folder, File file){
            try {
                String base = folder.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                return false;
            }
        }


        /**
         * Walks each element of data and reads its "user_details" array; login_id of the first
         * detail decides the case. "0" means the server refused, and its log_status is kept for
         * onPostExecute. Any other value turns each detail row into ContentValues inserted through
         * userRepository. The result reflects only the last insert: with two rows where the first
         * insert succeeds and the second fails, it returns false.
         */
        private boolean saveUsers(JSONArray data){

            loginSucceeded =false;
            JSONArray details = new JSONArray() ;
            ContentValues cv = new ContentValues();
            ContentValues rolePrv = new ContentValues();
            ContentValues pData = new ContentValues();


            try {

                for(int i=0;i<data.length();i++){

                    details = data.getJSONObject(i).getJSONArray("user_details");
                    // An empty user_details array throws here, and the catch ends the walk with
                    // the current loginSucceeded.
                    loginId = details.getJSONObject(0).getString("login_id");

                    AppUtils.logDebug("after check login id");

                    if(loginId.equals("0")){
                        logStatus = details.getJSONObject(0).getString("log_status");
                    }else if(!loginId.equals("0") && details.length()>0){

                            for (int j =0;j<details.length();j++){
                                JSONObject obj = details.getJSONObject(j);
                                ContentValues c = new ContentValues();
                                c.put("user_name", obj.getString("user_name"));
                                // The stored password is the outer password field, encrypted
                                // through AppUtils.encryptAes, not a value from the server.
                                c.put("password", AppUtils.encryptAes(password, "ValdeLix"));
                                c.put("access_token", obj.getString("access_token"));
                                c.put("login_id", obj.getString("login_id"));
                                c.put("user_email", obj.getString("user_email"));
                                // Optional keys fall back to null via has(), while keys read with
                                // plain getString throw when absent and end the walk. The server's
                                // "ctime" value is stored under the "state" column.
                                c.put("my_birth_date", obj.has("dob") ? obj.getString("dob") : null);
                                c.put("isVerified",  obj.getString("isVerified"));
                                c.put("user_mobile", obj.getString("user_mobile"));
                                c.put("user_role", obj.getString("user_role"));
                                c.put("state", obj.has("ctime") ? obj.getString("ctime") : null);
                                c.put("expiry_date", obj.has("expiry_date") ? obj.getString("expiry_date") : null);
                                c.put("cv_report", obj.has("cv_report") ? obj.getString("cv_report") : null);

                                String dealar = obj.has("dealercode") ? obj.getString("dealercode") : null;
                                // A dealercode of "0" counts as absent: "0" gives null, "D12"
                                // stays "D12", and a missing key gives null.
                                String dealarCodeLog = dealar == null ? null : dealar.equals("0") ? null : dealar;
                                c.put("delarcode", dealarCodeLog);

                                String imageUrl = obj.has("img_id") ? obj.getString("img_id") : null;
                                String uImage="0";

                                // An img_id that is null or "0" keeps the "0" marker. Otherwise
                                // the image is downloaded into a file named after user_mobile, and
                                // its path, or "0" on failure, is stored.
                                if(imageUrl == null || imageUrl.equals("0")){

                                }else{
                                    uImage =downloadProfileImage(obj.getString("img_id"), obj.getString("user_mobile"));
                                }

                                c.put("img_location", uImage);
                                c.put("user_designation", obj.has("designation") ? obj.getString("designation") : null);

                                loginSucceeded = userRepository.insertUserDetails(c);
                            }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug("could not login cause "+e.getMessage());

            }

            return loginSucceeded;
        }

        /**
         * Posts to appConfig.loginUrl and hands the "data" array to saveUsers only when status is
         * "1". Any other status, or a JSONException, returns false with logStatus still null, so
         * onPostExecute shows no dialog.
         */
        private boolean performLogin(String user, String pass){

            loginSucceeded = false;
            JSONObject dataFromServer = new JSONObject();

            JSONObject response = buildLoginRequest(user,pass,appConfig.loginUrl);

            try {

                String status = response.getString("status");
                if (status.equals("1")) {

                    JSONArray data = response.getJSONArray("data");
                    loginSucceeded = saveUsers(data);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return loginSucceeded;
        }

        @Override
        protected Boolean doInBackground(String... credentials) {

            try {
                userName = credentials[0];
                password = credentials[1];

                loginSucceeded = performLogin(userName,password);
            }catch (Exception e){
                AppUtils.logDebug("Could not login bcz of: "+e.getMessage());
            }

            return loginSucceeded;
        }

        @Override
        protected void  onPreExecute(){
            logStatus = null;
            imei = AppUtils.getDeviceId(this.context);
        }

        /**
         * Opens the URL, decodes the stream as a bitmap, and re-encodes it as JPEG at quality 100
         * into the target file, returning that file's path. A stream that does not decode, or any
         * IOException, returns "0". The finally block closes both streams again when they were
         * opened.
         */
        public String  downloadImage (String downloadImageLink, File uploadImage){

            InputStream in = null;
            FileOutputStream out = null;
            try {
                URL url = new URL(downloadImageLink);
                in = url.openConnection().getInputStream();

                Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in));
                if (bitmap == null) {
                    AppUtils.logDebug("Error while importing image cause : not a decodable image");
                    return "0";
                }


                // The output file is created only after a successful decode, so an undecodable
                // download leaves no empty file behind.
                out = new FileOutputStream(uploadImage);

                bitmap.compress(Bitmap.CompressFormat.JPEG,100,out);
                in.close();
                out.flush();
                out.close();

            }catch (IOException e){

                AppUtils.logDebug("Error while importing image cause : "+e.getMessage());
                return "0";
            } finally {
                try {
                    if (in != null) in.close();
                } catch (IOException ignored) { }
                try {
                    if (out != null) out.close();
                } catch (IOException ignored) { }
            }

            return uploadImage.getPath();

        }

        @Override
        protected void onPostExecute(Boolean status){

            slideStatusIndicator(false);

            if(status){
                startActivity(new Intent(LoginPage.this,com.valdelix.CompanyList.class));
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }else if(logStatus != null){


                switch (logStatus){
                    case "wrong":
                        AppUtils.showResponseDialog(
                                LoginPage.this,
                                com.valdelix.R.drawable.login_faile_emoji,
                                "Login Failed",
                                "Your username or password may be incorrect",
                                false,
                                true,
                                false,
                                "",
                                "Try Again",
                                "");
                        userNameInput.requestFocus();

                        break;
                    case "already":
                        AppUtils.showResponseDialog(
                                LoginPage.this,
                                com.valdelix.R.drawable.login_faile_emoji,
                                "Login Failed",
                                "This authenticate code has been already login. if this is you who logged in, please contact admin",
                                false,
                                true,
                                false,
                                "",
                                "Try Again",
                                "");
                        userNameInput.requestFocus();
                        break;
                    case "block":
                        AppUtils.showResponseDialog(
                                LoginPage.this,
                                com.valdelix.R.drawable.login_faile_emoji,
                                "Login Blocked",
                                "This user has been blocked by admin. So you cannot use this authenticate code for login. If you want " +
                                        "to continue the process, Please contact your admin",
                                false,
                                true,
                                false,
                                "",
                                "Try Again",
                                "");
                        userNameInput.requestFocus();

                        break;

                }
            }
        }
    }



    /**
     * Animates backElevation's alpha over 300 ms. For a fade-in the view is made visible before
     * starting, and the slide-in starts when the fade ends. For a fade-out the view becomes GONE
     * only at the end, so the fade stays visible.
     */
    private void fadeBackElevation(boolean show){

        ObjectAnimator fadeAnimator = null;

        if(show){
             fadeAnimator = ObjectAnimator.ofFloat(backElevation,"alpha",0,1);
        }else if(!show){
            fadeAnimator = ObjectAnimator.ofFloat(backElevation,"alpha",1,0);
        }

        fadeAnimator.setDuration(300);

        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if(show){
                    slideStatusIndicator(true);
                }else{
                    backElevation.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if(show)
            backElevation.setVisibility(View.VISIBLE);

        fadeAnimator.start();

    }

    /**
     * Moves the indicator vertically by its own height over 250 ms: up from below into place when
     * showing, back down when hiding. The full sequence is tap, fade in, slide in, login task,
     * slide out, fade out.
     */
    private void slideStatusIndicator(boolean show){

        ObjectAnimator accessStatusAnimation = null;

        if(show){
            // The indicator starts INVISIBLE rather than GONE, so it is laid out and getHeight
            // returns its real height as the slide distance.
            accessStatusAnimation = ObjectAnimator.ofFloat(statusIndicator,"translationY",statusIndicator.getHeight(),0);
        }else if(!show){
            accessStatusAnimation = ObjectAnimator.ofFloat(statusIndicator,"translationY",0,statusIndicator.getHeight());
        }

        accessStatusAnimation.setDuration(250);
        accessStatusAnimation.setInterpolator(new DecelerateInterpolator());

        accessStatusAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Reads and clears both fields, then starts a new LoginTask with the read values,
                // so the request begins only after both entry animations finish. A failed login
                // therefore leaves empty fields.
                if(show){

                    String user = userNameInput.getText().toString();
                    String pass = passwordInput.getText().toString();

                    userNameInput.setText("");
                    passwordInput.setText("");

                    new LoginTask(LoginPage.this).execute(user, pass);

                }else{
                    // After the slide-out the indicator is hidden and the backdrop fade-out
                    // starts, completing the reverse of the entry sequence.
                    statusIndicator.setVisibility(View.INVISIBLE);
                    fadeBackElevation(false);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if(show){
            statusIndicator.setVisibility(View.VISIBLE);
        }

        accessStatusAnimation.start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Portrait is forced, so a rotation does not recreate the activity mid-animation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(com.valdelix.R.layout.activity_login_page);

        appConfig = new ApiConfig(this);

        // See fetchFcmToken: this usually stores the value held before the request, and the
        // callback fills the field later.
        fcmToken =  fetchFcmToken();

        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // The receiver's callback uses loginButton and statusText, which are assigned further
        // down. Broadcasts registered without a handler are delivered on the main thread after
        // onCreate returns, so both are set by then.
        registerReceiver(connectivityReceiver,connectivityFilter);


        userNameInput =findViewById(com.valdelix.R.id.edt_login_user);
        forgotPasswordLink = findViewById(com.valdelix.R.id.txt_login_forgot);

        passwordInput = findViewById(com.valdelix.R.id.edt_login_pwd);
        showPasswordToggle = findViewById(com.valdelix.R.id.txt_li_showpassword);

        loginButton = findViewById(com.valdelix.R.id.btn_login_login);

        createAccountLayout = findViewById(com.valdelix.R.id.lLayout_login_create_account);
        statusText = findViewById(com.valdelix.R.id.txt_login_context);

        TextView createAccountText = findViewById(com.valdelix.R.id.txt_login_create_here);
        TextView statusIndicatorText = findViewById(com.valdelix.R.id.login_txt_authenticate_status);

        backElevation = findViewById(com.valdelix.R.id.login_back_elevation);
        statusIndicator = findViewById(com.valdelix.R.id.login_status_indicator);
        FloatingActionButton userCode = findViewById(com.valdelix.R.id.fab_login_new_user);

        ImageView appIcon = findViewById(com.valdelix.R.id.imv_login_logo);
        appNameText = findViewById(com.valdelix.R.id.txt_login_app_name);

        // Both overlays start hidden, and only the login animations reveal them.
        backElevation.setVisibility(View.GONE);
        statusIndicator.setVisibility(View.INVISIBLE);

        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        userRepository = new UserDetailsStore(this);

        dbHelper.getReadableDatabase();
        dbHelper.getWritableDatabase();

        getVersionName();


        createAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The registration screen is opened with the extra "UserRole" set to "admin".
                Intent create = new Intent(LoginPage.this,NewRegister.class).putExtra("UserRole","admin");
                startActivity(create);
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

            }
        });

        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent forgotIntent = new Intent(LoginPage.this, com.valdelix.ForgetPasswordActivity.class);
                startActivity(forgotIntent);
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }
        });

        Typeface tf = Typeface.createFromAsset(getAssets(), "fontastique.ttf");

        appNameText.setTypeface(tf);
        showPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Switches between masked and plain text, and the label names the next action. The
                // cursor then moves to the end: for "abc" the selection becomes 3, and an empty
                // field stays at 0.
                if(passwordVisible){
                    showPasswordToggle.setText("Show");
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                }else{
                    showPasswordToggle.setText("Hide");
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                    passwordVisible = true;
                }
                int selectionPosition= 0;

                if(!passwordInput.getText().toString().isEmpty()){
                    selectionPosition = passwordInput.getText().toString().length();
                }

                passwordInput.setSelection(selectionPosition);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {

                // Online with both fields filled starts the backdrop fade. With a field empty,
                // only the first empty one gets an error: if both are empty, only the user name is
                // marked. Offline repeats the receiver's colour and message without disabling the
                // button.
                if(networkAvailable){

                    if(!userNameInput.getText().toString().isEmpty() &&
                            !passwordInput.getText().toString().isEmpty()){

                        if(!userNameInput.getText().toString().isEmpty()  && !passwordInput.getText().toString().isEmpty())
                            fadeBackElevation(true);

                    }else{
                        statusText.setText("Fill All the Fields And Retry");
                        statusText.setTextColor(getResources().getColor(com.valdelix.R.color.whiteText));

                        if(userNameInput.getText().toString().isEmpty()){
                            userNameInput.setError("PLEASE FILL THE USER NAME");
                        }else if(passwordInput.getText().toString().isEmpty()){
                            passwordInput.setError("PLEASE FILL THE PASSWORD");
                        }
                    }
                }else if(!networkAvailable){
                    loginButton.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(),com.valdelix.R.color.Mantatory), PorterDuff.Mode.SRC_IN);
                    statusText.setText("Check Network And Retry");
                    statusText.setTextColor(getResources().getColor(com.valdelix.R.color.whiteText));
                }


            }
        });

        // Runtime permission requests exist only from API 23 on; below that, permissions are
        // granted at install time.
        if(Build.VERSION.SDK_INT >= 23){
            if(!hasPermissions(requiredPermissions)){
                requestPermissions(requiredPermissions,1001);
            }
        }else{
            AppUtils.logDebug("Version is below M");
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        try {
            // unregisterReceiver throws when the receiver is not registered, so the failure is
            // caught and only logged.
            unregisterReceiver(connectivityReceiver);
        }catch (Exception e){
            AppUtils.logDebug(" why error? "+e.getMessage());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 1001){
            HashMap<String,Integer> permissionStatus = new HashMap<>();
            int index = 0;

            for (int i:grantResults
                    ) {

                permissionStatus.put(permissions[index],i);
                index = index + 1;

            }

            String result = "";
            index = 0;
            for (int i = 0; i < permissionStatus.size(); i++){

                result = permissionStatus.get(permissions[i])==android.content.pm.PackageManager.PERMISSION_GRANTED? "GRANTED" : "DENIED";
                AppUtils.logDebug(permissions[i]+" "+result);

            }

        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
