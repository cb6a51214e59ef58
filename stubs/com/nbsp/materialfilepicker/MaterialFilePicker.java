// Stand-in for MaterialFilePicker (com.nbsp:materialfilepicker, not served here): only what this project uses.
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

/**
 * Builder that starts FilePickerActivity for a result; the chosen file's path comes back in the
 * extra FilePickerActivity.RESULT_FILE_PATH ("result_file_path").
 */
public class MaterialFilePicker {
    private Activity mActivity;
    private Integer mRequestCode;
    private boolean mShowHidden = false;

    public MaterialFilePicker withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public MaterialFilePicker withHiddenFiles(boolean show) {
        mShowHidden = show;
        return this;
    }

    public void start() {
        if (mActivity == null) {
            throw new RuntimeException("You must pass Activity by calling withActivity method");
        }
        if (mRequestCode == null) {
            throw new RuntimeException("You must pass request code by calling withRequestCode method");
        }
        Intent intent = new Intent(mActivity, FilePickerActivity.class)
                .putExtra(FilePickerActivity.ARG_SHOW_HIDDEN, mShowHidden);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
