/*
 * Shows a company's current logo (type "1") or signature image (type "2") and lets the user pick a
 * replacement from the gallery. onCreate reads the company identity and type from the intent,
 * while initViews reads the access token from the database. Whenever the connectivity receiver
 * sees a network, LoadLogoTask posts the request built by buildRequestJson. It then loads the
 * returned URL into the matching circular view with Picasso, bypassing caches. A picked image URI
 * is forwarded with the same identity to LogoCropActivity, whose back handling reopens this
 * screen.
 */
package valdelix.InvoiceLogo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.valdelix.R;

import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;

public class ViewInvoiceLogo extends AppCompatActivity {
    
    /**
     * Must match the check in onActivityResult so that only results from the gallery picker are
     * handled.
     */
    private int pickRequestCode = 1008;
    Context context;
    CircularImageView profileImage,signatureImage;
    String accessToken = null,masterId = null,guidNo = null,companyName = null;
    String imageValue = null;
    LinearLayout editContainer,logoContainer;
    ConstraintLayout logoLayout,signatureLayout;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase database;
    CompanyDatabaseHelper settingsStore;
    TextView comanyNameView,signatureCompanyView;
    IntentFilter connectivityFilter;
    ApiConfig apiConfig;
    boolean connected = false;
    String type =null;

    /**
     * fetchLogo is called only from here, so the image is loaded only when a connectivity
     * broadcast reports a network. Each such broadcast starts another fetch.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(null != intent && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                connected = AppUtils.isNetworkAvailable(context);
                if(connected){
                    fetchLogo();
                }
                else {
                    AppUtils.showNoInternetToast(ViewInvoiceLogo.this);
                }
            }
        }
    };

    /**
     * Sends the same identity fields as the upload in LogoCropActivity, without an image. It is
     * called from LoadLogoTask.doInBackground. A JSONException is printed, and the partly built
     * body is still posted.
     */
    private JSONObject buildRequestJson(String url){
        ApiClient httpClient = new ApiClient();
        JSONObject authParams = new JSONObject();
        try{
            authParams.put("token", httpClient.generateToken());
            authParams.put("api_key", apiConfig.apiKey);
            authParams.put("access_token", accessToken);
            authParams.put("name", companyName);
            authParams.put("guid", guidNo);
            authParams.put("master_id", masterId);
            authParams.put("type",type);
        }catch (JSONException jsonException){
            jsonException.printStackTrace();
        }
        return httpClient.post(authParams.toString(), url);
    }

    /**
     * Runs before onCreate reads the intent extras, so only database values and views are set up
     * here. The access token is taken from the database.
     */
    private void initViews(){
        context = this;

        dbHelper = ValdeLixDatabaseHelper.getInstance(ViewInvoiceLogo.this);
        database = dbHelper.getReadableDatabase();
        dbHelper.getWritableDatabase();
        settingsStore = new CompanyDatabaseHelper(context);
        accessToken = settingsStore.getAccessToken(database);
        profileImage = findViewById(R.id.img_view_profile_img_vil);
        signatureImage = findViewById(R.id.img_view_profile_img_vil_sign);
        logoContainer = findViewById(R.id.llt_profile_edit_container_vil);
        editContainer = findViewById(R.id.llt_profile_edit_container);
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        comanyNameView = findViewById(R.id.txt_compnay_name);
        TextView editLayoutName = findViewById(R.id.txt_edit_img_name);
        logoLayout = findViewById(R.id.cnst_view_logo_page);
        signatureLayout = findViewById(R.id.llo_signature_view);
        TextView editLayoutNameCropper = findViewById(R.id.txt_edit_img_name_crp);
        signatureCompanyView = findViewById(R.id.txt_compnay_name_sign);
    }

    /**
     * The intent type holds a single value, so the accepted image types are listed in
     * EXTRA_MIME_TYPES.
     */
    private void openGalleryPicker(){
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        String localImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        AppUtils.logDebug("Local img path : "+ localImagePath);
        Uri photoUri = Uri.parse(localImagePath);
        AppUtils.logDebug("the photouri in path of file LOGO::" + photoUri);
        galleryIntent.setDataAndType(photoUri, "image/*");
        galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/png", "image/jpg", "image/jpeg"});
        startActivityForResult(galleryIntent, pickRequestCode);

    }
    /**
     * Asks the server for the image URL and shows it. A new instance is needed for each fetch
     * because an AsyncTask can execute only once.
     */
    class LoadLogoTask extends AsyncTask<String, Void, Boolean> {
        JSONObject response;
        Context context;
        String imageLocation;

        public LoadLogoTask(Context ctx){
            context = ctx;
            response = new JSONObject();
            imageLocation = null;
        }

