/*
 * Stand-in for firebase-jobdispatcher's Constraint (not served, and it needs Google Play services). This host is
 * always online, so the driver runs a job needing a network at once.
 */
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_ANY_NETWORK = 2;

    private Constraint() { }
}
