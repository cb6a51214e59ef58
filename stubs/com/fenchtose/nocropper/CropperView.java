// Stand-in for nocropper 0.2.x (com.fenchtose.nocropper:nocropper, not served here): only what this project uses.
package com.fenchtose.nocropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows the image whole (fitted, centred). There are no pan/zoom gestures (the switch is kept as
 * state), so the crop is the whole image as shown.
 */
public class CropperView extends FrameLayout {
    private final ImageView imageView;
    private Bitmap bitmap;
    private boolean gestureEnabled = true;

    public CropperView(Context context) {
        this(context, null);
    }

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    /** A copy of the image in the crop frame (here the whole image), or null when there is none. */
    public Bitmap getCroppedBitmap() {
        return bitmap == null ? null : bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
    }
}
