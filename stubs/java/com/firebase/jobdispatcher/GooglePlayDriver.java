/*
 * Stand-in for firebase-jobdispatcher's GooglePlayDriver: the library is not served and Google Play services, which
 * runs its jobs, is not on this host. This driver runs each job in-process on the main looper: at the start of the
 * trigger's window it creates the job's JobService, attaches it to the app and calls onStartJob; when the job is
 * done (onStartJob returned false, or jobFinished was called) it destroys the service and, if the job asked to be
 * rescheduled, runs it again after the retry strategy's back-off, else, for a recurring job, after the window's end.
 * A job with the tag of one still waiting replaces it only when it says so (setReplaceCurrent).
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class GooglePlayDriver {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> waiting = new HashMap<>();
    private final Map<String, JobService> running = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    void schedule(Job job) {
        Runnable old = waiting.get(job.getTag());
        if (old != null) {
            if (!job.replaceCurrent) return;
            handler.removeCallbacks(old);
        }
        runAfter(job, job.trigger.windowStart);
    }

    /** Called by the job's service, from any thread. */
    void finished(Job job, boolean needsReschedule) {
        handler.post(() -> {
            JobService service = running.remove(job.getTag());
            if (service == null) return;
            service.onDestroy();
            int failed = needsReschedule ? failures.getOrDefault(job.getTag(), 0) + 1 : 0;
            failures.put(job.getTag(), failed);
            if (needsReschedule) runAfter(job, job.retryStrategy.backoffSeconds(failed));
            else if (job.recurring) runAfter(job, job.trigger.windowEnd);
        });
    }

    private void runAfter(Job job, int seconds) {
        Runnable run = () -> start(job);
        waiting.put(job.getTag(), run);
        handler.postDelayed(run, seconds * 1000L);
    }

    private void start(Job job) {
        waiting.remove(job.getTag());
        if (running.containsKey(job.getTag())) return;
        JobService service;
        try {
            service = job.service.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create " + job.service, e);
        }
        service.attach(context, this);
        service.onCreate();
        running.put(job.getTag(), service);
        if (!service.onStartJob(job)) finished(job, false);
    }
}
