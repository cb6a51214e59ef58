/*
 * The image is decoded once in onCreate into croppedBitmap, which the crop and rotate buttons keep
 * replacing, so each step works on the result of the last. Crop uploads only after the
 * connectivity receiver has reported a network. ImageUploadTask then sends the scaled, JPEG
 * encoded, Base64 image off the UI thread. On a status of 1 it downloads the returned image, saves
 * it on external storage, writes its path into user_details and returns to UserProfile.
 */
package valdelix;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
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
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fenchtose.nocropper.CropperView;
import com.valdelix.R;
import com.valdelix.UserProfile;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;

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

/**
 * Loads the image named by the image_uri extra (or given as PNG bytes under byteImage, as
 * UserDetails sends it), lets the user crop and rotate it, uploads it for the mobile extra (else
 * the logged-in user's mobile), and stores the returned location locally.
 */
public class CropActivity extends AppCompatActivity {

    /**
     * croppedBitmap is the current image shared by loading, cropping, rotating and uploading;
     * readDb and writeDb are opened in initViews and used by the upload task.
     */
    Bitmap croppedBitmap; ValdeLixDatabaseHelper dbHelper; ApiConfig apiSettings;
    CropperView cropperView; ImageView cropButton; ImageView cancelButton; ImageView rotateButton;
    String imageUri; IntentFilter connectivityFilter; SQLiteDatabase readDb, writeDb;
    CompanyDatabaseHelper tokenProvider;
    /**
     * hasConnectivity starts false and changes only in connectivityReceiver, so a crop before the
     * first broadcast shows the no internet toast.
     */
    boolean hasConnectivity = false; String mobile = null;

    private Bitmap captureCroppedBitmap(){
        Bitmap cropped = cropperView.getCroppedBitmap();
        // Storing the crop lets a later rotate or upload work on the cropped image rather than the
        // original.
        croppedBitmap = cropped;
        return cropped;
    }

    /**
     * Has to run after setContentView, since findViewById returns null before the layout is set.
     */
    private void initViews(){
        apiSettings         = new ApiConfig(this);
        cancelButton        = findViewById(R.id.btn_cancel);
        cropButton          = findViewById(R.id.btn_crop);
        cropperView         = findViewById(R.id.crop_image);
        rotateButton        = findViewById(R.id.btn_rotate);
        connectivityFilter  = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        dbHelper            = ValdeLixDatabaseHelper.getInstance(this);
        readDb              = dbHelper.getReadableDatabase();
        writeDb             = dbHelper.getWritableDatabase();
        tokenProvider = new CompanyDatabaseHelper(this);
    }

