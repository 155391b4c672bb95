/*
 * Stand-in for firebase-jobdispatcher's JobParameters (not served, and it needs Google Play services): the job a
 * service runs.
 */
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
