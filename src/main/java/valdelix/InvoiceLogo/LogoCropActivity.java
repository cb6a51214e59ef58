/*
 * Lets the user crop or rotate an image given by a content URI, uploads the result as a Base64
 * JPEG, and records a local copy for the active company. onCreate reads the caller's extras and,
 * through initViews, the stored company identity, then loads the image into the cropper and wires
 * the crop, rotate and cancel buttons. The crop button starts UploadLogoTask only while the
 * connectivity receiver reports a network. The task posts the image in the background and, when
 * the edited company is the active one, downloads the returned location to a file. On the main
 * thread it then inserts or updates the SETTINGS_INVOICE_LOGO (type "1") or
 * SETTINGS_SIGNATURE_LOGO (type "2") setting and goes back to ViewInvoiceLogo.
 */
package valdelix.InvoiceLogo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenchtose.nocropper.CropperView;
import com.valdelix.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.UserDetailsStore;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.SettingsDao;

public class LogoCropActivity extends AppCompatActivity {

    CropperView cropperView;
    /**
     * Holds the image on screen: first the decoded original, then each rotation and the crop
     * result. The rotate button rotates whatever is held here, so rotating after a crop turns the
     * cropped image, not the original.
     */
    Bitmap croppedBitmap;
    LinearLayout cropButton;
    ImageView cancelButton,rotateButton;
    /**
     * Starts false and changes only when the receiver handles a connectivity broadcast, so uploads
     * are refused until one arrives.
     */
    boolean connected = false;
    /**
     * masterId and guidNo come from the intent, while activeCid and guidToken in the next line
     * come from the database. saveLogoFile and onPostExecute compare these pairs to decide whether
     * the company being edited is the active one.
     */
    String imageUri,masterId = null,companyName = null,guidNo = null,type = null;
    String activeCid = null,guidToken = null,accessToken = null,accessTokenReal = null;
    IntentFilter connectivityFilter;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase readableDb,writableDb;
    CompanyDatabaseHelper settingsStore;
    SettingsDao logoStore;
    ApiConfig apiConfig;
    Context appContext;

    /**
     * Refreshes the connected flag on each connectivity broadcast; the action is compared only
     * after the intent is checked for null.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(null != intent && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                connected = AppUtils.isNetworkAvailable(context);
            }
        }
    };

    /**
     * Takes the cropper's current selection and also keeps it in croppedBitmap, so a later rotate
     * works on the cropped image.
     */
    private Bitmap cropBitmap(){

        FrameLayout.resolveSize(25, 10);
        croppedBitmap = cropperView.getCroppedBitmap();
        return croppedBitmap;
    }