        /**
         * Returns true only when the status is "1", taking "location" as the image URL. Missing
         * keys end in false through the JSONException catch.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            response = buildRequestJson(apiConfig.logoApiUrl);
            try{
                if(response.getString("status").equals("1")){
                    imageLocation = response.getString("location");
                    AppUtils.logDebug("image new insert ::"+imageLocation);
                    return true;
                }
            }catch (JSONException jsonException){
                jsonException.printStackTrace();
            }
            return false;
        }

        /**
         * On a successful load, the dialog is dismissed by the Picasso callbacks after the image
         * loads or fails. In the other cases it is dismissed at the end of this method.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            AppUtils.logDebug("boolean value is ::"+aBoolean);
            if(aBoolean){

                AppUtils.logDebug("image path is type ::"+type);
                AppUtils.logDebug("img_path path is ::"+imageLocation);
                if(imageLocation != null){

                    if(type != null && type.equals("1")){
                        // NO_CACHE and NO_STORE on both memory and network mean an image replaced
                        // at the same URL is fetched fresh. The image is resized to 96x80 px, and
                        // the placeholder stays if loading fails.
                        Picasso.get()
                                .load(imageLocation)
                                .placeholder(R.drawable.img_logo_view)
                                .error(R.drawable.img_logo_view).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                                .resize(96,80).into(profileImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                AppUtils.dismissProgressDialog();
                            }

                            @Override
                            public void onError(Exception e) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.logDebug("Loading image failed");
                            }
                        });
                        return;
                    }

                    else if(type!= null && type.equals("2")){
                        // Same loading as the logo branch, but into the signature view with its
                        // own placeholder.
                        Picasso.get()
                                .load(imageLocation)
                                .placeholder(R.drawable.img_view_image)
                                .error(R.drawable.img_view_image).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                                .resize(96,80).into(signatureImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                AppUtils.dismissProgressDialog();
                            }

                            @Override
                            public void onError(Exception e) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.logDebug("Loading image failed");
                            }
                        });
                        return;
                    }
                    else {
                        return;
                    }


                }
                else {
                    AppUtils.logDebug("Image is empty");
                }
            }
            AppUtils.dismissProgressDialog();
        }

        @Override
        protected void onPreExecute() {
            AppUtils.showProgressDialog(context,"Checking...");
        }
    }

    /**
     * Creates a new task on each call, so overlapping broadcasts can run several fetches at once.
     */
    public void fetchLogo(){
        new LoadLogoTask(context).execute();
    }

    /**
     * Acts only on RESULT_OK with the picker's request code. The extra keys sent here are the ones
     * LogoCropActivity.onCreate reads, including "mAccesToken" and "mMaster_id".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickRequestCode) {
                // Get the Image from data
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    try {
                        AppUtils.logDebug("Image Data : " + selectedImage.toString());
                        AppUtils.logDebug("mImageValue Data : " + imageValue);
                        startActivity(new Intent(ViewInvoiceLogo.this, LogoCropActivity.class).putExtra("image_uri", selectedImage.toString())
                                .putExtra("mAccesToken", accessToken).putExtra("mMaster_id", masterId).putExtra("db_company_name", companyName).putExtra("guid_no", guidNo)
                                .putExtra("type",type));
                    } catch (Exception ioException) {
                        AppUtils.logDebug("Error while getting image path cause : " + ioException.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Closes this screen and opens the company list. The type is passed back under the key "pdf".
     */
    @Override
    public void onBackPressed() {
        // super finishes this screen before the company list is started.
        super.onBackPressed();
        startActivity(new Intent(ViewInvoiceLogo.this, ListCompanyLogo.class).putExtra("pdf", type));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_invoice_logo);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initViews();
        // Read after initViews; these extras come from LogoCropActivity.onBackPressed or from the
        // screen that opened this one.
        masterId  = getIntent().getStringExtra("master_id");
        guidNo = getIntent().getStringExtra("guid_no");
        companyName = getIntent().getStringExtra("db_company_name");
        type  = getIntent().getStringExtra("type");
        AppUtils.logDebug("getSupportActionBar() value is :: " +getSupportActionBar());
        AppUtils.logDebug("company  value is :: " +companyName);

        // The title depends on the type, and any other type leaves the title empty.
        if (type != null && type.equals("1")){
            getSupportActionBar().setTitle("Set / Edit Logo");
        }
        else if (type != null && type.equals("2")){
            getSupportActionBar().setTitle("Set / Edit Signature Logo");
        }
        else {
            getSupportActionBar().setTitle(null);
        }

        comanyNameView.setText(companyName);
        signatureCompanyView.setText(companyName);
        apiConfig = new ApiConfig(this);

        // Only one of the two layouts is shown. For a type other than "1" or "2", both keep the
        // visibility set in the layout file.
        if(type != null && type.equals("1")){
            logoLayout.setVisibility(View.VISIBLE);
            signatureLayout.setVisibility(View.GONE);
        }
        else if (type != null && type.equals("2")){
            logoLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.VISIBLE);
        }

        // Paired with the unregister in onDestroy. The fetch runs only after a broadcast reaches
        // this receiver.
        registerReceiver(connectivityReceiver, connectivityFilter);
        AppUtils.logDebug("View invoice logo create is ::"+imageValue);


        // Both containers open the same picker.
        logoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGalleryPicker();
            }
        });

        editContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGalleryPicker();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Throws IllegalArgumentException if the receiver is not registered, so the call is
            // wrapped.
            unregisterReceiver(connectivityReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns true for every item, so all menu selections are consumed here. Only the home button
     * acts, by going back to the company list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return true;
    }
}
