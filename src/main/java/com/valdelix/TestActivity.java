/*
 * Lets the user pick an image, crop it to a square and show it in an ImageView. The crop button
 * starts the library's image picker. onActivityResult takes the picked uri and either starts the
 * crop or first asks for storage read permission, keeping the uri in pendingImageUri until
 * onRequestPermissionsResult answers. The crop result comes back to onActivityResult and its uri
 * is shown; the clear button empties the view.
 */
package com.valdelix;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import valdelix.AppUtils;

public class TestActivity extends AppCompatActivity {
    ImageButton cropButton, clearButton;
    ImageView imageView;
    /**
     * Uri waiting for the storage permission answer; set only when the picked image needs that
     * permission.
     */
    private Uri pendingImageUri;

    /**
     * Turns guidelines on, enables multi-touch and fixes a 1:1 aspect ratio, so the crop area is
     * square; start sends the result back to this activity's onActivityResult.
     */
    private void startCrop(Uri imageUri) {
        CropImage.ActivityBuilder cropBuilder = CropImage.activity(imageUri);
        cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
        cropBuilder.setMultiTouchEnabled(true);
        cropBuilder.setAspectRatio(1, 1);
        cropBuilder.start(TestActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches request code 0 used in onActivityResult, and crops only if the first permission
        // was granted. The uri is cleared before cropping, so a repeated callback cannot start a
        // second crop; on denial it stays stored.
        if (requestCode == 0 && pendingImageUri != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Uri imageUri = pendingImageUri;
            pendingImageUri = null;
            startCrop(imageUri);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The 200 branch handles the picker started by the crop button, and the 203 branch handles
        // what startCrop returns.
        if (requestCode == 200) {
            // Only when resultCode is -1 is the picked uri read; any other result is ignored.
            if (resultCode == -1) {
                Uri imageUri = CropImage.getPickImageResultUri(this, data);
                // When this check is true, the storage permission is requested, and cropping
                // starts from onRequestPermissionsResult once it is granted.
                if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                    pendingImageUri = imageUri;
                    //Request permissions
                    String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE"};
                    requestPermissions(PERMISSIONS, 0);
                } else {
                    //Crop the image
                    startCrop(imageUri);
                }
            }
        } else if (requestCode == 203) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            // The null check keeps this log from failing when no crop result came back.
            AppUtils.logDebug("status image 1is ::" + (result != null ? result.getUri() : null));
            // Only a successful crop replaces the shown image and shows the toast.
            if (resultCode == RESULT_OK) {
                AppUtils.logDebug("status image 2is ::" + result.getUri());

                Uri imageUri = result.getUri();
                imageView.setImageURI(imageUri);

                AppUtils.showToast(this, "Update successfully!!!");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        cropButton = findViewById(R.id.img_btn);
        clearButton = findViewById(R.id.img_btn1);
        imageView = findViewById(R.id.img_view_crop);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CropImage.startPickImageActivity(TestActivity.this);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null removes the shown image.
                imageView.setImageBitmap(null);
            }
        });


    }
}