    /**
     * postRotate(90) turns the image a quarter turn clockwise, and createBitmap sizes the result
     * to the rotated bounds. For example, a 400x300 bitmap becomes 300x400. The result replaces
     * croppedBitmap, so taps add up and four taps restore the first orientation.
     */
    private Bitmap rotateBitmap(Bitmap bmp){
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        croppedBitmap = croppedBitmap =  Bitmap.createBitmap(bmp, 0,0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        return croppedBitmap;
    }

    /**
     * Must run after setContentView because it looks up views. It reads the active company id,
     * GUID and token from the database once, so changes made to them while this screen is open are
     * not seen here.
     */
    private void initViews(){
        appContext = this;
        apiConfig = new ApiConfig(this);
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        cancelButton = findViewById(R.id.btn_cancel_logo);
        cropButton = findViewById(R.id.btn_crop_logo);
        cropperView = findViewById(R.id.crop_image_logo);
        rotateButton = findViewById(R.id.btn_rotate_logo);

        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        readableDb = dbHelper.getReadableDatabase();
        writableDb = dbHelper.getWritableDatabase();

        settingsStore = new CompanyDatabaseHelper(this);
        activeCid = settingsStore.getActiveCid(readableDb);
        guidToken = settingsStore.getGuidValue(readableDb);
        String mActiveCompanyName = settingsStore.getActiveCompanyName(readableDb);

        accessTokenReal = settingsStore.getAccessToken(readableDb);
        logoStore = new SettingsDao(appContext);
    }

    /**
     * Scales the image so its longer side is 1000 px, compresses it as JPEG at quality 100, and
     * encodes it with Base64.DEFAULT, which inserts line breaks in the output. A null bitmap
     * yields null, and that null is sent as the image value.
     */
    private String encodeBitmap(Bitmap bm){
        String mImageData = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if(bm != null ){
            scaleBitmap(bm,1000).compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            mImageData = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        }

        return mImageData;
    }

    /**
     * Fits the longer side to wantedWidth and keeps the aspect ratio, enlarging small images too.
     * Example: 2000x1000 gives ratio 2, so the result is 1000x500. For 600x900 the ratio is about
     * 0.667, so height becomes 1000 and the width truncates to 666. A square image takes the else
     * branch and becomes 1000x1000.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        AppUtils.logDebug("width :: "+width + "height ::"+height);
        float ratio = (float) width / (float) height;

        if (ratio > 1) {
            width = wantedWidth;
            height = (int) (width / ratio);
        } else {
            height = wantedWidth;
            width = (int) (height * ratio);
        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Does not call super, so this activity stays in the back stack. It opens a new
     * ViewInvoiceLogo with the company extras under the keys that screen reads, which differ from
     * the keys this screen receives ("master_id" here, "mMaster_id" on the way in).
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(LogoCropActivity.this, ViewInvoiceLogo.class).putExtra("master_id", masterId).putExtra("guid_no", guidNo).putExtra("db_company_name", companyName)
                .putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo_crop);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Crop Logo");
        initViews();
        final UserDetailsStore settingsHandler = new UserDetailsStore(this);
        // These extras are put by ViewInvoiceLogo.onActivityResult. The access token sent with the
        // upload is this one, not the one read from the database.
        imageUri = getIntent().getStringExtra("image_uri");
        accessToken = getIntent().getStringExtra("mAccesToken");
        masterId = getIntent().getStringExtra("mMaster_id");
        companyName = getIntent().getStringExtra("db_company_name");
        guidNo = getIntent().getStringExtra("guid_no");
        type = getIntent().getStringExtra("type");
        AppUtils.logDebug("img uri ::"+imageUri);
        AppUtils.logDebug("mMaster_id  ::"+masterId);
        AppUtils.logDebug("mguid ::"+guidNo );
        AppUtils.logDebug("real guid token is ::"+guidToken );
        AppUtils.logDebug("real mActiveCid token is ::"+activeCid );

        // Paired with the unregister in onDestroy.
        registerReceiver(connectivityReceiver, connectivityFilter);

        try{
            // Decodes the whole image from the content URI. If that throws IOException, the
            // cropper stays empty and the failure is only logged.
            croppedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(imageUri));
            cropperView.setImageBitmap(croppedBitmap);
            cropperView.setGestureEnabled(true);
        }catch (IOException ioException){
            AppUtils.logDebug("Could not set to crop cause : "+ioException.getMessage());
        }


        cropButton.setOnClickListener( new View.OnClickListener() {
            @Override public void onClick(View v) {

                try {
                    AppUtils.logDebug("byte value of IMAGE:: ");
                    croppedBitmap = cropBitmap();
                    // Uses the last state the receiver reported; there is no fresh network check
                    // here.
                    if (connected) {
                        // doInBackground reads only the second argument, the encoded image.
                        // uploadImage takes the token from the field instead.
                        new UploadLogoTask(LogoCropActivity.this)
                                .execute(accessToken, encodeBitmap(croppedBitmap));
                    } else {
                        AppUtils.showNoInternetToast(LogoCropActivity.this);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("GIT", "Error " +e.getMessage());
                }
            }});

        rotateButton.setOnClickListener( new View.OnClickListener() {
            @Override public void onClick(View v) {
                cropperView.setImageBitmap(rotateBitmap(croppedBitmap));
            }});

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * Inner class, so it reads the activity's identity fields and database handles. onPreExecute
     * locks the screen and shows a dialog, doInBackground does the network and file work, and
     * onPostExecute writes the settings on the main thread.
     */
    class UploadLogoTask extends AsyncTask<String, Void, Boolean> {
        String imageLocation = null;
        String timingLocation = null;
        Context context;
        Boolean insertStatus = false;
        boolean updateStatus = false;
        JSONObject response = new JSONObject();
        String invoiceLogoPath = null;
        String signatureLogoPath = null;

        public UploadLogoTask(Context ctx){
            context = ctx;
            response = new JSONObject();
        }

        /**
         * Returns true whenever the server status is "1", even if no local file was written;
         * onPostExecute tells those cases apart through imageLocation. A response without "status"
         * or "location" throws JSONException, which gives false.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            try{
                response = uploadImage(apiConfig.logoApiUrl, params[1]);
                AppUtils.logDebug("post image  status is ::"+response);
                if(response.getString("status").equals("1")){
                    // activeCid is passed as the file name, so the stored copy is named after the
                    // active company id.
                    imageLocation = saveLogoFile(response.getString("location"),activeCid);
                    return true;
                }
            }catch (JSONException jsonException){
                jsonException.printStackTrace();
                AppUtils.logDebug("doInBackground error:: "+ jsonException.getMessage());
            }
            return false;
        }

        /**
         * Each request carries a newly generated token. A JSONException from put is only logged,
         * and whatever was built so far is still posted.
         */
        private JSONObject uploadImage(String uploadUrl, String base64Image){
            ApiClient httpClient = new ApiClient();
            JSONObject authParams = new JSONObject();
            try{

                authParams.put("token", httpClient.generateToken());
                authParams.put("api_key", apiConfig.apiKey);
                authParams.put("access_token", accessToken);
                authParams.put("name", companyName);
                authParams.put("guid", guidNo);
                authParams.put("master_id", masterId);
                authParams.put("image", base64Image);
                authParams.put("type", type);
            }catch (JSONException jsonException){
                jsonException.printStackTrace();
                AppUtils.logDebug("Error is :: "+jsonException.getMessage());
            }

            return httpClient.post(authParams.toString(), uploadUrl);
        }

        /**
         * Writes a file only when both the GUID and the master id match the stored active ones;
         * otherwise it returns null. Type "1" goes to a "logo" subfolder and type "2" to "sign",
         * both under a folder at the external storage root. The file is named <cmpGuid>.jpeg, so a
         * new upload overwrites the old copy.
         */
        private String saveLogoFile(String imgUrl,String cmpGuid){
            String uri = null;
            AppUtils.logDebug("cmy gui di s::" + cmpGuid);
            if (guidNo.equals(guidToken) && masterId.equals(activeCid)) {
                AppUtils.logDebug("img url is ::"+imgUrl + "  guid no is ::"+cmpGuid);
                File path = new File(Environment.getExternalStorageDirectory(), "Tally inspec");
                File inspecDirectory = null;
                File imageFile = null;
                if(type != null && type.equals("1"))
                {
                    // mkdir only creates the top folder when it is missing; the subfolder's mkdir
                    // in the following lines just returns false if it already exists.
                    if (!path.exists()) {
                        AppUtils.logDebug("Folder Existing Deleted : " + path.mkdir());
                    }
                    inspecDirectory = new File(path, "logo");
                    inspecDirectory.mkdir();

                    imageFile = new File(inspecDirectory,   cmpGuid+".jpeg");
                }
                else if (type != null && type.equals("2"))
                {
                    if (!path.exists()) {
                        AppUtils.logDebug("Folder Existing Deleted : " + path.mkdir());
                    }
                    inspecDirectory = new File(path, "sign");
                    inspecDirectory.mkdir();

                    imageFile = new File(inspecDirectory,   cmpGuid+".jpeg");
                }
                AppUtils.logDebug("img file location path::"+imageFile);
                uri = downloadImage(imgUrl, imageFile);


            }
            return uri;
        }

        /**
         * Re-encodes the download as JPEG at quality 100. Returns null when the download threw
         * IOException.
         */
        public String downloadImage(String url, File file) {
            InputStream is = null;
            FileOutputStream outStream = null;
            try {
                URLConnection connection = new URL(url).openConnection();
                is = connection.getInputStream();

                // Decoding and re-encoding means the saved file is always JPEG, whatever format
                // the server returns.
                Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is));
                if (bitmap == null) {
                    AppUtils.logDebug("Error while importing image cause : not a decodable image");
                    return null;
                }

                // Convert Bitmap to File
                outStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                // Closing here and again in finally is harmless, because close on a closed stream
                // does nothing.
                is.close();
                outStream.flush();
                outStream.close();

            }catch (IOException ioException){
                AppUtils.logDebug("Error while importing image cause : "+ioException.getMessage());
                return null;
            }finally {
                if (is != null) {
                    try { is.close(); } catch (IOException ignored) { }
                }
                if (outStream != null) {
                    try { outStream.close(); } catch (IOException ignored) { }
                }
            }
            return file.getPath();
        }