    private Bitmap rotateBitmap(Bitmap bitmap){
        Bitmap rbitmap = null;
        Matrix rotateMatrix = new Matrix();
        // Each call turns the image a further 90 degrees clockwise and swaps its sides, e.g.
        // 800x600 becomes 600x800; storing the result makes repeated clicks add up.
        rotateMatrix.postRotate(90);
         rbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);
        croppedBitmap = rbitmap;
        return rbitmap;
    }

    private String encodeBitmapToBase64(Bitmap bitmap){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if(bitmap != null){
            // The image is scaled so its longer side is 1024, then compressed as JPEG at quality
            // 100; Base64.DEFAULT inserts line breaks into the text. A null bitmap returns null,
            // and buildUploadRequest then sends no img field.
            Bitmap hwBitmap = scaleBitmap(bitmap, 1024);
            hwBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        }
        return null;
    }

    /** Scales the bitmap so that its longer side is maxDimension, keeping the aspect ratio. */
    public Bitmap scaleBitmap(Bitmap bitmap, int maxDimension) {
        // Worked examples: 2000x1000 gives ratio 2 and 1024x512; 1000x2000 gives 512x1024; a
        // square image takes the else branch and becomes 1024x1024. Smaller images are enlarged,
        // so 300x200 becomes 1024x682.
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        int resizedWidth = maxDimension;
        int resizedHeight = maxDimension;

        if (ratio > 1.0f) {
            resizedHeight = (int) (maxDimension / ratio);
        } else {
            resizedWidth = (int) (maxDimension * ratio);
        }
        return Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, true);
    }

    /**
     * onPreExecute reads the device id and shows progress, doInBackground posts the image and
     * downloads the result, and onPostExecute updates the database and leaves the screen.
     */
    public class ImageUploadTask extends AsyncTask<String, Void, Boolean> {
        Context context;
        boolean updateSucceeded = false;
        String imei = null; String imagePath = null;
        JSONObject response;

        public ImageUploadTask(Context context){
            this.context = context;
            response  = new JSONObject();
        }

        /**
         * Saves the image as name.jpeg under Tally inspec/profile and returns that path, or null
         * when the download failed.
         */
        private String saveProfileImage(String url, String name){
            String result = "";
            File root = new File(Environment.getExternalStorageDirectory(), "Tally inspec");
            // File.delete removes a directory only when it is empty, so an existing folder with
            // files survives and the following mkdir returns false; both results are only logged.
            if(root.exists()){
                boolean isDeleted = root.delete();
                AppUtils.logDebug("Folder Existing Deleted : " + isDeleted);
            }
            boolean res = root.mkdir();
            AppUtils.logDebug("Folder created : " + res);
            File profileDir = new File(root,"profile");
            profileDir.mkdir();
            // The file is named after the mobile value, and an existing file of that name is
            // overwritten.
            final File file = new File(profileDir, name + ".jpeg");
            result = downloadImage(url, file);
            return result;
        }
        private JSONObject buildUploadRequest(String url, String mobile, String image){
            ApiClient ac = new ApiClient();
            JSONObject params = new JSONObject();
            try {
                String token = ac.generateToken();
                params.put("token", token);
                params.put("api_key", apiSettings.apiKey);
                // imei, mobile and img are sent only when non-null; a JSONException stops filling
                // params, but the partly built request is still posted.
                if(imei != null)
                    params.put("imei", imei);
                if(mobile != null)
                    params.put("mobile", mobile);
                if(image != null)
                    params.put("img", image);
                String access_token = tokenProvider.getAccessToken(readDb);
                params.put("access_token", access_token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ac.post(params.toString(), url);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // strings[0] is the mobile number and strings[1] the Base64 image, in the order
                // the crop button passes them.
                response = buildUploadRequest(apiSettings.profileImageUploadUrl, strings[0], strings[1]);
                // Only a status of "1" counts as success; any other status, or a missing status or
                // img_location key, gives false.
                if(response.getString("status").equals("1")) {
                    String url = response.getString("img_location");
                    // The file is named by the activity's mobile field, the same value the crop
                    // button passed as strings[0].
                    imagePath = saveProfileImage(url, mobile);
                    return imagePath != null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Decodes the image and re-encodes it as JPEG instead of copying the bytes. Returns null
         * when an IOException cut the download short.
         */
        public String downloadImage(String url, File file) {
            try {
                URL urlObject = new URL(url);
                URLConnection conn = urlObject.openConnection();
                // try-with-resources closes the input stream, and the inner block the output file,
                // even when a later step throws.
                try (InputStream is = conn.getInputStream()) {
                    Bitmap bm = BitmapFactory.decodeStream(new BufferedInputStream(is));
                    if (bm == null) {
                        AppUtils.logDebug("Error while importing image cause : not a decodable image");
                        return null;
                    }
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    }
                }
            }catch (IOException e){
                AppUtils.logDebug("Error while importing image cause : " + e.getMessage());
                return null;
            }
            return file.getPath();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so imei is set by the time the request
            // is built.
            imei =  AppUtils.getDeviceId(context);
           AppUtils.showProgressDialog(context, "Updating...");
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if(aBoolean) {
                /* update the stored profile image location */
                ContentValues cv = new ContentValues();
                cv.put("img_location", imagePath);
                // A null where clause updates every row of user_details; the update counts as a
                // success when at least one row changed.
                updateSucceeded = writeDb.update("user_details", cv, null, null) > 0 ? true : false;
                if(updateSucceeded) {
                    AppUtils.logDebug("success to update image");
                    AppUtils.dismissProgressDialog();
                    // Only this path leaves the screen; each path dismisses the progress dialog.
                    onBackPressed();
                }else {AppUtils.dismissProgressDialog(); AppUtils.logDebug("failed to update image while update on local");
                }
            }else{AppUtils.dismissProgressDialog(); AppUtils.logDebug("failed to update image");
            }
        }
    }

    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                    hasConnectivity = AppUtils.isNetworkAvailable(context);
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        setContentView(R.layout.activity_crop);
        initViews();
        new UserDetailsStore(this);
        imageUri = getIntent().getStringExtra("image_uri");
        // Uses the mobile extra when present, otherwise item 1 of the stored user details.
        mobile = getIntent().hasExtra("mobile") ? getIntent().getStringExtra("mobile") : new UserDetailsStore(this).listUserDetails().get(1);
        registerReceiver(connectivityReceiver, connectivityFilter);
        try {
            byte[] bytes = getIntent().getByteArrayExtra("byteImage");
            // PNG bytes under byteImage take priority; otherwise image_uri is read through the
            // content resolver, and an IOException there is only logged, skipping setImageBitmap.
            croppedBitmap  = bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(imageUri));
            cropperView.setImageBitmap(croppedBitmap);
            cropperView.setGestureEnabled(true);
        } catch (IOException e) {
            AppUtils.logDebug("Could not set to crop cause : " + e.getMessage());
        }
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    croppedBitmap = captureCroppedBitmap();
                    // The crop is taken and encoded on the UI thread before the task starts;
                    // without connectivity nothing is uploaded.
                    if(hasConnectivity){
                        ImageUploadTask imageUploadService = new ImageUploadTask(CropActivity.this);
                        imageUploadService.execute(new String[]{mobile, encodeBitmapToBase64(croppedBitmap)});
                    }else{
                        AppUtils.showNoInternetToast(CropActivity.this);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                    Log.e("GIT", "Error " + ex.getMessage());
                }
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rotates the latest crop or rotation result, or the loaded image if neither has
                // happened yet, and shows it in the cropper.
                cropperView.setImageBitmap(rotateBitmap(croppedBitmap));
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Instead of the default back behaviour, opens UserProfile with back_frag "2"; cancel and
        // a successful upload also end up here.
        Intent intent = new Intent(CropActivity.this, UserProfile.class).putExtra("back_frag", "2");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
    }
}
