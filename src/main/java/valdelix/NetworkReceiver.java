/*
 * Relays connectivity changes to registered ConnectionListener objects: each broadcast stores
 * connected, then calls onConnected or onDisconnected on every listener. connected is null until
 * the first broadcast, and notifyListener skips listeners while it is null. So a listener added
 * before any broadcast hears nothing until one arrives, while a listener added later is told the
 * current state at once.
 */
package valdelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {
    AppUtils utils;

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    /**
     * The name the screens implement; it is a ConnectionListener, so add/removeListener take it.
     */
    public interface NetworkListener extends ConnectionListener {
    }

    List<ConnectionListener> listeners = new ArrayList<>();
    Boolean connected = null;

    private void notifyListener(ConnectionListener listener) {
        if (connected != null && listener != null) {
            if (connected) {
                listener.onConnected();
            } else {
                listener.onDisconnected();
            }
        }
    }

    private void notifyListeners() {
        for (ConnectionListener listener : listeners) {
            notifyListener(listener);
        }
    }

    /**
     * Duplicates are allowed, so a listener added twice is notified twice on each broadcast.
     */
    public void addListener(ConnectionListener listener) {
        listeners.add(listener);
        notifyListener(listener);
    }

    public void removeListener(ConnectionListener listener) {
        // Removes one occurrence; a listener added twice needs two calls.
        listeners.remove(listener);
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        utils = new AppUtils();
        // Both branches store the result of a fresh isNetworkAvailable call, so connected is
        // whatever that returns at that moment.
        if (AppUtils.isNetworkAvailable(context)) {
            connected = AppUtils.isNetworkAvailable(context);
            Log.e("Connection Status ", "Enabled");
        } else if (!AppUtils.isNetworkAvailable(context)) {
            Log.e("Connection Status ", "Disabled");
            connected = AppUtils.isNetworkAvailable(context);
        }

        notifyListeners();
    }
}
