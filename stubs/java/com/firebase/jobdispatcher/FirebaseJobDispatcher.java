/*
 * Stand-in for firebase-jobdispatcher's FirebaseJobDispatcher (not served, and it needs Google Play services):
 * hands jobs to the driver.
 */
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() { return new Job.Builder(); }

    public void mustSchedule(Job job) { driver.schedule(job); }
}
