/*
 * Stand-in for firebase-jobdispatcher's JobService (not served, and it needs Google Play services): the app's job,
 * run in-process by GooglePlayDriver. onStartJob returns true while work goes on; jobFinished ends it.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    private GooglePlayDriver driver;

    void attach(Context context, GooglePlayDriver driver) {
        attachBaseContext(context);
        this.driver = driver;
    }

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        driver.finished((Job) job, needsReschedule);
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
