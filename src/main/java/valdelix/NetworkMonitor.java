package valdelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Connectivity receiver of NetworkSchedulerService: each CONNECTIVITY_ACTION broadcast is passed
 * on to the callback as connected or not.
 */
public class NetworkMonitor extends BroadcastReceiver {

    public interface ConnectivityCallback {
        void onNetworkConnectionChanged(boolean isConnected);
    }

    private final ConnectivityCallback callback;

    public NetworkMonitor(ConnectivityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onNetworkConnectionChanged(AppUtils.isNetworkAvailable(context));
        }
    }
}