        /**
         * Branches on the outcome: a failed upload goes straight back; success for a non-active
         * company goes back without storing; a failed local save stays on this screen; otherwise
         * the path is stored under the key matching the type.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            AppUtils.logDebug("on post execute? "+aBoolean);
            if(aBoolean) {
                // No local file was written for another company, so there is nothing to record in
                // settings.
                if (!guidNo.equals(guidToken) || !masterId.equals(activeCid)) {
                    AppUtils.dismissProgressDialog();
                    onBackPressed();
                    AppUtils.logDebug("guid and master id didn't equal");
                    return;
                } else {
                    if (imageLocation == null) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.logDebug("image could not be saved locally");
                        return;
                    }
                    // A null value means no row exists yet for that key. That decides between
                    // insertSetting and updateSetting below.
                    invoiceLogoPath = settingsStore.getSettingsValue(readableDb, writableDb, "SETTINGS_INVOICE_LOGO");
                    signatureLogoPath = settingsStore.getSettingsValue(readableDb, writableDb, "SETTINGS_SIGNATURE_LOGO");
                    AppUtils.logDebug("server invoice logo is ::" + invoiceLogoPath);
                    AppUtils.logDebug("server invoice signature  logo is ::" + signatureLogoPath);
                    AppUtils.logDebug("image location in ::" + imageLocation);
                    AppUtils.logDebug("image location timing  in ::" + timingLocation);
                    AppUtils.logDebug("view type in logo crop activity::"+type);

                    if (type != null && type.equals("1")) {
                        AppUtils.logDebug("img_location in type 1 is ::" + imageLocation);
                        if (invoiceLogoPath == null) {

                            insertStatus = logoStore.insertSetting("SETTINGS_INVOICE_LOGO", imageLocation, writableDb, guidNo, masterId, companyName);
                            AppUtils.logDebug("insert status is :: " + insertStatus);

                            if (!insertStatus) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.logDebug("image couldn't not insert");
                                return;
                            }
                        } else {

                            updateStatus = logoStore.updateSetting("SETTINGS_INVOICE_LOGO", imageLocation, writableDb, guidNo, masterId, companyName);
                            AppUtils.logDebug("update status is :: " + updateStatus);

                            if (!updateStatus) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.logDebug("Image could not update");
                                return;
                            }

                        }
                    } else if(type!= null && type.equals("2")) {
                        AppUtils.logDebug("img_location in type 2 is ::" + imageLocation);
                        if (signatureLogoPath == null){

                            insertStatus = logoStore.insertSetting("SETTINGS_SIGNATURE_LOGO", imageLocation, writableDb, guidNo, masterId, companyName);
                            AppUtils.logDebug("insert status is :: " + insertStatus);

                            if (!insertStatus) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.logDebug("image couldn't not insert");
                                return;
                            }
                        }
                        else{

                            updateStatus = logoStore.updateSetting("SETTINGS_SIGNATURE_LOGO", imageLocation, writableDb, guidNo, masterId, companyName);
                            AppUtils.logDebug("update status is :: " + updateStatus);

                            if (!updateStatus) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.logDebug("Image could not update");
                                return;
                            }

                        }


                    } else {
                        return;
                    }
                }
            }
            // Reached after a failed upload or after a successful insert or update.
            AppUtils.dismissProgressDialog();
            onBackPressed();
        }

        @Override
        protected void onPreExecute() {
            // Blocks interaction until the dialog is dismissed in onPostExecute.
            AppUtils.lockScreen(context);
            AppUtils.showProgressDialog(context, "Updating...");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered, so the call is wrapped.
            unregisterReceiver(connectivityReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
