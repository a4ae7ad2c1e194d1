/*
 * Runs as a scheduled job that only writes a debug log entry and reports the work as already
 * finished.
 */
package com.prilavo.fcm;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class MyJobService extends JobService {
    private static final String TAG = "MyJobService";
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "Performing long running task in scheduled job");
        // Returning false tells the system no work continues in the background, so the job ends as
        // soon as this returns.
        return false;
    }
    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the system not to reschedule the job if it is stopped early.
        return false;
    }
}
