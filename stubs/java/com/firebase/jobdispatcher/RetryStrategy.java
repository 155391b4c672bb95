/*
 * Stand-in for firebase-jobdispatcher's RetryStrategy (not served, and it needs Google Play services): the back-off
 * before a failed job runs again.
 */
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    /** 30 s, doubling with each failure in a row, at most an hour. */
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy(30, 3600);

    private final int initialBackoff;
    private final int maximumBackoff;

    private RetryStrategy(int initialBackoff, int maximumBackoff) {
        this.initialBackoff = initialBackoff;
        this.maximumBackoff = maximumBackoff;
    }

    int backoffSeconds(int failures) {
        return (int) Math.min(maximumBackoff, initialBackoff * Math.pow(2, failures - 1));
    }
}
