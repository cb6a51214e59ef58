/*
 * Shows the user's stored profile picture at a large size and lets them choose a replacement from
 * the gallery for cropping. onCreate sizes the circular view to the dialog width and loads the
 * stored image scaled to 1000 px on its longer side, falling back to a bundled drawable. Tapping
 * the edit container sends an ACTION_PICK intent. onActivityResult forwards the chosen URI and the
 * "mobile" extra to CropActivity. The string "0" stands for "no usable stored image" throughout.
 */
package com.valdelix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.File;

import valdelix.AppUtils;
import valdelix.CropActivity;
import valdelix.UserDetailsStore;

public class ViewProfileImage extends AppCompatActivity {

    Context context;
    UserDetailsStore profileHelper;

    CircularImageView profileImage;
    Toolbar toolbar;
    LinearLayout editContainer;

    /**
     * Taken from the launching intent and passed on unchanged to CropActivity.
     */
    String mobile = null;

    /**
     * onActivityResult matches this code so that results from other requests are ignored.
     */
    private int pickRequestCode = 1008;


    /**
     * A null path, "0" or a path whose file no longer exists all come back as "0"; otherwise the
     * path of the existing file is returned.
     */
    private String getProfileImagePath() {
        String path = profileHelper.getProfileImagePath();
        File imageFile = null;

        if (path != null && !path.equals("0")) {
            imageFile = new File(path);
            AppUtils.logDebug("User Profiler path : " + imageFile.getPath());
        }

        if (imageFile != null && imageFile.exists()) {
            path = imageFile.getPath();
        } else {
            path = "0";
        }

        return path;
    }


    private void initViews() {
        toolbar = findViewById(R.id.toolbar);

        profileImage = findViewById(R.id.img_view_profile_img);
        editContainer = findViewById(R.id.llt_profile_edit_container);

        context = ViewProfileImage.this;
        profileHelper = new UserDetailsStore(this);
    }

    private void pickImage() {

        Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        String imgSrcPath = directory.getAbsolutePath();

        AppUtils.logDebug("Local img path : " + imgSrcPath);

        Uri gallery = Uri.parse(imgSrcPath);

        pickImageIntent.setDataAndType(gallery, "image/*");
        // The intent type holds a single value, so the accepted image types are listed in
        // EXTRA_MIME_TYPES.
        pickImageIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/png", "image/jpg", "image/jpeg"});

        startActivityForResult(pickImageIntent, pickRequestCode);
    }

    // Rounded outline background
    private Drawable createCircleBackground() {
        // A rectangle with 40 px corners and a 3 px white outline, used as the edit button's
        // background.
        GradientDrawable drawable = new GradientDrawable();

        drawable.setStroke(3, ContextCompat.getColor(this, R.color.whiteText));
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(40f);

        return drawable;
    }

    // Load Profile
    private Bitmap loadProfileBitmap() {
        // The bundled drawable is decoded first, so there is still an image when no stored file
        // exists or the file fails to decode.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.com_dp);
        String profileImagePath = getProfileImagePath();

        if (!profileImagePath.equals("0")) {

            // 1000 is the target length of the longer side; see decodeScaledBitmap.
            Bitmap scaled = decodeScaledBitmap(profileImagePath, 1000);
            if (scaled != null) bitmap = scaled;
        }

        return bitmap;
    }

    // Profile Imager Layout Params
    private ViewGroup.MarginLayoutParams sizeProfileImage(CircularImageView imageView) {
        // Width and height are both set to the dialog width, which makes the view square.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = AppUtils.getDialogWidth(context);
        layoutParams.height = AppUtils.getDialogWidth(context);

        imageView.setLayoutParams(layoutParams);

        // The cast requires the parent layout's params to support margins; otherwise it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        params.setMargins(30, 0, 30, 0);


        return params;
    }

    /**
     * Scales the longer side to requiredSize and keeps the aspect ratio; smaller images are scaled
     * up. For example, 4000x3000 gives 1000x750, 3000x4000 gives 750x1000, and a square image
     * gives 1000x1000. Returns null when the path does not decode.
     */
    public Bitmap decodeScaledBitmap(String path, int requiredSize) {
        Bitmap originalBitmap = BitmapFactory.decodeFile(path);
        if (originalBitmap == null) return null;
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();


        float aspectRatio = width / (float) height;

        // A ratio exactly 1 (a square) falls to the else branch and gets height set first, giving
        // the same size either way.
        if (aspectRatio > 1) {
            width = requiredSize;
            height = (int) (width / aspectRatio);


        } else {
            height = requiredSize;
            width = (int) (height * aspectRatio);
        }

        return Bitmap.createScaledBitmap(originalBitmap, width, height, true);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == pickRequestCode) {

            // Only the URI is passed on; the crop screen is started with startActivity, so no
            // result comes back here, and the image on this screen is loaded only in onCreate.
            Uri imageData = data.getData();

            if (imageData != null) {

                try {
                    AppUtils.logDebug("Image Data : " + imageData.toString());


                    Intent cropIntent = new Intent(ViewProfileImage.this, CropActivity.class);

                    cropIntent.putExtra("image_uri", imageData.toString());
                    cropIntent.putExtra("mobile", mobile);
                    startActivity(cropIntent);


                }catch (Exception error) {
                    AppUtils.logDebug("Error while getting image path cause : " + error.getMessage());


                }
            }
        }

    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile_image);

        // A black status bar to match the full-screen image view.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));

        initViews();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        mobile = getIntent().getStringExtra("mobile");


        // The size must be set before the bitmap so the image is laid out at the dialog width.
        profileImage.setLayoutParams(sizeProfileImage(profileImage));
        profileImage.setImageBitmap(loadProfileBitmap());

        editContainer.setBackground(createCircleBackground());
        editContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();
        }

        return true;
    }
}
