/*
 * Shows the user's profile picture full-screen and lets the user pick a replacement. onCreate
 * binds the views, sizes the circular image to the dialog width, shows the stored image or a
 * placeholder, and makes the bordered edit container open the system image picker. A picked
 * image's URI goes to CropActivity together with the mobile number taken from the starting intent.
 * This activity never writes the image itself. The stored path comes from UserDetailsStore, where
 * null or "0" means there is no image.
 */
package valdelix.InvoiceLogo;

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
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.valdelix.R;

import java.io.File;

import valdelix.CropActivity;
import valdelix.UserDetailsStore;
import valdelix.AppUtils;

public class ViewProfileImage extends AppCompatActivity {

    CircularImageView profileImage;
    /**
     * Ties the picker result in onActivityResult back to the request made in openImagePicker.
     */
    private int pickImageRequestCode = 1008;
    LinearLayout editContainer;
    Context context;
    /**
     * Read from the "mobile" extra and forwarded unchanged to CropActivity; it is null if the
     * starting intent has no such extra.
     */
    String mobileNumber = null;
    UserDetailsStore profileStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile_image2);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // bindViews must run first, because it sets context and profileStorage, which
        // configureProfileImageLayout and loadProfileBitmap use.
        bindViews();
        mobileNumber = getIntent().getStringExtra("mobile");
        CircularImageView profileImage = this.profileImage;
        profileImage.setLayoutParams(configureProfileImageLayout(profileImage));
        this.profileImage.setImageBitmap(loadProfileBitmap());
        editContainer.setBackground(createBorderDrawable());
        editContainer.setOnClickListener(v -> openImagePicker());
        FloatingActionButton fab = findViewById(R.id.fab);
    }

    /**
     * Sets width and height to the same AppUtils.getDialogWidth value so the image is square, then
     * adds 30-pixel left and right margins. The margins are raw pixels, not dp. The cast requires
     * the parent layout to supply margin-capable params, or it throws ClassCastException.
     */
    private ViewGroup.LayoutParams configureProfileImageLayout(CircularImageView profileImage) {
        ViewGroup.LayoutParams params = profileImage.getLayoutParams();
        params.width = AppUtils.getDialogWidth(context);
        params.height = AppUtils.getDialogWidth(context);
        profileImage.setLayoutParams(params);
        ViewGroup.MarginLayoutParams paramsLeftRight = (ViewGroup.MarginLayoutParams) profileImage.getLayoutParams();
        paramsLeftRight.setMargins(30, 0, 30, 0);

        return paramsLeftRight;
    }

    /**
     * Starts from the no_profile_image drawable and replaces it only when a stored file exists and
     * decodes. It then scales the image so its longer side is 1000 pixels, keeping the aspect
     * ratio, which also enlarges smaller images. For example, 2000x1000 gives ratio 2.0 and a
     * 1000x500 result, and 600x1200 gives ratio 0.5 and a 500x1000 result. A square image takes
     * the else branch and becomes 1000x1000.
     */
    private Bitmap loadProfileBitmap() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_profile_image);
        String profilePath = getProfileImagePath();
        // "0" is the value getProfileImagePath returns when there is no usable file.
        if (!profilePath.equals("0")) {
            Bitmap decoded = BitmapFactory.decodeFile(profilePath);
            // decodeFile returns null for unreadable or non-image files, and the placeholder is
            // kept in that case.
            if (decoded == null) {
                return bitmap;
            }
            bitmap = decoded;
            float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            int maxWidth = 1000;
            int newWidth = maxWidth;
            int newHeight = maxWidth;
            if (aspectRatio > 1) {
                newHeight = (int) (newWidth / aspectRatio);
            } else {
                newWidth = (int) (newHeight * aspectRatio);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }
        return bitmap;
    }

    /**
     * Draws a 3-pixel border in the whiteText color with 40-pixel rounded corners around the edit
     * container.
     */
    private Drawable createBorderDrawable() {
        GradientDrawable shape = new GradientDrawable();
        shape.setStroke(3, ContextCompat.getColor(this, R.color.whiteText));
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(40);
        return shape;
    }

    /**
     * The intent type holds a single value, so the accepted image types are listed in
     * EXTRA_MIME_TYPES.
     */
    private void openImagePicker() {
        // The data points at the public Pictures directory, and the result comes back to
        // onActivityResult under pickImageRequestCode.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        String localImgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        AppUtils.logDebug("Local img path : " + localImgPath);
        Uri myUri = Uri.parse(localImgPath);
        photoPickerIntent.setDataAndType(myUri, "image/*");
        photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/png", "image/jpg", "image/jpeg"});
        startActivityForResult(photoPickerIntent, pickImageRequestCode);
    }

    private void bindViews() {
        profileImage = findViewById(R.id.img_view_profile_img);
        editContainer = findViewById(R.id.llt_profile_edit_container);
        context = this;
        profileStorage = new UserDetailsStore(this);
    }

    /**
     * Returns the stored path only when it is non-null, not "0" and names an existing file;
     * otherwise it returns "0", so callers compare against "0" rather than null.
     */
    private String getProfileImagePath() {
        String img = profileStorage.getUserImageUrl();
        File imgPath = null;
        if (img == null || img.equals("0")) {
            // Nothing to do
        } else {
            imgPath = new File(img);
            AppUtils.logDebug("User Profiler path : " + imgPath.getPath());
        }
        return imgPath != null && imgPath.exists() ? imgPath.getPath() : "0";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. Because this check comes first, a cancelled pick, whose intent
        // may be null, never reaches getData().
        if (resultCode == -1 && requestCode == pickImageRequestCode) {
            Uri selectedImage = intent.getData();
            if (selectedImage != null) {
                try {
                    AppUtils.logDebug("Image Data : " + selectedImage.toString());
                    // The bitmap is loaded only in onCreate, so on return from CropActivity this
                    // screen still shows the image it loaded at creation.
                    startActivity(new Intent(ViewProfileImage.this, CropActivity.class)
                            .putExtra("image_uri", selectedImage.toString())
                            .putExtra("mobile", mobileNumber));
                } catch (Exception e) {
                    AppUtils.logDebug("Error while getting image path cause : " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow acts like back, and returning true marks every menu item as
        // handled.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
