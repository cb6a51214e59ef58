/*
 * Runs BackupSyncTask as scheduled job work, giving it this service and the job parameters.
 * Returning true from onStartJob keeps the job active while the task runs. onStopJob cancels the
 * task and returns true to request rescheduling.
 */
package valdelix;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class Verify extends JobService {

    BackupSyncTask syncTask;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.logDebug("job created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.logDebug("job destroyed");
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        AppUtils.logDebug("job started");

        syncTask=new BackupSyncTask(this, getApplicationContext());
        syncTask.execute(jobParameters);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        AppUtils.logDebug("job failed");
        syncTask.cancel(true);
        return true;
    }
}
