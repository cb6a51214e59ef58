/*
 * Profile screen that shows the user's name, login password, current location, and profile and
 * cover pictures, read from UserDetailsStore and LocationHelper in onCreate. Changing a picture
 * takes two steps: tapping the profile picture area or the "Cover picture" menu item records the
 * target in uploadTarget and opens a sliding panel, and the panel's gallery or camera option then
 * starts a pick or capture whose request code encodes both source and target. onActivityResult
 * scales the image to 500 px on its longer side. Profile images go as PNG bytes to CropActivity,
 * while cover images are stored directly and shown again from the store.
 */
package valdelix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Explode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.palette.graphics.Palette;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.transitionseverywhere.extra.Scale;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.valdelix.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UserDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes for the four image results. onActivityResult dispatches on them, so all four
     * must stay distinct; each pairs a source (pick or capture) with a target (profile or cover).
     */
    private int profilePickCode=1000, coverPickCode=1001, profileCaptureCode=500, coverCaptureCode=501;
    /**
     * selectedBitmap is shared scratch state: decodeScaledStream first stores the full-size decode
     * in it, and the result handlers then overwrite it with the scaled image.
     */
    Bitmap selectedBitmap, savedProfileBitmap, savedCoverBitmap;
    TextView userNameText, locationText, passwordText;
    CircleImageView profileImage;
    SquareImageViewCover coverImage;
    Toolbar toolbar;
    LinearLayout childDetailsLayout, imageUploadLayout, cameraUploadLayout, editNameLayout, userNameContainer;
    UserDetailsStore profileRepository;
    String logTag="User Details";
    ImageView editNameIcon, saveNameIcon, locationIcon;
    EditText userNameEdit;
    SlidingUpPanelLayout slidingPanel;
    /**
     * uploadTarget holds "profile" or "cover" and is set before the panel opens. launchGallery and
     * launchCamera return without launching anything for any other value.
     */
    public String uploadTarget, address;
    /**
     * onCreate fills these only when locationHelper.providerAvailable is true. They feed both the
     * location text and the map link.
     */
    public Double latitude, longitude;
    LocationHelper locationHelper;

    /**
     * A panel that is showing, whether expanded or collapsed, is hidden. Any other state,
     * including hidden, opens it fully expanded.
     */
    public void togglePanel(){

        if(slidingPanel.getPanelState()== SlidingUpPanelLayout.PanelState.EXPANDED ||
                slidingPanel.getPanelState()== SlidingUpPanelLayout.PanelState.COLLAPSED){

            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
        else{
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    /**
     * The status bar colour is set inside the callback, so it changes when onGenerated is invoked, not when
     * this method returns.
     */
    private void applyStatusBarColor(Bitmap bitmap){

        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {

                // colorPrimaryDark is the fallback when the palette has no muted swatch, so the
                // status bar always receives a colour.
                int mutedColor = getResources().getColor(R.color.colorPrimaryDark);
                int colorAlpha=palette.getMutedColor(mutedColor);
                getWindow().setStatusBarColor(colorAlpha);
            }
        });
    }

    private void launchGallery(String target){

        Intent getPath=new Intent(Intent.ACTION_PICK);
        String profilePath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        Log.e(logTag, "Path : "+profilePath);
        Uri path=Uri.parse(profilePath);
        getPath.setDataAndType(path, "image/*");
        getPath.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/png", "image/jpg", "image/jpeg"});
        int pickCode=0;

        // The target only chooses the request code. An unknown target returns before
        // startActivityForResult, so the picker never opens.
        if(target.equals("profile")){
            pickCode=profilePickCode;
        }
        else if(target.equals("cover")){
            pickCode=coverPickCode;
        }
        else{
            return;
        }

        startActivityForResult(getPath, pickCode);
    }

    private  void launchCamera(String target){

        Intent capturePic =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The capture intent is fired only when some installed app can handle it; otherwise the
        // tap does nothing.
        if((capturePic.resolveActivity(getPackageManager()))!=null){

            int captureCode=0;
            if(target.equals("profile")){
                captureCode=profileCaptureCode;
            }
            else if(target.equals("cover")){
                captureCode=coverCaptureCode;
            }else{
                return;
            }

            startActivityForResult(capturePic, captureCode);
        }
    }

    /**
     * Decodes the stream and fits the longer side to maxImageSize, keeping the aspect ratio with
     * integer truncation. With 500, a 1000x300 image has ratio 3.33 and becomes 500x150, and a
     * 600x800 image has ratio 0.75 and becomes 375x500. A square image takes the else branch and
     * becomes 500x500. Smaller sources are scaled up by the same rule.
     */
    public Bitmap decodeScaledStream(InputStream inputStream, int maxImageSize) {

        int actualWidth, actualHeight;
        // The full-size decode stays in selectedBitmap as a side effect of this method.
        selectedBitmap = BitmapFactory.decodeStream(inputStream);
        float ratio = (float) selectedBitmap.getWidth() / selectedBitmap.getHeight();

        if (ratio > 1) {
            actualWidth = maxImageSize;
            actualHeight = (int) (maxImageSize / ratio);
        } else {
            actualHeight = maxImageSize;
            actualWidth = (int) (maxImageSize * ratio);
        }
        return Bitmap.createScaledBitmap(selectedBitmap, actualWidth, actualHeight, true);
    }

    /**
     * Same longer-side fit as decodeScaledStream, applied to a bitmap already in memory. A 160x120
     * camera thumbnail with maxImageSize 500 has ratio 1.33 and is enlarged to 500x375.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int maxImageSize){

        int actualWidth, actualHeight;
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        if (ratio > 1) {
            actualWidth = maxImageSize;
            actualHeight = (int) (maxImageSize / ratio);
        } else {
            actualHeight = maxImageSize;
            actualWidth = (int) (maxImageSize * ratio);
        }
        return Bitmap.createScaledBitmap(bitmap, actualWidth, actualHeight, true);
    }

    /**
     * A 700 ms Explode becomes this window's exit transition for activity-transition launches. It
     * is set in onCreate, before this activity starts any other.
     */
    public void setupExitTransition(){

        Explode slide=new Explode();
        slide.setDuration(700);
        getWindow().setExitTransition(slide);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK, such as a cancelled pick or capture, are ignored.
        if(resultCode==RESULT_OK){

            if(requestCode==profilePickCode){

                Uri imageUri=data.getData();

                try {
                    Log.e(logTag, "Pic Path : " + imageUri.getPath());

                    // try-with-resources closes the content stream as soon as decoding finishes,
                    // even when decoding throws.
                    try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
                        selectedBitmap = decodeScaledStream(imageStream, 500);
                    }

                    ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 0 is ignored and the full image is
                    // kept.
                    selectedBitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
                    byte[] byteArray = outputStream.toByteArray();

                    // The profile picture is not stored here; the encoded bytes go to CropActivity
                    // under the "byteImage" key.
                    Intent intent = new Intent(UserDetails.this, CropActivity.class).putExtra("byteImage", byteArray);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(logTag,"Error : "+e.getMessage());
                }
            }
            else if(requestCode==coverPickCode){

                Uri imageUri=data.getData();
                try {
                    try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
                        selectedBitmap = decodeScaledStream(imageStream, 500);
                    }

                    // On a successful store, the cover is read back from UserDetailsStore and
                    // displayed, so the view shows what was saved. A failed store only logs and
                    // leaves the old cover in place.
                    if(profileRepository.updateCoverProfile(selectedBitmap)){
                        coverImage.setImageBitmap(profileRepository.getCoverProfile());
                    }
                    else{
                        Log.e(logTag, "Error While upload cover");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else if(requestCode==profileCaptureCode){

                // Without EXTRA_OUTPUT, the camera app returns a small thumbnail Bitmap in the
                // "data" extra. It is then scaled to 500 px like a picked image.
                selectedBitmap=(Bitmap)data.getExtras().get("data");
                selectedBitmap=scaleBitmap(selectedBitmap, 500);
                ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
                selectedBitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
                byte[] byteArray = outputStream.toByteArray();

                Intent intent = new Intent(UserDetails.this, CropActivity.class).putExtra("byteImage", byteArray);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
            else if(requestCode==coverCaptureCode){

                selectedBitmap=(Bitmap)data.getExtras().get("data");
                selectedBitmap=scaleBitmap(selectedBitmap, 500);
                // Same save-then-reload step as the gallery cover path.
                if(profileRepository.updateCoverProfile(selectedBitmap)){
                    coverImage.setImageBitmap(profileRepository.getCoverProfile());
                }
                else{
                    Log.e(logTag, "Error While Capture");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible panel. Only when the panel is hidden does it go to
        // AdminActivity, and super.onBackPressed is never called.
        if(slidingPanel.getPanelState()== SlidingUpPanelLayout.PanelState.COLLAPSED ||
                slidingPanel.getPanelState()== SlidingUpPanelLayout.PanelState.EXPANDED){
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }else{
            startActivity(new Intent(this, AdminActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onClick(View view) {

        // One listener serves several views, so each branch identifies its view by identity or by
        // id.
        if(view.equals(slidingPanel)){
            // clicks on the panel itself are ignored
        }
        else if(view.getId()==R.id.layout_user_image_profile){
            // Recording the target before opening the panel lets the gallery and camera options
            // know which picture to replace.
            uploadTarget="profile";
            togglePanel();
        }
        else if(view.equals(childDetailsLayout)){

            // Tapping the details area only dismisses a visible panel; with the panel already
            // hidden, nothing happens.
            if(slidingPanel.getPanelState()!= SlidingUpPanelLayout.PanelState.EXPANDED &&
                    slidingPanel.getPanelState()!= SlidingUpPanelLayout.PanelState.COLLAPSED){
                return;
            }
            else{
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            }
        }
        else if(view.equals(imageUploadLayout)){
            // The launch happens before the panel is hidden, and uploadTarget is left unchanged
            // for the result handling.
            launchGallery(uploadTarget);
            Log.e(logTag, "onClick: "+uploadTarget);
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
        else if(view.equals(cameraUploadLayout)){
            launchCamera(uploadTarget);
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_user_details);

        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupExitTransition();
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");

        // Runtime permission requests exist only from API 23. Both permissions are asked in one
        // request with code 100.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M && Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
            if(checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                // Both permissions go in one request even when only one is missing. The request is
                // asynchronous, so onCreate continues without waiting for the answer.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            }
        }

        profileRepository=new UserDetailsStore(this);
        profileImage=findViewById(R.id.circle_user_profile);
        CollapsingToolbarLayout collapsingToolbarLayout=findViewById(R.id.collapse_user_profile);
        coverImage=findViewById(R.id.img_user_profile);
        userNameText=findViewById(R.id.txt_user__user_name);
        locationText=findViewById(R.id.txt_user__current_location);
        passwordText=findViewById(R.id.txt_user__user_pwd);
        slidingPanel=findViewById(R.id.slide_user_change_profile);
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        childDetailsLayout=findViewById(R.id.layout_child_details);
        imageUploadLayout=findViewById(R.id.layout_user_image_upload);
        cameraUploadLayout=findViewById(R.id.layout_user_image_camera);
        editNameLayout=findViewById(R.id.edt_details_user_name);
        editNameIcon=findViewById(R.id.img_show_edit_user);
        userNameContainer=findViewById(R.id.layout_user_name_contain);
        saveNameIcon=findViewById(R.id.img_set_user_name);
        locationIcon=findViewById(R.id.iv_ud_getlocation);
        userNameEdit=findViewById(R.id.edt_user_name);

        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;

        locationHelper=new LocationHelper(this);
        if(locationHelper.providerAvailable){
            latitude=locationHelper.getLatitude();
            longitude=locationHelper.getLongitude();
            address=locationHelper.getAddress();
            // The address is preferred; when it is null, the raw coordinates are shown on two
            // lines instead.
            locationText.setText(address!=null ? address : "Your Lat    :  "+latitude+"\nYour Long :  "+longitude);
        }

        locationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a geo URI that centres and searches on the same point and restricts the
                // intent to the Google Maps package. For example, latitude 12.5 and longitude 77.1
                // give "geo:12.5,77.1?q=12.5,77.1".
                Uri gmmIntentUri = Uri.parse("geo:"+latitude+","+longitude+"?q="+latitude+","+longitude);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        coverImage.setOnClickListener(this);
        findViewById(R.id.layout_user_image_profile).setOnClickListener(this);
        childDetailsLayout.setOnClickListener(this);
        imageUploadLayout.setOnClickListener(this);
        cameraUploadLayout.setOnClickListener(this);
        editNameLayout.setVisibility(View.GONE);

        // Any failure loading the pictures or the name is logged, and the screen continues with
        // the layout defaults. The first element of getUserNameAndEmail is used as the name.
        try {
            savedProfileBitmap=profileRepository.getUserProfile();
            savedCoverBitmap=profileRepository.getCoverProfile();
            userNameText.setText(profileRepository.getUserNameAndEmail().get(0).toString());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "Error : "+e.getMessage());
        }

        editNameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TransitionSet explodeSlide=new TransitionSet();
                explodeSlide.addTransition(new Scale(0.7f));
                explodeSlide.addTransition(new Fade());

                // Opening the editor hides the name text and shows an empty field with a scale and
                // fade animation. Clearing the field also disables the save icon through the text
                // watcher.
                if(editNameLayout.getVisibility()==View.GONE){

                    explodeSlide.setInterpolator(new FastOutSlowInInterpolator());
                    TransitionManager.beginDelayedTransition(editNameLayout, explodeSlide);
                    userNameContainer.setVisibility(View.GONE);
                    editNameLayout.setVisibility(View.VISIBLE);
                    userNameEdit.setText("");
                }
                else{
                    // With the editor already open, the tap only starts a transition and changes
                    // no visibility, so the editor stays open until a successful save.
                    explodeSlide.setInterpolator(new FastOutSlowInInterpolator());
                    TransitionManager.beginDelayedTransition(editNameLayout, explodeSlide);
                }
            }
        });

        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Save is enabled only for non-empty text: length 0 disables it and length 1
                // enables it.
                int length=charSequence.length();
                if(length<1){
                    saveNameIcon.setEnabled(false);
                }
                else{
                    saveNameIcon.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        saveNameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only non-empty names are ever sent to the store.
                if(!userNameEdit.getText().toString().isEmpty()){

                    // On success, the editor closes and the name is reloaded from the store rather
                    // than copied from the field. On failure, a toast appears and the editor stays
                    // open.
                    if(profileRepository.updateUserName(userNameEdit.getText().toString())){
                        userNameContainer.setVisibility(View.VISIBLE);
                        editNameLayout.setVisibility(View.GONE);
                        userNameText.setText(profileRepository.getUserNameAndEmail().get(0).toString());
                    }
                    else{
                        Log.e(logTag, "Update Failed");
                        AppUtils.showToast(UserDetails.this, "Can't Update Now");
                    }
                }
            }
        });

        // Only a stored cover tints the status bar; without one, the status bar colour is left
        // unchanged here.
        if(savedCoverBitmap!=null){
            coverImage.setImageBitmap(savedCoverBitmap);
            applyStatusBarColor(savedCoverBitmap);
        }

        if(savedProfileBitmap!=null){
            profileImage.setImageBitmap(savedProfileBitmap);
        }

        // The profile picture is sized to half the screen density in pixels, so 480 dpi gives a
        // 240x240 image.
        int screenDensity= getResources().getDisplayMetrics().densityDpi;
        int imageWidth=screenDensity/2;
        int imageHeight=screenDensity/2;

        profileImage.getLayoutParams().width=imageWidth;
        profileImage.getLayoutParams().height=imageHeight;
        passwordText.setText(profileRepository.getLoginPassword());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.upload_menu, menu);
        // The menu is shared with the city/route report, where this item opens the dealers; here it uploads the cover.
        menu.findItem(R.id.camera_upload).setTitle("Cover picture");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int toolbarId=item.getItemId();

        // Up behaves like back, hiding the panel or going to AdminActivity. The cover item sets
        // the target to "cover" before toggling the panel, and true is returned for every item.
        if(toolbarId==android.R.id.home){
            onBackPressed();
        }else if(toolbarId ==R.id.camera_upload){
            uploadTarget="cover";
            togglePanel();
        }
        return true;
    }
}
