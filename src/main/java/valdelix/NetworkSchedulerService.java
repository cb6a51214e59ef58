/*
 * Runs as a scheduled job that watches connectivity while the job is active. onCreate builds a
 * NetworkMonitor that reports back through onNetworkConnectionChanged. onStartJob registers it for
 * CONNECTIVITY_ACTION and onStopJob unregisters it, so a stop must follow a start. The callback
 * only logs the new state.
 */
package valdelix;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class NetworkSchedulerService extends JobService implements
        NetworkMonitor.ConnectivityCallback {

    private NetworkMonitor receiver;
    @Override public void onNetworkConnectionChanged(boolean isConnected) {
        String message =
                isConnected ? "Good! Connected to Internet" : "Sorry! Not connected to internet";
        AppUtils.logDebug("onNetworkConnectionChanged: " + message);


    }

    @Override public void onCreate() {
        super.onCreate();
        AppUtils.logDebug("Service created");
        receiver = new NetworkMonitor(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.logDebug("onStartCommand");
        // Applies only when the service is started with startService; the job path goes through
        // onStartJob instead.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        AppUtils.logDebug("onStartJob" +receiver);
        registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // True keeps the job running past this method, so the receiver stays registered until
        // onStopJob.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        AppUtils.logDebug("onStopJob");
        unregisterReceiver(receiver);
        // True asks the scheduler to reschedule the job after it is stopped.
        return true;
    }
}
