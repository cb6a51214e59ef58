package valdelix.FirebaseClasses;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

/**
 * Posted to the main looper. Title and body are fixed at construction, while the image URL is read
 * again from the message when it runs.
 */
class ImageLoadTask implements Runnable {
    // Picasso keeps only a weak reference to its target, so each one is held here until it ends.
    static final java.util.Set<ImageLoadCallback> pending = new java.util.HashSet<>();

    final MyFirebaseMessagingService service;
    final RemoteMessage message;
    final String title;
    final String body;

    ImageLoadTask(MyFirebaseMessagingService service, RemoteMessage message, String title, String body) {
        this.service = service;
        this.message = message;
        this.title = title;
        this.body = body;
    }

    @Override
    public void run() {

        // The message's data must still hold "image"; it is the same key the service checked
        // before posting this task.
        ImageLoadCallback callback = new ImageLoadCallback(this);
        pending.add(callback);
        Picasso.get()
                .load((String) message.getData().get("image"))
                .into(callback);
    }
}
