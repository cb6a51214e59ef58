/*
 * Picasso target for an ImageLoadTask: when the image arrives, it posts the notification through
 * the task's service with the task's title and body and the loaded bitmap, and on failure nothing
 * is shown. In both outcomes the callback removes itself from ImageLoadTask.pending, which ends
 * the strong reference that kept it alive during the load.
 */
package valdelix.FirebaseClasses;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import valdelix.AppUtils;

class ImageLoadCallback implements Target {
    final ImageLoadTask task;

    ImageLoadCallback(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        AppUtils.logDebug("Bitmap::onPrepareLoad ");
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        ImageLoadTask.pending.remove(this);
        AppUtils.logDebug("Bitmap::failure ");
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        ImageLoadTask.pending.remove(this);
        ImageLoadTask currentTask = task;
        currentTask.service.showNotification(
                currentTask.service,
                currentTask.title,
                currentTask.body,
                currentTask.service.contentIntent,
                bitmap
        );
        AppUtils.logDebug("Bitmap:: " + bitmap);
    }
}
