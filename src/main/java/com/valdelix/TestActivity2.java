/*
 * Lets the user pick an image, crop it to a square and show it, under a toolbar used as the action
 * bar. The crop button starts the library's image picker. onActivityResult either starts the crop
 * on the picked uri or asks for storage read permission first, holding the uri in pendingImageUri.
 * onRequestPermissionsResult then crops it if permission was granted. The finished crop returns to
 * onActivityResult and its uri is shown; the clear button empties the view.
 */
package com.valdelix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import valdelix.AppUtils;

public class TestActivity2 extends AppCompatActivity {
    ImageButton cropButton,clearButton;
    ImageView imageView;
    /**
     * Uri held between the permission request and its answer; null at all other times.
     */
    private Uri pendingImageUri;
    /**
     * Square crop with guidelines and multi-touch enabled; start sends the result back to
     * onActivityResult of this activity.
     */
    private void startCrop(Uri imageUri) {
        CropImage.ActivityBuilder cropBuilder = CropImage.activity(imageUri);
        cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
        cropBuilder.setMultiTouchEnabled(true);
        cropBuilder.setAspectRatio(1,1);
        cropBuilder.start(TestActivity2.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The 200 branch follows the picker started by the crop button, and the 203 branch follows
        // the crop started by startCrop.
        if(requestCode == 200)
        {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = CropImage.getPickImageResultUri(this, data);
                // When this check is true, the storage permission is requested, with request code
                // 0, and the crop starts from onRequestPermissionsResult once it is granted.
                if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                    //Request permissions
                    String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE"};
                    // Stored before the request so that onRequestPermissionsResult has the uri to
                    // crop.
                    pendingImageUri = imageUri;
                    requestPermissions( PERMISSIONS, 0);
                } else {
                    //Crop the image
                    startCrop(imageUri);
                }
            }
        }
        else if (requestCode == 203) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            // Only a successful crop is read; its uri points at the cropped image shown below.
            if (resultCode == Activity.RESULT_OK)
            {
                Uri imageUri = result.getUri();
                imageView.setImageURI(imageUri);
                AppUtils.showToast(this, "Update successfully!!!");
            }

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 matches the request made in onActivityResult, and only a granted first
        // permission starts the crop.
        if (requestCode == 0 && pendingImageUri != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCrop(pendingImageUri);
        }
        // Cleared whatever the outcome, so a denied permission drops the picked image and the user
        // has to pick again.
        pendingImageUri = null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Uses the layout's toolbar as the action bar.
        setSupportActionBar(toolbar);

        cropButton = findViewById(R.id.img_btn);
        clearButton = findViewById(R.id.img_btn1);
        imageView = findViewById(R.id.img_view_crop);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropImage.startPickImageActivity(TestActivity2.this);

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null removes the shown image.
                imageView.setImageBitmap(null);

            }
        });
    }
}
